package ir.elnonor.pishkhan.Networking.Responses;

import ir.elnonor.pishkhan.model.Category;

import java.util.ArrayList;
import java.util.List;

/**
 * Response of Categories request
 * it returns list of {@link Category} object
 *
 */
public class CategoriesResponse {
	/**
	 * Starts as an empty list, so reading it before any data arrives gives no categories instead
	 * of null.
	 */
	public List<Category> categories;
	
	public CategoriesResponse() {
		categories = new ArrayList<>();
	}
}
