/*
 * Adds nothing to AlertDialog: the constructors pass through the context and theme, and onCreate
 * only calls the parent.
 */
package com.lanbetro.tv.Carcam.ui.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

/**
 * 选择通用对话框
 * 
 */
public class SelectDialog extends AlertDialog {
	public SelectDialog(Context context, int theme) {
		super(context, theme);
	}

	public SelectDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
