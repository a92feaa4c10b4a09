/*
 * Declares the Java side of a native viewer library through JNI. Every method is static and
 * native, and the static block loads the shared libraries behind them when the class is first
 * initialized. Native code creates and reads the long values passed as viewer and resource
 * handles, so this class keeps no state and every viewer call carries its handle. Results come
 * back as booleans, ints or strings, or are written into arrays the caller supplies. A few
 * constants give integer error values names.
 */
package com.cyvirix.emb3dviewer;

import android.os.Build;

public class ViewerWrapper {
    // Error datatypes
    public final static int NO_ERROR = 0;
    /**
     * The values are not contiguous: 2 and 3 have no name in this class.
     */
    public final static int GENERIC_ERROR = 1;
    public final static int TOO_BIG_ERROR = 4;

    static {
        // Below API 19 the dependency libraries are loaded explicitly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Dependencies load first, because a library must already be in memory before a
            // library that links against it is loaded.
            System.loadLibrary("c++_shared");
            System.loadLibrary("catwalk");
        }

        // Loaded on every API level. If any load fails, the UnsatisfiedLinkError leaves the static
        // initializer, the class stays uninitialized, and later uses fail with
        // NoClassDefFoundError.
        System.loadLibrary("viewer");
    }

    // APIs
    public static native long cwViewerCreate(String settings);
    /**
     * Needs no viewer; the long it returns has the type that cwViewerResourceAdd takes as resource
     * and that cwViewerHandleDestroy and cwViewerHandleInfo take as resourceHandle.
     */
    public static native long cwViewerHandleLoad(String file, String type);
    public static native boolean cwViewerHandleDestroy(long resourceHandle);
    public static native boolean cwViewerValidateSettings(String settings);
    public static native boolean cwViewerDestroy(long viewerHandle);
    public static native boolean cwViewerIsValid(long viewerHandle);
    public static native boolean cwViewerNeedsRedraw(long viewerHandle);
    public static native boolean cwViewerUpdate(long viewerHandle, float time);
    public static native boolean cwViewerDraw(long viewerHandle);
    public static native boolean cwViewerSettings(long viewerHandle);
    public static native boolean cwViewerReset(long viewerHandle);
    public static native boolean cwViewerResize(long viewerHandle, int width, int height);
    public static native boolean cwViewerViewpointViewAll(long viewerHandle);
    public static native boolean cwViewerViewpointIsAnimating(long viewerHandle);
    public static native boolean cwViewerViewpointIsZooming(long viewerHandle);
    public static native boolean cwViewerViewpointStopAnimation(long viewerHandle);
    public static native boolean cwViewerViewpointReset(long viewerHandle);
    public static native boolean cwViewerManipulatorIsAttached(long viewerHandle);
    public static native boolean cwViewerManipulatorDetach(long viewerHandle);
    /**
     * Property accessors are typed by value kind. The primitive getters return only the value,
     * with no separate success flag like the one the setters return.
     */
    public static native String cwViewerPropertyGetString(long viewerHandle, String name);
    public static native boolean cwViewerPropertySetString(long viewerHandle, String name, String value);
    public static native boolean cwViewerPropertyGetBool(long viewerHandle, String name);
    public static native boolean cwViewerPropertySetBool(long viewerHandle, String name, boolean value);
    public static native int cwViewerPropertyGetInt(long viewerHandle, String name);
    public static native boolean cwViewerPropertySetInt(long viewerHandle, String name, int value);
    public static native float cwViewerPropertyGetFloat(long viewerHandle, String name);
    public static native boolean cwViewerPropertySetFloat(long viewerHandle, String name, float value);
    /**
     * Unlike the other getters, this one returns a flag and takes a caller-allocated array, which
     * native code can fill in place because Java passes the array reference.
     */
    public static native boolean cwViewerPropertyGetFloats(long viewerHandle, String name, float[] value);
    public static native boolean cwViewerPropertySetFloats(long viewerHandle, String name, float[] values);

    /**
     * The gesture calls mirror GestureManager.OnGestureListener, but the multi-move and
     * single-move end calls take a point, while the listener's end callbacks carry none.
     */
    public static native boolean cwViewerGestureMultiMoveBegin(long viewerHandle, float fx, float fy);
    public static native boolean cwViewerGestureMultiMove(long viewerHandle, float fx, float fy);
    public static native boolean cwViewerGestureMultiMoveEnd(long viewerHandle, float fx, float fy);

    /**
     * GestureManager's listener has no matching callback for this one.
     */
    public static native boolean cwViewerGesturePassiveMove(long viewerHandle, float x, float y);

    public static native boolean cwViewerGestureSingleMoveBegin(long viewerHandle, float x, float y);
    /**
     * Takes the same distance and speed that GestureManager's single-move tracking computes:
     * pixels since the previous event and velocity magnitude in pixels per second.
     */
    public static native boolean cwViewerGestureSingleMove(long viewerHandle, float x, float y, float distance, float speed);
    public static native boolean cwViewerGestureSingleMoveEnd(long viewerHandle, float fx, float fy);

    /**
     * GestureManager supplies angle as the rotation since the previous event in radians, as old
     * direction minus new.
     */
    public static native boolean cwViewerGestureRotate(long viewerHandle, float fx, float fy, float angle);
    public static native boolean cwViewerGestureScale(long viewerHandle, float fx, float fy, float scale);

    public static native boolean cwViewerGestureSingleTap(long viewerHandle, float x, float y);
    public static native boolean cwViewerGestureLongPress(long viewerHandle, float x, float y);
    public static native boolean cwViewerGestureDoubleTap(long viewerHandle, float x, float y);
    /**
     * As with the other byte[] parameters, the caller owns the buffer and passes its width and
     * height, and native code decides the byte layout.
     */
    public static native boolean cwViewerTakeScreenshotRaw(long viewerHandle, String parameters, int width, int height, byte[] pixelBuffer);
    public static native int cwViewerWidth(long viewerHandle);
    public static native int cwViewerHeight(long viewerHandle);
    public static native String cwViewerHandleInfo(long resourceHandle);
    public static native int cwViewerResourceCount(long viewerHandle);
    public static native String cwViewerResourceInfo(long viewerHandle, String name);
    public static native String cwViewerResourcePath(long viewerHandle, String name);
    public static native boolean cwViewerResourceExists(long viewerHandle, String name);
    public static native boolean cwViewerResourceLoad(long viewerHandle, String name, String path, String type);
    /**
     * The parent path and transformation array go straight to native code, and the Java side does
     * not check the array's length.
     */
    public static native boolean cwViewerResourceLoadAndInstantiate(long viewerHandle, String name, String path, String type, String parent, float[] transformation);
    /**
     * Takes an already loaded long resource instead of a path and type, unlike
     * cwViewerResourceLoad.
     */
    public static native boolean cwViewerResourceAdd(long viewerHandle, String name, long resource);
    public static native boolean cwViewerResourceAddAndInstantiate(long viewerHandle, String name, long resource, String parent, float[] transformation);
    public static native boolean cwViewerResourceGet(long viewerHandle, String name, String transform, int width, int height, byte[] pixelBuffer);
    public static native boolean cwViewerResourceSet(long viewerHandle, String name, String type, int width, int height, byte[] pixelBuffer);
    public static native boolean cwViewerResourceRemove(long viewerHandle, String name);
    public static native int cwViewerInstanceCount(long viewerHandle, String path);
    public static native boolean cwViewerInstanceExists(long viewerHandle, String path, String name);
    public static native boolean cwViewerInstanceEnable(long viewerHandle, String path, String name, boolean show);
    public static native boolean cwViewerInstanceIsEnabled(long viewerHandle, String path, String name);
    public static native String cwViewerInstancePath(long viewerHandle, String path, String name);
    public static native boolean cwViewerInstanceAdd(long viewerHandle, String name, String path, float[] augmentationMatrix);
    public static native boolean cwViewerInstanceRemove(long viewerHandle, String path, String instance);
    public static native boolean cwViewerInstanceLink(long viewerHandle, String parentPath, String parentName, String childPath, String newChildName);
    public static native boolean cwViewerInstanceGetTransformation(long viewerHandle, String path, String instance, float[] matrix);
    public static native String cwViewerInstanceGetTreeTransformations(long viewerHandle, String path, String instance);
    public static native boolean cwViewerInstanceSetTransformation(long viewerHandle, String path, String instance, float[] matrix);
    public static native boolean cwViewerInstanceSetTreeTransformations(long viewerHandle, String path, String instance, String transformations);

    /**
     * These streaming calls all share the viewer handle. The update call passes its image and two
     * further data blocks as raw byte arrays together with a float timestamp.
     */
    public static native boolean cwViewerAugmentStreamSetup(long viewerHandle, String type, int width, int height, int planes, float arToVPScaleFactor);
    public static native boolean cwViewerAugmentStreamCleanup(long viewerHandle);
    public static native boolean cwViewerAugmentStreamIsValid(long viewerHandle);
    public static native boolean cwViewerAugmentStreamUpdate(long viewerHandle, float ts, byte[] imageData, byte[] viewerFromArCoord, byte[] calibration);
    public static native boolean cwViewerAugmentMarkerAdd(long viewerHandle, String markerName, String markerData);
    public static native boolean cwViewerAugmentMarkerGenerate(long viewerHandle, String markerData, int width, int height, byte[] pixelBuffer);
    public static native boolean cwViewerAugmentMarkerExists(long viewerHandle, String markerName);
    public static native boolean cwViewerAugmentMarkerRemove(long viewerHandle, String markerName);
    public static native boolean cwViewerAugmentMarkerIsVertical(long viewerHandle, String markerName);
    public static native boolean cwViewerAugmentMarkerSetVertical(long viewerHandle, String markerName, boolean isVertical);
    public static native String cwViewerAugmentInstancePath(long viewerHandle, String markerName, String instancePath);
    public static native boolean cwViewerAugmentMarkerInstanceAdd(long viewerHandle, String markerName, String instanceName, String resourceName, float[] transformationMatrix);
    public static native boolean cwViewerAugmentMarkerInstanceAddJSON(long viewerHandle, String markerName, String instanceName, String resourceName, String resourceJsonContents);
    public static native boolean cwViewerAugmentMarkerInstanceExists(long viewerHandle, String markerName, String instanceName);
    public static native boolean cwViewerAugmentMarkerInstanceRemove(long viewerHandle, String markerName, String instanceName);
    public static native boolean cwViewerAugmentMarkerInstanceFit(long viewerHandle, String markerName, String instanceName, float[] fittingData);

    /**
     * The two asset calls take no viewer handle, so they can run without a viewer being created.
     */
    public static native boolean cwViewerAssetTransform(String inputFile, String outputFile, String options);
    /**
     * Returns an int instead of a flag. Its size, vertex and polygon limits are longs, so they can
     * go past the int range.
     */
    public static native int cwViewerAssetConvert(String inputFile, String outputFile, long maxSize, long maxVertices, long maxPolygons, String searchPath);
}
