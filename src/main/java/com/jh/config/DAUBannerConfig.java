/*
 * Banner slot fields; DAUBannerAdapter converts the second values to milliseconds.
 */
package com.jh.config;

public class DAUBannerConfig extends DAUAdzBaseConfig {
    // 1 显示关闭按钮
    public int closeBtn = 0;
    // 刷新时间 秒
    public double banRefreshTime = 30;
    // 关闭后隐藏时间 秒
    public double banCloseTime = 0;
    public double bidTime0ut = 10;
}
