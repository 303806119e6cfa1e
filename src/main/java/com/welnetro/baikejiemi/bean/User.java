/*
 * Carries the signed-in user's token, profile and derived small avatar. It is Parcelable so it can
 * be passed between screens. Only the token, the avatar and the small avatar have setters.
 * LoginActivity sets the small avatar before it saves the user as JSON.
 */
package com.welnetro.baikejiemi.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The signed-in user as the server sends it; smallAvater is the 180px avatar the client derives.
 */
public class User implements Parcelable {

    /**
     * LoginActivity copies this to MyApplication.userToken and saves it with the rest of the user.
     */
    private String token;
    private String nick;
    private String avatar;
    /**
     * Gson names the JSON key after this field by default, so renaming it changes how stored user
     * data is read back.
     */
    private String smallAvater;
    private int gender;
    private int city;
    private String city_name;
    private String birthday;

    /**
     * Needed because declaring the Parcel constructor removes Java's implicit no-argument
     * constructor.
     */
    public User() {
    }

    /**
     * Reads the eight fields in exactly the order writeToParcel writes them, with strings and ints
     * mixed. A new field must go at the same position in both methods.
     */
    protected User(Parcel in) {
        token = in.readString();
        nick = in.readString();
        avatar = in.readString();
        smallAvater = in.readString();
        gender = in.readInt();
        city = in.readInt();
        city_name = in.readString();
        birthday = in.readString();
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(token);
        dest.writeString(nick);
        dest.writeString(avatar);
        dest.writeString(smallAvater);
        dest.writeInt(gender);
        dest.writeInt(city);
        dest.writeString(city_name);
        dest.writeString(birthday);
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSmallAvater() {
        return smallAvater;
    }

    public void setSmallAvater(String smallAvater) {
        this.smallAvater = smallAvater;
    }

    public int getGender() {
        return gender;
    }

    public int getCity() {
        return city;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getBirthday() {
        return birthday;
    }
}
