package com.welnetro.baikejiemi.bean.result;

import com.welnetro.baikejiemi.bean.BaseBean;

/**
 * Response envelope of the shared client; the same JSON as the standard client's BaseBean.
 */
public class Result<T> extends BaseBean<T> {
}
