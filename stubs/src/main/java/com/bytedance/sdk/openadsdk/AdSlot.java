// Stand-in for the Pangle (CSJ) ad SDK: only the members this project calls; plain behaviour.
package com.bytedance.sdk.openadsdk;

/** Keeps what the stand-in uses: the code id, the express view size and the reward. */
public class AdSlot {

    final String codeId;
    final float expressWidth;
    final float expressHeight;
    final String rewardName;
    final int rewardAmount;

    private AdSlot(Builder b) {
        codeId = b.codeId;
        expressWidth = b.expressWidth;
        expressHeight = b.expressHeight;
        rewardName = b.rewardName;
        rewardAmount = b.rewardAmount;
    }

    public static class Builder {
        private String codeId;
        private float expressWidth;
        private float expressHeight;
        private String rewardName;
        private int rewardAmount;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        /**
         * Deep-link support, like the image size, user id, media extra and orientation below, is
         * dropped here; the real builder keeps these values for the ad request.
         */
        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            expressWidth = width;
            expressHeight = height;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        /** The stand-in always answers with one ad. */
        public Builder setAdCount(int count) {
            return this;
        }

        public Builder setRewardName(String name) {
            rewardName = name;
            return this;
        }

        public Builder setRewardAmount(int amount) {
            rewardAmount = amount;
            return this;
        }

        public Builder setUserID(String userId) {
            return this;
        }

        public Builder setMediaExtra(String extra) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
