/*
 * Shows a camera view in which 3D models are placed on marker images, for one scene or for every
 * scene of a story, chosen by the ids in the fragment arguments. When the viewer reports that its
 * renderer is ready, the camera opens. Each scene's marker image and model files are then fetched
 * into local Realm rows with file cache paths, and anything missing is downloaded. A single scene
 * fills the viewer as soon as its models are ready. A story counts its scenes down in storyToOpen
 * and fills the viewer after the last one reports. The viewer, the camera and the Realm rows are
 * shared by all these steps, and the viewer is torn down only in onStop, when the activity is
 * finishing or changing configuration.
 */
package com.cyvirix.emb3d.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvirix.emb3d.Emb3D;
import com.cyvirix.emb3d.Emb3DAuthController;
import com.cyvirix.emb3d.Emb3DLibrary;
import com.cyvirix.emb3d.R;
import com.cyvirix.emb3d.Util;
import com.cyvirix.emb3d.realm.models.Image;
import com.cyvirix.emb3d.realm.models.ImageAlbum;
import com.cyvirix.emb3d.realm.models.Model;
import com.cyvirix.emb3d.realm.models.Scene;
import com.cyvirix.emb3d.realm.models.SceneModel;
import com.cyvirix.emb3d.realm.models.Story;
import com.cyvirix.emb3d.realm.models.StoryScene;
import com.cyvirix.emb3dviewer.CameraService;
import com.cyvirix.emb3dviewer.Emb3DViewer;

import io.realm.Realm;
import io.realm.RealmList;

import java.io.File;

public class SceneArFragment extends Fragment implements Emb3DViewer.Emb3DViewerListener {
    @BindView(R.id.Emb3DARView) Emb3DViewer emb3d;
    @BindView(R.id.ViewerActionBar) Toolbar actionBar;
    @BindView(R.id.SceneLibraryLoading) ProgressBar sceneLibraryLoading;

    private Emb3DLibrary emb3DLibrary;

    /**
     * Passed with FACTOR as the last two arguments of every augmentStart call, on both the scene
     * path and the story path.
     */
    private static final float FOV = 60.0f;
    private static final int FACTOR = 2;

    private static final String SCENE_ID = "scene_id";
    private static final String STORY_ID = "story_id";

    /**
     * Story scenes that have not yet reported to storyFinishSync. loadStory sets it to the story's
     * scene count, each report decrements it, and the viewer is filled when it reaches zero.
     */
    private int storyToOpen;

    /**
     * Request code handed to Util.checkPermission when the share item asks for the write-storage
     * permission.
     */
    private final int REQUEST_CODE_PERMISSION_SHARE = 1;

    /** Camera */
    private CameraService camera;

    /**
     * Story scenes that reported a failure. A nonzero value at the end only adds a warning toast;
     * the other scenes are still shown.
     */
    private int errorOpenStory = 0;

    /**
     * Decoded on the first share and reused for later shares.
     */
    private Bitmap watermark = null;

    public SceneArFragment() {
    }

    /**
     * Create a new instance of this fragment
     * @return A new instance of fragment SceneArFragment.
     * @param sceneId is the id of the scene to open
     * @param storyId is the id of the current story. Pass it null if you want open a scene
     */
    public static SceneArFragment newInstance(String sceneId, String storyId) {
        SceneArFragment fragment = new SceneArFragment();
        Bundle args = new Bundle();
        // Both ids are stored even when null. If both are set, onLoad loads the scene and the
        // story, and each fills the viewer on its own.
        args.putString(SCENE_ID, sceneId);
        args.putString(STORY_ID, storyId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared library instance performs every image and model sync, request and download in
        // this fragment.
        emb3DLibrary = Emb3DLibrary.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scene_ar, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onRenderReady arrives through this listener, and it starts all loading.
        emb3d.setListener(this);

        camera = new CameraService();
        // Camera frames go to the viewer's handler. The camera itself is opened later, in onLoad.
        camera.setCameraCallback(emb3d.cameraHandler());

        actionBar.inflateMenu(R.menu.menu_ar);
        actionBar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.ArMenuItemShare) {
                // Sharing runs only when Util.checkPermission returns true. The item counts as
                // handled either way.
                if (Util.checkPermission(SceneArFragment.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_CODE_PERMISSION_SHARE)) {
                    performShare();
                }
                return true;
            }
            return false;
        });

        // Sets the toolbar title from the local rows. When both ids are given, the story name wins
        // because it is set second. A missing row leaves the title unchanged.
        Realm realm = Realm.getDefaultInstance();
        String sceneId = this.getArguments().getString(SCENE_ID);
        String storyId = this.getArguments().getString(STORY_ID);
        if (sceneId != null) {
            Scene scene = realm.where(Scene.class).equalTo("cloudObject.id", sceneId).findFirst();
            if (scene != null) {
                actionBar.setTitle(scene.getCloudObject().getName());
            }
        }
        if (storyId != null) {
            Story story = realm.where(Story.class).equalTo("cloudObject.id", storyId).findFirst();
            if (story != null) {
                actionBar.setTitle(story.getCloudObject().getName());
            }
        }
    }

    @Override
    public void onRenderReady() {
        Activity activity = getActivity();
        if (activity != null) {
            // Loading is moved onto the UI thread, where the camera opens and the first Realm
            // queries run. If the fragment has no activity, nothing loads.
            activity.runOnUiThread(() -> onLoad(this.getArguments().getString(SCENE_ID), this.getArguments().getString(STORY_ID)));
        }
    }

    @Override
    public void onSceneLoaded(String path) {
        // unused
    }

    @Override
    public void onPause() {
        super.onPause();
        // Lifecycle calls reach the viewer only once it reports ready.
        if (emb3d.isReady()) {
            emb3d.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (emb3d.isReady()) {
            emb3d.onResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Not in onDestroyView: the view leaves the window before it, and that ends the render
        // thread the viewer calls below wait on. Only a screen that is going away lets go of AR.
        if (!getActivity().isFinishing() && !getActivity().isChangingConfigurations()) {
            return;
        }
        // Markers and resources are removed before augmentation closes, and the viewer is
        // destroyed before the camera that feeds it is closed.
        emb3d.augmentMarkerRemove(null);
        emb3d.augmentResourceRemove(null);
        emb3d.augmentClose();
        emb3d.destroyViewer();
        camera.close();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void onLoad(String sceneId, String storyId) {
        // augmentStart later uses the camera's getWidth and getHeight, not these constants.
        camera.open(getActivity(), 640, 480);

        if (sceneId != null) {
            this.loadScene(sceneId);
        }
        if (storyId != null) {
            loadStory(storyId);
        }
    }

    private void loadStory(String storyId) {
        Realm realm = Realm.getDefaultInstance();
        Story story = realm.where(Story.class).equalTo("cloudObject.id",storyId).findFirst();
        // The story row is assumed to exist. The count is set to its full value before any scene
        // is opened, because openScene can report back within this loop (for a missing scene, or a
        // cached marker whose models need no download). Example: three scenes set it to 3, and it
        // reaches 0 only on the third report.
        RealmList<StoryScene> storyScenes = story.getStoryScenes();
        storyToOpen = storyScenes.size();
        for (StoryScene storyScene : storyScenes) {
            openScene(storyScene.getSceneID());
        }
        realm.close();
    }

    private void openScene(String sceneID) {
        Realm realm = Realm.getDefaultInstance();
        Scene scene = realm.where(Scene.class).equalTo("cloudObject.id", sceneID).findFirst();
        // A scene with no local row reports one failure, so the story count still goes down.
        if (scene == null) {
            storyFinishSync(true);
        } else {
            String markerId = scene.getMarkerID();
            Image markerImage = realm.where(Image.class).equalTo("cloudObject.id", markerId).findFirst();

            // The marker needs a local Image row with a cache path. Otherwise it is synced by id
            // and owner, and the first returned image is downloaded.
            if (!(markerImage != null && markerImage.getCache() != null)) {
                ImageAlbum imageAlbum = new ImageAlbum();
                imageAlbum.setImageID(markerId);
                imageAlbum.setUserID(scene.getCloudObject().getUserId());
                RealmList<ImageAlbum> imageAlbums = new RealmList<>();
                imageAlbums.add(imageAlbum);
                emb3DLibrary.syncImages(imageAlbums, new Emb3D.Emb3DHandler<Image[]>() {
                    @Override
                    public void onSuccess(Image[] value) {
                        emb3DLibrary.downloadImage(value[0], new Emb3D.Emb3DHandler<File>() {
                            @Override
                            public void onSuccess(File file) {
                                // The marker row is read again through a new Realm instance inside
                                // the download callback, because Realm objects belong to the
                                // instance and thread that read them. The path is saved in a write
                                // transaction.
                                Realm realm = Realm.getDefaultInstance();
                                Image marker = realm.where(Image.class).equalTo("cloudObject.id", markerId).findFirst();
                                realm.beginTransaction();
                                marker.setCache(file.getAbsolutePath());
                                realm.commitTransaction();
                                realm.close();
                                Activity activity = getActivity();
                                if (activity != null) {
                                    // Model syncing continues on the UI thread, where the rest of
                                    // the story flow runs.
                                    activity.runOnUiThread(() -> syncModelsForStory(sceneID));
                                }
                            }

                            @Override
                            public void onFailure(Exception e) {
                                Activity activity = getActivity();
                                if (activity != null) {
                                    activity.runOnUiThread(() -> {
                                        // A failed marker download still reports, so the story
                                        // count can reach zero.
                                        storyFinishSync(true);
                                    });
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.runOnUiThread(() -> {
                                // A failed marker sync reports once, the same way as a failed
                                // download.
                                storyFinishSync(true);
                            });
                        }
                    }
                });

            } else {
                syncModelsForStory(sceneID);
            }
        }
        realm.close();
    }

    private void syncModelsForStory(String sceneID) {
        Realm realm = Realm.getDefaultInstance();
        // The scene row is assumed to exist, since openScene gets here only after finding it.
        RealmList<SceneModel> sceneModels = realm.where(Scene.class).equalTo("cloudObject.id", sceneID).findFirst().getModels();
        // A scene without models counts as a success. Its marker is still added when the story is
        // filled.
        if (sceneModels.isEmpty()) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(() -> storyFinishSync(false));
            }
        } else {
            // The result may come on a download thread; the count and its toast are UI work.
            prefetchAllSceneModels(sceneModels, new Emb3D.Emb3DHandler<Boolean>() {
                @Override
                public void onSuccess(Boolean value) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(() -> storyFinishSync(false));
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        // Any failed model counts the whole scene as failed. The models that did
                        // download are still added later.
                        activity.runOnUiThread(() -> storyFinishSync(true));
                    }
                }
            });
        }
        realm.close();
    }

    /**
     * Called once per story scene, on the UI thread. When the last scene
     * reports, the viewer is filled on the UI thread and augmentation starts, even if some scenes
     * failed; failures only add a warning toast.
     */
    private void storyFinishSync(boolean error) {
        // Example: in a story of two scenes where one marker download fails, storyToOpen goes 2 →
        // 1 → 0 and errorOpenStory becomes 1. The warning shows, and the viewer is still filled
        // with the other scene.
        storyToOpen--;
        if (error) { errorOpenStory++; }

        if (storyToOpen == 0) {
            if (errorOpenStory > 0) {
                Toast.makeText(getContext(), R.string.warning_not_all_models_are_opened, Toast.LENGTH_LONG).show();
            }

            Activity a = getActivity();
            if (a == null) {
                return;
            }
            // The viewer is filled from the local rows written during syncing. The story is read
            // again to walk its scenes in order.
            a.runOnUiThread(() -> {
                Realm realm = Realm.getDefaultInstance();
                String storyID = getArguments().getString(STORY_ID);
                Story story = realm.where(Story.class).equalTo("cloudObject.id",storyID).findFirst();
                // Add markers and models
                for (StoryScene storyScene : story.getStoryScenes()) {
                    Scene scene = realm.where(Scene.class).equalTo("cloudObject.id", storyScene.getSceneID()).findFirst();
                    // A scene with no local row was counted as failed by openScene; it is skipped.
                    if (scene == null) {
                        continue;
                    }
                    RealmList<SceneModel> models = scene.getModels();

                    // Add marker
                    String markerId = scene.getMarkerID();
                    // cachePath is used only to be passed to Util.logDir below.
                    String cachePath = getActivity().getDir("textures", Context.MODE_PRIVATE).getPath();
                    Image image = realm.where(Image.class).equalTo("cloudObject.id", markerId).findFirst();
                    // A marker whose sync failed has no row, and one whose download failed no file.
                    String markerPath = image != null ? image.getCache() : null;
                    Log.i("VR", "marker path:" + markerPath);
                    Log.i("VR", "markerPath exist " + markerPath);

                    Util.logDir(new File(cachePath));
                    // If the marker cannot be added, the scene's models are skipped, because their
                    // instances attach to that marker id.
                    if (emb3d.augmentMarkerAdd(markerId, markerPath)) {
                        emb3d.augmentMarkerSetVertical(markerId, scene.isVertical());
                    } else {
                        Log.e("VR", "error load marker");
                        continue;
                    }

                    // Add models
                    for (SceneModel sceneModel : models) {
                        String modelId = sceneModel.getModelID();

                        // Load model file
                        Model model = realm.where(Model.class).equalTo("cloudObject.id", modelId).findFirst();

                        // A model missing locally was counted as failed; its resource is not added.
                        if (!emb3d.augmentResourceAdd(modelId, model != null ? model.getCache() : null, null)) {
                            Log.e("VR", "error resource add");
                        }

                        // Each scene model becomes an instance on the marker, placed by its stored
                        // transformation. A failure here is only logged.
                        if (!emb3d.augmentMarkerInstanceAdd(markerId, sceneModel.getInstanceID(), modelId, sceneModel.getTransformation())) {
                            Log.e("VR", "error marker instance id");
                        }
                    }
                }

                // Augmentation starts once, after every scene's marker and models are added, using
                // the opened camera's size.
                emb3d.augmentStart(camera.getWidth(), camera.getHeight(), FACTOR, FOV);

                realm.close();
            });
        }
    }

    private void loadScene(String id) {
        Realm realm = Realm.getDefaultInstance();
        // Unlike openScene, this code does not check for a missing scene row.
        Scene scene = realm.where(Scene.class).equalTo("cloudObject.id", id).findFirst();

        String markerId = scene.getMarkerID();
        Image markerImage = realm.where(Image.class).equalTo("cloudObject.id", markerId).findFirst();

        // Same marker check as openScene. Here, though, a failed sync or download shows a toast
        // and closes the activity instead of counting a failure.
        if (!(markerImage != null && markerImage.getCache() != null)) {
            ImageAlbum imageAlbum = new ImageAlbum();
            imageAlbum.setImageID(markerId);
            imageAlbum.setUserID(scene.getCloudObject().getUserId());
            RealmList<ImageAlbum> imageAlbums = new RealmList<>();
            imageAlbums.add(imageAlbum);
            emb3DLibrary.syncImages(imageAlbums, new Emb3D.Emb3DHandler<Image[]>() {
                @Override
                public void onSuccess(Image[] value) {
                    emb3DLibrary.downloadImage(value[0], new Emb3D.Emb3DHandler<File>() {
                        @Override
                        public void onSuccess(File file) {
                            Realm realm = Realm.getDefaultInstance();
                            Image marker = realm.where(Image.class).equalTo("cloudObject.id", markerId).findFirst();
                            realm.beginTransaction();
                            marker.setCache(file.getAbsolutePath());
                            realm.commitTransaction();
                            realm.close();
                            Activity activity = getActivity();
                            if (activity != null) {
                                // Models are synced on the UI thread only after the marker's cache
                                // path is committed.
                                activity.runOnUiThread(() -> syncModels(id));
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            Activity activity = getActivity();
                            if (activity != null) {
                                activity.runOnUiThread(() -> {
                                    Toast.makeText(activity, R.string.fail_download_marker, Toast.LENGTH_LONG).show();
                                    activity.finish();
                                });
                            }
                        }
                    });
                }

                @Override
                public void onFailure(Exception e) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(() -> {
                            Toast.makeText(activity, R.string.fail_download_marker, Toast.LENGTH_LONG).show();
                            activity.finish();
                        });
                    }
                }
            });

        } else {
            syncModels(id);
        }

        realm.close();
    }

    private void syncModels(String id) {
        Realm realm = Realm.getDefaultInstance();
        Scene scene = realm.where(Scene.class).equalTo("cloudObject.id", id).findFirst();
        RealmList<SceneModel> sceneModels = scene.getModels();
        // A scene with no models has nothing to show, so the activity closes.
        if (sceneModels.isEmpty()) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(() -> {
                    Toast.makeText(activity, R.string.no_models_attach, Toast.LENGTH_LONG).show();
                    activity.finish();
                });

            }
        } else {
            prefetchAllSceneModels(sceneModels, new Emb3D.Emb3DHandler<Boolean>() {
                @Override
                public void onSuccess(Boolean value) {
                    // The viewer opens only when every model is ready. Any failed model closes the
                    // activity instead.
                    startAugmented(id);
                }

                @Override
                public void onFailure(Exception e) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(() -> {
                            Toast.makeText(activity, R.string.warning_not_all_models_are_opened, Toast.LENGTH_LONG).show();
                            activity.finish();
                        });
                    }
                }
            });
        }
        realm.close();
    }

    private void startAugmented(String id) {
        Activity a = getActivity();
        if (a == null) {
            return;
        }
        // The prefetch result may arrive on a download thread, so all viewer and Realm work here
        // runs on the UI thread.
        a.runOnUiThread(() -> {
            Realm realm = Realm.getDefaultInstance();
            Scene scene = realm.where(Scene.class).equalTo("cloudObject.id", id).findFirst();
            RealmList<SceneModel> models = scene.getModels();

            // Add marker
            String markerId = scene.getMarkerID();
            Image image = realm.where(Image.class).equalTo("cloudObject.id", markerId).findFirst();

            // The image row and its cache path exist here, because loadScene calls syncModels only
            // after one was found or saved.
            String markerPath = image.getCache();
            Log.i("AR", "marker path:" + markerPath);
            Log.i("AR", "markerPath exist " + markerPath);
            // If the marker is rejected, an alert is shown. Unlike the story path, the models are
            // still added and augmentation still starts.
            if (emb3d.augmentMarkerAdd(markerId, markerPath)) {
                emb3d.augmentMarkerSetVertical(markerId, scene.isVertical());
                Log.i("AR", "Marker is vertical : "+scene.isVertical());
            } else {
                Log.e("AR", "error load marker");
                Util.showAlertDialog(this.getContext(), getActivity().getString(R.string.app_name),
                        getString(R.string.error_ar_image_too_simple), this.getString(R.string.button_close));
            }

            // Add models
            for (SceneModel sceneModel : models) {
                String modelId = sceneModel.getModelID();

                // Load model file
                Model model = realm.where(Model.class).equalTo("cloudObject.id", modelId).findFirst();

                // Every model has a local row and cache path here, because the prefetch succeeds
                // only when each model was already cached or has just been downloaded.
                if (!emb3d.augmentResourceAdd(modelId, model.getCache(), null)) {
                    Log.e("AR", "error resource add");
                }
                if (!emb3d.augmentMarkerInstanceAdd(markerId, sceneModel.getInstanceID(), modelId, sceneModel.getTransformation())) {
                    Log.e("AR", "error marker instance id");
                }
            }
            emb3d.augmentStart(camera.getWidth(), camera.getHeight(), FACTOR, FOV);
            realm.close();
        });
    }

    /**
     * Makes sure every scene model has a local row with a cached file, then reports through
     * callback: onSuccess(true) if none failed, otherwise onFailure. Local uncached models are
     * downloaded. Cached ones are handed to the viewer at once. Missing models of other creators
     * are first requested remotely. A missing model of the current user fails at once.
     */
    private void prefetchAllSceneModels(RealmList<SceneModel> sceneModels, Emb3D.Emb3DHandler<Boolean> callback) {
        Realm realm = Realm.getDefaultInstance();

        // [0] models still pending, [1] models that failed
        int[] countOfModels = new int[] { sceneModels.size(), 0};

        // The callback fires when the pending count reaches zero. This happens inside this loop if
        // no download is needed, or later from a download callback. Example: with three models,
        // where one is cached, one downloads and one fails remotely, the counts go [3,0] → [2,0] →
        // [1,0] → [0,1], and the result is onFailure.
        for (SceneModel sceneModel : sceneModels) {
            String modelID = sceneModel.getModelID();
            String creatorID = sceneModel.getUserID();
            Model model = realm.where(Model.class).equalTo("cloudObject.id", sceneModel.getModelID()).findFirst();
            if (model != null && model.getCache() == null) {
                // from local db
                downloadModel(model, countOfModels, callback);
            } else if (model != null) {
                // already cached
                addEmb3DResourceToViewer(model.getCloudObject().getId(), new File(model.getCache()));
                countOfModels[0]--;
                if (countOfModels[0] == 0) {
                    if (countOfModels[1] == 0) {
                        callback.onSuccess(true);
                    } else {
                        callback.onFailure(new Exception("Error on downloading single model"));
                    }
                }
            } else if (!creatorID.equals(Emb3DAuthController.getInstance().getCurrentUser().userId)) {
                // from remote db
                emb3DLibrary.requestModel(creatorID, modelID, new Emb3D.Emb3DHandler<Model>() {
                    @Override
                    public void onSuccess(Model model) {
                        Realm realm = Realm.getDefaultInstance();
                        realm.beginTransaction();
                        // The fetched row is stored so that downloadModel can find it again by id
                        // and save its cache path.
                        realm.insertOrUpdate(model);
                        realm.commitTransaction();
                        realm.close();
                        downloadModel(model, countOfModels, callback);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.runOnUiThread(() -> Toast.makeText(activity, "Error downloading single model", Toast.LENGTH_SHORT).show());
                        }
                        countOfModels[0]--;
                        countOfModels[1]++;
                        if (countOfModels[0] == 0) {
                            callback.onFailure(new Exception("Error on downloading single model"));
                        }
                    }
                });
            } else {
                Log.e("SceneArFragment", "OCCHIO; MODELLO NON NEL DB");
                countOfModels[0]--;
                countOfModels[1]++;
                // Counted as a failure, so the callback ends in onFailure once the pending count
                // reaches zero.
                if (countOfModels[0] == 0) {
                    callback.onFailure(new Exception("Model not found"));
                }
            }
        }
        realm.close();
    }

    private void downloadModel(Model model, int[] countOfModels, Emb3D.Emb3DHandler<Boolean> callback) {
        // The id is read before the asynchronous call, because the callback looks the row up again
        // through its own Realm instance.
        String modelId = model.getCloudObject().getId();
        emb3DLibrary.downloadModel(model, new Emb3D.Emb3DHandler<File>() {
            @Override
            public void onSuccess(File file) {
                Realm realm = Realm.getDefaultInstance();
                Model model = realm.where(Model.class).equalTo("cloudObject.id", modelId).findFirst();
                realm.beginTransaction();
                model.setCache(file.getAbsolutePath());
                realm.commitTransaction();

                realm.close();

                // The count is decremented only after the cache path is committed. A success
                // report therefore means every model row has its file path.
                countOfModels[0]--;
                if (countOfModels[0] == 0) {
                    if (countOfModels[1] == 0) {
                        callback.onSuccess(true);
                    } else {
                        callback.onFailure(new Exception("Error on downloading single model"));
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> Toast.makeText(activity, "Error downloading single model", Toast.LENGTH_SHORT).show());
                }
                // A failed download leaves the row without a cache path and marks the whole
                // prefetch as failed.
                countOfModels[0]--;
                countOfModels[1]++;
                if (countOfModels[0] == 0) {
                    callback.onFailure(new Exception("Error on downloading single model"));
                }
            }
        });
    }

    private void addEmb3DResourceToViewer(String modelId, File file) {
        // Posted to the main looper, so the viewer call runs on the UI thread after the current
        // work. emb3d is checked because unbinding sets it to null.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(() -> {
            if (emb3d != null) {
                emb3d.augmentResourceAdd(modelId, file.getAbsolutePath(), null);
            }
        });
    }

    private Bitmap loadWatermark() {
        return BitmapFactory.decodeResource(getResources(), R.drawable.watermark);
    }

    private void performShare() {
        // Stop animations
        emb3d.viewpointStopAnimation();
        // Animation is stopped first, so the viewpoint no longer changes while the screenshot is
        // taken.
        Bitmap bitmap = emb3d.screenshot();
        Context c = getContext();
        if (bitmap == null) {
            if (c != null) {
                new AlertDialog.Builder(c)
                        .setTitle(R.string.app_name)
                        .setMessage(R.string.error_screenshot)
                        .setPositiveButton(R.string.button_close, null)
                        .show();
            }
        } else {
            // Load watermark
            if (watermark == null) {
                watermark = loadWatermark();
            }
            Util.shareImage(c, bitmap, watermark);
        }
    }
}
