/*
 * Builds a bottom sheet with camera, album and exit buttons for choosing an image. Construction
 * runs init, so the layout and buttons exist at once and the listener setters can be chained
 * before show; each setter wraps the caller's listener without dismissing. setToAlbum builds a
 * gallery pick intent and hands it, with REQUEST_CODE_ALBUM, to a callback that is left to start
 * it. The image paths are held only through their getters and setters.
 */
package com.lanbetro.tv.Carcam.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lanbetro.common.Carcam.R;

import org.videolan.libvlc.VLCApplication;

/**
 * 选图对话框
 * 
 */
public class SelectImageDialog extends Dialog {
	private String imageSrcPath;
	private String imageZipPath;
	// 图片来源识别分类 相机
	public static int REQUEST_CODE_CAMERA = 1;
	// 图片识别分类 本地
	public static int REQUEST_CODE_ALBUM = 2;
	// 处理图片
	public static int REQUEST_CODE_DEAL_PIC = 3;

	private Context mContext;
	private LinearLayout ly_select_image;
	private Button cameraBtn, albumBtn, localBtn, exitBtn;

	/**
	 * Lets the caller start an activity for result, since the dialog passes intents out rather
	 * than launching them.
	 */
	public interface OnStartActivityResultListener {
		/**
		 * 启动Activity时请求返回值回调
		 * 
		 * @param intent
		 *            Intent对象
		 * @param requestCode
		 *            该请求值
		 */
		void onStartActivityForResultCallBack(Intent intent, int requestCode);
	}

    public SelectImageDialog(Context context, String imageSrcPath) {
        super(context, R.style.TranDialog);
        this.mContext = context;
        init();
    }

    public SelectImageDialog(Context context, String imageSrcPath, String imageZipPath) {
        super(context, R.style.TranDialog);
        this.mContext = context;
        init();
    }

    public SelectImageDialog(Context context) {
		super(context, R.style.TranDialog);
		this.mContext = context;
		init();
	}

	public SelectImageDialog(Context context, int theme, String imageSrcPath) {
		super(context, theme);
		this.mContext = context;
		init();
	}

	/**
	 * 初始化控件设置及背景色
	 */
	public void init() {
		ly_select_image = (LinearLayout) View.inflate(mContext,
				R.layout.select_image_dialog_layout, null);

		this.setContentView(ly_select_image);
		// setWindowAnimations
		Window win = this.getWindow();
		// Slides in with the input-method animation, spans the width given by the application's
		// WIDTH value, fits its content height, sits at the bottom and dims the screen behind.
		win.setWindowAnimations(android.R.style.Animation_InputMethod);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = VLCApplication.getInstrance().WIDTH;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setGravity(Gravity.BOTTOM);
		// setAttributes is needed for the width and height changes on lp to take effect.
		win.setAttributes(lp);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		setCanceledOnTouchOutside(true);
		cameraBtn = (Button) ly_select_image.findViewById(R.id.taking_pictures);
		albumBtn = (Button) ly_select_image.findViewById(R.id.taking_img);
		localBtn = (Button) ly_select_image.findViewById(R.id.local_img);
		exitBtn = (Button) ly_select_image.findViewById(R.id.exit_img);

		// The local-image button is hidden here and nothing in this class shows it again.
		localBtn.setVisibility(View.GONE);
	}

	public SelectImageDialog setCameraBtnListener(
			final View.OnClickListener onClick) {
		// A null listener leaves the button's current listener; unlike ErrorDialog's setters these
		// do not dismiss, so the caller closes the dialog if needed.
		if (onClick != null) {
			this.cameraBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClick.onClick(v);
				}

			});

		}
		// Returns this so the setters can be chained.
		return this;
	}

	public SelectImageDialog setAlbumBtnListener(
			final View.OnClickListener onClick) {
		if (onClick != null) {
			this.albumBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClick.onClick(v);
				}
			});

		}
		return this;
	}

	public SelectImageDialog setLocalBtnListener(
			final View.OnClickListener onClick) {
		if (onClick != null) {
			this.localBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClick.onClick(v);
				}

			});

		}
		return this;
	}

	public SelectImageDialog setExitBtnListener(
			final View.OnClickListener onClick) {
		if (onClick != null) {
			this.exitBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClick.onClick(v);
				}

			});

		}
		return this;
	}

    public void setToCamera(OnStartActivityResultListener callBack) {
    }

	/**
	 * 跳转到相册
	 */
	public void setToAlbum(OnStartActivityResultListener callBack) {
		// Asks for a pick of any image content, offered through a chooser.
		Intent intent_album = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent_album.setType("image/*");

		// With a null callback nothing is launched; otherwise the callback gets the chooser and
		// request code 2 to match the result by.
		if (callBack != null) {
			callBack.onStartActivityForResultCallBack(
					Intent.createChooser(intent_album, "选择图片"),
					SelectImageDialog.REQUEST_CODE_ALBUM);
		}
	}

	public String getImageZipPath() {
		return imageZipPath;
	}

	public void setImageZipPath(String imageZipPath) {
		this.imageZipPath = imageZipPath;
	}

	public String getImageSrcPath() {
		return imageSrcPath;
	}

	public void setImageSrcPath(String imageSrcPath) {
		this.imageSrcPath = imageSrcPath;
	}
}
