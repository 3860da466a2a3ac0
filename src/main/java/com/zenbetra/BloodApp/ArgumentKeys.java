/*
 * Holds the string keys that other classes share when passing named values, so that the sending
 * side and the receiving side can refer to one constant instead of repeating a literal. Most
 * values are short letter-and-digit codes and some are readable words. ARG_USER_DEF builds a
 * numbered key on demand. Keys match as plain strings, so two names with equal values would
 * address the same entry. Every fixed value declared here is currently distinct.
 */
package com.zenbetra.BloodApp;

public class ArgumentKeys {
	/**
	 * A value need not follow the order of the constant names: ARG_SEX is z3 while ARG_BIRTHDAY is
	 * z2. Check existing values, not the declaration order, when choosing a new code.
	 */
	public static final String ARG_ID = "z0";
	public static final String ARG_NAME = "z1";
	public static final String ARG_SEX = "z3";
	public static final String ARG_BIRTHDAY = "z2";
	public static final String ARG_TYPE = "z4";
	public static final String ARG_WEB_URL = "z5";
	public static final String ARG_WEB_TITLE = "z6";
	/**
	 * z666 is a separate key from z6, because string keys match only exactly.
	 */
	public static final String ARG_WEB_TITLE_OPEN = "z666";
	public static final String ARG_SEARCH_KEY = "z7";
	public static final String ARG_SEARCH_MODE = "z8";
	public static final String ARG_SEARCH_ONLY = "z9";
	public static final String ARG_DATA = "z13";
	/**
	 * From here on several keys are readable words rather than codes, and a new word key must
	 * still not equal any existing value.
	 */
	public static final String ARG_DATA_TYPE = "type";
	public static final String ARG_DATA_TYPE_NAME = "type_name";
	public static final String ARG_DATA_LEFT_TYPE_NAME = "unit_left";
	public static final String ARG_DATA_RIGHT_TYPE_NAME = "unit_right";
	public static final String ARG_DATA_ADD_EDIT = "data_add_edit";
	public static final String ARG_DATA_ADD_MEASURE = "data_add_measure";
	public static final String ARG_SORT = "z12";
	public static final String ARG_DATE = "h12";
	public static final String ARG_DATALISTSIZE = "z42";
	public static final String ARG_LEVEL = "z41";
	public static final String ARG_PROBLEM_ID = "f1";
	public static final String ARG_CLINIC_ID = "f2";
	public static final String ARG_FRAGMENT_CLASS = "hp13";
	public static final String ARG_TAB_INDEX = "f0";
	public static final String ARG_TAB_TYPE = "att";
	public static final String ARG_TAB_NAME = "fa";
	public static final String ARG_REVIEW_ID = "hx2";
	public static final String ARG_TOPIC_TITLE = "hx3";
	public static final String ARG_IMAGE_PRE = "hx4";
	public static final String ARG_THEME = "hp11";
	public static final String ARG_CONTENT = "hp12";
	public static final String ARG_IMAGE_URL = "g8";

	public static final String ARG_NEWS_TYPE = "d0";
	public static final String ARG_NEWS_IS_HOT = "d1";
	public static final String ARG_NEWS_DIGEST = "d2";
	public static final String ARG_IS_FAVOR = "d3";
	public static final String ARG_FAVOR_NUM = "d4";
	public static final String ARG_IS_SUB = "d7";
	public static final String ARG_TITLE = "d5";
	public static final String ARG_SHARE_NUM = "d6";
	public static final String ARG_VOLUNTEER = "d8";

	/**
	 * The constant's name is spelled RRECORD while its value is wear_report_record_num, so refer
	 * to it by the name exactly as written.
	 */
	public static final String ARG_WEAR_REPORT_INDEX_NUM="wear_report_index_num";
	public static final String ARG_WEAR_REPORT_RRECORD_NUM="wear_report_record_num";
	public static final String ARG_WEAR_TYPE_NAME="wear_type_name";
	public static final String ARG_WEAR_TYPE_ID="wear_type_id";

	public static final String ARG_WEAR_TYPE_RECORD_NUM="wear_type_record_num";
	public static final String ARG_WEAR_TYPE_INDEX_NUM="wear_type_index_num";
	public static final String ARG_BLOCK_IMAGE="block_image";

	public static final String ARG_DEST_NAME = "m1";
	public static final String ARG_DEST_LAT = "m2";
	public static final String ARG_DEST_LNG = "m3";
	public static final String ARG_MY_LAT = "m4";
	public static final String ARG_MY_LNG= "m5";
	public static final String ARG_ADDRESS = "m6";
	public static final String ARG_PATIENT_INFO = "m8";

	public static final String ARG_STEP_COUNTER_STATUS = "hw27";
	public static final String ARG_BIND_PHONE_SHOW_SKIP = "hw28";

	public static final String ARG_PROBLEM_STATUS = "h0";
	public static final String ARG_SATISFACTION = "k0";
	public static final String ARG_USERNAME = "k2";
	public static final String ARG_PASSWORD = "k3";
	public static final String ARG_AUTOLOGIN = "k4";
	public static final String ARG_FROM = "k1";

	public static final String ARG_IS_MINE = "is_mine";

	public static final String ARG_AUTH_ONLY = "c1";
	public static final String ARG_NO_BACK = "no_back";
	public static final String ARG_BADGES = "c2";
	public static final String ARG_ACCOUNT_TYPE = "c0";

	/**
	 * Builds a key at call time by appending the integer to u, so 3 gives u3 and -1 gives u-1. No
	 * fixed constant here is u followed by a digit or minus sign, so these keys do not collide
	 * with them. Each call builds a new string, which compares equal by equals but not necessarily
	 * by reference.
	 */
	public static String ARG_USER_DEF(int i) {
		return "u" + i;
	}

	public static final String ARG_MAIN_ID_1 = "main_id1";
	public static final String ARG_MAIN_ID_2 = "main_id2";

	public static final String ARG_IMAGE_REMOTE = "j5";
	public static final String ARG_IMAGE_LOCAL = "j4";

	public static final String ARG_ACTION = "c4";
	public static final String ARG_SHARE_TEXT = "n0";

	public static final String ARG_IS_FORGET = "j8";
	public static final String ARG_VIP_USE_PHONE = "vip_use_phone";
	public static final String ARG_VIP_INTRO = "vip1";

	public static final String ARG_ITEM_CLICK_LISTENER_CLASS = "item_click_listener_class";
	public static final String ARG_VIEW_HOLDER_CLASS = "view_holder_class";

	public static final String ARG_GOTO_USERCENTER = "goto_usercenter";

	public static final String ARG_FIRST_ENTER="first_enter";

	public static final String ARG_GENDER="gender";
	public static final String ARG_AGE="age";

	/**
	 * c000 and c001 are different keys from c0 and c1, even though they share a prefix.
	 */
	public static final String ARG_REG_TITLE="c000";

	public static final String ARG_REG_HIDE_SUBTITLE="c001";

	public static final String ARG_ADD_REG_ID = "add_reg_id";
	public static final String ARG_ADD_REG_DETAIL = "add_reg_detail";

	public static final String ARG_ASSESS_STAR = "emergency_call_Assess_star";

	public static final String ARG_TOPIC_ID = "topic_id";

	public static final String ARG_REPLY_ID = "reply_id";
	/**
	 * The coin keys use arg_ followed by a number, and arg_2, arg_3 and arg_4 are the only ones
	 * declared.
	 */
	public static final String ARG_COIN_TASK_INFO = "arg_2";

	public static final String ARG_COIN_INVITE_SMS = "arg_3";
	public static final String ARG_COIN_INVITE_WX = "arg_4";

	public static final String ARG_START_DATE = "start_date";
	public static final String ARG_END_DATE = "end_date";

	public static final String ARG_CREATE_ORDER_INFO = "create_order_info";

	/**
	 * The tip keys run from hp1 to hp9, with hp7_2 among them. ARG_GRAVITY, ARG_THEME, ARG_CONTENT
	 * and ARG_FRAGMENT_CLASS already take hp10 to hp13, so hp14 is the next unused hp number.
	 */
	public static final String ARG_TIP_IMAGE_PATH = "hp1";

	public static final String ARG_TIP_IMAGE_SCALE = "hp2";

	public static final String ARG_TIP_ASPECT_X = "hp3";

	public static final String ARG_TIP_ASPECT_Y = "hp4";

	public static final String ARG_TIP_PROGRAM_ID = "hp5";

	public static final String ARG_TIP_ID = "hp6";

	public static final String ARG_TIP_PROGRAM = "hp7";

	/**
	 * hp7_2 is a key distinct from hp7, so a program and its title do not overwrite each other.
	 */
	public static final String ARG_TIP_PROGRAM_TITLE = "hp7_2";

	public static final String ARG_TIP_RECORD = "hp8";

	public static final String ARG_TIP_AVATAR_URL = "hp9";

	public static final String ARG_GRAVITY = "hp10";

	public static final String ARG_TOPIC_CONTENT = "topic_content";
	public static final String ARG_TOPIC_DETAIL = "topic_detail";
	public static final String ARG_TOPIC_IMAGE = "topic_image";
	/**
	 * These two constants use lower-case forum in their names, so they must be referenced exactly
	 * as ARG_forum_ID and ARG_forum_Name.
	 */
	public static final String ARG_forum_ID= "forum_id";
	public static final String ARG_forum_Name = "forum_name";
	public static final String ARG_TOPIC_USERS = "topic_users";

	public static final String ARG_REPLY_UNREAD_COUNT = "reply_unread_count";
}
