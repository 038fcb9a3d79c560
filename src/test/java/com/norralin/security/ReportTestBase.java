package com.norralin.security;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bianco.streetinspector.R;
import com.norralin.JobTest;
import com.norralin.Pub.Common;

import java.io.File;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Helpers of the report tests (J10, J11): the way to a task's details, dialog rows, the camera. */
public abstract class ReportTestBase extends JobTest {
	static final String USER2 = "13800000002";

	/** The device's media store, as far as a camera intent with a file output uses it: the file keeps its URI. */
	public static class Media extends ContentProvider {
		@Override public Bundle call(String method, String arg, Bundle extras) {
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return b;
		}
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Logs in, opens the main screen (which fetches the tasks) and then the task's details, as its row does. */
	ActivityController<AcTaskDetails> openTask(String user, String tcode) {
		Robolectric.setupContentProvider(Media.class, "media");
		login(user, PASS);
		start(AcMain.class);
		waitFor("tasks", () -> Common.ListTasks.containsKey(tcode));
		ActivityController<AcTaskDetails> c = Robolectric.buildActivity(AcTaskDetails.class,
				new Intent(app, AcTaskDetails.class).putExtra("TCode", tcode)).setup();
		waitFor("task shown", () -> ((TextView) c.get().findViewById(R.id.tvTaskTitle)).length() > 0);
		return c;
	}

	/** The screen the app starts next, opened by the host, with its controller. */
	static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
		Intent[] i = new Intent[1];
		waitFor(cls.getSimpleName(), () -> (i[0] = shadowOf(from).getNextStartedActivity()) != null);
		return Robolectric.buildActivity(cls, i[0]).setup();
	}

	/** Taps the row that shows the text, once shown. */
	static void tap(View root, String text) {
		waitFor(text, () -> find(root, text) != null);
		View v = find(root, text);
		while (!v.hasOnClickListeners()) v = (View) v.getParent();
		v.performClick();
	}

	static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) return f;
		}
		return null;
	}

	/** The shown dialog of that class, as its root view. */
	static View dialog(Class<? extends Dialog> cls) {
		waitFor(cls.getSimpleName(), () -> cls.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	static void photo(Activity a) throws Exception {
		a.findViewById(R.id.imgTakePicture).performClick();
		takePhoto(a);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
