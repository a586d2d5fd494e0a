/*
 * Screen where the user enters a full name and ID card number for real-name verification. Cancel
 * finishes the screen, while submit checks the fields and starts a background request. Results
 * come back through postMessage into a handler tied to this activity, which shows toasts, manages
 * the loading dialog and finishes on success.
 */
package com.melredor;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.EditText;

import com.melredor.sdk.MLSDK;
import com.solnomex.utils.ResourceHelper;

public class RealNameActivity extends Activity {
	Button cancelButton = null;
	Button sureButton = null;
	EditText nameEdit = null;
	EditText idCardEdit = null;
	/**
	 * Trimmed copies of the two inputs, written by the submit listener before each request.
	 */
	String userName,idCard;
	/**
	 * Created, replaced and dismissed only by the handler.
	 */
	Dialog loadingDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceHelper.getIdentifier(MLSDK.getInstance().getContext(), "R.layout.ml_real_name"));
		cancelButton = (Button) findViewById(ResourceHelper.getIdentifier(MLSDK.getInstance().getContext(), "R.id.ml_btn_cancel"));
		sureButton = (Button) findViewById(ResourceHelper.getIdentifier(MLSDK.getInstance().getContext(), "R.id.btn_sure"));
		nameEdit = (EditText) findViewById(ResourceHelper.getIdentifier(MLSDK.getInstance().getContext(), "R.id.edt_IDname"));
		idCardEdit = (EditText) findViewById(ResourceHelper.getIdentifier(MLSDK.getInstance().getContext(), "R.id.edt_IDcard"));
		cancelButton.setOnClickListener(new RealNameCancelListener(this));
		sureButton.setOnClickListener(new RealNameSubmitListener(this));
	}
	/**
	 * Created during construction, so it is bound to the constructing thread's looper and exists
	 * before any worker posts to it.
	 */
	Handler handler = new RealNameHandler(this);

	/**
	 * 给Handler发送消息
	 * @param what 消息类型
	 * @param obj 消息内容
	 */
	final void postMessage(int what,String obj){
		// Queuing the message hands the UI work from the calling worker thread over to the
		// handler's thread.
		Message message = new Message();
		message.what= what;
		message.obj=obj;
		if(handler!=null){
			handler.sendMessage(message);
		}
	}
}
