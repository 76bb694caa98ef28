/*
 * Covers the home screen and the search page history end to end: the tabs and the dictionary each
 * one selects, pressing Back twice to exit, how the config switches decide the tabs, and listing,
 * opening, swipe-deleting and clearing history. Tests begin either through start, which runs the
 * splash to the home screen, or through home, which writes a config and opens the home screen
 * directly. lookUpAll fills the history by searching. Assertions read the screen with texts and
 * find, and the database with stored.
 */
package com.xh.dict;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.xh.component.base.consts.DictTypeEnum;
import com.xh.component.base.manager.MMKVManager;
import com.xh.component.base.manager.UserManager;
import com.xh.dict.db.SearchHistoryDaoImpl;
import com.xh.dict.module.detail.view.impl.WordDetailsAct;
import com.xh.dict.module.main.ui.impl.MainActivity;
import com.xh.dict.module.main.ui.impl.WelcomeActivity;
import com.yanzhenjie.recyclerview.SwipeMenuLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.stream.Collectors;

import dictserver.DictServer;

/** J4 home tabs and Back, J5 home history per tab, J6 search page history, and the rules under them. */
public class HomeJobsTest extends DictTestBase {

    @Test
    public void homeTabsChangeTheDictionaryAndBackTwiceExits() {
        MainActivity main = start();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        assertEquals("英汉/汉英\n汉语\n", texts(tabs));
        // Chinese-English chosen on the search page keeps the first tab; a later tap on a tab still decides
        WordDetailsAct search = openSearch(main);
        tapGuarded(search.findViewById(R.id.type));
        // clickRow climbs from the 汉英 label to its clickable row in the popup.
        clickRow(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "汉英");
        assertEquals(DictTypeEnum.CHINESE_ENGLISH_DICTIONARY, UserManager.getInstance().getDictType());
        search.finish();
        tabs.getTabAt(1).select();
        settle(main);
        // Selecting a tab writes its dictionary to UserManager; tab 0 later gives English-Chinese,
        // not the Chinese-English chosen on the search page.
        assertEquals(DictTypeEnum.MANDARIN_DICTIONARY, UserManager.getInstance().getDictType());
        tabs.getTabAt(0).select();
        settle(main);
        assertEquals(DictTypeEnum.ENGLISH_CHINESE_DICTIONARY, UserManager.getInstance().getDictType());

        main.onBackPressed();
        assertEquals("再点一次返回按钮，退出应用", ShadowToast.getTextOfLatestToast());
        // The first Back only shows the toast.
        assertFalse(main.isFinishing());
        sleep(1100); // the app times Back with the wall clock
        main.onBackPressed(); // too late: counts as a first press again
        assertFalse(main.isFinishing());
        main.onBackPressed();
        // A second Back within the time window finishes the activity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void configSwitchesDecideTheTabs() {
        // only Chinese-English on: one first tab, the dictionary is Chinese-English
        MainActivity main = home(false, false, true, DictTypeEnum.ENGLISH_CHINESE_DICTIONARY);
        // home's arguments are the English, Mandarin and Chinese-English switches, then the saved
        // dictionary.
        assertEquals("英汉/汉英\n", texts(main.findViewById(R.id.tabLayout)));
        assertEquals(DictTypeEnum.CHINESE_ENGLISH_DICTIONARY, UserManager.getInstance().getDictType());
        // English off, Mandarin on: the saved English-Chinese falls back to the Mandarin tab
        main = home(false, true, true, DictTypeEnum.ENGLISH_CHINESE_DICTIONARY);
        assertEquals(1, ((ViewPager2) main.findViewById(R.id.vpPager)).getCurrentItem());
        assertEquals(DictTypeEnum.MANDARIN_DICTIONARY, UserManager.getInstance().getDictType());
        // all on: a saved Chinese-English stays, on the first tab
        main = home(true, true, true, DictTypeEnum.CHINESE_ENGLISH_DICTIONARY);
        assertEquals(0, ((ViewPager2) main.findViewById(R.id.vpPager)).getCurrentItem());
        assertEquals(DictTypeEnum.CHINESE_ENGLISH_DICTIONARY, UserManager.getInstance().getDictType());
        // only Mandarin on
        main = home(false, true, false, DictTypeEnum.ENGLISH_CHINESE_DICTIONARY);
        assertEquals("汉语\n", texts(main.findViewById(R.id.tabLayout)));
        assertEquals(DictTypeEnum.MANDARIN_DICTIONARY, UserManager.getInstance().getDictType());
        // none on: only the word book
        main = home(false, false, false, DictTypeEnum.MANDARIN_DICTIONARY);
        assertEquals(View.GONE, main.findViewById(R.id.vpPager).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.llHead).getVisibility());
        assertEquals("生词本\n", texts(main.findViewById(R.id.wordBook)));
    }

    @Test
    public void homeHistoryListsOpensDeletesAndClears() {
        MainActivity main = start();
        lookUpAll(main, "good", "apple");
        View list = page(main, 0);
        // The list fills in after the search page's database writes, so it is waited on instead of
        // read at once.
        assertTrue(waitUntil(main, () -> texts(list).contains("apple"), 40));
        String shown = texts(list);
        // The newest search is listed first: apple, looked up last, comes before good. The whole
        // text is the failure message.
        assertTrue(shown, shown.indexOf("apple\nn. 苹果") < shown.indexOf("good\nadj. 好的"));

        // Tapping a history row opens the search page with that word in the box and its detail
        // loaded.
        clickRow(list, "good");
        WordDetailsAct detail = (WordDetailsAct) followStarted();
        assertTrue(waitUntil(detail, () -> texts(detail.findViewById(R.id.contentScroll)).contains("好的"), 80));
        assertEquals("good", ((EditText) detail.findViewById(R.id.clearEditText)).getText().toString());
        detail.finish();

        // Deleting a row also removes it from the database, which leaves only good.
        swipeDelete(list, "apple");
        settle(main);
        assertFalse(texts(list).contains("apple"));
        assertEquals("[good]", stored(DictTypeEnum.ENGLISH_CHINESE_DICTIONARY));

        tapGuarded(main.findViewById(R.id.ivCleanHistory));
        // Clearing asks for confirmation before anything is deleted.
        assertTrue(dialogTexts().contains("确定要清空全部历史记录吗？"));
        confirm("清空");
        settle(main);
        // An empty history shows a placeholder line.
        assertTrue(texts(list).contains("暂无查词记录"));
        assertEquals("[]", stored(DictTypeEnum.ENGLISH_CHINESE_DICTIONARY));
    }

    @Test
    public void searchPageHistoryListsDeletesAndClears() {
        MainActivity main = start();
        lookUpAll(main, "good", "apple").finish();
        WordDetailsAct search = openSearch(main);
        View list = search.findViewById(R.id.searchList);
        // The history header shows only while there is history; after the clear below, it is gone.
        assertEquals(View.VISIBLE, search.findViewById(R.id.fra_historyHead).getVisibility());
        String shown = texts(list);
        // apple must be present and listed before good, the same order as on the home tab.
        assertTrue(shown, shown.indexOf("apple") >= 0 && shown.indexOf("apple") < shown.indexOf("good"));

        swipeDelete(list, "good");
        settle(search);
        assertFalse(texts(list).contains("good"));
        assertEquals("[apple]", stored(DictTypeEnum.ENGLISH_CHINESE_DICTIONARY));

        tapGuarded(search.findViewById(R.id.iv_deleteHistory));
        confirm("清空");
        settle(search);
        assertFalse(texts(list).contains("apple"));
        assertEquals(View.GONE, search.findViewById(R.id.fra_historyHead).getVisibility());
        assertEquals("[]", stored(DictTypeEnum.ENGLISH_CHINESE_DICTIONARY));
    }

    @Test
    public void chineseEnglishSharesTheFirstTabAndMandarinHasItsOwn() {
        MainActivity main = start();
        UserManager.getInstance().changeDictType(DictTypeEnum.CHINESE_ENGLISH_DICTIONARY);
        // Chinese-English searches go into the English-Chinese history, which is the history the
        // first tab lists.
        lookUpAll(main, "你好", "朋友").finish();
        assertTrue(waitUntil(main, () -> find(page(main, 0), "你好") != null, 40));
        // the search page in Chinese-English lists the same history, deletes from it and clears it
        WordDetailsAct search = openSearch(main);
        View list = search.findViewById(R.id.searchList);
        assertTrue(texts(list).contains("你好"));
        swipeDelete(list, "朋友");
        assertEquals("[你好]", stored(DictTypeEnum.ENGLISH_CHINESE_DICTIONARY));
        tapGuarded(search.findViewById(R.id.iv_deleteHistory));
        confirm("清空");
        assertEquals("[]", stored(DictTypeEnum.ENGLISH_CHINESE_DICTIONARY));
        search.finish();

        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // With the Mandarin tab selected, the search goes into Mandarin's own history.
        lookUpAll(main, "好").finish();
        assertTrue(waitUntil(main, () -> find(page(main, 1), "好") != null, 40));
        assertEquals("[好]", stored(DictTypeEnum.MANDARIN_DICTIONARY));
        assertEquals("[]", stored(DictTypeEnum.ENGLISH_CHINESE_DICTIONARY));
        // The Mandarin word does not appear on the first tab.
        assertNull(find(page(main, 0), "好"));
    }

    /** The user's start: subscribed, through the splash to the home screen, with no history left from before. */
    private MainActivity start() {
        DictServer.setSubscribed(true);
        UserManager.getInstance().changeDictType(DictTypeEnum.ENGLISH_CHINESE_DICTIONARY);
        WelcomeActivity welcome = launch(WelcomeActivity.class, null);
        waitUntil(welcome, welcome::isFinishing, 200);
        // History is cleared after the splash and before the home screen is built, so its lists
        // start empty.
        SearchHistoryDaoImpl.getInstance().deleteAll();
        Activity next = followStarted();
        assertTrue(String.valueOf(next), next instanceof MainActivity);
        return (MainActivity) next;
    }

    /** Opens the home screen with the config the splash would have stored. */
    private MainActivity home(boolean en, boolean cn, boolean cn2en, DictTypeEnum saved) {
        // For example, home(false, true, true, …) writes
        // {"status":1,"enSwitch":false,"cnSwitch":true,"cn2enSwitch":true}.
        MMKVManager.put("CONFIG_EXTEND", "{\"status\":1,\"enSwitch\":" + en + ",\"cnSwitch\":" + cn + ",\"cn2enSwitch\":" + cn2en + "}");
        UserManager.getInstance().changeDictType(saved);
        return launch(MainActivity.class, null);
    }

    /** The history list of a home tab. */
    private static View page(MainActivity main, int tab) {
        // ViewPager2's FragmentStateAdapter tags each fragment "f" plus its item id, and the item
        // id is the position by default.
        return main.getSupportFragmentManager().findFragmentByTag("f" + tab).getView();
    }

    private WordDetailsAct openSearch(MainActivity main) {
        tapGuarded(main.findViewById(R.id.llSearchWord));
        return (WordDetailsAct) followStarted();
    }

    /** From the home search bar, looks each word up with the keyboard's search key; returns the search page. */
    private WordDetailsAct lookUpAll(MainActivity main, String... words) {
        WordDetailsAct search = openSearch(main);
        EditText box = search.findViewById(R.id.clearEditText);
        for (String word : words) {
            box.setText(word);
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            // The word must be in the stored history, in any dictionary, before the next one is
            // typed, so the searches are recorded in order.
            assertTrue(word, waitUntil(search, () -> SearchHistoryDaoImpl.getInstance().builder().list().stream()
                    .anyMatch(h -> word.equals(h.getWords())), 80));
        }
        return search;
    }

    /** The words stored in the history of a dictionary, newest first. */
    private static String stored(DictTypeEnum type) {
        // readLatest30 takes the dictionary's int value; the words are joined as a list string
        // such as [good].
        return SearchHistoryDaoImpl.getInstance().readLatest30(type.getValue()).stream()
                .map(h -> h.getWords()).collect(Collectors.toList()).toString();
    }

    private static void tapGuarded(View view) {
        // Same clock step as DetailActionsTest.tap, so taps in a row are not taken as one double
        // tap.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        assertTrue(view.performClick());
    }

    private static void clickRow(View list, String word) {
        // Climbs from the label to the nearest ancestor with a click listener, which is the row
        // itself.
        View view = find(list, word);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        tapGuarded(view);
    }

    /** Swipes the row open and taps its "删除". */
    private static void swipeDelete(View list, String word) {
        // The row's SwipeMenuLayout holds both the content and the menu, so 删除 is looked for
        // inside it. The menu item holding that label is then clicked directly, with no swipe
        // gesture.
        View row = find(list, word);
        while (!(row instanceof SwipeMenuLayout)) row = (View) row.getParent();
        ((View) find(row, "删除").getParent()).performClick();
    }

    private static void confirm(String button) {
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button).performClick();
        // Idling lets the confirmed action's posted work run before the caller reads the screen.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static TextView find(View view, String text) {
        // Invisible views and their subtrees are skipped, so a hidden row or page cannot match.
        if (view.getVisibility() != View.VISIBLE) return null;
        // contentEquals compares the whole text, so a partial match does not count.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
