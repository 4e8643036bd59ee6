package com.a.a.a;

/**
 * Stand-in for the Answers CustomEvent: an event known only by its name.
 */
public class l extends AnswersEvent<l> {

    public l(String eventName) {
        super(eventName);
    }
}
