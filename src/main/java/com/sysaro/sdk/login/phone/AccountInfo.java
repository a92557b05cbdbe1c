/*
 * Plain data holder for an account's result code, user name, token, phone and nickname.
 */
package com.sysaro.sdk.login.phone;

public class AccountInfo {

    public int code = 0;
    public String userName = null;
    public String token = null;
    public String phone = null;
    public String nickname = null;

    public AccountInfo() {
    }

    /**
     * Copies only code, userName and token; a null source keeps every field at its default.
     */
    protected AccountInfo(AccountInfo another) {
        if (another == null) {
            return;
        }
        this.code = another.code;
        this.userName = another.userName;
        this.token = another.token;
    }

}
