/*
 * Shows one shared loading dialog with an animated image and a message, and closes it.
 * showProgressDialog builds a new dialog only when none is showing; otherwise it returns the one
 * already on screen. cancleProgressDialog dismisses a dialog and forgets the shared one, so the
 * next show builds a fresh dialog.
 */
package com.renrino.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrino.R;

public class ProgressDialogUtil {

	private static Dialog loadingDialog;

	/**
	 * @param flag    是否可以取消
	 */
	public static Dialog showProgressDialog(Context context, String s, boolean flag) {
		try {
			// While a dialog is showing, s and flag are ignored and the existing dialog is
			// returned unchanged.
			if (loadingDialog == null || !loadingDialog.isShowing()) {
				View layout = LayoutInflater
						.from(context)
						.inflate(
								R.layout.loading_dialog, null);
				LinearLayout dialogView = (LinearLayout) layout.findViewById(R.id.dialog_view);
				ImageView spaceshipImage = (ImageView) layout.findViewById(R.id.img);
				TextView tipTextView = (TextView) layout.findViewById(R.id.tipTextView);

				Animation hyperspaceJumpAnimation = AnimationUtils
						.loadAnimation(context, R.anim.loading_animation);
				spaceshipImage.startAnimation(hyperspaceJumpAnimation);
				tipTextView.setText(s);
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				loadingDialog = new Dialog(context,
						R.style.loading_dialog);
				loadingDialog.setCancelable(true);
				loadingDialog.setContentView(dialogView, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				loadingDialog.setCancelable(flag);
				loadingDialog.show();
			}
		} catch (Exception e) {
					e.printStackTrace();
		}
		// After an exception the stack trace has been printed, and whatever the field holds is
		// returned, which may be null.
		return loadingDialog;
	}

	public static void cancleProgressDialog(Dialog dialog) {
		if (dialog != null) {
			if(dialog!= null && dialog.isShowing()){
				dialog.dismiss();
			}
			// The shared field is cleared only when the dialog passed in is that same dialog.
			if (dialog == loadingDialog) {
				loadingDialog = null;
			}
		}
	}

}
