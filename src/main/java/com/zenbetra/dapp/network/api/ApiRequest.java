package com.zenbetra.dapp.network.api;

import android.content.Context;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.G7Annotation.Json.JSONableObject;
import com.zenbetra.G7Annotation.Network.Http.G7HttpMethod;
import com.zenbetra.G7Annotation.Network.Http.HttpRequest;
import com.zenbetra.dapp.net.AppConfig;
import com.zenbetra.dapp.network.Operation;

import java.io.IOException;

/**
 * GET of buildUrlQuery() (a full URL, or a path on getServerAddress()). The reply is read into
 * prepareResultObject(); a reply that cannot be read fails the operation.
 */
public abstract class ApiRequest extends Operation {

    public ApiRequest(Operation.OperationCallback callback) {
        super(callback);
    }

    public abstract String buildUrlQuery();

    protected JSONableObject prepareResultObject() {
        return null;
    }

    /** The result for the reply body, or null when the body cannot be read. */
    protected Operation.OperationResult parseResponseString(Context context, String body) {
        JSONableObject result = prepareResultObject();
        if (result == null) {
            return new Operation.OperationResult(null);
        }
        result = result.fromJSONString(body);
        return result == null ? null : new Operation.OperationResult(result);
    }

    protected String getServerAddress() {
        return AppConfig.getInstance(BloodApp.getInstance()).onlineHost();
    }

    String send(String url) throws IOException {
        return HttpRequest.send(url, G7HttpMethod.GET, null);
    }

    @Override
    protected Operation.OperationResult execute(Context context) throws Exception {
        String url = buildUrlQuery();
        if (url.startsWith("/")) {
            url = getServerAddress() + url;
        }
        String body;
        try {
            body = send(url);
        } catch (IOException e) {
            throw new NetworkException(e.getMessage(), e);
        }
        Operation.OperationResult result = parseResponseString(context, body);
        if (result == null) {
            throw new NetworkException("unreadable reply from " + url + ": " + body, null);
        }
        return result;
    }
}
