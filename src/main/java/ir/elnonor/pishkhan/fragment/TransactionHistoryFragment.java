/*
 * Shows the user's transaction history in a pull-to-refresh list. onCreate starts the first fetch
 * before any view exists and records in isRefreshing that it is pending; onViewCreated builds the
 * toolbar and the list, then sets the spinner from that flag. Each fetch result is observed
 * through the fragment's lifecycle. It clears the flag and stops the spinner. On success it
 * replaces the contents of mRecords, the list shared with the adapter; on failure it shows the
 * error message as a toast.
 */
package ir.elnonor.pishkhan.fragment;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.elnonor.pishkhan.Adapter.TransactionHistoryAdapter;
import ir.elnonor.pishkhan.Networking.ApiResponse;
import ir.elnonor.pishkhan.Networking.Responses.TransactionResponse;
import ir.elnonor.pishkhan.Networking.ServiceHelper;
import ir.elnonor.pishkhan.R;
import ir.elnonor.pishkhan.model.TransactionRecord;
import ir.elnonor.pishkhan.widget.WidgetHelper;

import java.util.ArrayList;

public class TransactionHistoryFragment extends Fragment {
    private TextView mTitle;
    private ImageView mCloseBtn;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefresh;
    private ArrayList<TransactionRecord> mRecords;
    private TransactionHistoryAdapter mAdapter;
    /**
     * True from onCreate until the first response arrives, so a view created while that request is
     * still pending starts with its spinner on.
     */
    private boolean isRefreshing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRecords = new ArrayList<>();
        isRefreshing = true;
        // The request is issued before onCreateView, but results reach the observer only once the
        // fragment's lifecycle is active, which comes after onViewCreated has assigned
        // mSwipeRefresh and mAdapter.
        getTransactionHistory();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_collection, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupView(view);
        setupList(view);
        mSwipeRefresh.setRefreshing(isRefreshing);
    }

    public void setupView(View view) {
        mTitle = view.findViewById(R.id.toolbar_title);
        mCloseBtn = view.findViewById(R.id.close_btn);
        mTitle.setText(R.string.page_title_transaction_history);
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The close button acts like the system back button on the host activity.
                getActivity().onBackPressed();
            }
        });
    }

    public void setupList(View view) {
        mSwipeRefresh = view.findViewById(R.id.swipe_refresh);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        // A pull gesture starts another fetch; the callback in getTransactionHistory stops the
        // spinner when that response arrives.
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                getTransactionHistory();
            }
        });

        mAdapter = new TransactionHistoryAdapter(this, mRecords);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
    }

    public void getTransactionHistory() {
        ServiceHelper.getInstance(getContext()).getTransactionHistory().observe(this, new Observer<ApiResponse<TransactionResponse>>() {
            public void onChanged(ApiResponse<TransactionResponse> response) {
                isRefreshing = false;
                if (mSwipeRefresh.isRefreshing()) mSwipeRefresh.setRefreshing(false);
                if (response.isSuccessful()) {
                    // The list object handed to the adapter in setupList is cleared and refilled
                    // in place rather than replaced, then the adapter is told that everything
                    // changed.
                    mRecords.clear();
                    mRecords.addAll(response.body.transactions);
                    mAdapter.notifyDataSetChanged();
                } else {
                    WidgetHelper.showToast(getContext(), response.errorMessage);
                }
            }
        });
    }
}
