/*
 * A router handler for push notifications that declares no configurable properties and returns
 * null for them.
 */
package com.ibm.tivoli.maximo.notification;

import java.util.List;

import psdi.iface.router.BaseRouterHandler;
import psdi.iface.router.RouterPropsInfo;

public class PushNotificationHandler extends BaseRouterHandler {

	public List<RouterPropsInfo> getProperties() {
		return null;
	}
}
