/*
 * Picks the product image for the connected device model and shows it in the given ImageView
 * through the shared ImageLoader. The model name from TCPCommService is trimmed and upper-cased,
 * then used to look for a matching PNG in the configuration icon directory. Only when that file is
 * missing does it fall back to built-in drawables. The fallback is chosen by substring match
 * against model strings from resources, with mc1 as the default.
 */
package com.lanbetro.tv.Carcam.ui.tab;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.ImageOptionUtils;
import com.lanbetro.tv.Carcam.framework.net.tcp.TCPCommService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

public class ModelImageLoad {
    /**
     * 按当前设备型号加载图片，优先使用配置目录中的型号图标
     *
     * @param context
     * @param iv_aboutus_icon 加载图片的 imageview 默认图片为 mc1
     */
    public static void loadMedelImage(Context context, ImageView iv_aboutus_icon) {
        // For example, a model of " mc3 " becomes "MC3", so the lookup checks for MC3.png in
        // CONFIG_ICONPATH.
        String mModelName = TCPCommService.ProductModel.toString().trim().toUpperCase();

        // The display call below builds the same path again, so the two must stay in step.
        File Filepath = new File(Constant.CarRecordContant.CONFIG_ICONPATH + mModelName + ".png");
        if (Filepath.exists()) {
            ImageLoader.getInstance().displayImage("file://" + Constant.CarRecordContant.CONFIG_ICONPATH + mModelName + ".png", iv_aboutus_icon, ImageOptionUtils.getf1OptionNoLoadandOril(R.drawable.mc1), new SimpleImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                }
            });
        } else {
            // The checks run in this order and the first hit wins, so a name containing both the
            // MC1 and MC3 strings gets mc1. The match is case-sensitive against the upper-cased
            // name. MC1 and MC2 share the mc1 image, and D6PRO reuses mc6.
            if (mModelName.contains(context.getResources().getString(R.string.MC1)) || mModelName.contains(context.getResources().getString(R.string.MC2))) {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.mc1, iv_aboutus_icon, ImageOptionUtils.getf1OptionNoLoadandOril(R.drawable.mc1));
            } else if (mModelName.contains(context.getResources().getString(R.string.MC3))) {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.mc3, iv_aboutus_icon, ImageOptionUtils.getf1OptionNoLoadandOril(R.drawable.mc3));
            } else if (mModelName.contains(context.getResources().getString(R.string.MC6))) {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.mc6, iv_aboutus_icon, ImageOptionUtils.getf1OptionNoLoadandOril(R.drawable.mc6));
            } else if (mModelName.contains(context.getResources().getString(R.string.AVD6))) {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.d6, iv_aboutus_icon, ImageOptionUtils.getf1OptionNoLoadandOril(R.drawable.d6));
            } else if (mModelName.contains(context.getResources().getString(R.string.AVD7))) {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.d7, iv_aboutus_icon, ImageOptionUtils.getf1OptionNoLoadandOril(R.drawable.d7));
            } else if (mModelName.contains(context.getResources().getString(R.string.D6PRO))) {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.mc6, iv_aboutus_icon, ImageOptionUtils.getf1OptionNoLoadandOril(R.drawable.mc6));
            } else {
                // A model that matches none of the strings gets mc1, the same image as MC1 and
                // MC2.
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.mc1, iv_aboutus_icon, ImageOptionUtils.getf1OptionNoLoadandOril(R.drawable.mc1));
            }
        }
    }
}
