// A plain stand-in for android.support.multidex.MultiDex (support library), not the real thing.
// There are no secondary dex files here, so installing them does nothing.
package android.support.multidex;

import android.content.Context;

public final class MultiDex {

	private MultiDex() {
	}

	public static void install(Context context) {
	}
}
