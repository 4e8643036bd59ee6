package com.crashlytics.android.answers;

/**
 * Stand-in for the Answers content view event: a screen showing one piece of content.
 */
public class ContentViewEvent extends AnswersEvent<ContentViewEvent> {

    public ContentViewEvent() {
        super("ContentView");
    }

    /**
     * Sets the content id.
     */
    public ContentViewEvent putContentId(String contentId) {
        return set("contentId", contentId);
    }

    /**
     * Sets the content name.
     */
    public ContentViewEvent putContentName(String contentName) {
        return set("contentName", contentName);
    }

    /**
     * Sets the content type.
     */
    public ContentViewEvent putContentType(String contentType) {
        return set("contentType", contentType);
    }
}
