/*
 * Native slot with only the base fields; DAUFeedNativeAdapter takes it.
 */
package com.jh.config;

public class DAUNativeConfig extends DAUAdzBaseConfig {
}
