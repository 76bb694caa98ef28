/*
 * Runs the text-selection popups for Chinese and English the way the system starts them from a
 * host app, then checks what each shows and what its "more" button starts. popup registers a
 * LoadService binder for bind requests before launching the popup, and keeps that service running
 * across popups in one test through the service field. The subscription flag on DictServer and the
 * dict.server.url property are shared state that tests set and restore. Further tests check the
 * host-app selection menu, BoxPicWebViewClient serving pictures from a local HttpServer, and the
 * floating back button that GlobalViewManager adds as a window view.
 */
package com.xh.dict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.Selection;
import android.text.Spannable;
import android.view.ActionMode;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.xh.component.base.manager.GlobalViewManager;
import com.xh.component.base.popwindow.BackAppView;
import com.xh.dict.module.detail.view.impl.KeyWordDetailAct;
import com.xh.dict.module.detail.view.impl.MoreExplainAct;
import com.xh.dict.module.detail.view.impl.ProcessChineseTextActivity;
import com.xh.dict.module.detail.view.impl.ProcessEnglishTextActivity;
import com.xh.dict.module.main.ui.impl.MainActivity;
import com.xh.dict.module.service.LoadService;
import com.xh.dict.mutual.SimpleActionModeCallBack;
import com.zalnerex.provider.core.CPVDManager;
import com.zalnerex.service.webview.BoxPicWebViewClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import dictserver.DictServer;
import okio.Okio;

/** The text-selection popups (J28-J30), the host-app selection menu (J31), box pictures (J32), the floating back button (J33). */
public class PopupJobsTest extends DictTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Shared by the popups of one test; setting it to null makes the next popup build and bind a
     * fresh service.
     */
    private ServiceController<LoadService> service;

    /** Opens a popup as the system does for a text selection in app "Host", playing the system's part for LoadService (kept running). */
    private <A extends Activity> A popup(Class<A> cls, String text) {
        boolean fresh = service == null;
        if (fresh) service = Robolectric.buildService(LoadService.class);
        // The binder is registered before the launch so that the popup's bind request to
        // LoadService is answered with this service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LoadService.class), service.get().onBind(new Intent()));
        Intent intent = new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain").putExtra("package_name", "com.host").putExtra("package_label", "Host");
        // A null text leaves EXTRA_PROCESS_TEXT out entirely, which is different from a blank
        // selection.
        A activity = launch(cls, text == null ? intent : intent.putExtra(Intent.EXTRA_PROCESS_TEXT, text));
        // A fresh service is created only after the popup has launched; later popups reuse the
        // running one.
        if (fresh) service.create();
        return activity;
    }

    private boolean shows(Activity activity, String text) {
        return waitUntil(activity, () -> texts(activity.getWindow().getDecorView()).contains(text), 200);
    }

    /** Taps "more": the keyword detail opens over MainActivity; returns its intent. */
    private Intent more(Activity popup) {
        popup.findViewById(R.id.tv_more).performClick();
        // "more" must finish the popup and start two activities: the keyword detail first and then
        // MainActivity, which the order of the started queue checks.
        assertTrue(popup.isFinishing());
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(KeyWordDetailAct.class.getName(), detail.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        return detail;
    }

    @Test
    public void englishPopupLooksUpTheSelectionAndOpensTheDetail() {
        // Marking the user subscribed stops the subscription dialog from blocking the lookup.
        DictServer.setSubscribed(true);
        // The selection has spaces around it, and the lookup still shows the entry for good.
        ProcessEnglishTextActivity popup = popup(ProcessEnglishTextActivity.class, " good ");
        assertTrue(shows(popup, "好的；优秀的"));
        assertTrue(texts(popup.getWindow().getDecorView()).contains("英[ɡʊd]"));
        // Launching the intent returned by more gives the detail page the host's extras, so it
        // shows a return bar labelled with the host's label.
        KeyWordDetailAct detail = launch(KeyWordDetailAct.class, more(popup));
        assertTrue(shows(detail, "返回Host"));
        assertTrue(shows(detail, "好的；优秀的"));
    }

    @Test
    public void chinesePopupLooksUpTheSelectionAndOpensTheDetail() {
        DictServer.setSubscribed(true);
        ProcessChineseTextActivity popup = popup(ProcessChineseTextActivity.class, "好");
        assertTrue(shows(popup, "1.优点多的；使人满意的"));
        assertTrue(texts(popup.getWindow().getDecorView()).contains("[hǎo] · [hào]"));
        Intent detail = more(popup);
        // The Chinese popup passes the selected word on unchanged as the detail's word extra.
        assertEquals("好", detail.getStringExtra("WORD_BOOK_GOTO_WORD_DETAIL_STR"));
    }

    @Test
    public void popupWaitsForTheSubscriptionAndExitsOnAConfigFailure() {
        ProcessEnglishTextActivity unpaid = popup(ProcessEnglishTextActivity.class, "good");
        // Without a subscription a dialog says so and the entry is never shown; confirming the
        // dialog finishes the popup.
        assertTrue(waitUntil(unpaid, () -> dialogTexts().contains("你还没有订阅，订阅后可使用"), 200));
        assertFalse(texts(unpaid.getWindow().getDecorView()).contains("英[ɡʊd]"));
        ShadowDialog.getLatestDialog().findViewById(com.xh.component.base.R.id.dialog_ok).performClick();
        assertTrue(unpaid.isFinishing());

        String url = System.getProperty("dict.server.url");
        System.setProperty("dict.server.url", "http://127.0.0.1:1");
        // The reset service means a new LoadService is built and bound while the address points at
        // nothing.
        service = null;
        try {
            ProcessEnglishTextActivity down = popup(ProcessEnglishTextActivity.class, "good");
            // A config request that cannot connect ends with CPVDManager.cpvdReceiver cleared,
            // which the test waits for.
            assertTrue(waitUntil(down, () -> CPVDManager.cpvdReceiver == null, 200));
        } finally {
            System.setProperty("dict.server.url", url);
        }
    }

    @Test
    public void popupSelectionRules() {
        DictServer.setSubscribed(true);
        ProcessEnglishTextActivity blank = popup(ProcessEnglishTextActivity.class, "   ");
        // A blank selection and a missing one both just finish the popup.
        assertTrue(waitUntil(blank, blank::isFinishing, 200));
        ProcessEnglishTextActivity none = popup(ProcessEnglishTextActivity.class, null);
        assertTrue(waitUntil(none, none::isFinishing, 200));
        // Fifteen copies of "good" make a 60-character selection.
        String longText = "goodgoodgoodgoodgoodgoodgoodgoodgoodgoodgoodgoodgoodgoodgood";
        ProcessEnglishTextActivity tooLong = popup(ProcessEnglishTextActivity.class, longText);
        assertTrue(shows(tooLong, "没有找到这个词"));
        // The popup finds nothing, and "more" passes only the first 50 characters on to the
        // detail.
        assertEquals(longText.substring(0, 50), more(tooLong).getStringExtra("WORD_BOOK_GOTO_WORD_DETAIL_STR"));
    }

    @Test
    public void autoSwitchBroadcastClosesThePopup() {
        ProcessChineseTextActivity popup = popup(ProcessChineseTextActivity.class, "好");
        // This broadcast action must finish an open popup within a short wait.
        app.sendBroadcast(new Intent("com.xh.dict.action.AUTO_SWITCH_PAGE"));
        assertTrue(waitUntil(popup, popup::isFinishing, 20));
    }

    @Test
    public void selectionMenuOffersThePopupsAndSendsTheSelection() {
        Activity host = Robolectric.setupActivity(Activity.class);
        TextView text = new TextView(host);
        text.setTextIsSelectable(true);
        text.setText("say hello now");
        host.setContentView(text);
        SimpleActionModeCallBack callBack = new SimpleActionModeCallBack(text, host);
        // Starting an action mode with the callback on a selectable TextView gives a menu of two
        // items, the second being English lookup.
        ActionMode mode = text.startActionMode(callBack);
        assertEquals(2, mode.getMenu().size());
        MenuItem english = mode.getMenu().getItem(1);
        assertEquals("英汉查词", english.getTitle().toString());
        // The selection is set backwards, from 9 to 4, and the sent text is still "hello", so the
        // order of the two ends does not matter.
        Selection.setSelection((Spannable) text.getText(), 9, 4);
        assertTrue(callBack.onActionItemClicked(mode, english));
        Intent sent = shadowOf(host).getNextStartedActivity();
        assertEquals(ProcessEnglishTextActivity.class.getName(), sent.getComponent().getClassName());
        assertEquals("hello", sent.getStringExtra(Intent.EXTRA_PROCESS_TEXT));
        // The menu names this app, labelled 词典, as the host in the extras the popup reads.
        assertEquals(app.getPackageName(), sent.getStringExtra("package_name"));
        assertEquals("词典", sent.getStringExtra("package_label"));
    }

    @Test
    public void boxPictureIsServedToTheWebView() throws Exception {
        // The bytes the server returns for any path not under /missing.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        HttpServer pictures = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        pictures.createContext("/", ex -> {
            boolean found = !ex.getRequestURI().getPath().startsWith("/missing");
            // A length of -1 sends the 404 with no body.
            ex.sendResponseHeaders(found ? 200 : 404, found ? png.length : -1);
            try (OutputStream out = ex.getResponseBody()) {
                if (found) out.write(png);
            }
        });
        pictures.start();
        try {
            String base = "http://127.0.0.1:" + pictures.getAddress().getPort();
            // The suffix check ignores case: ".PNG" is fetched and answered as image/png with the
            // served bytes.
            WebResourceResponse response = new BoxPicWebViewClient().shouldInterceptRequest((WebView) null, base + "/pic.PNG");
            assertEquals("image/png", response.getMimeType());
            assertTrue(Arrays.equals(png, readAll(response.getData())));

            WebResourceResponse own = new WebResourceResponse("text/html", "UTF-8", null);
            BoxPicWebViewClient client = new BoxPicWebViewClient(new WebViewClient() {
                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                    return own;
                }
            });
            // With a wrapped client, a URL that is not a picture and a picture that fails with 404
            // both fall back to the wrapped client's answer.
            assertEquals(own, client.shouldInterceptRequest((WebView) null, base + "/page.html"));
            assertEquals(own, client.shouldInterceptRequest((WebView) null, base + "/missing.png"));
            // ".svg" is not a picture suffix by default, so with no wrapped client the answer is
            // null.
            assertNull(new BoxPicWebViewClient().shouldInterceptRequest((WebView) null, base + "/pic.svg"));
            client.setExtraSuffix(new HashSet<>(Collections.singleton(".svg")));
            // Adding ".svg" as an extra suffix makes the same URL fetched and served.
            assertTrue(Arrays.equals(png, readAll(client.shouldInterceptRequest((WebView) null, base + "/pic.svg").getData())));
        } finally {
            pictures.stop(0);
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        return Okio.buffer(Okio.source(in)).readByteArray();
    }

    private static List<View> backButtons(Context context) {
        // The window manager's shadow lists the views added as windows; the floating button is any
        // BackAppView among them.
        ShadowWindowManagerImpl windows = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
        List<View> found = new ArrayList<>();
        for (View view : windows.getViews()) if (view instanceof BackAppView) found.add(view);
        return found;
    }

    @Test
    public void floatingButtonReturnsToTheCallingApp() {
        GlobalViewManager.getInstance().setOpenGlobal(true);
        // The button is turned on for this app's own package and label, and finally removes it so
        // later tests start without one.
        GlobalViewManager.getInstance().setData(app.getPackageName(), "词典");
        try {
            launch(MoreExplainAct.class, new Intent());
            // Launching any page adds exactly one floating button, labelled with the given name.
            assertEquals(1, backButtons(app).size());
            assertEquals("返回词典\n", texts(backButtons(app).get(0)));
            backButtons(app).get(0).findViewById(com.xh.component.base.R.id.root_view).performClick();
            // The tap starts a MAIN intent with this app's package in fromApp.
            Intent back = shadowOf(app).getNextStartedActivity();
            assertEquals(app.getPackageName(), back.getStringExtra("fromApp"));
            assertEquals(Intent.ACTION_MAIN, back.getAction());
        } finally {
            GlobalViewManager.getInstance().clearGlobalView(app);
        }
    }

    @Test
    public void floatingButtonStaysWithinTheAppOnly() {
        GlobalViewManager manager = GlobalViewManager.getInstance();
        manager.setOpenGlobal(true);
        try {
            ActivityController<MoreExplainAct> page = Robolectric.buildActivity(MoreExplainAct.class, new Intent()).setup();
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
            process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            ShadowActivityManager processes = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
            // The app's process is reported as in the foreground, so stopping the page keeps the
            // button.
            processes.setProcesses(Collections.singletonList(process));
            page.pause().stop();
            assertEquals(1, backButtons(app).size());
            page.restart();
            // Restarting the page does not add a second button.
            assertEquals(1, backButtons(app).size());
            processes.setProcesses(Collections.emptyList());
            page.stop();
            // With no process in the foreground, stopping the page removes the button.
            assertTrue(backButtons(app).isEmpty());
            manager.clearGlobalView(app);
            page.restart();
            // Once cleared, the button is not brought back by a restart.
            assertTrue(backButtons(app).isEmpty());
        } finally {
            manager.clearGlobalView(app);
        }
    }
}
