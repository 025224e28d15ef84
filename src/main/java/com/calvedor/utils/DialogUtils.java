/*
 * Builds, without showing, a two-button confirmation dialog from the dialog_action_exit layout,
 * wrapped in MyDialog with the logout_dialog style, and fills in the title and button texts. The
 * buttons run only the listeners passed in, so closing the dialog is up to them, and the caller
 * must call show on the returned Dialog.
 */
package com.calvedor.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.TYDaily.R;

public class DialogUtils {
	public static Dialog createExit(Context context, String title,
			String entertext, String canceltext,
			final View.OnClickListener enterlistener,
			final View.OnClickListener cancellistener) {

		View dialog_action = LayoutInflater.from(context).inflate(
				R.layout.dialog_action_exit, null);

		Dialog dialog = new MyDialog(context, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, dialog_action,
				R.style.logout_dialog);// 创建Dialog并设置样式主题
		TextView tv_dialog_title = (TextView) dialog_action
				.findViewById(R.id.tv_dialog_title);
		tv_dialog_title.setText(title);
		Button bt_dialog_enter = (Button) dialog_action
				.findViewById(R.id.bt_dialog_enter);
		Button bt_dialog_cancel = (Button) dialog_action
				.findViewById(R.id.bt_dialog_cancel);
		bt_dialog_enter.setText(entertext);
		bt_dialog_cancel.setText(canceltext);

		bt_dialog_enter.setOnClickListener(enterlistener);
		bt_dialog_cancel.setOnClickListener(cancellistener);

		return dialog;
	}

}
