/*
 * Supplies the bundled city database. The file 'jiemi_city.db' in the app's database directory is
 * opened if it exists and looks populated; otherwise it is overwritten with the copy shipped in
 * assets and opened from there. openCityDatabase is the entry point, and copyCityDatabase does the
 * copy and returns null if it fails.
 */
package com.welnetro.baikejiemi.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.Nullable;

import com.welnetro.baikejiemi.MyApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CityDatabase {
    public SQLiteDatabase openCityDatabase() {
        SQLiteDatabase sqLiteDatabase;
        String path = MyApplication.getInstance().getDatabasePath("jiemi_city.db").getPath();
        File file = new File(path);
        if (file.exists()) {
            // An existing file is opened read-only, while a database returned after a fresh copy
            // is opened read-write.
            sqLiteDatabase = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
            try {
                String sql_query_all = "SELECT * FROM jm_districts where level = ?";
                Cursor cursor = sqLiteDatabase.rawQuery(sql_query_all, new String[]{"1"});
                // Counts as empty when no level-1 row exists or the first column of the first such
                // row is 0.
                boolean empty = !cursor.moveToFirst() || cursor.getInt(0) == 0;
                cursor.close();

                // 数据为空时重新从assets拷贝
                if (empty) {
                    // The handle is closed before the same file is overwritten by the copy.
                    sqLiteDatabase.close();
                    sqLiteDatabase = copyCityDatabase(path);
                }
            } catch (Exception e) {
                sqLiteDatabase.close();
                sqLiteDatabase = copyCityDatabase(path);
            }
        } else {
            sqLiteDatabase = copyCityDatabase(path);
        }
        return sqLiteDatabase;
    }

    @Nullable
    private SQLiteDatabase copyCityDatabase(String path) {
        SQLiteDatabase sqLiteDatabase = null;
        try {
            InputStream myInput = MyApplication.getInstance().getResources().getAssets().open("jiemi_city.db");
            // Opening the output stream truncates any file already at this path, so the copy fully
            // replaces it.
            FileOutputStream myOutput = new FileOutputStream(path);
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at the end of the asset, which ends the loop.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
            myOutput.close();
            myInput.close();

            sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(path, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null when the asset could not be read or the file could not be written, and
        // openCityDatabase then returns that null.
        return sqLiteDatabase;
    }
}
