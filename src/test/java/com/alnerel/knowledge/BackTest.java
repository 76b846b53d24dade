/*
 * Each test starts the app, calls activity.onBackPressed, and checks the dialog by its title text.
 * It then taps accept or cancel and checks which fragment fills the container. pressBack assumes
 * the latest dialog is the one Back opened, and fails if its title differs.
 */
package com.alnerel.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Back on each screen: surrender a game, leave the app, sign in from and leave
 * the win screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BackTest extends AppTestBase {

    private static Dialog pressBack(MainActivity activity, int title) {
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(title), ((TextView) dialog.findViewById(R.id.tvTitleExit)).getText().toString());
        return dialog;
    }

    @Test
    public void backDuringAGameAsksToSurrender() throws Exception {
        MainActivity activity = startApp();
        GameplayFragment game = startGame(activity, 0);

        Dialog dialog = pressBack(activity, R.string.surrender);
        assertEquals(activity.getString(R.string.surrender_sure),
                ((TextView) dialog.findViewById(R.id.tvMessageExit)).getText().toString());
        // Cancel closes the dialog and the round goes on; answering right at once still scores 10.
        dialog.findViewById(R.id.tvCancelButton).performClick();
        assertFalse(dialog.isShowing());
        answer(game, true);
        assertEquals("10", game.gamePoints.getText().toString());

        waitForAnswers(game);
        pressBack(activity, R.string.surrender).findViewById(R.id.tvAcceptButton).performClick();
        // 15 s of looper time lets the surrender finish and the menu return.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertSame(activity.mMainMenuFragment, onScreen(activity));
        // The game ended in round 2; surrendering did not move it further.
        assertEquals(2, game.mGameRound);
    }

    @Test
    public void surrenderBetweenRoundsLeavesTheGame() throws Exception {
        MainActivity activity = startApp();
        // Surrenders once right after a right answer and once after a wrong one, before the next
        // round loads.
        for (boolean right : new boolean[] {true, false}) {
            answer(startGame(activity, 0), right);
            pressBack(activity, R.string.surrender).findViewById(R.id.tvAcceptButton).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertSame(activity.mMainMenuFragment, onScreen(activity));
        }
    }

    @Test
    public void backOnTheMenuAsksToLeaveTheApp() throws Exception {
        MainActivity activity = startApp();

        pressBack(activity, R.string.exit).findViewById(R.id.tvCancelButton).performClick();
        assertFalse(activity.isFinishing());

        pressBack(activity, R.string.exit).findViewById(R.id.tvAcceptButton).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void winScreenSignsInAndBackReturnsToTheMenu() throws Exception {
        MainActivity activity = startApp();
        // Reporting question j1 and tapping continue ends the game, which brings the win screen.
        startGame(activity, 0).openReportDialog("j1");
        ShadowDialog.getLatestDialog().findViewById(R.id.tvContinueButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(activity.mWinFragment, onScreen(activity));
        // Disconnecting first means the sign-in tap can only be seen working if it connects again.
        activity.mGoogleApiClient.disconnect();
        activity.mWinFragment.btnSignIn.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.mGoogleApiClient.isConnected());

        // Back on the win screen opens no dialog; one idle pass brings the menu back.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(activity.mMainMenuFragment, onScreen(activity));
    }
}
