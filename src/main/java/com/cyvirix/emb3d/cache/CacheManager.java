/*
 * Keeps an in-memory map from model id to CacheItem, ordered oldest-touched first, and a running
 * byte total checked against a fixed limit. The map is loaded from JSON in shared preferences at
 * construction and written back only by clear, while pin also writes items to Realm and updates
 * the matching Model's cache path and upload flag. add stores a file directly when there is room
 * and otherwise evicts unpinned Realm items, oldest first, by moving their files into the app
 * files directory. pin may first download the model through the library and then add it.
 */
package com.cyvirix.emb3d.cache;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvirix.emb3d.Emb3D;
import com.cyvirix.emb3d.Emb3DLibrary;
import com.cyvirix.emb3d.Util;
import com.cyvirix.emb3d.realm.models.Model;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * CacheManager class to manage the local model cache
 */
public class CacheManager {

    public static final String LOG_TAG = CacheManager.class.getSimpleName();

    /**
     * Shared-preferences file and key under which save and load keep the JSON form of cacheMap.
     */
    private final String SHARED_PREF_FILE = "shared_pref_cache";

    private final String PREF_CACHE_ITEMS = "cache_items";
    private final String CACHE_DIR_NAME = "library_cache";
    /**
     * 1000 MiB, that is 1,048,576,000 bytes; availableSpace measures against this.
     */
    private final long MAX_CACHE_SIZE = 1000L * 1024 * 1024; // 1000 MB
    /**
     * Sum of the byte sizes of the items counted in cacheMap; add compares against it and
     * deleteFromCache subtracts from it.
     */
    private long cacheSize;
    /**
     * Directory that unpinned files are moved into by addItemToCache.
     */
    private String cacheDir;
    /**
     * deleteFromCache moves evicted files here rather than deleting them.
     */
    private String appDir; // app files directory
    /**
     * Id to item; after each sortCacheMapByPriority it is a LinkedHashMap iterated from oldest to
     * newest touched time.
     */
    private HashMap<String, CacheItem> cacheMap;


    /**
     * cacheSize is rebuilt from the actual file lengths on disk, not from stored sizes; entries
     * whose file no longer exists are dropped from the map, and the pruned map is not saved here.
     */
    public CacheManager(Context context, String dir) {
        this.cacheDir = dir;
        this.appDir = context.getFilesDir().getAbsolutePath();

        this.cacheMap = new HashMap<>();
        this.cacheSize = 0;

        // load replaces cacheMap with the stored one, already sorted.
        load(context);

        // Ids are collected first and removed after the loop, since removing from the map while
        // iterating its entry set would throw ConcurrentModificationException.
        ArrayList<String> deleteItems = new ArrayList<>();
        for (Map.Entry<String, CacheItem> entry : cacheMap.entrySet()) {
            File f = new File(entry.getValue().getPath());
            if (f.exists()) {
                cacheSize += f.length();
            } else {
                deleteItems.add(entry.getKey());
            }
        }

        for (String id : deleteItems) {
            cacheMap.remove(id);
        }
    }

    /**
     * @return gives the available space in the cache
     */
    public long availableSpace() {
        // Negative when the counted files exceed the limit, for example after loading more than
        // 1000 MiB of existing files.
        return MAX_CACHE_SIZE - cacheSize;
    }

    /**
     * @param locationOnFolder location of the file on the folder (temporal storage)
     * @param id               cache CacheItem id
     * @param pinned           whether the cacheItem should be pinned or not
     * @return the CacheItem added if successful or null instead
     */
    public CacheItem add(File locationOnFolder, String id, boolean pinned) {
        Realm realm = Realm.getDefaultInstance();
        long sizeItem = locationOnFolder.length();

        // Files larger than the whole cache are refused before any eviction is tried.
        if (sizeItem > MAX_CACHE_SIZE) {
            Log.d(LOG_TAG, "the model is too big to be inserted in cache");
            return null;
        }

        // Strict comparison: a file exactly equal to the free space goes down the eviction path.
        if (sizeItem < availableSpace()) { // directly add item
            return addItemToCache(id, locationOnFolder, pinned);
        }

        // Make space from realm
        Log.d(LOG_TAG, "making space");
        // Candidates are unpinned items with a path, oldest touched first, copied out of Realm so
        // they stay usable after the instance closes.
        RealmResults<CacheItem> cacheItems = realm.where(CacheItem.class)
            .equalTo("pinned", false)
            .isNotNull("path")
            .sort("touched")
            .findAll();
        List<CacheItem> unPinnedItems = realm.copyFromRealm(cacheItems);
        realm.close();

        // If all candidates together cannot cover the new file, nothing is evicted and null is
        // returned.
        long folderSize = 0;
        for (CacheItem item : unPinnedItems) {
            folderSize += item.getSize();
        }

        if (folderSize >= sizeItem) {
            // Only candidates at least as large as the new file are evicted, one at a time, oldest
            // first, until free space exceeds it. Example: with 100 MiB free, a 300 MiB file and
            // candidates of 200 and 400 MiB, the 200 MiB item is skipped and the 400 MiB one is
            // evicted, leaving 500 MiB free. deleteFromCache frees space only for ids present in
            // cacheMap.
            for (CacheItem cacheItem : unPinnedItems) {
                if (cacheItem.getSize() >= sizeItem) {
                    deleteFromCache(cacheItem.getId(), cacheItem.getPath());
                    if (sizeItem < availableSpace()) { // We have space now
                        return addItemToCache(id, locationOnFolder, pinned);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Pinned files stay where they are and the item records their original path; unpinned files
     * are moved into cacheDir under the id plus the original extension. The length is read before
     * the move, and a failed move leaves size and map untouched and returns null.
     */
    private CacheItem addItemToCache(String id,
                                     File locationOnFolder,
                                     boolean pinned) {
        long length = locationOnFolder.length();
        String nameOnCache = id + "." + Util.getFileExtension(locationOnFolder.getName());
        File newFile = new File(cacheDir, nameOnCache);

        if (pinned || Util.moveFile(locationOnFolder, newFile)) {
            CacheItem item = new CacheItem(id, pinned? locationOnFolder.getPath() : newFile.getPath(), length, pinned);
            // Counted even for pinned files left outside cacheDir.
            cacheSize += length;
            cacheMap.put(id, item);
            // Re-sorted so the new item, with the newest touched time, comes last.
            cacheMap = sortCacheMapByPriority();
            return item;
        }

        Log.i(LOG_TAG, "Error adding model to path." );
        return null;
    }

    /**
     * @param id   id of the cacheItem
     * @param touch if set to true, the cache item will be refresh.
     * @return the cache item
     */
    public CacheItem get(String id, boolean touch) {
        // Only the in-memory timestamp changes on touch; the map's order is updated by the next
        // re-sort and nothing is persisted here.
        CacheItem item = cacheMap.get(id);

        if (item != null && touch) {
            touch(item);
        }

        return item;
    }

    private void touch(CacheItem cacheItem) {
        cacheItem.setTouched(System.currentTimeMillis());
    }

    /**
     * Copy in map order, so callers may change the list without affecting cacheMap.
     */
    public ArrayList<CacheItem> getAll() {
        return new ArrayList<>(cacheMap.values());
    }

    /**
     * @param allowedId allowed id by the model status
     */
    public void deleteFromCache(String allowedId, String modelPath) {
        // Unknown ids are ignored. The file is taken from modelPath, not from the item, and moved
        // into appDir under its own name instead of being deleted, so it leaves the cache's count
        // but stays on disk.
        CacheItem item = cacheMap.get(allowedId);

        if (item != null) {
            cacheSize -= item.getSize();
            cacheMap.remove(allowedId);
            File deleteFile = new File(modelPath);
            File model = new File(appDir, deleteFile.getName());
            Util.moveFile(deleteFile, model);
        }
    }

    /**
     * Empties the in-memory state, then hands cacheDir to Util.deleteDirR and saves the empty map;
     * save is called nowhere else.
     */
    public void clear(Context context) {
        cacheMap.clear();
        cacheSize = 0;
        Util.deleteDirR(cacheDir);
        save(context);
    }


    /**
     * @param id             used to get the CacheItem in realmResult
     */
    public void pin(final String id, final boolean pin) {
        // Three cases: the item is already cached, so only its flag and timestamp change in memory
        // and in Realm; the model has no local copy, so it is downloaded and then added; or the
        // model has a local cache path, so that file is added. The uncached cases set the Model's
        // upload flag first and the shown paths clear it again.
        final CacheItem cacheItem = cacheMap.get(id);
        final Realm realm = Realm.getDefaultInstance();
        Model model =
                realm.where(Model.class).equalTo("cloudObject.id", id).findFirst();

        if (cacheItem == null) {
            // Nothing to pin without either a cached item or a matching Model.
            if (model == null) return;

            realm.beginTransaction();
            model.setUploadInProgress(true);
            realm.commitTransaction();

            if (model.getCache() == null) {
                // The callbacks open their own Realm, since the outer instance is closed at the
                // end of pin.
                Emb3DLibrary.getInstance().downloadModel(model, pin, new Emb3D.Emb3DHandler<File>() {
                    @Override
                    public void onSuccess(File file) {
                        Realm realm = Realm.getDefaultInstance();
                        // Looked up again because the map may have gained the item while the
                        // download ran.
                        CacheItem currentCacheItem = cacheMap.get(id);

                        // Unpinned item when the download has started
                        if (currentCacheItem == null) {
                            // Added as pinned so the downloaded file stays at its location; the
                            // real pin value is applied below.
                            currentCacheItem = add(file, id, true);
                            if (currentCacheItem == null) { // no room in the cache
                                realm.close();
                                // Routed to onFailure so the upload flag is still cleared.
                                onFailure(new FileNotFoundException());
                                return;
                            }
                        }

                        realm.beginTransaction();
                        // Model is re-queried in this Realm, because the object from the outer
                        // instance cannot be used here.
                        Model model = realm.where(Model.class).equalTo("cloudObject.id", id).findFirst();

                        currentCacheItem.setPinned(pin);
                        // Unpinning clears the Model's cache path while the cache item keeps its
                        // own path.
                        model.setCache(pin? currentCacheItem.getPath() : null);
                        model.setUploadInProgress(false);

                        cacheMap.put(id, currentCacheItem);
                        cacheMap = sortCacheMapByPriority();
                        realm.insertOrUpdate(currentCacheItem);
                        realm.commitTransaction();
                        realm.close();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Realm realm = Realm.getDefaultInstance();
                        Model model_ = realm.where(Model.class).equalTo("cloudObject.id", id).findFirst();
                        if (model_ != null) {
                            realm.beginTransaction();
                            model_.setUploadInProgress(false);
                            realm.commitTransaction();
                        }
                        realm.close();
                    }
                });
            } else {
                // Same flow as the download callback but with the file already at the Model's
                // cache path; the Model's cache field is left as is.
                CacheItem currentCacheItem = cacheMap.get(id);

                // Model already stored locally, add it to the cache
                if (currentCacheItem == null) {
                    currentCacheItem = add(new File(model.getCache()), id, true);
                    if (currentCacheItem == null) { // no room in the cache
                        realm.beginTransaction();
                        model.setUploadInProgress(false);
                        realm.commitTransaction();
                        realm.close();
                        return;
                    }
                }

                realm.beginTransaction();
                model = realm.where(Model.class).equalTo("cloudObject.id", id).findFirst();

                currentCacheItem.setPinned(pin);
                model.setUploadInProgress(false);

                cacheMap.put(id, currentCacheItem);
                cacheMap = sortCacheMapByPriority();
                realm.insertOrUpdate(currentCacheItem);
                realm.commitTransaction();
                realm.close();
            }
        } else {
            // Already cached: the re-sort after touching moves the item to the newest end.
            cacheItem.setPinned(pin);
            touch(cacheItem);
            cacheMap.put(id, cacheItem);
            cacheMap = sortCacheMapByPriority();

            realm.beginTransaction();
            realm.insertOrUpdate(cacheItem);
            realm.commitTransaction();
        }
        realm.close();
    }

    /**
     * Serializes cacheMap with Gson and logs the full JSON before storing it.
     */
    private void save(Context context) {
        Gson gson = new Gson();
        String json = gson.toJson(cacheMap);
        Log.i(LOG_TAG, "CacheManager items json: " + json);
        Util.preferencesPutString(context, this.SHARED_PREF_FILE, this.PREF_CACHE_ITEMS, json);
    }

    /**
     * Load the cache info
     */
    public void load(Context context) {
        Gson gson = new Gson();
        String json = Util.preferenceGetString(context, this.SHARED_PREF_FILE, this.PREF_CACHE_ITEMS);
        Log.i(LOG_TAG, "Cache items json: " + json);
        // No stored value yields an empty map; either way the result is then re-sorted into
        // touched order.
        if (json != null) {
            this.cacheMap = gson.fromJson(json, new TypeToken<HashMap<String, CacheItem>>(){}.getType());
        } else {
            this.cacheMap = new HashMap<>();
        }
        this.cacheMap = sortCacheMapByPriority();
    }

    /**
     * Returns a new LinkedHashMap of the same entries ordered by touched ascending; equal times
     * keep their prior order, since Collections.sort is stable. Example: times 300, 100, 200
     * iterate as 100, 200, 300. Every caller assigns the result back to cacheMap.
     */
    private HashMap<String, CacheItem> sortCacheMapByPriority() {
        List<Map.Entry<String, CacheItem>> list = new LinkedList<>(cacheMap.entrySet());

        // Defined Custom Comparator here
        Collections.sort(list, new Comparator<Map.Entry<String, CacheItem>>() {
            public int compare(Map.Entry<String, CacheItem> o1, Map.Entry<String, CacheItem> o2) {
                return o1.getValue().getTouched() < o2.getValue().getTouched() ? -1 : o1.getValue().getTouched() > o2.getValue().getTouched() ? 1 : 0;
            }
        });

        // build result
        HashMap<String, CacheItem> res = new LinkedHashMap<>();
        for (Map.Entry<String, CacheItem> el : list) {
            res.put(el.getKey(), el.getValue());
        }

        return res;
    }
}
