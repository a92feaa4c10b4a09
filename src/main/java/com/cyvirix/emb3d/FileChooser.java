/*
 * Lets the user pick a file through a dialog that first lists the device's storage roots and then
 * browses folders one level at a time, showing only readable subfolders and readable files whose
 * lowercased name ends with one of the configured suffixes. A storage click sets currentStorage
 * and fills the shared ListView through showFileList, which installs a file adapter together with
 * the file click listener. Picking a file calls the FileSelectedListener, records its folder and
 * storage, and dismisses the dialog. showDialog reopens at that recorded folder when it still
 * exists, otherwise at the storage list.
 */
package com.cyvirix.emb3d;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Comparator;

public class FileChooser {

    private final static String LOG_TAG = FileChooser.class.getSimpleName();

    private final Activity activity;
    private OnStorageItemClickListener onStorageItemClickListener;
    private OnFileItemClickListener onFileItemClickListener;
    private ListView list;
    private AlertDialog dialog;
    /**
     * Lowercased suffixes that a file name must end with; null lets every readable file through.
     */
    private String[] extensions = null;
    /**
     * Folder of the last picked file, reused by showDialog so browsing resumes there; it is set
     * back to null once that folder no longer exists.
     */
    private File currentPath;
    /**
     * Root of the storage being browsed. showFileList compares against it to decide whether the
     * back entry returns to the storage list, so it must be set before any file list is built.
     */
    private File currentStorage;
    /**
     * Storage that held the last picked file, saved together with currentPath so that showDialog
     * can restore the matching currentStorage.
     */
    private File lastStorage;

    private FileSelectedListener fileListener;
    /**
     * Storage roots from Util; StorageListAdapter labels index 0 as internal memory and every
     * later index as an SD card.
     */
    private File[] storage;

    /**
     * Builds the one ListView and dialog reused for every showing and fills the list with storage
     * roots; nothing appears until showDialog is called.
     */
    public FileChooser(Activity activity, String extensionsString) {
        setExtensions(extensionsString);
        this.activity = activity;

        storage = Util.getExternalStorageDirs(activity);

        onFileItemClickListener = new OnFileItemClickListener();
        onStorageItemClickListener = new OnStorageItemClickListener();

        list = new ListView(activity);

        list.setPadding(5, 20, 5, 5);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(list);

        // Cancel leaves currentPath untouched, so the next showDialog opens at the folder of the
        // last pick, not where browsing stopped.
        builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FileChooser.this.dialog.cancel();
            }
        });

        dialog = builder.create();

        dialog.setTitle(R.string.dialog_file_chooser);
        dialog.setCanceledOnTouchOutside(true);

        showStorageList(storage);
    }

    /**
     * Splits a comma separated list and lowercases each entry so matching ignores case; for
     * example "STL,Obj" gives ["stl","obj"], and "Part.OBJ" is accepted because "part.obj" ends
     * with "obj". Null turns filtering off.
     */
    public void setExtensions(String extensionsString) {
        if (extensionsString != null) {
            extensions = extensionsString.split(",");

            for (int i = 0; i < extensions.length; i++) {
                extensions[i] = extensions[i].toLowerCase();
            }
        } else {
            extensions = null;
        }
    }

    public final String[] getExtensions() {
        return extensions;
    }

    public FileChooser setFileListener(FileSelectedListener fileListener) {
        this.fileListener = fileListener;
        return this;
    }

    public final FileSelectedListener getFileListener() {
        return fileListener;
    }

    /**
     * The storage is restored before anything is listed, because showFileList needs currentStorage
     * to build the back entry.
     */
    public void showDialog() {
        currentStorage = lastStorage;

        if (currentPath == null) {
            showStorageList(storage);
        } else if (!currentPath.exists()) {
            currentPath = null;
            showStorageList(storage);
        } else {
            showFileList(currentPath);
        }

        dialog.show();
    }

    private void showStorageList(File[] storage) {
        list.setAdapter(new StorageListAdapter(activity, storage));
        list.setOnItemClickListener(onStorageItemClickListener);
    }

    /**
     * Builds the list for one folder: a back entry, then folders, then matching files, each group
     * sorted by name ignoring case. A missing folder leaves the current list as it is.
     */
    private void showFileList(File path) {
        if (!path.exists()) {
            return;
        }

        File[] dirs = path.listFiles(new FileFilter() {
            public boolean accept(File file) {
                return file.isDirectory() && file.canRead();
            }
        });

        // Folders are rejected here because the first pass already collected them.
        File[] files = path.listFiles(new FileFilter() {
            public boolean accept(File file) {
                if (file.isDirectory() || !file.canRead()) {
                    return false;
                }

                if (extensions == null) {
                    return true;
                }

                String name = file.getName().toLowerCase();

                for (String ext : extensions) {
                    if (name.endsWith(ext)) {
                        return true;
                    }
                }

                return false;
            }
        });

        int i = 0;
        // listFiles returns null on an I/O error, which counts as zero entries. With 2 folders and
        // 3 files the array has 6 slots: the back entry at 0, folders at 1 and 2, files at 3 to 5.
        File[] fls = new File[1 + (dirs != null && dirs.length > 0 ? dirs.length : 0) + (files != null && files.length > 0 ? files.length : 0)];

        // The first entry leads back up; null means back to the storage list
        fls[i++] = path.getAbsolutePath().equals(currentStorage.getAbsolutePath()) ? null : path.getParentFile();

        if (dirs != null && dirs.length > 0) {
            Arrays.sort(dirs, new FileIgnoreCaseComparator());
            for (File f : dirs) {
                fls[i++] = f;
            }
        }

        if (files != null && files.length > 0) {
            Arrays.sort(files, new FileIgnoreCaseComparator());
            for (File f : files) {
                fls[i++] = f;
            }
        }

        // Adapter and listener are swapped together because OnFileItemClickListener casts the
        // adapter to FileListAdapter.
        list.setAdapter(new FileListAdapter(activity, fls, path));
        list.setOnItemClickListener(onFileItemClickListener);
    }

    public interface FileSelectedListener {
        void fileSelected(File file);
    }

    /**
     * Orders entries by name alone, ignoring case, so "b.stl" sorts before "C.stl".
     */
    private class FileIgnoreCaseComparator implements Comparator<File> {
        @Override
        public int compare(File o1, File o2) {
            return o1.getName().compareToIgnoreCase(o2.getName());
        }
    }

    /**
     * Shows each storage root with a fixed label and icon instead of its path: internal memory for
     * position 0, SD card for every other position.
     */
    private class StorageListAdapter extends ArrayAdapter<File> {
        private Context context;
        protected File[] storage;

        public StorageListAdapter(final Context context, final File[] storage) {
            super(context, R.layout.view_file_item, storage);

            this.context = context;
            this.storage = storage;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            TextView view = (TextView) convertView;

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = (TextView) inflater.inflate(R.layout.view_file_item, parent, false);
            }

            view.setText(context.getString((position == 0) ? R.string.tab_internal_memory : R.string.tab_sd_card));

            view.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
            view.setCompoundDrawablesWithIntrinsicBounds((position == 0) ? R.drawable.icon_device_storage : R.drawable.icon_sd_storage, 0, 0, 0);

            return view;
        }
    }

    private class FileListAdapter extends ArrayAdapter<File> {
        private Context context;
        protected File[] files;
        private File path;
        /**
         * Length of the storage root path, used to cut the root off the folder shown in the back
         * entry.
         */
        private int pathSplitIdx;

        public FileListAdapter(final Context context, final File[] files, final File path) {
            super(context, R.layout.view_file_item, files);

            this.context = context;
            this.files = files;
            this.path = path;
            this.pathSplitIdx = currentStorage.getAbsolutePath().length();
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            TextView view = (TextView) convertView;

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = (TextView) inflater.inflate(R.layout.view_file_item, parent, false);
            }

            File file = files[position];

            // The back entry shows "/" when it leads to the storage list, otherwise the current
            // folder relative to its root; for root "/mnt/sd" (7 characters) and folder
            // "/mnt/sd/models", substring(7) gives "/models". Other rows show the plain name.
            view.setText((position == 0) ? ((file == null) ? "/" : path.getAbsolutePath().substring(pathSplitIdx)) : file.getName());
            // Folders and the back entry share one color, and files get a second color.
            view.setTextColor(ContextCompat.getColor(context, (file == null || file.isDirectory()) ? R.color.colorPrimaryDark : R.color.colorEmb3D));

            // Position 0 is tested first because its entry may be null, so isDirectory is only
            // called on real files.
            view.setCompoundDrawablesWithIntrinsicBounds((position == 0) ? R.drawable.icon_navigate_before : ((file.isDirectory()) ? R.drawable.icon_folder : R.drawable.icon_file), 0, 0, 0);

            return view;
        }
    }

    /**
     * The chosen root is stored before listing it, since both relative paths and the back entry
     * are measured against currentStorage.
     */
    private class OnStorageItemClickListener implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            currentStorage = storage[position];
            showFileList(storage[position]);
        }
    }

    private class OnFileItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // This listener is only installed alongside a FileListAdapter in showFileList, so the
            // cast matches the current adapter.
            FileListAdapter flAdapter = (FileListAdapter) list.getAdapter();

            File file = flAdapter.files[position];

            // A null entry is the back entry at a storage root, so the user returns to choosing a
            // storage.
            if (file == null) {
                showStorageList(storage);
                return;
            }

            if (file.isDirectory()) {
                showFileList(file);
            } else {
                if (fileListener != null) {
                    fileListener.fileSelected(file);
                }

                // Saved only on an actual pick, so cancelling or browsing elsewhere does not
                // change where the next showDialog opens.
                currentPath = file.getParentFile();
                lastStorage = currentStorage;

                dialog.dismiss();
            }
        }
    }
}
