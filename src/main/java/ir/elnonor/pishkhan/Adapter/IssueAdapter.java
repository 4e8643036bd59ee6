/*
 * Shows issue covers in horizontal or vertical cells, with a source name and a date that
 * constructor flags show or hide, and one click listener shared by all cells. getItemViewType
 * assigns each position a type. onCreateViewHolder inflates the layout for the orientation and
 * calls adjustView to size the cover for that type. onBindViewHolder then only loads the image and
 * texts. The adapter keeps its own list, which setItems replaces wholesale.
 */
package ir.elnonor.pishkhan.Adapter;

import android.support.percent.PercentLayoutHelper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import ir.elnonor.pishkhan.R;
import ir.elnonor.pishkhan.Utilities.DateUtils;
import ir.elnonor.pishkhan.model.Issue;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

/**
 * Shows issue covers in a list or grid. The cell's aspect ratio follows the cover's shape: a
 * portrait cover gets FULL and any other cover gets HALF, unless the adapter is flexible.
 */
public class IssueAdapter extends RecyclerView.Adapter<IssueAdapter.IssueHolder> {

    public static final int LAYOUT_MANAGER_LINEAR = 10;
    public static final int LAYOUT_MANAGER_GRID = 11;
    public static final int LAYOUT_MANAGER_STAGGERED = 12;
    public static final int VIEW_TYPE_HALF = 0;
    public static final int VIEW_TYPE_FULL = 1;
    public static final int VIEW_TYPE_FLEXIBLE = 2;

    private Fragment mFragment;
    private ArrayList<Issue> mIssues;
    private View.OnClickListener onClickListener;
    private boolean shouldShowName, shouldShowDate, isFlexible;
    private int mOrientation;

    public IssueAdapter(Fragment fragment, int orientation, ArrayList<Issue> issues, boolean shouldShowName, boolean shouldShowDate, boolean isFlexible) {
        mFragment = fragment;
        // The given issues are copied into a new list, so later changes to the caller's list do
        // not reach the adapter; null gives an empty adapter.
        mIssues = new ArrayList<>();
        if (issues != null) {
            mIssues.addAll(issues);
        }
        mOrientation = orientation;
        this.shouldShowName = shouldShowName;
        this.shouldShowDate = shouldShowDate;
        this.isFlexible = isFlexible;
    }

    public void setItems(ArrayList<Issue> issues) {
        // Clears and refills the same list object, then redraws everything; issues must not be
        // null, since ArrayList.addAll throws on null.
        mIssues.clear();
        mIssues.addAll(issues);
        notifyDataSetChanged();
    }

    /**
     * Only cells created after this call get the listener, because onCreateViewHolder attaches it
     * once per cell.
     */
    public void setOnItemClickListener(View.OnClickListener l) {
        onClickListener = l;
    }

    public void adjustView(final View view, int viewType, final Issue issue) {
        PercentLayoutHelper.PercentLayoutParams params = (PercentLayoutHelper.PercentLayoutParams) view.findViewById(R.id.issue_image_container).getLayoutParams();
        PercentLayoutHelper.PercentLayoutInfo info = params.getPercentLayoutInfo();
        if (viewType == VIEW_TYPE_FLEXIBLE) {
            // Aspect ratio is width over height: an 600 by 800 cover gives 0.75. The float casts
            // stop integer division from truncating it to 0; a height of 0 gives an infinite
            // ratio, or NaN when both are 0.
            info.aspectRatio = (float) issue.meta.width / (float) issue.meta.height;
            // Padding is removed from the cell and the image so the cover fills the sized
            // container.
            view.setPadding(0, 0, 0, 0);
            view.findViewById(R.id.issue_image).setPadding(0, 0, 0, 0);
            Log.d(getClass().getSimpleName(), "ViewType FLEXIBLE with Ratio " + info.aspectRatio + " Created!");

        } else if (viewType == VIEW_TYPE_FULL) {
            // Full cells get a ratio of 0.7 when names are shown and 0.677 otherwise.
            info.aspectRatio = shouldShowName ? 0.7f : 0.677f;
            Log.d(getClass().getSimpleName(), "ViewType FULL with Ratio " + info.aspectRatio + " Created!");

        } else {
            // HALF keeps whatever ratio the inflated layout already set.
            Log.d(getClass().getSimpleName(), "ViewType HALF with Ratio " + info.aspectRatio + " Created!");
        }
    }

    @Override
    public IssueHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (mOrientation == LinearLayout.HORIZONTAL) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_issue_horizontal, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_issue_vertical, parent, false);
        }
        view.setOnClickListener(onClickListener);
        // The ratio is set once, at creation; RecyclerView reuses a holder only for positions of
        // the same view type, so binding need not reset it.
        adjustView(view, viewType, mIssues.get(0));
        return new IssueHolder(view);
    }

    @Override
    public void onBindViewHolder(IssueHolder holder, int position) {
        holder.setupView(mIssues.get(position));
    }

    @Override
    public int getItemCount() {
        return mIssues == null ? 0 : mIssues.size();
    }

    @Override
    public int getItemViewType(int position) {
        Issue issue = mIssues.get(position);
        // A flexible adapter gives every cell the FLEXIBLE type. Otherwise only a strictly
        // taller-than-wide cover counts as FULL; a square one is HALF.
        if (isFlexible) return VIEW_TYPE_FLEXIBLE;
        return (issue.meta.height > issue.meta.width) ? VIEW_TYPE_FULL : VIEW_TYPE_HALF;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface LayoutManagerType {}

    public class IssueHolder extends RecyclerView.ViewHolder {
        ImageView mImage;
        TextView mSourceName;
        TextView mPublishDate;

        public IssueHolder(View v) {
            super(v);
            mImage = v.findViewById(R.id.issue_image);
            mSourceName = v.findViewById(R.id.issue_source_name);
            mPublishDate = v.findViewById(R.id.issue_publish_date);
            // Name and date visibility are fixed per holder from the adapter's flags; the texts
            // are still set on every bind.
            mSourceName.setVisibility(shouldShowName ? View.VISIBLE : View.GONE);
            mPublishDate.setVisibility(shouldShowDate ? View.VISIBLE : View.GONE);
        }

        public void setupView(Issue issue) {
            Picasso.with(itemView.getContext())
                    .load(issue.image.mobile)
                    .placeholder(getItemViewType() == VIEW_TYPE_FULL ? R.drawable.issue_missing_full : R.drawable.issue_missing_half)
                    .fit()
                    .centerInside()
                    .into(mImage);
            mSourceName.setText(issue.source.title);
            mPublishDate.setText(DateUtils.convertToPersian(issue.date));
        }
    }
}
