/*
 * Narrows an issue list to the issues whose source has a given category id.
 */
package ir.elnonor.pishkhan.Utilities;

import java.util.ArrayList;

import ir.elnonor.pishkhan.model.Issue;

public class IssueHelper {

    /**
     * @return the issues whose source belongs to the given sub-category; never null
     */
    public static ArrayList<Issue> filterIssues(ArrayList<Issue> issues, int categoryType, long subCategoryId) {
        ArrayList<Issue> filtered = new ArrayList<>();
        if (issues != null) {
            for (Issue issue : issues) {
                // Issues without a source are skipped, and a null list gives an empty result.
                if (issue.source != null && issue.source.category_id == subCategoryId) {
                    filtered.add(issue);
                }
            }
        }
        return filtered;
    }
}
