/*
 * Shows issue sources as cells with a title and a logo, and opens the archive screen for the
 * tapped source. onBindViewHolder fills each SourceHolder and attaches a click listener. That
 * listener starts FragmentActivity with the archive fragment id and the source object as extras.
 */
package ir.elnonor.pishkhan.Adapter;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import ir.elnonor.pishkhan.Activity.FragmentActivity;
import ir.elnonor.pishkhan.R;
import ir.elnonor.pishkhan.model.IssuesSource;

import java.util.ArrayList;

public class SourceAdapter extends RecyclerView.Adapter<SourceAdapter.SourceHolder>
{
    private Fragment mFragment;
    private ArrayList<IssuesSource> mSources;

    public SourceAdapter(Fragment fragment, ArrayList<IssuesSource> sources)
    {
        mFragment = fragment;
        mSources = sources;
    }

    @Override
    public SourceHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Every cell uses one layout, since getItemViewType is not overridden here.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_source, parent, false);
        return new SourceHolder(view);
    }

    @Override
    public void onBindViewHolder(SourceHolder holder, final int position)
    {
        holder.setupView(mSources.get(position));
        // The listener is replaced on every bind and reads the source at the position passed to
        // this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(mFragment.getContext(), FragmentActivity.class);
                intent.putExtra("extra_fragment_id", R.id.fragment_archive);
                // The source is passed as a Parcelable, so IssuesSource must implement it.
                intent.putExtra("EXTRA_SOURCE", mSources.get(position));
                mFragment.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount()
    {
        // A null source list shows no cells.
        return mSources == null ? 0 : mSources.size();
    }

    public class SourceHolder extends RecyclerView.ViewHolder
    {

        TextView mName;
        ImageView mImage;

        public SourceHolder(View itemView)
        {
            super(itemView);

            mName = itemView.findViewById(R.id.source_title);
            mImage = itemView.findViewById(R.id.source_image);
        }

        public void setupView(IssuesSource source)
        {
            // An empty title or logo clears the view, so a recycled holder does not keep showing
            // the previous source's text or image.
            if (!TextUtils.isEmpty(source.title))
            {
                mName.setText(source.title);
            }
            else
            {
                mName.setText("");
            }

            if (!TextUtils.isEmpty(source.logo))
            {
                // Picasso shows the placeholder while loading and fits the logo to the view's
                // measured size.
                Picasso.with(itemView.getContext())
                        .load(source.logo)
                        .placeholder(R.drawable.ic_source_logo_placeholder)
                        .fit()
                        .into(mImage);
            }
            else
            {
                // Cancelling first stops a pending load for the previous source from landing in
                // this recycled view after the placeholder is set.
                Picasso.with(itemView.getContext()).cancelRequest(mImage);
                mImage.setImageResource(R.drawable.ic_source_logo_placeholder);
            }
        }
    }
}
