/*
 * Drives two screens built directly by class. On the stream screen it uses the play button, the
 * full-screen button and teardown against its EZUIPlayer. On the history track screen it uses the
 * back image.
 */
package com.norralin.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.widget.Button;

import com.bianco.streetinspector.R;
import com.ezvizuikit.open.EZUIPlayer;
import com.norralin.JobTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J21 (the camera stream screen on the Ezviz stand-in) and J22 (the history track screen). */
public class ManifestScreensTest extends JobTest {

	@Test
	public void streamScreenPlaysTogglesAndTurnsLandscape() {
		ActivityController<TestActivityUIKit> c = Robolectric.buildActivity(TestActivityUIKit.class).setup();
		TestActivityUIKit ui = c.get();
		EZUIPlayer player = ui.findViewById(R.id.player_ui);
		Button play = ui.findViewById(R.id.btnPlay);
		// The label flips at once on click, while the success toast and the playing state come
		// later, so those are waited for. The earlier toast is checked with showedToast because it
		// is no longer the latest.
		play.performClick();
		assertEquals("暂停", play.getText().toString());
		waitForToast("播放成功");
		assertTrue(ShadowToast.showedToast("播放就绪"));
		assertTrue(player.isPlaying());
		// A second click pauses at once; the third starts playing again asynchronously.
		play.performClick();
		assertEquals("播放", play.getText().toString());
		assertFalse(player.isPlaying());
		play.performClick();
		waitFor("playing again", player::isPlaying);

		// Full screen requests landscape and shows a toast whose text begins with the width.
		ui.findViewById(R.id.btnFullScreen).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ui.getRequestedOrientation());
		assertTrue(toast().startsWith("width = "));
		// Destroying the screen must stop the player.
		c.pause().stop().destroy();
		assertFalse(player.isPlaying());
	}

	@Test
	public void historyTrackScreenClosesWithItsBackImage() {
		AcFunHistoryTrack track = start(AcFunHistoryTrack.class);
		track.findViewById(R.id.imgback).performClick();
		assertTrue(track.isFinishing());
	}
}
