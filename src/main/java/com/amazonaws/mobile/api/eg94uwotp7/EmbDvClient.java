/*
 * Declares the calls a client makes to one remote HTTP service through the AWS Mobile SDK API
 * Gateway connector, whose client factory turns this interface into a proxy object. Each call
 * sends one request to the @Service endpoint joined with the @Operation path, using the HTTP
 * method that annotation names, and reads the reply into the declared return type. Most paths pair
 * an OPTIONS call returning the shared Empty model with a POST call that sends one request model
 * as its body and returns a matching response model. The interface holds no state and sets no
 * order between calls.
 */
package com.amazonaws.mobile.api.eg94uwotp7;

import com.amazonaws.mobile.api.eg94uwotp7.model.ComputeAmbientOcclusionRequest;
import com.amazonaws.mobile.api.eg94uwotp7.model.ComputeAmbientOcclusionResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.ComputeConvertRequest;
import com.amazonaws.mobile.api.eg94uwotp7.model.ComputeConvertResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.ComputeImportRequest;
import com.amazonaws.mobile.api.eg94uwotp7.model.ComputeImportResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.ComputeJobRequest;
import com.amazonaws.mobile.api.eg94uwotp7.model.ComputeJobResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.Empty;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryAlbumsAddImageRequest;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryAlbumsAddImageResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryAlbumsCreateRequest;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryAlbumsCreateResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryAlbumsDeleteRequest;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryAlbumsDeleteResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryAlbumsRemoveImageRequest;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryAlbumsRemoveImageResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryAlbumsRequest;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryAlbumsResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryAlbumsUpdateRequest;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryAlbumsUpdateResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryCollectionsAddModelRequest;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryCollectionsAddModelResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryCollectionsCreateRequest;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryCollectionsCreateResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryCollectionsDeleteRequest;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryCollectionsDeleteResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryCollectionsDuplicateRequest;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryCollectionsDuplicateResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryCollectionsRemoveModelRequest;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryCollectionsRemoveModelResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryCollectionsRequest;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryCollectionsResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryCollectionsUpdateRequest;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryCollectionsUpdateResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryImagesAddRequest;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryImagesAddResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryImagesDeleteRequest;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryImagesDeleteResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryImagesRequest;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryImagesResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryImagesUpdateRequest;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryImagesUpdateResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryModelsAddRequest;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryModelsAddResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryModelsDeleteRequest;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryModelsDeleteResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryModelsDownloadOriginalRequest;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryModelsDownloadOriginalResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryModelsDuplicateRequest;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryModelsDuplicateResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryModelsRequest;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryModelsResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryModelsSetPasswordRequest;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryModelsSetPasswordResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryModelsUpdateRequest;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryModelsUpdateResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryScenesAddRequest;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryScenesAddResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryScenesDeleteRequest;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryScenesDeleteResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryScenesDuplicateRequest;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryScenesDuplicateResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryScenesRequest;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryScenesResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryScenesUpdateRequest;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryScenesUpdateResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryStorageRequest;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryStorageResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryStoriesAddSceneRequest;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryStoriesAddSceneResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryStoriesCreateRequest;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryStoriesCreateResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryStoriesDeleteRequest;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryStoriesDeleteResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryStoriesDuplicateRequest;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryStoriesDuplicateResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryStoriesRemoveSceneRequest;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryStoriesRemoveSceneResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryStoriesRequest;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryStoriesResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryStoriesUpdateRequest;
import com.amazonaws.mobile.api.eg94uwotp7.model.LibraryStoriesUpdateResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.ModelsRequest;
import com.amazonaws.mobile.api.eg94uwotp7.model.ModelsResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.ScenesResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.UploadsAddRequest;
import com.amazonaws.mobile.api.eg94uwotp7.model.UploadsAddResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.UserLoginRequest;
import com.amazonaws.mobile.api.eg94uwotp7.model.UserLoginResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.UserProfileRequest;
import com.amazonaws.mobile.api.eg94uwotp7.model.UserProfileResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.UserRefreshRequest;
import com.amazonaws.mobile.api.eg94uwotp7.model.UserRefreshResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.UserSignupRequest;
import com.amazonaws.mobile.api.eg94uwotp7.model.UserSignupResponse;
import com.amazonaws.mobile.api.eg94uwotp7.model.UserUpdateRequest;
import com.amazonaws.mobile.api.eg94uwotp7.model.UserUpdateResponse;
import com.amazonaws.mobileconnectors.apigateway.ApiRequest;
import com.amazonaws.mobileconnectors.apigateway.ApiResponse;
import com.amazonaws.mobileconnectors.apigateway.annotation.Operation;
import com.amazonaws.mobileconnectors.apigateway.annotation.Parameter;
import com.amazonaws.mobileconnectors.apigateway.annotation.Service;

/**
 * A REST interface for the API Gateway endpoints of the service.
 */
@Service(endpoint = "https://api.example/v2")
public interface EmbDvClient {

    /**
     * Each OPTIONS method sends no body to the same path as its partner call and returns Empty.
     * Under HTTP, OPTIONS asks which methods and headers a path allows, so if one path annotation
     * in a pair changes and the other does not, the two no longer describe the same endpoint.
     */
    @Operation(path = "/compute/ambientocclusion", method = "OPTIONS")
    public Empty computeAmbientocclusionOptions();

    /**
     * The connector serializes the single unannotated parameter into the request body and reads
     * the reply into the return type. The endpoint is chosen by the annotation's path and method,
     * not by the Java method name, so renaming the method changes nothing that is sent.
     */
    @Operation(path = "/compute/ambientocclusion", method = "POST")
    public ComputeAmbientOcclusionResponse computeAmbientocclusionPost(final ComputeAmbientOcclusionRequest body);

    @Operation(path = "/compute/convert", method = "OPTIONS")
    public Empty computeConvertOptions();

    /**
     * Same shape as the ambient occlusion call: one request model in and one response model out.
     * The POST goes to a fixed path with no placeholders, so no argument is copied into the URL.
     */
    @Operation(path = "/compute/convert", method = "POST")
    public ComputeConvertResponse computeConvertPost(final ComputeConvertRequest body);

    @Operation(path = "/compute/import", method = "OPTIONS")
    public Empty computeImportOptions();

    /**
     * Import, like the other compute calls, passes all of its input in the body. The fields the
     * server needs are set by the ComputeImportRequest model, not here.
     */
    @Operation(path = "/compute/import", method = "POST")
    public ComputeImportResponse computeImportPost(final ComputeImportRequest body);

    @Operation(path = "/compute/job", method = "OPTIONS")
    public Empty computeJobOptions();

    @Operation(path = "/compute/job", method = "POST")
    public ComputeJobResponse computeJobPost(final ComputeJobRequest body);

    /**
     * A generic invoker to invoke any API Gateway endpoint.
     * @param request
     * @return ApiResponse
     */
    public ApiResponse execute(final ApiRequest request);

    /**
     * The library calls below are grouped by resource: albums, collections, images, models,
     * scenes, stories and uploads. Verbs such as add, create, delete and update are separate path
     * segments rather than different HTTP methods, so every change in this group is a POST.
     */
    @Operation(path = "/library/albums/add-image", method = "OPTIONS")
    public Empty libraryAlbumsAddImageOptions();

    /**
     * The path has no placeholder, so the request model must carry the identifiers of both the
     * album and the image.
     */
    @Operation(path = "/library/albums/add-image", method = "POST")
    public LibraryAlbumsAddImageResponse libraryAlbumsAddImagePost(final LibraryAlbumsAddImageRequest body);

    @Operation(path = "/library/albums/create", method = "OPTIONS")
    public Empty libraryAlbumsCreateOptions();

    /**
     * Create takes a LibraryAlbumsCreateRequest body and returns its own response model, separate
     * from the update and delete models.
     */
    @Operation(path = "/library/albums/create", method = "POST")
    public LibraryAlbumsCreateResponse libraryAlbumsCreatePost(final LibraryAlbumsCreateRequest body);

    @Operation(path = "/library/albums/delete", method = "OPTIONS")
    public Empty libraryAlbumsDeleteOptions();

    /**
     * Delete is also a POST, so the body model, not a DELETE method or an id in the path, names
     * what is removed.
     */
    @Operation(path = "/library/albums/delete", method = "POST")
    public LibraryAlbumsDeleteResponse libraryAlbumsDeletePost(final LibraryAlbumsDeleteRequest body);

    @Operation(path = "/library/albums", method = "OPTIONS")
    public Empty libraryAlbumsOptions();

    /**
     * The bare /library/albums path also takes a POST with a body, so whatever this call reads is
     * selected through the request model. No method in this interface declares a query parameter,
     * and only path placeholders are filled from arguments.
     */
    @Operation(path = "/library/albums", method = "POST")
    public LibraryAlbumsResponse libraryAlbumsPost(final LibraryAlbumsRequest body);

    @Operation(path = "/library/albums/remove-image", method = "OPTIONS")
    public Empty libraryAlbumsRemoveImageOptions();

    /**
     * Remove-image mirrors add-image on the same resource. Each has its own request and response
     * model, so their bodies can differ.
     */
    @Operation(path = "/library/albums/remove-image", method = "POST")
    public LibraryAlbumsRemoveImageResponse libraryAlbumsRemoveImagePost(final LibraryAlbumsRemoveImageRequest body);

    @Operation(path = "/library/albums/update", method = "OPTIONS")
    public Empty libraryAlbumsUpdateOptions();

    @Operation(path = "/library/albums/update", method = "POST")
    public LibraryAlbumsUpdateResponse libraryAlbumsUpdatePost(final LibraryAlbumsUpdateRequest body);

    @Operation(path = "/library/collections/add-model", method = "OPTIONS")
    public Empty libraryCollectionsAddModelOptions();

    /**
     * Collections follow the album pattern, with models in place of images as members: add-model
     * and remove-model are separate paths, each a POST with its own body model.
     */
    @Operation(path = "/library/collections/add-model", method = "POST")
    public LibraryCollectionsAddModelResponse libraryCollectionsAddModelPost(final LibraryCollectionsAddModelRequest body);

    @Operation(path = "/library/collections/create", method = "OPTIONS")
    public Empty libraryCollectionsCreateOptions();

    @Operation(path = "/library/collections/create", method = "POST")
    public LibraryCollectionsCreateResponse libraryCollectionsCreatePost(final LibraryCollectionsCreateRequest body);

    @Operation(path = "/library/collections/delete", method = "OPTIONS")
    public Empty libraryCollectionsDeleteOptions();

    @Operation(path = "/library/collections/delete", method = "POST")
    public LibraryCollectionsDeleteResponse libraryCollectionsDeletePost(final LibraryCollectionsDeleteRequest body);

    @Operation(path = "/library/collections/duplicate", method = "OPTIONS")
    public Empty libraryCollectionsDuplicateOptions();

    /**
     * Duplicate is declared for collections, models, scenes and stories. No duplicate path is
     * declared for albums or images.
     */
    @Operation(path = "/library/collections/duplicate", method = "POST")
    public LibraryCollectionsDuplicateResponse libraryCollectionsDuplicatePost(final LibraryCollectionsDuplicateRequest body);

    @Operation(path = "/library/collections", method = "OPTIONS")
    public Empty libraryCollectionsOptions();

    /**
     * As with albums, the bare collections path takes a POST body rather than an id in the URL.
     */
    @Operation(path = "/library/collections", method = "POST")
    public LibraryCollectionsResponse libraryCollectionsPost(final LibraryCollectionsRequest body);

    @Operation(path = "/library/collections/remove-model", method = "OPTIONS")
    public Empty libraryCollectionsRemoveModelOptions();

    @Operation(path = "/library/collections/remove-model", method = "POST")
    public LibraryCollectionsRemoveModelResponse libraryCollectionsRemoveModelPost(final LibraryCollectionsRemoveModelRequest body);

    @Operation(path = "/library/collections/update", method = "OPTIONS")
    public Empty libraryCollectionsUpdateOptions();

    @Operation(path = "/library/collections/update", method = "POST")
    public LibraryCollectionsUpdateResponse libraryCollectionsUpdatePost(final LibraryCollectionsUpdateRequest body);

    @Operation(path = "/library/images/add", method = "OPTIONS")
    public Empty libraryImagesAddOptions();

    /**
     * Image calls use add where albums and collections use create, but what is sent has the same
     * form: a POST to a fixed path with a model body.
     */
    @Operation(path = "/library/images/add", method = "POST")
    public LibraryImagesAddResponse libraryImagesAddPost(final LibraryImagesAddRequest body);

    @Operation(path = "/library/images/delete", method = "OPTIONS")
    public Empty libraryImagesDeleteOptions();

    @Operation(path = "/library/images/delete", method = "POST")
    public LibraryImagesDeleteResponse libraryImagesDeletePost(final LibraryImagesDeleteRequest body);

    @Operation(path = "/library/images", method = "OPTIONS")
    public Empty libraryImagesOptions();

    @Operation(path = "/library/images", method = "POST")
    public LibraryImagesResponse libraryImagesPost(final LibraryImagesRequest body);

    @Operation(path = "/library/images/update", method = "OPTIONS")
    public Empty libraryImagesUpdateOptions();

    @Operation(path = "/library/images/update", method = "POST")
    public LibraryImagesUpdateResponse libraryImagesUpdatePost(final LibraryImagesUpdateRequest body);

    @Operation(path = "/library/models/add", method = "OPTIONS")
    public Empty libraryModelsAddOptions();

    /**
     * Seven POST paths are declared under /library/models: add, delete, download-original,
     * duplicate, set-password, update and the bare path. Each has its own request and response
     * model pair.
     */
    @Operation(path = "/library/models/add", method = "POST")
    public LibraryModelsAddResponse libraryModelsAddPost(final LibraryModelsAddRequest body);

    @Operation(path = "/library/models/delete", method = "OPTIONS")
    public Empty libraryModelsDeleteOptions();

    @Operation(path = "/library/models/delete", method = "POST")
    public LibraryModelsDeleteResponse libraryModelsDeletePost(final LibraryModelsDeleteRequest body);

    @Operation(path = "/library/models/download-original", method = "OPTIONS")
    public Empty libraryModelsDownloadOriginalOptions();

    /**
     * Download-original declares a response model as its result, so the connector reads the reply
     * into LibraryModelsDownloadOriginalResponse. The generic execute method is the way to read a
     * reply that is not mapped to a model.
     */
    @Operation(path = "/library/models/download-original", method = "POST")
    public LibraryModelsDownloadOriginalResponse libraryModelsDownloadOriginalPost(final LibraryModelsDownloadOriginalRequest body);

    @Operation(path = "/library/models/duplicate", method = "OPTIONS")
    public Empty libraryModelsDuplicateOptions();

    @Operation(path = "/library/models/duplicate", method = "POST")
    public LibraryModelsDuplicateResponse libraryModelsDuplicatePost(final LibraryModelsDuplicateRequest body);

    @Operation(path = "/library/models", method = "OPTIONS")
    public Empty libraryModelsOptions();

    @Operation(path = "/library/models", method = "POST")
    public LibraryModelsResponse libraryModelsPost(final LibraryModelsRequest body);

    @Operation(path = "/library/models/set-password", method = "OPTIONS")
    public Empty libraryModelsSetPasswordOptions();

    /**
     * Set-password is a POST with its own request model, so the values it carries travel in the
     * body, not in the URL.
     */
    @Operation(path = "/library/models/set-password", method = "POST")
    public LibraryModelsSetPasswordResponse libraryModelsSetPasswordPost(final LibraryModelsSetPasswordRequest body);

    @Operation(path = "/library/models/update", method = "OPTIONS")
    public Empty libraryModelsUpdateOptions();

    @Operation(path = "/library/models/update", method = "POST")
    public LibraryModelsUpdateResponse libraryModelsUpdatePost(final LibraryModelsUpdateRequest body);

    @Operation(path = "/library/scenes/add", method = "OPTIONS")
    public Empty libraryScenesAddOptions();

    /**
     * Scene calls repeat the library pattern: add, delete, duplicate, update and the bare path,
     * each a POST with a body model.
     */
    @Operation(path = "/library/scenes/add", method = "POST")
    public LibraryScenesAddResponse libraryScenesAddPost(final LibraryScenesAddRequest body);

    @Operation(path = "/library/scenes/delete", method = "OPTIONS")
    public Empty libraryScenesDeleteOptions();

    @Operation(path = "/library/scenes/delete", method = "POST")
    public LibraryScenesDeleteResponse libraryScenesDeletePost(final LibraryScenesDeleteRequest body);

    @Operation(path = "/library/scenes/duplicate", method = "OPTIONS")
    public Empty libraryScenesDuplicateOptions();

    @Operation(path = "/library/scenes/duplicate", method = "POST")
    public LibraryScenesDuplicateResponse libraryScenesDuplicatePost(final LibraryScenesDuplicateRequest body);

    @Operation(path = "/library/scenes", method = "OPTIONS")
    public Empty libraryScenesOptions();

    @Operation(path = "/library/scenes", method = "POST")
    public LibraryScenesResponse libraryScenesPost(final LibraryScenesRequest body);

    @Operation(path = "/library/scenes/update", method = "OPTIONS")
    public Empty libraryScenesUpdateOptions();

    @Operation(path = "/library/scenes/update", method = "POST")
    public LibraryScenesUpdateResponse libraryScenesUpdatePost(final LibraryScenesUpdateRequest body);

    @Operation(path = "/library/storage", method = "OPTIONS")
    public Empty libraryStorageOptions();

    /**
     * Storage has only the bare path, with no verb paths beneath it, and its POST takes a
     * LibraryStorageRequest body.
     */
    @Operation(path = "/library/storage", method = "POST")
    public LibraryStorageResponse libraryStoragePost(final LibraryStorageRequest body);

    @Operation(path = "/library/stories/add-scene", method = "OPTIONS")
    public Empty libraryStoriesAddSceneOptions();

    /**
     * Add-scene and remove-scene follow the same add and remove member pattern as the album image
     * calls and the collection model calls.
     */
    @Operation(path = "/library/stories/add-scene", method = "POST")
    public LibraryStoriesAddSceneResponse libraryStoriesAddScenePost(final LibraryStoriesAddSceneRequest body);

    @Operation(path = "/library/stories/create", method = "OPTIONS")
    public Empty libraryStoriesCreateOptions();

    @Operation(path = "/library/stories/create", method = "POST")
    public LibraryStoriesCreateResponse libraryStoriesCreatePost(final LibraryStoriesCreateRequest body);

    @Operation(path = "/library/stories/delete", method = "OPTIONS")
    public Empty libraryStoriesDeleteOptions();

    @Operation(path = "/library/stories/delete", method = "POST")
    public LibraryStoriesDeleteResponse libraryStoriesDeletePost(final LibraryStoriesDeleteRequest body);

    @Operation(path = "/library/stories/duplicate", method = "OPTIONS")
    public Empty libraryStoriesDuplicateOptions();

    /**
     * Stories also declare seven POST paths, the same count as models, with add-scene and
     * remove-scene taking the place of add and set-password.
     */
    @Operation(path = "/library/stories/duplicate", method = "POST")
    public LibraryStoriesDuplicateResponse libraryStoriesDuplicatePost(final LibraryStoriesDuplicateRequest body);

    @Operation(path = "/library/stories", method = "OPTIONS")
    public Empty libraryStoriesOptions();

    @Operation(path = "/library/stories", method = "POST")
    public LibraryStoriesResponse libraryStoriesPost(final LibraryStoriesRequest body);

    @Operation(path = "/library/stories/remove-scene", method = "OPTIONS")
    public Empty libraryStoriesRemoveSceneOptions();

    @Operation(path = "/library/stories/remove-scene", method = "POST")
    public LibraryStoriesRemoveSceneResponse libraryStoriesRemoveScenePost(final LibraryStoriesRemoveSceneRequest body);

    @Operation(path = "/library/stories/update", method = "OPTIONS")
    public Empty libraryStoriesUpdateOptions();

    @Operation(path = "/library/stories/update", method = "POST")
    public LibraryStoriesUpdateResponse libraryStoriesUpdatePost(final LibraryStoriesUpdateRequest body);

    @Operation(path = "/library/uploads/add", method = "OPTIONS")
    public Empty libraryUploadsAddOptions();

    /**
     * This upload call uses UploadsAddRequest and UploadsAddResponse, which lack the Library
     * prefix carried by the other library models, although its path sits under /library.
     */
    @Operation(path = "/library/uploads/add", method = "POST")
    public UploadsAddResponse libraryUploadsAddPost(final UploadsAddRequest body);

    @Operation(path = "/library/uploads", method = "OPTIONS")
    public Empty libraryUploadsOptions();

    @Operation(path = "/models/{id}", method = "OPTIONS")
    public Empty modelsIdOptions();

    @Operation(path = "/models/{id}", method = "POST")
    public ModelsResponse modelsIdPost(@Parameter(name = "id", location="path")final String id, final ModelsRequest body);

    /**
     * The thumbnail call is the only GET in this interface. It sends no body, and its one argument
     * fills {id}, so an id of m1 targets /models/m1/thumbnail.
     */
    @Operation(path = "/models/{id}/thumbnail", method = "GET")
    public Empty modelsIdThumbnailGet(@Parameter(name = "id", location="path")final String id);

    @Operation(path = "/models/{id}/thumbnail", method = "OPTIONS")
    public Empty modelsIdThumbnailOptions();

    @Operation(path = "/models", method = "OPTIONS")
    public Empty modelsOptions();

    @Operation(path = "/scenes/{id}", method = "OPTIONS")
    public Empty scenesIdOptions();

    /**
     * Unlike the models POST, the scenes POST takes only the path id and no body model, so the URL
     * alone identifies the request.
     */
    @Operation(path = "/scenes/{id}", method = "POST")
    public ScenesResponse scenesIdPost(@Parameter(name = "id", location="path")final String id);

    @Operation(path = "/scenes", method = "OPTIONS")
    public Empty scenesOptions();

    @Operation(path = "/subscriptions/cancel", method = "OPTIONS")
    public Empty subscriptionsCancelOptions();

    /**
     * The subscription calls take no arguments and return Empty. Each POST therefore carries no
     * body built from this interface, and its reply is read into Empty.
     */
    @Operation(path = "/subscriptions/cancel", method = "POST")
    public Empty subscriptionsCancelPost();

    @Operation(path = "/subscriptions/create", method = "OPTIONS")
    public Empty subscriptionsCreateOptions();

    @Operation(path = "/subscriptions/create", method = "POST")
    public Empty subscriptionsCreatePost();

    @Operation(path = "/subscriptions", method = "OPTIONS")
    public Empty subscriptionsOptions();

    @Operation(path = "/subscriptions/update", method = "OPTIONS")
    public Empty subscriptionsUpdateOptions();

    @Operation(path = "/subscriptions/update", method = "POST")
    public Empty subscriptionsUpdatePost();

    @Operation(path = "/subscriptions/webhook", method = "OPTIONS")
    public Empty subscriptionsWebhookOptions();

    /**
     * Webhook is declared the same way as cancel, create and update: no arguments and an Empty
     * result.
     */
    @Operation(path = "/subscriptions/webhook", method = "POST")
    public Empty subscriptionsWebhookPost();

    @Operation(path = "/user/login", method = "OPTIONS")
    public Empty userLoginOptions();

    /**
     * Login sends its model in the body and returns UserLoginResponse. The interface stores
     * nothing from the reply, so a caller that needs a value from it later must keep that value
     * itself.
     */
    @Operation(path = "/user/login", method = "POST")
    public UserLoginResponse userLoginPost(final UserLoginRequest body);

    @Operation(path = "/user/profile", method = "OPTIONS")
    public Empty userProfileOptions();

    @Operation(path = "/user/profile", method = "POST")
    public UserProfileResponse userProfilePost(final UserProfileRequest body);

    @Operation(path = "/user/refresh", method = "OPTIONS")
    public Empty userRefreshOptions();

    /**
     * Refresh has the same shape as login, a body in and a model out. Nothing here links the two
     * calls, so any value passed from one to the other is the caller's to carry.
     */
    @Operation(path = "/user/refresh", method = "POST")
    public UserRefreshResponse userRefreshPost(final UserRefreshRequest body);

    @Operation(path = "/user/signup", method = "OPTIONS")
    public Empty userSignupOptions();

    /**
     * Signup and login are separate paths with separate models, and the interface enforces no
     * order between them.
     */
    @Operation(path = "/user/signup", method = "POST")
    public UserSignupResponse userSignupPost(final UserSignupRequest body);

    @Operation(path = "/user/update", method = "OPTIONS")
    public Empty userUpdateOptions();

    /**
     * Like the profile call, update sends its whole model as the POST body to a fixed path and
     * reads the reply into its own response model.
     */
    @Operation(path = "/user/update", method = "POST")
    public UserUpdateResponse userUpdatePost(final UserUpdateRequest body);

}
