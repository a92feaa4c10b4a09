/*
 * Robolectric tests of the AR scene screen, reached the way a user reaches it: sign in, start the
 * app, let the library sync, then click a scene or story row and build SceneActivity from the
 * intent that click starts. Most tests register a fake camera with grantCamera before the activity
 * is set up, make the viewer's surface ready, and wait until augmentation has started. They then
 * check the Realm cache files, which model instances the viewer fits to a scene's marker, toasts,
 * and the camera's state. Without the grant, the screen asks for the camera instead of creating
 * the AR view, which one test checks on purpose. The two nested shadows adjust Robolectric's
 * camera device and capture session so CameraService can set up its session inside these tests.
 */
package com.cyvirix.emb3d.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvirix.emb3d.AppTestCase;
import com.cyvirix.emb3d.R;
import com.cyvirix.emb3d.realm.models.Image;
import com.cyvirix.emb3d.realm.models.Model;
import com.cyvirix.emb3d.realm.models.Scene;
import com.cyvirix.emb3dviewer.CameraService;
import com.cyvirix.emb3dviewer.Emb3DViewer;

import io.realm.Realm;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraDeviceImpl;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.stream.Stream;

/**
 * Registers both nested shadows for every test in this class, so each camera device and capture
 * session the app creates uses them.
 */
@Config(shadows = {SceneActivityTest.CameraDeviceOnCallerLooper.class, SceneActivityTest.CaptureSessionAbort.class})
public class SceneActivityTest extends AppTestCase {

    /**
     * The device's camera is Robolectric's. Its camera device posts the session callback to the
     * handler it is given, where camera2 takes a null handler (as CameraService passes) to mean the
     * calling thread's looper.
     */
    @Implements(className = "android.hardware.camera2.impl.CameraDeviceImpl", isInAndroidSdk = false)
    public static class CameraDeviceOnCallerLooper extends ShadowCameraDeviceImpl {
        @Implementation
        @Override
        protected void createCaptureSession(List<Surface> outputs, CameraCaptureSession.StateCallback callback,
                Handler handler) throws CameraAccessException {
            // A null handler is replaced by one on the calling thread's looper, so the base shadow
            // always has a handler to post the session's state callback to.
            super.createCaptureSession(outputs, callback, handler != null ? handler : new Handler(Looper.myLooper()));
        }
    }

    /** Its capture session has no abortCaptures of its own; there are no captures in flight to drop. */
    @Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl", isInAndroidSdk = false)
    public static class CaptureSessionAbort extends ShadowCameraCaptureSessionImpl {
        /**
         * Left empty, so calls to abortCaptures succeed and change nothing.
         */
        @Implementation
        protected void abortCaptures() {
        }
    }

    /** Signs up and in as SignInActivity does, then starts the app, which syncs the library. */
    private static LibraryActivity signedInLibrary(String email) {
        // The sign-in runs before startApp, so the library sync that starts with the app runs for
        // this user's account.
        signIn(email);
        return startApp(null);
    }

    /** The device: camera permission granted and a back camera. */
    private static void grantCamera() {
        grantCamera("0", CameraCharacteristics.LENS_FACING_BACK);
    }

    /** The device: camera permission granted and one camera, facing this way. */
    private static void grantCamera(String id, int facing) {
        Application app = RuntimeEnvironment.getApplication();
        // The grant is recorded on the application's shadow, so checks made by any activity of the
        // app see it, including activities built after this call.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The new characteristics get only LENS_FACING set; the no-argument overload registers id
        // "0" facing back, and the test without a back camera uses id "1" facing front.
        CameraCharacteristics camera = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(camera).set(CameraCharacteristics.LENS_FACING, facing);
        shadowOf(app.getSystemService(CameraManager.class)).addCamera(id, camera);
    }

    /** Once the library has synced, clicks the row showing the text in one of its lists; AR opens. */
    private static Intent clickRow(LibraryActivity library, int listId, int textId, String text) {
        RecyclerView list = library.findViewById(listId);
        // A one-element array, so the lambda below can store the row it finds while the variable
        // itself stays effectively final.
        View[] row = new View[1];
        waitForSync(library);
        // Rows can appear after the sync has finished, so the list is scanned until a child's text
        // view shows exactly the text; if several match, the last one wins. A child without a view
        // of textId would throw.
        waitUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (text.equals(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString())) {
                    row[0] = list.getChildAt(i);
                }
            }
            return row[0] != null;
        });
        // Clearing first makes getNextStartedActivity return the activity started by this click
        // and not one left over from starting the app.
        shadowOf(library).clearNextStartedActivities();
        row[0].performClick();
        Intent next = shadowOf(library).getNextStartedActivity();
        assertEquals(SceneActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** A signed-in user opens the scene "Desk" from the library; AR runs once the surface exists. */
    private static ActivityController<SceneActivity> openDesk(String email) {
        LibraryActivity library = signedInLibrary(email);
        // The permission is granted before setup; without it the activity requests the camera and
        // creates no AR view.
        grantCamera();
        Intent intent = clickRow(library, R.id.AllScenesRecyclerView, R.id.SceneItemName, "Desk");
        ActivityController<SceneActivity> controller =
            Robolectric.buildActivity(SceneActivity.class, intent).setup();
        openAr(controller);
        return controller;
    }

    private static Scene scene(Realm realm, String name) {
        // Scenes are matched by the name on their linked cloud object; Realm's findFirst returns
        // null when no scene has that name.
        return realm.where(Scene.class).equalTo("cloudObject.name", name).findFirst();
    }

    @Test
    public void openScene_fetchesMarkerAndModels_andStartsAr() {
        SceneActivity activity = openDesk("scene@example.com").get();
        Emb3DViewer viewer = activity.findViewById(R.id.Emb3DARView);

        Realm realm = Realm.getDefaultInstance();
        Scene desk = scene(realm, "Desk");
        // The marker id links the scene to the Image row whose file must be in the cache, and it
        // is also the key the viewer uses to place models.
        String marker = desk.getMarkerID();
        Image image = realm.where(Image.class).equalTo("cloudObject.id", marker).findFirst();
        assertTrue(new File(image.getCache()).isFile());
        for (String name : new String[] {"Cube", "Pyramid"}) {
            Model model = realm.where(Model.class).equalTo("cloudObject.name", name).findFirst();
            assertTrue(name, new File(model.getCache()).isFile());
        }
        // The instance names "cube-1" and "pyramid-1" are the ones Desk places on its marker; true
        // means the viewer placed that instance on the marker.
        assertTrue(viewer.augmentMarkerInstanceFit(marker, "cube-1", null));
        assertTrue(viewer.augmentMarkerInstanceFit(marker, "pyramid-1", null));
        assertTrue(visibleTexts(activity).contains("Desk"));
        realm.close();
    }

    @Test
    public void cameraPermission_isAsked_andARefusalClosesTheScreen() {
        LibraryActivity library = signedInLibrary("camera-permission@example.com");
        Intent intent = clickRow(library, R.id.AllScenesRecyclerView, R.id.SceneItemName, "Desk");

        // Built without a grant: the screen has no AR view yet and its last permission request
        // must be for the camera.
        SceneActivity granted = Robolectric.buildActivity(SceneActivity.class, intent).setup().get();
        assertNull(granted.findViewById(R.id.Emb3DARView));
        ShadowActivity.PermissionsRequest request = shadowOf(granted).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        grantCamera();
        granted.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            new int[] {PackageManager.PERMISSION_GRANTED});
        // Idling the main looper runs the work the granted result posted, after which the AR view
        // exists.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(granted.findViewById(R.id.Emb3DARView));

        // The permission is taken back before the second activity is built, and the first
        // request's code is reused for the refusal.
        shadowOf(granted.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        SceneActivity refused = Robolectric.buildActivity(SceneActivity.class, intent).setup().get();
        refused.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(refused.isFinishing());
        assertEquals("Camera permission denied, cannot start Augmented Reality", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openStory_placesTheModelsOfAllItsScenes() {
        LibraryActivity library = signedInLibrary("story@example.com");
        grantCamera();
        // A story opens every model of all its scenes, so the test waits until both scenes and all
        // three models are in Realm before clicking the story row.
        waitUntil(() -> {
            Realm realm = Realm.getDefaultInstance();
            boolean synced = scene(realm, "Desk") != null && scene(realm, "Wall") != null
                && Stream.of("Cube", "Pyramid", "Plane").allMatch(name ->
                    realm.where(Model.class).equalTo("cloudObject.name", name).findFirst() != null);
            realm.close();
            return synced;
        });
        Intent intent = clickRow(library, R.id.StoriesRecyclerView, R.id.StoryItemName, "Tour");
        SceneActivity activity = Robolectric.buildActivity(SceneActivity.class, intent).setup().get();
        Emb3DViewer viewer = activity.findViewById(R.id.Emb3DARView);
        surfaceReady(viewer, 640, 480);
        waitUntil(viewer::augmentIsStarted);

        Realm realm = Realm.getDefaultInstance();
        String marker = scene(realm, "Wall").getMarkerID();
        realm.close();
        // All three instances are checked against the marker of Wall, one of the story's two
        // scenes.
        for (String instance : new String[] {"cube-1", "pyramid-1", "plane-1"}) {
            assertTrue(instance, viewer.augmentMarkerInstanceFit(marker, instance, null));
        }
        assertTrue(visibleTexts(activity).contains("Tour"));
    }

    @Test
    public void cameraFrames_reachTheRenderer() {
        SceneActivity activity = openDesk("frames@example.com").get();
        Emb3DViewer viewer = activity.findViewById(R.id.Emb3DARView);

        // A 640×480 frame: a 307,200-byte luma plane and two chroma planes of 153,599 bytes each.
        YuvFrame frame = new YuvFrame(640, 480);
        assertTrue(viewer.cameraHandler().processImage(frame));
        // Every buffer being fully drained shows the handler read all three planes and did not
        // stop at the luma.
        for (android.media.Image.Plane plane : frame.getPlanes()) {
            assertEquals(0, plane.getBuffer().remaining());
        }
    }

    @Test
    public void share_sendsTheScreenshotThroughAChooser() {
        SceneActivity activity = openDesk("scene-share@example.com").get();
        // Storage is granted beforehand, so the share action goes straight to the chooser instead
        // of asking first.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Toolbar toolbar = activity.findViewById(R.id.ViewerActionBar);

        toolbar.getMenu().performIdentifierAction(R.id.ArMenuItemShare, 0);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT, so type and stream are read
        // from that inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void back_closesTheArStream() {
        ActivityController<SceneActivity> controller = openDesk("scene-leave@example.com");
        Emb3DViewer viewer = controller.get().findViewById(R.id.Emb3DARView);

        controller.get().getOnBackPressedDispatcher().onBackPressed();
        assertTrue(controller.get().isFinishing());
        // Robolectric does not drive the lifecycle after finish(), so pause, stop and destroy are
        // called by hand to make the activity let go of the viewer.
        controller.pause().stop().destroy();

        assertFalse(viewer.isReady());
    }

    /** A camera frame in YUV_420_888 as camera2 delivers it: full luma, interleaved chroma. */
    private static class YuvFrame extends android.media.Image {
        private final int width, height;
        private final Plane[] planes;

        YuvFrame(int width, int height) {
            this.width = width;
            this.height = height;
            // The sizes follow camera2's semiplanar layout, where interleaved chroma with a pixel
            // stride of 2 spans 2×(w×h/4)−1 bytes. Here each plane still gets a buffer of its own.
            planes = new Plane[] {plane(width * height, width, 1),
                plane(width * height / 2 - 1, width, 2), plane(width * height / 2 - 1, width, 2)};
        }

        private static Plane plane(int size, int rowStride, int pixelStride) {
            // Each buffer starts at position 0 with its limit at the size, so remaining() equals
            // the size until the buffer is read.
            ByteBuffer buffer = ByteBuffer.allocateDirect(size);
            return new Plane() {
                @Override public int getRowStride() { return rowStride; }
                @Override public int getPixelStride() { return pixelStride; }
                @Override public ByteBuffer getBuffer() { return buffer; }
            };
        }

        @Override public int getFormat() { return ImageFormat.YUV_420_888; }
        @Override public int getWidth() { return width; }
        @Override public int getHeight() { return height; }
        /**
         * Timestamp, transform and scaling mode are all 0 because nothing in these tests reads
         * them.
         */
        @Override public long getTimestamp() { return 0; }
        @Override public int getTransform() { return 0; }
        @Override public int getScalingMode() { return 0; }
        @Override public Plane[] getPlanes() { return planes; }
        @Override public void close() { }
    }

    @Test
    public void aStoryWithASceneNotHere_opensItsOtherScenesWithAWarning() {
        LibraryActivity library = signedInLibrary("scene-gone@example.com");
        grantCamera();
        Intent intent = clickRow(library, R.id.StoriesRecyclerView, R.id.StoryItemName, "Tour");
        Realm realm = Realm.getDefaultInstance();
        // The marker is read before Wall is deleted. The intent was already built, so the story
        // still lists Wall when the screen opens.
        String marker = scene(realm, "Desk").getMarkerID();
        realm.beginTransaction();
        scene(realm, "Wall").deleteFromRealm();
        realm.commitTransaction();
        realm.close();

        Emb3DViewer viewer = openAr(intent);
        assertTrue(viewer.augmentMarkerInstanceFit(marker, "cube-1", null));
        assertTrue(viewer.augmentMarkerInstanceFit(marker, "pyramid-1", null));
        // Desk's two models are still placed, and the toast tells the user that not every model
        // could be opened.
        assertEquals(library.getString(R.string.warning_not_all_models_are_opened), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aStoryWhoseSceneModelsAreNotHere_stillWaitsForItsOtherScenes() {
        LibraryActivity library = signedInLibrary("models-gone@example.com");
        grantCamera();
        ActivityController<SceneActivity> desk = Robolectric.buildActivity(SceneActivity.class,
            clickRow(library, R.id.AllScenesRecyclerView, R.id.SceneItemName, "Desk")).setup();
        openAr(desk); // fetches the marker
        // The first screen is left and destroyed before the story opens, so its camera and viewer
        // do not overlap with the next screen's.
        desk.get().getOnBackPressedDispatcher().onBackPressed();
        desk.pause().stop().destroy();
        Intent tour = clickRow(library, R.id.StoriesRecyclerView, R.id.StoryItemName, "Tour");
        Realm realm = Realm.getDefaultInstance();
        String marker = scene(realm, "Wall").getMarkerID();
        realm.beginTransaction();
        // Cube and Pyramid are deleted after the marker is read. Plane must still be placed on
        // Wall's marker, and Cube must not be placed.
        realm.where(Model.class).in("cloudObject.name", new String[] {"Cube", "Pyramid"}).findAll().deleteAllFromRealm();
        realm.commitTransaction();
        realm.close();

        Emb3DViewer viewer = openAr(tour);
        assertTrue(viewer.augmentMarkerInstanceFit(marker, "plane-1", null));
        assertFalse(viewer.augmentMarkerInstanceFit(marker, "cube-1", null));
        assertEquals(library.getString(R.string.warning_not_all_models_are_opened), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDeviceWithNoBackCamera_stillOpensTheScene() {
        LibraryActivity library = signedInLibrary("front-camera@example.com");
        // The only camera faces front; AR must still start and place the model.
        grantCamera("1", CameraCharacteristics.LENS_FACING_FRONT);
        Intent intent = clickRow(library, R.id.AllScenesRecyclerView, R.id.SceneItemName, "Desk");

        Emb3DViewer viewer = openAr(intent);
        Realm realm = Realm.getDefaultInstance();
        String marker = scene(realm, "Desk").getMarkerID();
        realm.close();
        assertTrue(viewer.augmentMarkerInstanceFit(marker, "cube-1", null));
    }

    @Test
    public void theCameraIsLetGo_onLeaving_andWhenClosedWhileItOpens() throws Exception {
        ActivityController<SceneActivity> controller = openDesk("camera-closed@example.com");
        // Taken before leaving, while the screen's camera is still the last one opened.
        CameraDevice device = lastCamera();
        controller.get().getOnBackPressedDispatcher().onBackPressed();
        controller.pause().stop().destroy();
        assertTrue(closed(device));

        // A fresh service is opened on the now destroyed activity and closed at once, before the
        // looper runs the open; idling afterwards lets the pending open finish.
        CameraService camera = new CameraService();
        assertTrue(camera.open(controller.get(), 640, 480));
        camera.close();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(camera.isOpen());
        // lastCamera now returns the device this service opened, which must have been closed even
        // though close came before the open finished.
        assertTrue(closed(lastCamera()));
    }

    /** The AR screen opened with the intent; returns its viewer once AR runs. */
    private static Emb3DViewer openAr(Intent intent) {
        return openAr(Robolectric.buildActivity(SceneActivity.class, intent).setup());
    }

    private static Emb3DViewer openAr(ActivityController<SceneActivity> controller) {
        // A 640×480 surface; augmentIsStarted is polled because AR starts only after the surface
        // exists.
        Emb3DViewer viewer = controller.get().findViewById(R.id.Emb3DARView);
        surfaceReady(viewer, 640, 480);
        waitUntil(viewer::augmentIsStarted);
        return viewer;
    }

    /** The camera device the app opened last. */
    private static CameraDevice lastCamera() {
        // Reads the device recorded in a private static field of Robolectric's camera manager
        // shadow.
        return ReflectionHelpers.getStaticField(ShadowCameraManager.class, "lastDevice");
    }

    // The CameraAccessException in the signature comes only from the camera2 method being called.
    private static boolean closed(CameraDevice device) throws CameraAccessException {
        try {
            // On a closed device this call throws IllegalStateException, so success means the
            // device is still open.
            device.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            return false;
        } catch (IllegalStateException e) {
            return true;
        }
    }
}
