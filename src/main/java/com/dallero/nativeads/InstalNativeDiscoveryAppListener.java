/*
 * Receives the outcome of a discovery request: the full list of responses or an error code.
 */
package com.dallero.nativeads;

import java.util.List;

public interface InstalNativeDiscoveryAppListener {
    void onLoad(List<NativeResponse> responses);

    void onFail(NativeErrorCode errorCode);
}
