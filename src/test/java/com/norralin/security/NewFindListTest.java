/*
 * Makes one long pass over AcNewFindDetails for USER. It covers three seeded rows newest first,
 * the status tabs, the department filter dialog, deletes of another user's find and of the user's
 * own, and pull-to-refresh. The chosen tab and filter carry over between steps, so both are reset
 * to all before the own delete.
 */
package com.norralin.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bianco.streetinspector.R;
import com.norralin.Pub.Common;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import stubserver.State;

/** J12: the new-find list, opened from the task tab's new-find area. */
public class NewFindListTest extends FindJobTest {

	@Test
	public void listsNewestFirstWithTabsDepartmentFilterAndOwnDelete() {
		AcNewFindDetails list = openList(USER);
		List<String> r = rows(list);
		assertEquals(3, r.size());
		assertTrue(r.get(0), r.get(0).startsWith("违规广告 | 不合格 | 和平街22号 | 2024-05-16 13:45:00"));
		assertTrue(r.get(1), r.get(1).startsWith("占道经营 | 不合格 | 和平街5号"));
		assertTrue(r.get(2), r.get(2).startsWith("乱堆乱放 | 已整改 | 和平街28号"));
		// Delete is enabled on row 0 but disabled on the rectified row 2.
		assertTrue(row(list, 0).findViewById(R.id.ivImgDel).isEnabled());
		assertTrue(!row(list, 2).findViewById(R.id.ivImgDel).isEnabled());
		waitFor("covers", () -> ((ImageView) row(list, 0).findViewById(R.id.ivFindImage)).getDrawable() != null);

		// The rectified tab keeps one row and the not-qualified tab the other two.
		list.findViewById(R.id.tvNewFindFixed).performClick();
		assertEquals(1, rows(list).size());
		list.findViewById(R.id.tvNewFindUnQualified).performClick();
		assertEquals(2, rows(list).size());

		// The filter dialog lists the loaded departments, so the test waits for both before
		// opening it.
		waitFor("departments", () -> Common.ListDepartment.size() == 2);
		list.findViewById(R.id.imgOption).performClick();
		ViewGroup o = ShadowDialog.getLatestDialog().findViewById(R.id.layOptionList);
		assertEquals("市容科 | ", texts(o.getChildAt(2)));
		o.getChildAt(2).findViewById(R.id.layOption).performClick();
		assertEquals(1, rows(list).size());
		assertTrue(rows(list).get(0).startsWith("违规广告"));

		// Someone else's find: the server refuses, the row stays.
		row(list, 0).findViewById(R.id.ivImgDel).performClick();
		// Confirming asks the server to delete a find that is not the user's. F02 is shown to
		// still exist further down.
		confirm();

		// Choosing the first option resets the filter, so with the all tab three rows return and
		// row 1 is the user's own F01.
		list.findViewById(R.id.tvNewFindAll).performClick();
		list.findViewById(R.id.imgOption).performClick();
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.layOptionList)).getChildAt(0)
				.findViewById(R.id.layOption).performClick();
		assertEquals(3, rows(list).size());
		row(list, 1).findViewById(R.id.ivImgDel).performClick();
		confirm();
		waitForToast("删除成功");
		assertEquals(2, rows(list).size());
		// F01 is gone on the server while the refused F02 remains, and the newest row is still
		// first.
		assertNull(State.find(server.state().finds, "NCode", "F01"));
		assertTrue(rows(list).get(0).startsWith("违规广告"));
		assertNotNull(State.find(server.state().finds, "NCode", "F02"));

		// onRefresh is called directly. Idling one second lets its delayed completion toast show.
		list.onRefresh();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("刷新完成", toast());
	}
}
