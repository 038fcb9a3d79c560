/*
 * Tests the task tab of AcMain against the stub server. It checks the order and texts of the task
 * rows, the new-find count, and the type filter. It also checks a refresh after the server drops
 * every type 1 task, and opening a task's details. A second test checks that a pull to refresh
 * without network stops the spinner.
 */
package com.norralin.security;

import static org.junit.Assert.assertEquals;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ViewGroup;

import com.bianco.streetinspector.R;
import com.norralin.Pub.Common;

import org.junit.Test;

/** J7: the task tab of AcMain lists the street's tasks; filter, pull to refresh, new-find count, row -> AcTaskDetails. */
public class TaskListTest extends TaskScreens {

	@Test
	public void listsFiltersAndRefreshesTasks() {
		login(USER, PASS);
		AcMain main = openTasks();
		assertEquals("报亭临时检查;沿街商铺定期巡查;节前环境临时整治;市容问题自由巡查;", titles(main));
		assertEquals("定期 | 沿街商铺定期巡查 | 1 | 60％ | 2024-12-31 | ", texts(((ViewGroup) main.findViewById(R.id.listTask)).getChildAt(1)));
		waitFor("new-find count", () -> "2".equals(text(main.frTask.getView(), R.id.tvTaskResult)));

		pickOption(main, R.id.layOption2);
		assertEquals("报亭临时检查;节前环境临时整治;", titles(main));
		// With the type 1 tasks removed on the server, the temporary filter finds nothing after
		// the refresh, and a toast says so.
		server.state().tasks.removeIf(t -> t.optString("Type").equals("1"));
		main.frTask.onRefresh();
		waitForToast("您的街道下暂无临时任务");
		assertEquals("", titles(main));

		pickOption(main, R.id.layOption1);
		AcTaskDetails details = openTask(main, "沿街商铺定期巡查");
		assertEquals("逐一巡查沿街商铺门前秩序", text(details.getWindow().getDecorView(), R.id.tvTaskDesc));
	}

	@Test
	public void pullToRefreshWithoutNetworkStops() {
		login(USER, PASS);
		AcMain main = openTasks();
		SwipeRefreshLayout swipe = main.frTask.getView().findViewById(R.id.swipe_container);
		// The network is switched off and the spinner is set on by hand, so only onRefresh's
		// no-network path can turn it off.
		Common.network = false;
		swipe.setRefreshing(true);
		main.frTask.onRefresh();
		waitFor("refresh stopped", () -> !swipe.isRefreshing());
	}
}
