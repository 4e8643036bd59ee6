/*
 * Shows the issues of one collection in a two-column staggered grid with pull-to-refresh and a
 * close button. The collection id and title come from the arguments set by newInstance. onCreate
 * logs a content view and starts the first load, and onCreateView builds the toolbar and list
 * around the shared mIssues list. getCollectionItems observes the service response, refills
 * mIssues in place and passes it to the adapter, while isRefreshing carries the loading state
 * until the view exists.
 */
package ir.elnonor.pishkhan.fragment;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;

import ir.elnonor.pishkhan.Activity.FragmentActivity;
import ir.elnonor.pishkhan.Adapter.IssueAdapter;
import ir.elnonor.pishkhan.Networking.ApiResponse;
import ir.elnonor.pishkhan.Networking.Responses.IssuesResponse;
import ir.elnonor.pishkhan.Networking.ServiceHelper;
import ir.elnonor.pishkhan.R;
import ir.elnonor.pishkhan.model.Issue;

import java.util.ArrayList;

public class CollectionFragment extends Fragment {

    public static final String EXTRA_COLLECTION_ID = "EXTRA_COLLECTION_ID";
    public static final String EXTRA_COLLECTION_TITLE = "EXTRA_COLLECTION_TITLE";

    /**
     * Read from the arguments in onCreate; an empty or missing id means no load is started,
     * neither at creation nor on a pull.
     */
    private String mCollectionId;
    private String mCollectionTitle;
    /**
     * Set before the first request and applied in onViewCreated, because the swipe layout does not
     * exist yet when the load starts; cleared by every response.
     */
    private boolean isRefreshing;

    private TextView mTitle;
    private ImageView mCloseBtn;
    private SwipeRefreshLayout mSwipeRefresh;
    private RecyclerView mRecyclerView;
    private IssueAdapter mAdapter;
    /**
     * Shared by the adapter and the click handler and refilled in place by responses, so
     * RecyclerView positions index the same items the adapter shows.
     */
    private ArrayList<Issue> mIssues;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mCollectionId = getArguments().getString(EXTRA_COLLECTION_ID);
            mCollectionTitle = getArguments().getString(EXTRA_COLLECTION_TITLE);
        }

        // Logged only on first creation, so recreation with saved state does not count the view
        // again, though the load still runs.
        if (savedInstanceState == null) {
            Answers.getInstance()
                    .logContentView(new ContentViewEvent()
                            .putContentId(mCollectionId).putContentName(mCollectionTitle)
                            .putContentType("Collection"));
        }

        mIssues = new ArrayList<>();
        if (!TextUtils.isEmpty(mCollectionId)) {
            isRefreshing = true;
            getCollectionItems(mCollectionId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_collection, container, false);
        setupView(v);
        setupList(v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSwipeRefresh.setRefreshing(isRefreshing);
    }

    public void setupView(View v) {
        mTitle = v.findViewById(R.id.toolbar_title);
        mCloseBtn = v.findViewById(R.id.close_btn);


        if (!TextUtils.isEmpty(mCollectionTitle)) {
            mTitle.setText(mCollectionTitle);
        }

        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
    }

    public void setupList(View v) {
        mSwipeRefresh = v.findViewById(R.id.swipe_refresh);
        mRecyclerView = v.findViewById(R.id.recycler_view);

        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe layout shows its own spinner on a pull, so isRefreshing is not set
                // here; the response callback turns the spinner off.
                if (!TextUtils.isEmpty(mCollectionId)) {
                    getCollectionItems(mCollectionId);
                }
            }
        });

        mAdapter = new IssueAdapter(this, LinearLayout.VERTICAL, mIssues, true, false, false);
        mAdapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = mRecyclerView.getChildAdapterPosition(v);
                Issue item = mIssues.get(pos);

                Intent intent = new Intent(getContext(), FragmentActivity.class);
                intent.putExtra("extra_fragment_id", R.id.fragment_overlay);
                intent.putExtra("EXTRA_TITLE", item.source.title);
                intent.putExtra("EXTRA_POSITION", pos);
                // The whole list travels with the tapped position, so the opened screen receives
                // every issue, not only the tapped one.
                intent.putExtra("EXTRA_ISSUES", mIssues);
                startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
    }

    public void getCollectionItems(String id) {
        ServiceHelper.getInstance(getContext())
                .getCollection(id)
                .observe(this, new Observer<ApiResponse<IssuesResponse>>() {
                    @Override
                    public void onChanged(ApiResponse<IssuesResponse> response) {
                        isRefreshing = false;
                        // mSwipeRefresh is null when the response comes before onCreateView; the
                        // cleared isRefreshing then keeps the spinner off once the view is built.
                        if (mSwipeRefresh != null && mSwipeRefresh.isRefreshing()) {
                            mSwipeRefresh.setRefreshing(false);
                        }
                        // A successful response with a null body counts as a failure and shows
                        // errorMessage; the list keeps its old items.
                        if (response.isSuccessful() && response.body != null) {
                            mIssues.clear();
                            mIssues.addAll(response.body.issues);
                            // When the view is not built or the fragment is detached, only mIssues
                            // is updated, and setupList later builds the adapter on that list.
                            if (mAdapter != null && isAdded()) {
                                mAdapter.setItems(mIssues);
                            }
                        } else {
                            Toast.makeText(getContext(), response.errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Stored as arguments so both values are available again in onCreate after the fragment is
     * recreated.
     */
    public static CollectionFragment newInstance(String collectionId, String title) {
        Bundle args = new Bundle();
        args.putString(EXTRA_COLLECTION_ID, collectionId);
        args.putString(EXTRA_COLLECTION_TITLE, title);

        CollectionFragment fragment = new CollectionFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
