package com.norralin.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bianco.streetinspector.R;
import com.norralin.JobTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J7: the task tab of AcMain lists the street's tasks; filter, pull to refresh, new-find count, row -> AcTaskDetails. */
public class TaskListTest extends JobTest {

	/** The task titles the list shows, in order. */
	static String titles(AcMain main) {
		ViewGroup list = main.findViewById(R.id.listTask);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++)
			sb.append(((TextView) list.getChildAt(i).findViewById(R.id.tvTaskTitle)).getText()).append(";");
		return sb.toString();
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

	/** Taps the task row with this title; AcTaskDetails opens and lists the task's records. */
	static AcTaskDetails openTask(AcMain main, String title) {
		ViewGroup list = main.findViewById(R.id.listTask);
		for (int i = 0; i < list.getChildCount(); i++)
			if (title.equals(((TextView) list.getChildAt(i).findViewById(R.id.tvTaskTitle)).getText().toString()))
				list.getChildAt(i).findViewById(R.id.layTask).performClick();
		AcTaskDetails d = next(main, AcTaskDetails.class);
		waitFor("records", () -> ((ViewGroup) d.findViewById(R.id.listFinishTask)).getChildCount() > 0);
		return d;
	}

	@Test
	public void listsFiltersAndRefreshesTasks() {
		login(USER, PASS);
		AcMain main = openTasks();
		assertEquals("报亭临时检查;沿街商铺定期巡查;节前环境临时整治;市容问题自由巡查;", titles(main));
		waitFor("new-find count", () -> "2".equals(((TextView) main.findViewById(R.id.tvTaskResult)).getText().toString()));

		main.findViewById(R.id.imgOption).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.layOption2).performClick();
		assertEquals("报亭临时检查;节前环境临时整治;", titles(main));

		server.state().tasks.removeIf(t -> t.optString("Type").equals("1"));
		main.frTask.onRefresh();
		waitForToast("您的街道下暂无临时任务");
		assertEquals("", titles(main));

		main.findViewById(R.id.imgOption).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.layOption1).performClick();
		AcTaskDetails details = openTask(main, "沿街商铺定期巡查");
		assertEquals("逐一巡查沿街商铺门前秩序", ((TextView) details.findViewById(R.id.tvTaskDesc)).getText().toString());
	}
}
