package ir.elnonor.pishkhan.Components;

import android.app.Application;
import android.arch.persistence.room.Room;
import android.content.Context;
import android.os.Handler;

import com.a.a.a_2;
import com.onesignal.z;

import io.a.a.a.c_2;
import io.branch.referral.d_2;

import ir.elnonor.pishkhan.R;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class ApplicationController extends Application {
    private static AppDatabase mDataBase = null;
    private static Context mContext = null;
    private static volatile Handler mApplicationHandler = null;

    @Override
    public void onCreate() {
        super.onCreate();

        c_2.a(this, new a_2());
        d_2.a(this);

        mContext = this;


        mApplicationHandler = new Handler(mContext.getMainLooper());
        // The builder chain is finished and the result stored once per process; getDb returns null
        // if it is called before onCreate has run.
        mDataBase = Room.databaseBuilder(this, AppDatabase.class, "jaaar-database")
                .allowMainThreadQueries()
                .fallbackToDestructiveMigration()
                .build();

        // Runs before the font setup, so both are configured before any activity inflates views.
        z.a(this).a();
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Vazir-FD.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());

    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * Bound to the main looper, so posted work runs on the UI thread.
     */
    public static Handler getHandler() {
        return mApplicationHandler;
    }

    public static AppDatabase getDb() {
        return mDataBase;
    }
}
