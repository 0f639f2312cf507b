/*
 * Drives both launch screens under Robolectric. The first test taps agree in the consent dialog
 * and checks that "1" is stored. It then idles the main looper two seconds to catch the hand-off
 * intent and builds the game's splash from that same intent. It checks that the splash opens no
 * dialog, colours its first content child from the manifest's HY_GAME_COLOR and starts
 * EmpireActivity two seconds later. The second test taps disagree and expects the activity to
 * finish with nothing stored.
 */
package com.zalleren.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;

import com.hy.gametools.manager.HY_Utils;
import com.mellaren.of.kings.EmpireActivity;
import com.mrjh.tt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	@Test
	public void consentOnceThenSplashesIntoTheGame() {
		Game_SplashActivity privacy = Robolectric.buildActivity(Game_SplashActivity.class).setup().get();
		Dialog consent = ShadowDialog.getLatestDialog();
		consent.findViewById(R.id.btn_agree).performClick();
		assertEquals("1", HY_Utils.getData(privacy, "agreePrivacyKey", ""));
		// Advancing the main looper's clock by two seconds lets any posts delayed up to that time
		// run before the started activity is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(privacy).getNextStartedActivity();
		assertEquals(com.mellaren.of.kings.Game_SplashActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(privacy.isFinishing());

		// Clears the consent dialog recorded by the first activity, so the null check below can
		// only see a dialog that the game splash itself opened.
		ShadowDialog.reset();
		com.mellaren.of.kings.Game_SplashActivity game = Robolectric
				.buildActivity(com.mellaren.of.kings.Game_SplashActivity.class, next).setup().get();
		assertNull(ShadowDialog.getLatestDialog());
		ViewGroup content = game.findViewById(android.R.id.content);
		int color = ((ColorDrawable) content.getChildAt(0).getBackground()).getColor();
		assertEquals(Color.parseColor(HY_Utils.getManifestMeta(game, "HY_GAME_COLOR")), color);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(EmpireActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void disagreeClosesTheApp() {
		Game_SplashActivity privacy = Robolectric.buildActivity(Game_SplashActivity.class).setup().get();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_disagree).performClick();
		assertTrue(privacy.isFinishing());
		assertEquals("", HY_Utils.getData(privacy, "agreePrivacyKey", ""));
	}
}
