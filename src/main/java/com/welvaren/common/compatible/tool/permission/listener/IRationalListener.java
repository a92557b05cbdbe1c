package com.welvaren.common.compatible.tool.permission.listener;

/**
 * Listener for the rationale shown after a denial; PermissionBuilder only holds it.
 */
public interface IRationalListener {
}
