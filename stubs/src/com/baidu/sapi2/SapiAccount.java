// Stand-in for the sign-in service's account: the signed-in name and its session tokens.
package com.baidu.sapi2;

public class SapiAccount {
    public String displayname;
    public String phone;
    public String bduss;
    public String ptoken;
    public String stoken;
    /** The address of the account's picture; this stand-in has none. */
    public String portrait;
}
