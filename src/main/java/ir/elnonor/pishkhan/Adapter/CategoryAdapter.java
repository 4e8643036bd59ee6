/*
 * Shows subcategories as cells with a title over an optional background image, and turns a tap
 * into navigation to a deeper CategoryFragment. The list is held by reference rather than copied.
 * The host fragment's activity runs the fragment transaction. The category type given to the
 * constructor is passed unchanged to every child screen it opens.
 */
package ir.elnonor.pishkhan.Adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import ir.elnonor.pishkhan.R;
import ir.elnonor.pishkhan.fragment.CategoryFragment;
import ir.elnonor.pishkhan.model.Category;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    private Fragment mFragment;
    private ArrayList<Category> mSubCategories;
    private int mCategoryType;

    public CategoryAdapter(Fragment fragment, int categoryType, ArrayList<Category> subCategories) {
        mFragment = fragment;
        mCategoryType = categoryType;
        mSubCategories = subCategories;
    }

    @Override
    public int getItemCount() {
        // A null list shows zero cells instead of throwing.
        return mSubCategories == null ? 0 : mSubCategories.size();
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_category, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CategoryViewHolder holder, final int position) {
        holder.setupView(mSubCategories.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new screen keeps this adapter's category type and narrows to the tapped
                // subcategory's id; replace plus addToBackStack lets Back return to this list.
                CategoryFragment fragment = CategoryFragment.newInstance(mCategoryType, mSubCategories.get(position).id);
                mFragment.getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, fragment)
                        .addToBackStack(fragment.getClass().getSimpleName())
                        .commit();
            }
        });
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public ImageView mBackground;
        public TextView mTitle;

        public CategoryViewHolder(View v) {
            super(v);
            mBackground = v.findViewById(R.id.category_background);
            mTitle = v.findViewById(R.id.category_title);
        }

        public void setupView(Category category) {
            mTitle.setText(category.title);
            if (category.image != null && !TextUtils.isEmpty(category.image.url)) {
                // The background is loaded only when the category has an image with a non-empty
                // url, scaled to fill the view and cropped at the centre.
                Picasso.with(itemView.getContext()).load(category.image.url).fit().centerCrop().into(mBackground);
            }
        }
    }
}
