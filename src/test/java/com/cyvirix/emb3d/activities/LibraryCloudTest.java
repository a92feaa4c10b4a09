package com.cyvirix.emb3d.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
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
import com.cyvirix.emb3d.FileChooser;
import com.cyvirix.emb3d.R;
import com.cyvirix.emb3d.WebViewActivity;
import com.cyvirix.emb3d.realm.models.Scene;
import com.cyvirix.emb3d.realm.models.Story;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import io.realm.Realm;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The library's cloud pages (collections, scenes, stories), opening a file, and the menu. */
public class LibraryCloudTest extends AppTestCase {

    /** True while any list shows its refresh spinner. */
    private static boolean refreshing(View view) {
        if (view instanceof SwipeRefreshLayout && ((SwipeRefreshLayout) view).isRefreshing()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (refreshing(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The viewer's GL thread gets its surface; waits until the viewer shows this title, loaded. */
    private static void waitForViewer(LibraryActivity library, String title) {
        surfaceReady(library.findViewById(R.id.Emb3DViewer), 640, 360);
        TextView shown = library.findViewById(R.id.ViewerActionBarTitle);
        waitUntil(() -> title.contentEquals(shown.getText())
            && library.findViewById(R.id.ViewerLibraryLoading).getVisibility() == View.GONE);
        assertFalse(library.findViewById(R.id.NavigationFragment).isShown());
        assertTrue(shown.isShown());
    }

    /** Taps the protected model's row and answers the password dialog. */
    private static void unlock(View root, String model, String password) {
        tap(root, model);
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(root.getContext().getString(R.string.insert_password), ask.getTitleView().getText().toString());
        ask.getInputEditText().setText(password);
        ask.getActionButton(DialogAction.POSITIVE).performClick();
    }

    /** L7: collections list, expand to their models; a protected model asks for its password. */
    @Test
    public void collectionExpandsAndOpensProtectedModel() {
        signIn("l7-collections@example.com");
        LibraryActivity library = startApp(null);
        View root = library.getWindow().getDecorView();
        ((TabLayout) library.findViewById(R.id.modelsTabLayout)).getTabAt(1).select();
        waitUntil(() -> find(root, "Shapes") != null && find(root, "Showcase") != null);
        assertNull(find(root, "Statue"));

        tap(root, "Showcase");
        waitUntil(() -> find(root, "Statue") != null);
        View statueRow = (View) find(root, "Statue").getParent();
        assertTrue(statueRow.findViewById(R.id.password_image).isShown());
        assertTrue(find((View) statueRow.getParent(), "Plane") != null);

        waitForSync(library);
        unlock(root, "Statue", "wrong");
        waitUntil(() -> library.getString(R.string.invalid_password).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(library.findViewById(R.id.NavigationFragment).isShown());

        unlock(root, "Statue", "open-sesame");
        waitForViewer(library, "Statue");
    }

    /** L8: the scenes page lists the user's scenes; a tap opens the scene in AR. */
    @Test
    public void sceneOpensInAr() {
        signIn("l8-scenes@example.com");
        LibraryActivity library = startApp(null);
        View root = library.getWindow().getDecorView();
        ((BottomNavigationView) library.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.scenes);
        waitUntil(() -> find(root, "Desk") != null && find(root, "Wall") != null && !refreshing(root));
        waitForSync(library);
        shadowOf(library).clearNextStartedActivities();

        tap(root, "Desk");
        Intent ar = shadowOf(library).getNextStartedActivity();
        assertEquals(SceneActivity.class.getName(), ar.getComponent().getClassName());
        Scene desk = Realm.getDefaultInstance().where(Scene.class).equalTo("cloudObject.name", "Desk").findFirst();
        assertEquals(desk.getCloudObject().getId(), ar.getStringExtra(SceneActivity.SCENE_ID));
    }

    /** L9: the stories page lists stories; one expands to its scenes and opens in AR. */
    @Test
    public void storyExpandsAndOpensInAr() {
        signIn("l9-stories@example.com");
        LibraryActivity library = startApp(null);
        View root = library.getWindow().getDecorView();
        ((BottomNavigationView) library.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.scenes);
        ((TabLayout) library.findViewById(R.id.arTabLayout)).getTabAt(1).select();
        waitUntil(() -> find(root, "Tour") != null && find(root, "Desk") != null && !refreshing(root));
        waitForSync(library);

        View story = find(root, "Tour");
        while (story.getId() != R.id.StoryItem) {
            story = (View) story.getParent();
        }
        View storyRow = story;
        storyRow.findViewById(R.id.StoryItemExpand).performClick();
        waitUntil(() -> find(storyRow.findViewById(R.id.StoryItemScenes), "Wall") != null);
        assertTrue(find(storyRow.findViewById(R.id.StoryItemScenes), "Desk") != null);

        shadowOf(library).clearNextStartedActivities();
        tap(root, "Tour");
        Intent ar = shadowOf(library).getNextStartedActivity();
        assertEquals(SceneActivity.class.getName(), ar.getComponent().getClassName());
        Story tour = Realm.getDefaultInstance().where(Story.class).equalTo("cloudObject.name", "Tour").findFirst();
        assertEquals(tour.getCloudObject().getId(), ar.getStringExtra(SceneActivity.STORY_ID));
    }

    /** A zip on the device's storage holding the given entries. */
    private static Uri zip(String name, String... entries) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                out.write("v 0 0 0\nv 1 0 0\nv 0 1 0\nf 1 2 3\n".getBytes("UTF-8"));
                out.closeEntry();
            }
        }
        return Uri.fromFile(file);
    }

    /** L10: a zip picked from the device is unpacked and its model shown in the viewer. */
    @Test
    public void zipPickedFromDeviceOpensInViewer() throws Exception {
        LibraryActivity library = startApp(null);
        shadowOf(library).clearNextStartedActivities();
        pickFile(library, zip("chair.zip", "chair/readme.txt", "chair/chair.obj"));
        waitForViewer(library, "chair.obj");
    }

    /** L10: a zip with no model in it shows an error and leaves the list on screen. */
    @Test
    public void zipWithoutModelShowsError() throws Exception {
        LibraryActivity library = startApp(null);
        shadowOf(library).clearNextStartedActivities();
        pickFile(library, zip("notes.zip", "notes.txt"));
        waitUntil(() -> latestAlert() != null);
        assertEquals(library.getString(R.string.error_load_zip), latestAlert());
        assertTrue(library.findViewById(R.id.NavigationFragment).isShown());
    }

    /** The screen a menu item opens. */
    private static Intent menu(LibraryActivity library, int item) {
        clickMenu(library, R.id.toolbar, item);
        return shadowOf(library).getNextStartedActivity();
    }

    /** L12: the menu opens about, tutorial and sign-in; once signed in, the profile. */
    @Test
    public void menuOpensItsScreens() {
        LibraryActivity library = startApp(null);
        shadowOf(library).clearNextStartedActivities();
        Menu items = ((Toolbar) library.findViewById(R.id.toolbar)).getMenu();
        assertTrue(items.findItem(R.id.LibraryMenuItemSignIn).isVisible());
        assertFalse(items.findItem(R.id.LibraryMenuItemProfile).isVisible());

        Intent about = menu(library, R.id.LibraryMenuItemAbout);
        assertEquals(WebViewActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("file:///android_asset/about.html",
            about.getStringExtra(library.getString(R.string.extra_key_web_view_url)));
        assertEquals(TutorialActivity.class.getName(),
            menu(library, R.id.LibraryMenuItemTutorial).getComponent().getClassName());
        assertEquals(SignInActivity.class.getName(),
            menu(library, R.id.LibraryMenuItemSignIn).getComponent().getClassName());

        signIn("l12-menu@example.com");
        LibraryActivity signedIn = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        Menu signedInItems = ((Toolbar) signedIn.findViewById(R.id.toolbar)).getMenu();
        assertFalse(signedInItems.findItem(R.id.LibraryMenuItemSignIn).isVisible());
        signedInItems.performIdentifierAction(R.id.LibraryMenuItemProfile, 0);
        assertEquals(ProfileActivity.class.getName(),
            shadowOf(signedIn).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** L7: a protected model that cannot be fetched (the cloud out of reach) shows the download error. */
    @Test
    public void protectedModelFetchFailureShowsDownloadError() {
        signIn("l7-offline@example.com");
        LibraryActivity library = startApp(null);
        View root = library.getWindow().getDecorView();
        ((TabLayout) library.findViewById(R.id.modelsTabLayout)).getTabAt(1).select();
        tap(root, "Showcase");
        waitUntil(() -> find(root, "Statue") != null);
        waitForSync(library);

        String endpoint = System.getProperty("emb3d.endpoint");
        System.setProperty("emb3d.endpoint", "http://127.0.0.1:1/v2"); // nothing listens there
        try {
            unlock(root, "Statue", "open-sesame");
            waitUntil(() -> library.getString(R.string.error_download_model).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("emb3d.endpoint", endpoint);
        }
        assertTrue(library.findViewById(R.id.NavigationFragment).isShown());
    }

    /** O2: the file picker's storage list names the device's own storage. */
    @Test
    public void fileChooserNamesDeviceStorage() {
        LibraryActivity library = startApp(null);
        new FileChooser(library, "obj").showDialog();
        ListView roots = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals("Internal memory", ((TextView) roots.getAdapter().getView(0, null, roots)).getText().toString());
    }
}
