package com.pridalio.android.gamebase;

import com.pridalio.android.gamebase.base.GamebaseException;

/** Stand-in for the Gamebase SDK's result callback: the error, or null on success. */
public interface GamebaseCallback {
    void onCallback(GamebaseException exception);
}
