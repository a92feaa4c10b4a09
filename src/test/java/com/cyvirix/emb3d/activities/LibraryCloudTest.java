/*
 * Exercises the library screen against the cloud API whose address is read from the emb3d.endpoint
 * system property, covering the collections, scenes and stories pages, password-protected models
 * opened in the viewer, zip files picked from storage, the toolbar menu, and Emb3DLibrary's sync
 * and download calls made directly. Screen tests find rows by their visible text and wait with
 * waitUntil until the lists are filled, no SwipeRefreshLayout is spinning and sync has ended
 * before they tap, so taps land on settled lists. offline swaps the endpoint for one nothing
 * answers on for the length of a block and restores it afterwards. Started screens are read from
 * the shadow activity's queue, which several tests clear first so only their own taps are seen.
 */
package com.cyvirix.emb3d.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cyvirix.emb3d.AppTestCase;
import com.cyvirix.emb3d.Emb3D;
import com.cyvirix.emb3d.Emb3DAuthController;
import com.cyvirix.emb3d.Emb3DLibrary;
import com.cyvirix.emb3d.FileChooser;
import com.cyvirix.emb3d.R;
import com.cyvirix.emb3d.WebViewActivity;
import com.cyvirix.emb3d.realm.models.Album;
import com.cyvirix.emb3d.realm.models.Collection;
import com.cyvirix.emb3d.realm.models.Image;
import com.cyvirix.emb3d.realm.models.Model;
import com.cyvirix.emb3d.realm.models.ModelCollection;
import com.cyvirix.emb3d.realm.models.Scene;
import com.cyvirix.emb3d.realm.models.Story;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import io.realm.Realm;
import io.realm.RealmList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The library's cloud pages (collections, scenes, stories), opening a file, and the menu. */
public class LibraryCloudTest extends AppTestCase {

    /** True while any list shows its refresh spinner. */
    private static boolean refreshing(View view) {
        // Depth-first walk of the view tree; one spinning SwipeRefreshLayout anywhere makes the
        // result true.
        if (view instanceof SwipeRefreshLayout && ((SwipeRefreshLayout) view).isRefreshing()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            // Recurses into each child and stops at the first that is refreshing.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (refreshing(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Signs in, starts the app and opens the stories page once the library has synced. */
    private static LibraryActivity openStories(String email) {
        signIn(email);
        LibraryActivity library = startApp(null);
        View root = library.getWindow().getDecorView();
        ((BottomNavigationView) library.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.scenes);
        ((TabLayout) library.findViewById(R.id.arTabLayout)).getTabAt(1).select();
        // Waits for the Tour row and for all spinners to stop, then for sync, so later taps do not
        // meet a list being redrawn.
        waitUntil(() -> find(root, "Tour") != null && !refreshing(root));
        waitForSync(library);
        return library;
    }

    /** The stories list's row of the story with this name. */
    private static View storyRow(View root, String name) {
        // Climbs from the name's text view through its parents to the enclosing view with the
        // StoryItem id, the row that holds the expand button and scene list.
        View row = find(root, name);
        while (row.getId() != R.id.StoryItem) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Runs the steps with the cloud out of reach: nothing listens at the endpoint then. */
    private static void offline(Runnable steps) {
        // Kept so the finally block can put the real endpoint back.
        String endpoint = System.getProperty("emb3d.endpoint");
        // Port 1 on the local machine, where no server listens, so requests fail instead of
        // reaching the cloud.
        System.setProperty("emb3d.endpoint", "http://127.0.0.1:1/v2");
        try {
            steps.run();
        } finally {
            // Restored even if the steps throw, so later tests reach the cloud again.
            System.setProperty("emb3d.endpoint", endpoint);
        }
    }

    /** The viewer's GL thread gets its surface; waits until the viewer shows this title, loaded. */
    private static void waitForViewer(LibraryActivity library, String title) {
        // Gives the viewer a 640 by 360 surface so its GL thread can draw and the model can finish
        // loading.
        surfaceReady(library.findViewById(R.id.Emb3DViewer), 640, 360);
        TextView shown = library.findViewById(R.id.ViewerActionBarTitle);
        // Both the title and the hidden loading indicator are needed: the title may change before
        // the model has loaded.
        waitUntil(() -> title.contentEquals(shown.getText())
            && library.findViewById(R.id.ViewerLibraryLoading).getVisibility() == View.GONE);
        // The viewer takes the place of the navigation lists.
        assertFalse(library.findViewById(R.id.NavigationFragment).isShown());
        assertTrue(shown.isShown());
    }

    /** Taps the protected model's row and answers the password dialog. */
    private static void unlock(View root, String model, String password) {
        tap(root, model);
        // The title check makes sure the password dialog is the one being answered, not some other
        // latest dialog.
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(root.getContext().getString(R.string.insert_password), ask.getTitleView().getText().toString());
        ask.getInputEditText().setText(password);
        ask.getActionButton(DialogAction.POSITIVE).performClick();
    }

    /** Collections list, expand to their models; a protected model asks for its password. */
    @Test
    public void collectionExpandsAndOpensProtectedModel() {
        signIn("collections@example.com");
        LibraryActivity library = startApp(null);
        View root = library.getWindow().getDecorView();
        ((TabLayout) library.findViewById(R.id.modelsTabLayout)).getTabAt(1).select();
        // Tab 1 is the collections list; Statue stays absent until its collection is expanded.
        waitUntil(() -> find(root, "Shapes") != null && find(root, "Showcase") != null);
        assertNull(find(root, "Statue"));

        tap(root, "Showcase");
        waitUntil(() -> find(root, "Statue") != null);
        // The text's parent is the model row, whose lock icon marks the model as protected.
        View statueRow = (View) find(root, "Statue").getParent();
        assertTrue(statueRow.findViewById(R.id.password_image).isShown());
        // Plane sits in the same parent list as Statue, that is, in the expanded Showcase.
        assertTrue(find((View) statueRow.getParent(), "Plane") != null);

        // Waits for sync first so a late refresh does not redraw the list under the taps.
        waitForSync(library);
        unlock(root, "Statue", "wrong");
        // A wrong password shows a toast and keeps the lists on screen.
        waitUntil(() -> library.getString(R.string.invalid_password).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(library.findViewById(R.id.NavigationFragment).isShown());

        unlock(root, "Statue", "open-sesame");
        waitForViewer(library, "Statue");
    }

    /** The scenes page lists the user's scenes; a tap opens the scene in AR. */
    @Test
    public void sceneOpensInAr() {
        signIn("scenes@example.com");
        LibraryActivity library = startApp(null);
        View root = library.getWindow().getDecorView();
        ((BottomNavigationView) library.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.scenes);
        waitUntil(() -> find(root, "Desk") != null && find(root, "Wall") != null && !refreshing(root));
        waitForSync(library);
        // Drops the starts queued while the app opened, so the next intent read is the tap's.
        shadowOf(library).clearNextStartedActivities();

        tap(root, "Desk");
        Intent ar = shadowOf(library).getNextStartedActivity();
        assertEquals(SceneActivity.class.getName(), ar.getComponent().getClassName());
        // The scene's cloud id from Realm must match the SCENE_ID extra handed to the AR screen.
        Scene desk = Realm.getDefaultInstance().where(Scene.class).equalTo("cloudObject.name", "Desk").findFirst();
        assertEquals(desk.getCloudObject().getId(), ar.getStringExtra(SceneActivity.SCENE_ID));
    }

    /** The stories page lists stories; one expands to its scenes and opens in AR. */
    @Test
    public void storyExpandsAndOpensInAr() {
        LibraryActivity library = openStories("stories@example.com");
        View root = library.getWindow().getDecorView();
        waitUntil(() -> find(root, "Desk") != null);

        View storyRow = storyRow(root, "Tour");
        // The expand button shows the story's scenes; a tap on the row itself opens the story in
        // AR.
        storyRow.findViewById(R.id.StoryItemExpand).performClick();
        waitUntil(() -> find(storyRow.findViewById(R.id.StoryItemScenes), "Wall") != null);
        assertTrue(find(storyRow.findViewById(R.id.StoryItemScenes), "Desk") != null);

        shadowOf(library).clearNextStartedActivities();
        tap(root, "Tour");
        Intent ar = shadowOf(library).getNextStartedActivity();
        assertEquals(SceneActivity.class.getName(), ar.getComponent().getClassName());
        Story tour = Realm.getDefaultInstance().where(Story.class).equalTo("cloudObject.name", "Tour").findFirst();
        // Stories travel under STORY_ID, not SCENE_ID.
        assertEquals(tour.getCloudObject().getId(), ar.getStringExtra(SceneActivity.STORY_ID));
    }

    /** A zip on the device's storage holding the given entries. */
    private static Uri zip(String name, String... entries) throws Exception {
        // Written to the app's external files directory, where the picker can reach it.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                // Every entry, text ones included, holds the same one-triangle OBJ body; only the
                // entry names differ.
                out.write("v 0 0 0\nv 1 0 0\nv 0 1 0\nf 1 2 3\n".getBytes("UTF-8"));
                out.closeEntry();
            }
        }
        return Uri.fromFile(file);
    }

    /** A zip picked from the device is unpacked and its model shown in the viewer. */
    @Test
    public void zipPickedFromDeviceOpensInViewer() throws Exception {
        LibraryActivity library = startApp(null);
        shadowOf(library).clearNextStartedActivities();
        // Only chair/chair.obj has a model extension, and the viewer titles it by file name
        // without the folder.
        pickFile(library, zip("chair.zip", "chair/readme.txt", "chair/chair.obj"));
        waitForViewer(library, "chair.obj");
    }

    /** A zip with no model in it shows an error and leaves the list on screen. */
    @Test
    public void zipWithoutModelShowsError() throws Exception {
        LibraryActivity library = startApp(null);
        shadowOf(library).clearNextStartedActivities();
        // The only entry is a .txt file, so nothing in the zip can be opened as a model.
        pickFile(library, zip("notes.zip", "notes.txt"));
        waitUntil(() -> latestAlert() != null);
        assertEquals(library.getString(R.string.error_load_zip), latestAlert());
        assertTrue(library.findViewById(R.id.NavigationFragment).isShown());
    }

    /** The screen a menu item opens. */
    private static Intent menu(LibraryActivity library, int item) {
        clickMenu(library, R.id.toolbar, item);
        // Null when the item started nothing.
        return shadowOf(library).getNextStartedActivity();
    }

    /** The menu opens about, tutorial and sign-in; once signed in, the profile. */
    @Test
    public void menuOpensItsScreens() {
        LibraryActivity library = startApp(null);
        shadowOf(library).clearNextStartedActivities();
        Menu items = ((Toolbar) library.findViewById(R.id.toolbar)).getMenu();
        assertTrue(items.findItem(R.id.LibraryMenuItemSignIn).isVisible());
        // While signed out, sign-in is offered and the profile is hidden.
        assertFalse(items.findItem(R.id.LibraryMenuItemProfile).isVisible());

        Intent about = menu(library, R.id.LibraryMenuItemAbout);
        assertEquals(WebViewActivity.class.getName(), about.getComponent().getClassName());
        // The about page is a bundled asset, passed under the key from the string resources.
        assertEquals("file:///android_asset/about.html",
            about.getStringExtra(library.getString(R.string.extra_key_web_view_url)));
        assertEquals(TutorialActivity.class.getName(),
            menu(library, R.id.LibraryMenuItemTutorial).getComponent().getClassName());
        assertEquals(SignInActivity.class.getName(),
            menu(library, R.id.LibraryMenuItemSignIn).getComponent().getClassName());

        signIn("menu@example.com");
        // A new library is built after sign-in, because the first one's menu was set up while
        // signed out.
        LibraryActivity signedIn = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        Menu signedInItems = ((Toolbar) signedIn.findViewById(R.id.toolbar)).getMenu();
        assertFalse(signedInItems.findItem(R.id.LibraryMenuItemSignIn).isVisible());
        // Runs the item as if chosen; the profile is started for a result, so the for-result queue
        // is read.
        signedInItems.performIdentifierAction(R.id.LibraryMenuItemProfile, 0);
        assertEquals(ProfileActivity.class.getName(),
            shadowOf(signedIn).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** A listing of albums, collections or scenes that fails reaches the sync's handler. */
    @Test
    public void failedAlbumCollectionAndSceneListingsReportTheirFailure() {
        signIn("sync-offline@example.com");
        // Only the init runs offline; the syncs below run after the endpoint is restored yet must
        // still fail, so the library keeps the endpoint it saw at init.
        offline(() -> Emb3DLibrary.init(RuntimeEnvironment.getApplication()));
        Emb3DLibrary library = Emb3DLibrary.getInstance();
        assertNotNull(AppTestCase.<Album[]>failure(h -> library.syncAlbums(h)));
        assertNotNull(AppTestCase.<Collection[]>failure(h -> library.syncCollections(h)));
        assertNotNull(AppTestCase.<ArrayList<Scene>>failure(h -> library.syncScenes(null, h)));
    }

    /** Empty model and image lists answer with empty results; a model the server lacks fails. */
    @Test
    public void emptyListsAnswerAndAMissingModelFails() {
        signIn("sync-empty@example.com");
        Emb3DLibrary library = Emb3DLibrary.getInstance();
        // An empty collection list answers with an empty model list rather than failing.
        assertTrue(AppTestCase.<ArrayList<Model>>await(h -> library.obtainCollectionModels(new RealmList<ModelCollection>(), h)).isEmpty());
        assertEquals(0, AppTestCase.<Image[]>await(h -> library.syncImages(new RealmList<>(), h)).length);
        String userId = Emb3DAuthController.getInstance().getCurrentUser().userId;
        // An unknown model id must reach onFailure with an exception.
        assertNotNull(AppTestCase.<Model>failure(h -> library.requestModel(userId, "no-such-model", h)));
    }

    /** The model sync answers on the main thread, once its models are stored. */
    @Test
    public void modelSyncAnswersOnTheMainThread() {
        signIn("sync-thread@example.com");
        // A one-element array lets the anonymous handler record the thread despite the
        // effectively-final rule.
        Thread[] answeredOn = new Thread[1];
        ArrayList<Model> models = AppTestCase.<ArrayList<Model>>await(h -> Emb3DLibrary.getInstance().syncModels(
            new Emb3D.Emb3DHandler<ArrayList<Model>>() {
                // Records the answering thread, then passes the data on so await returns it.
                @Override public void onSuccess(ArrayList<Model> data) { answeredOn[0] = Thread.currentThread(); h.onSuccess(data); }
                @Override public void onFailure(Exception exception) { h.onFailure(exception); }
            }, true));
        // The answer must arrive on the main looper's thread, not the sync's worker.
        assertSame(Looper.getMainLooper().getThread(), answeredOn[0]);
        assertTrue(models.stream().anyMatch(m -> "Cube".equals(m.getCloudObject().getName())));
    }

    /** A model deleted from the library while it downloads still hands over its file. */
    @Test
    public void downloadOfAModelDeletedMeanwhileAnswers() {
        signIn("download-deleted@example.com");
        AppTestCase.<ArrayList<Model>>await(h -> Emb3DLibrary.getInstance().syncModels(h, true));
        Realm realm = Realm.getDefaultInstance();
        Model cube = realm.where(Model.class).equalTo("cloudObject.name", "Cube").findFirst();
        // copyFromRealm gives an unmanaged copy that stays readable after the stored record is
        // deleted, so the download gets a usable model.
        Model copy = realm.copyFromRealm(cube);
        realm.beginTransaction();
        cube.deleteFromRealm();
        realm.commitTransaction();
        // The model no longer exists in Realm, yet the download must still hand over a file.
        File file = AppTestCase.<File>await(h -> Emb3DLibrary.getInstance().downloadModel(copy, false, h));
        assertTrue(file.exists());
    }

    /** Stored records equal their copies and hash alike; a new scene prints. */
    @Test
    public void storedRecordsEqualTheirCopiesAndHashAlike() {
        openStories("records@example.com");
        Realm realm = Realm.getDefaultInstance();

        Scene desk = realm.where(Scene.class).equalTo("cloudObject.name", "Desk").findFirst();
        assertTrue(new ArrayList<>(realm.where(Scene.class).findAll()).contains(desk));
        // A stored scene must equal its unmanaged copy and share its hash, so either form can be
        // looked up in lists and sets.
        assertEquals(desk, realm.copyFromRealm(desk));
        assertEquals(desk.hashCode(), realm.copyFromRealm(desk).hashCode());
        Story tour = realm.where(Story.class).equalTo("cloudObject.name", "Tour").findFirst();
        assertEquals(tour, new Story(tour));
        assertEquals(tour.hashCode(), new Story(tour).hashCode());
        Model cube = realm.where(Model.class).equalTo("cloudObject.name", "Cube").findFirst();
        // The HashSet lookup uses both hashCode and equals across a stored model and its copy.
        assertTrue(new HashSet<>(Collections.singleton(cube)).contains(new Model(cube)));
        Album album = new Album();
        album.getCloudObject().setId("album-1");
        album.getCloudObject().setName("Trip");
        // An album built in memory with only an id and name equals its copy.
        assertEquals(album, new Album(album));
        // toString of a new scene reports a stories ids size of 0.
        assertTrue(new Scene().toString().contains("- stories ids size : 0"));
    }

    /** Open collections still show after one of their models is deleted. */
    @Test
    public void collectionsOpenAfterTheirModelIsDeleted() {
        signIn("collection-model-deleted@example.com");
        LibraryActivity library = startApp(null);
        View root = library.getWindow().getDecorView();
        View models = library.findViewById(R.id.AllModelsRecyclerView);
        View collections = library.findViewById(R.id.CollectionsRecyclerView);
        TabLayout tabs = library.findViewById(R.id.modelsTabLayout);
        tabs.getTabAt(1).select();
        // Each list is searched on its own view, so Cube is found in all models and Shapes in
        // collections.
        waitUntil(() -> find(collections, "Shapes") != null && find(models, "Cube") != null);
        waitForSync(library);
        tap(root, "Shapes");
        waitUntil(() -> find(collections, "Pyramid") != null);

        tabs.getTabAt(0).select();
        View cube = find(models, "Cube");
        // Climbs to the direct child of the models list, the item view, since the long click that
        // starts selection belongs there.
        while (cube.getParent() != models) {
            cube = (View) cube.getParent();
        }
        cube.performLongClick();
        clickMenu(library, R.id.toolbar, R.id.LibraryEditMenuRemoveSelected);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "Removal successful".equals(ShadowToast.getTextOfLatestToast()));
        // The removal triggers a sync; waiting keeps its redraw from racing the next taps.
        waitForSync(library);

        tabs.getTabAt(1).select();
        tap(root, "Showcase");
        waitUntil(() -> find(collections, "Statue") != null);
        // Showcase opens without the deleted Cube, and Shapes, opened before the removal, still
        // shows Pyramid.
        assertNull(find(collections, "Cube"));
        assertTrue(find(collections, "Pyramid") != null);
    }

    /** A collapsed story stays so when the library refreshes; a tap while it redraws is dropped. */
    @Test
    public void collapsedStoryStaysCollapsedAfterRefresh() {
        LibraryActivity library = openStories("story-collapse@example.com");
        View root = library.getWindow().getDecorView();
        shadowOf(library).clearNextStartedActivities();

        View storyRow = storyRow(root, "Tour");
        storyRow.findViewById(R.id.StoryItemExpand).performClick();
        // Tapped straight after expanding, while the list redraws; the tap must start no screen.
        storyRow.performClick(); // before the list is redrawn
        assertNull(shadowOf(library).getNextStartedActivity());
        waitUntil(() -> find(storyRow.findViewById(R.id.StoryItemScenes), "Wall") != null);
        // A second press on expand collapses the story.
        storyRow.findViewById(R.id.StoryItemExpand).performClick();
        assertNull(find(storyRow.findViewById(R.id.StoryItemScenes), "Wall"));

        clickMenu(library, R.id.toolbar, R.id.LibraryMenuItemRefreshLibrary);
        waitForSync(library);
        // Found again after the refresh, since the old row view may have been replaced.
        View after = storyRow(root, "Tour");
        assertNull(find(after.findViewById(R.id.StoryItemScenes), "Wall"));
        assertNull(find(after.findViewById(R.id.StoryItemScenes), "Desk"));
    }

    /** A protected model that cannot be fetched (the cloud out of reach) shows the download error. */
    @Test
    public void protectedModelFetchFailureShowsDownloadError() {
        signIn("collection-offline@example.com");
        LibraryActivity library = startApp(null);
        View root = library.getWindow().getDecorView();
        ((TabLayout) library.findViewById(R.id.modelsTabLayout)).getTabAt(1).select();
        tap(root, "Showcase");
        waitUntil(() -> find(root, "Statue") != null);
        waitForSync(library);

        // Both the unlock and the wait run offline so the protected model's fetch meets the
        // unreachable endpoint; the lists were loaded and synced beforehand.
        offline(() -> {
            unlock(root, "Statue", "open-sesame");
            waitUntil(() -> library.getString(R.string.error_download_model).equals(ShadowToast.getTextOfLatestToast()));
        });
        // After the failure the lists stay on screen instead of the viewer.
        assertTrue(library.findViewById(R.id.NavigationFragment).isShown());
    }

    /** The file picker's storage list names the device's own storage. */
    @Test
    public void fileChooserNamesDeviceStorage() {
        LibraryActivity library = startApp(null);
        // Opens the chooser filtered to "obj" files; its first dialog lists the storage roots.
        new FileChooser(library, "obj").showDialog();
        ListView roots = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // The adapter's first row must be labelled as the device's internal memory.
        assertEquals("Internal memory", ((TextView) roots.getAdapter().getView(0, null, roots)).getText().toString());
    }
}
