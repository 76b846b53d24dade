/*
 * Stand-in for Google Play Games' leaderboards: each leaderboard keeps the best score submitted
 * to it, in memory, so that a run can read it back.
 */
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.HashMap;
import java.util.Map;

public class Leaderboards {

    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboard_id";

    /** The best score of each leaderboard, by its id. */
    public static final Map<String, Long> SCORES = new HashMap<>();

    public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
        return new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
    }

    /**
     * A higher score always wins here, unlike Play Games, where a leaderboard may rank lower
     * scores first.
     */
    public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        Long best = SCORES.get(leaderboardId);
        if (best == null || score > best) {
            SCORES.put(leaderboardId, score);
        }
    }

    /**
     * Span and collection are ignored, so one best score serves every time span and player
     * collection.
     */
    public static PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(
            GoogleApiClient client, final String leaderboardId, int span, int leaderboardCollection) {
        return new PendingResult<LoadPlayerScoreResult>(new LoadPlayerScoreResult() {
            @Override
            public Long getScore() {
                return SCORES.get(leaderboardId);
            }
        });
    }

    public interface LoadPlayerScoreResult {
        /** The player's best score, or null when none was submitted. */
        Long getScore();
    }
}
