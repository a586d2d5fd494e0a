/*
 * Builds non-cancelable two-button dialogs from layouts looked up by resource name. The Builder
 * collects the context, a layout name, a message and both click listeners. build inflates the
 * layout and wires btn_ok to the positive listener and btn_cancel to the negative one, passing the
 * dialog so a listener can dismiss it. It also fills R.id.message when a message is present.
 * setPositiveButton has to be called before a button is pressed, because build sets no default
 * listeners.
 */
package com.solnomex.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * 两个按钮的提示框：确定（R.id.btn_ok）/ 取消（R.id.btn_cancel）
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String layoutName;
		private String message;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		/**
		 * Leaves the layout name and message null, so pair it with create(); createCommon would
		 * look up a null layout name.
		 */
		public Builder(Context context) {
			this.context = context;
		}

		public Builder(Context context, String layoutName, String message) {
			this.context = context;
			this.layoutName = layoutName;
			this.message = message;
		}

		public Builder setPositiveButton(DialogInterface.OnClickListener positive,
				DialogInterface.OnClickListener negative) {
			this.positiveButtonClickListener = positive;
			this.negativeButtonClickListener = negative;
			return this;
		}

		/**
		 * 注册成功后询问是否保存账号截图
		 */
		public CustomDialog create() {
			return build("R.layout.ml_tt_warn", null);
		}

		/**
		 * 构造时给出的布局，有提示内容时显示在 R.id.message 中
		 */
		public CustomDialog createCommon() {
			return build(layoutName, message);
		}

		private CustomDialog build(String layout, String text) {
			final CustomDialog dialog = new CustomDialog(context,
					ResourceHelper.getIdentifier(context, "R.style.Dialog_tt"));
			View view = LayoutInflater.from(context).inflate(
					ResourceHelper.getIdentifier(context, layout), null);
			dialog.setContentView(view);
			// The back key and outside taps do not close the dialog; only code in the listeners
			// can.
			dialog.setCancelable(false);
			view.findViewById(ResourceHelper.getIdentifier(context, "R.id.btn_ok"))
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
					});
			view.findViewById(ResourceHelper.getIdentifier(context, "R.id.btn_cancel"))
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						}
					});
			// A null or empty message leaves whatever text the layout already has.
			if (text != null && !"".equals(text)) {
				((TextView) view.findViewById(ResourceHelper.getIdentifier(context, "R.id.message")))
						.setText(text);
			}
			return dialog;
		}
	}
}
