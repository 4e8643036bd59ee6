/*
 * Wraps a list of IssuesSource items; the list starts null, not empty.
 */
package ir.elnonor.pishkhan.Networking.Responses;

import ir.elnonor.pishkhan.model.IssuesSource;

import java.util.List;

public class SourcesResponse {
	public List<IssuesSource> sources;
}
