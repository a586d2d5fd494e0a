package com.solnomex.account;

class DismissRunnable
implements Runnable
{
final AutoLoginThread parent;

DismissRunnable(AutoLoginThread autologinthread)
{
super();
parent = autologinthread;
}

public void run()
{
if(MelreDor.getLoadingDialog() != null && MelreDor.getLoadingDialog().isShowing())
{
MelreDor.getLoadingDialog().dismiss();
}
}
}
