/*
 * Exercises the stub server through the same Retrofit and presenter path the app uses. Probe is a
 * minimal BasePresenter whose load builds an API with createApi and runs one Flowable through
 * startRequest, using a DataSubscriber with type 7. TestSupport.record collects into posts
 * everything sent to the view, and run clears that list, fires one call and waits until the last
 * post is a RefreshState that is no longer refreshing. A successful call therefore leaves three
 * posts: refreshing on, then the DataResponse, then refreshing off, while a failing call puts a
 * LoadErrorState in the middle.
 */
package com.lormevio.sports.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lormevio.sports.fitness.api.FitnessApi;
import com.lormevio.sports.fitness.data.response.AppVIPPage;
import com.lormevio.sports.fitness.stubserver.StubServer;
import com.sports.tryfits.common.base.BasePresenter;
import com.sports.tryfits.common.base.DataResponse;
import com.sports.tryfits.common.base.LoadErrorState;
import com.sports.tryfits.common.base.RefreshState;
import com.sports.tryfits.common.data.ResponseDatas.UserLesson;
import com.sports.tryfits.common.net.CommonApi;
import com.sports.tryfits.common.net.RetrofitClient;
import com.sports.tryfits.common.subscriber.DataSubscriber;

import io.reactivex.Flowable;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server's rules the app rests on, and how its answers and errors reach a presenter's view. */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {
    /**
     * In the seed data, u1 has day 3 and u2 has day 9. u1 is a zero buyer with 2 attend days, and
     * u2 is not a zero buyer and has 5. The moments have types 0, 4, 1 and 2, and two of the three
     * article titles share the search text used below.
     */
    private static final String DATA = "{'users':[{'id':'u1','token':'t1','name':'甲'},{'id':'u2','token':'t2','name':'乙'}],"
            + "'homes':[{'userId':'u1','day':3},{'userId':'u2','day':9}],"
            + "'vipUsers':[{'userId':'u1','zeroBuyer':true,'zeroBuyAttendDays':2},{'userId':'u2','zeroBuyAttendDays':5}],"
            + "'moments':[{'id':'m1','type':0},{'id':'m2','type':4},{'id':'m3','type':1},{'id':'m4','type':2}],"
            + "'articles':[{'id':'a1','title':'跑步热身'},{'id':'a2','title':'饮食'},{'id':'a3','title':'跑步拉伸'}]}";

    private StubServer server;
    private final Probe probe = new Probe();
    private List<Object> posts;

    /** The smallest presenter: one request through createApi/startRequest and a DataSubscriber. */
    static class Probe extends BasePresenter {
        <A> void load(Class<A> api, Function<A, Flowable<?>> call) {
            // The 7 is the type that every DataResponse and LoadErrorState from this probe
            // carries.
            startRequest(call.apply(createApi(api)), new DataSubscriber<Object>(getContext(), 7, this));
        }
    }

    @Before
    public void setUp() {
        server = TestSupport.startServer(DATA);
        posts = TestSupport.record(probe);
    }

    @After
    public void tearDown() {
        probe.detachView();
        server.stop();
    }

    /** Runs one call and returns what reached the view, up to the final RefreshState(false). */
    private <A> List<Object> run(Class<A> api, Function<A, Flowable<?>> call) throws Exception {
        // posts is reused from call to call, so clearing it keeps index 1 pointing at this call's
        // result.
        posts.clear();
        probe.load(api, call);
        TestSupport.waitUntil(() -> !posts.isEmpty() && posts.get(posts.size() - 1) instanceof RefreshState
                && !((RefreshState) posts.get(posts.size() - 1)).isRefreshing());
        // A copy is returned so that the next run's clear does not change a list the caller still
        // holds.
        return new ArrayList<>(posts);
    }

    private Object data(Function<FitnessApi, Flowable<?>> call) throws Exception {
        List<Object> got = run(FitnessApi.class, call);
        // If the middle post is not a DataResponse, the failure message prints the whole post
        // list.
        assertTrue(String.valueOf(got), got.get(1) instanceof DataResponse);
        return ((DataResponse) got.get(1)).getData();
    }

    private LoadErrorState error(List<Object> got) {
        // An error also arrives between two refresh states, so there are exactly three posts and
        // the error is at index 1.
        assertEquals(3, got.size());
        return (LoadErrorState) got.get(1);
    }

    private static String ids(Object data) {
        StringBuilder ids = new StringBuilder();
        // The ids are joined with no separator, for example "m1m2".
        new Gson().toJsonTree(data).getAsJsonArray().forEach(e -> ids.append(e.getAsJsonObject().get("id").getAsString()));
        return ids.toString();
    }

    @Test
    public void answerReachesViewBetweenRefreshStatesForTheTokensUser() throws Exception {
        // The user object is empty, so the server picks the user from the token alone: t1 gives
        // day 3 and t2 gives day 9.
        TestSupport.login("{}", "t1");
        List<Object> got = run(FitnessApi.class, FitnessApi::getUserLesson);
        assertEquals(3, got.size());
        assertTrue(((RefreshState) got.get(0)).isRefreshing());
        assertEquals(7, ((DataResponse) got.get(1)).getType());
        assertEquals(3, ((UserLesson) ((DataResponse) got.get(1)).getData()).getDay());
        assertFalse(((RefreshState) got.get(2)).isRefreshing());

        TestSupport.login("{}", "t2");
        assertEquals(9, ((UserLesson) data(FitnessApi::getUserLesson)).getDay());
        // after the token's logout it picks no user
        run(CommonApi.class, a -> a.logout("t2"));
        // The device still sends t2 after the server has ended it, so the call fails as a server
        // error with the login message.
        LoadErrorState e = error(run(FitnessApi.class, FitnessApi::getUserLesson));
        assertTrue(e.isServerError());
        assertEquals("请先登录", e.getMessage());
    }

    @Test
    public void errorsReachViewAsLoadErrorStateOfTheirKind() throws Exception {
        // A lesson that does not exist comes back as a server error whose message names the
        // missing path, and the VIP page without any login gives the login message.
        LoadErrorState e = error(run(CommonApi.class, a -> a.getLessonDetail("nope")));
        assertTrue(e.isServerError());
        assertEquals(7, e.getType());
        assertEquals("找不到: lessons/nope", e.getMessage());
        assertEquals("请先登录", error(run(FitnessApi.class, FitnessApi::getVipPage)).getMessage());

        int closed;
        // Binding port 0 takes a free port, and closing the socket leaves nothing listening on it.
        // Pointing the client there through the system property makes the call fail to connect,
        // and this is reported as a network error rather than a server error.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        System.setProperty(RetrofitClient.SERVER_KEY, "http://127.0.0.1:" + closed + "/");
        assertTrue(error(run(FitnessApi.class, FitnessApi::getAds)).isNetworkError());
    }

    @Test
    public void pagingByCursorAndLimit() throws Exception {
        // With 2 items per page, the first page is m1 and m2. Starting after m2 gives m3 and m4.
        // With a limit of 1 after m1 and the type filter "0,1,2", the result is m3, because m2's
        // type 4 is filtered out.
        assertEquals("m1m2", ids(data(a -> a.getMoments(2, "", "", ""))));
        assertEquals("m3m4", ids(data(a -> a.getMoments(2, "", "m2", ""))));
        assertEquals("m3", ids(data(a -> a.getMoments(1, "", "m1", "0,1,2"))));
        JsonObject page = new Gson().toJsonTree(data(a -> a.getArticles(1, 2, "跑步", "", ""))).getAsJsonObject();
        assertEquals("a1", ids(page.get("articles")));
        // The first article page holds a1 alone and returns a1 as its cursor. Passing that cursor
        // back gives a3, the other match, together with an empty cursor.
        assertEquals("a1", page.get("cursor").getAsString());
        page = new Gson().toJsonTree(data(a -> a.getArticles(1, 2, "跑步", "a1", ""))).getAsJsonObject();
        assertEquals("a3", ids(page.get("articles")));
        assertEquals("", page.get("cursor").getAsString());
    }

    @Test
    public void punchCountsOnceForAZeroBuyer() throws Exception {
        TestSupport.login("{}", "t1");
        AppVIPPage page = (AppVIPPage) data(FitnessApi::punch);
        // Punching as the zero buyer u1 marks attendance and raises the days from 2 to 3. A second
        // punch leaves the count at 3.
        assertTrue(page.getUser().isCheckAttend());
        assertEquals(3, page.getUser().getZeroBuyAttendDays());
        assertEquals(3, ((AppVIPPage) data(FitnessApi::punch)).getUser().getZeroBuyAttendDays());
        TestSupport.login("{}", "t2");
        page = (AppVIPPage) data(FitnessApi::punch);
        // u2 is not a zero buyer, so punching leaves attendance unmarked and the days at 5.
        assertFalse(page.getUser().isCheckAttend());
        assertEquals(5, page.getUser().getZeroBuyAttendDays());
    }
}
