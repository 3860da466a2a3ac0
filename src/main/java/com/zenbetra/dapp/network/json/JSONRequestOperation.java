/*
 * Sends params to the URL exactly as given, with no server prefix. It builds the result by
 * creating a resultClass through its no-argument constructor and reading the body into it.
 */
package com.zenbetra.dapp.network.json;

import android.content.Context;

import com.zenbetra.G7Annotation.Json.JSONableObject;
import com.zenbetra.G7Annotation.Network.Http.G7HttpMethod;
import com.zenbetra.G7Annotation.Network.Http.HttpRequest;
import com.zenbetra.dapp.network.Operation;

import java.io.IOException;

/** Sends the key/value params with the given method; the reply is read into a new resultClass (null when unreadable). */
public class JSONRequestOperation extends Operation {
	private final String mUrl;
	private final Class<? extends JSONableObject> mResultClass;
	private final String[] mParams;
	private final G7HttpMethod mMethod;

	public JSONRequestOperation(String url, Class<? extends JSONableObject> resultClass, String[] params,
								G7HttpMethod method, Operation.OperationCallback callback) {
		super(callback);
		mUrl = url;
		mResultClass = resultClass;
		mParams = params;
		mMethod = method;
	}

	@Override
	protected OperationResult execute(Context context) throws Exception {
		String body;
		try {
			body = HttpRequest.send(mUrl, mMethod, mParams);
		} catch (IOException e) {
			// Only an IOException becomes a NetworkException; other exceptions from send leave
			// execute unchanged and reach operationExecutedFailed as they are.
			throw new NetworkException(e.getMessage(), e);
		}
		// Reflection needs a declared no-argument constructor, and its exceptions fail the
		// operation. An unreadable body still counts as success, with null data.
		return new OperationResult(mResultClass.getDeclaredConstructor().newInstance().fromJSONString(body));
	}
}
