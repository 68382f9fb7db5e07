/*
 * Opens two SQLite databases. One is the main food database, which is expected to exist as a file
 * copied from the app's assets. The other is a user-settings database, created on demand, that
 * holds a table of consumed calories. getDatabase and getUserSettingsDatabase each build a new
 * helper and return a writable handle. checkDatabase copies the bundled file into the database
 * directory when it is absent, after clearing files left by older versions. The main helper's
 * onCreate and onUpgrade are both empty, so its schema comes entirely from the copied file.
 */
package com.pelmerio.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelmerio.nutrihelper.R;
import com.pelmerio.util.CopyFilesTask;

import java.io.File;
import java.io.IOException;

public class SQLiteHelper extends SQLiteOpenHelper {

    public static final int DB_VERSION = 3;
    /**
     * Names both the asset to copy and the target file; the version suffix follows the same
     * pattern deleteOldDBVersions uses for earlier names.
     */
    public static final String DB_FILENAME = "Nutrihelper_v3.sqlite";
    /**
     * Kept for resolving database paths and opening assets in checkDatabase.
     */
    private Context context = null;

    private static class UserSettingsSQLiteHelper extends SQLiteOpenHelper {

        public static final int DB_VERSION = 1;
        public static final String DB_FILENAME = "UserSettings.sqlite";

        public UserSettingsSQLiteHelper(Context context) {
            super(context, DB_FILENAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // One row per logged food, with its date, meal type, name, measure, quantity and kcal.
            db.execSQL("create table calorias_consumidas (" +
                    "    caloria_consumida_id integer not null primary key autoincrement, " +
                    "    data date not null, " +
                    "    tipo_refeicao varchar(50) not null, " +
                    "    nome varchar(255) not null, " +
                    "    medida varchar(80) not null, " +
                    "    quantidade numeric(10,2) not null, " +
                    "    kcal numeric(10,2) not null " +
                    ");");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public SQLiteHelper(Context context) {
        super(context, DB_FILENAME, null, DB_VERSION);
        this.context = context;
    }

    /**
     * Builds a new helper on every call and returns its writable database.
     */
    public static SQLiteDatabase getDatabase(Context context) {
        return new SQLiteHelper(context).getWritableDatabase();
    }

    public static SQLiteDatabase getUserSettingsDatabase(Context context) {
        return new UserSettingsSQLiteHelper(context).getWritableDatabase();
    }

    /**
     * Does nothing when the versioned file already exists; otherwise the copy is handed to a
     * CopyFilesTask.
     */
    public void checkDatabase() {
        File file = context.getDatabasePath(DB_FILENAME);
        if (!file.isFile()) {
            deleteOldDBVersions();
            // Creates the database directory so the copy has a destination folder.
            file.getParentFile().mkdirs();
            CopyFilesTask cft = new CopyFilesTask(context);
            cft.setTitle(context.getString(R.string.atualizando_banco_dados));
            try {
                cft.setInputStreamSource(context.getAssets().open(DB_FILENAME));
            } catch (IOException e) {
                e.printStackTrace();
            }
            cft.setDestination(file);
            cft.execute();
        }
    }

    // Removes every file in the database directory but the user settings database (the food log)
    // once an older database version is found
    private void deleteOldDBVersions() {
        try {
            for (int v = 1; v < DB_VERSION; v++) {
                // With DB_VERSION 3, this checks "Nutrihelper.sqlite" for v=1 and
                // "Nutrihelper_v2.sqlite" for v=2.
                String filename = "Nutrihelper" + (v > 1 ? "_v" + v : "") + ".sqlite";
                File file = context.getDatabasePath(filename);
                if (file.isFile()) {
                    File parent = file.getParentFile();
                    if (parent.isDirectory()) {
                        File[] files = parent.listFiles();
                        for (File f : files) {
                            // The prefix match also spares companion files whose names start with
                            // the user settings filename, such as its journal.
                            if (f.isFile() && !f.getName().startsWith(UserSettingsSQLiteHelper.DB_FILENAME)) {
                                f.delete();
                            }
                        }
                        // The old versions have already been deleted, so remaining versions need no
                        // check.
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Left empty because the tables arrive with the copied asset file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
