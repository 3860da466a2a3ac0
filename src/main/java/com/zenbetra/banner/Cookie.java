package com.zenbetra.banner;

/**
 * Cookie模型类
 *
 */
public class Cookie {
  // Cookie的ID
  public int ID = -1;
  
  // Cookie的名称
  public String name = "";
  
  // Cookie的值
  public String value = "";
  
  /**
   * 获取实际的Cookie值
   * 
   * @param encryptedValue
   *          进行过加密处理的Cookie值
   * @return String
   *          原始Cookie值
   */
  public static final String decryptCookieValue(String encryptedValue){
    return encryptedValue.substring(4, encryptedValue.length() - 4);
  }
}
