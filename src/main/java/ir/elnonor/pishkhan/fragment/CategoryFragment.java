/*
 * Shows the issues of one category as swipeable pages, one per sub-category, under a category
 * spinner, a date filter button and a one- or two-column layout toggle. A single issue list is
 * shared by everything here. onCreate fills it from the local database, getPishkhan replaces its
 * contents with a server result for a picked date, and each page built by CategoryPagerAdapter
 * filters that same list into an IssuesFragment. Pages run in reverse sub-category order, so page
 * p shows sub-category count−1−p; the initial selection, the spinner handler and setTabBackground
 * all rely on that mapping. While the view exists the status bar is black.
 */
package ir.elnonor.pishkhan.fragment;

import android.arch.lifecycle.Observer;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.Spinner;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.alirezaafkar.sundatepicker.DatePicker;
import com.alirezaafkar.sundatepicker.interfaces.DateSetListener;
import com.squareup.picasso.Picasso;

import ir.elnonor.pishkhan.Adapter.IssueAdapter;
import ir.elnonor.pishkhan.Components.ApplicationController;
import ir.elnonor.pishkhan.Components.DataStore;
import ir.elnonor.pishkhan.Components.ImageSwitcherPicasso;
import ir.elnonor.pishkhan.Networking.ApiResponse;
import ir.elnonor.pishkhan.Networking.Responses.IssuesResponse;
import ir.elnonor.pishkhan.Networking.ServiceHelper;
import ir.elnonor.pishkhan.R;
import ir.elnonor.pishkhan.Utilities.DateUtils;
import ir.elnonor.pishkhan.Utilities.ErrorHelper;
import ir.elnonor.pishkhan.Utilities.FontUtils;
import ir.elnonor.pishkhan.Utilities.IssueHelper;
import ir.elnonor.pishkhan.model.Category;
import ir.elnonor.pishkhan.model.Issue;
import ir.elnonor.pishkhan.widget.WidgetHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CategoryFragment extends Fragment {

    private static final String EXTRA_CATEGORY_TYPE = "EXTRA_CATEGORY_TYPE";
    private static final String EXTRA_SUB_CATEGORY_ID = "EXTRA_SUB_CATEGORY_ID";

    // Event Names
    private static final String EVENT_DATE_FILTER = "action_category_date_filter";
    private static final String EVENT_CHANGE_LAYOUT = "action_category_change_layout";
    private static final String EVENT_CHANGE_CATEGORY = "action_category_change_category";

    private TabLayout mTabLayout;

    private ViewPager mPager;
    private ArrayList<Issue> mIssues;
    private Calendar mFilterDate;
    private FragmentStatePagerAdapter mPagerAdapter;
    /**
     * mLayoutSpanCount is always 1 or 2: the layout button flips it, and every page the adapter
     * builds reads it. mCategoryType is both an index into DataStore's category list and the
     * spinner position.
     */
    private int mCategoryType, mLayoutSpanCount = 2, mLayoutManagerType = IssueAdapter.LAYOUT_MANAGER_STAGGERED;
    private Category mCategory;
    private ImageView mDateFilter, mLayoutType;
    private Spinner mCategoryTitle;
    private ImageSwitcher mImageSwitcher;
    private ImageSwitcherPicasso mSubCategoryBg;
    /**
     * Compared against sub-category ids in onCreateView to pick the starting page, and reset to
     * the first sub-category when the spinner changes category.
     */
    private long mSelectedSubCategoryId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mCategoryType = getArguments().getInt(EXTRA_CATEGORY_TYPE);
            mSelectedSubCategoryId = getArguments().getLong(EXTRA_SUB_CATEGORY_ID);
            // The category type is used as a list index, so it must be below the size of the
            // stored category list. onCreateView reads mCategory.subCategories, so this fragment
            // must be created with arguments.
            mCategory = DataStore.getInstance(getContext()).getCategories().get(mCategoryType);
        }

        // With no date filter, the list is read from the local database. The cast requires the DAO
        // to return an ArrayList, because getPishkhan later clears and refills this same object in
        // place.
        if (mFilterDate == null) {
            mIssues = (ArrayList<Issue>) ApplicationController.getDb().issueDao().getIssuesWithSource();
        } else {
            getPishkhan(DateUtils.formatGregorian(mFilterDate));
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The status bar is turned black while this screen is shown; onDestroyView sets it back to
        // the primary colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }

        View rootView = inflater.inflate(R.layout.fragment_category, container, false);

        setupView(rootView);

        setupPager();

        setupTabs();

        // Finds the requested sub-category and selects its page through the reversed index.
        // Example: with 4 sub-categories, the one at list index 1 is page 4−1−1 = 2. If no id
        // matches, the pager keeps page 0, which is the last sub-category, and no background is
        // loaded here.
        for (int i = 0; i < mCategory.subCategories.size(); i++) {
            if (mCategory.subCategories.get(i).id == mSelectedSubCategoryId) {
                final int index = mPagerAdapter.getCount() - 1 - i;
                mPager.setCurrentItem(index);
                setTabBackground(index);
            }
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }

        super.onDestroyView();
    }

    private void setupView(final View rootView) {
        mTabLayout = rootView.findViewById(R.id.tab_layout);
        mPager = rootView.findViewById(R.id.pager);
        mCategoryTitle = rootView.findViewById(R.id.category_title);
        mDateFilter = rootView.findViewById(R.id.date_filter);
        mLayoutType = rootView.findViewById(R.id.layout_type);
        mImageSwitcher = rootView.findViewById(R.id.sub_category_background);

        mImageSwitcher.setInAnimation(getContext(), android.R.anim.fade_in);
        mImageSwitcher.setOutAnimation(getContext(), android.R.anim.fade_out);

        mSubCategoryBg = new ImageSwitcherPicasso(getContext(), mImageSwitcher);

        // The icon always shows the layout the button switches to: the grid icon at span 1 and the
        // agenda icon at span 2.
        if (mLayoutSpanCount == 1)
            mLayoutType.setImageResource(R.drawable.ic_view_grid_white_24dp);
        else
            mLayoutType.setImageResource(R.drawable.ic_view_agenda_white_24dp);

        // Spinner entries follow DataStore's category order, so a spinner position is the same as
        // a category type.
        ArrayList<String> categoryList = new ArrayList<>();
        for (Category category : DataStore.getInstance(getContext()).getCategories()) {
            categoryList.add(category.title);
        }

        final ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                R.layout.category_spinner_item, categoryList);

        adapter.setDropDownViewResource(R.layout.category_spinner_dropdown_item);
        mCategoryTitle.setAdapter(adapter);
        mCategoryTitle.setSelection(mCategoryType, false);

        mCategoryTitle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                Answers.getInstance().logCustom(new CustomEvent(EVENT_CHANGE_CATEGORY));

                // A new category rebuilds the pager and jumps to the last page. Under the reversed
                // order that page is sub-category 0, which matches the id stored just below. This
                // requires the new category to have at least one sub-category.
                mCategoryType = position;
                mCategory = DataStore.getInstance(getContext()).getCategories().get(mCategoryType);

                setupPager();
                ((AppBarLayout) rootView.findViewById(R.id.appbar)).setExpanded(false, false);

                mSelectedSubCategoryId = mCategory.subCategories.get(0).id;
                mPager.setCurrentItem(mPagerAdapter.getCount() - 1);
                setTabBackground(mPagerAdapter.getCount() - 1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mDateFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Answers.getInstance().logCustom(new CustomEvent(EVENT_DATE_FILTER));

                // The picker opens on the current filter date, or on today when none is set, and
                // does not allow future dates. A picked date marks the icon, becomes the filter,
                // and refetches the issues through getPishkhan.
                new DatePicker.Builder()
                        .id(12)
                        .future(false)
                        .showYearFirst(true)
                        .minYear(1390)
                        .closeYearAutomatically(false)
                        .setRetainInstance(true)
                        .maxMonth(1)
                        .date(mFilterDate != null ? mFilterDate : Calendar.getInstance())
                        .build(new DateSetListener() {
                            @Override
                            public void onDateSet(int viewId, Calendar selectedDate, int day, int month, int year) {
                                mDateFilter.setImageResource(R.drawable.ic_calendar_check_white_24dp);
                                mFilterDate = selectedDate;
                                getPishkhan(DateUtils.formatGregorian(mFilterDate));
                            }
                        })
                        .show(getChildFragmentManager(), "date_filter");
            }
        });

        mLayoutType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the span between 1 and 2, then pushes it to every IssuesFragment the child
                // manager holds right now. Pages created later pick up the new span through
                // getItem.
                if (mLayoutSpanCount == 1) {
                    mLayoutSpanCount = 2;
                    mLayoutType.setImageResource(R.drawable.ic_view_agenda_white_24dp);
                } else {
                    mLayoutSpanCount = 1;
                    mLayoutType.setImageResource(R.drawable.ic_view_grid_white_24dp);
                }

                Answers.getInstance().logCustom(new CustomEvent(EVENT_CHANGE_LAYOUT)
                        .putCustomAttribute("Span", mLayoutSpanCount)
                );

                for (Fragment fragment : getChildFragmentManager().getFragments()) {
                    if (fragment instanceof IssuesFragment) {
                        ((IssuesFragment) fragment).setLayoutManager(mLayoutSpanCount);
                    }
                }

            }
        });

    }

    /**
     * A new adapter is built on every call, so all pages are recreated from the current list,
     * category and span; this is how new data or a new category reaches the pages.
     */
    private void setupPager() {
        mPagerAdapter = new CategoryPagerAdapter(getChildFragmentManager(), mIssues, mCategoryType, mCategory);
        mPager.setAdapter(mPagerAdapter);
        // The previous call's page listener is removed first, so listeners do not pile up; setupTabs
        // adds the tab layout's own again.
        mPager.clearOnPageChangeListeners();
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setTabBackground(position);
            }
        });
        setupTabs();
    }

    private void setupTabs() {
        // setupWithViewPager takes tab titles from getPageTitle, so the tabs also appear in
        // reverse sub-category order.
        mTabLayout.setupWithViewPager(mPager);

        FontUtils.setTypeFace(mTabLayout, FontUtils.FontType.normal);

        // With zero or one sub-category the tab strip is hidden, since there is nothing to switch
        // between.
        if (mCategory.subCategories.size() < 2) {
            mTabLayout.setVisibility(View.GONE);
        } else {
            mTabLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setTabBackground(int position) {
        // Turns a page position back into a sub-category index. Example: with 3 pages, position 0
        // is sub-category 2 and position 2 is sub-category 0. A missing image or an empty URL
        // hides the background view instead of showing a load.
        final int subCategoryIndex = (mPagerAdapter.getCount() - position) - 1;
        mImageSwitcher.setVisibility(View.VISIBLE);

        if (mCategory.subCategories.get(subCategoryIndex).image != null
                && !TextUtils.isEmpty(mCategory.subCategories.get(subCategoryIndex).image.url)) {
            Picasso.with(getContext())
                    .load(mCategory.subCategories.get(subCategoryIndex).image.url)
                    .into(mSubCategoryBg);
        } else {
            mImageSwitcher.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Arguments carry the category index and the sub-category id into onCreate and survive
     * recreation.
     */
    public static CategoryFragment newInstance(int categoryType, long subCategoryId) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_CATEGORY_TYPE, categoryType);
        bundle.putLong(EXTRA_SUB_CATEGORY_ID, subCategoryId);
        CategoryFragment fragment = new CategoryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * An inner, non-static class, so getItem reads the outer fragment's current mLayoutSpanCount.
     * It keeps a reference to the shared issue list, which getPishkhan changes in place.
     */
    public class CategoryPagerAdapter extends FragmentStatePagerAdapter {

        private int mCategoryType;
        private Category mCategory;
        private ArrayList<Issue> mIssues;


        public CategoryPagerAdapter(android.support.v4.app.FragmentManager fm, ArrayList<Issue> issues, int categoryType, Category category) {
            super(fm);
            mCategoryType = categoryType;
            mCategory = category;
            mIssues = issues;

        }

        @Override
        public Fragment getItem(int position) {
            // Each page filters the shared issue list by category and the reversed sub-category
            // id, and takes the fragment's current span count.
            return IssuesFragment.newInstance(IssueHelper.filterIssues(mIssues, mCategoryType, mCategory.subCategories.get(getCount() - 1 - position).id), false, mLayoutSpanCount);
        }

        @Override
        public int getCount() {
            // Returns zero pages when there is no category or no sub-category list.
            return mCategory != null && mCategory.subCategories != null ? mCategory.subCategories.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mCategory.subCategories.get(getCount() - 1 - position).title;
        }
    }

    /**
     * Observes the server result with this fragment as lifecycle owner. On success with a non-null
     * list, the shared list's contents are replaced in place and the pager is rebuilt. A success
     * with a null list changes nothing. A failure shows a localized message for the status code.
     */
    public void getPishkhan(final String date) {
        ServiceHelper.getInstance(getContext()).getPishkhan(date).observe(this, new Observer<ApiResponse<IssuesResponse>>() {
            @Override
            public void onChanged(ApiResponse<IssuesResponse> response) {
                if (response.isSuccessful()) {
                    final List<Issue> issues = response.body.issues;

                    if (issues != null) {
                        mIssues.clear();
                        mIssues.addAll(issues);

                        // mPager is null before the view exists. Setting a new adapter in
                        // setupPager returns the pager to page 0, so the current index is saved
                        // first and restored afterwards.
                        if (mPager != null && isAdded()) {
                            int currentItem = mPager.getCurrentItem();
                            setupPager();
                            mPager.setCurrentItem(currentItem);
                        }
                    }
                } else {
                    WidgetHelper.showToast(getContext(), ErrorHelper.localizePishkhanError(getContext(), response.statusCode));
                }
            }
        });
    }

}
