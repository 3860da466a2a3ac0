/*
 * Holds a user profile as JSON-tagged fields, plus helpers for display and local storage. The
 * helpers mask e-mail-like names, fall back to a default nickname or drawable, turn stored photo
 * names into full URLs, and save or read the profile in the private "sampleuser" preferences.
 * savePref writes thirteen fields in one edit, and the two getStore methods read the name and
 * password back.
 */
package com.zenbetra.banner;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenbetra.G7Annotation.Annotation.JSONDict;
import com.zenbetra.G7Annotation.Json.JSONableObject;
import com.zenbetra.dapp.R;

import java.util.Random;

public class UserInfo extends JSONableObject {
    public static final String QQ_ACCOUNT = "qq";
    public static final String SINA_ACCOUNT = "sina";
    public static final String WEIXIN_ACCOUNT = "weixin";
    public static final String CChong_ACCOUNT = "";

    @JSONDict(key = "Username")
    public String Username = "";

    @JSONDict(key = "Password")
    public String Password = "";

    @JSONDict(key = "Nickname")
    public String Nickname = "";

    @JSONDict(key = "Realname")
    public String Realname = "";

    @JSONDict(key = "Sex")
    public String Sex = "";

    @JSONDict(key = "Age")
    public int Age = 0;

    @JSONDict(key = "Email")
    public String Email = "";

    @JSONDict(key = "Mobile")
    public String Mobile = "";

    @JSONDict(key = "Photo")
    public String Photo = "";

    @JSONDict(key = "Country")
    public String Country = "";

    @JSONDict(key = "Province")
    public String Province = "";

    @JSONDict(key = "City")
    public String City = "";

    @JSONDict(key = "Coin")
    public int Coin = 0;

    @JSONDict(key = "Type")
    public String Type = "";

    @JSONDict(key = "Fix")
    public String Fix = "";

    @JSONDict(key = "UserCode")
    public String UserCode = "";

    @JSONDict(key = "FixTime")
    public String FixTime = "";

    @JSONDict(key = "isAdmin")
    public boolean isAdmin = false;

    public void setPassword(String str) {
        this.Password = str;
    }

    public UserInfo() {

    }

    /**
     * Argument order is username, nickname, password. Realname is filled from nickname too, and
     * Fix, UserCode, FixTime and isAdmin keep their defaults.
     */
    public UserInfo(String username, String nickname, String password,
                    String sex, int age, String email, String mobile, String photo,
                    String country, String province, String city, int coin, String type) {
        Username = username;
        Password = password;
        Nickname = nickname;
        Realname = nickname;
        Sex = sex;
        Age = age;
        Email = email;
        Mobile = mobile;
        Photo = photo;
        Country = country;
        Province = province;
        City = city;
        Coin = coin;
        Type = type;
    }

    public static String getShowUsername(String oldName) {
        String executeMobile = oldName;
        if (!TextUtils.isEmpty(oldName)) {
            int start = oldName.indexOf('@');
            if (start != -1) {
                int trueLength = oldName.length();
                if (trueLength > 9) {
                    executeMobile = oldName.substring(0, 4) + "***" + oldName.substring(start, trueLength);
                } else if (trueLength > 5) {
                    executeMobile = oldName.substring(0, 2) + "***" + oldName.substring(start, trueLength);
                }
            }
        }

        return executeMobile;
    }

    public static String getUsableNickname(Context context, String nickname) {
        if (TextUtils.isEmpty(nickname))
            nickname = context.getString(R.string.usercenter_no_nickname);
        return nickname;
    }

    /**
     * The literal is on the left of equals, so a null gender gets the default portrait rather than
     * throwing.
     */
    public static int getDefaultUserByGender(String gender) {
        if ("male".equals(gender))
            return R.drawable.boy3;
        else if ("female".equals(gender))
            return R.drawable.girl8;
        else
            return R.drawable.default_doc_portrait;
    }

    /**
     * Prefixes are checked in the order weibo, qq, weixin; for example, "qq_1" gives
     * share_icon_qq. type must not be null, since startsWith is called on it.
     */
    public static int getDefaultUserPhoto(String type) {
        if (type.startsWith("weibo"))
            return R.drawable.share_icon_weibo;
        else if (type.startsWith("qq"))
            return R.drawable.share_icon_qq;
        else if (type.startsWith("weixin"))
            return R.drawable.share_icon_wx;
        else
            return R.drawable.default_doc_portrait;
    }

    /**
     * An "http" prefix also covers "https", so full URLs pass unchanged. Other non-empty values
     * get the image path prefix, and null becomes an empty string.
     */
    public static String getUsablePhoto(String photo) {
        if (TextUtils.isEmpty(photo))
            photo = "";
        else if (!photo.startsWith("http")) {
            photo = ApiConstants.QNIU_IMG_PATH + photo;
        }
        return photo;
    }

    /**
     * Each draw maps nextDouble from [0,1) to a long from 1E8 up to about 1E11; for example, 0.5
     * gives 0.5 × 9.99E10 + 1E8 = 50050000000. Ten draws are made and printed, and only the last
     * is returned.
     */
    public String getUsernamePreKey() {
        Random generator = new Random();
        long templong = 0L;
        for (int i = 0; i < 10; i++) {
            templong = (long) (generator.nextDouble() * 9.99E10 + 1E08);
            System.out.println(templong);
        }
        return "" + templong;
    }

    /**
     * Same rule as the static getUsablePhoto, applied to Photo.
     */
    public String getUsablePhoto() {
        if (TextUtils.isEmpty(Photo))
            return "";
        else if (Photo.startsWith("http"))
            return Photo;
        else
            return ApiConstants.QNIU_IMG_PATH + Photo;
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background. Nickname,
     * Fix, UserCode, FixTime and isAdmin are not stored.
     */
    public void savePref(Context context) {
        SharedPreferences shared = context.getSharedPreferences("sampleuser", Activity.MODE_PRIVATE);
        shared.edit().putString("Username", Username)
                .putString("Password", Password)
                .putString("Realname", Realname)
                .putString("Sex", Sex)
                .putInt("Age", Age)
                .putString("Email", Email)
                .putString("Mobile", Mobile)
                .putString("Photo", Photo)
                .putString("Country", Country)
                .putString("Province", Province)
                .putInt("Coin", Coin)
                .putString("Type", Type)
                .putString("City", City)
                .apply();
    }

    /**
     * Gives an empty string when no name was saved.
     */
    public String getStoreUseName(Context context) {
        SharedPreferences shared = context.getSharedPreferences("sampleuser", Activity.MODE_PRIVATE);
        return shared.getString("Username", "");
    }

    public String getStoreUsePassword(Context context) {
        SharedPreferences shared = context.getSharedPreferences("sampleuser", Activity.MODE_PRIVATE);
        return shared.getString("Password", "");
    }

    /**
     * Names over 20 characters become their first 20 plus "...", so a 25-character name shows as
     * 23 characters.
     */
    public String getHdcShowName() {
        String tempStr = Username;
        if (Username.length() > 20)
            tempStr = Username.substring(0, 20) + "...";
        return tempStr;
    }
}
