/*
 * Reads and writes the wordclass table, where each row belongs to a username and is found by its
 * sign. Methods that change rows stamp uptime with DateUtils.timeStamp(). Deleting a class also
 * deletes the wordlist rows whose parentSign equals that sign. Most read methods map the six
 * columns by index into DataWordClass, close the cursor in finally, and print any exception and
 * return what they had built.
 */
package com.renvitec.app.Database;

import android.database.Cursor;
import android.database.SQLException;

import com.renvitec.app.Model.DataWordClass;
import com.renvitec.app.Utility.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class db_word_class extends db_word_base {

    /**
     * _id is passed as null, so SQLite assigns the next integer key. The position is bound as
     * text.
     */
    public void create(String sign,String label, int pos, String username) throws SQLException {
        sqLiteDatabase.execSQL("INSERT INTO wordclass (_id,sign,label,position,username,uptime) VALUES (null,?,?,?,?,?)",
                new String[]{sign,label,""+pos,username,DateUtils.timeStamp()});
    }

    public void setLabel(String sign,String label,String username) throws SQLException {
        sqLiteDatabase.execSQL("UPDATE wordclass SET label=?,uptime=? WHERE sign=? AND username=?",
                new String[]{label,DateUtils.timeStamp(),sign,username});
    }
    public void setPosition(String sign, int position, String username) throws SQLException {
        sqLiteDatabase.execSQL("UPDATE wordclass SET position=?,uptime=? WHERE sign=? AND username=?",
                new String[]{""+position,DateUtils.timeStamp(),sign,username});
    }
    /**
     * Child words are removed together with the class so no wordlist rows are left pointing at a
     * sign that no longer exists.
     */
    public void del(String sign,String username) throws SQLException {
        sqLiteDatabase.execSQL("DELETE FROM wordclass WHERE sign=? AND username=?",
                new String[]{sign,username});
        sqLiteDatabase.execSQL("DELETE FROM wordlist WHERE parentSign=? AND username=?",
                new String[]{sign,username});
    }

    /**
     * Clears both tables for the user, classes and their words alike.
     */
    public void delAll(String username) throws SQLException {
        sqLiteDatabase.execSQL("DELETE FROM wordclass WHERE username=?",
                new String[]{username});
        sqLiteDatabase.execSQL("DELETE FROM wordlist WHERE username=?",
                new String[]{username});
    }

    /**
     * Returns the next free position, one past the stored maximum: a maximum of 4 gives 5. If the
     * query throws, maxPos keeps its starting value of 1 and the result is 2.
     */
    public int getMaxPosition(String username) {
        Cursor cursor = null;
        int maxPos = 1;
        try {
            cursor = sqLiteDatabase.rawQuery("SELECT MAX(position) FROM wordclass WHERE username=?",
                    new String[]{username});
            if (cursor.moveToNext()) {
                maxPos = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return maxPos + 1;
    }

    public int getCount(String username) {
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = sqLiteDatabase.rawQuery("SELECT count(*) FROM wordclass WHERE username=?",
                    new String[]{username});
            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }
    /**
     * Unlike the other reads, this one does not catch query errors, so they reach the caller. The
     * finally block still closes the cursor once it is opened.
     */
    public boolean labelExist(String label,String username) {
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM wordclass WHERE label=? AND username=?", new String[]{label,username});
        try {
            if (cursor.moveToNext()) {
                return true;
            }
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Results are ordered by position ascending and come back as an empty list when there are no
     * rows or the query fails.
     */
    public List<DataWordClass> getAll(String username){
        ArrayList<DataWordClass> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.rawQuery("SELECT * FROM wordclass WHERE username=?  order by position ASC",
                    new String[]{username});
            while (cursor.moveToNext()) {
                DataWordClass item = new DataWordClass();
                item._id = cursor.getInt(0);
                item.sign = cursor.getString(1);
                item.label = cursor.getString(2);
                item.position = cursor.getInt(3);
                item.username = cursor.getString(4);
                item.uptime = cursor.getString(5);
                list.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Returns only the first matching row, or null when there is none or the query fails.
     */
    public DataWordClass getData(String username, String sign){
        DataWordClass dataWordClass = null;
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.rawQuery("SELECT * FROM wordclass WHERE username=? AND sign=? order by position ASC",
                    new String[]{username, sign});
            if (cursor.moveToNext()) {
                dataWordClass = new DataWordClass();
                dataWordClass._id = cursor.getInt(0);
                dataWordClass.sign = cursor.getString(1);
                dataWordClass.label = cursor.getString(2);
                dataWordClass.position = cursor.getInt(3);
                dataWordClass.username = cursor.getString(4);
                dataWordClass.uptime = cursor.getString(5);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();

            }
        }
        return dataWordClass;
    }

    /**
     * Case handling of the match is left to SQLite's LIKE.
     */
    public List<DataWordClass> getClass_LIKE_All(String keyword, String username) {
        ArrayList<DataWordClass> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // 转义LIKE通配符
            keyword = keyword.replace("\\", "\\\\")
                    .replace("%", "\\%")
                    .replace("_", "\\_");
            // The ESCAPE clause makes backslash-prefixed % and _ match literally. For example,
            // keyword "50%" is bound as "%50\%%", which finds labels containing "50%".
            String sql = "SELECT * FROM wordclass WHERE label LIKE ? ESCAPE '\\' AND username = ?";
            cursor = sqLiteDatabase.rawQuery(sql, new String[]{"%" + keyword + "%", username});
            while (cursor.moveToNext()) {
                DataWordClass item = new DataWordClass();
                item._id = cursor.getInt(0);
                item.sign = cursor.getString(1);
                item.label = cursor.getString(2);
                item.position = cursor.getInt(3);
                item.username = cursor.getString(4);
                item.uptime = cursor.getString(5);
                list.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
}
