/*
 * Maps DownloadItem objects to rows of the download_item SQLite table and back, using Room's
 * statement and query classes. The constructor builds four reusable statements against the given
 * RoomDatabase. An insert and an update each flatten the item and its nested Issue, Image, Meta
 * and UserDownloadsData into nineteen columns, a delete removes rows by searchId, and a second
 * delete clears the table. Each write method runs its statement inside a database transaction. The
 * four read methods run a one-off query and rebuild items from the cursor, turning groups of
 * all-NULL columns back into null nested objects.
 */
package ir.elnonor.pishkhan.DataAccess;

import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import ir.elnonor.pishkhan.model.DownloadItem;
import ir.elnonor.pishkhan.model.Image;
import ir.elnonor.pishkhan.model.Issue;
import ir.elnonor.pishkhan.model.Meta;
import ir.elnonor.pishkhan.model.UserDownloadsData;

import java.util.ArrayList;
import java.util.List;

/**
 * Every statement object is built once in the constructor and reused on each call, so all calls on
 * an instance share the same compiled SQL and the same database.
 */
public class DownloadItemDao_Impl implements DownloadItemDao {
  /**
   * Database that every statement and query runs against; it also supplies the begin, success and
   * end transaction calls used by the write methods.
   */
  private final RoomDatabase __db;

  /**
   * Insert statement with nineteen placeholders. The positions used in its bind method must follow
   * the column order in its query text.
   */
  private final EntityInsertionAdapter __insertionAdapterOfDownloadItem;

  /**
   * Delete statement that reads only the item's searchId.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDownloadItem;

  /**
   * Update statement with twenty placeholders: nineteen column values, then the searchId used in
   * the WHERE clause.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfDownloadItem;

  /**
   * Table-wide delete. deleteAllItems acquires it and releases it on each call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllItems;

  /**
   * Needs the open RoomDatabase that owns the download_item table; no SQL runs here, only the
   * statement wrappers are created.
   */
  public DownloadItemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDownloadItem = new EntityInsertionAdapter<DownloadItem>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict abort this statement and raise an exception, so
        // insertItem's transaction ends without being marked successful and nothing is kept.
        // Placeholder positions: 1 searchId, 2 enqueueId, 3 to 6 the item's own fields, 7 to 13
        // Issue, 14 to 16 Image, 17 and 18 Meta, 19 download_count.
        return "INSERT OR ABORT INTO `download_item`(`searchId`,`enqueueId`,`name`,`patch`,`status`,`localPath`,`id`,`displayOrder`,`pdf`,`date`,`jalali_date`,`purchasable`,`source_id`,`thumb`,`full`,`mobile`,`width`,`height`,`download_count`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, DownloadItem value) {
        // Each nullable string is written as SQL NULL through bindNull instead of being passed to
        // bindString.
        if (value.searchId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.searchId);
        }
        // The item's id field fills the enqueueId column at position 2. The readers pass enqueueId
        // back as the first constructor argument.
        stmt.bindLong(2, value.id);
        if (value.name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.name);
        }
        if (value.patch == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.patch);
        }
        stmt.bindLong(5, value.status);
        if (value.localPath == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.localPath);
        }
        // The Issue has no table of its own; its fields are stored in the same row. A null Issue
        // puts NULL in all thirteen columns 7 to 19, as the else branch below does.
        final Issue _tmpIssue = value.issue;
        if (_tmpIssue != null) {
          stmt.bindLong(7, _tmpIssue.id);
          stmt.bindLong(8, _tmpIssue.displayOrder);
          if (_tmpIssue.pdf == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, _tmpIssue.pdf);
          }
          if (_tmpIssue.date == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindString(10, _tmpIssue.date);
          }
          if (_tmpIssue.jalali_date == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindString(11, _tmpIssue.jalali_date);
          }
          final Integer _tmp;
          // Stored as 1 for true and 0 for false; the readers treat any nonzero value as true.
          _tmp = _tmpIssue.purchasable ? 1 : 0;
          stmt.bindLong(12, _tmp);
          stmt.bindLong(13, _tmpIssue.source_id);
          // A null Image writes NULL to columns 14 to 16. An Image whose three strings are all
          // null writes the same NULLs, so both cases read back as a null Image.
          final Image _tmpImage = _tmpIssue.image;
          if (_tmpImage != null) {
            if (_tmpImage.thumb == null) {
              stmt.bindNull(14);
            } else {
              stmt.bindString(14, _tmpImage.thumb);
            }
            if (_tmpImage.full == null) {
              stmt.bindNull(15);
            } else {
              stmt.bindString(15, _tmpImage.full);
            }
            if (_tmpImage.mobile == null) {
              stmt.bindNull(16);
            } else {
              stmt.bindString(16, _tmpImage.mobile);
            }
          } else {
            stmt.bindNull(14);
            stmt.bindNull(15);
            stmt.bindNull(16);
          }
          // A present Meta always writes two numbers, so it reads back as non-null. A null Meta
          // writes NULL to both columns and reads back as null.
          final Meta _tmpMeta = _tmpIssue.meta;
          if (_tmpMeta != null) {
            stmt.bindLong(17, _tmpMeta.width);
            stmt.bindLong(18, _tmpMeta.height);
          } else {
            stmt.bindNull(17);
            stmt.bindNull(18);
          }
          // A null UserDownloadsData leaves download_count NULL, which the readers turn back into
          // a null user_data.
          final UserDownloadsData _tmpUser_data = _tmpIssue.user_data;
          if (_tmpUser_data != null) {
            stmt.bindLong(19, _tmpUser_data.download_count);
          } else {
            stmt.bindNull(19);
          }
        } else {
          // With no Issue, all thirteen embedded columns are NULL. The readers rebuild a null
          // Issue only under exactly this all-NULL condition.
          stmt.bindNull(7);
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
          stmt.bindNull(12);
          stmt.bindNull(13);
          stmt.bindNull(14);
          stmt.bindNull(15);
          stmt.bindNull(16);
          stmt.bindNull(17);
          stmt.bindNull(18);
          stmt.bindNull(19);
        }
      }
    };
    // Only the searchId identifies the row to delete; the other fields of the item are not read.
    this.__deletionAdapterOfDownloadItem = new EntityDeletionOrUpdateAdapter<DownloadItem>(__db) {
      @Override
      public String createQuery() {
        // Under SQL comparison rules, `= NULL` is never true, so an item with a null searchId
        // matches no row and nothing is deleted.
        return "DELETE FROM `download_item` WHERE `searchId` = ?";
      }

      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, DownloadItem value) {
        if (value.searchId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.searchId);
        }
      }
    };
    // Writes every column of the item over the row that has the same searchId.
    this.__updateAdapterOfDownloadItem = new EntityDeletionOrUpdateAdapter<DownloadItem>(__db) {
      @Override
      public String createQuery() {
        // searchId is both set and matched, and both positions are bound from the same field, so
        // its stored value never changes here. An item whose searchId was changed in memory
        // matches no row under its new value.
        return "UPDATE OR ABORT `download_item` SET `searchId` = ?,`enqueueId` = ?,`name` = ?,`patch` = ?,`status` = ?,`localPath` = ?,`id` = ?,`displayOrder` = ?,`pdf` = ?,`date` = ?,`jalali_date` = ?,`purchasable` = ?,`source_id` = ?,`thumb` = ?,`full` = ?,`mobile` = ?,`width` = ?,`height` = ?,`download_count` = ? WHERE `searchId` = ?";
      }

      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, DownloadItem value) {
        // Positions 1 to 19 are bound exactly as in the insert adapter. Keeping the two bind
        // methods in step keeps insert and update writing the same layout.
        if (value.searchId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.searchId);
        }
        stmt.bindLong(2, value.id);
        if (value.name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.name);
        }
        if (value.patch == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.patch);
        }
        stmt.bindLong(5, value.status);
        if (value.localPath == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.localPath);
        }
        final Issue _tmpIssue = value.issue;
        if (_tmpIssue != null) {
          stmt.bindLong(7, _tmpIssue.id);
          stmt.bindLong(8, _tmpIssue.displayOrder);
          if (_tmpIssue.pdf == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, _tmpIssue.pdf);
          }
          if (_tmpIssue.date == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindString(10, _tmpIssue.date);
          }
          if (_tmpIssue.jalali_date == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindString(11, _tmpIssue.jalali_date);
          }
          final Integer _tmp;
          _tmp = _tmpIssue.purchasable ? 1 : 0;
          stmt.bindLong(12, _tmp);
          stmt.bindLong(13, _tmpIssue.source_id);
          final Image _tmpImage = _tmpIssue.image;
          if (_tmpImage != null) {
            if (_tmpImage.thumb == null) {
              stmt.bindNull(14);
            } else {
              stmt.bindString(14, _tmpImage.thumb);
            }
            if (_tmpImage.full == null) {
              stmt.bindNull(15);
            } else {
              stmt.bindString(15, _tmpImage.full);
            }
            if (_tmpImage.mobile == null) {
              stmt.bindNull(16);
            } else {
              stmt.bindString(16, _tmpImage.mobile);
            }
          } else {
            stmt.bindNull(14);
            stmt.bindNull(15);
            stmt.bindNull(16);
          }
          final Meta _tmpMeta = _tmpIssue.meta;
          if (_tmpMeta != null) {
            stmt.bindLong(17, _tmpMeta.width);
            stmt.bindLong(18, _tmpMeta.height);
          } else {
            stmt.bindNull(17);
            stmt.bindNull(18);
          }
          final UserDownloadsData _tmpUser_data = _tmpIssue.user_data;
          if (_tmpUser_data != null) {
            stmt.bindLong(19, _tmpUser_data.download_count);
          } else {
            stmt.bindNull(19);
          }
        } else {
          stmt.bindNull(7);
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
          stmt.bindNull(12);
          stmt.bindNull(13);
          stmt.bindNull(14);
          stmt.bindNull(15);
          stmt.bindNull(16);
          stmt.bindNull(17);
          stmt.bindNull(18);
          stmt.bindNull(19);
        }
        // Position 20 fills the WHERE clause, so the row chosen is the one whose searchId equals
        // the item's current searchId.
        if (value.searchId == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.searchId);
        }
      }
    };
    // Has no parameters, so the same compiled statement can be reused for every call.
    this.__preparedStmtOfDeleteAllItems = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM download_item";
        return _query;
      }
    };
  }

  @Override
  public void insertItem(final DownloadItem item) {
    // If insert throws, for example on an OR ABORT conflict, setTransactionSuccessful is skipped
    // and endTransaction rolls the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDownloadItem.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteItem(final DownloadItem item) {
    __db.beginTransaction();
    try {
      // handle binds this item's searchId and runs the delete. A searchId that matches no row
      // simply affects zero rows.
      __deletionAdapterOfDownloadItem.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateItem(final DownloadItem item) {
    __db.beginTransaction();
    try {
      // Runs the keyed update inside a transaction. If it throws, the transaction ends without
      // being marked successful and the update is not kept.
      __updateAdapterOfDownloadItem.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllItems() {
    // The statement is acquired before the transaction starts and released in the finally block
    // after endTransaction, so it goes back for reuse even when execution throws.
    final android.arch.persistence.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllItems.acquire();
    __db.beginTransaction();
    try {
      // Removes every row in download_item; the returned row count is ignored.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllItems.release(_stmt);
    }
  }

  @Override
  public DownloadItem getItemById(final long enqueueId) {
    // The parameter is matched against the enqueueId column, not against the Issue's id column.
    final String _sql = "SELECT * FROM download_item where enqueueId = ?";
    // Takes a pooled query object with one argument slot. It is released in the finally block only
    // after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, enqueueId);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once before any row is read. getColumnIndexOrThrow
      // throws if the result lacks a column, so a schema without one of these nineteen names fails
      // here.
      final int _cursorIndexOfSearchId = _cursor.getColumnIndexOrThrow("searchId");
      // The enqueueId index is held in _cursorIndexOfId and the Issue's id column in
      // _cursorIndexOfId_1; swapping them would exchange the two values.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("enqueueId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfPatch = _cursor.getColumnIndexOrThrow("patch");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfLocalPath = _cursor.getColumnIndexOrThrow("localPath");
      final int _cursorIndexOfId_1 = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDisplayOrder = _cursor.getColumnIndexOrThrow("displayOrder");
      final int _cursorIndexOfPdf = _cursor.getColumnIndexOrThrow("pdf");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfJalaliDate = _cursor.getColumnIndexOrThrow("jalali_date");
      final int _cursorIndexOfPurchasable = _cursor.getColumnIndexOrThrow("purchasable");
      final int _cursorIndexOfSourceId = _cursor.getColumnIndexOrThrow("source_id");
      final int _cursorIndexOfThumb = _cursor.getColumnIndexOrThrow("thumb");
      final int _cursorIndexOfFull = _cursor.getColumnIndexOrThrow("full");
      final int _cursorIndexOfMobile = _cursor.getColumnIndexOrThrow("mobile");
      final int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("width");
      final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
      final int _cursorIndexOfDownloadCount = _cursor.getColumnIndexOrThrow("download_count");
      final DownloadItem _result;
      // Only the first matching row is turned into an item and any others are ignored; no match
      // gives null.
      if(_cursor.moveToFirst()) {
        final String _tmpSearchId;
        _tmpSearchId = _cursor.getString(_cursorIndexOfSearchId);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpPatch;
        _tmpPatch = _cursor.getString(_cursorIndexOfPatch);
        final Issue _tmpIssue;
        // An Issue is built unless all thirteen embedded columns are NULL. For example, a row with
        // only thumb set still yields an Issue, holding an Image with that thumb, a null Meta and
        // a null user_data. Its numeric fields are then read from NULL columns.
        if (! (_cursor.isNull(_cursorIndexOfId_1) && _cursor.isNull(_cursorIndexOfDisplayOrder) && _cursor.isNull(_cursorIndexOfPdf) && _cursor.isNull(_cursorIndexOfDate) && _cursor.isNull(_cursorIndexOfJalaliDate) && _cursor.isNull(_cursorIndexOfPurchasable) && _cursor.isNull(_cursorIndexOfSourceId) && _cursor.isNull(_cursorIndexOfThumb) && _cursor.isNull(_cursorIndexOfFull) && _cursor.isNull(_cursorIndexOfMobile) && _cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight) && _cursor.isNull(_cursorIndexOfDownloadCount))) {
          final Image _tmpImage;
          if (! (_cursor.isNull(_cursorIndexOfThumb) && _cursor.isNull(_cursorIndexOfFull) && _cursor.isNull(_cursorIndexOfMobile))) {
            _tmpImage = new Image();
            _tmpImage.thumb = _cursor.getString(_cursorIndexOfThumb);
            _tmpImage.full = _cursor.getString(_cursorIndexOfFull);
            _tmpImage.mobile = _cursor.getString(_cursorIndexOfMobile);
          }  else  {
            _tmpImage = null;
          }
          final Meta _tmpMeta;
          // A Meta is created when at least one of width or height is non-NULL.
          if (! (_cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight))) {
            _tmpMeta = new Meta();
            _tmpMeta.width = _cursor.getInt(_cursorIndexOfWidth);
            _tmpMeta.height = _cursor.getInt(_cursorIndexOfHeight);
          }  else  {
            _tmpMeta = null;
          }
          final UserDownloadsData _tmpUser_data;
          if (! _cursor.isNull(_cursorIndexOfDownloadCount)) {
            _tmpUser_data = new UserDownloadsData();
            _tmpUser_data.download_count = _cursor.getInt(_cursorIndexOfDownloadCount);
          }  else  {
            _tmpUser_data = null;
          }
          _tmpIssue = new Issue();
          _tmpIssue.id = _cursor.getInt(_cursorIndexOfId_1);
          _tmpIssue.displayOrder = _cursor.getInt(_cursorIndexOfDisplayOrder);
          _tmpIssue.pdf = _cursor.getString(_cursorIndexOfPdf);
          _tmpIssue.date = _cursor.getString(_cursorIndexOfDate);
          _tmpIssue.jalali_date = _cursor.getString(_cursorIndexOfJalaliDate);
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfPurchasable);
          // Converts the stored integer back: 0 gives false, 1 or any other value gives true.
          _tmpIssue.purchasable = _tmp != 0;
          _tmpIssue.source_id = _cursor.getInt(_cursorIndexOfSourceId);
          _tmpIssue.image = _tmpImage;
          _tmpIssue.meta = _tmpMeta;
          _tmpIssue.user_data = _tmpUser_data;
        }  else  {
          _tmpIssue = null;
        }
        // The constructor receives enqueueId, searchId, name, patch and issue in that order.
        // status and localPath are assigned afterwards because they are not constructor arguments.
        _result = new DownloadItem(_tmpId,_tmpSearchId,_tmpName,_tmpPatch,_tmpIssue);
        _result.status = _cursor.getInt(_cursorIndexOfStatus);
        _result.localPath = _cursor.getString(_cursorIndexOfLocalPath);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, whether the method returns or
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DownloadItem getItemBySearchId(final String searchId) {
    final String _sql = "SELECT * FROM download_item where searchId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument is bound as SQL NULL. Because `= NULL` is never true, the query then matches
    // no row and the method returns null.
    if (searchId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfSearchId = _cursor.getColumnIndexOrThrow("searchId");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("enqueueId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfPatch = _cursor.getColumnIndexOrThrow("patch");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfLocalPath = _cursor.getColumnIndexOrThrow("localPath");
      final int _cursorIndexOfId_1 = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDisplayOrder = _cursor.getColumnIndexOrThrow("displayOrder");
      final int _cursorIndexOfPdf = _cursor.getColumnIndexOrThrow("pdf");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfJalaliDate = _cursor.getColumnIndexOrThrow("jalali_date");
      final int _cursorIndexOfPurchasable = _cursor.getColumnIndexOrThrow("purchasable");
      final int _cursorIndexOfSourceId = _cursor.getColumnIndexOrThrow("source_id");
      final int _cursorIndexOfThumb = _cursor.getColumnIndexOrThrow("thumb");
      final int _cursorIndexOfFull = _cursor.getColumnIndexOrThrow("full");
      final int _cursorIndexOfMobile = _cursor.getColumnIndexOrThrow("mobile");
      final int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("width");
      final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
      final int _cursorIndexOfDownloadCount = _cursor.getColumnIndexOrThrow("download_count");
      final DownloadItem _result;
      // As in getItemById, only the first row is used; an empty result gives null.
      if(_cursor.moveToFirst()) {
        final String _tmpSearchId;
        _tmpSearchId = _cursor.getString(_cursorIndexOfSearchId);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpPatch;
        _tmpPatch = _cursor.getString(_cursorIndexOfPatch);
        final Issue _tmpIssue;
        // Same rule as the other readers: the Issue is null only when every one of its thirteen
        // columns is NULL.
        if (! (_cursor.isNull(_cursorIndexOfId_1) && _cursor.isNull(_cursorIndexOfDisplayOrder) && _cursor.isNull(_cursorIndexOfPdf) && _cursor.isNull(_cursorIndexOfDate) && _cursor.isNull(_cursorIndexOfJalaliDate) && _cursor.isNull(_cursorIndexOfPurchasable) && _cursor.isNull(_cursorIndexOfSourceId) && _cursor.isNull(_cursorIndexOfThumb) && _cursor.isNull(_cursorIndexOfFull) && _cursor.isNull(_cursorIndexOfMobile) && _cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight) && _cursor.isNull(_cursorIndexOfDownloadCount))) {
          final Image _tmpImage;
          if (! (_cursor.isNull(_cursorIndexOfThumb) && _cursor.isNull(_cursorIndexOfFull) && _cursor.isNull(_cursorIndexOfMobile))) {
            _tmpImage = new Image();
            _tmpImage.thumb = _cursor.getString(_cursorIndexOfThumb);
            _tmpImage.full = _cursor.getString(_cursorIndexOfFull);
            _tmpImage.mobile = _cursor.getString(_cursorIndexOfMobile);
          }  else  {
            _tmpImage = null;
          }
          final Meta _tmpMeta;
          if (! (_cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight))) {
            _tmpMeta = new Meta();
            _tmpMeta.width = _cursor.getInt(_cursorIndexOfWidth);
            _tmpMeta.height = _cursor.getInt(_cursorIndexOfHeight);
          }  else  {
            _tmpMeta = null;
          }
          final UserDownloadsData _tmpUser_data;
          if (! _cursor.isNull(_cursorIndexOfDownloadCount)) {
            _tmpUser_data = new UserDownloadsData();
            _tmpUser_data.download_count = _cursor.getInt(_cursorIndexOfDownloadCount);
          }  else  {
            _tmpUser_data = null;
          }
          _tmpIssue = new Issue();
          _tmpIssue.id = _cursor.getInt(_cursorIndexOfId_1);
          _tmpIssue.displayOrder = _cursor.getInt(_cursorIndexOfDisplayOrder);
          _tmpIssue.pdf = _cursor.getString(_cursorIndexOfPdf);
          _tmpIssue.date = _cursor.getString(_cursorIndexOfDate);
          _tmpIssue.jalali_date = _cursor.getString(_cursorIndexOfJalaliDate);
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfPurchasable);
          _tmpIssue.purchasable = _tmp != 0;
          _tmpIssue.source_id = _cursor.getInt(_cursorIndexOfSourceId);
          _tmpIssue.image = _tmpImage;
          _tmpIssue.meta = _tmpMeta;
          _tmpIssue.user_data = _tmpUser_data;
        }  else  {
          _tmpIssue = null;
        }
        // Builds the item from the searchId-matched row; status and localPath come from their own
        // columns after construction.
        _result = new DownloadItem(_tmpId,_tmpSearchId,_tmpName,_tmpPatch,_tmpIssue);
        _result.status = _cursor.getInt(_cursorIndexOfStatus);
        _result.localPath = _cursor.getString(_cursorIndexOfLocalPath);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DownloadItem> getItemsByStatus(final int status) {
    final String _sql = "SELECT * FROM download_item where status = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, status);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfSearchId = _cursor.getColumnIndexOrThrow("searchId");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("enqueueId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfPatch = _cursor.getColumnIndexOrThrow("patch");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfLocalPath = _cursor.getColumnIndexOrThrow("localPath");
      final int _cursorIndexOfId_1 = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDisplayOrder = _cursor.getColumnIndexOrThrow("displayOrder");
      final int _cursorIndexOfPdf = _cursor.getColumnIndexOrThrow("pdf");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfJalaliDate = _cursor.getColumnIndexOrThrow("jalali_date");
      final int _cursorIndexOfPurchasable = _cursor.getColumnIndexOrThrow("purchasable");
      final int _cursorIndexOfSourceId = _cursor.getColumnIndexOrThrow("source_id");
      final int _cursorIndexOfThumb = _cursor.getColumnIndexOrThrow("thumb");
      final int _cursorIndexOfFull = _cursor.getColumnIndexOrThrow("full");
      final int _cursorIndexOfMobile = _cursor.getColumnIndexOrThrow("mobile");
      final int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("width");
      final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
      final int _cursorIndexOfDownloadCount = _cursor.getColumnIndexOrThrow("download_count");
      // The list is pre-sized from the cursor's row count. When nothing matches, it is returned
      // empty rather than null.
      final List<DownloadItem> _result = new ArrayList<DownloadItem>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row once. Without an
      // ORDER BY, the row order is whatever SQLite returns.
      while(_cursor.moveToNext()) {
        final DownloadItem _item;
        final String _tmpSearchId;
        _tmpSearchId = _cursor.getString(_cursorIndexOfSearchId);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpPatch;
        _tmpPatch = _cursor.getString(_cursorIndexOfPatch);
        final Issue _tmpIssue;
        // Each row gets its own Issue decision. In one list, some items can carry an Issue and
        // others a null Issue.
        if (! (_cursor.isNull(_cursorIndexOfId_1) && _cursor.isNull(_cursorIndexOfDisplayOrder) && _cursor.isNull(_cursorIndexOfPdf) && _cursor.isNull(_cursorIndexOfDate) && _cursor.isNull(_cursorIndexOfJalaliDate) && _cursor.isNull(_cursorIndexOfPurchasable) && _cursor.isNull(_cursorIndexOfSourceId) && _cursor.isNull(_cursorIndexOfThumb) && _cursor.isNull(_cursorIndexOfFull) && _cursor.isNull(_cursorIndexOfMobile) && _cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight) && _cursor.isNull(_cursorIndexOfDownloadCount))) {
          final Image _tmpImage;
          if (! (_cursor.isNull(_cursorIndexOfThumb) && _cursor.isNull(_cursorIndexOfFull) && _cursor.isNull(_cursorIndexOfMobile))) {
            _tmpImage = new Image();
            _tmpImage.thumb = _cursor.getString(_cursorIndexOfThumb);
            _tmpImage.full = _cursor.getString(_cursorIndexOfFull);
            _tmpImage.mobile = _cursor.getString(_cursorIndexOfMobile);
          }  else  {
            _tmpImage = null;
          }
          final Meta _tmpMeta;
          if (! (_cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight))) {
            _tmpMeta = new Meta();
            _tmpMeta.width = _cursor.getInt(_cursorIndexOfWidth);
            _tmpMeta.height = _cursor.getInt(_cursorIndexOfHeight);
          }  else  {
            _tmpMeta = null;
          }
          final UserDownloadsData _tmpUser_data;
          if (! _cursor.isNull(_cursorIndexOfDownloadCount)) {
            _tmpUser_data = new UserDownloadsData();
            _tmpUser_data.download_count = _cursor.getInt(_cursorIndexOfDownloadCount);
          }  else  {
            _tmpUser_data = null;
          }
          _tmpIssue = new Issue();
          _tmpIssue.id = _cursor.getInt(_cursorIndexOfId_1);
          _tmpIssue.displayOrder = _cursor.getInt(_cursorIndexOfDisplayOrder);
          _tmpIssue.pdf = _cursor.getString(_cursorIndexOfPdf);
          _tmpIssue.date = _cursor.getString(_cursorIndexOfDate);
          _tmpIssue.jalali_date = _cursor.getString(_cursorIndexOfJalaliDate);
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfPurchasable);
          _tmpIssue.purchasable = _tmp != 0;
          _tmpIssue.source_id = _cursor.getInt(_cursorIndexOfSourceId);
          _tmpIssue.image = _tmpImage;
          _tmpIssue.meta = _tmpMeta;
          _tmpIssue.user_data = _tmpUser_data;
        }  else  {
          _tmpIssue = null;
        }
        // A fresh item is built per row and added in cursor order.
        _item = new DownloadItem(_tmpId,_tmpSearchId,_tmpName,_tmpPatch,_tmpIssue);
        _item.status = _cursor.getInt(_cursorIndexOfStatus);
        _item.localPath = _cursor.getString(_cursorIndexOfLocalPath);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DownloadItem> getUncompletedItems() {
    // Selects rows whose status is anything other than 3. The query has no placeholders, so it is
    // acquired with zero argument slots.
    final String _sql = "SELECT * FROM download_item where status <> 3";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfSearchId = _cursor.getColumnIndexOrThrow("searchId");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("enqueueId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfPatch = _cursor.getColumnIndexOrThrow("patch");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfLocalPath = _cursor.getColumnIndexOrThrow("localPath");
      final int _cursorIndexOfId_1 = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDisplayOrder = _cursor.getColumnIndexOrThrow("displayOrder");
      final int _cursorIndexOfPdf = _cursor.getColumnIndexOrThrow("pdf");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfJalaliDate = _cursor.getColumnIndexOrThrow("jalali_date");
      final int _cursorIndexOfPurchasable = _cursor.getColumnIndexOrThrow("purchasable");
      final int _cursorIndexOfSourceId = _cursor.getColumnIndexOrThrow("source_id");
      final int _cursorIndexOfThumb = _cursor.getColumnIndexOrThrow("thumb");
      final int _cursorIndexOfFull = _cursor.getColumnIndexOrThrow("full");
      final int _cursorIndexOfMobile = _cursor.getColumnIndexOrThrow("mobile");
      final int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("width");
      final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
      final int _cursorIndexOfDownloadCount = _cursor.getColumnIndexOrThrow("download_count");
      // Sized from the row count; the list is empty, not null, when every row has status 3 or the
      // table is empty.
      final List<DownloadItem> _result = new ArrayList<DownloadItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DownloadItem _item;
        final String _tmpSearchId;
        _tmpSearchId = _cursor.getString(_cursorIndexOfSearchId);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpPatch;
        _tmpPatch = _cursor.getString(_cursorIndexOfPatch);
        final Issue _tmpIssue;
        if (! (_cursor.isNull(_cursorIndexOfId_1) && _cursor.isNull(_cursorIndexOfDisplayOrder) && _cursor.isNull(_cursorIndexOfPdf) && _cursor.isNull(_cursorIndexOfDate) && _cursor.isNull(_cursorIndexOfJalaliDate) && _cursor.isNull(_cursorIndexOfPurchasable) && _cursor.isNull(_cursorIndexOfSourceId) && _cursor.isNull(_cursorIndexOfThumb) && _cursor.isNull(_cursorIndexOfFull) && _cursor.isNull(_cursorIndexOfMobile) && _cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight) && _cursor.isNull(_cursorIndexOfDownloadCount))) {
          final Image _tmpImage;
          if (! (_cursor.isNull(_cursorIndexOfThumb) && _cursor.isNull(_cursorIndexOfFull) && _cursor.isNull(_cursorIndexOfMobile))) {
            _tmpImage = new Image();
            _tmpImage.thumb = _cursor.getString(_cursorIndexOfThumb);
            _tmpImage.full = _cursor.getString(_cursorIndexOfFull);
            _tmpImage.mobile = _cursor.getString(_cursorIndexOfMobile);
          }  else  {
            _tmpImage = null;
          }
          final Meta _tmpMeta;
          if (! (_cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight))) {
            _tmpMeta = new Meta();
            _tmpMeta.width = _cursor.getInt(_cursorIndexOfWidth);
            _tmpMeta.height = _cursor.getInt(_cursorIndexOfHeight);
          }  else  {
            _tmpMeta = null;
          }
          final UserDownloadsData _tmpUser_data;
          if (! _cursor.isNull(_cursorIndexOfDownloadCount)) {
            _tmpUser_data = new UserDownloadsData();
            _tmpUser_data.download_count = _cursor.getInt(_cursorIndexOfDownloadCount);
          }  else  {
            _tmpUser_data = null;
          }
          _tmpIssue = new Issue();
          _tmpIssue.id = _cursor.getInt(_cursorIndexOfId_1);
          _tmpIssue.displayOrder = _cursor.getInt(_cursorIndexOfDisplayOrder);
          _tmpIssue.pdf = _cursor.getString(_cursorIndexOfPdf);
          _tmpIssue.date = _cursor.getString(_cursorIndexOfDate);
          _tmpIssue.jalali_date = _cursor.getString(_cursorIndexOfJalaliDate);
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfPurchasable);
          _tmpIssue.purchasable = _tmp != 0;
          _tmpIssue.source_id = _cursor.getInt(_cursorIndexOfSourceId);
          _tmpIssue.image = _tmpImage;
          _tmpIssue.meta = _tmpMeta;
          _tmpIssue.user_data = _tmpUser_data;
        }  else  {
          _tmpIssue = null;
        }
        // The item is rebuilt exactly as in the other readers, so any change to the column layout
        // must be made in all four.
        _item = new DownloadItem(_tmpId,_tmpSearchId,_tmpName,_tmpPatch,_tmpIssue);
        _item.status = _cursor.getInt(_cursorIndexOfStatus);
        _item.localPath = _cursor.getString(_cursorIndexOfLocalPath);
        _result.add(_item);
      }
      // The list is returned before the finally block closes the cursor and releases the query.
      // The list does not depend on either.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
