/*
 * Main tabbed screen. onCreate adds five unselected tabs, registers the listener, then on first
 * creation selects tab 0 so the listener builds the first screen. Every selection or reselection
 * goes through showTab, which clears the back stack and puts a fresh fragment for that position in
 * fragment_container. createTabFragment reads the login state on each switch, so Library and
 * Profile show a login screen until the user is logged in. isApplicationAlive is set on create and
 * resume and cleared on destroy.
 */
package ir.elnonor.pishkhan.Activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import ir.elnonor.pishkhan.Components.IBackHandler;
import ir.elnonor.pishkhan.R;
import ir.elnonor.pishkhan.fragment.ExploreFragment;
import ir.elnonor.pishkhan.fragment.HomeFragment;
import ir.elnonor.pishkhan.fragment.InfoFragment;
import ir.elnonor.pishkhan.fragment.LibraryFragment;
import ir.elnonor.pishkhan.fragment.LoginFragment;
import ir.elnonor.pishkhan.fragment.ProfileFragment;
import ir.elnonor.pishkhan.model.Profile;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The main screen: a tab bar with Home, Explore, Library, Profile (Login while logged out) and Info.
 * Screens opened from a tab go into fragment_container, or over the whole screen into
 * fragment_container_full.
 */
public class TabbedActivity extends AppCompatActivity {
    /**
     * True while the main screen lives.
     */
    public static boolean isApplicationAlive;

    /**
     * TAB_TITLES and TAB_ICONS are parallel: entry i gives tab i. createTabFragment's switch uses
     * the same positions, so all three must change together.
     */
    private static final int[] TAB_TITLES = {R.string.tab_home, R.string.tab_explore, R.string.tab_library,
            R.string.tab_profile, R.string.tab_info};
    private static final int[] TAB_ICONS = {R.drawable.tab_home, R.drawable.tab_explore, R.drawable.tab_library,
            R.drawable.tab_profile, R.drawable.tab_info};

    private TabLayout mTabs;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabbed);
        isApplicationAlive = true;

        mTabs = findViewById(R.id.main_tabs);
        for (int i = 0; i < TAB_TITLES.length; i++) {
            // Passing false adds the tab without selecting it, and the listener is not attached
            // yet, so nothing is built during this loop.
            mTabs.addTab(mTabs.newTab().setText(TAB_TITLES[i]).setIcon(TAB_ICONS[i]), false);
        }
        mTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting rebuilds the tab as well, which drops any screens opened on top of
                // it and returns the tab to its start.
                showTab(tab.getPosition());
            }
        });
        if (savedInstanceState == null) {
            // The listener is already registered, so this selection runs showTab(0) and shows
            // Home.
            mTabs.getTabAt(0).select();
        }
    }

    private void showTab(int position) {
        FragmentManager manager = getSupportFragmentManager();
        // A null name with POP_BACK_STACK_INCLUSIVE pops every back stack entry. Doing it
        // immediately ensures that screens opened from the previous tab are gone before the
        // replace.
        manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        manager.beginTransaction().replace(R.id.fragment_container, createTabFragment(position)).commit();
    }

    private Fragment createTabFragment(int position) {
        boolean login = Profile.isLogin(this);
        switch (position) {
            case 0:
                return new HomeFragment();
            case 1:
                return new ExploreFragment();
            case 2:
                // For example, while logged out, position 2 gives a LoginFragment with
                // LOGIN_REASON_LIBRARY; after login, selecting the tab again gives
                // LibraryFragment.
                return login ? new LibraryFragment() : LoginFragment.newInstance(LoginFragment.LOGIN_REASON_LIBRARY, null);
            case 3:
                return login ? new ProfileFragment() : LoginFragment.newInstance(LoginFragment.LOGIN_REASON_PROFILE, null);
            default:
                // Position 4, and any other value, gives Info.
                return new InfoFragment();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isApplicationAlive = true;
    }

    @Override
    protected void onDestroy() {
        isApplicationAlive = false;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        FragmentManager manager = getSupportFragmentManager();
        // The full-screen container lies over the tab content, so its fragment gets the back press
        // first; the tab's fragment is asked only when that container is empty.
        Fragment fragment = manager.findFragmentById(R.id.fragment_container_full);
        if (fragment == null) {
            fragment = manager.findFragmentById(R.id.fragment_container);
        }
        if (fragment instanceof IBackHandler && ((IBackHandler) fragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
