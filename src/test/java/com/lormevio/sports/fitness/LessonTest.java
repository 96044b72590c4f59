/*
 * Serves four one-minute lessons, their files and resource maps from a stub server.
 * ShortTimeTrainDetailActivity is driven through its error, loaded, preview, start and failure
 * paths. LessonDownloadPresenter is called directly while TestSupport.record collects what it
 * posts. open builds the page's intent, openLoaded waits for loading to end, and started waits for
 * and consumes the next started screen. data pulls typed responses out of the recorded posts, and
 * each test starts its own server, which tearDown stops.
 */
package com.lormevio.sports.fitness;

import static com.lormevio.sports.fitness.TestSupport.app;
import static com.lormevio.sports.fitness.TestSupport.text;
import static com.lormevio.sports.fitness.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.lormevio.sports.fitness.activity.PlayCenterActivity;
import com.lormevio.sports.fitness.activity.PreviewActivity;
import com.lormevio.sports.fitness.activity.ShortTimeTrainDetailActivity;
import com.lormevio.sports.fitness.presenter.LessonDownloadPresenter;
import com.lormevio.sports.fitness.stubserver.StubServer;
import com.sports.tryfits.common.base.DataResponse;
import com.sports.tryfits.common.base.LoadErrorState;
import com.sports.tryfits.common.base.RefreshState;
import com.sports.tryfits.common.data.ResponseDatas.ActionInfo;
import com.sports.tryfits.common.data.ResponseDatas.CourseResourceData;
import com.sports.tryfits.common.data.ResponseDatas.FileResourceResponse;
import com.sports.tryfits.common.data.ResponseDatas.Lesson;
import com.sports.tryfits.common.data.ResponseDatas.Plan;
import com.sports.tryfits.common.db.DbManager;
import com.sports.tryfits.common.db.entity.PlanSourceData;
import com.sports.tryfits.common.download.DownloadProgress;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The one-minute lesson page from ShortTimeTrainDetailActivity.start's intent, and LessonDownloadPresenter through a recording view. */
@RunWith(RobolectricTestRunner.class)
public class LessonTest {
    /**
     * L1 is the good lesson; L2 has a null bgmName, L3 a bgm file the server lacks and L4 a
     * background the server lacks. The file bodies are short, so plan1.zip (4 bytes) and
     * course1.zip (6 bytes) add up to the 10 bytes of progress checked later. course1.zip belongs
     * to lesson L1 and plan1.zip to plan PL1.
     */
    private static final String DATA = "{'lessons':[" + lesson("L1", "bgm1.mp3", "'晨光'") + "," + lesson("L2", "bgm1.mp3", "null")
            + "," + lesson("L3", "gone.mp3", "'晨光'")
            + "," + lesson("L4", "bgm1.mp3", "'晨光'").replace("'/files/bg.png','guideDes'", "'/files/gone.png','guideDes'")
            + "],'actions':[{'id':'A1','name':'深蹲','description':'下蹲'}],"
            + "'files':[{'name':'bgm1.mp3','md5':'bm','content':'music'},{'name':'course1.zip','content':'course'},"
            + "{'name':'plan1.zip','content':'plan'},{'name':'bg.png','content':'png'}],"
            + "'lessonResources':{'L1':['course1.zip']},'planResources':{'PL1':['plan1.zip']}}";

    private StubServer server;

    /**
     * Builds one lesson with a single plan P<id> at index 2 whose bgmId is b<id>. Its content
     * holds a type 0 warm-up and action A1 as type 1 with target 20. guideDes uses a doubled
     * backslash, so the JSON text carries \n escapes that parse into real line breaks.
     */
    private static String lesson(String id, String bgm, String bgmName) {
        return "{'id':'" + id + "','type':0,'sourceUrl':'/files/course1.zip','finishCount':12,'plans':[{'id':'P" + id
                + "','index':2,'cover':'/files/bg.png','bgm':'/files/" + bgm + "','bgmId':'b" + id + "','bgmName':" + bgmName
                + ",'bgmMd5':'bm','bgmSize':5,'content':[{'actionId':'A0','type':0,'targetCount':10,'unitType':'次','title':'热身'},"
                + "{'actionId':'A1','type':1,'targetCount':20,'unitType':'次','title':'深蹲'}],"
                + "'positions':[{'name':'腿部'},{'name':'臀部'},{'name':'核心'}]}],'oneMinuteInfo':{'userName':'小明',"
                + "'greetings':'早上好','background':'/files/bg.png','guideDes':'第一行\\n第二行\\n第三行'}}";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** As ShortTimeTrainDetailActivity.start builds it. */
    private static ShortTimeTrainDetailActivity open(String lessonId) {
        // The lesson id reaches the page only as the LessonId extra.
        Intent intent = new Intent(app(), ShortTimeTrainDetailActivity.class).putExtra("LessonId", lessonId);
        return Robolectric.buildActivity(ShortTimeTrainDetailActivity.class, intent).setup().get();
    }

    private static ShortTimeTrainDetailActivity openLoaded(String lessonId) throws Exception {
        ShortTimeTrainDetailActivity a = open(lessonId);
        // commomView hidden is taken to mean the lesson has loaded.
        waitUntil(() -> a.findViewById(R.id.commomView).getVisibility() == View.GONE);
        return a;
    }

    private static Intent started(ShortTimeTrainDetailActivity a) throws Exception {
        // Peeks first so the wait does not consume the intent, then takes it so the next call sees
        // only a newer start.
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void lessonShownErrorPagesReloadAndRefresh() throws Exception {
        server = TestSupport.startServer(DATA);
        // Started and stopped at once, so the first load fails and shows the network error page.
        server.stop();
        ShortTimeTrainDetailActivity a = open("L1");
        waitUntil(() -> a.findViewById(R.id.common_error).getVisibility() == View.VISIBLE);
        assertEquals("网络连接失败，请检查您的网络", text(a, R.id.common_error_text));
        // A fresh server lets the reload button's retry succeed.
        server = TestSupport.startServer(DATA);
        a.findViewById(R.id.common_reload).performClick();
        waitUntil(() -> a.findViewById(R.id.commomView).getVisibility() == View.GONE);
        // The name gets a trailing comma, the first guideDes line goes to tips_2 and the second to
        // tips_1, and finishCount 12 leads the finished text. Title and count come from the type 1
        // content: 20 plus its unit.
        assertEquals("小明，", text(a, R.id.tv_user_name));
        assertEquals("早上好", text(a, R.id.tv_user_greetings));
        assertEquals("第一行", text(a, R.id.tv_train_tips_2));
        assertEquals("第二行", text(a, R.id.tv_train_tips_1));
        assertEquals("12人次已完成", text(a, R.id.tv_train_finish));
        assertEquals("深蹲", text(a, R.id.tv_train_title));
        assertEquals("20次", text(a, R.id.tv_train_action_count));
        assertEquals("腿部", text(a, R.id.tv_train_part_1));
        assertEquals("臀部", text(a, R.id.tv_train_part_2));

        ((TextView) a.findViewById(R.id.tv_user_name)).setText("");
        // The name was blanked, so the wait below shows that the refresh button filled it again.
        a.findViewById(R.id.img_train_refresh).performClick();
        waitUntil(() -> text(a, R.id.tv_user_name).equals("小明，"));

        // L4's missing background image does not stop the page from loading.
        assertEquals("小明，", text(openLoaded("L4"), R.id.tv_user_name));

        // An unknown id shows the error page, and its text includes the failing lessons/nope path.
        ShortTimeTrainDetailActivity unknown = open("nope");
        waitUntil(() -> unknown.findViewById(R.id.common_error).getVisibility() == View.VISIBLE);
        assertTrue(text(unknown, R.id.common_error_text).contains("lessons/nope"));
    }

    @Test
    public void bottomCardOpensPreview() throws Exception {
        server = TestSupport.startServer(DATA);
        ShortTimeTrainDetailActivity a = openLoaded("L1");
        // The bottom card opens PreviewActivity with an ActionInfo whose name matches action A1.
        a.findViewById(R.id.img_bottom_train_bg).performClick();
        Intent preview = started(a);
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("深蹲", ((ActionInfo) preview.getSerializableExtra("actionInfo")).getName());
    }

    @Test
    public void startDownloadsThenOpensAtOnce() throws Exception {
        server = TestSupport.startServer(DATA);
        ShortTimeTrainDetailActivity a = openLoaded("L1");
        // The first start downloads the lesson's files into filesDir and then opens the player.
        a.findViewById(R.id.img_train_start).performClick();
        Intent play = started(a);
        assertEquals(PlayCenterActivity.class.getName(), play.getComponent().getClassName());
        // The player gets plan PL1, lesson L1, the plan's index 2, and the lesson's type 0 both as
        // a flag and as a value.
        assertEquals("PL1", ((Plan) play.getSerializableExtra("plan")).getId());
        assertEquals("L1", play.getStringExtra("lessonId"));
        assertEquals(2, play.getIntExtra("index", -1));
        assertTrue(play.getBooleanExtra("isTypeZero", false));
        assertEquals(0, play.getIntExtra("type", -1));
        File dir = app().getFilesDir();
        assertEquals("course", new String(Files.readAllBytes(new File(dir, "course1.zip").toPath()), "UTF-8"));
        // Deletes the downloaded files so the second start shows whether it looks for them on
        // disk.
        for (String name : new String[]{"bgm1.mp3", "course1.zip", "plan1.zip"}) {
            assertTrue(new File(dir, name).delete());
        }
        // Waits until start is enabled again before the second click.
        waitUntil(() -> a.findViewById(R.id.img_train_start).isEnabled());

        a.findViewById(R.id.img_train_start).performClick();
        assertEquals(PlayCenterActivity.class.getName(), started(a).getComponent().getClassName());
        // The player opened without a new download: the deleted files were not written again.
        assertFalse(new File(dir, "bgm1.mp3").exists() || new File(dir, "course1.zip").exists());
    }

    @Test
    public void failuresToastAndLeaveStartUsable() throws Exception {
        server = TestSupport.startServer(DATA);
        // L2's null bgmName and L3's missing bgm file each fail with their own toast.
        startFails("L2", "bgm参数不合法");
        startFails("L3", "下载失败");
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A disconnected Wi-Fi network makes start fail before any download, so bgm1.mp3 is never
        // written, while the page itself still loads from the stub server.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        startFails("L1", "请检查您的网络");
        assertFalse(new File(app().getFilesDir(), "bgm1.mp3").exists());
    }

    private static void startFails(String lessonId, String toast) throws Exception {
        ShortTimeTrainDetailActivity a = openLoaded(lessonId);
        View start = a.findViewById(R.id.img_train_start);
        start.performClick();
        // A failure counts as finished only once the toast shows, the loading dialog is closed and
        // start is enabled again.
        waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()) && !a.getLoadingDialog().isShowing() && start.isEnabled());
        // The download progress area stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.download_container).getVisibility());
        // The loading dialog is the latest dialog, so no other dialog was shown.
        assertSame(a.getLoadingDialog(), ShadowDialog.getLatestDialog());
        // No screen was started.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void presenterLoadsAndDownloads() throws Exception {
        server = TestSupport.startServer(DATA);
        LessonDownloadPresenter p = new LessonDownloadPresenter();
        // Everything the presenter posts lands in posts and is read through data.
        List<Object> posts = TestSupport.record(p);
        // Responses are awaited by type: 0 for the lesson, 0 again for the source found by md5 bm,
        // 1 bgm, 2 course resources, 4 plan and 3 download result. The second type 0 works because
        // the first was removed.
        p.loadLessonDetail("L1");
        Lesson lesson = (Lesson) data(posts, 0);
        Plan plan = lesson.getPlans().get(0);
        p.loadSource("bm");
        // The md5 resolves to the server's url for bgm1.mp3.
        assertEquals(server.getBaseUrl() + "files/bgm1.mp3", ((FileResourceResponse) data(posts, 0)).getUrl());
        p.loadBgm("PL1");
        assertEquals(5, (int) ((FileResourceResponse) data(posts, 1)).getSize());
        p.loadCourseResource(lesson, plan, false);
        CourseResourceData res = (CourseResourceData) data(posts, 2);
        // plan1.zip from planResources lands in the music list, and course1.zip from
        // lessonResources in the source list.
        assertTrue(res.getMusicList().get(0).getUrl().endsWith("plan1.zip"));
        assertTrue(res.getSourceList().get(0).getUrl().endsWith("course1.zip"));
        p.loadPlanDetail("PL1");
        assertEquals("PL1", ((Plan) data(posts, 4)).getId());

        List<FileResourceResponse> files = new ArrayList<>(res.getMusicList());
        files.addAll(res.getSourceList());
        // Music files come first, so files.get(0) is plan1.zip.
        p.downloadResources(files, new ArrayList<PlanSourceData>(), plan, lesson, true);
        data(posts, 3);
        DownloadProgress last = null;
        // Keeps the last refreshing type 3 state, which carries the final progress.
        for (Object o : posts) {
            if (o instanceof RefreshState && ((RefreshState) o).getType() == 3 && ((RefreshState) o).isRefreshing()) {
                last = (DownloadProgress) ((RefreshState) o).getData();
            }
        }
        // 4 + 6 bytes make a total of 10, and the last progress has reached all of it.
        assertEquals(10, last.getTotal());
        assertEquals(10, last.getCurrent());
        // The download records bgm bL1 and the first file's url in the database.
        assertTrue(DbManager.getInstance(app()).hasMusic("bL1") && DbManager.getInstance(app()).hasSource(files.get(0).getUrl()));

        FileResourceResponse gone = new FileResourceResponse();
        gone.setUrl(server.getBaseUrl() + "files/gone.zip");
        // A file the server lacks ends in a LoadErrorState carrying the download-failed message
        // rather than a data response.
        p.downloadResources(Collections.singletonList(gone), new ArrayList<PlanSourceData>(), plan, lesson, false);
        waitUntil(() -> posts.stream().anyMatch(o -> o instanceof LoadErrorState && "下载失败".equals(((LoadErrorState) o).getMessage())));
    }

    /** Waits for the next response of this type and takes it out of the list. */
    private static Object data(List<Object> posts, int type) throws Exception {
        // Waits for a response of this type, then takes the first one out, so repeated calls for
        // one type return successive responses.
        waitUntil(() -> posts.stream().anyMatch(o -> o instanceof DataResponse && ((DataResponse) o).getType() == type));
        for (Object o : posts) {
            if (o instanceof DataResponse && ((DataResponse) o).getType() == type) {
                // Removing inside the loop holds only because the method returns right after.
                posts.remove(o);
                return ((DataResponse) o).getData();
            }
        }
        return null;
    }
}
