/* Stand-in for the Pangle SDK's earned reward (com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem); the tree reads nothing from it. */
package com.bytedance.sdk.openadsdk.api.reward;

public class PAGRewardItem {
}
