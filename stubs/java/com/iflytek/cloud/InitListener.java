// Stand-in for the iFlytek speech SDK's com.iflytek.cloud.InitListener: told once the engine is
// created (code 0 = ready).
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
