/*
 * Fetches board information from a URL the caller supplies and parses the response into an inner
 * result object. That object has four string fields, filled from the response keys msg, result,
 * mac and status.
 */
package com.zenbetra.Measure.wristband;

import com.zenbetra.G7Annotation.Annotation.JSONDict;
import com.zenbetra.G7Annotation.Json.JSONableObject;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.api.ApiRequest;

public class BoardInfoRequest
 extends ApiRequest {
  public static final int DEFAULT_BOARD_ID = 1;

  private String mURL;

  public BoardInfoRequest(String url, Operation.OperationCallback listiner) {
    super(listiner);

    mURL=url;
  }

  @Override
  public String buildUrlQuery() {

    // The stored URL is returned unchanged as the whole query, so the caller must pass the
    // complete request address, including any parameters.
    return mURL;
  }

  @Override
  protected JSONableObject prepareResultObject() {
    return new BoardInfoResult();
  }

  public class BoardInfoResult
          extends JSONableObject {
    @JSONDict(key = "msg")
    public String msg;

    @JSONDict(key = "result")
    public String result;

    @JSONDict(key = "mac")
    public String mac;

    @JSONDict(key = "status")
    public String status;
  }
}
