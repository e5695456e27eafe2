package com.aldatia.toollist_three.tool;

/**
 * Dialog slot of the VIP tab (NPVIPFragment keeps one; nothing in the tree shows it).
 */
public class NPToolCustomDialog {
}
