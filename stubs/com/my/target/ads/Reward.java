/* Stand-in for a myTarget reward (com.my.target.ads.Reward); not the maker's code. */
package com.my.target.ads;

/**
 * No fields here, unlike myTarget's Reward, which names the reward's type.
 */
public class Reward {
}
