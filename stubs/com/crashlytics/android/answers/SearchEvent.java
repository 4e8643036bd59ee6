package com.crashlytics.android.answers;

/**
 * Stand-in for the Answers search event: a search the user ran.
 */
public class SearchEvent extends AnswersEvent<SearchEvent> {

    public SearchEvent() {
        super("Search");
    }

    /**
     * Sets the search query.
     */
    public SearchEvent putQuery(String query) {
        return set("query", query);
    }
}
