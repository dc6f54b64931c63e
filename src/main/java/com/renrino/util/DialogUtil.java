/*
 * Builds a dialog that lists menu entries as stacked buttons with dividers between them, using a
 * fluent builder. init stores the context, and create builds the Dialog and one button row per
 * Menu. The optional cancel setters reveal and configure a hidden cancel button, and show or
 * complete hands back the Dialog. create must run before any other instance method, because the
 * dialog and cancel-button fields are assigned only there.
 */
package com.renrino.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;

import com.renrino.R;
import com.renrino.RenrinoApp;

import java.util.List;

public class DialogUtil {


	public static class CenterMenuBuidler {
		private Context context;
		private ViewGroup layContainer;
		private Dialog dialog;
		private Button btnCancel;

		/**
		 * A label plus the click listener attached to its button as is. The builder adds no
		 * dismiss behavior, so closing the dialog is up to the listener.
		 */
		public static class Menu {
			public String funName;
			public OnClickListener listener;

			public Menu(String funName, OnClickListener listener) {
				this.funName = funName;
				this.listener = listener;
			}
		}

		/**
		 * Sets only the context; the dialog and the views stay null until create runs.
		 */
		public static CenterMenuBuidler init(Context context) {
			CenterMenuBuidler cb = new CenterMenuBuidler();
			cb.context = context;
			return cb;
		}

		/**
		 * @param menuList
		 * @param canCancel
		 * @param shadow
		 *            是否有阴影
		 * @return
		 */
		public CenterMenuBuidler create(List<Menu> menuList, boolean canCancel,
				boolean shadow) {
			dialog = new Dialog(context, shadow ? R.style.Theme_Light_NoTitle_Dialog
					: R.style.Theme_Light_NoTitle_NoShadow_Dialog);
			Window window = dialog.getWindow();
			// Removing the decor padding and setting the width to MATCH_PARENT lets the menu span
			// the full window width.
			window.getDecorView().setPadding(0, 0, 0, 0);
			LayoutParams lp = window.getAttributes();
			lp.width = LayoutParams.MATCH_PARENT;
			lp.height = LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);

			View view = LayoutInflater.from(context).inflate(
					R.layout.dialog_center_menu, null);

			btnCancel = (Button) view.findViewById(R.id.btn_cancel);
			// The cancel button starts hidden and becomes visible only through setCancelListener.
			btnCancel.setVisibility(View.GONE);

			layContainer = (ViewGroup) view.findViewById(R.id.lay_container);

			ViewGroup.LayoutParams lpItem = new ViewGroup.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

			ViewGroup.LayoutParams lpDevider = new ViewGroup.LayoutParams(
					LayoutParams.MATCH_PARENT, 1);

			// 10dp converted to pixels; each button gets 20dp of horizontal padding and 15dp of
			// vertical padding.
			int spacing = DensityUtils.dip2px(RenrinoApp.getApplication(), 10f);

			for (int i = 0; i < menuList.size(); i++) {
				Menu menu = menuList.get(i);

				// create menu item button
				Button menuButton = new Button(context);
				menuButton.setLayoutParams(lpItem);
				// The background depends on position so that the corners match the stack. One item
				// uses the single drawable; three items get top, middle and bottom.
				int backgroundResId = R.drawable.menu_item_single;
				if (menuList.size() > 1) {
					if (i == 0)
						backgroundResId = R.drawable.menu_item_top;
					else if (i == menuList.size() - 1)
						backgroundResId = R.drawable.menu_item_bottom;
					else
						backgroundResId = R.drawable.menu_item_middle;
				}
				menuButton.setBackgroundResource(backgroundResId);
				menuButton.setPadding(spacing * 2, (int) (spacing * 1.5f), spacing * 2,
						(int) (spacing * 1.5f));
				menuButton.setGravity(Gravity.LEFT);
				menuButton.setText(menu.funName);
				menuButton.setTextColor(0xff3d3d3d);
				// TextView.setTextSize(float) takes scaled pixels, so this is 19sp.
				menuButton.setTextSize(19);
				menuButton.setOnClickListener(menu.listener);

				// add menu item button to layout
				layContainer.addView(menuButton);

				// create divider
				if (i != menuList.size() - 1) {
					// A 1-pixel divider follows every item except the last, so n items give n-1
					// dividers.
					View viewDevider = new View(context);
					viewDevider.setLayoutParams(lpDevider);
					viewDevider.setBackgroundColor(0xffcccccc);
					layContainer.addView(viewDevider);
				}
			}

			dialog.setContentView(view);
			// canCancel controls both outside-touch dismissal and back-key dismissal.
			dialog.setCanceledOnTouchOutside(canCancel);
			dialog.setCancelable(canCancel);

			return this;
		}

		public CenterMenuBuidler setCancelListener(OnClickListener cancelListener) {
			btnCancel.setVisibility(View.VISIBLE);
			btnCancel.setOnClickListener(cancelListener);

			return this;
		}

		public CenterMenuBuidler setCancelText(int resId) {
			// Changes only the text; the button stays hidden unless setCancelListener has been
			// called.
			btnCancel.setText(resId);

			return this;
		}

		public CenterMenuBuidler setCancelText(String text) {
			btnCancel.setText(text);

			return this;
		}

		public Dialog show() {
			dialog.show();

			return dialog;
		}

		public void dismiss() {
			// Does nothing if create never ran or the dialog is not showing.
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
		}

		public Dialog complete() {
			// Returns the built dialog without showing it, so the caller can show it later.
			return dialog;
		}
	}



}
