/*
 * Stand-in for Google Play Games, a service that is not rebuilt here. Unlocked achievements and
 * submitted scores are kept in memory so that a run can read them back; the achievements and
 * leaderboard screens are plain Intents naming what they show.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.LinkedHashSet;
import java.util.Set;

public final class Games {

    public static final String API = "games";
    public static final String SCOPE_GAMES = "https://www.googleapis.com/auth/games";

    public static class Achievements {

        public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

        /** Ids of the achievements unlocked so far. */
        public static final Set<String> UNLOCKED = new LinkedHashSet<>();

        public static Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent(ACTION_SHOW_ACHIEVEMENTS);
        }

        /**
         * The client is ignored, so an unlock is recorded even while signed out, unlike Play
         * Games, which needs a connected client.
         */
        public static void unlock(GoogleApiClient client, String achievementId) {
            UNLOCKED.add(achievementId);
        }
    }

    public static class Leaderboards extends com.google.android.gms.games.leaderboard.Leaderboards {
    }

    public static class Players {

        public static Player getCurrentPlayer(GoogleApiClient client) {
            return client.getCurrentPlayer();
        }
    }
}
