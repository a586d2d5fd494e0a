// A plain stand-in for android.support.v4.app.ActivityCompat (support library), not the real thing.
// Hands the permission calls on to the framework Activity (checkSelfPermission comes from ContextCompat, as in the real one).
package android.support.v4.app;

import android.app.Activity;
import android.support.v4.content.ContextCompat;

public class ActivityCompat extends ContextCompat {

	protected ActivityCompat() {
	}

	public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
		// Unlike the real one, needs API 23.
		activity.requestPermissions(permissions, requestCode);
	}

	public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
		return activity.shouldShowRequestPermissionRationale(permission);
	}
}
