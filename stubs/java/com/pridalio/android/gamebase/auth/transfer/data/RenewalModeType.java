package com.pridalio.android.gamebase.auth.transfer.data;

/** Stand-in for the Gamebase SDK's renewal mode: the game gives the new values, or they are made. */
public enum RenewalModeType {
    MANUAL,
    AUTO
}
