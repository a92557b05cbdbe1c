/*
 * Empty final class with no members or behavior.
 */
package com.sysaro.sdk.login;

public final class LoginHelper {
}
