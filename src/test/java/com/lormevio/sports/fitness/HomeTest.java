/*
 * Each test starts a stub server holding one JSON body with six users and their home data, then
 * logs in as one user by token. It opens HomeActivity and waits until the list's row types match
 * an expected string. row lays the RecyclerView out tall enough for every row, and rows encodes
 * the view types plus favourite names. tap clicks a view and names the screen it started, with
 * chosen extras. The server field lets open and tearDown stop the running server.
 */
package com.lormevio.sports.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.sports.fitness.activity.HomeActivity;
import com.lormevio.sports.fitness.data.eventData.HomeIndexData;
import com.lormevio.sports.fitness.stubserver.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** HomeActivity's list from the stub server, its taps, expand/collapse and the team block. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Team block spliced into several homes and left open, so the status fields that follow it
     * land inside teamInfo. Removing the second member gives u4 a one-member team, and turning
     * self true to false gives u5 a team without the user.
     */
    private static final String TEAM = "'enableTeam':true,'teamInfo':{'members':[{'self':true},{'self':false}],";
    /**
     * Six users reached by tokens t1 to t6. u1 has five favourites (types 4, 5, 1 and two
     * untyped), plan counts and a team started two days ago. u2 has no home data, and u3 has one
     * favourite and a team started today. u4 to u6 differ only in the team block. Start dates are
     * computed from today, so the shown day counts stay fixed.
     */
    private static final String HOMES = "'users':[{'id':'u1','token':'t1'},{'id':'u2','token':'t2'},{'id':'u3','token':'t3'},"
            + "{'id':'u4','token':'t4'},{'id':'u5','token':'t5'},{'id':'u6','token':'t6'}],'homes':["
            + "{'userId':'u1','time':600,'day':3,'count':7,'favoutits':[{'id':'f1','type':4,'name':'A'},{'id':'f2','type':5,'name':'B'},"
            + "{'id':'f3','type':1,'name':'C'},{'id':'f4','name':'D'},{'id':'f5','name':'E'}],'custom':{'trainUri':'http://h/train',"
            + "'planUri':'http://h/plan','totalCount':10,'completeCount':4},'oneMinuteLesson':{'id':'m1'},'teamId':'tm1',"
            + TEAM + "'status':2,'startTime':'" + LocalDate.now().minusDays(2) + "','friendliness':2,'hasNewMessages':true}},"
            + "{'userId':'u2'},"
            + "{'userId':'u3','favoutits':[{'id':'f6','name':'F'}],'custom':{'trainUri':'fitness://guide','planUri':'http://h/guide'},"
            + TEAM + "'status':3,'startTime':'" + LocalDate.now() + "','friendliness':1,'trainDays':5,'successMsg':'好样的'}},"
            + "{'userId':'u4','custom':{}," + TEAM.replace(",{'self':false}", "") + "'status':4}},"
            + "{'userId':'u5','custom':{}," + TEAM.replace("'self':true", "'self':false") + "'status':3}},"
            + "{'userId':'u6','custom':{},'enableTeam':true,'teamInfo':{'members':[{'self':false},{'self':true}],'status':4,'trainDays':2,'failedMsg':'下次加油'}}]";
    /**
     * In the expected rows, a1 (position 2) is the row after the main row and a3 (position 3) is
     * the last row, while a2 (position 1, no url) adds no list row.
     */
    private static final String ADS = ",'ads':[{'id':'a1','position':2,'url':'http://ad/1'},{'id':'a2','position':1},{'id':'a3','position':3,'url':'fitness://vip'}]";

    private StubServer server;

    /**
     * EventBus subscriber that records the tab index of each HomeIndexData posted while it is
     * registered; the method must be public for EventBus to find it.
     */
    public static class Tabs {
        public final List<Integer> tabs = new ArrayList<>();

        @Subscribe
        public void on(HomeIndexData data) {
            tabs.add(data.getTabIndex());
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private HomeActivity open(String ads, String token, String expectedRows) throws Exception {
        // Stops the previous step's server, so each open talks to a server holding just this body.
        if (server != null) server.stop();
        server = TestSupport.startServer("{" + HOMES + ads + "}");
        // Logs in with an empty user object; the token alone decides which user's home the server
        // returns.
        TestSupport.login("{}", token);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.homeRecyclerView);
        // Without item animations, rows added or removed by expand and collapse settle at once
        // instead of lingering as animating views.
        list.setItemAnimator(null);
        try {
            TestSupport.waitUntil(() -> expectedRows.equals(rows(activity)));
        } catch (AssertionError e) {
            assertEquals(expectedRows, rows(activity));
        }
        return activity;
    }

    /** Each row's view type (1 main, 2 favourite + its name, 3 no course, 4 ad, 6 plan, 7 guide, 8 control, 9 title). */
    private static String rows(HomeActivity activity) {
        RecyclerView list = activity.findViewById(R.id.homeRecyclerView);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            int type = list.getAdapter().getItemViewType(i);
            // A favourite row adds its shown name, so main, ad, title and favourite A read
            // 1,4,9,2A.
            s.append(i == 0 ? "" : ",").append(type).append(type == 2 ? ((TextView) row(activity, i, R.id.nameTv)).getText() : "");
        }
        return s.toString();
    }

    /** The view with this id in the row at this position, laid out in a list tall enough for every row. */
    private static View row(HomeActivity activity, int position, int id) {
        RecyclerView list = activity.findViewById(R.id.homeRecyclerView);
        // An exact 480x20000 layout keeps every row on screen, so
        // findViewHolderForAdapterPosition, which returns null for rows without a bound holder,
        // finds each one.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        // Id 0 stands for the whole row, used for row-level clicks.
        return id == 0 ? item : item.findViewById(id);
    }

    /** Clicks the view and names the screen it started, with the given extras. */
    private static String tap(HomeActivity activity, int position, int id, String... keys) {
        row(activity, position, id).performClick();
        // getNextStartedActivity also removes the intent, so each tap reads only the screen its
        // own click started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Short class name, then the extras in key order: status, userId and teamId give
        // TeamDetailsActivity 2 u1 tm1, and an absent extra prints as null.
        StringBuilder s = new StringBuilder(intent.getComponent().getClassName().replace("com.lormevio.sports.fitness.activity.", ""));
        for (String key : keys) s.append(' ').append(intent.getExtras().get(key));
        return s.toString();
    }

    @Test
    public void rowsFromServer() throws Exception {
        // u1 with ads: main, ad a1, title, favourites A B C with D and E held back, control, plan,
        // then ad a3.
        HomeActivity home = open(ADS, "t1", "1,4,9,2A,2B,2C,8,6,4");
        // The main row shows the stored time 600 as 10, with day 3 and count 7 as given.
        assertEquals("10 3 7", ((TextView) row(home, 0, R.id.timeTv)).getText() + " " + ((TextView) row(home, 0, R.id.dayTv)).getText()
                + " " + ((TextView) row(home, 0, R.id.countTv)).getText());
        // u3 shows the guide row 7 in place of the plan row and, with a single favourite, no
        // control row.
        open(ADS, "t3", "1,4,9,2F,7,4");
        // u2 with no ads keeps only the main row and the no-course row.
        open("", "t2", "1,3");
    }

    @Test
    public void tapsOpenTheirScreens() throws Exception {
        Tabs tabs = new Tabs();
        // Registered before the activity opens, so the tab events from the later clicks are
        // caught.
        EventBus.getDefault().register(tabs);
        HomeActivity home = open(ADS, "t1", "1,4,9,2A,2B,2C,8,6,4");
        // Favourites of types 4, 5 and 1 at rows 3 to 5 open three different course screens, each
        // given the favourite id.
        assertEquals("OnlineBoutiqueCourseActivity f1", tap(home, 3, 0, "courseId"));
        assertEquals("VipCourseDetailActivity f2", tap(home, 4, 0, "courseId"));
        assertEquals("CourseDetailActivity f3", tap(home, 5, 0, "courseId"));
        assertEquals("WebActivity http://ad/1", tap(home, 1, 0, "url"));
        assertEquals("VipAppActivity", tap(home, 8, 0));
        // In plan row 7, the plan view opens planUri and the cover opens trainUri.
        assertEquals("WebActivity http://h/plan", tap(home, 7, R.id.myPlanView, "url"));
        assertEquals("WebActivity http://h/train", tap(home, 7, R.id.coverImage, "url"));
        // The team container passes status 2, user u1 and team tm1; the one-minute cover passes
        // lesson m1 under the LessonId key.
        assertEquals("TeamDetailsActivity 2 u1 tm1", tap(home, 0, R.id.cd_team_container, "status", "userId", "teamId"));
        assertEquals("ShortTimeTrainDetailActivity m1", tap(home, 0, R.id.img_one_minute_cover, "LessonId"));
        // Clicking the title row's collect icon posts the first tab event.
        row(home, 2, R.id.collectImg).performClick();
        home = open(ADS, "t3", "1,4,9,2F,7,4");
        // u3's guide button opens its planUri, and its team tap passes status 1 and a null team id
        // because u3 has no teamId.
        assertEquals("WebActivity http://h/guide", tap(home, 4, R.id.start_guide, "url"));
        assertEquals("TeamDetailsActivity 1 u3 null", tap(home, 0, R.id.cd_team_container, "status", "userId", "teamId"));
        home = open(ADS, "t2", "1,4,3,4");
        // Clicking u2's no-course row posts the second tab event.
        row(home, 2, 0).performClick();
        // Unregistered before the check, so no later event can change the recorded list; both
        // clicks asked for tab 2.
        EventBus.getDefault().unregister(tabs);
        assertEquals("[2, 2]", tabs.tabs.toString());
    }

    @Test
    public void expandAndCollapseWithAndWithoutHomeAd() throws Exception {
        // Each case holds ads, rows before expanding and rows after; the second keeps only ad a2,
        // which adds no row, so the control sits one index earlier.
        String[][] cases = {{ADS, "1,4,9,2A,2B,2C,8,6,4", "1,4,9,2A,2B,2C,2D,2E,8,6,4"},
                {",'ads':[{'id':'a2','position':1}]", "1,9,2A,2B,2C,8,6", "1,9,2A,2B,2C,2D,2E,8,6"}};
        for (String[] c : cases) {
            HomeActivity home = open(c[0], "t1", c[1]);
            // Control index is read from the expected rows: 6 with ads, 5 without.
            int control = Arrays.asList(c[1].split(",")).indexOf("8");
            // Expanding inserts favourites D and E before the control, which moves it two rows
            // down.
            row(home, control, R.id.tv_control).performClick();
            assertEquals(c[2], rows(home));
            // Lets delayed main-looper work run for 500 ms before the control's label is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertEquals("收起更多", ((TextView) row(home, control + 2, R.id.tv_control)).getText().toString());
            row(home, control + 2, R.id.tv_control).performClick();
            // Collapsing removes D and E and restores the original rows.
            assertEquals(c[1], rows(home));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertEquals("展开更多", ((TextView) row(home, control, R.id.tv_control)).getText().toString());
        }
    }

    @Test
    public void teamBlockAndResult() throws Exception {
        // For u1 without ads, a start two days ago shows Day 3, that is, days since start plus
        // one; new messages show the message icon, and friendliness 2 picks the high icon.
        HomeActivity home = open("", "t1", "1,9,2A,2B,2C,8,6");
        assertEquals("Day 3", ((TextView) row(home, 0, R.id.team_current_time)).getText().toString());
        assertEquals(View.VISIBLE, row(home, 0, R.id.team_message_img).getVisibility());
        assertEquals(R.drawable.team_friend_liness_high_icon, icon(home));
        // The self member is listed first, so only the first avatar is activated.
        assertTrue(row(home, 0, R.id.user_team_avatar_one).isActivated() && !row(home, 0, R.id.user_team_avatar_two).isActivated());
        // teamResultTv lies outside the list and stays hidden for u1.
        assertEquals(View.GONE, home.findViewById(R.id.teamResultTv).getVisibility());
        // Opening the team block hides the new-message icon.
        row(home, 0, R.id.cd_team_container).performClick();
        assertEquals(View.GONE, row(home, 0, R.id.team_message_img).getVisibility());

        // u3 started today, so it shows Day 1 and no message icon; friendliness 1 picks the low
        // icon, and successMsg with trainDays 5 fills the result line.
        home = open("", "t3", "1,9,2F,7");
        assertEquals("Day 1", ((TextView) row(home, 0, R.id.team_current_time)).getText().toString());
        assertEquals(View.GONE, row(home, 0, R.id.team_message_img).getVisibility());
        assertEquals(R.drawable.team_friend_liness_low_icon, icon(home));
        assertEquals("组队成功: 好样的 共训练5天", ((TextView) home.findViewById(R.id.teamResultTv)).getText().toString());
        // u6's result line joins its failedMsg with trainDays 2.
        home = open("", "t6", "1,3,6");
        assertEquals("组队失败: 下次加油 共训练2天", ((TextView) home.findViewById(R.id.teamResultTv)).getText().toString());
        // u4, with a one-member team, and u5, with no self member, still show the team container
        // but no result line.
        for (String token : new String[]{"t4", "t5"}) {
            home = open("", token, "1,3,6");
            assertEquals(View.VISIBLE, row(home, 0, R.id.has_team_container).getVisibility());
            assertEquals(View.GONE, home.findViewById(R.id.teamResultTv).getVisibility());
        }
    }

    /**
     * Reads, through the drawable's Robolectric shadow, the resource id that the friendliness icon
     * was created from.
     */
    private static int icon(HomeActivity home) {
        return shadowOf(((ImageView) row(home, 0, R.id.user_team_friend_liness)).getDrawable()).getCreatedFromResId();
    }
}
