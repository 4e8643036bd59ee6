/*
 * Keeps one shared category tree, loaded from the database when the single instance is built, and
 * answers lookups against it. getInstance creates that instance on first use. Subcategory lookups
 * work by top-level position or by id. getIssues then asks the issue DAO for favorites, for every
 * subcategory of a tab, or for one category.
 */
package ir.elnonor.pishkhan.Components;

import android.content.Context;

import ir.elnonor.pishkhan.model.Category;
import ir.elnonor.pishkhan.model.Issue;
import ir.elnonor.pishkhan.model.Profile;

import java.util.ArrayList;
import java.util.List;

public class DataStore {

    public static final int CATEGORY_ID_NEWSPAPER = 0;
    public static final int CATEGORY_ID_MAGAZINE = 1;

    private static DataStore singleton = null;
    private ArrayList<Category> categories;

    public ArrayList<Category> getCategories() {
        return categories;
    }

    /**
     * The index is a position in the top-level list, which getIssues passes in as a tab id;
     * out-of-range or negative values give null rather than throwing.
     */
    public ArrayList<Category> getSubCategories(int index) {
        if (index >= 0 && getCategories().size() > index)
            return getCategories().get(index).subCategories;
        return null;
    }

    /**
     * Searches every subcategory of every top-level category in order and returns the first with a
     * matching id, or null when none match.
     */
    public Category getSubCategoryById(long id) {
        for (Category cat : getCategories()) {
            for (Category sub : cat.subCategories) {
                if(sub.id == id)
                    return sub;
            }
        }
        return null;
    }

    /**
     * isFavorites takes precedence over tabId and categoryId, and a logged-out profile leaves the
     * result null. The casts need the DAO lists to be ArrayList instances at runtime, or they
     * throw ClassCastException.
     */
    public ArrayList<Issue> getIssues(int tabId, long categoryId, boolean isFavorites) {

        ArrayList<Issue> result = null;

        if (isFavorites) {
            if (Profile.isLogin(ApplicationController.getContext()))
                result = (ArrayList<Issue>)ApplicationController.getDb().issueDao().getFavoritesWithSource();
        }
        else {
            // A categoryId of 0 means every subcategory of the tab, so their ids are gathered into
            // one query; a tab with no category at that index gives no ids.
            if (categoryId == 0) {
                List<Long> ids = new ArrayList<>();
                ArrayList<Category> subCategories = getSubCategories(tabId);
                if (subCategories != null)
                    for (Category category : subCategories)
                        ids.add(category.id);

                result = (ArrayList<Issue>)ApplicationController.getDb().issueDao().getIssuesByCategoriesWithSource(ids);
            }
            else {
                result = (ArrayList<Issue>)ApplicationController.getDb().issueDao().getIssuesByCategoryWithSource(categoryId);
            }
        }

        return result;
    }

    DataStore(Context context) {
        categories = ApplicationController.getDb().categoryDao().getCategoriesWithSubs();
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; once it exists, the
     * context argument has no effect.
     */
    public static synchronized DataStore getInstance(Context context) {
        if (singleton == null)
            singleton = new DataStore(context);

        return singleton;
    }


}
