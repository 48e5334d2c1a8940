/*
 * Builds a message dialog with up to three buttons whose layout depends on the type given to the
 * constructor. Nothing is inflated until onCreate calls getView, which fills the text, shows or
 * hides the buttons and wires their listeners: type 0 shows one closing button, type 1 a confirm
 * button with the caller's listener beside a closing one, type 2 no buttons, and type 3 one button
 * with the listener. The setBtn listener methods replace a button's listener afterwards,
 * dismissing before they call the caller's code.
 */
package com.lanbetro.tv.Carcam.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbetro.common.Carcam.R;

public class ErrorDialog extends Dialog implements View.OnClickListener {

	class CloseListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	}

	public Button getBtn_1() {
		return btn_1;
	}

	public Button getBtn_2() {
		return btn_2;
	}

	public Button getBtn_3() {
		return btn_3;
	}

	private Context context;

	private View view;
	private int type = 0;
	private String errorMsg;
	private TextView tv_1, tv_2;
	private Button btn_1, btn_2, btn_3;
	// 基本信息布局
	private LinearLayout dialog_container;
	// 登陆中布局
	private RelativeLayout rl_loging;

	/**
	 * Uses the default dialog theme and leaves errorMsg null and type 0.
	 */
	public ErrorDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * 提示只有一个按钮
	 * 
	 * @param context
	 * @param errorMsg
	 */
	public ErrorDialog(Context context, String errorMsg) {
		// type stays 0, so the dialog shows the message with a single button that only closes it.
		super(context, R.style.TranDialog);
		this.context = context;
		this.errorMsg = errorMsg;

	}

	/*
	 * type - 0, 确定; type - 1,确定 -2,取消
	 * 
	 * type - 3,确定
	 */
	public ErrorDialog(Context context, String errorMsg, int type) {
		super(context, R.style.TranDialog);
		this.context = context;
		this.errorMsg = errorMsg;
		this.type = type;
		// Without a caller's listener, the confirm button closes the dialog.
		this.listener = this;

	}

	private View.OnClickListener listener;

	/**
	 * type - 1,确定 -2,取消
	 * 
	 * @param context
	 * @param errorMsg
	 */
	public ErrorDialog(Context context, String errorMsg, int type,
			View.OnClickListener listener) {
		super(context, R.style.TranDialog);
		this.context = context;
		this.errorMsg = errorMsg;
		this.type = type;
		this.listener = listener;
	}

	private View getView(int loginState, String errorMsg) {
		view = View.inflate(context, R.layout.dialog_sendmessage, null);
		tv_1 = (TextView) view.findViewById(R.id.dialog_login_tv_1);
		tv_2 = (TextView) view.findViewById(R.id.dialog_login_tv_2);
		btn_1 = (Button) view.findViewById(R.id.dialog_btn_1);
		btn_2 = (Button) view.findViewById(R.id.dialog_btn_2);
		btn_3 = (Button) view.findViewById(R.id.dialog_btn_3);
		dialog_container = (LinearLayout) view
				.findViewById(R.id.ll_login_dialog_all_container);
		rl_loging = (RelativeLayout) view
				.findViewById(R.id.rl_logining_container);

		// The rl_loging container is hidden and only the first text line is shown, whatever the
		// type.
		rl_loging.setVisibility(View.INVISIBLE);
		dialog_container.setVisibility(View.VISIBLE);
		tv_1.setVisibility(View.VISIBLE);
		tv_2.setVisibility(View.GONE);

		// Type 0 uses setDismissListener, so its only visible button, btn_3, just closes the
		// dialog.
		if (type == 0) {
			setDismissListener();
			btn_1.setVisibility(View.GONE);
			btn_2.setVisibility(View.GONE);
			btn_3.setVisibility(View.VISIBLE);
			tv_1.setText(errorMsg);
		} else if (type == 1) {
			btn_1.setVisibility(View.VISIBLE);
			// With the three-argument constructor listener is this dialog, whose onClick dismisses
			// for any of the three button ids.
			btn_1.setOnClickListener(listener);
			btn_2.setVisibility(View.VISIBLE);
			btn_2.setOnClickListener(new CloseListener());
			btn_3.setVisibility(View.GONE);

			tv_1.setText(errorMsg);
		} else if (type == 2) {
			setDismissListener();

			btn_1.setVisibility(View.GONE);
			btn_2.setVisibility(View.GONE);
			btn_3.setVisibility(View.GONE);

			tv_1.setText(errorMsg);
		} else if (type == 3) {
			setDismissListener();

			btn_1.setVisibility(View.GONE);
			btn_2.setVisibility(View.GONE);
			btn_3.setVisibility(View.VISIBLE);
			// Set after setDismissListener so it replaces btn_3's closing listener; a type outside
			// 0 to 3 matches no branch, leaving the buttons as the layout defines them and tv_1
			// without the message.
			btn_3.setOnClickListener(listener);
			tv_1.setText(errorMsg);
		}
		return view;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature is removed before setContentView, as the platform requires.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getView(1, errorMsg));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.dialog_btn_1:
		case R.id.dialog_btn_2:
		case R.id.dialog_btn_3:
			dismiss();
			break;
		default:
			break;
		}

	}

	/**
	 * Replaces whatever each button had with a listener that only dismisses.
	 */
	public void setDismissListener() {
		btn_1.setOnClickListener(new CloseListener());
		btn_2.setOnClickListener(new CloseListener());
		btn_3.setOnClickListener(new CloseListener());
	}

	/**
	 * 可以设置对点击后的监听时间，最好进行使用
	 * 
	 * @param onClick
	 * @return
	 */
	public ErrorDialog setBtn1Listener(final View.OnClickListener onClick) {
		// A null listener leaves btn_1's current listener in place; like its two siblings, this
		// needs onCreate to have run, since btn_1 is assigned there.
		if (onClick != null) {
			this.btn_1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismisses first, so the caller's code runs with the dialog already closing.
					dismiss();
					onClick.onClick(v);
				}
			});

		}
		return this;
	}

	/**
	 * 可以设置对点击后的监听时间，最好进行使用
	 * 
	 * @param onClick
	 * @return
	 */
	public ErrorDialog setBtn2Listener(final View.OnClickListener onClick) {
		if (onClick != null) {
			this.btn_2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					onClick.onClick(v);
				}

			});

		}
		return this;
	}

	/**
	 * 可以设置对点击后的监听时间，最好进行使用
	 * 
	 * @param onClick
	 * @return
	 */
	public ErrorDialog setBtn3Listener(final View.OnClickListener onClick) {
		if (onClick != null) {
			this.btn_3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					onClick.onClick(v);
				}
			});

		}
		return this;
	}

}
