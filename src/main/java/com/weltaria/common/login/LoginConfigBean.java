/*
 * Holds an id and key pair for each of two channels, qq and wx, each null until set; the nested
 * pair is fixed at construction and has getters only.
 */
package com.weltaria.common.login;

/**
 * The channel logins' app ids and keys.
 */
public class LoginConfigBean {
    private PlatformConfigBean qq;
    private PlatformConfigBean wx;

    public PlatformConfigBean getQq() {
        return qq;
    }

    public void setQq(PlatformConfigBean qq) {
        this.qq = qq;
    }

    public PlatformConfigBean getWx() {
        return wx;
    }

    public void setWx(PlatformConfigBean wx) {
        this.wx = wx;
    }

    public static class PlatformConfigBean {
        private String id;
        private String key;

        /**
         * Both values are stored as given; nothing checks them for null.
         */
        public PlatformConfigBean(String id, String key) {
            this.id = id;
            this.key = key;
        }

        public String getId() {
            return id;
        }

        public String getKey() {
            return key;
        }
    }
}
