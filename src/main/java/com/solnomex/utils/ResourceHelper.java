/*
 * Resolves a resource id from a name written as R.type.entry, returning 0 when the app's package
 * has no such resource.
 */
package com.solnomex.utils;

import android.content.Context;

/**
 * 按名字查资源 id，名字写作 "R.<type>.<entry>"，如 "R.layout.ml_tt_login"
 */
public class ResourceHelper {

	public static int getIdentifier(Context context, String name) {
		// For "R.id.btn_ok", typeStart is 2 and entryStart is 5, so type is "id" and entry is
		// "btn_ok".
		int typeStart = name.indexOf('.') + 1;
		int entryStart = name.indexOf('.', typeStart) + 1;
		String type = name.substring(typeStart, entryStart - 1);
		String entry = name.substring(entryStart);
		return context.getResources().getIdentifier(entry, type, context.getPackageName());
	}
}
