/*
 * Registers one async delegate that opens the Gamebase contact screen on Unity's current activity.
 * The SDK callback sends a NativeMessage back to the calling Unity object, carrying the original
 * scheme, handle and any exception. If opening throws synchronously, the plugin logs it and
 * replies through GamebasePluginUtil with code 12001 instead.
 */
package com.pridalio.android.gamebase.unityplugin;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseCallback;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.unityplugin.common.GamebasePluginUtil;
import com.pridalio.android.gamebase.unityplugin.communicator.DelegateManager;
import com.pridalio.android.gamebase.unityplugin.communicator.UnityMessageSender;
import com.pridalio.android.gamebase.unityplugin.communicator.message.NativeMessage;
import com.pridalio.android.gamebase.unityplugin.communicator.message.UnityMessage;
import com.unity3d.player.UnityPlayer;

public class GamebaseContactPlugin {

	// private value
	private String domain;
	private String prefix;

	private class GamebaseContact {
		//Contact
		public static final String CONTACT_API_OPEN_CONTACT = "gamebase://openContact";
	}

	public GamebaseContactPlugin() {
		domain = GamebasePluginUtil.makeDomain(GamebaseContactPlugin.class.getSimpleName());
		prefix = GamebasePluginUtil.makePrefix(GamebaseContactPlugin.class.getSimpleName());

		DelegateManager.getInstance().addAsyncDelegate(GamebaseContact.CONTACT_API_OPEN_CONTACT, new DelegateManager.AsyncListener() {
			@Override
			public void onAsyncDelegate(UnityMessage message) {
				openContact(message);
			}
		});
	}

	/**
	 * The message is final so the anonymous callback can reply to the object and method that
	 * asked.
	 */
	private void openContact(final UnityMessage message) {
		try {
			Gamebase.Contact.openContact(UnityPlayer.currentActivity, new GamebaseCallback() {
				@Override
				public void onCallback(GamebaseException exception) {
					// The reply reuses the request's scheme and handle, so Unity can match it to
					// the pending call; the exception passes through unchanged.
					UnityMessageSender.getInstance().sendMessage(message.gameObjectName, message.responseMethodName, new NativeMessage(message.scheme, message.handle, exception, null, null));
				}
			});
		} catch (Exception e) {
			Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
			// Covers failures thrown before the SDK takes the callback. Unity still gets one
			// reply, built from this plugin's domain and the caught exception.
			GamebasePluginUtil.sendMessage(message, 12001, domain, e);
		}
	}
}
