/*
 * Declares storage for issue sources: single and bulk insert and delete, update, lookup by int id,
 * and listing all or favorite sources. IssueDao uses insertSource and getSourceById.
 */
package ir.elnonor.pishkhan.DataAccess;

import ir.elnonor.pishkhan.model.IssuesSource;

import java.util.List;

public interface SourceDao {
    void insertSource(IssuesSource issuesSource);

    void insertSources(List<IssuesSource> sources);

    void updateSource(IssuesSource issuesSource);

    void deleteSource(IssuesSource issuesSource);

    void deleteSources(List<IssuesSource> sources);

    IssuesSource getSourceById(int id);

    List<IssuesSource> getSources();

    List<IssuesSource> getFavoriteSources();

}
