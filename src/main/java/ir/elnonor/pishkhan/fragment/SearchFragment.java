/*
 * Runs a live source search: typing three or more characters sends the text to the server and
 * fills a result list shown by a SourceAdapter. mResults is created in onCreate and outlives view
 * recreation, so a rebuilt view shows the earlier results and count again. Each request is logged
 * as a search event through Crashlytics Answers. Every keystroke can start a new request, so a
 * response is applied only while its query still equals mQuery, the text most recently sent. The
 * clear button empties the box, the list and the count.
 */
package ir.elnonor.pishkhan.fragment;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.SearchEvent;

import ir.elnonor.pishkhan.Adapter.SourceAdapter;
import ir.elnonor.pishkhan.Networking.ApiResponse;
import ir.elnonor.pishkhan.Networking.Responses.SourcesResponse;
import ir.elnonor.pishkhan.Networking.ServiceHelper;
import ir.elnonor.pishkhan.R;
import ir.elnonor.pishkhan.model.IssuesSource;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends Fragment {
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefresh;
    private TextView mResultCount;
    /**
     * Created once in onCreate and passed to SourceAdapter by reference. The list on screen is
     * updated by clearing or filling this list and then notifying the adapter.
     */
    private ArrayList<IssuesSource> mResults;
    private EditText mSearchQuery;
    private ImageView mClearSearch, mCloseBtn;

    private String mQuery;
    /**
     * While true, the next text change only resets this flag and starts no search.
     */
    private boolean settingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mResults = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        setupView(view);
        setupList(view);
        return view;
    }

    public void setupView(View view) {
        mCloseBtn = view.findViewById(R.id.close_btn);
        mResultCount = view.findViewById(R.id.search_result_count);
        mSearchQuery = view.findViewById(R.id.search_query);
        mClearSearch = view.findViewById(R.id.search_clear);
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // After view recreation the earlier results are still in mResults, so their count is shown
        // again, followed by a fixed suffix.
        if (mResults != null && mResults.size() > 0) {
            mResultCount.setVisibility(View.VISIBLE);
            mResultCount.setText(mResults.size() + " \u0646\u062a\u06cc\u062c\u0647");
        }

        // Puts the last sent query back into the box and raises settingView.
        if (!TextUtils.isEmpty(mQuery)) {
            settingView = true;
            mSearchQuery.setText(mQuery);
        }

        mSearchQuery.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (settingView) {
                    settingView = false;
                } else {
                    // Only three or more characters start a search: "ab" does nothing, while "abc"
                    // sends "abc". mQuery is set before the request, so responses to older queries
                    // are dropped.
                    if (s.length() > 2) {
                        mQuery = s.toString();
                        mSwipeRefresh.setRefreshing(true);
                        performSearch(mQuery);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mClearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the box also triggers onTextChanged, but a length of 0 is below the
                // threshold, so no search starts.
                mSearchQuery.setText("");
                mResultCount.setVisibility(View.INVISIBLE);
                mResults.clear();
                mRecyclerView.getAdapter().notifyDataSetChanged();
            }
        });
    }

    public void setupList(View view) {
        mSwipeRefresh = view.findViewById(R.id.swipe_refresh);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(new SourceAdapter(this, mResults));
    }

    public void performSearch(final String query) {
        // Logs the query as an analytics search event before the request goes out.
        Answers.getInstance().logSearch(new SearchEvent().putQuery(query));
        ServiceHelper.getInstance(getContext()).getSources(query).observe(this, new Observer<ApiResponse<SourcesResponse>>() {
            @Override
            public void onChanged(ApiResponse<SourcesResponse> response) {
                // Ignore responses for queries that are no longer current
                if (query.equals(mQuery)) {
                    // The spinner is stopped only by the current query's response. For example, if
                    // "abc" is typed and then "abcd", the "abc" response arrives after mQuery
                    // became "abcd", so it is skipped and the spinner keeps running for "abcd".
                    if (mSwipeRefresh != null && mSwipeRefresh.isRefreshing())
                        mSwipeRefresh.setRefreshing(false);
                    if (response.isSuccessful()) {
                        mResults.clear();
                        List<IssuesSource> sources = response.body.sources;

                        // A null source list is treated as empty: the old results are still
                        // cleared and the count shows 0.
                        if (sources != null)
                            mResults.addAll(sources);
                        if (mRecyclerView != null)
                            mRecyclerView.getAdapter().notifyDataSetChanged();
                        if (mResultCount != null) {
                            mResultCount.setVisibility(View.VISIBLE);
                            mResultCount.setText(getResources().getString(R.string.search_results, mResults.size()));
                        }
                    } else {
                        // On failure the previous results and count stay on screen.
                        Toast.makeText(getContext(), response.errorMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}
