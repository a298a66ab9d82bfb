/*
 * Splash slot with only the base fields; DAUSplashAdapter takes it.
 */
package com.jh.config;

public class DAUSplashConfig extends DAUAdzBaseConfig {
}
