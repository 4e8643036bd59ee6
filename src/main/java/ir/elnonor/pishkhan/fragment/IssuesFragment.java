/*
 * Shows a list of issues as a staggered grid in a RecyclerView and opens the full-screen viewer
 * when one is tapped. The issues come from the fragment arguments when a caller supplies them;
 * otherwise onCreate loads them from DataStore by category type, category id and favorites flag.
 * onCreate must run before onCreateView, because setupList builds the adapter over the mIssues
 * list that onCreate prepared. When the list is null or empty, a hint layout is inflated from a
 * ViewStub in place of the grid. The list and column count are written back into the arguments on
 * save, so a recreated fragment reuses them instead of querying again.
 */
package ir.elnonor.pishkhan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.ViewStubCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import ir.elnonor.pishkhan.Activity.FragmentActivity;
import ir.elnonor.pishkhan.Adapter.IssueAdapter;
import ir.elnonor.pishkhan.Components.DataStore;
import ir.elnonor.pishkhan.R;
import ir.elnonor.pishkhan.model.Issue;

import java.util.ArrayList;

public class IssuesFragment extends Fragment {

    /**
     * Argument keys: the two factories and onSaveInstanceState write under them, and onCreate
     * reads them back.
     */
    private static final String EXTRA_CATEGORY_TYPE = "EXTRA_CATEGORY_TYPE";
    private static final String EXTRA_CATEGORY_ID = "EXTRA_CATEGORY_ID";
    private static final String EXTRA_SHOW_FAVORITES = "EXTRA_SHOW_FAVORITES";
    private static final String EXTRA_LAYOUT_SPAN_COUNT = "EXTRA_LAYOUT_SPAN_COUNT";
    private static final String EXTRA_ISSUES = "EXTRA_ISSUES";
    private static final String EXTRA_SHOW_NAMES = "EXTRA_SHOW_NAMES";

    private int mCategoryType;
    private long mCategoryId;
    private boolean mShowFavorites;
    private ArrayList<Issue> mIssues;
    private IssueAdapter mAdapter;
    /**
     * Default of two columns, also restored in onCreate when the arguments carry 0.
     */
    private int mSpanCount = 2;
    private RecyclerView mRecyclerView;
    private boolean mShowNames;
    private View mEmptyState;
    private ViewStubCompat mEmptyStateStub;

    public IssuesFragment() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The list and span count go into the arguments bundle, not outState, so the recreated
        // fragment's onCreate finds them through getArguments and skips the DataStore query.
        getArguments().putParcelableArrayList(EXTRA_ISSUES, mIssues);
        getArguments().putInt(EXTRA_LAYOUT_SPAN_COUNT, mSpanCount);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCategoryType = getArguments().getInt(EXTRA_CATEGORY_TYPE);
            mCategoryId = getArguments().getLong(EXTRA_CATEGORY_ID);
            mShowFavorites = getArguments().getBoolean(EXTRA_SHOW_FAVORITES);
            mShowNames = getArguments().getBoolean(EXTRA_SHOW_NAMES);
            mIssues = getArguments().getParcelableArrayList(EXTRA_ISSUES);
            // getInt returns 0 for a missing key, as with the category factory, which puts no span
            // count.
            mSpanCount = getArguments().getInt(EXTRA_LAYOUT_SPAN_COUNT);
        }
        // A zero span count is not a usable grid, so it falls back to two columns.
        if (mSpanCount == 0) {
            mSpanCount = 2;
        }
        // fetch mIssues from the local db in case the fragment did not receive them
        if (mIssues == null) {
            // Reached with the category factory or with no arguments at all, which is a query for
            // type 0, id 0 and no favorites.
            mIssues = DataStore.getInstance(getContext()).getIssues(mCategoryType, mCategoryId, mShowFavorites);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_issues, container, false);
        setupList(view);
        return view;
    }

    private void setupList(View view) {
        // in case of having no issues show a hint to the user
        mEmptyStateStub = view.findViewById(R.id.empty_state_stub);
        mRecyclerView = view.findViewById(R.id.recycler_view);

        mAdapter = new IssueAdapter(this, LinearLayout.VERTICAL, mIssues, mShowNames, false,
                false);
        mAdapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter position of the tapped view is used as an index into mIssues, so the
                // adapter must show mIssues in the same order.
                final int position = mRecyclerView.getChildAdapterPosition(v);
                Issue issue = mIssues.get(position);

                Intent intent = new Intent(getContext(), FragmentActivity.class);
                intent.putExtra("extra_fragment_id", R.id.fragment_overlay);
                intent.putExtra("EXTRA_TITLE", issue.source.title);
                intent.putExtra("EXTRA_POSITION", position);
                // The whole list and the tapped position are sent, so the opened screen can page
                // through every issue starting from this one.
                intent.putExtra("EXTRA_ISSUES", mIssues);
                startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(mSpanCount, StaggeredGridLayoutManager.VERTICAL));

        // INVISIBLE keeps the grid's layout space while the hint is shown over it.
        if (mIssues == null || mIssues.size() == 0) {
            mRecyclerView.setVisibility(View.INVISIBLE);
            showEmptyState(true);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            showEmptyState(false);
        }
    }

    /**
     * Inflates the stub lazily on the first call and keeps the result, so the layout (favorites
     * hint or issues hint) is chosen once. Later calls only toggle visibility. It relies on
     * setupList having set mEmptyStateStub, and since setupList always calls it, the stub is
     * inflated whenever the view is created.
     */
    public void showEmptyState(boolean show) {
        if (mEmptyState == null) {
            mEmptyStateStub.setLayoutResource(mShowFavorites ? R.layout.empty_state_favorite : R.layout.empty_state_issues);
            mEmptyState = mEmptyStateStub.inflate();
        }
        mEmptyState.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Swaps the grid to a new column count and stores it in mSpanCount so a save keeps it. It
     * needs the view to exist, because mRecyclerView is only set in setupList. The adapter is set
     * again and notified so every item is laid out for the new columns.
     */
    public void setLayoutManager(int count) {
        mSpanCount = count;
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(mSpanCount, StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    public void setScroll(int scrollPosition) {
        // Needs the view to exist, like setLayoutManager.
        mRecyclerView.scrollToPosition(scrollPosition);
    }

    /**
     * Factory fragment creator. Creates the fragment based on issues type and issues category id.
     *
     * @param categoryType  the type of the issues category
     * @param categoryId    the category id
     * @param showFavorites whether the favorite issues are shown
     * @param showNames     whether or not to show the issue name under the thumbnail
     * @return the initialized fragment
     */
    public static IssuesFragment newInstance(int categoryType, long categoryId, boolean showFavorites, boolean showNames) {
        // No issue list is put here, so onCreate loads the issues from DataStore, and the span
        // count falls back to two.
        Bundle args = new Bundle();
        args.putInt(EXTRA_CATEGORY_TYPE, categoryType);
        args.putLong(EXTRA_CATEGORY_ID, categoryId);
        args.putBoolean(EXTRA_SHOW_FAVORITES, showFavorites);
        args.putBoolean(EXTRA_SHOW_NAMES, showNames);

        IssuesFragment fragment = new IssuesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Factory fragment creator. Creates the fragment based on already provided list of issues.
     *
     * @param issues    the issues to show in the fragment
     * @param showNames whether or not to show the issue name under the thumbnail
     * @param spanCount the number of grid columns
     * @return the initialized fragment
     */
    public static IssuesFragment newInstance(ArrayList<Issue> issues, boolean showNames, int spanCount) {
        // No category values are put here, so onCreate reads type 0, id 0 and favorites false.
        // With a non-null list these only pick the issues hint layout; a null list leads to a
        // DataStore query with those zeros.
        Bundle args = new Bundle();
        args.putParcelableArrayList(EXTRA_ISSUES, issues);
        args.putBoolean(EXTRA_SHOW_NAMES, showNames);
        args.putInt(EXTRA_LAYOUT_SPAN_COUNT, spanCount);

        IssuesFragment fragment = new IssuesFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
