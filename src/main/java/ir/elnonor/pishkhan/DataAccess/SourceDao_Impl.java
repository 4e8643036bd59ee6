/*
 * Saves, deletes, updates and reads IssuesSource records in the SQLite table `source` through a
 * Room database handle. The constructor builds three statement adapters that hold the SQL and copy
 * an object's fields into numbered parameters, flattening the nested Price into six price columns
 * and UserFavoriteData into the `favorite` column. Each write method wraps a single adapter call
 * in a transaction on the shared __db. The three read methods run a SELECT, find columns by name
 * and rebuild objects, creating the nested Price and UserFavoriteData only when their columns hold
 * data.
 */
package ir.elnonor.pishkhan.DataAccess;

import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import ir.elnonor.pishkhan.model.IssuesSource;
import ir.elnonor.pishkhan.model.Price;
import ir.elnonor.pishkhan.model.UserFavoriteData;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class SourceDao_Impl implements SourceDao {
    /**
     * Database every method runs against; the adapters below are bound to this same instance, so
     * all writes share its transaction state.
     */
    private final RoomDatabase __db;
    /**
     * Built once and reused for each insert; its SQL and binding order must stay in step with the
     * column list in createQuery.
     */
    private final EntityInsertionAdapter<IssuesSource> __insertionAdapterOfIssuesSource;
    /**
     * Deletes by `source_id` alone, so only the id of the passed object matters; its other fields
     * are ignored.
     */
    private final EntityDeletionOrUpdateAdapter<IssuesSource> __deletionAdapterOfIssuesSource;
    /**
     * Rewrites every column of the row whose `source_id` equals the object's id.
     */
    private final EntityDeletionOrUpdateAdapter<IssuesSource> __updateAdapterOfIssuesSource;
    /**
     * Only stores the database and builds the adapters; no query runs until a DAO method is
     * called.
     */
    public SourceDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfIssuesSource = new EntityInsertionAdapter<IssuesSource>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE means a row that collides with an existing key is replaced rather
                // than rejected. For example, inserting id 5 twice leaves one row holding the
                // second object's values. The thirteen placeholders map in order to the thirteen
                // listed columns.
                return "INSERT OR REPLACE INTO `source`(`source_id`,`category_id`,`slug`,`website`,`title`,`logo`,`digital_price`,`digital_discount`,`digital_fee`,`print_price`,`print_discount`,`print_fee`,`favorite`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, IssuesSource value) {
                // Parameter indexes are 1-based and follow the column list: 1 is source_id, 2 is
                // category_id, 3 to 6 are the text fields, 7 to 12 the price fields and 13 is
                // favorite.
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.category_id);
                if (value.slug == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.slug);
                }
                if (value.website == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.website);
                }
                if (value.title == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.title);
                }
                if (value.logo == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.logo);
                }

                // Price is stored inline as six columns rather than in its own table, so a null
                // Price and a Price with all six fields null produce the same row.
                final Price _tmpPrice = value.price;
                if (_tmpPrice != null) {
                    if (_tmpPrice.digital_price == null) {
                        stmt.bindNull(7);
                    } else {
                        stmt.bindString(7, _tmpPrice.digital_price);
                    }
                    if (_tmpPrice.digital_discount == null) {
                        stmt.bindNull(8);
                    } else {
                        stmt.bindString(8, _tmpPrice.digital_discount);
                    }
                    if (_tmpPrice.digital_fee == null) {
                        stmt.bindNull(9);
                    } else {
                        stmt.bindString(9, _tmpPrice.digital_fee);
                    }
                    if (_tmpPrice.print_price == null) {
                        stmt.bindNull(10);
                    } else {
                        stmt.bindString(10, _tmpPrice.print_price);
                    }
                    if (_tmpPrice.print_discount == null) {
                        stmt.bindNull(11);
                    } else {
                        stmt.bindString(11, _tmpPrice.print_discount);
                    }
                    if (_tmpPrice.print_fee == null) {
                        stmt.bindNull(12);
                    } else {
                        stmt.bindString(12, _tmpPrice.print_fee);
                    }
                } else {
                    // With no Price, all six price columns are set to NULL so no value from an
                    // earlier binding of the reused statement is left behind.
                    stmt.bindNull(7);
                    stmt.bindNull(8);
                    stmt.bindNull(9);
                    stmt.bindNull(10);
                    stmt.bindNull(11);
                    stmt.bindNull(12);
                }

                // A null user_data stores NULL in `favorite`; such a row is not matched by
                // getFavoriteSources, whose filter requires the value 1.
                final UserFavoriteData _tmpUser_data = value.user_data;
                if (_tmpUser_data != null) {
                    stmt.bindLong(13, _tmpUser_data.favorite);
                } else {
                    stmt.bindNull(13);
                }
            }
        };
        // The same delete statement serves both single and list deletes; it is bound once per
        // object.
        this.__deletionAdapterOfIssuesSource = new EntityDeletionOrUpdateAdapter<IssuesSource>(__db) {
            @Override
            public String createQuery() {
                // A row matching no existing id deletes nothing and raises no error.
                return "DELETE FROM `source` WHERE `source_id` = ?";
            }

            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, IssuesSource value) {
                stmt.bindLong(1, value.id);
            }
        };
        // Binds the same thirteen values as the insert adapter plus the id again for the WHERE
        // clause.
        this.__updateAdapterOfIssuesSource = new EntityDeletionOrUpdateAdapter<IssuesSource>(__db) {
            @Override
            public String createQuery() {
                // Because `source_id` is both set and matched with the object's own id, this
                // cannot change a row's id. If no row has that id, nothing is written. OR ABORT
                // makes a constraint failure throw and undo this statement.
                return "UPDATE OR ABORT `source` SET `source_id` = ?,`category_id` = ?,`slug` = ?,`website` = ?,`title` = ?,`logo` = ?,`digital_price` = ?,`digital_discount` = ?,`digital_fee` = ?,`print_price` = ?,`print_discount` = ?,`print_fee` = ?,`favorite` = ? WHERE `source_id` = ?";
            }

            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, IssuesSource value) {
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.category_id);
                if (value.slug == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.slug);
                }
                if (value.website == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.website);
                }
                if (value.title == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.title);
                }
                if (value.logo == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.logo);
                }

                final Price _tmpPrice = value.price;
                if (_tmpPrice != null) {
                    if (_tmpPrice.digital_price == null) {
                        stmt.bindNull(7);
                    } else {
                        stmt.bindString(7, _tmpPrice.digital_price);
                    }
                    if (_tmpPrice.digital_discount == null) {
                        stmt.bindNull(8);
                    } else {
                        stmt.bindString(8, _tmpPrice.digital_discount);
                    }
                    if (_tmpPrice.digital_fee == null) {
                        stmt.bindNull(9);
                    } else {
                        stmt.bindString(9, _tmpPrice.digital_fee);
                    }
                    if (_tmpPrice.print_price == null) {
                        stmt.bindNull(10);
                    } else {
                        stmt.bindString(10, _tmpPrice.print_price);
                    }
                    if (_tmpPrice.print_discount == null) {
                        stmt.bindNull(11);
                    } else {
                        stmt.bindString(11, _tmpPrice.print_discount);
                    }
                    if (_tmpPrice.print_fee == null) {
                        stmt.bindNull(12);
                    } else {
                        stmt.bindString(12, _tmpPrice.print_fee);
                    }
                } else {
                    stmt.bindNull(7);
                    stmt.bindNull(8);
                    stmt.bindNull(9);
                    stmt.bindNull(10);
                    stmt.bindNull(11);
                    stmt.bindNull(12);
                }

                final UserFavoriteData _tmpUser_data = value.user_data;
                if (_tmpUser_data != null) {
                    stmt.bindLong(13, _tmpUser_data.favorite);
                } else {
                    stmt.bindNull(13);
                }
                // Parameter 14 is the WHERE key; it repeats value.id, so the row updated is the
                // one whose id the object already holds.
                stmt.bindLong(14, value.id);
            }
        };
    }

    @Override
    public void insertSource(final IssuesSource source) {
        // The transaction is committed only if setTransactionSuccessful runs; if the insert
        // throws, endTransaction in the finally block rolls it back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfIssuesSource.insert(source);
            // Must come after the adapter call and before endTransaction; without it every change
            // made here is discarded.
            __db.setTransactionSuccessful();
        } finally {
            // Runs on both success and failure, so the transaction is never left open on this
            // connection.
            __db.endTransaction();
        }
    }

    /**
     * Inserts the whole list in one transaction: if any element fails, none of the rows stay.
     */
    @Override
    public void insertSources(final List<IssuesSource> sources) {
        __db.beginTransaction();
        try {
            // Each element is bound and executed in list order, so later duplicates of an id
            // replace earlier ones.
            __insertionAdapterOfIssuesSource.insert(sources);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteSource(final IssuesSource source) {
        __db.beginTransaction();
        try {
            // The count of deleted rows returned by handle is not passed back to the caller.
            __deletionAdapterOfIssuesSource.handle(source);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * All deletions commit together or, on an exception, all are rolled back.
     */
    @Override
    public void deleteSources(final List<IssuesSource> sources) {
        __db.beginTransaction();
        try {
            // Runs the delete once per element; objects whose id is absent are skipped silently.
            __deletionAdapterOfIssuesSource.handleMultiple(sources);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Same transaction pattern as the insert methods; an exception from OR ABORT rolls the change
     * back and propagates to the caller.
     */
    @Override
    public void updateSource(final IssuesSource source) {
        __db.beginTransaction();
        try {
            // The number of rows changed is not reported, so a missing id looks the same as a
            // successful update to the caller.
            __updateAdapterOfIssuesSource.handle(source);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns every row as a new list; an empty table gives an empty list, not null.
     */
    @Override
    public List<IssuesSource> getSources() {
        final String _sql = "SELECT * FROM source";
        // The second argument is the number of bound parameters, zero here; the query object comes
        // from a pool and must be released after use.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Runs outside any explicit transaction, so it sees only committed data or data written
        // earlier on the same connection.
        Cursor _cursor = __db.query(_statement);
        try {
            // Columns are located by name, so the order in which SELECT * returns them does not
            // matter; a missing column throws instead of reading the wrong one.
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
            // Sized to the cursor's row count so the list does not have to grow while rows are
            // added.
            final List<IssuesSource> _result = new ArrayList<IssuesSource>(_cursor.getCount());
            // moveToNext starts before the first row, so the first call moves onto row one and the
            // loop ends after the last row.
            while(_cursor.moveToNext()) {
                final IssuesSource _item;
                final Price _tmpPrice;
                final String _tmpDigital_price;
                _tmpDigital_price = _cursor.getString(_cursorIndexOfDigitalPrice);
                final String _tmpDigital_discount;
                _tmpDigital_discount = _cursor.getString(_cursorIndexOfDigitalDiscount);
                final String _tmpDigital_fee;
                _tmpDigital_fee = _cursor.getString(_cursorIndexOfDigitalFee);
                final String _tmpPrint_price;
                _tmpPrint_price = _cursor.getString(_cursorIndexOfPrintPrice);
                final String _tmpPrint_discount;
                _tmpPrint_discount = _cursor.getString(_cursorIndexOfPrintDiscount);
                final String _tmpPrint_fee;
                _tmpPrint_fee = _cursor.getString(_cursorIndexOfPrintFee);
                // A Price is rebuilt only when at least one of its six columns has a value. For
                // example, a row with digital_price "100" and the other five NULL gives a Price
                // with one set field, while six NULLs give a null price.
                if (_cursor.isNull(_cursorIndexOfDigitalPrice) && _cursor.isNull(_cursorIndexOfDigitalDiscount) && _cursor.isNull(_cursorIndexOfDigitalFee) && _cursor.isNull(_cursorIndexOfPrintPrice) && _cursor.isNull(_cursorIndexOfPrintDiscount) && _cursor.isNull(_cursorIndexOfPrintFee)) {
                    _tmpPrice = null;
                } else {
                    // Once any price column is present, all six fields are copied, so the absent
                    // ones stay null inside the new Price.
                    _tmpPrice= new Price();
                    _tmpPrice.digital_price = _tmpDigital_price;
                    _tmpPrice.digital_discount = _tmpDigital_discount;
                    _tmpPrice.digital_fee = _tmpDigital_fee;
                    _tmpPrice.print_price = _tmpPrint_price;
                    _tmpPrice.print_discount = _tmpPrint_discount;
                    _tmpPrice.print_fee = _tmpPrint_fee;
                }
                final UserFavoriteData _tmpUser_data;
                // A NULL `favorite` leaves user_data null; any stored number, including 0, creates
                // a UserFavoriteData holding it.
                if (!(_cursor.isNull(_cursorIndexOfFavorite))) {
                    _tmpUser_data = new UserFavoriteData();
                    _tmpUser_data.favorite = _cursor.getInt(_cursorIndexOfFavorite);
                } else {
                    _tmpUser_data = null;
                }
                // The plain columns are copied directly, and the nested objects built above are
                // attached last.
                _item = new IssuesSource();
                // The id is read with getInt while it was written with bindLong, so it is treated
                // as an int here.
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.category_id = _cursor.getInt(_cursorIndexOfCategoryId);
                _item.slug = _cursor.getString(_cursorIndexOfSlug);
                _item.website = _cursor.getString(_cursorIndexOfWebsite);
                _item.title = _cursor.getString(_cursorIndexOfTitle);
                _item.logo = _cursor.getString(_cursorIndexOfLogo);
                _item.price = _tmpPrice;
                _item.user_data = _tmpUser_data;
                _result.add(_item);
            }
            // Returning inside the try still runs the finally block, so the cursor is closed
            // before the caller gets the list.
            return _result;
        } finally {
            // The cursor is closed before the query is released, since the cursor was produced
            // from that query.
            _cursor.close();
            // Returns the query object to the pool; skipping this would leave it out of the pool
            // for later queries.
            _statement.release();
        }
    }

    /**
     * Returns the row with the given id, or null when none exists.
     */
    @Override
    public IssuesSource getSourceById(final int id) {
        final String _sql = "SELECT * FROM source where source_id = ?";
        // One parameter slot is reserved for the id placeholder.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Binding index starts at 1 to match the first `?` in the SQL.
        _statement.bindLong(_argIndex, id);
        Cursor _cursor = __db.query(_statement);
        try {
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
            final IssuesSource _result;
            // Only the first row is read; if several rows shared an id, the rest would be ignored.
            // An empty cursor makes moveToFirst false.
            if(_cursor.moveToFirst()) {
                final Price _tmpPrice;
                final String _tmpDigital_price;
                _tmpDigital_price = _cursor.getString(_cursorIndexOfDigitalPrice);
                final String _tmpDigital_discount;
                _tmpDigital_discount = _cursor.getString(_cursorIndexOfDigitalDiscount);
                final String _tmpDigital_fee;
                _tmpDigital_fee = _cursor.getString(_cursorIndexOfDigitalFee);
                final String _tmpPrint_price;
                _tmpPrint_price = _cursor.getString(_cursorIndexOfPrintPrice);
                final String _tmpPrint_discount;
                _tmpPrint_discount = _cursor.getString(_cursorIndexOfPrintDiscount);
                final String _tmpPrint_fee;
                _tmpPrint_fee = _cursor.getString(_cursorIndexOfPrintFee);
                // Same rule as in getSources: six NULL price columns mean no Price object at all.
                if (_cursor.isNull(_cursorIndexOfDigitalPrice) && _cursor.isNull(_cursorIndexOfDigitalDiscount) && _cursor.isNull(_cursorIndexOfDigitalFee) && _cursor.isNull(_cursorIndexOfPrintPrice) && _cursor.isNull(_cursorIndexOfPrintDiscount) && _cursor.isNull(_cursorIndexOfPrintFee)) {
                    _tmpPrice = null;
                } else {
                    _tmpPrice= new Price();
                    _tmpPrice.digital_price = _tmpDigital_price;
                    _tmpPrice.digital_discount = _tmpDigital_discount;
                    _tmpPrice.digital_fee = _tmpDigital_fee;
                    _tmpPrice.print_price = _tmpPrint_price;
                    _tmpPrice.print_discount = _tmpPrint_discount;
                    _tmpPrice.print_fee = _tmpPrint_fee;
                }
                final UserFavoriteData _tmpUser_data;
                if (!(_cursor.isNull(_cursorIndexOfFavorite))) {
                    _tmpUser_data = new UserFavoriteData();
                    _tmpUser_data.favorite = _cursor.getInt(_cursorIndexOfFavorite);
                } else {
                    _tmpUser_data = null;
                }
                _result = new IssuesSource();
                _result.id = _cursor.getInt(_cursorIndexOfId);
                _result.category_id = _cursor.getInt(_cursorIndexOfCategoryId);
                _result.slug = _cursor.getString(_cursorIndexOfSlug);
                _result.website = _cursor.getString(_cursorIndexOfWebsite);
                _result.title = _cursor.getString(_cursorIndexOfTitle);
                _result.logo = _cursor.getString(_cursorIndexOfLogo);
                _result.price = _tmpPrice;
                _result.user_data = _tmpUser_data;
            } else {
                // No matching row gives null rather than an empty object, so callers must check
                // the result.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns only sources whose stored favorite equals exactly 1.
     */
    @Override
    public List<IssuesSource> getFavoriteSources() {
        // Rows with NULL, 0 or any value other than 1 in `favorite` are excluded; the result is
        // empty rather than null when none match.
        final String _sql = "SELECT * FROM source where favorite = 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        Cursor _cursor = __db.query(_statement);
        try {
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
            // Each matched row has a non-null favorite, so every returned item gets a
            // UserFavoriteData with favorite set to 1.
            final List<IssuesSource> _result = new ArrayList<IssuesSource>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final IssuesSource _item;
                final Price _tmpPrice;
                final String _tmpDigital_price;
                _tmpDigital_price = _cursor.getString(_cursorIndexOfDigitalPrice);
                final String _tmpDigital_discount;
                _tmpDigital_discount = _cursor.getString(_cursorIndexOfDigitalDiscount);
                final String _tmpDigital_fee;
                _tmpDigital_fee = _cursor.getString(_cursorIndexOfDigitalFee);
                final String _tmpPrint_price;
                _tmpPrint_price = _cursor.getString(_cursorIndexOfPrintPrice);
                final String _tmpPrint_discount;
                _tmpPrint_discount = _cursor.getString(_cursorIndexOfPrintDiscount);
                final String _tmpPrint_fee;
                _tmpPrint_fee = _cursor.getString(_cursorIndexOfPrintFee);
                // Price is null only when all six price columns are NULL, the same rule used by
                // the other read methods.
                if (_cursor.isNull(_cursorIndexOfDigitalPrice) && _cursor.isNull(_cursorIndexOfDigitalDiscount) && _cursor.isNull(_cursorIndexOfDigitalFee) && _cursor.isNull(_cursorIndexOfPrintPrice) && _cursor.isNull(_cursorIndexOfPrintDiscount) && _cursor.isNull(_cursorIndexOfPrintFee)) {
                    _tmpPrice = null;
                } else {
                    _tmpPrice= new Price();
                    _tmpPrice.digital_price = _tmpDigital_price;
                    _tmpPrice.digital_discount = _tmpDigital_discount;
                    _tmpPrice.digital_fee = _tmpDigital_fee;
                    _tmpPrice.print_price = _tmpPrint_price;
                    _tmpPrice.print_discount = _tmpPrint_discount;
                    _tmpPrice.print_fee = _tmpPrint_fee;
                }
                final UserFavoriteData _tmpUser_data;
                // Given the filter in the SQL, this branch always finds a value here; the null
                // check mirrors the other readers.
                if (!(_cursor.isNull(_cursorIndexOfFavorite))) {
                    _tmpUser_data = new UserFavoriteData();
                    _tmpUser_data.favorite = _cursor.getInt(_cursorIndexOfFavorite);
                } else {
                    _tmpUser_data = null;
                }
                _item = new IssuesSource();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.category_id = _cursor.getInt(_cursorIndexOfCategoryId);
                _item.slug = _cursor.getString(_cursorIndexOfSlug);
                _item.website = _cursor.getString(_cursorIndexOfWebsite);
                _item.title = _cursor.getString(_cursorIndexOfTitle);
                _item.logo = _cursor.getString(_cursorIndexOfLogo);
                _item.price = _tmpPrice;
                _item.user_data = _tmpUser_data;
                _result.add(_item);
            }
            // As in getSources, the finally block closes the cursor before the list reaches the
            // caller.
            return _result;
        } finally {
            // Closing and releasing happen even if a column lookup throws, so no cursor or pooled
            // query is left open.
            _cursor.close();
            _statement.release();
        }
    }
}
