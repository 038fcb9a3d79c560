/*
 * Checks the server's rules for new finds through direct HttpUtils calls, with no screen involved.
 * A user may delete or edit only his own open find, and the all/problem count from
 * GetCheckerTaskFindDataNum changes only when a delete succeeds. A report whose photo was never
 * uploaded is refused. The test logs in, reads the count, loads the finds into
 * Common.ListTaskFind, and then tries each change, reading the count again after the ones that
 * matter.
 */
package com.norralin.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.baidu.mapapi.model.LatLng;
import com.norralin.Entity.NewFindCls;
import com.norralin.Entity.NewFindNumCls;
import com.norralin.Entity.ResultModel;
import com.norralin.Entity.User;
import com.norralin.JobTest;
import com.norralin.Pub.Common;
import com.norralin.Pub.HttpUtils;

import org.junit.Test;

import java.util.Arrays;

/** The server's rules the new-find jobs rest on, through the app's own calls. */
public class NewFindRulesTest extends JobTest {

	/**
	 * Fills an empty NewFindNumCls through the server call and renders it as all/problem, so "3/2"
	 * means three finds, two of them problems.
	 */
	private static String count(User u) {
		NewFindNumCls n = new NewFindNumCls("", "");
		HttpUtils.GetCheckerTaskFindDataNum(u, n);
		return n.getAllNum() + "/" + n.getProblemNum();
	}

	/**
	 * Joins the result code and message so that one assertion checks both.
	 */
	private static String codeAndMsg(ResultModel r) {
		return r.getRCode() + " " + r.getRMsg();
	}

	@Test
	public void onlyTheOwnerChangesAnOpenFindAndTheCountFollows() {
		User u = login(USER, PASS);
		assertEquals("3/2", count(u));
		assertEquals(0, HttpUtils.GetCheckerTaskFindData(u).getRCode());
		NewFindCls f01 = Common.ListTaskFind.get("F01"), f02 = Common.ListTaskFind.get("F02"), f03 = Common.ListTaskFind.get("F03");
		assertNotNull(HttpUtils.LoadNetBitMap(f01.getListCamera().get(0)));

		assertEquals("2 该项不是您的提交，只能删除属于您的提交项", codeAndMsg(HttpUtils.DeleteTaskFind(u, f02)));
		assertEquals("2 该项不是您的提交，只能编辑属于您的提交项", codeAndMsg(HttpUtils.EditNewFindReport(u, f02, null)));
		// F03 answers code 4, which differs from the not-yours code 2, and the count stays 3/2
		// after it, so nothing was removed.
		assertEquals(4, HttpUtils.DeleteTaskFind(u, f03).getRCode());
		assertEquals("3/2", count(u));
		assertEquals(0, HttpUtils.DeleteTaskFind(u, f01).getRCode());
		assertEquals("2/1", count(u));
		// A second delete of F01 answers 3 and an edit of it answers 5, so a deleted find can be
		// neither deleted again nor edited.
		assertEquals(3, HttpUtils.DeleteTaskFind(u, f01).getRCode());
		assertEquals(5, HttpUtils.EditNewFindReport(u, f01, null).getRCode());

		// Points the photo list at a name that was never uploaded, so the add is refused and the
		// count stays 2/1.
		f01.setListCamera(Arrays.asList("upload/never-sent.jpg"));
		assertEquals("2 照片不存在，请重新上传", codeAndMsg(HttpUtils.AddNewFindReport(u, f01, new LatLng(39.9, 116.4))));
		assertEquals("2/1", count(u));
	}
}
