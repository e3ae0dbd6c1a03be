/*
 * Switch read by DeviceInfo.getLocation before any location lookup.
 */
package com.dallero.common;

/**
 * NORMAL sends the device's last known location, rounded to the requested precision; DISABLED
 * sends none.
 */
public enum LocationAwareness {
    NORMAL,
    DISABLED
}
