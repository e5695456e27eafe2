/*
 * Answers Unity's synchronous network queries by registering three sync delegates that read
 * Gamebase.Network and return strings. The connection type is returned as decimal text, its name
 * as plain text, and the connected flag wrapped in a small JSON object. Every handler returns ""
 * when the SDK throws, so Unity must treat an empty string as failure. No handler reads the
 * incoming message.
 */
package com.pridalio.android.gamebase.unityplugin;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.unityplugin.common.GamebasePluginUtil;
import com.pridalio.android.gamebase.unityplugin.communicator.DelegateManager;
import com.pridalio.android.gamebase.unityplugin.communicator.message.UnityMessage;

import org.json.JSONObject;

public class GamebaseNetworkPlugin {

	// private value
	private String domain;
	private String prefix;

	private String gameObjectName;
	private String responseMethodName;
	private int handle;

	private class GamebaseNetwork {
		//Network
		public static final String NETWORK_API_GET_TYPE = "gamebase://getType";
		public static final String NETWORK_API_GET_TYPE_NAME = "gamebase://getTypeName";
		public static final String NETWORK_API_IS_CONNECTED = "gamebase://isConnected";

	}

	public GamebaseNetworkPlugin() {
		domain = GamebasePluginUtil.makeDomain(GamebaseNetworkPlugin.class.getSimpleName());
		prefix = GamebasePluginUtil.makePrefix(GamebaseNetworkPlugin.class.getSimpleName());

		// The three schemes map one-to-one onto the private getters below; a scheme string Unity
		// sends that is not listed here gets no handler.
		DelegateManager.getInstance().addSyncDelegate(GamebaseNetwork.NETWORK_API_GET_TYPE, new DelegateManager.SyncListener() {
			@Override
			public String onSyncDelegate(UnityMessage message) {
				return getType(message);
			}
		});
		DelegateManager.getInstance().addSyncDelegate(GamebaseNetwork.NETWORK_API_GET_TYPE_NAME, new DelegateManager.SyncListener() {
			@Override
			public String onSyncDelegate(UnityMessage message) {
				return getTypeName(message);
			}
		});
		DelegateManager.getInstance().addSyncDelegate(GamebaseNetwork.NETWORK_API_IS_CONNECTED, new DelegateManager.SyncListener() {
			@Override
			public String onSyncDelegate(UnityMessage message) {
				return isConnected(message);
			}
		});
	}

	/**
	 * The type integer is converted by concatenation, for example 1 becomes "1".
	 */
	private String getType(UnityMessage message) {
		int type = 0;

		try {
			type = Gamebase.Network.getType();
			return type + "";
		} catch (Exception e) {
			Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
			return "";
		}
	}

	private String getTypeName(UnityMessage message) {
		String typeName = "";
		try {
			typeName = Gamebase.Network.getTypeName();
			// A null name is returned as "", as the other getters do.
			return typeName == null ? "" : typeName;
		} catch (Exception e) {
			Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
			return "";
		}
	}

	/**
	 * Unlike the other getters, the flag is wrapped in JSON, so a connected device yields
	 * {"isConnected":true}.
	 */
	private String isConnected(UnityMessage message) {
		try {
			// JSONObject.put declares a checked exception, which the catch below also handles,
			// returning "".
			JSONObject object = new JSONObject();
			object.put("isConnected", Gamebase.Network.isConnected());
			return object.toString();
		} catch (Exception e) {
			Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
			return "";
		}
	}


}
