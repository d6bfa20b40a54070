/*
 * Holds the ID, type and active flag of one device. All three are set once in the constructor and
 * afterward are only read through getters.
 */
package com.ibm.tivoli.maximo.notification;

public class DeviceInfo {

    private String deviceId = null;
    private String type = null;
    private boolean active = false;

    public DeviceInfo(String deviceId, String type, boolean active) {
        this.deviceId = deviceId;
        this.type = type;
        this.active = active;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getType() {
        return type;
    }

    public boolean isActive() {
        return active;
    }

}
