/*
 * Routes taps by comparing the view id with each owner button. The switch and back buttons open
 * GeneralRegist or Login and finish the activity, while the register and code buttons call
 * accountRegister and getVcode.
 */
package com.solnomex.account;

import android.content.Intent;
import android.view.View;

class RegistClickListener implements View.OnClickListener {
	final AccountRegist owner;

	RegistClickListener(AccountRegist accountRegist)
	{
		this.owner = accountRegist;
	}
	public void onClick(View v) {
		if (v.getId() == this.owner.goGeneralRegistBtn.getId()) {
			Intent intent = new Intent();
			intent.setClass(this.owner, GeneralRegist.class);
			this.owner.startActivity(intent);
			this.owner.finish();
		} else if (v.getId() == this.owner.mAccountRegistBtn.getId()) {
			this.owner.accountRegister();
		}else if (v.getId() == this.owner.mGetVcodeBtn.getId()) {
			this.owner.getVcode();
		}else if (v.getId() == this.owner.mBackBtn.getId()) {
			Intent intent = new Intent(this.owner, Login.class);
			this.owner.startActivity(intent);
			this.owner.finish();
		}
	}
}
