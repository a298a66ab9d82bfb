/*
 * Gson fills code and msg from a reply's JSON, and DBTNetUtil reads only these two to decide
 * success before it parses the caller's full reply type.
 */
package com.weltaria.pay;

/**
 * Base of the pay server's replies: code "0" means the server accepted the call.
 */
public class DBTNetResultBean {
    public static final String SUCCESS = "0";
    private String code;
    private String msg;

    public String getCode() { return code; }
    public String getMsg() { return msg; }
}
