/*
 * Shows a title over a progress layout that the user cannot dismiss by back press or outside
 * touch; setTitle works before or after the view exists.
 */
package com.lanbetro.tv.Carcam.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lanbetro.common.Carcam.R;

public class ProgressDialg extends Dialog {
	private String title;
	private TextView titleTv;
	private View view;
	private Context context;

	public ProgressDialg(Context context, String title) {
		super(context, R.style.TranDialog);
		this.context = context;
		this.title = title;
	}

	public void setTitle(String title) {
		this.title = title;
		// Before onCreate only the field changes and getView applies it later; a null title is
		// stored but leaves the shown text as it was.
		if (titleTv != null && title != null) {
			titleTv.setText(title);
		}
	}

	private View getView() {
		view = View.inflate(context, R.layout.dialog_progress, null);
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		titleTv = (TextView) view.findViewById(android.support.v4.R.id.title);
		titleTv.setText(title);
		return view;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getView());
	}
}
