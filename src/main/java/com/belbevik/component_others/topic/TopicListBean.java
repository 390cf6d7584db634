/*
 * Holds one post as Gson fills it from the list answer: plain string fields, the poster's nickname
 * and avatar in memberInfo, and its pictures or video in gallery. No field has a setter, so only
 * deserialization sets them, and every getter returns null for a key the JSON leaves out.
 */
package com.belbevik.component_others.topic;

import java.util.List;

/**
 * A topic post, as the API lists it.
 */
public class TopicListBean {
    private String id;
    private String cateid;
    private String catename;
    private String body;
    private String date;
    private String likenum;
    private String pv;
    private String issecret;
    private UserInfo memberInfo;
    /**
     * Null when the JSON has no gallery key, so a reader must check for null before taking its
     * size.
     */
    private List<Poster> gallery;

    public String getId() {
        return id;
    }

    public String getCateid() {
        return cateid;
    }

    public String getCatename() {
        return catename;
    }

    public String getBody() {
        return body;
    }

    public String getDate() {
        return date;
    }

    public String getLikenum() {
        return likenum;
    }

    public String getPv() {
        return pv;
    }

    public String getIssecret() {
        return issecret;
    }

    public UserInfo getMemberInfo() {
        return memberInfo;
    }

    public List<Poster> getGallery() {
        return gallery;
    }

    /**
     * The poster's profile; an empty JSON object here leaves both fields null.
     */
    public static class UserInfo {
        private String nickname;
        private String avatar;

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }
    }

    /**
     * A picture or, with type "video", a video of the post.
     */
    public static class Poster {
        private String type;
        private String url;

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }
    }
}
