// Stand-in for the grant library's PermissionsManager: asks the system for the permissions the
// app's manifest requests that are not granted yet, then reports on them. No caller forwards
// onRequestPermissionsResult, so the report is made right after asking, from the grant state then.
package com.anthonycr.grant;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionsManager {
	private static final PermissionsManager INSTANCE = new PermissionsManager();

	public static PermissionsManager getInstance() {
		return INSTANCE;
	}

	public void requestAllManifestPermissionsIfNecessary(Activity activity, PermissionsResultAction action) {
		String[] requested = null;
		try {
			requested = activity.getPackageManager()
					.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
		} catch (PackageManager.NameNotFoundException e) {
			// no package info: nothing is requested
		}
		List<String> missing = missing(activity, requested);
		if (!missing.isEmpty()) {
			ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 1);
			missing = missing(activity, missing.toArray(new String[0]));
		}
		if (missing.isEmpty()) {
			action.onGranted();
		} else {
			for (String permission : missing) {
				action.onDenied(permission);
			}
		}
	}

	private static List<String> missing(Activity activity, String[] permissions) {
		List<String> out = new ArrayList<>();
		if (permissions != null) {
			for (String p : permissions) {
				if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
					out.add(p);
				}
			}
		}
		return out;
	}
}
