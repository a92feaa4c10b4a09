/*
 * Hosts a 3D model viewer with an action bar, a toolbar of multi-state buttons and, for free
 * users, a banner ad. setModel stores the model fields, unloads the current scene, and then either
 * loads the file directly or downloads it through the library first. setupEmb3D registers the
 * viewer listener: onRenderReady runs loadModel, which sets the title and loads the asset, and
 * onSceneLoaded hides the spinner, may offer a cloud import and checks the thumbnail. Background
 * mode, background colour and gizmo settings are saved when a button changes them and reloaded
 * when the activity is created and on resume. Single taps outside the bars toggle immersive mode,
 * but only when the host forwards touch events to onTouchEvent.
 */
package com.cyvirix.emb3d.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.FacebookSdk;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.cyvirix.emb3d.Emb3D;
import com.cyvirix.emb3d.Emb3DApi;
import com.cyvirix.emb3d.Emb3DAuthController;
import com.cyvirix.emb3d.Emb3DLibrary;
import com.cyvirix.emb3d.MultiImageButton;
import com.cyvirix.emb3d.R;
import com.cyvirix.emb3d.Util;
import com.cyvirix.emb3d.realm.models.Model;
import com.cyvirix.emb3dviewer.Emb3DViewer;

import io.realm.Realm;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import org.apache.commons.io.FileUtils;

/**
 * Fragment that owns the viewer widget and keeps per-model state in fields, so that listener
 * callbacks arriving later can act on the current model.
 */
public class ViewerFragment extends Fragment {

    public static final String LOG_TAG = ViewerFragment.class.getSimpleName();

    /**
     * Thumbnail size in pixels; sendThumbnail allocates 640 * 360 * 4 = 921,600 bytes of RGBA from
     * it.
     */
    private static final int THUMB_WIDTH = 640;
    private static final int THUMB_HEIGHT = 360;

    /**
     * Keys in the default shared preferences; mode and colour are stored as int indexes, the gizmo
     * as a boolean.
     */
    private static final String PREF_BACKGROUND_MODE = "prefBackgroundMode";
    private static final String PREF_BACKGROUND_COLOR = "prefBackgroundColor";
    private static final String PREF_GIZMO = "prefGizmo";

    /**
     * An index into BG_COLOR, not a colour value; it is also the state index of
     * backgroundColorButton.
     */
    private static final int DEFAULT_BACKGROUND_COLOR = 2; // == grey

    /**
     * The button state indexes both this table and bgColorDrawables in setupToolbar, so the two
     * must keep the same order and the same seven entries.
     */
    private static final int[] BG_COLOR = new int[]{
            0xFF000000, // black
            0xFFFFFFFF, // white
            0xFF666666, // grey
            0xFF993333, // red
            0xFF60C47E, // green
            0xFF6092C4, // blue
            0xFFC4C460  // yellow
    };

    @BindView(R.id.ViewerToolbar) View toolbar;
    @BindView(R.id.linear_bottom) LinearLayout linearBottom;
    @BindView(R.id.ViewerActionBar) Toolbar actionBar;
    @BindView(R.id.ViewerLibraryLoading) ProgressBar libraryLoading;
    /**
     * The render widget; nearly every method forwards to it, and its isReady() decides whether a
     * load happens now or waits for onRenderReady.
     */
    @BindView(R.id.Emb3DViewer) Emb3DViewer emb3d;

    @BindView(R.id.ButtonBackgroundColor) MultiImageButton backgroundColorButton;
    @BindView(R.id.ButtonBackgroundMode) MultiImageButton backgroundModeButton;

    @BindView(R.id.ButtonReset) ImageButton resetButton;
    @BindView(R.id.ButtonLight) MultiImageButton lightButton;
    @BindView(R.id.ButtonSceneMaterial) MultiImageButton sceneMaterialButton;
    @BindView(R.id.ButtonSceneMode) MultiImageButton sceneModeButton;

    /**
     * Passed to Util.checkPermission and matched again in onRequestPermissionsResult.
     */
    private final int REQUEST_CODE_PERMISSION_SHARE = 1;

    /**
     * The mode is saved as an enum ordinal, so reordering ColorMode changes what already-saved
     * values mean.
     */
    private final int DEFAULT_BACKGROUND_MODE = Emb3DViewer.ColorMode.VIGNETTE.ordinal();

    /**
     * Gizmo (trackball) flag; it defaults to true in loadPreferences and is persisted under
     * PREF_GIZMO.
     */
    private boolean trackball;
    /**
     * Gate that stops the import dialog appearing more than once for a load: onSceneLoaded clears
     * it before showing the dialog, and the import callbacks, setModel and initializeViews set it
     * again.
     */
    boolean showImportDialog;
    /**
     * Decoded lazily on the first share and reused afterwards.
     */
    private Bitmap watermark = null;

    private GestureDetector gestureDetector;
    private AlphaAnimation fadeOut;
    private AlphaAnimation fadeIn;

    /**
     * Set by setModel; a successful download replaces both the path and the search path with the
     * downloaded file's path.
     */
    private String modelName = null, modelFilePath = null, modelSearchPath = null;
    private String modelId;
    /**
     * Modification time in milliseconds, passed with the id to build the thumbnail URL.
     */
    private long lastMod;
    /**
     * True while the action bar and toolbar are hidden; it also changes the tap bounds in
     * ImmersiveModeTapListener.
     */
    private boolean immersiveMode = false;
    private boolean toUpload;
    /**
     * Created only for free users and kept across resumes, so setupAdv adds at most one banner.
     */
    private AdView adView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View viewRoot = inflater.inflate(R.layout.fragment_viewer, container, false);

        // Fills the @BindView fields; everything after this point depends on them.
        ButterKnife.bind(this, viewRoot);

        return viewRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initializeViews();
    }

    private void initializeViews() {
        // Runs on view creation and again in onResume when the viewer is ready, which rebuilds the
        // gesture detector and the button listeners.
        setupImmersiveMode();
        setupToolbar();
        showImportDialog = true;
        // Keeps this instance across configuration changes so the model fields survive.
        setRetainInstance(true);
        setupAdv();
    }

    private void setupAdv() {
        Context context = getContext();
        // Returns when an ad already exists, when there is no context, or when the user is not on
        // the free tier.
        if (adView != null || context == null || !Emb3DAuthController.getInstance(context).isUserFree())
            return;

        adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Index 0 places the banner before the other children of the bottom layout.
        linearBottom.addView(adView, 0);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Preferences must load before setupActionBar because the first menu icon is chosen from
        // trackball.
        loadPreferences();
        setupActionBar();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) adView.pause();
        // The viewer is paused only once it is ready; an unready viewer is left alone.
        if (emb3d!=null && emb3d.isReady())
            emb3d.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) adView.resume();
        if (emb3d!=null && emb3d.isReady()) {
            emb3d.onResume();
            // On resume the saved background settings are applied again and the views are rewired,
            // but only for a ready viewer.
            loadPreferences();
            initializeViews();
        }
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        emb3d.destroyViewer();
        super.onDestroy();
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // An empty result array, as when the request is interrupted, is ignored.
        if (grantResults.length == 0) {
            return;
        }

        switch (requestCode) {

            case REQUEST_CODE_PERMISSION_SHARE:

                // Only the first result is checked because the share path asks for a single
                // permission.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    performShare();
                } else {
                    Context context = getContext();
                    if(context != null) {
                        new AlertDialog.Builder(context)
                                .setTitle(R.string.app_name)
                                .setMessage(R.string.permission_write_external_desc)
                                .setPositiveButton(R.string.button_got_it, null)
                                .setCancelable(false)
                                .show();
                    }
                }
                break;

            default:
                // do nothing
                break;
        }
    }

    /**
     * Asks on the UI thread whether to import the loaded file; on Yes it checks connectivity and
     * adds the model to the library, and a successful add uploads a thumbnail under the new cloud
     * id.
     */
    private void showImportDialog(File file) {
        DialogInterface.OnClickListener positiveCallback = (dialog, which) -> {
            Context context = getContext();
            // The no-connection toast appears only when a context exists and the device is
            // offline; every other case goes on to the import.
            if(context != null && !Util.isConnected(context)){
                Toast.makeText(getContext(), getString(R.string.toast_no_internet_connection), Toast.LENGTH_LONG).show();
            } else {
                Emb3DLibrary.getInstance().addModel(
                        file,
                        true,
                        new Emb3D.Emb3DHandler<Model>() {
                            @Override
                            public void onSuccess(Model model) {
                                showImportDialog = true;
                                if (model != null) {
                                    sendThumbnail(model.getCloudObject().getId());
                                }
                            }

                            @Override
                            public void onFailure(Exception e) {
                                // For example it produces "<error_import>: <message>", or
                                // "<error_import>." when no exception is given.
                                String errorMessage = getString(R.string.error_import)
                                        + (e != null ? (": " + e.getMessage()) : ".");
                                Context context = getContext();
                                if(context != null) {
                                    Util.showAlertDialog(context,
                                            getString(R.string.title_dialog_import),
                                            errorMessage,
                                            getString(R.string.button_close));
                                    showImportDialog = true;
                                }
                            }
                        });
            }
        };

        // No does nothing, and showImportDialog stays false, so the prompt is not repeated for
        // this load.
        DialogInterface.OnClickListener negativeCallback = (dialog, which) -> {

        };

        FragmentActivity activity = getActivity();
        if(activity != null) {
            // Posted to the UI thread so the dialog can be shown whatever thread the scene
            // callback arrives on.
            activity.runOnUiThread(() -> Util.showAlertDialog(activity,
                    getString(R.string.title_dialog_import),
                    getString(R.string.dialog_import_selected_file),
                    getString(R.string.button_yes),
                    positiveCallback,
                    getString(R.string.button_no),
                    negativeCallback));
        }
    }

    /**
     * Skips a null or missing file; a ready renderer loads the file at once, otherwise the file is
     * stored with setScene for a later load.
     */
    private void loadAsset(String file, String rootFolder) {
        if (file == null || !new File(file).exists()) {
            return;
        }

        if (emb3d.isReady()) {
            emb3d.loadScene(file, file);
        } else {
            emb3d.setScene(file, rootFolder);
        }
    }

    private void setActionBarTitle(String title) {
        // Posted to the action bar so the text change runs on the UI thread; the gizmo state is
        // applied again at the same time.
        actionBar.post(() -> {
            ((TextView)actionBar.findViewById(R.id.ViewerActionBarTitle)).setText(title);
            if(emb3d != null) {
                emb3d.gizmoEnable(trackball);
            }
        });
    }

    /**
     * Persists the viewer's current background mode ordinal, the colour button's state index and
     * the gizmo flag; apply() writes asynchronously.
     */
    private void savePreferences() {
        FragmentActivity activity = getActivity();
        if(activity != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
            SharedPreferences.Editor editor = preferences.edit();

            editor.putInt(PREF_BACKGROUND_MODE, emb3d.backgroundColorMode().ordinal());
            editor.putInt(PREF_BACKGROUND_COLOR, backgroundColorButton.getState());
            editor.putBoolean(PREF_GIZMO, trackball);
            editor.apply();
        }
    }

    private void loadPreferences() {
        FragmentActivity activity = getActivity();
        if(activity != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);

            // With nothing saved, the gizmo is on.
            trackball = preferences.getBoolean(PREF_GIZMO, true);

            int mode = preferences.getInt(PREF_BACKGROUND_MODE, DEFAULT_BACKGROUND_MODE);
            // The stored ordinal must be a valid index into ColorMode.values().
            Emb3DViewer.ColorMode colorMode = Emb3DViewer.ColorMode.values()[mode];

            int color = preferences.getInt(PREF_BACKGROUND_COLOR, DEFAULT_BACKGROUND_COLOR);
            // Converts the stored index to channels in 0..1; for grey 0xFF666666 that is a =
            // 255/255 = 1.0 and r = g = b = 102/255 ≈ 0.4.
            int bgColor = BG_COLOR[color];
            float bgColorA = Color.alpha(bgColor) / 255.0f;
            float bgColorR = Color.red(bgColor) / 255.0f;
            float bgColorG = Color.green(bgColor) / 255.0f;
            float bgColorB = Color.blue(bgColor) / 255.0f;

            emb3d.setPreferredBackgroundColorMode(colorMode);
            emb3d.setPreferredBackgroundColor(bgColorR, bgColorG, bgColorB, bgColorA);

            // Button states are set to the loaded values so their icons match the viewer.
            backgroundModeButton.setState(colorMode.ordinal());
            backgroundColorButton.setState(color);
        }
    }


    // Callbacks

    public void setupEmb3D() {
        Log.e(LOG_TAG, "setupEmb3D");
        // Public entry point for the host; the listener it registers drives loading and post-load
        // work for each model.
        emb3d.setListener(new Emb3DViewer.Emb3DViewerListener() {
            @Override
            public void onRenderReady() {
                // Queued on the view so loadModel runs after the current callback returns.
                emb3d.post(() -> loadModel());
            }

            @Override
            public void onSceneLoaded(String path) {
                Log.d(LOG_TAG, path);

                // Hides the spinner that setModel showed.
                libraryLoading.post(() -> libraryLoading.setVisibility(View.GONE));

                // Import is offered only for an upload request that has not been prompted yet, and
                // only when an authenticated user exists.
                if(toUpload && showImportDialog) {
                    Emb3DAuthController authController = Emb3DAuthController.getInstance();
                    if(authController != null && authController.isUserAuthenticated()) {
                        // Cleared before the dialog so that later scene loads do not prompt again.
                        showImportDialog = false;
                        // Files ending in "unlimit3d" are not offered for import.
                        if (!modelFilePath.endsWith("unlimit3d")) {
                            showImportDialog(new File(modelFilePath));
                        }
                    }
                }
                // Only models with an id get a thumbnail check.
                if(modelId != null)
                    checkThumbnail(modelId, lastMod);
            }
        });

        // Passes no scene; the model arrives later through loadModel once the render is ready.
        emb3d.setScene(null, null);
    }

    // ActionBar

    private void setupActionBar() {
        actionBar.dismissPopupMenus();
        actionBar.setNavigationIcon(R.drawable.icon_back);
        actionBar.inflateMenu(R.menu.menu_viewer);
        // Item 0 gets the same two drawables as the MenuItemTrackball case below, reflecting the
        // loaded gizmo flag.
        actionBar.getMenu().getItem(0).setIcon(trackball ? R.drawable.circle_slice_8 : R.drawable.diameter_variant);
        actionBar.hideOverflowMenu();

        actionBar.setNavigationOnClickListener(v -> {
            // Clears every model field and unloads the scene; with a null name the call reaches
            // loadModel, which returns early because both name and path are null.
            setModel(null, null, null, null, 0L, false, false);
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
        });

        actionBar.setOnMenuItemClickListener(item -> {

            int id = item.getItemId();

            switch (id) {

                case R.id.MenuItemShare:
                    // When the check returns true the share happens now; otherwise it can happen
                    // later from onRequestPermissionsResult with this request code.
                    if (Util.checkPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_CODE_PERMISSION_SHARE)) {
                        performShare();
                    }
                    return true;


                case R.id.MenuItemTrackball:
                    // Flips the gizmo, updates the icon and the viewer, and persists the new
                    // value.
                    trackball = !trackball;

                    item.setIcon(trackball ? R.drawable.circle_slice_8 : R.drawable.diameter_variant);
                    if(emb3d != null) {
                        emb3d.gizmoEnable(trackball);
                    }

                    savePreferences();
                    return true;

                default:
                    break;
            }

            // Unhandled items return false so other handlers may process them.
            return false;
        });
    }

    // UI

    private void setupToolbar() {

        // Without a context, no toolbar button gets images or listeners.
        Context context = getContext();
        if(context == null) {
            return;
        }

        // Reset

        resetButton.setOnClickListener(view -> emb3d.viewpointReset());

        // Light

        Drawable[] lightDrawables = new Drawable[] {
                ContextCompat.getDrawable(context, R.drawable.light_on),
                ContextCompat.getDrawable(context, R.drawable.light_off),
        };

        lightButton.setImages(lightDrawables);
        // Ignores the state argument and flips the viewer's current lighting flag.
        lightButton.setOnStateChangedListener(state -> emb3d.enableLighting(!emb3d.isLightingEnabled()));

        // Scene mode

        Drawable[] sceneModeDrawables = new Drawable[] {
                ContextCompat.getDrawable(context, R.drawable.scene_mode_smooth),
                ContextCompat.getDrawable(context, R.drawable.scene_mode_wireframe),
                ContextCompat.getDrawable(context, R.drawable.scene_mode_pointcloud),
        };

        sceneModeButton.setImages(sceneModeDrawables);
        // The state index is used as a SceneMode ordinal, so the drawable order must follow the
        // enum order.
        sceneModeButton.setOnStateChangedListener(state -> emb3d.setSceneMode(Emb3DViewer.SceneMode.values()[state]));

        // Scene material

        Drawable[] sceneMaterialDrawables = new Drawable[] {
                ContextCompat.getDrawable(context, R.drawable.scene_material_default),
                ContextCompat.getDrawable(context, R.drawable.scene_material_x_ray),
                ContextCompat.getDrawable(context, R.drawable.scene_material_matcap_red_wax),
        };

        sceneMaterialButton.setImages(sceneMaterialDrawables);
        // The same ordinal mapping applies to SceneMaterial.
        sceneMaterialButton.setOnStateChangedListener(state -> emb3d.setSceneMaterial(Emb3DViewer.SceneMaterial.values()[state]));

        // Background mode

        Drawable[] bgModeDrawables = new Drawable[] {
                ContextCompat.getDrawable(context, R.drawable.background_solid),
                ContextCompat.getDrawable(context, R.drawable.background_gradient),
                ContextCompat.getDrawable(context, R.drawable.background_vignette),
        };

        backgroundModeButton.setImages(bgModeDrawables);
        // Applies the mode immediately; savePreferences then reads it back from the viewer.
        backgroundModeButton.setOnStateChangedListener(state -> {
            emb3d.setBackgroundColorMode(Emb3DViewer.ColorMode.values()[state]);
            savePreferences();
        });

        // Background color

        Drawable[] bgColorDrawables = new Drawable[] {
                ContextCompat.getDrawable(context, R.drawable.background_color_black),
                ContextCompat.getDrawable(context, R.drawable.background_color_white),
                ContextCompat.getDrawable(context, R.drawable.background_color_grey),
                ContextCompat.getDrawable(context, R.drawable.background_color_red),
                ContextCompat.getDrawable(context, R.drawable.background_color_green),
                ContextCompat.getDrawable(context, R.drawable.background_color_blue),
                ContextCompat.getDrawable(context, R.drawable.background_color_yellow),
        };

        backgroundColorButton.setImages(bgColorDrawables);
        // For example state 5 maps to 0xFF6092C4, which gives r = 96/255 ≈ 0.376, g = 146/255 ≈
        // 0.573, b = 196/255 ≈ 0.769 and a = 1.0.
        backgroundColorButton.setOnStateChangedListener(state -> {
            float bgColorA = Color.alpha(BG_COLOR[state]) / 255.0f;
            float bgColorR = Color.red(BG_COLOR[state]) / 255.0f;
            float bgColorG = Color.green(BG_COLOR[state]) / 255.0f;
            float bgColorB = Color.blue(BG_COLOR[state]) / 255.0f;

            emb3d.setBackgroundColor(bgColorR, bgColorG, bgColorB, bgColorA);

            // Saves after the change because savePreferences reads this button's state.
            savePreferences();
        });
    }

    @Override
    public void onDestroyView() {
        View view = getView();
        if (view != null) {
            // Removes any touch listener on the root before the view is torn down.
            view.setOnTouchListener(null);
        }
        super.onDestroyView();
    }

    /**
     * Toggles immersive mode on a confirmed single tap that lands inside the root's visible
     * rectangle and outside both bars; any other tap returns false so it is not consumed.
     */
    private class ImmersiveModeTapListener extends GestureDetector.SimpleOnGestureListener
    {
        public boolean onSingleTapConfirmed(MotionEvent e)
        {
            int ptrIndex = e.getActionIndex();
            int x = (int)e.getX(ptrIndex);
            int y = (int)e.getY(ptrIndex);

            View viewRoot = getView();
            if (viewRoot == null) {
                return false;
            }

            // make sure it's inside render area
            Rect rc = new Rect();
            viewRoot.getGlobalVisibleRect(rc);

            if(!rc.contains(x, y)) {
                // touch is outside render area
                return false;
            }

            // While the bars are shown, the active band shrinks; for example top 0, height 1920,
            // action bar 168 and toolbar 192 leave taps with y from 168 to 1728 toggling the mode.
            int yMin = viewRoot.getTop();
            int yMax = viewRoot.getHeight();
                /*
                    check if touch is outside action bar and toolbar.
                    otherwise let the event go through so that buttons are still clickable
                */
            if(!immersiveMode) {
                yMin += actionBar.getHeight();
                yMax -= toolbar.getHeight();
            }
            // In immersive mode the bars are gone, so the whole height counts.
            if(yMin > y || y > yMax) {
                // touch is in action bar or tool bar
                return false;
            }

            toggleImmersiveMode();

            return true;
        }
    }

    private void setupImmersiveMode() {
        // The detector sees only the events the host passes through onTouchEvent.
        gestureDetector = new GestureDetector(getActivity(), new ImmersiveModeTapListener());
        // Any setDuration call on these animations sets 200 ms, whatever argument is passed.
        fadeIn = new AlphaAnimation(0.0f, 1.0f) {
            @Override
            public void setDuration(long durationMillis) {
                super.setDuration(200);
            }
        };
        fadeOut = new AlphaAnimation(1.0f, 0.0f) {
            @Override
            public void setDuration(long durationMillis) {
                super.setDuration(200);
            }
        };
    }

    /**
     * Does nothing until setupImmersiveMode has created the detector.
     */
    public void onTouchEvent(MotionEvent event)
    {
        if(gestureDetector != null)
            gestureDetector.onTouchEvent(event);
    }

    /**
     * Each bar starts its fade and then changes visibility; hiding uses GONE, so the bars take no
     * space while hidden.
     */
    private void toggleImmersiveMode() {
        immersiveMode = !immersiveMode;
        if(immersiveMode) {
            actionBar.startAnimation(fadeOut);
            actionBar.setVisibility(View.GONE);
            toolbar.startAnimation(fadeOut);
            toolbar.setVisibility(View.GONE);
        } else {
            actionBar.startAnimation(fadeIn);
            actionBar.setVisibility(View.VISIBLE);
            toolbar.startAnimation(fadeIn);
            toolbar.setVisibility(View.VISIBLE);
        }
    }

    // Share

    private void performShare() {

        // Stops any viewpoint animation before the capture.
        emb3d.viewpointStopAnimation();

        Bitmap screenshot = emb3d.screenshot();
        Context context = getContext();
        // A failed capture shows an error dialog and nothing is shared.
        if (screenshot == null) {
            if(context != null) {
                new AlertDialog.Builder(context)
                        .setTitle(R.string.app_name)
                        .setMessage(R.string.error_screenshot)
                        .setPositiveButton(R.string.button_close, null)
                        .show();
            }
            return;
        }

        if (watermark == null) {
            watermark = loadWatermark();
        }

        Util.shareImage(context, screenshot, watermark);
    }

    // Model management


    public void setModel(String id, String name, String path, String realPath, long millis, boolean upload, boolean dialog) {
        // Stores the new model state, shows the spinner and unloads the current scene, then either
        // loads from the local file or resolves the model by cloud id in Realm.
        modelId = id;
        lastMod = millis;
        modelName = name;
        modelFilePath = path;
        modelSearchPath = realPath;
        showImportDialog = dialog;
        toUpload = upload;
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> libraryLoading.setVisibility(View.VISIBLE));
        }
        emb3d.unloadScene();
        // The direct path is taken when there is no name, when the local file exists, or when
        // there is no id; any other case needs the Realm lookup.
        if (modelName == null || (modelFilePath != null && new File(modelFilePath).exists()) || id == null) {
            loadModelFileInViewer(id);
        } else {
            Realm realm = Realm.getDefaultInstance();
            Model model = realm.where(Model.class).equalTo("cloudObject.id", id).findFirst();
            Toast.makeText(getContext(), getString(R.string.downloading_mdoel),
                    Toast.LENGTH_LONG).show();
            if (model != null) {
                if (model.getCloudObject().getUrl() != null) {
                    // A model with a cloud URL is downloaded; success replaces both paths and
                    // loads, and failure shows a toast on the UI thread and goes back.
                    Emb3DLibrary.getInstance().downloadModel(model,
                            new Emb3D.Emb3DHandler<File>() {
                                @Override
                                public void onSuccess(File file) {
                                    modelFilePath = file.getPath();
                                    modelSearchPath = file.getPath();
                                    loadModelFileInViewer(id);
                                }

                                @Override
                                public void onFailure(Exception e) {
                                    Activity activity = getActivity();
                                    if (activity != null) {
                                        activity.runOnUiThread(() -> {
                                            Toast.makeText(activity,
                                                    R.string.error_download_model, Toast.LENGTH_LONG).show();
                                            activity.onBackPressed();
                                        });
                                    }
                                }
                            });
                } else {
                    // A record with no cloud URL is deleted from Realm inside a transaction, and
                    // then the fragment goes back.
                    realm.beginTransaction();
                    model.deleteFromRealm();
                    realm.commitTransaction();
                    activity = getActivity();
                    if (activity != null) {
                        Toast.makeText(activity, R.string.local_model_not_found, Toast.LENGTH_LONG).show();
                        // The library's transaction showing the viewer is still pending here.
                        getParentFragmentManager().executePendingTransactions();
                        activity.onBackPressed();
                    }
                }
            }
            realm.close();
        }
    }

    /**
     * Loads only when the renderer is ready; otherwise onRenderReady runs loadModel later.
     */
    private void loadModelFileInViewer(String id) {
        if (emb3d.isReady()) {
            loadModel();
        }
    }

    /**
     * When the model has a thumbnail upload URL, it tries to fetch the existing thumbnail from the
     * API URL built from the id and time; only a failed fetch triggers sendThumbnail, and a
     * successful one does nothing.
     */
    private void checkThumbnail(String id, long millis) {

        Realm realm;
        realm = Realm.getDefaultInstance();
        Model model = realm.where(Model.class).equalTo("cloudObject.id", id).findFirst();
        if (model != null && model.getThumbnail_upload_url() != null) {
            Emb3DViewer emb3DViewer = emb3d;
            if(emb3DViewer != null) {
                emb3DViewer.post(new Runnable() {
                    @Override
                    public void run() {
                        Picasso.get().load(Emb3DApi.getModelThumbnailUrl(id, millis)).into(new Target() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) { }

                            @Override
                            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                                sendThumbnail(id);
                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) { }
                        });
                    }
                });
            }
        }
        realm.close();
    }

    /**
     * Renders a 640x360 RGBA frame, flips it vertically, compresses it to a JPEG at quality 95,
     * writes it to a cache file and uploads it to the model's thumbnail URL.
     */
    final void sendThumbnail(String id) {
        Realm realm = Realm.getDefaultInstance();
        Model model = realm.where(Model.class).equalTo("cloudObject.id", id).findFirst();
        if (model != null && model.getThumbnail_upload_url() != null) {
            if(getContext() != null) {
                byte thumb[] = new byte[THUMB_WIDTH * THUMB_HEIGHT * 4];
                // The buffer must hold exactly 640 * 360 * 4 bytes, the same length
                // copyPixelsFromBuffer reads below.
                emb3d.takeScreenshotRaw("default", THUMB_WIDTH, THUMB_HEIGHT, thumb);

                Bitmap thumbNoFliped = Bitmap.createBitmap(THUMB_WIDTH, THUMB_HEIGHT, Bitmap.Config.ARGB_8888);
                Matrix matrix = new Matrix();
                // A y-scale of -1 about the centre (320, 180) mirrors the rows, so the buffer's
                // first row ends up at the bottom.
                matrix.postScale(1, -1, THUMB_WIDTH / 2f, THUMB_HEIGHT / 2f);
                thumbNoFliped.copyPixelsFromBuffer(ByteBuffer.wrap(thumb));
                Bitmap thumbnail = Bitmap.createBitmap(thumbNoFliped, 0, 0, THUMB_WIDTH, THUMB_HEIGHT, matrix, true);

                byte[] image;
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                thumbnail.compress(Bitmap.CompressFormat.JPEG, 95, stream);
                image = stream.toByteArray();
                thumbnail.recycle();

                try {
                    File file = new File(FacebookSdk.getCacheDir(), "image_temp");
                    // The same file name is reused, so each upload replaces the previous temporary
                    // file.
                    if (file.exists()) {
                        file.delete();
                    }

                    FileUtils.writeByteArrayToFile(file, image);

                    // Uploads the file as "image/jpeg" under the model id to the model's stored
                    // upload URL.
                    Emb3DLibrary.getInstance().uploadFile(id, "Thumbnail upload",
                            model.getThumbnail_upload_url(),
                            file,
                            "image/jpeg", null);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            realm.close();
        } else {
            realm.close();
        }
    }

    private void loadModel() {

        // Nothing is loaded when neither a name nor a path is set, as after the back button clears
        // the model.
        if (modelName == null && modelFilePath == null) {
            return;
        }

        // A missing name shows an empty title.
        setActionBarTitle(modelName==null?"":modelName);
        loadAsset(modelFilePath, modelSearchPath);
    }

    // Assets

    private Bitmap loadWatermark() {
        // Decoded from resources on first use and cached by performShare.
        return BitmapFactory.decodeResource(getResources(), R.drawable.watermark);
    }
}
