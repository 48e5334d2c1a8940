/*
 * Builds the personal tab: a settings list under a parallax header that shows the user's avatar
 * and name, with a title bar that fades in as the header scrolls away. The avatar lives in one
 * file at the profile image path. That file is copied from a gallery pick on a worker thread,
 * written from a returned bitmap, or downloaded from the profile's image URL when it is missing,
 * and it is uploaded when the profile has no URL. Each of those avatar paths, and complete(), ends
 * in a setProfileImage message to the shared handler, which loads the file into the header image.
 * onCreateView runs init, which looks up the views that onResume later changes.
 */
package com.lanbetro.tv.Carcam.ui.tab;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.BitmapUtil;
import com.lanbetro.tv.Carcam.common.utils.DensityUtil;
import com.lanbetro.tv.Carcam.common.utils.FileUtils;
import com.lanbetro.tv.Carcam.common.utils.ImageOptionUtils;
import com.lanbetro.tv.Carcam.framework.callback.IDownload_image_Callback;
import com.lanbetro.tv.Carcam.framework.net.ApiUtils;
import com.lanbetro.tv.Carcam.framework.presenter.model.MehomeUser;
import com.lanbetro.tv.Carcam.ui.about.activity_about_mehome;
import com.lanbetro.tv.Carcam.ui.about.activity_web;
import com.lanbetro.tv.Carcam.ui.login.activity_rewrite_login_with_code;
import com.lanbetro.tv.Carcam.ui.setting.activity_speed_unit;
import com.lanbetro.tv.Carcam.ui.tab.adapter.PersonAdapter;
import com.lanbetro.tv.Carcam.ui.tab.base.PhotoFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.videolan.libvlc.VLCApplication;

/**
 * Serves as the list's scroll listener and as an image-download callback whose complete() turns
 * the cached image folder into a setProfileImage message.
 */
public class TabPersion extends PhotoFragment implements AbsListView.OnScrollListener , View.OnClickListener , IDownload_image_Callback {

    private static final String TAG = "activity_new_person_indes";
    /**
     * Root view inflated in onCreateView; init and its helpers find their children through it, so
     * it must be set before init runs.
     */
    private View v = null;

//控件
    private  ListView lv;
    private FrameLayout mHeaderContainer;
    /**
     * Gains one "test" entry per LOADING_COMPLETE message while isTraceAdapter is true.
     */
    private LinkedList<String> traceList;
    private View footView;
    /**
     * Message codes for the handler; each value selects a different branch in handleMessage.
     */
    private final int START_LOADING = 430;
    private final int LOADING_COMPLETE = 431;
    private final int setProfileImage  = 432;
    private RelativeLayout title_when_scroll;
    private ImageView profile_picture;
    private MehomeUser mehomeuser;
    private TextView user_name;
    private Animation cursor_to_right;
    private Animation cursor_to_left;

    private String login;
    private String logout;
    private VLCApplication app;

//    视图上下的部分
    private int footViewHeight = -1;
    /**
     * Cleared by LOADING_COMPLETE and read, together with isBottom, when scrolling stops.
     */
    private boolean isLoading = false;
    /**
     * Recomputed on every onScroll call from the last visible position.
     */
    private boolean isBottom = false;
    private boolean isTraceAdapter = true;


//初始化视图
    protected void init() {
        // lv must be assigned before prepareListData runs, because that method adds the footer to
        // it.
        lv = (ListView) v.findViewById(R.id.lv);
//顶部
        title_when_scroll = (RelativeLayout) v.findViewById(R.id.title_when_scrool);
        user_name = (TextView) v.findViewById(R.id.user_name);

        Resources resources = getResources();
        login = resources.getString(R.string.login);
        logout = resources.getString(R.string.logout);

//获取图片路径
        String path = Constant.SDPath.PATH_PROFILE_IMAGE;

        // The cast throws ClassCastException if the application context is not a VLCApplication.
        app = (VLCApplication) getActivity().getApplicationContext();
//      创建数据
        prepareListData();
//      表头用作图片的显示
        mHeaderContainer = (FrameLayout)
                View.inflate(getActivity(), R.layout.framelayout_person_index_header, null);

        profile_picture = (ImageView) mHeaderContainer.findViewById(R.id.profile_image);
        // Tapping the avatar opens the profile detail screen or the login screen, depending on
        // login state.
        profile_picture.setOnClickListener(new ProfileOnclickListener());


//        获取内存中头像的图片
        if(uPresenter.ifUserIsLogined()){
            // A logged-in user sees the saved avatar file with the head-image options if it
            // exists; every other case shows the bundled default drawable.
            File f = new File(path);
            if (f.exists()){
                ImageLoader.getInstance().displayImage("file://" + path, profile_picture , ImageOptionUtils.getHeadImageOption());
            }else{
                ImageLoader.getInstance().displayImage( "drawable://" + R.drawable.default_profile_image , profile_picture);
            }
        }else
            ImageLoader.getInstance().displayImage( "drawable://" + R.drawable.default_profile_image , profile_picture);


        // Draws the user name in fake bold through the text paint instead of using a bold
        // typeface.
        user_name.getPaint().setFakeBoldText(true);

        // Header and footer are both added before setAdapter, which older ListView versions
        // require; the header becomes position 0, so adapter rows start at position 1 in item
        // clicks.
        lv.addHeaderView(mHeaderContainer);
        lv.setOnScrollListener(this);
        lv.setAdapter(new PersonAdapter(getActivity()));
        lv.setOnItemClickListener(new item_onclick_listener());
//        cursor动画效果生成
        cursor_to_right = AnimationUtils.loadAnimation(getActivity(), R.anim.cursor_to_right);
        cursor_to_left = AnimationUtils.loadAnimation(getActivity(), R.anim.cursor_to_left);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG , "onActivityResult : " + requestCode);
        // Only request codes 667 and 666 are handled; any other result is ignored after logging.
        switch (requestCode) {
            case 667:
                // For 667 the returned extras carry a bitmap under "data"; any exception while
                // reading, saving or uploading it is logged instead of rethrown.
                if (data != null){
                    try {
                        processImageData(data);
                    }catch (Exception ex){
                        Log.e(TAG , ex.toString());
                    }

                }else{
                    Toast.makeText(getActivity() , "data is null" , Toast.LENGTH_SHORT).show();
                }
                break;
            case 666: //相册的回调
                // Gallery result: the file copy runs on process_thread so disk I/O stays off the
                // main thread; a null intent is skipped without a message.
                if (data != null){
                    Uri uri = data.getData();
                    process_thread p = new process_thread();
                    p.setUri(uri);
                    p.start();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        v = inflater.inflate(R.layout.tab_persion, container, false);
        init();

        return v;
    }

    /**
     * Sends the upload through ApiUtils keyed by the user's telephone; both callbacks only log, so
     * the UI does not change on either outcome.
     */
    private  void uploadProfile() {
        ApiUtils.UploadImage(uPresenter.getUserTelephone(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e(TAG , "上传头像成功");
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e(TAG , "上传头像失败");
            }
        });
    }

    /**
     * Extracts the bitmap, saves and shows it through processBitmap, and then starts the upload.
     */
    private void processImageData(Intent data) {
        final Bundle bundle = data.getExtras();
        Bitmap bitmap = (Bitmap) bundle.get("data");
        processBitmap(bitmap);
        uploadProfile();
    }


    /**
     * The steps run in order: save to the file, post the path, then recycle; the handler reads the
     * saved file, not the bitmap, so recycling after the write does not affect the displayed
     * image.
     */
    private void processBitmap(Bitmap bitmap) {
        Log.e(TAG,"开始写入sd卡图片");
        String fileName = Constant.SDPath.PATH_PROFILE_IMAGE;
        BitmapUtil.saveBitmapToSDCard(bitmap, fileName);
        Message msg = Message.obtain();
        msg.what = setProfileImage;
        msg.obj = fileName;
        handler.sendMessage(msg);
        bitmap.recycle();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG , "onresume");
        // Runs on every resume, so a login or logout done on another screen is reflected when the
        // tab returns.
        if (uPresenter.ifUserIsLogined()) {
            Log.e(TAG , "onresume 用户登录");
            processUserProfileData();
        } else {
            Log.e(TAG , "onresume 用户没有登录");
            user_name.setText("");
            profile_picture.setImageDrawable(getResources().getDrawable(R.drawable.default_profile_image));
        }
    }

    /**
     * mehomeuser is refreshed first because both following steps read it; a null profile makes
     * both of them do nothing.
     */
    private void processUserProfileData() {
        mehomeuser = uPresenter.getMehomeUserProfileForSetting();
        CheckUploadProfileImage();
        useData();
    }

    private void CheckUploadProfileImage() {
//        本地有图片但是远程没有返回
        if (mehomeuser != null && mehomeuser.getImage_url() == null && FileUtils.isExist(new File(Constant.SDPath.PATH_PROFILE_IMAGE))) {
            KJHttp kjHttp = new KJHttp();
            HttpParams httpParams = new HttpParams();
            // The form posts the telephone as "ut" and the avatar file as "img"; every callback
            // only logs.
            httpParams.put("ut" , uPresenter.getUserTelephone());
            httpParams.put("img" , new File(Constant.SDPath.PATH_PROFILE_IMAGE));
            kjHttp.post("https://upload.vendor.example/user/images", httpParams, new HttpCallBack() {
                @Override
                public void onSuccess(byte[] t) {
                    super.onSuccess(t);
                    Log.e(TAG , "byte[] t");
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    Log.e(TAG , "上传头像结束");
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    super.onFailure(errorNo, strMsg);
                    Log.e(TAG , "上传头像失败 : " + strMsg);
                }

                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    Log.e(TAG , "T");
                }
            });
        }

    }


//    加载并显示头像和用户名的信息
    private void useData() {

        // Without a profile, the name and avatar keep whatever they showed before.
        if (mehomeuser == null)
            return;
//        显示用户名
        user_name.setText(mehomeuser.getUserName()== null?"camapp":mehomeuser.getUserName());

        String imageUri = Constant.SDPath.PATH_PROFILE_IMAGE;
        Log.e(TAG , "检查图片是否存在的路径 : " + imageUri);
//      本地图片是否存在
        if (FileUtils.isExist(new File(imageUri))) {
            Message msg = Message.obtain();
            msg.what = setProfileImage;
            msg.obj = imageUri;
            handler.sendMessage(msg);
            Log.e(TAG ,"本地图片存在,直接从本地获取");
        } else {
//       本地图片不存在
            if (mehomeuser.getImage_url() == null) {
                return;
            }

            Log.e(TAG ,"本地图片不存在,开启线程去获取");
            Log.e(TAG , "下载路径是:" + mehomeuser.getImage_url());
            // A final copy is needed for the anonymous callback below to capture it.
            final String finalImageUri = imageUri;
            HttpUtils httpUtils = new HttpUtils();
            // Only a successful download posts setProfileImage; a failure and progress updates
            // only log.
            httpUtils.download(mehomeuser.getImage_url(), imageUri, new RequestCallBack<File>() {
                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                        Log.e(TAG, "从服务器下载头像成功: " + "byte");
                        Message msg = Message.obtain();
                        msg.what = setProfileImage;
                        msg.obj = finalImageUri;
                        handler.sendMessage(msg);
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    Log.e(TAG, "从服务器下载头像失败");
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    super.onLoading(total, current, isUploading);
                    Log.e(TAG, "正在从服务器下载头像");
                }
            });
        }
    }



    //    listview内的条目
    private void prepareListData() {
//第一次获取数据的时候默认为从trace中获取数据
        traceList = new LinkedList<String>();
//      加载底部的视图
        footView = View.inflate(getActivity(), R.layout.footview_person_setting, null);
        // measure(0, 0) passes UNSPECIFIED specs, so the footer reports its natural height before
        // it is ever laid out.
        footView.measure(0, 0);
        footViewHeight = footView.getMeasuredHeight();
//      隐藏底部
        footView.setPadding(0, -footViewHeight, 0, 0);
        lv.addFooterView(footView);

    }

    //设置cursor的横线长度
    private void setCursorWidth(View cursor) {
        // The cursor is half the screen wide and 5dip high; for example, a 1080px-wide screen
        // gives a 540px cursor.
        int w = VLCApplication.getInstrance().WIDTH;
        Log.d(TAG, "屏幕宽度::" + w);
//        动态调整cursor的横着的大小
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w / 2, DensityUtil.dip2px(getActivity(), 5.0f));
        lp.setMargins(0, 0, 0, 0);
        cursor.setLayoutParams(lp);
    }
//listView onScroll事件
    @TargetApi(11)
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
//        header上面部分的处理
        int lowestheight = mHeaderContainer.getBottom();
        // bottom shrinks as the header scrolls off the top; for example, height 600px and bottom
        // 400px give scrolledHeight 200.
        int heightCanHide = mHeaderContainer.getHeight();

        int scrolledHeight = heightCanHide - lowestheight;
        int headerHeightDip = DensityUtil.px2dip(getActivity(), lowestheight);


        // While the header is partly hidden, its content is shifted down by 65% of the scrolled
        // amount (200 gives scrollTo(0, -130)) to give a parallax effect; outside that range any
        // leftover offset is reset to 0.
        if (scrolledHeight > 0 && scrolledHeight < heightCanHide)
            mHeaderContainer.scrollTo(0, -(int) (scrolledHeight * 0.65));
        else if (mHeaderContainer.getScrollY() != 0)
            mHeaderContainer.scrollTo(0, 0);

        // setAlpha exists only from API 11, hence the version check.
        if (Build.VERSION.SDK_INT >= 11) {
            // At 199dip or more of visible header the title bar is hidden; below that its alpha is
            // 1 - dip/200, so 150dip gives 0.25 and 0dip gives 1.0.
            if (headerHeightDip >= 199) {
                title_when_scroll.setVisibility(View.GONE);
            } else {
                //拖动时显示顶部
                title_when_scroll.setVisibility(View.VISIBLE);
                title_when_scroll.setAlpha(1.0f - headerHeightDip / 100.0f / 2);
            }
        }

        // getCount includes the header and footer, so isBottom becomes true only when the footer
        // row is visible.
        if (lv.getLastVisiblePosition() == (lv.getCount() - 1)) {
            isBottom = true;
        } else {
            isBottom = false;
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            if (isBottom && !isLoading) {
                Log.d(TAG, "onScroll_发出一个Thread");

            }
        }
    }


    /**
     * A Handler built without a Looper binds to the thread that creates the fragment, so messages
     * posted by process_thread and network callbacks are handled there and can touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == START_LOADING) {
                Log.d(TAG, "is_loading");
                // Shows the footer and scrolls to the end of the list.
                footView.setPadding(0, 0, 0, 0);
                lv.smoothScrollToPosition(lv.getCount());
            } else if (msg.what == LOADING_COMPLETE) {
                // LOADING_COMPLETE needs msg.obj to be an Integer list position; any other object
                // makes the cast throw.
                Log.d(TAG, "load_complete");
                isLoading = false;
                footView.setPadding(0, -footViewHeight, 0, 0);
                if (isTraceAdapter) {
                    traceList.add("test");
                }
                lv.smoothScrollToPosition((Integer) msg.obj);
            }else if (msg.what == setProfileImage) {
                Log.e(TAG, "设置头像");
                try {
                    // msg.obj is an absolute path; if the file is missing the image stays
                    // unchanged, yet the success line is still logged.
                    String fileps = (String) msg.obj;
                    if (fileps != null){
                        File f = new File(fileps);
                        if(f.exists())
                            ImageLoader.getInstance().displayImage("file://" + fileps, profile_picture);
                        Log.d(TAG, "设置头像成功");
                    }else{
                        Log.d(TAG, "设置头像失败");
                    }
                }catch (Exception ex){
                    Log.e(TAG , ex.toString());
                }

            }
            super.handleMessage(msg);
        }
    };



    @Override
    public void onClick(View v) {

    }


    class item_onclick_listener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions count the header as 0, so case 1 is the first adapter row; unmatched
            // positions, including header and footer, do nothing.
            switch (position){
                case 1:
                    //切换速度单位的地方
                    showActivity(getActivity() , activity_speed_unit.class);
                    break;
                case 2:
                    // activity_web receives the row position as its "type" extra, which selects
                    // the page it shows for rows 2, 4, 5 and 6.
                    Intent intentToUser = new Intent(getActivity() , activity_web.class);
                    intentToUser.putExtra("type" , 2);
                    startActivity(intentToUser);
                    break;
                case 3:
                    showActivity(getActivity() , activity_about_mehome.class);
                    break;
                case 4:
                    Intent intentTofeed = new Intent(getContext() , activity_web.class);
                    intentTofeed.putExtra("type" , 4);
                    startActivity(intentTofeed);
                    break;
                case 5:
                    Intent intentTo = new Intent(getContext() , activity_web.class);
                    intentTo.putExtra("type" , 5);
                    startActivity(intentTo);
                    break;
                case 6:
                    Intent intent = new Intent(getContext() , activity_web.class);
                    intent.putExtra("type" , 6);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }

    class ProfileOnclickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // A stored "ly_uid" value also lets the user reach the detail screen when the
            // presenter reports no login.
            String third_code = preferencesUtil.getString("ly_uid" , null);
            if (uPresenter.ifUserIsLogined() || third_code != null){
                // The user name is passed only when the profile has been loaded; otherwise the
                // detail screen opens without extras.
                if(mehomeuser != null){
                    String username = mehomeuser.getUserName();
                    Bundle b = new Bundle();
                    b.putString("username" , username);
                    showActivity(getActivity() , TabPersionSpecific.class , b);
                }else{
                    showActivity(getActivity() , TabPersionSpecific.class);
                }
            } else {
                showActivity(getActivity() , activity_rewrite_login_with_code.class);
            }

        }
    }

    /**
     * When a user is logged in, clears their data through the presenter and relaunches the app's
     * launch activity; it does nothing when no one is logged in.
     */
    class Login_Register_ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (uPresenter.ifUserIsLogined()) {
                //                            清除所有的用户使用的资料
                uPresenter.logout();
//                退出的时候跳转到首页
                //重启应用
                Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(getActivity().getPackageName());
                // CLEAR_TASK is added so the relaunched activity replaces the task's existing
                // activities.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

            }
        }
    }


    @Override
    public void complete(int ImageMode) {
        // Mode 56 maps to "/qq", 57 to "/weibo" and 58 to "/mehome" under files/image; any other
        // mode keeps the bare "/image" path.
        String filePath = getActivity().getFilesDir().getAbsolutePath() + "/image";
//        缓存的时候只分为了三个文件夹 qq 新浪 和本应用用户
        if(ImageMode == 56){
            filePath += "/qq";
        }else if(ImageMode == 57){
            filePath += "/weibo";
        }else if(ImageMode == 58){
            filePath += "/mehome";
        }
        Message msg = Message.obtain();
        msg.what = setProfileImage;
        msg.obj = filePath;
        handler.sendMessage(msg);
    }

//子线程处理图片
    class process_thread extends Thread {
        /**
         * Set through setUri before start(); run reads it on the worker thread.
         */
        private Uri uri;
        @Override
        public void run() {
            Log.e(TAG ,"相册取图开始处理图片");
            super.run();
            // Resolves the gallery content URI to a file path that FileInputStream can open.
            String realPath =  getPathByUri(getActivity() , uri);
            Log.e(TAG , "相册图片的真实地址 : " + realPath);

            Log.e(TAG , "将图片复制到camapp文件");
            FileInputStream in = null;
            FileOutputStream out = null;
            try {
                in = new FileInputStream(realPath);
                out = new FileOutputStream(Constant.SDPath.PATH_PROFILE_IMAGE);
                // Copies in 2048-byte chunks; read returns -1 at the end, and only count bytes are
                // written because the last chunk may be partial.
                byte[] b = new byte[2048];
                int count = 0;
                while((count = in.read(b))!= -1){
                    out.write(b , 0 , count);
                    out.flush();
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }finally {
                // Each stream is closed in its own try, so a failed close on the input still lets
                // the output close.
                if(in != null){
                    try {
                        in.close();
                    }catch (IOException ex){
                        ex.printStackTrace();
                    }
                }
                if(out != null){
                    try {
                        out.close();
                    }catch (IOException ex){
                        ex.printStackTrace();
                    }
                }
            }
            // Reached even when the copy failed, because the exceptions above are caught, so the
            // message and upload still follow.
            Log.e(TAG , "图片复制完毕 : 设置头像");
            // 传入头像路径，否则处理消息时拿不到文件
            Message msg = Message.obtain();
            msg.what = setProfileImage;
            msg.obj = Constant.SDPath.PATH_PROFILE_IMAGE;
            handler.sendMessage(msg);

            // The upload starts from this worker thread after the display message is posted.
            uploadProfile();
        }

        public Uri getUri() {
            return uri;
        }

        public void setUri(Uri uri) {
            this.uri = uri;
        }
    }

}
