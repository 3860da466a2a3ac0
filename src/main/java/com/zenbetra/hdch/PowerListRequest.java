/*
 * Builds the query for a user's power list and has the reply parsed into a PowerListResponse. The
 * user is either passed in or taken from the logged-in account when the URL is built.
 */
package com.zenbetra.hdch;

import android.net.Uri;
import android.text.TextUtils;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.G7Annotation.Json.JSONableObject;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.api.ApiRequest;

public class PowerListRequest extends ApiRequest {

    /**
     * An empty value means "use the current user"; buildUrlQuery fills it in.
     */
    private String mUseId = "";

    public PowerListRequest(Operation.OperationCallback callback) {
        super(callback);
    }

    public PowerListRequest(String useId, Operation.OperationCallback callback) {
        super(callback);
        this.mUseId = useId;
    }

    @Override
    public String buildUrlQuery() {
        // A null or empty id falls back to the logged-in username. That name is stored back into
        // mUseId, so later builds reuse it even if the login changes.
        if(TextUtils.isEmpty(mUseId)) {
            mUseId = BloodApp.getInstance().getCCUser().Username;
        }
        return "http://www.wallet.example/api/do_power.php?Action=get_had_power_list_v2" + "&username=" + Uri.encode(mUseId);
    }

    @Override
    protected JSONableObject prepareResultObject() {
        return new PowerListResponse();
    }

}
