package ir.elnonor.pishkhan.Components;

import android.arch.b.b.d_2;
import android.arch.b.b.h;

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
  private volatile IssueDao _issueDao;

  private volatile SourceDao _sourceDao;

  private volatile CategoryDao _categoryDao;

  private volatile DownloadItemDao _downloadItemDao;

  @Override
  protected android.arch.b.a.c_2 createOpenHelper(android.arch.b.b.a_2 configuration) {
    // Schema version is 20 and the hash passed below must match the one written into
    // room_master_table; changing any table means bumping both together or opening fails
    // validation.
    final h _openHelper = new h(configuration, new h.a_2(20) {
      @Override
      public void createAllTables(android.arch.b.a.b_2 _db) {
        // source_id must name an existing source row once foreign keys are enabled in onOpen, so
        // sources have to be inserted before their issues.
        _db.c("CREATE TABLE IF NOT EXISTS `Issue` (`id` INTEGER NOT NULL, `displayOrder` INTEGER NOT NULL, `pdf` TEXT, `date` TEXT, `jalali_date` TEXT, `purchasable` INTEGER NOT NULL, `source_id` INTEGER NOT NULL, `thumb` TEXT, `full` TEXT, `mobile` TEXT, `width` INTEGER, `height` INTEGER, `download_count` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`source_id`) REFERENCES `source`(`source_id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // A source can hold at most one issue per date; a second insert with the same source_id
        // and date violates this unique index.
        _db.c("CREATE UNIQUE INDEX `index_Issue_source_id_date` ON `Issue` (`source_id`, `date`)");
        // Separate non-unique index on source_id alone; validateMigration expects both indices, so
        // dropping either one fails the check.
        _db.c("CREATE  INDEX `index_Issue_source_id` ON `Issue` (`source_id`)");
        _db.c("CREATE TABLE IF NOT EXISTS `source` (`source_id` INTEGER NOT NULL, `category_id` INTEGER NOT NULL, `slug` TEXT, `website` TEXT, `title` TEXT, `logo` TEXT, `digital_price` TEXT, `digital_discount` TEXT, `digital_fee` TEXT, `print_price` TEXT, `print_discount` TEXT, `print_fee` TEXT, `favorite` INTEGER, PRIMARY KEY(`source_id`))");
        _db.c("CREATE TABLE IF NOT EXISTS `Category` (`id` INTEGER NOT NULL, `slug` TEXT, `title` TEXT, `parentId` INTEGER, `url` TEXT, PRIMARY KEY(`id`))");
        // The issue columns here are all nullable and carry no foreign key, so a download row can
        // outlive or precede its issue and source.
        _db.c("CREATE TABLE IF NOT EXISTS `download_item` (`searchId` TEXT NOT NULL, `enqueueId` INTEGER NOT NULL, `name` TEXT, `patch` TEXT, `status` INTEGER NOT NULL, `localPath` TEXT, `id` INTEGER, `displayOrder` INTEGER, `pdf` TEXT, `date` TEXT, `jalali_date` TEXT, `purchasable` INTEGER, `source_id` INTEGER, `thumb` TEXT, `full` TEXT, `mobile` TEXT, `width` INTEGER, `height` INTEGER, `download_count` INTEGER, PRIMARY KEY(`searchId`))");
        // Room's bookkeeping table; the single row with id 42 stores the identity hash used to
        // detect schema drift.
        _db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"09e3a346fb965318f100522a7bd716f9\")");
      }

      @Override
      public void dropAllTables(android.arch.b.a.b_2 _db) {
        // Only the four entity tables are dropped; room_master_table stays and is rewritten by
        // createAllTables.
        _db.c("DROP TABLE IF EXISTS `Issue`");
        _db.c("DROP TABLE IF EXISTS `source`");
        _db.c("DROP TABLE IF EXISTS `Category`");
        _db.c("DROP TABLE IF EXISTS `download_item`");
      }

      @Override
      protected void onCreate(android.arch.b.a.b_2 _db) {
        // Callbacks run in list order and only when a database file is first created.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).a(_db);
          }
        }
      }

      @Override
      public void onOpen(android.arch.b.a.b_2 _db) {
        mDatabase = _db;
        // Foreign keys are off by default in SQLite and must be enabled per connection, so this
        // runs on every open.
        _db.c("PRAGMA foreign_keys = ON");
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).b(_db);
          }
        }
      }

      @Override
      protected void validateMigration(android.arch.b.a.b_2 _db) {
        final HashMap<String, android.arch.b.b.b.b_2.a_2> _columnsIssue = new HashMap<String, android.arch.b.b.b.b_2.a_2>(13);
        // The last argument is the primary-key position: 1 for the key column, 0 for the others.
        _columnsIssue.put("id", new android.arch.b.b.b.b_2.a_2("id", "INTEGER", true, 1));
        _columnsIssue.put("displayOrder", new android.arch.b.b.b.b_2.a_2("displayOrder", "INTEGER", true, 0));
        _columnsIssue.put("pdf", new android.arch.b.b.b.b_2.a_2("pdf", "TEXT", false, 0));
        _columnsIssue.put("date", new android.arch.b.b.b.b_2.a_2("date", "TEXT", false, 0));
        _columnsIssue.put("jalali_date", new android.arch.b.b.b.b_2.a_2("jalali_date", "TEXT", false, 0));
        // NOT NULL here must match the CREATE statement; a migration adding the column as nullable
        // fails this check.
        _columnsIssue.put("purchasable", new android.arch.b.b.b.b_2.a_2("purchasable", "INTEGER", true, 0));
        _columnsIssue.put("source_id", new android.arch.b.b.b.b_2.a_2("source_id", "INTEGER", true, 0));
        _columnsIssue.put("thumb", new android.arch.b.b.b.b_2.a_2("thumb", "TEXT", false, 0));
        _columnsIssue.put("full", new android.arch.b.b.b.b_2.a_2("full", "TEXT", false, 0));
        _columnsIssue.put("mobile", new android.arch.b.b.b.b_2.a_2("mobile", "TEXT", false, 0));
        _columnsIssue.put("width", new android.arch.b.b.b.b_2.a_2("width", "INTEGER", false, 0));
        _columnsIssue.put("height", new android.arch.b.b.b.b_2.a_2("height", "INTEGER", false, 0));
        _columnsIssue.put("download_count", new android.arch.b.b.b.b_2.a_2("download_count", "INTEGER", false, 0));
        final HashSet<android.arch.b.b.b.b_2.b_3> _foreignKeysIssue = new HashSet<android.arch.b.b.b.b_2.b_3>(1);
        _foreignKeysIssue.add(new android.arch.b.b.b.b_2.b_3("source", "NO ACTION", "NO ACTION", Arrays.asList("source_id"), Arrays.asList("source_id")));
        final HashSet<android.arch.b.b.b.b_2.d_2> _indicesIssue = new HashSet<android.arch.b.b.b.b_2.d_2>(2);
        _indicesIssue.add(new android.arch.b.b.b.b_2.d_2("index_Issue_source_id_date", true, Arrays.asList("source_id", "date")));
        _indicesIssue.add(new android.arch.b.b.b.b_2.d_2("index_Issue_source_id", false, Arrays.asList("source_id")));
        final android.arch.b.b.b.b_2 _infoIssue = new android.arch.b.b.b.b_2("Issue", _columnsIssue, _foreignKeysIssue, _indicesIssue);
        final android.arch.b.b.b.b_2 _existingIssue = android.arch.b.b.b.b_2.a(_db, "Issue");
        if (! _infoIssue.equals(_existingIssue)) {
          throw new IllegalStateException("Migration didn't properly handle Issue(ir.elnonor.pishkhan.model.Issue).\n"
                  + " Expected:\n" + _infoIssue + "\n"
                  + " Found:\n" + _existingIssue);
        }
        final HashMap<String, android.arch.b.b.b.b_2.a_2> _columnsSource = new HashMap<String, android.arch.b.b.b.b_2.a_2>(13);
        _columnsSource.put("source_id", new android.arch.b.b.b.b_2.a_2("source_id", "INTEGER", true, 1));
        _columnsSource.put("category_id", new android.arch.b.b.b.b_2.a_2("category_id", "INTEGER", true, 0));
        _columnsSource.put("slug", new android.arch.b.b.b.b_2.a_2("slug", "TEXT", false, 0));
        _columnsSource.put("website", new android.arch.b.b.b.b_2.a_2("website", "TEXT", false, 0));
        _columnsSource.put("title", new android.arch.b.b.b.b_2.a_2("title", "TEXT", false, 0));
        _columnsSource.put("logo", new android.arch.b.b.b.b_2.a_2("logo", "TEXT", false, 0));
        _columnsSource.put("digital_price", new android.arch.b.b.b.b_2.a_2("digital_price", "TEXT", false, 0));
        _columnsSource.put("digital_discount", new android.arch.b.b.b.b_2.a_2("digital_discount", "TEXT", false, 0));
        _columnsSource.put("digital_fee", new android.arch.b.b.b.b_2.a_2("digital_fee", "TEXT", false, 0));
        _columnsSource.put("print_price", new android.arch.b.b.b.b_2.a_2("print_price", "TEXT", false, 0));
        _columnsSource.put("print_discount", new android.arch.b.b.b.b_2.a_2("print_discount", "TEXT", false, 0));
        _columnsSource.put("print_fee", new android.arch.b.b.b.b_2.a_2("print_fee", "TEXT", false, 0));
        _columnsSource.put("favorite", new android.arch.b.b.b.b_2.a_2("favorite", "INTEGER", false, 0));
        // Empty sets mean the live table must have no foreign keys or indices either, so adding
        // one outside this class causes a mismatch.
        final HashSet<android.arch.b.b.b.b_2.b_3> _foreignKeysSource = new HashSet<android.arch.b.b.b.b_2.b_3>(0);
        final HashSet<android.arch.b.b.b.b_2.d_2> _indicesSource = new HashSet<android.arch.b.b.b.b_2.d_2>(0);
        final android.arch.b.b.b.b_2 _infoSource = new android.arch.b.b.b.b_2("source", _columnsSource, _foreignKeysSource, _indicesSource);
        final android.arch.b.b.b.b_2 _existingSource = android.arch.b.b.b.b_2.a(_db, "source");
        if (! _infoSource.equals(_existingSource)) {
          throw new IllegalStateException("Migration didn't properly handle source(ir.elnonor.pishkhan.model.IssuesSource).\n"
                  + " Expected:\n" + _infoSource + "\n"
                  + " Found:\n" + _existingSource);
        }
        final HashMap<String, android.arch.b.b.b.b_2.a_2> _columnsCategory = new HashMap<String, android.arch.b.b.b.b_2.a_2>(5);
        _columnsCategory.put("id", new android.arch.b.b.b.b_2.a_2("id", "INTEGER", true, 1));
        _columnsCategory.put("slug", new android.arch.b.b.b.b_2.a_2("slug", "TEXT", false, 0));
        _columnsCategory.put("title", new android.arch.b.b.b.b_2.a_2("title", "TEXT", false, 0));
        _columnsCategory.put("parentId", new android.arch.b.b.b.b_2.a_2("parentId", "INTEGER", false, 0));
        _columnsCategory.put("url", new android.arch.b.b.b.b_2.a_2("url", "TEXT", false, 0));
        final HashSet<android.arch.b.b.b.b_2.b_3> _foreignKeysCategory = new HashSet<android.arch.b.b.b.b_2.b_3>(0);
        final HashSet<android.arch.b.b.b.b_2.d_2> _indicesCategory = new HashSet<android.arch.b.b.b.b_2.d_2>(0);
        final android.arch.b.b.b.b_2 _infoCategory = new android.arch.b.b.b.b_2("Category", _columnsCategory, _foreignKeysCategory, _indicesCategory);
        final android.arch.b.b.b.b_2 _existingCategory = android.arch.b.b.b.b_2.a(_db, "Category");
        if (! _infoCategory.equals(_existingCategory)) {
          throw new IllegalStateException("Migration didn't properly handle Category(ir.elnonor.pishkhan.model.Category).\n"
                  + " Expected:\n" + _infoCategory + "\n"
                  + " Found:\n" + _existingCategory);
        }
        final HashMap<String, android.arch.b.b.b.b_2.a_2> _columnsDownloadItem = new HashMap<String, android.arch.b.b.b.b_2.a_2>(19);
        _columnsDownloadItem.put("searchId", new android.arch.b.b.b.b_2.a_2("searchId", "TEXT", true, 1));
        _columnsDownloadItem.put("enqueueId", new android.arch.b.b.b.b_2.a_2("enqueueId", "INTEGER", true, 0));
        _columnsDownloadItem.put("name", new android.arch.b.b.b.b_2.a_2("name", "TEXT", false, 0));
        _columnsDownloadItem.put("patch", new android.arch.b.b.b.b_2.a_2("patch", "TEXT", false, 0));
        _columnsDownloadItem.put("status", new android.arch.b.b.b.b_2.a_2("status", "INTEGER", true, 0));
        _columnsDownloadItem.put("localPath", new android.arch.b.b.b.b_2.a_2("localPath", "TEXT", false, 0));
        _columnsDownloadItem.put("id", new android.arch.b.b.b.b_2.a_2("id", "INTEGER", false, 0));
        _columnsDownloadItem.put("displayOrder", new android.arch.b.b.b.b_2.a_2("displayOrder", "INTEGER", false, 0));
        _columnsDownloadItem.put("pdf", new android.arch.b.b.b.b_2.a_2("pdf", "TEXT", false, 0));
        _columnsDownloadItem.put("date", new android.arch.b.b.b.b_2.a_2("date", "TEXT", false, 0));
        _columnsDownloadItem.put("jalali_date", new android.arch.b.b.b.b_2.a_2("jalali_date", "TEXT", false, 0));
        _columnsDownloadItem.put("purchasable", new android.arch.b.b.b.b_2.a_2("purchasable", "INTEGER", false, 0));
        _columnsDownloadItem.put("source_id", new android.arch.b.b.b.b_2.a_2("source_id", "INTEGER", false, 0));
        _columnsDownloadItem.put("thumb", new android.arch.b.b.b.b_2.a_2("thumb", "TEXT", false, 0));
        _columnsDownloadItem.put("full", new android.arch.b.b.b.b_2.a_2("full", "TEXT", false, 0));
        _columnsDownloadItem.put("mobile", new android.arch.b.b.b.b_2.a_2("mobile", "TEXT", false, 0));
        _columnsDownloadItem.put("width", new android.arch.b.b.b.b_2.a_2("width", "INTEGER", false, 0));
        _columnsDownloadItem.put("height", new android.arch.b.b.b.b_2.a_2("height", "INTEGER", false, 0));
        _columnsDownloadItem.put("download_count", new android.arch.b.b.b.b_2.a_2("download_count", "INTEGER", false, 0));
        final HashSet<android.arch.b.b.b.b_2.b_3> _foreignKeysDownloadItem = new HashSet<android.arch.b.b.b.b_2.b_3>(0);
        final HashSet<android.arch.b.b.b.b_2.d_2> _indicesDownloadItem = new HashSet<android.arch.b.b.b.b_2.d_2>(0);
        final android.arch.b.b.b.b_2 _infoDownloadItem = new android.arch.b.b.b.b_2("download_item", _columnsDownloadItem, _foreignKeysDownloadItem, _indicesDownloadItem);
        final android.arch.b.b.b.b_2 _existingDownloadItem = android.arch.b.b.b.b_2.a(_db, "download_item");
        if (! _infoDownloadItem.equals(_existingDownloadItem)) {
          throw new IllegalStateException("Migration didn't properly handle download_item(ir.elnonor.pishkhan.model.DownloadItem).\n"
                  + " Expected:\n" + _infoDownloadItem + "\n"
                  + " Found:\n" + _existingDownloadItem);
        }
      }
    }, "09e3a346fb965318f100522a7bd716f9");
    // Combines the context, database name and the open helper above into the config given to the
    // helper factory.
    final android.arch.b.a.c_2.b_2 _sqliteConfig = android.arch.b.a.c_2.b_2.a(configuration.b).a(configuration.c).a(_openHelper).a();
    return configuration.a.a(_sqliteConfig);
  }

  @Override
  protected d_2 createInvalidationTracker() {
    // Only these four tables are observed; a table missing from this list does not trigger
    // invalidation of queries that read it.
    return new d_2(this, "Issue", "source", "Category","download_item");
  }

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
