/*
 * Keeps the legacy SQLite database only long enough to retire it. Constructing the helper opens it
 * for writing, which makes SQLiteOpenHelper call onCreate or onUpgrade. A fresh install creates no
 * tables, and a version 1 database has its tables dropped. A version 2 database has its model rows
 * copied into the default Realm before its tables are dropped, so Realm's default configuration
 * must be set before the first construction that may upgrade from version 2.
 */
package com.cyvirix.emb3d;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.cyvirix.emb3d.realm.models.Model;

import io.realm.Realm;

import java.io.File;
import java.util.Date;

public class DatabaseHelper extends SQLiteOpenHelper {

    private final static String LOG_TAG = DatabaseHelper.class.getSimpleName();

    /**
     * Kept for the version 2 migration, which resolves the private directory holding model files.
     */
    private Context context;

    final static private String DATABASE_NAME = "Emb3DB";

    /**
     * Raising this above the installed version is what triggers onUpgrade; old versions 1 and 2
     * are handled, and any other old version passes through unchanged.
     */
    final static private int DATABASE_VERSION = 3;

    // Asset table.

    final static private String TABLE_NAME_ASSET = "Asset";
    final static private String COLUMN_NAME_ASSET_NAME = "Name";
    final static private String COLUMN_NAME_ASSET_FILE_NAME = "FileName";
    final static private String COLUMN_NAME_ASSET_FILE_EXT = "Extension";
    final static private String COLUMN_NAME_ASSET_SIZE = "FileSize";
    final static private String COLUMN_NAME_ASSET_CREATED_ON = "CreatedOn";

    // Model table.

    final static private String TABLE_NAME_MODELS = "emb3d_models";
    final static private String COLUMN_NAME_MODEL_ID = "model_id";
    final static private String COLUMN_NAME_MODEL_NAME = "model_name";
    final static private String COLUMN_NAME_MODEL_EXT = "model_ext";
    final static private String COLUMN_NAME_MODEL_STATUS = "model_status";
    final static private String COLUMN_NAME_MODEL_SIZE = "model_size";
    final static private String COLUMN_NAME_MODEL_CREATED_ON = "model_created_on";
    final static private String COLUMN_NAME_MODEL_MODIFIED_ON = "model_modified_on";

    final static private String DROP_ASSET_TABLE =
        "DROP TABLE IF EXISTS " + TABLE_NAME_ASSET;

    final static private String DROP_MODELS_TABLE =
        "DROP TABLE IF EXISTS " + TABLE_NAME_MODELS;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        // Opened here rather than on first use, so any drop or migration runs at construction
        // time.
        getWritableDatabase();
    }

    /**
     * Releases the database that the constructor left open once the helper is garbage-collected.
     */
    @Override
    protected void finalize() throws Throwable {
        close();
        super.finalize();
    }

    /**
     * Creates no tables, so a new install has nothing to migrate or drop later.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i(LOG_TAG, "Database onCreate");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(LOG_TAG, "Database onUpgrade : oldVersion " + oldVersion + " -> newVersion " +
            newVersion);

        // oldVersion is the version found on disk; both handled cases end with the legacy tables
        // dropped.
        switch (oldVersion) {
            case 1:
                drop(db);
                break;
            case 2:
                upgradeFromVersion2(db);
                break;
        }
    }

    /**
     * DROP TABLE IF EXISTS keeps this harmless when a table is already gone.
     */
    private void drop(SQLiteDatabase db) {
        // Drop database tables.

        db.execSQL(DROP_ASSET_TABLE);
        db.execSQL(DROP_MODELS_TABLE);
    }

    private void upgradeFromVersion2(SQLiteDatabase db) {
        Log.i(LOG_TAG, "DB MIGRATION TO REALM");

        // Migrate Models table to Realm.

        Cursor cursorModel = db.query(
            TABLE_NAME_MODELS, null, null, null ,null, null, COLUMN_NAME_MODEL_ID);

        // With no model rows there is nothing to copy, so Realm is never opened and the tables are
        // just dropped.
        if (!cursorModel.moveToFirst()) {
            cursorModel.close();
            drop(db);
            return;
        }

        File modelsRootDir = context.getDir("assets", Context.MODE_PRIVATE);

        // Every row goes into one transaction, which is committed only after the loop has read
        // them all.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();

        do {
            // The query selects all columns, and they are read by position: 0 to 2 as id, name and
            // extension, 3 as creation time in epoch milliseconds, and 4 as size in bytes.
            String id = cursorModel.getString(0);
            String name = cursorModel.getString(1);
            String ext = cursorModel.getString(2);
            long createdOnMillis = cursorModel.getLong(3);
            long sizeInByte = cursorModel.getLong(4);

            Model model = new Model();

            model.getCloudObject().setId(id);
            model.getCloudObject().setName(name);
            model.getCloudObject().setExt(ext);
            model.getCloudObject().setSize(sizeInByte);

            model.getCloudObject().setCreatedOn(new Date(createdOnMillis));
            // The legacy row gives only one timestamp, so it also serves as the modified time.
            model.getCloudObject().setModifiedOn(new Date(createdOnMillis));
            model.getCloudObject().setStatus("local");

            // The cache path is the assets directory, then the id, then name.ext; for example, id
            // "a1", name "chair" and ext "obj" give .../a1/chair.obj.
            model.setCache(modelsRootDir.getAbsolutePath() + File.separator + id +
                File.separator + name + "." + ext);

            Log.i(LOG_TAG, "Model: " + model.toString());

            realm.insertOrUpdate(model);

        } while(cursorModel.moveToNext());

        realm.commitTransaction();
        realm.close();
        cursorModel.close();

        // The tables are dropped only after the Realm commit, so the source rows remain until the
        // copy is stored.
        drop(db);
    }
}
