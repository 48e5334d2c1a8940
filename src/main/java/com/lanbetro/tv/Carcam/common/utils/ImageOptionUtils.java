/*
 * Every method builds a new DisplayImageOptions on each call. The variants differ in when the
 * placeholder shows, whether memory and disk caching are on, EXIF rotation, scaling and pixel
 * format.
 */
package com.lanbetro.tv.Carcam.common.utils;

import android.graphics.Bitmap;

import com.lanbetro.common.Carcam.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Universal Image Loader display options. The int argument is the drawable (or colour) shown in
 * place of the image.
 */
public class ImageOptionUtils {

    /**
     * Cached; the placeholder shows only for a missing or failed image, not while loading.
     */
    public static DisplayImageOptions getf1OptionNoLoad(int resId) {
        // considerExifParams rotates photos by their EXIF orientation tag. RGB_565 uses 2 bytes
        // per pixel instead of 4, which halves bitmap memory but drops transparency.
        return new DisplayImageOptions.Builder()
                .showImageForEmptyUri(resId)
                .showImageOnFail(resId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * As getf1OptionNoLoad, but the image keeps its original size.
     */
    public static DisplayImageOptions getf1OptionNoLoadandOril(int resId) {
        // ImageScaleType.NONE decodes at full size and ARGB_8888 uses 4 bytes per pixel, so a 4000
        // by 3000 photo takes 48,000,000 bytes. No EXIF rotation is applied.
        return new DisplayImageOptions.Builder()
                .showImageForEmptyUri(resId)
                .showImageOnFail(resId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.NONE)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }

    /**
     * Pager pages: the placeholder shows while loading too.
     */
    public static DisplayImageOptions getfOptionViewpage(int resId) {
        // Like the full-size variant, this one applies no EXIF rotation.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(resId)
                .showImageForEmptyUri(resId)
                .showImageOnFail(resId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * The user's avatar, with the default avatar as placeholder.
     */
    public static DisplayImageOptions getHeadImageOption() {
        // No bitmapConfig is set, so the loader's default pixel format is used.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_profile_image)
                .showImageForEmptyUri(R.drawable.default_profile_image)
                .showImageOnFail(R.drawable.default_profile_image)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    /**
     * Images that change under the same address: never cached.
     */
    public static DisplayImageOptions getNoCacheOption(int resId) {
        // With both caches off, every display decodes the image again from its source.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(resId)
                .showImageForEmptyUri(resId)
                .showImageOnFail(resId)
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
}
