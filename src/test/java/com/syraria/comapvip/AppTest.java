/*
 * Base class for the Robolectric tests. Before the first test it sets system properties that point
 * the backend, Instagram and short-link addresses at the test server, and the server's data file
 * can be swapped by overriding dataFile. Helpers store and select an account, start MainActivity
 * and wait for its balance, poll a condition while running the main looper, read text from views,
 * and find a visible view by its text.
 */
package com.syraria.comapvip;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syraria.comapvip.Dao.Users;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.StandInServer;

// the app under Robolectric against the stand-in server, started once and reloaded before each test
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static StandInServer server;

    protected String dataFile() {
        return "src/test/resources/data.json";
    }

    @Before
    public void startServer() throws Exception {
        // Done once per JVM: INSTAGRAM_URL reads its property only when its class first loads, so
        // the address has to be set before any test touches it.
        if (server == null) {
            server = new StandInServer(dataFile());
            System.setProperty("backend.url", server.url());
            System.setProperty("instagram.url", server.url() + "instagram/");
            System.setProperty("shortlink.url", server.url() + "v1/shortLinks");
        }
        // Reloading undoes values an earlier test changed through server.set.
        server.load(dataFile());
    }

    static Global app() {
        return (Global) RuntimeEnvironment.getApplication();
    }

    // an account as AddAccount stores it, made current
    static Users account(long pk, String username) {
        // A null row id lets the DAO assign one on insert, and that assigned id is what gets saved
        // as current.
        Users user = new Users(null, pk, username, server.url() + "pictures/" + username + ".png");
        app().getDaoSession().getUsersDao().insert(user);
        app().getSharedPreferences("my", Context.MODE_PRIVATE).edit().putLong("current_userId", user.getId()).commit();
        return user;
    }

    // MainActivity started, registered with the backend and showing its coins
    static MainActivity main() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup returns before any network reply; a non-null balance shows that registration has
        // finished.
        waitFor(() -> app().getMoney() != null);
        return activity;
    }

    static void waitFor(Callable<Boolean> condition) {
        // Ten seconds from now is the limit for the condition.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) fail("timed out waiting");
                // Runs 50 ms of queued main-thread work so callbacks posted by background requests
                // are delivered; the sleep gives those threads real time to answer.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(10);
            }
        } catch (Exception e) {
            // Exceptions thrown by the condition become test failures; the timeout's
            // AssertionError is an Error, so it passes this catch unchanged.
            throw new AssertionError(e);
        }
    }

    // lets calls in flight end, for checks that something did not happen
    static void settle() {
        long end = System.currentTimeMillis() + 700;
        // Waits about 0.7 s while still running the looper, so late replies land before the caller
        // checks that nothing changed.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    // the visible view showing this text, to tap it as a person would
    static View find(View root, String text) {
        // Returning on a hidden view skips its whole subtree, so any match is a view the user
        // could see.
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        // Depth-first search in child order; the first match wins, and a view that is not a group
        // runs no loop.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
