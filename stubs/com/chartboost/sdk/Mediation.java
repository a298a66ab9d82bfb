/* Stand-in for the Chartboost SDK's mediation descriptor, the third argument of its ads (the tree passes null). */
package com.chartboost.sdk;

public final class Mediation {
}
