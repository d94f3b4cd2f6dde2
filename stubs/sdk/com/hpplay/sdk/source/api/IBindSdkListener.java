// Stand-in for the Lelink screen-cast SDK (com.hpplay), which can't be had here.
package com.hpplay.sdk.source.api;

public interface IBindSdkListener {
    void onBindCallback(boolean success);
}
