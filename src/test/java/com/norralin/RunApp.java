package com.norralin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.norralin.security.AcWelcome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The README's example: Robolectric as the app's host, against the server replacement already running
 * (it starts none). Puts the device online, starts the launcher and opens each screen the app starts in
 * turn, printing what it shows, until no further screen starts.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
	private static final long WAIT_MS = 5000;

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		Intent next = new Intent(app, AcWelcome.class);
		while (next != null) {
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			Activity screen = Robolectric.buildActivity(cls, next).setup().get();
			next = null;
			for (long end = System.currentTimeMillis() + WAIT_MS; next == null && System.currentTimeMillis() < end; ) {
				shadowOf(Looper.getMainLooper()).idle();
				next = shadowOf(screen).getNextStartedActivity();
				if (next != null && next.getComponent() == null)
					next = null;
				Thread.sleep(20);
			}
			System.out.println(cls.getSimpleName() + ": " + JobTest.texts(screen.getWindow().getDecorView()));
		}
	}
}
