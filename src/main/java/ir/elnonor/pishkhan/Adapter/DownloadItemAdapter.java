/*
 * Lists download records as library cells showing a cover thumbnail, a name, a publish date and a
 * status icon, and opens the local PDF when a finished download is tapped. The caller's list is
 * read in place, and convertItems derives a parallel list of issues from it at construction.
 * Binding fills the cell from the record, while the click handler checks the record's status only
 * when the tap happens.
 */
package ir.elnonor.pishkhan.Adapter;

import android.support.percent.PercentLayoutHelper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import ir.elnonor.pishkhan.R;
import ir.elnonor.pishkhan.Utilities.IssuePdf;
import ir.elnonor.pishkhan.model.DownloadItem;
import ir.elnonor.pishkhan.model.Issue;

import java.util.ArrayList;

public class DownloadItemAdapter extends RecyclerView.Adapter<DownloadItemAdapter.IssueHolder> {

    public static final int VIEW_TYPE_HALF = 0;
    public static final int VIEW_TYPE_FULL = 1;

    private Fragment mFragment;
    private ArrayList<DownloadItem> mItems;
    /**
     * Holds item.getIssue() for each record, in the same order as mItems.
     */
    private ArrayList<Issue> mConverted;

    public DownloadItemAdapter(Fragment fragment, ArrayList<DownloadItem> items) {
        mFragment = fragment;
        mItems = items;
        convertItems();
    }

    /**
     * Rebuilds mConverted from scratch, so it reflects mItems only as of the latest call; an empty
     * mItems gives an empty list, and a null one throws NullPointerException in the loop.
     */
    public void convertItems() {
        mConverted = new ArrayList<>();
        for (DownloadItem item : mItems) {
            mConverted.add(item.getIssue());
        }
    }

    @Override
    public IssueHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_library, parent, false);
        switch (viewType) {
            case VIEW_TYPE_HALF:
                break;

            case VIEW_TYPE_FULL:
                // Adjust Grid Item
                PercentLayoutHelper.PercentLayoutParams params = (PercentLayoutHelper.PercentLayoutParams) view.findViewById(R.id.issue_image).getLayoutParams();
                PercentLayoutHelper.PercentLayoutInfo info = params.getPercentLayoutInfo();
                // Aspect ratio is width over height, so 0.7 makes the cover taller than wide: a
                // cell 140 px wide gets an image 200 px tall.
                info.aspectRatio = 0.7f;
                break;
        }

        return new IssueHolder(view);
    }

    @Override
    public void onBindViewHolder(final IssueHolder holder, int position) {
        // The record object is captured here, so the tap handler reads its status at the moment of
        // the tap, not at bind time.
        final DownloadItem item = mItems.get(position);
        holder.setupView(item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (item.status) {
                    // A successful download is the only state that reacts to a tap: it opens the
                    // local file in the PDF viewer, with the search id as the content name.
                    case DownloadItem.STATUS_SUCCESSFUL:
                        mFragment.startActivity(IssuePdf.readerIntent(mFragment.getContext(), item));
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports HALF, so all cells share one view type and get the half
        // placeholder.
        return VIEW_TYPE_HALF;
    }

    public class IssueHolder extends RecyclerView.ViewHolder {
        ImageView mImage;
        TextView mSourceName;
        TextView mPublishDate;
        ImageView mActionBtn;

        public IssueHolder(View v) {
            super(v);
            mImage = v.findViewById(R.id.issue_image);
            mSourceName = v.findViewById(R.id.issue_source_name);
            mPublishDate = v.findViewById(R.id.issue_publish_date);
            mActionBtn = v.findViewById(R.id.action_btn);
        }

        public void setupView(DownloadItem item) {
            // The thumbnail is scaled to fit inside the view without cropping, and the placeholder
            // shows until it loads.
            Picasso.with(itemView.getContext())
                    .load(item.getIssue().image.thumb)
                    .fit()
                    .centerInside()
                    .placeholder(getItemViewType() == VIEW_TYPE_FULL ? R.drawable.issue_missing_full : R.drawable.issue_missing_half)
                    .into(mImage);
            mSourceName.setText(item.name);
            mPublishDate.setText(item.getIssue().jalali_date);

            // Holders are recycled, so the button is reset to enabled and visible on every bind
            // before the status picks its icon.
            mActionBtn.setEnabled(true);
            mActionBtn.setVisibility(View.VISIBLE);

            // Statuses not listed here, including 2, show no icon, not the one the recycled cell
            // last showed.
            mActionBtn.setImageDrawable(null);
            switch (item.status) {
                case DownloadItem.STATUS_PENDING:
                    mActionBtn.setImageResource(R.drawable.ic_close_grey600_24dp);
                    break;

                case DownloadItem.STATUS_FAILED:
                    mActionBtn.setImageResource(R.drawable.ic_arrow_down_bold_grey600_24dp);
                    break;

                case DownloadItem.STATUS_SUCCESSFUL:
                    mActionBtn.setImageResource(R.drawable.ic_eye_grey600_24dp);
                    break;
            }
        }
    }
}
