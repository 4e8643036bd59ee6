package com.a.a.a;

/**
 * Stand-in for the Answers ContentViewEvent: a screen showing one piece of content.
 */
public class k extends AnswersEvent<k> {

    public k() {
        super("ContentView");
    }

    /**
     * Sets the content id.
     */
    public k a(String contentId) {
        return set("contentId", contentId);
    }

    /**
     * Sets the content name.
     */
    public k b(String contentName) {
        return set("contentName", contentName);
    }

    /**
     * Sets the content type.
     */
    public k c(String contentType) {
        return set("contentType", contentType);
    }
}
