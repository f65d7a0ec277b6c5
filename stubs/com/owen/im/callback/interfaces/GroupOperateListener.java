// Stand-in for the IM SDK (com.owen.im), which no registry serves: only what the project calls.
package com.owen.im.callback.interfaces;

/**
 * The outcome of an operation on a group.
 */
public interface GroupOperateListener {
    void onSuccess();

    void onFail(int errorCode, String errorMsg);
}
