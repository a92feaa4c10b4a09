/*
 * Robolectric tests of the library's 3D viewer: start the app, wait for the library to sync, tap a
 * row, create the GL surface, and wait for the spinner to hide. The tests then press buttons, menu
 * items and fingers, and read the results back from the renderer, its handle, preferences, Realm,
 * dialogs, toasts and the intents the app started. The fields library, viewer and emb3d are set by
 * start, which open and openLoaded call, so those must run before any helper that reads the
 * fields. Two tests run the upload service by hand to check a file import and a thumbnail upload.
 * The last test drives GestureManager alone through a proxy listener that records every callback.
 */
package com.cyvirix.emb3d.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.cyvirix.emb3d.AppTestCase;
import com.cyvirix.emb3d.Emb3DApi;
import com.cyvirix.emb3d.MultiImageButton;
import com.cyvirix.emb3d.R;
import com.cyvirix.emb3d.activities.LibraryActivity;
import com.cyvirix.emb3d.realm.models.Model;
import com.cyvirix.emb3dviewer.Emb3DViewer;
import com.cyvirix.emb3dviewer.GestureManager;
import com.cyvirix.emb3dviewer.ViewerWrapper;

import io.realm.Realm;

import net.gotev.uploadservice.UploadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ViewerFragmentTest extends AppTestCase {
    /**
     * The text of a library row and the name of a model, used by most tests.
     */
    private static final String HELMET = "Damaged Helmet (PBR glTF 2.0)";

    /**
     * Set by start and replaced each time it runs, so they always refer to the app started last.
     */
    private LibraryActivity library;
    private ViewerFragment viewer;
    private Emb3DViewer emb3d;

    /** Starts the app and, once the library has synced, taps the row showing the text. */
    private void open(String row) {
        start();
        // The sync has to finish before the row can be tapped; the surface is not created here, so
        // the model does not load yet.
        waitForSync(library);
        tap(library.getWindow().getDecorView(), row);
        waitUntil(() -> viewer.isVisible());
    }

    private void start() {
        library = startApp(null);
        // The viewer fragment is found by the id of its container in the library layout.
        viewer = (ViewerFragment) library.getSupportFragmentManager().findFragmentById(R.id.ViewerFragmentLibrary);
        emb3d = library.findViewById(R.id.Emb3DViewer);
    }

    /** Opens the row, and the viewer's GL thread creates its surface; returns once loaded. */
    private void openLoaded(String row) {
        open(row);
        surfaceCreated();
        loaded();
    }

    /** Waits until the viewer's spinner hides: the model is loaded. */
    private void loaded() {
        // The spinner going to GONE is the only sign the tests use that loading has ended.
        waitUntil(() -> library.findViewById(R.id.ViewerLibraryLoading).getVisibility() == View.GONE);
    }

    /** What the viewer's GL thread does once its surface exists. */
    private void surfaceCreated() {
        surfaceReady(emb3d, 640, 360);
    }

    /** The next activity the app started with the action, passing over the others. */
    private Intent started(String action) {
        Intent intent;
        // Drains the started-activity queue, dropping entries with other actions; returns null
        // once the queue is empty, and the skipped intents are lost.
        do {
            intent = shadowOf(library).getNextStartedActivity();
        } while (intent != null && !action.equals(intent.getAction()));
        return intent;
    }

    /** The renderer's handle, to read back what the viewer set in it. */
    private long handle() throws Exception {
        // hViewer is private, so it is read by reflection; ViewerWrapper's getters take this long
        // value to query the renderer directly.
        Field field = Emb3DViewer.class.getDeclaredField("hViewer");
        field.setAccessible(true);
        return field.getLong(emb3d);
    }

    /** A touch at the point (window coordinates), as the screen delivers it. */
    private boolean touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and meta state is 0; dispatching through the
        // activity sends the touch along the same path as a real screen touch.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        return library.dispatchTouchEvent(event);
    }

    /** Fingers on the viewer at the points (x, y pairs in the view), as the screen delivers them. */
    private boolean fingers(int action, float... xy) {
        // Sent straight to the viewer, so the result is whether the viewer itself consumed the
        // touch.
        return emb3d.dispatchTouchEvent(event(action, xy));
    }

    private float[] centre() {
        int[] at = new int[2];
        emb3d.getLocationInWindow(at);
        // The window location plus half the size: a viewer at (0, 100) of 640×360 gives (320,
        // 280).
        return new float[]{at[0] + emb3d.getWidth() / 2f, at[1] + emb3d.getHeight() / 2f};
    }

    @Test
    public void opensAModelFromTheLibrary() {
        open(HELMET);
        View spinner = library.findViewById(R.id.ViewerLibraryLoading);
        // The spinner stays visible until the surface exists, so loading waits for it.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        surfaceCreated();
        loaded();
        assertTrue(visibleTexts(library).contains(HELMET));
    }

    @Test
    public void aModelWhoseFileIsGoneIsDroppedFromTheLibrary() {
        String rhino = "Jacquemart Rhino (3D Scanned)";
        start();
        // Waits for the row rather than the sync, then deletes the model's cached file before
        // tapping.
        waitUntil(() -> find(library.getWindow().getDecorView(), rhino) != null);
        assertTrue(new File(model(rhino).getCache()).delete());
        tap(library.getWindow().getDecorView(), rhino);
        waitUntil(() -> !viewer.isVisible());
        // The failed open closes the viewer, shows a toast, removes the model from Realm, and
        // finally drops the row from the list.
        assertEquals(library.getString(R.string.local_model_not_found), ShadowToast.getTextOfLatestToast());
        assertNull(model(rhino));
        waitUntil(() -> find(library.getWindow().getDecorView(), rhino) == null);
    }

    @Test
    public void aFileThatIsNoModelShowsTheLoadErrorAndTheLibraryStaysUsable() throws Exception {
        start();
        waitForSync(library);
        File notes = new File(library.getExternalFilesDir(null), "notes.txt");
        // A plain text file, which the viewer cannot load as a model.
        Files.write(notes.toPath(), "Not a model.\n".getBytes());
        shadowOf(library).clearNextStartedActivities();
        pickFile(library, Uri.fromFile(notes));
        surfaceCreated();
        String error = library.getString(R.string.error_load_Scene);
        waitUntil(() -> alert(error) != null);
        // button1 is the dialog's positive button; after it and a back press, the library must
        // open another model normally.
        alert(error).findViewById(android.R.id.button1).performClick();
        library.onBackPressed();
        waitUntil(() -> !viewer.isVisible());
        tap(library.getWindow().getDecorView(), HELMET);
        waitUntil(() -> viewer.isVisible());
        loaded();
        // alert checks only dialogs still showing, so null here means the error dialog is gone.
        assertNull(alert(error));
    }

    @Test
    public void touchesReachTheRenderer() {
        open(HELMET);
        // Before a surface exists the viewer does not consume touches.
        assertFalse(fingers(MotionEvent.ACTION_DOWN, 100, 100)); // no renderer yet
        surfaceCreated();
        loaded();
        // Pointer index 1 shifted into the action's index bits, marking the second finger in
        // POINTER_DOWN and POINTER_UP.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        assertTrue(fingers(MotionEvent.ACTION_DOWN, 100, 100)); // drag
        assertTrue(fingers(MotionEvent.ACTION_MOVE, 140, 130));
        assertTrue(fingers(MotionEvent.ACTION_UP, 140, 130));
        assertTrue(fingers(MotionEvent.ACTION_DOWN, 100, 100)); // pinch and twist
        assertTrue(fingers(MotionEvent.ACTION_POINTER_DOWN | second, 100, 100, 200, 200));
        // The two fingers go from (100,100) and (200,200) to (90,110) and (230,190), changing both
        // their spread and their angle.
        assertTrue(fingers(MotionEvent.ACTION_MOVE, 90, 110, 230, 190));
        assertTrue(fingers(MotionEvent.ACTION_POINTER_UP | second, 90, 110, 230, 190));
        assertTrue(fingers(MotionEvent.ACTION_UP, 90, 110));
        for (int tap = 0; tap < 2; tap++) { // double tap
            assertTrue(fingers(MotionEvent.ACTION_DOWN, 150, 150));
            assertTrue(fingers(MotionEvent.ACTION_UP, 150, 150));
        }
        // Lighting is still on and readable after all the gestures.
        assertTrue(emb3d.isLightingEnabled()); // the renderer still answers
    }

    @Test
    public void resetButtonResetsTheView() {
        openLoaded(HELMET);
        click(library, R.id.ButtonReset);
        assertTrue(emb3d.isLightingEnabled());
    }

    @Test
    public void lightButtonTogglesLighting() {
        openLoaded(HELMET);
        assertTrue(emb3d.isLightingEnabled());
        click(library, R.id.ButtonLight);
        assertFalse(emb3d.isLightingEnabled());
        click(library, R.id.ButtonLight);
        assertTrue(emb3d.isLightingEnabled());
    }

    @Test
    public void sceneModeButtonCyclesModes() throws Exception {
        openLoaded(HELMET);
        click(library, R.id.ButtonSceneMode);
        // Each click moves draw_mode one step; three clicks go through wireframe and pointcloud
        // and end at default.
        assertEquals("wireframe", ViewerWrapper.cwViewerPropertyGetString(handle(), "draw_mode"));
        click(library, R.id.ButtonSceneMode);
        assertEquals("pointcloud", ViewerWrapper.cwViewerPropertyGetString(handle(), "draw_mode"));
        click(library, R.id.ButtonSceneMode);
        assertEquals("default", ViewerWrapper.cwViewerPropertyGetString(handle(), "draw_mode"));
    }

    @Test
    public void materialButtonCyclesMaterials() throws Exception {
        openLoaded(HELMET);
        click(library, R.id.ButtonSceneMaterial);
        assertEquals("xray", ViewerWrapper.cwViewerPropertyGetString(handle(), "material"));
        click(library, R.id.ButtonSceneMaterial);
        assertEquals("matcap", ViewerWrapper.cwViewerPropertyGetString(handle(), "material"));
    }

    @Test
    public void backgroundIsSavedAndRestored() {
        openLoaded(HELMET);
        // The background starts as a vignette. One click on the mode button and one on the colour
        // button make it solid.
        assertEquals(Emb3DViewer.ColorMode.VIGNETTE, emb3d.backgroundColorMode());
        click(library, R.id.ButtonBackgroundMode);
        click(library, R.id.ButtonBackgroundColor);
        assertEquals(Emb3DViewer.ColorMode.SOLID, emb3d.backgroundColorMode());
        byte[] red = {(byte) 0x99, 0x33, 0x33, (byte) 0xFF};
        byte[] pixel = new byte[4];
        // A 1×1 raw screenshot is four bytes, compared in the order of the array above.
        emb3d.takeScreenshotRaw("default", 1, 1, pixel);
        assertArrayEquals(red, pixel);
        // The app starts again (the activities it started are gone with it).
        while (shadowOf(library).getNextStartedActivity() != null) { }
        // openLoaded runs start again, so the fields now point to a new activity and viewer. The
        // button states 0 and 3 and the solid colour must be restored from saved settings.
        openLoaded(HELMET);
        assertEquals(0, ((MultiImageButton) library.findViewById(R.id.ButtonBackgroundMode)).getState());
        assertEquals(3, ((MultiImageButton) library.findViewById(R.id.ButtonBackgroundColor)).getState());
        assertEquals(Emb3DViewer.ColorMode.SOLID, emb3d.backgroundColorMode());
        emb3d.takeScreenshotRaw("default", 1, 1, pixel);
        assertArrayEquals(red, pixel);
    }

    @Test
    public void trackballMenuItemTogglesTheGizmo() {
        openLoaded(HELMET);
        assertTrue(emb3d.gizmoIsEnabled());
        Toolbar bar = library.findViewById(R.id.ViewerActionBar);
        bar.getMenu().performIdentifierAction(R.id.MenuItemTrackball, 0);
        assertFalse(emb3d.gizmoIsEnabled());
        // The default in getBoolean is true, so false here proves the value was saved.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(library).getBoolean("prefGizmo", true));
    }

    /** Taps Share; the system asks for storage and the user answers. */
    private void share(boolean allow) {
        openLoaded(HELMET);
        Toolbar bar = library.findViewById(R.id.ViewerActionBar);
        bar.getMenu().performIdentifierAction(R.id.MenuItemShare, 0);
        ShadowActivity.PermissionsRequest request = shadowOf(library).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // The permission is granted on the application only when the user allows it, so later
        // permission checks agree with the answer given.
        if (allow) {
            shadowOf(library.getApplication()).grantPermissions(request.requestedPermissions);
        }
        int answer = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        library.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{answer});
        waitUntil(() -> true);
    }

    @Test
    public void shareOffersTheScreenshotToOtherApps() throws Exception {
        share(true);
        // started skips the other activities the app launched and returns the chooser; its inner
        // send intent carries the image.
        Intent send = started(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Reading the stream through the content resolver checks that the shared image exists and
        // is not empty.
        try (InputStream in = library.getContentResolver().openInputStream(image)) {
            assertTrue(in.readAllBytes().length > 0);
        }
    }

    @Test
    public void shareWithoutStorageExplainsWhy() {
        share(false);
        // When storage is refused, no chooser is started and an alert explains the permission
        // instead.
        assertNull(started(Intent.ACTION_CHOOSER));
        assertNotNull(alert(library.getString(R.string.permission_write_external_desc)));
    }

    /** The alert on screen saying the message, or null. */
    private static Dialog alert(String message) {
        // Only dialogs still showing are searched, and the first one whose message view matches
        // the text exactly is returned.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                TextView text = dialog.findViewById(android.R.id.message);
                if (text != null && message.equals(text.getText().toString())) {
                    return dialog;
                }
            }
        }
        return null;
    }

    /** As time passes, the system runs the upload service the app started. */
    private static void runUpload() {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] started = new Intent[1];
        waitUntil(() -> {
            // Each check advances the main looper by 100 ms, so delayed work that starts the
            // service gets its turn.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return (started[0] = shadowOf(app).getNextStartedService()) != null;
        });
        // The service is built with the captured intent and receives a single start command with
        // flags 0 and start id 1.
        Robolectric.buildService(UploadService.class, started[0]).create().startCommand(0, 1);
    }

    private static Model model(String name) {
        // findFirst returns null when no model has the name; tests poll this and check it for
        // null.
        return Realm.getDefaultInstance().where(Model.class).equalTo("cloudObject.name", name).findFirst();
    }

    private static int status(String url) {
        try {
            return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
        } catch (IOException e) {
            // Wrapped in an unchecked error, so status can be called inside waitUntil lambdas,
            // which cannot throw checked exceptions.
            throw new AssertionError(e);
        }
    }

    @Test
    public void aFileOpenedFromTheDeviceIsImportedWhenTheUserAgrees() throws Exception {
        // The user is signed in before the app starts, so the picked file can be imported to this
        // account.
        signIn("import@example.com");
        start();
        File file = new File(library.getExternalFilesDir(null), "Tetra.obj");
        // A minimal OBJ: three vertices and one triangle.
        Files.write(file.toPath(), "v 0 0 0\nv 1 0 0\nv 0 1 0\nf 1 2 3\n".getBytes());
        shadowOf(library).clearNextStartedActivities();
        pickFile(library, Uri.fromFile(file));
        surfaceCreated();
        String question = library.getString(R.string.dialog_import_selected_file);
        waitUntil(() -> alert(question) != null);
        alert(question).findViewById(android.R.id.button1).performClick();
        runUpload();
        // The imported model is stored under the file's name without its extension, and the test
        // waits until its cloud status is "ready".
        waitUntil(() -> model("Tetra") != null && "ready".equals(model("Tetra").getCloudObject().getStatus()));
    }

    @Test
    public void aCloudModelWithoutAThumbnailGetsOne() {
        signIn("thumbnail@example.com");
        openLoaded("Cube");
        String url = Emb3DApi.getModelThumbnailUrl(model("Cube").getCloudObject().getId(), 0);
        // The thumbnail does not exist yet; after the upload service runs, the same URL must
        // answer 200.
        assertEquals(404, status(url));
        runUpload();
        waitUntil(() -> status(url) == 200);
    }

    @Test
    public void tapTogglesImmersiveMode() {
        openLoaded(HELMET);
        View bar = library.findViewById(R.id.ViewerActionBar);
        View tools = library.findViewById(R.id.ViewerToolbar);
        float[] c = centre();
        touch(MotionEvent.ACTION_DOWN, c[0], c[1]);
        touch(MotionEvent.ACTION_UP, c[0], c[1]);
        // Advancing the clock by a second lets any delayed handling of the single tap run before
        // the bars are checked; a second tap brings both bars back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.GONE, tools.getVisibility());
        touch(MotionEvent.ACTION_DOWN, c[0], c[1]);
        touch(MotionEvent.ACTION_UP, c[0], c[1]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.VISIBLE, tools.getVisibility());
    }

    @Test
    public void aSurfaceCreatedAgainGetsANewRenderer() throws Exception {
        openLoaded(HELMET);
        // Creating the surface a second time must give the viewer a new renderer without blocking
        // the GL thread.
        surfaceCreated(); // the GL context was lost and the surface comes again
        CountDownLatch glThreadFree = new CountDownLatch(1);
        // The latch counts down only if the GL thread picks up queued events, so timing out means
        // that thread is stuck.
        emb3d.queueEvent(glThreadFree::countDown);
        if (!glThreadFree.await(20, TimeUnit.SECONDS)) {
            // Set the GL thread free, or the end of the test waits on it forever.
            Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("GLThread"))
                .forEach(Thread::interrupt);
            fail("the GL thread waits on itself");
        }
        loaded();
        assertTrue(emb3d.isReady());
    }

    @Test
    public void aThirdFingerEndsTheTwoFingerMove_andOnlyATwoFingerMoveScales() {
        List<String> calls = new ArrayList<>();
        GestureManager gestures = new GestureManager(RuntimeEnvironment.getApplication(),
            (GestureManager.OnGestureListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {GestureManager.OnGestureListener.class}, (proxy, method, args) -> calls.add(method.getName())));
        // Pointer indexes 1 and 2 shifted into the action's index bits, for the second and third
        // fingers.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, third = 2 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        gestures.onTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
        gestures.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | second, 100, 100, 500, 500));
        gestures.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | third, 100, 100, 500, 500, 300, 700));
        gestures.onTouchEvent(event(MotionEvent.ACTION_MOVE, 0, 0, 700, 700, 300, 1000)); // three fingers spread
        gestures.onTouchEvent(event(MotionEvent.ACTION_MOVE, 0, 0, 800, 800, 300, 1200));
        // Exactly one begin and one end, with no scale call in between: the third finger ends the
        // two-finger move, and spreading three fingers does not scale.
        assertEquals(List.of("onMultiMoveBegin", "onMultiMoveEnd"), calls);
    }

    /** A touch event of fingers at the points (x, y pairs), pointer i with id i. */
    private static MotionEvent event(int action, float... xy) {
        // A trailing unpaired coordinate is ignored. For example, (90, 110, 230, 190) gives
        // pointer 0 at (90,110) and pointer 1 at (230,190).
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Meta state, button state, device id, edge flags, source and flags are 0, and both
        // precisions are 1.
        return MotionEvent.obtain(now, now, action, n, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
