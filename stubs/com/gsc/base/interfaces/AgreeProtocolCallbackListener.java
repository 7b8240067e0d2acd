// Stand-in for the Bilibili game SDK, which can't be had here: only the members this module calls.
package com.gsc.base.interfaces;

public interface AgreeProtocolCallbackListener {
    void onUserAgree();
}
