// Stand-in for the wristband SDK's received packet: the raw bytes the band sent.
package com.weike.chiginon;

import java.io.Serializable;
import java.util.ArrayList;

public class DataPacket implements Serializable {

    public int commandID;
    public ArrayList<Byte> data = new ArrayList<Byte>();

    public DataPacket(byte[] bytes) {
        for (byte b : bytes) {
            data.add(b);
        }
    }
}
