/*
 * Reports and edits finds as a second user through AcNewFindReported, opened from the new-find
 * list. pick taps a row and chooses an entry in the dialog it opens, and the photos come through
 * takePhoto. The results are checked both in the stub server's find records and in the list after
 * FindJobTest.back.
 */
package com.norralin.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bianco.streetinspector.R;
import com.norralin.Pub.Common;
import com.norralin.Dialog.DialogDepartment;
import com.norralin.Dialog.DialogTaskItemType;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.State;

/** J14: a find reported with photos from the camera shows in the list, and is then edited. */
public class NewFindReportTest extends FindJobTest {

	/** Taps the row, waits for the dialog the screen opens, and picks its i-th entry. */
	private static void pick(AcNewFindReported rep, int row, Class<? extends Dialog> cls, int i) {
		// Both dialogs hold their entries under R.id.layTaskTypes. The wait requires a showing
		// dialog of the expected class, so an older dialog is never picked from.
		rep.findViewById(row).performClick();
		waitFor(cls.getSimpleName(), () -> cls.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.layTaskTypes)).getChildAt(i).findViewById(R.id.layOption).performClick();
	}

	private static String text(AcNewFindReported rep, int id) {
		return ((TextView) rep.findViewById(id)).getText().toString();
	}

	@Test
	public void reportsWithPhotosThenEdits() throws Exception {
		AcNewFindDetails list = openList("13800000002");
		list.findViewById(R.id.btnAdd).performClick();
		AcNewFindReported rep = next(list, AcNewFindReported.class);
		// The vehicle name is filled from the user before any input.
		assertEquals("巡查车02", text(rep, R.id.tvVehName));
		waitFor("located address", () -> text(rep, R.id.editAddress).equals("北京市东城区东长安街 天安门附近"));
		// Entry 1 of the department dialog and entry 0 of the item dialog are chosen. The item
		// name shows in the tvCtaLimitTime view.
		pick(rep, R.id.layDepartmentName, DialogDepartment.class, 1);
		pick(rep, R.id.layTaskItemName, DialogTaskItemType.class, 0);
		assertEquals("市容科", text(rep, R.id.tvDepartmentName));
		assertEquals("违规广告", text(rep, R.id.tvCtaLimitTime));
		((TextView) rep.findViewById(R.id.edtDesc)).setText("广告牌倾斜");
		// Three photos are one short of the minimum: submit shows the minimum-photos toast until a
		// fourth is taken.
		for (int i = 0; i < 3; i++) {
			rep.findViewById(R.id.imgTakePicture).performClick();
			takePhoto(rep);
		}
		rep.findViewById(R.id.tvSubmit).performClick();
		assertEquals("拍照不得少于4张", toast());
		rep.findViewById(R.id.imgTakePicture).performClick();
		takePhoto(rep);
		rep.findViewById(R.id.tvSubmit).performClick();
		waitForToast("添加成功");
		assertTrue(rep.isFinishing());

		// This user has two finds on the server; the new one is second in the server's list.
		List<JSONObject> mine = State.where(server.state().finds, "NUserCode", "U002");
		assertEquals(2, mine.size());
		JSONObject f = mine.get(1);
		// One joined string checks the vehicle code, item code, status and description together.
		assertEquals("V02 I21 2 广告牌倾斜", f.getString("NVehCode") + " " + f.getString("TaskItemCode") + " " + f.getString("Status") + " " + f.getString("NDesc"));
		assertEquals(4, f.getJSONArray("photos").length());
		back(list);
		// Back on the list, the new find is row 0 of four, with the located address.
		waitFor("new row", () -> rows(list).size() == 4);
		assertTrue(rows(list).get(0), rows(list).get(0).startsWith("违规广告 | 不合格 | 北京市东城区东长安街 天安门附近 | "));

		JSONArray added = f.getJSONArray("photos");
		row(list, 0).findViewById(R.id.ivImgEdit).performClick();
		// The edit screen must download all four photos before submitting. Only the address
		// changes, so the stored photo paths must stay the same.
		AcNewFindReported edit = nextWithBusyMainThread(list, AcNewFindReported.class);
		ViewGroup photos = edit.findViewById(R.id.layImgCameraList);
		waitFor("photos shown", () -> photos.getChildCount() == 4);
		((TextView) edit.findViewById(R.id.editAddress)).setText("和平街9号");
		edit.findViewById(R.id.tvSubmit).performClick();
		waitForToast("修改成功");
		assertTrue(edit.isFinishing());
		assertEquals("和平街9号", f.getString("NAddress"));
		assertSamePhotos(added, f.getJSONArray("photos"));
		back(list);
		waitFor("edited row", () -> rows(list).get(0).startsWith("违规广告 | 不合格 | 和平街9号 | "));
	}

	/** An edit the server refuses because the find was rectified meanwhile closes the screen and refreshes the list. */
	@Test
	public void editOfAFindNoLongerOpenClosesAndRefreshes() throws Exception {
		// Row 0 for this user is F02, which has one stored photo before three more are taken.
		AcNewFindDetails list = openList("13800000002");
		row(list, 0).findViewById(R.id.ivImgEdit).performClick();
		AcNewFindReported edit = next(list, AcNewFindReported.class);
		ViewGroup photos = edit.findViewById(R.id.layImgCameraList);
		waitFor("photo downloaded", () -> photos.getChildCount() == 1);
		Thread.sleep(100);
		for (int i = 0; i < 3; i++) {
			edit.findViewById(R.id.imgTakePicture).performClick();
			takePhoto(edit);
		}
		// F02's status is changed on the server after the edit screen opened, so submit is refused
		// with the state-changed toast.
		State.find(server.state().finds, "NCode", "F02").put("Status", "4");
		edit.findViewById(R.id.tvSubmit).performClick();
		waitForToast("该新发现状态已改变，不可编辑");
		// The refusal closes the screen and sets Common.IsNeedRefreshNewFind. Back on the list,
		// the row is reloaded and shows the new status.
		assertTrue(edit.isFinishing() && Common.IsNeedRefreshNewFind);
		back(list);
		waitFor("rectified row", () -> rows(list).get(0).startsWith("违规广告 | 已整改 | "));
	}
}
