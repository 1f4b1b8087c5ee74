/*
 * Holds an event map and a map of Omnivar values, set once in the constructor and returned by the
 * getters as the same references.
 */
package com.belreren.tracking;

import java.util.Map;

public class Omnimap {

    private final Map<String, String> events;
    private final Map<String, Omnivar> vars;

    public Omnimap(Map<String, String> events, Map<String, Omnivar> vars) {
        this.events = events;
        this.vars = vars;
    }

    public Map<String, String> getEventMap() {
        return events;
    }

    public Map<String, Omnivar> getVarMap() {
        return vars;
    }
}
