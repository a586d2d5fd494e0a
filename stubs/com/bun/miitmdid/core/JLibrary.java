// A plain stand-in for com.bun.miitmdid.core.JLibrary (MSA device id service SDK), not the real thing.
// There is no device id service here, so loading it does nothing.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

	public static void InitEntry(Context context) {
	}
}
