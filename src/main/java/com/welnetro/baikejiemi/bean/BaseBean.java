package com.welnetro.baikejiemi.bean;

import com.welnetro.baikejiemi.bean.result.Error;

/**
 * Response envelope of the standard client: status 1 is success, error tells why not, result
 * holds the payload.
 */
public class BaseBean<T> {
    private int status;
    private Error error;
    private T result;

    public int getStatus() {
        return status;
    }

    /**
     * May be null; LoginActivity then shows its own message.
     */
    public Error getError() {
        return error;
    }

    /**
     * Meaningful only when status is 1.
     */
    public T getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "BaseBean{status=" + status + ", error=" + error + ", result=" + result + "}";
    }
}
