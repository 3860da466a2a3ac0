/*
 * An ApiRequest that sends the app's short version in the query and parses the reply into
 * VersionResult. While parsing, it copies the six update fields onto the BloodApp singleton, so
 * code run from the operation's callback can read them there.
 */
package com.zenbetra.MainPage;

import android.content.Context;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.BloodApp.VersionInfo;
import com.zenbetra.G7Annotation.Annotation.JSONDict;
import com.zenbetra.G7Annotation.Json.JSONableObject;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.api.ApiRequest;

/** Asks the server about newer versions of this one and puts the answer into BloodApp's update fields. */
public class VersionOperation extends ApiRequest {

    public VersionOperation(Operation.OperationCallback callback) {
        super(callback);
    }

    @Override
    public String buildUrlQuery() {
        // Only the version parameter changes between calls.
        return "https://www.vitalledger.example/api/do_version.php?Action=getVersion&version=" + VersionInfo.getShortAppVersion();
    }

    @Override
    protected JSONableObject prepareResultObject() {
        return new VersionResult();
    }

    @Override
    protected Operation.OperationResult parseResponseString(Context context, String body) {
        Operation.OperationResult result = super.parseResponseString(context, body);
        // A null result leaves the update fields BloodApp already held unchanged.
        if (result != null) {
            VersionResult v = (VersionResult) result.getData();
            BloodApp app = BloodApp.getInstance();
            app.hasNewVersion = v.hasNewVersion;
            app.ForceUpdate = v.forceUpdate;
            app.LatestVersion = v.latestVersion;
            app.ForceVersion = v.forceVersion;
            app.UpdateUrl = v.updateUrl;
            app.UpdatePkg = v.updatePkg;
        }
        return result;
    }

    /**
     * The field initialisers, false and "", are the values kept for any key the parser does not
     * set.
     */
    public static class VersionResult extends JSONableObject {
        @JSONDict(key = "has_new_version")
        public boolean hasNewVersion;
        @JSONDict(key = "force_update")
        public boolean forceUpdate;
        @JSONDict(key = "latest_version")
        public String latestVersion = "";
        @JSONDict(key = "force_version")
        public String forceVersion = "";
        @JSONDict(key = "update_url")
        public String updateUrl = "";
        @JSONDict(key = "update_pkg")
        public String updatePkg = "";
    }
}
