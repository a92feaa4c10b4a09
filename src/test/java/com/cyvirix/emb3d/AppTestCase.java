package com.cyvirix.emb3d;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitor;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.cyvirix.emb3d.activities.LibraryActivity;
import com.cyvirix.emb3d.activities.SplashScreenActivity;
import com.cyvirix.emb3dviewer.Emb3DViewer;
import com.squareup.picasso.Picasso;

import cloudapi.CloudApiServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * The host's part for the tests: the cloud API stand-in on this machine's loopback, the app
 * started as a device starts it, and the main looper run while background work finishes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /** The password of the accounts the tests make. */
    protected static final String PASSWORD = "secret-pass1";

    protected static CloudApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = new CloudApiServer();
            server.start();
            System.setProperty("emb3d.endpoint", server.getEndpoint());
        }
    }

    /**
     * The process ends with each test: the library syncs it started finish first (their results
     * must not reach the next test's process), then the singletons its Application set up go.
     */
    @After
    public void endProcess() throws Exception {
        ActivityLifecycleMonitor activities = ActivityLifecycleMonitorRegistry.getInstance();
        for (Stage stage : Stage.values()) {
            for (Activity activity : activities.getActivitiesInStage(stage)) {
                if (activity instanceof LibraryActivity) {
                    waitUntil(() -> !syncInProgress((LibraryActivity) activity));
                }
            }
        }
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

    /** The launcher, as a device starts it, up to the intent it opens the library with. */
    public static Intent splash(Intent launch) {
        SplashScreenActivity splash =
            Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        final Intent[] next = new Intent[1];
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next[0] = shadowOf(splash).getNextStartedActivity();
            return next[0] != null;
        });
        return next[0];
    }

    /** The launcher, as a device starts it, up to the screen it hands on to. */
    public static LibraryActivity startApp(Intent launch) {
        return Robolectric.buildActivity(LibraryActivity.class, splash(launch)).setup().get();
    }

    /** Makes the call and runs the app until its handler is answered; returns the data or the failure. */
    private static <T> Object answer(Consumer<Emb3D.Emb3DHandler<T>> call) {
        CompletableFuture<Object> answer = new CompletableFuture<>();
        call.accept(new Emb3D.Emb3DHandler<T>() {
            @Override public void onSuccess(T data) { answer.complete(data); }
            @Override public void onFailure(Exception exception) { answer.complete(exception); }
        });
        waitUntil(answer::isDone);
        return answer.join();
    }

    /** Makes the call and runs the app until its handler is answered; returns the failure, or null. */
    public static <T> Exception failure(Consumer<Emb3D.Emb3DHandler<T>> call) {
        Object result = answer(call);
        return result instanceof Exception ? (Exception) result : null;
    }

    /** Makes the call and runs the app until its handler is answered; returns the result. */
    @SuppressWarnings("unchecked")
    public static <T> T await(Consumer<Emb3D.Emb3DHandler<T>> call) {
        Object result = answer(call);
        if (result instanceof Exception) {
            throw new AssertionError(result);
        }
        return (T) result;
    }

    /** An account made earlier, as the sign-up screen makes it. */
    public static void signUp(String email) {
        Application app = RuntimeEnvironment.getApplication();
        AppTestCase.<Void>await(h -> Emb3DAuthController.getInstance(app).cognitoSignUp(app, email, PASSWORD, h));
    }

    /** A new account, signed in on this device as the sign-in screen does: the user is saved. */
    public static void signIn(String email) {
        signUp(email);
        Application app = RuntimeEnvironment.getApplication();
        Emb3DAuthController auth = Emb3DAuthController.getInstance(app);
        auth.saveUser(app, AppTestCase.<User>await(h -> auth.cognitoSignIn(app, email, PASSWORD, h)));
    }

    /** True while the library syncs: it then refuses to open a model or a scene. */
    public static boolean syncInProgress(LibraryActivity library) {
        try {
            for (String flag : new String[]{"syncImages", "syncStories", "syncScenes", "syncModels"}) {
                Field field = LibraryActivity.class.getDeclaredField(flag);
                field.setAccessible(true);
                if (field.getBoolean(library)) {
                    return true;
                }
            }
            Field toSync = LibraryActivity.class.getDeclaredField("toSync");
            toSync.setAccessible(true);
            return toSync.getInt(library) > 0;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the app until the library's syncs have ended and its lists show their data, as a user waits. */
    public static void waitForSync(LibraryActivity library) {
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return !syncInProgress(library) && !listsUpdating(library.getWindow().getDecorView());
        });
    }

    private static boolean listsUpdating(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof RecyclerView && ((RecyclerView) view).hasPendingAdapterUpdates()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (listsUpdating(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The visible view showing this text, or null. */
    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Once the text shows, a tap on it: on the nearest view that handles clicks (a row, an
     * action-bar item), and the main thread's work that follows (ButterKnife takes one tap per frame).
     */
    public static void tap(View root, String text) {
        waitUntil(() -> find(root, text) != null);
        View view = find(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        waitUntil(() -> true);
    }

    /** A tap on the view, and the main thread's work that follows it. */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        waitUntil(() -> true);
    }

    /** Menu "Open file": the user allows reading storage and picks the file in the system picker. */
    public static void pickFile(LibraryActivity library, Uri uri) {
        clickMenu(library, R.id.toolbar, R.id.LibraryMenuItemOpenFile);
        ShadowActivity.PermissionsRequest asked = shadowOf(library).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        shadowOf(library.getApplication()).grantPermissions(asked.requestedPermissions);
        library.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            new int[] {PackageManager.PERMISSION_GRANTED});
        Intent picker = shadowOf(library).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(library).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** The item of the toolbar's menu chosen. */
    public static void clickMenu(Activity activity, int toolbarId, int itemId) {
        ((Toolbar) activity.findViewById(toolbarId)).getMenu().performIdentifierAction(itemId, 0);
    }

    /** The message of the latest alert shown (progress dialogs aside), or null. */
    public static String latestAlert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || dialog instanceof ProgressDialog ? null
            : shadowOf(dialog).getMessage().toString();
    }

    /** What the viewer's GL thread does once its surface exists: create, size and draw. */
    public static void surfaceReady(Emb3DViewer viewer, int width, int height) {
        viewer.queueEvent(() -> {
            viewer.rendererSurfaceCreated();
            viewer.rendererFirstResize(width, height);
            viewer.rendererSurfaceChanged(width, height);
            viewer.rendererDrawFrame();
        });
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
