package com.norralin;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norralin.Entity.User;
import com.norralin.Pub.Common;
import com.norralin.Pub.HttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Base of the job tests: the server replacement on the app's own server address, the device and the host's part. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
	public static final String USER = "13800000001";
	public static final String PASS = "123456";
	protected static StubServer server;
	protected Application app;

	@Before
	public void setUpServerAndDevice() throws Exception {
		app = RuntimeEnvironment.getApplication();
		if (server == null)
			server = StubServer.start(new URL(HttpUtils.ImageUrl).getPort());
		else
			server.reset();
		resetCommon();
		online(true);
	}

	/** Lets work the test left on the app's threads (delayed image loads ...) land inside it. */
	@After
	public void settle() {
		long end = System.currentTimeMillis() + 400;
		waitFor("settled", () -> System.currentTimeMillis() > end);
	}

	/** The app's static state as a fresh process has it. */
	private static void resetCommon() {
		Common.main = null;
		Common.network = false;
		Common.isopenapp = false;
		Common.fragIndex = 0;
		Common.ListTasks.clear();
		Common.IsNeedSortedTasks = false;
		Common.OptionTaskIndex = 0;
		Common.OptionEarthIndex = "";
		Common.OptionEarthName = "显示全部";
		Common.ListTaskFind = new java.util.HashMap<>();
		Common.IsNeedRefreshNewFind = true;
		Common.ListDepartment = new java.util.ArrayList<>();
		Common.listEarthPOIType.clear();
		Common.listEarthPOI.clear();
		Common.SetUser(null);
	}

	/** The device's network, as the system reports it. */
	protected void online(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** What the app holds after a user logged in with AcLogin (VerifUser, SetUser, the stored login). */
	protected User login(String name, String pwd) {
		Common.network = true;
		User user = new User(name, pwd);
		if (HttpUtils.VerifyUser(user).getRCode() != 0)
			fail("login refused for " + name);
		Common.SetUser(user);
		Common.WriteUserInfoToConfig(user, app);
		return user;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for 15 s at most. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(app, cls));
	}

	/** The host's part: waits for the screen the app starts next, and opens it. */
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent[] started = new Intent[1];
		waitFor(cls.getSimpleName() + " started", () -> {
			Intent i = shadowOf(from).getNextStartedActivity();
			if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName()))
				started[0] = i;
			return started[0] != null;
		});
		return start(cls, started[0]);
	}

	/** Presses OK on the confirm dialog, once shown. */
	protected static void confirm() {
		waitFor("confirm", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void waitForToast(String text) {
		waitFor("toast " + text, () -> text.equals(toast()));
	}

	private static final int[] SHOT_COLORS = {0xFF3366CC, 0xFFCC3333, 0xFF33AA55, 0xFFDDAA22, 0xFF8844AA, 0xFF22BBBB};
	private static int shots;

	/**
	 * Opens the report screen the app starts next, and keeps the main thread busy, as a slow device can, until the
	 * screen has downloaded its stored photos: until then its camera button only says that it is downloading.
	 */
	protected static <T extends Activity> T nextWithBusyMainThread(Activity from, Class<T> cls) throws InterruptedException {
		T a;
		synchronized (server.state()) { // no photo arrives before the screen is up
			a = next(from, cls);
		}
		long end = System.currentTimeMillis() + 15000;
		do {
			ShadowToast.reset();
			a.findViewById(com.bianco.streetinspector.R.id.imgTakePicture).performClick();
			if (!"图片下载中，请稍后操作".equals(toast()))
				return a;
			Thread.sleep(5);
		} while (System.currentTimeMillis() < end);
		throw new AssertionError("timed out waiting for the photo download");
	}

	/** Plays the camera: writes a photo, in the next of six colours, to the path the app asked for and returns the result. */
	protected static void takePhoto(Activity activity) throws Exception {
		org.robolectric.shadows.ShadowActivity.IntentForResult r = shadowOf(activity).getNextStartedActivityForResult();
		assertNotNull("camera not started", r);
		Intent capture = r.intent;
		android.net.Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
		bmp.eraseColor(SHOT_COLORS[shots++ % SHOT_COLORS.length]);
		try (FileOutputStream fo = new FileOutputStream(new File(out.getPath()))) {
			bmp.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, fo);
		}
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
	}

	private static int color(String path) throws Exception {
		java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(server.state().files.get(path)));
		return img.getRGB(img.getWidth() / 2, img.getHeight() / 2);
	}

	/** Each of the server's stored images in after shows the colour of the one at its place in before, within JPEG's error. */
	protected static void assertSamePhotos(org.json.JSONArray before, org.json.JSONArray after) throws Exception {
		org.junit.Assert.assertEquals(before.length(), after.length());
		for (int i = 0; i < before.length(); i++) {
			int a = color(before.getString(i)), b = color(after.getString(i));
			for (int shift = 0; shift <= 16; shift += 8)
				if (Math.abs((a >> shift & 0xff) - (b >> shift & 0xff)) > 24)
					fail("photo " + i + " was " + Integer.toHexString(a) + ", is " + Integer.toHexString(b));
		}
	}

	/** The live threads running code of these classes' inner classes (their workers), but for those in except. */
	protected static java.util.Set<Thread> workers(java.util.Set<Thread> except, Class<?>... classes) {
		java.util.Set<Thread> s = new java.util.HashSet<>();
		for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet())
			for (StackTraceElement f : e.getValue())
				for (Class<?> c : classes)
					if (f.getClassName().startsWith(c.getName() + "$") && !except.contains(e.getKey()))
						s.add(e.getKey());
		return s;
	}

	/** Every text a screen shows, in view order. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		if (v.getVisibility() != View.VISIBLE)
			return "";
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append(((TextView) v).getText()).append(" | ");
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}
}
