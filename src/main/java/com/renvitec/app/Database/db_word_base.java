/*
 * Opens the app's local SQLite database once and shares it with every subclass through static
 * fields. The first construction, under a class-wide lock, builds the helper and opens the
 * database handle. Later constructions find the helper already set and reuse the same handle. The
 * wordclass and wordlist tables are created only when the database file is first made.
 */
package com.renvitec.app.Database;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renvitec.app.App;

public class db_word_base {
    protected static SQLiteOpenHelper sqLiteOpenHelper;
    protected static SQLiteDatabase sqLiteDatabase;
    public db_word_base(){
        // The lock plus the null check let concurrent first constructions create only one helper
        // and one database handle.
        synchronized (db_word_base.class) {
            if (sqLiteOpenHelper == null) {
                // Database file name and version 1 are fixed here. With the version unchanged,
                // onUpgrade never has work to do.
                sqLiteOpenHelper = new SQLiteOpenHelper(App.context, "database_v1.db", null, 1) {

                    @Override
                    public void onCreate(SQLiteDatabase db) throws SQLException {

                        // db_word_class reads result columns by index 0 to 5, so this column order
                        // (_id, sign, label, position, username, uptime) must stay as it is.
                        db.execSQL("CREATE TABLE \"wordclass\" (\n" +
                                "  \"_id\" INTEGER NOT NULL,\n" +
                                "  \"sign\" TEXT DEFAULT '',\n" +
                                "  \"label\" TEXT DEFAULT '',\n" +
                                "  \"position\" integer DEFAULT '',\n" +
                                "  \"username\" TEXT DEFAULT '',\n" +
                                "  \"uptime\" TEXT DEFAULT '',\n" +
                                "  PRIMARY KEY (\"_id\")\n" +
                                ");");

                        // Rows here link to a wordclass row through parentSign holding that
                        // class's sign, which db_word_class.del relies on.
                        db.execSQL("CREATE TABLE \"wordlist\" (\n" +
                                "  \"_id\" INTEGER NOT NULL,\n" +
                                "  \"parentSign\" TEXT DEFAULT '',\n" +
                                "  \"sign\" TEXT DEFAULT '',\n" +
                                "  \"label\" TEXT DEFAULT '',\n" +
                                "  \"jsonValue\" TEXT DEFAULT '',\n" +
                                "  \"texts\" TEXT DEFAULT '',\n" +
                                "  \"images\" TEXT DEFAULT '',\n" +
                                "  \"position\" integer DEFAULT 0,\n" +
                                "  \"username\" TEXT DEFAULT '',\n" +
                                "  \"keycode\" TEXT DEFAULT '',\n" +
                                "  \"txtSp\" TEXT DEFAULT '',\n" +
                                "  \"txtQp\" TEXT DEFAULT '',\n" +
                                "  \"bgColor\" TEXT DEFAULT '',\n" +
                                "  \"uptime\" TEXT DEFAULT '',\n" +
                                "  PRIMARY KEY (\"_id\")\n" +
                                ");");
                    }

                    @Override
                    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

                    }
                };
                // Every subclass instance issues its queries and updates through this one handle.
                sqLiteDatabase = sqLiteOpenHelper.getReadableDatabase();
            }
        }
    }

}
