/*
 * Caches app data in a local SQLite database as Gson-serialized JSON rows: one config record,
 * rides (orders), order templates and push messages. Each read or write method gets the database
 * through getWritableDatabase or getReadableDatabase and skips its work when that throws or the
 * database is not open. Rides and push messages are upserted by an id column copied out of the
 * object, so those key columns must stay in step with the JSON. The other tables are only replaced
 * or cleared whole. Reads decode each row with the same shared Gson instance and drop rows whose
 * JSON fails to parse.
 */
package com.priravik.priravik.cache2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.priravik.priravik.model.ConfigResponse;
import com.priravik.priravik.model.OrderRequest;
import com.priravik.priravik.model.PushMessage;
import com.priravik.priravik.domain.ride.Order;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CacheDatabase extends SQLiteOpenHelper implements CacheStorage {
    /**
     * One Gson with default settings serializes every json_data value on write and parses it on
     * read, so stored rows stay readable only while both sides use this same configuration.
     */
    private Gson gson = new GsonBuilder().create();

    public CacheDatabase(Context context) {
        // 27 is the schema version: opening a database stored under any other version runs
        // onUpgrade or onDowngrade, which drop and recreate all tables, so changing it wipes the
        // cache.
        super(context, "priravik", null, 27);
    }

    /**
     * Builds the four tables; each stores its object as JSON in json_data, and rides and
     * push_messages also copy key fields into columns so they can be matched and sorted without
     * parsing.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        StringBuilder create_stmt;

        create_stmt = new StringBuilder();
        // The hello table has no primary key; saveHello keeps it to at most one row by deleting
        // before each insert.
        create_stmt.append("CREATE TABLE hello ");
        create_stmt.append("(json_data TEXT  ); ");
        db.execSQL(create_stmt.toString());

        create_stmt = new StringBuilder();
        create_stmt.append("CREATE TABLE push_messages ");
        create_stmt.append("(_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
        create_stmt.append("message_id INTEGER, ");
        create_stmt.append("json_data TEXT  ); ");
        db.execSQL(create_stmt.toString());

        create_stmt = new StringBuilder();
        // ride_id is not declared unique; saveRide avoids duplicates by trying an update on
        // ride_id before inserting.
        create_stmt.append("CREATE TABLE rides ");
        create_stmt.append("(_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
        create_stmt.append("ride_id INTEGER, ");
        create_stmt.append("base_id INTEGER, ");
        create_stmt.append("is_active INTEGER, ");
        create_stmt.append("timestamp INTEGER, ");
        create_stmt.append("json_data TEXT  ); ");
        db.execSQL(create_stmt.toString());

        create_stmt = new StringBuilder();
        create_stmt.append("CREATE TABLE templates ");
        create_stmt.append("(_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
        create_stmt.append("json_data TEXT  ); ");
        db.execSQL(create_stmt.toString());
    }

    /**
     * Treats every version change as a reset: drops all tables, including contacts, which onCreate
     * does not create, then recreates the schema empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS hello;");
        db.execSQL("DROP TABLE IF EXISTS push_messages;");
        db.execSQL("DROP TABLE IF EXISTS rides;");
        db.execSQL("DROP TABLE IF EXISTS templates;");
        db.execSQL("DROP TABLE IF EXISTS contacts;");

        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Downgrades reuse the same drop-and-recreate path, so opening with a lower version also
        // clears all cached data instead of failing as SQLiteOpenHelper does by default.
        onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        db.execSQL("PRAGMA foreign_keys=ON;");
    }

    /**
     * Replaces the single cached config. The existing row is deleted first, so passing null just
     * clears it and still returns true. A non-null value returns true only when insert yields a
     * row id rather than -1.
     */
    @Override
    public boolean saveHello(ConfigResponse hello) {

        SQLiteDatabase database = null;

        // getWritableDatabase can throw when the file cannot be opened; the exception is printed
        // and the null check below turns it into a false result.
        try {
            database = getWritableDatabase();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (database == null || !database.isOpen()) return false;

        // This delete runs even if the insert below fails, so a failed save leaves no cached
        // config rather than the previous one.
        database.delete("hello", null, null);

        if (hello != null) {
            ContentValues values = new ContentValues();
            values.put("json_data", gson.toJson(hello));

            if (database.insert("hello", null, values) >= 0) {
                return true;
            }
        }
        else {
            return true;
        }
        return false;
    }

    /**
     * Reads at most one row (limit "1") and parses it; returns null when the database or cursor is
     * unavailable, the table is empty, or the stored JSON is malformed.
     */
    @Override
    public ConfigResponse loadHello() {

        SQLiteDatabase database = null;

        try {
            database = getReadableDatabase();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (database == null || !database.isOpen()) return null;

        Cursor cursor = database.query("hello", null, null, null, null, null, null, "1");

        if (cursor == null) return null;

        ConfigResponse result = null;

        if (cursor.getCount() > 0) {
            Type typeOfT = new TypeToken<ConfigResponse>(){}.getType();
            if (cursor.moveToFirst()) {
                String json = cursor.getString(cursor.getColumnIndexOrThrow("json_data"));
                // A JsonSyntaxException is caught without action, so a corrupt row reads as no
                // cached config.
                try {
                    result = gson.fromJson(json, typeOfT);
                } catch (JsonSyntaxException ex) {
                }
            }
        }

        cursor.close();

        return result;
    }

    /**
     * Upserts one ride keyed by orderId: updates every row with that ride_id and inserts only if
     * none matched, returning true when at least one row was updated or the insert succeeded. The
     * key columns are copied from the Order so getRides can sort and deleteRidesByBaseId can
     * filter without parsing JSON.
     */
    public boolean saveRide(Order ride) {

        SQLiteDatabase database = null;

        try {
            database = getWritableDatabase();
        } catch (Exception ex) {
            ex.printStackTrace();
            // Crashlytics.log records a fixed message for later reports; the exception itself is
            // only printed locally.
            Crashlytics.log("\u041e\u0448\u0438\u0431\u043a\u0430 \u043f\u0440\u0438 \u0441\u043e\u0445\u0440\u0430\u043d\u0435\u043d\u0438\u0438 \u043f\u043e\u0435\u0437\u0434\u043a\u0438 \u0432 \u0431\u0430\u0437\u0443 (1)");
        }

        if (database == null || !database.isOpen()) return false;

        ContentValues values = new ContentValues();
        values.put("ride_id", ride.orderId);
        values.put("base_id", ride.cityId);
        // is_active is the inverse of closed (open gives 1, closed gives 0), so the DESC sort in
        // getRides lists open rides first.
        values.put("is_active", ride.closed ? 0 : 1);
        values.put("timestamp", ride.dateCreateTimeStamp);
        values.put("json_data", gson.toJson(ride));

        // orderId is bound as a string; SQLite applies the column's INTEGER affinity when
        // comparing, so orderId 42 matches the row stored with ride_id 42.
        int count = database.update("rides", values, "ride_id = ?", new String[] {String.valueOf(ride.orderId)});
        if (count == 0) {
            if (database.insert("rides", null, values) >= 0) {
                return true;
            }
        } else {
            return true;
        }

        return false;
    }

    /**
     * Saves each ride through saveRide in list order; each call opens the database and upserts on
     * its own, with no shared transaction, and true is returned once the loop finishes.
     */
    @Override
    public boolean saveRides(List<Order> rides) {

        for (Order order : rides) {
            saveRide(order);
        }

        return true;
    }

    /**
     * Matches by orderId only, so other fields of the passed Order play no part; returns true only
     * when at least one row was removed.
     */
    @Override
    public boolean deleteRide(Order ride) {

        SQLiteDatabase database = null;

        try {
            database = getWritableDatabase();
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.log("\u041e\u0448\u0438\u0431\u043a\u0430 \u043f\u0440\u0438 \u0443\u0434\u0430\u043b\u0435\u043d\u0438\u0438 \u043f\u043e\u0435\u0437\u0434\u043a\u0438 \u0438\u0437 \u0431\u0430\u0437\u044b (1)");
        }

        if (database == null || !database.isOpen()) return false;

        return database.delete("rides", "ride_id = ?", new String[] {String.valueOf(ride.orderId)}) > 0;
    }

    /**
     * A non-null baseId removes only rides whose cityId was saved as base_id; null removes every
     * ride. Returns true even when the database could not be opened.
     */
    @Override
    public boolean deleteRidesByBaseId(Integer baseId) {

        SQLiteDatabase database = null;

        try {
            database = getWritableDatabase();
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.log("\u041e\u0448\u0438\u0431\u043a\u0430 \u043f\u0440\u0438 \u043e\u0447\u0438\u0441\u0442\u043a\u0435 \u043f\u043e\u0435\u0437\u0434\u043e\u043a \u0432 \u0431\u0430\u0437\u0435 (1)");
        }

        if (database != null && database.isOpen()) {
            if (baseId != null)
                database.delete("rides", "base_id = ?", new String[]{String.valueOf(baseId)});
            else
                database.delete("rides", null, null);
        }

        return true;
    }

    /**
     * Replaces all templates with the given list, inserting each as JSON in list order so
     * getTemplates, which sorts by _id, returns them in that order.
     */
    @Override
    public boolean saveTemplates(List<OrderRequest> templates) {

        SQLiteDatabase database = null;

        try {
            database = getWritableDatabase();
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.log("\u041e\u0448\u0438\u0431\u043a\u0430 \u043f\u0440\u0438 \u0441\u043e\u0445\u0440\u0430\u043d\u0435\u043d\u0438\u0438 \u0448\u0430\u0431\u043b\u043e\u043d\u043e\u0432 \u0432 \u0431\u0430\u0437\u0443 (1)");
        }

        if (database != null && database.isOpen()) {
            database.delete("templates", null, null);
            try {
                // The inserts share one transaction so they commit together; endTransaction in
                // finally rolls them back if the loop throws before setTransactionSuccessful.
                database.beginTransaction();
                for (OrderRequest orr : templates) {
                    ContentValues values = new ContentValues();
                    values.put("json_data", gson.toJson(orr));
                    database.insert("templates", null, values);
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }

        return true;
    }

    /**
     * Empties the templates table when the database opens; returns true in every case.
     */
    @Override
    public boolean clearTemplates() {

        SQLiteDatabase database = null;

        try {
            database = getWritableDatabase();
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.log("\u041e\u0448\u0438\u0431\u043a\u0430 \u043f\u0440\u0438 \u043e\u0447\u0438\u0441\u0442\u043a\u0435 \u0448\u0430\u0431\u043b\u043e\u043d\u043e\u0432 \u0432 \u0431\u0430\u0437\u0435 (1)");
        }

        if (database != null && database.isOpen()) {
            database.delete("templates", null, null);
        }

        return true;
    }

    /**
     * Upserts by message id the same way saveRide does: update rows with a matching message_id,
     * insert only when none matched. The id is a string bound to an INTEGER column, so numeric ids
     * are stored and compared as integers through column affinity.
     */
    @Override
    public boolean savePushMessage(PushMessage message) {

        SQLiteDatabase database = null;

        try {
            database = getWritableDatabase();
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.log("\u041e\u0448\u0438\u0431\u043a\u0430 \u043f\u0440\u0438 \u0441\u043e\u0445\u0440\u0430\u043d\u0435\u043d\u0438\u0438 \u043f\u0443\u0448 \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0439 \u0432 \u0431\u0430\u0437\u0443 (1)");
        }

        if (database == null || !database.isOpen()) return false;

        ContentValues values = new ContentValues();
        values.put("message_id", message.getMessageId());
        values.put("json_data", gson.toJson(message));

        int count = database.update("push_messages", values, "message_id = ?", new String[] {message.getMessageId()});
        if (count == 0) {
            if (database.insert("push_messages", null, values) >= 0) {
                return true;
            }
        } else {
            return true;
        }

        return false;
    }

    /**
     * Returns true only when at least one row with this message_id was removed.
     */
    @Override
    public boolean deletePushMessage(String messageId) {

        SQLiteDatabase database = null;

        try {
            database = getWritableDatabase();
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.log("\u041e\u0448\u0438\u0431\u043a\u0430 \u043f\u0440\u0438 \u0443\u0434\u0430\u043b\u0435\u043d\u0438\u0438 \u043f\u0443\u0448 \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0439 \u0438\u0437 \u0431\u0430\u0437\u044b (1)");
        }

        if (database == null || !database.isOpen()) return false;

        return database.delete("push_messages", "message_id = ?", new String[] { messageId }) > 0;
    }

    /**
     * Deletes all listed ids in one statement with one bound placeholder per id; an empty list
     * returns false before the database is touched, since the clause would otherwise be "IN ()".
     */
    @Override
    public boolean deletePushMessages(List<String> messageIds) {

        if (messageIds.isEmpty()) return false;

        SQLiteDatabase database = null;

        try {
            database = getWritableDatabase();
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.log("\u041e\u0448\u0438\u0431\u043a\u0430 \u043f\u0440\u0438 \u0443\u0434\u0430\u043b\u0435\u043d\u0438\u0438 \u043f\u0443\u0448 \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0439 \u0438\u0437 \u0431\u0430\u0437\u044b (3)");
        }

        if (database == null || !database.isOpen()) return false;

        String whereClause;
        // Example: ids ["7","9"] give args {"7","9"} and join yields "?,?", so the clause is
        // "message_id IN (?,?)".
        String[] args = new String[messageIds.size()];

        for (int i = 0; i < messageIds.size(); ++i) {
            args[i] = messageIds.get(i);
        }

        whereClause = "message_id IN (" + join("?", ",", messageIds.size()) + ")";
        return database.delete("push_messages", whereClause, args) > 0;
    }

    /**
     * Removes every push message; returns false both when the database cannot be opened and when
     * the table was already empty.
     */
    @Override
    public boolean clearPushMessages() {

        SQLiteDatabase database = null;

        try {
            database = getWritableDatabase();
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.log("\u041e\u0448\u0438\u0431\u043a\u0430 \u043f\u0440\u0438 \u0443\u0434\u0430\u043b\u0435\u043d\u0438\u0438 \u043f\u0443\u0448 \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0439 \u0438\u0437 \u0431\u0430\u0437\u044b (2)");
        }

        if (database == null || !database.isOpen()) return false;

        return database.delete("push_messages", null, null) > 0;
    }

    /**
     * Returns all cached rides, skipping rows with malformed JSON; a database that cannot be
     * opened, or a null cursor, yields an empty list.
     */
    @Override
    public List<Order> getRides() {

        SQLiteDatabase database = null;

        try {
            database = getReadableDatabase();
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.log("\u041e\u0448\u0438\u0431\u043a\u0430 \u043f\u0440\u0438 \u043f\u043e\u043b\u0443\u0447\u0435\u043d\u0438\u0438 \u043f\u043e\u0435\u0437\u0434\u043e\u043a \u0438\u0437 \u0431\u0430\u0437\u044b (1)");
        }

        ArrayList<Order> rides = new ArrayList<>();

        if (database == null || !database.isOpen()) return rides;

        // Open rides come first, then newer timestamps, then lower _id; for example an open ride
        // with timestamp 100 sorts ahead of a closed ride with timestamp 200.
        Cursor cursor = database.query("rides", null, null, null, null, null, "is_active DESC, timestamp DESC, _id ASC");

        if (cursor == null) return rides;

        if (cursor.getCount() > 0) {
            Type typeOfT = new TypeToken<Order>(){}.getType();
            // The cursor starts before the first row, so moveToNext visits every row, including
            // the first.
            while (cursor.moveToNext()) {
                String json = cursor.getString(cursor.getColumnIndexOrThrow("json_data"));
                try {
                    Order ride = gson.fromJson(json, typeOfT);
                    rides.add(ride);
                } catch (JsonSyntaxException ex) {
                }
            }
        }

        cursor.close();

        return rides;
    }

    /**
     * Returns templates in insertion order (_id ascending), skipping rows whose JSON does not
     * parse.
     */
    @Override
    public List<OrderRequest> getTemplates() {

        SQLiteDatabase database = null;

        try {
            database = getReadableDatabase();
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.log("\u041e\u0448\u0438\u0431\u043a\u0430 \u043f\u0440\u0438 \u043f\u043e\u043b\u0443\u0447\u0435\u043d\u0438\u0438 \u0448\u0430\u0431\u043b\u043e\u043d\u043e\u0432 \u0438\u0437 \u0431\u0430\u0437\u044b (1)");
        }

        ArrayList<OrderRequest> rides = new ArrayList<>();

        if (database == null || !database.isOpen()) return rides;

        Cursor cursor = database.query("templates", null, null, null, null, null, "_id ASC");

        if (cursor == null) return rides;

        if (cursor.getCount() > 0) {
            Type typeOfT = new TypeToken<OrderRequest>(){}.getType();
            while (cursor.moveToNext()) {
                String json = cursor.getString(cursor.getColumnIndexOrThrow("json_data"));
                try {
                    OrderRequest ride = gson.fromJson(json, typeOfT);
                    rides.add(ride);
                } catch (JsonSyntaxException ex) {
                }
            }
        }

        cursor.close();

        return rides;
    }

    /**
     * Returns push messages in insertion order; a message rewritten by savePushMessage keeps its
     * position because update does not change _id.
     */
    @Override
    public List<PushMessage> getPushMessages() {

        SQLiteDatabase database = null;

        try {
            database = getReadableDatabase();
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.log("\u041e\u0448\u0438\u0431\u043a\u0430 \u043f\u0440\u0438 \u043f\u043e\u043b\u0443\u0447\u0435\u043d\u0438\u0438 \u043f\u0443\u0448 \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0439 \u0438\u0437 \u0431\u0430\u0437\u044b (1)");
        }

        ArrayList<PushMessage> messages = new ArrayList<>();

        if (database == null || !database.isOpen()) return messages;

        Cursor cursor = database.query("push_messages", null, null, null, null, null, "_id ASC");

        if (cursor == null) return messages;

        if (cursor.getCount() > 0) {
            Type typeOfT = new TypeToken<PushMessage>(){}.getType();
            while (cursor.moveToNext()) {
                String json = cursor.getString(cursor.getColumnIndexOrThrow("json_data"));
                try {
                    PushMessage message = gson.fromJson(json, typeOfT);
                    messages.add(message);
                } catch (JsonSyntaxException ex) {
                }
            }
        }

        cursor.close();

        return messages;
    }

    // Repeats symbol count times, separated by separator.
    private String join(String symbol, String separator, int count) {
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < count; ++i) {
            builder.append(symbol);
            builder.append(separator);
        }

        String joined = builder.toString();
        // Each pass appends a trailing separator, so the last one is cut off: join("?", ",", 3)
        // builds "?,?,?," and returns "?,?,?". With count 0 the builder stays empty and the empty
        // string is returned.
        return !joined.isEmpty() && joined.length() >= separator.length() ? joined.substring(0, joined.length() - separator.length()) : joined;
    }
}
