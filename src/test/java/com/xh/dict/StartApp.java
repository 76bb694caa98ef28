/*
 * Runs the app from its launcher screen as a standalone run rather than a check, printing each
 * screen it moves to with its texts and any showing dialog's texts.
 */
package com.xh.dict;

import android.app.Activity;

import com.xh.dict.module.main.ui.impl.WelcomeActivity;

import org.junit.Test;

/**
 * The app's start on its host, Robolectric (not a test: run it as the README says). The dictionary
 * server replacement listens on 127.0.0.1; the launcher activity runs with the platform's signed-in
 * user; the storage prompt is allowed; each screen the app opens is followed and its texts printed.
 */
public class StartApp extends DictTestBase {
    @Test
    public void start() {
        // Each pass reads the screen that the previous one started, and the loop ends once
        // followStarted returns null, that is, when a screen starts no further activity.
        for (Activity activity = launch(WelcomeActivity.class, null); activity != null; activity = followStarted()) {
            System.out.println("== " + activity.getClass().getSimpleName() + "\n" + texts(activity.getWindow().getDecorView()));
            String dialogs = dialogTexts();
            if (!dialogs.isEmpty()) System.out.println("== dialog\n" + dialogs);
        }
    }
}
