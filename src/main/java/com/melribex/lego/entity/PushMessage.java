/*
 * Every getter returns what its setter last stored, and a setter given null replaces the empty
 * default with null. rawJson is held as plain text and nothing here parses it.
 */
package com.melribex.lego.entity;

/**
 * One row of the PushMessage table. Plain holder with no JSON mapping. The string fields start
 * empty rather than null, so the getters return "" until set.
 */
public class PushMessage {
    int id;
    String title = "";
    String message = "";
    String rawJson = "";
    /**
     * Set to 0 explicitly, the same as a long's default, so a message never given a time reads as
     * 0.
     */
    long timestamp = 0;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRawJson() {
        return rawJson;
    }

    public void setRawJson(String rawJson) {
        this.rawJson = rawJson;
    }
}
