/* Stand-in for a MAX reward (com.applovin.mediation.MaxReward): the project reads nothing of it. */
package com.applovin.mediation;

public interface MaxReward {
}
