/*
 * Runs the library screen, which holds a navigation fragment and a 3D viewer fragment: on tablets
 * both are shown side by side, and on phones one is swapped for the other. onCreate builds the
 * layout and reads preferences, which set one-shot flags; onStart then uses those flags to import
 * the bundled assets and sample models and to show the EULA, or else to open a file passed in the
 * launching intent. Child fragments call back through LibraryListener to sync albums, models,
 * scenes, images and stories, and a boolean per kind keeps each sync from overlapping itself. A
 * menu refresh starts a full sync whose pending operations are counted down in toSync. A countdown
 * of user actions, kept in preferences, asks signed-out users to sign in.
 */
package com.cyvirix.emb3d.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.kobakei.ratethisapp.RateThisApp;
import com.cyvirix.emb3d.AppOpenManager;
import com.cyvirix.emb3d.BuildConfig;
import com.cyvirix.emb3d.Emb3D;
import com.cyvirix.emb3d.Emb3DAuthController;
import com.cyvirix.emb3d.Emb3DLibrary;
import com.cyvirix.emb3d.LibraryListener;
import com.cyvirix.emb3d.R;
import com.cyvirix.emb3d.Util;
import com.cyvirix.emb3d.WebViewActivity;
import com.cyvirix.emb3d.fragments.BaseFragment;
import com.cyvirix.emb3d.fragments.ImagesFragment;
import com.cyvirix.emb3d.fragments.NavigationFragment;
import com.cyvirix.emb3d.fragments.ViewerFragment;
import com.cyvirix.emb3d.fragments.images.AlbumsFragment;
import com.cyvirix.emb3d.fragments.images.AllImagesFragment;
import com.cyvirix.emb3d.fragments.models.AllModelsFragment;
import com.cyvirix.emb3d.fragments.scenes.AllScenesFragment;
import com.cyvirix.emb3d.fragments.scenes.StoriesFragment;
import com.cyvirix.emb3d.realm.models.Album;
import com.cyvirix.emb3d.realm.models.Collection;
import com.cyvirix.emb3d.realm.models.Image;
import com.cyvirix.emb3d.realm.models.Model;
import com.cyvirix.emb3d.realm.models.Scene;
import com.cyvirix.emb3d.realm.models.Story;
import com.cyvirix.emb3d.realm.models.StoryScene;

import io.realm.Realm;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LibraryActivity extends AppCompatActivity implements
        LibraryListener,
        ImagesFragment.AlbumsListener,
        Toolbar.OnMenuItemClickListener {

    public final static String LOG_TAG = "Library Activity";

    /**
     * Key for the version code stored on the last run; a missing value reads as -1, which
     * loadPreferences treats as a first run.
     */
    private final static String PREF_VERSION_CODE = "prefVersionCode";
    /**
     * Defaults to true, so the tutorial opens on first launch; loadPreferences writes false as
     * soon as it reads true, so it opens only once.
     */
    private final static String PREF_TUTORIAL = "prefTutoria";
    /**
     * Key for the remaining action count, written by saveActionsCount in onStop and on first run
     * or upgrade, and read back by loadActionsCount otherwise.
     */
    private final static String PREF_ACTION_COUNT = "prefActionCount";

    /**
     * Countdown given after a first run or upgrade; later resets draw a random count from 5 to 10
     * instead.
     */
    private static final int ACTIONS_COUNT_START = 5;

    /**
     * Passed to RateThisApp.Config as the install days and launch count the library waits for
     * before it may show its rating dialog.
     */
    private static final int RATE_INSTALL_DAYS = 3,
                             RATE_LAUNCH_TIMES = 5;

    /**
     * Window in milliseconds within which a second back press on a phone closes the app.
     */
    private static final long BACKPRESS_TIME = 2000;


    /**
     * 101 and 102 tell onRequestPermissionsResult whether to open the chooser or the pending
     * open-with file, and 505 marks the ACTION_GET_CONTENT result handled in onActivityResult.
     */
    private final int REQUEST_CODE_PERMISSION_FILE_CHOOSER   = 101,
                      REQUEST_CODE_PERMISSION_OPEN_WITH      = 102,
                      REQUEST_CODE_EULA                      = 201,
                      REQUEST_CODE_GET_FILE                  = 505;

    /**
     * Time of the last back press that showed the exit toast; starting at 0 means the first press
     * always shows the toast and never exits.
     */
    private long lastBackPressTime = 0;

    /**
     * Overlay shown while a full sync runs; updateCountSync hides it when the last pending
     * operation finishes.
     */
    @BindView(R.id.progressFrameWork)
    View progressFrameWork;
    private ProgressDialog progressDialog;

    /**
     * Found by id in setupLayout, and expected to be non-null in the tablet and phone branches of
     * onBackPressed and dispatchTouchEvent.
     */
    private NavigationFragment navigationFragment;
    private ViewerFragment viewerFragment;
    /**
     * Fragments below are set by the fragments themselves through the setters, so they stay null
     * until registered, and every use checks for null first.
     */
    private AllModelsFragment allModelsFragment;
    private AllScenesFragment allScenesFragment;
    private AllImagesFragment allImagesFragment;
    private AlbumsFragment albumFragment;
    private StoriesFragment storiesFragment;

    /**
     * Bundled asset packs copied from the app assets.
     */
    private final static String ENVIRONMENT_DIR = "environments";
    private final static String TEXTURES_DIR = "textures";
    private final static String TMP_DIR = "tmp";
    private final static String TUTORIAL_HTML_FILE = "file:///android_asset/html_tutorial/index_mobile.html";
    private final static String EULA_HTML_FILE = "file:///android_asset/eula.html";
    private final static String ABOUT_HTML_FILE = "file:///android_asset/about.html";
    /**
     * Asset file names copied into private storage by importAssets.
     */
    private final String[] TEXTURES_PACK = {"matcap_red_wax.png"};
    private final String[] ENVIRONMENTS_PACK = {"uffizi",};
    /**
     * Sample models copied from assets on first run or from an older version, and removed from the
     * library in onCreate once the user is signed in.
     */
    private final static String[] MODELS_PACK = {"Damaged Helmet (PBR glTF 2.0).emb3d", "Jacquemart Rhino (3D Scanned).emb3d"};
    /**
     * Set by loadPreferences and cleared by startSetup as it consumes them, so each action runs at
     * most once per activity instance.
     */
    private boolean showEula, importAssets, importModelsPack, deleteOldUnlimit3d;
    /**
     * Both library fields are assigned from Emb3DLibrary.getInstance() in onCreate; this one
     * serves the sync and delete calls, and library serves addModel.
     */
    private Emb3DLibrary emb3DLibrary;

    private boolean showTutorial;

    private Emb3DLibrary library = null;
    /**
     * Last orientation seen, compared by onConfigurationChanged on tablets.
     */
    private int orientation;
    private boolean isTablet = false;
    private int actionsCount = 0; // actions left before the register dialog is shown
    /**
     * File path passed in the launching intent; it is cleared once a file is opened or the read
     * permission is denied, so it is not retried on a later start.
     */
    private String openWithPath = null;

    /**
     * In-flight flag for each sync kind: a second request of the same kind is refused while one is
     * running, and openScene and startViewModel refuse to open content while any of the image,
     * model, scene or story flags is set.
     */
    private boolean syncImages, syncModels, syncStories, syncScenes, syncAlbums;


    // pending operations and errors of a full library sync
    private int toSync = 0;
    /**
     * Failures counted by updateCountSync during one full sync; reset when each full sync starts,
     * and a nonzero value at the end shows an error toast.
     */
    private int errorsOnSync = 0;

    /**
     * Container for the banner ad that startPopUp builds at runtime.
     */
    @BindView(R.id.adv_linear)
    LinearLayout advLinear;

    private AppOpenManager appOpenManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_library);
        // Binding must follow setContentView so that progressFrameWork and advLinear resolve to
        // views in the inflated layout.
        ButterKnife.bind(this);

        library = Emb3DLibrary.getInstance();

        // setupLayout sets isTablet, which startPopUp reads below to decide whether to show a
        // banner.
        setupLayout();
        // Sets showTutorial for startPopUp and the import and EULA flags that onStart consumes.
        loadPreferences();

        emb3DLibrary = Emb3DLibrary.getInstance();

        // Rate This App.
        RateThisApp.onCreate(this);
        // RateThisApp.onCreate records the launch, and init sets the thresholds that
        // continueLibraryStart later checks.
        RateThisApp.init(new RateThisApp.Config(RATE_INSTALL_DAYS, RATE_LAUNCH_TIMES));

        Util.resetUploadModels();

        // Signed-in users get the sample models removed; deleteModelsPack receives the same asset
        // names that importModelsPack added.
        if (Emb3DAuthController.getInstance(this).isUserAuthenticated()) {
            emb3DLibrary.deleteModelsPack(MODELS_PACK);
        }

        Intent intent = getIntent();
        if (intent != null) {
            // The extra key comes from a string resource; a missing extra leaves the path null, so
            // continueLibraryStart opens nothing.
            openWithPath = intent.getStringExtra(getString(R.string.extra_key_open_with_path));
        }
        startPopUp();
    }


    /**
     * The tutorial takes precedence and hides the ad container; otherwise only free users on
     * phones get a banner, which is created and loaded here, while tablets get none.
     */
    private void startPopUp() {
        if (showTutorial) {
            showTutorial = false;
            startActivity(new Intent(this, TutorialActivity.class));
            advLinear.setVisibility(View.GONE);
        } else if (!isTablet) {
            if (Emb3DAuthController.getInstance(this).isUserFree()) {
                advLinear.setVisibility(View.VISIBLE);
                final AdView mAdView = new AdView(this);
                mAdView.setAdSize(AdSize.BANNER);
                mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                mAdView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                advLinear.addView(mAdView);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
            }

        }

    }

    /**
     * Runs on every start, but the setup flags are one-shot, so after the first pass each later
     * start only reaches continueLibraryStart.
     */
    @Override
    protected void onStart() {
        super.onStart();
        startSetup();
    }

    /**
     * Persists the action countdown so it survives the process being killed while the activity is
     * in the background.
     */
    @Override
    protected void onStop() {
        super.onStop();
        saveActionsCount();
    }


    @Override
    protected void onPause() {
        super.onPause();
        Util.dismissProgressDialog(progressDialog);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The profile menu item starts ProfileActivity with ProfileActivity.REQUEST_CODE.
        // A RESULT_OK from it wipes every local Realm object, closes the instance and only then
        // opens sign-in.
        if (requestCode == ProfileActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            realm.deleteAll();
            realm.commitTransaction();
            realm.close();
            SignInActivity.startSignInActivity(this, openWithPath, true);
        } else if (requestCode == REQUEST_CODE_GET_FILE && resultCode == RESULT_OK) {

            // The chosen content URI is copied to a local file by Util; a null result is ignored,
            // and an IOException is only logged.
            try {
                File file = Util.getCopyFilePathFromUri(this, data.getData());
                if (file != null) {
                    onFileSelected(file);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array means the request was cancelled, so nothing is opened and no
        // dialog is shown.
        if (grantResults.length == 0) {
            return;
        }
        if (requestCode == REQUEST_CODE_PERMISSION_OPEN_WITH) {
            // Only the first result is read because each request here asks for the single
            // READ_EXTERNAL_STORAGE permission.
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Util.showAlertDialog(this, getString(R.string.app_name),
                        getString(R.string.permission_read_external_desc),
                        getString(R.string.button_got_it));
                // Clearing the path keeps continueLibraryStart from asking for the permission
                // again on every later start.
                openWithPath = null;
            } else {
                if (openWithPath != null) {
                    final File file = new File(openWithPath);
                    onFileSelected(file);
                }
            }
        } else if (requestCode == REQUEST_CODE_PERMISSION_FILE_CHOOSER) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.app_name)
                        .setMessage(R.string.permission_read_external_desc)
                        .setPositiveButton(R.string.button_got_it, null)
                        .setCancelable(false)
                        .show();
            } else {
                showFileChooserDialog();
            }
        }
    }

    /**
     * Only tablets track orientation, and a change is only logged.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isTablet) {
            if (newConfig.orientation != orientation) {
                orientation = newConfig.orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    Log.e("On Config Change", "LANDSCAPE");
                } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    Log.e("On Config Change", "PORTRAIT");
                }
            }
        }
    }

    /**
     * Shows either the sign-in item or the profile item depending on the auth state;
     * actionEditModeExit calls invalidateOptionsMenu, which runs this again.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_library, menu);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(R.string.app_name);
            if (!isTablet) {
                supportActionBar.setDisplayHomeAsUpEnabled(false);
            }
        }

        MenuItem signIn = menu.findItem(R.id.LibraryMenuItemSignIn);
        MenuItem profile = menu.findItem(R.id.LibraryMenuItemProfile);

        if (Emb3DAuthController.getInstance(this).isUserAuthenticated()) {
            profile.setVisible(true);
            signIn.setVisible(false);
        } else {
            signIn.setVisible(true);
            profile.setVisible(false);
        }

        return true;
    }

    /**
     * Opens a chosen file in the viewer; a .zip is first unpacked into the private tmp directory
     * and replaced by the file inside it whose extension is in Emb3D.SUPPORTED_EXTENSIONS, and the
     * archive is rejected with a dialog if no such file is found.
     */
    @Override
    public void onFileSelected(File fileForCache) {
        // Cleared first so a pending open-with path is not opened again by a later
        // continueLibraryStart.
        openWithPath = null;
        // Lowercasing lets "Model.ZIP" match "zip" as well.
        String extension = Util.getFileExtension(fileForCache.getName()).toLowerCase();
        if (extension.equals("zip")) {
            // The previous contents are deleted first, and getDir is called again because it
            // recreates the directory that unzip writes into.
            Util.deleteDirR(getDir(TMP_DIR, MODE_PRIVATE).getAbsolutePath());
            File outDir = getDir(TMP_DIR, MODE_PRIVATE);
            Util.unzip(fileForCache.getPath(), outDir.getPath());
            String filePath = Util.findFile(outDir, Emb3D.SUPPORTED_EXTENSIONS);
            if (filePath == null) {
                Util.deleteDirR(outDir.getPath());
                new android.app.AlertDialog.Builder(this)
                        .setTitle(R.string.app_name)
                        .setMessage(R.string.error_load_zip)
                        .setPositiveButton(getString(R.string.button_ok), null)
                        .setCancelable(false)
                        .show();
                return;
            } else {
                fileForCache = new File(filePath);
            }
        }
        setModelInViewerFragment(fileForCache);
        // On phones this hides the navigation pane and shows the viewer with the model just set.
        if (!isTablet) {
            openModelsList();
        }
        // Opening a file counts as one action toward the sign-in prompt.
        showRegisterDialogIfNeeded();
    }

    /**
     * Returns true for every handled item id and false otherwise, so unknown items fall through to
     * default handling.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.LibraryMenuItemProfile:
                // The no-argument getInstance result is checked for null, and sign-in opens
                // whenever it is null or the user is signed out.
                Emb3DAuthController emb3DAuthController = Emb3DAuthController.getInstance();
                if (emb3DAuthController != null && emb3DAuthController.isUserAuthenticated()) {
                    startActivityForResult(new Intent(this, ProfileActivity.class), ProfileActivity.REQUEST_CODE);
                } else {
                    SignInActivity.startSignInActivity(this, openWithPath, true);
                }
                return true;

            case R.id.LibraryMenuItemSignIn:
                SignInActivity.startSignInActivity(this, openWithPath, true);
                return true;

            case R.id.LibraryMenuItemAbout:
                showAbout();
                return true;

            case R.id.LibraryMenuItemOpenFile:
                // When the permission is already held the chooser opens now; otherwise it opens
                // from onRequestPermissionsResult under code 101 once the permission is granted.
                if (Util.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_CODE_PERMISSION_FILE_CHOOSER)) {
                    showFileChooserDialog();
                }
                return true;

            case R.id.LibraryMenuItemRefreshLibrary:
                startToSyncAll();
                return true;

            case R.id.LibraryMenuItemTutorial:
                startActivity(new Intent(this, TutorialActivity.class));
                return true;

            case R.id.LibraryEditMenuRemoveSelected:
                showConfirmDeleteDialog();
                return true;

            case R.id.LibraryEditMenuSelectAll:
                if (allModelsFragment != null) {
                    allModelsFragment.actionSelectAll();
                }
                return true;
        }
        return false;
    }

    @Override
    public boolean isInActionMode() {
        return isInActionMode;
    }

    /**
     * Stores the mode used by onBackPressed and passes it to the models list so the list can
     * change its display.
     */
    @Override
    public void setInActionMode(boolean isInActionMode) {
        this.isInActionMode = isInActionMode;
        if (allModelsFragment != null) {
            allModelsFragment.notifyActiveModeChange(this.isInActionMode);
        }
    }

    /**
     * While true, back clears the selection mode instead of navigating or exiting.
     */
    private boolean isInActionMode = false;

    @Override
    public void notifyModelClick(String modelID) {
        navigationFragment.prepareSelection(modelID);
    }

    @Override
    public void notifyModelLongClick(String modelID) {
        navigationFragment.prepareToolbar(modelID);
    }

    @Override
    public void setAllModelFragment(AllModelsFragment allModelsFragment) {
        this.allModelsFragment = allModelsFragment;
    }

    /**
     * Refused with a toast while a full sync is pending or any image, story, scene or model sync
     * runs; otherwise SceneActivity gets the id under "sceneID".
     */
    @Override
    public void openScene(String sceneId) {
        if (toSync > 0 || syncImages || syncStories || syncScenes || syncModels) {
            Toast.makeText(this, R.string.sync_in_progress, Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(this, SceneActivity.class);
        intent.putExtra("sceneID", sceneId);
        startActivity(intent);
    }

    /**
     * Unlike openScene, this opens without any sync check and passes the story's cloud id under
     * "storyID".
     */
    @Override
    public void openStory(Story story) {
        Intent intent = new Intent(this, SceneActivity.class);
        intent.putExtra("storyID", story.getCloudObject().getId());
        startActivity(intent);
    }

    /**
     * The sign-in countdown is decremented before the sync check, so an open refused because of a
     * running sync still counts as an action.
     */
    @Override
    public void startViewModel(Model model) {
        showRegisterDialogIfNeeded();
        if (toSync > 0 || syncImages || syncStories || syncScenes || syncModels) {
            Toast.makeText(this, R.string.sync_in_progress, Toast.LENGTH_LONG).show();
            return;
        }
        if (!isTablet) {
            openModelsList();
            Log.e(LOG_TAG, "visibilità cambiata");
        }
        // The cache path is passed twice, and the sixth argument is true when the model's cloud
        // object has no user id.
        viewerFragment.setModel(model.getCloudObject().getId(), model.getCloudObject().getName(), model.getCache(), model.getCache(), model.getCloudObject().getModifiedOn().getTime(), model.getCloudObject().getUserId() == null, true);
    }

    @Override
    public void startViewModel(File file) {
        // The file name serves as both id and name, and the parent directory goes where the cloud
        // overload passes the cache path a second time.
        viewerFragment.setModel(file.getName(), file.getName(), file.getAbsolutePath(), file.getParent(), 0, false, true);
    }

    @Override
    public void setSyncLocalModels() {
        if (allModelsFragment != null) {
            allModelsFragment.actionSyncLocalModels();
        }
    }

    /**
     * Returns false without starting anything while an album sync runs; otherwise it sets the flag
     * and returns true, and both callbacks clear the flag before notifying the albums fragment so
     * the fragment may start a new sync right away.
     */
    @Override
    public boolean syncAlbums() {
        if (syncAlbums) {
            return false;
        }
        syncAlbums = true;
        emb3DLibrary.syncAlbums(new Emb3D.Emb3DHandler<Album[]>() {
            @Override
            public void onSuccess(Album[] result) {
                syncAlbums = false;
                if (albumFragment != null) {
                    albumFragment.ActionFinishToSync();
                }
            }

            @Override
            public void onFailure(Exception exception) {
                syncAlbums = false;
                if (albumFragment != null) {
                    albumFragment.failToSync();
                }
            }
        });
        return true;
    }

    /**
     * Same guard pattern as syncAlbums; modelLastPage is forwarded to the library unchanged.
     */
    @Override
    public boolean syncModels(boolean modelLastPage) {
        if (syncModels) {
            return false;
        }
        syncModels = true;
        emb3DLibrary.syncModels(new Emb3D.Emb3DHandler<ArrayList<Model>>() {
            @Override
            public void onSuccess(ArrayList<Model> result) {
                syncModels = false;
                if (allModelsFragment != null) {
                    allModelsFragment.ActionFinishToSync();
                }
            }

            @Override
            public void onFailure(Exception exception) {
                syncModels = false;
                if (allModelsFragment != null) {
                    allModelsFragment.failToSync();
                }
            }
        }, modelLastPage);
        return true;
    }

    /**
     * Shares the syncScenes flag with the no-argument overload, so a story's scene sync and a full
     * scene sync never run at once; results go to the stories fragment keyed by storyId.
     */
    @Override
    public boolean syncScenes(ArrayList<StoryScene> storyScene, String storyId) {
        if (syncScenes) {
            return false;
        }
        syncScenes = true;
        emb3DLibrary.syncScenes(storyScene, new Emb3D.Emb3DHandler<ArrayList<Scene>>() {
            @Override
            public void onSuccess(ArrayList<Scene> sceneArrayList) {
                syncScenes = false;
                if (storiesFragment != null) {
                    storiesFragment.addSceneToStory(sceneArrayList, storyId);
                }
            }

            @Override
            public void onFailure(Exception exception) {
                syncScenes = false;
                if (storiesFragment != null) {
                    storiesFragment.failToSyncSceneToStory(storyId);
                }
            }
        });
        return true;
    }

    /**
     * Same guard pattern as syncAlbums, with null as the library's first argument.
     */
    @Override
    public boolean syncImages() {
        if (syncImages) {
            return false;
        }
        syncImages = true;
        emb3DLibrary.syncImages(null, new Emb3D.Emb3DHandler<Image[]>() {
            @Override
            public void onSuccess(Image[] result) {
                syncImages = false;
                if (allImagesFragment != null) {
                    allImagesFragment.ActionFinishToSync();
                }
            }

            @Override
            public void onFailure(Exception exception) {
                syncImages = false;
                if (allImagesFragment != null) {
                    allImagesFragment.failToSync();
                }
            }

        });
        return true;
    }

    /**
     * Passes a null scene list, so the result is reported to the all-scenes fragment instead of a
     * story.
     */
    @Override
    public boolean syncScenes() {
        if (syncScenes) {
            return false;
        }
        syncScenes = true;

        emb3DLibrary.syncScenes(null, new Emb3D.Emb3DHandler<ArrayList<Scene>>() {
            @Override
            public void onSuccess(ArrayList<Scene> sceneArrayList) {
                syncScenes = false;
                if (allScenesFragment != null) {
                    allScenesFragment.ActionFinishToSync();
                }
            }

            @Override
            public void onFailure(Exception exception) {
                syncScenes = false;
                if (allScenesFragment != null) {
                    allScenesFragment.failToSync();
                }
            }
        });
        return true;
    }

    /**
     * Same guard as the other syncs, but a refused call returns silently because the method
     * returns nothing.
     */
    @Override
    public void syncStories() {
        if (syncStories) {
            return;
        }
        syncStories = true;
        emb3DLibrary.syncStories(new Emb3D.Emb3DHandler<Story[]>() {
            @Override
            public void onSuccess(Story[] stories) {
                syncStories = false;
                if (storiesFragment != null) {
                    storiesFragment.ActionFinishToSync();
                }
            }

            @Override
            public void onFailure(Exception exception) {
                syncStories = false;
                if (storiesFragment != null) {
                    storiesFragment.failToSync();
                }
            }
        });
    }

    /**
     * Rebuilding the options menu restores the items that edit mode replaced.
     */
    @Override
    public void actionEditModeExit() {
        invalidateOptionsMenu();

        if (allModelsFragment != null) {
            allModelsFragment.ActionEditModeExit();
        }
    }


    @Override
    public void onAlbumsStart() {
    }


    /**
     * Order of precedence: selection mode is cleared first; on tablets back toggles the navigation
     * pane; on phones it returns from the viewer to the list, and from the list a second press
     * within BACKPRESS_TIME exits. Example: a press at 10000 ms shows the toast; a press at 11500
     * ms finds 10000 < 9500 false and exits, while a press at 12500 ms shows the toast again.
     */
    @Override
    public void onBackPressed() {
        if (isInActionMode && navigationFragment != null) {
            navigationFragment.clearActionMode();
        } else {
            if (isTablet) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                if (navigationFragment.isVisible()) {
                    fragmentTransaction.hide(navigationFragment);
                } else {
                    fragmentTransaction.show(navigationFragment);
                }
                fragmentTransaction.commit();
            } else {
                if (navigationFragment != null && !navigationFragment.isVisible()) {
                    getSupportFragmentManager().beginTransaction().show(navigationFragment).hide(viewerFragment).commit();
                    if (allModelsFragment != null) {
                        allModelsFragment.updateAdapter();
                    }
                } else if (lastBackPressTime < System.currentTimeMillis() - BACKPRESS_TIME) {
                    Toast.makeText(this, "Press back button again to exit", Toast.LENGTH_SHORT).show();
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    // finishAffinity closes this activity and the ones below it in the task.
                    finishAffinity();
                }
            }
        }
    }

    /**
     * On phones a visible viewer gets every touch in addition to normal dispatch; any exception
     * during dispatch is swallowed and reported as unhandled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            if (!isTablet) {
                if (viewerFragment.isVisible()) {
                    viewerFragment.onTouchEvent(ev);
                }
            }
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * isTablet comes from a resource boolean that can differ by device configuration; phones start
     * with the viewer hidden, and setupEmb3D runs in both layouts.
     */
    private void setupLayout() {
        isTablet = getResources().getBoolean(R.bool.isTablet);
        orientation = getResources().getConfiguration().orientation;

        navigationFragment = (NavigationFragment) getSupportFragmentManager().findFragmentById(R.id.NavigationFragment);
        viewerFragment = (ViewerFragment) getSupportFragmentManager().findFragmentById(R.id.ViewerFragmentLibrary);

        if (!isTablet) {
            getSupportFragmentManager().beginTransaction().hide(viewerFragment).show(navigationFragment).commit();
        }
        viewerFragment.setupEmb3D();
    }

    /**
     * Example: a stored code of 20 with a build code of 30 gives an upgrade, so assets, sample
     * models and the EULA all run; a missing code (-1) also wipes Realm; an equal code runs none
     * of them and only loads the countdown. A stored code above the build code is treated like an
     * equal one and is not rewritten.
     */
    private void loadPreferences() {
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        int versionCode = prefs.getInt(PREF_VERSION_CODE, -1);
        final boolean firstRun = versionCode == -1;
        final boolean isUpgrade = BuildConfig.VERSION_CODE > versionCode;
        showTutorial = prefs.getBoolean(PREF_TUTORIAL, true);
        if (showTutorial) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(PREF_TUTORIAL, false);
            editor.apply();
        }

        importAssets = (firstRun || isUpgrade);
        importModelsPack = (firstRun || versionCode < 26);
        showEula = (firstRun || versionCode < 26);
        deleteOldUnlimit3d = (isUpgrade);

        // With no stored version code, every local Realm object is deleted before anything is
        // imported.
        if (firstRun) {
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            realm.deleteAll();
            realm.commitTransaction();
            realm.close();
        }

        if (firstRun || isUpgrade) {
            final SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(PREF_VERSION_CODE, BuildConfig.VERSION_CODE);
            editor.apply();
            // A first run or upgrade restarts the countdown at 5 and saves it immediately, instead
            // of keeping the stored value.
            actionsCount = ACTIONS_COUNT_START;
            saveActionsCount();
        } else {
            loadActionsCount();
        }
    }

    /**
     * The imports run before the EULA check, and continueLibraryStart runs only when no EULA is
     * shown on this start.
     */
    private void startSetup() {
        if (importAssets) {
            importAssets = false;
            importAssets();
        }
        if (importModelsPack) {
            importModelsPack = false;
            importModelsPack();
        }
        if (deleteOldUnlimit3d) {
            deleteOldUnlimit3d = false;
        }
        if (showEula) {
            showEula = false;
            showEulaDialog();
        } else {
            continueLibraryStart();
        }
    }

    /**
     * The sign-in prompt is considered only when no rating dialog appeared, so the two never
     * stack.
     */
    private void continueLibraryStart() {
        if (!RateThisApp.showRateDialogIfNeeded(this)) {
            showRegisterDialogIfNeeded();
        }

        if (openWithPath != null) {
            File file = new File(this.openWithPath);
            // Without the permission, the file opens later from onRequestPermissionsResult under
            // code 102.
            if (Util.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_CODE_PERMISSION_OPEN_WITH)) {
                onFileSelected(file);
            }
        }
    }

    /**
     * Opens the bundled EULA page in WebViewActivity with its accept option enabled, and waits for
     * a result under REQUEST_CODE_EULA.
     */
    private void showEulaDialog() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra(getString(R.string.extra_key_web_view_url), EULA_HTML_FILE);
        intent.putExtra(getString(R.string.extra_key_web_view_show_accept), true);
        startActivityForResult(intent, REQUEST_CODE_EULA);
    }

    /**
     * Signed-in users never use up the countdown. Example: a count of 1 drops to 0, so a new count
     * from 5 to 10 is drawn, a dialog offers sign-in, and the method returns true; any other count
     * returns false.
     */
    private boolean showRegisterDialogIfNeeded() {
        if (Emb3DAuthController.getInstance(this).isUserAuthenticated()) {
            return false;
        }
        actionsCount--;
        if (actionsCount == 0) {
            resetActionsCount();
            DialogInterface.OnClickListener positiveListener = (dialog, which) -> SignInActivity.startSignInActivity(this, openWithPath, true);

            Util.showAlertDialog(this,
                    getString(R.string.app_name),
                    getString(R.string.dialog_register),
                    getString(R.string.button_ok),
                    positiveListener,
                    null,
                    null);

            return true;
        }
        return false;
    }

    private void resetActionsCount() {
        // nextInt(6) yields 0 to 5, so the count is between 5 and 10 inclusive.
        actionsCount = new Random().nextInt(6) + 5;
    }

    private void loadActionsCount() {
        // A missing or zero stored value is replaced by a fresh random count.
        actionsCount = getPreferences(MODE_PRIVATE).getInt(PREF_ACTION_COUNT, 0);
        if (actionsCount == 0) {
            resetActionsCount();
        }
    }

    private void saveActionsCount() {
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(PREF_ACTION_COUNT, actionsCount);
        editor.apply();
    }

    /**
     * Each sample model is copied from assets into the cache directory and then added to the
     * library from that copy.
     */
    private void importModelsPack() {
        //Copy models pack
        for (String modelPackName : MODELS_PACK) {
            File modelCache = new File(getCacheDir(), modelPackName);
            try {
                Util.copyFileFromAssets(this, modelPackName, modelCache.getPath());
            } catch (IOException e) {
                e.printStackTrace();
            }
            library.addModel(modelCache, false, null);
        }
    }

    /**
     * Copies the textures into private storage, and each environment folder into its own
     * subdirectory; returns false if any copy fails.
     */
    private boolean importAssets() {
        boolean success = true;

        for (String textureName : TEXTURES_PACK) {

            final File destFile = new File(getDir(TEXTURES_DIR, MODE_PRIVATE), textureName);

            // Copy assets
            try {
                Util.copyFileFromAssets(this, textureName, destFile.getPath());
            } catch (IOException e) {
                e.printStackTrace();
                success = false;
            }

        }

        final File environmentDir = getDir(ENVIRONMENT_DIR, MODE_PRIVATE);

        for (String environmentName : ENVIRONMENTS_PACK) {

            try {
                final File envDstDir = new File(environmentDir, environmentName);
                // mkdir also returns false when the folder already exists, so existing environment
                // folders are skipped and not copied again on upgrade.
                if (!envDstDir.mkdir()) {
                    success = false;
                    continue;
                }

                String environmentAssetsPath = ENVIRONMENT_DIR + "/" + environmentName;
                // The file names are read from the asset folder at runtime, so each file in
                // environments/<name> is copied.
                String[] filesList = getAssets().list(environmentAssetsPath);
                for (String fileName : filesList) {
                    final File destFile = new File(envDstDir, fileName);
                    Util.copyFileFromAssets(this, environmentAssetsPath + "/" + fileName, destFile.getPath());
                }
            } catch (IOException e) {
                e.printStackTrace();
                success = false;
            }

        }

        // Log the environments directory contents.
        Util.logDir(environmentDir);
        return success;
    }

    /**
     * Confirming deletes the selected models through the navigation fragment; the negative button
     * only closes the dialog.
     */
    private void showConfirmDeleteDialog() {
        DialogInterface.OnClickListener positiveListener = (dialog, which) -> {
            if (navigationFragment != null) {
                navigationFragment.actionDeleteModels();
            }
        };

        DialogInterface.OnClickListener negativeListener = (dialog, which) -> {
        };

        Util.showAlertDialog(this,
                getString(R.string.action_remove_selected),
                getString(R.string.dialog_remove_selected),
                getString(R.string.button_yes),
                positiveListener,
                getString(R.string.button_no),
                negativeListener);

    }

    private void showAbout() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra(getString(R.string.extra_key_web_view_url), ABOUT_HTML_FILE);
        startActivity(intent);
    }

    /**
     * Accepts any MIME type; the picked URI comes back to onActivityResult under
     * REQUEST_CODE_GET_FILE.
     */
    private void showFileChooserDialog() {
        Intent intent = new Intent();
        intent.setType("*/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, REQUEST_CODE_GET_FILE);
    }

    /**
     * Hides the navigation pane and shows the viewer; an exception from the transaction, such as
     * committing after the state was saved, is ignored.
     */
    private void openModelsList() {
        try {
            getSupportFragmentManager().beginTransaction().hide(navigationFragment).show(viewerFragment).commit();
        } catch (Exception ignored) {
        }
    }

    /**
     * The absolute path fills both path arguments, and the sixth argument is true, unlike the File
     * overload of startViewModel.
     */
    private void setModelInViewerFragment(File file) {
        viewerFragment.setModel(file.getName(), file.getName(), file.getAbsolutePath(), file.getAbsolutePath(), 0, true, true);
    }

    /**
     * A second refresh is ignored while any operation is pending. Every BaseFragment up to three
     * levels deep is told a sync is starting; toSync is then set to 5 for scenes, stories, images,
     * collections and albums, and a scene, story or image sync already running lowers the count
     * instead of starting again, so the count matches the callbacks to come.
     */
    private void startToSyncAll() {
        if (toSync > 0) {
            return;
        }
        progressFrameWork.setVisibility(View.VISIBLE);

        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment f : fragments) {
            if (f instanceof BaseFragment) {
                ((BaseFragment) f).ActionSyncAll();
            }
            List<Fragment> subFragments = f.getChildFragmentManager().getFragments();
            for (Fragment sf : subFragments) {
                if (sf instanceof BaseFragment) {
                    ((BaseFragment) sf).ActionSyncAll();
                }
                for (Fragment lf : sf.getChildFragmentManager().getFragments()) {
                    if (lf instanceof BaseFragment) {
                        ((BaseFragment) lf).ActionSyncAll();
                    }
                }
            }
        }
        errorsOnSync = 0;
        // Example: with an image sync already running, toSync ends at 4, and only the four
        // requests started here will call updateCountSync.
        toSync = 5;
        if (syncScenes) {
            toSync--;
        } else {
            emb3DLibrary.syncScenes(null, new Emb3D.Emb3DHandler<ArrayList<Scene>>() {
                @Override
                public void onSuccess(ArrayList<Scene> sceneArrayList) {
                    updateCountSync(true);
                }

                @Override
                public void onFailure(Exception exception) {
                    updateCountSync(false);
                }
            });
        }
        if (syncStories) {
            toSync--;
        } else {
            emb3DLibrary.syncStories(new Emb3D.Emb3DHandler<Story[]>() {
                @Override
                public void onSuccess(Story[] stories) {
                    updateCountSync(true);
                }

                @Override
                public void onFailure(Exception exception) {
                    updateCountSync(false);
                }
            });
        }
        if (syncImages) {
            toSync--;
        } else {
            emb3DLibrary.syncImages(null, new Emb3D.Emb3DHandler<Image[]>() {
                @Override
                public void onSuccess(Image[] result) {
                    updateCountSync(true);
                }

                @Override
                public void onFailure(Exception exception) {
                    updateCountSync(false);
                }
            });
        }
        // Collections and albums are started without checking any flag, so they always count
        // toward the total.
        emb3DLibrary.syncCollections(new Emb3D.Emb3DHandler<Collection[]>() {
            @Override
            public void onSuccess(Collection[] collections) {
                updateCountSync(true);
            }

            @Override
            public void onFailure(Exception exception) {
                updateCountSync(false);
            }
        });
        emb3DLibrary.syncAlbums(new Emb3D.Emb3DHandler<Album[]>() {
            @Override
            public void onSuccess(Album[] albums) {
                updateCountSync(true);
            }

            @Override
            public void onFailure(Exception exception) {
                updateCountSync(false);
            }
        });
    }

    /**
     * Each callback lowers the count and records failures; at zero the overlay is hidden, every
     * BaseFragment up to three levels deep is told the sync finished, and one toast reports any
     * errors. Example: 5 operations with 1 failure leave errorsOnSync at 1 when the count reaches
     * 0, so the toast is shown.
     */
    private void updateCountSync(boolean isSuccess) {
        toSync--;
        if (!isSuccess) {
            errorsOnSync++;
        }
        if (toSync == 0) {
            // Posting queues the visibility change on the view's UI thread message queue.
            progressFrameWork.post(new Runnable() {
                @Override
                public void run() {
                    progressFrameWork.setVisibility(View.GONE);
                }
            });

            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            for (Fragment f : fragments) {
                if (f instanceof BaseFragment) {
                    ((BaseFragment) f).ActionFinishToSync();
                }
                List<Fragment> subFragments = f.getChildFragmentManager().getFragments();
                for (Fragment sf : subFragments) {
                    if (sf instanceof BaseFragment) {
                        ((BaseFragment) sf).ActionFinishToSync();
                    }
                    for (Fragment lf : sf.getChildFragmentManager().getFragments()) {
                        if (lf instanceof BaseFragment) {
                            ((BaseFragment) lf).ActionFinishToSync();
                        }
                    }
                }
            }
            if (errorsOnSync > 0) {
                Toast.makeText(this, R.string.error_on_sync_all, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The fragment registers itself here so the scene sync callbacks can notify it; it stays null
     * until then.
     */
    public void setAllScenesFragment(AllScenesFragment fragment) {
        allScenesFragment = fragment;
    }

    public void setAllImageFragment(AllImagesFragment fragment) {
        allImagesFragment = fragment;
    }

    /**
     * The stories fragment gets results from both syncStories and the story overload of
     * syncScenes.
     */
    public void setStoriesFragment(StoriesFragment fragment) {
        storiesFragment = fragment;
    }

    public void setAlbumFragment(AlbumsFragment fragment) {
        albumFragment = fragment;
    }
}
