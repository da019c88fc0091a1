// Stand-in for the sign-in service's account requests: answered from the session account, with
// no network and no real authentication.
package com.baidu.sapi2;

public class SapiAccountService {
    /** The error code for tokens that do not belong to the session account. */
    public static final int ERROR_NOT_SIGNED_IN = -1;

    private final SapiAccountManager manager;

    SapiAccountService(SapiAccountManager manager) {
        this.manager = manager;
    }

    public void getPortrait(SapiCallback<SapiAccount> callback, String bduss, String ptoken,
            String stoken) {
        SapiAccount account = manager.getSession();
        if (account != null && account.bduss.equals(bduss) && account.ptoken.equals(ptoken)
                && account.stoken.equals(stoken)) {
            callback.onSuccess(account);
        } else {
            callback.onFailure(ERROR_NOT_SIGNED_IN);
        }
    }
}
