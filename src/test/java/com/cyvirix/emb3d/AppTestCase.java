package com.cyvirix.emb3d;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvirix.emb3d.activities.LibraryActivity;
import com.cyvirix.emb3d.activities.SplashScreenActivity;
import com.squareup.picasso.Picasso;

import cloudapi.CloudApiServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part for the tests: the cloud API stand-in on this machine's loopback, the app
 * started as a device starts it, and the main looper run while background work finishes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static CloudApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = new CloudApiServer();
            server.start();
            System.setProperty("emb3d.endpoint", server.getEndpoint());
        }
    }

    /** The process ends with each test: drop the singletons its Application set up. */
    @After
    public void endProcess() throws Exception {
        clearStatic(Picasso.class, "singleton");
        clearStatic(Emb3DAuthController.class, "instance");
        clearStatic(Emb3DLibrary.class, "instance");
    }

    private static void clearStatic(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs the main looper until the condition holds, while other threads do their work. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The launcher, as a device starts it, up to the screen it hands on to. */
    public static LibraryActivity startApp(Intent launch) {
        SplashScreenActivity splash =
            Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        final Intent[] next = new Intent[1];
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next[0] = shadowOf(splash).getNextStartedActivity();
            return next[0] != null;
        });
        return Robolectric.buildActivity(LibraryActivity.class, next[0]).setup().get();
    }

    /** The texts a user sees on the activity's screen, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
