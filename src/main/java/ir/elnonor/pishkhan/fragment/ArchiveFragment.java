/*
 * Shows the issue archive of one source as a horizontal, reversed single-row grid. The screen also
 * has a header for the latest issue, a favorite toggle and a filter by Persian month. onCreate
 * reads the source from the arguments and calls getSource; its response replaces mSource, calls
 * getArchives with the current date range and calls setupData to redraw the background, favorite
 * icon and header. getArchives refills the shared mIssues list, attaches mSource to each issue,
 * picks a latest issue when none was given, and refreshes the adapter, year label and empty state.
 * The isRefreshing flag is set around each request and pushed into the refresh indicator by
 * setupData.
 */
package ir.elnonor.pishkhan.fragment;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;
import com.squareup.picasso.Picasso;

import ir.elnonor.pishkhan.Activity.FragmentActivity;
import ir.elnonor.pishkhan.Adapter.IssueAdapter;
import ir.elnonor.pishkhan.Components.ApplicationController;
import ir.elnonor.pishkhan.Components.DataStore;
import ir.elnonor.pishkhan.Networking.ApiResponse;
import ir.elnonor.pishkhan.Networking.Responses.IssuesResponse;
import ir.elnonor.pishkhan.Networking.Responses.SourceResponse;
import ir.elnonor.pishkhan.Networking.ServiceHelper;
import ir.elnonor.pishkhan.R;
import ir.elnonor.pishkhan.Utilities.DateUtils;
import ir.elnonor.pishkhan.model.Category;
import ir.elnonor.pishkhan.model.Issue;
import ir.elnonor.pishkhan.model.IssuesSource;
import ir.elnonor.pishkhan.model.Profile;
import ir.elnonor.pishkhan.widget.GeneralHelper;
import ir.elnonor.pishkhan.widget.WidgetHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class ArchiveFragment extends Fragment {

	/**
	 * Names of the custom Answers events logged when the header thumbnail, the favorite button or
	 * the date filter is tapped.
	 */
	private static final String EVENT_THUMBNAIL = "action_archive_thumbnail";
	private static final String EVENT_FAVORITE = "action_archive_favorite";
	private static final String EVENT_DATE_FILTER = "action_archive_date_filter";

	/**
	 * Argument keys written by the newInstance factories and read back in onCreate.
	 */
	public static final String EXTRA_SOURCE = "EXTRA_SOURCE";
	public static final String EXTRA_LATEST_ISSUE = "EXTRA_LATEST_ISSUE";

	private View rootView;
	private IssueAdapter mAdapter;

	private TextSwitcher mYearDisplay;
	private RecyclerView mRecyclerView;

	private ViewStub mSourceInfoStub;
	private View mSourceInfo, mSourceInfoContainer, mEmptyState;
	private ImageView mLatestIssueImage, mSourceBadge;
	private TextView mLatestIssueDate, mSourceName;

	private ImageView mFavoriteBtn, mCloseBtn, mBackground;
	private FloatingActionButton mDateFilter;
	private SwipeRefreshLayout mSwipeRefresh;

	private IssuesSource mSource;
	private Issue mLatestIssue;
	private ArrayList<Issue> mIssues;

	/**
	 * Gregorian date strings set by the date filter. They stay null until a month is picked, and
	 * getSource passes them unchanged to getArchives, so a refresh keeps the active filter.
	 */
	private String mStartDate, mEndDate;
	/**
	 * Year currently in the label; setDisplayedYear compares against it to skip repeats and to
	 * choose the slide direction.
	 */
	private String currentlyShownYear;
	/**
	 * Set true when a request starts and false when its response arrives; setupData copies it into
	 * the swipe indicator.
	 */
	private boolean isRefreshing = false;

	public ArchiveFragment () {
	}

	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);

		if (getArguments () != null) {
			mSource = getArguments ().getParcelable (EXTRA_SOURCE);
			mLatestIssue = getArguments ().getParcelable (EXTRA_LATEST_ISSUE);
		}

		if (savedInstanceState == null) {
			// Logged only on first creation, not when the fragment is recreated from saved state.
			// mSource must be non-null here, and both newInstance overloads store one.
			Answers.getInstance ().logContentView (new ContentViewEvent ().putContentId (mSource.id + "").putContentName (mSource.title).putContentType ("Archive"));
		}
		mIssues = new ArrayList<> ();
		// The source request starts here, before any view exists.
		getSource (mSource.id);
	}

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		/* Black status bar while the archive is shown */
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getActivity ().getWindow ();
			window.addFlags (LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor (Color.BLACK);
		}

		// Order matters: setupView and setupList assign the view fields that setupData reads.
		rootView = inflater.inflate (R.layout.fragment_archive, container, false);
		setupView (rootView);
		setupList (rootView);
		setupData ();
		return rootView;

	}

	@Override
	public void onDestroyView () {
		/* Restore the primary status bar color */
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getActivity ().getWindow ();
			window.addFlags (LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// Undo the black status bar set in onCreateView.
			window.setStatusBarColor (getResources ().getColor (R.color.colorPrimary));
		}
		super.onDestroyView ();
	}

	public void setupView (View v) {
		mBackground = v.findViewById (R.id.archive_background);
		mFavoriteBtn = v.findViewById (R.id.favorite_btn);
		mCloseBtn = v.findViewById (R.id.close_btn);
		mDateFilter = v.findViewById (R.id.filter_date);
		mSwipeRefresh = v.findViewById (R.id.swipe_refresh);
		mSourceInfoContainer = v.findViewById (R.id.info_container);
		mEmptyState = v.findViewById (R.id.empty_state);

		mSourceInfoStub = v.findViewById (R.id.source_info_stub);

		mCloseBtn.setOnClickListener (new View.OnClickListener () {
			@Override
			public void onClick (View v) {
				getActivity ().onBackPressed ();
			}
		});

		mFavoriteBtn.setOnClickListener (new View.OnClickListener () {
			@Override
			public void onClick (View v) {
				Answers.getInstance ().logCustom (new CustomEvent (EVENT_FAVORITE));

				if (GeneralHelper.isOnline (getActivity ())) {

					if (Profile.isLogin (getContext ())) {
						// A favorite value of 1 means the source is already a favorite, so a tap
						// toggles it.
						if (mSource.user_data.favorite == 1) {
							removeFavorite ();
						} else {
							makeFavorite ();
						}

						// The button stays disabled until the request callback re-enables it. The
						// favorite value is updated only on success, so here it still holds the
						// old state: an old 0 shows the filled heart as an optimistic flip.
						mFavoriteBtn.setEnabled (false);
						if (mSource.user_data.favorite == 0) {
							mFavoriteBtn.setImageResource(R.drawable.ic_heart_white_24dp);
						}else{
							mFavoriteBtn.setImageResource(R.drawable.ic_heart_outline_white_24dp);
						}

					}else {
						// Not logged in: the login screen opens with the reason and the source
						// slug, under request code 1.
						WidgetHelper.showToast(getActivity(), getString(R.string.app_pleaseLogin, "منتخب کردن"));
						Intent intent = new Intent(getContext(), FragmentActivity.class);
						intent.putExtra("extra_fragment_id", R.id.fragment_login);
						intent.putExtra("EXTRA_LOGIN_REASON", "FAVORITE");
						intent.putExtra("EXTRA_CONTENT_NAME", mSource.slug);
						startActivityForResult(intent, 1);
					}
				}
			}
		});

		mDateFilter.setOnClickListener (new View.OnClickListener () {
			@Override
			public void onClick (View v) {
				Answers.getInstance ().logCustom (new CustomEvent (EVENT_DATE_FILTER));

				DateDialogFragment dialogFragment = new DateDialogFragment ();

				dialogFragment.setDateListener (new com.alirezaafkar.sundatepicker.interfaces.DateSetListener () {
					@Override
					public void onDateSet (int viewId, Calendar cal, int dayOfMonth, int monthOfYear, int year) {
						mDateFilter.setImageResource (R.drawable.ic_calendar_check_white_24dp);
						// The start date is formatted before cal is changed below, so it keeps the
						// picked date.
						mStartDate = DateUtils.formatGregorian (cal);


						// Month 12 rolls over into month 1 of the next year. For example, year
						// 1399 month 12 gives 1400/1, and month 5 gives 1399/6.
						int nextMonth = (monthOfYear == 12) ? 1 : monthOfYear + 1;
						int nextYear = (monthOfYear == 12) ? year + 1 : year;

						/* set end date for persian month */
						com.alirezaafkar.sundatepicker.components.JDF farsiDate = new com.alirezaafkar.sundatepicker.components.JDF ();
						farsiDate.setIranianDate (nextYear, nextMonth, 1);

						// endDate is the same object as cal, not a copy. It is set to the
						// Gregorian form of the first day of the next Persian month, minus one
						// day, which is the last day of the picked month. Calendar months are
						// zero-based, hence the minus one.
						Calendar endDate = cal;
						endDate.set (farsiDate.getGregorianYear (), farsiDate.getGregorianMonth () - 1, farsiDate.getGregorianDay ());
						endDate.add (Calendar.DATE, -1);

						mEndDate = DateUtils.formatGregorian (endDate);

						Log.d ("Jaaar", "onDateSet: " + mStartDate + " / " + mEndDate);
						// Only the archive is reloaded with the new range; the source is not
						// refetched.
						getArchives (mSource.id, mStartDate, mEndDate);

					}
				});

				dialogFragment.show (getChildFragmentManager (), "date_dialog");
			}
		});

		// The pull gesture is disabled, but setupData and getArchives still drive the indicator
		// through setRefreshing.
		mSwipeRefresh.setEnabled (false);

		mSwipeRefresh.setNestedScrollingEnabled (false);

		mSwipeRefresh.setOnRefreshListener (new SwipeRefreshLayout.OnRefreshListener () {
			@Override
			public void onRefresh () {
				getSource (mSource.id);
			}
		});

	}

	public void setupData () {

		// The runnable reads isRefreshing when it runs, 100 ms later, not when it is posted.
		mSwipeRefresh.postDelayed (new Runnable () {
			@Override
			public void run () {
				mSwipeRefresh.setRefreshing (isRefreshing);
			}
		}, 100);

		if (mSource != null) {
			Category subCategory = DataStore.getInstance (getContext ()).getSubCategoryById (mSource.category_id);

			/* Set background */
			if (subCategory != null && subCategory.image != null && !TextUtils.isEmpty (subCategory.image.url)) {
				Picasso.with (getContext ()).load (subCategory.image.url).fit ().centerCrop ().into (mBackground);
			}

		}

		mFavoriteBtn.setVisibility (View.VISIBLE);

		// Without user data the favorite button is hidden with INVISIBLE, which keeps its layout
		// space.
		if (mSource.user_data != null) {
			mFavoriteBtn.setImageResource (mSource.user_data.favorite == 1 ? R.drawable.ic_heart_white_24dp : R.drawable.ic_heart_outline_white_24dp);
		} else {
			mFavoriteBtn.setVisibility (View.INVISIBLE);
		}

		/* Set source's info */
		if (mLatestIssue != null) {
			setupSourceInfo ();
		}
	}

	public void setupSourceInfo () {
		// Orientation picks the header layout only on the first inflation, since the stub inflates
		// once. Later calls reuse that layout.
		final boolean isVertical = mLatestIssue.meta.height > mLatestIssue.meta.width;

		if (mSourceInfo == null) {
			mSourceInfoStub.setLayoutResource (isVertical ? R.layout.source_info_vertical : R.layout.source_info_horizontal);
			mSourceInfo = mSourceInfoStub.inflate ();

			mSourceName = mSourceInfo.findViewById (R.id.source_title);
			mSourceBadge = mSourceInfo.findViewById (R.id.source_badge);
			mLatestIssueDate = mSourceInfo.findViewById (R.id.source_latest_issue_date);
			mLatestIssueImage = mSourceInfo.findViewById (R.id.source_latest_issue_image);
			mSourceInfoContainer.setVisibility (View.VISIBLE);
			mDateFilter.show ();
		}

		if (!TextUtils.isEmpty (mSource.title)) {
			mSourceName.setText (mSource.title);
		}
		mLatestIssueDate.setText (DateUtils.convertToPersian (mLatestIssue.date));

		Picasso.with (getContext ()).load (mLatestIssue.image.mobile).fit ().centerInside ().into (mLatestIssueImage);

		// Badge choice: downloadable when the digital fee is the string "0", purchasable for any
		// other fee, and not_purchasable when there is no price or the issue cannot be bought.
		if (mSource.price != null && mLatestIssue.purchasable) {
			if (mSource.price.digital_fee.equals ("0")) {
				mSourceBadge.setImageResource (R.drawable.downloadable);
			} else {
				mSourceBadge.setImageResource (R.drawable.purchasable);
			}
		} else {
		    mSourceBadge.setImageResource (R.drawable.not_purchasable);
		}

		mSourceInfo.setOnClickListener (new View.OnClickListener () {
			@Override
			public void onClick (View v) {
				Answers.getInstance ().logCustom (new CustomEvent (EVENT_THUMBNAIL));

				// The overlay gets a one-item list at position 0, holding only the latest issue.
				if (mLatestIssue != null) {
					Intent intent = new Intent (getContext (), FragmentActivity.class);
					intent.putExtra ("extra_fragment_id", R.id.fragment_overlay);
					intent.putExtra ("EXTRA_TITLE", mLatestIssue.source.title);
					intent.putExtra ("EXTRA_POSITION", 0);
					intent.putExtra ("EXTRA_ISSUES", new ArrayList<> (Collections.singletonList (mLatestIssue)));

					startActivity (intent);
				}
			}
		});

	}

	public void setupList (View v) {
		mYearDisplay = v.findViewById (R.id.archive_display_year);
		mRecyclerView = v.findViewById (R.id.recycler_view);

		mRecyclerView.setNestedScrollingEnabled (false);

		// One span in horizontal orientation gives a single row. The reverse flag lays item 0 at
		// the far end, so items run from right to left.
		GridLayoutManager layoutManager = new GridLayoutManager (getContext (), 1, LinearLayout.HORIZONTAL, true /* reverse layout */);

		mRecyclerView.setLayoutManager (layoutManager);

		// The adapter holds the same mIssues list that getArchives clears and refills.
		mAdapter = new IssueAdapter (this, LinearLayout.HORIZONTAL, mIssues, false, true, true);
		mRecyclerView.setAdapter (mAdapter);

		mAdapter.setOnItemClickListener (new View.OnClickListener () {
			@Override
			public void onClick (final View v) {
				// The child's adapter position indexes mIssues directly, because the adapter shows
				// that list.
				final int itemPosition = mRecyclerView.getChildAdapterPosition (v);
				final Issue issue = mIssues.get (itemPosition);

				Intent intent = new Intent (getContext (), FragmentActivity.class);
				intent.putExtra ("extra_fragment_id", R.id.fragment_overlay);
				intent.putExtra ("EXTRA_TITLE", issue.source.title);
				intent.putExtra ("EXTRA_POSITION", itemPosition);
				// The whole list and the clicked index are passed, so the overlay can page through
				// all shown issues.
				intent.putExtra ("EXTRA_ISSUES", mIssues);
				startActivity (intent);
			}
		});

		mRecyclerView.addOnScrollListener (new RecyclerView.OnScrollListener () {
			@Override
			public void onScrollStateChanged (RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged (recyclerView, newState);
			}

			@Override
			public void onScrolled (RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled (recyclerView, dx, dy);
				int firstVisibleItemPosition = ((GridLayoutManager) recyclerView.getLayoutManager ()).findFirstVisibleItemPosition ();

				// findFirstVisibleItemPosition returns -1 when nothing is visible, hence the
				// bounds check. The year is the text before the first '-', so a date like
				// "1399-05-12" gives "1399".
				if (firstVisibleItemPosition >= 0 && firstVisibleItemPosition < mIssues.size ()) {
					String date = mIssues.get (firstVisibleItemPosition).jalali_date;
					String year = date.split ("-")[0];
					setDisplayedYear (year);
				}

				Log.d ("Jaaar", "onScrolled: " + firstVisibleItemPosition);
			}
		});
	}

	public void setDisplayedYear (String year) {
		if (!TextUtils.isEmpty (year) && !year.equalsIgnoreCase (currentlyShownYear)) {

			// The first display and older years slide in from the left. Years are compared as
			// strings, which orders them like numbers only when they have the same digit count;
			// for example, "1398" is less than "1399".
			boolean slideFromLeft = TextUtils.isEmpty (currentlyShownYear) || year.compareTo (currentlyShownYear) < 0;
			mYearDisplay.setInAnimation (getContext (), slideFromLeft ? R.anim.slide_in_left : R.anim.slide_in_right);
			mYearDisplay.setOutAnimation (getContext (), slideFromLeft ? R.anim.slide_out_right : R.anim.slide_out_left);

			currentlyShownYear = year;
			mYearDisplay.setText ("سال " + year);
		}
	}

	public void showEmptyState (boolean shouldShow) {
		if (mEmptyState != null) {
			int visibility = shouldShow ? View.VISIBLE : View.INVISIBLE;

			// Visibility changes only when it differs, so the pop-in animation doesn't replay on
			// every archive response. INVISIBLE keeps the view's space.
			if (visibility != mEmptyState.getVisibility ()) {
				mEmptyState.setVisibility (visibility);
				if (shouldShow) {
					mEmptyState.startAnimation (AnimationUtils.loadAnimation (getContext (), R.anim.pop_in));
				}
			}
		}
	}


	/**
	 * Adds the source to favorites on the server. On success it records 1 and saves the source
	 * through the local sourceDao; on failure it redraws the icon from the unchanged value,
	 * undoing the optimistic flip.
	 */
	public void makeFavorite () {
		ServiceHelper.getInstance (getContext ()).addToFavorites (mSource.id).observe (this, new Observer<ApiResponse<Void>> () {
			@Override
			public void onChanged (ApiResponse<Void> response) {

				mFavoriteBtn.setEnabled (true);
				if (response.isSuccessful ()) {
					mSource.user_data.favorite = 1;
					ApplicationController.getDb ().sourceDao ().updateSource (mSource);
				} else {
					/* Reset image */
					mFavoriteBtn.setImageResource (mSource.user_data.favorite == 1 ? R.drawable.ic_heart_white_24dp : R.drawable.ic_heart_outline_white_24dp);
				}
			}
		});
	}

	/**
	 * Mirror of makeFavorite: success records 0 and saves the source, and failure restores the
	 * icon.
	 */
	public void removeFavorite () {
		ServiceHelper.getInstance (getContext ()).removeFromFavorites (mSource.id).observe (this, new Observer<ApiResponse<Void>> () {
			@Override
			public void onChanged (ApiResponse<Void> response) {
				mFavoriteBtn.setEnabled (true);
				if (response.isSuccessful ()) {
					mSource.user_data.favorite = 0;
					ApplicationController.getDb ().sourceDao ().updateSource (mSource);
				} else {
					/* Reset image */
					mFavoriteBtn.setImageResource (mSource.user_data.favorite == 1 ? R.drawable.ic_heart_white_24dp : R.drawable.ic_heart_outline_white_24dp);
				}
			}
		});
	}

	/**
	 * Replaces mSource with the server copy, which brings fresh user data and price, then reloads
	 * the archive with the current filter. setupData runs after both success and failure, so the
	 * favorite icon and header are redrawn either way.
	 */
	public void getSource (long sourceId) {
		isRefreshing = true;
		ServiceHelper.getInstance (getContext ()).getSource (sourceId).observe (this, new Observer<ApiResponse<SourceResponse>> () {
			@Override
			public void onChanged (ApiResponse<SourceResponse> response) {
				isRefreshing = false;
				if (response.isSuccessful ()) {
					mSource = response.body.source;
					getArchives (mSource.id, mStartDate, mEndDate);
				} else {
					WidgetHelper.showToast (getContext (), response.errorMessage);
				}
				setupData ();

			}
		});
	}

	public void getArchives (int sourceId, String startDate, String endDate) {
		isRefreshing = true;
		ServiceHelper.getInstance (getContext ()).getArchive (sourceId, startDate, endDate).observe (this, new Observer<ApiResponse<IssuesResponse>> () {
			@Override
			public void onChanged (ApiResponse<IssuesResponse> response) {

				/* Stop the refresh indicator */
				isRefreshing = false;
				// The swipe indicator is stopped here directly, because this path does not call
				// setupData.
				if (mSwipeRefresh != null && mSwipeRefresh.isRefreshing ())
					mSwipeRefresh.setRefreshing (false);

				if (response.isSuccessful ()) {
					/* First, prevent issues from duplication. A failure keeps the issues shown. */
					mIssues.clear ();

					List<Issue> issues = response.body.issues;
					if (issues != null) {

						/* Attach the current source to each issue */
						for (Issue issue : issues) {
							// Each issue gets the current source so clicks can read
							// issue.source.title and the overlay gets a full issue.
							issue.source = mSource;
						}

						mIssues.addAll (issues);

						// The first returned issue becomes the latest one only when none was
						// given, as with newInstance(int). setupData then inflates the header.
						if (mLatestIssue == null && !mIssues.isEmpty ()) {
							mLatestIssue = mIssues.get (0);
							setupData ();
						}
					}

					if (mAdapter != null) {
						mAdapter.setItems (mIssues);
					}

					// Sets the year label from the first issue before any scroll event fires.
					if (mYearDisplay != null && mIssues.size () > 0) {
						String date = mIssues.get (0).jalali_date;
						String year = date.split ("-")[0];
						setDisplayedYear (year);
					}

					// An empty list, including a null issues field, shows the empty state.
					showEmptyState (mIssues.isEmpty ());

				} else {
					Toast.makeText (getContext (), response.errorMessage, Toast.LENGTH_SHORT).show ();
				}
			}
		});

	}

	/**
	 * Builds the full form of the screen: with a latest issue, setupData can draw the header as
	 * soon as the view is created.
	 */
	public static ArchiveFragment newInstance (IssuesSource source, Issue latestIssue) {
		Bundle args = new Bundle ();
		args.putParcelable (EXTRA_SOURCE, source);
		args.putParcelable (EXTRA_LATEST_ISSUE, latestIssue);
		ArchiveFragment fragment = new ArchiveFragment ();
		fragment.setArguments (args);
		return fragment;
	}

	/**
	 * Only the id is known, so the title and user data are absent until getSource responds. Until
	 * then the favorite button stays hidden and the header waits for the archive.
	 */
	public static ArchiveFragment newInstance (int sourceId) {
		Bundle args = new Bundle ();
		IssuesSource source = new IssuesSource ();
		source.id = sourceId;
		args.putParcelable (EXTRA_SOURCE, source);
		ArchiveFragment fragment = new ArchiveFragment ();
		fragment.setArguments (args);
		return fragment;
	}
}
