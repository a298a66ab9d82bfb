/*
 * Stand-in for the Pangle SDK's init settings (com.bytedance.sdk.openadsdk.api.init.PAGConfig):
 * the stand-in network shows the same placeholder whatever they are, so none is kept.
 */
package com.bytedance.sdk.openadsdk.api.init;

public class PAGConfig {

    private PAGConfig() {
    }

    public static class Builder {

        public Builder appId(String appId) {
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        public Builder setGDPRConsent(int consent) {
            return this;
        }

        public Builder setChildDirected(int childDirected) {
            return this;
        }

        public PAGConfig build() {
            return new PAGConfig();
        }
    }
}
