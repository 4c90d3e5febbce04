package com.seltebex.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * On a window that does not resize for the soft keyboard, fits the activity's content view to
 * the visible part of the window while the keyboard is shown, and gives it back the full height
 * when the keyboard goes.
 */
public class AndroidBug5497Workaround {

	private View child;
	private int lastVisibleBottom = -1;

	public static void assistActivity(Activity activity) {
		new AndroidBug5497Workaround(activity);
	}

	private AndroidBug5497Workaround(Activity activity) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		child = content.getChildAt(0);
		child.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				resizeChild();
			}
		});
	}

	private void resizeChild() {
		Rect visible = new Rect();
		child.getWindowVisibleDisplayFrame(visible);
		if (visible.bottom == lastVisibleBottom) {
			return;
		}
		lastVisibleBottom = visible.bottom;

		int rootHeight = child.getRootView().getHeight();
		ViewGroup.LayoutParams params = child.getLayoutParams();
		// More than a quarter of the window hidden at the bottom: the keyboard is up
		if (rootHeight - visible.bottom > rootHeight / 4) {
			int[] location = new int[2];
			child.getLocationOnScreen(location);
			params.height = visible.bottom - location[1];
		} else {
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		}
		child.requestLayout();
	}
}
