/*
 * Runs the app's start paths end to end under Robolectric: a file opened from another app, a saved
 * sign-in resumed, an offline start followed by reconnection, a legacy database migration, and an
 * app-open ad that fails to show. Each test extends AppTestCase, so it talks to the CloudApiServer
 * started there and has its singletons cleared afterwards. The tests drive real activities through
 * controllers and poll on visible text or state with waitUntil.
 */
package com.cyvirix.emb3d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.widget.TextView;

import com.cyvirix.emb3d.activities.LibraryActivity;
import com.cyvirix.emb3d.activities.ProfileActivity;
import com.cyvirix.emb3dviewer.Emb3DViewer;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

public class AppStartTest extends AppTestCase {
    /**
     * The test application used for resources, files, preferences, databases and the shadows that
     * fake system services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Another app's provider, naming the document it shares (its bytes are registered apart). */
    public static class SharedFiles extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The cursor has one column and one row, so any display-name query on this provider
            // yields "teapot.obj"; the test expects the copy to carry that name.
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{"teapot.obj"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    @Test
    public void openWithFileIsCopiedAndOpenedByTheLibrary() throws Exception {
        // A minimal OBJ model: three vertices and one triangular face made from them.
        byte[] obj = "v 0 0 0\nv 1 0 0\nv 0 1 0\nf 1 2 3\n".getBytes(StandardCharsets.UTF_8);
        Uri uri = Uri.parse("content://com.example.files/doc/42");
        Robolectric.setupContentProvider(SharedFiles.class, "com.example.files");
        // Opening the content uri yields these bytes; the provider itself answers only the name
        // query.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(obj));
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        Intent next = splash(new Intent(Intent.ACTION_VIEW, uri));
        // The expected copy sits in the app's private "tmp" directory under the provider's display
        // name. The test checks both the path handed on in the extra and the copy's bytes.
        File copy = new File(app.getDir("tmp", 0), "teapot.obj");
        assertEquals(copy.getPath(), next.getStringExtra(app.getString(R.string.extra_key_open_with_path)));
        assertArrayEquals(obj, Files.readAllBytes(copy.toPath()));

        ActivityController<LibraryActivity> controller =
            Robolectric.buildActivity(LibraryActivity.class, next).setup();
        LibraryActivity library = controller.get();
        // The library first shows its normal model list, which contains "All models", before the
        // opened file takes over the screen.
        waitUntil(() -> visibleTexts(library).contains("All models"));
        // The first start shows the EULA; the user comes back from it and the file opens.
        controller.pause().stop().restart().resume();
        ((Emb3DViewer) library.findViewById(R.id.Emb3DViewer)).rendererSurfaceCreated();
        // After the viewer's surface exists, the opened file's name appears and the model list
        // text disappears.
        waitUntil(() -> visibleTexts(library).contains("teapot.obj"));
        assertFalse(visibleTexts(library).contains("All models"));
    }

    /** The process ends; the next one starts with what the last left on the device. */
    private void restartProcess() throws Exception {
        // endProcess waits for running library syncs and clears the Picasso, auth and library
        // singletons. Running Application.onCreate again then rebuilds them from what is stored on
        // the device, as a fresh process would.
        endProcess();
        ((Emb3dApplication) app).onCreate();
    }

    @Test
    public void signedInUserIsResumedAtTheNextStart() throws Exception {
        // signIn both creates the account and saves the user, so the saved user is what the
        // restart has to find.
        signIn("resume@example.com");
        restartProcess();
        LibraryActivity library = startApp(null);
        waitUntil(() -> visibleTexts(library).contains("Cube"));
        // The auth controller here is a fresh instance after the restart, so its signed-in user
        // can only come from saved state.
        assertTrue(Emb3DAuthController.getInstance().isUserAuthenticated());
        assertEquals("resume@example.com", Emb3DAuthController.getInstance().getCurrentUser().email);
    }

    @Test
    public void apiCallRefusedAfterAnOfflineStartRefreshesTheSession() throws Exception {
        signIn("session-refresh@example.com");
        restartProcess();
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so that online state can be restored after the offline
        // start.
        NetworkInfo online = network.getActiveNetworkInfo();
        // A null active network makes the app start as offline.
        shadowOf(network).setActiveNetworkInfo(null);
        LibraryActivity library = startApp(null);
        // Even offline, the saved user counts as authenticated.
        assertTrue(Emb3DAuthController.getInstance().isUserAuthenticated());

        // Back online, the profile's calls go out without the session's credentials: refused
        // (403), the session is refreshed and the calls succeed.
        shadowOf(network).setActiveNetworkInfo(online);
        clickMenu(library, R.id.toolbar, R.id.LibraryMenuItemProfile);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
            shadowOf(library).getNextStartedActivityForResult().intent).setup().get();
        TextView storage = profile.findViewById(R.id.ActivityProfileEditStorageSpace);
        // Polling continues until the storage field no longer starts with "0 B", meaning the
        // profile's calls have returned data.
        waitUntil(() -> !storage.getText().toString().startsWith("0 B"));
    }

    @Test
    public void legacyModelsAreMigratedAtStart() {
        // The database is deleted first, so only the legacy schema created below exists.
        app.deleteDatabase("Emb3DB");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("Emb3DB"), null);
        db.execSQL("CREATE TABLE Asset (Name TEXT, FileName TEXT, Extension TEXT, FileSize INTEGER,"
            + " CreatedOn INTEGER)");
        db.execSQL("CREATE TABLE emb3d_models (model_id TEXT PRIMARY KEY, model_name TEXT,"
            + " model_ext TEXT, model_status TEXT, model_size INTEGER, model_created_on INTEGER,"
            + " model_modified_on INTEGER)");
        String insert = "INSERT INTO emb3d_models VALUES (?, ?, ?, ?, ?, ?, ?)";
        db.execSQL(insert, new Object[]{"m-1", "Old Teapot", "obj", "ready", 120, 1500000000000L, 1500000000000L});
        db.execSQL(insert, new Object[]{"m-2", "Old Chair", "stl", "ready", 340, 1500000000000L, 1500000000000L});
        // Version 2 marks the legacy schema; the test expects version 3 once the upgrade has run.
        db.setVersion(2);
        db.close();
        // The earlier version had run the library too: this start is an upgrade, not a first run.
        app.getSharedPreferences("activities.LibraryActivity", 0).edit().putInt("prefVersionCode", 25).commit();

        // The helper is created before the library starts, and the checks below expect the legacy
        // rows to be listed by name and emb3d_models to be dropped.
        new DatabaseHelper(app);
        LibraryActivity library = startApp(null);
        waitUntil(() -> visibleTexts(library).containsAll(List.of("Old Teapot", "Old Chair")));
        db = SQLiteDatabase.openDatabase(app.getDatabasePath("Emb3DB").getPath(), null, 0);
        // LIKE without wildcards matches the table name exactly (case-insensitive for ASCII in
        // SQLite); a count of 0 means the table is gone.
        try (Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE name LIKE ?",
            new String[]{"emb3d_models"})) {
            assertEquals(0, tables.getCount());
        }
        assertEquals(3, db.getVersion());
        db.close();
    }

    @Test
    public void appOpenAdThatFailsToShowIsDroppedForANewOne() throws Exception {
        AppOpenManager ads = ((Emb3dApplication) app).appOpenManager;
        ads.fetchAd();
        // loadCallback is private, so reflection lets the test hand the manager a loaded ad
        // without any network request.
        Field loadCallback = AppOpenManager.class.getDeclaredField("loadCallback");
        loadCallback.setAccessible(true);
        // An ad loads, and then can't go on screen.
        ((AppOpenAd.AppOpenAdLoadCallback) loadCallback.get(ads)).onAdLoaded(new AppOpenAd() {
            private FullScreenContentCallback callback;
            @Override public void setFullScreenContentCallback(FullScreenContentCallback callback) { this.callback = callback; }
            @Override public void show(Activity activity) {
                callback.onAdFailedToShowFullScreenContent(new AdError(0, "Internal error.", "com.google.android.gms.ads"));
            }
        });
        // Before showing, the loaded ad is held as available; after its failed show the manager no
        // longer holds it, so a later fetch can load a new one.
        assertTrue(ads.isAdAvailable());
        ads.showAdIfAvailable();
        assertFalse(ads.isAdAvailable());
    }
}
