/*
 * Shows a fixed layout with a button that dismisses it; the view is inflated and the button wired
 * only when onCreate runs.
 */
package com.lanbetro.tv.Carcam.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.lanbetro.common.Carcam.R;

public class WeiPaiFirstDialog extends Dialog {
	
	private Context context;
	private View view;

    private Button closeBtn;
	public WeiPaiFirstDialog(Context context) {
		super(context, R.style.TranDialog);
		this.context = context;
	}

	private View getView() {
		view = View.inflate(context, R.layout.dialog_weipaike_first_show, null);

		// The closeBtn view in this layout must be a Button for the cast to succeed.
		closeBtn=(Button) view.findViewById(R.id.closeBtn);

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
		// The title feature is removed before setContentView, as the platform requires.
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
