/*
 * Drives the word detail pages end to end against DictServer: switching dictionaries, collecting
 * and cancelling words, playing pronunciations, follow-read recording and scoring, and opening
 * related-word pages. Each test starts from the state afterSplash builds, taps views through tap
 * or at, and waits with until. Media is faked through ShadowMediaPlayer. Its create listener keeps
 * the latest player, so playing can check that player's state and data source. Recorded sound
 * comes from ShadowAudioRecord, which speakLoudly fills.
 */
package com.xh.dict;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.alex.voice.SPlayer;
import com.xh.component.base.callback.RequestCallback;
import com.xh.component.base.consts.DictTypeEnum;
import com.xh.component.base.manager.*;
import com.xh.dict.bean.*;
import com.xh.dict.common.*;
import com.xh.dict.db.*;
import com.xh.dict.db.core.*;
import com.xh.dict.manager.SpeakUrlManager;
import com.xh.dict.module.detail.view.impl.*;

import dictserver.DictServer;

import org.junit.*;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Actions on a detail: dictionary switch (J12), collect (J13), pronunciation (J14), follow-read (J15), related words (J16). */
public class DetailActionsTest extends DictTestBase {
    /**
     * Shadow of the most recently created MediaPlayer; it stays null until some playback creates
     * one.
     */
    private ShadowMediaPlayer player;

    /** What the splash leaves (J1): a fresh database, the extended config, the voice engine, the player's cache. */
    @Before
    public void afterSplash() throws Exception {
        DbServiceImpl.newInstance().init(app());
        fetchConfig();
        SPlayer.instance().setUseCache(true).setCacheDirPath(FileManager.getDictVoicePath());
        // Every data source reports a 1000 ms duration with no preparation delay, so any audio
        // path or URL can be prepared and started.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Runs for each new MediaPlayer, so player tracks the latest one.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player = shadow);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static PopupWindow popup() {
        return Shadows.shadowOf(app()).getLatestPopupWindow();
    }

    private boolean until(Activity a, BooleanSupplier done) {
        // Up to 400 tries of at least 25 ms each, so at least 10 s before giving up.
        return waitUntil(a, done, 400);
    }

    private static String text(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** A tap past the double-tap guard. */
    private static void tap(View v) {
        // The shadow clock does not move by itself, so without this step, taps in a row would
        // share one clock reading.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        assertTrue(v.performClick());
    }

    /** The clickable view around the text shown, or the linked word (WordClickSpan), tapped at once. */
    private static View at(View v, String text, View holder) {
        // The nearest clickable ancestor found so far is carried down. That way a plain label that
        // matches the text resolves to the row or button that handles the click.
        if (v.hasOnClickListeners()) holder = v;
        CharSequence s = v instanceof TextView ? ((TextView) v).getText() : "";
        for (ClickableSpan span : s instanceof Spanned ? ((Spanned) s).getSpans(0, s.length(), ClickableSpan.class) : new ClickableSpan[0]) {
            // A span whose covered text equals the target is clicked on the spot, after the same 1
            // s clock step as tap, and its TextView is returned.
            if (s.subSequence(((Spanned) s).getSpanStart(span), ((Spanned) s).getSpanEnd(span)).toString().equals(text)) {
                ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
                span.onClick(v);
                return v;
            }
        }
        // Matching text with no clickable ancestor does not count, and the search goes on into the
        // children; null means nothing matched in this subtree.
        if (holder != null && s.toString().equals(text)) return holder;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = at(((ViewGroup) v).getChildAt(i), text, holder);
            if (found != null) return found;
        }
        return null;
    }

    private static View at(Activity a, String text) {
        return at(a.getWindow().getDecorView(), text, null);
    }

    /** The search page after typing the word, seeing suggestions and pressing search. */
    private WordDetailsAct search(WordDetailsAct page, String word, String expect) {
        // A null page opens a fresh search page; passing one in reuses it, so a second search runs
        // in the same activity.
        WordDetailsAct a = page != null ? page : launch(WordDetailsAct.class, new Intent(app(), WordDetailsAct.class));
        EditText box = a.findViewById(R.id.clearEditText);
        box.setText(word);
        // Suggestions must appear before search is pressed, so the search runs after the typed
        // text has been handled.
        assertTrue(until(a, () -> ((RecyclerView) a.findViewById(R.id.searchList)).getAdapter().getItemCount() > 0));
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(until(a, () -> texts(a.findViewById(R.id.contentScroll)).contains(expect)));
        return a;
    }

    private static String audio(String accent, String word) {
        // The base URL comes from DictServer.start(); for example, audio("uk", "water") ends in
        // /audio/uk/water.wav.
        return DictServer.start() + "/audio/" + accent + "/" + word + ".wav";
    }

    /** Waits until the player plays this file, or this URL from the player's download cache. */
    private boolean playing(Activity a, String path) throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest(path.getBytes("UTF-8"));
        // A URL maps to a cached file in the voice directory. Its name is the MD5 of the URL's
        // UTF-8 bytes, written as 32 lowercase hex digits with zero padding. A local path is
        // expected as it is.
        String file = path.startsWith("http") ? new File(FileManager.getDictVoicePath(), String.format("%032x", new BigInteger(1, md5))).getPath() : path;
        // Both the STARTED state and the data source must match, so a player still on an earlier
        // file does not pass.
        return until(a, () -> player != null && player.getState() == ShadowMediaPlayer.State.STARTED && player.getDataSource().equals(DataSource.toDataSource(file)));
    }

    private static boolean animating(Activity a, int icon) {
        return ((AnimationDrawable) a.findViewById(icon).getBackground()).isRunning();
    }

    // J12: the popup lists the dictionaries with the current one highlighted; choosing 汉语 stores it and re-runs the search.
    @Test
    public void switchDictionaryRerunsTheSearch() {
        // Starting in Chinese-English makes 汉英 the row expected to be highlighted.
        UserManager.getInstance().changeDictType(DictTypeEnum.CHINESE_ENGLISH_DICTIONARY);
        WordDetailsAct a = search(null, "好", "fine");
        tap(a.findViewById(R.id.type));
        View rows = popup().getContentView();
        assertEquals("英汉\n汉英\n汉语\n", texts(rows));
        // The current dictionary's row differs from the others only in its text colour.
        assertEquals(a.getColor(R.color.color_0A64BF), ((TextView) at(rows, "汉英", null)).getCurrentTextColor());
        tap(at(rows, "汉语", null));
        assertEquals("汉语", ((TextView) a.findViewById(R.id.dict)).getText().toString());
        assertEquals(DictTypeEnum.MANDARIN_DICTIONARY, UserManager.getInstance().getDictType());
        // The search reruns in the new dictionary without another press of the search key.
        assertTrue(until(a, () -> texts(a.findViewById(R.id.ll_content)).contains("女")));
    }

    // J12: a dictionary switched off has no row; with fewer than two on there is no arrow and no popup.
    @Test
    public void switchOffersOnlyTheDictionariesOn() {
        // Each launch reads CONFIG_EXTEND afresh, so rewriting it between launches changes what
        // the next page offers.
        MMKVManager.put("CONFIG_EXTEND", "{\"cnSwitch\":false}");
        tap(launch(WordDetailsAct.class, new Intent(app(), WordDetailsAct.class)).findViewById(R.id.type));
        assertEquals("英汉\n汉英\n", texts(popup().getContentView()));
        MMKVManager.put("CONFIG_EXTEND", "{\"cn2enSwitch\":false,\"cnSwitch\":false}");
        WordDetailsAct b = launch(WordDetailsAct.class, new Intent(app(), WordDetailsAct.class));
        assertEquals(View.GONE, b.findViewById(R.id.iv_arrow).getVisibility());
        // performClick returns false when the view has no click listener at all.
        assertFalse(b.findViewById(R.id.type).performClick());
    }

    // J13: the star collects the word shown (by dictionaryId), then cancels it (by the wordsBookId the collect gave), kept in history.
    @Test
    public void collectThenCancelOnTheSearchPage() {
        WordDetailsAct a = search(null, "good", "好的");
        View star = a.findViewById(R.id.iv_collect);
        // The search must reach history as en-1001 first, because the collect results are checked
        // on that row's wordsBookId.
        assertTrue(until(a, () -> SearchHistoryDaoImpl.getInstance().readData("en-1001") != null));
        assertFalse(star.isSelected());
        tap(a.findViewById(R.id.fra_collect));
        assertTrue(until(a, star::isSelected));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(SearchHistoryDaoImpl.getInstance().readData("en-1001").getWordsBookId().startsWith("wb"));
        tap(a.findViewById(R.id.fra_collect));
        assertTrue(until(a, () -> !star.isSelected()));
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        // Cancelling leaves an empty string in wordsBookId, not null.
        assertEquals("", SearchHistoryDaoImpl.getInstance().readData("en-1001").getWordsBookId());
    }

    // J13: a keyword page on a word collected earlier shows the star on and cancels with the wordsBookId of the detail;
    // the page below, on the same entry, follows.
    @Test
    public void keywordPageCancelsAnEarlierCollect() {
        KeyWordDetailAct first = keyword("MANDARIN", "学习", "研习");
        tap(first.findViewById(R.id.collect));
        assertTrue(until(first, () -> first.findViewById(R.id.collect).isSelected()));
        KeyWordDetailAct second = keyword("MANDARIN", "学习", "研习");
        View star = second.findViewById(R.id.collect);
        // The second page opens with the star on, read from the earlier collect.
        assertTrue(star.isSelected());
        tap(star);
        // Waiting on the first page also pumps the main looper that the second page shares.
        assertTrue(until(first, () -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(star.isSelected());
        // The first page's star turns off too, without a tap on it.
        assertFalse(first.findViewById(R.id.collect).isSelected());
    }

    // J13: the collect tip shows 5 s after the first detail; dismissed, that is stored and it is not shown again.
    @Test
    public void collectTipShowsOnlyTheFirstTime() {
        WordDetailsAct a = search(null, "good", "好的");
        // Idling the looper for a given time also moves the clock, so the 5 s delay is checked on
        // both sides: no popup at 4 s, and the tip at 5 s.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertNull(popup());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        PopupWindow tip = popup();
        assertEquals("点这里可以把它收进生词本\n", texts(tip.getContentView()));
        tip.dismiss();
        assertTrue(MMKVManager.getBoolean("tip_collect_pop", false));
        // The dismissal flag is stored by now, so a later detail on the same page, idled past 5 s,
        // leaves the tip closed.
        search(a, "goods", "商品");
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertFalse(tip.isShowing());
    }

    // J14: 英 plays the UK audio and 美 the US audio, each animating its own speaker icon.
    @Test
    public void phoneticButtonsPlayTheirAccent() throws Exception {
        WordDetailsAct a = search(null, "water", "浇水");
        tap(a.findViewById(R.id.playEngLayout));
        assertTrue(playing(a, audio("uk", "water")));
        assertTrue(animating(a, R.id.engImg));
        tap(a.findViewById(R.id.playUsLayout));
        assertTrue(playing(a, audio("us", "water")));
        assertTrue(animating(a, R.id.usImg));
        // Starting the US audio stops the UK icon's animation, so only one speaker animates at a
        // time.
        assertFalse(animating(a, R.id.engImg));
    }

    // J14: with no URL in the detail, the address is asked of the server once, kept in the SpeakUrl table, and read from it next time.
    @Test
    public void speakUrlIsAskedOnceThenReadFromTheTable() {
        SpeakUrlBean[] got = new SpeakUrlBean[2];
        String uk = audio("uk", "water"), us = audio("us", "water");
        // With null UK and US URLs, the address is asked of the server, and the answer is stored
        // under en-1011.
        SpeakUrlManager.onClickPlaySpeak("en-1011", "water", WordSpeechEnum.US_SPEECH, null, null, answer(got, 0));
        // A null activity skips the permission step, so until only pumps the looper.
        assertTrue(until(null, () -> got[0] != null && SpeakUrlDaoImpl.getInstance().readData("en-1011") != null));
        assertEquals(us, got[0].getUsVoicePath());
        DictServer.stop();
        // With the server stopped, this call can succeed only from the stored row; empty strings
        // take the place of the first call's nulls.
        SpeakUrlManager.onClickPlaySpeak("en-1011", "water", WordSpeechEnum.UK_SPEECH, "", "", answer(got, 1));
        assertTrue(until(null, () -> got[1] != null));
        assertEquals(uk, got[1].getUkVoicePath());
    }

    private static RequestCallback<SpeakUrlBean> answer(SpeakUrlBean[] got, int i) {
        return new RequestCallback<SpeakUrlBean>() {
            @Override
            protected void onSuccess(SpeakUrlBean t) {
                // Only onSuccess is overridden, so on failure got[i] stays null and the wait that
                // follows times out.
                got[i] = t;
            }
        };
    }

    /** From now on every recorded sample is loud (16448 of 32767), so a take scores 100. */
    private static void speakLoudly() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] b, int off, int n, boolean blocking) {
                Arrays.fill(b, off, off + n, (byte) 0x40);
                // Returns the full count asked for, so every read comes back completely filled.
                return n;
            }
        });
    }

    /** Taps record, lets it take some sound, taps the ripple to stop; returns the score shown. */
    private String record(FollowReadActivity f) {
        // The old take is deleted first, so the length check below waits for the new recording.
        new File(FileManager.getRecordVoiceFileName("followRead.wav")).delete();
        tap(f.findViewById(R.id.record));
        // Waits until more than 6400 bytes of the new take are on disk before tapping the ripple.
        until(f, () -> new File(FileManager.getRecordVoiceFileName("followRead.wav")).length() > 6400);
        tap(f.findViewById(R.id.wave));
        assertTrue(until(f, () -> f.findViewById(R.id.resultLayout).isShown()));
        return ((TextView) f.findViewById(R.id.result)).getText().toString();
    }

    // J15: follow-read from a detail: record, see the score, hear the take and the reference; next time it is the last score.
    @Test
    public void followReadScoresAndReplays() throws Exception {
        speakLoudly();
        WordDetailsAct a = search(null, "good", "好的");
        tap(a.findViewById(R.id.followReadLayout));
        FollowReadActivity f = (FollowReadActivity) followStarted();
        assertTrue(text(f).contains("good\n英[ɡʊd]\n美[ɡʊd]\n"));
        assertEquals("100", record(f));
        tap(f.findViewById(R.id.follow));
        assertTrue(playing(f, FileManager.getRecordVoiceFileName("followRead.wav")));
        tap(f.findViewById(R.id.engImg));
        assertTrue(playing(f, audio("uk", "good")));
        // A second tap on the same detail opens a new follow-read page, which shows the score just
        // saved.
        tap(a.findViewById(R.id.followReadLayout));
        Activity next = followStarted();
        assertTrue(until(next, () -> text(next).contains("上次得分·100分")));
    }

    private FollowReadActivity followRead(String id, String word) {
        Intent i = new Intent(app(), FollowReadActivity.class).putExtra("DICTIONARYID", id).putExtra("ukPhonetic", "英[x]");
        return launch(FollowReadActivity.class, i.putExtra("DICTIONARY", word));
    }

    // J15: the score is saved for the entry read, and only for it; a silent take scores 0.
    @Test
    public void scoreIsSavedPerEntry() {
        // speakLoudly has not run yet, so the recording comes from the default source and scores
        // 0.
        assertEquals("0", record(followRead("en-1002", "go")));
        speakLoudly();
        assertEquals("100", record(followRead("en-1010", "run")));
        FollowReadActivity go = followRead("en-1002", "go"), run = followRead("en-1010", "run");
        // go and run are open at the same time, and each shows only its own saved score.
        assertTrue(until(run, () -> text(run).contains("上次得分·100分") && text(go).contains("上次得分·0分")));
        // An entry that was never read shows no last-score line.
        assertFalse(text(followRead("en-1012", "study")).contains("上次得分"));
    }

    // J16: a word form in an English detail opens its keyword page, whose word forms open nested pages.
    @Test
    public void wordFormsOpenNestedKeywordPages() {
        WordDetailsAct a = search(null, "run", "经营");
        // The page text is the assertion message, so a failure shows the whole page.
        assertTrue(text(a), text(a).contains("vt.\n & vi. 跑；经营；运转\n"));
        at(a.findViewById(R.id.ll_content), "run", null);
        Activity k = followStarted();
        // A keyword page started from a detail carries code 10003; pages nested below it carry
        // 10005.
        assertEquals(10003, k.getIntent().getIntExtra("jump_in_page_code", 0));
        assertTrue(until(k, () -> text(k).contains("经营")));
        at(k.findViewById(R.id.ll_content), "running", null);
        Intent nested = followStarted().getIntent();
        assertEquals("running", nested.getStringExtra("WORD_BOOK_GOTO_WORD_DETAIL_STR"));
        assertEquals(10005, nested.getIntExtra("jump_in_page_code", 0));
    }

    // J16: common words, synonyms and antonyms open nested keyword pages in the dictionary of the page, not the current one.
    @Test
    public void relatedWordsKeepThePageDictionary() {
        // at finds the 友好 entry by its text, and tap clicks its clickable ancestor.
        tap(at(keyword("MANDARIN", "好", "友好"), "友好"));
        Activity phrase = followStarted();
        // The nested page keeps MANDARIN from the page it came from, although freshRun set the
        // current dictionary to English-Chinese.
        assertEquals("MANDARIN", phrase.getIntent().getStringExtra("word_book_dic_type"));
        assertTrue(until(phrase, () -> text(phrase).contains("亲近和睦")));
        tap(at(phrase, "敌对"));
        Intent antonym = followStarted().getIntent();
        assertEquals("敌对", antonym.getStringExtra("WORD_BOOK_GOTO_WORD_DETAIL_STR"));
        assertEquals(10005, antonym.getIntExtra("jump_in_page_code", 0));
    }
}
