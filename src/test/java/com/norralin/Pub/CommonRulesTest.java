/*
 * JUnit tests, run on the JobTest base with fresh Common state, a stub server and a connected
 * device. They check the three sort orders, the round trip of the stored login and the login
 * status flag. They also check that an image path with no URL scheme loads no image.
 */
package com.norralin.Pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.baidu.mapapi.model.LatLng;
import com.norralin.Entity.EarthPOIType;
import com.norralin.Entity.NewFindCls;
import com.norralin.Entity.TaskInfo;
import com.norralin.Entity.User;
import com.norralin.JobTest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Rules of Common the jobs rest on: the three sort orders, the stored login and the login status; an image address that is no URL. */
public class CommonRulesTest extends JobTest {

	/**
	 * Joins the keys in list order, giving strings such as "T0,T1,T3,T2".
	 */
	private static <V> String keys(List<Map.Entry<String, V>> list) {
		List<String> k = new ArrayList<>();
		for (Map.Entry<String, V> e : list) k.add(e.getKey());
		return String.join(",", k);
	}

	private static void task(String code, int finished, String created) {
		// Only code, finished and created vary between tasks. In sortOrders the task built with 3
		// is the one that sorts last.
		Common.ListTasks.put(code, new TaskInfo(code, "", code, "", 0, 0, 0, "", "", 0, finished, 0, 3, 0, created));
	}

	private static void find(String code, String time) {
		// Only the code and the find time vary, and a null time exercises the no-time branch.
		Common.ListTaskFind.put(code, new NewFindCls(code, "", "", null, null, code, 0, null, null, "", "", time,
				"", "", null, "", "", "", "", null));
	}

	/**
	 * Same "lat,lng" text as Common's stored form, so points compare as strings.
	 */
	private static String point(LatLng p) {
		return p == null ? null : p.latitude + "," + p.longitude;
	}

	/**
	 * Joins every field Common persists, so one assertEquals covers the whole round trip.
	 */
	private static String fields(User u) {
		return String.join("|", u.getUsername(), u.getUserpass(), u.getUsercode(), u.getUsname(), u.getStcode(),
				u.getStname(), u.getCenterTelephone(), u.getTechnicalSupport(), point(u.getStCenterPoint()),
				point(u.getStLeftUpPoint()), point(u.getStRightDownPoint()), "" + u.getStZoomValue(),
				"" + u.getVehCode(), "" + u.getVehName());
	}

	@Test
	public void imageAddressThatIsNoUrlLoadsNoImage() {
		assertNull(HttpUtils.LoadNetBitMap("upload/seed/L01a.png"));
	}

	@Test
	public void sortOrders() {
		assertEquals(0, Common.SortedTasksMap().size());
		// T1 and T0 are unfinished and share a time, so they come first in key order. T3 is
		// unfinished but older, and T2 is finished.
		task("T3", 1, "2026-03-01 08:00:00");
		task("T2", 3, "2026-03-05 08:00:00");
		task("T1", 0, "2026-03-03 08:00:00");
		task("T0", 2, "2026-03-03 08:00:00");
		assertEquals("T0,T1,T3,T2", keys(Common.SortedTasksMap()));
		// Sorting must leave the map itself with all four tasks.
		assertEquals(4, Common.ListTasks.size());

		find("N1", "2026-03-01 09:00:00");
		find("N3", null);
		find("N2", "2026-03-02 09:00:00");
		// N2 is newer than N1, and N3 has no time, so it goes last.
		assertEquals("N2,N1,N3", keys(Common.GetListTaskFindSort()));

		Common.listEarthPOIType.put("P2", new EarthPOIType("P2", "b", 2, ""));
		Common.listEarthPOIType.put("P1", new EarthPOIType("P1", "a", -1, ""));
		Common.listEarthPOIType.put("", new EarthPOIType("", "显示全部", 0, ""));
		Common.listEarthPOIType.put("P0", new EarthPOIType("P0", "c", 2, ""));
		// The "" entry comes first, then P1 with order -1, then the order-2 tie broken by key as
		// P0 before P2.
		assertEquals(",P1,P0,P2", keys(Common.GetlistEarthPOITypeSort()));
	}

	@Test
	public void storedLoginKeepsWhatVerifyUserFills() {
		// Nothing is stored yet, so the username reads back as "".
		assertEquals("", Common.ReadUserInfoFromConfig(app).getUsername());
		User signedIn = login("13800000002", PASS);
		assertEquals("V02", signedIn.getVehCode());
		assertEquals(fields(signedIn), fields(Common.ReadUserInfoFromConfig(app)));

		// This user has no vehicle, so PutString removes the earlier V02 keys and the read gives
		// null instead of the old values.
		User notSigned = login(USER, PASS);
		User read = Common.ReadUserInfoFromConfig(app);
		assertEquals(fields(notSigned), fields(read));
		assertNull(read.getVehCode());
		assertNull(read.getVehName());
	}

	@Test
	public void loginStatus() {
		// A fresh preference file defaults to 0.
		assertNotEquals(1, Common.GetLoginStatus(app));
		Common.SetLoginStatus(app);
		assertEquals(1, Common.GetLoginStatus(app));
		Common.SetExitStatus(app);
		assertNotEquals(1, Common.GetLoginStatus(app));
	}
}
