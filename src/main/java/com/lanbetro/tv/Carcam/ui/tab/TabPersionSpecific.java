/*
 * Shows the logged-in user's name and phone next to a round profile image, and lets the user
 * replace that image with a camera shot or a gallery pick. Tapping the image opens a dialog whose
 * buttons start activities for result. onActivityResult drops the cached entry for the image and
 * hands the returned data to a worker thread. That thread writes the picture to one fixed
 * profile-image path, posts message 3 to the main-thread handler to redisplay it, and uploads it
 * keyed by the user's telephone. The same file is reloaded on each resume and deleted on logout,
 * which also clears the stored session preferences.
 */
package com.lanbetro.tv.Carcam.ui.tab;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.BitmapUtil;
import com.lanbetro.tv.Carcam.common.utils.ImageOptionUtils;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.common.utils.SomeUtils;
import com.lanbetro.tv.Carcam.framework.net.ApiUtils;
import com.lanbetro.tv.Carcam.framework.presenter.INewBaseFactory;
import com.lanbetro.tv.Carcam.framework.presenter.IUserDataPresenter;
import com.lanbetro.tv.Carcam.ui.view.RoundImageView;
import com.lanbetro.tv.Carcam.ui.view.dialog.SelectImageDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class TabPersionSpecific extends Activity implements OnClickListener{

    private final String TAG = "TabPersionSpecific";
    private RoundImageView profile_image;
    private TextView tv_username;
	/**
	 * Filled only from the launching intent's "username" extra in initViews; it stays null
	 * otherwise and is then shown as an empty string.
	 */
	private String username = null;
    private TextView tv_phone;
    protected IUserDataPresenter uPresenter;

    private final int PICK_IAMGE_GALLERY = 1;

    private final int GET_PICTURE_CAMERA = 2;

    /**
     * Equals the literal 3 used by onResume and processBitmap, so those sends match this handler
     * case; changing one without the others stops the image refresh.
     */
    private final int setProfileImage = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabpersionspecific);
	// Must be set before onResume, which runs after onCreate and calls the presenter immediately.
	uPresenter= INewBaseFactory.getUserDataPresenter(TabPersionSpecific.this);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs every time the activity comes to the front, including on return from the camera or
        // gallery, so the image is reloaded from the file each time.
        if (uPresenter.ifUserIsLogined()) {
            handler.sendEmptyMessage(3);
            tv_username.setText(username == null ? "" : username);
            tv_phone.setText(uPresenter.getUserTelephone() == null ? "" : uPresenter.getUserTelephone());
        }else {
            tv_phone.setText("");
            tv_username.setText("");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops messages already queued on the handler when the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick skips everything, leaving the current file and cache entries
        // as they were.
        if(resultCode == RESULT_OK){
            //删除图像缓存
            DiskCacheUtils.removeFromCache("file://" + Constant.SDPath.PATH_PROFILE_IMAGE, ImageLoader.getInstance().getDiskCache());
            MemoryCacheUtils.removeFromCache("file://" + Constant.SDPath.PATH_PROFILE_IMAGE, ImageLoader.getInstance().getMemoryCache());
            Log.d("abc", "清除图片缓存");
            switch (requestCode){
                case PICK_IAMGE_GALLERY:    // 选择相片
                    if(data != null && data.getData() != null){
                        Uri uri = data.getData();
                        // The copy runs off the main thread because it queries the content
                        // provider and does file I/O.
                        process_thread thread = new process_thread();
                        thread.setUri(uri);
                        thread.start();
                    }else {
                        Toast.makeText(this, getString(R.string.profile_image_get_failed), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case GET_PICTURE_CAMERA:    // 拍照后的取图
                    if(data != null){
                        // Saving and uploading happen on this background thread; any exception,
                        // such as missing extras, is only logged.
                        new Thread(){
                            @Override
                            public void run() {
                                super.run();
                                try {
                                     processImageData(data);
                                }catch (Exception e){
                                    Log.e(TAG, e.toString());
                                }
                            }
                        }.start();
                    }else {
                        Toast.makeText(this, getString(R.string.profile_image_get_failed), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    /**
     * 处理拍照之后返回的bitmap数据，然后传到处理的方法processBitmap
     */
    private void processImageData(Intent data){
        // Without EXTRA_OUTPUT on the capture intent, the camera returns only a small thumbnail
        // bitmap under the "data" extra.
        Bundle extras = data.getExtras();
        Bitmap bitmap = (Bitmap) extras.get("data");
        processBitmap(bitmap);
        // Runs on the same thread after processBitmap has returned, so the upload starts only
        // after the save call has finished.
        uploadProfile();
    }

    /**
     * 处理拍照之后返回的bitmap数据
     */
    private void processBitmap(Bitmap bitmap){
        Log.e(TAG, "开始写入sd卡图片" );
        // 保存到SD卡
		String fileName = Constant.SDPath.PATH_PROFILE_IMAGE;
		BitmapUtil.saveBitmapToSDCard(bitmap, fileName);
        Message msg = Message.obtain();
        msg.what = 3;
        // The handler ignores obj and reads the constant path itself.
        msg.obj = fileName;
        handler.sendMessage(msg);
		// The display reloads from the saved file, so the bitmap is no longer needed here.
		bitmap.recycle();
    }

    /**
     * A Handler built without a Looper binds to the thread constructing the activity, the UI
     * thread, so handleMessage may touch views while workers only post messages.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // 设置头像
                case setProfileImage:
                    try{
                        ImageLoader.getInstance().displayImage("file://" + Constant.SDPath.PATH_PROFILE_IMAGE, profile_image, ImageOptionUtils.getHeadImageOption());
                        Log.d(TAG, "设置头像成功");
                    }catch (Exception e){
                        Log.e(TAG, e.toString());
                        Log.d(TAG, "设置头像失败");
                    }
                    break;
            }
        }
    };

    /**
     * 上传头像到服务器
     */
    private void uploadProfile(){
        // The request is asynchronous and both callbacks only log, so the caller continues at once
        // whatever the result.
        ApiUtils.UploadImage(uPresenter.getUserTelephone(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e(TAG, "上传头像成功");
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e(TAG, "上传头像失败");
            }
        });
    }

    private void initViews() {
        // 从Intent取出username
        Bundle bundle = getIntent().getExtras();
		// Extras are null when the activity is started without any, which leaves username null.
		if (bundle != null) {
			username = bundle.getString("username", null);
			Log.e(TAG, username == null ? "Null" : username);
        }

        tv_username = (TextView) this.findViewById(R.id.tv_username);
        tv_phone = (TextView) this.findViewById(R.id.tv_phone);
        TextView textView = (TextView) this.findViewById(R.id.titleTv);
        textView.setText(getString(R.string.personSpecic));
        // 用户头像
        profile_image = (RoundImageView) findViewById(R.id.profile_image);
	profile_image.setOnClickListener(this);

    }

    public void logout(View v){
        // The presenter's logout runs first; then each stored session and account key is cleared
        // one by one.
        uPresenter.logout();
        PreferencesUtil preferencesUtil = new PreferencesUtil(this);
        preferencesUtil.setString("username", null);
        preferencesUtil.setString("userid", null);
        preferencesUtil.setString("token", null);
        preferencesUtil.setString("userhead", null);
        preferencesUtil.setString("userphone", null);
        preferencesUtil.setString("ly_uid",null);
        preferencesUtil.setString("ly_uname",null);
        preferencesUtil.setString("ly_access_token",null);
        preferencesUtil.setString("ly_user_token",null);
        preferencesUtil.setString("ly_expire",null);
        // This key is stored as an int, so it is reset to -1 rather than null.
        preferencesUtil.setInt("online_device_mode", -1);//登出后，清除在线设备
        preferencesUtil.setString("currentDeviceJson",null);
        // Only the memory cache is cleared here; the disk cache keeps its entries.
        ImageLoader.getInstance().clearMemoryCache();//清除登陆前缓存的图片
        // Deleting the file stops the next resume from showing this user's picture.
        SomeUtils.deleteFile(Constant.SDPath.PATH_PROFILE_IMAGE);
        finish();
    }

    public void back(View v){
        finish();
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.profile_image:
                //弹出选择框
                final SelectImageDialog dialog = new SelectImageDialog(TabPersionSpecific.this);
                dialog.setCameraBtnListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 启动camera
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(intent, GET_PICTURE_CAMERA);
                        dialog.dismiss();
                    }
                });
                dialog.setAlbumBtnListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //打开相册
                        Intent intent = new Intent();
                        intent.setType("image/*");//选择图片
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        // The chooser lets the user choose among the apps that can return an
                        // image; the result arrives with the gallery request code.
                        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IAMGE_GALLERY);//打开相册
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
        }
    }

    /**
     * 选择的图片的url转化为绝对路径
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        // Queries the file path column for the returned content URI.
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        if (cursor == null)
            return contentUri.getPath();
        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        // A missing column or an empty result yields null, which the copy thread then has to cope
        // with.
        if (column_index < 0 || !cursor.moveToFirst())
            return null;
        return cursor.getString(column_index);
    }

    class process_thread extends Thread{

        private Uri uri;

        public Uri getUri() {
            return uri;
        }

        public void setUri(Uri uri) {
            this.uri = uri;
        }

        @Override
        public void run() {
            Log.e(TAG, "相册取图开始处理图片");
            super.run();
            // May be null; FileInputStream then throws, the catch below handles it and the thread
            // returns without displaying or uploading.
            String localPath = getRealPathFromURI(uri);
            Log.e(TAG, "相册图片的真实地址 : " + localPath);
            Log.e(TAG, "将图片复制到examplehome文件");
            FileInputStream fis = null;
            FileOutputStream fos = null;
            try{
                fis = new FileInputStream(localPath);
                fos = new FileOutputStream(Constant.SDPath.PATH_PROFILE_IMAGE);
                int temp = -1;
                byte [] buffer = new byte[2048];
                // Copies in 2048-byte chunks; a 5000-byte file reads 2048, 2048 and 904 bytes,
                // then -1 ends the loop.
                while ((temp = fis.read(buffer)) != -1)
                {
                    fos.write(buffer, 0, temp);
                    fos.flush();
                }
            }catch (Exception e){
                e.printStackTrace();
                // Returning here still runs the finally block, which closes both streams, but
                // skips the display and the upload below.
                return;
            }
            finally {
                if (fis != null){
                    try
                    {
                        fis.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
                if (fos != null){
                    try
                    {
                        fos.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }

                }
            }
            Log.e(TAG, "图片复制完毕 : 设置头像");
            // The display and upload run only after a successful copy and read the file now at the
            // profile path.
            handler.sendEmptyMessage(setProfileImage);
            uploadProfile();
        }
    }
}
