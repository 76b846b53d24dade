/*
 * Plays whole games through the UI and checks both the screen and the requests the GameServer
 * recorded: scores, rounds, button colors, the error and report dialogs, and the points sent with
 * the next game. All clock moves use idleFor on the main looper, so the timings are simulated
 * rather than waited. As the tests show, a right answer at once scores 10 and one after 3.5 s
 * scores 7, while wrong and timed-out answers add nothing.
 */
package com.alnerel.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alnerel.knowledge.gson.Answer;
import com.google.android.gms.common.api.GoogleApiClient;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Plays games from the menu's Play button against the stand-in server, and the points each
 * finished game adds.
 */
@RunWith(RobolectricTestRunner.class)
public class GameplayTest extends AppTestBase {

    @Test
    public void tenRightAnswersReachTheWinScreen() throws Exception {
        MainActivity activity = startApp();
        GameplayFragment game = startGame(activity, 0);

        // The first menu row creates a game in category "jaenpedia" and asks for 12 questions.
        assertEquals("jaenpedia", last("createGame").get("category"));
        assertEquals("12", last("getQuestions").get("amount"));
        assertEquals("1", game.tvGameRound.getText());
        Button right = answer(game, true);
        // A right answer turns its button green.
        assertEquals(activity.getResources().getColor(R.color.green), right.getCurrentTextColor());
        // Ten right answers in a row, each worth 10 when tapped at once, add up to the win
        // screen's 100.
        playRightAnswers(game, 9);

        assertSame(activity.mWinFragment, onScreen(activity));
        assertEquals("100", activity.mWinFragment.tvScore.getText().toString());
        assertEquals(activity.getString(R.string.right_questions, 10),
                activity.mWinFragment.tvRightQuestions.getText().toString());
    }

    @Test
    public void scoreIsTheSecondsLeftAndAWrongAnswerAddsNothing() throws Exception {
        MainActivity activity = startApp();
        GameplayFragment game = startGame(activity, 0);

        // 3.5 s into round 1, a right answer scores 7, which is shown as "07".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        answer(game, true);
        assertEquals("07", game.gamePoints.getText().toString());

        waitForAnswers(game);
        // 10.5 s into round 2, still inside the round, a wrong answer adds nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10500));
        Button wrong = answer(game, false);
        // After 1.5 s more, the wrong button is red, the incorrect text shows, and the game is in
        // round 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(activity.getResources().getColor(R.color.red), wrong.getCurrentTextColor());
        assertEquals(View.VISIBLE, game.tvIncorrect.getVisibility());
        assertEquals(3, game.mGameRound);
        assertEquals("07", game.gamePoints.getText().toString());
    }

    @Test
    public void timeRunningOutCountsAsWrong() throws Exception {
        MainActivity activity = startApp();
        final GameplayFragment game = startGame(activity, 0);

        // By 11.5 s the answers are disabled. One more second shows the timeout as wrong and moves
        // to round 2 with no score requested.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(11500));
        assertFalse(game.answer1Btn.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        assertEquals(View.VISIBLE, game.tvIncorrect.getVisibility());
        assertEquals(2, game.mGameRound);
        assertEquals(0, game.mRequestedScore);
        waitUntil(() -> game.tvGameRound.getText().toString().equals("2"));
    }

    @Test
    public void imageThatFailsOpensTheErrorDialogAndTheGameGoesOn() throws Exception {
        MainActivity activity = startApp();
        // Category 1's image fails, so the answers never become enabled; startGame would time out,
        // so the test waits for the error dialog instead.
        openCategory(activity, 1).findViewById(R.id.menu_playnow).performClick();
        final GameplayFragment game = activity.mGameplayFragment;
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        // Continuing skips to round 2 with no score requested.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvContinueErrorButton).performClick();

        assertEquals(2, game.mGameRound);
        assertEquals(0, game.mRequestedScore);
        waitForAnswers(game);
        assertEquals("2", game.tvGameRound.getText());
    }

    @Test
    public void reportPostsTheQuestionAndShowsTheWinScreen() throws Exception {
        MainActivity activity = startApp();
        GameplayFragment game = startGame(activity, 0);
        String rightAnswer = null;
        // Keeps the title of the answer marked "true"; the report dialog must name it.
        for (Answer answer : game.currentAnswers) {
            rightAnswer = answer.is_correct.equals("true") ? answer.title : rightAnswer;
        }
        // The count is taken before reporting, so the wait below notices the new request.
        int reports = server.requests("reportError").size();

        game.openReportDialog("j1");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.report_title_1, rightAnswer),
                ((TextView) dialog.findViewById(R.id.tvMessageDialog2)).getText().toString());
        dialog.findViewById(R.id.tvIncorrectButton).performClick();
        waitUntil(() -> server.requests("reportError").size() > reports);
        // 15 s of looper time lets the report end the game and show the win screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));

        Map<String, String> report = last("reportError");
        assertEquals(game.gameId, report.get("game_id"));
        assertEquals("j1", report.get("question_id"));
        // gpg_id carries the signed-in player's id.
        assertEquals(GoogleApiClient.STAND_IN_PLAYER.getPlayerId(), report.get("gpg_id"));
        assertSame(activity.mWinFragment, onScreen(activity));
    }

    @Test
    public void nextGameStartsAnewAndSendsThePointsWonSoFar() throws Exception {
        MainActivity activity = startApp();
        GameplayFragment game = startGame(activity, 0);
        // One right answer scores 10 before the report ends the game.
        playRightAnswers(game, 1);
        waitForAnswers(game);
        game.openReportDialog("j2");
        ShadowDialog.getLatestDialog().findViewById(R.id.tvContinueButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(activity.mWinFragment, onScreen(activity));
        // The points sent along with the first game's question request.
        int pointsBefore = Integer.parseInt(last("getQuestions").get("points"));
        String firstGame = game.gameId;

        activity.mWinFragment.getView().findViewById(R.id.tvBackButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        game = startGame(activity, 0);

        assertNotEquals(firstGame, game.gameId);
        assertEquals(1, game.mGameRound);
        assertEquals(0, game.mRequestedScore);
        // The next game sends the earlier total plus the 10 won; e.g. 40 before gives 50.
        assertEquals(pointsBefore + 10, Integer.parseInt(last("getQuestions").get("points")));
    }
}
