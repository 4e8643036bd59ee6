package com.crashlytics.android.answers;

/**
 * Stand-in for the Answers custom event: an event known only by its name.
 */
public class CustomEvent extends AnswersEvent<CustomEvent> {

    public CustomEvent(String eventName) {
        super(eventName);
    }
}
