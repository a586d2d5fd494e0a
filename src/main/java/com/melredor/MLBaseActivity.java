package com.melredor;

import android.app.Activity;

/**
 * SDK 页面（如 com.solnomex.account.ServiceGame）的基类
 */
public class MLBaseActivity extends Activity {
}
