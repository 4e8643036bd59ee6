/*
 * Reads and writes issues together with their source records. The public With-Source methods wrap
 * abstract queries and attach each issue's source through the application's source store. Writing
 * stamps each issue with its list position and a source id, and stores the sources before the
 * issues. Reading runs one source lookup per issue after the issue query.
 */
package ir.elnonor.pishkhan.DataAccess;

import ir.elnonor.pishkhan.Components.ApplicationController;
import ir.elnonor.pishkhan.model.Issue;
import ir.elnonor.pishkhan.model.IssueWithSource;

import java.util.List;

public abstract class IssueDao {

    public abstract void insertIssues(List<Issue> issues);

    public abstract int updateIssue(Issue issue);

    public abstract void deleteAllIssues();

    /**
     * These protected queries are reached from outside the package only through the public methods
     * below, which attach the source.
     */
    protected abstract List<Issue> getIssues();

    protected abstract List<Issue> getIssuesByCategory(long categoryId);

    protected abstract List<Issue> getIssuesByCategories(List<Long> categoryIds);

    public abstract Issue getIssue(long id);

    protected abstract List<Issue> getFavoriteIssues();

    public abstract List<IssueWithSource> getIssuesWithSources();

    /**
     * displayOrder is the list index, so issues [a, b, c] get 0, 1, 2 and keep their order.
     * source_id is copied from the nested source, and that source is written first. An issue with
     * no source keeps its existing source_id, and a null list does nothing.
     */
    public void insertIssuesWithSource(List<Issue> issues) {
        if (issues != null) {
            for (int i=0; i<issues.size(); i++) {
                Issue issue = issues.get(i);
                issue.displayOrder = i ;
                if (issue.source != null) {
                    issue.source_id = issue.source.id;
                    ApplicationController.getDb().sourceDao().insertSource(issue.source);
                }
            }
            insertIssues(issues);
        }
    }

    public List<Issue> getIssuesWithSource() {
        // Each issue costs one extra getSourceById query, so a list of n issues makes n + 1
        // queries.
        List<Issue> issues = getIssues();
        if (issues != null) {
            for (Issue issue : issues) {
                issue.source = ApplicationController.getDb().sourceDao().getSourceById(issue.source_id);
            }
        }
        return issues;
    }

    public List<Issue> getFavoritesWithSource() {
        List<Issue> favorites = getFavoriteIssues();
        for (Issue issue : favorites) {
            issue.source = ApplicationController.getDb().sourceDao().getSourceById(issue.source_id);
        }
        return favorites;
    }

    public List<Issue> getIssuesByCategoryWithSource(long categoryId) {
        List<Issue> issues = getIssuesByCategory(categoryId);
        for (Issue issue : issues) {
            issue.source = ApplicationController.getDb().sourceDao().getSourceById(issue.source_id);
        }
        return issues;
    }

    public List<Issue> getIssuesByCategoriesWithSource(List<Long> categoryIds) {
        List<Issue> issues = getIssuesByCategories(categoryIds);
        for (Issue issue : issues) {
            issue.source = ApplicationController.getDb().sourceDao().getSourceById(issue.source_id);
        }
        return issues;
    }
}
