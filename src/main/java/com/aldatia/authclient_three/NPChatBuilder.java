/*
 * Collects chat-bar settings in a Bundle for the caller to read through getChatBundle. The
 * constructor fills the fixed keys, and each set*Channel call replaces that slot with fresh
 * channel data. The matching branch setter only works after its channel setter and only logs an
 * error otherwise. getChatBundle then adds the channel objects that are present as serializable
 * entries.
 */
package com.aldatia.authclient_three;

import android.os.Bundle;
import android.util.Log;

public class NPChatBuilder {
	private static final String TAG = "NPGameLog";
	private Bundle bundle = null;
	/**
	 * Each slot stays null until its set*Channel method is called; a null slot is left out of the
	 * bundle.
	 */
	private NPChatChannelData firstData = null, secondData = null,
			thirdData = null;

	public NPChatBuilder(String ServerID, String RoleName, String ChatTitle,
			boolean ShowChatBarInfo, int DisplayMessageCount) {
		bundle = null;
		bundle = new Bundle();
		bundle.putString("RoleName", RoleName);
		bundle.putString("ServerID", ServerID);
		bundle.putString("ChatBarTitle", ChatTitle);
		bundle.putBoolean("ShowChatBarInfo", ShowChatBarInfo);
		bundle.putInt("DisplayMessageCount", DisplayMessageCount);
	}

	public NPChatBuilder setFirstChannel(String IconFileName,
			String IconPressFileName, String ChannelName) {
		// Calling this again replaces the whole object, so any branch set earlier is lost and
		// setFirstChannelBranch has to be called again.
		firstData = null;
		firstData = new NPChatChannelData();
		firstData.setChannelName(ChannelName);
		firstData.setIconFileName(IconFileName);
		firstData.setIconPressFileName(IconPressFileName);
		return this;
	}

	public NPChatBuilder setSecondChannel(String IconFileName,
			String IconPressFileName, String ChannelName) {
		secondData = null;
		secondData = new NPChatChannelData();
		secondData.setChannelName(ChannelName);
		secondData.setIconFileName(IconFileName);
		secondData.setIconPressFileName(IconPressFileName);
		return this;
	}

	public NPChatBuilder setThirdChannel(String IconFileName,
			String IconPressFileName, String ChannelName) {
		thirdData = null;
		thirdData = new NPChatChannelData();
		thirdData.setChannelName(ChannelName);
		thirdData.setIconFileName(IconFileName);
		thirdData.setIconPressFileName(IconPressFileName);
		return this;
	}

	public NPChatBuilder setFirstChannelBranch(String BranchName,
			String BranchTag) {
		// Called before setFirstChannel, this sets nothing; it only logs an error and still
		// returns the builder, so the chain keeps going.
		if (firstData != null) {
			firstData.setBranchName(BranchName);
			firstData.setBranchTag(BranchTag);
		} else {
			Log.e(TAG, "Not init FirstChannel");
		}
		return this;
	}

	public NPChatBuilder setSecondChannelBranch(String BranchName,
			String BranchTag) {
		if (secondData != null) {
			secondData.setBranchName(BranchName);
			secondData.setBranchTag(BranchTag);
		} else {
			Log.e(TAG, "Not init SecondChannel");
		}
		return this;
	}

	public NPChatBuilder setThirdChannelBranch(String BranchName,
			String BranchTag) {
		if (thirdData != null) {
			thirdData.setBranchName(BranchName);
			thirdData.setBranchTag(BranchTag);
		} else {
			Log.e(TAG, "Not init ThirdChannel");
		}
		return this;
	}

	/**
	 * The channel entries are written into the same Bundle each time, so a later call reflects
	 * channel changes made since then, while a channel never set stays absent.
	 */
	protected Bundle getChatBundle() {
		if (bundle != null) {
			if (firstData != null) {
				bundle.putSerializable("FirstChannelData", firstData);
			}
			if (secondData != null) {
				bundle.putSerializable("SecondChannelData", secondData);
			}
			if (thirdData != null) {
				bundle.putSerializable("ThirdChannelData", thirdData);
			}
		}
		return bundle;
	}

}
