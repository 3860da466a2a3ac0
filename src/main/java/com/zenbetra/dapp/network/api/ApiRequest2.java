package com.zenbetra.dapp.network.api;

import com.zenbetra.G7Annotation.Network.Http.G7HttpMethod;
import com.zenbetra.G7Annotation.Network.Http.HttpRequest;
import com.zenbetra.dapp.network.Operation;

import java.io.IOException;

/** Like ApiRequest, but a POST of the form getPostData() (key, value, key, value...). */
public abstract class ApiRequest2 extends ApiRequest {

    public ApiRequest2(Operation.OperationCallback callback) {
        super(callback);
    }

    protected String[] getPostData() {
        return new String[0];
    }

    @Override
    String send(String url) throws IOException {
        return HttpRequest.send(url, G7HttpMethod.POST, getPostData());
    }
}
