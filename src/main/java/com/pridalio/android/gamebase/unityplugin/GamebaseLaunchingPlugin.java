/*
 * Serves Unity's synchronous launching queries by returning strings straight from DelegateManager
 * sync delegates. Launching information comes back as JSON from LaunchingInfo.toJsonString, and
 * the launching status comes back as its integer in decimal text. An SDK exception or missing
 * information yields "", so Unity must treat an empty string as no result.
 */
package com.pridalio.android.gamebase.unityplugin;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.unityplugin.common.GamebasePluginUtil;
import com.pridalio.android.gamebase.unityplugin.communicator.DelegateManager;
import com.pridalio.android.gamebase.unityplugin.communicator.message.UnityMessage;

public class GamebaseLaunchingPlugin {

	// private value
	private String domain;
	private String prefix;

	private String gameObjectName;
	private String responseMethodName;
	private int handle;

	private class GamebaseLaunching {
		//Launching
		public static final String NLAUNCHING_API_GET_LAUNCHING_INFORMATIONS = "gamebase://getLaunchingInformations";
		public static final String NLAUNCHING_API_GET_LAUNCHING_STATUS = "gamebase://getLaunchingStatus";
	}

	public GamebaseLaunchingPlugin() {
		domain = GamebasePluginUtil.makeDomain(GamebaseLaunchingPlugin.class.getSimpleName());
		prefix = GamebasePluginUtil.makePrefix(GamebaseLaunchingPlugin.class.getSimpleName());

		// Sync delegates return their string at once to the caller instead of posting a later
		// message.
		DelegateManager.getInstance().addSyncDelegate(GamebaseLaunching.NLAUNCHING_API_GET_LAUNCHING_INFORMATIONS, new DelegateManager.SyncListener() {
			@Override
			public String onSyncDelegate(UnityMessage message) {
				return getLaunchingInformations(message);
			}
		});
		DelegateManager.getInstance().addSyncDelegate(GamebaseLaunching.NLAUNCHING_API_GET_LAUNCHING_STATUS, new DelegateManager.SyncListener() {
			@Override
			public String onSyncDelegate(UnityMessage message) {
				return getLaunchingStatus(message);
			}
		});
	}

	/**
	 * The incoming message is not read; the result depends only on the SDK state.
	 */
	private String getLaunchingInformations(UnityMessage message) {
		LaunchingInfo launchingInformations = null;

		try {
			launchingInformations = Gamebase.Launching.getLaunchingInformations();
			// A null result becomes "" rather than the text "null", so it matches the exception
			// path.
			if (launchingInformations == null) {
				return "";
			}
			return launchingInformations.toJsonString();
		} catch (Exception e) {
			Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
			return "";
		}
	}

	private String getLaunchingStatus(UnityMessage message) {
		int launchingStatus = 0;

		try {
			launchingStatus = Gamebase.Launching.getLaunchingStatus();
			// String concatenation renders the status in decimal, for example 3 becomes "3".
			return launchingStatus + "";
		} catch (Exception e) {
			// "" is never a valid integer string, so Unity can tell a failure apart from any real
			// status.
			Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
			return "";
		}
	}

}
