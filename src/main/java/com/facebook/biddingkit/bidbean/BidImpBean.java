/*
 * Holds one impression's tag, tag id and token, plus nested video and banner settings, all written
 * through setters. The nested objects are created with the bean and never replaced. Callers
 * therefore fill them in place through getVideo and getBanner.
 */
package com.facebook.biddingkit.bidbean;

/**
 * One impression of a server-to-server auction request.
 */
public class BidImpBean {
    private String adzTag;
    private String tagId;
    private String token;
    /**
     * Int fields that are never set stay 0, and unset strings stay null.
     */
    private final Video video = new Video();
    private final Banner banner = new Banner();

    public void setAdzTag(String adzTag) {
        this.adzTag = adzTag;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Returns the same Video every time, so setters called on it change this bean.
     */
    public Video getVideo() {
        return video;
    }

    public Banner getBanner() {
        return banner;
    }

    /**
     * Size, duration bounds, boxing flag and position, each stored as an int.
     */
    public static class Video {
        private int height;
        private int weight;
        private int minDuration;
        private int maxDuration;
        private int boxingAllowed;
        private int pos;

        public void setHeight(int height) {
            this.height = height;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }

        public void setMinDuration(int minDuration) {
            this.minDuration = minDuration;
        }

        public void setMaxDuration(int maxDuration) {
            this.maxDuration = maxDuration;
        }

        public void setBoxingAllowed(int boxingAllowed) {
            this.boxingAllowed = boxingAllowed;
        }

        public void setPos(int pos) {
            this.pos = pos;
        }
    }

    public static class Banner {
        private int weight;
        private int height;

        public void setWeight(int weight) {
            this.weight = weight;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }
}
