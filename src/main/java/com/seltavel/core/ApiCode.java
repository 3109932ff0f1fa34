package com.seltavel.core;

/**
 * Result codes carried in a response's code field.
 */
public class ApiCode {
    public static final Integer SUCCESS = 200;
    public static final Integer USERNAMEORPW_VERIFY_FAIL = 401;
    public static final Integer DATA_FAIL = 404;
}
