/*
 * Holds one theme as Gson fills it from the themes answer; every field is a string, num included,
 * and none has a setter.
 */
package com.belbevik.component_others.topic;

/**
 * A theme of the header strips: a tap opens its opentype with param.
 */
public class TopicThemeBean {
    private String catename;
    private String thumb;
    private String num;
    private String opentype;
    private String param;

    public String getCatename() {
        return catename;
    }

    public String getThumb() {
        return thumb;
    }

    public String getNum() {
        return num;
    }

    public String getOpentype() {
        return opentype;
    }

    public String getParam() {
        return param;
    }
}
