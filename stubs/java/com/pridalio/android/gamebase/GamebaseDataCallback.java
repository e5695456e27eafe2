package com.pridalio.android.gamebase;

import com.pridalio.android.gamebase.base.GamebaseException;

/** Stand-in for the Gamebase SDK's data callback: the data, or null with the error. */
public interface GamebaseDataCallback<T> {
    void onCallback(T data, GamebaseException exception);
}
