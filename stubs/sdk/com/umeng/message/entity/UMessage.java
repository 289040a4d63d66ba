// Stands in for the Umeng push SDK (not served here): one push message.
package com.umeng.message.entity;

public class UMessage {

    public String msg_id;
    public String display_type;
    public String title;
    public String text;
    public String custom;

    @Override
    public String toString() {
        return "UMessage{msg_id=" + msg_id + ", display_type=" + display_type + ", title=" + title
                + ", text=" + text + ", custom=" + custom + "}";
    }
}
