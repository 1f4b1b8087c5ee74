package com.belreren.tracking;

/**
 * Simple bean object that represents a specific omnivar that needs to be tracked. It has fields for the name
 * of the omnivar (e.g. "evar1"), the id, and possible values for the prop and / or eVar
 * so those variables can be easily populated when a tracking call is made.
 */
public class Omnivar {
    public final String name;
    public final int id;
    public final String propValue;
    public final String evarValue;

    public Omnivar(String name, int id, String propValue, String evarValue) {
        this.name = name;
        this.id = id;
        this.propValue = propValue;
        this.evarValue = evarValue;
    }

    public boolean equals(Object o) {
        // Equality and the hash code depend only on name, so id and the values are ignored when
        // comparing.
        if (this == o || name.equals(o)) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return name.equals(((Omnivar) o).name);
    }

    /**
     * Kept in step with equals: both use name alone.
     */
    public int hashCode() {
        return name.hashCode();
    }
}
