/*
 * Carries the numeric code and message of a failed response. toString renders both as
 * Error{code=..., msg='...'}.
 */
package com.welnetro.baikejiemi.bean.result;

/**
 * The error part of the response envelope.
 */
public class Error {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "Error{code=" + code + ", msg='" + msg + "'}";
    }
}
