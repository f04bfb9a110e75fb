/*
 * Holds one account's profile, session and now-playing data as plain fields, filled either through
 * a constructor or from a server-style JSON object by userFromJSONObj. The parser copies each key
 * it finds into the matching chainable setter, so the two setters that rewrite their input (full
 * name and nickname) also apply to parsed data. getUserIdByType then picks which stored field
 * identifies the account, based on the type value. No field is validated, and anything never set
 * stays null or 0.
 */
package com.synerex.iptv.model.entity;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
    /**
     * Account kinds compared against type: getUserIdByType maps 0 to the email and 1 to the
     * Facebook id, while 2 and any other value give null.
     */
    public static final int ACCOUNT_MDC=0,ACCOUNT_FACEBOOK=1,ACCOUNT_DEVIDE=2;
    private int userId;
    private String token;
    private String nickname;
    private String sex;
    private String fullname;
    private String birthday;
    private String email;
    private String facebookId;
    private String facebookEmail;
    private String phone;
    private String avatar;
    /**
     * Read by getUserIdByType and compared with the ACCOUNT_ constants; the parser copies the raw
     * JSON Type integer here without any range check.
     */
    private int type;
    private int status;
    private int state;
    private String statusMessage;

    /**
     * The now-playing fields are kept as strings exactly as received, including the time, so no
     * numeric parsing happens in this class.
     */
    private String nowPlayingSongId;
    private String languageCode;
    private String nowPlayingTime;
    private String countryCode;
    private String nowPlayingListId;
    private String purchaseToken;

    /**
     * Sets only these four fields; unlike setNickname, the nickname is stored as given, so a "%20"
     * in it is not turned into a space.
     */
    public User(String email,String facebookId,String nickName,int type){
      this.email=email;
      this.facebookId=facebookId;
      this.nickname=nickName;
      this.type=type;
    }

    /**
     * Leaves every field at its default (null strings, 0 ints), so type equals ACCOUNT_MDC and
     * getUserIdByType returns the email until type is changed.
     */
    public User(){

    }

    public static User userFromJSONObj(Context context, JSONObject jsonObject){
        if (jsonObject==null){
            return null;
        }
        try {
            User user=new User();
            if (jsonObject.has("UserId")){
                user.setUserId(jsonObject.getInt("UserId"));
            }
            if (jsonObject.has("Fullname")){
                user.setFullname(jsonObject.getString("Fullname"));
            }
            if (jsonObject.has("Nickname")){
                user.setNickname(jsonObject.getString("Nickname"));
            }
            if (jsonObject.has("Email")){
                user.setEmail(jsonObject.getString("Email"));
            }
            if (jsonObject.has("Avatar")){
                user.setAvatar(jsonObject.getString("Avatar"));
            }
            if (jsonObject.has("FacebookId")){
                user.setFacebookId(jsonObject.getString("FacebookId"));
            }
            if (jsonObject.has("Phone")){
                user.setPhone(jsonObject.getString("Phone"));
            }
            if (jsonObject.has("Type")){
                user.setType(jsonObject.getInt("Type"));
            }
            if (jsonObject.has("Status")){
                user.setStatus(jsonObject.getInt("Status"));
            }
            if (jsonObject.has("StatusMessage")){
                user.setStatusMessage(jsonObject.getString("StatusMessage"));
            }
            if (jsonObject.has("Birthday")){
                user.setBirthday(jsonObject.getString("Birthday"));
            }
            if (jsonObject.has("Sex")){
                user.setSex(jsonObject.getString("Sex"));
            }
            if (jsonObject.has("NowPlayingSongId")){
                user.setNowPlayingSongId(jsonObject.getString("NowPlayingSongId"));
            }
            // The JSON key is NowPlayingPlaylistId while the field is nowPlayingListId, so
            // renaming either side breaks this mapping.
            if (jsonObject.has("NowPlayingPlaylistId")){
                user.setNowPlayingListId(jsonObject.getString("NowPlayingPlaylistId"));
            }
            if (jsonObject.has("NowPlayingTime")){
                user.setNowPlayingTime(jsonObject.getString("NowPlayingTime"));
            }
            if (jsonObject.has("LanguageCode")){
                user.setLanguageCode(jsonObject.getString("LanguageCode"));
            }
            if (jsonObject.has("CountryCode")){
                user.setCountryCode(jsonObject.getString("CountryCode"));
            }
            if (jsonObject.has("State")){
                user.setState(jsonObject.getInt("State"));
            }
            if (jsonObject.has("Token")){
                user.setToken(jsonObject.getString("Token"));
            }
            if (jsonObject.has("FacebookEmail")){
                user.setFacebookEmail(jsonObject.getString("FacebookEmail"));
            }
            if (jsonObject.has("PurchaseToken")){
                user.setPurchaseToken(jsonObject.getString("PurchaseToken"));
            }
            return user;
        } catch (JSONException e) {
            // The failure is only printed, so callers see null and must handle it.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the identifier for this account type: with type 1 and facebookId "123" it returns
     * "123"; with type 2 it returns null, so callers must allow for null.
     */
    public String getUserIdByType(){
        if (type==ACCOUNT_MDC){
            return email;
        }else if (type==ACCOUNT_FACEBOOK){
            return facebookId;
        }else {
            return null;
        }
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * Setters return this so calls can be chained, as in new
     * User().setEmail(e).setType(User.ACCOUNT_MDC).
     */
    public User setAvatar(String avatar) {
        this.avatar = avatar;
        return this;
    }

    public String getBirthday() {
        return birthday;
    }

    public User setBirthday(String birthday) {
        this.birthday = birthday;
        return this;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public User setCountryCode(String countryCode) {
        this.countryCode = countryCode;
        return this;
    }

    public String getEmail() {
        return email;
    }

    public User setEmail(String email) {
        this.email = email;
        return this;
    }

    public String getFacebookdId() {
        return facebookId;
    }

    public User setFacebookId(String facebookId) {
        this.facebookId = facebookId;
        return this;
    }

    public String getFacebookEmail() {
        return facebookEmail;
    }

    public User setFacebookEmail(String facebookEmail) {
        this.facebookEmail = facebookEmail;
        return this;
    }

    public String getFullname() {
        return fullname;
    }

    public User setFullname(String fullname) {
        // Replaces every "%20" with a space, so "Jane%20Doe" becomes "Jane Doe"; null passes
        // through instead of throwing. replaceAll treats the pattern as a regex, which does no
        // harm here because "%20" has no special characters.
        this.fullname = null!=fullname?fullname.replaceAll("%20", " "):fullname;
        return this;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public User setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
        return this;
    }

    public String getNickname() {
        return nickname;
    }

    public User setNickname(String nickname) {
        // Same "%20" to space rewrite as setFullname, applied to parsed and directly set nicknames
        // alike.
        this.nickname = null!=nickname?nickname.replaceAll("%20"," "):nickname;
        return this;
    }

    public String getNowPlayingListId() {
        return nowPlayingListId;
    }

    public User setNowPlayingListId(String nowPlayingListId) {
        this.nowPlayingListId = nowPlayingListId;
        return this;
    }

    public String getNowPlayingSongId() {
        return nowPlayingSongId;
    }

    public User setNowPlayingSongId(String nowPlayingSongId) {
        this.nowPlayingSongId = nowPlayingSongId;
        return this;
    }

    public String getNowPlayingTime() {
        return nowPlayingTime;
    }

    public User setNowPlayingTime(String nowPlayingTime) {
        this.nowPlayingTime = nowPlayingTime;
        return this;
    }

    public String getPhone() {
        return phone;
    }

    public User setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public String getSex() {
        return sex;
    }

    public User setSex(String sex) {
        this.sex = sex;
        return this;
    }

    public int getState() {
        return state;
    }

    public User setState(int state) {
        this.state = state;
        return this;
    }

    public int getStatus() {
        return status;
    }

    public User setStatus(int status) {
        this.status = status;
        return this;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public User setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
        return this;
    }

    public String getToken() {
        return token;
    }

    public User setToken(String token) {
        this.token = token;
        return this;
    }

    public int getType() {
        return type;
    }

    public User setType(int type) {
        this.type = type;
        return this;
    }

    public int getUserId() {
        return userId;
    }

    public User setUserId(int userId) {
        this.userId = userId;
        return this;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public User setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
        return this;
    }
}
