/*
 * Covers app start: the splash path that depends on subscription and the server config, the
 * storage-permission first start, and the exits the platform can trigger. Tests reach the app's
 * server through the dict.server.url system property: a DictServer address, a stopped address from
 * serverDown, or the local HttpServer held in fake. stopFake resets both after every test, so no
 * test inherits another's server. The helpers assertExits, nextStarted and dialogOf turn
 * Robolectric's records of killed processes, started intents and the latest dialog into the checks
 * the tests need.
 */
package com.xh.dict;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.widget.TextView;

import com.alex.voice.SPlayer;
import com.sun.net.httpserver.HttpServer;
import com.xh.component.base.manager.FileManager;
import com.xh.component.base.manager.MMKVManager;
import com.xh.component.base.manager.UserManager;
import com.xh.dict.bean.SearchHistoryBean;
import com.xh.dict.db.SearchHistoryDaoImpl;
import com.xh.dict.db.WordBookDaoImpl;
import com.xh.dict.manager.DictActivityLifecycleManager;
import com.xh.dict.module.main.ui.impl.MainActivity;
import com.xh.dict.module.main.ui.impl.WelcomeActivity;
import com.xh.dict.module.wordbook.bean.WordBookBean;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.youdao.sdk.app.YouDaoApplication;
import com.zalnerex.provider.core.CPVDReceiver;
import com.zalnerex.provider.core.db.CPVDUserData;
import com.zalnerex.service.control.ControlRealTimeManager;
import com.zalnerex.service.control.TimeControl;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import dictserver.DictServer;

/** J1 start, J2 storage-permission gate, J3 platform exits. */
public class StartJobsTest extends DictTestBase {
    /**
     * Set only by the config test; it stays null elsewhere, which is why stopFake checks it before
     * stopping.
     */
    private HttpServer fake;

    /**
     * Clearing the property after each test keeps a later test from reaching a stopped or fake
     * address left behind by this one.
     */
    @After
    public void stopFake() {
        if (fake != null) fake.stop(0);
        System.clearProperty("dict.server.url");
    }

    @Test
    public void subscribedStudentGoesFromSplashToHome() {
        DictServer.setSubscribed(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the tablet's storage, where the log goes
        Activity welcome = launch(WelcomeActivity.class, null);
        // The splash finishing is the sign that it handed over to the next screen; 200 is the same
        // wait limit every helper here uses.
        assertTrue(waitUntil(welcome, welcome::isFinishing, 200));
        assertEquals("版本号：" + XhBaseApplication.sVersionName, text(welcome, R.id.tvVersionName));
        assertEquals("检测是否管控中", text(welcome, R.id.tvProgressInfo));
        assertTrue(new File(FileManager.getBaseDatabasePath(), "XhDictData.db").isFile());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "XHDictLocalLog/1001/10001").isDirectory());
        // -1 is only the read default, so 1 shows that the subscribed check stored its status
        // under this key.
        assertEquals(1, MMKVManager.getInt("keySubscribeStatusKey", -1));
        // nextStarted skips permission-prompt intents, so the first intent with a component must
        // be the home screen.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void firstStartAsksForFileAccessThenSetsUpSpeechAndPlayer() throws Exception {
        // Puts the lifecycle manager back to not initialised, so this launch takes the first-start
        // path that asks for storage permission before setting up speech and the player.
        DictActivityLifecycleManager.getInstance().setInit(false);
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Arrays.asList(Shadows.shadowOf(welcome).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_EXTERNAL_STORAGE));
        // Before the request is handled, the version text is still empty and the YouDao SDK does
        // not yet hold this application as its context.
        assertEquals("", text(welcome, R.id.tvVersionName));
        assertNotSame(RuntimeEnvironment.getApplication(), YouDaoApplication.getApplicationContext());
        // The dialog appearing shows that the splash went past the permission step; only then are
        // the YouDao context and the player's cache path expected to be set.
        assertTrue(waitUntil(welcome, () -> dialogTexts().contains("未订阅"), 200)); // allowed: the splash goes on
        assertSame(RuntimeEnvironment.getApplication(), YouDaoApplication.getApplicationContext());
        // cacheDirPath is private, so it is read by reflection through the field helper.
        assertEquals(FileManager.getDictVoicePath(), field(SPlayer.instance(), "cacheDirPath"));
        assertTrue(text(welcome, R.id.tvVersionName).startsWith("版本号："));
    }

    @Test
    public void configStatusDecidesTheDialogAndStudentSwitchClearsLocalData() throws Exception {
        Activity welcome = launch(WelcomeActivity.class, null);
        // With the default unsubscribed server, the splash shows this dialog; confirming it
        // finishes the splash without starting another screen.
        assertTrue(dialogOf(welcome, "未订阅").contains("未订阅\n你还没有订阅，订阅后可使用\n我知道了"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertTrue(welcome.isFinishing());
        assertNull(nextStarted());

        // The handler runs on the HttpServer's dispatcher thread while the test reads the list on
        // its own thread, hence a thread-safe list.
        List<String> seen = new CopyOnWriteArrayList<>();
        // A one-element array lets the handler lambda, which can only capture effectively final
        // variables, see the config swapped in later for the second launch.
        String[] config = {"{\"status\":2,\"studentSwitch\":true}"};
        // Port 0 lets the system pick a free loopback port, and backlog 0 takes the system
        // default.
        fake = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        fake.createContext("/", ex -> {
            seen.add(ex.getRequestMethod() + " " + ex.getRequestURI().getPath());
            // Every path answers code 200, but only a path ending in /app/extend carries the
            // config as data; for example, GET /api/v1/pub/app/extend returns data
            // {"status":2,"studentSwitch":true}, and any other path returns data null.
            byte[] body = ("{\"code\":200,\"msg\":\"ok\",\"data\":"
                    + (ex.getRequestURI().getPath().endsWith("/app/extend") ? config[0] : "null") + "}").getBytes(UTF_8);
            // The length must be sent before the body is written, and close ends the exchange so
            // the app's call returns.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        fake.start();
        System.setProperty("dict.server.url", "http://127.0.0.1:" + fake.getAddress().getPort());
        // One history row and one word book row are stored first, so the clearing (or keeping) of
        // local data can be counted afterwards.
        storeHistoryAndWordBookRow();
        Activity expired = launch(WelcomeActivity.class, null);
        // Status 2 with studentSwitch true leads to the expired dialog, both local tables emptied,
        // and a PATCH to cancel the student on the server.
        assertTrue(dialogOf(expired, "订阅已过期").contains("订阅已过期\n你的订阅已过期，续订后可继续使用"));
        assertEquals(0, SearchHistoryDaoImpl.getInstance().builder().count());
        assertEquals(0, WordBookDaoImpl.getInstance().builder().count());
        assertTrue(seen.toString(), seen.contains("PATCH /api/v1/pub/cancel/student"));

        // Status 7 with studentSwitch false falls back to the not-subscribed dialog and keeps
        // local data; the history count is 1 because the previous launch emptied the table and one
        // row was added since.
        config[0] = "{\"status\":7,\"studentSwitch\":false}";
        seen.clear();
        storeHistoryAndWordBookRow();
        Activity other = launch(WelcomeActivity.class, null);
        assertTrue(dialogOf(other, "未订阅").contains("未订阅\n你还没有订阅，订阅后可使用"));
        assertEquals(1, SearchHistoryDaoImpl.getInstance().builder().count());
        // Only the config GET may reach the server here, so the cancel-student call must be
        // skipped when studentSwitch is false.
        assertEquals(Arrays.asList("GET /api/v1/pub/app/extend"), seen);
        assertFalse(other.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void configFailureOffersRetryThatRefetchesAndQuitThatExits() {
        // The config request now fails to connect, which makes the splash show its retry dialog
        // instead of a subscription dialog.
        serverDown();
        Activity welcome = launch(WelcomeActivity.class, null);
        String retry = dialogOf(welcome, "重试");
        assertTrue(retry, retry.startsWith("提示\n") && retry.contains("退出"));
        // The server comes back subscribed before the retry is clicked, so the refetch succeeds
        // and the splash moves on to the home screen.
        DictServer.start();
        DictServer.setSubscribed(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertTrue(waitUntil(welcome, welcome::isFinishing, 200));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        serverDown();
        Activity again = launch(WelcomeActivity.class, null);
        assertTrue(dialogOf(again, "重试").contains("退出"));
        // The cancel button on the same retry dialog is the quit path, which must finish the
        // screen and kill the process.
        assertExits(again, () -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick());
    }

    @Test
    public void launcherLogoutAndControlExitCloseTheApp() {
        Activity welcome = launch(WelcomeActivity.class, null);
        // A launcher logout broadcast and the control callback's onExit are two separate exit
        // signals; each gets a fresh splash because the first one is finished.
        assertExits(welcome, () -> broadcast(new Intent(CPVDReceiver.ACTION_LAUNCHER_LOGOUT)));
        Activity again = launch(WelcomeActivity.class, null);
        assertExits(again, () -> ControlRealTimeManager.get().getControlCallBack().onExit(again, new TimeControl()));
    }

    @Test
    public void dataClearedAndAnotherUserCloseTheApp() throws Exception {
        Activity welcome = launch(WelcomeActivity.class, null);
        // The package name extra names this app, so the data-cleared broadcast applies to it and
        // closes it.
        assertExits(welcome, () -> broadcast(new Intent(CPVDReceiver.ACTION_APP_DATA_CLEARED)
                .putExtra(CPVDReceiver.EXTRA_PACKAGE_NAME, "com.xh.dict")));
        // The constructor is not accessible, so reflection builds a user record that differs from
        // the platform's signed-in user.
        Constructor<CPVDUserData> c = CPVDUserData.class.getDeclaredConstructor(long.class, int.class, String.class, int.class, int.class);
        c.setAccessible(true);
        // Swapping UserManager's cached user makes the app see that other user; the finally block
        // puts null back so later tests do not inherit it.
        Field cached = UserManager.class.getDeclaredField("user");
        cached.setAccessible(true);
        try {
            cached.set(UserManager.getInstance(), c.newInstance(7L, 1001, "other", 1, 1)); // signed in before the platform's user
            ShadowProcess.clearKilledProcesses();
            // The home screen checks the user when it resumes, so building it through setup is
            // enough to trigger the close.
            Activity home = Robolectric.buildActivity(MainActivity.class).setup().get(); // resume checks the user
            assertTrue(home.isFinishing());
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        } finally {
            cached.set(UserManager.getInstance(), null);
        }
    }

    private void assertExits(Activity activity, Runnable exit) {
        // The kill record is cleared first, so wasKilled reflects only this exit and not an
        // earlier one.
        ShadowProcess.clearKilledProcesses();
        assertFalse(activity.isFinishing());
        exit.run();
        // Idling the main looper runs the work posted by the broadcast or callback before
        // finishing and the kill are checked.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid())); // recorded by Robolectric, the JVM goes on
    }

    /**
     * Sent through the application, so receivers registered by the app get it; delivery happens
     * when the main looper idles, which assertExits does.
     */
    private static void broadcast(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
    }

    /** The server is gone: its address refuses connections. */
    private static void serverDown() {
        // Starting and then stopping yields an address where nothing listens any more, so requests
        // to it are refused rather than answered.
        String url = DictServer.start();
        DictServer.stop();
        System.setProperty("dict.server.url", url);
    }

    private static void storeHistoryAndWordBookRow() {
        SearchHistoryBean history = new SearchHistoryBean();
        history.setDictionaryId("h1");
        history.setWords("good");
        history.setDictType(1);
        SearchHistoryDaoImpl.getInstance().save(history);
        WordBookBean row = new WordBookBean();
        row.setWordsBookId("w1");
        row.setWords("good");
        WordBookDaoImpl.getInstance().save(row);
    }

    /** The next screen the app asked for (permission prompts skipped), or null. */
    private static Intent nextStarted() {
        // getNextStartedActivity consumes recorded intents in order; intents with no component,
        // such as permission requests, are skipped, and null means the queue is empty.
        Intent next;
        do {
            next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    /** The texts of the latest dialog, once it shows the expected text. */
    private String dialogOf(Activity activity, String expected) {
        // The wait's result is ignored on purpose: callers assert on the returned text, so a
        // timeout shows up as a failure with the dialog's actual contents.
        waitUntil(activity, () -> latestDialog().contains(expected), 200);
        return latestDialog();
    }

    private static String latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A missing or dismissed dialog gives an empty string, so contains checks fail cleanly
        // instead of throwing.
        return dialog == null || !dialog.isShowing() ? "" : texts(dialog.getWindow().getDecorView());
    }

    private static String text(Activity activity, int id) {
        // Assumes the id names a TextView on this screen; otherwise the cast or the null view
        // throws.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Object field(Object target, String name) throws Exception {
        // getDeclaredField looks only at the exact runtime class, so the field must be declared
        // there and not in a superclass.
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }
}
