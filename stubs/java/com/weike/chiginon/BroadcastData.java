// Stand-in for the wristband SDK's broadcast payload (extra "command" of the
// co.megachps.chignonmonitor.ACTION_DATA_AVAILABLE broadcast); commandID 2 carries a DataPacket.
package com.weike.chiginon;

import java.io.Serializable;

public class BroadcastData implements Serializable {

    public static final int DATA_RECEIVED = 2;

    public int commandID;
    public Serializable data;

    public BroadcastData(int commandID, Serializable data) {
        this.commandID = commandID;
        this.data = data;
    }
}
