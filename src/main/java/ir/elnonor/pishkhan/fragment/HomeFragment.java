/*
 * Home screen with three tabs backed by a ViewPager: a favourites issue list, magazines and
 * newspapers. onCreateView finds the views, attaches HomePagerAdapter on the child fragment
 * manager and links the tabs to the pager. It then opens the last page, so the newspapers tab
 * shows first. Selecting page 0 logs a content view for favourites.
 */
package ir.elnonor.pishkhan.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;

import ir.elnonor.pishkhan.R;
import ir.elnonor.pishkhan.Utilities.FontUtils;

public class HomeFragment extends Fragment {

    private TabLayout mTabLayout;
    private ViewPager mPager;
    private FragmentPagerAdapter mPagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        setupView(v);
        setupPager();
        setupTabs();
        // getCount() - 1 is 2, the newspapers page, so the adapter has to be set before this call.
        mPager.setCurrentItem(mPagerAdapter.getCount() - 1);
        return v;
    }

    private void setupView(View v) {
        mTabLayout = v.findViewById(R.id.tab_layout);
        mPager = v.findViewById(R.id.pager);
    }

    private void setupPager() {
        // The child fragment manager makes the page fragments belong to this fragment rather than
        // to the activity.
        mPagerAdapter = new HomePagerAdapter(getChildFragmentManager(), getActivity());
        mPager.setAdapter(mPagerAdapter);

        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (position == 0) { // send event when opening Favorites page
                    Answers.getInstance()
                            .logContentView(new ContentViewEvent()
                                    .putContentType("Category").putContentId("Favorite"));
                }
            }
        });

        setupTabs();
    }

    private void setupTabs() {
        // setupWithViewPager builds the tabs from getPageTitle, so the font is applied after the
        // tabs exist.
        mTabLayout.setupWithViewPager(mPager);
        FontUtils.setTypeFace(mTabLayout, FontUtils.FontType.normal);
    }

    public class HomePagerAdapter extends FragmentPagerAdapter {

        Context mContext;
        /**
         * Indexed by position in the same order as the cases in getItem, and its length matches
         * getCount.
         */
        String[] pageTitles = {"منتخب", "مجله", "روزنامه"};

        public HomePagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            mContext = context;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions outside 0 to 2 would return null; getCount keeps the pager from asking for
            // them.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = IssuesFragment.newInstance(0, 0L, true, true);
                    break;

                case 1:
                    fragment = KioskFragment.newInstance("magazines");
                    break;

                case 2:
                    fragment = KioskFragment.newInstance("newspapers");
                    break;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles[position];
        }
    }
}
