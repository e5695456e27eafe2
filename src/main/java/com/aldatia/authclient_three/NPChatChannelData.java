/*
 * Holds one chat channel's name, normal and pressed icon file names, branch name and branch tag.
 * The fields are set one by one, and the class is Serializable so the whole object can go through
 * Java serialization, for example as an Intent extra.
 */
package com.aldatia.authclient_three;

import java.io.Serializable;

/**
 * One chat channel of NPChatBuilder: name, icons and branch.
 */
public class NPChatChannelData implements Serializable {

    private String channelName;
    private String iconFileName;
    private String iconPressFileName;
    private String branchName;
    private String branchTag;

    public void setChannelName(String channelName) { this.channelName = channelName; }
    public void setIconFileName(String iconFileName) { this.iconFileName = iconFileName; }
    public void setIconPressFileName(String iconPressFileName) { this.iconPressFileName = iconPressFileName; }
    public void setBranchName(String branchName) { this.branchName = branchName; }
    public void setBranchTag(String branchTag) { this.branchTag = branchTag; }
}
