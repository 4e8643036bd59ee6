package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the base of the Crashlytics Answers events: holds the event's name, its own values
 * and the custom attributes added with {@code putCustomAttribute(key, value)}. Null values are kept as null.
 *
 * @param <T> the event's own type, returned so that calls can be chained
 */
public abstract class AnswersEvent<T extends AnswersEvent<T>> {

    private final String name;
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final Map<String, Object> attributes = new LinkedHashMap<>();

    AnswersEvent(String name) {
        this.name = name;
    }

    /**
     * Adds a custom attribute.
     */
    public T putCustomAttribute(String key, String value) {
        // Unlike the real client, no cap of 20 attributes or 100 characters.
        attributes.put(key, value);
        return self();
    }

    /**
     * Adds a custom attribute.
     */
    public T putCustomAttribute(String key, Number value) {
        attributes.put(key, value);
        return self();
    }

    /**
     * Sets one of the event's own values.
     */
    T set(String key, Object value) {
        values.put(key, value);
        return self();
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    @Override
    public String toString() {
        return name + " " + values + " " + attributes;
    }
}
