/*
 * Checks and downloads the video, audio and background music a lesson needs, and loads related
 * source, lesson, plan, action and resource data. downloadLesson runs a chain on the io scheduler:
 * it checks the local database for the lesson's source and the first plan's music, stops early if
 * everything is present, otherwise requests the lesson and plan file lists, totals the size of
 * files not yet cached and either records the plan sources or hands the list to downloadResources.
 * The Downloader and DbManager are created lazily and kept in fields, and progress, errors and
 * results reach the view as refresh states, errors and responses tagged with the REQUEST_ codes.
 */
package com.lormevio.sports.fitness.presenter;

import android.text.TextUtils;

import com.lormevio.sports.fitness.api.FitnessApi;
import com.lormevio.sports.fitness.data.common.DownloadRecord;
import com.sports.tryfits.common.base.BasePresenter;
import com.sports.tryfits.common.base.DataResponse;
import com.sports.tryfits.common.base.LoadErrorState;
import com.sports.tryfits.common.base.RefreshState;
import com.sports.tryfits.common.data.ResponseDatas.CourseResourceData;
import com.sports.tryfits.common.data.ResponseDatas.FileResourceResponse;
import com.sports.tryfits.common.data.ResponseDatas.Lesson;
import com.sports.tryfits.common.data.ResponseDatas.Plan;
import com.sports.tryfits.common.db.DbManager;
import com.sports.tryfits.common.db.entity.MusicSource;
import com.sports.tryfits.common.db.entity.PlanSourceData;
import com.sports.tryfits.common.db.entity.SourceData;
import com.sports.tryfits.common.download.DownloadListener;
import com.sports.tryfits.common.download.DownloadProgress;
import com.sports.tryfits.common.download.Downloader;
import com.sports.tryfits.common.net.CommonApi;
import com.sports.tryfits.common.net.error.ErrorHandler;
import com.sports.tryfits.common.subscriber.DataSubscriber;
import com.sports.tryfits.common.utils.AppUtils;
import com.sports.tryfits.common.utils.FileUtils;

import io.reactivex.Flowable;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 描述:剧集的MP3 和 视频资源下载处理
 */
public class LessonDownloadPresenter extends BasePresenter {

    /**
     * 加载资源信息
     */
    public static final int REQUEST_SOURCE_CHECK = 0;

    /**
     * 加载背景音乐信息
     */
    public static final int REQUEST_BGM_INFO = 1;

    /**
     * 课程相关的文件资源
     */
    public static final int REQUEST_COURSE_RESOURCE = 2;

    /**
     * 下载资源
     */
    public static final int REQUEST_DOWNLOAD = 3;

    /**
     * 课程详情
     */
    public static final int REQUEST_DETAIL = 4;

    /**
     * 保存请求
     */
    public static final int REQUEST_SAVE_LESSON = 5;

    /**
     * 一分钟训练详情 (页面首次加载和重新加载)
     */
    public static final int REQUEST_LESSON_DETAIL = 0;

    /**
     * 刷新一分钟训练
     */
    public static final int REQUEST_LESSON_REFRESH = 1;

    /**
     * 动作详情
     */
    public static final int REQUEST_ACTION_INFO = 4;

    /**
     * Created on the first downloadResources call and reused for later ones.
     */
    private Downloader downloader;

    /**
     * Filled by getSourceDb; use that accessor rather than the field, which is null until first
     * needed.
     */
    private DbManager sourceDb;

    /**
     * Passes false as the second argument of checkSource and reports under REQUEST_SOURCE_CHECK.
     */
    public void loadSource(String sign) {
        startRequest(createApi(CommonApi.class).checkSource(sign, false),
                new DataSubscriber(getContext(), REQUEST_SOURCE_CHECK, this));
    }

    public void loadBgm(String scheduleId) {
        startRequest(createApi(FitnessApi.class).getBgmInfo(scheduleId),
                new DataSubscriber(getContext(), REQUEST_BGM_INFO, this));
    }

    /**
     * Fetches the lesson's and the plan's file lists together, each with its ids, version and the
     * save flag, and zips them into one CourseResourceData. The plan list, named musicList, goes
     * in as the first constructor argument and the lesson list second, the reverse of the zip
     * order.
     */
    public void loadCourseResource(Lesson lesson, Plan plan, boolean save) {
        CommonApi api = createApi(CommonApi.class);
        startRequest(Flowable.zip(api.getLessonResources(lesson.getId(), lesson.getCid(), lesson.getVersion(), save),
                api.getPlanResources(plan.getId(), plan.getUpId(), plan.getVersion(), save),
                new BiFunction<List<FileResourceResponse>, List<FileResourceResponse>, CourseResourceData>() {
                    @Override
                    public CourseResourceData apply(List<FileResourceResponse> sourceList, List<FileResourceResponse> musicList) throws Exception {
                        return new CourseResourceData(musicList, sourceList);
                    }
                }), new DataSubscriber(getContext(), REQUEST_COURSE_RESOURCE, this));
    }

    public void loadPlanDetail(String planId) {
        startRequest(createApi(CommonApi.class).getPlanDetail(planId),
                new DataSubscriber(getContext(), REQUEST_DETAIL, this));
    }

    /**
     * loadLessonDetail and refreshLesson send the same request; only the code posted with the
     * result differs.
     */
    public void loadLessonDetail(String lessonId) {
        startRequest(createApi(CommonApi.class).getLessonDetail(lessonId),
                new DataSubscriber(getContext(), REQUEST_LESSON_DETAIL, this));
    }

    public void refreshLesson(String lessonId) {
        startRequest(createApi(CommonApi.class).getLessonDetail(lessonId),
                new DataSubscriber(getContext(), REQUEST_LESSON_REFRESH, this));
    }

    public void loadActionInfo(String actionId) {
        startRequest(createApi(CommonApi.class).getActionInfo(actionId),
                new DataSubscriber(getContext(), REQUEST_ACTION_INFO, this));
    }

    /**
     * The first plan in the list is the one used throughout, so a null lesson or a null or empty
     * plan list is rejected up front with a REQUEST_SAVE_LESSON error before any work starts.
     */
    public void downloadLesson(Lesson lesson) {
        if (lesson == null || lesson.getPlans() == null || lesson.getPlans().isEmpty()) {
            postError(new LoadErrorState(REQUEST_SAVE_LESSON, "lesson 或者 plan 的值不合法"));
            return;
        }

        // All stages below run on the io scheduler because they query the database and make
        // network calls; each stage passes the same DownloadRecord along and fills it in as it
        // goes.
        addDisposable(Flowable.just(lesson).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .concatMap(new Function<Lesson, Publisher<DownloadRecord>>() {
                    @Override
                    public Publisher<DownloadRecord> apply(Lesson lesson) throws Exception {
                        // Turns on the REQUEST_SAVE_LESSON refresh state; the later stages turn it
                        // off when they end the flow early or finish without downloading.
                        postRefreshState(new RefreshState(REQUEST_SAVE_LESSON, true));
                        Plan plan = lesson.getPlans().get(0);
                        DownloadRecord record = new DownloadRecord();
                        // isLocalReady runs before the bgm check on the next line and throws when
                        // the plan's bgm fields are invalid, so whenever this stage returns,
                        // bgmValid is true and an invalid bgm lands in the final error consumer.
                        boolean courseReady = isLocalReady(lesson, plan);
                        record.setCourseReady(courseReady);
                        record.setBgmValid(!hasInvalidBgm(plan));
                        // bgmReady is whether the database holds music under the plan's bgm id.
                        boolean bgmReady = getSourceDb().hasMusic(plan.getBgmId());
                        record.setBgmReady(bgmReady);

                        //视频和音频没有准备好
                        if (!courseReady || !bgmReady) {
                            // Lesson and plan are stored only when something is missing; since
                            // bgmValid is always true here, every record that passes the next
                            // filter has both set, which the later stages rely on.
                            record.setLesson(lesson);
                            record.setPlan(plan);
                        }

                        return Flowable.just(record);
                    }
                }).filter(new Predicate<DownloadRecord>() {
            @Override
            public boolean test(DownloadRecord dataRecord) throws Exception {
                // A record is finished only when the course files, the bgm fields and the music
                // file are all present; such a record ends the chain here with a
                // REQUEST_SAVE_LESSON response and the refresh state turned off.
                boolean finish = dataRecord.isCourseReady() && dataRecord.isBgmValid() && dataRecord.isBgmReady();
                if (finish) {
                    postRefreshState(new RefreshState(REQUEST_SAVE_LESSON, false));
                    postResponse(new DataResponse(REQUEST_SAVE_LESSON));
                }
                return !finish;
            }
        }).map(new Function<DownloadRecord, DownloadRecord>() {
            @Override
            public DownloadRecord apply(DownloadRecord dataRecord) throws Exception {
                // When the music is missing, a single FileResourceResponse is built from the
                // plan's bgm md5, URL and size and placed in both lists, so the same object counts
                // as downloadable and as missing.
                if (dataRecord.isBgmValid() && !dataRecord.isBgmReady()) {
                    FileResourceResponse resource = new FileResourceResponse();
                    Plan plan = dataRecord.getPlan();
                    resource.setMd5(plan.getBgmMd5());
                    resource.setUrl(plan.getBgm());
                    resource.setSize(plan.getBgmSize());
                    ArrayList<FileResourceResponse> allResources = new ArrayList<>();
                    ArrayList<FileResourceResponse> missingResources = new ArrayList<>();
                    allResources.add(resource);
                    missingResources.add(resource);
                    dataRecord.setAllResources(allResources);
                    dataRecord.setMissingResources(missingResources);
                }
                return dataRecord;
            }
        }).concatMap(new Function<DownloadRecord, Publisher<DownloadRecord>>() {
            @Override
            public Publisher<DownloadRecord> apply(final DownloadRecord dataRecord) throws Exception {
                // A record with the course present got past the filter only because the music is
                // missing, so it goes on with just the bgm entry built above.
                if (!dataRecord.isCourseReady()) {
                    // Without a network the record is flagged noNetwork and returned so the next
                    // filter drops it; the error is posted under REQUEST_COURSE_RESOURCE, not
                    // REQUEST_SAVE_LESSON.
                    if (!AppUtils.isNetworkAvailable(getContext())) {
                        postError(new LoadErrorState(REQUEST_COURSE_RESOURCE, "请检查您的网络"));
                        postRefreshState(new RefreshState(REQUEST_SAVE_LESSON, false));
                        dataRecord.setNoNetwork(true);
                        return Flowable.just(dataRecord);
                    }
                    Lesson course = dataRecord.getLesson();
                    Plan schedule = dataRecord.getPlan();
                    //课程相关的文件资源
                    addDisposable(Flowable.zip(createApi(CommonApi.class).getLessonResources(course.getId(), course.getCid(), course.getVersion(), false),
                            createApi(CommonApi.class).getPlanResources(schedule.getId(), schedule.getUpId(), schedule.getVersion(), false),
                            new BiFunction<List<FileResourceResponse>,
                                    List<FileResourceResponse>,
                                    DownloadRecord>() {
                                @Override
                                public DownloadRecord apply(List<FileResourceResponse> sourceList,
                                                            List<FileResourceResponse> musicList) throws Exception {
                                    // The lesson's files go into missingResources, appended after
                                    // the bgm entry when one exists, or into a new copy so later
                                    // adds never modify the response list itself.
                                    if (dataRecord.getMissingResources() == null) {
                                        dataRecord.setMissingResources(new ArrayList<FileResourceResponse>(sourceList));
                                    } else {
                                        dataRecord.getMissingResources().addAll(sourceList);
                                    }

                                    // allResources gets the plan's files and then the lesson's
                                    // files, after any bgm entry; for example bgm plus 2 plan
                                    // files and 3 lesson files gives 6 entries, while
                                    // missingResources holds 4: the bgm and the 3 lesson files.
                                    if (dataRecord.getAllResources() == null) {
                                        dataRecord.setAllResources(new ArrayList<FileResourceResponse>(musicList));
                                    } else {
                                        dataRecord.getAllResources().addAll(musicList);
                                    }
                                    dataRecord.getAllResources().addAll(sourceList);
                                    return dataRecord;
                                }
                            }).subscribe(new Consumer<DownloadRecord>() {
                        @Override
                        public void accept(DownloadRecord dataRecord) throws Exception {

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // A failed request is translated by ErrorHandler, posted under
                            // REQUEST_COURSE_RESOURCE, and stored on the record as loadFailed with
                            // its message.
                            LoadErrorState errorState = LoadErrorState.from(REQUEST_COURSE_RESOURCE, ErrorHandler.handle(throwable));
                            postError(errorState);
                            postRefreshState(new RefreshState(REQUEST_SAVE_LESSON, false));
                            dataRecord.setLoadFailed(true);
                            dataRecord.setErrorMessage(errorState.getMessage());
                        }
                    }));
                }

                return Flowable.just(dataRecord);
            }
        }).filter(new Predicate<DownloadRecord>() {
            @Override
            public boolean test(DownloadRecord dataRecord) throws Exception {
                // Records flagged noNetwork or loadFailed stop here and reach neither the size
                // check nor the download.
                return !dataRecord.isNoNetwork() && !dataRecord.isLoadFailed();
            }
        }).concatMap(new Function<DownloadRecord, Publisher<DownloadRecord>>() {
            @Override
            public Publisher<DownloadRecord> apply(DownloadRecord dataRecord) throws Exception {
                // Every stored source is keyed by its file name, so the missing-size check matches
                // files by name alone, not by md5 or URL.
                List<SourceData> sources = getSourceDb().getSources();
                HashMap<String, String> sourceCaches = new HashMap<>(); //格式 key、val：文件名
                for (SourceData data : sources) {
                    sourceCaches.put(data.getFilename(), data.getFilename());
                }
                //计算未下载的大小
                int missingSize = calculateMissingSize(sourceCaches, dataRecord.getAllResources());
                //记录资源信息
                ArrayList<PlanSourceData> planSources = new ArrayList<>();
                Lesson course = dataRecord.getLesson();
                Plan schedule = dataRecord.getPlan();
                // One PlanSourceData row is built from the lesson and plan ids, URLs and md5s,
                // with null as its first argument and the lesson id passed twice; it is saved now
                // if nothing is missing, or by the downloader's success callback otherwise.
                planSources.add(new PlanSourceData(null, course.getId(),
                        schedule.getId(), schedule.getSourceMd5(),
                        schedule.getSourceUrl(), course.getSourceUrl(),
                        course.getSourceMd5(), course.getId()));
                // calculateMissingSize returns -1 for a null or empty resource list, so that case
                // takes the download branch rather than being treated as complete.
                if (missingSize == 0) { //视频已经下载好了
                    getSourceDb().savePlanSources(planSources);
                    postRefreshState(new RefreshState(REQUEST_SAVE_LESSON, false));
                    postResponse(new DataResponse(REQUEST_SAVE_LESSON));
                } else { //存在未下载的资源
                    // saveSource is false here, so a successful download saves the plan sources
                    // and the music but not the lesson's source URL.
                    downloadResources(dataRecord.getAllResources(), planSources, schedule, course, false);
                }
                return Flowable.just(dataRecord);
            }
        }).subscribe(new Consumer<DownloadRecord>() {
            @Override
            public void accept(DownloadRecord dataRecord) throws Exception {

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Any exception thrown upstream, including the bgm check in isLocalReady, is
                // posted here as a REQUEST_SAVE_LESSON error, and the refresh state is cleared.
                LoadErrorState errorState = LoadErrorState.from(REQUEST_SAVE_LESSON, ErrorHandler.handle(throwable));
                postError(errorState);
                postRefreshState(new RefreshState(REQUEST_SAVE_LESSON, false));
            }
        }, new Action() {
            @Override
            public void run() throws Exception {

            }
        }));

    }

    /**
     * 计算缺失的文件大小
     */
    private int calculateMissingSize(HashMap<String, String> sourceCaches, List<FileResourceResponse> allResources) {
        // Returns -1 rather than 0 for a null cache or a null or empty list, which downloadLesson
        // treats as something to download.
        if (sourceCaches == null || allResources == null || allResources.isEmpty()) {
            return -1;
        }

        int missingSize = 0;
        // Sums the sizes of entries whose URL file name is not in the cache, and entries with a
        // null size add nothing; for example sizes 100 and 250 where only the first file name is
        // cached give 250.
        for (FileResourceResponse resource : allResources) {
            String filename = FileUtils.getFileName(resource.getUrl());
            if (sourceCaches.get(filename) == null) {
                if (resource.getSize() != null) {
                    missingSize += resource.getSize();
                }
            }
        }

        return missingSize;
    }


    /**
     * Fetches the DbManager for this presenter's context on first use and keeps it in sourceDb for
     * later calls.
     */
    private DbManager getSourceDb() {
        if (sourceDb == null) {
            sourceDb = DbManager.getInstance(getContext());
        }
        return sourceDb;
    }

    /**
     * 判断本地文件是否可用
     */
    private boolean isLocalReady(Lesson lesson, Plan plan) {
        boolean isReady;
        // Type 0 lessons are checked by source URL alone; any other type needs a plan-source row
        // matching both ids and both md5s, so a changed md5 on either side counts as not ready.
        if (lesson.getType() == 0) {
            isReady = getSourceDb().hasSource(lesson.getSourceUrl());
        } else {
            isReady = getSourceDb().hasPlanSource(lesson.getId(), lesson.getSourceMd5(), plan.getId(), plan.getSourceMd5());
        }

        // The bgm check runs after the database lookup and throws instead of returning, which
        // sends the downloadLesson chain into its error consumer.
        if (hasInvalidBgm(plan)) {
            throw new NullPointerException("bgm参数不合法");
        }

        return isReady;
    }


    /**
     * schedule的背景音乐是否不合法
     */
    private boolean hasInvalidBgm(Plan schedule) {
        // TextUtils.isEmpty treats null and the empty string alike, so a missing bgm URL, id or
        // name makes the plan invalid, as does a null size; the md5 is not checked.
        if (TextUtils.isEmpty(schedule.getBgm())) {
            return true;
        }

        if (TextUtils.isEmpty(schedule.getBgmId())) {
            return true;
        }

        if (TextUtils.isEmpty(schedule.getBgmName())) {
            return true;
        }

        return schedule.getBgmSize() == null;
    }

    public void downloadResources(final List<FileResourceResponse> resources,
                                  final List<PlanSourceData> planSources,
                                  final Plan plan,
                                  final Lesson course, final boolean saveSource) {
        // The downloader is created once here and reused by later calls.
        if (downloader == null) {
            downloader = new Downloader(getContext());
        }
        // A zero-delay timer on the io scheduler moves listener setup and the start of the
        // download off the calling thread.
        addDisposable(Flowable.timer(0L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // The listener is installed before start so callbacks from this run reach
                        // it.
                        downloader.setListener(new DownloadListener() {
                            @Override
                            public void onFailure() {
                                // Failure posts an error and clears the REQUEST_DOWNLOAD refresh
                                // state; nothing is written to the database.
                                LessonDownloadPresenter.this.postError(new LoadErrorState(REQUEST_DOWNLOAD, "下载失败"));
                                LessonDownloadPresenter.this.postRefreshState(new RefreshState(REQUEST_DOWNLOAD, false));
                            }

                            @Override
                            public void onSuccess() {
                                // Only on success are the plan sources and the music row saved,
                                // plus the lesson's source URL when saveSource is true, so a
                                // failed download leaves these rows unwritten.
                                DbManager sourceDb = DbManager.getInstance(LessonDownloadPresenter.this.getContext());
                                sourceDb.savePlanSources(planSources);
                                sourceDb.saveMusic(new MusicSource(plan.getBgmId(),
                                        plan.getBgmName(), plan.getBgmMd5(), plan.getBgm()));
                                if (saveSource) {
                                    sourceDb.saveSource(course.getSourceUrl());
                                }
                                LessonDownloadPresenter.this.postResponse(new DataResponse(REQUEST_DOWNLOAD));
                                LessonDownloadPresenter.this.postRefreshState(new RefreshState(REQUEST_DOWNLOAD, false));
                            }

                            @Override
                            public void onProgress(DownloadProgress progress) {
                                // Each progress update is posted as an active REQUEST_DOWNLOAD
                                // refresh state carrying the DownloadProgress.
                                LessonDownloadPresenter.this.postRefreshState(new RefreshState(REQUEST_DOWNLOAD, true, progress));
                            }
                        });
                        downloader.start(resources);
                    }
                }));
    }


}
