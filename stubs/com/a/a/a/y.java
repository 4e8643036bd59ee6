package com.a.a.a;

/**
 * Stand-in for the Answers SearchEvent: a search the user ran.
 */
public class y extends AnswersEvent<y> {

    public y() {
        super("Search");
    }

    /**
     * Sets the search query.
     */
    public y a(String query) {
        return set("query", query);
    }
}
