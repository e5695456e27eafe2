package com.pridalio.android.gamebase.serverpush;

/**
 * Stand-in for the Gamebase SDK's server push message. Only a server sends one, and there is none
 * here, so nothing makes one.
 */
public class ServerPushEventMessage {
}
