/*
 * Lets an object expose a UserInfo to code that needs one.
 */
package com.ibm.tivoli.maximo.util;

import psdi.security.UserInfo;

public interface HasUserInfo {
	public UserInfo getUserInfo();
}
