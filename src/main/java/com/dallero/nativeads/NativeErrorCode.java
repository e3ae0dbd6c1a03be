/*
 * Failure reasons passed to onFail and carried by RequestException.
 */
package com.dallero.nativeads;

public enum NativeErrorCode {
    CONNECTION_ERROR,
    INVALID_JSON,
    UNSPECIFIED
}
