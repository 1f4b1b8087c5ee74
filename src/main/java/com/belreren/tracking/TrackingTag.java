/*
 * Mutable holder for the analytics values of one tracked event: section, subsection, custom
 * variable, two topic ids and an action. The constructors chain down to the five-argument form,
 * and subclasses override isUseGlobalLocation to ask for global-location tracking.
 */
package com.belreren.tracking;

import android.util.Log;

import com.belreren.Actions;

/**
 * This class represents the information that needs to be tracked for a particular desired event in the application.
 */
public class TrackingTag implements Cloneable {
    private String section;
    private String subSection;
    private Actions action;
    private String customVar;
    private String topicId;
    private String secondaryTopicId;

    public TrackingTag() {
    }

    /**
     * The first argument is the subsection and the second the section, the reverse of how the
     * fields are named elsewhere; the custom variable is passed as null.
     */
    public TrackingTag(String subSection, String section) {
        this(null, subSection, section);
    }

    public TrackingTag(String customVar, String subSection, String section) {
        this(customVar, subSection, section, null, null);
    }

    /**
     * The action is not set by any constructor and stays null until setAction is called.
     */
    public TrackingTag(String customVar, String subSection, String section, String topicId, String secondaryTopicId) {
        this.subSection = subSection;
        this.section = section;
        this.customVar = customVar;
        this.topicId = topicId;
        this.secondaryTopicId = secondaryTopicId;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getSubSection() {
        return subSection;
    }

    public void setSubSection(String subSection) {
        this.subSection = subSection;
    }

    public String getCustomVar() {
        return customVar;
    }

    public void setCustomVar(String customVar) {
        this.customVar = customVar;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getSecondaryTopicId() {
        return secondaryTopicId;
    }

    public void setSecondaryTopicId(String secondaryTopicId) {
        this.secondaryTopicId = secondaryTopicId;
    }

    public Actions getAction() {
        return action;
    }

    public void setAction(Actions action) {
        this.action = action;
    }

    /**
     * When true, this specifies that the global tracking location should be tracked.
     */
    public boolean isUseGlobalLocation() {
        // Subclasses such as RegistrationTag override this to return true.
        return false;
    }

    /**
     * Object.clone keeps the runtime class and copies field references only, so cloning a
     * RegistrationTag yields a RegistrationTag with the same username.
     */
    public TrackingTag clone() {
        try {
            return (TrackingTag) super.clone();
        } catch (CloneNotSupportedException e) {
            Log.e("CNET", e.getLocalizedMessage(), e);
            // Callers get null instead of an exception if cloning fails.
            return null;
        }
    }
}
