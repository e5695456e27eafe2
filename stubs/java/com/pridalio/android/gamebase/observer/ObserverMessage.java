package com.pridalio.android.gamebase.observer;

import com.google.gson.Gson;

import java.util.Map;

/** Stand-in for the Gamebase SDK's observer message: a type and its data; toString is the JSON. */
public class ObserverMessage {
    public final String type;
    public final Map<String, Object> data;

    public ObserverMessage(String type, Map<String, Object> data) {
        this.type = type;
        this.data = data;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
