/*
 * Binds a list of VideoInfo records to grid cells for videos that can be downloaded, showing for
 * each one its time, download progress or state, a selection mark, a type icon and a thumbnail.
 * getView reuses inflated cells through UpdateViewCacheHolder and rebuilds every part of a cell
 * from the current VideoInfo on each call. The running branch also writes back to the shared list:
 * when a download reaches 100 it sets the item to exist locally with state "finish", so the next
 * bind takes the finished path once isRunning is cleared. Progress comes from nPercent while
 * running, and from the size of a ".tmp" file on disk while paused.
 */
package com.lanbetro.tv.Carcam.ui.tab.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.common.bean.VideoInfo;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.FileUtils;
import com.lanbetro.tv.Carcam.ui.view.ProgressWheel;
import com.lanbetro.tv.Carcam.ui.view.RemoteImageView;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.List;

public class GridViewOnlineVedioAdapter extends BaseAdapter {

    private Context context;
    private final String TAG = "GridViewOnlineVedioAdapter";
    /**
     * Stored as given, not copied, so the state changes made in getView are seen by whoever owns
     * the list.
     */
    private List<VideoInfo> mVideoInfo = null;

    public GridViewOnlineVedioAdapter(Context context, List<VideoInfo> VideoListInfo) {

        this.context = context;
        mVideoInfo = VideoListInfo;

    }

    /**
     * Only swaps the reference; the grid shows the new list only after notifyDataSetChanged is
     * called on this adapter.
     */
    public void setmVideoInfo(List<VideoInfo> mVideoInfo) {
        this.mVideoInfo = mVideoInfo;
    }

    @Override
    public int getCount() {
        return mVideoInfo.size();
    }

    /**
     * Returns the position itself rather than the VideoInfo at that position.
     */
    @Override
    public Object getItem(int arg0) {
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    /**
     * Caches the child views of one inflated cell so a recycled cell skips the findViewById
     * lookups.
     */
    class UpdateViewCacheHolder {

        private TextView tv;
        private View mView;
        private TextView tvpercent;
        ImageView update_check;
        ProgressWheel progressBar;
        private int nPos;
        View mViewTran;
        private ImageView playicon;

        private RemoteImageView thumbnail;

        public RemoteImageView getIcon() {
            return thumbnail;
        }

        public void setIcon(RemoteImageView thumbnail) {
            this.thumbnail = thumbnail;
        }

    }

    @Override
    public View getView(final int nPos, View convertView, ViewGroup parent) {
        UpdateViewCacheHolder viewCacheHolder = null;
        // A null convertView means no cell can be recycled, so the layout is inflated and its
        // holder is built once and stored as the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.video_item_new, null);
            viewCacheHolder = new UpdateViewCacheHolder();
            viewCacheHolder.tv = (TextView) convertView.findViewById(R.id.filetime);
            viewCacheHolder.thumbnail = (RemoteImageView) convertView.findViewById(R.id.thumbnail);
            viewCacheHolder.progressBar = (ProgressWheel) convertView.findViewById(R.id.pw_spinner);
            viewCacheHolder.mView = (View) convertView.findViewById(R.id.frame_thumbnail);
            viewCacheHolder.tvpercent = (TextView) convertView.findViewById(R.id.tvpercent);
            viewCacheHolder.update_check = (ImageView) convertView.findViewById(R.id.onlinevedio_sel);
            viewCacheHolder.nPos = nPos;
            viewCacheHolder.mViewTran = (View) convertView.findViewById(R.id.viewtran);
            viewCacheHolder.playicon = (ImageView) convertView.findViewById(R.id.play_icon);
            convertView.setTag(viewCacheHolder);
        } else {
            viewCacheHolder = (UpdateViewCacheHolder) convertView.getTag();
        }

        try {
            // gettime must hold a compact yyyyMMddHHmmss string; if parse fails, the rest of this
            // cell's binding is skipped.
            String cTime = mVideoInfo.get(nPos).gettime();
            SimpleDateFormat fromFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            SimpleDateFormat toFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The reformatted text is trimmed just past its first hyphen, which follows the
            // four-digit year, leaving MM-dd HH:mm:ss.
            String cDate = toFormat.format(fromFormat.parse(cTime));
            //去除年份
            cDate = cDate.substring(cDate.indexOf("-") + 1, cDate.length());
            viewCacheHolder.tv.setText(cDate);

            // A running download shows the wheel and the orange percent text, and hides the
            // viewtran overlay.
            if (mVideoInfo.get(nPos).isRunning) {
                //progressbar和tvpercent显隐藏
                if (viewCacheHolder.progressBar != null) {
                    if (viewCacheHolder.progressBar.getVisibility() != View.VISIBLE) {
                        viewCacheHolder.progressBar.setVisibility(View.VISIBLE);
                        viewCacheHolder.tvpercent.setVisibility(View.VISIBLE);
                    }
                }

                //更新 percent
                if (viewCacheHolder.progressBar != null) {
                    // The percent is mapped onto the wheel's 0–360 range with integer math, for
                    // example 25 becomes 90 and 50 becomes 180.
                    int angle = mVideoInfo.get(nPos).nPercent * 360 / 100;

                    // At exactly 100 the indicators are hidden and the model item is marked local
                    // and "finish" in place.
                    if (mVideoInfo.get(nPos).nPercent == 100) {//下载结束
                        viewCacheHolder.progressBar.setVisibility(View.GONE);
                        viewCacheHolder.tvpercent.setVisibility(View.GONE);
                        mVideoInfo.get(nPos).setbExistLocal(true);
                        mVideoInfo.get(nPos).setstate("finish");
                        angle = 360;
                    }

                    // The wheel and the text are still updated at 100, even though both are hidden
                    // by then.
                    viewCacheHolder.progressBar.setProgress(angle);
                    viewCacheHolder.tvpercent.setText(String.valueOf(mVideoInfo.get(nPos).nPercent) + "%");
                    viewCacheHolder.tvpercent.setTextColor(context.getResources().getColor(R.color.lightOrange));
                    Log.e(TAG, "----------:" + String.valueOf(mVideoInfo.get(viewCacheHolder.nPos).nPercent));
                }
                if (viewCacheHolder.mViewTran != null) {
                    viewCacheHolder.mViewTran.setVisibility(View.GONE);
                }
            } else {
                //右下角操作标志   1.下载完成，隐藏进度条，见下   2.暂停，progressbar显示，tvpercent显示，百分比根据实际下载算出来
                String state = mVideoInfo.get(nPos).getstate();
                // States are compared ignoring case: "finish" hides everything, "pause" shows a
                // static percent, any other state hides the indicators.
                if (state.equalsIgnoreCase("finish")) {
                    //progressbar和tvpercent也need to 隐藏
                    viewCacheHolder.progressBar.setVisibility(View.GONE);
                    viewCacheHolder.tvpercent.setVisibility(View.GONE);
                    viewCacheHolder.mViewTran.setVisibility(View.GONE);
                } else if (state.equalsIgnoreCase("pause")) {
                    //对应暂停
                    long plen = FileUtils.getFileSize(Constant.z_constant.Mp4_New_Gesture_path + "/" + mVideoInfo.get(nPos).getFileShortName() + ".tmp") * 100 / mVideoInfo.get(nPos).getSize();
                    // The paused percent is the .tmp file size times 100 divided by the full size,
                    // in long math, for example 3000000 bytes of 12000000 gives 25.
                    viewCacheHolder.tvpercent.setVisibility(View.VISIBLE);
                    viewCacheHolder.tvpercent.setText(String.valueOf(plen) + "%");
                    viewCacheHolder.tvpercent.setTextColor(context.getResources().getColor(R.color.white));

                    viewCacheHolder.progressBar.setVisibility(View.VISIBLE);
                    // While paused, the wheel is shown at zero and the real percent is carried
                    // only by the white text.
                    viewCacheHolder.progressBar.setProgress(0);
                    viewCacheHolder.mViewTran.setVisibility(View.VISIBLE);
                } else {
                    viewCacheHolder.progressBar.setVisibility(View.GONE);
                    viewCacheHolder.tvpercent.setVisibility(View.GONE);
                    viewCacheHolder.mViewTran.setVisibility(View.GONE);
                }
            }

            // The visibility is changed only when it differs from the wanted state.
            if (mVideoInfo.get(nPos).isCheckBox()) {
                if (viewCacheHolder.update_check.getVisibility() != View.VISIBLE) {
                    viewCacheHolder.update_check.setVisibility(View.VISIBLE);
                }
            } else {
                if (viewCacheHolder.update_check.getVisibility() == View.VISIBLE) {
                    // INVISIBLE rather than GONE keeps the mark's space, so the cell layout does
                    // not shift when selection toggles.
                    viewCacheHolder.update_check.setVisibility(View.INVISIBLE);
                }
            }

            //判断显示
            if (mVideoInfo.get(nPos).getFileShortName().endsWith("P.MP4")) {
                // File short names ending in "P.MP4" get the parkmonitor icon; all others get the
                // plain video icon.
                Picasso.with(context.getApplicationContext()).load(R.drawable.parkmonitor).into(viewCacheHolder.playicon);
            } else {
                Picasso.with(context.getApplicationContext()).load(R.drawable.video).into(viewCacheHolder.playicon);
            }


            // The thumbnail is downscaled to 200x200 in RGB_565 to keep bitmap memory low, with a
            // placeholder shown until it loads.
            Picasso.with(context.getApplicationContext())
                    .load(mVideoInfo.get(nPos).getthumbnail())
                    .resize(200, 200)
                    .config(Bitmap.Config.RGB_565)
                    .placeholder(R.drawable.ic_play_sel)
                    .into(viewCacheHolder.thumbnail);

        } catch (Exception e) {

        }

        return convertView;
    }
}
