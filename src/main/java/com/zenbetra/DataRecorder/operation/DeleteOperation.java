package com.zenbetra.DataRecorder.operation;

import com.zenbetra.DataRecorder.model.HealthRecord;
import com.zenbetra.dapp.network.Operation;

/**
 * Removes the server copy of a record (same user, table and tick).
 */
public class DeleteOperation extends InsertOperation {

    public DeleteOperation(String table, HealthRecord record, Operation.OperationCallback callback) {
        super(table, record, callback);
    }

    @Override
    protected String getAction() {
        return "deleteDataItem";
    }
}
