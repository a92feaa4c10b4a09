/*
 * Keeps a local Realm catalogue of models, images, albums, collections, scenes and stories, and
 * mirrors it against a remote library reached through CloudLibrary. init must run before
 * getInstance. The constructor sets up private tmp and assets dirs, a CacheManager, and the live
 * query results that the index and size getters read. Most sync methods share one pattern: when no
 * user is authenticated they clear local rows and report null; otherwise they fetch from
 * cloudLibrary, replace or merge rows inside an async Realm transaction, and call the handler.
 * Cloud uploads convert a file with Emb3DViewer.convert, register it with cloudLibrary, then PUT
 * the bytes through UploadService. Downloads go through OkHttp into the tmp or pin dir and are
 * recorded in the cache, with in-flight calls kept in downloadMap so they can be cancelled.
 */
package com.cyvirix.emb3d;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryModelsAddResponse;
import com.cyvirix.emb3d.cache.CacheItem;
import com.cyvirix.emb3d.cache.CacheManager;
import com.cyvirix.emb3d.realm.models.Album;
import com.cyvirix.emb3d.realm.models.Collection;
import com.cyvirix.emb3d.realm.models.Image;
import com.cyvirix.emb3d.realm.models.ImageAlbum;
import com.cyvirix.emb3d.realm.models.Model;
import com.cyvirix.emb3d.realm.models.ModelCollection;
import com.cyvirix.emb3d.realm.models.Scene;
import com.cyvirix.emb3d.realm.models.Story;
import com.cyvirix.emb3d.realm.models.StoryScene;
import com.cyvirix.emb3dviewer.Emb3DViewer;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.gotev.uploadservice.BinaryUploadRequest;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadNotificationConfig;
import net.gotev.uploadservice.UploadStatusDelegate;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * The main Emb3D library class.
 */

public class Emb3DLibrary {

    public final static String LOG_TAG = Emb3DLibrary.class.getSimpleName();
    /**
     * Names passed to Context.getDir, which creates or opens an app-private directory; tmp holds
     * converted files, content copies and unpinned downloads, pin holds pinned downloads and
     * assets holds local library entries.
     */
    private final String TMP_DIR_NAME = "tmp";
    private final String PIN_DIR_NAME = "pin";
    private final String ASSETS_DIR_NAME = "assets";
    private final String CACHE_DIR_NAME = "library_cache";
    /**
     * Negative codes returned by the private convert(String, String) next to Emb3DViewer's own
     * result codes; convert(Uri) turns each into an exception with a localized message.
     */
    private final int ERROR_IO = -1;
    private final int ERROR_NOT_VALID_INPUT_FILE = -2;
    private final int ERROR_NO_SUPPORTED_FILE_FOUND = -3;
    /**
     * Context stored by init and read later by callbacks for string resources and for private
     * directories such as pin and tmp.
     */
    private static Context context;
    /**
     * Set only by init; getInstance returns null until init has run.
     */
    private static Emb3DLibrary instance;
    private CloudLibrary cloudLibrary;
    private CacheManager cache;
    /**
     * In-flight OkHttp calls keyed by asset id, written by downloadFile and read by
     * cancelDownload; a second download with the same id overwrites the earlier entry.
     */
    private HashMap<String, Call> downloadMap;
    // UploadService holds delegates weakly: each is kept here, by upload id, so a GC can't drop it
    private final HashMap<String, UploadStatusDelegate> uploadDelegates = new HashMap<>();
    /**
     * Private directory for conversion output and per-zip unpack folders, created once in the
     * constructor.
     */
    private File tmpDir;
    private File assetsDir;
    /**
     * Live results captured in the constructor. size, the index getters, removeModel and
     * getModelWithName read them, and updateLocalLibrary reassigns models and images.
     */
    private RealmResults<Model> models;
    private RealmResults<Scene> scenes;
    private RealmResults<Collection> collections;
    private RealmResults<Image> images;
    private RealmResults<Album> albums;
    /**
     * Limits forwarded to every Emb3DViewer.convert call; each starts at -1 and no method here
     * assigns them.
     */
    private long maxAssetSize = -1;
    private long maxVertices = -1;
    private long maxPolygons = -1;

    /**
     * Opens the default Realm only long enough to run the four findAll queries and then closes it;
     * getDir creates the tmp and assets dirs if they are missing.
     */
    private Emb3DLibrary(Context ctx) {
        Realm realm = Realm.getDefaultInstance();
        cloudLibrary = new CloudLibrary(ctx);
        downloadMap = new HashMap<>();
        tmpDir = ctx.getDir(TMP_DIR_NAME, Context.MODE_PRIVATE);
        assetsDir = ctx.getDir(ASSETS_DIR_NAME, Context.MODE_PRIVATE);
        // The CacheManager works under the app's cache directory path, which is separate from the
        // tmp, pin and assets dirs.
        cache = new CacheManager(ctx, ctx.getCacheDir().getPath());
        images = realm.where(Image.class).findAll();
        models = realm.where(Model.class).findAll();
        collections = realm.where(Collection.class).findAll();
        albums = realm.where(Album.class).findAll();
        realm.close();
    }

    /**
     * Set up the Emb3D library, needs to be called before getInstance().
     *
     * @param ctx The application context.
     */
    public static void init(final Context ctx) {
        // Prefers the application context, so a stored reference does not keep an activity alive;
        // the given context is used only when getApplicationContext returns null.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        // Each call builds a new instance and replaces any earlier one, together with its download
        // map, cache manager and captured results.
        instance = new Emb3DLibrary(context);
    }

    /**
     * Gets the initialized instance of the Emb3DLibrary.
     *
     * @return The Emb3DLibrary instance.
     */
    @SuppressWarnings("unused")
    public static Emb3DLibrary getInstance() {
        // Returns null when init has not been called.
        return instance;
    }

    /**
     * Collects the ids of models whose ext is unlimit or unlimit3d in any case, then removes them
     * locally through removeModel; cloud copies are not touched. The count is taken before
     * deletion, so three matching models return 3 even if one removal finds no row.
     */
    public int deleteUnlimit3dModels() {
        // Used here only as an unmanaged list of strings, later turned into an array for
        // deleteModelsPack.
        RealmList<String> modelsId = new RealmList();
        for (int i = 0; i < models.size(); i++) {
            Model m = getModel(i);
            if (m.realmGet$cloudObject().realmGet$ext().equalsIgnoreCase("unlimit") || m.realmGet$cloudObject().realmGet$ext().equalsIgnoreCase("unlimit3d")) {
                modelsId.add(m.realmGet$cloudObject().realmGet$id());
            }
        }
        int deleted = modelsId.size();
        deleteModelsPack(modelsId.toArray(new String[0]));
        return deleted;
    }

    /**
     * Removes each id from the local Realm one by one; an id missing from the models list is
     * skipped without error.
     */
    public void deleteModelsPack(String[] ids){
        for(int i = 0; i < ids.length; i++){
            removeModel(ids[i]);
        }
    }

    /**
     * Add a model to Emb3D.
     *
     * @param file      Original file (i.e. original obj file, zip...).
     * @param uploadToCloud If true the model is uploaded to the Emb3D cloud, if the user is authenticated.
     * @param handler
     * @return false if the LOCAL asset could not be created in the local library. However false
     * does not imply that the CLOUD asset could not be created in the cloud.
     */
    public boolean addModel(File file, boolean uploadToCloud, final Emb3D.Emb3DHandler<Model> handler) {
        // error starts true and is cleared only on the local path, when addModelToLocalLibrary
        // returns false. The cloud path therefore always returns true, and its real outcome
        // arrives later through handler.
        boolean error = true;
        if (!uploadToCloud) {
            if (addModelToLocalLibrary(file)) {
                error = false;
            } else {
                error = true;
            }
        }

        if (uploadToCloud) {
            // Needs a signed-in user here, because maxUploadSize is read directly from
            // getCurrentUser before anything else happens.
            User user = Emb3DAuthController.getInstance().getCurrentUser();
            long maxUpload = user.maxUploadSize;
            // Oversized files fail at once through the handler, before any conversion runs; for
            // example, with a 50 MB limit a 60 MB zip is refused and nothing is uploaded.
            if (file.length() > maxUpload) {
                handler.onFailure(new Exception(context.getString(R.string.error_max_upload_size)));
                return error;
            }
            // The wrapper passes a successful Model through unchanged, but prints the cloud
            // exception and swaps it for the generic localized message before calling the handler.
            addModelToCloud(file,new Emb3D.Emb3DHandler<Model>() {

                @Override
                public void onSuccess(final Model cloudAsset) {
                    handler.onSuccess(cloudAsset);
                }

                @Override
                public void onFailure(Exception exception) {
                    exception.printStackTrace();
                    Exception customException = new Exception(context.getString(R.string.error_generic));
                    handler.onFailure(customException);
                }
            });
        }

        return error;
    }

    /**
     * Returns true on failure and false on success. The asset id is the file name without its last
     * extension, so chair.obj gives the dir assets/chair. A name with no dot makes substring throw
     * StringIndexOutOfBoundsException.
     */
    private boolean addModelToLocalLibrary(File file) {
        String filePath = file.getPath();
        String fileName = file.getName();
        String assetId = fileName.substring(0, fileName.lastIndexOf('.'));
        String ext = Util.getFileExtension(fileName);
        File dir = new File(assetsDir, assetId);
        // mkdir fails when the dir already exists or cannot be made; the method then reports
        // failure and leaves any existing folder alone.
        boolean dirCreated = dir.mkdir();

        if (!dirCreated) {
            return true;
        }

        Model asset;

        // A zip is unpacked into the asset dir, and the file Util.findFile returns becomes the
        // local file. A failed unzip, or no supported file inside, deletes the dir again and
        // reports failure.
        if (ext.toLowerCase().equals("zip")) {
            // unzip and place in the right folder
            if (!Util.unzip(filePath, dir.getPath())) {
                Util.deleteDirR(dir.getPath());
                return true;
            }
            // find one of the supported files in the unzipped folder
            String path = Util.findFile(dir, Emb3D.SUPPORTED_EXTENSIONS);
            if (path == null) {
                Util.deleteDirR(dir.getPath());
                return true;
            }
            asset = createModelFromFile(file, new File(path));
        } else {

            // Non-zip files are copied into the asset dir under their own name, for example
            // assets/chair/chair.obj.
            String path = dir.getAbsolutePath() + File.separator + fileName;
            try {
                Util.copyFile(filePath, path);
            } catch (IOException e) {
                e.printStackTrace();
                Util.deleteDirR(dir.getPath());
            }
            // Both arguments are the source file here, so the stored ext and size describe the
            // original rather than the copy.
            asset = createModelFromFile(file, new File(file.getPath()));
        }

        // The model is written in its own short transaction on the calling thread, and the Realm
        // is closed before success is reported.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.insertOrUpdate(asset);
        realm.commitTransaction();
        realm.close();
        return false;
    }

    /**
     * Builds an unmanaged Model. Its id is the full original file name (chair.obj) and its name
     * drops the last extension (chair). ext and size come from localFile, status is local, both
     * timestamps are now, and path and cache both hold the original's location.
     */
    private Model createModelFromFile(File original, File localFile) {

        Model model = new Model();
        String localId = original.getName();
        model.realmGet$cloudObject().realmSet$id(localId);
        model.realmGet$cloudObject().realmSet$name(localId.substring(0, localId.lastIndexOf('.')));
        model.realmGet$cloudObject().realmSet$ext(Util.getFileExtension(localFile.getName()));
        model.realmGet$cloudObject().realmSet$size(localFile.length());
        model.realmGet$cloudObject().realmSet$status("local");
        model.realmGet$cloudObject().realmSet$createdOn(new java.util.Date(System.currentTimeMillis()));
        model.realmGet$cloudObject().realmSet$modifiedOn(new java.util.Date(System.currentTimeMillis()));
        model.realmGet$cloudObject().realmSet$path(original.getPath());
        model.realmSet$cache(original.getAbsolutePath());
        return model;
    }

    /**
     * Follows the same layout as addModelToLocalLibrary, with two differences: a copy error
     * returns true at once, and the new Image goes into the images results through add instead of
     * a Realm transaction.
     */
    private boolean addImageToLocalLibrary(File file) {
        String filePath = file.getPath();
        String fileName = file.getName();
        String assetId = fileName.substring(0, fileName.lastIndexOf('.'));
        String ext = Util.getFileExtension(fileName);
        File dir = new File(assetsDir, assetId);
        boolean dirCreated = dir.mkdir();

        if (!dirCreated) {
            return true;
        }

        Image asset = new Image();

        if (ext.toLowerCase().equals("zip")) {
            // unzip and place in the right folder
            if (!Util.unzip(filePath, dir.getPath())) {
                Util.deleteDirR(dir.getPath());
                return true;
            }
            // find one of the supported files in the unzipped folder
            String path = Util.findFile(dir, Emb3D.SUPPORTED_EXTENSIONS);
            if (path == null) {
                Util.deleteDirR(dir.getPath());
                return true;
            }
            asset = createImageFromFile(file, new File(path));
        } else {

            String path = dir.getPath() + File.separator + fileName;
            try {
                Util.copyFile(filePath, path);
            } catch (IOException e) {
                e.printStackTrace();
                Util.deleteDirR(dir.getPath());
                return true;
            }
            asset = createImageFromFile(file, new File(dir.getPath() + File.separator + file.getPath()));
        }

        images.add(asset);
        return false;
    }

    /**
     * Unlike models, the id is the original's full path, the name keeps its extension, status is
     * set on the Image itself rather than its cloud object, and path points at localFile.
     */
    private Image createImageFromFile(File original, File localFile) {

        Image asset = new Image();
        String localId = original.getPath();
        String fileName = original.getName();
        asset.realmGet$cloudObject().realmSet$id(localId);
        asset.realmGet$cloudObject().realmSet$name(fileName);
        asset.realmGet$cloudObject().realmSet$ext(Util.getFileExtension(localFile.getName()));
        asset.realmGet$cloudObject().realmSet$size(localFile.length());
        asset.realmSet$status("local");
        asset.realmGet$cloudObject().realmSet$createdOn(new java.util.Date(System.currentTimeMillis()));
        asset.realmGet$cloudObject().realmSet$modifiedOn(new java.util.Date(System.currentTimeMillis()));
        asset.realmGet$cloudObject().realmSet$path(localFile.getPath());
        return asset;
    }

    /**
     * Returns a snapshot ArrayList of getModels synchronously; nothing is fetched or written.
     */
    public void syncLocalModels(Emb3D.Emb3DHandler<ArrayList<Model>> handler) {
        handler.onSuccess(new ArrayList<>(getModels()));
    }

    /**
     * Deletes every image whose own status is local, all in one transaction; an image whose status
     * is null throws NullPointerException at equals.
     */
    public void syncLocalImages() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        for (Image image : images) {
            if (!image.realmGet$status().equals("local")) {
                continue;
            }
            image.deleteFromRealm();
        }
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Synchronize the locally available models with those available on the cloud.
     *
     * @param handler
     * @param hard
     */
    public void syncModels(Emb3D.Emb3DHandler<ArrayList<Model>> handler, boolean hard) {
        // When signed out, getMyModels returns null, so the null check skips deletion and the
        // handler receives null.
        if (!Emb3DAuthController.getInstance(context).isUserAuthenticated()) {
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            RealmResults<Model> res = getMyModels();
            if (res != null) {
                res.deleteAllFromRealm();
            }
            realm.commitTransaction();
            realm.close();
            handler.onSuccess(null);
            return;
        }

        // When signed in, the remote list is merged with local rows inside an async transaction
        // before anything is replaced.
        cloudLibrary.syncModels(new Emb3D.Emb3DHandler<ArrayList<Model>>() {
            @Override
            public void onSuccess(final ArrayList<Model> models) {

                Log.d(LOG_TAG, "onSuccess: " + models.size());
                Realm realm = Realm.getDefaultInstance();
                // Unmanaged copies, handed on once the transaction has ended, on this thread
                ArrayList<Model> mylist = new ArrayList<Model>();

                // The merge runs before the delete because it reads local cache paths and pin
                // state from the rows about to be removed. Afterwards all of the current user's
                // models are removed and the merged list is inserted. A transaction error is
                // reported as onSuccess(null), not onFailure.
                realm.executeTransactionAsync(r -> {
                    ArrayList<Model> toSync = syncRemoteModelsWithLocalModels(r, models);
                    getMyModels().deleteAllFromRealm();
                    r.insertOrUpdate(toSync);

                    mylist.addAll(r.copyFromRealm(r.where(Model.class).findAll()));

                }, () -> handler.onSuccess(mylist), e -> handler.onSuccess(null));
                realm.close();
            }

            @Override
            public void onFailure(final Exception exception) {
                handler.onFailure(exception);
            }
        });
    }


    /**
     * Like syncModels, but scoped to the given collections: only rows whose ids appear in the
     * merged list are deleted before the insert, so other models stay. The handler is called from
     * inside the transaction with the merged list, and also with null if the transaction fails.
     */
    public void obtainCollectionModels(RealmList<ModelCollection> listModelCollections, Emb3D.Emb3DHandler<ArrayList<Model>> handler) {
        if (!Emb3DAuthController.getInstance(context).isUserAuthenticated()) {
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            RealmResults<Model> res = getMyModels();
            if (res != null) {
                res.deleteAllFromRealm();
            }
            realm.commitTransaction();
            realm.close();
            handler.onSuccess(null);
            return;
        }

        cloudLibrary.syncModels(listModelCollections, new Emb3D.Emb3DHandler<ArrayList<Model>>() {
            @Override
            public void onSuccess(final ArrayList<Model> models) {

                Log.d(LOG_TAG, "onSuccess: " + models.size());
                Realm realm = Realm.getDefaultInstance();

                realm.executeTransactionAsync(
                        new Realm.Transaction() {
                            @Override
                            public void execute(Realm r) {
                                ArrayList<Model> toSync = syncRemoteModelsWithLocalModels(r, models);

                                // Builds the id array for the in() query that removes the rows
                                // about to be replaced.
                                String[] array = new String[toSync.size()];

                                int i = 0;
                                for (Model x : toSync) {
                                    array[i] = x.getCloudObject().getId();
                                    i++;
                                }

                                // The delete is skipped for an empty list, so when no remote model
                                // survives the merge nothing is removed.
                                if(toSync.size() > 0){
                                    RealmResults<Model> results = r.where(Model.class)
                                            .in("cloudObject.id", array)
                                            .findAll();
                                    results.deleteAllFromRealm();
                                }

                                r.insertOrUpdate(toSync);
                                handler.onSuccess(toSync);

                            }
                        },
                        new Realm.Transaction.OnSuccess() {
                            @Override
                            public void onSuccess() {
                                // Transaction was a success.
                            }
                        },
                        new Realm.Transaction.OnError() {
                            @Override
                            public void onError(Throwable error) {
                                handler.onSuccess(null);
                            }
                        });

                realm.close();
            }

            @Override
            public void onFailure(final Exception exception) {
                handler.onFailure(exception);
            }
        });
    }

    public void syncStories(Emb3D.Emb3DHandler<Story[]> handler) {
        // Unlike the model sync, the signed-out branch deletes every story regardless of which
        // user owns it.
        if (!Emb3DAuthController.getInstance(context).isUserAuthenticated()) {
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            getStories().deleteAllFromRealm();
            realm.commitTransaction();
            realm.close();
            handler.onSuccess(null);
            return;
        }

        cloudLibrary.syncStories(new Emb3D.Emb3DHandler<Story[]>() {
            @Override
            public void onSuccess(final Story[] stories) {

                Log.d(LOG_TAG, "onSuccess: " + stories.length);

                Realm realm = Realm.getDefaultInstance();

                Realm.Transaction transaction = new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        // Arrays.asList wraps the array without copying it; all existing stories
                        // are deleted and then replaced by the remote ones.
                        List<Story> toSync = Arrays.asList(stories);
                        getStories().deleteAllFromRealm();
                        realm.insertOrUpdate(toSync);
                    }
                };

                // Create a new 'Transaction.OnSuccess' to handle success case:
                Realm.Transaction.OnSuccess onSuccess = new Realm.Transaction.OnSuccess() {
                    @Override
                    public void onSuccess() {
                        // Transaction was a success.
                        handler.onSuccess(stories);
                    }
                };

                // Create a new 'Transaction.OnError' to handle error case:
                Realm.Transaction.OnError onError = new Realm.Transaction.OnError() {
                    @Override
                    public void onError(Throwable error) {
                        // Transaction failed and was automatically canceled.
                        handler.onSuccess(null);
                    }
                };

                realm.executeTransactionAsync(
                        transaction, onSuccess, onError);

                realm.close();
            }

            @Override
            public void onFailure(final Exception exception) {
                handler.onFailure(exception);
            }
        });
    }

    /**
     * Starts from the full remote list and decides, model by model, whether each one stays and
     * with which cache and pin state. Kept models are removed and re-added, which moves them to
     * the end of the list without changing its contents. The caller inserts the returned list.
     */
    private ArrayList<Model> syncRemoteModelsWithLocalModels(Realm realm, ArrayList<Model> models) {
        ArrayList<Model> toSync = new ArrayList<>(models);
        for (Model remoteModel : models) {
            String status = remoteModel.getCloudObject().getStatus();
            String remoteModelId = remoteModel.getCloudObject().getId();
            // A model still processing is dropped unless its ext is embed: status processing with
            // ext obj is removed, while status processing with ext embed stays.
            if (status != null && status.equals("processing") && !remoteModel.getCloudObject().getExt().equals("embed")) {
                toSync.remove(remoteModel);
            }
            // Matched on cloudObject.id in the Realm the transaction runs on.
            Model localModel = realm.where(Model.class).equalTo("cloudObject.id", remoteModelId).findFirst();
            if (localModel == null) {
                // A pending model with no local row is dropped.
                if (remoteModel.isPending()) {
                    toSync.remove(remoteModel);
                }
            } else {
                // A pending model whose local row has no cache is also dropped.
                if (localModel.getCache() == null && remoteModel.isPending()) {
                    toSync.remove(remoteModel);
                } else if (localModel.getCache() != null && localModel.getCloudObject().getModifiedOn() != null
                        && remoteModel.getCloudObject().getModifiedOn().compareTo(localModel.getCloudObject().getModifiedOn()) != 0) {
                    remoteModel.setCache(null);

                    File oldCacheFile = new File(localModel.getCache());
                    if (oldCacheFile.exists())
                        oldCacheFile.delete();

                    toSync.remove(remoteModel);
                    toSync.add(remoteModel);
                } else {
                    // Otherwise pinned comes from the CacheItem with the same id. The cache path
                    // prefers the item's path over the local row's. The stale local row is deleted
                    // so that the caller's insert holds the merged copy.
                    CacheItem item = realm.where(CacheItem.class).equalTo("id", remoteModelId).findFirst();
                    remoteModel.setPinned(item != null && item.isPinned());
                    if (item != null && item.realmGet$path() != null) {
                        remoteModel.setCache(item.realmGet$path());
                    } else {
                        remoteModel.setCache(localModel.realmGet$cache());
                    }
                    toSync.remove(remoteModel);
                    toSync.add(remoteModel);
                    localModel.deleteFromRealm();
                }
            }

            RealmResults<Model> localModels = realm.where(Model.class).findAll();
            Log.i(LOG_TAG, "modelli locali: " + localModels.size());
        }

        return toSync;
    }

    /**
     * Copies pinned and cache from any local image with the same cloud id onto the remote objects.
     * Arrays.asList gives a view over the array, so the changes land in the array itself; images
     * with no local match keep their own values.
     */
    private List<Image> syncRemoteImagesWithLocalImages(Realm realm, Image[] images) {
        List<Image> imagesList = Arrays.asList(images);
        for (Image image : imagesList) {
            Image obj = realm.where(Image.class).equalTo("cloudObject.id", image.getCloudObject().getId()).findFirst();
            if (obj != null) {
                image.setPinned(obj.isPinned());
                image.setCache(obj.getCache());
            }
        }

        return imagesList;
    }

    /**
     * When signed out, all scenes are deleted and the handler gets null. When signed in with
     * scenes null, every local scene is replaced by the full remote list. With a list, only the
     * fetched scenes are upserted and the others stay.
     */
    public void syncScenes(ArrayList<StoryScene> scenes, Emb3D.Emb3DHandler<ArrayList<Scene>> handler) {
        if (!Emb3DAuthController.getInstance(context).isUserAuthenticated()) {
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            getScenes().deleteAllFromRealm();
            realm.commitTransaction();
            handler.onSuccess(null);
            realm.close();
            return;
        }

        if (scenes == null) {
            cloudLibrary.syncScenes(new Emb3D.Emb3DHandler<ArrayList<Scene>>() {
                @Override
                public void onSuccess(ArrayList<Scene> scenes) {
                    final Realm realm = Realm.getDefaultInstance();

                    realm.executeTransactionAsync(r -> {
                        getScenes().deleteAllFromRealm();
                        r.insertOrUpdate(new ArrayList<>(scenes));
                    }, new Realm.Transaction.OnSuccess() {
                        @Override
                        public void onSuccess() {
                            handler.onSuccess(scenes);
                        }
                    }, new Realm.Transaction.OnError() {
                        @Override
                        public void onError(Throwable error) {
                            // A failed full replace calls onFailure with a null exception, so
                            // handlers must accept null there.
                            handler.onFailure(null);
                        }
                    });

                }

                @Override
                public void onFailure(Exception e) {
                    handler.onFailure(e);
                }
            });
        } else {
            // The scoped fetch reports a failed upsert as onSuccess(null), unlike the full replace
            // above.
            cloudLibrary.syncScenes(scenes, new Emb3D.Emb3DHandler<ArrayList<Scene>>() {
                @Override
                public void onSuccess(ArrayList<Scene> scenes) {
                    final Realm realm = Realm.getDefaultInstance();

                    realm.executeTransactionAsync(r -> {
                        r.insertOrUpdate(scenes);
                    }, new Realm.Transaction.OnSuccess() {
                        @Override
                        public void onSuccess() {
                            handler.onSuccess(scenes);
                        }
                    }, new Realm.Transaction.OnError() {
                        @Override
                        public void onError(Throwable error) {
                            handler.onSuccess(null);
                        }
                    });
                }

                @Override
                public void onFailure(Exception e) {
                    handler.onFailure(e);
                }
            });
        }
    }

    /**
     * Opens a Realm before the auth check; signed out, it deletes all images and reports null.
     */
    public void syncImages(RealmList<ImageAlbum> imageAlbums, Emb3D.Emb3DHandler<Image[]> handler) {
        final Realm realm = Realm.getDefaultInstance();

        if (!Emb3DAuthController.getInstance(context).isUserAuthenticated()) {
            realm.beginTransaction();
            getImages().deleteAllFromRealm();
            realm.commitTransaction();
            handler.onSuccess(null);
            return;
        }

        cloudLibrary.syncImages(imageAlbums, new Emb3D.Emb3DHandler<Image[]>() {
            @Override
            public void onSuccess(final Image[] images) {

                Log.d(LOG_TAG, "onSuccess: images " + images.length);

                Realm realm = Realm.getDefaultInstance();

                // A null album list means a full sync, so all existing images are deleted first; a
                // given list leaves other images in place. The remote images, with local pin and
                // cache carried over, are then upserted.
                realm.executeTransactionAsync(r -> {
                    if (imageAlbums == null)
                        getImages().deleteAllFromRealm();
                    r.insertOrUpdate(syncRemoteImagesWithLocalImages(r, images));
                }, new Realm.Transaction.OnSuccess() {
                    @Override
                    public void onSuccess() {
                        handler.onSuccess(images);
                    }
                }, new Realm.Transaction.OnError() {
                    @Override
                    public void onError(Throwable error) {
                        handler.onSuccess(null);

                    }
                });

                realm.close();

            }

            @Override
            public void onFailure(final Exception exception) {
                handler.onFailure(exception);
            }
        });

    }

    /**
     * When signed out, this re-inserts the current images instead of clearing albums, then reports
     * null.
     */
    public void syncAlbums(Emb3D.Emb3DHandler<Album[]> handler) {
        Realm realm = Realm.getDefaultInstance();
        if (!Emb3DAuthController.getInstance(context).isUserAuthenticated()) {
            realm.beginTransaction();
            realm.insertOrUpdate(getImages());
            realm.commitTransaction();
            handler.onSuccess(null);
            return;
        }
        realm.close();

        cloudLibrary.syncAlbums(new Emb3D.Emb3DHandler<Album[]>() {
            @Override
            public void onSuccess(final Album[] albums) {

                Log.d(LOG_TAG, "onSuccess: albums " + albums.length);

                Realm realm = Realm.getDefaultInstance();
                // The async transaction replaces all local albums with the remote ones. The
                // success callback then repeats the delete-and-copy in a synchronous transaction
                // on the calling thread before handing the array on.
                realm.executeTransactionAsync(t -> {
                    getAlbums().deleteAllFromRealm();
                    List<Album> toSync = Arrays.asList(albums);
                    t.copyToRealmOrUpdate(new ArrayList<>(toSync));
                }, new Realm.Transaction.OnSuccess() {
                    @Override
                    public void onSuccess() {
                        Realm r2 = Realm.getDefaultInstance();
                        r2.beginTransaction();
                        getAlbums().deleteAllFromRealm();
                        List<Album> toSync = Arrays.asList(albums);
                        r2.copyToRealmOrUpdate(new ArrayList<>(toSync));
                        r2.commitTransaction();
                        r2.close();
                        handler.onSuccess(albums);
                    }
                }, new Realm.Transaction.OnError() {
                    @Override
                    public void onError(Throwable error) {
                        handler.onSuccess(null);
                    }
                });
                realm.close();
            }

            @Override
            public void onFailure(final Exception exception) {
                handler.onFailure(exception);
            }
        });
    }

    /**
     * When signed out, the empty transaction changes nothing and the handler gets null.
     */
    public void syncCollections(Emb3D.Emb3DHandler<Collection[]> handler) {
        Realm realm = Realm.getDefaultInstance();
        if (!Emb3DAuthController.getInstance(context).isUserAuthenticated()) {
            realm.beginTransaction();
            realm.commitTransaction();
            handler.onSuccess(null);
            return;
        }
        realm.close();

        cloudLibrary.syncCollections(new Emb3D.Emb3DHandler<Collection[]>() {
            @Override
            public void onSuccess(final Collection[] collections) {
                // A null array from the cloud leaves the handler uncalled. Otherwise all local
                // collections are replaced, and only success is passed to the handler, because no
                // error callback is given to the transaction.
                if (collections != null) {
                    Log.d(LOG_TAG, "onSuccess: collection " + collections.length);

                    Realm realm = Realm.getDefaultInstance();

                    realm.executeTransactionAsync(t -> {
                        getCollections().deleteAllFromRealm();
                        List<Collection> toSync = Arrays.asList(collections);
                        t.copyToRealmOrUpdate(new ArrayList<>(toSync));
                    }, new Realm.Transaction.OnSuccess() {
                        @Override
                        public void onSuccess() {
                            handler.onSuccess(collections);
                        }
                    });
                    realm.close();
                }

            }

            @Override
            public void onFailure(final Exception exception) {
                handler.onFailure(exception);
            }
        });
    }

    /**
     * Scans the local collections for one whose id matches any valid collection in the array. Only
     * when none match is the first array element upserted. An empty array throws
     * ArrayIndexOutOfBoundsException at collections[0].
     */
    private void updateCollections(Collection[] collections) {
        Collection local = null;
        for (Collection c : this.collections) {
            for (Collection s : collections) {
                if (s.isValid() && s.realmGet$cloudObject().realmGet$id().equals(c.realmGet$cloudObject().realmGet$id())) {
                    local = s;
                }
            }
        }

        if (local == null) {
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            realm.insertOrUpdate(collections[0]);
            realm.commitTransaction();
            realm.close();
        }
    }

    /**
     * Get the total number of models in the local library.
     *
     * @return Number of models.
     */
    public int size() {
        // Counts the models results captured at construction, not the user-filtered getModels.
        return models.size();
    }

    /**
     * Linear scan by cloud id; null when no image matches. For a local image with no path, the
     * path is looked up under assets/<name> and set on the object before it is returned.
     */
    public Image getImage(String id, boolean reload) {
        for (Image image : images) {
            if (image.realmGet$cloudObject().realmGet$id().equals(id)) {
                if (image.realmGet$cloudObject().realmGet$status().equals("local") && image.realmGet$cloudObject().realmGet$path() == null) {
                    image.realmGet$cloudObject().realmSet$path(getLocalImagePath(image));
                }
                return image;
            }
        }
        return null;
    }

    /**
     * Returns a managed object, or null when no row has that id.
     */
    private Model getModel(String id) {
        Realm realm = Realm.getDefaultInstance();
        Model model = realm.where(Model.class).equalTo("cloudObject.id", id).findFirst();
        return model;
    }

    private Image getImage(String id) {
        return getImage(id, false);
    }

    /**
     * Get a model at an index of the list of models.
     *
     * @param index 0 to size()
     * @return The {@link Model}, or null if the index is out of range.
     */
    public Model getModel(int index) {
        // With four models, indexes 0 to 3 return a model, while -1 and 4 return null.
        if (index < 0 || index >= models.size()) {
            return null;
        }

        return models.get(index);
    }

    public Image getImage(int index) {
        if (index < 0 || index >= images.size()) {
            return null;
        }

        return images.get(index);
    }

    /**
     * When signed in, returns the user's models plus those with no userId, which covers locally
     * added ones. When signed out, only models with no userId are returned.
     */
    public RealmResults<Model> getModels() {
        Realm realm = Realm.getDefaultInstance();
        if (Emb3DAuthController.getInstance().isUserAuthenticated()) {
            String userId = Emb3DAuthController.getInstance().getCurrentUser().userId;
            RealmResults<Model> models = realm.where(Model.class)
                    .equalTo("cloudObject.userId", userId)
                    .sort("cloudObject.name")
                    .or()
                    .isNull("cloudObject.userId")
                    .findAll();
            realm.close();
            return models;
        } else {
            RealmResults<Model> models = realm.where(Model.class)
                    .isNull("cloudObject.userId")
                    .findAll();
            realm.close();
            return models;
        }
    }

    @SuppressWarnings("unused")
    public RealmResults<Model> getModelsCached() {
        Realm realm = Realm.getDefaultInstance();
        if (Emb3DAuthController.getInstance().isUserAuthenticated()) {
            String userId = Emb3DAuthController.getInstance().getCurrentUser().userId;
            RealmResults<Model> models = realm.where(Model.class).beginGroup()
                    .equalTo("cloudObject.userId", userId)
                    .or()
                    .isNull("cloudObject.userId")
                    .endGroup().and().beginGroup()
                    .notEqualTo("cloudObject.status", "pending")
                    .or()
                    .beginGroup()
                    .equalTo("cloudObject.status", "pending")
                    .and()
                    .isNotNull("cache")
                    .endGroup()
                    .endGroup()
                    .sort("cloudObject.name")
                    .findAll();
            realm.close();
            return models;
        } else {
            RealmResults<Model> models = realm.where(Model.class)
                    .isNull("cloudObject.userId")
                    .findAll();
            realm.close();
            return models;
        }
    }

    /**
     * Returns only the current user's models, sorted by name; null when signed out, which the sync
     * methods' null checks rely on.
     */
    public RealmResults<Model> getMyModels() {
        Realm realm = Realm.getDefaultInstance();
        if (Emb3DAuthController.getInstance().isUserAuthenticated()) {
            String userId = Emb3DAuthController.getInstance().getCurrentUser().userId;
            RealmResults<Model> models = realm.where(Model.class)
                    .equalTo("cloudObject.userId", userId)
                    .sort("cloudObject.name").findAll();
            realm.close();
            return models;
        } else {
            return null;
        }
    }

    /**
     * Like the four getters after it, returns every row of one type from the default Realm, with
     * no user filter.
     */
    public RealmResults<Story> getStories() {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<Story> stories = realm.where(Story.class).findAll();
        realm.close();
        return stories;
    }

    public RealmResults<Scene> getScenes() {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<Scene> scenes = realm.where(Scene.class).findAll();
        realm.close();
        return scenes;
    }

    public RealmResults<Collection> getCollections() {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<Collection> collections = realm.where(Collection.class).findAll();
        realm.close();
        return collections;
    }

    public RealmResults<Album> getAlbums() {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<Album> albums = realm.where(Album.class).findAll();
        realm.close();
        return albums;
    }

    public RealmResults<Image> getImages() {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<Image> images = realm.where(Image.class).findAll();
        realm.close();
        return images;
    }

    /**
     * Removes each id locally first, then asks the cloud to delete the same list, so local rows
     * are gone even when the cloud call fails.
     */
    public void deleteModels(ArrayList<String> ids, final Emb3D.Emb3DHandler<Void> handler) {

        for (int i = 0; i < ids.size(); ++i) {
            String id = ids.get(i);
            getModel(id);
            removeModel(id);
        }

        cloudLibrary.deleteModels(ids, new Emb3D.Emb3DHandler<Void>() {
            @Override
            public void onSuccess(final Void response) {
                handler.onSuccess(null);
            }

            @Override
            public void onFailure(final Exception exception) {
                handler.onFailure(exception);
            }
        });
    }

    /**
     * Convert and upload the given file to the Emb3D cloud.
     *
     * @param file
     * @param handler
     */
    public void addModelToCloud(File file, final Emb3D.Emb3DHandler<Model> handler) {
        // Wraps the file in a file Uri so both entry points share the conversion and upload path.
        addModelToCloud(Uri.fromFile(file), handler);
    }

    /**
     * Convert and upload the given file to the Emb3D cloud.
     *
     * @param handler
     */
    public void addModelToCloud(Uri uri, final Emb3D.Emb3DHandler<Model> handler) {

        // Files already in emb3d format are uploaded as they are. Any other file is first
        // converted to a temp emb3d file and flagged for removal, so that temp file is deleted if
        // cloud registration fails.
        File tmpFile = null;
        // For content uris this is the last path segment, not the display name that convert uses.
        String originalFileName = Util.getFileName(uri.getPath());
        String ext = Util.getFileExtension(originalFileName);
        boolean remove = false;
        if (ext != null && ext.equalsIgnoreCase(Emb3D.EMB3D_EXTENSION)) { // already an emb3d file
            tmpFile = new File(uri.getPath());
        } else {
            try {
                tmpFile = convert(uri);
                remove = true;
            } catch (Exception e) {
                e.printStackTrace();
                handler.onFailure(e);
                return;
            }
        }

        if (tmpFile == null) {
            handler.onFailure(new Exception(context.getString(R.string.error_conversion)));
            return;
        }

        final File finalTmpFile = tmpFile;
        final String assetTitle = Util.getFileName(finalTmpFile.getPath());
        // The asset name is the emb3d file name without its last extension, so chair.emb3d gives
        // chair.
        String assetName = assetTitle.substring(0, assetTitle.lastIndexOf('.'));

        Realm realm = Realm.getDefaultInstance();
        // Matches the id that createModelFromFile stores, the original file name, so a local
        // placeholder shows that an upload is in progress.
        Model model = realm.where(Model.class).equalTo("cloudObject.id", originalFileName).findFirst();
        if (model != null) {
            realm.beginTransaction();
            model.setUploadInProgress(true);
            realm.commitTransaction();

        }
        realm.close();

        boolean finalRemove = remove;
        // First registers the model with cloudLibrary, which returns its id, name and upload url;
        // only then is the file PUT to that url.
        cloudLibrary.addModel(assetName, finalTmpFile, new Emb3D.Emb3DHandler<LibraryModelsAddResponse>() {

            @Override
            public void onSuccess(LibraryModelsAddResponse result) {
                Log.i(LOG_TAG, result.toString());

                Model m = Emb3DApi.toModel(result.getData());

                // Read before the upload starts, so the pin state can be carried onto the cloud
                // model when the upload completes.
                CacheItem cacheItem = cache.get(m.realmGet$cloudObject().realmGet$id(), false);

                // The model's cloud id doubles as the UploadService upload id and the key in
                // uploadDelegates.
                String uploadId = m.realmGet$cloudObject().realmGet$id();
                String name = m.realmGet$cloudObject().realmGet$name();
                String url = m.realmGet$cloudObject().realmGet$url();

                uploadFile(uploadId, name, url, finalTmpFile, "application/octet-stream", new UploadStatusDelegate() {
                    @Override
                    public void onProgress(Context context, UploadInfo uploadInfo) {

                    }

                    @Override
                    public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
                        Realm realm = Realm.getDefaultInstance();
                        Model model = realm.where(Model.class).equalTo("cloudObject.id", originalFileName).findFirst();
                        if (model != null) {
                            realm.beginTransaction();
                            model.setUploadInProgress(false);
                            realm.commitTransaction();

                        }
                        realm.close();
                        handler.onFailure(new Exception(context.getString(R.string.error_generic)));
                    }

                    @Override
                    public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                        Realm realm = Realm.getDefaultInstance();
                        realm.beginTransaction();

                        RealmResults<Model> tmpModels = realm.where(Model.class)
                                .equalTo("cloudObject.id", originalFileName)
                                .equalTo("cloudObject.status", "local")
                                .findAll();

                        if (tmpModels != null) {
                            tmpModels.deleteAllFromRealm();
                        }
                        if (cacheItem != null) {
                            m.realmSet$pinned(cacheItem.realmGet$pinned());
                        }

                        m.getCloudObject().setStatus("ready");
                        m.realmSet$cache(finalTmpFile.getAbsolutePath());
                        realm.insertOrUpdate(m);

                        realm.commitTransaction();
                        realm.close();

                        handler.onSuccess(m);
                    }

                    @Override
                    public void onCancelled(Context context, UploadInfo uploadInfo) {

                    }
                });
            }

            @Override
            public void onFailure(Exception exception) {

                exception.printStackTrace();

                // Deletes the temp file only when convert created it, never a caller's own emb3d
                // file.
                if (finalRemove)
                    Util.deleteFile(finalTmpFile.getPath());

                Realm realm = Realm.getDefaultInstance();
                Model model = realm.where(Model.class).equalTo("cloudObject.id", originalFileName).findFirst();
                if (model != null) {
                    realm.beginTransaction();
                    model.setUploadInProgress(false);
                    realm.commitTransaction();
                }
                realm.close();

                Exception customException = new Exception(context.getString(R.string.error_generic));
                handler.onFailure(customException);
            }
        });

    }

    /**
     * Pin or unpin the given model.
     */
    public void pinOrUnpinModel(String id, boolean pin) {
        // Updates the CacheManager first. The Realm row is marked only when both the model and a
        // cache item for its id exist; otherwise nothing is written to the Realm.
        Realm realm = Realm.getDefaultInstance();
        Model model = realm.where(Model.class).equalTo("cloudObject.id", id).findFirst();

        if (model != null) {
            cache.pin(id, pin);
            CacheItem item = cache.get(id, false);
            if (item != null) {
                realm.beginTransaction();
                model.setPinned(pin);
                realm.insertOrUpdate(model);
                realm.commitTransaction();
                realm.close();
            }
        }
    }

    public void downloadModel(Model model, final Emb3D.Emb3DHandler<File> handler) {
        // Downloads into the pin or tmp dir according to the model's current pin state.
        downloadModel(model, model.isPinned(), handler);
    }

    /**
     * Download a "cloud" model from the Emb3D cloud.
     *
     * @param asset
     * @param handler
     */
    public void downloadModel(Model asset, final boolean pin, final Emb3D.Emb3DHandler<File> handler) {
        // The target file is name plus ext, so name chair and ext obj with pin true gives
        // chair.obj in the pin dir, and with pin false the same name in the tmp dir.
        final String fileId = asset.realmGet$cloudObject().realmGet$name() + "." + asset.realmGet$cloudObject().realmGet$ext();
        final String targetFolder = (pin) ? PIN_DIR_NAME : TMP_DIR_NAME;
        File targetFile = new File(context.getDir(targetFolder, Context.MODE_PRIVATE), fileId);
        // The id is read up front; the callback uses only this id and re-queries the row, never
        // the passed object.
        final String id = asset.realmGet$cloudObject().realmGet$id();

        downloadFile(id, asset.realmGet$cloudObject().realmGet$url(), targetFile, new Emb3D.Emb3DHandler<File>() {

            @Override
            public void onSuccess(final File downloadFile) {
                // Runs on OkHttp's background thread, so it opens its own Realm and looks the
                // model up again by id.
                Realm realm = Realm.getDefaultInstance();
                realm.beginTransaction();
                Model model = realm.where(Model.class).equalTo("cloudObject.id", id).findFirst();
                // cache.add registers the downloaded file with the pin flag; the handler receives
                // the cache item's path, not the download path.
                CacheItem cacheItem = cache.add(downloadFile, id, pin);
                // The model may have been deleted while it downloaded
                if (cacheItem != null && model != null) {
                    model.realmSet$cache(cacheItem.realmGet$path());
                }

                if (model != null) {
                    realm.insertOrUpdate(model);
                }

                realm.commitTransaction();
                realm.close();

                if (cacheItem != null) {
                    handler.onSuccess(new File(cacheItem.realmGet$path()));
                } else {
                    // A FileNotFoundException here means cache.add returned no item.
                    handler.onFailure(new FileNotFoundException());
                }
            }

            @Override
            public void onFailure(Exception exception) {
                exception.printStackTrace();
                handler.onFailure(exception);
            }
        });
    }

    /**
     * Download a "cloud" image from the Emb3D cloud.
     *
     * @param asset
     * @param handler
     */
    public void downloadImage(Image asset, final Emb3D.Emb3DHandler<File> handler) {
        // Images always go to the tmp dir and get no cache entry; the downloaded file is handed on
        // as it is.
        String fileId = asset.realmGet$cloudObject().realmGet$name() + "." + asset.realmGet$cloudObject().realmGet$ext();
        File targetFile = new File(context.getDir(TMP_DIR_NAME, Context.MODE_PRIVATE), fileId);

        downloadFile(asset.realmGet$cloudObject().realmGet$id(), asset.realmGet$cloudObject().realmGet$url(), targetFile, new Emb3D.Emb3DHandler<File>() {

            @Override
            public void onSuccess(final File downloadFile) {
                handler.onSuccess(downloadFile);
            }

            @Override
            public void onFailure(Exception exception) {
                exception.printStackTrace();
                handler.onFailure(exception);
            }
        });
    }

    /**
     * Cancel a download that has been called earlier.
     *
     * @param assetId
     */
    public void cancelDownload(String assetId) {
        // Cancels the call and forgets it. downloadFile then sees isCanceled and reports
        // onFailure(null) without touching the map again.
        Call call = downloadMap.get(assetId);
        if (call != null) {
            call.cancel();
            downloadMap.remove(assetId);
        }
    }

    /**
     * Synchronize the local library with the cache directory.
     */
    private void updateLocalLibrary() {
        // Refreshes models and images from getModels and getImages, deletes the cached files of
        // images whose modifiedOn moved forward, then drops cache items that match no image.
        ArrayList<Model> invalidItems = new ArrayList<>(getModels());
        for (Model localModel : getModels()) {
            for (Model model : invalidItems) {
                if (!model.isValid())
                    continue;
                model.realmGet$cloudObject().realmGet$id().equals(localModel.realmGet$cloudObject().realmGet$id());
            }
        }

        models = getModels();

        // remove cached files of images that have been modified

        ArrayList<Image> invalidImages = new ArrayList<>(getImages());
        for (Image localImage : getImages()) {
            Image oldImage = null;
            for (Image image : invalidImages) {
                if (image.realmGet$cloudObject().realmGet$id().equals(localImage.realmGet$cloudObject().realmGet$id())) {
                    oldImage = image;
                }
            }
            if (oldImage != null) {
                // Snapshot modifiedOn T1 and current modifiedOn T2 later than T1 delete the old
                // cached file; equal values or a null on either side keep it.
                if (oldImage.realmGet$cloudObject().realmGet$modifiedOn() != null && localImage.realmGet$cloudObject().realmGet$modifiedOn() != null && localImage.realmGet$cloudObject().realmGet$modifiedOn().after(oldImage.realmGet$cloudObject().realmGet$modifiedOn())) {
                    cache.deleteFromCache(oldImage.realmGet$cloudObject().realmGet$id(), oldImage.realmGet$cloudObject().realmGet$path());
                }
            }
        }

        images = getImages();

        // update the cache

        for (CacheItem item : cache.getAll()) {
            // Any cache item whose id getImage cannot find is removed from the cache along with
            // its file.
            if (getImage(item.realmGet$id()) == null) {
                cache.deleteFromCache(item.realmGet$id(), item.realmGet$path());
            }
        }
    }

    /**
     * Resolves the uri to a readable path, converts it to tmp/<name>.emb3d and maps each error
     * code to an exception with a localized message. Returns null when a content uri cannot be
     * resolved.
     */
    private File convert(Uri uri) throws Exception {
        Log.i(LOG_TAG, "Convert file : " + uri);
        String tmpPath = null;

        // A uri with no scheme throws NullPointerException at equals.
        if (uri.getScheme().equals("content")) {
            // Downloads-provider uris are matched by display name against the app's external
            // Downloads dir. If that dir cannot be listed, or holds no supported file with that
            // name, the method returns null.
            if (uri.toString().contains("downloads/my_downloads")) {
                File[] files = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).listFiles();
                if (files == null) return null;
                File tmpFile = null;
                String fName = Util.fileNameFromUri(context, uri);

                // find the supported file the uri names
                for (File file : files) {
                    if (isSupportedFile(file.getName()) && file.getName().equals(fName)) {
                        tmpFile = file;
                        break;
                    }
                }

                if (tmpFile == null) {
                    return null;
                }

                // a copy, as below, so the conversion deletes the copy and not the download
                tmpPath = context.getDir(TMP_DIR_NAME, Context.MODE_PRIVATE) + File.separator + tmpFile.getName();
                Util.copyFile(tmpFile.getAbsolutePath(), tmpPath);
            } else {
                // Other content uris are streamed into the tmp dir under the provider's display
                // name; a missing name returns null.
                String fName = Util.fileNameFromUri(context, uri);
                if (fName == null) {
                    return null;
                }
                File tmpBase = context.getDir(TMP_DIR_NAME, Context.MODE_PRIVATE);
                File tmpTarget = new File(tmpBase, fName);
                // The name is used only if its canonical path lies under the tmp dir; ../x or
                // a/../../x resolves outside it and returns null.
                if (!tmpTarget.getCanonicalPath().startsWith(tmpBase.getCanonicalPath() + File.separator)) {
                    return null;
                }
                tmpPath = tmpBase + File.separator + fName;
                try {
                    Util.contentUriToFile(context, uri, tmpPath);
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed copy deletes the partial file and returns null instead of throwing.
                    Util.deleteFile(tmpPath);
                    return null;
                }
            }
        }

        // File uris and other schemes use uri.getPath directly. Only the copies made above are
        // deleted afterwards, never the caller's file.
        String inputFile = tmpPath == null ? uri.getPath() : tmpPath;
        String filename = Util.getFileName(inputFile);
        String assetName = filename.substring(0, filename.lastIndexOf('.'));
        String outputFile = assetName + ".emb3d";
        // Output always goes into tmpDir, so chair.zip converts to chair.emb3d inside the tmp dir.
        String outputPath = tmpDir.getPath() + File.separator + outputFile;

        int retVal = convert(inputFile, outputPath);

        // The copy is removed before the result is checked, so it goes on both success and
        // failure.
        if (tmpPath != null) {
            Util.deleteFile(tmpPath);
        }

        // Our own codes are checked before Emb3DViewer's; TOO_BIG_ERROR gets its own message, and
        // any other code that is not NO_ERROR gets the generic one.
        if (retVal == ERROR_NO_SUPPORTED_FILE_FOUND) {
            throw new Exception(context.getString(R.string.error_no_supported_file));
        } else if (retVal == ERROR_NOT_VALID_INPUT_FILE) {
            throw new Exception(context.getString(R.string.error_not_valid_file));
        } else if (retVal == ERROR_IO) {
            throw new Exception(context.getString(R.string.error_file_io));
        } else if (retVal == Emb3DViewer.TOO_BIG_ERROR) {
            throw new Exception(context.getString(R.string.error_max_asset_size));
        } else if (retVal != Emb3DViewer.NO_ERROR) {
            throw new Exception(context.getString(R.string.error_generic));
        }

        return new File(outputPath);
    }

    // -1 if the temporary folder can't be created or the zip can't be extracted
    // -2 if the file is not supported, doesn't exist or is not a file
    // -3 if no supported file is found in the zip
    // otherwise the result of Emb3DViewer.convert
    private int convert(String inputFile, String outputFile) {
        String filename = Util.getFileName(inputFile);
        String assetName = filename.substring(0, filename.lastIndexOf('.'));
        String ext = Util.getFileExtension(filename);

        // Rejects input unless its extension is supported or is zip in any case; model.ZIP passes
        // the zip test.
        if (ext == null || (!isSupportedFile(inputFile) && !ext.equalsIgnoreCase("zip"))) {
            return ERROR_NOT_VALID_INPUT_FILE;
        }

        File inputFileFile = new File(inputFile);

        // A missing path or a directory also returns ERROR_NOT_VALID_INPUT_FILE.
        if (!inputFileFile.exists() || !inputFileFile.isFile()) {
            return ERROR_NOT_VALID_INPUT_FILE;
        }

        if (!ext.equalsIgnoreCase("zip")) {
            // Non-zip input converts directly, with its parent dir as the last argument; the zip
            // path passes its unpack dir in that place.
            return Emb3DViewer.convert(inputFile, outputFile, maxAssetSize, maxVertices, maxPolygons, inputFileFile.getParent());
        } else {
            // A zip is unpacked into tmp/<assetName>. If that dir already exists, mkdir fails and
            // the result is ERROR_IO, so a leftover chair dir makes chair.zip fail with -1.
            File tmpDir = createTmpModelDir(assetName);

            if (tmpDir == null) {
                return ERROR_IO;
            }

            if (!Util.unzip(inputFile, tmpDir.getPath())) {
                Log.i(LOG_TAG, "error unzipping");
                Util.deleteDirR(tmpDir.getPath());
                return ERROR_IO;
            }

            String tmpInputFile = Util.findFile(tmpDir, Emb3D.SUPPORTED_EXTENSIONS);

            if (tmpInputFile == null) {
                Log.i(LOG_TAG, "no supported files found");
                Util.deleteDirR(tmpDir.getPath());
                return ERROR_NO_SUPPORTED_FILE_FOUND;
            }

            int retVal = Emb3DViewer.convert(tmpInputFile, outputFile, maxAssetSize, maxVertices, maxPolygons, tmpDir.getPath());
            // The unpack dir is deleted whatever the conversion returned, and the conversion
            // result is passed back unchanged.
            Util.deleteDirR(tmpDir.getPath());

            return retVal;
        }
    }

    private boolean isSupportedFile(String file) {
        return Util.isValidFile(file, Emb3D.SUPPORTED_EXTENSIONS);
    }

    /**
     * Returns null when the dir already exists or cannot be created, so each unpack starts in a
     * fresh folder.
     */
    private File createTmpModelDir(String assetName) {
        File dir = new File(tmpDir, assetName);
        boolean created = dir.mkdir();
        if (!created) {
            return null;
        }
        return dir;
    }

    /**
     * Checks the captured models list for the id first, then deletes the row found by a fresh
     * query; returns false when the id is not in the list.
     */
    private boolean removeModel(String id) {

        for (int i = 0; i < models.size(); ++i) {
            if (models.get(i).realmGet$cloudObject().realmGet$id().equals(id)) {
                Realm realm = Realm.getDefaultInstance();
                Model model = realm.where(Model.class).equalTo("cloudObject.id", id).findFirst();
                realm.beginTransaction();
                model.deleteFromRealm();
                realm.commitTransaction();
                realm.close();
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the first captured model whose name matches exactly, or null.
     */
    private Model getModelWithName(String name) {
        for (Model model : models) {
            if (model.realmGet$cloudObject().realmGet$name().equals(name)) {
                return model;
            }
        }
        return null;
    }

    /**
     * Searches assets/<name> for any supported or emb3d file and returns its path, or null.
     */
    private String getLocalModelPath(Model model) {

        List<String> localSupportedExtensions = new ArrayList<>(Arrays.asList(Emb3D.SUPPORTED_EXTENSIONS));
        localSupportedExtensions.add(Emb3D.EMB3D_EXTENSION);
        String path = Util.findFile(new File(assetsDir, model.realmGet$cloudObject().realmGet$name()), localSupportedExtensions.toArray(new String[]{}));

        return path;
    }

    private String getLocalImagePath(Image image) {

        List<String> localSupportedExtensions = new ArrayList<>(Arrays.asList(Emb3D.SUPPORTED_EXTENSIONS));
        localSupportedExtensions.add(Emb3D.EMB3D_EXTENSION);
        String path = Util.findFile(new File(assetsDir, image.realmGet$cloudObject().realmGet$name()), localSupportedExtensions.toArray(new String[]{}));

        return path;
    }

    /**
     * Builds a new client for each download and registers the call under id before enqueueing, so
     * cancelDownload can reach it at once.
     */
    private void downloadFile(final String id, String url, final File dstFile, final Emb3D.Emb3DHandler<File> handler) {
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();

        // one minute timeouts instead of OkHttp's 10 second default
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(1, TimeUnit.MINUTES)
                .writeTimeout(1, TimeUnit.MINUTES)
                .build();

        Call call = client.newCall(request);
        downloadMap.put(id, call);

        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx response drops the map entry and fails with FAILED_DOWNLOAD_MESSAGE
                // without writing any file.
                if (!response.isSuccessful()) {
                    Log.e(LOG_TAG, "Download from " + url + " failed: " + response.toString());
                    downloadMap.remove(id);
                    handler.onFailure(new Exception(Emb3DApi.FAILED_DOWNLOAD_MESSAGE));
                    return;
                }

                try {
                    ResponseBody body = response.body();
                    BufferedSource source = body.source();
                    // Streams the body straight into dstFile, overwriting any file already there.
                    BufferedSink sink = Okio.buffer(Okio.sink(dstFile));
                    sink.writeAll(source);
                    sink.close();
                    handler.onSuccess(dstFile);
                } catch (IOException e) {
                    // A failed write removes the partial file. A cancelled call reports null
                    // because cancelDownload already removed its entry; any other error removes
                    // the entry and passes the exception on.
                    Util.deleteFile(dstFile.getPath());
                    if (call.isCanceled()) {
                        handler.onFailure(null);
                    } else {
                        downloadMap.remove(id);
                        handler.onFailure(e);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Connection failures follow the same rule: the partial file is removed, a cancel
                // reports null, and other errors clear the entry and pass the exception.
                Util.deleteFile(dstFile.getPath());
                if (call.isCanceled()) {
                    handler.onFailure(null);
                } else {
                    downloadMap.remove(id);
                    handler.onFailure(e);
                }
            }
        });
    }

    /**
     * Starts a PUT of the raw file through UploadService under uploadId. Returns false only if
     * building or starting the request throws; the real outcome arrives later through the
     * delegate.
     */
    public boolean uploadFile(String uploadId, String name, String serverUrl, File file, String mediaType, UploadStatusDelegate handler) {
        try {
            BinaryUploadRequest request = new BinaryUploadRequest(context, uploadId, serverUrl)
                    .setFileToUpload(file.getPath())
                    .setMethod("PUT");

            if (mediaType != null) {
                request.addHeader("Content-Type", mediaType);
            }

            if (handler != null) {
                uploadDelegates.put(uploadId, handler);
                request.setDelegate(handler);
            }

            UploadNotificationConfig config = getUploadNotificationConfig(name);

            request.setNotificationConfig(config);

            request.startUpload();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Uses the same title for every state, turns off the ringtone and clears on tap. Each state
     * gets its own message and icon and clears itself once finished; UploadService fills in the
     * bracketed placeholders when it shows the notification.
     */
    private UploadNotificationConfig getUploadNotificationConfig(String name) {
        UploadNotificationConfig noConfig = new UploadNotificationConfig();
        noConfig.setRingToneEnabled(false);
        noConfig.setTitleForAllStatuses(name).setClearOnActionForAllStatuses(true);
        noConfig.getProgress().message = "[[UPLOAD_RATE]] - [[PROGRESS]]";
        noConfig.getProgress().iconResourceID = R.drawable.icon_upload;
        noConfig.getProgress().iconColorResourceID = R.color.colorEmb3D;
        noConfig.getProgress().autoClear = true;
        noConfig.getCompleted().message = "Upload completed successfully in [[ELAPSED_TIME]]";
        noConfig.getCompleted().iconResourceID = R.drawable.icon_upload_success;
        noConfig.getCompleted().iconColorResourceID = R.color.colorEmb3D;
        noConfig.getCompleted().autoClear = true;
        noConfig.getError().message = "Error while uploading";
        noConfig.getError().iconResourceID = R.drawable.icon_error;
        noConfig.getError().iconColorResourceID = Color.RED;
        noConfig.getError().autoClear = true;
        noConfig.getCancelled().message = "Upload has been cancelled";
        noConfig.getCancelled().iconResourceID = R.drawable.icon_error;
        noConfig.getCancelled().iconColorResourceID = Color.YELLOW;
        noConfig.getCancelled().autoClear = true;
        return noConfig;
    }

    /**
     * Builds the same configuration as getUploadNotificationConfig, field for field.
     */
    private UploadNotificationConfig getUploadClearNotificationConfig(String name) {
        UploadNotificationConfig noConfig = new UploadNotificationConfig();
        noConfig.setRingToneEnabled(false);
        noConfig.setTitleForAllStatuses(name).setClearOnActionForAllStatuses(true);
        noConfig.getProgress().message = "[[UPLOAD_RATE]] - [[PROGRESS]]";
        noConfig.getProgress().iconResourceID = R.drawable.icon_upload;
        noConfig.getProgress().iconColorResourceID = R.color.colorEmb3D;
        noConfig.getProgress().autoClear = true;
        noConfig.getCompleted().message = "Upload completed successfully in [[ELAPSED_TIME]]";
        noConfig.getCompleted().iconResourceID = R.drawable.icon_upload_success;
        noConfig.getCompleted().iconColorResourceID = R.color.colorEmb3D;
        noConfig.getCompleted().autoClear = true;
        noConfig.getError().message = "Error while uploading";
        noConfig.getError().iconResourceID = R.drawable.icon_error;
        noConfig.getError().iconColorResourceID = Color.RED;
        noConfig.getError().autoClear = true;
        noConfig.getCancelled().message = "Upload has been cancelled";
        noConfig.getCancelled().iconResourceID = R.drawable.icon_error;
        noConfig.getCancelled().iconColorResourceID = Color.YELLOW;
        noConfig.getCancelled().autoClear = true;
        return noConfig;
    }

    /**
     * Passes the request straight to cloudLibrary; nothing is written to the local Realm here.
     */
    public void requestModel(String userId, String modelId, final Emb3D.Emb3DHandler<Model> handler) {
        cloudLibrary.requestModel(userId, modelId, handler);
    }
}
