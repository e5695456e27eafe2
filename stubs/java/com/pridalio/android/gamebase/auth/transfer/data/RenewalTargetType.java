package com.pridalio.android.gamebase.auth.transfer.data;

/** Stand-in for the Gamebase SDK's renewal target: the password only, or the id and the password. */
public enum RenewalTargetType {
    PASSWORD,
    ID_PASSWORD
}
