package com.welvaren.common.compatible.tool.permission.listener;

/**
 * Listener for the reason shown before a request; PermissionBuilder only holds it.
 */
public interface IReasonListener {
}
