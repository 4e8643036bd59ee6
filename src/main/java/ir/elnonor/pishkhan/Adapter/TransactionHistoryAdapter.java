/*
 * Lists transaction records as cards showing a type icon, the signed amount and the part of the
 * record's date text before its first space. A record whose type equals one fixed gift string gets
 * a blue card with white text and a gift icon. Every other record gets a white card whose icon
 * follows the sign of the amount. The fragment is used only for its resources, to resolve these
 * colors.
 */
package ir.elnonor.pishkhan.Adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.elnonor.pishkhan.R;
import ir.elnonor.pishkhan.model.TransactionRecord;

import java.util.ArrayList;

public class TransactionHistoryAdapter extends RecyclerView.Adapter<TransactionHistoryAdapter.RecordHolder>
{

    private Fragment mFragment;
    private ArrayList<TransactionRecord> mRecords;

    public TransactionHistoryAdapter(Fragment fragment, ArrayList<TransactionRecord> records)
    {
        this.mFragment = fragment;
        this.mRecords = records;
    }

    @Override
    public RecordHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_transaction_record, parent, false);
        return new RecordHolder(view);
    }

    @Override
    public void onBindViewHolder(RecordHolder holder, int position)
    {
        // Binding only displays data; these cells get no click handling.
        holder.setupView(mRecords.get(position));
    }

    @Override
    public int getItemCount()
    {
        return mRecords == null ? 0 : mRecords.size();
    }

    public class RecordHolder extends RecyclerView.ViewHolder
    {
        ImageView mTypeIcon;
        TextView mAmount;
        TextView mDate;

        public RecordHolder(View itemView)
        {
            super(itemView);

            mTypeIcon = itemView.findViewById(R.id.transaction_type);
            mAmount = itemView.findViewById(R.id.transaction_amount);
            mDate = itemView.findViewById(R.id.transaction_date);
        }

        public void setupView(TransactionRecord record)
        {
            // The type must match the gift string exactly; any other type falls through to the
            // sign-based icon.
            boolean isGift = record.mType.equals("هدیه اعتبار");
            if (isGift)
            {
                mTypeIcon.setImageResource(R.drawable.ic_wallet_giftcard_white_24dp);
            }
            else
            {
                // Zero counts as incoming: an amount of 0 shows the upward icon.
                mTypeIcon.setImageResource(record.mAmount >= 0
                                       ? R.drawable.ic_trending_up_grey600_24dp
                                       : R.drawable.ic_trending_down_grey600_24dp);
            }

            // The amount is shown as a plain number, with its minus sign when negative.
            mAmount.setText(String.valueOf(record.mAmount));
            // Every color is set in both cases, so a recycled card drops the gift styling of the
            // record it showed before.
            mAmount.setTextColor(mFragment
                                         .getResources()
                                         .getColor(isGift ? android.R.color.white : android.R.color.black));
            // Keeps the text before the first space, so a date followed by a time keeps only the
            // date; a value with no space is shown whole.
            mDate.setText(record.mDate.split(" ")[0]);
            // The card background also follows the gift flag, which requires the root view of the
            // inflated cell to be a CardView.
            mDate.setTextColor(mFragment
                                       .getResources()
                                       .getColor(isGift ? android.R.color.white : android.R.color.darker_gray));

            ((CardView) itemView).setCardBackgroundColor(mFragment
                                                                 .getResources()
                                                                 .getColor(isGift
                                                                           ? android.R.color.holo_blue_dark
                                                                           : android.R.color.white));
        }
    }
}
