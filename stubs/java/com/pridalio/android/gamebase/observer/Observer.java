package com.pridalio.android.gamebase.observer;

/** Stand-in for the Gamebase SDK's observer of state changes (launching status here). */
public interface Observer {
    void onUpdate(ObserverMessage message);
}
