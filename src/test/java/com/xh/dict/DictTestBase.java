/*
 * Base for the app's Robolectric tests. Each test gets a fresh DictServer and reset statics. The
 * helpers launch activities, follow the intents those activities start, and pump the main looper
 * until a condition holds. waitUntil is the core loop: each try grants any new permission request,
 * idles the main looper, checks the condition, then sleeps 25 ms so background threads can post
 * their results. settle, keyword, fetchConfig and the tests' own waits all build on it.
 */
package com.xh.dict;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xh.component.base.callback.RequestCallback;
import com.xh.component.base.consts.DictTypeEnum;
import com.xh.component.base.manager.UserManager;
import com.xh.dict.bean.ExtendConfigResponseBean;
import com.xh.dict.common.OnClickHelper;
import com.xh.dict.db.core.BaseWorkDao;
import com.xh.dict.module.detail.view.impl.KeyWordDetailAct;
import com.xh.dict.module.main.model.impl.WelcomeModel;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import dictserver.DictServer;

/**
 * Runs the app on Robolectric against the dictionary server replacement (a fresh one per test, on
 * 127.0.0.1), answering the storage prompt as a user who allows it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DictTestBase {
    /**
     * The permission request already granted, so each request is answered once even though
     * waitUntil sees it on every try.
     */
    private Object answered;

    @Before
    public void freshRun() throws ReflectiveOperationException {
        DictServer.start();
        // Statics outlive a test in one JVM: forget an earlier test's database session, dictionary and last tap.
        BaseWorkDao.setDaoSession(null);
        UserManager.getInstance().changeDictType(DictTypeEnum.ENGLISH_CHINESE_DICTIONARY);
        Field lastClick = OnClickHelper.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        // lastClickTime is static, hence the null receiver; setAccessible lets the write go
        // through whatever its access modifier is.
        lastClick.setLong(null, -1000L);
    }

    @After
    public void stopServer() {
        DictServer.stop();
    }

    /** Fetches the extended config as the splash does, which stores it for the pages that read it. */
    protected void fetchConfig() {
        boolean[] done = {false};
        new WelcomeModel().getConfig(new RequestCallback<ExtendConfigResponseBean>() {
            @Override
            protected void onFinally() {
                done[0] = true;
            }
        });
        // 200 tries with a 25 ms sleep each give the config at least about 5 s to arrive.
        waitUntil(null, () -> done[0], 200);
    }

    /** Starts an activity as the system would (create, start, resume) and lets it settle. */
    protected <A extends Activity> A launch(Class<A> cls, Intent intent) {
        A activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle(activity);
        return activity;
    }

    /** A keyword page on the word in that dictionary (null: the current one), as from the word book, once it shows `expect`. */
    protected KeyWordDetailAct keyword(String dictType, String word, String expect) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), KeyWordDetailAct.class).putExtra("jump_in_page_code", 10002);
        KeyWordDetailAct k = launch(KeyWordDetailAct.class, i.putExtra("word_book_dic_type", dictType).putExtra("WORD_BOOK_GOTO_WORD_DETAIL_STR", word));
        assertTrue(waitUntil(k, () -> texts(k.getWindow().getDecorView()).contains(expect), 400));
        return k;
    }

    /** Starts the activity the app asked for last, or returns null when it asked for none. */
    protected Activity followStarted() {
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Intents without a component name no activity class to build, so they are passed over.
        while (next != null && next.getComponent() == null) {
            next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (next == null) return null;
        try {
            // Going through launch means the new activity also gets its permission prompt answered
            // and its looper work run.
            return launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Answers a pending permission prompt with "allow", and runs the main looper until background work is done. */
    protected void settle(Activity activity) {
        // A condition that never holds makes this run all 40 tries, about 1 s of sleeps plus
        // looper idles.
        waitUntil(activity, () -> false, 40);
    }

    /** Settles until the condition holds (or tries run out); returns the condition. */
    protected boolean waitUntil(Activity activity, BooleanSupplier done, int tries) {
        for (int i = 0; i < tries; i++) {
            ShadowActivity.PermissionsRequest asked = activity == null ? null : Shadows.shadowOf(activity).getLastRequestedPermission();
            // Comparing with the request already answered keeps the same request from being
            // answered again on later tries.
            if (asked != null && asked != answered) {
                answered = asked;
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
                int[] granted = new int[asked.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                // Granting in the shadow application makes later permission checks pass; the
                // callback tells the activity the result, as a real prompt would.
                activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            try {
                // Sleeping, not only idling, gives work on other threads time to finish and post
                // back to the main looper.
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last check after the tries, so a condition met during the final sleep still counts.
        return done.getAsBoolean();
    }

    /** The texts a user sees in a view tree, one per line. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    /** The texts of the showing dialogs. */
    protected static String dialogTexts() {
        StringBuilder out = new StringBuilder();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) collect(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // Hidden or gone views are left out together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty TextViews add no line, so a blank label does not add a stray newline to the
        // expected strings.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
