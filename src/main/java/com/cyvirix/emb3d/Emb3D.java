/*
 * Shared constants: the file extensions accepted as models, a per-user storage cap of 1024³ bytes,
 * and the success or failure callback used by the auth classes.
 */
package com.cyvirix.emb3d;

public class Emb3D {

    public static final String UNLIMIT3D_EXTENSION = "unlimit3d";
    public static final String EMB3D_EXTENSION = "emb3d";

    public static final String SUPPORTED_EXTENSIONS[] = {
        "3ds",
        "ase",
        "dae",
        "fbx",
        "glb",
        "gltf",
        "obj",
        "ply",
        "stl",
        UNLIMIT3D_EXTENSION
    };

    public static final long MAX_USER_STORAGE_SPACE = 1024 * 1024 * 1024; /* 1 Gb */

    // Log tag.

    private static final String LOG_TAG = Emb3D.class.getSimpleName();

    private Emb3D() {}

    /**
     * onFailure may be called with null, as a cancelled Facebook sign-in does.
     */
    public interface Emb3DHandler<T> {
        void onSuccess(T data);

        void onFailure(Exception exception);
    }
}
