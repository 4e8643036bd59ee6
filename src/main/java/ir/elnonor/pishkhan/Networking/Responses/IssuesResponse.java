package ir.elnonor.pishkhan.Networking.Responses;

import ir.elnonor.pishkhan.model.Issue;

import java.util.List;

/**
 * Response of Issues request
 * it returns list of {@link Issue} object
 *
 */
public class IssuesResponse {
	/**
	 * Stays null when the response carries no "issues" key, because there is no constructor to set
	 * it.
	 */
	public List<Issue> issues;
}
