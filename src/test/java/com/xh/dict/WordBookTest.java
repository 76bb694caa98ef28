/*
 * Covers the word book screen: words collected on the server and rows saved locally, grouped by
 * age, sorted either way, paged, filtered by dictionary, deleted by swipe, opened in detail, and
 * kept across database version changes. Words are set up either on DictServer through collect and
 * server, which use plain OkHttp calls, or directly in the database through local. open()
 * initialises the database, launches the screen and waits for its first load. shows, find, row and
 * tap then read and drive the view tree as a user would. The tall-screen qualifier gives the list
 * room to lay out more rows, so find can reach them by their text.
 */
package com.xh.dict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.xh.component.base.manager.FileManager;
import com.xh.dict.db.SpeakUrlDaoImpl;
import com.xh.dict.db.WordBookDaoImpl;
import com.xh.dict.db.core.BaseWorkDao;
import com.xh.dict.db.core.DbServiceImpl;
import com.xh.dict.module.detail.view.impl.KeyWordDetailAct;
import com.xh.dict.module.main.ui.impl.WelcomeActivity;
import com.xh.dict.module.wordbook.bean.WordBookBean;
import com.xh.dict.module.wordbook.consts.WordBookTitleTypeEnum;
import com.xh.dict.module.wordbook.consts.WordBookTitleTypeEnum.Companion;
import com.xh.dict.module.wordbook.ui.impl.WordBookActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import dictserver.DictServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** J21-J27 word book; rules: time groups and sort, incremental sync by updateTime, database upgrade. */
@Config(qualifiers = "w400dp-h1600dp")
public class WordBookTest extends DictTestBase {
    /**
     * HOUR is 3,600,000 ms, so DAY is 86,400,000 ms; the age offsets below are built from these.
     */
    private static final long HOUR = 3600_000L, DAY = 24 * HOUR;

    @Test
    public void homeWordBookListsServerWordsNewestFirstInTimeGroups() {
        DictServer.setSubscribed(true);
        // en-1006 is collected after en-1001, so in newest-first order apple sits above good in
        // the week group.
        collect("en-1001");
        collect("en-1006");
        launch(WelcomeActivity.class, null);
        // The word book is reached from the home screen, the way a user opens it.
        followStarted().findViewById(R.id.llWordBook).performClick();
        String shown = shows(followStarted(), "最近一周(2)\napple\nn. 苹果；苹果树\n删除\ngood\nadj. 好的；优秀的,n. 好处；善行,adv. 好地\n");
        assertTrue(shown, shown.startsWith("生词本\n2\n英汉/汉英\n时间倒序\n"));
        // Dictionary type 1 is the English type that local rows also use; a count of 2 means the
        // server's words were stored locally.
        assertEquals(2, WordBookDaoImpl.getInstance().getTotalNumByDict(1));
    }

    @Test
    public void networkErrorThenRetryThenPullToRefreshSyncsNewAndCancelledWords() {
        String good = collect("en-1001");
        String url = DictServer.start();
        // Nothing listens on port 1, so the first load fails and the screen shows its refresh
        // button.
        System.setProperty("dict.server.url", "http://127.0.0.1:1");
        WordBookActivity book = open();
        shows(book, "刷新");
        // The real address is restored before the retry, so the tap on refresh succeeds.
        System.setProperty("dict.server.url", url);
        book.findViewById(R.id.tv_refresh).performClick();
        shows(book, "最近一周(1)\ngood\n");
        collect("en-1006");
        // Collecting apple and cancelling good on the server, then pulling to refresh, checks that
        // the sync both adds new words and drops cancelled ones.
        server("PATCH", "/cancel/collect/dictionary/" + good + "/words", "{}");
        book.onRefresh();
        String shown = shows(book, "最近一周(1)\napple\n");
        assertFalse(shown, shown.contains("good"));
    }

    @Test
    public void oldestFirstSortPagesByTwentyLoadsMoreAndIsRemembered() {
        long now = System.currentTimeMillis();
        // 21 rows w10 to w30, one day apart: i=0 gives w10 at 40 days old and i=20 gives w30 at 20
        // days old, so w10 is the oldest and w30 the newest.
        for (int i = 0; i < 21; i++) local("w" + (10 + i), now - (40 - i) * DAY);
        WordBookActivity book = open();
        shows(book, "时间倒序\n一周前(10)\nw30\n");
        book.findViewById(R.id.ll_sort_type).performClick();
        book.getSortPopupWindow().getContentView().findViewById(R.id.tv_aes).performClick();
        // In oldest-first order, w10 leads and no 一个月前 title is expected in the text.
        String shown = shows(book, "时间正序\nw10\n删除\nw11\n");
        assertFalse(shown, shown.contains("一个月前"));
        // A page holds 20 rows, so 21 rows take one load-more to show the last one.
        assertEquals(20, rows(book));
        book.onLoadMore();
        waitUntil(book, () -> rows(book) == 21, 100);
        assertEquals(21, rows(book));
        book.finish();
        // A fresh screen opens in oldest-first order again, which shows the sort choice is
        // remembered, and it starts from a single page of 20.
        WordBookActivity again = open();
        shows(again, "时间正序\nw10\n");
        assertEquals(20, rows(again));
    }

    @Test
    public void switchingToTheMandarinDictionaryListsItsWords() {
        collect("en-1001");
        // The zh- prefix makes collect use the MANDARIN type, so this word only appears after
        // switching to the Chinese dictionary.
        collect("zh-3001");
        WordBookActivity book = open();
        shows(book, "1\n英汉/汉英\n时间倒序\n最近一周(1)\ngood\n");
        book.findViewById(R.id.ll_dict_type).performClick();
        book.getDictTypePopupWindow().getContentView().findViewById(R.id.chinese).performClick();
        String shown = shows(book, "1\n汉语\n时间倒序\n最近一周(1)\n好\nhǎo: 优点多的；使人满意的友爱；和睦容易  hào: 喜爱常常容易发生某种事情  \n");
        assertFalse(shown, shown.contains("good"));
    }

    @Test
    public void groupsSplitAtAWeekAndThirtyDaysAndFoldByTitleOrStickyHeader() {
        long now = System.currentTimeMillis();
        // An hour either side of 7 and 30 days: a falls in the week group, b and c in 一周前, and d
        // in 一个月前.
        local("a", now - 7 * DAY + HOUR);
        local("b", now - 7 * DAY - HOUR);
        local("c", now - 30 * DAY + HOUR);
        local("d", now - 30 * DAY - HOUR);
        WordBookActivity book = open();
        shows(book, "最近一周(1)\na\n删除\n一周前(2)\nb\n删除\nc\n删除\n一个月前(1)\nd\n");
        // Tapping a group title folds its rows away, and tapping it again unfolds them.
        tap(find(book.getWindow().getDecorView(), "一周前(2)"));
        shows(book, "最近一周(1)\na\n删除\n一周前(2)\n一个月前(1)\nd\n");
        tap(find(book.getWindow().getDecorView(), "一周前(2)"));
        shows(book, "一周前(2)\nb\n删除\nc\n删除\n一个月前(1)\n");
        // With the week group scrolled above, the sticky header names it, and clicking the header
        // folds that group.
        assertEquals("最近一周(1)", ((TextView) book.findViewById(R.id.tv_stick)).getText().toString());
        book.findViewById(R.id.ll_stick_head).performClick();
        shows(book, "时间倒序\n最近一周(1)\n一周前(2)\nb\n");
        assertEquals(0f, book.findViewById(R.id.iv_stick).getRotation(), 0f);
        // to the millisecond: exactly 7 days old is still this week, exactly 30 days still a week ago
        Companion group = WordBookTitleTypeEnum.Companion;
        // The boundaries are inclusive to the millisecond: exactly 7 days is still IN_WEEK while 1
        // ms more is IN_MONTH, and exactly 30 days is IN_MONTH while 1 ms more is LONG_AGO.
        assertTrue(group.isItInScopeByTime(WordBookTitleTypeEnum.IN_WEEK, now, now - 7 * DAY));
        assertTrue(group.isItInScopeByTime(WordBookTitleTypeEnum.IN_MONTH, now, now - 7 * DAY - 1));
        assertTrue(group.isItInScopeByTime(WordBookTitleTypeEnum.IN_MONTH, now, now - 30 * DAY));
        assertTrue(group.isItInScopeByTime(WordBookTitleTypeEnum.LONG_AGO, now, now - 30 * DAY - 1));
    }

    @Test
    public void swipeDeleteCancelsTheCollectAndKeepsTheRowWhenTheServerRefuses() {
        collect("en-1001");
        collect("en-1006");
        // stale exists only locally, so the server has no wordsBookId wb-stale; that is why its
        // delete is refused later.
        local("stale", System.currentTimeMillis() - 10 * DAY);
        WordBookActivity book = open();
        View decor = book.getWindow().getDecorView();
        shows(book, "3\n英汉/汉英");
        tap(find(row(find(decor, "good")), "删除"));
        String shown = shows(book, "2\n英汉/汉英\n时间倒序\n最近一周(1)\napple\n");
        assertFalse(shown, shown.contains("good"));
        // Reading the server's list confirms the swipe delete reached the server, not just the
        // screen.
        assertFalse(server("GET", "/words/list?dictionaryType=ENGLISH_CHINESE&updateTime=0", null).contains("good"));
        // the week's group goes with its last word, and folding another group does not bring it back
        tap(find(row(find(decor, "apple")), "删除"));
        shows(book, "1\n英汉/汉英\n时间倒序\n一周前(1)\nstale\n");
        tap(find(decor, "一周前(1)"));
        shown = shows(book, "时间倒序\n一周前(1)\n");
        assertFalse(shown, shown.contains("最近一周") || shown.contains("apple"));
        tap(find(decor, "一周前(1)"));
        shows(book, "一周前(1)\nstale\n");
        tap(find(row(find(decor, "stale")), "删除"));
        // The refusal shows the server's message as a toast, and the local row stays, so the count
        // remains 1.
        waitUntil(book, () -> ShadowToast.getTextOfLatestToast() != null, 100);
        assertEquals("Unknown wordsBookId wb-stale", ShadowToast.getTextOfLatestToast());
        assertEquals(1, WordBookDaoImpl.getInstance().getTotalNumByDict(1));
    }

    @Test
    public void openingAWordShowsItsDetailAndComingBackRefreshes() {
        collect("en-1001");
        WordBookActivity book = open();
        tap(find(book.getWindow().getDecorView(), "good"));
        // The book opens the detail screen for a result with request code 121; the detail returns
        // 131 after un-collecting, and receiveResult hands that back so the book reloads.
        ShadowActivity.IntentForResult started = shadowOf(book).getNextStartedActivityForResult();
        assertEquals(121, started.requestCode);
        KeyWordDetailAct detail = (KeyWordDetailAct) launch(KeyWordDetailAct.class, started.intent);
        shows(detail, "英[ɡʊd]");
        // apple is collected on the server while the detail screen is open, so the reload on
        // return picks it up alongside good's removal.
        collect("en-1006");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        detail.findViewById(R.id.iv_collect).performClick();
        waitUntil(detail, () -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()), 100);
        detail.onBackPressed();
        assertEquals(131, shadowOf(detail).getResultCode());
        shadowOf(book).receiveResult(started.intent, 131, shadowOf(detail).getResultIntent());
        String shown = shows(book, "1\n英汉/汉英\n时间倒序\n最近一周(1)\napple\n");
        assertFalse(shown, shown.contains("good"));
    }

    @Test
    public void schemaUpgradeKeepsSharedColumnsAndClearsOldWordBookWhileDowngradeKeepsRows() {
        File file = new File(FileManager.getBaseDatabasePath(), "XhDictData.db");
        // A version-12 file with the old schema: opening it must keep the SpeakUrl row and empty
        // the old word book table.
        database(file, 12, "CREATE TABLE SpeakUrl (DICTIONARY_ID TEXT PRIMARY KEY, UK_SPEECH TEXT)",
                "INSERT INTO SpeakUrl VALUES ('en-1001', 'uk.wav')",
                "CREATE TABLE word_book_bean (WORDS_BOOK_ID TEXT PRIMARY KEY, WORDS TEXT)", "INSERT INTO word_book_bean VALUES ('wb-1', 'good')");
        openDatabase();
        assertEquals("uk.wav", SpeakUrlDaoImpl.getInstance().readData("en-1001").getUkSpeech());
        assertEquals(0, WordBookDaoImpl.getInstance().getTotalNumByDict(1));
        // Dropping the DAO session makes the next openDatabase open the rewritten file instead of
        // reusing the old connection.
        BaseWorkDao.setDaoSession(null);
        // The version-14 file is the downgrade case named by the test: its word book row and
        // EXPLAIN value must survive opening.
        database(file, 14, "CREATE TABLE word_book_bean (WORDS_BOOK_ID TEXT PRIMARY KEY, EXPLAIN TEXT, DICT_TYPE INTEGER, NOTE TEXT)",
                "INSERT INTO word_book_bean VALUES ('wb-1', 'adj. 好的', 1, 'x')");
        openDatabase();
        assertEquals(1, WordBookDaoImpl.getInstance().getTotalNumByDict(1));
        assertEquals("adj. 好的", WordBookDaoImpl.getInstance().query("wb-1").getExplain());
    }

    private WordBookActivity open() {
        openDatabase();
        WordBookActivity book = launch(WordBookActivity.class, null);
        // The screen counts as open once the swipe-refresh spinner stops, which marks the end of
        // its first load.
        waitUntil(book, () -> !((SwipeRefreshLayout) book.findViewById(R.id.sr_refresh)).isRefreshing(), 200);
        return book;
    }

    /** Waits until the screen shows the text, and returns all it shows. */
    private String shows(Activity activity, String expected) {
        View decor = activity.getWindow().getDecorView();
        waitUntil(activity, () -> texts(decor).contains(expected), 200);
        String shown = texts(decor);
        // Asserting after the wait makes a failure report the whole screen text, not just a
        // timeout.
        assertTrue(shown, shown.contains(expected));
        return shown;
    }

    private static int rows(Activity book) {
        return ((RecyclerView) book.findViewById(R.id.rv_content)).getAdapter().getItemCount();
    }

    /** A word already in the local word book (English, collected at that time). */
    private static void local(String word, long modifiedTime) {
        openDatabase();
        WordBookBean bean = new WordBookBean();
        // Both ids come from the word, so a row's wordsBookId is known in advance; for example,
        // stale becomes wb-stale, which appears in the refusal toast.
        bean.setWordsBookId("wb-" + word);
        bean.setDictionaryId("id-" + word);
        bean.setWords(word);
        bean.setModifiedTime(modifiedTime);
        bean.setDictType(1);
        WordBookDaoImpl.getInstance().save(bean);
    }

    /** As the app's start does. */
    private static void openDatabase() {
        DbServiceImpl.newInstance().init(RuntimeEnvironment.getApplication());
    }

    private static void database(File file, int version, String... sql) {
        // The old file is deleted so the database holds only these statements; setVersion writes
        // the schema version that the app compares when it opens the file.
        file.delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        for (String statement : sql) db.execSQL(statement);
        db.setVersion(version);
        db.close();
    }

    /** The showing view whose text is exactly this. */
    private static View find(View view, String text) {
        // Only views that are shown match, so rows in a folded group are not found; the search is
        // depth-first and returns the first match in child order.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) return view;
        // The loop condition also checks for ViewGroup, so a leaf view ends the search without a
        // cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The list row the view is in (with its swipe menu). */
    private static View row(View view) {
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }

    /** Taps the view: its nearest ancestor that takes clicks gets the click, as under a finger. */
    private static void tap(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    /** Collects the entry on the server (E7); returns its wordsBookId. */
    private static String collect(String dictionaryId) {
        // Only the zh prefix selects MANDARIN; every other id is sent as English-Chinese.
        String type = dictionaryId.startsWith("zh") ? "MANDARIN" : "ENGLISH_CHINESE";
        String body = server("POST", "/collect/dictionary/" + dictionaryId + "/words", "{\"dictionaryType\":\"" + type + "\"}");
        // The capture group takes the string value of data; if the body has no such value, the
        // whole body comes back unchanged.
        return body.replaceAll(".*\"data\":\"([^\"]+)\".*", "$1");
    }

    private static String server(String method, String path, String json) {
        RequestBody body = json == null ? null : RequestBody.create(MediaType.parse("application/json"), json);
        // Paths are given relative to /api/v1/pub on the DictServer base address that start()
        // returns.
        Request request = new Request.Builder().url(DictServer.start() + "/api/v1/pub" + path).method(method, body).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // try-with-resources closes the response after its body is read in full.
            return response.body().string();
        } catch (java.io.IOException e) {
            // An I/O failure becomes an AssertionError, so the test fails at this point rather
            // than going on without the data.
            throw new AssertionError(e);
        }
    }
}
