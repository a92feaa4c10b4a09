/*
 * Wraps the Emb3DApi calls for the user's cloud library of models, stories, scenes, images, albums
 * and collections. Each public sync method forwards to a private helper that takes one of three
 * paths: a null input lists everything, a non-empty input asks for just those items by id, and an
 * empty input answers at once with an empty result. Server objects are turned into realm model
 * objects through Emb3DApi's static converters and handed to the caller's Emb3DHandler, while
 * failures are passed on unchanged. Converted models, images and collections are also appended to
 * this instance's lists, which are only ever added to here. The full model listing is paged
 * through nextModelKey.
 */
package com.cyvirix.emb3d;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.amazonaws.mobile.api.eg94uwotp7.model.Emb3DAlbum;
import com.amazonaws.mobile.api.eg94uwotp7.model.Emb3DCollection;
import com.amazonaws.mobile.api.eg94uwotp7.model.Emb3DImage;
import com.amazonaws.mobile.api.eg94uwotp7.model.Emb3DModel;
import com.amazonaws.mobile.api.eg94uwotp7.model.Emb3DScene;
import com.amazonaws.mobile.api.eg94uwotp7.model.Emb3DStory;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryAlbumsResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryCollectionsResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryImagesRequestImagesItem;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryImagesResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryModelsAddResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryModelsDeleteResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryModelsRequestModelsItem;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryModelsResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryScenesRequestScenesItem;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryScenesResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryStoriesResponse;
import com.cyvirix.emb3d.realm.models.Album;
import com.cyvirix.emb3d.realm.models.Collection;
import com.cyvirix.emb3d.realm.models.Image;
import com.cyvirix.emb3d.realm.models.ImageAlbum;
import com.cyvirix.emb3d.realm.models.Model;
import com.cyvirix.emb3d.realm.models.ModelCollection;
import com.cyvirix.emb3d.realm.models.Scene;
import com.cyvirix.emb3d.realm.models.Story;
import com.cyvirix.emb3d.realm.models.StoryScene;

import io.realm.RealmList;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CloudLibrary {

    public final static String LOG_TAG = CloudLibrary.class.getSimpleName();

    private Context context;
    /**
     * Shared instance from Emb3DApi.getInstance; every network request below goes through it.
     */
    private Emb3DApi api;

    /**
     * Filled as responses arrive: collections by obtainCurrentCollections, images by
     * extractImagesFromResponse, models by extractModelsFromResponse and addModel. Nothing here
     * removes entries, so each repeated sync appends again instead of replacing.
     */
    private ArrayList<Collection> collections;
    private ArrayList<Album> albums;
    private ArrayList<Image> images;
    private ArrayList<Model> models;

    /**
     * Paging key for the full model listing, replaced by each page's next key. A completed full
     * sync leaves it empty, because the loop ends only on an empty key, and a failed one empties
     * it, so the next full sync starts again from the first page.
     */
    private String nextModelKey = "";

    /**
     * Package-private, so instances are created from inside com.cyvirix.emb3d.
     */
    CloudLibrary(Context context) {
        this.context = context;
        this.api = Emb3DApi.getInstance(context);

        this.collections = new ArrayList<>();
        this.albums = new ArrayList<>();
        this.images = new ArrayList<>();
        this.models = new ArrayList<>();
    }

    //=========================================================================
    // EMBD core calls
    //=========================================================================

    /**
     * This api operation returns a collection of user models. By default, the system pulls all the
     * model entity.
     *
     * @param handler
     */
    public void syncModels(final Emb3D.Emb3DHandler<ArrayList<Model>> handler) {
        // Passing null selects the full, paged listing in obtainAllModels instead of a by-id
        // request.
        obtainAllModels(null, handler);
    }

    /**
     * This api operation returns the collection of the requested models.
     *
     * @param models
     * @param handler
     */
    public void syncModels(RealmList<ModelCollection> models, final Emb3D.Emb3DHandler<ArrayList<Model>> handler) {
        // A null list behaves like syncModels(handler). An empty list gives an empty ArrayList
        // with no request sent.
        obtainAllModels(models, handler);
    }

    /**
     * This api operation will return a collection of user stories. By default, the system pulls all
     * the user story entity.
     *
     * @param handler
     */
    public void syncStories(final Emb3D.Emb3DHandler<Story[]> handler) {
        // Stories have no by-id variant, so this always lists them all.
        obtainAllStories(handler);
    }

    /**
     * This api operation will return a collection of user scenes . By default, the system pulls all
     * the user scene entity.
     *
     * @param handler
     */
    public void syncScenes(Emb3D.Emb3DHandler<ArrayList<Scene>> handler) {
        obtainAllScenes(null, handler);
    }

    /**
     * This api operation will return the collection of the requested scenes.
     *
     * @param scenes
     * @param handler
     */
    public void syncScenes(ArrayList<StoryScene> scenes, final Emb3D.Emb3DHandler<ArrayList<Scene>> handler) {

        // A null list lists every scene. An empty list answers at once with an empty ArrayList.
        obtainAllScenes(scenes, handler);
    }


    /**
     * This api operation will return a collection of user images. By default, the system pulls all
     * the user image entity.
     *
     * @param handler
     */

    public void syncImages(Emb3D.Emb3DHandler<Image[]> handler) {
        // Null selects the libraryListAllImages branch of obtainAllImages.
        obtainAllImages(null, handler);
    }

    /**
     * This api operation will return the collection of the requested images.
     *
     * @param images
     * @param handler
     */

    public void syncImages(RealmList<ImageAlbum> images, Emb3D.Emb3DHandler<Image[]> handler) {
        // Each ImageAlbum contributes its image and user id to a single request.
        obtainAllImages(images, handler);
    }

    /**
     * This api operation returns the library albums.
     */
    public void syncAlbums(Emb3D.Emb3DHandler<Album[]> handler) {
        obtainCurrentAlbums(handler);
    }

    /**
     * This api operation returns the library collections.
     */
    public void syncCollections(Emb3D.Emb3DHandler<Collection[]> handler) {
        obtainCurrentCollections(handler);
    }

    //=========================================================================
    // Helpers
    //=========================================================================

    private void obtainCurrentAlbums(final Emb3D.Emb3DHandler<Album[]> handler) {
        // Builds an array the size of the returned list and fills it in response order, so the
        // caller sees albums in server order.
        api.libraryAlbums(new Emb3D.Emb3DHandler<LibraryAlbumsResponse>() {
            @Override
            public void onSuccess(LibraryAlbumsResponse libraryAlbumsResponse) {
                Log.d(LOG_TAG, libraryAlbumsResponse.toString());
                List<Emb3DAlbum> embAlbums = libraryAlbumsResponse.getData().getAlbums();
                Album[] albums = new Album[embAlbums.size()];
                int index = 0;
                for (Emb3DAlbum emb3DAlbum : embAlbums) {
                    albums[index] = Emb3DApi.toAlbum(emb3DAlbum);
                    Log.d(LOG_TAG, albums[index].toString());
                    index++;
                }
                handler.onSuccess(albums);
            }

            @Override
            public void onFailure(Exception exception) {
                // String.valueOf turns a null message into the text "null", so the log call always
                // gets a string.
                Log.i(LOG_TAG, String.valueOf(exception.getLocalizedMessage()));
                handler.onFailure(exception);
            }
        });
    }

    private void obtainCurrentCollections(final Emb3D.Emb3DHandler<Collection[]> handler) {
        // Each returned collection is converted twice: once for the collections field and once for
        // the array passed to the handler.
        api.libraryCollections(new Emb3D.Emb3DHandler<LibraryCollectionsResponse>() {
            @Override
            public void onSuccess(LibraryCollectionsResponse libraryCollectionsResponse) {
                Log.d(LOG_TAG, "collection recuperate: " + libraryCollectionsResponse.getData().getCollections().size());
                List<Emb3DCollection> collectionList = libraryCollectionsResponse.getData().getCollections();
                Collection[] array = new Collection[collectionList.size()];
                for (int i = 0; i < collectionList.size(); i++) {
                    Emb3DCollection current = collectionList.get(i);
                    collections.add(Emb3DApi.toCollection(current));
                    array[i] = Emb3DApi.toCollection(current);
                }
                handler.onSuccess(array);
            }

            @Override
            public void onFailure(Exception exception) {
                exception.printStackTrace();
                handler.onFailure(exception);
            }
        });
    }

    private void obtainAllModels(RealmList<ModelCollection> models, final Emb3D.Emb3DHandler<ArrayList<Model>> handler) {
        if (models == null) {
            // One anonymous handler serves every page. It keeps allModels and, after each page,
            // stores the next key and calls libraryListAllModels again with itself. Example: the
            // first request uses an empty key; the server answers with key k1, the second request
            // uses k1, and the server answers with an empty key. That makes two requests and one
            // onSuccess holding both pages' models.
            api.libraryListAllModels(nextModelKey, new Emb3D.Emb3DHandler<LibraryModelsResponse>() {
                // Models gathered over all the pages requested so far
                private final ArrayList<Model> allModels = new ArrayList<>();

                @Override
                public void onSuccess(LibraryModelsResponse libraryModelsResponse) {
                    ArrayList<Model> current = extractModelsFromResponse(libraryModelsResponse);
                    allModels.addAll(current);
                    // The key is kept in the field and not in the handler, so the next full sync's
                    // first request also reads it.
                    nextModelKey = libraryModelsResponse.getData().getNextKey();
                    // Keep requesting pages until the server returns no next key
                    if (TextUtils.isEmpty(nextModelKey)) {
                        // The caller gets one onSuccess per full sync, only after the last page,
                        // with models in page order.
                        handler.onSuccess(allModels);
                    } else {
                        api.libraryListAllModels(nextModelKey, this);
                    }
                }

                @Override
                public void onFailure(Exception exception) {
                    nextModelKey = "";
                    handler.onFailure(exception);
                    exception.printStackTrace();
                }
            });
        } else if (models.size() > 0) {
            // Each ModelCollection becomes one request item carrying its model and user ids, and
            // all items go out in a single libraryListModels call with no paging.
            ArrayList<LibraryModelsRequestModelsItem> modelRequest = new ArrayList<>();
            for (ModelCollection model : models) {
                LibraryModelsRequestModelsItem currentRequest = new LibraryModelsRequestModelsItem();
                currentRequest.setModelId(model.getModelID());
                currentRequest.setUserId(model.getUserID());
                modelRequest.add(currentRequest);
            }
            api.libraryListModels(modelRequest, new Emb3D.Emb3DHandler<LibraryModelsResponse>() {
                @Override
                public void onSuccess(LibraryModelsResponse libraryModelsResponse) {
                    // extractModelsFromResponse also appends these models to the models field.
                    ArrayList<Model> current = extractModelsFromResponse(libraryModelsResponse);
                    handler.onSuccess(current);
                }

                @Override
                public void onFailure(Exception exception) {
                    handler.onFailure(exception);
                }

            });
        } else {
            // Empty input gives an empty list without a network round trip.
            handler.onSuccess(new ArrayList<Model>());
        }
    }

    /**
     * Converts each server model in response order. Each one is converted twice, once appended to
     * the models field and once to the returned list. An empty response returns an empty list and
     * leaves the field unchanged.
     */
    private ArrayList<Model> extractModelsFromResponse(LibraryModelsResponse libraryModelsResponse) {
        List<Emb3DModel> embModels = libraryModelsResponse.getData().getModels();
        ArrayList<Model> current = new ArrayList<>();
        for (int i = 0; i < embModels.size(); i++) {
            Emb3DModel currentModel = embModels.get(i);
            models.add(Emb3DApi.toModel(currentModel));
            current.add(Emb3DApi.toModel(currentModel));
        }
        return current;
    }

    private void obtainAllStories(final Emb3D.Emb3DHandler<Story[]> handler) {
        // Stories are only converted into the array for the handler; no field keeps them.
        api.libraryListAllStories(new Emb3D.Emb3DHandler<LibraryStoriesResponse>() {
            @Override
            public void onSuccess(LibraryStoriesResponse libraryStoriesResponse) {
                Log.d(LOG_TAG, libraryStoriesResponse.toString());
                List<Emb3DStory> storyList = libraryStoriesResponse.getData().getStories();
                Story[] stories = new Story[storyList.size()];
                for (int i = 0; i < storyList.size(); i++) {
                    Emb3DStory story = storyList.get(i);
                    stories[i] = Emb3DApi.toStory(story);
                }
                handler.onSuccess(stories);
            }

            @Override
            public void onFailure(Exception exception) {
                exception.printStackTrace();
                handler.onFailure(exception);
            }
        });
    }

    /**
     * Uses the same three-way choice as obtainAllModels, but the full listing here is a single
     * request with no paging key.
     */
    private void obtainAllScenes(ArrayList<StoryScene> scenes, final Emb3D.Emb3DHandler<ArrayList<Scene>> handler) {
        if (scenes == null) {
            api.libraryListAllScenes(new Emb3D.Emb3DHandler<LibraryScenesResponse>() {
                @Override
                public void onSuccess(LibraryScenesResponse libraryScenesResponse) {
                    ArrayList<Scene> current = extractScenesFromResponse(libraryScenesResponse);
                    handler.onSuccess(current);
                }

                @Override
                public void onFailure(Exception exception) {
                    exception.printStackTrace();
                    handler.onFailure(exception);
                }
            });
        } else if (scenes.size() > 0) {
            // Each StoryScene supplies its scene and user id, and all of them are sent together in
            // one libraryListScenes call.
            ArrayList<LibraryScenesRequestScenesItem> scenesRequest = new ArrayList<>();
            for (StoryScene scene : scenes) {
                LibraryScenesRequestScenesItem currentScene = new LibraryScenesRequestScenesItem();
                currentScene.setSceneId(scene.getSceneID());
                currentScene.setUserId(scene.getUserID());
                scenesRequest.add(currentScene);
            }
            api.libraryListScenes(scenesRequest, new Emb3D.Emb3DHandler<LibraryScenesResponse>() {
                @Override
                public void onSuccess(LibraryScenesResponse libraryScenesResponse) {
                    ArrayList<Scene> current = extractScenesFromResponse(libraryScenesResponse);
                    handler.onSuccess(current);
                }

                @Override
                public void onFailure(Exception exception) {
                    handler.onFailure(exception);
                }
            });
        } else {
            // Empty input gives an empty list without a network round trip.
            handler.onSuccess(new ArrayList<Scene>());
        }
    }

    /**
     * Uses the same null, non-empty and empty branches as obtainAllScenes. The result is an Image
     * array rather than a list.
     */
    private void obtainAllImages(RealmList<ImageAlbum> images, final Emb3D.Emb3DHandler<Image[]> handler) {
        if (images == null) {
            api.libraryListAllImages(new Emb3D.Emb3DHandler<LibraryImagesResponse>() {
                @Override
                public void onSuccess(LibraryImagesResponse libraryImagesResponse) {
                    Log.d(LOG_TAG, libraryImagesResponse.toString());
                    Image[] current = extractImagesFromResponse(libraryImagesResponse);
                    handler.onSuccess(current);
                }

                @Override
                public void onFailure(Exception exception) {
                    handler.onFailure(exception);
                    exception.printStackTrace();
                }
            });
        } else if (images.size() > 0) {
            // One request item per ImageAlbum, holding its image and user id.
            ArrayList<LibraryImagesRequestImagesItem> requestItems = new ArrayList<>();
            for (ImageAlbum image : images) {
                LibraryImagesRequestImagesItem currentRequest = new LibraryImagesRequestImagesItem();
                currentRequest.setImageId(image.getImageID());
                currentRequest.setUserId(image.getUserID());
                requestItems.add(currentRequest);
            }
            api.libraryListImages(requestItems, new Emb3D.Emb3DHandler<LibraryImagesResponse>() {
                @Override
                public void onSuccess(LibraryImagesResponse libraryImagesResponse) {
                    Image[] current = extractImagesFromResponse(libraryImagesResponse);
                    handler.onSuccess(current);
                }

                @Override
                public void onFailure(Exception exception) {
                    handler.onFailure(exception);
                }
            });
        } else {
            // Empty input gives an empty array without a network round trip.
            handler.onSuccess(new Image[0]);
        }
    }

    /**
     * Fills an array the size of the response and also appends a separately converted copy of each
     * image to the images field.
     */
    private Image[] extractImagesFromResponse(LibraryImagesResponse libraryImagesResponse) {
        List<Emb3DImage> embImages = libraryImagesResponse.getData().getImages();
        Log.d(LOG_TAG, "quante immagini recuperate?" + embImages.size());
        Image[] current = new Image[embImages.size()];
        for (int i = 0; i < embImages.size(); i++) {
            Emb3DImage embImage = embImages.get(i);
            images.add(Emb3DApi.toImage(embImage));
            current[i] = Emb3DApi.toImage(embImage);
        }
        return current;
    }

    /**
     * Scenes are only returned to the caller; unlike models and images, they are not added to any
     * field.
     */
    private ArrayList<Scene> extractScenesFromResponse(LibraryScenesResponse libraryScenesResponse) {
        List<Emb3DScene> embScenes = libraryScenesResponse.getData().getScenes();
        ArrayList<Scene> current = new ArrayList<>();
        for (int i = 0; i < embScenes.size(); i++) {
            Emb3DScene embScene = embScenes.get(i);
            current.add(Emb3DApi.toScene(embScene));
        }
        return current;
    }

    /**
     * Sends the ids to the server and reports only success or failure. The response body is
     * ignored, and the local models list is not changed.
     */
    public void deleteModels(ArrayList<String> modelIdList, final Emb3D.Emb3DHandler<Void> handler) {

        api.libraryDeleteModels(modelIdList, new Emb3D.Emb3DHandler<LibraryModelsDeleteResponse>() {
            @Override
            public void onSuccess(LibraryModelsDeleteResponse libraryModelsDeleteResponse) {
                handler.onSuccess(null);
            }

            @Override
            public void onFailure(Exception exception) {
                handler.onFailure(exception);
            }
        });
    }

    /**
     * Adds a new model to the library, named after modelName and described by the extension and
     * size of the given file.
     *
     * @param modelName represents modelName
     * @param file represents the model file.
     */
    public void addModel(String modelName, File file, final Emb3D.Emb3DHandler<LibraryModelsAddResponse> handler) {
        // A fresh Model whose cloud object carries only the name, the extension and the byte size.
        // File.length() returns 0 for a file that does not exist.
        Model model = new Model();
        model.getCloudObject().setName(modelName);
        model.getCloudObject().setExt(Util.getFileExtension(file.getName()));
        model.getCloudObject().setSize(file.length());

        api.libraryAddModel(model, new Emb3D.Emb3DHandler<LibraryModelsAddResponse>() {
            @Override
            public void onSuccess(LibraryModelsAddResponse libraryModelsAddResponse) {
                // The model the server returns is converted and appended to models, but the caller
                // receives the raw response rather than the converted Model.
                Model current = Emb3DApi.toModel(libraryModelsAddResponse.getData());
                models.add(current);
                handler.onSuccess(libraryModelsAddResponse);
            }

            @Override
            public void onFailure(Exception exception) {
                handler.onFailure(exception);
            }
        });
    }

    /**
     * Builds a one-item request for the given user and model id and passes only the first returned
     * model to the handler, or a failure when none is returned. The converted models are also
     * appended to the models field.
     */
    public void requestModel(String userId, String modelId, Emb3D.Emb3DHandler<Model> handler) {
        ArrayList<LibraryModelsRequestModelsItem> modelRequest = new ArrayList<>();
        LibraryModelsRequestModelsItem item = new LibraryModelsRequestModelsItem();
        item.setModelId(modelId);
        item.setUserId(userId);
        modelRequest.add(item);

        api.libraryListModels(modelRequest, new Emb3D.Emb3DHandler<LibraryModelsResponse>() {
            @Override
            public void onSuccess(LibraryModelsResponse libraryModelsResponse) {
                ArrayList<Model> current = extractModelsFromResponse(libraryModelsResponse);
                // An empty result is reported through onFailure, so callers never receive a null
                // model.
                if (current.isEmpty()) {
                    handler.onFailure(new Exception("Model not found"));
                    return;
                }
                handler.onSuccess(current.get(0));
            }

            @Override
            public void onFailure(Exception exception) {
                handler.onFailure(exception);
            }
        });
    }

}
