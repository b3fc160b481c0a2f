package com.priravik.priravik.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The params of a pushed message: its title, the key its status reports carry, how many seconds it
 * lives, whether its delivery is reported (1), whether it sounds (non-zero), and its buttons.
 */
public class MessageData implements Serializable {

    @SerializedName("title")
    private String title;

    @SerializedName("key")
    private String key;

    /**
     * Seconds. This is 0 when the JSON has no lifetime.
     */
    @SerializedName("lifetime")
    private int lifetime;

    /**
     * Delivery is reported only when this is 1.
     */
    @SerializedName("report")
    private int report;

    /**
     * Any non-zero value makes the message sound.
     */
    @SerializedName("sound")
    private int sound;

    @SerializedName("actions")
    private List<MessageAction> actions;

    public String getTitle() {
        return title;
    }

    public String getKey() {
        return key;
    }

    public int getLifetime() {
        return lifetime;
    }

    public int getReport() {
        return report;
    }

    public int getSound() {
        return sound;
    }

    /**
     * Null when the JSON has no "actions".
     */
    public List<MessageAction> getActions() {
        return actions;
    }

    /**
     * The first action of the given button type, or null.
     */
    public MessageAction getAction(int type) {
        // A null list means there are no buttons, so null is returned. If several buttons share a
        // type, the first in the list wins.
        if (actions != null) {
            for (MessageAction action : actions) {
                if (action.getType() == type) {
                    return action;
                }
            }
        }
        return null;
    }
}
