package com.norralin.security;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bianco.streetinspector.R;
import com.norralin.JobTest;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Helpers of the task screen tests (J7-J9). */
abstract class TaskScreens extends JobTest {

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Starts AcMain; the server answers only once the window is up, as a device handles the answers after attaching it. */
	static AcMain openTasks() {
		AcMain main;
		synchronized (server.state()) {
			main = start(AcMain.class, new Intent(RuntimeEnvironment.getApplication(), AcMain.class));
		}
		waitFor("task rows", () -> ((ViewGroup) main.findViewById(R.id.listTask)).getChildCount() > 0);
		return main;
	}

	/** The task titles the list shows, in order. */
	static String titles(AcMain main) {
		ViewGroup list = main.findViewById(R.id.listTask);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++)
			sb.append(text(list.getChildAt(i), R.id.tvTaskTitle)).append(";");
		return sb.toString();
	}

	/** Picks an option of AcMain's DialogTaskOption: 1 all, 2 temporary, 3 regular. */
	static void pickOption(AcMain main, int id) {
		main.findViewById(R.id.imgOption).performClick();
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	/** Taps the task row with this title; AcTaskDetails opens and lists the task's records. */
	static AcTaskDetails openTask(AcMain main, String title) {
		ViewGroup list = main.findViewById(R.id.listTask);
		for (int i = 0; i < list.getChildCount(); i++)
			if (title.equals(text(list.getChildAt(i), R.id.tvTaskTitle)))
				list.getChildAt(i).findViewById(R.id.layTask).performClick();
		AcTaskDetails d = next(main, AcTaskDetails.class);
		waitFor("records", () -> ((ViewGroup) d.findViewById(R.id.listFinishTask)).getChildCount() > 0);
		return d;
	}

	/** The shown record rows as "result item status;". */
	static String records(Activity d) {
		ViewGroup list = d.findViewById(R.id.listFinishTask);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++)
			if (list.getChildAt(i).getVisibility() == View.VISIBLE)
				sb.append(text(list.getChildAt(i), R.id.tvTaskName)).append(" ").append(text(list.getChildAt(i), R.id.tvTaskResult)).append(";");
		return sb.toString();
	}

	static View row(Activity d, int i) {
		return ((ViewGroup) d.findViewById(R.id.listFinishTask)).getChildAt(i);
	}

	/** The image view shows one of the server's stored photos (8 px wide). */
	static boolean photo(View v, int id) {
		ImageView img = v.findViewById(id);
		return img.getVisibility() == View.VISIBLE && img.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == 8;
	}
}
