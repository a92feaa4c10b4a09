/*
 * Wraps the Emb3D backend calls used by the Android app. Each public request method fills a
 * request object and hands it to an Emb3DApiRequestTask, which runs one small Method adapter
 * against the shared apiClient in the background and then reports to an Emb3D.Emb3DHandler. When a
 * call fails with an ApiClientException caused by NotAuthorizedException, the task asks
 * Emb3DAuthController to refresh and rebuilds apiClient with the new credentials, then resends the
 * same request; refreshRetriesCount and MAX_REFRESH_RETRIES bound this. modelsId is the one call
 * that bypasses the client and posts JSON through OkHttp itself. The static to* methods turn API
 * model objects into the app's Realm model objects, and getEndpoint supplies the base URL for both
 * the client and hand-built URLs.
 */
package com.cyvirix.emb3d;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.mobile.api.eg94uwotp7.EmbDvClient;
import com.amazonaws.mobile.api.eg94uwotp7.model.Emb3DAlbum;
import com.amazonaws.mobile.api.eg94uwotp7.model.Emb3DAlbumAlbumImagesItem;
import com.amazonaws.mobile.api.eg94uwotp7.model.Emb3DCollection;
import com.amazonaws.mobile.api.eg94uwotp7.model.Emb3DCollectionCollectionModelsItem;
import com.amazonaws.mobile.api.eg94uwotp7.model.Emb3DImage;
import com.amazonaws.mobile.api.eg94uwotp7.model.Emb3DModel;
import com.amazonaws.mobile.api.eg94uwotp7.model.Emb3DScene;
import com.amazonaws.mobile.api.eg94uwotp7.model.Emb3DSceneDataSceneModelsItem;
import com.amazonaws.mobile.api.eg94uwotp7.model.Emb3DStory;
import com.amazonaws.mobile.api.eg94uwotp7.model.Emb3DStoryStoryScenesItem;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryAlbumsCreateRequest;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryAlbumsCreateResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryAlbumsRequest;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryAlbumsResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryCollectionsCreateRequest;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryCollectionsCreateResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryCollectionsRequest;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryCollectionsResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryImagesAddRequest;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryImagesAddResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryImagesDeleteRequest;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryImagesDeleteResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryImagesRequest;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryImagesRequestImagesItem;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryImagesResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryModelsAddRequest;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryModelsAddResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryModelsDeleteRequest;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryModelsDeleteResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryModelsRequest;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryModelsRequestModelsItem;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryModelsResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryScenesRequest;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryScenesRequestScenesItem;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryScenesResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryStorageRequest;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryStorageResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryStoriesRequest;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryStoriesResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.ModelsRequest;
import com.amazonaws.mobile.api.eg94uwotp7.model.ModelsResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.UserLoginRequest;
import com.amazonaws.mobile.api.eg94uwotp7.model.UserLoginResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.UserProfileRequest;
import com.amazonaws.mobile.api.eg94uwotp7.model.UserProfileResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.UserUpdateRequest;
import com.amazonaws.mobile.api.eg94uwotp7.model.UserUpdateResponse;
import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.amazonaws.mobileconnectors.apigateway.ApiClientFactory;
import com.amazonaws.services.cognitoidentity.model.NotAuthorizedException;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.cyvirix.emb3d.realm.models.Album;
import com.cyvirix.emb3d.realm.models.Collection;
import com.cyvirix.emb3d.realm.models.Image;
import com.cyvirix.emb3d.realm.models.ImageAlbum;
import com.cyvirix.emb3d.realm.models.Model;
import com.cyvirix.emb3d.realm.models.ModelCollection;
import com.cyvirix.emb3d.realm.models.Scene;
import com.cyvirix.emb3d.realm.models.SceneModel;
import com.cyvirix.emb3d.realm.models.Story;
import com.cyvirix.emb3d.realm.models.StoryScene;

import io.realm.RealmList;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class Emb3DApi {
  /**
   * Tag for every Log call in the class, including those in the static converters.
   */
  private static final String LOG_TAG = Emb3DApi.class.getSimpleName();

  /**
   * Limit on refreshes not yet followed by a success. A NotAuthorized failure triggers a refresh
   * only while refreshRetriesCount is below this, so counts 0, 1 and 2 refresh and a count of 3
   * passes the error straight to the handler.
   */
  private final int MAX_REFRESH_RETRIES = 3;

  /**
   * Exception message that modelsId hands to its handler when the HTTP status is outside 200-299;
   * the full response detail goes only to the log.
   */
  public static final String FAILED_DOWNLOAD_MESSAGE = "Download failed.";

  /**
   * Content type for the JSON body that modelsId posts through OkHttp.
   */
  public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

  /**
   * Built by setupApiClient and replaced whole after each successful refresh. The Method adapters
   * read this field at call time, so a retried request picks up the new credentials.
   */
  private EmbDvClient apiClient;
  private Context context;
  /**
   * Refresh attempts since the last successful one, shared by every task of this instance.
   * refreshApiClient raises it, and only a successful refresh resets it to 0.
   */
  private int refreshRetriesCount;

  /**
   * Each call builds a new Emb3DApi from the auth controller's current credentials provider, so
   * instances share neither apiClient nor the retry count.
   */
  public static Emb3DApi getInstance(Context ctx) {
    return getInstance(ctx, Emb3DAuthController.getInstance(ctx).getCredentialsProvider());
  }

  /**
   * Lets a caller supply credentials directly; nothing is cached, and each call returns a fresh
   * instance.
   */
  public static Emb3DApi getInstance(Context ctx, AWSCredentialsProvider credentialsProvider) {
    return new Emb3DApi(ctx, credentialsProvider);
  }

  /**
   * Builds the thumbnail URL by hand. For example, endpoint E, id "m1" and timestamp 42 give
   * "E/models/m1/thumbnail?last_modified=42"; the timestamp goes into the query string, so a
   * changed value gives a different URL.
   */
  public static String getModelThumbnailUrl(String modelId, long timestamp) {
    return String.format("%s/models/%s/thumbnail?last_modified=%d", getEndpoint(), modelId, timestamp);
  }

  /**
   * The API base: the JVM system property "emb3d.endpoint" when set, otherwise BuildConfig.endpoint.
   */
  public static String getEndpoint() {
    // The property is read on every call, so later URLs and later setupApiClient calls see a
    // changed value, but an apiClient that is already built keeps the endpoint it was built with.
    return System.getProperty("emb3d.endpoint", BuildConfig.endpoint);
  }

  /**
   * Private, so construction goes through getInstance; apiClient is ready before the constructor
   * returns.
   */
  private Emb3DApi(Context context, AWSCredentialsProvider credentialsProvider) {
    this.context = context;

    setupApiClient(credentialsProvider);
  }

  /**
   * Counts the attempt before refreshing, so the bound check in Emb3DApiRequestTask sees it. On
   * success the method resets the count and rebuilds apiClient from the controller's refreshed
   * provider before it notifies the handler, so a retry started from onSuccess uses the new
   * client. On failure the count stays raised and the exception goes to the handler unchanged.
   */
  public void refreshApiClient(final Emb3D.Emb3DHandler<Void> handler) {
    refreshRetriesCount += 1;

    final Emb3DAuthController authController = Emb3DAuthController.getInstance();
    authController.refresh(context, new Emb3D.Emb3DHandler<User>() {
      @Override
      public void onSuccess(User user) {
        refreshRetriesCount = 0;
        setupApiClient(authController.getCredentialsProvider());
        handler.onSuccess(null);
      }

      @Override
      public void onFailure(Exception ex) {
        handler.onFailure(ex);
      }
    });
  }

  /**
   * Sends the provider name, email and access token. Like every AsyncTask-based method here, it
   * returns at once and reports through the handler when the task finishes.
   */
  public void userLogin(String authProvider, String email, String accessToken, Emb3D.Emb3DHandler<UserLoginResponse> handler) {
    Log.i(LOG_TAG, "api/user/login request");

    UserLoginRequest request = new UserLoginRequest();
    request.setAuthProvider(authProvider);
    request.setEmail(email);
    request.setAccessToken(accessToken);

    Emb3DApiRequestTask<UserLoginRequest, UserLoginResponse> task =
        new Emb3DApiRequestTask<UserLoginRequest, UserLoginResponse>(new MethodUserLogin(), handler);
    task.execute(request);
  }

  public void userProfile(Emb3D.Emb3DHandler<UserProfileResponse> handler) {
    Log.i(LOG_TAG, "api/user/profile request");

    UserProfileRequest request = new UserProfileRequest();

    Emb3DApiRequestTask<UserProfileRequest, UserProfileResponse> task =
        new Emb3DApiRequestTask<UserProfileRequest, UserProfileResponse>(new MethodUserProfile(), handler);
    task.execute(request);
  }

  /**
   * Copies nine profile fields from user into the request; other fields of User are not sent.
   */
  public void userUpdate(User user, Emb3D.Emb3DHandler<UserUpdateResponse> handler) {
    Log.i(LOG_TAG, "api/user/update request");

    UserUpdateRequest request = new UserUpdateRequest();
    request.setUsername(user.username);
    request.setFirstName(user.firstName);
    request.setLastName(user.lastName);
    request.setGender(user.gender);
    request.setBirthdate(user.birthdate);
    request.setAddress(user.address);
    request.setCity(user.city);
    request.setCountry(user.country);
    request.setPhoneNumber(user.phoneNumber);

    Emb3DApiRequestTask<UserUpdateRequest, UserUpdateResponse> task =
        new Emb3DApiRequestTask<UserUpdateRequest, UserUpdateResponse>(new MethodUserUpdate(), handler);
    task.execute(request);
  }

  /**
   * The storage request carries no fields.
   */
  public void libraryStorage(Emb3D.Emb3DHandler<LibraryStorageResponse> handler) {
    Log.i(LOG_TAG, "api/library/storage request");

    LibraryStorageRequest request = new LibraryStorageRequest();

    Emb3DApiRequestTask<LibraryStorageRequest, LibraryStorageResponse> task =
            new Emb3DApiRequestTask<LibraryStorageRequest, LibraryStorageResponse>(new MethodLibraryStorage(), handler);
    task.execute(request);
  }

  /**
   * Sets collectionIds to an empty list instead of leaving it unset.
   */
  public  void libraryCollections(Emb3D.Emb3DHandler<LibraryCollectionsResponse> handler) {
    Log.i(LOG_TAG, "api/library/collections request");

    LibraryCollectionsRequest request = new LibraryCollectionsRequest();
    request.setCollectionIds(new ArrayList<String>());

    Emb3DApiRequestTask<LibraryCollectionsRequest, LibraryCollectionsResponse> task =
        new Emb3DApiRequestTask<LibraryCollectionsRequest, LibraryCollectionsResponse>(new MethodLibraryCollections(), handler);
    task.execute(request);
  }

  /**
   * Sets albumIds to an empty list instead of leaving it unset, matching libraryCollections.
   */
  public void libraryAlbums(Emb3D.Emb3DHandler<LibraryAlbumsResponse> handler) {
    Log.i(LOG_TAG, "api/library/albums request");

    LibraryAlbumsRequest request = new LibraryAlbumsRequest();
    request.setAlbumIds(new ArrayList<String>());

    Emb3DApiRequestTask<LibraryAlbumsRequest, LibraryAlbumsResponse> task =
        new Emb3DApiRequestTask<LibraryAlbumsRequest, LibraryAlbumsResponse>(new MethodLibraryAlbums(), handler);
    task.execute(request);
  }

  /**
   * Sends only the new collection's name.
   */
  public void libraryCreateCollections(String name, Emb3D.Emb3DHandler<LibraryCollectionsCreateResponse> handler) {
    Log.i(LOG_TAG, "api/library/add-collection request");

    LibraryCollectionsCreateRequest request = new LibraryCollectionsCreateRequest();
    request.setCollectionName(name);

    Emb3DApiRequestTask<LibraryCollectionsCreateRequest, LibraryCollectionsCreateResponse> task =
        new Emb3DApiRequestTask<LibraryCollectionsCreateRequest, LibraryCollectionsCreateResponse>(new Emb3DApi.MethodLibraryAddCollection(), handler);
    task.execute(request);
  }

  /**
   * Sends only the new album's name.
   */
  public void libraryAddAlbum(String name, Emb3D.Emb3DHandler<LibraryAlbumsCreateResponse> handler) {
    Log.i(LOG_TAG, "api/library/add-album request");

    LibraryAlbumsCreateRequest request = new LibraryAlbumsCreateRequest();
    request.setAlbumName(name);

    Emb3DApiRequestTask<LibraryAlbumsCreateRequest, LibraryAlbumsCreateResponse> task =
            new Emb3DApiRequestTask<LibraryAlbumsCreateRequest, LibraryAlbumsCreateResponse>(new Emb3DApi.MethodLibraryAddAlbum(), handler);
    task.execute(request);
  }

  /**
   * Posts {"password": password} to the model's URL and turns the "data" member of the JSON reply
   * into a Model through toModel. This request carries no AWS credentials and never goes through
   * the refresh-and-retry logic of Emb3DApiRequestTask.
   */
  public void modelsId(String id, String password, final Emb3D.Emb3DHandler<Model> handler) {
    // For example, endpoint E and id "m1" give "E/models/m1".
    final String url = String.format("%s/models/%s", getEndpoint(), id);
    final Gson gson = new Gson();
    HashMap<String, String> contentJson = new HashMap<>();
    contentJson.put("password", password);
    String json = gson.toJson(contentJson);

    RequestBody body = RequestBody.create(JSON, json);
    okhttp3.Request request = new okhttp3.Request.Builder()
        .url(url)
        .header("Content-Type", "application/json")
        .post(body)
        .build();

    // Builds a new OkHttp client on each call, with connect, read and write timeouts of one minute
    // each.
    final OkHttpClient client = new OkHttpClient.Builder()
        .connectTimeout(1, TimeUnit.MINUTES)
        .readTimeout(1, TimeUnit.MINUTES)
        .writeTimeout(1, TimeUnit.MINUTES)
        .build();

    // enqueue runs these callbacks on an OkHttp worker thread, not the main thread, unlike the
    // AsyncTask-based methods whose handlers run in onPostExecute.
    client.newCall(request).enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        // A canceled call reports failure with a null exception, so a handler can tell
        // cancellation apart from an IOException.
        if (call.isCanceled()) {
          handler.onFailure(null);
        } else {
          handler.onFailure(e);
        }
      }

      @Override
      public void onResponse(Call call, okhttp3.Response response) throws IOException {
        // isSuccessful covers status codes 200-299; any other code, such as 403, ends in
        // FAILED_DOWNLOAD_MESSAGE.
        if (!response.isSuccessful()) {
          Log.e(LOG_TAG, "Download from " + url + " failed: " + response.toString());
          handler.onFailure(new Exception(FAILED_DOWNLOAD_MESSAGE));
        } else {
          // Any exception goes to onFailure instead of escaping the callback. That covers reading
          // the body, casting the parsed root to JsonObject when it is an array or primitive,
          // decoding "data" and converting it.
          try {
            ResponseBody body = response.body();
            JsonParser jp = new JsonParser();
            JsonObject content = (JsonObject) jp.parse(body.string());
            Emb3DModel emb3DModel = gson.fromJson(content.get("data"), Emb3DModel.class);
            Model model = toModel(emb3DModel);
            handler.onSuccess(model);
          } catch (Exception e) {
            handler.onFailure(e);
          }
        }
      }
    });
  }

  /**
   * Asks for at most 100 models per request. TextUtils.isEmpty treats null and "" alike, so either
   * one leaves startKey unset.
   */
  public void libraryListAllModels(String startKey, Emb3D.Emb3DHandler<LibraryModelsResponse> handler) {
    Log.i(LOG_TAG, "api/library/list-collection request");

    LibraryModelsRequest request = new LibraryModelsRequest();
    request.setModels(new ArrayList<LibraryModelsRequestModelsItem>());
    request.setLimit(100);

    if (!TextUtils.isEmpty(startKey)) {
      request.setStartKey(startKey);
    }

    Emb3DApiRequestTask<LibraryModelsRequest, LibraryModelsResponse> task =
        new Emb3DApiRequestTask<LibraryModelsRequest, LibraryModelsResponse>(new Emb3DApi.MethodLibraryListAllModels(), handler);
    task.execute(request);
  }

  /**
   * Sends the caller's list unchanged, with no limit or startKey, through the same adapter as
   * libraryListAllModels.
   */
  public void libraryListModels(ArrayList<LibraryModelsRequestModelsItem> models, Emb3D.Emb3DHandler<LibraryModelsResponse> handler) {
    Log.i(LOG_TAG, "api/library/list-collection-models request");

    LibraryModelsRequest request = new LibraryModelsRequest();
    request.setModels(models);

    Emb3DApiRequestTask<LibraryModelsRequest, LibraryModelsResponse> task =
            new Emb3DApiRequestTask<LibraryModelsRequest, LibraryModelsResponse>(new Emb3DApi.MethodLibraryListAllModels(), handler);
    task.execute(request);
  }

  /**
   * Sends an empty scene list rather than none.
   */
  public void libraryListAllScenes(Emb3D.Emb3DHandler<LibraryScenesResponse> handler) {
    Log.i(LOG_TAG, "api/library/list-scenes request");

    LibraryScenesRequest request = new LibraryScenesRequest();
    request.setScenes(new ArrayList<LibraryScenesRequestScenesItem>());

    Emb3DApiRequestTask<LibraryScenesRequest, LibraryScenesResponse> task =
        new Emb3DApiRequestTask<LibraryScenesRequest, LibraryScenesResponse>(new Emb3DApi.MethodLibraryListAllScenes(), handler);
    task.execute(request);
  }

  /**
   * Sends the caller's scene list unchanged through the same adapter as libraryListAllScenes.
   */
  public void libraryListScenes(ArrayList<LibraryScenesRequestScenesItem> scenes, Emb3D.Emb3DHandler<LibraryScenesResponse> handler) {
    Log.i(LOG_TAG, "api/library/list-scenes request");

    LibraryScenesRequest request = new LibraryScenesRequest();

    request.setScenes(scenes);

    Emb3DApiRequestTask<LibraryScenesRequest, LibraryScenesResponse> task =
        new Emb3DApiRequestTask<LibraryScenesRequest, LibraryScenesResponse>(new Emb3DApi.MethodLibraryListAllScenes(), handler);
    task.execute(request);
  }

  /**
   * The stories request carries no fields.
   */
  public void libraryListAllStories(Emb3D.Emb3DHandler<LibraryStoriesResponse> handler) {
    Log.i(LOG_TAG, "api/library/list-stories request");

    LibraryStoriesRequest request = new LibraryStoriesRequest();

    Emb3DApiRequestTask<LibraryStoriesRequest, LibraryStoriesResponse> task =
        new Emb3DApiRequestTask<LibraryStoriesRequest, LibraryStoriesResponse>(new Emb3DApi.MethodLibraryListAllStories(), handler);
    task.execute(request);
  }

  /**
   * Uses the same libraryModelsPost endpoint and empty model list as libraryListAllModels, but
   * with no limit or startKey, and runs through the MethodLibraryListCollectionModels adapter.
   */
  public void libraryListCollectionModels(Emb3D.Emb3DHandler<LibraryModelsResponse> handler) {
    Log.i(LOG_TAG, "api/library/list-collection request");

    LibraryModelsRequest request = new LibraryModelsRequest();
    request.setModels(new ArrayList<LibraryModelsRequestModelsItem>());

    Emb3DApiRequestTask<LibraryModelsRequest, LibraryModelsResponse> task =
        new Emb3DApiRequestTask<LibraryModelsRequest, LibraryModelsResponse>(new Emb3DApi.MethodLibraryListCollectionModels(), handler);
    task.execute(request);
  }

  /**
   * Sends an empty image list rather than none.
   */
  public void libraryListAllImages(Emb3D.Emb3DHandler<LibraryImagesResponse> handler) {
    Log.i(LOG_TAG, "api/library/list-album request");

    LibraryImagesRequest request = new LibraryImagesRequest();
    request.setImages(new ArrayList<LibraryImagesRequestImagesItem>());

    Emb3DApiRequestTask<LibraryImagesRequest, LibraryImagesResponse> task =
        new Emb3DApiRequestTask<LibraryImagesRequest, LibraryImagesResponse>(new Emb3DApi.MethodLibraryListAllImages(), handler);
    task.execute(request);
  }

  /**
   * Sends the caller's image list unchanged through the same adapter as libraryListAllImages.
   */
  public void libraryListImages(ArrayList<LibraryImagesRequestImagesItem> images, Emb3D.Emb3DHandler<LibraryImagesResponse> handler) {
    Log.i(LOG_TAG, "api/library/list-album request");

    LibraryImagesRequest request = new LibraryImagesRequest();
    request.setImages(images);

    Emb3DApiRequestTask<LibraryImagesRequest, LibraryImagesResponse> task =
        new Emb3DApiRequestTask<LibraryImagesRequest, LibraryImagesResponse>(new Emb3DApi.MethodLibraryListAllImages(), handler);
    task.execute(request);
  }

  /**
   * Reads name, extension and size from the model's cloud object. The size is wrapped in
   * BigDecimal because the request field takes that type.
   */
  public void libraryAddModel(Model model, Emb3D.Emb3DHandler<LibraryModelsAddResponse> handler) {
    Log.i(LOG_TAG, "api/library/add-model request");

    LibraryModelsAddRequest request = new LibraryModelsAddRequest();
    request.setModelName(model.getCloudObject().getName());
    request.setModelExt(model.getCloudObject().getExt());
    request.setModelSize(new BigDecimal(model.getCloudObject().getSize()));

    Emb3DApiRequestTask<LibraryModelsAddRequest, LibraryModelsAddResponse> task =
        new Emb3DApiRequestTask<LibraryModelsAddRequest, LibraryModelsAddResponse>(new Emb3DApi.MethodLibraryAddModel(), handler);
    task.execute(request);
  }

  /**
   * Sends only name and extension; no size is set for images.
   */
  public void libraryAddImage(Image image, Emb3D.Emb3DHandler<LibraryImagesAddResponse> handler) {
    Log.i(LOG_TAG, "api/library/add-image request");

    LibraryImagesAddRequest request = new LibraryImagesAddRequest();
    request.setImageName(image.getCloudObject().getName());
    request.setImageExt(image.getCloudObject().getExt());

    Emb3DApiRequestTask<LibraryImagesAddRequest, LibraryImagesAddResponse> task =
        new Emb3DApiRequestTask<LibraryImagesAddRequest, LibraryImagesAddResponse>(new Emb3DApi.MethodLibraryAddImage(), handler);
    task.execute(request);
  }

  /**
   * Sends the given ids through libraryModelsDeletePost, the same endpoint that
   * libraryDeleteModels uses.
   */
  public void libraryDeleteModel(List<String> ids, Emb3D.Emb3DHandler<LibraryModelsDeleteResponse> handler) {
    Log.i(LOG_TAG, "api/library/delete-model request");

    LibraryModelsDeleteRequest request = new LibraryModelsDeleteRequest();
    request.setModelIds(ids);

    Emb3DApiRequestTask<LibraryModelsDeleteRequest, LibraryModelsDeleteResponse> task =
        new Emb3DApiRequestTask<LibraryModelsDeleteRequest, LibraryModelsDeleteResponse>(new Emb3DApi.MethodLibraryDeleteModel(), handler);
    task.execute(request);
  }

  /**
   * Sends the given ids through libraryImagesDeletePost, the same endpoint that
   * libraryDeleteImages uses.
   */
  public void libraryDeleteImage(List<String> ids, Emb3D.Emb3DHandler<LibraryImagesDeleteResponse> handler) {
    Log.i(LOG_TAG, "api/library/delete-image request");

    LibraryImagesDeleteRequest request = new LibraryImagesDeleteRequest();
    request.setImageIds(ids);

    Emb3DApiRequestTask<LibraryImagesDeleteRequest, LibraryImagesDeleteResponse> task =
        new Emb3DApiRequestTask<LibraryImagesDeleteRequest, LibraryImagesDeleteResponse>(new Emb3DApi.MethodLibraryDeleteImage(), handler);
    task.execute(request);
  }

  /**
   * Differs from libraryDeleteModel only in its log text and adapter class; the request and
   * endpoint are the same.
   */
  public void libraryDeleteModels(List<String> ids, Emb3D.Emb3DHandler<LibraryModelsDeleteResponse> handler) {
    Log.i(LOG_TAG, "api/library/delete-models request");

    LibraryModelsDeleteRequest request = new LibraryModelsDeleteRequest();
    request.setModelIds(ids);

    Emb3DApiRequestTask<LibraryModelsDeleteRequest, LibraryModelsDeleteResponse> task =
        new Emb3DApiRequestTask<LibraryModelsDeleteRequest, LibraryModelsDeleteResponse>(new Emb3DApi.MethodLibraryDeleteModels(), handler);
    task.execute(request);
  }

  /**
   * Arrays.asList gives a fixed-size list backed by ids, so changes made to the array before the
   * task runs show up in the request.
   */
  public void libraryDeleteImages(String[] ids, Emb3D.Emb3DHandler<LibraryImagesDeleteResponse> handler) {
    Log.i(LOG_TAG, "api/library/delete-images request");

    LibraryImagesDeleteRequest request = new LibraryImagesDeleteRequest();
    request.setImageIds(Arrays.asList(ids));

    Emb3DApiRequestTask<LibraryImagesDeleteRequest, LibraryImagesDeleteResponse> task =
        new Emb3DApiRequestTask<LibraryImagesDeleteRequest, LibraryImagesDeleteResponse>(new Emb3DApi.MethodLibraryDeleteImages(), handler);
    task.execute(request);
  }



  /**
   * Copies the API model's fields onto the cloud object of a new Model, plus the thumbnail upload
   * URL and the protected flag.
   */
  public static Model toModel(Emb3DModel emModel) {
    Model model = new Model();
    model.getCloudObject().setUserId(emModel.getUserId());
    model.getCloudObject().setId(emModel.getModelId());
    model.getCloudObject().setName(emModel.getModelName());
    model.getCloudObject().setExt(emModel.getModelExt());
    // A missing size becomes 0 instead of failing on unboxing.
    model.getCloudObject().setSize(emModel.getModelSize() != null ? emModel.getModelSize().longValue() : 0);
    model.getCloudObject().setStatus(emModel.getModelStatus());
    model.getCloudObject().setCreatedOn(emModel.getModelCreatedOn());
    model.getCloudObject().setModifiedOn(emModel.getModelModifiedOn());
    model.setThumbnail_upload_url(emModel.getThumbnailUploadUrl());
    model.setProtected(emModel.getModelProtected());
    // Prefers the download URL and falls back to the upload URL. For example, a model with only an
    // upload URL ends up with that upload URL as its url.
    model.getCloudObject().setUrl(emModel.getModelDownloadUrl() != null ? emModel.getModelDownloadUrl() : emModel.getModelUploadUrl());
    return model;
  }

  /**
   * Builds one StoryScene per API item, in the API's order. This expects a non-null scene list,
   * because a for-each over null throws NullPointerException.
   */
  public static Story toStory(Emb3DStory emStory) {
    Story story = new Story();
    story.getCloudObject().setUserId(emStory.getUserId());
    story.getCloudObject().setId(emStory.getStoryId());
    story.getCloudObject().setName(emStory.getStoryName());
    RealmList<StoryScene> storySceneList = new RealmList<>();
    List<Emb3DStoryStoryScenesItem> storyScenesItemList = emStory.getStoryScenes();
    for (Emb3DStoryStoryScenesItem item : storyScenesItemList) {
      StoryScene storyScene = new StoryScene();
      storyScene.setSceneID(item.getSceneId());
      storyScene.setUserID(item.getUserId());
      storySceneList.add(storyScene);
    }
    story.setStoryScenes(storySceneList);
    return story;
  }

  /**
   * Copies ids, name, timestamps and marker data, then one SceneModel per API model item in order.
   */
  public static Scene toScene(Emb3DScene emScene) {
    Scene scene = new Scene();
    scene.getCloudObject().setUserId(emScene.getUserId());
    scene.getCloudObject().setId(emScene.getSceneId());
    // The scene id is written both to the cloud object and to the Scene itself.
    scene.setId(emScene.getSceneId());
    scene.getCloudObject().setName(emScene.getSceneName());
    scene.getCloudObject().setCreatedOn(emScene.getSceneCreatedOn());
    scene.getCloudObject().setModifiedOn(emScene.getSceneModifiedOn());
    // Requires scene data and its marker to be present; the marker's image id becomes the scene's
    // marker id.
    scene.setMarkerID(emScene.getSceneData().getSceneMarker().getImageId());
    scene.setVertical(emScene.getSceneData().getSceneMarker().getIsVertical());
    List<Emb3DSceneDataSceneModelsItem> sceneModelsItemList = emScene.getSceneData().getSceneModels();
    // Installs an empty list first so that getModels() in the loop returns a list to add to.
    scene.setModels(new RealmList<SceneModel>());
    for (Emb3DSceneDataSceneModelsItem item : sceneModelsItemList) {
      SceneModel sceneModel = new SceneModel();
      sceneModel.setUserID(item.getUserId());
      sceneModel.setModelID(item.getModelId());
      sceneModel.setInstanceID(item.getInstanceId());
      sceneModel.setTransformation(item.getTransformation());
      scene.getModels().add(sceneModel);
    }
    return scene;
  }



  /**
   * Unlike toModel, this stores the status on the Image itself and takes only the download URL,
   * with no upload fallback.
   */
  public static Image toImage(Emb3DImage emImage) {
    Image image = new Image();
    image.getCloudObject().setId(emImage.getImageId());
    image.getCloudObject().setUserId(emImage.getUserId());
    image.getCloudObject().setName(emImage.getImageName());
    image.getCloudObject().setExt(emImage.getImageExt());
    // A missing size becomes 0, as in toModel.
    image.getCloudObject().setSize(emImage.getImageSize() != null ? emImage.getImageSize().longValue() : 0);
    image.setStatus(emImage.getImageStatus());
    image.getCloudObject().setCreatedOn(emImage.getImageCreatedOn());
    image.getCloudObject().setModifiedOn(emImage.getImageModifiedOn());
    image.getCloudObject().setUrl(emImage.getImageDownloadUrl());
    return image;
  }

  /**
   * Sets size to the number of API images and builds one ImageAlbum per image. For example, an
   * album with 3 images gets size 3 and three entries.
   */
  public static Album toAlbum(Emb3DAlbum emAlbum){
    Album album = new Album();
    album.getCloudObject().setId(emAlbum.getAlbumId());
    album.getCloudObject().setName(emAlbum.getAlbumName());
    album.getCloudObject().setUserId(emAlbum.getUserId());
    album.setSize(emAlbum.getAlbumImages().size());
    RealmList<ImageAlbum> imageAlbumList = new RealmList<>();
    List<Emb3DAlbumAlbumImagesItem> imageAlbums = emAlbum.getAlbumImages();
    for(Emb3DAlbumAlbumImagesItem item : imageAlbums){
      ImageAlbum imageAlbum = new ImageAlbum();
      imageAlbum.setImageID(item.getImageId());
      imageAlbum.setUserID(item.getUserId());
      imageAlbumList.add(imageAlbum);
    }
    album.setImageAlbums(imageAlbumList);
    // Logs the converted album at debug level.
    Log.d(LOG_TAG,album.toString());
    return album;
  }

  /**
   * Mirrors toAlbum. Size is the number of API models, and each one becomes a ModelCollection
   * holding its model and user ids.
   */
  public static Collection toCollection(Emb3DCollection emCollection){
    Collection collection = new Collection();
    collection.getCloudObject().setId(emCollection.getCollectionId());
    collection.getCloudObject().setName(emCollection.getCollectionName());
    collection.getCloudObject().setUserId(emCollection.getUserId());
    collection.setSize(emCollection.getCollectionModels().size());
    RealmList<ModelCollection> modelCollectionList = new RealmList<>();
    List<Emb3DCollectionCollectionModelsItem> modelCollections = emCollection.getCollectionModels();
    for(Emb3DCollectionCollectionModelsItem item : modelCollections){
      ModelCollection modelCollection = new ModelCollection();
      modelCollection.setModelID(item.getModelId());
      modelCollection.setUserID(item.getUserId());
      modelCollectionList.add(modelCollection);
    }
    collection.setModelCollections(modelCollectionList);
    return collection;
  }

  /**
   * Builds a client with the given credentials, the endpoint read at this moment and a fixed
   * region. Both the constructor and a successful refresh call this.
   */
  private void setupApiClient(AWSCredentialsProvider credentialsProvider) {
    ApiClientFactory factory = new ApiClientFactory();
    factory.credentialsProvider(credentialsProvider);
    factory.endpoint(getEndpoint());
    factory.region("us-east-2");
    apiClient = factory.build(EmbDvClient.class);
  }

  /**
   * One-method adapter that the task calls on its background thread; each implementation forwards
   * to one apiClient endpoint.
   */
  private interface Emb3DApiMethod<Request, Response> {
    public Response call(Request req);
  }

  /**
   * Variant that takes the model id ahead of the request; Emb3DApiRequestTask accepts only
   * Emb3DApiMethod.
   */
  private interface Emb3DApiMethodWithId<Request, Response> {
    public Response call(String modelId, Request req);
  }

  // Asynch task to launch the API call, with a
  // handler to call out when it is done.
  private class Emb3DApiRequestTask<Request, Response> extends AsyncTask<Request, Void, Response> {
    /**
     * Reused unchanged by a retry task, so the caller's handler gets exactly one result per
     * attempt chain.
     */
    private Emb3D.Emb3DHandler<Response> handler;
    private Emb3DApiMethod<Request, Response> method;
    /**
     * Set only when method.call throws; onPostExecute checks it before it looks at the response.
     */
    private Exception exception;
    /**
     * Kept so that a retry after a refresh can send the same request object again.
     */
    private Request request;

    Emb3DApiRequestTask(Emb3DApiMethod<Request, Response> method, Emb3D.Emb3DHandler<Response> handler) {
      super();
      this.handler = handler;
      this.method = method;
    }

    @SafeVarargs
    @Override
    protected final Response doInBackground(Request... requests) {
      try {
        request = requests[0];
        return method.call(request);
      } catch (Exception e) {
        exception = e;
        return null;
      }
    }

    @Override
    protected void onPostExecute(Response response) {
      super.onPostExecute(response);

      if (exception != null) {
        // Retries only when the client wrapped a NotAuthorizedException and fewer than
        // MAX_REFRESH_RETRIES refreshes have failed in a row. Any other exception, including a
        // NotAuthorized one once the count reaches 3, goes straight to onFailure.
        if (exception instanceof ApiClientException &&
            exception.getCause() instanceof NotAuthorizedException && refreshRetriesCount < MAX_REFRESH_RETRIES) {
          // If this is an error that looks like needing to reauth, try reauthing.
          refreshApiClient(new Emb3D.Emb3DHandler<Void>() {
            @Override
            public void onSuccess(Void ignore) {
              // Re-execute the task with the current credentials.
              Emb3DApiRequestTask task = new Emb3DApiRequestTask(method, handler);
              // A new task is needed because an AsyncTask instance can be executed only once; the
              // same method, handler and request carry over.
              task.execute(request);
            }

            @Override
            public void onFailure(Exception exception) {
              // Refreshing the credentials failed, return the error.
              handler.onFailure(exception);
            }
          });
        } else {
          // Return the error
          handler.onFailure(exception);
        }
      } else {
        // Note: returned response could be null.
        handler.onSuccess(response);
      }
    }
  }

  /**
   * Each Method class forwards one request to one apiClient endpoint and reads apiClient when call
   * runs, not when the adapter is created.
   */
  private class MethodUserLogin implements Emb3DApiMethod<UserLoginRequest, UserLoginResponse> {
    public UserLoginResponse call(UserLoginRequest request) {
      return apiClient.userLoginPost(request);
    }
  }

  private class MethodUserProfile implements Emb3DApiMethod<UserProfileRequest, UserProfileResponse> {
    public UserProfileResponse call(UserProfileRequest request) {
      return apiClient.userProfilePost(request);
    }
  }

  private class MethodUserUpdate implements Emb3DApiMethod<UserUpdateRequest, UserUpdateResponse> {
    public UserUpdateResponse call(UserUpdateRequest request) {
      return apiClient.userUpdatePost(request);
    }
  }
  /**
   * Forwards the storage request to libraryStoragePost.
   */
  private class MethodLibraryStorage implements Emb3DApiMethod<LibraryStorageRequest, LibraryStorageResponse> {
    @Override
    public LibraryStorageResponse call(LibraryStorageRequest request) {
      return apiClient.libraryStoragePost(request);
    }
  }

  private class MethodLibraryCollections implements Emb3DApiMethod<LibraryCollectionsRequest, LibraryCollectionsResponse> {
    public LibraryCollectionsResponse call(LibraryCollectionsRequest request) {
      return apiClient.libraryCollectionsPost(request);
    }
  }

  private class MethodLibraryAlbums implements Emb3DApiMethod<LibraryAlbumsRequest, LibraryAlbumsResponse> {
    public LibraryAlbumsResponse call(LibraryAlbumsRequest request) {
      return apiClient.libraryAlbumsPost(request);
    }
  }

  /**
   * Forwards the create request to libraryCollectionsCreatePost.
   */
  private class MethodLibraryAddCollection implements Emb3DApiMethod<LibraryCollectionsCreateRequest, LibraryCollectionsCreateResponse> {
    @Override
    public LibraryCollectionsCreateResponse call(LibraryCollectionsCreateRequest request) {
      return apiClient.libraryCollectionsCreatePost(request);
    }
  }

  private class MethodLibraryAddAlbum implements Emb3DApiMethod<LibraryAlbumsCreateRequest, LibraryAlbumsCreateResponse> {
    @Override
    public LibraryAlbumsCreateResponse call(LibraryAlbumsCreateRequest request) {
      return apiClient.libraryAlbumsCreatePost(request);
    }
  }

  /**
   * Passes the id ahead of the request to modelsIdPost, following Emb3DApiMethodWithId.
   */
  private class MethodModelsId implements Emb3DApiMethodWithId<ModelsRequest, ModelsResponse> {
    public ModelsResponse call(String id, ModelsRequest request) {
      return apiClient.modelsIdPost(id, request);
    }
  }

  private class MethodLibraryListAllModels implements Emb3DApiMethod<LibraryModelsRequest, LibraryModelsResponse> {
    public LibraryModelsResponse call(LibraryModelsRequest request) {
      return apiClient.libraryModelsPost(request);
    }
  }

  private class MethodLibraryListAllScenes implements Emb3DApiMethod<LibraryScenesRequest, LibraryScenesResponse> {
    public LibraryScenesResponse call(LibraryScenesRequest request) {
      return apiClient.libraryScenesPost(request);
    }
  }

  private class MethodLibraryListAllStories implements Emb3DApiMethod<LibraryStoriesRequest, LibraryStoriesResponse> {
    public LibraryStoriesResponse call(LibraryStoriesRequest request) {
      return apiClient.libraryStoriesPost(request);
    }
  }

  /**
   * Forwards to libraryModelsPost, the same endpoint as MethodLibraryListAllModels.
   */
  private class MethodLibraryListCollectionModels implements Emb3DApiMethod<LibraryModelsRequest, LibraryModelsResponse> {
    public LibraryModelsResponse call(LibraryModelsRequest request) {
      return apiClient.libraryModelsPost(request);
    }
  }

  private class MethodLibraryListAllImages implements Emb3DApiMethod<LibraryImagesRequest, LibraryImagesResponse> {
    public LibraryImagesResponse call(LibraryImagesRequest request) {
      return apiClient.libraryImagesPost(request);
    }
  }

  private class MethodLibraryAddModel implements Emb3DApiMethod<LibraryModelsAddRequest, LibraryModelsAddResponse> {
    public LibraryModelsAddResponse call(LibraryModelsAddRequest request) {
      return apiClient.libraryModelsAddPost(request);
    }
  }

  private class MethodLibraryAddImage implements Emb3DApiMethod<LibraryImagesAddRequest, LibraryImagesAddResponse> {
    public LibraryImagesAddResponse call(LibraryImagesAddRequest request) {
      return apiClient.libraryImagesAddPost(request);
    }
  }

  /**
   * Forwards to libraryModelsDeletePost, the same endpoint as MethodLibraryDeleteModels.
   */
  private class MethodLibraryDeleteModel implements Emb3DApiMethod<LibraryModelsDeleteRequest, LibraryModelsDeleteResponse> {
    public LibraryModelsDeleteResponse call(LibraryModelsDeleteRequest request) {
      return apiClient.libraryModelsDeletePost(request);
    }
  }

  private class MethodLibraryDeleteImage implements Emb3DApiMethod<LibraryImagesDeleteRequest, LibraryImagesDeleteResponse> {
    public LibraryImagesDeleteResponse call(LibraryImagesDeleteRequest request) {
      return apiClient.libraryImagesDeletePost(request);
    }
  }

  /**
   * Forwards to libraryModelsDeletePost, the same endpoint as MethodLibraryDeleteModel.
   */
  private class MethodLibraryDeleteModels implements Emb3DApiMethod<LibraryModelsDeleteRequest, LibraryModelsDeleteResponse> {
    public LibraryModelsDeleteResponse call(LibraryModelsDeleteRequest request) {
      return apiClient.libraryModelsDeletePost(request);
    }
  }

  /**
   * Forwards to libraryImagesDeletePost, the same endpoint as MethodLibraryDeleteImage.
   */
  private class MethodLibraryDeleteImages implements Emb3DApiMethod<LibraryImagesDeleteRequest, LibraryImagesDeleteResponse> {
    public LibraryImagesDeleteResponse call(LibraryImagesDeleteRequest request) {
      return apiClient.libraryImagesDeletePost(request);
    }
  }
}
