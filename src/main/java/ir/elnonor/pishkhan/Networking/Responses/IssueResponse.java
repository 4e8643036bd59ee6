/*
 * Holds one Issue in a public field, which stays null until something assigns it.
 */
package ir.elnonor.pishkhan.Networking.Responses;

import ir.elnonor.pishkhan.model.Issue;

public class IssueResponse {
	public Issue issue;
}
