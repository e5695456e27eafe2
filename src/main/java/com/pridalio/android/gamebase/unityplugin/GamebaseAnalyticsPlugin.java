package com.pridalio.android.gamebase.unityplugin;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.analytics.data.GameUserData;
import com.pridalio.android.gamebase.analytics.data.LevelUpData;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.unityplugin.common.GamebasePluginUtil;
import com.pridalio.android.gamebase.unityplugin.communicator.DelegateManager;
import com.pridalio.android.gamebase.unityplugin.communicator.message.UnityMessage;

import org.json.JSONObject;

public class GamebaseAnalyticsPlugin {

	// private value
	private String domain;
	private String prefix;

	/**
	 * JSON keys expected in UnityMessage.jsonData; both handlers share USER_LEVEL.
	 */
	private static final String USER_LEVEL = "userLevel";
	private static final String CHANNEL_ID = "channelId";
	private static final String CHARACTER_ID = "characterId";
	private static final String CLASS_ID = "characterClassId";
	private static final String LEVEL_UP_TIME = "levelUpTime";

	/**
	 * Scheme strings Unity uses to address these handlers; they must match the Unity side exactly.
	 */
	private class GamebaseAnalytics {
		//Analytics
		public static final String ANALYTICS_API_SET_GAME_USER_DATA = "gamebase://setGameUserData";
		public static final String ANALYTICS_API_TRACE_LEVEL_UP = "gamebase://traceLevelUp";
	}

	/**
	 * Each new instance registers its handlers again under the same schemes. What happens to an
	 * earlier registration is up to DelegateManager.
	 */
	public GamebaseAnalyticsPlugin() {
		domain = GamebasePluginUtil.makeDomain(GamebaseAnalyticsPlugin.class.getSimpleName());
		prefix = GamebasePluginUtil.makePrefix(GamebaseAnalyticsPlugin.class.getSimpleName());

		DelegateManager.getInstance().addAsyncDelegate(GamebaseAnalytics.ANALYTICS_API_SET_GAME_USER_DATA, new DelegateManager.AsyncListener() {
			@Override
			public void onAsyncDelegate(UnityMessage message) {
				setGameUserData(message);
			}
		});
		DelegateManager.getInstance().addAsyncDelegate(GamebaseAnalytics.ANALYTICS_API_TRACE_LEVEL_UP, new DelegateManager.AsyncListener() {
			@Override
			public void onAsyncDelegate(UnityMessage message) {
				traceLevelUp(message);
			}
		});

	}

	private void setGameUserData(UnityMessage message) {
		// Get Necessary Parameters
		int userLevel = 0;
		String channelId = null;
		String characterId = null;
		String classId = null;

		try {
			// A null or malformed jsonData throws here. The catch then logs it and returns, so the
			// SDK is never called with partial values.
			JSONObject ioJsonData = new JSONObject(message.jsonData);

			// The opt getters fall back on missing keys: userLevel becomes 0 and each ID becomes
			// "". So {"userLevel":5} yields level 5 with empty channel, character and class IDs.
			userLevel = ioJsonData.optInt(USER_LEVEL);
			channelId = ioJsonData.optString(CHANNEL_ID);
			characterId = ioJsonData.optString(CHARACTER_ID);
			classId = ioJsonData.optString(CLASS_ID);
		} catch (Exception e) {
			Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
			return;
		}

		// Call Target Method
		GameUserData gameUserData = new GameUserData(userLevel);
		gameUserData.channelId = channelId;
		gameUserData.characterId = characterId;
		gameUserData.classId = classId;

		// Fire-and-forget: nothing is sent back to Unity even though the delegate is async.
		Gamebase.Analytics.setGameUserData(gameUserData);
	}

	private void traceLevelUp(UnityMessage message) {
		// Get Necessary Parameters
		int userLevel = 0;
		long levelUpTime = 0L;

		try {
			JSONObject ioJsonData = new JSONObject(message.jsonData);

			userLevel = ioJsonData.optInt(USER_LEVEL);
			// A missing levelUpTime becomes 0, so {"userLevel":12} traces level 12 with time 0.
			levelUpTime = ioJsonData.optLong(LEVEL_UP_TIME);
		} catch (Exception e) {
			Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
			return;
		}

		// Call Target Method
		Gamebase.Analytics.traceLevelUp(new LevelUpData(userLevel, levelUpTime));
	}

}
