/*
 * Sets the status bar colour and icon tint from API 23 and 21 upward respectively; on older
 * versions both methods do nothing.
 */
package com.norralin.Pub;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

//状态栏颜色与文字颜色
public class StatusBarUtils {

	//白色状态栏、黑色文字（6.0以上）
	public static void StatusBarLightMode(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Window window = activity.getWindow();
			// Clearing the translucent flag and asking the window to draw system bar backgrounds
			// are both needed for setStatusBarColor to take effect.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.WHITE);
			View decor = window.getDecorView();
			// ORs the flag in so existing system UI flags are kept; it makes the status bar icons
			// dark on the white bar.
			decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
	}

	//colorId为颜色资源id（5.0以上）
	public static void setStatusBarColor(Activity activity, int colorId) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = activity.getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// colorId is a resource id and is resolved to a colour value here.
			window.setStatusBarColor(activity.getResources().getColor(colorId));
		}
	}
}
