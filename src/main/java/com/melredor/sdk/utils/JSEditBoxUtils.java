/*
 * Keeps input fields visible when a full-screen activity shows the soft keyboard. A global-layout
 * listener on the content frame's first child resizes that child to the visible window bottom
 * while the keyboard is up, and back to the root height when it goes down. Call assistActivity
 * after setContentView, because the constructor reads that child.
 */
package com.melredor.sdk.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏时软键盘弹出，调整内容的高度，使输入框不被遮挡
 */
public class JSEditBoxUtils {

	public static void assistActivity(Activity activity) {
		new JSEditBoxUtils(activity);
	}

	private View mChildOfContent;
	private int usableHeightPrevious;
	private FrameLayout.LayoutParams frameLayoutParams;

	private JSEditBoxUtils(Activity activity) {
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		mChildOfContent = content.getChildAt(0);
		mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				possiblyResizeChildOfContent();
			}
		});
		frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
	}

	private void possiblyResizeChildOfContent() {
		int usableHeightNow = computeUsableHeight();
		// Only a changed bottom leads to a resize, so the layout pass caused by requestLayout
		// returns here without asking for another.
		if (usableHeightNow != usableHeightPrevious) {
			int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
			int heightDifference = usableHeightSansKeyboard - usableHeightNow;
			// The keyboard counts as shown when it hides more than a quarter of the root. With
			// root 1920 and bottom 1100 the difference is 820, over 480, so the height becomes
			// 1100. With bottom 1800 the difference is 120, so the height becomes 1920.
			if (heightDifference > (usableHeightSansKeyboard / 4)) {
				// 软键盘弹出
				frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
			} else {
				// 软键盘收起
				frameLayoutParams.height = usableHeightSansKeyboard;
			}
			mChildOfContent.requestLayout();
			usableHeightPrevious = usableHeightNow;
		}
	}

	private int computeUsableHeight() {
		Rect r = new Rect();
		mChildOfContent.getWindowVisibleDisplayFrame(r);
		// 全屏模式下可见区域的底部即为可用高度
		return r.bottom;
	}
}
