/*
 * Shows a loading dialog that stays open on outside touches and hides its message line when the
 * text is empty. Cancelability and text may be set before onCreate: both are held in fields and
 * applied when the layout is inflated. Later text changes update the TextView directly.
 */
package com.calnero.basemodule.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calnero.senz.R;

public class DialogLoading extends Dialog{

	private TextView loadingMsg;
	private String loadingMsgCon;
	/**
	 * Read only in onCreate, so calling setCanceledOnTouchOutsides after the dialog has been
	 * created does not change back-key cancelling.
	 */
	private boolean flag = true;
	
	public DialogLoading(Context context) {
		super(context, R.style.dialogLoading);
	}
	
	
	/**
	 * 提示
	 */
	private void getViews() {
		loadingMsg = findViewById(R.id.loadingMsg);
		loadingMsg.setText(loadingMsgCon);
		if(TextUtils.isEmpty(loadingMsgCon)){
			loadingMsg.setVisibility(View.GONE);
		}else{
			loadingMsg.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_load);
		setCanceledOnTouchOutside(false);
		setCancelable(flag);
		getViews();

	}
	
	/**
	 * true: 可以返回(默认),false:不可以返回
	 */
	public void setCanceledOnTouchOutsides(boolean flag) {
		this.flag = flag;
	}
	
	/**
	 * 设置提示语
	 */
	public void setloadingMsg(String loadingMsgCon) {
		this.loadingMsgCon = loadingMsgCon;
		// Before onCreate the TextView has not been looked up yet; the text stays in the field and
		// getViews applies it during onCreate.
		if (loadingMsg == null) {
			return;
		}
		loadingMsg.setText(loadingMsgCon);
		if(TextUtils.isEmpty(loadingMsgCon)){
			loadingMsg.setVisibility(View.GONE);
		}else{
			loadingMsg.setVisibility(View.VISIBLE);
		}
	}

}
