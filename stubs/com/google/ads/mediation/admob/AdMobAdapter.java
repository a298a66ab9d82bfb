/*
 * Stand-in for AdMob's own mediation adapter class (com.google.ads.mediation.admob.AdMobAdapter):
 * the project only names it, as the key of request extras and as the adapter of AdMob-served ads.
 */
package com.google.ads.mediation.admob;

/**
 * Empty here, unlike AdMob's working mediation adapter.
 */
public class AdMobAdapter {
}
