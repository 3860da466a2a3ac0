/*
 * One parsed server reply; HttpAdapter fills it, and unfilled fields keep these defaults.
 */
package com.zenbetra.banner;

/**
 * Http返回数据的模型类
 *
 */
public class ApiResponse {
  // 主要结果
  public String Result = ApiConstants.SERVER_RESPONSE_UNKNOW_ERROR;
  
  // Json数据结果
  public String data = "";
  
  // 附加数据
  public String info1 = "";
  public String info2 = "";
}
