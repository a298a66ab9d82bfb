/*
 * Declares one channel-string getter, plus a log tag for implementations.
 */
package com.weltaria.common.managers;

/**
 * @Description: 网赚渠道
 */
public interface WangZhuanChannelManager {
    String TAG = "DBT-WangZhuanChannelManager";

    String getWZChannel();
}
