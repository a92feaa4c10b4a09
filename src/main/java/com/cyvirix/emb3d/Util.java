package com.cyvirix.emb3d;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.cyvirix.emb3d.realm.models.Model;

import io.realm.Realm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Static helpers shared by the screens and the library: connectivity, preferences, dialogs,
 * permissions and file handling.
 */
public class Util {

    private static final String LOG_TAG = Util.class.getSimpleName();

    private Util() {
    }

    // Connectivity

    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    // Preferences

    /**
     * Returns null when the key is not stored in the given preferences file.
     */
    @Nullable
    public static String preferenceGetString(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void preferencesPutString(Context context, String file, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void preferencesRemove(Context context, String file, String key) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        editor.remove(key);
        editor.apply();
    }

    // Dialogs and keyboard

    /**
     * Shows a non-cancelable wait dialog with the given message. Close it with
     * dismissProgressDialog.
     */
    public static ProgressDialog showProgressDialog(Context context, String message) {
        return ProgressDialog.show(context, null, message, true, false);
    }

    /**
     * A null dialog or one that is no longer showing is left alone.
     */
    public static void dismissProgressDialog(ProgressDialog progressDialog) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * A message dialog with a single button that only closes it.
     */
    public static void showAlertDialog(Context context, String title, String message, String buttonText) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonText, null)
                .show();
    }

    /**
     * A button whose text is null is not shown; a null listener only closes the dialog.
     */
    public static void showAlertDialog(Context context, String title, String message,
                                       String positiveText, DialogInterface.OnClickListener positiveListener,
                                       String negativeText, DialogInterface.OnClickListener negativeListener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .show();
    }

    /**
     * Hides the soft keyboard from the view that has the focus, if any.
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getBoolean(R.bool.isTablet);
    }

    // Permissions

    /**
     * Returns true when the permission is held. Otherwise it is requested and the answer arrives
     * in the activity's onRequestPermissionsResult with the given request code.
     */
    public static boolean checkPermission(Activity activity, String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }

    /**
     * As above, with the answer delivered to the fragment's onRequestPermissionsResult.
     */
    public static boolean checkPermission(Fragment fragment, String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(fragment.requireContext(), permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        fragment.requestPermissions(new String[]{permission}, requestCode);
        return false;
    }

    // Formatting

    /**
     * Size in 1024 steps with at most one decimal, e.g. 1536 gives "1.5 KB".
     */
    public static String humanReadableFileSize(long size) {
        if (size <= 0) {
            return "0 B";
        }
        final String[] units = {"B", "KB", "MB", "GB", "TB", "PB", "EB"};
        int group = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, group)) + " " + units[group];
    }

    public static String getDateString(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(millis));
    }

    // Names and paths

    /**
     * The text after the last dot of the file name, without the dot, e.g. "obj" for
     * "/a/model.obj". Null when the name has no dot.
     */
    @Nullable
    public static String getFileExtension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        if (dot < 0 || dot < fileName.lastIndexOf(File.separatorChar)) {
            return null;
        }
        return fileName.substring(dot + 1);
    }

    /**
     * The last segment of the path, extension included.
     */
    public static String getFileName(String path) {
        return new File(path).getName();
    }

    /**
     * The display name the content provider gives for the uri (the file name for a file uri), or
     * null when none is known.
     */
    @Nullable
    public static String fileNameFromUri(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath() == null ? null : new File(uri.getPath()).getName();
        }
        String name = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (index >= 0) {
                        name = cursor.getString(index);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return name;
    }

    /**
     * Copies the content behind the uri to the file at path, replacing it.
     */
    public static void contentUriToFile(Context context, Uri uri, String path) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        try (InputStream input = in; OutputStream out = new FileOutputStream(path)) {
            copyStream(input, out);
        }
    }

    /**
     * Copies the picked content into the app's cache folder under its display name and returns
     * the copy, or null when the content has no name.
     */
    @Nullable
    public static File getCopyFilePathFromUri(Context context, Uri uri) throws IOException {
        String name = fileNameFromUri(context, uri);
        if (name == null) {
            return null;
        }
        // Only the last segment of the name is kept, so the copy stays inside the cache folder.
        File file = new File(context.getCacheDir(), new File(name).getName());
        contentUriToFile(context, uri, file.getPath());
        return file;
    }

    // Files

    /**
     * Extracts the zip into outDir, creating folders as needed. Returns false on a read or write
     * error, or when an entry would land outside outDir.
     */
    public static boolean unzip(String zipFile, String outDir) {
        File outRoot = new File(outDir);
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFile))) {
            String rootPath = outRoot.getCanonicalPath() + File.separator;
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(outRoot, entry.getName());
                if (!file.getCanonicalPath().startsWith(rootPath)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    file.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(file)) {
                        copyStream(zip, out);
                    }
                }
                zip.closeEntry();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Searches dir and its sub-folders for a file with one of the extensions (any case) and
     * returns its path, or null when there is none or dir does not exist.
     */
    @Nullable
    public static String findFile(File dir, String[] extensions) {
        File[] files = dir.listFiles();
        if (files == null) {
            return null;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                String path = findFile(file, extensions);
                if (path != null) {
                    return path;
                }
            } else if (isValidFile(file.getName(), extensions)) {
                return file.getPath();
            }
        }
        return null;
    }

    /**
     * True when the file's extension is one of the given ones, ignoring case.
     */
    public static boolean isValidFile(String file, String[] extensions) {
        String ext = getFileExtension(file);
        if (ext == null) {
            return false;
        }
        for (String extension : extensions) {
            if (extension.equalsIgnoreCase(ext)) {
                return true;
            }
        }
        return false;
    }

    public static void copyFile(String srcPath, String dstPath) throws IOException {
        try (InputStream in = new FileInputStream(srcPath); OutputStream out = new FileOutputStream(dstPath)) {
            copyStream(in, out);
        }
    }

    public static void copyFileFromAssets(Context context, String assetName, String dstPath) throws IOException {
        try (InputStream in = context.getAssets().open(assetName); OutputStream out = new FileOutputStream(dstPath)) {
            copyStream(in, out);
        }
    }

    /**
     * Renames src to dst, or copies and deletes it when a rename is not possible (e.g. across
     * storages). Returns whether src ended up at dst.
     */
    public static boolean moveFile(File src, File dst) {
        if (src.renameTo(dst)) {
            return true;
        }
        try {
            copyFile(src.getPath(), dst.getPath());
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        src.delete();
        return true;
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    /**
     * Deletes the folder with everything in it.
     */
    public static boolean deleteDirR(String path) {
        return deleteRecursive(new File(path));
    }

    private static boolean deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        return file.delete();
    }

    /**
     * Logs the path of every file and folder under dir.
     */
    public static void logDir(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            Log.i(LOG_TAG, file.getPath());
            if (file.isDirectory()) {
                logDir(file);
            }
        }
    }

    /**
     * The roots of the mounted storages, the device's own first and then any SD card.
     */
    public static File[] getExternalStorageDirs(Activity activity) {
        List<File> roots = new ArrayList<>();
        for (File dir : ContextCompat.getExternalFilesDirs(activity, null)) {
            if (dir == null) {
                continue;
            }
            // The app folder is <root>/Android/data/<package>/files.
            String path = dir.getAbsolutePath();
            int index = path.indexOf(File.separator + "Android" + File.separator + "data");
            roots.add(index > 0 ? new File(path.substring(0, index)) : dir);
        }
        return roots.toArray(new File[0]);
    }

    // Library

    /**
     * Clears the upload-in-progress mark of models whose upload was cut short when the app was
     * killed, so their rows no longer wait for it.
     */
    public static void resetUploadModels() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        for (Model model : realm.where(Model.class).equalTo("uploadInProgress", true).findAll()) {
            model.setUploadInProgress(false);
        }
        realm.commitTransaction();
        realm.close();
    }

    // Share

    /**
     * Draws the watermark in the bottom-right corner of a copy of the image, stores it in the
     * device's pictures and offers it to the apps that can receive an image.
     */
    public static void shareImage(Context context, Bitmap image, Bitmap watermark) {
        Bitmap result = image.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(watermark, result.getWidth() - watermark.getWidth(), result.getHeight() - watermark.getHeight(), null);

        String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), result,
                context.getString(R.string.app_name), null);
        if (url == null) {
            return;
        }

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        share.putExtra(Intent.EXTRA_STREAM, Uri.parse(url));
        context.startActivity(Intent.createChooser(share, null));
    }

    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
