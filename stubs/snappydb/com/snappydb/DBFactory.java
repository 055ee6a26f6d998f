// Stand-in for SnappyDB (not served by the registry): opens a key-value database kept as one JSON file under the app's files dir (the registry has only its Android-native AAR).
package com.snappydb;

import android.content.Context;

import java.io.File;

public class DBFactory {
    public static final String DEFAULT_DBNAME = "snappydb";

    private DBFactory() {
    }

    public static DB open(Context context) throws SnappydbException {
        return open(context, DEFAULT_DBNAME);
    }

    /** The database lives in {@code <filesDir>/snappydb/<dbName>.json}. */
    public static DB open(Context context, String dbName) throws SnappydbException {
        if (context == null) {
            throw new SnappydbException("Context is null");
        }
        return open(new File(new File(context.getFilesDir(), "snappydb"), dbName + ".json"));
    }

    private static DB open(File file) throws SnappydbException {
        return new FileDB(file);
    }
}
