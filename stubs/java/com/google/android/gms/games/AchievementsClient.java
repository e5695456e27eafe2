package com.google.android.gms.games;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Google Play Games achievements (play-services-games, not served): keeps what it
 * is given, per player, in memory ("unlocked" or the steps so far), and prints each change.
 */
public class AchievementsClient {

    /** player id -> (achievement id -> "unlocked" or steps) */
    public static final Map<String, Map<String, String>> achievements = new LinkedHashMap<>();

    private final Map<String, String> mine;

    AchievementsClient(GoogleSignInAccount account) {
        Map<String, String> m = achievements.get(account.getId());
        if (m == null) {
            m = new LinkedHashMap<>();
            achievements.put(account.getId(), m);
        }
        mine = m;
    }

    public void unlock(String id) {
        mine.put(id, "unlocked");
        System.out.println("PlayGames: unlock " + id);
    }

    /**
     * Steps here never cap or unlock; Play Games unlocks at the total.
     */
    public void increment(String id, int numSteps) {
        String was = mine.get(id);
        if (!"unlocked".equals(was)) {
            mine.put(id, String.valueOf((was == null ? 0 : Integer.parseInt(was)) + numSteps));
        }
        System.out.println("PlayGames: increment " + id + " by " + numSteps + " -> " + mine.get(id));
    }
}
