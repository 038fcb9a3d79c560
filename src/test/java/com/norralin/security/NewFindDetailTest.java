/*
 * Opens rows of the new-find list into AcNewFindDetailedInfo and checks its text, photos, and edit
 * and delete buttons. Rows are picked by position in the list FindJobTest.openList loads. Some
 * tests edit the stub server's finds before opening it. Where the screen must redraw on return,
 * the instrumentation's resume is called directly, as FindJobTest.back does.
 */
package com.norralin.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.bianco.streetinspector.R;
import com.norralin.Pub.Common;

import org.junit.Test;

import stubserver.State;

/** J13: a find row opens its detail with photos; edit opens the report screen, delete removes the find. */
public class NewFindDetailTest extends FindJobTest {

	/**
	 * Taps the row's clickable area and waits for the detail screen it starts.
	 */
	private static AcNewFindDetailedInfo open(AcNewFindDetails list, int row) {
		row(list, row).findViewById(R.id.layNewFind).performClick();
		return next(list, AcNewFindDetailedInfo.class);
	}

	/**
	 * An image counts as shown only when it is visible and holds a drawable. The callers poll for
	 * this because the photos arrive asynchronously.
	 */
	private static boolean shown(View v, int id) {
		ImageView i = v.findViewById(id);
		return i.getVisibility() == View.VISIBLE && i.getDrawable() != null;
	}

	@Test
	public void showsFindWithPhotosEditsAndDeletes() {
		AcNewFindDetails list = openList(USER);
		// Row 0 is not the user's own find, so the delete is refused with a toast and the screen
		// stays open.
		AcNewFindDetailedInfo other = open(list, 0);
		other.findViewById(R.id.btnDel).performClick();
		confirm();
		waitForToast("该项不是您的提交，只能删除属于您的提交项");
		assertFalse(other.isFinishing());

		// Row 1 is F01. Its texts are read top down, each followed by the separator.
		AcNewFindDetailedInfo info = open(list, 1);
		View root = info.getWindow().getDecorView();
		assertEquals("巡查发现详情 | 占道经营 | 2024-05-15 09:10:00 | 不合格 | 地址： | 和平街5号 | 科室： | 城管科 | 整改期限： | "
				+ "2024-05-18 09:10:00 | 巡查人： | 张伟 | 车辆： | 巡查车01 | 流动摊贩占道 | 编辑 | 删除 | ", texts(root));
		waitFor("photos", () -> shown(root, R.id.imgCamera1) && shown(root, R.id.imgFindImage));
		// Only the first photo slot is filled for this find; the second stays GONE.
		assertEquals(View.GONE, info.findViewById(R.id.imgCamera2).getVisibility());

		// Edit opens the report screen filled from this find. The item name is the text of the
		// view with id tvCtaLimitTime.
		info.findViewById(R.id.btnEdit).performClick();
		AcNewFindReported edit = next(info, AcNewFindReported.class);
		assertEquals("和平街5号", ((TextView) edit.findViewById(R.id.editAddress)).getText().toString());
		assertEquals("城管科", ((TextView) edit.findViewById(R.id.tvDepartmentName)).getText().toString());
		assertEquals("占道经营", ((TextView) edit.findViewById(R.id.tvCtaLimitTime)).getText().toString());

		// Delete is then used on the same detail screen. Confirming removes F01 on the server and
		// closes the screen.
		info.findViewById(R.id.btnDel).performClick();
		confirm();
		waitForToast("删除成功");
		assertTrue(info.isFinishing());
		assertNull(State.find(server.state().finds, "NCode", "F01"));
		// Resuming the list reloads it from the server, leaving two rows.
		back(list);
		waitFor("list without F01", () -> rows(list).size() == 2);
	}

	/** A description the edit screen adds to a find that had none shows when the user comes back. */
	@Test
	public void descriptionAddedByAnEditShowsOnReturn() throws Exception {
		// With F01's description blanked on the server, the description view starts GONE.
		State.find(server.state().finds, "NCode", "F01").put("NDesc", "");
		AcNewFindDetails list = openList(USER);
		AcNewFindDetailedInfo info = open(list, 1);
		assertEquals(View.GONE, info.findViewById(R.id.tvFindDesc).getVisibility());
		// Only the cached find is changed, so the text seen after resume comes from
		// Common.ListTaskFind, not from the server. It appears just before the button labels.
		Common.ListTaskFind.get("F01").setNDesc("摊贩已劝离");
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(info);
		assertTrue(texts(info.getWindow().getDecorView()).contains("| 摊贩已劝离 | 编辑 | 删除 | "));
	}

	/** A rectified find shows its rectification and its photos, and offers neither edit nor delete. */
	@Test
	public void rectifiedFindShowsChangeAndNoEdit() {
		AcNewFindDetails list = openList(USER);
		// The rectified row's edit icon is disabled in the list. Its detail ends with the
		// rectification section and shows its photo.
		assertFalse(row(list, 2).findViewById(R.id.ivImgEdit).isEnabled());
		AcNewFindDetailedInfo info = open(list, 2);
		View root = info.getWindow().getDecorView();
		String t = texts(root);
		assertTrue(t, t.contains("已整改 | 地址： | 和平街28号 | 科室： | 城管科 | 巡查人： | 张伟"));
		assertTrue(t, t.endsWith("整改情况 | 整改人： | 环卫所 | 2024-05-09 17:20:00 | 建筑垃圾已清运 | "));
		waitFor("change photo", () -> shown(root, R.id.imgChangeCamera1) && shown(root, R.id.imgCamera1));
	}
}
