// Stand-in for the sign-in service's answer callback.
package com.baidu.sapi2;

public interface SapiCallback<T> {
    void onSuccess(T result);

    void onFailure(int errorCode);
}
