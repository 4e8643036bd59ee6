/*
 * Binds a list of issues to library grid cells. Each cell gets an image shape that depends on the
 * issue's proportions, and an action icon taken from the local download database. getItemViewType
 * picks the view type from each issue's metadata, and onCreateViewHolder shapes the inflated cell
 * for that type. IssueHolder then fills the image, source title, converted date and icon on each
 * bind. A click on a cell starts FragmentActivity with the whole issue list and the tapped
 * position, so the next screen can start from that issue.
 */
package ir.elnonor.pishkhan.Adapter;

import android.content.Intent;
import android.support.percent.PercentLayoutHelper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import ir.elnonor.pishkhan.Activity.FragmentActivity;
import ir.elnonor.pishkhan.Components.ApplicationController;
import ir.elnonor.pishkhan.R;
import ir.elnonor.pishkhan.Utilities.DateUtils;
import ir.elnonor.pishkhan.model.DownloadItem;
import ir.elnonor.pishkhan.model.Issue;

import java.util.ArrayList;

public class LibraryAdapter extends RecyclerView.Adapter<LibraryAdapter.IssueHolder>
{

    /**
     * Half keeps the image shape of the inflated layout; full overrides the image's aspect ratio
     * when the cell is created.
     */
    public static final int VIEW_TYPE_HALF = 0;
    public static final int VIEW_TYPE_FULL = 1;
    private Fragment mFragment;
    private ArrayList<Issue> mIssues;

    public LibraryAdapter(Fragment fragment, ArrayList<Issue> issues)
    {
        this.mFragment = fragment;
        this.mIssues = issues;
    }

    @Override
    public IssueHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_library, parent, false);
        // For a portrait issue the percent aspect ratio (width over height) becomes 0.7, so an
        // image 100 pixels wide is laid out about 143 pixels tall.
        if (viewType == VIEW_TYPE_FULL)
        {
            PercentLayoutHelper.PercentLayoutParams params = (PercentLayoutHelper.PercentLayoutParams) view.findViewById(R.id.issue_image).getLayoutParams();
            params.getPercentLayoutInfo().aspectRatio = 0.7f;
        }
        return new IssueHolder(view);
    }

    @Override
    public void onBindViewHolder(IssueHolder holder, final int position)
    {
        holder.setupView(mIssues.get(position));

        // The listener is replaced on every bind, and it reads the issue at the position passed to
        // this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(mFragment.getContext(), FragmentActivity.class);
                intent.putExtra("extra_fragment_id", R.id.fragment_overlay);
                intent.putExtra("EXTRA_TITLE", mIssues.get(position).source.title);
                intent.putExtra("EXTRA_POSITION", position);
                // An ArrayList resolves to the Serializable putExtra overload, so each Issue in it
                // must be serializable for the activity to start.
                intent.putExtra("EXTRA_ISSUES", mIssues);
                mFragment.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return mIssues == null ? 0 : mIssues.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        Issue issue = mIssues.get(position);
        // The comparison is strict: a square issue, whose height equals its width, gets the half
        // type.
        if (issue.meta.height > issue.meta.width)
        {
            return VIEW_TYPE_FULL;
        }
        else
        {
            return VIEW_TYPE_HALF;
        }
    }

    public class IssueHolder extends RecyclerView.ViewHolder
    {
        ImageView mImage;
        TextView mSourceName;
        TextView mPublishDate;
        ImageView mActionBtn;

        public IssueHolder(View itemView)
        {
            super(itemView);

            mImage = itemView.findViewById(R.id.issue_image);
            mSourceName = itemView.findViewById(R.id.issue_source_name);
            mPublishDate = itemView.findViewById(R.id.issue_publish_date);
            mActionBtn = itemView.findViewById(R.id.action_btn);
        }

        public void setupView(Issue issue)
        {
            // getItemViewType here is the holder's type from when it was created, so the
            // placeholder matches the cell's shape.
            Picasso.with(itemView.getContext())
                    .load(issue.image.mobile)
                    .fit()
                    .centerInside()
                    .placeholder(getItemViewType() == VIEW_TYPE_FULL ? R.drawable.issue_missing_full : R.drawable.issue_missing_half)
                    .into(mImage);

            mSourceName.setText(issue.source.title);
            mPublishDate.setText(DateUtils.convertToPersian(issue.date));

            updateDownloadState(issue);
        }

        private void updateDownloadState(Issue issue)
        {
            // Cleared first, so an issue that sets no icon below does not keep a recycled one.
            mActionBtn.setImageDrawable(null);
            // Download records are keyed by source id plus issue date, so this single query
            // returns this issue's record or null.
            String searchId = DownloadItem.makeSearchId(issue.source.id, issue.date);
            DownloadItem item = ApplicationController.getDb()
                    .downloadItemDao()
                    .getItemBySearchId(searchId);

            if (item == null)
            {
                // item not added yet
                if (issue.user_data != null && issue.user_data.download_count > -1)
                {
                    // Any download count above -1 shows the download icon, and returning here
                    // skips the purchase check below.
                    mActionBtn.setImageResource(R.drawable.ic_arrow_down_bold_grey600_24dp);
                    return;
                }

                // When the issue is neither downloadable nor purchasable, no icon is shown.
                if (issue.purchasable)
                {
                    // digital_fee must be an integer string, or parseInt throws; a fee of 0 shows
                    // the download icon instead of the cart.
                    int price = Integer.parseInt(issue.source.price.digital_fee);
                    mActionBtn.setImageResource(price == 0
                                                ? R.drawable.ic_arrow_down_bold_grey600_24dp
                                                : R.drawable.ic_cart_grey600_24dp);
                }
            }
            else
            {
                // Status 2 and unknown values show no icon.
                switch (item.status)
                {
                    // A pending download shows the close icon, failed and deleted records offer
                    // download again, and a successful one shows the view icon.
                    case DownloadItem.STATUS_PENDING:
                        mActionBtn.setImageResource(R.drawable.ic_close_grey600_24dp);
                        break;
                    case DownloadItem.STATUS_FAILED:
                        mActionBtn.setImageResource(R.drawable.ic_arrow_down_bold_grey600_24dp);
                        break;
                    case DownloadItem.STATUS_SUCCESSFUL:
                        mActionBtn.setImageResource(R.drawable.ic_eye_grey600_24dp);
                        break;
                    case DownloadItem.STATUS_DELETED:
                        mActionBtn.setImageResource(R.drawable.ic_arrow_down_bold_grey600_24dp);
                        break;
                }
            }
        }
    }
}
