/* Stand-in for the Chartboost SDK's mediation descriptor (com.dravodex.sdk copy); it carries nothing here. */
package com.dravodex.sdk;

public final class Mediation {
}
