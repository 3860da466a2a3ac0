/*
 * Builds a withdrawal request whose Action is withdrawal_usdt_vcode. The constructor stores the
 * amount, address and code, and buildUrlQuery joins them with the current username into one query
 * string. The reply is read into a WithdrawUsdtResult holding msg, status and usdt_value as
 * strings.
 */
package com.zenbetra.hdch;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.G7Annotation.Annotation.JSONDict;
import com.zenbetra.G7Annotation.Json.JSONableObject;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.api.ApiRequest;

import java.net.URLEncoder;

public class WithdrawUsdtRequest extends ApiRequest {
    private Double m_withdrawal_value;
    private String m_withdrawal_addr;
    private String m_vcode;

    /**
     * The arguments are value, address, code, callback; the amount stays a boxed Double until the
     * query is built.
     */
    public WithdrawUsdtRequest(Double value, String addr, String vcode, Operation.OperationCallback callback) {
        super(callback);
        m_withdrawal_addr = addr;
        m_withdrawal_value = value;
        m_vcode = vcode;
    }

    @Override
    public String buildUrlQuery() {
        // Appending "" turns each value into a String first, so a null field is sent as the text
        // null. URLEncoder then encodes it: 12.5 stays 12.5, and a b becomes a+b.
        return "http://www.service.example/api/do_usdt.php?Action=withdrawal_usdt_vcode&username=" + URLEncoder.encode(BloodApp.getInstance().getCCUser().Username + "") +
                "&withdrawal_addr=" + URLEncoder.encode(m_withdrawal_addr + "") +
                "&vcode=" + URLEncoder.encode(m_vcode + "") +
                "&withdrawal_value=" + URLEncoder.encode(m_withdrawal_value + "");
    }

    @Override
    protected JSONableObject prepareResultObject() {
        return new WithdrawUsdtResult();
    }

    public class WithdrawUsdtResult extends JSONableObject {
        @JSONDict(key = "msg")
        public String msg = "";
        @JSONDict(key = "status")
        public String status = "";
        @JSONDict(key = "usdt_value")
        public String usdt_value = "";
    }

}
