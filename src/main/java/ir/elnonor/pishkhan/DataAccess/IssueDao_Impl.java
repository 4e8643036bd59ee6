/*
 * Maps Issue objects to rows of the issue table and back, through the one RoomDatabase handle that
 * every method shares. Writes go through statement holders built once in the constructor, and each
 * write is wrapped in a transaction that commits only if no exception escapes. The image, meta and
 * user_data objects are stored flat as extra columns in the issue row. On reads they are rebuilt,
 * and each comes back null when all of its columns are NULL. The joined reads filter issues by a
 * column of the source table. getIssuesWithSources reads the issues first and then fills in each
 * issue's sources with one batched second query, inside the same transaction.
 */
package ir.elnonor.pishkhan.DataAccess;

import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;
import android.support.v4.util.ArrayMap;

import ir.elnonor.pishkhan.model.Image;
import ir.elnonor.pishkhan.model.Issue;
import ir.elnonor.pishkhan.model.IssueWithSource;
import ir.elnonor.pishkhan.model.IssuesSource;
import ir.elnonor.pishkhan.model.Meta;
import ir.elnonor.pishkhan.model.Price;
import ir.elnonor.pishkhan.model.UserDownloadsData;
import ir.elnonor.pishkhan.model.UserFavoriteData;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Extends IssueDao and gives bodies to its abstract query, insert, update and delete methods. The
 * public methods that call super add only a transaction around the superclass logic.
 */
public class IssueDao_Impl extends IssueDao {
  /**
   * Every cursor, statement and transaction in this class runs on this handle. Each
   * beginTransaction on it is matched by an endTransaction in a finally block.
   */
  private final RoomDatabase __db;

  /**
   * Uses INSERT OR REPLACE, so inserting an issue whose id already exists overwrites that row
   * instead of failing.
   */
  private final EntityInsertionAdapter<Issue> __insertionAdapterOfIssue;

  /**
   * Updates the row whose id matches the entity's id. handle returns the number of rows changed.
   */
  private final EntityDeletionOrUpdateAdapter<Issue> __updateAdapterOfIssue;

  /**
   * Reused across calls. Every acquire must be paired with a release, or the statement is not
   * handed back for reuse.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllIssues;

  /**
   * Builds the insert, update and delete statement holders once, so later calls only bind values
   * instead of rebuilding the SQL text.
   */
  public IssueDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfIssue = new EntityInsertionAdapter<Issue>(__db) {
      @Override
      public String createQuery() {
        // Thirteen placeholders in this exact column order. thumb, full and mobile come from
        // image, width and height from meta, and download_count from user_data, so the bind
        // indexes below must follow this order.
        return "INSERT OR REPLACE INTO `Issue`(`id`,`displayOrder`,`pdf`,`date`,`jalali_date`,`purchasable`,`source_id`,`thumb`,`full`,`mobile`,`width`,`height`,`download_count`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, Issue value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.displayOrder);
        // Android's bindString does not accept null, so a missing string is bound explicitly as
        // SQL NULL.
        if (value.pdf == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.pdf);
        }
        if (value.date == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.date);
        }
        if (value.jalali_date == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.jalali_date);
        }
        final int _tmp;
        // The boolean is stored as 1 or 0. The readers turn any nonzero value back into true.
        _tmp = value.purchasable ? 1 : 0;
        stmt.bindLong(6, _tmp);
        stmt.bindLong(7, value.source_id);
        final Image _tmpImage = value.image;
        // With no image, all three image columns are NULL. The readers treat an all-NULL triple as
        // a null image, so a null image survives a round trip. An Image whose three fields are all
        // null also reads back as null, not as an empty Image.
        if (_tmpImage != null) {
          if (_tmpImage.thumb == null) {
            stmt.bindNull(8);
          } else {
            stmt.bindString(8, _tmpImage.thumb);
          }
          if (_tmpImage.full == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, _tmpImage.full);
          }
          if (_tmpImage.mobile == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindString(10, _tmpImage.mobile);
          }
        } else {
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
        }
        final Meta _tmpMeta = value.meta;
        // Width and height are stored as numbers, never NULL, whenever meta exists. A Meta of
        // width 0 and height 0 is therefore stored as 0 and 0 and reads back as a Meta, not as
        // null.
        if (_tmpMeta != null) {
          stmt.bindLong(11, _tmpMeta.width);
          stmt.bindLong(12, _tmpMeta.height);
        } else {
          stmt.bindNull(11);
          stmt.bindNull(12);
        }
        final UserDownloadsData _tmpUser_data = value.user_data;
        // With no user_data, download_count is NULL. The readers then rebuild user_data as null.
        if (_tmpUser_data != null) {
          stmt.bindLong(13, _tmpUser_data.download_count);
        } else {
          stmt.bindNull(13);
        }
      }
    };
    this.__updateAdapterOfIssue = new EntityDeletionOrUpdateAdapter<Issue>(__db) {
      @Override
      public String createQuery() {
        // Every column is rewritten, including id, and the fourteenth placeholder picks the row by
        // its current id. A row is changed only if one with that id exists.
        return "UPDATE OR ABORT `Issue` SET `id` = ?,`displayOrder` = ?,`pdf` = ?,`date` = ?,`jalali_date` = ?,`purchasable` = ?,`source_id` = ?,`thumb` = ?,`full` = ?,`mobile` = ?,`width` = ?,`height` = ?,`download_count` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, Issue value) {
        // Placeholders 1 to 13 are bound exactly as in the insert adapter. Only the trailing WHERE
        // value differs.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.displayOrder);
        if (value.pdf == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.pdf);
        }
        if (value.date == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.date);
        }
        if (value.jalali_date == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.jalali_date);
        }
        final int _tmp;
        _tmp = value.purchasable ? 1 : 0;
        stmt.bindLong(6, _tmp);
        stmt.bindLong(7, value.source_id);
        final Image _tmpImage = value.image;
        if (_tmpImage != null) {
          if (_tmpImage.thumb == null) {
            stmt.bindNull(8);
          } else {
            stmt.bindString(8, _tmpImage.thumb);
          }
          if (_tmpImage.full == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, _tmpImage.full);
          }
          if (_tmpImage.mobile == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindString(10, _tmpImage.mobile);
          }
        } else {
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
        }
        final Meta _tmpMeta = value.meta;
        if (_tmpMeta != null) {
          stmt.bindLong(11, _tmpMeta.width);
          stmt.bindLong(12, _tmpMeta.height);
        } else {
          stmt.bindNull(11);
          stmt.bindNull(12);
        }
        final UserDownloadsData _tmpUser_data = value.user_data;
        if (_tmpUser_data != null) {
          stmt.bindLong(13, _tmpUser_data.download_count);
        } else {
          stmt.bindNull(13);
        }
        // The WHERE id gets the same value as column 1, so an update never moves a row to a new
        // id. An id with no stored row changes nothing and counts 0.
        stmt.bindLong(14, value.id);
      }
    };
    this.__preparedStmtOfDeleteAllIssues = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite table names ignore case, so this clears the same table that the adapters write as
        // `Issue`.
        return "DELETE FROM issue";
      }
    };
  }

  @Override
  public void insertIssues(final List<Issue> issues) {
    // All issues are inserted in one transaction. If one bind or insert throws, none of the list
    // is committed. An empty list writes nothing.
    __db.beginTransaction();
    try {
      __insertionAdapterOfIssue.insert(issues);
      // This is reached only if every insert succeeded. endTransaction then commits; without this
      // call it rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateIssue(final Issue issue) {
    __db.beginTransaction();
    try {
      int _total = 0;
      // The count is 1 when a row with the issue's id exists and 0 when none does. The caller can
      // use it to tell whether anything was updated.
      _total += __updateAdapterOfIssue.handle(issue);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertIssuesWithSource(final List<Issue> issues) {
    // Runs the superclass implementation inside one transaction, so whatever it writes is
    // committed together, or rolled back if it throws.
    __db.beginTransaction();
    try {
      super.insertIssuesWithSource(issues);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Issue> getIssuesWithSource() {
    // The queries that the superclass method runs share one transaction, so they all see one state
    // of the database.
    __db.beginTransaction();
    try {
      List<Issue> _result = super.getIssuesWithSource();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Issue> getFavoritesWithSource() {
    // Same wrapping as the method above. The result is returned only after the transaction is
    // marked successful.
    __db.beginTransaction();
    try {
      List<Issue> _result = super.getFavoritesWithSource();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Issue> getIssuesByCategoryWithSource(final long category_id) {
    // Passes category_id through unchanged and only adds the transaction around the superclass
    // call.
    __db.beginTransaction();
    try {
      List<Issue> _result = super.getIssuesByCategoryWithSource(category_id);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Issue> getIssuesByCategoriesWithSource(final List<Long> category_ids) {
    // Passes the id list through unchanged. An exception from the superclass skips
    // setTransactionSuccessful, so the transaction is rolled back.
    __db.beginTransaction();
    try {
      List<Issue> _result = super.getIssuesByCategoriesWithSource(category_ids);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllIssues() {
    // The statement is acquired before the transaction starts and released after it ends, both in
    // this method. The finally block returns it even when the delete throws.
    final android.arch.persistence.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllIssues.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllIssues.release(_stmt);
    }
  }

  @Override
  public Issue getIssue(final long id) {
    // Returns at most one issue. If several rows shared an id, only the first row the cursor gives
    // is read.
    final String _sql = "SELECT * from issue WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Columns are looked up by name, so their order in the table does not matter. A missing
      // column throws IllegalArgumentException before any row is read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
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
      final Issue _result;
      // An id with no row makes moveToFirst false, and the method returns null instead of
      // throwing.
      if(_cursor.moveToFirst()) {
        final Image _tmpImage;
        // An Image is built when any of the three columns has a value. For example, thumb set with
        // full and mobile NULL gives an Image whose full and mobile are null.
        if (! (_cursor.isNull(_cursorIndexOfThumb) && _cursor.isNull(_cursorIndexOfFull) && _cursor.isNull(_cursorIndexOfMobile))) {
          _tmpImage = new Image();
          _tmpImage.thumb = _cursor.getString(_cursorIndexOfThumb);
          _tmpImage.full = _cursor.getString(_cursorIndexOfFull);
          _tmpImage.mobile = _cursor.getString(_cursorIndexOfMobile);
        }  else  {
          _tmpImage = null;
        }
        final Meta _tmpMeta;
        // Meta is built when either column has a value. If width is NULL and height is 10, Meta
        // gets width 0, because getInt on a NULL column gives 0 on Android's SQLite cursor.
        if (! (_cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight))) {
          _tmpMeta = new Meta();
          _tmpMeta.width = _cursor.getInt(_cursorIndexOfWidth);
          _tmpMeta.height = _cursor.getInt(_cursorIndexOfHeight);
        }  else  {
          _tmpMeta = null;
        }
        final UserDownloadsData _tmpUser_data;
        // A NULL download_count yields null user_data, not a count of 0.
        if (!_cursor.isNull(_cursorIndexOfDownloadCount)) {
          _tmpUser_data = new UserDownloadsData();
          _tmpUser_data.download_count = _cursor.getInt(_cursorIndexOfDownloadCount);
        }  else  {
          _tmpUser_data = null;
        }
        _result = new Issue();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.displayOrder = _cursor.getInt(_cursorIndexOfDisplayOrder);
        _result.pdf = _cursor.getString(_cursorIndexOfPdf);
        _result.date = _cursor.getString(_cursorIndexOfDate);
        _result.jalali_date = _cursor.getString(_cursorIndexOfJalaliDate);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfPurchasable);
        // Any nonzero stored value reads back as true.
        _result.purchasable = _tmp != 0;
        _result.source_id = _cursor.getInt(_cursorIndexOfSourceId);
        _result.image = _tmpImage;
        _result.meta = _tmpMeta;
        _result.user_data = _tmpUser_data;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query released in finally, so both happen even when a column
      // lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  protected List<Issue> getIssues() {
    // Ascending displayOrder. Rows with equal displayOrder come back in whatever order SQLite
    // returns them.
    final String _sql = "SELECT * FROM issue order by displayOrder";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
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
      // The list is pre-sized to the row count. An empty table yields an empty list, never null.
      final List<Issue> _result = new ArrayList<Issue>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Issue _item;
        _item = new Issue();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.displayOrder = _cursor.getInt(_cursorIndexOfDisplayOrder);
        _item.pdf = _cursor.getString(_cursorIndexOfPdf);
        _item.date = _cursor.getString(_cursorIndexOfDate);
        _item.jalali_date = _cursor.getString(_cursorIndexOfJalaliDate);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfPurchasable);
        _item.purchasable = _tmp != 0;
        _item.source_id = _cursor.getInt(_cursorIndexOfSourceId);
        final Image _tmpImage;
        // Rebuilds image, meta and user_data with the same all-NULL rules as getIssue, once per
        // row.
        if (! (_cursor.isNull(_cursorIndexOfThumb) && _cursor.isNull(_cursorIndexOfFull) && _cursor.isNull(_cursorIndexOfMobile))) {
          _tmpImage = new Image();
          _tmpImage.thumb = _cursor.getString(_cursorIndexOfThumb);
          _tmpImage.full = _cursor.getString(_cursorIndexOfFull);
          _tmpImage.mobile = _cursor.getString(_cursorIndexOfMobile);
        }  else  {
          _tmpImage = null;
        }
        _item.image = _tmpImage;
        final Meta _tmpMeta;
        if (! (_cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight))) {
          _tmpMeta = new Meta();
          _tmpMeta.width = _cursor.getInt(_cursorIndexOfWidth);
          _tmpMeta.height = _cursor.getInt(_cursorIndexOfHeight);
        }  else  {
          _tmpMeta = null;
        }
        _item.meta = _tmpMeta;
        final UserDownloadsData _tmpUser_data;
        if (!_cursor.isNull(_cursorIndexOfDownloadCount)) {
          _tmpUser_data = new UserDownloadsData();
          _tmpUser_data.download_count = _cursor.getInt(_cursorIndexOfDownloadCount);
        }  else  {
          _tmpUser_data = null;
        }
        _item.user_data = _tmpUser_data;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<IssueWithSource> getIssuesWithSources() {
    // Reads every issue without ordering. The sources are attached afterwards by a second query.
    final String _sql = "SELECT * from issue";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The issue read and the source read share this transaction, so the attached sources match the
    // issues read in the same call.
    __db.beginTransaction();
    try {
      final Cursor _cursor = __db.query(_statement);
      try {
        // Maps each source id to one list. Issues that share a source_id share the same list
        // object: three issues with source 5 all point to one list, which the second query fills
        // once.
        final ArrayMap<Long, ArrayList<IssuesSource>> _collectionSource = new ArrayMap<Long, ArrayList<IssuesSource>>();
        final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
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
        final List<IssueWithSource> _result = new ArrayList<IssueWithSource>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final IssueWithSource _item;
          _item = new IssueWithSource();
          _item.id = _cursor.getInt(_cursorIndexOfId);
          _item.displayOrder = _cursor.getInt(_cursorIndexOfDisplayOrder);
          _item.pdf = _cursor.getString(_cursorIndexOfPdf);
          _item.date = _cursor.getString(_cursorIndexOfDate);
          _item.jalali_date = _cursor.getString(_cursorIndexOfJalaliDate);
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfPurchasable);
          _item.purchasable = _tmp != 0;
          _item.source_id = _cursor.getInt(_cursorIndexOfSourceId);
          // When source_id is NULL, the item takes no list from the map, and its sources field
          // keeps whatever IssueWithSource starts with.
          if (!_cursor.isNull(_cursorIndexOfSourceId)) {
            // The key is boxed to Long so that it matches the map's key type. ArrayMap compares
            // keys with equals, so equal ids find the same entry.
            final Long _tmpKey = _cursor.getLong(_cursorIndexOfSourceId);
            ArrayList<IssuesSource> _tmpSourcesCollection = _collectionSource.get(_tmpKey);
            if (_tmpSourcesCollection == null) {
              _tmpSourcesCollection = new ArrayList<IssuesSource>();
              _collectionSource.put(_tmpKey, _tmpSourcesCollection);
            }
            _item.sources = _tmpSourcesCollection;
          }
          final Image _tmpImage;
          if (! (_cursor.isNull(_cursorIndexOfThumb) && _cursor.isNull(_cursorIndexOfFull) && _cursor.isNull(_cursorIndexOfMobile))) {
            _tmpImage = new Image();
            _tmpImage.thumb = _cursor.getString(_cursorIndexOfThumb);
            _tmpImage.full = _cursor.getString(_cursorIndexOfFull);
            _tmpImage.mobile = _cursor.getString(_cursorIndexOfMobile);
          }  else  {
            _tmpImage = null;
          }
          _item.image = _tmpImage;
          final Meta _tmpMeta;
          if (! (_cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight))) {
            _tmpMeta = new Meta();
            _tmpMeta.width = _cursor.getInt(_cursorIndexOfWidth);
            _tmpMeta.height = _cursor.getInt(_cursorIndexOfHeight);
          }  else  {
            _tmpMeta = null;
          }
          _item.meta = _tmpMeta;
          final UserDownloadsData _tmpUser_data;
          if (!_cursor.isNull(_cursorIndexOfDownloadCount)) {
            _tmpUser_data = new UserDownloadsData();
            _tmpUser_data.download_count = _cursor.getInt(_cursorIndexOfDownloadCount);
          }  else  {
            _tmpUser_data = null;
          }
          _item.user_data = _tmpUser_data;
          _result.add(_item);
        }
        // Called only after every row is read, so one IN query covers every distinct source id. A
        // list whose id has no source row stays empty.
        __fetchRelationshipsourceAsirElnonorPishkhanModelIssuesSource(_collectionSource);
        // Marked successful only after both queries finish. A failure in either one rolls the
        // whole read back.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      // The transaction ends in the outer finally, after the inner finally has closed the cursor
      // and released the statement.
      __db.endTransaction();
    }
  }

  @Override
  protected List<Issue> getFavoriteIssues() {
    // The inner join drops any issue whose source_id has no source row, and keeps only issues
    // whose source has favorite = 1. SELECT * returns the columns of both tables.
    final String _sql = "SELECT * FROM issue INNER JOIN source ON issue.source_id=source.source_id WHERE source.favorite = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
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
      // the joined source table also has a source_id column
      final int _cursorIndexOfSourceId_1 = _cursor.getColumnIndexOrThrow("source_id");
      // Only issue columns are copied into each Issue. The source columns in the row are read only
      // for source_id.
      final List<Issue> _result = new ArrayList<Issue>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Issue _item;
        _item = new Issue();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.displayOrder = _cursor.getInt(_cursorIndexOfDisplayOrder);
        _item.pdf = _cursor.getString(_cursorIndexOfPdf);
        _item.date = _cursor.getString(_cursorIndexOfDate);
        _item.jalali_date = _cursor.getString(_cursorIndexOfJalaliDate);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfPurchasable);
        _item.purchasable = _tmp != 0;
        _item.source_id = _cursor.getInt(_cursorIndexOfSourceId);
        // The join condition makes the issue and source source_id columns equal on every row, so
        // this second assignment leaves the same value.
        _item.source_id = _cursor.getInt(_cursorIndexOfSourceId_1);
        final Image _tmpImage;
        if (! (_cursor.isNull(_cursorIndexOfThumb) && _cursor.isNull(_cursorIndexOfFull) && _cursor.isNull(_cursorIndexOfMobile))) {
          _tmpImage = new Image();
          _tmpImage.thumb = _cursor.getString(_cursorIndexOfThumb);
          _tmpImage.full = _cursor.getString(_cursorIndexOfFull);
          _tmpImage.mobile = _cursor.getString(_cursorIndexOfMobile);
        }  else  {
          _tmpImage = null;
        }
        _item.image = _tmpImage;
        final Meta _tmpMeta;
        if (! (_cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight))) {
          _tmpMeta = new Meta();
          _tmpMeta.width = _cursor.getInt(_cursorIndexOfWidth);
          _tmpMeta.height = _cursor.getInt(_cursorIndexOfHeight);
        }  else  {
          _tmpMeta = null;
        }
        _item.meta = _tmpMeta;
        final UserDownloadsData _tmpUser_data;
        if (!_cursor.isNull(_cursorIndexOfDownloadCount)) {
          _tmpUser_data = new UserDownloadsData();
          _tmpUser_data.download_count = _cursor.getInt(_cursorIndexOfDownloadCount);
        }  else  {
          _tmpUser_data = null;
        }
        _item.user_data = _tmpUser_data;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  protected List<Issue> getIssuesByCategory(final long category_id) {
    // The category is bound as a long to the single placeholder. A category with no matching
    // source yields an empty list.
    final String _sql = "SELECT * FROM issue INNER JOIN source ON issue.source_id=source.source_id WHERE source.category_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, category_id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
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
      // the joined source table also has a source_id column
      final int _cursorIndexOfSourceId_1 = _cursor.getColumnIndexOrThrow("source_id");
      final List<Issue> _result = new ArrayList<Issue>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Issue _item;
        _item = new Issue();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.displayOrder = _cursor.getInt(_cursorIndexOfDisplayOrder);
        _item.pdf = _cursor.getString(_cursorIndexOfPdf);
        _item.date = _cursor.getString(_cursorIndexOfDate);
        _item.jalali_date = _cursor.getString(_cursorIndexOfJalaliDate);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfPurchasable);
        _item.purchasable = _tmp != 0;
        _item.source_id = _cursor.getInt(_cursorIndexOfSourceId);
        // Both source_id reads return the same value, because the join condition ties the two
        // columns together.
        _item.source_id = _cursor.getInt(_cursorIndexOfSourceId_1);
        final Image _tmpImage;
        if (! (_cursor.isNull(_cursorIndexOfThumb) && _cursor.isNull(_cursorIndexOfFull) && _cursor.isNull(_cursorIndexOfMobile))) {
          _tmpImage = new Image();
          _tmpImage.thumb = _cursor.getString(_cursorIndexOfThumb);
          _tmpImage.full = _cursor.getString(_cursorIndexOfFull);
          _tmpImage.mobile = _cursor.getString(_cursorIndexOfMobile);
        }  else  {
          _tmpImage = null;
        }
        _item.image = _tmpImage;
        final Meta _tmpMeta;
        if (! (_cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight))) {
          _tmpMeta = new Meta();
          _tmpMeta.width = _cursor.getInt(_cursorIndexOfWidth);
          _tmpMeta.height = _cursor.getInt(_cursorIndexOfHeight);
        }  else  {
          _tmpMeta = null;
        }
        _item.meta = _tmpMeta;
        final UserDownloadsData _tmpUser_data;
        if (!_cursor.isNull(_cursorIndexOfDownloadCount)) {
          _tmpUser_data = new UserDownloadsData();
          _tmpUser_data.download_count = _cursor.getInt(_cursorIndexOfDownloadCount);
        }  else  {
          _tmpUser_data = null;
        }
        _item.user_data = _tmpUser_data;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  protected List<Issue> getIssuesByCategories(final List<Long> category_ids) {
    // The IN list is built at call time with one placeholder per id. For example, three ids give
    // "IN (?,?,?)", bound to arguments 1 to 3.
    final StringBuilder _stringBuilder = android.arch.persistence.room.util.StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM issue INNER JOIN source ON issue.source_id=source.source_id WHERE source.category_id IN (");
    final int _inputSize = category_ids.size();
    // An empty list gives "IN ()". SQLite accepts that form and matches no rows, so the result is
    // an empty list.
    android.arch.persistence.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : category_ids) {
      // A null id is bound as NULL. category_id IN (NULL) never matches, so a null entry selects
      // nothing.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item.longValue());
      }
      // The index advances for every element, null or not, so each binding stays aligned with its
      // placeholder.
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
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
      // the joined source table also has a source_id column
      final int _cursorIndexOfSourceId_1 = _cursor.getColumnIndexOrThrow("source_id");
      // Rows are built exactly as in getIssuesByCategory. An issue appears once for each joined
      // source row that matches.
      final List<Issue> _result = new ArrayList<Issue>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Issue _item_1;
        _item_1 = new Issue();
        _item_1.id = _cursor.getInt(_cursorIndexOfId);
        _item_1.displayOrder = _cursor.getInt(_cursorIndexOfDisplayOrder);
        _item_1.pdf = _cursor.getString(_cursorIndexOfPdf);
        _item_1.date = _cursor.getString(_cursorIndexOfDate);
        _item_1.jalali_date = _cursor.getString(_cursorIndexOfJalaliDate);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfPurchasable);
        _item_1.purchasable = _tmp != 0;
        _item_1.source_id = _cursor.getInt(_cursorIndexOfSourceId);
        _item_1.source_id = _cursor.getInt(_cursorIndexOfSourceId_1);
        final Image _tmpImage;
        if (! (_cursor.isNull(_cursorIndexOfThumb) && _cursor.isNull(_cursorIndexOfFull) && _cursor.isNull(_cursorIndexOfMobile))) {
          _tmpImage = new Image();
          _tmpImage.thumb = _cursor.getString(_cursorIndexOfThumb);
          _tmpImage.full = _cursor.getString(_cursorIndexOfFull);
          _tmpImage.mobile = _cursor.getString(_cursorIndexOfMobile);
        }  else  {
          _tmpImage = null;
        }
        _item_1.image = _tmpImage;
        final Meta _tmpMeta;
        if (! (_cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight))) {
          _tmpMeta = new Meta();
          _tmpMeta.width = _cursor.getInt(_cursorIndexOfWidth);
          _tmpMeta.height = _cursor.getInt(_cursorIndexOfHeight);
        }  else  {
          _tmpMeta = null;
        }
        _item_1.meta = _tmpMeta;
        final UserDownloadsData _tmpUser_data;
        if (!_cursor.isNull(_cursorIndexOfDownloadCount)) {
          _tmpUser_data = new UserDownloadsData();
          _tmpUser_data.download_count = _cursor.getInt(_cursorIndexOfDownloadCount);
        }  else  {
          _tmpUser_data = null;
        }
        _item_1.user_data = _tmpUser_data;
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Loads the source rows whose source_id is among the map's keys, and adds each one as an
   * IssuesSource to the list kept for that key. The lists in the map are changed in place; nothing
   * is returned.
   */
  private void __fetchRelationshipsourceAsirElnonorPishkhanModelIssuesSource(
      final ArrayMap<Long, ArrayList<IssuesSource>> _map) {
    final Set<Long> __mapKeySet = _map.keySet();
    // With no keys, the method returns without querying, because an empty IN list would match
    // nothing anyway.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    final StringBuilder _stringBuilder = android.arch.persistence.room.util.StringUtil.newStringBuilder();
    // Names the thirteen source columns explicitly, so the indexes below depend only on these
    // names.
    _stringBuilder.append("SELECT source_id,category_id,slug,website,title,logo,digital_price,digital_discount,digital_fee,print_price,print_discount,print_fee,favorite FROM `source` WHERE source_id IN (");
    final int _inputSize = __mapKeySet.size();
    android.arch.persistence.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds the keys in the key set's iteration order. The running index keeps each key aligned
    // with its placeholder.
    for (Long _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item.longValue());
      }
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_stmt);
    try {
      // getColumnIndex returns -1 instead of throwing. In that case no lists are filled and every
      // issue keeps an empty sources list.
      final int _itemKeyIndex = _cursor.getColumnIndex("source_id");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("source_id");
      final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("category_id");
      final int _cursorIndexOfSlug = _cursor.getColumnIndexOrThrow("slug");
      final int _cursorIndexOfWebsite = _cursor.getColumnIndexOrThrow("website");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfLogo = _cursor.getColumnIndexOrThrow("logo");
      final int _cursorIndexOfDigitalPrice = _cursor.getColumnIndexOrThrow("digital_price");
      final int _cursorIndexOfDigitalDiscount = _cursor.getColumnIndexOrThrow("digital_discount");
      final int _cursorIndexOfDigitalFee = _cursor.getColumnIndexOrThrow("digital_fee");
      final int _cursorIndexOfPrintPrice = _cursor.getColumnIndexOrThrow("print_price");
      final int _cursorIndexOfPrintDiscount = _cursor.getColumnIndexOrThrow("print_discount");
      final int _cursorIndexOfPrintFee = _cursor.getColumnIndexOrThrow("print_fee");
      final int _cursorIndexOfFavorite = _cursor.getColumnIndexOrThrow("favorite");
      while(_cursor.moveToNext()) {
        // Rows with a NULL key cannot belong to any issue, so they are skipped.
        if (_cursor.isNull(_itemKeyIndex)) {
          continue;
        }
        final Long _tmpKey = _cursor.getLong(_itemKeyIndex);
        final ArrayList<IssuesSource> _tmpRelation = _map.get(_tmpKey);
        // Skips any row whose id is not a key in the map, so only lists that already exist are
        // ever appended to.
        if (_tmpRelation == null) {
          continue;
        }
        final IssuesSource _item_1;
        _item_1 = new IssuesSource();
        _item_1.id = _cursor.getInt(_cursorIndexOfId);
        _item_1.category_id = _cursor.getInt(_cursorIndexOfCategoryId);
        _item_1.slug = _cursor.getString(_cursorIndexOfSlug);
        _item_1.website = _cursor.getString(_cursorIndexOfWebsite);
        _item_1.title = _cursor.getString(_cursorIndexOfTitle);
        _item_1.logo = _cursor.getString(_cursorIndexOfLogo);
        final Price _tmpPrice;
        // A Price is built when any of the six price columns has a value. The prices are kept as
        // strings, exactly as stored.
        if (! (_cursor.isNull(_cursorIndexOfDigitalPrice) && _cursor.isNull(_cursorIndexOfDigitalDiscount) && _cursor.isNull(_cursorIndexOfDigitalFee) && _cursor.isNull(_cursorIndexOfPrintPrice) && _cursor.isNull(_cursorIndexOfPrintDiscount) && _cursor.isNull(_cursorIndexOfPrintFee))) {
          _tmpPrice = new Price();
          _tmpPrice.digital_price = _cursor.getString(_cursorIndexOfDigitalPrice);
          _tmpPrice.digital_discount = _cursor.getString(_cursorIndexOfDigitalDiscount);
          _tmpPrice.digital_fee = _cursor.getString(_cursorIndexOfDigitalFee);
          _tmpPrice.print_price = _cursor.getString(_cursorIndexOfPrintPrice);
          _tmpPrice.print_discount = _cursor.getString(_cursorIndexOfPrintDiscount);
          _tmpPrice.print_fee = _cursor.getString(_cursorIndexOfPrintFee);
        }  else  {
          _tmpPrice = null;
        }
        _item_1.price = _tmpPrice;
        final UserFavoriteData _tmpUser_data;
        // A NULL favorite gives null user_data. Otherwise the stored integer is copied as it is.
        if (!_cursor.isNull(_cursorIndexOfFavorite)) {
          _tmpUser_data = new UserFavoriteData();
          _tmpUser_data.favorite = _cursor.getInt(_cursorIndexOfFavorite);
        }  else  {
          _tmpUser_data = null;
        }
        _item_1.user_data = _tmpUser_data;
        // Appends to the shared list, so every issue with this source_id sees the new source. Two
        // source rows with the same source_id would add two entries.
        _tmpRelation.add(_item_1);
      }
    } finally {
      // Closing the cursor here releases its rows once the lists are filled, even if building an
      // IssuesSource throws.
      _cursor.close();
    }
  }
}
