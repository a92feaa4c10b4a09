package com.cyvirix.emb3d;

import android.app.Application;

import com.facebook.appevents.AppEventsLogger;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import net.gotev.uploadservice.UploadService;
import net.gotev.uploadservice.okhttp.OkHttpStack;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Custom Emb3D application.
 */
public class Emb3dApplication extends Application {
    public static final String LOG_TAG = "Emb3D Application";

    /**
     * This runs at construction, before onCreate assigns UPLOAD_POOL_SIZE. min(pool size, 1) is 1
     * for any pool of at least one, so uploads run one at a time.
     */
    public final int MAX_UPLOADS = Math.min(UploadService.UPLOAD_POOL_SIZE, 1);

    public AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();

        // Activate app for better insight of app event.

        AppEventsLogger.activateApp(this);

        appOpenManager = new AppOpenManager(this);

        // Set namespace.

        UploadService.NAMESPACE = "com.cyvirix.emb3d";

        // Set the global max concurrent uploads.

        UploadService.UPLOAD_POOL_SIZE = MAX_UPLOADS;

        // Set HTTP stack.

        UploadService.HTTP_STACK = new OkHttpStack();

        // Initialize Realm on the Application level. This must be called before any call to
        // Realm.getDefaultInstance()

        Realm.init(getApplicationContext());

        // Create default realm configuration. The realm is deleted if a migration is needed.

        RealmConfiguration realmConfig = new RealmConfiguration.Builder()
            .name("tnl.realm")
            .schemaVersion(1L)
            .deleteRealmIfMigrationNeeded()
            .build();

        // Must come before DatabaseHelper, whose migration calls Realm.getDefaultInstance().
        Realm.setDefaultConfiguration(realmConfig);

        // Initialize Realm.

        Realm.getInstance(realmConfig);

        // Instantiate the database helper. Must be done after Realm has been initialized. The
        // reason for this is that DatabaseHelper may perform some migration of data from the
        // deprecated SQLiteDatabase to the new Realm database.

        new DatabaseHelper(getApplicationContext());

        // Initialize Emb3D library.

        Emb3DLibrary.init(getApplicationContext());

        // We need OkHttpClient for Picasso to load image using it further down.

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // BASIC logs only request and response lines, with no headers or bodies.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        // The AWS interceptor runs before the logging one. The HTTP cache holds 10 * 1024 * 1024 =
        // 10,485,760 bytes in the app cache directory.
        OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new AwsInterceptor(getApplicationContext(), "execute-api",
                "us-east-2"))
            .addInterceptor(loggingInterceptor)
            .cache(new Cache(getCacheDir(), 10 * 1024 * 1024))
            .build();

        // Instantiate and save a Picasso object using the specified configurations.

        Picasso picasso = new Picasso.Builder(getApplicationContext())
            .downloader(new OkHttp3Downloader(client))
            .memoryCache(new LruCache(this))
            .indicatorsEnabled(false)
            .build();

        // Picasso accepts the singleton only once per process, which holds because
        // Application.onCreate runs once.
        Picasso.setSingletonInstance(picasso);
    }
}
