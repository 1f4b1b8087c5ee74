/*
 * Describes one player event as a type code, an optional subtype code and the id of the player
 * that raised it, plus an event id, a resource id and an arbitrary value filled in after
 * construction. Type, subtype and player id are fixed at construction; the other three are plain
 * mutable fields. toString turns the codes back into constant names for logging.
 */
package com.galsavio.android.uvp.player.dao;

public class UVPEvent {
    //Event types
    public static final int EVENT_AD = 1;
    public static final int EVENT_CONTENT = 2;
    public static final int EVENT_ID3 = 3;
    public static final int EVENT_PROGRESS = 4;
    public static final int EVENT_TRACK = 5;
    public static final int EVENT_LOAD = 6;
    public static final int EVENT_INIT = 7;
    public static final int EVENT_SUBTITLE = 8;
    public static final int EVENT_ERROR = 9;
    public static final int EVENT_DONE = 10;
    public static final int EVENT_RESIZE = 11;
    public static final int EVENT_USER = 12;
    public static final int EVENT_BITRATE_SWITCH = 13;
    public static final int EVENT_STATE_CHANGE = 14;
    public static final int EVENT_DESTROY = 15;
    public static final int EVENT_VR360 = 16;
    public static final int EVENT_AUTO_RELOAD = 17;
    public static final int EVENT_RESOURCE_PROVIDER_LOAD = 18;
    public static final int EVENT_RESOURCE_PROVIDER_DONE = 19;
    public static final int EVENT_RESUME = 20;
    public static final int EVENT_BASE_PLAYER_INIT = 21;
    public static final int EVENT_AD_CLICK = 22;

    //Custom event type
    public static final int EVENT_CUSTOM = 99;

    //Event subtypes
    public static final int EVENT_SUB_NONE = 0;
    /**
     * Subtype codes restart at 0 and overlap numerically with the type codes above, so a subtype
     * only has meaning together with its type.
     */
    public static final int EVENT_SUB_START = 1;
    public static final int EVENT_SUB_END = 2;
    public static final int EVENT_SUB_PLAY = 3;
    public static final int EVENT_SUB_PAUSE = 4;
    public static final int EVENT_SUB_SEEK = 5;
    public static final int EVENT_SUB_STOP = 6;
    public static final int EVENT_SUB_DATA = 7;
    public static final int EVENT_SUB_READY = 8;
    public static final int EVENT_SUB_ERROR = 9;
    public static final int EVENT_SUB_AUTO = 10;
    public static final int EVENT_SUB_USER = 11;
    public static final int EVENT_SUB_FOREGROUND = 12;
    public static final int EVENT_SUB_BACKGROUND = 13;
    public static final int EVENT_SUB_VR360_MOVE = 14;

    private final String playerId;

    private final int type;
    private final int subType;

    /**
     * Defaults to 0 until setEventId is called; nothing in this class assigns ids.
     */
    private long eventId;

    /**
     * Event value
     */
    private Object value;

    /**
     * Resource ID
     */
    private long resourceId;

    /**
     * Any int is accepted for both codes; values outside the constants above still build an event
     * but print without a name.
     */
    public UVPEvent(String playerId, int eventType, int eventSubType) {
        this.playerId = playerId;

        this.type = eventType;
        this.subType = eventSubType;

        return;
    }

    /**
     * Same as the three-argument form with EVENT_SUB_NONE as the subtype.
     */
    public UVPEvent(String playerId, int eventType) {
        this.playerId = playerId;

        this.type = eventType;
        this.subType = EVENT_SUB_NONE;

        return;
    }

    /**
     * Returns 0 unless setResourceId was called, as the field has no initializer.
     */
    public long getResourceId() {
        return this.resourceId;
    }

    /**
     * Stored as given; the event does not check it against anything.
     */
    public void setResourceId(long id) {
        this.resourceId = id;
    }

    public String getPlayerId() {
        return this.playerId;
    }

    /**
     * Only value access is synchronized on the event, so a value set on one thread is visible to a
     * getter on another; the id fields get no such guarantee.
     */
    synchronized public Object getValue() {
        return this.value;
    }

    /**
     * Replaces the previous value under the same lock as getValue; null is allowed and is returned
     * as is.
     */
    synchronized public void setValue(Object v) {
        this.value = v;
    }

    public long getEventId() {
        return this.eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public int getType() {
        return this.type;
    }

    public int getSubType() {
        return this.subType;
    }

    @Override
    public String toString() {
        // The player id is always the prefix, printed as "null:" when the event was constructed
        // with a null id.
        String result = getPlayerId() + ":";
        // The outer switch picks the type name; for EVENT_AD and EVENT_CONTENT a nested switch
        // then appends a subtype name after a slash.
        switch(getType()) {
            case EVENT_AD: {
                result += "EVENT_AD";
                // Only START, END and PAUSE subtypes are named; for example ("p1", EVENT_AD,
                // EVENT_SUB_START) gives "p1:EVENT_AD/EVENT_SUB_START", while EVENT_SUB_PLAY gives
                // just "p1:EVENT_AD".
                switch(getSubType()) {
                    case EVENT_SUB_START: {
                        result += "/EVENT_SUB_START";

                        break;
                    }

                    case EVENT_SUB_END: {
                        result += "/EVENT_SUB_END";

                        break;
                    }

                    case EVENT_SUB_PAUSE: {
                        result += "/EVENT_SUB_PAUSE";

                        break;
                    }
                }

                break;
            }

            case EVENT_CONTENT: {
                result += "EVENT_CONTENT";
                switch(getSubType()) {
                    case EVENT_SUB_START: {
                        result += "/EVENT_SUB_START";

                        break;
                    }

                    case EVENT_SUB_END: {
                        result += "/EVENT_SUB_END";

                        break;
                    }

                    case EVENT_SUB_PAUSE: {
                        result += "/EVENT_SUB_PAUSE";

                        break;
                    }
                }

                break;
            }

            // From here on subtypes are never printed, so two events differing only in subtype
            // produce the same text.
            case EVENT_ID3: {
                result += "EVENT_ID3";

                break;
            }

            case EVENT_PROGRESS: {
                result += "EVENT_PROGRESS";

                break;
            }

            case EVENT_TRACK: {
                result += "EVENT_TRACK";

                break;
            }

            case EVENT_LOAD: {
                result += "EVENT_LOAD";

                break;
            }

            case EVENT_INIT: {
                result += "EVENT_INIT";

                break;
            }

            case EVENT_SUBTITLE: {
                result += "EVENT_SUBTITLE";

                break;
            }

            case EVENT_ERROR: {
                result += "EVENT_ERROR";

                break;
            }

            case EVENT_DONE: {
                result += "EVENT_DONE";

                break;
            }

            case EVENT_RESIZE: {
                result += "EVENT_RESIZE";

                break;
            }

            case EVENT_USER: {
                result += "EVENT_USER";

                break;
            }

            case EVENT_CUSTOM: {
                result += "EVENT_CUSTOM";

                break;
            }

            case EVENT_BITRATE_SWITCH: {
                result += "EVENT_BITRATE_SWITCH";

                break;
            }

            case EVENT_STATE_CHANGE: {
                result += "EVENT_STATE_CHANGE";

                break;
            }

            case EVENT_DESTROY: {
                result += "EVENT_DESTROY";

                break;
            }

            case EVENT_VR360: {
                result += "EVENT_VR360";

                break;
            }

            case EVENT_AUTO_RELOAD: {
                result += "EVENT_AUTO_RELOAD";

                break;
            }

            case EVENT_RESOURCE_PROVIDER_LOAD: {
                result += "EVENT_RESOURCE_PROVIDER_LOAD";

                break;
            }

            case EVENT_RESOURCE_PROVIDER_DONE: {
                result += "EVENT_RESOURCE_PROVIDER_DONE";

                break;
            }

            case EVENT_RESUME: {
                result += "EVENT_RESUME";

                break;
            }

            case EVENT_BASE_PLAYER_INIT: {
                result += "EVENT_BASE_PLAYER_INIT";

                break;
            }
        }

        // Types with no case, such as EVENT_AD_CLICK or an unknown code, leave only the
        // "playerId:" prefix.
        return result;
    }

}
