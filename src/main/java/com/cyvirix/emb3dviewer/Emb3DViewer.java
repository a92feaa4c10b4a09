package com.cyvirix.emb3dviewer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.Image;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Emb3D view implementation.
 */
public class Emb3DViewer extends GLSurfaceView {
    public static final String LOG_TAG = "Emb3dViewer";

    public static final int NO_ERROR = 0;
    public static final int GENERIC_ERROR = 1;
    public static final int TOO_BIG_ERROR = 4;

    /**
     * Zero means no native viewer exists; every wrapper call passes this handle.
     */
    private long hViewer = 0;

    private Emb3DProgressDialog progressDialog = null;
    private GestureManager gestureManager = null;
    private Activity activity = null;
    private boolean interactionEnabled = false;
    private Emb3DViewerListener listener = null;
    private String scenePath = null;
    private String sceneSearchPath = null;
    private ColorMode prefColorMode = ColorMode.VIGNETTE;
    private float prefBgColorRed = 0.0f;
    private float prefBgColorGreen = 0.0f;
    private float prefBgColorBlue = 0.0f;
    private float prefBgColorAlpha = 0.0f;
    private long prevTime = 0;
    private boolean ready = false;

    private CameraHandler cameraHandler = null;
    // Pre-allocated arrays used for image processing to reduce the number
    // of memory allocations.
    private byte[] luminance = null;
    private byte[] chrominanceR = null;
    private byte[] chrominanceB = null;

    /**
     * Scene rendering mode.
     */
    public enum SceneMode {
        SMOOTH,     // default smooth shading
        WIREFRAME,  // wireframe
        POINTCLOUD, // points only
    }

    /**
     * Scene material.
     */
    public enum SceneMaterial {
        DEFAULT,    // default material
        X_RAY,      // x-ray material
        MATCAP,     // a red clay matcap texture
    }

    /**
     * Image mode.
     */
    public enum ImageMode {
        DISABLED,
        REPLACE,
        MODULATE,
    }

    /**
     * Background color style.
     */
    public enum ColorMode {
        SOLID, // single color
        VERTICAL_GRADIENT, // two colors, top to bottom
        VIGNETTE, // center to border gradient
    }


    /**
     * Emb3DViewer event listener.
     */
    public interface Emb3DViewerListener {
        /**
         * Called when the renderer has been created and it's ready to use.
         */
        void onRenderReady();
        void onSceneLoaded(String path);
    }

    /**
     * Generic event listener.
     * @param <T> type of the success result
     */
    public interface EventHandler<T> {
        void onSuccess(T obj);
        void onFailure(Exception e);
    }

    /**
     * Progress dialog with a transparent window background.
     */
    private class Emb3DProgressDialog extends ProgressDialog {
        public Emb3DProgressDialog(Context context) {
            super(context);
            this.setIndeterminate(true);
            this.setCancelable(false);
            // A transparent window background leaves only the progress layout visible.
            this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        @Override
        public void show() {
            super.show();
            // Set after super.show() so the custom layout replaces the one ProgressDialog builds
            // during its first show.
            setContentView(R.layout.emb3d_progress_bar);
        }
    }

    /**
     * Maps touch gestures callbacks into Emb3D API function calls.
     * For instance, when the user taps on the scene, onSingleTap will be
     * called by the gesture manager; this gesture will then be forwarded
     * to the Emb3D API.
     */
    private class Emb3DGestureHandler implements GestureManager.OnGestureListener {
        @Override
        public boolean onLongPress(float x, float y) {
            // Long press and single tap keep view coordinates with the origin at the top, unlike
            // the handlers that flip y.
            gestureLongPress(x, y);    // forward event
            return true;
        }

        @Override
        public boolean onSingleTap(float x, float y) {
            gestureSingleTap(x, y);    // forward event
            return true;
        }

        @Override
        public boolean onDoubleTap(float x, float y) {
            // flip y so that the origin is at the bottom
            gestureDoubleTap(x, getHeight() - y - 1);
            return true;
        }

        @Override
        public boolean onSingleMoveBegin(float x, float y) {
            // y is flipped so the origin is at the bottom: with height 1000, a touch at y = 0
            // becomes 999.
            gestureSingleMoveBegin(x, getHeight() - y - 1);
            return true;
        }

        @Override
        public boolean onSingleMove(float x, float y, float dx, float dy) {
            gestureSingleMove(x, getHeight() - y - 1, dx, dy);
            return true;
        }

        @Override
        public boolean onSingleMoveEnd() {
            // The end of a move carries no position, so 0, 0 is sent.
            gestureSingleMoveEnd(0, 0);
            return true;
        }

        @Override
        public boolean onMultiMoveBegin(float x, float y) {
            gestureMultiMoveBegin(x, getHeight() - y - 1);
            return true;
        }

        @Override
        public boolean onMultiMove(float x, float y) {
            gestureMultiMove(x, getHeight() - y - 1);
            return true;
        }

        @Override
        public boolean onMultiMoveEnd() {
            gestureMultiMoveEnd(0, 0);
            return true;
        }

        @Override
        public boolean onRotate(float x, float y, float angle) {
            // The angle is negated before forwarding, so the native viewer sees the opposite
            // rotation direction to the one the gesture manager reports.
            gestureRotate(x, getHeight() - y - 1, -angle);
            return true;
        }

        @Override
        public boolean onScale(float x, float y, float scale) {
            gestureScale(x, getHeight() - y - 1, scale);
            return true;
        }

    }

    /**
     * Renderer passed to the GLSurfaceView, it properly handles resizes.
     */
    private class Emb3DRenderer implements GLSurfaceView.Renderer {
        // True when the SurfaceView goes through the first resize.
        private boolean firstResize = true;

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            rendererSurfaceCreated();
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            // On the first surface change this resize runs first, then the one below, so the
            // viewer is resized twice. Later changes only call rendererSurfaceChanged.
            if (firstResize) {
                rendererFirstResize(width, height);
                firstResize = false;
            }
            rendererSurfaceChanged(width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            rendererDrawFrame();
        }
    }

    /**
     * Handles Emb3D scene creation asynchronously.
     */
    private class LoadTask extends AsyncTask<String, Void, Long> {
        protected String fileName;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Removal and viewpoint reset are queued before the load starts, so the old scene is
            // gone before the new one is added.
            executeNB(new Runnable() {
                @Override
                public void run() {
                    ViewerWrapper.cwViewerResourceRemove(hViewer, null);
                    ViewerWrapper.cwViewerViewpointReset(hViewer);
                }
            });
        }

        @Override
        protected Long doInBackground(String... strings) {
            fileName = strings[0];
            // Runs on a worker thread. strings[1] is the search path, never null because loadScene
            // substitutes an empty string.
            return ViewerWrapper.cwViewerHandleLoad(strings[0], strings[1]);
        }

        @Override
        protected void onPostExecute(final Long sceneHandle) {
            super.onPostExecute(sceneHandle);
            final boolean interactive = interactionEnabled;
            // A zero handle means the file could not be loaded. The dialog is shown here because
            // onPostExecute runs on the UI thread.
            if (sceneHandle == 0) {
                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.app_name)
                        .setMessage(R.string.error_load_Scene)
                        .setPositiveButton(R.string.dialog_button_close, null)
                        .show();
            }
            else {
                executeNB(new Runnable() {
                    @Override
                    public void run() {
                        // Registered under the name "scene", which augmentMarkerSceneAdd refers to
                        // without the "ar_" prefix.
                        boolean ret = ViewerWrapper.cwViewerResourceAddAndInstantiate(
                                hViewer, "scene", sceneHandle, "0", null);
                        // The load handle is destroyed whether or not adding succeeded, so it is
                        // never reused.
                        ViewerWrapper.cwViewerHandleDestroy(sceneHandle);
                        ViewerWrapper.cwViewerViewpointViewAll(hViewer);
                        if (!ret) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    new AlertDialog.Builder(getContext())
                                            .setTitle(R.string.app_name)
                                            .setMessage(R.string.error_load_Scene)
                                            .setPositiveButton(R.string.dialog_button_close, null)
                                            .show();
                                }
                            });
                        }
                        else {
                            // onSceneLoaded is called on the render thread, not the UI thread.
                            if (listener != null)
                                listener.onSceneLoaded(fileName);
                        }
                    }
                });
                int renderMode = RENDERMODE_WHEN_DIRTY;
                // The extension check ignores case, so "model.UNLIMIT3D" also switches to
                // continuous rendering. Every other file renders only on demand.
                if (fileName.toLowerCase().endsWith(".unlimit3d"))
                    renderMode = RENDERMODE_CONTINUOUSLY;
                setRenderMode(renderMode);
            }
        }
    }

    /**
     * Loads a resource asynchronously and registers it with an "ar_"
     * prefixed name.
     */
    private class LoadResource extends AsyncTask<String, Void, Long> {
        /**
         * doInBackground ignores its arguments, so these fields must be set before execute().
         */
        public String fileName;
        public String searchPath;
        public String resourceName;
        public EventHandler<String> handler = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Long doInBackground(String... strings) {
            return ViewerWrapper.cwViewerHandleLoad(fileName, searchPath);
        }

        @Override
        protected void onPostExecute(final Long handle) {
            super.onPostExecute(handle);
            if (handle == 0) {
                if (handler != null)
                    handler.onFailure(new Exception(resourceName));
                dismissProgressDialog();
            }
            else {
                // onSuccess only means the file loaded. The resource is added later on the render
                // thread, and that step can still fail.
                if (handler != null)
                    handler.onSuccess(resourceName);

                executeNB(new Runnable() {
                    @Override
                    public void run() {
                        // Added under the same "ar_" prefix used by augmentResourceAdd and
                        // augmentMarkerInstanceAdd.
                        boolean success = ViewerWrapper.cwViewerResourceAdd(hViewer, "ar_" + resourceName, handle);
                        ViewerWrapper.cwViewerHandleDestroy(handle);
                        dismissProgressDialog();
                        if (success) {
                            // Reports fileName, not resourceName.
                            if (listener != null)
                                listener.onSceneLoaded(fileName);
                        }
                    }
                });
            }
        }
    }

    /**
     * Data marshaller for the native library.
     */
    public class CameraHandler implements CameraService.CameraHandler {
        @Override
        public boolean processImage(Image image) {
            return processFrame(image);
        }
    }

    /**
     * Emb3DViewer construcotor.
     * @param context
     * @param attrs
     */
    public Emb3DViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureManager = new GestureManager(context, new Emb3DGestureHandler());
        progressDialog = new Emb3DProgressDialog(context);
        // The context must be an Activity; any other Context throws ClassCastException here.
        activity = (Activity) context;
        cameraHandler = new CameraHandler();
        setupRendering();
    }

    /**
     * Static: converting an asset needs no viewer instance or render thread.
     */
    public static int convert(String inFile, String outFile, long maxSize, long maxVertices,
                              long maxPolygons, String searchPath)
    {
        return ViewerWrapper.cwViewerAssetConvert(inFile, outFile, maxSize, maxVertices, maxPolygons, searchPath);
    }

    public Emb3DViewer(Context context) {
        this(context, null);
    }

     public CameraHandler cameraHandler() {
        return cameraHandler;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the viewer has not been created or was destroyed, the event is left for other
        // handlers.
        if (!interactionEnabled) return false;

        // If another touch event occurs while the Viewpoint is animating,
        // animation is stopped.
        int action = event.getActionMasked();
        // Only a new first touch stops the animation; moves and extra pointers within a gesture do
        // not.
        if (action == MotionEvent.ACTION_DOWN) {
            // Unless a zoomOnBox is ongoing.
            if (viewpointIsZoomOngoing())
                return true;
            // Queued without waiting, so the gesture below may reach the render thread in the same
            // batch of events.
            viewpointStopAnimation();
        }

        // Interaction is ongoing while at least one pointer stays down.
        int touches = event.getPointerCount();
        // False only when there are no pointers or the last pointer is lifting (one pointer with
        // ACTION_UP). While any finger stays down it is true.
        boolean multiTouch = (touches != 0) && (touches != 1 || action != MotionEvent.ACTION_UP);
        viewpointSetInteractionOngoing(multiTouch);

        // Each touch also requests a frame, because the view draws only on demand unless a scene
        // switched it to continuous mode.
        boolean result = gestureManager.onTouchEvent(event);
        requestRender();
        return result;
    }

    /**
     * Performs Emb3D initialization. Must be called before any other API.
     */
    protected boolean createViewer() {
        // Runs on the render thread. It recreates the native viewer from scratch each time and
        // reapplies the preferred background. A viewer still alive (the surface created again) is
        // released here directly: destroyViewer would wait on this same thread.
        boolean ret = true;
        if (hViewer != 0) {
            ViewerWrapper.cwViewerDestroy(hViewer);
            hViewer = 0;
            interactionEnabled = false;
            ready = false;
        }

        // A zero handle means creation failed; in that case ready and interactionEnabled stay
        // false.
        hViewer = ViewerWrapper.cwViewerCreate(null);

        if (hViewer == 0) return false;
        ready = true;
        interactionEnabled = true;

        // Set options
        ViewerWrapper.cwViewerPropertySetBool(hViewer, "manipulation_enabled", false);
        ViewerWrapper.cwViewerPropertySetFloat(hViewer, "manipulator_scale", 2.0f);

        // Set background.
        String bkgMode = toNativeBackgroundColorMode(prefColorMode);
        float[] bkg = new float[] { prefBgColorRed, prefBgColorGreen, prefBgColorBlue, prefBgColorAlpha };
        ViewerWrapper.cwViewerPropertySetString(hViewer, "background_color_mode", bkgMode);
        ViewerWrapper.cwViewerPropertySetFloats(hViewer, "background_color", bkg);

        // Set cache size
        ViewerWrapper.cwViewerPropertySetInt(hViewer, "cache_size", 1024*1024*256);

        // Set tolerance
        ViewerWrapper.cwViewerPropertySetFloat(hViewer, "tolerance", 8.0f);

        // Register some static resources
        String textureDir = activity.getDir("textures", Context.MODE_PRIVATE).getPath() + File.separator;
        String matcapPath = textureDir + "matcap_red_wax.png";
        ViewerWrapper.cwViewerResourceLoad(hViewer, "matcap_red_clay", matcapPath, null);
        ViewerWrapper.cwViewerPropertySetString(hViewer, "matcap_map", "matcap_red_clay");

        String environmentPath = new File(activity.getDir("environments", Context.MODE_PRIVATE), "uffizi").getPath();
        String diffuseStr = environmentPath + "/diffuse_c0*.png";
        String specularStr = environmentPath + "/specular_m0?_c0*.png";
        String brdfStr = environmentPath + "/brdfLUT.png";
        ViewerWrapper.cwViewerResourceLoad(hViewer, "environment_diffuse", diffuseStr, null);
        ViewerWrapper.cwViewerPropertySetString(hViewer, "environment_irradiance_map", "environment_diffuse");
        ViewerWrapper.cwViewerResourceLoad(hViewer, "environment_specular", specularStr, null);
        ViewerWrapper.cwViewerPropertySetString(hViewer, "environment_reflection_map", "environment_specular");
        ViewerWrapper.cwViewerResourceLoad(hViewer, "environment_brdf", brdfStr, null);
        ViewerWrapper.cwViewerPropertySetString(hViewer, "environment_brdf_lut", "environment_brdf");

        // Returns false when no scene path has been set, even though the viewer itself was
        // created.
        ret = loadScene();

        return ret;
    }

    /**
     * Releases the native viewer instance.
     * @return return value
     */
    public boolean destroyViewer() {
        // Nothing to release; returns false without touching the render thread.
        if (hViewer == 0) return false;
        execute(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                ViewerWrapper.cwViewerDestroy(hViewer);
                return true;
            }
        });
        // The handle is cleared only after the blocking destroy returns. The queued callable reads
        // the hViewer field when it runs, so clearing it first would destroy handle 0 instead.
        hViewer = 0;
        interactionEnabled = false;
        ready = false;
        return true;
    }

    /**
     * Unloads the scene and reset the viewpoint.
     * @return return value
     */
    public boolean reset() {
        return execute(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return ViewerWrapper.cwViewerReset(hViewer);
            }
        });
    }

    /**
     * Checks the view is ready.
     * @return return value
     */
    public boolean isReady() {
        return ready;
    }

    /**
     * Emb3DViewer main event listener.
     * @param listener listener
     * @return return value
     */
    public boolean setListener(Emb3DViewerListener listener) {
        this.listener = listener;
        return true;
    }

    /**
     * Modal progress dialog. Commonly used while loading data.
     */
    public void showProgressDialog(
            final boolean cancelable, final DialogInterface.OnCancelListener cancelListener) {
        // May be called from any thread; the dialog itself is only touched on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Avoids showing a dialog over an activity that is finishing.
                if (activity.isFinishing())
                    return;

                progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface di, int i,
                                         android.view.KeyEvent event) {
                        // The dialog is not cancelable, so back only cancels it when the caller
                        // asked for that. Consuming the key stops it from reaching the activity.
                        if (cancelable && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                            di.cancel();
                            return true;
                        }
                        return false;
                    }
                });
                progressDialog.setOnCancelListener(cancelListener);
                progressDialog.show();
            }
        });
    }

    /**
     * @see Emb3DViewer#showProgressDialog
     */
    public void dismissProgressDialog() {
        progressDialog.dismiss();
    }

    /**
     * Sets background color mode.
     * @param mode mode
     * @return return value
     */
    public boolean setBackgroundColorMode(ColorMode mode) {
        final String bkgMode = toNativeBackgroundColorMode(mode);

        return execute(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return ViewerWrapper.cwViewerPropertySetString(hViewer, "background_color_mode", bkgMode);
            }
        });
    }

    public ColorMode backgroundColorMode() {
        String modeString = execute(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return ViewerWrapper.cwViewerPropertyGetString(hViewer, "background_color_mode");
            }
        });
        // The switch below would throw on null, so a missing value maps to SOLID, as does any
        // unknown string.
        if (modeString == null)
            return ColorMode.SOLID;
        switch (modeString) {
            case "solid":
                return ColorMode.SOLID;
            case "vertical_gradient":
                return ColorMode.VERTICAL_GRADIENT;
            case "vignette":
                return ColorMode.VIGNETTE;
            default:
                return ColorMode.SOLID;
        }
    }

    /**
     * Sets the preferred background color mode. If set, this mode will be set
     * automatically after the creation of the Scene.
     * @param mode mode
     */
    public void setPreferredBackgroundColorMode(ColorMode mode) {
        // Only read by createViewer. A running viewer keeps its mode until it is recreated or
        // setBackgroundColorMode is called.
        prefColorMode = mode;
    }

    /**
     * Sets the preferred background color. If set, this color will be set
     * automatically after the creation of the Scene.
     * @param r red
     * @param g green
     * @param b blue
     * @param a alpha
     */
    public void setPreferredBackgroundColor(float r, float g, float b, float a) {
        // Like the preferred mode, applied only when the viewer is created.
        prefBgColorRed = r;
        prefBgColorGreen = g;
        prefBgColorBlue = b;
        prefBgColorAlpha = a;
    }

    /**
     * Sets background color.
     * @param r red
     * @param g green
     * @param b blue
     * @param a alpha
     * @return return value
     */
    public boolean setBackgroundColor(final float r, final float g, final float b, final float a) {
        return execute(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                float[] bgColor = new float[] { r, g, b, a };
                return ViewerWrapper.cwViewerPropertySetFloats(hViewer, "background_color", bgColor);
            }
        });
    }

    public boolean enableLighting(final boolean value) {
        return execute(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Lights and environment maps are switched together.
                ViewerWrapper.cwViewerPropertySetBool(hViewer, "light_enabled", value);
                ViewerWrapper.cwViewerPropertySetBool(hViewer, "environment_enabled", value);
                return true;
            }
        });
    }

    public boolean isLightingEnabled() {
        return execute(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Only light_enabled is read, so this reflects environment_enabled only while
                // enableLighting is the sole writer of both.
                return ViewerWrapper.cwViewerPropertyGetBool(hViewer, "light_enabled");
            }
        });
    }

    public boolean setScene(String path, String searchPath) {
        // Only stores the path; nothing is loaded until loadScene() or viewer creation.
        scenePath = path;
        sceneSearchPath = searchPath;
        return true;
    }

    /**
     * Loads an actual Emb3D scene. All the resources (textures, shaders,
     * materials) related to the scene are automatically loaded.
     * @return return value
     */
    public boolean loadScene() {
        // Returns false without loading when setScene was never called.
        if (scenePath == null)
            return false;
        return loadScene(scenePath, sceneSearchPath);
    }

    /**
     * Loads an actual Emb3D scene. All the resources (textures, shaders,
     * materials) related to the scene are automatically loaded.
     * @param path scene path
     * @param searchPath search path
     * @return return value
     */
    public boolean loadScene(final String path, final String searchPath) {
        // Returns true as soon as the task starts; load failures are reported through a dialog,
        // not this value.
        new LoadTask().execute(path, searchPath == null ? "" : searchPath);
        return true;
    }

    public boolean unloadScene() {
        // Switches back to on-demand rendering in case the previous scene made it continuous.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        return execute(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return ViewerWrapper.cwViewerResourceRemove(hViewer, null);
            }
        });
    }

    /**
     * Sets scene rendering mode.
     * @param mode mode
     * @return return value
     */
    public boolean setSceneMode(SceneMode mode) {
        final String fmode;
        switch (mode) {
            case SMOOTH:
                fmode = "default";
                break;
            case WIREFRAME:
                fmode = "wireframe";
                break;
            case POINTCLOUD:
                fmode = "pointcloud";
                break;
            default:
                fmode = null;
        }
        return execute(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return ViewerWrapper.cwViewerPropertySetString(hViewer, "draw_mode", fmode);
            }
        });
    }

    /**
     * Sets scene material.
     * @param material mode
     * @return return value
     */
    public boolean setSceneMaterial(SceneMaterial material) {
        final String fmat;
        switch (material) {
            case DEFAULT:
                fmat = "";
                break;
            case X_RAY:
                fmat = "xray";
                break;
            case MATCAP:
                fmat = "matcap";
                break;
            default:
                fmat = null;
        }
        return execute(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return ViewerWrapper.cwViewerPropertySetString(hViewer, "material", fmat);
            }
        });
    }

    /**
     * @return true if the Viewpoint is animating a zoomOnBox operation.
     */
    public boolean viewpointIsZoomOngoing() {
        return execute(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return ViewerWrapper.cwViewerViewpointIsZooming(hViewer);
            }
        });
    }

    /**
     * Resets the Viewpoint.
     * @return true if successful
     */
    public boolean viewpointReset() {
        return executeNB(new Runnable() {
            @Override
            public void run() {
                ViewerWrapper.cwViewerViewpointViewAll(hViewer);
            }
        });
    }

    public boolean viewpointStopAnimation() {
        return executeNB(new Runnable() {
            @Override
            public void run() {
                ViewerWrapper.cwViewerViewpointStopAnimation(hViewer);
            }
        });
    }

    public boolean viewpointSetInteractionOngoing(boolean value) {
        // No-op, always reports success.
        return true;
    }

    /**
     * Tap gestures wait for the render thread; move, rotate and scale gestures are queued without
     * waiting.
     */
    public boolean gestureLongPress(final float x, final float y) {
        return execute(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                ViewerWrapper.cwViewerGestureLongPress(hViewer, x, y);
                return true;
            }
        });
    }

    /**
     * Single tap gesture handler.
     * @param x x
     * @param y y
     * @return true if handled
     */
    public boolean gestureSingleTap(final float x, final float y) {
        return execute(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                ViewerWrapper.cwViewerGestureSingleTap(hViewer, x, y);
                return true;
            }
        });
    }

    public boolean gestureDoubleTap(final float x, final float y) {
        return execute(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                ViewerWrapper.cwViewerGestureDoubleTap(hViewer, x, y);
                return true;
            }
        });
    }

    /**
     * Single move begin gesture handler.
     * @param x x
     * @param y y
     * @return true if handled
     */
    public boolean gestureSingleMoveBegin(final float x, final float y) {
        return executeNB(new Runnable() {
            @Override
            public void run() {
                ViewerWrapper.cwViewerGestureSingleMoveBegin(hViewer, x, y);
            }
        });
    }

    /**
     * Single move gesture handler.
     * @param x x
     * @param y y
     * @param translation translation
     * @param speed speed
     * @return true if handled
     */
    public boolean gestureSingleMove(final float x, final float y, final float translation, final float speed) {
        return executeNB(new Runnable() {
            @Override
            public void run() {
                ViewerWrapper.cwViewerGestureSingleMove(hViewer, x, y, translation, speed);
            }
        });
    }

    /**
     * Single move end gesture handler.
     * @param x x
     * @param y y
     * @return true if handled
     */
    public boolean gestureSingleMoveEnd(final float x, final float y) {
        return executeNB(new Runnable() {
            @Override
            public void run() {
                ViewerWrapper.cwViewerGestureSingleMoveEnd(hViewer, x, y);
            }
        });
    }

    public boolean gestureMultiMoveBegin(final float x, final float y) {
        return executeNB(new Runnable() {
            @Override
            public void run() {
                ViewerWrapper.cwViewerGestureMultiMoveBegin(hViewer, x, y);
            }
        });
    }

    public boolean gestureMultiMove(final float x, final float y) {
        return executeNB(new Runnable() {
            @Override
            public void run() {
                ViewerWrapper.cwViewerGestureMultiMove(hViewer, x, y);
            }
        });
    }

    public boolean gestureMultiMoveEnd(final float x, final float y) {
        return executeNB(new Runnable() {
            @Override
            public void run() {
                ViewerWrapper.cwViewerGestureMultiMoveEnd(hViewer, x, y);
            }
        });
    }

    public boolean gestureRotate(final float x, final float y, final float angle) {
        return executeNB(new Runnable() {
            @Override
            public void run() {
            ViewerWrapper.cwViewerGestureRotate(hViewer, x, y, angle);
            }
        });
    }

    public boolean gestureScale(final float x, final float y, final float factor) {
        return executeNB(new Runnable() {
            @Override
            public void run() {
                ViewerWrapper.cwViewerGestureScale(hViewer, x, y, factor);
            }
        });
    }

    /**
     * Enables Augmented Reality.
     */
    public boolean augmentStart(final int width, final int height, final int format, final float hfov) {
        // Blocks until the render thread has checked or set up the stream.
        return execute(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception  {
                // Return true if the stream is already setup.
                if (ViewerWrapper.cwViewerAugmentStreamIsValid(hViewer)) {
                    return true;
                }
                // Reached only when no stream exists. A stream already running keeps its original
                // size, format and field of view.
                return ViewerWrapper.cwViewerAugmentStreamSetup(hViewer, "stream_yuv", width, height, format, hfov);
            }
        });
    }

    public boolean augmentClose() {
        return execute(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                boolean ret = ViewerWrapper.cwViewerAugmentStreamIsValid(hViewer);
                if (ret) {
                    ret = ViewerWrapper.cwViewerAugmentStreamCleanup(hViewer);
                }
                // The viewpoint is reset even when there was no stream to clean up, in which case
                // false is returned.
                ViewerWrapper.cwViewerViewpointViewAll(hViewer);
                return ret;
            }
        });
    }

    public boolean augmentIsStarted() {
        return execute(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return ViewerWrapper.cwViewerAugmentStreamIsValid(hViewer);
            }
        });
    }

    /**
     * Creates a marker by registering the image input for later use.
     * @param markerName marker name
     * @param fileName marker image file name
     * @return return value
     */
    public boolean augmentMarkerAdd(final String markerName, final String fileName) {
        return execute(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return ViewerWrapper.cwViewerAugmentMarkerAdd(hViewer, markerName, fileName);
            }
        });
    }

    /**
     * Creates a marker from a bitmap input.
     * @param markerName marker name
     * @param width width
     * @param height height
     * @param bitmap bitmap
     * @return return value
     */
    public boolean augmentMarkerGenerate(final String markerName, final int width, final int height, final byte[] bitmap) {
        return execute(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return ViewerWrapper.cwViewerAugmentMarkerGenerate(hViewer, markerName, width, height, bitmap);
            }
        });
    }

    /**
     * Removes a marker.
     * @param markerName marker name
     * @return return value
     */
    public boolean augmentMarkerRemove(final String markerName) {
        return execute(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ViewerWrapper.cwViewerAugmentMarkerRemove(hViewer, markerName);
            }
        });
    }

    public boolean augmentMarkerSetVertical(final String markerName, final boolean value) {
        return execute(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ViewerWrapper.cwViewerAugmentMarkerSetVertical(hViewer, markerName, value);
            }
        });
    }

    public boolean augmentMarkerIsVertical(final String markerName) {
        return execute(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ViewerWrapper.cwViewerAugmentMarkerIsVertical(hViewer, markerName);
            }
        });
    }

    /**
     * Registers a resource for AugmentedReality usage.
     * @param resourceName name
     * @param filePath asset file path
     * @param searchPath search path
     * @return return value
     */
    public boolean augmentResourceAdd(final String resourceName, final String filePath, final String searchPath) {
        return execute(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The "ar_" prefix must match augmentResourceRemove, augmentMarkerInstanceAdd and
                // LoadResource, or the names will not resolve.
                return ViewerWrapper.cwViewerResourceLoad(hViewer, "ar_" + resourceName, filePath, searchPath);
            }
        });
    }

    /**
     * Unregisters an AR resource.
     * @param resourceName name
     * @return return value
     */
    public boolean augmentResourceRemove(final String resourceName) {
        return execute(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ViewerWrapper.cwViewerResourceRemove(hViewer, "ar_" + resourceName);
            }
        });
    }

    /**
     * Creates an instance of a resource that have been previously registered.
     * In case of successful return value the instance will be contained in a
     * marker entity.
     * @param markerName name
     * @param instanceName name
     * @param resourceName name
     * @param jsonInstanceConfig JSON instance configuration
     * @return return value
     */
    public boolean augmentMarkerInstanceAdd(
            String markerName, String instanceName, String resourceName, String jsonInstanceConfig) {
        // The prefix is added here so callers pass the same bare name they used with
        // augmentResourceAdd.
        return implAugmentMarkerInstanceAdd(markerName, instanceName, "ar_" + resourceName, jsonInstanceConfig);
    }

    public boolean augmentMarkerInstanceRemove(String markerName, String instanceName) {
        return implAugmentMarkerInstanceRemove(markerName, instanceName);
    }

    public boolean augmentMarkerInstanceFit(final String markerName, final String instanceName, final float[] transform) {
        return execute(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ViewerWrapper.cwViewerAugmentMarkerInstanceFit(hViewer, markerName, instanceName, transform);
            }
        });
    }

    public boolean augmentMarkerSceneAdd(String markerName) {
        // Uses the main scene resource registered by LoadTask, which has no "ar_" prefix.
        return implAugmentMarkerInstanceAdd(markerName, "scene", "scene", null);
    }

    public boolean augmentMarkerSceneRemove(String markerName) {
        return implAugmentMarkerInstanceRemove(markerName, "scene");
    }

    /**
     * Implementation of AugmentedReality instance creation. AR resources
     * are kept in a separate namespace by an "ar_" prefix that callers add
     * to the resource name.
     * @param markerName
     * @param instanceName
     * @param resourceName
     * @param jsonInstanceConfig
     */
    private boolean implAugmentMarkerInstanceAdd(
            final String markerName, final String instanceName, final String resourceName, final String jsonInstanceConfig) {
        return execute(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ViewerWrapper.cwViewerAugmentMarkerInstanceAddJSON(
                        hViewer, markerName, instanceName, resourceName, jsonInstanceConfig);
            }
        });
    }

    private boolean implAugmentMarkerInstanceRemove(final String markerName, final String instanceName) {
        return execute(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ViewerWrapper.cwViewerAugmentMarkerInstanceRemove(hViewer, markerName, instanceName);
            }
        });
    }


    /**
     * Runs on the camera's calling thread and blocks it until the render thread has copied and
     * submitted the frame. It expects three planes in the order luma, chroma, chroma.
     */
    private boolean processFrame(final Image image) {
        return execute(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Image.Plane[] planes = image.getPlanes();
                ByteBuffer buf_y  = planes[0].getBuffer();
                ByteBuffer buf_cr = planes[1].getBuffer();
                ByteBuffer buf_cb = planes[2].getBuffer();

                // First reserve byte arrays.
                if (luminance == null) {
                    // Sized once from the first frame's remaining bytes. Later frames must have
                    // the same plane sizes: a smaller buffer throws on get(), and a larger one is
                    // copied only partly.
                    luminance = new byte[buf_y.remaining()];
                    chrominanceR = new byte[buf_cr.remaining()];
                    chrominanceB = new byte[buf_cb.remaining()];
                }

                // Load each buffer into the corresponding array.
                buf_y.get(luminance);
                // get() advances each buffer's position to its limit, so these planes cannot be
                // read again from the same Image.
                buf_cr.get(chrominanceR);
                buf_cb.get(chrominanceB);

                // Determine region of interest on the buffers.
                int rowStride = planes[1].getRowStride();
                // The stride of plane 1 is used for plane 2 as well, so both chroma planes must
                // share the same layout.
                int pixelStride =  planes[1].getPixelStride();

                // Pack the chroma samples contiguously in place.
                int c = 0;
                // Packs one chroma sample per pixel pair into the front of each array. Writing in
                // place works because the write index c never passes the read offset. Example:
                // 640x480, pixelStride 2, rowStride 640 gives 320 x 240 = 76800 packed samples;
                // row 10 reads from offset 6400 and writes from index 3200.
                for (int h = 0; h < image.getHeight() / 2; h++) {
                    int offset = h * rowStride;
                    for (int w = 0; w < image.getWidth() / 2; w++, c++, offset += pixelStride ) {
                        chrominanceR[c] = chrominanceR[offset];
                        chrominanceB[c] = chrominanceB[offset];
                    }
                }

                // A fixed step of one thirtieth of a second, however far apart the frames really
                // arrive.
                float dt = 1.0f / 30.0f;
                ViewerWrapper.cwViewerAugmentStreamUpdate(
                        hViewer,
                        dt,
                        luminance, chrominanceR, chrominanceB);
                return true;
            }
        });
    }

    /**
     * Takes screenshot.
     */
    public Bitmap screenshot() {
        Callable<Bitmap> c = new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                // The gizmo is switched off just for this draw and put back to its previous state,
                // so it never appears in the captured image.
                boolean gizmo = ViewerWrapper.cwViewerPropertyGetBool(hViewer, "gizmo_enabled");
                ViewerWrapper.cwViewerPropertySetBool(hViewer, "gizmo_enabled", false);
                ViewerWrapper.cwViewerDraw(hViewer);
                ViewerWrapper.cwViewerPropertySetBool(hViewer, "gizmo_enabled", gizmo);

                int w = ViewerWrapper.cwViewerWidth(hViewer);
                int h = ViewerWrapper.cwViewerHeight(hViewer);

                int size = w*h;
                IntBuffer ibuff = IntBuffer.allocate(size);

                // Waits for the draw above to finish before reading back the framebuffer.
                GLES20.glFinish();
                GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ibuff);

                // Flip the incoming image vertically.
                IntBuffer fbuff = IntBuffer.allocate(size);
                // glReadPixels returns rows bottom to top, while Bitmap expects them top to
                // bottom. With h = 4, source row 0 lands in row 3.
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++)
                        fbuff.put((h - y - 1)*w + x, ibuff.get(y * w + x));
                }

                // Runs on the render thread through execute(), so screenshot() must not be called
                // from the render thread.
                Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                bmp.copyPixelsFromBuffer(fbuff);
                return bmp;
            }
        };
        return execute(c);
    }

    public boolean gizmoEnable(final boolean value) {
        return execute(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ViewerWrapper.cwViewerPropertySetBool(hViewer, "gizmo_enabled", value);
            }
        });
    }

    public boolean gizmoIsEnabled() {
        return execute(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ViewerWrapper.cwViewerPropertyGetBool(hViewer, "gizmo_enabled");
            }
        });
    }

    public boolean takeScreenshotRaw(final String mode, final int width, final int height, final byte[] bitmap) {
        return execute(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ViewerWrapper.cwViewerTakeScreenshotRaw(hViewer, mode, width, height, bitmap);
            }
        });
    }

    /**
     * Executes passed command and waits for the commands result. The
     * command is queued to the rendering thread and executed when the next
     * drawing cycle is performed.
     * @param c callable
     * @param <TReturn> return value
     * @return return value
     */
    private <TReturn> TReturn execute(Callable<TReturn> c) {
        // Blocks the calling thread until the render thread has run the callable. Calling it from
        // the render thread itself (the renderer callbacks or a queued Runnable) would wait
        // forever, because the queued task can only run on that same thread once the current work
        // returns.
        FutureTask<TReturn> ft = new FutureTask<TReturn>(c);
        queueEvent(ft);
        // In RENDERMODE_WHEN_DIRTY no frame is drawn unless one is requested, so this makes
        // whatever the command changed show up on screen.
        requestRender();
        TReturn res = null;
        // res stays null if the wait is interrupted or the callable throws. A caller that unboxes
        // the result into a primitive then gets a NullPointerException.
        try {
            res = ft.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Queues passed command to the rendering thread and returns immediately
     * without waiting for its execution.
     * @param r runnable
     * @return true when queued
     */
    private boolean executeNB(Runnable r) {
        // Fire and forget: the caller never learns whether the native call succeeded.
        queueEvent(r);
        requestRender();
        // Always true, even if the viewer is gone or the queued call later fails.
        return true;
    }

    private void setupRendering() {
        // Both EGL settings have to come before setRenderer, and setRenderMode after it, as
        // GLSurfaceView requires.
        setEGLContextClientVersion(2);
        setPreserveEGLContextOnPause(true);
        setRenderer(new Emb3DRenderer());
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    /**
     * These strings must match the ones parsed in backgroundColorMode. A null mode throws
     * NullPointerException at the switch.
     */
    private String toNativeBackgroundColorMode(ColorMode mode) {
        switch (mode) {
            case SOLID: return "solid";
            case VERTICAL_GRADIENT: return "vertical_gradient";
            case VIGNETTE: return "vignette";
            default: return null;
        }
    }

    public void rendererSurfaceCreated() {
        // Called on the render thread; createViewer releases a viewer still alive itself.
        createViewer();
        if (listener != null)
            listener.onRenderReady();
    }

    public void rendererFirstResize(int width, int height) {
        ViewerWrapper.cwViewerResize(hViewer, width, height);
    }

    public void rendererSurfaceChanged(int width, int height) {
        ViewerWrapper.cwViewerResize(hViewer, width, height);
    }

    public void rendererDrawFrame() {
        // dt is in seconds: frames drawn 16 ms apart give 0.016. The first frame gets 0.
        long t = System.currentTimeMillis();
        float dt = prevTime == 0 ? 0.0f : (float)(t - prevTime) / 1000.0f;
        prevTime = t;

        ViewerWrapper.cwViewerUpdate(hViewer, dt);
        ViewerWrapper.cwViewerDraw(hViewer);

        // In on-demand mode this keeps frames coming until the viewpoint animation ends.
        if (ViewerWrapper.cwViewerViewpointIsAnimating(hViewer)) {
            requestRender();
        }
    }
}
