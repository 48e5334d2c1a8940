/*
 * Runs a four-tab screen with a bottom bar. onCreate builds the four tab fragments and hands them
 * to a FragmentTabAdapter that shows them in R.id.tab_content. Each tab strip click goes through
 * selTabIndex, which switches the adapter and repaints all four labels and icons so that only the
 * chosen one is highlighted. On API 23 and up it also requests permission to write external
 * storage, and it exits the process if that is refused. The back key is first offered to the
 * fragment registered through setSelectedFragment while the third tab is shown; otherwise a second
 * press within two seconds stops video downloads and exits.
 */
package com.lanbetro.tv.Carcam.ui.tab.base;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.ui.share.activity_new_youji;
import com.lanbetro.tv.Carcam.ui.tab.FragmentTabAdapter;
import com.lanbetro.tv.Carcam.ui.tab.TabMedia;
import com.lanbetro.tv.Carcam.ui.tab.TabPersion;
import com.lanbetro.tv.Carcam.ui.tab.TabRecordDevice;
import com.lanbetro.tv.Carcam.ui.tab.tab3ex.TabAlbumBase;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.videolan.libvlc.VLCApplication;

public class BaseFragmentActivity extends FragmentActivity implements TabAlbumBase.BackHandlerInterface {
    /**
     * Set by a TabAlbumBase fragment through setSelectedFragment and may still be null, which
     * onKeyDown checks before using it.
     */
    private TabAlbumBase selectedFragment;
    //底部四个选项的Fragment
    public List<Fragment> fragments = new ArrayList<>();
    /**
     * Built at the end of onCreate; selTabIndex and onKeyDown both call it, so they must not run
     * before onCreate.
     */
    protected FragmentTabAdapter tabAdapter;

    //底部选项卡说明
    private RelativeLayout tabRl1;
    private RelativeLayout tabRl2;
    private RelativeLayout tabRl3;
    private RelativeLayout tabRl4;
    private TextView text1;
    private TextView text2;
    private TextView text3;
    private TextView text4;

    private ImageView img1;
    private ImageView img2;
    private ImageView img3;
    private ImageView img4;
    private final String TAG="BaseFragmentActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, so this call must stay above
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tab_fragment);

        tabRl1 = (RelativeLayout) findViewById(R.id.tabRl1);
        text1 = (TextView) findViewById(R.id.text1);
        text2 = (TextView) findViewById(R.id.text2);
        text3 = (TextView) findViewById(R.id.text3);
        text4 = (TextView) findViewById(R.id.text4);

        img1 = (ImageView) findViewById(R.id.img1);
        img2 = (ImageView) findViewById(R.id.img2);
        img3 = (ImageView) findViewById(R.id.img3);
        img4 = (ImageView) findViewById(R.id.img4);
        // Starts with the first tab highlighted, using the same colour and icon as case 0 of
        // selTabIndex; calling that method is skipped, so no VideoDownloadStop event is posted at
        // start-up.
        text1.setTextColor(getResources().getColor(R.color.lightOrange));
        img1.setBackgroundResource(R.drawable.record_device2);

        tabRl1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selTabIndex(0);
            }
        });
        tabRl2 = (RelativeLayout) findViewById(R.id.tabRl2);
        tabRl2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selTabIndex(1);
            }
        });
        tabRl3 = (RelativeLayout) findViewById(R.id.tabRl3);
        tabRl3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selTabIndex(2);
            }
        });
        tabRl4 = (RelativeLayout) findViewById(R.id.tabRl4);
        tabRl4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selTabIndex(3);
            }
        });
        // The order of these adds fixes the tab indices 0 to 3 that selTabIndex passes to the
        // adapter and that onKeyDown tests with getCurrentTab() == 2.
        fragments.add(new TabRecordDevice());
        fragments.add(new activity_new_youji());
        fragments.add(new TabMedia());
        fragments.add(new TabPersion());

        // Created only after the list is filled, so the adapter receives all four fragments.
        tabAdapter = new FragmentTabAdapter(BaseFragmentActivity.this, fragments, R.id.tab_content, null);
        DynamicPermission();
    }
    //动态申请权限
    private void DynamicPermission(){
        // Runtime permission requests exist from API 23; on older systems the manifest permissions
        // are granted at install, so nothing is asked.
        if (Build.VERSION.SDK_INT >= 23) {
            //检查权限
            List<String> permissionList = new ArrayList<>();
            //写文件权限
            int WRITE_EXTERNAL_STORAGEPermission= ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Only write-storage is checked, but it is collected into a list so the request below
            // sends every missing permission in one call.
            if (WRITE_EXTERNAL_STORAGEPermission==PackageManager.PERMISSION_DENIED) {
                Log.e(TAG,"没有WRITE_EXTERNAL_STORAGE权限");
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            // Requests only when something is missing; the code 1234 must match the case in
            // onRequestPermissionsResult.
            if (permissionList.size() > 0) {
                String[] permissions = permissionList.toArray(new String[permissionList.size()]);
                for(String temp:permissions){
                    Log.e(TAG,temp);
                }
                //申请权限
                requestPermissions(permissions, 1234);
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.e(TAG,"onRequestPermissionsResult");
        switch (requestCode) {
            // Answer to the storage request made in DynamicPermission.
            case 1234: {
                int len=grantResults.length;
                for(int i=0;i<len;i++){
                    Log.e(TAG,"权限结果 : "+grantResults[i]);
                }
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Log.e(TAG,"Permission Denied");
                    // Only the first result is tested, matching the single permission requested;
                    // an empty array (a cancelled request) counts as a denial. On denial the image
                    // memory cache is cleared, the activity is finished and System.exit(0) ends
                    // the process.
                    ImageLoader.getInstance().clearMemoryCache();
                    finish();
                    System.exit(0);
                }
                return;
            }
            default:
                // Other request codes go to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    /**
     * 切换底部选项卡，并刷新各选项卡的文字颜色和图标
     */
    public void selTabIndex(int index) {
        // Each case highlights its own label in lightOrange with a dedicated icon, and resets the
        // other three to their selector colours and drawables. Cases 0, 1 and 3 post
        // VideoDownloadStop; case 2 does not. Case 4 switches to index 4 and clears every
        // highlight; any other index changes nothing.
        switch (index) {
            case 0:
                //切换到第一个选项卡，同时通知停止视频下载
                tabAdapter.setCurrentTab(0);
                EventBus.getDefault().post(new BusEvent("VideoDownloadStop"));
                text1.setTextColor(getResources().getColor(R.color.lightOrange));
                img1.setBackgroundResource(R.drawable.record_device2);
                text2.setTextColor(getResources().getColor(R.color.tab_bar_text_color_selector));
                text3.setTextColor(getResources().getColor(R.color.tab_bar_text_color_selector));
                text4.setTextColor(getResources().getColor(R.color.tab_bar_text_color_selector));
                img2.setBackgroundResource(R.drawable.selector_footerbg_tofind);
                img3.setBackgroundResource(R.drawable.selector_footerbg_workover);
                img4.setBackgroundResource(R.drawable.selector_footerbg_person);
                break;
            case 1:
                //切换到第二个选项卡，同时通知停止视频下载
                tabAdapter.setCurrentTab(1);
                EventBus.getDefault().post(new BusEvent("VideoDownloadStop"));
                text2.setTextColor(getResources().getColor(R.color.lightOrange));
                img2.setBackgroundResource(R.drawable.tofind2);
                text1.setTextColor(getResources().getColor(R.color.tab_bar_text_color_selector));
                img1.setBackgroundResource(R.drawable.selector_footerbg_recode_device);
                text3.setTextColor(getResources().getColor(R.color.tab_bar_text_color_selector));
                text4.setTextColor(getResources().getColor(R.color.tab_bar_text_color_selector));
                img3.setBackgroundResource(R.drawable.selector_footerbg_workover);
                img4.setBackgroundResource(R.drawable.selector_footerbg_person);
                break;
            case 2:
                // When checkConnectAuth returns true the method returns at once, leaving the
                // current tab and highlights untouched; case 3 applies the same gate.
                if(VLCApplication.checkConnectAuth(this)){
                    return;
                }
                tabAdapter.setCurrentTab(2);
                text3.setTextColor(getResources().getColor(R.color.lightOrange));
                img3.setBackgroundResource(R.drawable.workover2);
                text2.setTextColor(getResources().getColor(R.color.tab_bar_text_color_selector));
                img2.setBackgroundResource(R.drawable.selector_footerbg_tofind);
                text1.setTextColor(getResources().getColor(R.color.tab_bar_text_color_selector));
                img1.setBackgroundResource(R.drawable.selector_footerbg_recode_device);
                text4.setTextColor(getResources().getColor(R.color.tab_bar_text_color_selector));
                img4.setBackgroundResource(R.drawable.selector_footerbg_person);
                break;
            case 3:
                if(VLCApplication.checkConnectAuth(this)){
                    return;
                }
                //切换到第四个选项卡，通知停止视频下载
                EventBus.getDefault().post(new BusEvent("VideoDownloadStop"));
                tabAdapter.setCurrentTab(3);
                text4.setTextColor(getResources().getColor(R.color.lightOrange));
                img4.setBackgroundResource(R.drawable.person2);
                text1.setTextColor(getResources().getColor(R.color.tab_bar_text_color_selector));
                img1.setBackgroundResource(R.drawable.selector_footerbg_recode_device);
                text2.setTextColor(getResources().getColor(R.color.tab_bar_text_color_selector));
                img2.setBackgroundResource(R.drawable.selector_footerbg_tofind);
                text3.setTextColor(getResources().getColor(R.color.tab_bar_text_color_selector));
                img3.setBackgroundResource(R.drawable.selector_footerbg_workover);
                break;
            case 4:
                // Only four fragments are added in onCreate and the four tab strips pass 0 to 3,
                // so none of them reaches this case.
                tabAdapter.setCurrentTab(4);
                text4.setTextColor(getResources().getColor(R.color.tab_bar_text_color_selector));
                img4.setBackgroundResource(R.drawable.selector_footerbg_person);
                text1.setTextColor(getResources().getColor(R.color.tab_bar_text_color_selector));
                img1.setBackgroundResource(R.drawable.selector_footerbg_recode_device);
                text2.setTextColor(getResources().getColor(R.color.tab_bar_text_color_selector));
                img2.setBackgroundResource(R.drawable.selector_footerbg_tofind);
                text3.setTextColor(getResources().getColor(R.color.tab_bar_text_color_selector));
                img3.setBackgroundResource(R.drawable.selector_footerbg_workover);
                break;
        }
    }


    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always lands in the toast branch.
     */
    private long exitTime = 0;

    /**
     * Called by a TabAlbumBase fragment to register itself as the one that gets first chance at
     * the back key.
     */
    @Override
    public void setSelectedFragment(TabAlbumBase selectedFragment) {
        this.selectedFragment = selectedFragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a back key-down is handled here; every other key goes to the default handling at
        // the end.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            //第三个选项卡先交给当前Fragment处理返回键
            if (tabAdapter.getCurrentTab() == 2) {
                // If the fragment consumes the press, true is returned and nothing else happens.
                // If not, the default back handling runs and execution falls through to the exit
                // timer below.
                if (selectedFragment == null || !selectedFragment.onBackPressed()) {
                    super.onBackPressed();
                } else {
                    return true;
                }
            }
            // Example: with exitTime 0, a press at 10,000 ms gives a difference of 10,000, which
            // is over 2000, so the toast shows and exitTime becomes 10,000. A press at 11,500
            // gives 1,500, so the app exits.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), getString(R.string.notice_exit), Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                // Stops downloads and clears the image cache before finish, because System.exit(0)
                // ends the process immediately afterwards.
                EventBus.getDefault().post(new BusEvent("VideoDownloadStop"));
                ImageLoader.getInstance().clearMemoryCache();
                finish();
                System.exit(0);
            }
            // Returning true consumes the back key, so the default key handling does not also run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
