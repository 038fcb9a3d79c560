package com.norralin.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.widget.Button;

import com.bianco.streetinspector.R;
import com.norralin.JobTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J21 (the camera stream screen on the Ezviz stand-in) and J22 (the history track screen). */
public class ManifestScreensTest extends JobTest {

	@Test
	public void streamScreenPlaysTogglesAndTurnsLandscape() {
		TestActivityUIKit ui = start(TestActivityUIKit.class);
		Button play = ui.findViewById(R.id.btnPlay);
		play.performClick();
		assertEquals("暂停", play.getText().toString());
		waitForToast("播放成功");
		assertTrue(ShadowToast.showedToast("播放就绪"));
		play.performClick();
		assertEquals("播放", play.getText().toString());

		ui.findViewById(R.id.btnFullScreen).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ui.getRequestedOrientation());
		assertTrue(toast().startsWith("width = "));
	}

	@Test
	public void historyTrackScreenClosesWithItsBackImage() {
		AcFunHistoryTrack track = start(AcFunHistoryTrack.class);
		track.findViewById(R.id.imgback).performClick();
		assertTrue(track.isFinishing());
	}
}
