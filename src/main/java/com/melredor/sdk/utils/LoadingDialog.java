/*
 * Builds loading dialogs that the back key cannot cancel, from layout, id and style resources
 * looked up by name through ResourceHelper. The two-argument variant looks up names against the
 * SDK instance's stored context but inflates with the caller's context. The four-argument variant
 * does both against the caller's context and can show one optional button. scanForActivity walks
 * wrapped contexts down to an Activity.
 */
package com.melredor.sdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melredor.sdk.MLSDK;
import com.solnomex.utils.ResourceHelper;

public class LoadingDialog {
	/**
	 * 显示等待提示框
	 * @param context
	 * @param msg		提示内容
	 * @return
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {   
		LayoutInflater inflater = LayoutInflater.from(context);   
        // The names are looked up through MLSDK.getInstance().getContext(), so the SDK instance
        // must already hold a context before this is called.
        View v = inflater.inflate( ResourceHelper.getIdentifier(MLSDK.getInstance().getContext(), "R.layout.usdk_loading"), null);// 得到加载视图   
		LinearLayout dialog_view = (LinearLayout) v.findViewById(ResourceHelper.getIdentifier(MLSDK.getInstance().getContext(), "R.id.usdk_dialog_view"));   
	
		TextView title_text_view = (TextView)v.findViewById(ResourceHelper.getIdentifier(MLSDK.getInstance().getContext(), "R.id.usdk_tipTextView"));   
		
		title_text_view.setText(msg);	

		Dialog loadingDialog = new Dialog(context, ResourceHelper.getIdentifier(MLSDK.getInstance().getContext(), "R.style.usdk_loading_dialog"));// 创建自定义样式dialog   
	    // Since the back key cannot dismiss it, whoever shows this dialog must call dismiss
	    // itself.
	    loadingDialog.setCancelable(false);// 不可以用“返回键”取消   
		// The content view is the inner view found by the usdk_dialog_view id, not the inflated
		// root v.
		loadingDialog.setContentView(dialog_view);// 设置布局   
		return loadingDialog;
	}

	/**
	 * 显示等待提示框，可带一个按钮
	 * @param context
	 * @param msg		提示内容
	 * @param btnText	按钮文字，为空时不显示按钮
	 * @param listener	按钮的点击事件
	 * @return
	 */
	public static Dialog createLoadingDialog(Context context, String msg, String btnText, View.OnClickListener listener) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// This variant uses its own layout, ids and style names, all looked up against the context
		// argument.
		View v = inflater.inflate(ResourceHelper.getIdentifier(context, "R.layout.ml_tt_loading"), null);// 得到加载视图

		TextView tipTextView = (TextView) v.findViewById(ResourceHelper.getIdentifier(context, "R.id.tipTextView"));
		tipTextView.setText(msg);

		TextView btn = (TextView) v.findViewById(ResourceHelper.getIdentifier(context, "R.id.btn"));
		// A null or empty btnText hides the button with GONE, so it takes no space and the
		// listener is never attached.
		if (btnText != null && btnText.length() > 0) {
			btn.setText(btnText);
			btn.setOnClickListener(listener);
			btn.setVisibility(View.VISIBLE);
		} else {
			btn.setVisibility(View.GONE);
		}

		Dialog loadingDialog = new Dialog(context, ResourceHelper.getIdentifier(context, "R.style.loading_tt_dialog"));// 创建自定义样式dialog
		loadingDialog.setCancelable(false);// 不可以用“返回键”取消
		loadingDialog.setContentView(v);// 设置布局
		return loadingDialog;
	}

	/**
	 * Unwraps ContextWrapper base contexts recursively until an Activity appears. It returns null
	 * for a null argument or for a chain that ends in a plain Context, so a theme wrapper around
	 * an Activity yields that Activity.
	 */
	private static Activity scanForActivity(Context cont) {
		if (cont == null)
			return null;
		else if (cont instanceof Activity)
			return (Activity)cont;
		else if (cont instanceof ContextWrapper)
			return scanForActivity(((ContextWrapper)cont).getBaseContext());

		return null;
	}
}
