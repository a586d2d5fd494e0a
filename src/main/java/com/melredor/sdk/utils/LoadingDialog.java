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

public class LoadingDialog {
	/**
	 * 显示等待提示框
	 * @param context
	 * @param msg		提示内容
	 * @return
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {   
		LayoutInflater inflater = LayoutInflater.from(context);   
        View v = inflater.inflate( ResourceHelper.getIdentifier(MLSDK.getInstance().getContext(), "R.layout.usdk_loading"), null);// 得到加载视图   
		LinearLayout dialog_view = (LinearLayout) v.findViewById(ResourceHelper.getIdentifier(MLSDK.getInstance().getContext(), "R.id.usdk_dialog_view"));   
	
		TextView title_text_view = (TextView)v.findViewById(ResourceHelper.getIdentifier(MLSDK.getInstance().getContext(), "R.id.usdk_tipTextView"));   
		
		title_text_view.setText(msg);	

		Dialog loadingDialog = new Dialog(context, ResourceHelper.getIdentifier(MLSDK.getInstance().getContext(), "R.style.usdk_loading_dialog"));// 创建自定义样式dialog   
	    loadingDialog.setCancelable(false);// 不可以用“返回键”取消   
		loadingDialog.setContentView(dialog_view);// 设置布局   
		return loadingDialog;
	}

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
