package com.pridalio.android.gamebase.serverpush;

/** Stand-in for the Gamebase SDK's server push listener (no server here, so nothing is pushed). */
public interface ServerPushEvent {
    void onReceive(ServerPushEventMessage message);
}
