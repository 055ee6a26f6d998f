package com.meltatra.stockradars.View;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import com.meltatra.stockradars.R;

/**
 * One dialog is shared app-wide. It is built with the first activity passed in and rebuilt
 * whenever a different activity is passed in.
 */
public class LoadingDialog {

	private static final LoadingDialog instance = new LoadingDialog();
	private Dialog dialog;

	private LoadingDialog() {

	}

	public static LoadingDialog getInstance() {
		return instance;
	}

	public Dialog getDialog(Activity context) {
		if (dialog == null || dialog.getOwnerActivity() != context) {
			dialog = new Dialog(context,  android.R.style.Theme_Translucent);
			dialog.setOwnerActivity(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.loading);
		} else {
			dialog.setOwnerActivity(context);
		}

		dialog.setCancelable(true);
		return dialog;
	}

}
