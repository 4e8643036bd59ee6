/*
 * Implements the AppDatabase accessors on top of Room. createOpenHelper wraps a RoomOpenHelper
 * whose delegate creates, drops, checks and opens the four tables Issue, source, Category and
 * download_item at schema version 20. Room calls that delegate when the database file is first
 * created, migrated or opened. onOpen turns on foreign keys and starts the invalidation tracker,
 * which watches the same four tables. Each DAO getter builds its implementation on the first call,
 * then caches it in a volatile field that all threads share.
 */
package ir.elnonor.pishkhan.Components;

import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;

import ir.elnonor.pishkhan.DataAccess.CategoryDao;
import ir.elnonor.pishkhan.DataAccess.CategoryDao_Impl;
import ir.elnonor.pishkhan.DataAccess.DownloadItemDao;
import ir.elnonor.pishkhan.DataAccess.DownloadItemDao_Impl;
import ir.elnonor.pishkhan.DataAccess.IssueDao;
import ir.elnonor.pishkhan.DataAccess.IssueDao_Impl;
import ir.elnonor.pishkhan.DataAccess.SourceDao;
import ir.elnonor.pishkhan.DataAccess.SourceDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class AppDatabase_Impl extends AppDatabase {
  /**
   * Null until the first issueDao call. It is volatile so that a thread reading it outside the
   * lock sees a fully built object.
   */
  private volatile IssueDao _issueDao;

  private volatile SourceDao _sourceDao;

  private volatile CategoryDao _categoryDao;

  private volatile DownloadItemDao _downloadItemDao;

  @Override
  protected android.arch.persistence.db.SupportSQLiteOpenHelper createOpenHelper(android.arch.persistence.room.DatabaseConfiguration configuration) {
    // Room compares version 20 with the version stored in the file. ApplicationController uses
    // fallbackToDestructiveMigration, so a mismatch with no migration runs dropAllTables and then
    // createAllTables, and the stored rows are lost. The trailing hash string is the same one
    // written into room_master_table.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(20) {
      @Override
      public void createAllTables(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // source_id is NOT NULL and references source. Once onOpen enables foreign keys, an Issue
        // with source_id 7 can only be inserted if source already holds a row with source_id 7.
        // width, height and download_count lack NOT NULL, so they may hold null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Issue` (`id` INTEGER NOT NULL, `displayOrder` INTEGER NOT NULL, `pdf` TEXT, `date` TEXT, `jalali_date` TEXT, `purchasable` INTEGER NOT NULL, `source_id` INTEGER NOT NULL, `thumb` TEXT, `full` TEXT, `mobile` TEXT, `width` INTEGER, `height` INTEGER, `download_count` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`source_id`) REFERENCES `source`(`source_id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // Rejects a second Issue with the same source_id and date. SQLite treats NULLs as distinct
        // in a unique index, so several rows with a null date for one source are still allowed. A
        // plain CREATE INDEX works on rerun because dropping Issue also drops its indexes.
        _db.execSQL("CREATE UNIQUE INDEX `index_Issue_source_id_date` ON `Issue` (`source_id`, `date`)");
        // A single-column index on the foreign key column. It sits beside the unique pair, and
        // validateMigration expects both.
        _db.execSQL("CREATE  INDEX `index_Issue_source_id` ON `Issue` (`source_id`)");
        // The parent table of the Issue foreign key. It can be created after Issue because SQLite
        // checks the reference only when rows are written.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `source` (`source_id` INTEGER NOT NULL, `category_id` INTEGER NOT NULL, `slug` TEXT, `website` TEXT, `title` TEXT, `logo` TEXT, `digital_price` TEXT, `digital_discount` TEXT, `digital_fee` TEXT, `print_price` TEXT, `print_discount` TEXT, `print_fee` TEXT, `favorite` INTEGER, PRIMARY KEY(`source_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Category` (`id` INTEGER NOT NULL, `slug` TEXT, `title` TEXT, `parentId` INTEGER, `url` TEXT, PRIMARY KEY(`id`))");
        // Keyed by the text searchId rather than by id. It repeats the Issue columns, but every
        // one of them is nullable and there is no foreign key. So a download row's source_id is
        // not checked against source, and deleting an Issue leaves its download row in place.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `download_item` (`searchId` TEXT NOT NULL, `enqueueId` INTEGER NOT NULL, `name` TEXT, `patch` TEXT, `status` INTEGER NOT NULL, `localPath` TEXT, `id` INTEGER, `displayOrder` INTEGER, `pdf` TEXT, `date` TEXT, `jalali_date` TEXT, `purchasable` INTEGER, `source_id` INTEGER, `thumb` TEXT, `full` TEXT, `mobile` TEXT, `width` INTEGER, `height` INTEGER, `download_count` INTEGER, PRIMARY KEY(`searchId`))");
        // Holds the schema identity hash in one row with a fixed id. INSERT OR REPLACE overwrites
        // that row, so running createAllTables again after a destructive migration still leaves
        // exactly one row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"09e3a346fb965318f100522a7bd716f9\")");
      }

      @Override
      public void dropAllTables(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // Only the four entity tables are dropped; room_master_table stays and is rewritten by
        // createAllTables. Issue, the table that holds the foreign key, is dropped before source.
        _db.execSQL("DROP TABLE IF EXISTS `Issue`");
        _db.execSQL("DROP TABLE IF EXISTS `source`");
        _db.execSQL("DROP TABLE IF EXISTS `Category`");
        _db.execSQL("DROP TABLE IF EXISTS `download_item`");
      }

      @Override
      protected void onCreate(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // Runs each registered callback's onCreate once, after the tables exist; the loop is
        // skipped when mCallbacks is null.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // The connection is stored first, so the invalidation tracker and the callbacks below work
        // against the open database.
        mDatabase = _db;
        // SQLite starts every new connection with foreign key enforcement off, so it must be
        // switched on at each open. Without it the reference from Issue to source goes unchecked.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up change tracking for the tables listed in createInvalidationTracker, so observers
        // are told when those tables change.
        internalInitInvalidationTracker(_db);
        // User callbacks run last, after foreign keys are already enforced.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // Builds the expected layout of Issue and compares it with what TableInfo.read finds in
        // the migrated database. Each Column takes a name, a SQLite type, a NOT NULL flag and a
        // position in the primary key, where 0 means the column is not part of the key. These
        // entries must match the CREATE TABLE text in createAllTables, or a migrated database
        // fails this check.
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsIssue = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(13);
        _columnsIssue.put("id", new android.arch.persistence.room.util.TableInfo.Column("id", "INTEGER", true, 1));
        _columnsIssue.put("displayOrder", new android.arch.persistence.room.util.TableInfo.Column("displayOrder", "INTEGER", true, 0));
        _columnsIssue.put("pdf", new android.arch.persistence.room.util.TableInfo.Column("pdf", "TEXT", false, 0));
        _columnsIssue.put("date", new android.arch.persistence.room.util.TableInfo.Column("date", "TEXT", false, 0));
        _columnsIssue.put("jalali_date", new android.arch.persistence.room.util.TableInfo.Column("jalali_date", "TEXT", false, 0));
        _columnsIssue.put("purchasable", new android.arch.persistence.room.util.TableInfo.Column("purchasable", "INTEGER", true, 0));
        _columnsIssue.put("source_id", new android.arch.persistence.room.util.TableInfo.Column("source_id", "INTEGER", true, 0));
        _columnsIssue.put("thumb", new android.arch.persistence.room.util.TableInfo.Column("thumb", "TEXT", false, 0));
        _columnsIssue.put("full", new android.arch.persistence.room.util.TableInfo.Column("full", "TEXT", false, 0));
        _columnsIssue.put("mobile", new android.arch.persistence.room.util.TableInfo.Column("mobile", "TEXT", false, 0));
        _columnsIssue.put("width", new android.arch.persistence.room.util.TableInfo.Column("width", "INTEGER", false, 0));
        _columnsIssue.put("height", new android.arch.persistence.room.util.TableInfo.Column("height", "INTEGER", false, 0));
        _columnsIssue.put("download_count", new android.arch.persistence.room.util.TableInfo.Column("download_count", "INTEGER", false, 0));
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysIssue = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(1);
        // Expects source_id to reference source.source_id with no action on update or delete, as
        // in the Issue CREATE TABLE clause.
        _foreignKeysIssue.add(new android.arch.persistence.room.util.TableInfo.ForeignKey("source", "NO ACTION", "NO ACTION", Arrays.asList("source_id"), Arrays.asList("source_id")));
        // Expected indexes, named as in createAllTables; only the source_id and date pair is
        // unique.
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesIssue = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(2);
        _indicesIssue.add(new android.arch.persistence.room.util.TableInfo.Index("index_Issue_source_id_date", true, Arrays.asList("source_id", "date")));
        _indicesIssue.add(new android.arch.persistence.room.util.TableInfo.Index("index_Issue_source_id", false, Arrays.asList("source_id")));
        final android.arch.persistence.room.util.TableInfo _infoIssue = new android.arch.persistence.room.util.TableInfo("Issue", _columnsIssue, _foreignKeysIssue, _indicesIssue);
        final android.arch.persistence.room.util.TableInfo _existingIssue = android.arch.persistence.room.util.TableInfo.read(_db, "Issue");
        // If the expected and the read layouts differ, this throws an IllegalStateException that
        // prints both, and the database is not opened.
        if (! _infoIssue.equals(_existingIssue)) {
          throw new IllegalStateException("Migration didn't properly handle Issue(ir.elnonor.pishkhan.model.Issue).\n"
                  + " Expected:\n" + _infoIssue + "\n"
                  + " Found:\n" + _existingIssue);
        }
        // source is expected with 13 columns, only source_id and category_id NOT NULL, and empty
        // sets of foreign keys and indexes.
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsSource = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(13);
        _columnsSource.put("source_id", new android.arch.persistence.room.util.TableInfo.Column("source_id", "INTEGER", true, 1));
        _columnsSource.put("category_id", new android.arch.persistence.room.util.TableInfo.Column("category_id", "INTEGER", true, 0));
        _columnsSource.put("slug", new android.arch.persistence.room.util.TableInfo.Column("slug", "TEXT", false, 0));
        _columnsSource.put("website", new android.arch.persistence.room.util.TableInfo.Column("website", "TEXT", false, 0));
        _columnsSource.put("title", new android.arch.persistence.room.util.TableInfo.Column("title", "TEXT", false, 0));
        _columnsSource.put("logo", new android.arch.persistence.room.util.TableInfo.Column("logo", "TEXT", false, 0));
        _columnsSource.put("digital_price", new android.arch.persistence.room.util.TableInfo.Column("digital_price", "TEXT", false, 0));
        _columnsSource.put("digital_discount", new android.arch.persistence.room.util.TableInfo.Column("digital_discount", "TEXT", false, 0));
        _columnsSource.put("digital_fee", new android.arch.persistence.room.util.TableInfo.Column("digital_fee", "TEXT", false, 0));
        _columnsSource.put("print_price", new android.arch.persistence.room.util.TableInfo.Column("print_price", "TEXT", false, 0));
        _columnsSource.put("print_discount", new android.arch.persistence.room.util.TableInfo.Column("print_discount", "TEXT", false, 0));
        _columnsSource.put("print_fee", new android.arch.persistence.room.util.TableInfo.Column("print_fee", "TEXT", false, 0));
        _columnsSource.put("favorite", new android.arch.persistence.room.util.TableInfo.Column("favorite", "INTEGER", false, 0));
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysSource = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesSource = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
        final android.arch.persistence.room.util.TableInfo _infoSource = new android.arch.persistence.room.util.TableInfo("source", _columnsSource, _foreignKeysSource, _indicesSource);
        final android.arch.persistence.room.util.TableInfo _existingSource = android.arch.persistence.room.util.TableInfo.read(_db, "source");
        if (! _infoSource.equals(_existingSource)) {
          throw new IllegalStateException("Migration didn't properly handle source(ir.elnonor.pishkhan.model.IssuesSource).\n"
                  + " Expected:\n" + _infoSource + "\n"
                  + " Found:\n" + _existingSource);
        }
        // parentId is a nullable integer with no foreign key, so the database does not check a
        // category's parent reference.
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsCategory = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(5);
        _columnsCategory.put("id", new android.arch.persistence.room.util.TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCategory.put("slug", new android.arch.persistence.room.util.TableInfo.Column("slug", "TEXT", false, 0));
        _columnsCategory.put("title", new android.arch.persistence.room.util.TableInfo.Column("title", "TEXT", false, 0));
        _columnsCategory.put("parentId", new android.arch.persistence.room.util.TableInfo.Column("parentId", "INTEGER", false, 0));
        _columnsCategory.put("url", new android.arch.persistence.room.util.TableInfo.Column("url", "TEXT", false, 0));
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysCategory = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesCategory = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
        final android.arch.persistence.room.util.TableInfo _infoCategory = new android.arch.persistence.room.util.TableInfo("Category", _columnsCategory, _foreignKeysCategory, _indicesCategory);
        final android.arch.persistence.room.util.TableInfo _existingCategory = android.arch.persistence.room.util.TableInfo.read(_db, "Category");
        if (! _infoCategory.equals(_existingCategory)) {
          throw new IllegalStateException("Migration didn't properly handle Category(ir.elnonor.pishkhan.model.Category).\n"
                  + " Expected:\n" + _infoCategory + "\n"
                  + " Found:\n" + _existingCategory);
        }
        // download_item is expected with 19 columns. Only searchId, enqueueId and status are NOT
        // NULL, and searchId alone forms the primary key.
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsDownloadItem = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(19);
        _columnsDownloadItem.put("searchId", new android.arch.persistence.room.util.TableInfo.Column("searchId", "TEXT", true, 1));
        _columnsDownloadItem.put("enqueueId", new android.arch.persistence.room.util.TableInfo.Column("enqueueId", "INTEGER", true, 0));
        _columnsDownloadItem.put("name", new android.arch.persistence.room.util.TableInfo.Column("name", "TEXT", false, 0));
        _columnsDownloadItem.put("patch", new android.arch.persistence.room.util.TableInfo.Column("patch", "TEXT", false, 0));
        _columnsDownloadItem.put("status", new android.arch.persistence.room.util.TableInfo.Column("status", "INTEGER", true, 0));
        _columnsDownloadItem.put("localPath", new android.arch.persistence.room.util.TableInfo.Column("localPath", "TEXT", false, 0));
        _columnsDownloadItem.put("id", new android.arch.persistence.room.util.TableInfo.Column("id", "INTEGER", false, 0));
        _columnsDownloadItem.put("displayOrder", new android.arch.persistence.room.util.TableInfo.Column("displayOrder", "INTEGER", false, 0));
        _columnsDownloadItem.put("pdf", new android.arch.persistence.room.util.TableInfo.Column("pdf", "TEXT", false, 0));
        _columnsDownloadItem.put("date", new android.arch.persistence.room.util.TableInfo.Column("date", "TEXT", false, 0));
        _columnsDownloadItem.put("jalali_date", new android.arch.persistence.room.util.TableInfo.Column("jalali_date", "TEXT", false, 0));
        _columnsDownloadItem.put("purchasable", new android.arch.persistence.room.util.TableInfo.Column("purchasable", "INTEGER", false, 0));
        _columnsDownloadItem.put("source_id", new android.arch.persistence.room.util.TableInfo.Column("source_id", "INTEGER", false, 0));
        _columnsDownloadItem.put("thumb", new android.arch.persistence.room.util.TableInfo.Column("thumb", "TEXT", false, 0));
        _columnsDownloadItem.put("full", new android.arch.persistence.room.util.TableInfo.Column("full", "TEXT", false, 0));
        _columnsDownloadItem.put("mobile", new android.arch.persistence.room.util.TableInfo.Column("mobile", "TEXT", false, 0));
        _columnsDownloadItem.put("width", new android.arch.persistence.room.util.TableInfo.Column("width", "INTEGER", false, 0));
        _columnsDownloadItem.put("height", new android.arch.persistence.room.util.TableInfo.Column("height", "INTEGER", false, 0));
        _columnsDownloadItem.put("download_count", new android.arch.persistence.room.util.TableInfo.Column("download_count", "INTEGER", false, 0));
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysDownloadItem = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesDownloadItem = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
        final android.arch.persistence.room.util.TableInfo _infoDownloadItem = new android.arch.persistence.room.util.TableInfo("download_item", _columnsDownloadItem, _foreignKeysDownloadItem, _indicesDownloadItem);
        final android.arch.persistence.room.util.TableInfo _existingDownloadItem = android.arch.persistence.room.util.TableInfo.read(_db, "download_item");
        if (! _infoDownloadItem.equals(_existingDownloadItem)) {
          throw new IllegalStateException("Migration didn't properly handle download_item(ir.elnonor.pishkhan.model.DownloadItem).\n"
                  + " Expected:\n" + _infoDownloadItem + "\n"
                  + " Found:\n" + _existingDownloadItem);
        }
      }
    }, "09e3a346fb965318f100522a7bd716f9");
    // The helper opens the file named by configuration.name, which is the name given to Room's
    // builder. It has the RoomOpenHelper as its callback, so the delegate methods above run at
    // create, upgrade and open time.
    final android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openHelper).build();
    // The factory carried in the configuration builds the actual SQLite open helper from these
    // settings.
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Lists the same four tables created above. A table left out here would not notify observers
    // when it changes.
    return new InvalidationTracker(this, "Issue", "source", "Category","download_item");
  }

  /**
   * The unlocked read returns the cached DAO on the fast path. On a miss the null check is
   * repeated under the lock, so two threads that race here still create only one IssueDao_Impl.
   * The other three getters follow the same pattern.
   */
  @Override
  public IssueDao issueDao() {
    if (_issueDao != null) {
      return _issueDao;
    } else {
      synchronized(this) {
        if(_issueDao == null) {
          _issueDao = new IssueDao_Impl(this);
        }
        return _issueDao;
      }
    }
  }

  /**
   * Same one-time lazy creation as issueDao, here for SourceDao_Impl.
   */
  @Override
  public SourceDao sourceDao() {
    if (_sourceDao != null) {
      return _sourceDao;
    } else {
      synchronized(this) {
        if(_sourceDao == null) {
          _sourceDao = new SourceDao_Impl(this);
        }
        return _sourceDao;
      }
    }
  }

  /**
   * Same one-time lazy creation as issueDao, here for CategoryDao_Impl.
   */
  @Override
  public CategoryDao categoryDao() {
    if (_categoryDao != null) {
      return _categoryDao;
    } else {
      synchronized(this) {
        if(_categoryDao == null) {
          _categoryDao = new CategoryDao_Impl(this);
        }
        return _categoryDao;
      }
    }
  }

  /**
   * Same one-time lazy creation as issueDao, here for DownloadItemDao_Impl.
   */
  @Override
  public DownloadItemDao downloadItemDao() {
    if (_downloadItemDao != null) {
      return _downloadItemDao;
    } else {
      synchronized(this) {
        if(_downloadItemDao == null) {
          _downloadItemDao = new DownloadItemDao_Impl(this);
        }
        return _downloadItemDao;
      }
    }
  }
}
