/*
 * Keeps users in one SQLite table, created when the database is first created, keyed by user id
 * with five extra columns. saveUser writes only the fields that are set: it updates the row for
 * the id and inserts one when the update touches none. findUser reads a row back into a User and
 * reuses image objects from the byte-keyed cache when it holds them. Both methods print and
 * swallow SQLiteException, so a failure shows only as a missing write or a null result.
 */
package com.ixmefen.app2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.ixmefen.moment.ResizedImage;
import com.ixmefen.moment.CircleAvatarImage;
import com.ixmefen.moment.User;
import com.ixmefen.utility.Date;
import com.ixmefen.utility.IxmeFenLog;

public class UserDatabase extends SQLiteOpenHelper
{
  public static final String LOG_TAG = "database";
  public static final String ID_COLUMN = "id";
  public static final String TABLE_USERS = "users";
  /**
   * The order matters, because both methods address columns by index: 0 join time, 1 name, 2
   * picture bytes, 3 cover bytes, 4 moment count.
   */
  public static final String[] USER_COLUMNS = {
                                                "join_at",
                                                "name",
                                                "picture_id",
                                                "cover_id",
                                                "moment_count"};
  
  public UserDatabase(Context context)
  {
    // Schema version 1; onUpgrade does nothing, so raising the version alone leaves the table
    // unchanged.
    super(context, "jiaoyin", null, 1);
  }
  
  /**
   * Example: users with the five columns gives CREATE TABLE users (id INTEGER PRIMARY KEY,
   * join_at, name, picture_id, cover_id, moment_count); the extra columns have no declared type.
   */
  private String createTableSql(String tableName, String[] columns)
  {
    final StringBuffer buffer = new StringBuffer();
    buffer.append("CREATE TABLE ");
    buffer.append(tableName);
    buffer.append(" (");
    buffer.append(ID_COLUMN);
    buffer.append(" INTEGER PRIMARY KEY");
    for (final String column : columns)
    {
      buffer.append(", ");
      buffer.append(column);
    }
    return buffer.append(");").toString();
  }
  
  private void createUserTable(SQLiteDatabase db)
  {    
    if (null == db) { return; }
    try
    {
      db.execSQL(createTableSql(TABLE_USERS, USER_COLUMNS));
    }
    catch (SQLiteException e)
    {
      // A failure is only printed, so the table can be absent, and later statements then raise
      // SQLiteException, which the other methods also swallow.
      e.printStackTrace();
    }
  }
  
  public void saveUser(User user)
  {
    if (null == user) { return; }
    try
    {
      final SQLiteDatabase db = getReadableDatabase();
      
      final ContentValues values = new ContentValues();
      // The id is always put, so an insert keeps the caller's id as the primary key.
      values.put(ID_COLUMN, user.getUserId());
      
      // Unset fields are left out rather than written as null, so an update keeps their stored
      // values.
      final Date joinDate = user.getJoinDate();
      if (null != joinDate)
      {
        values.put(USER_COLUMNS[0], joinDate.getTime());
      }
      
      final String name = user.getName();
      if (!TextUtils.isEmpty(name))
      {
        values.put(USER_COLUMNS[1], name);
      }
      
      final ResizedImage picture = user.getPicture();
      if (null != picture)
      {
        values.put(USER_COLUMNS[2], picture.getFrameBytes());
      }
      
      final CircleAvatarImage cover = user.getCover();
      if (null != cover)
      {
        values.put(USER_COLUMNS[3], cover.getFrameBytes());
      }
      
      final long count = user.getMomentCount();
      // A negative count is skipped as unknown, while zero is stored.
      if (0 <= count)
      {
        values.put(USER_COLUMNS[4], count);
      }
      
      // Updating first and inserting only when no row matched gives one row per id; values always
      // holds at least the id, so the update is never empty.
      final int rows = db.update(TABLE_USERS, values, ID_COLUMN + "=?",
          new String[]{String.valueOf(user.getUserId())});
      IxmeFenLog.d(LOG_TAG, "update user("+ user.getUserId() + "): "
          + user.getName() + " affected rows: " + rows);
      
      if (rows == 0)
      {
        final long id = db.insert(TABLE_USERS, null, values);
        IxmeFenLog.d(LOG_TAG, "insert user("+ user.getUserId() + "): "
            + user.getName() + " on row: " + id);
      }
      
      db.close();
    }
    catch (SQLiteException e)
    {
      e.printStackTrace();
    }
  }
  
  public User findUser(long id)
  {
    User user = null;
    try
    {
      final SQLiteDatabase db = getReadableDatabase();
      
      // Only the five data columns are selected, because the id is already known and goes to the
      // User constructor.
      Cursor cursor = db.query(TABLE_USERS, USER_COLUMNS, ID_COLUMN + "=?",
          new String[]{String.valueOf(id)}, null, null, null);
      try
      {
      // The id is the primary key, so at most one row matches; with no match user stays null.
      if (cursor.moveToNext())
      {
        user = new User(id);
        
        final long join = cursor.getLong(cursor.getColumnIndex(USER_COLUMNS[0]));
        // Only positive times become a join date.
        if (0 < join)
        {
          user.setJoinDate(new Date(join));
        }
        
        final String name = cursor.getString(cursor.getColumnIndex(USER_COLUMNS[1]));
        if (!TextUtils.isEmpty(name))
        {
          user.setName(name);
        }
        
        final byte[] pictureBytes = cursor.getBlob(cursor.getColumnIndex(USER_COLUMNS[2]));
        if (null != pictureBytes && pictureBytes.length > 0)
        {
          ResizedImage picture = null;
          try
          {
            // The stored bytes double as a key into the byte-keyed cache. A hit reuses that
            // object, while a miss or an entry of another type falls back to a new ResizedImage
            // built from the bytes.
            picture = (ResizedImage) AppComponents.getInstance().getByteKeyCache().getItem(pictureBytes);
          }
          catch (ClassCastException e)
          {
            e.printStackTrace();
          }
          user.setPicture(null == picture ? new ResizedImage(pictureBytes) : picture);
        }

        final byte[] coverBytes = cursor.getBlob(cursor.getColumnIndex(USER_COLUMNS[3]));
        if (null != coverBytes && coverBytes.length > 0)
        {
          CircleAvatarImage cover = null;
          try
          {
            // Same lookup as for the picture, with CircleAvatarImage as the expected type.
            cover = (CircleAvatarImage) AppComponents.getInstance().getByteKeyCache().getItem(coverBytes);
          }
          catch (ClassCastException e)
          {
            e.printStackTrace();
          }
          user.setCover(null == cover ? new CircleAvatarImage(coverBytes) : cover);
        }
        
        final long count = cursor.getLong(cursor.getColumnIndex(USER_COLUMNS[4]));
        if (0 <= count)
        {
          user.setMomentCount(count);
        }
        
        IxmeFenLog.d(LOG_TAG, "find user: " + id);
      }
      }
      finally
      {
        // Cursor and database are closed even if reading a column throws.
        cursor.close();
        db.close();
      }
    }
    catch (SQLiteException e)
    {
      e.printStackTrace();
      // Any SQLite failure discards a partly built user, so callers get null just as for a missing
      // row.
      user = null;
    }
    return user;
  }
  
  @Override
  public void onCreate(SQLiteDatabase db)
  {
    createUserTable(db);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
  {
    
  }

}
