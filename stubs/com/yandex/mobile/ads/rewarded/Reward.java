/* Stand-in for a Yandex reward (com.yandex.mobile.ads.rewarded.Reward); not the maker's code. */
package com.yandex.mobile.ads.rewarded;

public class Reward {
}
