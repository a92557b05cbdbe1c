package com.welvaren.common.compatible.tool.permission.listener;

/**
 * Listener for the start of a request; PermissionBuilder only holds it.
 */
public interface IRequestPermissionListener {
}
