/*
 * Shows the user's library issues in a two-column staggered grid, fetched through a
 * lifecycle-bound LiveData request from ServiceHelper. On success it shows the issues, or an
 * empty-state hint when there are none. On failure it instead lists the items whose download
 * succeeded, read from the local database, and shows the error as a toast. mIssues carries the
 * mode: non-null means library, null means the request failed. onCreateView reads it to rebuild
 * the matching adapter when the view is made again.
 */
package ir.elnonor.pishkhan.fragment;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import ir.elnonor.pishkhan.Adapter.DownloadItemAdapter;
import ir.elnonor.pishkhan.Adapter.LibraryAdapter;
import ir.elnonor.pishkhan.Components.ApplicationController;
import ir.elnonor.pishkhan.Networking.ApiResponse;
import ir.elnonor.pishkhan.Networking.Responses.IssuesResponse;
import ir.elnonor.pishkhan.Networking.ServiceHelper;
import ir.elnonor.pishkhan.R;
import ir.elnonor.pishkhan.model.DownloadItem;
import ir.elnonor.pishkhan.model.Issue;

import java.util.ArrayList;

public class LibraryFragment extends Fragment {

    private RecyclerView mRecyclerView;
    private ArrayList<Issue> mIssues;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private View mEmptyState;

    public LibraryFragment(){
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the request starts, so the first setupList shows the empty library adapter,
        // not downloads; only a failed request sets it to null.
        mIssues=new ArrayList<>();
        // observe(this, ...) binds the callback to this fragment's lifecycle, so the result is
        // delivered only once the fragment is started, after onCreateView.
        getLibrary();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_library, container, false);
        setupView(view);
        // On a recreated view, null mIssues (a failed request) shows the downloads again.
        setupList(mIssues==null);
        return view;
    }

    public void setupView(View view) {
        mEmptyState=view.findViewById(R.id.empty_state);
        mRecyclerView = view.findViewById(R.id.recycler_view);
    }

    public void showEmptyState(boolean emptyState) {
        // Null until setupView has run, so a result arriving before the view exists changes
        // nothing here.
        if (mEmptyState != null) {
            mEmptyState.setVisibility(emptyState ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Does nothing before setupView has found the RecyclerView. Otherwise it replaces the adapter
     * with downloads or library issues.
     */
    public void setupList(boolean showDownloads) {
        if (mRecyclerView != null) {
            if (mLayoutManager == null) {
                mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                mRecyclerView.setLayoutManager(mLayoutManager);
            }
            if (showDownloads) {
                // Successful downloads are queried on the calling thread, and the DAO result is
                // cast to ArrayList.
                ArrayList<DownloadItem> downloadItems = (ArrayList<DownloadItem>) ApplicationController.getDb()
                        .downloadItemDao().getItemsByStatus(DownloadItem.STATUS_SUCCESSFUL);
                mAdapter = new DownloadItemAdapter(this, downloadItems);
            }else{
                mAdapter = new LibraryAdapter(this,mIssues);
            }
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    public void getLibrary() {
        ServiceHelper.getInstance(getContext()).getLibrary().observe(this, new Observer<ApiResponse<IssuesResponse>>() {
            @Override
            public void onChanged(ApiResponse<IssuesResponse> apiResponse) {
                if (apiResponse.isSuccessful() && apiResponse.body != null) {
                    mIssues = (ArrayList<Issue>)apiResponse.body.issues;
                    // For an empty result, only the hint is shown, and the grid keeps the adapter
                    // set earlier.
                    showEmptyState(mIssues.isEmpty());
                    if(!mIssues.isEmpty()) {
                        setupList(false);
                    }
                }else{
                    // On failure, downloads are listed in place of the library, also when the view
                    // is made again, and the error message is shown briefly.
                    mIssues = null;
                    setupList(true);
                    Toast.makeText(getContext(), apiResponse.errorMessage, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
    }
}
