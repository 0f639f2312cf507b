/*
 * Stand-in for the engine's common game activity (outside code): the hooks the game's activity overrides,
 * with the engine's defaults.
 */
package org.hcg.stac.empire.common.activity;

import org.hcg.IF.IF;
import org.hcg.stac.empire.publish.IPublishChannel;

public abstract class CommonActivity extends IF {

	/** The engine hands each command it runs here, so a crash can be traced to it. */
	protected void recordCmd(String command) {
	}

	public abstract IPublishChannel getPublishImpl();

	public void finishGame() {
		finish();
	}

	protected boolean showCpb() {
		return true;
	}

	public String getHYChannelCode() {
		return "";
	}

	public String getZalleRenId() {
		return "";
	}

	public String getAndroidId() {
		return "";
	}

	public boolean isGooglePlayServicesAvailable() {
		return false;
	}

	public void doGoogleSignIn() {
	}

	public void doGoogleSignOut() {
	}

	public boolean isGoogleSignedIn() {
		return false;
	}

	public void unlockAchievements(String achievement) {
	}

	public void submitScore(int score) {
	}

	public void openAchievements() {
	}

	public void openLeaderBoards() {
	}

	public String getGoogleLoginInfo() {
		return "";
	}
}
