package com.welnetro.baikejiemi.bean.result;

/**
 * Response envelope of the shared client: status 1 is success, error tells why not, result holds
 * the payload.
 */
public class Result<T> {
    private int status;
    private Error error;
    private T result;

    public int getStatus() {
        return status;
    }

    public Error getError() {
        return error;
    }

    public T getResult() {
        return result;
    }
}
