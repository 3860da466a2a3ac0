/*
 * Shared constants for the banner code: the web server base URL and the URLs built from it by
 * concatenation, storage and preference names, and the JSON keys and status words of a server
 * reply. HttpAdapter reads the result, data, info1 and info2 keys and checks the success word,
 * ApiResponse starts from the unknown-error word, and UserInfo prefixes relative photo names with
 * the image path.
 */
package com.zenbetra.banner;

public class ApiConstants {
    // 登录Cookie的Key名称
    public static final String COOKIE_USERLOGIN_KEY_NAME = "UserLoginKey";

    // 本地数据库名称
    public static final String DATABASE_NAME = "LoveAnd";

    // 保存配置的名称
    public static final String PREFERENCES_NAME = "LoveAndConfig";

    // 收到任务数据的广播
    public static final String INTENT_TASK_DATA_READY = "com.loveand.services.TASK_DATA_READY";

    // Web服务器URL
    public static final String WEB_SERVER_URL = "http://www.newsapp.example/api/";

    /**
     * Prefix for stored photo names that do not start with "http". A name such as "ab.jpg" is
     * appended directly after it, with no separator added.
     */
    public static final String QNIU_IMG_PATH = "http://cdn-bucket.example/xyzsup_";

    // HttpGetPost返回代码，代表成功
    public static final int HTTP_STATUS_OK = 200;

    // Response对应的名称
    public static final String ACTION_NAME = "Action";

    // Response对应的参数名称
    public static final String ACTION_PROPERTY_RESULT = "result";
    public static final String ACTION_PROPERTY_JSON = "json";
    public static final String ACTION_PROPERTY_DATA = "data";
    public static final String ACTION_PROPERTY_INFO1 = "info1";
    public static final String ACTION_PROPERTY_INFO2 = "info2";

    // Action处理的Handler Url
    public static final String ACTION_HANDLER_URL = WEB_SERVER_URL + "do.php";

    // Action参数
    public static final String ACTION_CREATE_TASK = "CreateTask";
    public static final String ACTION_GET_TASK_LIST = "GetTaskList";

    // Response主要的状态
    public static final String SERVER_RESPONSE_SUCCESS = "success";
    public static final String SERVER_RESPONSE_FAIL = "fail";
    public static final String SERVER_RESPONSE_DUPLICATE = "duplicate";
    public static final String SERVER_RESPONSE_UNKNOW_ERROR = "unkonw error";

    // 上传文件的目录
    public static final String UPLOAD_FOLDER = WEB_SERVER_URL + "upload/";

    // 上传文件的URL
    public static final String UPLOAD_URL = WEB_SERVER_URL + "upload.php";
}
