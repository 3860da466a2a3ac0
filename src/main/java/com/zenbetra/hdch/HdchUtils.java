/*
 * Static helpers for the reward screens, where each activity type is a string key.
 * getIncValueByIncType gives each key an integer increment, and getStringByCCDatabase gives it a
 * string resource id for its label. The list builders turn fixed key arrays into PowerIncItem rows
 * whose inc_value is that increment as text, picking a longer CN array or a shorter EN array from
 * BloodApp's language flag. The class also checks wallet and PayPal entries, converts an amount at
 * a fixed rate, and turns second counts into localized relative-time or remaining-time labels.
 * Nothing is cached, and the only shared state is the mForeverFllg marker that the two expiry
 * formatters read.
 */
package com.zenbetra.hdch;

import android.content.Context;
import android.text.TextUtils;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.dapp.R;
import com.zenbetra.hdch.PowerListResponse.PowerIncItem;

import java.util.ArrayList;

public class HdchUtils {
    /**
     * Keys for activities beyond the measure and training names. CC_FAST_CHECK also heads the
     * lists and sums several measure increments, while the rest are only used here to pick labels
     * in getStringByCCDatabase.
     */
    public static final String CC_FAST_CHECK = "fast_check";
    public static final String CC_HDCH_HOLD = "hdch";
    public static final String CC_INVITE_FRIENDS = "invite_friends";
    public static final String CC_INVITE_REGISTER = "invite_register";
    public static final String CC_INIT = "init";
    public static final String CC_CM_TOPIC = "topic";
    public static final String CC_CM_TOPIC_REPLY = "topic_reply";
    public static final String CC_CM_INFO_REPLY = "info_reply";
    public static final String CC_CM_FACEBOOK = "facebook";
    public static final String CC_CM_TWITTER = "twitter";
    public static final String CC_CM_MEDIUM = "medium";
    public static final String CC_CM_TELEGRAM = "telegram";
    /**
     * Value of ts that means no time limit. It is public and not final, so reassigning it changes
     * which input getEffectStr and getInvalideStr treat as unlimited.
     */
    public static String mForeverFllg = "forever";

    /**
     * Accepts exactly "0x" followed by 40 hex digits, 42 characters in all. The prefix check is
     * case-sensitive, so "0X..." fails, while the digits may mix upper and lower case and no
     * checksum is computed.
     */
    public static boolean isETHValidAddress(String address){
        if (TextUtils.isEmpty(address)) return false;
        if (address.startsWith("0x") == false || address.length() != "0x".length() + 40) return false;
        // Bytes come from the default charset, so a non-ASCII character yields bytes outside every
        // hex range and fails checkByte rather than passing.
        byte[] addByte = address.getBytes();
        // Starts at index 2 to skip the prefix and stops at the first non-hex byte.
        for (int i = 0; i < 40; i ++){
            if (checkByte(addByte[2+i]) == false) return false;
        }
        return true;
    }

    /**
     * Only checks that "paypal.me" appears somewhere in the text, in that exact lower case, with
     * no rule on position or format.
     */
    public static boolean isPaypalValidAddress(String address){
        if (TextUtils.isEmpty(address)) return false;
        return address.contains("paypal.me");
    }

    /**
     * True only for ASCII 0-9, a-f and A-F, so any other byte, including a negative one, is
     * rejected.
     */
    public static boolean checkByte(byte b){
        if (b >= '0' && b <= '9') return true;
        if (b >= 'a' && b <= 'f') return true;
        if (b >= 'A' && b <= 'F') return true;
        return false;
    }

    /**
     * Full list for the reward table, with 50 entries in the CN variant and 42 in the EN variant.
     * The difference is visionTrain1, bloodPressTrain1, bpBTVTrain and listenTrain1 to
     * listenTrain5.
     */
    public static ArrayList<PowerIncItem> getTotalArrayList(){

        // The language flag is read on every call, so the language in effect at call time decides
        // the list.
        return BloodApp.getInstance().isLanguageCN() == true ? getTotalArrayListCN() : getTotalArrayListEN();
    }

    public static ArrayList<PowerIncItem> getTotalArrayListCN(){
        String[] typeArray = new String[]{HdchUtils.CC_FAST_CHECK, "bloodPressure", "heartRate", "sevenMinitesTrain", "stepCounterValue",
                "workoutLegTrain", "workoutABSTrain", "workoutASSTrain",
                "visionValue", "visionSemang", "visonSeruo", "visonColorGame", "listen",
                "breathRate", "lungsBreath", "oxygen", "xinliKangya", "xinliYiyu", "xinliZibi",
                "visionTrain1", "visionTrain2", "visionTrain3", "visionTrain4", "visionTrain5", "visionTrain6", "visionTrain7", "visionTrain8", "visionTrain9",
                "bloodPressTrain1", "weightTrain1", "weightTrain2",
                "bpBTVTrain", "fastTrain", "sixPackTrain", "workoutNeckTrain",
                "stature", "weight", "fatPercent", "waistCircum", "glucose", "bmi", "temperature",
                "kkk", "wave", "emo"
                , "listenTrain1", "listenTrain2", "listenTrain3"
                , "listenTrain4", "listenTrain5"
        };
        ArrayList<PowerIncItem> array = new ArrayList<PowerIncItem>();
        for(int i = 0; i < typeArray.length; i ++) {
            PowerIncItem item = new PowerIncItem();
            item.inc_type = typeArray[i];
            // Each row pairs the key with its increment as decimal text, kept in array order; e.g.
            // CC_FAST_CHECK becomes "55" and an unknown key would become "0".
            item.inc_value = "" + getIncValueByIncType(item.inc_type);
            array.add(item);
        }
        return array;
    }

    public static ArrayList<PowerIncItem> getTotalArrayListEN(){
        String[] typeArray = new String[]{HdchUtils.CC_FAST_CHECK, "bloodPressure", "heartRate", "sevenMinitesTrain", "stepCounterValue",
                "workoutLegTrain", "workoutABSTrain", "workoutASSTrain",
                "visionValue", "visionSemang", "visonSeruo", "visonColorGame", "listen",
                "breathRate", "lungsBreath", "oxygen", "xinliKangya", "xinliYiyu", "xinliZibi",
                "visionTrain2", "visionTrain3", "visionTrain4", "visionTrain5", "visionTrain6", "visionTrain7", "visionTrain8", "visionTrain9",
                "weightTrain1", "weightTrain2",
                "fastTrain", "sixPackTrain", "workoutNeckTrain",
                "stature", "weight", "fatPercent", "waistCircum", "glucose", "bmi", "temperature",
                "kkk", "wave", "emo"
        };
        ArrayList<PowerIncItem> array = new ArrayList<PowerIncItem>();
        for(int i = 0; i < typeArray.length; i ++) {
            PowerIncItem item = new PowerIncItem();
            item.inc_type = typeArray[i];
            item.inc_value = "" + getIncValueByIncType(item.inc_type);
            array.add(item);
        }
        return array;
    }

    /**
     * Training-only subset, with 26 keys in the CN variant and 18 in EN. The same eight keys are
     * left out of EN as in getTotalArrayList.
     */
    public static ArrayList<PowerIncItem> getWorkoutArrayList(){
        return BloodApp.getInstance().isLanguageCN() == true ? getWorkoutArrayListCN() : getWorkoutArrayListEN();
    }

    public static ArrayList<PowerIncItem> getWorkoutArrayListEN(){
        String[] typeArray = new String[]{"stepCounterValue", "sevenMinitesTrain",
                "workoutLegTrain", "workoutABSTrain", "workoutASSTrain",
                "visionTrain2", "visionTrain3", "visionTrain4", "visionTrain5", "visionTrain6", "visionTrain7", "visionTrain8", "visionTrain9",
                "weightTrain1", "weightTrain2",
                "fastTrain", "sixPackTrain", "workoutNeckTrain"
        };
        ArrayList<PowerIncItem> array = new ArrayList<PowerIncItem>();
        for(int i = 0; i < typeArray.length; i ++) {
            PowerIncItem item = new PowerIncItem();
            item.inc_type = typeArray[i];
            item.inc_value = "" + getIncValueByIncType(item.inc_type);
            array.add(item);
        }
        return array;
    }

    public static ArrayList<PowerIncItem> getWorkoutArrayListCN(){
        String[] typeArray = new String[]{"stepCounterValue", "sevenMinitesTrain",
                "workoutLegTrain", "workoutABSTrain", "workoutASSTrain",
                "visionTrain1",
                "visionTrain2", "visionTrain3", "visionTrain4", "visionTrain5", "visionTrain6", "visionTrain7", "visionTrain8", "visionTrain9",
                "bloodPressTrain1",
                "weightTrain1", "weightTrain2",
                "bpBTVTrain", "fastTrain", "sixPackTrain", "workoutNeckTrain"
                , "listenTrain1", "listenTrain2", "listenTrain3"
                , "listenTrain4", "listenTrain5"
        };
        ArrayList<PowerIncItem> array = new ArrayList<PowerIncItem>();
        for(int i = 0; i < typeArray.length; i ++) {
            PowerIncItem item = new PowerIncItem();
            item.inc_type = typeArray[i];
            item.inc_value = "" + getIncValueByIncType(item.inc_type);
            array.add(item);
        }
        return array;
    }

    /**
     * Measurement subset of 24 keys, the same for both languages, in its own order starting with
     * CC_FAST_CHECK. The trailing comma in the initializer is legal Java and adds no entry.
     */
    public static ArrayList<PowerIncItem> getMeasureArrayList(){
        String[] typeArray = new String[]{HdchUtils.CC_FAST_CHECK, "bloodPressure", "heartRate", "oxygen", "emo",
                "visionValue", "listen", "breathRate", "lungsBreath", "visionSemang",
                "visonSeruo", "visonColorGame", "xinliKangya", "xinliYiyu", "xinliZibi", "kkk", "wave",
                "stature", "weight", "temperature", "waistCircum", "glucose", "bmi", "fatPercent",
        };
        ArrayList<PowerIncItem> array = new ArrayList<PowerIncItem>();
        for(int i = 0; i < typeArray.length; i ++) {
            PowerIncItem item = new PowerIncItem();
            item.inc_type = typeArray[i];
            item.inc_value = "" + getIncValueByIncType(item.inc_type);
            array.add(item);
        }
        return array;
    }

    /**
     * Walks an if/else chain of exact, case-sensitive matches, and any key not listed, null
     * included, falls through to 0. CC_FAST_CHECK is the only composite case: it recurses once per
     * component, giving 15+10+10+10+5+5 = 55, and it changes whenever any of those six values
     * changes.
     */
    public static int getIncValueByIncType(String type){
        int inc_value = 0;

        if(CC_FAST_CHECK.equals(type) == true){
            inc_value = getIncValueByIncType("bloodPressure") + getIncValueByIncType("heartRate") + getIncValueByIncType("oxygen") + getIncValueByIncType("emo")
                    + getIncValueByIncType("kkk") + getIncValueByIncType("wave");
        }
        else if("stature".equals(type) == true || "weight".equals(type) == true || "fatPercent".equals(type) == true || "waistCircum".equals(type) == true
                || "glucose".equals(type) == true || "bmi".equals(type) == true || "temperature".equals(type) == true){
            inc_value = 3;
        }else if("visionValue".equals(type) == true){
            inc_value = 10;
        }else if("visionSemang".equals(type) == true){
            inc_value = 5;
        }else if("visonSeruo".equals(type) == true){
            inc_value = 5;
        }else if("visonColorGame".equals(type) == true){
            inc_value = 3;
        }else if("listen".equals(type) == true){
            inc_value = 8;
        }else if("bloodPressure".equals(type) == true){
            inc_value = 15;
        }else if("heartRate".equals(type) == true){
            inc_value = 10;
        }else if("breathRate".equals(type) == true){
            inc_value = 10;
        }else if("lungsBreath".equals(type) == true){
            inc_value = 10;
        }else if("cardiogram".equals(type) == true){
            inc_value = 3;
        }else if("oxygen".equals(type) == true){
            inc_value = 10;
        }else if("xinliKangya".equals(type) == true){
            inc_value = 5;
        }else if("xinliYiyu".equals(type) == true){
            inc_value = 3;
        }else if("xinliZibi".equals(type) == true){
            inc_value = 3;
        }else if("kkk".equals(type) == true){
            inc_value = 5;
        }else if("wave".equals(type) == true){
            inc_value = 5;
        }else if("emo".equals(type) == true){
            inc_value = 10;
        }else if("stepCounterValue".equals(type) == true){
            inc_value = 50;
        }else if("visionTrain1".equals(type) == true){
            inc_value = 5;
        }else if("visionTrain2".equals(type) == true){
            inc_value = 5;
        }else if("visionTrain3".equals(type) == true){
            inc_value = 5;
        }else if("visionTrain4".equals(type) == true){
            inc_value = 5;
        }else if("visionTrain5".equals(type) == true){
            inc_value = 5;
        }else if("visionTrain6".equals(type) == true){
            inc_value = 5;
        }else if("visionTrain7".equals(type) == true){
            inc_value = 5;
        }else if("visionTrain8".equals(type) == true){
            inc_value = 5;
        }else if("visionTrain9".equals(type) == true){
            inc_value = 5;
        }else if("listenTrain1".equals(type) == true
                || "listenTrain2".equals(type) == true
                || "listenTrain3".equals(type) == true
                || "listenTrain4".equals(type) == true
                || "listenTrain5".equals(type) == true){
            inc_value = 3;
        }else if("bloodPressTrain1".equals(type) == true){
            inc_value = 5;
        }else if("weightTrain1".equals(type) == true){
            inc_value = 5;
        }else if("weightTrain2".equals(type) == true){
            inc_value = 5;
        }else if("xinliTrain1".equals(type) == true){
            inc_value = 3;
        }else if("bpBTVTrain".equals(type) == true){
            inc_value = 5;
        }else if("fastTrain".equals(type) == true){
            inc_value = 5;
        }else if("sixPackTrain".equals(type) == true){
            inc_value = 5;
        }else if("sevenMinitesTrain".equals(type) == true){
            inc_value = 10;
        }else if("workoutLegTrain".equals(type) == true){
            inc_value = 10;
        }else if("workoutABSTrain".equals(type) == true){
            inc_value = 10;
        }else if("workoutASSTrain".equals(type) == true){
            inc_value = 10;
        }else if("workoutNeckTrain".equals(type) == true){
            inc_value = 8;
        }

        return inc_value;
    }

    /**
     * Maps a key to a label resource id through an if/else chain covering measure, training,
     * reward-source and forum keys. Every branch assigns stringId, so an unmatched key, null
     * included, reaches the final else and gets app_name.
     */
    public static int getStringByCCDatabase(String type){
        int stringId = R.string.cc_train_listen_3;
        if(HdchUtils.CC_FAST_CHECK.equals(type) == true){
            stringId = R.string.hdc_health_check_fast_title;
        }
        else if("stature".equals(type) == true){
            stringId = R.string.cc_data_height;
        }else if("weight".equals(type) == true){
            stringId = R.string.cc_data_weight;
        }else if("fatPercent".equals(type) == true){
            stringId = R.string.cc_data_fatrate;
        }else if("waistCircum".equals(type) == true){
            stringId = R.string.cc_data_girth;
        }else if("glucose".equals(type) == true){
            stringId = R.string.cc_data_glucose;
        }else if("bmi".equals(type) == true){
            stringId = R.string.cc_data_bmi;
        }else if("temperature".equals(type) == true){
            stringId = R.string.cc_data_temperature;
        }
        else if("visionValue".equals(type) == true){
            stringId = R.string.cc_data_vision_value;
        }else if("visionSemang".equals(type) == true){
            stringId = R.string.cc_data_vision_semang;
        }else if("visonSeruo".equals(type) == true){
            stringId = R.string.cc_data_vision_seruo;
        }else if("visonColorGame".equals(type) == true){
            stringId = R.string.cc_measure_vision_tab_5;
        }else if("listen".equals(type) == true){
            stringId = R.string.cc_measure_listen;
        }
        else if("bloodPressure".equals(type) == true){
            stringId = R.string.cc_data_bloodpress;
        }else if("heartRate".equals(type) == true){
            stringId = R.string.cc_data_heartrate;
        }else if("breathRate".equals(type) == true){
            stringId = R.string.cc_data_breathrate;
        }else if("lungsBreath".equals(type) == true){
            stringId = R.string.cc_data_lungsbreath;
        }else if("cardiogram".equals(type) == true){
            stringId = R.string.cc_data_cardio;
        }else if("oxygen".equals(type) == true){
            stringId = R.string.cc_data_oxygen;
        }else if("xinliKangya".equals(type) == true){
            stringId = R.string.cc_data_xinli_kangya;
        }else if("xinliYiyu".equals(type) == true){
            stringId = R.string.cc_data_xinli_yiyu;
        }else if("xinliZibi".equals(type) == true){
            stringId = R.string.cc_data_xinli_zibi;
        }
        else if("kkk".equals(type) == true){
            stringId = R.string.cc_data_xuezhi;
        }else if("wave".equals(type) == true){
            stringId = R.string.cc_data_ppg;
        }else if("emo".equals(type) == true){
            stringId = R.string.cc_data_emo;
        }else if("stepCounterValue".equals(type) == true){
            stringId = R.string.cc_data_stepcounter;
        }
        else if("visionTrain1".equals(type) == true){
            stringId = R.string.cc_train_vision_yanbaojiancao;
        }else if("visionTrain2".equals(type) == true){
            stringId = R.string.cc_train_vision_close_two_eye;
        }else if("visionTrain3".equals(type) == true){
            stringId = R.string.cc_train_vision_blind_move;
        }else if("visionTrain4".equals(type) == true){
            stringId = R.string.cc_train_vision_random_move;
        }else if("visionTrain5".equals(type) == true){
            stringId = R.string.cc_train_vision_left_right;
        }else if("visionTrain6".equals(type) == true){
            stringId = R.string.cc_train_vision_up_down;
        }else if("visionTrain7".equals(type) == true){
            stringId = R.string.cc_train_vision_circle_focus;
        }else if("visionTrain8".equals(type) == true){
            stringId = R.string.cc_train_vision_zayan;
        }else if("visionTrain9".equals(type) == true){
            stringId = R.string.cc_train_vision_two_object;
        }else if("listenTrain1".equals(type) == true){
            stringId = R.string.cc_train_listen_1;
        }else if("listenTrain2".equals(type) == true){
            stringId = R.string.cc_train_listen_2;
        }else if("listenTrain3".equals(type) == true || "listenTrain3".equals(type) == true){
            stringId = R.string.cc_train_listen_3;
        }else if("listenTrain4".equals(type) == true){
            stringId = R.string.cc_train_listen_4;
        }else if("listenTrain5".equals(type) == true){
            stringId = R.string.cc_train_listen_5;
        }
        else if("bloodPressTrain1".equals(type) == true){
            stringId = R.string.cc_train_bloodpress_jiangyacao;
        }
        else if("weightTrain1".equals(type) == true){
            stringId = R.string.cc_train_weight_kuaisujianfei;
        }else if("weightTrain2".equals(type) == true){
            stringId = R.string.cc_train_weight_shuiqianjianfei;
        }
        else if("bpBTVTrain".equals(type) == true){
            stringId = R.string.cc_train_bloodpress_btv;
        }else if("fastTrain".equals(type) == true){
            stringId = R.string.cc_train_workout_quick;
        }else if("sixPackTrain".equals(type) == true){
            stringId = R.string.cc_train_workout_sixpack;
        }else if("sevenMinitesTrain".equals(type) == true){
            stringId = R.string.hiit_workout;
        }else if("workoutLegTrain".equals(type) == true){
            stringId = R.string.leg_workout;
        }else if("workoutABSTrain".equals(type) == true){
            stringId = R.string.abs_workout;
        }else if("workoutASSTrain".equals(type) == true){
            stringId = R.string.ass_workout;
        }else if("workoutNeckTrain".equals(type) == true){
            stringId = R.string.neck_workout;
        }
        else if(HdchUtils.CC_INIT.equals(type) == true){
            stringId = R.string.hdc_power_init;
        }else if(HdchUtils.CC_HDCH_HOLD.equals(type) == true){
            stringId = R.string.hdc_power_hdch_pos;
        }
        else if(HdchUtils.CC_INVITE_FRIENDS.equals(type) == true){
            stringId = R.string.hdc_invite_friend;
        }else if(HdchUtils.CC_INVITE_REGISTER.equals(type) == true){
            stringId = R.string.hdc_invite_register;
        }
        else if(HdchUtils.CC_CM_FACEBOOK.equals(type) == true){
            stringId = R.string.hdc_cm_facebook;
        }else if(HdchUtils.CC_CM_TWITTER.equals(type) == true){
            stringId = R.string.hdc_cm_twitter;
        }else if(HdchUtils.CC_CM_MEDIUM.equals(type) == true){
            stringId = R.string.hdc_cm_medium;
        }else if(HdchUtils.CC_CM_TELEGRAM.equals(type) == true){
            stringId = R.string.hdc_cm_tm;
        }
        else if(HdchUtils.CC_CM_TOPIC.equals(type) == true){
            stringId = R.string.bbs_post_topic;
        }else if(HdchUtils.CC_CM_TOPIC_REPLY.equals(type) == true){
            stringId = R.string.bbs_post_reply;
        }else if(HdchUtils.CC_CM_INFO_REPLY.equals(type) == true){
            stringId = R.string.bbs_post_comment;
        }else{
            stringId = R.string.app_name;
        }

        return stringId;
    }

    // converts at a fixed rate of 6.75, rounded to pow decimal places
    public static String getRmb(String hdchStr, int pow){
        String rmbStr = "";
        try {
            // dpow scales the value so rounding keeps pow decimal places. A negative pow rounds to
            // tens or coarser; e.g. "2" with pow -1 gives 1.35, which rounds to 1, and 1 / 0.1
            // prints as "10.0".
            double dpow = Math.pow(10, pow);
            Double hdchValue = Double.valueOf(Double.parseDouble(hdchStr));
            // Worked case: hdchStr "2" with pow 2 gives 2 * 6.75 * 100 = 1350, and 1350 / 100.0
            // prints as "13.5" because double-to-string drops trailing zeros. So pow is a maximum
            // number of decimals, not a fixed one.
            long rmbValue = Math.round(hdchValue * 6.75 * dpow);
            rmbStr = rmbValue / dpow + "";
        }catch (Exception e){

        }

        // A null or non-numeric hdchStr makes parsing throw, and the swallowed exception leaves
        // the empty string as the result.
        return rmbStr;
    }

    /**
     * Treats ts as a count of seconds and shows only the largest non-zero unit with an "ago"
     * label, dropping the rest; e.g. 90061 s is 1 day 1 h 1 min 1 s and shows "1 " plus the days
     * label.
     */
    public static String getShowTime(Context context, String ts){
        String time_str = "";
        try {
            int date_time = Integer.parseInt(ts);
            // A day is 86400 seconds, and the division truncates whole days.
            long day = date_time / (60 * 60 * 24);
            // hour, min and second are what is left after removing the whole larger units, so each
            // stays below its unit's size for non-negative input; e.g. 3725 gives day 0, hour 1,
            // min 2, second 5.
            long hour = (date_time) / (60 * 60) - 24 * day;
            long min = (date_time) / 60 - 24 * day * 60 - 60 * hour;
            long second = date_time - 24 * day * 60 * 60 - 60 * hour * 60 - 60 * min;

            if (day > 0) {
                time_str = day + " " + context.getString(R.string.bbs_date_days_ago);
            } else if (hour > 0) {
                time_str = hour + " " + context.getString(R.string.bbs_date_hours_ago);
            } else if (min > 0) {
                time_str = min + " " + context.getString(R.string.bbs_date_minutes_ago);
            } else if(second >= 0){
                time_str = second + " " + context.getString(R.string.bbs_date_seconds_ago);
            }
        }catch (Exception e){

        }
        return time_str;
    }

    /**
     * An empty ts gives the bare effect label, and the forever marker gives the permanent label.
     * Otherwise the duration in its largest non-zero unit, with the "ago" strings, is followed by
     * the effect label.
     */
    public static String getEffectStr(Context context, String ts){
        String time_str = "";
        if(TextUtils.isEmpty(ts) == true){
            time_str = context.getString(R.string.hdc_power_effect);
            return time_str;
        }

        if(mForeverFllg.equals(ts) == true){
            time_str = context.getString(R.string.hdc_power_forever_power);
            return time_str;
        }

        // Unlike getShowTime, the parse is not wrapped. ts must therefore be empty, the forever
        // marker or an int string, and anything else throws NumberFormatException to the caller.
        int date_time = Integer.parseInt(ts);
        long day = date_time / (60 * 60 * 24);
        long hour = (date_time) / (60 * 60) - 24 * day;
        long min = (date_time) / 60 - 24 * day * 60 - 60 * hour;
        long second = date_time - 24 * day * 60 * 60 - 60 * hour * 60 - 60 * min;

        if (day > 0) {
            time_str = day + " " + context.getString(R.string.bbs_date_days_ago);
        } else if (hour > 0) {
            time_str = hour + " " + context.getString(R.string.bbs_date_hours_ago);
        } else if(min > 0){
            time_str = min + " " + context.getString(R.string.bbs_date_minutes_ago);
        } else if(second >= 0) {
            time_str = second + " " + context.getString(R.string.bbs_date_seconds_ago);
        } else {
            // A negative ts matches no unit branch, so the raw text is shown before the label;
            // e.g. "-30" followed by the effect label.
            time_str = ts;
        }

        time_str +=  " " +  context.getString(R.string.hdc_power_effect);
        return time_str;
    }

    /**
     * An empty ts returns the has-expired label, and the forever marker returns an empty string.
     * Otherwise the duration uses the bbs_date_* unit strings without the _ago suffix, followed by
     * the expired label.
     */
    public static String getInvalideStr(Context context, String ts){
        String time_str = "";
        if(TextUtils.isEmpty(ts) == true){
            time_str = context.getString(R.string.hdc_power_has_expired);
            return time_str;
        }
        if(mForeverFllg.equals(ts) == true){
            return time_str;
        }

        // Same unguarded parse and same fallback to the raw ts for negative values as
        // getEffectStr.
        int date_time = Integer.parseInt(ts);
        long day = date_time / (60 * 60 * 24);
        long hour = (date_time) / (60 * 60) - 24 * day;
        long min = (date_time) / 60 - 24 * day * 60 - 60 * hour;
        long second = date_time - 24 * day * 60 * 60 - 60 * hour * 60 - 60 * min;

        if (day > 0) {
            time_str = day + " " + context.getString(R.string.bbs_date_days);
        } else if (hour > 0) {
            time_str = hour + " " + context.getString(R.string.bbs_date_hours);
        } else if(min > 0) {
            time_str = min + " " + context.getString(R.string.bbs_date_minutes);
        } else if(second >= 0) {
            time_str = second + " " + context.getString(R.string.bbs_date_seconds);
        } else {
            time_str = ts;
        }

        time_str += " " + context.getString(R.string.hdc_power_expired);
        return time_str;
    }
}
