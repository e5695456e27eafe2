package com.pridalio.android.gamebase.base.purchase;

/**
 * Stand-in for the Gamebase SDK's store item. The store stand-in is not available, so none is listed.
 */
public class PurchasableItem {
}
