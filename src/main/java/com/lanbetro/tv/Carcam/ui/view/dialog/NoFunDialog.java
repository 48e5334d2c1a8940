/*
 * Shows a fixed layout whose close view dismisses it; the layout is inflated and wired only when
 * onCreate runs, after the title feature is removed.
 */
package com.lanbetro.tv.Carcam.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.lanbetro.common.Carcam.R;

public class NoFunDialog extends Dialog {
	
	private Context context;
	private View view;

    private RelativeLayout closeBtn;
	public NoFunDialog(Context context) {
		super(context, R.style.TranDialog);
		this.context = context;
	}

	private View getView() {
		view = View.inflate(context, R.layout.dialog_fun_not_open, null);

		// The closeBtn view in this layout must be a RelativeLayout for the cast to succeed.
		closeBtn=(RelativeLayout) view.findViewById(R.id.closeBtn);

		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return view;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView, which the platform requires for window features.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getView());
	}

	
	class CloseListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	}
}
