// Stand-in for the GDT ad SDK: complaint feedback on an ad; loads answer no ad, so it is never called.
package com.qq.e.comm.listeners;

public interface NegativeFeedbackListener {
    void onComplainSuccess();
}
