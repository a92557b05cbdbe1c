/*
 * Mutable holder for a login action code and credentials; copying keeps only action, name and psw.
 */
package com.sysaro.sdk.login.means;

public class LoginTag {

  public int action = 0;
  public String name = null;
  public String psw = null;
  public String smsCode = null;
  public String phone = null;


  public LoginTag() {
  }

  protected LoginTag(LoginTag tag) {
    if (tag == null) {
      return;
    }
    action = tag.action;
    name = tag.name;
    psw = tag.psw;
  }
}
