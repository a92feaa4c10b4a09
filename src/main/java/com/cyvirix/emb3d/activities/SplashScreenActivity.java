/*
 * Shows a splash layout while the auth controller tries to resume a saved session, then opens
 * LibraryActivity whether or not the session resumes. The next screen is delayed so the splash
 * stays up for at least SPLASH_LIFE milliseconds after onStart. A data URI from the launch intent
 * becomes a local path, used directly for a file URI or made by copying a content URI into a
 * private tmp directory. That path is passed on as the open-with extra.
 */
package com.cyvirix.emb3d.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.cyvirix.emb3d.Emb3D;
import com.cyvirix.emb3d.Emb3DAuthController;
import com.cyvirix.emb3d.R;
import com.cyvirix.emb3d.User;
import com.cyvirix.emb3d.Util;

import java.io.File;
import java.io.IOException;

public class SplashScreenActivity extends AppCompatActivity {
    public static final String LOG_TAG = SplashScreenActivity.class.getSimpleName();
    private final String TMP_DIR = "tmp";
    /**
     * Minimum time the splash stays up, in milliseconds, counted from onStart.
     */
    private final int SPLASH_LIFE = 1000;
    @Nullable
    private Uri openWithUri = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        Intent intent = getIntent();
        openWithUri = intent != null ? intent.getData() : null;
    }

    @Override
    protected void onStart() {
        super.onStart();

        final long start = System.currentTimeMillis();

        Emb3DAuthController.getInstance(this).resumeUserSession(this, new Emb3D.Emb3DHandler<User>() {
            @Override
            public void onSuccess(User result) {
                // A session resumed after 300 ms leaves max(0, 1000 - 300) = 700 ms of delay; one
                // that took 1500 ms gives 0 and starts at once.
                long delta = System.currentTimeMillis() - start;
                long diff = Math.max(0, SPLASH_LIFE - delta);
                startActivityWithDelay(LibraryActivity.class, diff);
            }

            @Override
            public void onFailure(Exception exception) {
                exception.printStackTrace();
                // Failure takes the same path as success, so the library opens without a signed-in
                // user.
                long delta = System.currentTimeMillis() - start;
                long diff = Math.max(0, SPLASH_LIFE - delta);
                startActivityWithDelay(LibraryActivity.class, diff);
            }
        });
    }

    private void startActivityWithDelay(final Class<?> cls, long delay) {
        if (delay > 0) {
            // new Handler() binds to the current thread's Looper, so the delayed start runs on the
            // thread that made this call.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(cls);
                }
            }, delay);
        } else {
            startActivity(cls);
        }
    }

    private void startActivity(Class<?> cls) {
        Intent intent = new Intent(SplashScreenActivity.this, cls);
        if (openWithUri != null) {
            File file = uriToFile(openWithUri);
            if (file != null) {
                intent.putExtra(getString(R.string.extra_key_open_with_path), file.getPath());
            }
        }
        // The splash finishes before the next screen starts, so it is left off the back stack;
        // startActivity still runs after finish.
        finish();
        startActivity(intent);
    }

    @Nullable
    private File uriToFile(@NonNull Uri uri) {
        File tmpFile = null;
        String scheme = uri.getScheme();
        if (scheme.equals("file")) {
            tmpFile = new File(uri.getPath());
        } else if (scheme.equals("content")) {
            String name = Util.fileNameFromUri(SplashScreenActivity.this, uri);
            if (name != null) {
                // The name is cut to its last path element, and the copy goes under the app's
                // private tmp directory.
                File tmpDir = getDir(TMP_DIR, MODE_PRIVATE);
                File candidate = new File(tmpDir, new File(name).getName());
                if (isInsideDirectory(tmpDir, candidate)) {
                    tmpFile = candidate;
                    try {
                        Util.contentUriToFile(SplashScreenActivity.this, uri, tmpFile.getPath());
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed copy is no file to open.
                        tmpFile = null;
                    }
                }
            }
        }
        return tmpFile;
    }

    private boolean isInsideDirectory(@NonNull File dir, @NonNull File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // The trailing separator stops a sibling whose name begins with the directory's name
            // from matching. Canonical paths resolve ".." and links before the comparison.
            return filePath.startsWith(dirPath + File.separator);
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException while resolving counts as outside, so no file is copied.
            return false;
        }
    }
}
