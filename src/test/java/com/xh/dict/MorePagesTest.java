/*
 * Opens the keyword detail page and the search page with intents like those sent by other apps and
 * the word book, then follows the "more" rows into their pages and drives the error-report dialog.
 * keyword launches a page and waits until its content column holds sections. lookMore finds a
 * section among that column's children by class, and openMore taps its row and returns the page
 * that the tap started. tap moves the shadow clock a second ahead before every click, so repeated
 * taps in a test are each a second apart. The report tests switch the dict.server.url property
 * between the dictionary server and a local failing HttpServer, and restore it in finally.
 */
package com.xh.dict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.xh.component.base.popwindow.BackAppView;
import com.xh.dict.module.detail.detailLayout.InternetExplainLayout;
import com.xh.dict.module.detail.detailLayout.WordExampleLayout;
import com.xh.dict.module.detail.detailLayout.WordInfoView;
import com.xh.dict.module.detail.detailLayout.CharacterLayout;
import com.xh.dict.module.detail.detailLayout.chinese.CharDetailLayout;
import com.xh.dict.module.detail.detailLayout.chinese.WordsIdiomLayout;
import com.xh.dict.module.detail.view.impl.KeyWordDetailAct;
import com.xh.dict.module.detail.view.impl.WordDetailsAct;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

/** J17 keyword detail and its return-to-app bar, J18/J19 the "more" pages, J20 reporting an error in an entry. */
public class MorePagesTest extends DictTestBase {

    private KeyWordDetailAct keyword(String word, String dictType, int code, String pkg) {
        // The extras carry the word, the entry code, the dictionary type name and the caller's
        // package, plus the label "Reader" used for the return bar. In these tests code 10004 is
        // where the bar is expected and 10005 where it is not.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), KeyWordDetailAct.class)
                .putExtra("WORD_BOOK_GOTO_WORD_DETAIL_STR", word).putExtra("jump_in_page_code", code)
                .putExtra("word_book_dic_type", dictType)
                .putExtra("other_package_name", pkg).putExtra("other_package_label", "Reader");
        KeyWordDetailAct a = launch(KeyWordDetailAct.class, i);
        // The wait's result is ignored; the callers' own assertions fail if the content never
        // came.
        waitUntil(a, () -> ((ViewGroup) a.findViewById(R.id.ll_content)).getChildCount() > 0, 200);
        return a;
    }

    private static void tap(View v) {
        // Every click moves the clock a second ahead, so consecutive taps (opening the dialog,
        // choosing chips, confirming) are never at the same instant.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        assertTrue(v.performClick());
    }

    /** A section's "查看更多" row (shown only where the entry has more than the page holds). */
    private static View lookMore(Activity a, Class<? extends View> section) {
        ViewGroup content = a.findViewById(R.id.ll_content);
        for (int i = 0; i < content.getChildCount(); i++) {
            // Returns the "more" row of the first child of the given class. A missing section
            // throws an error that names the class.
            if (section.isInstance(content.getChildAt(i))) return content.getChildAt(i).findViewById(R.id.ll_lookMore_detail);
        }
        throw new AssertionError("no " + section.getSimpleName());
    }

    private Activity openMore(Activity from, Class<? extends View> section) {
        tap(lookMore(from, section));
        return followStarted();
    }

    private static String screen(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    private static View reportLink(Activity a, Class<? extends View> header) {
        ViewGroup head = a.findViewById(R.id.head);
        // The header that owns the report link must be the first child of the head container,
        // which pins the layout order as well.
        assertTrue(header.isInstance(head.getChildAt(0)));
        return head.getChildAt(0).findViewById(R.id.tvReport);
    }

    /** Opens the report dialog from the link, waits for the reasons and taps the chosen ones. */
    private Dialog report(Activity a, View link, String... reasons) {
        tap(link);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup chips = dialog.findViewById(R.id.flow_layout);
        // The reasons load asynchronously, so chips are only looked at once at least one has
        // appeared.
        assertTrue(waitUntil(a, () -> chips.getChildCount() > 0, 200));
        for (String reason : reasons) {
            for (int i = 0; i < chips.getChildCount(); i++) {
                // Chips are matched by exact text, and a reason that is not offered is skipped
                // without failing.
                if (((TextView) chips.getChildAt(i)).getText().toString().equals(reason)) tap(chips.getChildAt(i));
            }
        }
        return dialog;
    }

    @Test
    public void keywordDetailFromAnotherAppShowsTheWordAndReturnsToThatApp() throws Exception {
        ComponentName main = new ComponentName("com.reader.app", "com.reader.app.Main");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Registering the caller's main activity with a launcher filter lets the package manager
        // resolve a launch intent for "com.reader.app".
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);

        KeyWordDetailAct a = keyword("good", "ENGLISH_CHINESE", 10004, "com.reader.app");
        String shown = screen(a);
        // The spaces around "good" require the word as a text of its own, not only inside a longer
        // line.
        assertTrue(shown, shown.contains(" good ") && shown.contains("好的；优秀的") && shown.contains("返回Reader"));

        // Tapping the bar's root view must start the caller's launcher activity in a new task,
        // with this app's package name in the fromApp extra.
        tap(a.findViewById(R.id.backAppView).findViewById(R.id.root_view));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(main, started.getComponent());
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), started.getStringExtra("fromApp"));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void backBarOnlyFromAnotherAppAndOnlyForAnInstalledCaller() {
        KeyWordDetailAct nested = keyword("good", "ENGLISH_CHINESE", 10005, "com.reader.app");
        // With code 10005 no return bar text appears, even though a caller package is given.
        assertFalse(screen(nested).contains("返回"));

        // The bar is still visible for a caller that is not installed, but tapping it starts
        // nothing.
        KeyWordDetailAct other = keyword("good", "ENGLISH_CHINESE", 10004, "com.not.installed");
        BackAppView bar = other.findViewById(R.id.backAppView);
        assertEquals(View.VISIBLE, bar.getVisibility());
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        tap(bar.findViewById(R.id.root_view));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void moreChineseExplanationsShowTheTappedPagesIdiomOrCharacterDetails() {
        KeyWordDetailAct character = keyword("好", "MANDARIN", 10005, null);
        // Both pages are loaded before either "more" is tapped, so each "more" page must show the
        // entry of the page it came from, not the last one loaded.
        KeyWordDetailAct idiom = keyword("好高骛远", "MANDARIN", 10005, null);

        String phrase = screen(openMore(idiom, WordsIdiomLayout.class));
        assertTrue(phrase, phrase.contains("出处") && phrase.contains("《宋史·程颢传》") && phrase.contains("学习要脚踏实地"));

        String details = screen(openMore(character, CharDetailLayout.class));
        // The character's details page must not show the source heading that the idiom's page has.
        assertTrue(details, details.contains("详细释义") && details.contains("《论语·学而》") && !details.contains("出处"));
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void moreWebExplanationsListTheWebMeanings() {
        KeyWordDetailAct a = keyword("good", "ENGLISH_CHINESE", 10005, null);
        // isShown needs the row and all its ancestors visible; the entry has six web meanings,
        // more than the page lists.
        assertTrue(lookMore(a, InternetExplainLayout.class).isShown()); // six web meanings: more than the page shows
        assertFalse(screen(a).contains("good afternoon"));
        String shown = screen(openMore(a, InternetExplainLayout.class));
        assertTrue(shown, shown.contains("网络释义") && shown.contains("good luck") && shown.contains("good afternoon"));
    }

    @Test
    public void moreExamplesListTheExamplesNotTheWebMeaningsStoredAtLoad() {
        KeyWordDetailAct keyword = keyword("good", "ENGLISH_CHINESE", 10005, null);
        String fromKeyword = screen(openMore(keyword, WordExampleLayout.class));
        assertTrue(fromKeyword, fromKeyword.contains("例句") && fromKeyword.contains("She is good at maths.") && !fromKeyword.contains("good luck"));

        // The search page is opened with code 10001 for "go", as the word book would open it.
        Intent search = new Intent(RuntimeEnvironment.getApplication(), WordDetailsAct.class)
                .putExtra("WORD_BOOK_GOTO_WORD_DETAIL_STR", "go").putExtra("jump_in_page_code", 10001);
        WordDetailsAct details = launch(WordDetailsAct.class, search);
        // The web meanings section showing means the entry has loaded; examples are opened only
        // after that.
        waitUntil(details, () -> screen(details).contains("网络释义"), 200);
        String fromSearch = screen(openMore(details, WordExampleLayout.class));
        // The examples page must list examples and not the web meanings that were loaded with the
        // entry.
        assertTrue(fromSearch, fromSearch.contains("It's your go.") && !fromSearch.contains("go out"));
    }

    @Test
    public void reportingAnErrorListsTheEntrysReasonsAndMarksTheLinkReported() {
        KeyWordDetailAct a = keyword("good", "ENGLISH_CHINESE", 10005, null);
        View link = reportLink(a, WordInfoView.class);
        Dialog dialog = report(a, link, "释义错误");
        String reasons = texts(dialog.findViewById(R.id.flow_layout));
        // An English entry offers the phonetic-symbol and pronunciation reasons, and never the
        // pinyin reason.
        assertTrue(reasons, reasons.contains("音标错误") && reasons.contains("发音错误") && !reasons.contains("拼音错误"));
        tap(dialog.findViewById(R.id.dialog_ok));
        // Confirming a report marks the link as reported and disables it.
        assertEquals("已报错", ((TextView) link).getText().toString());
        assertFalse(link.isEnabled());

        // A new page for the same word opens already marked, so the reported state outlives the
        // page.
        KeyWordDetailAct again = keyword("good", "ENGLISH_CHINESE", 10005, null);
        View reported = reportLink(again, WordInfoView.class);
        assertEquals("已报错", ((TextView) reported).getText().toString());
        assertFalse(reported.isEnabled());
    }

    @Test
    public void reportSendsTheChosenReasonsAndAFailureReopensTheLink() throws Exception {
        // The handler runs on the HttpServer's own thread while the test reads the list, hence a
        // concurrent list.
        List<String> sent = new CopyOnWriteArrayList<>();
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        failing.createContext("/", ex -> {
            byte[] body = ex.getRequestBody().readAllBytes();
            // A body starting with the gzip header byte is unpacked first, so the recorded text is
            // the JSON whether or not the client compressed it.
            if (body.length > 1 && (body[0] & 0xff) == 0x1f) body = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
            sent.add(ex.getRequestURI().getPath() + " " + new String(body, StandardCharsets.UTF_8));
            // The failure is in the body's code and msg under HTTP 200, so the app must read the
            // JSON to notice it.
            byte[] out = "{\"code\":500,\"msg\":\"report store down\",\"data\":null}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        failing.start();
        String server = System.getProperty("dict.server.url");
        try {
            KeyWordDetailAct a = keyword("好", "MANDARIN", 10005, null);
            View link = reportLink(a, CharacterLayout.class);
            // The dialog loads its reasons from the dictionary server before the address is
            // switched, and no reason is chosen.
            Dialog dialog = report(a, link);
            System.setProperty("dict.server.url", "http://127.0.0.1:" + failing.getAddress().getPort());
            tap(dialog.findViewById(R.id.dialog_ok));
            settle(a);
            // Confirming with no reason chosen sends nothing and leaves the link enabled.
            assertTrue(sent.toString(), sent.isEmpty() && link.isEnabled());

            System.setProperty("dict.server.url", server);
            // The real server is put back so the Mandarin reasons can load, and two reasons are
            // chosen in order.
            dialog = report(a, link, "拼音错误", "释义错误");
            String reasons = texts(dialog.findViewById(R.id.flow_layout));
            assertTrue(reasons, reasons.contains("笔画笔顺错误") && !reasons.contains("音标错误"));
            System.setProperty("dict.server.url", "http://127.0.0.1:" + failing.getAddress().getPort());
            tap(dialog.findViewById(R.id.dialog_ok));
            // After the failed report the link is enabled again.
            assertTrue(waitUntil(a, () -> link.isEnabled(), 200));
            // Exactly one request is sent, to the report path; the body follows the path after a
            // space.
            assertTrue(sent.toString(), sent.size() == 1 && sent.get(0).startsWith("/api/v1/pub/words/error/report "));
            JsonObject body = JsonParser.parseString(sent.get(0).substring(sent.get(0).indexOf(' ') + 1)).getAsJsonObject();
            assertEquals("zh-3001", body.get("dictId").getAsString());
            assertEquals("MANDARIN", body.get("dictType").getAsString());
            assertEquals(1, body.get("wordType").getAsInt());
            // The error codes keep the order in which the reasons were tapped.
            assertEquals("[\"C_PINYIN\",\"C_MEANING\"]", body.get("errorCodes").toString());
            assertEquals("报错", ((TextView) link).getText().toString());
            // The server's msg reaches the user through a toast.
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("report store down"));
        } finally {
            // Both the property and the failing server are reset even when an assertion fails.
            System.setProperty("dict.server.url", server);
            failing.stop(0);
        }
    }
}
