/*
 * Stores stickers made by the user (selfSticker), stamps and stamp categories in one SQLite file,
 * and rebuilds model objects from query rows through the fromCursor factories of StickerItem,
 * StickerCategory and Sticker. getDatabase opens the writable database lazily under the shared
 * lock, caches the handle, and falls back to opening the file by path. Save methods first update
 * by a key column and insert only when no row changed, so a repeated save replaces the earlier row
 * instead of adding one. Writes lock the same object as getDatabase, and onUpgrade walks versions
 * one at a time through upgradeStep inside a single transaction.
 */
package kr.co.rensafen.client.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import kr.co.rensafen.sticker.model2.Sticker;
import kr.co.rensafen.sticker.model2.StickerCategory;
import kr.co.rensafen.sticker.model2.StickerItem;
import kr.co.rensafen.sticker.model2.StickerPage;

public class StickerDatabaseHelper extends SQLiteOpenHelper  {
    private static final String DATABASE_NAME            = "ss.db";
    /**
     * Version 1 databases are migrated by the case 1 step in upgradeStep.
     */
    private static final int    DATABASE_VERSION         = 2;

    private SQLiteDatabase database = null;
    /**
     * Monitor shared by getDatabase, onUpgrade and the write methods; it is reentrant, so the
     * nested getDatabase calls inside locked blocks are allowed.
     */
    private Object lock = new Object();

    public StickerDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Rows inserted without them get subType 83 and share and metainfo 0 from these defaults.
        db.execSQL("CREATE TABLE selfSticker(_id INTEGER PRIMARY KEY AUTOINCREMENT,serverId INTEGER,origId INTEGER,uniqId VARCHAR(255),fileName VARCHAR(255),format INTEGER,subType INTEGER DEFAULT 83,frameCount INTEGER,playInfo INTEGER,visible INTEGER, share INTEGER DEFAULT 0, metainfo INTEGER  DEFAULT 0);");
        db.execSQL("CREATE INDEX serverId_idx ON selfSticker(serverId);");
        db.execSQL("CREATE INDEX origId_idx ON selfSticker(origId);");
        db.execSQL("CREATE TABLE stamp(_id INTEGER PRIMARY KEY AUTOINCREMENT,serverId INTEGER,categoryId INTEGER,typeId INTEGER,fileName VARCHAR(255));");
        db.execSQL("CREATE TABLE stamp_type(id INTEGER PRIMARY KEY,categoryId INTEGER,uptime INTEGER);");

        // The same creation method serves the version 1 upgrade, so both paths produce the same
        // table.
        createStampCategoryTable(db);
    }

    private void createStampCategoryTable(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE stamp_category(_id INTEGER PRIMARY KEY AUTOINCREMENT,categoryId INTEGER, icon VARCHAR(255), icon_un VARCHAR(255), uptime INTEGER);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        synchronized (lock)
        {
            try
            {
                db.beginTransaction();

                int dbversion = oldVersion;

                // Runs one step per version; example: oldVersion 1, newVersion 2 runs step 1,
                // which returns 2, and the loop stops.
                do {
                    dbversion = upgradeStep(db, dbversion);
                } while(dbversion < newVersion);

                // An exception in any step skips this, so endTransaction rolls back every step
                // together.
                db.setTransactionSuccessful();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                db.endTransaction();
            }
        }
    }

    /**
     * Returns the next version number; a version without a case just advances, so a new migration
     * needs a case for the version it starts from.
     */
    int upgradeStep(SQLiteDatabase db, int oldVersion)
    {
        switch(oldVersion) {
        case 1:
            // Existing stamps are cleared in the same step that creates stamp_category.
            db.execSQL("DELETE FROM stamp; ");
            createStampCategoryTable(db);
            break;
        }

        return (oldVersion+1);
    }

    /**
     * Synchronized on lock while opening. Opens lazily with a direct file
     * fallback, and returns null if both opens fail.
     */
    public SQLiteDatabase getDatabase( ){
        // The null check and the open sit under one lock, so two threads cannot both open a
        // handle.
        synchronized (lock)
        {
        if (database == null)
        {

            try
            {
                // close() also sets database back to null, so a failed open leaves no stale
                // handle.
                close();
                database = getWritableDatabase();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                try
                {
                    // Opening by absolute path creates the file if missing but skips onCreate and
                    // onUpgrade.
                    database = SQLiteDatabase.openDatabase("/data/data/kr.co.rensafen/databases/" + DATABASE_NAME, null, SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
                }
                catch (Exception ee)
                {
                    ee.printStackTrace();
                }
            }
        }
        return database;
        }
    }

    @Override
    public void close()
    {
        if (database != null)
        {
            database.close();
            // Clearing the field lets the next getDatabase call reopen the database.
            database = null;
        }

        super.close();
    }

    public void saveSelfSticker(int serverId, int origId, String uniId, String fileName, int format, char subType, int frameCount, int playInfo, int visible, int share, int metainfo)
    {
        try
        {
            ContentValues update = new ContentValues();
            update.put("serverId", serverId);
            update.put("origId", origId);
            update.put("uniqId", uniId);
            update.put("fileName", fileName);
            update.put("format", format);
            // The char is stored as its numeric code in the INTEGER column.
            update.put("subType", (int)subType);
            update.put("frameCount", frameCount);
            update.put("playInfo", playInfo);
            update.put("visible", visible);
            update.put("share", share);
            update.put("metainfo", metainfo);

            synchronized (lock)
            {
                // Example: the first save of "a.png" updates 0 rows and inserts; a second save
                // updates that row, returns 1, and inserts nothing.
                if (getDatabase().update("selfSticker", update, "fileName=?", new String[] { String.valueOf(fileName) }) == 0)
                {
                    getDatabase().insert("selfSticker", null, update);
                }
            }
            update.clear();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public void hideSelfSticker(String fileName)
    {
        ContentValues update = new ContentValues();
        update.put("visible", 0);

        synchronized (lock)
        {
            // No try block here, so database exceptions reach the caller.
            getDatabase().update("selfSticker", update, "fileName=?", new String[] { String.valueOf(fileName) });
        }
    }

    public boolean updateSelfStickerIds(String fileName, int origId, int serverId)
    {
        int result = 0;
        try
        {
            ContentValues update = new ContentValues();
            update.put("serverId", serverId);
            update.put("origId", origId);
            // Setting visible to 1 reverses hideSelfSticker for the same file.
            update.put("visible", 1);

            synchronized (lock)
            {
                result = getDatabase().update("selfSticker", update, "fileName=?", new String[] { String.valueOf(fileName) });
            }
            update.clear();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        // True when at least one row matched; false when none did or an exception was printed.
        return (result > 0);
    }

    public StickerItem getSelfSticker(String uniId)
    {
        String sql = "SELECT * FROM selfSticker WHERE fileName=? ;";
        // The argument is compared with the fileName column; only the first matching row is
        // converted, and null is returned when none matches.
        Cursor cursor = getDatabase().rawQuery(sql, new String[] { String.valueOf(uniId) });
        StickerItem item = null;
        if (cursor != null && cursor.moveToFirst())
        {
            item = StickerItem.fromCursor(cursor);
        }
        if (cursor != null)
        {
            cursor.close();
        }

        return item;
    }

    public List<StickerItem> listSelfStickers(String where)
    {
        List<StickerItem> selfStickers = null;
        // where is raw SQL placed after the table name, so it must be empty or a full clause;
        // example: "WHERE visible=1" gives "SELECT * FROM selfSticker WHERE visible=1 order by _id
        // desc".
        String sql = "SELECT * FROM selfSticker " + where + " order by _id desc";

        Cursor cursor = getDatabase().rawQuery(sql, null);
        if (cursor != null) {
            // The list is null only when no cursor came back; otherwise it may be empty, newest
            // _id first, and rows that fromCursor returns as null are dropped.
            selfStickers = new ArrayList<StickerItem>();
            while (cursor.moveToNext()) {
                StickerItem sticker = StickerItem.fromCursor(cursor);
                if (sticker != null)
                {
                    selfStickers.add(sticker);
                }
            }
            cursor.close();
        }

        return selfStickers;
    }

    public boolean hasSelfSticker(String where)
    {
        boolean result = false;
        // Takes the same kind of where fragment as listSelfStickers and is true as soon as one row
        // exists.
        String sql = "SELECT * FROM selfSticker " + where + ";";

        Cursor cursor = getDatabase().rawQuery(sql, null);
        if (cursor != null && cursor.moveToFirst())  {
            result = true;
        }
        if (cursor != null)
        {
            cursor.close();
        }

        return result;
    }

    public void clearSelfStickers()
    {
        synchronized (lock)
        {
            // Empties the three data tables; stamp_type keeps its rows.
            getDatabase().execSQL("delete from selfSticker;");
            getDatabase().execSQL("delete from stamp;");
            getDatabase().execSQL("delete from stamp_category;");
        }
    }

    public void saveStampCategory(int categoryId, String icon, String iconUnAndroid, int uptime)
    {
        try
        {
            ContentValues update = new ContentValues();
            update.put("categoryId", categoryId);
            update.put("icon", icon);
            update.put("icon_un", iconUnAndroid);
            update.put("uptime", uptime);

            synchronized (lock)
            {
                // Keyed on categoryId, so saving an existing category replaces its icons and
                // uptime instead of adding a row.
                if (getDatabase().update("stamp_category", update, "categoryId='" + categoryId + "'", null) == 0)
                {
                    getDatabase().insert("stamp_category", null, update);
                }
            }

            update.clear();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public List<StickerCategory> listStampCategories()
    {
        List<StickerCategory> stampCategories = new ArrayList<StickerCategory>();

        String sql = "SELECT * FROM stamp_category ;";

        Cursor cursor = getDatabase().rawQuery(sql, null);
        // With no ORDER BY, categories come back in whatever order SQLite returns them.
        while(cursor.moveToNext()) {
            stampCategories.add(StickerCategory.fromCursor(cursor));
        }
        cursor.close();

        return stampCategories;
    }

    public void clearStamps()
    {
        synchronized (lock)
        {
            // Leaves selfSticker untouched, unlike clearSelfStickers.
            getDatabase().execSQL("delete from stamp_category;");
            getDatabase().execSQL("delete from stamp;");
        }
    }

    public void saveStamp(int serverId, int categoryId, String fileName)
    {
        try
        {
            ContentValues update = new ContentValues();
            update.put("serverId", serverId);
            update.put("categoryId", categoryId);
            update.put("fileName", fileName);

            synchronized (lock)
            {
                // Keyed on serverId alone; example: saving serverId 7 under category 3 after
                // category 2 moves that single row to category 3.
                if (getDatabase().update("stamp", update, "serverId='" + serverId + "'", null) == 0)
                {
                    getDatabase().insert("stamp", null, update);
                }
            }
            update.clear();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public StickerPage getStampSet(int category)
    {
        StickerPage stampSet = null;
        String sql = "SELECT * FROM stamp WHERE categoryId = " + category + ";";

        Cursor cursor = getDatabase().rawQuery(sql, null);
        if (cursor != null) {
            // The page is created before any row is read, so a category with no stamps yields an
            // empty page rather than null.
            stampSet = new StickerPage(category, 0, true);
            List<Sticker> stamps = new ArrayList<Sticker>();
            while(cursor.moveToNext()) {
                stampSet.addSticker(Sticker.fromCursor(category, cursor));
            }
            cursor.close();
        }

        return stampSet;
    }

    public Sticker getStamp(int category, int serverId)
    {
        // Converts only the first row that matches both category and serverId, or returns null.
        String sql = "SELECT * FROM stamp WHERE categoryId = " + category + " and serverId = " + serverId + ";";
        Cursor cursor = getDatabase().rawQuery(sql, null);
        Sticker stamp = null;
        if (cursor != null && cursor.moveToFirst())
        {
            stamp = Sticker.fromCursor(category, cursor);
        }
        if (cursor != null)
        {
            cursor.close();
        }

        return stamp;
    }

    public void hideStamp(int serverId)
    {
        ContentValues update = new ContentValues();
        update.put("visible", 0);

        synchronized (lock)
        {
            // Sets visible to 0 on selfSticker rows whose serverId matches; the stamp table has no
            // visible column.
            getDatabase().update("selfSticker", update, "serverId=" + serverId, null);
        }
    }
}
