package com.zenbetra.Measure.wristband;

/** Connection state of the band, posted on the event bus by BluetoothLeService. */
public class BandEvent {

    public enum EventType {
        BLUETOOTH_CONNECTED, BLUETOOTH_DISCONNECTED
    }

    private final EventType mEventType;

    public BandEvent(EventType eventType) {
        mEventType = eventType;
    }

    public EventType getEventType() {
        return mEventType;
    }
}
