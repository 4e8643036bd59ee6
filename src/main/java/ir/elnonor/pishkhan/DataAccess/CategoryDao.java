/*
 * Stores and reads a two-level category tree on top of abstract single-table operations. On write,
 * each child is linked to its parent by copying the parent's id into the child's parentId; on
 * read, each root's subCategories list is filled with a separate child query.
 */
package ir.elnonor.pishkhan.DataAccess;

import ir.elnonor.pishkhan.model.Category;

import java.util.ArrayList;
import java.util.List;

public abstract class CategoryDao {
    public abstract void insertCategory(Category category);

    public abstract void insertCategories(List<Category> categories);

    public abstract void deleteCategories(List<Category> categories);

    /**
     * Writes one level only, so a child's own subCategories are skipped. Each parent's id must
     * already be set, because it is copied into its children's parentId before they are inserted.
     */
    public void insertCategoriesWithSubs(List<Category> categories) {
        if (categories != null) {
            for (Category category : categories) {
                insertCategory(category);
                if (category.subCategories != null) {
                    for (Category subcategory : category.subCategories) {
                        subcategory.parentId = category.id;
                    }
                    insertCategories(category.subCategories);
                }
            }
        }
    }

    public ArrayList<Category> getCategoriesWithSubs() {
        // The cast needs getRootCategories to return an ArrayList. After that, each root costs one
        // getSubCategories query.
        ArrayList<Category> categories = (ArrayList<Category>) getRootCategories();
        if (categories != null) {
            for (Category cat : categories) {
                cat.subCategories = (ArrayList<Category>) getSubCategories(cat.id);
            }
        }
        return categories;
    }

    public abstract void deleteAllCategories();

    public abstract List<Category> getCategories();

    public abstract List<Category> getRootCategories();

    public abstract List<Category> getSubCategories(Long parentId);
}
