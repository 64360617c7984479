/*
 * Stores login credentials in a local SQLite table through Android's SQLiteOpenHelper, which calls
 * onCreate the first time the database file is opened. insert and update write with bound
 * parameters, and the two query methods read a value back from the last row the cursor returns.
 * Each public method opens the database into the shared data field and closes it before returning.
 */
package com.ralrevan.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper
{

    private static final String DATABASE_NAME = "Login.db";
    private static final int DATABA_VERSION = 1;
    private static final String TABLE_NAME = "LOGIN";
    public static final String COLUMN_USERNAME = "USERNAME";
    public static final String COLUMN_PASSWORD = "PASSWORD";
    private SQLiteDatabase data;

    public DBHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABA_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // The table has an auto-incrementing _id key and two free-text columns; nothing marks
        // USERNAME unique, so repeated inserts of one name add separate rows.
        String sql = "Create table "
                + TABLE_NAME
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + COLUMN_USERNAME
                + " TEXT,"
                + COLUMN_PASSWORD
                + " TEXT"
                + ");";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        db.execSQL("ALLTER TABLE USERPASSWORD ADD TIME TEXT");
    }
    // ham update khi co su thay doi password

    public void update(String username, String password)
    {
        data = this.getWritableDatabase();
        // Bound arguments fill the ? marks in order, so password comes first here, and every row
        // with that user name is changed.
        data.execSQL("UPDATE LOGIN SET PASSWORD = ? WHERE USERNAME = ?;",
                new Object[] { password, username });
        data.close();
    }
    // ham dung de insert user va password vao csdl

    public void insert(String username, String password)
    {
        data = this.getWritableDatabase();
        data.execSQL("INSERT INTO LOGIN(USERNAME,PASSWORD) VALUES (?,?);",
                new Object[] { username, password });
        data.close();
    }
    // ham truy van username

    public final String queryUser(String columnName)
    {
        String name = null;
        String[] columns =
        {
            "USERNAME"
        };
        data = this.getWritableDatabase();
        Cursor cursor = data.query(TABLE_NAME, columns, null, null, null, null, null);
        try
        {
            // An empty table returns null; otherwise moveToLast picks the final row of a query
            // that has no ordering.
            if (cursor.getCount() > 0)
            {
                cursor.moveToLast();
                name = cursor.getString(cursor.getColumnIndex(columnName));
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            data.close();
        }
        return name;
    }
    //ham truy van password

    public final String queryPass(String columnPass)
    {
        String password = null;
        String[] columns =
        {
            "PASSWORD"
        };
        data = this.getWritableDatabase();
        Cursor cursor = data.query(TABLE_NAME, columns, null, null, null, null, null);
        try
        {
            if (cursor.getCount() > 0)
            {
                cursor.moveToLast();
                password = cursor.getString(cursor.getColumnIndex(columnPass));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            data.close();
        }

        return password;
    }
}
