/*
 * Implements the category store on a Room database with a single Category table whose url column
 * holds the flattened image url. Writes go through a prepared insert that replaces on id conflict,
 * a delete-by-id statement and a shared delete-all statement, each run inside a transaction. Reads
 * map every row back to a Category with the same cursor code. The tree methods inherited from
 * CategoryDao are wrapped in an outer transaction, so their many nested calls commit or read
 * together.
 */
package ir.elnonor.pishkhan.DataAccess;

import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import ir.elnonor.pishkhan.model.Category;
import ir.elnonor.pishkhan.model.CategoryImage;

import java.util.ArrayList;
import java.util.List;

public class CategoryDao_Impl extends CategoryDao {
    /**
     * Database that every statement and transaction runs on; the adapters and the shared statement
     * below are bound to it.
     */
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<Category> __insertionAdapterOfCategory;

    private final EntityDeletionOrUpdateAdapter<Category> __deletionAdapterOfCategory;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAllCategories;

    public CategoryDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // Binds columns in the order of the INSERT text: id, slug, title, parentId, url. Because
        // of OR REPLACE, inserting a category whose id already exists overwrites that row instead
        // of failing.
        this.__insertionAdapterOfCategory = new EntityInsertionAdapter<Category>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `Category`(`id`,`slug`,`title`,`parentId`,`url`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, Category value) {
                stmt.bindLong(1, value.id);
                if (value.slug == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.slug);
                }
                if (value.title == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.title);
                }
                if (value.parentId == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, value.parentId);
                }
                // The url column comes from the nested image. A null image and an image with a
                // null url both store NULL, so both read back as a null image.
                final CategoryImage _tmpImage;
                _tmpImage = value.image;
                if (_tmpImage != null) {
                    if (_tmpImage.url == null) {
                        stmt.bindNull(5);
                    } else {
                        stmt.bindString(5, _tmpImage.url);
                    }
                } else {
                    stmt.bindNull(5);
                }
            }
        };
        // Deletes match on id alone; the other fields of the passed categories are not compared.
        this.__deletionAdapterOfCategory = new EntityDeletionOrUpdateAdapter<Category>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `Category` WHERE `id` = ?";
            }

            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, Category value) {
                stmt.bindLong(1, value.id);
            }
        };
        // The statement is compiled once and reused across calls. The lowercase table name matches
        // `Category` because SQLite table names ignore case.
        this.__preparedStmtOfDeleteAllCategories = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM category";
                return _query;
            }
        };
    }

    @Override
    public void insertCategory(Category category) {
        // Each single write runs in its own transaction. When called inside an outer one, as from
        // insertCategoriesWithSubs, Android's nested transactions join it and commit only when the
        // outer one ends successfully.
        __db.beginTransaction();
        try {
            __insertionAdapterOfCategory.insert(category);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertCategories(List<Category> categories) {
        __db.beginTransaction();
        try {
            // Inserts the whole list under one transaction, so either every row is written or, on
            // an exception, none are.
            __insertionAdapterOfCategory.insert(categories);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteCategories(List<Category> categories) {
        __db.beginTransaction();
        try {
            // Runs the delete once per category. The row count it returns is discarded, and ids
            // with no matching row are simply skipped.
            __deletionAdapterOfCategory.handleMultiple(categories);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertCategoriesWithSubs(List<Category> categories) {
        // Wraps every parent and child insert from the base method in one transaction, so a
        // failure partway through leaves none of the tree written.
        __db.beginTransaction();
        try {
            super.insertCategoriesWithSubs(categories);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public ArrayList<Category> getCategoriesWithSubs() {
        // The root query and all the per-root child queries run in one transaction, so they all
        // see the same table contents.
        __db.beginTransaction();
        try {
            ArrayList<Category> _result = super.getCategoriesWithSubs();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAllCategories() {
        // The shared statement is acquired before the transaction and released in finally only
        // after it ends. That way it goes back for reuse even when the delete throws.
        final android.arch.persistence.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllCategories.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAllCategories.release(_stmt);
        }
    }

    @Override
    public List<Category> getCategories() {
        // Returns every row, roots and children alike, as a flat list; subCategories is not filled
        // here.
        final String _sql = "SELECT * FROM category";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column indices are looked up once before the loop; a missing column throws instead
            // of reading the wrong data.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfSlug = _cursor.getColumnIndexOrThrow("slug");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("parentId");
            final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
            // Sized from the row count, so the list does not regrow while it is being filled.
            final List<Category> _result = new ArrayList<Category>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Category _item;
                final CategoryImage _tmpImage;
                // A NULL url yields no image object at all, rather than an image with a null url.
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _tmpImage = null;
                } else {
                    _tmpImage = new CategoryImage();
                    _tmpImage.url = _cursor.getString(_cursorIndexOfUrl);
                }
                _item = new Category();
                _item.id = _cursor.getLong(_cursorIndexOfId);
                _item.slug = _cursor.getString(_cursorIndexOfSlug);
                _item.title = _cursor.getString(_cursorIndexOfTitle);
                // Checked for NULL first, so root rows keep a null parentId instead of a number.
                if (_cursor.isNull(_cursorIndexOfParentId)) {
                    _item.parentId = null;
                } else {
                    _item.parentId = _cursor.getLong(_cursorIndexOfParentId);
                }
                _item.image = _tmpImage;
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor and query are released in finally, so an exception while mapping does not
            // leak them.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Category> getRootCategories() {
        // Selects only rows without a parent, newest id first: ids 3, 7, 5 come back as 7, 5, 3.
        final String _sql = "SELECT * FROM category WHERE parentId IS null ORDER by id DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfSlug = _cursor.getColumnIndexOrThrow("slug");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("parentId");
            final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
            final List<Category> _result = new ArrayList<Category>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Category _item;
                final CategoryImage _tmpImage;
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _tmpImage = null;
                } else {
                    _tmpImage = new CategoryImage();
                    _tmpImage.url = _cursor.getString(_cursorIndexOfUrl);
                }
                _item = new Category();
                _item.id = _cursor.getLong(_cursorIndexOfId);
                _item.slug = _cursor.getString(_cursorIndexOfSlug);
                _item.title = _cursor.getString(_cursorIndexOfTitle);
                if (_cursor.isNull(_cursorIndexOfParentId)) {
                    _item.parentId = null;
                } else {
                    _item.parentId = _cursor.getLong(_cursorIndexOfParentId);
                }
                _item.image = _tmpImage;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Category> getSubCategories(Long parentId) {
        // There is no ORDER BY, so children come back in whatever order SQLite returns them.
        final String _sql = "SELECT * FROM category WHERE parentId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // In SQL, parentId = NULL matches no row, so a null argument returns an empty list rather
        // than the root categories.
        if (parentId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, parentId);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfSlug = _cursor.getColumnIndexOrThrow("slug");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("parentId");
            final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
            final List<Category> _result = new ArrayList<Category>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Category _item;
                final CategoryImage _tmpImage;
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _tmpImage = null;
                } else {
                    _tmpImage = new CategoryImage();
                    _tmpImage.url = _cursor.getString(_cursorIndexOfUrl);
                }
                _item = new Category();
                _item.id = _cursor.getLong(_cursorIndexOfId);
                _item.slug = _cursor.getString(_cursorIndexOfSlug);
                _item.title = _cursor.getString(_cursorIndexOfTitle);
                if (_cursor.isNull(_cursorIndexOfParentId)) {
                    _item.parentId = null;
                } else {
                    _item.parentId = _cursor.getLong(_cursorIndexOfParentId);
                }
                _item.image = _tmpImage;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
