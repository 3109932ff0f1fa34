package com.telmetia.seltavel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.telmetia.seltavel.bean.User;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.BackendRule;
import com.telmetia.seltavel.ui.activity.LoginActivity;
import com.telmetia.seltavel.ui.activity.StartActivity;
import com.telmetia.seltavel.ui.activity.WelcomeActivityTest;
import com.telmetia.seltavel.ui.activity.WelcomeActivity_;
import com.telmetia.seltavel.util.PreferencesUtils;
import com.telmetia.seltavel.util.Util;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Starts the app from its launcher under Robolectric, with the backend stand-in seeded from the
 * folder named by -Dseed (files host/path.json; a user.json at its top is the saved user). Waits out
 * the splash, follows the screens it opens, prints each screen and its texts and writes a screenshot
 * of each to target/screens. With -Dlogin=phone:password no user is restored: it taps 登录 on the
 * start screen and logs in with them. Not a test: run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void launch() throws Exception {
        String seed = System.getProperty("seed");
        String login = System.getProperty("login");
        if (seed != null) {
            File folder = new File(seed);
            backend.server.load(folder);
            File user = new File(folder, "user.json");
            if (user.exists() && login == null) {
                User saved = new Gson().fromJson(new String(Files.readAllBytes(user.toPath()), StandardCharsets.UTF_8), User.class);
                UserManager.getInstance().getUser().setUserUUID(saved.getUserUUID());
                UserManager.getInstance().getUser().setName(saved.getName());
                UserManager.getInstance().saveToPreference();
                UserManager.getInstance().initFromPreference();
            }
            if (user.exists()) {
                // a saved user has run this version before: no first-launch guide
                PreferencesUtils.saveStr("lastVersion", Util.getAppVersion(RuntimeEnvironment.getApplication()), "version");
            }
        }

        Activity activity = Robolectric.buildActivity(WelcomeActivity_.class).setup().get();
        for (int screen = 1; activity != null && screen <= 4; screen++) {
            settle(screen == 1 ? 3100 : 1500);
            show(screen, activity);
            if (login != null) {
                logIn(activity, login.split(":"));
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            activity = next == null ? null
                    : (Activity) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    /** Taps 登录 on the start screen; types the phone number and password and logs in on the log-in screen. */
    private static void logIn(Activity activity, String[] login) throws InterruptedException {
        if (activity instanceof StartActivity) {
            activity.findViewById(R.id.login).performClick();
        } else if (activity instanceof LoginActivity) {
            ((EditText) activity.findViewById(R.id.phone_number)).setText(login[0]);
            ((EditText) activity.findViewById(R.id.password)).setText(login[1]);
            activity.findViewById(R.id.login).performClick();
            settle(1500);
        }
    }

    private static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    private static void show(int screen, Activity activity) {
        View root = activity.getWindow().getDecorView();
        System.out.println("== screen " + screen + ": " + activity.getClass().getName());
        for (String text : WelcomeActivityTest.shown(activity)) {
            if (text.length() > 0) {
                System.out.println("   " + text);
            }
        }
        try {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File dir = new File("target/screens");
            dir.mkdirs();
            File file = new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("   screenshot: " + file.getPath());
        } catch (Throwable e) {
            System.out.println("   no screenshot: " + e);
        }
    }
}
