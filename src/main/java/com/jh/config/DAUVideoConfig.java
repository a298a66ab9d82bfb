/*
 * Adds a close-button setting, a video type and a bid timeout to the base slot config.
 */
package com.jh.config;

public class DAUVideoConfig extends DAUAdzBaseConfig {
    // 激励视频关闭按钮
    public int closeBtn = 0;

    public int videotype = 0;
    public double bidTime0ut = 10;
}
