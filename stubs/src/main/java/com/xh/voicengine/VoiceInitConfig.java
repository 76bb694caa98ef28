// Stand-in for the pronunciation-scoring engine's (xh voicengine) init settings.
package com.xh.voicengine;

import java.util.List;

public class VoiceInitConfig {

    private final int engineType;
    private final String userId;
    private final List<Float> weights;
    private final String appKey;
    private final String secretKey;
    private final List<String> whiteList;

    private VoiceInitConfig(Builder builder) {
        engineType = builder.engineType;
        userId = builder.userId;
        weights = builder.weights;
        appKey = builder.appKey;
        secretKey = builder.secretKey;
        whiteList = builder.whiteList;
    }

    public static class Builder {
        private int engineType;
        private String userId;
        private List<Float> weights;
        private String appKey;
        private String secretKey;
        private List<String> whiteList;

        public Builder engineType(int engineType) {
            this.engineType = engineType;
            return this;
        }

        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder weights(List<Float> weights) {
            this.weights = weights;
            return this;
        }

        public Builder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder secretKey(String secretKey) {
            this.secretKey = secretKey;
            return this;
        }

        public Builder whiteList(List<String> whiteList) {
            this.whiteList = whiteList;
            return this;
        }

        public VoiceInitConfig build() {
            return new VoiceInitConfig(this);
        }
    }
}
