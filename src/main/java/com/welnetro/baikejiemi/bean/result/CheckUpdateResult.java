/*
 * Holds the fields of an update check as eight fields, each with a getter and a setter and no
 * other logic. Flags such as check_switch and is_force_update are ints rather than booleans, so
 * their meaning lies in the values callers compare against. Each int field reads 0 and each String
 * field reads null until set.
 */
package com.welnetro.baikejiemi.bean.result;

public class CheckUpdateResult {

    /**
     * 版本类型
     */
    private int client_type;

    /**
     * 检测开关
     */
    private int check_switch;

    /**
     * 版本号
     */
    private int version_code;

    /**
     * 版本名称
     */
    private String version_name;

    /**
     * 更新描述
     */
    private String update_content;

    /**
     * 更新时间
     */
    private int update_time;

    /**
     * 更新软件地址
     */
    private String app_url;

    /**
     * 是否强制更新
     */
    private int is_force_update;

    public int getClient_type() {
        return client_type;
    }

    public void setClient_type(int client_type) {
        this.client_type = client_type;
    }

    public int getCheck_switch() {
        return check_switch;
    }

    public void setCheck_switch(int check_switch) {
        this.check_switch = check_switch;
    }

    /**
     * version_code is an int and can be compared numerically with another code, unlike
     * version_name, which is a free string.
     */
    public int getVersion_code() {
        return version_code;
    }

    public void setVersion_code(int version_code) {
        this.version_code = version_code;
    }

    public String getVersion_name() {
        return version_name;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public String getUpdate_content() {
        return update_content;
    }

    public void setUpdate_content(String update_content) {
        this.update_content = update_content;
    }

    /**
     * The value is kept as an int, so nothing above Integer.MAX_VALUE can be held here.
     */
    public int getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(int update_time) {
        this.update_time = update_time;
    }

    public String getApp_url() {
        return app_url;
    }

    public void setApp_url(String app_url) {
        this.app_url = app_url;
    }

    public int getIs_force_update() {
        return is_force_update;
    }

    public void setIs_force_update(int is_force_update) {
        this.is_force_update = is_force_update;
    }
}
