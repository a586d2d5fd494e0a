/*
 * Hides the shared auto-login dialog if it exists and is showing; AutoLoginThread posts it to the
 * main thread.
 */
package com.solnomex.account;

class DismissRunnable
implements Runnable
{
final AutoLoginThread parent;

DismissRunnable(AutoLoginThread thread)
{
parent = thread;
}

public void run()
{
if(MelreDor.getLoadingDialog() != null && MelreDor.getLoadingDialog().isShowing())
{
MelreDor.getLoadingDialog().dismiss();
}
}
}
