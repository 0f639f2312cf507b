/*
 * Covers the shared helpers under Robolectric: EventCenter's bind-phone and balance buses,
 * AndroidPermissionHelp's request flow with its go-to-settings dialog, and HY_ModelUtil's emulator
 * check with and without access to the phone's device id. The shadows show which permissions were
 * requested, which dialogs appeared and which activities were started.
 */
package com.hy.gametools.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

/** The event buses, the permission request with its "go to settings" dialog, and the emulator check. */
@RunWith(RobolectricTestRunner.class)
public class SharedJobsTest {
	@Test
	public void busesReachRegisteredListenersOnly() {
		List<String> heard = new ArrayList<>();
		EventCenter.BindPhoneListener phone = new EventCenter.BindPhoneListener() {
			public void bindPhoneSuccess() {
				heard.add("bound");
			}

			public void bindPhoneFail() {
				heard.add("failed");
			}
		};
		// A lambda fits because the balance listener has a single method taking a code and an
		// amount.
		EventCenter.BalanceChangeListener balance = (code, money) -> heard.add(code + "/" + money);
		EventCenter.get().registerBindPhoneListener(phone);
		EventCenter.get().registerChangeListener(balance);
		EventCenter.get().notifyBindPhoneChange(true);
		EventCenter.get().notifyBindPhoneChange(false);
		EventCenter.get().notifyBalanceChange(0, 600);
		// After both listeners are unregistered, later notifications reach neither of them, so the
		// list stops at three entries and the shared EventCenter keeps no listener from this test.
		EventCenter.get().unregisterBindPhoneListener(phone);
		EventCenter.get().unregisterChangeListener(balance);
		EventCenter.get().notifyBindPhoneChange(true);
		EventCenter.get().notifyBalanceChange(0, 1);
		assertEquals(List.of("bound", "failed", "0/600"), heard);
	}

	@Test
	public void deniedPermissionAskedAgainLeadsToSettings() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		String[] perms = {Manifest.permission.READ_PHONE_STATE};
		// While the permission is not granted, the request returns false and asks the system for
		// it.
		assertFalse(AndroidPermissionHelp.getInstance().requestPermission(activity, perms));
		assertEquals(Manifest.permission.READ_PHONE_STATE,
				shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		// Asked before and no rationale to show: the player is sent to the app's settings.
		AndroidPermissionHelp.getInstance().requestPermission(activity, perms);
		// The settings dialog is read as the latest AlertDialog Robolectric recorded.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("游戏需要的权限已被拒绝，请前往手机设置打开权限", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs any work posted by the click before the started activity is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
		// Once the permission is granted, requestPermission returns true.
		assertTrue(AndroidPermissionHelp.getInstance().requestPermission(activity, perms));
	}

	@Test
	public void emulatorBuildValuesAreCaught() {
		ShadowBuild.setSupportedAbis(new String[] {"arm64-v8a"});
		// With an arm64 ABI and default build values the device is not taken for an emulator.
		// Setting the model to SDK on its own flips the result.
		assertFalse(HY_ModelUtil.isEmulator(RuntimeEnvironment.getApplication()));
		ShadowBuild.setModel("SDK");
		assertTrue(HY_ModelUtil.isEmulator(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void phoneCheckWithThePermissionOnAndroid10AndLater() {
		ShadowBuild.setSupportedAbis(new String[] {"arm64-v8a"});
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// sdk 35: the device id is for privileged apps only, the permission notwithstanding
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
		assertFalse(HY_ModelUtil.isEmulator(RuntimeEnvironment.getApplication()));
	}
}
