/*
 * Gson-mapped category node whose JSON "leaves" array nests child categories, forming a tree;
 * parentId may be null.
 */
package ir.elnonor.pishkhan.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Category {
    public long id;
    public String title;
    public String slug;

    public CategoryImage image;

    @SerializedName("leaves")
    public ArrayList<Category> subCategories;
    public Long parentId;
}
