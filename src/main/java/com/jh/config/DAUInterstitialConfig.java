/*
 * Adds interstitial timing values and a bid timeout to the base slot config.
 */
package com.jh.config;

public class DAUInterstitialConfig extends DAUAdzBaseConfig{
    public int playinters = 0;
    public double countDown = 5;
    public double interOtherItst = 5;
    public double bidTime0ut = 10;
}
