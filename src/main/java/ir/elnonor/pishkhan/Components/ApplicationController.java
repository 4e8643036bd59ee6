/*
 * Sets up process-wide services when the app starts. It exposes the app context, a main-thread
 * Handler and the Room database through static getters, and each getter returns null until
 * onCreate has run.
 */
package ir.elnonor.pishkhan.Components;

import android.app.Application;
import android.arch.persistence.room.Room;
import android.content.Context;
import android.os.Handler;

import com.crashlytics.android.Crashlytics;
import com.onesignal.OneSignal;

import io.fabric.sdk.android.Fabric;
import io.branch.referral.Branch;

import ir.elnonor.pishkhan.R;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class ApplicationController extends Application {
    private static AppDatabase mDataBase = null;
    private static Context mContext = null;
    private static volatile Handler mApplicationHandler = null;

    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());
        Branch.getAutoInstance(this);

        mContext = this;


        // The Handler is bound to the main looper, so code that calls getHandler can post work to
        // the UI thread.
        mApplicationHandler = new Handler(mContext.getMainLooper());
        // allowMainThreadQueries lets DAO calls run on the UI thread.
        // fallbackToDestructiveMigration means a schema version change with no migration wipes and
        // recreates every table.
        mDataBase = Room.databaseBuilder(this, AppDatabase.class, "jaaar-database")
                .allowMainThreadQueries()
                .fallbackToDestructiveMigration()
                .build();

        OneSignal.startInit(this).init();
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Vazir-FD.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());

    }

    public static Context getContext() {
        return mContext;
    }

    public static Handler getHandler() {
        return mApplicationHandler;
    }

    public static AppDatabase getDb() {
        return mDataBase;
    }
}
