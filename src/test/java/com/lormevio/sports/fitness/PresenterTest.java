/*
 * Drives each presenter against a stub server seeded with DATA, with a Rec view collecting
 * everything the presenter posts. Before each test setUp starts the server and logs in as u1 with
 * token t1, and tearDown stops the server afterwards. Results arrive asynchronously, so every
 * check goes through take or error, which waits for the first post under a request code and
 * removes it, letting the same code be awaited again later. The JSON helpers turn posted data into
 * Gson trees so the tests can compare ids, like counts and whole pages without depending on the
 * response classes.
 */
package com.lormevio.sports.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lormevio.sports.fitness.presenter.AccountPresenter;
import com.lormevio.sports.fitness.presenter.CommentPresenter;
import com.lormevio.sports.fitness.presenter.DiscussPresenter;
import com.lormevio.sports.fitness.presenter.SocialPresenter;
import com.lormevio.sports.fitness.stubserver.StubServer;
import com.sports.tryfits.common.base.BasePresenter;
import com.sports.tryfits.common.base.DataResponse;
import com.sports.tryfits.common.base.LoadErrorState;
import com.sports.tryfits.common.base.RefreshState;
import com.sports.tryfits.common.utils.LoginUserManager;
import com.sports.tryfits.common.utils.UserPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/** The account, comment, discussion and social presenters through a view, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class PresenterTest {
    /**
     * The seed data is single-quoted JSON. Since setUp logs in as u1, u2 and u3 are the other
     * users that can be followed or recommended. m1 belongs to u2 and starts at 2 likes, not
     * liked, and c2 starts at 5 likes, not liked.
     */
    private static final String DATA = "{'users':[{'id':'u1','token':'t1','name':'A'},{'id':'u2','token':'t2','name':'B'},"
            + "{'id':'u3','token':'t3','name':'C'}],'codes':['123456'],"
            + "'questions':[{'id':'q1','title':'Q'}],'answers':[{'id':'a1','content':'A'}],"
            + "'articles':[{'id':'r1','title':'深蹲入门'},{'id':'r2','title':'跑步'},{'id':'r3','title':'深蹲进阶'}],"
            + "'moments':[{'id':'m1','userId':'u2','type':0,'likeCount':2,'liked':false},"
            + "{'id':'m2','userId':'u3','type':4},"
            + "{'id':'m3','userId':'u3','type':1}],"
            + "'comments':[{'id':'c1','targetId':'m1','userId':'u2'},"
            + "{'id':'c2','targetId':'m1','userId':'u3','likeCount':5,'liked':false},"
            + "{'id':'c3','targetId':'m1','userId':'u3'},"
            + "{'id':'c4','targetId':'m3','userId':'u2'}]}";

    private StubServer server;
    private final Rec view = new Rec();

    /** The view: keeps what the presenter posts. */
    static class Rec implements BasePresenter.View {
        /**
         * Responses and errors are kept in arrival order, so take and error always pick the
         * earliest post of a given type.
         */
        final List<DataResponse> data = new ArrayList<>();
        final List<LoadErrorState> errors = new ArrayList<>();

        public void onDataResponse(DataResponse r) { data.add(r); }

        public void onRefreshState(RefreshState s) { }

        public void onLoadError(LoadErrorState e) { errors.add(e); }

        /** Waits for the next response under this code and returns its data. */
        Object take(final int type) throws Exception {
            // Removing the matched response means a second take of the same type waits for a new
            // post. For example, logout posts twice under REQUEST_LOGOUT: first the Response, then
            // a null.
            TestSupport.waitUntil(() -> data.stream().anyMatch(r -> r.getType() == type));
            DataResponse r = data.stream().filter(x -> x.getType() == type).findFirst().get();
            data.remove(r);
            return r.getData();
        }

        LoadErrorState error(final int type) throws Exception {
            // Works the same way as take, but over the load errors, and it returns the whole
            // LoadErrorState so its message can be checked.
            TestSupport.waitUntil(() -> errors.stream().anyMatch(e -> e.getType() == type));
            LoadErrorState error = errors.stream().filter(e -> e.getType() == type).findFirst().get();
            errors.remove(error);
            return error;
        }
    }

    @Before
    public void setUp() {
        server = TestSupport.startServer(DATA);
        TestSupport.login("{'id':'u1'}", "t1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static JsonElement json(Object o) {
        // Gson serialises the posted object whatever its class, so the tests can read its fields
        // by name.
        return new Gson().toJsonTree(o);
    }

    /** The ids of a list, joined with ",". */
    private static String ids(JsonElement list) {
        StringBuilder s = new StringBuilder();
        for (JsonElement e : list.getAsJsonArray()) {
            // The separator is added only once something has been appended, so [c1, c2] gives
            // "c1,c2" and an empty array gives "".
            s.append(s.length() > 0 ? "," : "").append(e.getAsJsonObject().get("id").getAsString());
        }
        return s.toString();
    }

    private static JsonObject item(JsonElement list, String id) {
        for (JsonElement e : list.getAsJsonArray()) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        // Returns null when no element in the list has this id.
        return null;
    }

    private static String likes(JsonObject o) {
        // Both fields must be present. For example, c2 after one like reads "6/true".
        return o.get("likeCount").getAsInt() + "/" + o.get("liked").getAsBoolean();
    }

    @Test
    public void accountVerifiesCodesOnceAndLogoutEndsToken() throws Exception {
        AccountPresenter p = new AccountPresenter();
        p.attachView(TestSupport.app(), view);
        // The seeded code 123456 verifies exactly once. Using the same code again, or an unknown
        // code, both come back as the same error message under REQUEST_VERIFY.
        p.submitCode("123456");
        assertEquals("{\"verified\":true}", json(view.take(AccountPresenter.REQUEST_VERIFY)).toString());
        p.submitCode("123456"); // used already
        assertEquals("验证码错误", view.error(AccountPresenter.REQUEST_VERIFY).getMessage());
        p.submitCode("999999"); // wrong
        assertEquals("验证码错误", view.error(AccountPresenter.REQUEST_VERIFY).getMessage());

        p.logout();
        // The first post under the logout code is the raw retrofit Response, so success is read
        // from isSuccessful.
        assertTrue(((Response<?>) view.take(AccountPresenter.REQUEST_LOGOUT)).isSuccessful());
        assertNull(view.take(AccountPresenter.REQUEST_LOGOUT)); // the completion response
        // Logout clears both the stored user and the stored token on the device.
        assertNull(LoginUserManager.getInstance(TestSupport.app()).getUser());
        assertNull(UserPreferences.getInstance(TestSupport.app()).getToken());
        // The server ended t1: a call with it is refused.
        TestSupport.login("{'id':'u1'}", "t1");
        // The login above only restores the token locally, so the server's refusal comes back to
        // the view as a LoadErrorState under REQUEST_FOLLOW rather than as data.
        SocialPresenter social = new SocialPresenter();
        social.attachView(TestSupport.app(), view);
        social.followUser("u2", 0, 0);
        assertEquals("请先登录", view.error(SocialPresenter.REQUEST_FOLLOW).getMessage());
    }

    @Test
    public void commentsPageLikeDeleteAndFollow() throws Exception {
        CommentPresenter p = new CommentPresenter();
        p.attachView(TestSupport.app(), view);
        // m1's latest comments come back in seed order, and m3's hot list holds only its one
        // comment, c4.
        p.loadLatestComments("m1", "1", "0");
        assertEquals("c1,c2,c3", ids(json(view.take(CommentPresenter.REQUEST_LATEST_COMMENTS))));
        p.loadHotComments("m3", "1", "0");
        assertEquals("c4", ids(json(view.take(CommentPresenter.REQUEST_HOT_COMMENTS))));
        // Starting the page from c1 yields only the comments after it, c2 and c3.
        p.loadCommentsPage("c1", "m1", "2", "0");
        assertEquals("c2,c3", ids(json(view.take(CommentPresenter.REQUEST_COMMENTS_PAGE))));

        p.likeComment("c2", 1);
        // The like response echoes back the id and position that were passed in, and it carries
        // the id under momentId even for a comment.
        assertEquals("{\"momentId\":\"c2\",\"position\":1}", json(view.take(CommentPresenter.REQUEST_LIKE)).toString());
        p.loadCommentsPage("c1", "m1", "2", "0");
        // The like raises c2 from 5 to 6 and sets liked. The unlike below brings it back to
        // 5/false, which is checked after the delete.
        assertEquals("6/true", likes(item(json(view.take(CommentPresenter.REQUEST_COMMENTS_PAGE)), "c2")));
        p.unlikeComment("c2", 1);
        assertEquals("{\"momentId\":\"c2\",\"position\":1}", json(view.take(CommentPresenter.REQUEST_UNLIKE)).toString());
        p.deleteComment("c3");
        // A delete posts the deleted id itself as its data, so take returns a plain string.
        assertEquals("c3", view.take(CommentPresenter.REQUEST_DELETE));
        p.loadLatestComments("m1", "1", "0");
        JsonElement left = json(view.take(CommentPresenter.REQUEST_LATEST_COMMENTS));
        assertEquals("c1,c2", ids(left));
        assertEquals("5/false", likes(item(left, "c2")));

        // Following u2 removes u2 from the recommendations, leaving u3, and unfollowing puts u2
        // back, giving "u2,u3". The tag and position are echoed back unchanged.
        p.followUser("u2", 7, 2);
        assertEquals("{\"userId\":\"u2\",\"tag\":7,\"position\":2}", json(view.take(CommentPresenter.REQUEST_FOLLOW)).toString());
        p.loadRecommendations();
        assertEquals("u3", ids(json(view.take(CommentPresenter.REQUEST_SUGGESTIONS))));
        p.unfollowUser("u2", 7, 2);
        assertEquals("{\"userId\":\"u2\",\"tag\":7,\"position\":2}", json(view.take(CommentPresenter.REQUEST_UNFOLLOW)).toString());
        p.loadRecommendations();
        assertEquals("u2,u3", ids(json(view.take(CommentPresenter.REQUEST_SUGGESTIONS))));
    }

    @Test
    public void discussionsUnderTheirOwnCodesAndSearchFilters() throws Exception {
        DiscussPresenter p = new DiscussPresenter();
        p.attachView(TestSupport.app(), view);
        p.loadRecommended();
        // For this seed, the recommended and latest pages are identical, so the latest page is
        // compared with the whole recommended object.
        JsonObject page = json(view.take(DiscussPresenter.REQUEST_RECOMMENDED)).getAsJsonObject();
        assertEquals("q1|a1|r1,r2,r3", ids(page.get("questions")) + "|" + ids(page.get("answers")) + "|"
                + ids(page.getAsJsonObject("articles").get("articles")));
        p.loadLatest();
        assertEquals(page, json(view.take(DiscussPresenter.REQUEST_LATEST)));
        p.searchDiscussions("深蹲");
        // Searching by title text keeps only the articles whose titles contain it, r1 and r3, and
        // drops r2.
        assertEquals("r1,r3", ids(json(view.take(DiscussPresenter.REQUEST_SEARCH)).getAsJsonObject().get("articles")));
    }

    @Test
    public void socialFeedLikeFollowDeleteAndUserMoments() throws Exception {
        SocialPresenter p = new SocialPresenter();
        p.attachView(TestSupport.app(), view);
        p.loadRecommendations();
        JsonObject page = json(view.take(SocialPresenter.REQUEST_RECOMMENDATIONS)).getAsJsonObject();
        // The moments list holds m1 and m3 but not m2, and the recommendations hold both u2 and
        // u3, neither of whom u1 follows yet.
        assertEquals("m1,m3|u2,u3", ids(page.get("moments")) + "|" + ids(page.get("recommendations")));

        p.likeMoment("m1", 0);
        assertEquals("{\"momentId\":\"m1\",\"position\":0}", json(view.take(SocialPresenter.REQUEST_LIKE)).toString());
        p.followUser("u3", 1, 1);
        assertEquals("{\"userId\":\"u3\",\"tag\":1,\"position\":1}", json(view.take(SocialPresenter.REQUEST_FOLLOW)).toString());
        p.loadFeed();
        page = json(view.take(SocialPresenter.REQUEST_FEED)).getAsJsonObject();
        // The earlier like raised m1 from 2 to 3 and set liked. Following u3 removed it from the
        // recommendations, leaving only u2.
        assertEquals("3/true", likes(item(page.get("moments"), "m1")));
        assertEquals("u2", ids(page.get("recommendations")));

        p.unlikeMoment("m1", 0);
        assertEquals("{\"momentId\":\"m1\",\"position\":0}", json(view.take(SocialPresenter.REQUEST_UNLIKE)).toString());
        p.unfollowUser("u3", 1, 1);
        assertEquals("{\"userId\":\"u3\",\"tag\":1,\"position\":1}", json(view.take(SocialPresenter.REQUEST_UNFOLLOW)).toString());
        p.loadFollowSuggestions();
        // After the unfollow, the suggestions list both users again.
        assertEquals("u2,u3", ids(json(view.take(SocialPresenter.REQUEST_SUGGESTIONS))));
        p.deleteMoment("m3");
        assertEquals("m3", view.take(SocialPresenter.REQUEST_DELETE));
        p.loadUserMoments("u2");
        JsonElement mine = json(view.take(SocialPresenter.REQUEST_SEARCH_MOMENTS));
        // The unlike brought m1 back to its seeded 2 likes, not liked.
        assertEquals("2/false", likes(item(mine, "m1")));
        p.loadUserMoments("u3"); // m2's type 4 is not listed, m3 is gone
        assertEquals("", ids(json(view.take(SocialPresenter.REQUEST_SEARCH_MOMENTS))));
    }
}
