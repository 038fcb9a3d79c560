/*
 * Opens AcMain's map tab and checks the markers, the camera target and the filter dialog of the
 * map fragment's BaiduMap. Both tests edit the stub server's seed data before logging in, so what
 * the map shows follows from those edits. In the filter dialog, a first row comes before the POI
 * types, so row i picks type i.
 */
package com.norralin.security;

import static com.norralin.security.MainScreenTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.bianco.streetinspector.R;
import com.norralin.JobTest;
import com.norralin.Pub.Common;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** J16: the map tab fits the street, shows the POIs by type, filters them and shows a marker's info window. */
public class MapTest extends JobTest {

	private AcMain mapTab() throws Exception {
		server.state().version.put("VerCode", "1");
		login(USER, PASS);
		AcMain main = start(AcMain.class);
		tab(main, R.id.menutv_earth);
		return main;
	}

	/**
	 * Taps the filter image and returns the option list of the dialog it opens.
	 */
	private static ViewGroup filter(AcMain main) {
		main.frEarth.getView().findViewById(R.id.imgOption).performClick();
		return ShadowDialog.getLatestDialog().findViewById(R.id.layOptionList);
	}

	private static void choose(ViewGroup rows, int i) {
		rows.getChildAt(i).findViewById(R.id.layOption).performClick();
	}

	/**
	 * The target is compared within 1e-4 degrees on each axis, because the fitted centre is
	 * computed rather than copied.
	 */
	private static boolean at(BaiduMap map, double lat, double lng) {
		LatLng t = map.getMapStatus().target;
		return Math.abs(t.latitude - lat) < 1e-4 && Math.abs(t.longitude - lng) < 1e-4;
	}

	@Test
	public void fitsTheStreetShowsPoisFiltersAndShowsInfoWindow() throws Exception {
		// Changing the street's upper-left latitude moves the street bounds, and the first fitted
		// centre depends on this edit.
		State.find(server.state().streets, "STCode", "ST01").put("STLeftUpLat", "39.935");
		AcMain main = mapTab();
		BaiduMap map = main.frEarth.mBaiduMap;
		waitFor("the seed POIs", () -> map.getMarkers().size() == 4);
		waitFor("fitted to the street", () -> at(map, 39.920, 116.404));

		// Tapping a marker opens its info window at the same LatLng object and centres the map on
		// it. Tapping the map elsewhere closes the window.
		Marker m = map.getMarkers().get(1);
		map.tapMarker(m);
		assertSame(m.getPosition(), map.getInfoWindow().getPosition());
		assertSame(m.getPosition(), map.getMapStatus().target);
		map.tapMap(new LatLng(39.92, 116.40));
		assertNull(map.getInfoWindow());

		ViewGroup rows = filter(main);
		// The expected string ends with a separator after the last row's text.
		assertEquals("显示全部 | 消防栓 | 灭火器 | ", texts(rows));
		// Row 2 is the second type. Only its two markers remain, and the camera refits to their
		// middle: latitudes 39.909 and 39.921 average 39.915.
		choose(rows, 2);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(2, map.getMarkers().size());
		for (Marker k : map.getMarkers()) // the extinguishers, at 39.909 and 39.921
			assertEquals(true, k.getPosition().latitude < 39.91 || k.getPosition().latitude > 39.92);
		waitFor("fitted to the extinguishers", () -> at(map, 39.915, 116.405));

		// While offline, the filter image shows the network toast instead of a dialog, so one more
		// toast appears and the latest dialog is the same object.
		online(false);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		Dialog last = ShadowDialog.getLatestDialog();
		int n = ShadowToast.shownToastCount();
		main.frEarth.getView().findViewById(R.id.imgOption).performClick();
		assertEquals(n + 1, ShadowToast.shownToastCount());
		assertEquals(app.getString(R.string.error_mess_net), toast());
		assertSame(last, ShadowDialog.getLatestDialog());
	}

	@Test
	public void typeWithoutIconShowsNoMarkersAndTypeWithoutPoisFitsTheStreet() throws Exception {
		// Removing the extinguisher icon file leaves that type without markers, so only the two
		// hydrants show.
		server.state().files.remove("icons/extinguisher.png");
		// The added type has order "0" and no POIs of its own. It lists first, which shifts the
		// seed types down one row.
		server.state().poiTypes.add(new JSONObject().put("PTCode", "PT3").put("PTName", "应急灯").put("PTOrder", "0").put("icon", "icons/hydrant.png"));
		AcMain main = mapTab();
		BaiduMap map = main.frEarth.mBaiduMap;
		waitFor("the hydrants", () -> map.getMarkers().size() == 2);
		ViewGroup rows = filter(main);
		assertEquals("显示全部 | 应急灯 | 消防栓 | 灭火器 | ", texts(rows));
		// Row 2 is now the hydrants, and the camera fits to them.
		choose(rows, 2);
		waitFor("fitted to the hydrants", () -> at(map, 39.916, 116.406));
		// Row 1 is the new type, which has no POIs. The result is a toast, no markers, the camera
		// back on the street's own centre, and the chosen type code kept in
		// Common.OptionEarthIndex.
		choose(filter(main), 1);
		assertEquals("您的街道下暂无应急灯", toast());
		assertEquals(0, map.getMarkers().size());
		waitFor("fitted to the street", () -> at(map, 39.915, 116.404));
		assertEquals("PT3", Common.OptionEarthIndex);
	}
}
