package com.solvevex.os.dialer;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import w4.f;

/**
 * Starts the app under Robolectric, its host: MainActivity through create, start and resume, then
 * the intent from -Dintent.action and -Dintent.data through onNewIntent, as Android hands it to a
 * running singleTop activity. Prints what reached the Flutter side. Not a test: run it with
 * mvn test -Dtest=Launch -Dintent.action=... -Dintent.data=...
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start().resume();
        Intent intent = new Intent(System.getProperty("intent.action", Intent.ACTION_MAIN));
        String data = System.getProperty("intent.data");
        if (data != null) {
            intent.setData(Uri.parse(data));
        }
        controller.newIntent(intent);
        f messenger = controller.get().getFlutterEngine().getDartExecutor();
        System.out.println("Channels with a handler: " + messenger.handlers.keySet());
        for (f.Message message : messenger.sent) {
            System.out.println("To Flutter: " + message);
        }
    }
}
