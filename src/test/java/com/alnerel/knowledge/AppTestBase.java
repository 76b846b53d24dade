package com.alnerel.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;

import com.alnerel.knowledge.helpers.RestClient;

import gameserver.GameServer;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.robolectric.Robolectric;

/**
 * Starts the app as its users do, against the stand-in game server, and moves Robolectric's clock
 * until the app has done what a test waits for.
 */
public abstract class AppTestBase {

    GameServer server;

    @Before
    public void startServer() throws Exception {
        server = GameServer.start(Uri.parse(RestClient.URL_SERVER).getPort());
    }

    /** Moves the clock in small steps, letting the network threads answer, until done. */
    static void waitUntil(Callable<Boolean> done) throws Exception {
        for (int step = 0; step < 1200; step++) {
            if (done.call()) {
                return;
            }
            Thread.sleep(2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        fail("the app never got there");
    }

    /** Starts the launcher and the main menu that it opens. */
    static MainActivity startApp() throws Exception {
        final SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        waitUntil(() -> splash.isFinishing());
        Intent menu = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), menu.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity_.class, menu).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Taps the category row at the position and returns its child row. */
    static View openCategory(MainActivity activity, int position) throws Exception {
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.lvCategories);
        list.performItemClick(list.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position + 1);
    }
}
