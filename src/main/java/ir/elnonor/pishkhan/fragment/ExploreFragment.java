/*
 * Explore screen with a search box and two category sections, newspapers and magazines, each shown
 * as a three-column grid plus a row for leftovers. getCategories runs in onCreate, copying each
 * section's subcategories from DataStore and reordering them in groups of three. setupCategories
 * then runs during onCreateView and splits each list into full rows for the grid and up to two
 * items for a fixed extra row. Tapping an extra category replaces the main container with a
 * CategoryFragment on the back stack, and tapping the search box opens FragmentActivity with the
 * search fragment.
 */
package ir.elnonor.pishkhan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import ir.elnonor.pishkhan.Activity.FragmentActivity;
import ir.elnonor.pishkhan.Adapter.CategoryAdapter;
import ir.elnonor.pishkhan.Components.DataStore;
import ir.elnonor.pishkhan.R;
import ir.elnonor.pishkhan.model.Category;

import java.util.ArrayList;
import java.util.Collections;

public class ExploreFragment extends Fragment {

    public static final String EVENT_SEARCH = "action_explore_search";
    private View mSearchBox;

    private RecyclerView mNewspaperList;
    private RecyclerView mMagazineList;

    /**
     * Stay null when DataStore has no categories or fewer than two, and setupCategories then
     * leaves both sections unfilled.
     */
    private ArrayList<Category> mNewspaperCategories;
    private ArrayList<Category> mMagazineCategories;

    private LinearLayout mNewspapersExtra;
    private LinearLayout mMagazinesExtra;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getCategories();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_explore, container, false);
        setupSearchView(v);
        setupCategories(v);
        return v;
    }

    public void setupSearchView(View v) {
        mSearchBox = v.findViewById(R.id.search_box);

        mSearchBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged before the search screen opens, once per tap.
                Answers.getInstance().logCustom(new CustomEvent(EVENT_SEARCH));
                Intent intent = new Intent(getContext(), FragmentActivity.class);
                intent.putExtra("extra_fragment_id", R.id.fragment_search);
                startActivity(intent);
            }
        });
    }

    public void setupCategories(View v) {

        mNewspaperList = v.findViewById(R.id.categories_newspapers);
        mNewspapersExtra = v.findViewById(R.id.categories_newspapers_extra);
        // Relies on getCategories having run in onCreate, which always comes before onCreateView.
        if (mNewspaperCategories != null && mNewspaperCategories.size() > 0) {
            ArrayList<Category> gridItems = new ArrayList<>();
            ArrayList<Category> extraItems = new ArrayList<>();

            // Items past the last multiple of three go to the extra row, so the grid holds only
            // full rows: with 7 categories extra is 1, items 0 to 5 fill the grid and item 6 goes
            // to the extra row. With 2 categories the grid is empty and both go to the extra row.
            int extra = mNewspaperCategories.size() % 3;

            for (int i = 0; i < (mNewspaperCategories.size() - extra); i++) {
                gridItems.add(mNewspaperCategories.get(i));
            }

            for (int i = mNewspaperCategories.size() - extra; i < mNewspaperCategories.size(); i++) {
                extraItems.add(mNewspaperCategories.get(i));
            }

            if (extraItems.size() > 0) {
                mNewspapersExtra.setVisibility(View.VISIBLE);
            }

            for (int i = 0; i < extraItems.size(); i++) {
                // Extra items fill the row's children from the last one backwards, so the first
                // extra item lands in the last child and the layout must hold at least two
                // children.
                View child = mNewspapersExtra.getChildAt(mNewspapersExtra.getChildCount() - 1 - i);
                // Reuses the adapter's view holder so an extra child is bound the same way as a
                // grid cell.
                CategoryAdapter.CategoryViewHolder viewHolder = new CategoryAdapter.CategoryViewHolder(child);
                viewHolder.setupView(extraItems.get(i));
                // Copied to a final local so each click listener keeps the category from its own
                // iteration.
                final Category category = extraItems.get(i);
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CategoryFragment fragment = CategoryFragment.newInstance(DataStore.CATEGORY_ID_NEWSPAPER, category.id);
                        // Added to the back stack under the class name, so back returns to this
                        // screen.
                        getActivity().getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.fragment_container, fragment)
                                .addToBackStack(fragment.getClass().getSimpleName())
                                .commit();
                    }
                });
                child.setVisibility(View.VISIBLE);
            }

            mNewspaperList.setLayoutManager(new GridLayoutManager(getContext(), 3));
            mNewspaperList.setAdapter(new CategoryAdapter(this, DataStore.CATEGORY_ID_NEWSPAPER, gridItems));
        }

        mMagazineList = v.findViewById(R.id.categories_magazines);
        mMagazinesExtra = v.findViewById(R.id.categories_magazines_extra);
        if (mMagazineCategories != null && mMagazineCategories.size() > 0) {
            ArrayList<Category> gridItems = new ArrayList<>();
            ArrayList<Category> extraItems = new ArrayList<>();

            // Same split as the newspaper section; magazine extras open CategoryFragment with the
            // magazine id.
            int extra = mMagazineCategories.size() % 3;
            for (int i = 0; i < (mMagazineCategories.size() - extra); i++) {
                gridItems.add(mMagazineCategories.get(i));
            }

            for (int i = mMagazineCategories.size() - extra; i < mMagazineCategories.size(); i++) {
                extraItems.add(mMagazineCategories.get(i));
            }

            if (extraItems.size() > 0) {
                mMagazinesExtra.setVisibility(View.VISIBLE);
            }

            for (int i = 0; i < extraItems.size(); i++) {
                View child = mMagazinesExtra.getChildAt(mMagazinesExtra.getChildCount() - 1 - i);
                CategoryAdapter.CategoryViewHolder viewHolder = new CategoryAdapter.CategoryViewHolder(child);
                viewHolder.setupView(extraItems.get(i));
                final Category category = extraItems.get(i);
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CategoryFragment fragment = CategoryFragment.newInstance(DataStore.CATEGORY_ID_MAGAZINE, category.id);
                        getActivity().getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.fragment_container, fragment)
                                .addToBackStack(fragment.getClass().getSimpleName())
                                .commit();
                    }
                });
                child.setVisibility(View.VISIBLE);
            }

            mMagazineList.setLayoutManager(new GridLayoutManager(getContext(), 3));
            mMagazineList.setAdapter(new CategoryAdapter(this, DataStore.CATEGORY_ID_MAGAZINE, gridItems));
        }
    }

    /**
     * Needs at least two top-level categories, the newspapers' and the magazines'.
     * Null subcategory lists become empty lists.
     */
    public void getCategories() {
        if (DataStore.getInstance(getContext()).getCategories() == null
                || DataStore.getInstance(getContext()).getCategories().size() < 2) {
            return;
        }

        ArrayList<Category> newspapers = DataStore.getInstance(getContext()).getCategories().get(DataStore.CATEGORY_ID_NEWSPAPER).subCategories;
        ArrayList<Category> magazines = DataStore.getInstance(getContext()).getCategories().get(DataStore.CATEGORY_ID_MAGAZINE).subCategories;
        // A new list, so the reordering below never changes DataStore's own subcategory list.
        mNewspaperCategories = new ArrayList<>();
        if (newspapers != null) {
            mNewspaperCategories.addAll(newspapers);
        }
        // Reverses each full group of three in place: swapping i with i - 2 at i = 2, 5, 8 turns
        // [a,b,c,d,e,f,g] into [c,b,a,f,e,d,g]. A trailing group of one or two is left as is, and
        // these are the items setupCategories later moves to the extra row.
        for (int i = 0; i < mNewspaperCategories.size(); i++) {
            if ((i + 1) % 3 == 0) {
                Collections.swap(mNewspaperCategories, i, i - 2);
            }
        }
        mMagazineCategories = new ArrayList<>();
        if (magazines != null) {
            mMagazineCategories.addAll(magazines);
        }
        for (int i = 0; i < mMagazineCategories.size(); i++) {
            if ((i + 1) % 3 == 0) {
                Collections.swap(mMagazineCategories, i, i - 2);
            }
        }
    }
}
