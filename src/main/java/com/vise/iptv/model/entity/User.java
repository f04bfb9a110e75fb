/*
 * Holds one account's profile, session and playback-position fields, and builds an instance from a
 * server JSON object. userFromJSONObj creates an empty User and copies each key that is present
 * through the matching setter, so absent keys keep Java defaults: null for strings and 0 for ints.
 * Setters return the same instance so calls can chain. Only the two name setters change their
 * input, turning each %20 into a space. getUserIdByType picks the email or the Facebook id as the
 * identifier depending on type.
 */
package com.vise.iptv.model.entity;

import android.content.Context;

import np.NPFog;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
    /**
     * Account type whose identifier is the email; getUserIdByType compares type against this
     * value.
     */
    public static final int ACCOUNT_MDC = 0;
    /**
     * The Facebook and device account codes are produced by NPFog.d at class load instead of being
     * written as literals, so compare against these constants and not raw numbers.
     */
    public static final int ACCOUNT_FACEBOOK = NPFog.d(43472142);
    public static final int ACCOUNT_DEVIDE = NPFog.d(43472141);
    private int userId;
    private String email, fullname, avatar, facebookId, phone, nickname, sex, statusMessage, nowPlayingSongId, nowPlayingListId, nowPlayingTime;
    private String countryCode, languageCode;
    private String birthday, token, facebookEmail, purchaseToken;
    /**
     * type holds an account code. status and state are server integers stored as received, and
     * each stays 0 when its key is absent.
     */
    private int type, status, state;

    /**
     * Leaves every field at its default; userFromJSONObj then fills fields in through setters.
     */
    public User() {

    }

    /**
     * Assigns nickname directly, so unlike setNickname it does not turn %20 into spaces.
     */
    public User(String email, String facebookId, String nickname, int type) {
        this.email = email;
        this.facebookId = facebookId;
        this.nickname = nickname;
        this.type = type;
    }

    /**
     * Returns null when jsonObject is null or when any read throws JSONException. Otherwise it
     * returns a User with only the present keys set.
     */
    public static User userFromJSONObj(Context context, JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        // One try covers all reads. A single bad value, such as a UserId that getInt cannot read
        // as a number, discards the partly filled user, prints the stack trace and makes the
        // method return null.
        try {
            User user = new User();
            if (jsonObject.has("UserId")) {
                user.setUserId(jsonObject.getInt("UserId"));
            }
            if (jsonObject.has("Fullname")) {
                // Goes through setFullname, so "first%20last" is stored as "first last".
                user.setFullname(jsonObject.getString("Fullname"));
            }
            if (jsonObject.has("Nickname")) {
                user.setNickname(jsonObject.getString("Nickname"));
            }
            if (jsonObject.has("Email")) {
                user.setEmail(jsonObject.getString("Email"));
            }
            if (jsonObject.has("Avatar")) {
                user.setAvatar(jsonObject.getString("Avatar"));
            }
            if (jsonObject.has("FacebookId")) {
                user.setFacebookId(jsonObject.getString("FacebookId"));
            }
            if (jsonObject.has("Phone")) {
                user.setPhone(jsonObject.getString("Phone"));
            }
            // A missing Type key leaves type at 0, which equals ACCOUNT_MDC, so getUserIdByType
            // then returns the email.
            if (jsonObject.has("Type")) {
                user.setType(jsonObject.getInt("Type"));
            }
            if (jsonObject.has("Status")) {
                user.setStatus(jsonObject.getInt("Status"));
            }
            if (jsonObject.has("StatusMessage")) {
                user.setStatusMessage(jsonObject.getString("StatusMessage"));
            }
            if (jsonObject.has("Birthday")) {
                user.setBirthday(jsonObject.getString("Birthday"));
            }

            if (jsonObject.has("Sex")) {
                user.setSex(jsonObject.getString("Sex"));
            }
            if (jsonObject.has("NowPlayingSongId")) {
                user.setNowPlayingSongId(jsonObject.getString("NowPlayingSongId"));
            }
            // The JSON key is NowPlayingPlaylistId, but the value is stored in nowPlayingListId.
            if (jsonObject.has("NowPlayingPlaylistId")) {
                user.setNowPlayingListId(jsonObject.getString("NowPlayingPlaylistId"));
            }
            if (jsonObject.has("NowPlayingTime")) {
                user.setNowPlayingTime(jsonObject.getString("NowPlayingTime"));
            }
            if (jsonObject.has("LanguageCode")) {
                user.setLanguageCode(jsonObject.getString("LanguageCode"));
            }
            if (jsonObject.has("CountryCode")) {
                user.setCountryCode(jsonObject.getString("CountryCode"));
            }
            if (jsonObject.has("State")) {
                user.setState(jsonObject.getInt("State"));
            }
            if (jsonObject.has("Token")) {
                user.setToken(jsonObject.getString("Token"));
            }

            if (jsonObject.has("FacebookEmail")) {
                user.setFacebookEmail(jsonObject.getString("FacebookEmail"));
            }
            if (jsonObject.has("PurchaseToken")) {
                user.setPurchaseToken(jsonObject.getString("PurchaseToken"));
            }

            return user;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getEmail() {
        return email;
    }

    public String getFacebookEmail() {
        return facebookEmail;
    }

    public String getFacebookdId() {
        return facebookId;
    }

    public String getFullname() {
        return fullname;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getNickname() {
        return nickname;
    }

    public String getNowPlayingListId() {
        return nowPlayingListId;
    }

    public String getNowPlayingSongId() {
        return nowPlayingSongId;
    }

    public String getNowPlayingTime() {
        return nowPlayingTime;
    }

    public String getPhone() {
        return phone;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getSex() {
        return sex;
    }

    public int getState() {
        return state;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public String getToken() {
        return token;
    }

    public int getType() {
        return type;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * Returns email for ACCOUNT_MDC, facebookId when type is the literal 1, and null for any other
     * type. For example, a user parsed without a Type key has type 0 and yields its email, which
     * is itself null if Email was also absent.
     */
    public String getUserIdByType() {
        if (type == ACCOUNT_MDC) {
            return email;
        } else if (type == 1) {
            return facebookId;
        }
        return null;
    }

    /**
     * Each setter returns this so calls can chain, as in new User().setEmail(e).setType(t).
     */
    public User setAvatar(String avatar) {
        this.avatar = avatar;
        return this;
    }

    public User setBirthday(String birthday) {
        this.birthday = birthday;
        return this;
    }

    public User setCountryCode(String countryCode) {
        this.countryCode = countryCode;
        return this;
    }

    public User setEmail(String email) {
        this.email = email;
        return this;
    }

    public User setFacebookEmail(String facebookEmail) {
        this.facebookEmail = facebookEmail;
        return this;
    }

    public User setFacebookId(String facebookId) {
        this.facebookId = facebookId;
        return this;
    }

    public User setFullname(String fullname) {
        // A null name stays null. replaceAll reads "%20" as a pattern with no special characters,
        // so only that exact sequence changes: "a%20b%2Cc" becomes "a b%2Cc".
        if (fullname != null) {
            fullname = fullname.replaceAll("%20", " ");
        }
        this.fullname = fullname;
        return this;
    }

    public User setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
        return this;
    }

    public User setNickname(String nickname) {
        // Same %20 handling as setFullname.
        if (nickname != null) {
            nickname = nickname.replaceAll("%20", " ");
        }
        this.nickname = nickname;
        return this;
    }

    public User setNowPlayingListId(String nowPlayingListId) {
        this.nowPlayingListId = nowPlayingListId;
        return this;
    }

    public User setNowPlayingSongId(String nowPlayingSongId) {
        this.nowPlayingSongId = nowPlayingSongId;
        return this;
    }

    public User setNowPlayingTime(String nowPlayingTime) {
        this.nowPlayingTime = nowPlayingTime;

        return this;
    }

    public User setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public User setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
        return this;
    }

    public User setSex(String sex) {
        this.sex = sex;
        return this;
    }

    public User setState(int state) {
        this.state = state;
        return this;
    }

    public User setStatus(int status) {
        this.status = status;
        return this;
    }

    public User setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
        return this;
    }

    public User setToken(String token) {
        this.token = token;
        return this;
    }

    /**
     * The value is not checked against the ACCOUNT_ constants; any int is stored.
     */
    public User setType(int type) {
        this.type = type;
        return this;
    }

    public User setUserId(int userId) {
        this.userId = userId;
        return this;
    }

}
