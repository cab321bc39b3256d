/*
 * Shows the user editor layout, scaled through RelayoutTool, and leaves command and message
 * handling to BaseAcvtivity without adding behaviour.
 */
package com.garveto.shoesmatching;

import android.os.Bundle;
import android.os.Message;

import com.app.lib.core.CommandEvent;
import com.app.lib.utils.RelayoutTool;
import com.talrato.shoesmatching.R;
import com.garveto.base.BaseAcvtivity;

/**
 * 用户设置
 *
 */
public class UserSettingActivity extends BaseAcvtivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(RelayoutTool.relayoutViewHierarchy(this,
				R.layout.activity_user_editor));
	}
	
	@Override
	public void recivedCommand(CommandEvent orderEvent) {
		super.recivedCommand(orderEvent);
	}
	
	@Override
	public void custHandleMessage(Message msg) {
		super.custHandleMessage(msg);
	}
}
