/*
 * Base fragment for choosing a profile image. onCreate loads the user-data presenter and the
 * shared preferences. Both click handlers check that the user is logged in, then launch the system
 * gallery picker or the camera under request codes 666 and 667. Results arrive in onActivityResult
 * under those codes, and getPathByUri turns a returned content Uri into a file path by querying
 * MediaStore.
 */
package com.lanbetro.tv.Carcam.ui.tab.base;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.framework.presenter.INewBaseFactory;
import com.lanbetro.tv.Carcam.framework.presenter.IUserDataPresenter;

public class PhotoFragment extends BaseFragment {

	/**
	 * These request codes tell onActivityResult which launcher produced the result.
	 */
	protected final int GET_PICTURE_FROM_ALBUM = 666;
	protected final int GET_PICTURE_FROM_CAMERA = 667;

	protected IUserDataPresenter uPresenter;

	protected PreferencesUtil preferencesUtil;
	protected SharedPreferences sp;

    private static final String TAG = "PhotoFragment";

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handlers below rely on uPresenter, so they must not run before onCreate.
		uPresenter = INewBaseFactory.getUserDataPresenter(getActivity());
		preferencesUtil = new PreferencesUtil(getActivity());
		sp = preferencesUtil.getPreferences();
	}

	// 头像 相册点击监听事件
	public void profile_from_gallery(View v) {
		// When the user is not logged in, a toast is shown and no picker opens.
		if (!uPresenter.ifUserIsLogined()) {
			// 提示用户登录
			Toast.makeText(getActivity(), R.string.need_login,
					Toast.LENGTH_LONG).show();
			return;
		}
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_PICK);
		intent.setType("image/*");// 设置文件类型
		startActivityForResult(intent, GET_PICTURE_FROM_ALBUM);
	}

	// 头像 相机点击监听事件
	public void profile_from_camera(View v) {

		if (!uPresenter.ifUserIsLogined()) {
			// 提示用户登录
			Toast.makeText(getActivity(), R.string.need_login,
					Toast.LENGTH_LONG).show();
			return;
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		startActivityForResult(intent, GET_PICTURE_FROM_CAMERA);
	}

	/** 父类中实现根据之前的资源对象返回文件的绝对路径 */
	protected String getPathByUri(Activity ac, Uri uri) {
		try {
			String[] filePathColumn = {MediaStore.Images.Media.DATA};
			// A null cursor is returned as a null path rather than an exception.
			Cursor cursor = ac.managedQuery(uri, filePathColumn, null, null, null);
			if(cursor == null){
				return null;
			}
			// Any exception, such as a missing DATA column from getColumnIndexOrThrow, is logged,
			// and the method returns null.
			int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
			cursor.moveToFirst();
			String imgPath = cursor.getString(columnIndex);
			return imgPath;
		} catch (Exception ex) {
			Log.e(TAG, ex.toString());
			return null;
		}
	}
}
