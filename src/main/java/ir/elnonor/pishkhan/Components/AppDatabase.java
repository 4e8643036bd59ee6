/*
 * Declares the Room database as one accessor for each of its four DAOs; AppDatabase_Impl builds
 * the tables and returns a cached instance from each accessor.
 */
package ir.elnonor.pishkhan.Components;

import android.arch.persistence.room.RoomDatabase;

import ir.elnonor.pishkhan.DataAccess.CategoryDao;
import ir.elnonor.pishkhan.DataAccess.DownloadItemDao;
import ir.elnonor.pishkhan.DataAccess.IssueDao;
import ir.elnonor.pishkhan.DataAccess.SourceDao;

public abstract class AppDatabase extends RoomDatabase {
    public abstract IssueDao issueDao();

    public abstract SourceDao sourceDao();

    public abstract CategoryDao categoryDao();

    public abstract DownloadItemDao downloadItemDao();
}
