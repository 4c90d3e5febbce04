// Stand-in for the grant library's PermissionsResultAction: the caller's answer to a permission
// request made through PermissionsManager.
package com.anthonycr.grant;

public abstract class PermissionsResultAction {
	public abstract void onGranted();

	public abstract void onDenied(String permission);
}
