package com.pridalio.android;

/**
 * Stand-in for the logger SDK's ServiceZone (not served by any registry): the service environment
 * a logger sends to.
 */
public enum ServiceZone {
    ALPHA, BETA, REAL;

    /** The zone of that name in any case, else the fallback. */
    public static ServiceZone toServiceZone(String name, ServiceZone fallback) {
        for (ServiceZone zone : values()) {
            if (zone.name().equalsIgnoreCase(name)) {
                return zone;
            }
        }
        return fallback;
    }
}
