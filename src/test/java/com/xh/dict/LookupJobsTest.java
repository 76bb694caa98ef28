/*
 * Drives the search page under Robolectric against the local dictionary server and checks the text
 * collected from its views. Each test calls open first, which resets the database, selects the
 * current dictionary and launches the page. type fills the search box and waits for the suggestion
 * list, and search fires the keyboard's search action and waits for the detail pane. The current
 * dictionary lives on UserManager and is shared, so tests switch it in the middle of a run and
 * later check which one a link left selected. The server address comes from the dict.server.url
 * system property, which one test points at a dead port and then restores.
 */
package com.xh.dict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.xh.component.base.consts.DictTypeEnum;
import com.xh.component.base.manager.UserManager;
import com.xh.dict.bean.SearchHistoryBean;
import com.xh.dict.db.SearchHistoryDaoImpl;
import com.xh.dict.db.core.DbServiceImpl;
import com.xh.dict.module.detail.bean.ChineseDetailBean;
import com.xh.dict.module.detail.view.impl.KeyWordDetailAct;
import com.xh.dict.module.detail.view.impl.WordDetailsAct;

import java.net.ServerSocket;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import dictserver.DictServer;

/** The search page (WordDetailsAct): suggestions while typing and lookups, jobs J7-J11. */
public class LookupJobsTest extends DictTestBase {
    /**
     * Set by open; every helper below reads views from it, so open has to run before any of them.
     */
    private WordDetailsAct page;

    /** What the splash leaves (a fresh database, optionally the extended config), then the home search bar's page. */
    private void open(DictTypeEnum dict, boolean config) {
        // Initialising the database service again before launch gives each test an empty search
        // history, and the history assertions depend on that.
        DbServiceImpl.newInstance().init(RuntimeEnvironment.getApplication());
        UserManager.getInstance().changeDictType(dict);
        if (config) {
            // Only the not-found tests pass true, because their hint text and links come from the
            // extended config.
            fetchConfig();
        }
        page = launch(WordDetailsAct.class, new Intent(RuntimeEnvironment.getApplication(), WordDetailsAct.class));
    }

    private EditText box() {
        return page.findViewById(R.id.clearEditText);
    }

    /**
     * list and detail flatten a view tree into text through texts, and the assertions below expect
     * each shown text to end with a newline.
     */
    private String list() {
        return texts(page.findViewById(R.id.searchList));
    }

    private String detail() {
        return texts(page.findViewById(R.id.contentScroll));
    }

    /** Types the text and waits for its suggestions, which start with `first` ("" when none come). */
    private void type(String text, String first) {
        box().setText(text);
        // When no suggestions are expected, the page is settled first so that pending work
        // finishes; otherwise the list could be empty only because results have not arrived yet.
        if (first.isEmpty()) settle(page);
        // The list text is the failure message, so a timeout shows what was listed. Matching first
        // plus a newline means first must be the whole top row: typing "goo" and expecting "good"
        // is not met by a top row "goodbye".
        assertTrue(list(), waitUntil(page, () -> first.isEmpty() ? list().isEmpty() : list().startsWith(first + "\n"), 80));
    }

    /** Presses search on the keyboard and waits for the result showing `expect`. */
    private String search(String expect) {
        // The lookup goes through the editor action, the same path as the keyboard's search key,
        // and no button is involved.
        box().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(detail(), waitUntil(page, () -> detail().contains(expect), 80));
        return detail();
    }

    /**
     * Rows are the list's direct children. Row 0 is the top suggestion or, when the box is empty,
     * the newest history entry.
     */
    private void tapRow(int row) {
        ((ViewGroup) page.findViewById(R.id.searchList)).getChildAt(row).performClick();
    }

    private void tapLink() {
        // The no-data view holds the not-found message with a clickable span. The first span is
        // taken as the link to the other dictionary, and its onClick is called directly.
        TextView hint = page.findViewById(R.id.tv_noData);
        ((Spanned) hint.getText()).getSpans(0, hint.length(), ClickableSpan.class)[0].onClick(hint);
    }

    // J7: suggestions while typing come from the current dictionary; tapping one looks it up.
    @Test
    public void suggestionsFollowTheDictionary() {
        // The page is opened once, and the dictionary is then switched on UserManager without
        // reopening it; the same page's suggestions must follow each switch.
        open(DictTypeEnum.ENGLISH_CHINESE_DICTIONARY, false);
        type("goo", "good");
        assertTrue(list(), list().contains("goodbye") && list().contains("good morning"));

        UserManager.getInstance().changeDictType(DictTypeEnum.CHINESE_ENGLISH_DICTIONARY);
        type("你", "你好");
        assertTrue(list(), list().contains("你们"));

        UserManager.getInstance().changeDictType(DictTypeEnum.MANDARIN_DICTIONARY);
        // In the Mandarin dictionary a single character is its own first suggestion, and words
        // that contain it come after.
        type("学", "学");
        assertTrue(list(), list().contains("学习"));
        tapRow(0);
        // The stroke names only appear in the Mandarin character detail, so they show that the tap
        // looked up the tapped row.
        assertTrue(waitUntil(page, () -> detail().contains("点、点、撇"), 80));
    }

    // J8: an English word from the keyboard, saved to history; opened again from history it counts the second lookup.
    @Test
    public void englishWordDetail() {
        open(DictTypeEnum.ENGLISH_CHINESE_DICTIONARY, false);
        type("good", "good");
        // search waits for an example phrase near the end of the entry, so the whole detail has
        // rendered before each part is checked.
        String shown = search("祝你好运");
        for (String part : new String[]{"ɡʊd", "中考", "好的；优秀的", "英文释义", "having desirable or positive qualities",
                "近义词", "excellent", "better", "That's a good idea.", "good luck"}) {
            assertTrue(part + " in\n" + shown, shown.contains(part));
        }
        // A first lookup shows no lookup count.
        assertFalse(shown.contains("次查询"));

        // History is written asynchronously, so the test waits until the English-Chinese history
        // holds an entry before relying on it.
        assertTrue(waitUntil(page, () -> !stored().isEmpty(), 80));
        // Emptying the box brings back history, with "good" on top; tapping it looks the word up
        // again, which is its second lookup.
        type("", "good");
        tapRow(0);
        assertTrue(detail(), waitUntil(page, () -> detail().contains("第2次查询"), 80));

        // an entry with no tags counts a lookup made on another page
        KeyWordDetailAct first = keyword(null, "good morning", "早上好");
        // The first keyword page waits for the translation and the second for the second-lookup
        // count; the count is then also expected in the first page's content.
        keyword(null, "good morning", "第2次查询");
        assertTrue(texts(first.findViewById(R.id.ll_content)).contains("第2次查询"));
    }

    private List<SearchHistoryBean> stored() {
        // History is read per dictionary, keyed by the dictionary type's value.
        return SearchHistoryDaoImpl.getInstance().readLatest30(DictTypeEnum.ENGLISH_CHINESE_DICTIONARY.getValue());
    }

    // J9: the Chinese-English dictionary gives a Chinese word's English translation and web phrases.
    @Test
    public void chineseEnglishLookup() {
        open(DictTypeEnum.CHINESE_ENGLISH_DICTIONARY, false);
        type("你好", "你好");
        // The wait is for a web phrase, after which the translation and an example are also
        // expected.
        String shown = search("Hello World");
        assertTrue(shown, shown.contains("hello; hi") && shown.contains("How are you?"));
    }

    // J10: a Mandarin character: pinyin, radical, strokes, explanations, details and common words.
    @Test
    public void mandarinCharacterDetail() {
        open(DictTypeEnum.MANDARIN_DICTIONARY, false);
        type("好", "好");
        String shown = search("好高骛远");
        for (String part : new String[]{"[hǎo] · [hào]", "女", "撇点、撇、横、横撇、弯钩、横", "3.容易", "详细释义",
                "《论语·学而》：“未若贫而乐，富而好礼者也。”", "常用词组"}) {
            assertTrue(part + " in\n" + shown, shown.contains(part));
        }
        // the explanation kept in history when an entry has no explains list: pinyin, then the meanings
        Gson gson = new Gson();
        // getExplain builds the history text from the entry. With wordType 1 it is the pinyin, a
        // full-width colon, then the contents joined by a full-width semicolon, so pinyin hǎo and
        // two contents give "hǎo：优点多的；容易".
        assertEquals("hǎo：优点多的；容易", gson.fromJson("{\"wordsTranslateInfo\":{\"wordType\":1,\"pinyin\":[\"hǎo\"],\"wordInfo\":"
                + "{\"details\":[{\"contents\":[{\"content\":\"优点多的\"},{\"content\":\"容易\"}]}]}}}", ChineseDetailBean.class).getExplain());
        // With wordType 2 the text is the phrase detail's content alone, with no pinyin prefix.
        assertEquals("亲近和睦", gson.fromJson("{\"wordsTranslateInfo\":{\"wordType\":2,\"phraseInfo\":{\"details\":[{\"content\":\"亲近和睦\"}]}}}",
                ChineseDetailBean.class).getExplain());
    }

    // J11: a Chinese word missing from English-Chinese links to the Mandarin dictionary, which has it as an idiom.
    @Test
    public void notFoundLinksToTheOtherDictionary() {
        open(DictTypeEnum.ENGLISH_CHINESE_DICTIONARY, true);
        // A Chinese idiom typed into English-Chinese gets no suggestions, so no wait for a first
        // row.
        type("好高骛远", "");
        // The whole detail text is exactly the hint, so nothing else is rendered for a miss.
        assertEquals("没有找到这个词，你是不是要查汉语词典\n", search("没有找到"));
        // The collect button stays hidden when nothing was found.
        assertEquals(View.GONE, page.findViewById(R.id.fra_collect).getVisibility());
        tapLink();
        assertTrue(detail(), waitUntil(page, () -> detail().contains("眼高手低"), 80));
        assertTrue(detail(), detail().contains("《宋史·程颢传》") && detail().contains("脚踏实地"));
        // Following the link also changed the current dictionary on UserManager, not only the
        // shown entry.
        assertEquals(DictTypeEnum.MANDARIN_DICTIONARY, UserManager.getInstance().getDictType());
    }

    // Chinese or English input decides the lookup: English typed into Mandarin links to English-Chinese,
    // Chinese typed into English-Chinese is looked up in Chinese-English.
    @Test
    public void inputLanguageDecidesTheLookup() {
        open(DictTypeEnum.MANDARIN_DICTIONARY, true);
        type("apple", "");
        // English typed into the Mandarin dictionary gets a different hint, pointing to English.
        assertEquals("没有找到这个词，你输入的是不是英语\n", search("没有找到"));
        tapLink();
        assertTrue(detail(), waitUntil(page, () -> detail().contains("An apple a day"), 80));
        assertEquals(DictTypeEnum.ENGLISH_CHINESE_DICTIONARY, UserManager.getInstance().getDictType());

        // After the link moved the page to English-Chinese, Chinese input there is looked up in
        // Chinese-English, whose result holds an English phrase.
        type("苹果", "");
        assertTrue(search("apple tree").contains("apple"));
    }

    // An English word not found gives the plain empty view; with the server unreachable, the no-network view.
    @Test
    public void notFoundAndNetworkDown() throws Exception {
        open(DictTypeEnum.ENGLISH_CHINESE_DICTIONARY, true);
        type("xyzzy", "");
        assertEquals("没有找到这个词\n", search("没有找到"));

        int closed;
        // Port 0 lets the system pick a free port. try-with-resources closes the socket at once,
        // which leaves a port that nothing listens on.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // The next lookup reads the property, so it is sent to the dead port and fails to connect.
        System.setProperty("dict.server.url", "http://127.0.0.1:" + closed);
        try {
            type("apple", "");
            assertEquals("网络连接失败，请检查网络后重试\n", search("网络"));
        } finally {
            // The finally block puts back a working address from a fresh DictServer.start(), so
            // later tests are unaffected even if the assertion fails.
            System.setProperty("dict.server.url", DictServer.start());
        }
    }

    // An emptied box shows history again and drops suggestions that come back after it; a blank search does nothing.
    @Test
    public void emptyBoxShowsHistoryAndDropsLateSuggestions() {
        open(DictTypeEnum.ENGLISH_CHINESE_DICTIONARY, false);
        type("apple", "apple");
        search("An apple a day");
        assertTrue(waitUntil(page, () -> !stored().isEmpty(), 80));

        // Typing and then clearing at once lets the "goo" suggestions arrive after the box is
        // already empty; they must be dropped, so the list still shows history starting with
        // apple.
        box().setText("goo");
        box().setText("");
        settle(page);
        assertTrue(list(), list().startsWith("apple\n") && !list().contains("good"));

        // Whitespace only gets no suggestions, and searching it leaves the detail pane hidden.
        type("   ", "");
        box().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle(page);
        assertEquals(View.GONE, page.findViewById(R.id.contentScroll).getVisibility());
    }
}
