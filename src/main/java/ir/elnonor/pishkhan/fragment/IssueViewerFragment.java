/*
 * Shows a swipeable pager of issue pages and keeps one action button in step with the issue on
 * screen. onCreate reads the arguments packed by newInstance, and onCreateView wires up the pager.
 * Each page change updates mPosition, the title and the button. updateAction picks read, cancel,
 * download or buy from the issue's stored download item and its ownership. While a download is
 * pending, it reposts mRefresh on the button each second until a later updateAction or onPause
 * removes it. Download and purchase both end by calling updateAction again, so the button shows
 * the newest state.
 */
package ir.elnonor.pishkhan.fragment;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import ir.elnonor.pishkhan.Activity.FragmentActivity;
import ir.elnonor.pishkhan.Adapter.PhotoPagerAdapter;
import ir.elnonor.pishkhan.Networking.ApiResponse;
import ir.elnonor.pishkhan.Networking.Responses.PurchaseResponse;
import ir.elnonor.pishkhan.Networking.ServiceHelper;
import ir.elnonor.pishkhan.R;
import ir.elnonor.pishkhan.Utilities.IssuePdf;
import ir.elnonor.pishkhan.model.DownloadItem;
import ir.elnonor.pishkhan.model.Issue;
import ir.elnonor.pishkhan.model.Profile;
import ir.elnonor.pishkhan.model.UserDownloadsData;
import ir.elnonor.pishkhan.widget.GeneralHelper;
import ir.elnonor.pishkhan.widget.HackyViewPager;
import ir.elnonor.pishkhan.widget.WidgetHelper;

/**
 * Shows the pages of the given issues, opened at the given position. A tap shows or hides the bars,
 * and zooming in hides them. The action button reads, downloads or buys the issue shown.
 */
public class IssueViewerFragment extends Fragment {
    /**
     * Argument keys written by newInstance and read back in onCreate, so both sides must use the
     * same keys.
     */
    private static final String EXTRA_TITLE = "EXTRA_TITLE";
    private static final String EXTRA_POSITION = "EXTRA_POSITION";
    private static final String EXTRA_ISSUES = "EXTRA_ISSUES";

    private String mTitle;
    /**
     * Index into mIssues of the page on screen. It starts at the argument and follows each page
     * selection, so updateAction reads the issue the user sees.
     */
    private int mPosition;
    private ArrayList<Issue> mIssues;

    private PhotoPagerAdapter mAdapter;
    private View mTopBar;
    private View mBottomBar;
    private Button mActionBtn;
    /**
     * Re-runs updateAction. It is posted on the action button only while a download is pending,
     * and removed at the start of every updateAction and in onPause, so at most one refresh is
     * queued at a time.
     */
    private final Runnable mRefresh = new Runnable() {
        @Override
        public void run() {
            updateAction();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments set by newInstance; without them getArguments returns null and
        // these calls throw.
        mTitle = getArguments().getString(EXTRA_TITLE);
        mPosition = getArguments().getInt(EXTRA_POSITION);
        mIssues = getArguments().getParcelableArrayList(EXTRA_ISSUES);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_issue_viewer, container, false);
        mTopBar = v.findViewById(R.id.viewer_top_bar);
        mBottomBar = v.findViewById(R.id.viewer_bottom_bar);
        mActionBtn = v.findViewById(R.id.viewer_action);
        final TextView title = v.findViewById(R.id.toolbar_title);
        title.setText(mTitle);
        v.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        // The hint is shown the first few times the viewer opens.
        TextView hint = v.findViewById(R.id.viewer_hint);
        // GeneralHelper's stored value works as the number of showings left. With 3 stored, the
        // hint shows on three openings, each taking one off, and from the fourth opening it is
        // hidden.
        if (GeneralHelper.getHelperValue(getContext()) > 0) {
            GeneralHelper.addHelperValue(getContext(), -1);
        } else {
            hint.setVisibility(View.GONE);
        }

        mAdapter = new PhotoPagerAdapter(getContext(), mIssues);
        mAdapter.setOnInteractListener(new PhotoPagerAdapter.OnInteractListener() {
            @Override
            public void onTapListener(View view, float x, float y) {
                // The top bar's visibility serves as the state of both bars, so a tap flips them
                // together.
                setBarsVisible(mTopBar.getVisibility() != View.VISIBLE);
            }

            @Override
            public void onImmerseModeChanged(boolean immerseModeOn) {
                // Entering immerse mode by zooming in hides the bars, and leaving it shows them
                // again.
                setBarsVisible(!immerseModeOn);
            }
        });
        HackyViewPager pager = v.findViewById(R.id.viewer_pager);
        pager.setAdapter(mAdapter);
        // Jumps without animation, before the listener is added, so onPageSelected does not fire
        // for the first page and the title stays the one from the arguments.
        pager.setCurrentItem(mPosition, false);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mPosition = position;
                // A mixed list (a collection, the library) holds issues of several sources.
                title.setText(mIssues.get(position).source.title);
                // Recomputes the button for the new issue; this also clears any refresh queued for
                // the previous page.
                updateAction();
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, so a download finished or a login made meanwhile
        // shows on the button.
        updateAction();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the one-second polling while the screen is not in front; onResume starts it again
        // if the download is still pending.
        mActionBtn.removeCallbacks(mRefresh);
    }

    private void setBarsVisible(boolean visible) {
        mTopBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        mBottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Keeps the adapter's immerse flag opposite to the bars, so a tap that shows the bars also
        // leaves immerse mode.
        mAdapter.setImmerseMode(!visible);
    }

    /**
     * Sets the action for the issue shown, in the order of LibraryAdapter's download states.
     */
    private void updateAction() {
        final Issue issue = mIssues.get(mPosition);
        final DownloadItem item = IssuePdf.getDownloadItem(issue);
        // Shown by default, because the previous issue may have hidden it in the not-owned branch
        // below.
        mActionBtn.setVisibility(View.VISIBLE);
        mActionBtn.removeCallbacks(mRefresh);
        // A finished download is checked first, and the button then opens the stored item in the
        // reader.
        if (item != null && item.status == DownloadItem.STATUS_SUCCESSFUL) {
            setAction(getString(R.string.viewer_read), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(IssuePdf.readerIntent(getContext(), item));
                }
            });
            return;
        }
        if (item != null && item.status == DownloadItem.STATUS_PENDING) {
            // DownloadCompleteChecker finishes the download; look again until it has.
            mActionBtn.postDelayed(mRefresh, 1000);
            setAction(getString(R.string.viewer_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // After the item is removed, recomputing falls through to the ownership
                    // branch, so the button turns back into download or buy.
                    IssuePdf.removeDownloadItem(getContext(), item);
                    updateAction();
                }
            });
            return;
        }

        // No user data or a download_count of -1 means not owned; 0 or more means owned.
        boolean owned = issue.user_data != null && issue.user_data.download_count > -1;
        if (!owned && !issue.purchasable) {
            mActionBtn.setVisibility(View.GONE);
            return;
        }
        // Owned issues skip the fee, so parseInt only runs for unowned issues, and then the fee
        // must be a decimal integer string. With fee "0" the label is download; with "5000" it is
        // the buy text formatted with "5000".
        final boolean free = owned || Integer.parseInt(issue.source.price.digital_fee) == 0;
        String label = free ? getString(R.string.viewer_download) : getString(R.string.viewer_buy, issue.source.price.digital_fee);
        setAction(label, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login is checked at click time, not when the label is set, and the reason passed
                // matches what the tap would have done.
                if (!Profile.isLogin(getContext())) {
                    askLogin(issue, free ? LoginFragment.LOGIN_REASON_DOWNLOAD : LoginFragment.LOGIN_REASON_PURCHASE);
                } else if (free) {
                    download(issue);
                } else {
                    purchase(issue);
                }
            }
        });
    }

    private void setAction(String label, View.OnClickListener listener) {
        mActionBtn.setText(label);
        mActionBtn.setOnClickListener(listener);
    }

    private void askLogin(Issue issue, String reason) {
        // The toast names the wanted action through the button's current label.
        WidgetHelper.showToast(getActivity(), getString(R.string.app_pleaseLogin, mActionBtn.getText()));
        Intent intent = new Intent(getContext(), FragmentActivity.class);
        intent.putExtra("extra_fragment_id", R.id.fragment_login);
        intent.putExtra("EXTRA_LOGIN_REASON", reason);
        intent.putExtra("EXTRA_CONTENT_NAME", issue.source.slug);
        // Opens the login screen in FragmentActivity with the reason and the issue's slug as
        // extras, using request code 1.
        startActivityForResult(intent, 1);
    }

    private void download(Issue issue) {
        IssuePdf.download(this, issue, new Runnable() {
            @Override
            public void run() {
                // The download can finish after the user has left, and updating a detached
                // fragment would fail on getString and its views.
                if (isAdded()) {
                    updateAction();
                }
            }
        });
    }

    private void purchase(final Issue issue) {
        final Dialog progress = WidgetHelper.progressDialog(getContext(), R.string.app_onProgress);
        progress.show();
        // Observed with this fragment as lifecycle owner, so the answer arrives only while it is
        // started and is dropped once it is destroyed.
        ServiceHelper.getInstance(getContext()).purchaseIssue(issue.id).observe(this, new Observer<ApiResponse<PurchaseResponse>>() {
            @Override
            public void onChanged(ApiResponse<PurchaseResponse> response) {
                // Dismissed before the outcome is checked, so neither branch leaves the dialog up.
                progress.dismiss();
                if (!response.isSuccessful()) {
                    WidgetHelper.showToast(getContext(), response.errorMessage);
                    return;
                }
                // The stored credit takes the balance from the server's answer.
                Profile.setCredit(getContext(), response.body.user_date.credit);
                WidgetHelper.showToast(getContext(), response.body.message);
                // The issue is owned now, so a failed download is offered again without paying.
                if (issue.user_data == null) {
                    issue.user_data = new UserDownloadsData();
                }
                // 0 passes the owned test in updateAction (greater than -1), so a later
                // updateAction offers download instead of buy.
                issue.user_data.download_count = 0;
                download(issue);
            }
        });
    }

    /**
     * Creates the fragment with the title, start position and issue list as arguments, which the
     * framework keeps when the fragment is recreated.
     */
    public static IssueViewerFragment newInstance(String title, int position, ArrayList<Issue> issues) {
        Bundle args = new Bundle();
        args.putString(EXTRA_TITLE, title);
        args.putInt(EXTRA_POSITION, position);
        args.putParcelableArrayList(EXTRA_ISSUES, issues);

        IssueViewerFragment fragment = new IssueViewerFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
