/*
 * Streams frames from the first back-facing camera into a YUV ImageReader and passes each one to
 * an optional handler. open() picks the camera, checks the camera permission, starts an
 * asynchronous open and creates the reader. The device callback then builds a capture session on
 * the reader's surface, and the session callback starts a repeating record-template request. Each
 * available frame is taken newest-first, offered to the CameraHandler and closed. imageReader is
 * the open/closed flag the asynchronous callbacks read, which lets close() run before they fire.
 */
package com.cyvirix.emb3dviewer;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.Image;
import android.media.ImageReader;

import androidx.core.app.ActivityCompat;

import java.util.Arrays;

public class CameraService {
    protected CameraDevice cameraDevice = null;
    protected CameraCaptureSession session = null;

    protected ImageReader imageReader = null;

    /**
     * Optional frame receiver; when it is null, frames are still acquired and closed but nobody
     * looks at them.
     */
    protected CameraHandler cameraCallback = null;

    /**
     * Size requested in open(); close() puts it back to 0 only when a session existed.
     */
    protected int width = 0, height = 0;

    protected CameraDevice.StateCallback cameraStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice cameraDevice) {
            // close() came before the camera opened: the camera is let go at once.
            if (imageReader == null) {
                cameraDevice.close();
                return;
            }
            CameraService.this.cameraDevice = cameraDevice;

            try {
                // A null handler delivers the session callbacks on the current thread's looper,
                // the same as for openCamera below.
                CameraService.this.cameraDevice.createCaptureSession(Arrays.asList(imageReader.getSurface()), sessionStateCallback, null);
            } catch (CameraAccessException e) {
            }
        }

        @Override
        public void onDisconnected(CameraDevice camera) {

        }

        @Override
        public void onError(CameraDevice camera, int error) {

        }
    };

    protected CameraCaptureSession.StateCallback sessionStateCallback = new CameraCaptureSession.StateCallback() {
        @Override
        public void onConfigured(CameraCaptureSession session) {
            // close() came before the session was configured: session and camera are let go.
            if (imageReader == null) {
                session.close();
                // The device was stored in onOpened, so it is released here too, leaving isOpen()
                // false.
                cameraDevice.close();
                cameraDevice = null;
                return;
            }
            CameraService.this.session = session;

            try {
                CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
                builder.addTarget(imageReader.getSurface());

                CaptureRequest captureRequest = builder.build();
                // Repeats until close() aborts it; frames arrive through the reader's listener,
                // not through a capture callback.
                CameraService.this.session.setRepeatingRequest(captureRequest, null, null);
            } catch (CameraAccessException e) {
            }
        }

        @Override
        public void onConfigureFailed(CameraCaptureSession session) {

        }
    };

    protected ImageReader.OnImageAvailableListener onImageAvailableListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader imageReader) {
            // acquireLatestImage drops older queued frames, so a slow handler skips frames instead
            // of stalling the stream.
            Image image = imageReader.acquireLatestImage();

            if (image != null) {
                processImage(image);

                // Closing gives the buffer back to the reader, so a handler must not keep the
                // Image after processImage returns.
                image.close();
            }
        }
    };

    public interface CameraHandler {
        boolean processImage(Image image);
    }

    public boolean open(Activity activity, int width, int height) {
        CameraManager manager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);

        String cameraId = getCamera(manager);
        if (cameraId == null) {
            return false;
        }

        try {
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                // With a null handler the device callbacks run on this thread's looper, so open()
                // needs a thread that has one.
                manager.openCamera(cameraId, cameraStateCallback, null);

                this.width = width;
                this.height = height;

                // Two buffers is the smallest count at which acquireLatestImage can discard an old
                // frame while the handler holds another.
                imageReader = ImageReader.newInstance(width, height, ImageFormat.YUV_420_888, 2);
                imageReader.setOnImageAvailableListener(onImageAvailableListener, null);

                return true;
            }
        } catch (CameraAccessException ex) {
        }

        return false;
    }

    public boolean close() {
        if (imageReader != null)
            imageReader.close();
        // A camera still opening sees the reader gone in its callbacks and lets itself go there.
        imageReader = null;

        // With no session, no device has been stored yet; a camera still opening is closed by its
        // own callbacks, and false reports that nothing was torn down here.
        if (session == null)
            return false;

        try {
            // Stops the repeating request before the session and device are closed.
            session.abortCaptures();
        } catch (CameraAccessException e) {
        }

        session.close();
        cameraDevice.close();

        cameraDevice = null;
        session = null;
        imageReader = null;

        width = 0;
        height = 0;

        return true;
    }

    public boolean isOpen() {
        // False until onOpened has run, even after open() has returned true.
        return cameraDevice != null;
    }


    public boolean setCameraCallback(CameraHandler cameraCallback) {
        this.cameraCallback = cameraCallback;

        return true;
    }

    public CameraHandler cameraCallback() {
        return cameraCallback;
    }


    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    protected String getCamera(CameraManager manager) {
        try {
            for (String id : manager.getCameraIdList()) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);

                // Use the first back facing camera.
                int lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);

                // With no back-facing camera, or on an access error, null comes back and open()
                // returns false.
                if (lensFacing == CameraCharacteristics.LENS_FACING_BACK)
                    return id;
            }
        } catch (CameraAccessException e) {
        }

        return null;
    }

    protected void processImage(Image image) {
        // The handler's boolean result is not used.
        if (cameraCallback != null)
            cameraCallback.processImage(image);
    }
}
