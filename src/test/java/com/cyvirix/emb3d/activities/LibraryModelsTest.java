package com.cyvirix.emb3d.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.amazonaws.mobile.api.eg94uwotp7.model.Emb3DModel;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryModelsDeleteResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryModelsResponse;
import com.cyvirix.emb3d.AppStartTest;
import com.cyvirix.emb3d.AppTestCase;
import com.cyvirix.emb3d.Emb3DApi;
import com.cyvirix.emb3d.Emb3DLibrary;
import com.cyvirix.emb3d.R;
import com.cyvirix.emb3d.WebViewActivity;
import com.cyvirix.emb3d.cache.CacheManager;
import com.cyvirix.emb3d.fragments.NavigationFragment;
import com.cyvirix.emb3d.realm.models.Model;
import com.google.android.gms.ads.AdView;

import io.realm.Realm;

import net.gotev.uploadservice.UploadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

/** The model library, driven from the app's start as a user does. */
@Config(qualifiers = "h1200dp")
public class LibraryModelsTest extends AppTestCase {
    private static final String HELMET = "Damaged Helmet (PBR glTF 2.0)";
    private static final String RHINO = "Jacquemart Rhino (3D Scanned)";

    /** Signed out: the first run sets up samples, tutorial and EULA once; banner and rate dialog later. */
    @Test
    public void firstRunSetupThenLaterStart() {
        LibraryActivity library = startApp(null);
        waitFor(library, () -> row(library, RHINO) != null && row(library, HELMET) != null);
        SwipeRefreshLayout refresh = library.findViewById(R.id.ModelsFragmentRefreshLayoutList);
        assertFalse(refresh.isRefreshing());
        assertTrue(refresh.isEnabled());
        assertEquals(View.GONE, library.findViewById(R.id.adv_linear).getVisibility());
        Intent eula = nextStarted(library);
        assertEquals(WebViewActivity.class.getName(), eula.getComponent().getClassName());
        assertEquals(TutorialActivity.class.getName(), nextStarted(library).getComponent().getClassName());
        WebViewActivity eulaScreen = Robolectric.buildActivity(WebViewActivity.class, eula).setup().get();
        eulaScreen.findViewById(R.id.ActivityWebButtonAccept).performClick();
        assertTrue(eulaScreen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(eulaScreen).getResultCode());

        // A later start, on a device that has had the app for four days and four launches.
        RuntimeEnvironment.getApplication().getSharedPreferences("RateThisApp", 0).edit()
            .putLong("rta_install_date", System.currentTimeMillis() - 4 * 24 * 3600 * 1000L)
            .putInt("rta_launch_times", 4).commit();
        LibraryActivity again = startApp(null);
        waitFor(again, () -> row(again, HELMET) != null);
        assertNull(nextStarted(again));
        assertEquals(1, Collections.frequency(visibleTexts(again), HELMET));
        ViewGroup banner = again.findViewById(R.id.adv_linear);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getChildAt(0) instanceof AdView);
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        assertEquals("Rate this app", shadowOf(rate).getTitle().toString());
    }

    /** Signed in: the user's cloud models; pulling the list syncs it with the cloud. */
    @Test
    public void signedInListShowsCloudModelsAndPullSyncs() throws Exception {
        signIn("models-sync@example.com");
        LibraryActivity library = startApp(null);
        SwipeRefreshLayout refresh = library.findViewById(R.id.ModelsFragmentRefreshLayoutList);
        waitFor(library, () -> row(library, "Cube") != null && !refresh.isRefreshing());
        assertNotNull(row(library, "Plane"));
        assertNotNull(row(library, "Pyramid"));
        assertNotNull(row(library, RHINO));

        deleteOnServer("Cube"); // as from another device
        pull(refresh);
        waitFor(library, () -> row(library, "Cube") == null && !refresh.isRefreshing());
        assertTrue(refresh.isEnabled());
        assertNotNull(row(library, "Plane"));
    }

    /** Tapping a row loads the model in the viewer; back returns to the list. */
    @Test
    public void tapOpensModelInViewerAndBackReturns() {
        LibraryActivity library = startApp(null);
        waitFor(library, () -> row(library, HELMET) != null);
        Fragment navigation = library.getSupportFragmentManager().findFragmentById(R.id.NavigationFragment);
        Fragment viewer = library.getSupportFragmentManager().findFragmentById(R.id.ViewerFragmentLibrary);
        assertTrue(viewer.isHidden());

        row(library, HELMET).performClick();
        waitFor(library, () -> viewer.isVisible() && navigation.isHidden());
        surfaceReady(library.findViewById(R.id.Emb3DViewer), 480, 800);
        TextView title = library.findViewById(R.id.ViewerActionBarTitle);
        View loading = library.findViewById(R.id.ViewerLibraryLoading);
        waitFor(library, () -> HELMET.equals(title.getText().toString()) && loading.getVisibility() == View.GONE);

        library.onBackPressed();
        waitFor(library, () -> navigation.isVisible() && viewer.isHidden());
        assertNotNull(row(library, HELMET));
        library.onBackPressed();
        assertEquals("Press back button again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(library.isFinishing());
    }

    /** A local model uploaded from its row turns "ready", and the server holds its file. */
    @Test
    public void uploadLocalModelTurnsReady() {
        signIn("upload@example.com");
        LibraryActivity library = startApp(null);
        waitFor(library, () -> row(library, RHINO) != null && row(library, "Cube") != null);
        File file = new File(library.getCacheDir(), RHINO + ".emb3d");
        View upload = row(library, RHINO).findViewById(R.id.LibraryItemButtonUpload);
        assertEquals(View.VISIBLE, upload.getVisibility());

        upload.performClick();
        Application app = RuntimeEnvironment.getApplication();
        Intent[] started = new Intent[1];
        waitFor(library, () -> (started[0] = shadowOf(app).getNextStartedService()) != null);
        assertEquals(UploadService.class.getName(), started[0].getComponent().getClassName());
        assertEquals(View.VISIBLE, row(library, RHINO).findViewById(R.id.LibraryItemProgressBar).getVisibility());
        System.gc(); // as may come while the file is sent: the upload's outcome must still arrive
        Robolectric.buildService(UploadService.class, started[0]).create().startCommand(0, 1);

        waitFor(library, () -> row(library, RHINO) != null
            && row(library, RHINO).findViewById(R.id.LibraryItemCheckboxPin).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row(library, RHINO).findViewById(R.id.LibraryItemButtonUpload).getVisibility());
        assertEquals(View.GONE, row(library, RHINO).findViewById(R.id.LibraryItemProgressBar).getVisibility());
        Emb3DModel stored = serverModels().get(RHINO);
        assertEquals("ready", stored.getModelStatus());
        assertEquals(file.length(), (long) stored.getModelSize());
    }

    /** Signed out: the upload button asks the user to sign in and uploads nothing. */
    @Test
    public void uploadSignedOutAsksToSignIn() {
        LibraryActivity library = startApp(null);
        waitFor(library, () -> row(library, RHINO) != null);
        shadowOf(library).clearNextStartedActivities();

        row(library, RHINO).findViewById(R.id.LibraryItemButtonUpload).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(library.getString(R.string.dialog_register_upload), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SignInActivity.class.getName(), nextStarted(library).getComponent().getClassName());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    /** Pinning a cloud model downloads it for offline use; unpinning releases the pin. */
    @Test
    public void pinAndUnpinModel() {
        signIn("pin@example.com");
        LibraryActivity library = startApp(null);
        waitFor(library, () -> row(library, "Cube") != null);
        assertEquals(R.drawable.icon_unpinned, pinIcon(library, "Cube"));

        row(library, "Cube").findViewById(R.id.LibraryItemCheckboxPin).performClick();
        waitFor(library, () -> row(library, "Cube") != null && pinIcon(library, "Cube") == R.drawable.icon_pinned);
        assertTrue(new File(library.getDir("pin", 0), "Cube.obj").exists());

        row(library, "Cube").findViewById(R.id.LibraryItemCheckboxPin).performClick();
        waitFor(library, () -> row(library, "Cube") != null && pinIcon(library, "Cube") == R.drawable.icon_unpinned);
    }

    /** Models selected by long press and tap are removed here and on the server. */
    @Test
    public void selectAndDeleteModels() {
        signIn("delete@example.com");
        LibraryActivity library = startApp(null);
        waitFor(library, () -> row(library, "Cube") != null && row(library, "Plane") != null);
        Toolbar toolbar = library.findViewById(R.id.toolbar);

        row(library, "Cube").performLongClick();
        waitFor(library, () -> true);
        row(library, "Plane").performClick();
        assertEquals("2 selected", toolbar.getTitle().toString());
        clickMenu(library, R.id.toolbar, R.id.LibraryEditMenuRemoveSelected);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Remove the selected models?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        waitFor(library, () -> "Removal successful".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(library, () -> row(library, "Cube") == null && row(library, "Plane") == null);
        assertNotNull(row(library, "Pyramid"));
        assertEquals(library.getString(R.string.app_name), toolbar.getTitle().toString());
        assertEquals(Collections.singleton("Pyramid"), serverModels().keySet());
    }

    /** "Refresh library" syncs the lists under the navigation and ends with the overlay gone. */
    @Test
    public void refreshLibraryReachesListsAndHidesOverlay() {
        signIn("refresh@example.com");
        LibraryActivity library = startApp(null);
        SwipeRefreshLayout refresh = library.findViewById(R.id.ModelsFragmentRefreshLayoutList);
        waitFor(library, () -> row(library, "Pyramid") != null && !refresh.isRefreshing());
        deleteOnServer("Pyramid"); // as from another device
        View overlay = library.findViewById(R.id.progressFrameWork);

        clickMenu(library, R.id.toolbar, R.id.LibraryMenuItemRefreshLibrary);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        row(library, "Cube").performClick(); // no model opens while the library syncs
        assertEquals(library.getString(R.string.sync_in_progress), ShadowToast.getTextOfLatestToast());
        assertTrue(library.getSupportFragmentManager().findFragmentById(R.id.ViewerFragmentLibrary).isHidden());
        waitFor(library, () -> overlay.getVisibility() == View.GONE && row(library, "Pyramid") == null
            && !refresh.isRefreshing());
        assertNotNull(row(library, "Cube"));
    }

    /** Taps that come while the list is relaid out (just after a long press) are dropped. */
    @Test
    public void tapsWhileListIsRelaidOutAreDropped() {
        signIn("relayout@example.com");
        LibraryActivity library = startApp(null);
        waitFor(library, () -> row(library, "Cube") != null && row(library, "Plane") != null
            && row(library, RHINO) != null);
        Toolbar toolbar = library.findViewById(R.id.toolbar);
        View plane = row(library, "Plane");
        View pyramid = row(library, "Pyramid");
        View upload = row(library, RHINO).findViewById(R.id.LibraryItemButtonUpload);

        row(library, "Cube").performLongClick(); // the list is relaid out on the next frame
        plane.performClick();
        pyramid.performLongClick();
        upload.performClick();
        waitFor(library, () -> true);
        assertEquals("1 selected", toolbar.getTitle().toString());
        row(library, "Plane").performClick();
        assertEquals("2 selected", toolbar.getTitle().toString());
    }

    /** The signed-in user's models on the server, by name, read with the app's API client. */
    private static Map<String, Emb3DModel> serverModels() {
        Map<String, Emb3DModel> models = new TreeMap<>();
        LibraryModelsResponse response = await(h -> api().libraryListAllModels(null, h));
        for (Emb3DModel m : response.getData().getModels()) {
            models.put(m.getModelName(), m);
        }
        return models;
    }

    private static void deleteOnServer(String name) {
        String id = serverModels().get(name).getModelId();
        AppTestCase.<LibraryModelsDeleteResponse>await(h -> api().libraryDeleteModels(Collections.singletonList(id), h));
    }

    private static Emb3DApi api() {
        return Emb3DApi.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * A finger dragged down the list from its top. The spinner then animates into place and, at
     * the animation's end, calls the refresh listener; Robolectric draws no frames, so that end is
     * delivered here as the last frame would.
     */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 10; y <= 1000; y += 30) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 1000, 0));
        assertTrue(layout.isRefreshing());
        Field end = SwipeRefreshLayout.class.getDeclaredField("mRefreshListener");
        end.setAccessible(true);
        ((Animation.AnimationListener) end.get(layout)).onAnimationEnd(null);
    }

    private static int pinIcon(Activity activity, String name) {
        ImageView pin = row(activity, name).findViewById(R.id.LibraryItemCheckboxPin);
        return shadowOf(pin.getDrawable()).getCreatedFromResId();
    }

    private static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Runs the app until the condition holds and the model list shows its latest data. */
    private static void waitFor(Activity activity, BooleanSupplier condition) {
        RecyclerView list = activity.findViewById(R.id.AllModelsRecyclerView);
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return (!list.isShown() || !list.hasPendingAdapterUpdates()) && condition.getAsBoolean();
        });
    }

    /** The row of the model list showing the name, or null. */
    private static View row(Activity activity, String name) {
        RecyclerView list = activity.findViewById(R.id.AllModelsRecyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.LibraryItemName)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    /** One model deleted through the API's single-delete call goes from the server. */
    @Test
    public void deleteModelCallRemovesItOnTheServer() {
        signIn("delete-one@example.com");
        String id = serverModels().get("Cube").getModelId();
        AppTestCase.<LibraryModelsDeleteResponse>await(h -> api().libraryDeleteModel(Collections.singletonList(id), h));
        assertFalse(serverModels().containsKey("Cube"));
        assertTrue(serverModels().containsKey("Plane"));
    }

    /** Models of the retired "unlimit3d" kind are removed from the library, and counted. */
    @Test
    public void unlimit3dModelsAreDeletedFromTheLibrary() {
        Model old = new Model();
        old.getCloudObject().setId("old.unlimit3d");
        old.getCloudObject().setName("old");
        old.getCloudObject().setExt("unlimit3d");
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.insertOrUpdate(old);
        realm.commitTransaction();

        assertEquals(1, Emb3DLibrary.getInstance().deleteUnlimit3dModels());
        assertNull(realm.where(Model.class).equalTo("cloudObject.id", "old.unlimit3d").findFirst());
    }

    /** A model shared by the downloads provider is the one uploaded, and the downloads stay. */
    @Test
    public void uploadOfADownloadsProviderFileTakesTheFileItNames() throws Exception {
        signIn("upload-downloads@example.com");
        Application app = RuntimeEnvironment.getApplication();
        File downloads = app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        File teapot = new File(downloads, "teapot.obj");
        File newer = new File(downloads, "newer.obj");
        Files.write(teapot.toPath(), "v 0 0 0\nv 1 0 0\nv 0 1 0\nf 1 2 3\n".getBytes("UTF-8"));
        Files.write(newer.toPath(), "v 0 0 0\nv 0 1 0\nv 0 0 1\nf 1 2 3\n".getBytes("UTF-8"));
        newer.setLastModified(teapot.lastModified() + 60000);
        Robolectric.setupContentProvider(AppStartTest.SharedFiles.class, "downloads"); // names teapot.obj

        Emb3DLibrary.getInstance().addModelToCloud(Uri.parse("content://downloads/my_downloads/7"), null);
        waitUntil(() -> shadowOf(app).getNextStartedService() != null);
        assertTrue(serverModels().containsKey("teapot"));
        assertFalse(serverModels().containsKey("newer"));
        assertTrue(teapot.exists() && newer.exists());
    }

    /** The cache: an unpinned model counts its real size; a new one evicts it when the cache is full. */
    @Test
    public void fullCacheEvictsUnpinnedModelOfItsRealSizeToMakeRoom() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CacheManager cache = new CacheManager(app, app.getCacheDir().getPath());
        long mb = 1024 * 1024;
        assertEquals(600 * mb, cache.add(bigFile("old.obj", 600 * mb), "old", false).getSize());
        cache.pin("old", false); // the user unpins it: it is stored as unpinned

        assertNotNull(cache.add(bigFile("new.obj", 500 * mb), "new", false));
        assertNull(cache.get("old", false));
        assertEquals(500 * mb, cache.availableSpace());
    }

    /** Pinning a model stored on the device that is larger than the whole cache leaves it unpinned. */
    @Test
    public void pinModelLargerThanCacheLeavesItUnpinned() throws Exception {
        signIn("pin-large@example.com");
        LibraryActivity library = startApp(null);
        waitFor(library, () -> row(library, "Cube") != null);
        waitForSync(library);
        Realm realm = Realm.getDefaultInstance();
        Model cube = realm.where(Model.class).equalTo("cloudObject.name", "Cube").findFirst();
        realm.beginTransaction();
        cube.setCache(bigFile("Cube.obj", 1100L * 1024 * 1024).getPath());
        realm.commitTransaction();

        row(library, "Cube").findViewById(R.id.LibraryItemCheckboxPin).performClick();
        waitFor(library, () -> row(library, "Cube") != null);
        assertEquals(R.drawable.icon_unpinned, pinIcon(library, "Cube"));
        assertFalse(cube.isUploadInProgress());
        assertEquals(View.GONE, row(library, "Cube").findViewById(R.id.LibraryItemProgressBar).getVisibility());
    }

    /** A model file of this size on the device; sparse, so it takes no room on the disk. */
    private static File bigFile(String name, long size) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getDir("tmp", 0), name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(size);
        }
        return file;
    }

    /** Removals answered after the user left the library, refused (signed out) or done, end quietly. */
    @Test
    public void removalAnsweredAfterLeavingTheLibrary() {
        removeAndLeave(RHINO);
        signIn("delete-leave@example.com");
        removeAndLeave("Cube");
        assertFalse(serverModels().containsKey("Cube"));
    }

    /** The model selected and its removal confirmed; the library left before the cloud answers. */
    private static void removeAndLeave(String name) {
        ActivityController<LibraryActivity> controller =
            Robolectric.buildActivity(LibraryActivity.class, splash(null)).setup();
        LibraryActivity library = controller.get();
        waitFor(library, () -> row(library, name) != null);
        waitForSync(library);
        row(library, name).performLongClick();
        waitFor(library, () -> true);
        clickMenu(library, R.id.toolbar, R.id.LibraryEditMenuRemoveSelected);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        controller.pause().stop().destroy();
        waitUntil(NavigationFragment.selectedModels::isEmpty);
    }
}
