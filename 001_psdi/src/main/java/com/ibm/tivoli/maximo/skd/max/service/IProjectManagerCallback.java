/*
 * Callback passed to IProjectManager.loadProject that supplies the current UserInfo.
 */
package com.ibm.tivoli.maximo.skd.max.service;

import psdi.security.UserInfo;

public interface IProjectManagerCallback {
    public UserInfo getUserInfo();
}
