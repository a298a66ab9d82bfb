package com.weltaria.ad;

/**
 * States of a cached Google order. DBTGoogleBean only moves a state forward, so the codes follow
 * the order of the flow: INIT, PAY_FAIL, PAY_SUCCESS, SERVER_SUCCESS, EVENT_SUCCESS, CONSUME.
 */
public enum DBTGoogleMachineEnum {
    INIT(0), PAY_FAIL(1), PAY_SUCCESS(2), SERVER_SUCCESS(3), EVENT_SUCCESS(4), CONSUME(5);

    public final int code;

    DBTGoogleMachineEnum(int code) {
        this.code = code;
    }
}
