/*
 * Tests the app's Play Games handling through the Games and Leaderboards classes on the test
 * classpath. Their static UNLOCKED and SCORES collections record what was pushed. The tests cover
 * connecting on start and disconnecting on stop, and the activity results that reconnect or drop
 * the connection. They also check that a finished game's achievements and score are pushed, and
 * that mOutbox holds them while signed out and pushes them once a new activity connects. Finally,
 * they cover the score thresholds for achievements and the menu row's two buttons in each sign-in
 * state.
 */
package com.alnerel.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.util.Arrays;
import java.util.LinkedHashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Play Games through the app against its stand-in: sign-in, the achievements and
 * leaderboard screens, and the outbox of achievements and scores.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest extends AppTestBase {

    @Before
    public void forgetPlayGames() {
        // These collections are static, so without clearing, results would carry over from one
        // test to the next.
        Games.Achievements.UNLOCKED.clear();
        Leaderboards.SCORES.clear();
    }

    /**
     * Maps achievement numbers, counted from 1, to their names; e.g. (1, 2) gives the achievement1
     * and achievement2 strings, compared with UNLOCKED by set equality.
     */
    private static LinkedHashSet<String> achievements(Activity activity, int... numbers) {
        int[] ids = {R.string.achievement1, R.string.achievement2, R.string.achievement3,
                R.string.achievement4, R.string.achievement5};
        LinkedHashSet<String> names = new LinkedHashSet<>();
        for (int number : numbers) {
            // number - 1 because the numbering starts at 1; 0 or 6 would throw.
            names.add(activity.getString(ids[number - 1]));
        }
        return names;
    }

    @Test
    public void signsInOnStartAndOutOnStop() throws Exception {
        ActivityController<MainActivity_> controller = startMenu();
        MainActivity activity = controller.get();

        assertTrue(activity.mGoogleApiClient.isConnected());
        // Connecting hands the player to the game fragment; at this point the win screen's sign-in
        // flag is true.
        assertSame(GoogleApiClient.STAND_IN_PLAYER, activity.mGameplayFragment.player);
        assertTrue(activity.mWinFragment.mShowSignInButton);

        controller.pause().stop();
        assertFalse(activity.mGoogleApiClient.isConnected());
        // With both flags cleared, a connection failure starts no sign-in, so the client stays
        // idle.
        activity.mSignInClicked = false;
        activity.mAutoStartSignInFlow = false;
        activity.onConnectionFailed(new ConnectionResult());
        assertFalse(activity.mGoogleApiClient.isConnecting());

        // RESULT_OK for request 9001 connects again, and RESULT_RECONNECT_REQUIRED for 5001
        // disconnects.
        activity.onActivityResult(9001, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.mGoogleApiClient.isConnected());
        activity.onActivityResult(5001, GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED, null);
        assertFalse(activity.mGoogleApiClient.isConnected());
    }

    @Test
    public void finishedGameIsPushedWhenSignedIn() throws Exception {
        MainActivity activity = startApp();

        playRightAnswers(startGame(activity, 0), 10);

        assertEquals(achievements(activity, 1, 2, 3, 4, 5), Games.Achievements.UNLOCKED);
        assertEquals(Long.valueOf(100), Leaderboards.SCORES.get(activity.getString(R.string.leaderboard_jan)));
        assertTrue(activity.mOutbox.isEmpty());
    }

    @Test
    public void outboxKeptWhileSignedOutIsPushedAfterARestart() throws Exception {
        ActivityController<MainActivity_> controller = startMenu();
        MainActivity activity = controller.get();
        activity.mGoogleApiClient.disconnect();

        // Two scores for one leaderboard leave a single entry that holds the later score, 72,
        // rather than the higher 75.
        activity.onEnteredScore("leaderboard_cordoba", 75, 8);
        activity.onEnteredScore("leaderboard_cordoba", 72, 8);
        assertEquals(1, activity.mOutbox.categories.size());
        assertEquals(72, activity.mOutbox.categories.get(0).mScore);
        assertTrue(Games.Achievements.UNLOCKED.isEmpty());
        controller.pause().stop().destroy();

        Intent restart = new Intent(activity.getIntent());
        // A new activity built from the same intent pushes what the destroyed one held:
        // achievements 1 and 2 and the score 72.
        MainActivity again = Robolectric.buildActivity(MainActivity_.class, restart).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(achievements(again, 1, 2), Games.Achievements.UNLOCKED);
        assertEquals(Long.valueOf(72), Leaderboards.SCORES.get("leaderboard_cordoba"));
        assertTrue(again.mOutbox.isEmpty());
    }

    @Test
    public void achievementsAreSetAtTheirThresholds() throws Exception {
        MainActivity activity = startApp();
        MainActivity.AccomplishmentsOutbox outbox = activity.mOutbox;

        // A score of 59 sets nothing, 89 sets the first three achievements, and 100 adds the
        // fourth and fifth.
        activity.checkForAchievements("leaderboard_jaen", 59);
        assertTrue(outbox.isEmpty());
        activity.checkForAchievements("leaderboard_jaen", 89);
        assertEquals(Arrays.asList(true, true, true, false, false), Arrays.asList(outbox.mAchievement1,
                outbox.mAchievement2, outbox.mAchievement3, outbox.mAchievement4, outbox.mAchievement5));
        activity.checkForAchievements("leaderboard_jaen", 100);
        assertTrue(outbox.mAchievement4 && outbox.mAchievement5);
    }

    @Test
    public void signedInTheRowOpensAchievementsAndItsLeaderboard() throws Exception {
        MainActivity activity = startApp();
        View row = openCategory(activity, 0);

        // Signed in, both buttons start Play Games screens for a result; the leaderboard intent
        // carries the row's id, "leaderboard_jaen" for row 0.
        row.findViewById(R.id.achievements_button).performClick();
        assertEquals(Games.Achievements.ACTION_SHOW_ACHIEVEMENTS,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        row.findViewById(R.id.leaderboards_button).performClick();
        Intent leaderboard = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Leaderboards.ACTION_SHOW_LEADERBOARD, leaderboard.getAction());
        assertEquals("leaderboard_jaen", leaderboard.getStringExtra(Leaderboards.EXTRA_LEADERBOARD_ID));
    }

    @Test
    public void signedOutTheRowOpensTheConnectDialog() throws Exception {
        MainActivity activity = startApp();
        activity.mGoogleApiClient.disconnect();
        View row = openCategory(activity, 0);

        // Signed out, both buttons open the connect dialog instead. Cancel leaves the client
        // disconnected, and connect signs in.
        row.findViewById(R.id.achievements_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ivCancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.mGoogleApiClient.isConnected());

        row.findViewById(R.id.leaderboards_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConnectButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.mGoogleApiClient.isConnected());
    }
}
