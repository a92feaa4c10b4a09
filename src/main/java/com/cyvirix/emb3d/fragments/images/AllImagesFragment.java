package com.cyvirix.emb3d.fragments.images;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvirix.emb3d.Emb3DAuthController;
import com.cyvirix.emb3d.Emb3DLibrary;
import com.cyvirix.emb3d.LibraryListener;
import com.cyvirix.emb3d.R;
import com.cyvirix.emb3d.Util;
import com.cyvirix.emb3d.activities.LibraryActivity;
import com.cyvirix.emb3d.activities.PreviewActivity;
import com.cyvirix.emb3d.adapters.ImageAdapter;
import com.cyvirix.emb3d.fragments.BaseFragment;
import com.cyvirix.emb3d.realm.models.Image;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * The Fragment which handles displaying the list of all the Images.
 */
public class AllImagesFragment extends BaseFragment implements ImageAdapter.ImageAdapterListner, DownloadListner {
    public static final String ACTION_IMAGE_DOWNLOADED = "action_image_downloaded";

    //FrameLayout to show loading spinner while fetching data from server
    @BindView(R.id.ImagesLoadingSpinner) FrameLayout loadingSpinner;

    //SwipeRefreshedLayout to handle Sync method
    @BindView(R.id.ImagesFragmentRefreshLayoutList) SwipeRefreshLayout refreshLayoutList;

    // Textview for empty list
    @BindView(R.id.ImagesFragmentTextEmptyList) TextView noImagesView;

    // RecyclerView for displaying content
    @BindView(R.id.AllImagesRecyclerView) RecyclerView recyclerView;

    // RecylerView adapter managing individual image tiles
    private ImageAdapter imageAdapter;

    // Data store
    private Emb3DLibrary emb3DLibrary;

    // Listner to communicate with activity.
    private LibraryListener listner;

    /**
     * Incremented once per batch and decremented by each success or failure callback. The list is
     * redrawn only when it reaches zero.
     */
    private int imageCount; // number of image downloads still pending

    public static AllImagesFragment newInstance() {
        // Create a new Fragment instance
        return new AllImagesFragment();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Obtain the data store
        emb3DLibrary = Emb3DLibrary.getInstance();

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_all_images, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view,  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.setLongClickable(true);
        RealmResults<Image> realmResults = emb3DLibrary.getImages();
        Context context = getContext();
        // Without a context the adapter, listeners and initial sync are all skipped.
        if (context == null) { return; }
        imageAdapter = new ImageAdapter(context, realmResults, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(imageAdapter);
        SwipeRefreshLayout.OnRefreshListener refreshListener = () -> {
            Emb3DAuthController controller = Emb3DAuthController.getInstance();
            if (controller != null && controller.isUserAuthenticated() && Util.isConnected(context)) {
                // A false return means no sync started, so no finish callback will come to stop
                // the spinner.
                if (!listner.syncImages()) {
                    refreshLayoutList.setRefreshing(false);
                }
            } else {
                // When not signed in or offline, only local images are synced, and the spinner is
                // hidden here.
                loadingSpinner.setVisibility(View.GONE);
                noImagesView.setVisibility(View.VISIBLE);
                emb3DLibrary.syncLocalImages();
            }
        };
        refreshLayoutList.setOnRefreshListener(refreshListener);
        Emb3DAuthController controller = Emb3DAuthController.getInstance();
        if (controller != null && controller.isUserAuthenticated()
                && Util.isConnected(getContext())) {
            listner.syncImages();
        } else {
            loadingSpinner.setVisibility(View.GONE);
            noImagesView.setVisibility(View.VISIBLE);
            emb3DLibrary.syncLocalImages();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((LibraryActivity) context).setAllImageFragment(this);
        listner = (LibraryListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LibraryActivity libraryActivity = (LibraryActivity) getActivity();
        if (libraryActivity != null) {
            libraryActivity.setAllImageFragment(null);
        }
        listner = null;
    }

    /**
     * This method used to start showing sync UI while sync all images.
     */
    @Override
    public void ActionSyncAll() {
        refreshLayoutList.setRefreshing(true);
    }

    /**
     * This method used to stop showing sync UI,
     * and download the images that are not cached yet.
     */
    @Override
    public void ActionFinishToSync() {
        refreshLayoutList.post(() -> refreshLayoutList.setRefreshing(false));
        // The list is fetched: the spinner goes whether or not thumbnails remain to download.
        loadingSpinner.setVisibility(View.GONE);
        Realm realmInstance = Realm.getDefaultInstance();
        final RealmResults<Image> images = realmInstance.where(Image.class).findAll();
        //Check for empty List and show message accordingly ;
        if (images.size() > 0) {
            noImagesView.setVisibility(View.GONE);
        } else {
            noImagesView.setVisibility(View.VISIBLE);
        }
        realmInstance.close();
        // Only images with no cached thumbnail path are downloaded.
        ArrayList<Image> imageToDownload = new ArrayList<>();
        for (Image image : images) {
            if (image.getCache() == null) {
                imageToDownload.add(image);
            }
        }
        // The whole batch is added before any task starts. For example, with 3 uncached images and
        // 0 pending, the count becomes 3, and the third callback triggers the redraw.
        imageCount += imageToDownload.size();
        for (Image image : imageToDownload) {
            downloadImage(image);
        }
    }

    /**
     * This method called to show error message to user when sync action failed.
     */
    public void failToSync() {
        refreshLayoutList.setRefreshing(false);
        Toast.makeText(getContext(), "Problem in fetching remote collections", Toast.LENGTH_SHORT).show();
    }

    /**
     * This method called after item clicked at adapter. Will start preview activity to view the image.
     *
     * @param path image path
     */
    @Override
    public void onItemClick(String path) {
        Intent previewIntent = new Intent(getContext(), PreviewActivity.class);
        previewIntent.putExtra("imagePath", path);
        // The preview reads the path from the "imagePath" extra. It opens without a transition
        // animation.
        previewIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(previewIntent);
    }

    /**
     * This method called for each cloud images Object and starts downloading for thumbnails.
     *
     * @param image cloud Image object to load thumbnail from cloud.
     */
    public void downloadImage(Image image){
        Context context = getContext();
        if (context != null) {
            ImageDownloader imageDownloader=new
                    ImageDownloader(context.getFilesDir(), image,
                    image.getCloudObject().getUrl(), image.getCloudObject().getName(), this);
            imageDownloader.execute();
        }
    }

    /**
     * This AsyncTask used to fetch the thumbnail image from the cloud url and store at local
     * directory.
     */
    static class ImageDownloader extends AsyncTask<String, Void, File> {

        private final DownloadListner listner;
        String imageurl;
        String name;
        String imageCloudID;
        File fileDir;

        ImageDownloader(File fileDir, Image image, String imageurl, String name, DownloadListner listner) {
            this.imageurl = imageurl;
            this.name = name;
            imageCloudID = image.getCloudObject().getId();
            this.fileDir = fileDir;
            this.listner = listner;
        }

        @Override
        protected File doInBackground(String... strings) {
            File imageFile = new File(fileDir, name);
            try {
                // The file name comes from the cloud object. Checking it stops names containing
                // ".." or a separator from writing outside fileDir.
                if (!isInsideDir(fileDir, imageFile)) {
                    return null;
                }
                InputStream is = new URL(imageurl).openStream();
                try {
                    FileOutputStream fos = new FileOutputStream(imageFile);
                    int read = -1;
                    byte[] buffer = new byte[1024];
                    // Copies in 1024-byte chunks until read returns -1 at end of stream.
                    while ((read = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, read);
                    }
                    fos.flush();
                    fos.close();
                    return imageFile;
                } catch (IOException e1) {
                    return null;
                }
            } catch (Exception e) {
                return null;
            }
        }

        private static boolean isInsideDir(File dir, File file) throws IOException {
            // Canonical paths resolve ".." and symbolic links before the comparison.
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            // The trailing separator keeps "/x/files2/a" from matching base "/x/files".
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.startsWith(prefix);
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            if (file != null) {
                listner.imageDownloaded(file.getAbsolutePath(), imageCloudID);
            } else {
                listner.imageDownLoadFail();
            }
        }
    }

    /**
     * This method called to handle thumbnail image is downloaded and stored in local directory.
     *
     * @param path        thumbnail local path to store in DB.
     * @param imageCloudId cloud id of the downloaded image.
     */
    @Override
    public void imageDownloaded(String path, String imageCloudId) {
        //add this path to local db
        Realm realm = Realm.getDefaultInstance();
        // A callback for an image no longer in the database still decrements the pending count
        // below.
        Image image = realm.where(Image.class).equalTo("cloudObject.id", imageCloudId).findFirst();
        if (image != null) {
            realm.beginTransaction();
            // The detached copy stays usable after this Realm is closed.
            Image unmanagedImage = realm.copyFromRealm(image);
            unmanagedImage.setCache(path);
            // Each success replaces its own image's row, in one transaction: images cached
            // earlier are not downloaded again, so a batch of the whole list would never fill.
            realm.where(Image.class).equalTo("cloudObject.id", imageCloudId).findAll().deleteAllFromRealm();
            realm.insertOrUpdate(unmanagedImage);
            realm.commitTransaction();
        }
        imageCount--;
        if (imageCount == 0) {
            recyclerView.post(() -> imageAdapter.notifyDataSetChanged());
        }
        realm.close();
    }

    @Override
    public void imageDownLoadFail() {
        // Failures count toward completion, so one failed download doesn't stop the final redraw.
        imageCount--;
        if (imageCount == 0) {
            recyclerView.post(() -> imageAdapter.notifyDataSetChanged());
        }
    }
}
