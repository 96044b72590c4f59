/*
 * Static helpers that the Robolectric tests call in this order: startServer first, so the app's
 * requests reach a fresh stub server holding the test's data; login, to put the user and token in
 * shared preferences; record or an activity build, to drive the code under test; then waitUntil.
 * waitUntil polls by idling the main looper, so results that other threads post back to the main
 * thread get delivered before each check.
 */
package com.lormevio.sports.fitness;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.lormevio.sports.fitness.stubserver.StubServer;
import com.sports.tryfits.common.base.BasePresenter;
import com.sports.tryfits.common.base.DataResponse;
import com.sports.tryfits.common.base.LoadErrorState;
import com.sports.tryfits.common.base.RefreshState;
import com.sports.tryfits.common.net.RetrofitClient;
import com.sports.tryfits.common.utils.UserPreferences;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The shared setup of the tests: the stub server with the test's data, a logged-in user, and a wait
 * that runs the main looper while io threads, the server and Glide work.
 */
public final class TestSupport {

    /** Starts the stub server on a free loopback port with this data (' may stand for ") and points the app at it. */
    public static StubServer startServer(String json) {
        // Port 0 lets the OS pick the port, and the real one is read back through getBaseUrl.
        StubServer server = StubServer.start(json.replace('\'', '"'), 0);
        System.setProperty(RetrofitClient.SERVER_KEY, server.getBaseUrl());
        return server;
    }

    /** Attaches a view to the presenter that keeps everything it posts, in order. */
    public static List<Object> record(BasePresenter presenter) {
        final List<Object> posts = new ArrayList<>();
        presenter.attachView(app(), new BasePresenter.View() {
            public void onDataResponse(DataResponse response) { posts.add(response); }
            public void onRefreshState(RefreshState state) { posts.add(state); }
            public void onLoadError(LoadErrorState error) { posts.add(error); }
        });
        return posts;
    }

    /** Stores a logged-in user with this token, as a login does. */
    public static void login(String userJson, String token) {
        // commit writes synchronously, so the user and token are stored before the next line of a
        // test builds an activity that reads them.
        app().getSharedPreferences(UserPreferences.NAME, Context.MODE_PRIVATE).edit()
                .putString(UserPreferences.USER_KEY, userJson).putString(UserPreferences.TOKEN_KEY, token).commit();
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // idle runs every task already due on the main looper, so callbacks posted from io
            // threads run before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The deadline is checked only after the condition, so a condition that first holds on
            // the final pass still passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // The short sleep gives the server and background threads time to progress between
            // passes.
            Thread.sleep(10);
        }
    }

    /** The text of the activity's TextView with this id. */
    public static String text(Activity a, int id) {
        // Throws NullPointerException if the id is not in the layout, and ClassCastException if
        // the view is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }
}
