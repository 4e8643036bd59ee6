package ir.elnonor.pishkhan.model;

import com.google.a.a.c_2;

import java.util.ArrayList;

public class Category {
    public long id;
    public String title;
    public String slug;

    public CategoryImage image;

    @c_2(a = "leaves")
    public ArrayList<Category> subCategories;
    public Long parentId;
}
