/*
 * Holds one IssuesSource in a public field, which stays null until something assigns it.
 */
package ir.elnonor.pishkhan.Networking.Responses;

import ir.elnonor.pishkhan.model.IssuesSource;

public class SourceResponse {
	public IssuesSource source;
}
