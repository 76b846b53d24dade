/*
 * Base for the Robolectric tests. Before each test, a GameServer starts on the port from
 * URL_SERVER, and the helpers drive the real UI from the splash through the menu, rounds and
 * answers. HTTP replies arrive on real network threads while Robolectric's main looper stays
 * paused, so waitUntil alternates real sleeps with looper advances until a condition holds. Tests
 * read back what the app sent through server.requests.
 */
package com.alnerel.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.alnerel.knowledge.helpers.RestClient;

import gameserver.GameServer;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as its users do, against the stand-in game server, and moves Robolectric's clock
 * until the app has done what a test waits for.
 */
public abstract class AppTestBase {

    GameServer server;

    @Before
    public void startServer() throws Exception {
        // Using the port of the app's own URL makes the app's requests reach this server; for the
        // URL shown that is 8765.
        server = GameServer.start(Uri.parse(RestClient.URL_SERVER).getPort());
    }

    /** The parameters of the latest request of the call. */
    Map<String, String> last(String call) {
        List<Map<String, String>> requests = server.requests(call);
        // If the call was never made, get(-1) throws IndexOutOfBoundsException.
        return requests.get(requests.size() - 1);
    }

    /** Moves the clock in small steps, letting the network threads answer, until done. */
    static void waitUntil(Callable<Boolean> done) throws Exception {
        // At most 2000 steps, each with 5 ms of real sleep and 50 ms of looper time, so about 10 s
        // real and 100 s simulated before the test fails.
        for (int step = 0; step < 2000; step++) {
            if (done.call()) {
                return;
            }
            // The real sleep gives network threads time to post their replies before the looper
            // runs them.
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        fail("the app never got there");
    }

    static MainActivity startApp() throws Exception {
        return startMenu().get();
    }

    /** Starts the launcher and the main menu that it opens. */
    static ActivityController<MainActivity_> startMenu() throws Exception {
        final SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // The splash finishes only after the categories request succeeds.
        waitUntil(() -> splash.isFinishing());
        Intent menu = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), menu.getComponent().getClassName());
        // setup drives create, start and resume; the idle call then runs whatever the activity
        // posted.
        ActivityController<MainActivity_> controller = Robolectric.buildActivity(MainActivity_.class, menu).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Taps the category row at the position, unless it is open, and returns its child row. */
    static View openCategory(MainActivity activity, int position) throws Exception {
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.lvCategories);
        // Tapping a group that is already open would collapse it, which is why the tap is skipped
        // then.
        if (!list.isGroupExpanded(position)) {
            list.performItemClick(list.getChildAt(position), position, position);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Assumes no earlier group is open, so a group's child row directly follows it; e.g. with
        // group 0 closed, group 1's child is at index 2.
        return list.getChildAt(position + 1);
    }

    /** Taps Play on the category at the position and waits for round 1 to take answers. */
    static GameplayFragment startGame(MainActivity activity, int position) throws Exception {
        openCategory(activity, position).findViewById(R.id.menu_playnow).performClick();
        waitForAnswers(activity.mGameplayFragment);
        return activity.mGameplayFragment;
    }

    /** Waits until the round's image is shown, its wheel runs and its answers take taps. */
    static void waitForAnswers(final GameplayFragment game) throws Exception {
        // answer1Btn is null until the game view exists, so that check comes first.
        waitUntil(() -> game.answer1Btn != null && game.answer1Btn.isAttachedToWindow() && game.answer1Btn.isEnabled());
    }

    /** Taps the right or a wrong answer of the round on screen and returns its button. */
    static Button answer(GameplayFragment game, boolean right) {
        Button[] buttons = {game.answer1Btn, game.answer2Btn, game.answer3Btn};
        for (int i = 0; i < 3; i++) {
            // is_correct is a string and is compared with "true"; e.g. if the second answer is
            // right, answer(game, true) taps answer2Btn.
            if (game.currentAnswers.get(i).is_correct.equals("true") == right) {
                buttons[i].performClick();
                return buttons[i];
            }
        }
        throw new AssertionError("no such answer");
    }

    /** Answers the next rounds right at once, the last one without waiting for another. */
    static void playRightAnswers(GameplayFragment game, int rounds) throws Exception {
        for (int round = 1; round <= rounds; round++) {
            waitForAnswers(game);
            answer(game, true);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Fragment onScreen(MainActivity activity) {
        // The fragment currently in the container; the tests compare it by identity.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
