/*
 * Builds the GET URL that sends one HealthRecord to the server under the given table name.
 * DeleteOperation reuses the same query and changes only the action.
 */
package com.zenbetra.DataRecorder.operation;

import com.zenbetra.DataRecorder.model.HealthRecord;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.api.ApiRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Sends one record of a table to the server, which keeps it for the record's user.
 */
public class InsertOperation extends ApiRequest {

    private final String mTable;
    private final HealthRecord mRecord;

    public InsertOperation(String table, HealthRecord record, Operation.OperationCallback callback) {
        super(callback);
        mTable = table;
        mRecord = record;
    }

    /**
     * Subclasses override this to reuse the query; DeleteOperation returns "deleteDataItem".
     */
    protected String getAction() {
        return "addDataItem";
    }

    @Override
    public String buildUrlQuery() {
        // Each field is URL-encoded separately, and a null field is sent as an empty parameter: a
        // record without extra gives "&extra=&day=...".
        return "http://www.app-server.example/api/do_userpage.php?Action=" + getAction()
                + "&username=" + encode(mRecord.getUserName())
                + "&type=" + encode(mTable)
                + "&value=" + encode(mRecord.getValue())
                + "&extra=" + encode(mRecord.getExtra())
                + "&day=" + encode(mRecord.getDay())
                + "&month=" + encode(mRecord.getMonth())
                + "&time=" + encode(mRecord.getTime())
                + "&tick=" + encode(mRecord.getTick());
    }

    private static String encode(String s) {
        try {
            // UTF-8 is a charset every Java platform must support, so the catch is not expected to
            // run.
            return s == null ? "" : URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
