// Stand-in for the sign-in service's account manager: it holds the account of this session.
package com.baidu.sapi2;

public class SapiAccountManager {
    private static final SapiAccountManager INSTANCE = new SapiAccountManager();

    private final SapiAccountService accountService = new SapiAccountService(this);
    private SapiAccount session;

    public static SapiAccountManager getInstance() {
        return INSTANCE;
    }

    public SapiAccountService getAccountService() {
        return accountService;
    }

    public synchronized SapiAccount getSession() {
        return session;
    }

    synchronized void setSession(SapiAccount account) {
        session = account;
    }
}
