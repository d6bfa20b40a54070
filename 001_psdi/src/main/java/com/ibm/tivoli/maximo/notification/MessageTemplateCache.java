/*
 * Offers one server-wide cache of notification message templates, registered with the server cache
 * registry under NOTFMSG. The static block builds it once. Each public method fetches the current
 * MessageTemplateCacheImpl unit and forwards the call, so lookups and template resolution run
 * against the rows loaded from notfmsgtemplate.
 */
package com.ibm.tivoli.maximo.notification;

import com.ibm.json.java.JSONObject;

import java.rmi.RemoteException;

import psdi.mbo.AbstractMaximoMTEnabledCache;
import psdi.mbo.MaximoCache;
import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MasterTenantLevelObj;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class MessageTemplateCache extends AbstractMaximoMTEnabledCache {

    private static MessageTemplateCache msgTemplateCache = null;
    static {
        // A construction failure is only logged, which leaves getInstance returning null.
        try {
        	msgTemplateCache = new MessageTemplateCache();
        } catch (Exception e) {
            getLogger().error(e.getMessage(), e);
        }
    }

    private static final MXLogger getLogger() {
        return MXLoggerFactory.getLogger("maximo.integration");
    }

    public final static MessageTemplateCache getInstance() {
        return msgTemplateCache;
    }

    private MessageTemplateCache() throws MXException, RemoteException {
        tloMaxCache = new MasterTenantLevelObj<MaximoCache>();
        init();
        MXServer.getMXServer().addToMaximoCache(getName(), this);
    }

    @Override
    public String getName() {
        return "NOTFMSG";
    }

    private MessageTemplateCacheImpl getTypedCache() {
        return (MessageTemplateCacheImpl) getCache();
    }

    /**
     * Each call makes a new unit, and that unit's init loads the template rows.
     */
    @Override
    protected MaximoCache getCachedUnit() {
        return new MessageTemplateCacheImpl();
    }


	public MessageTemplateInfo getMessageTemplate(String name) {
		return getTypedCache().getMessageTemplate(name);
	}

	public String resolveMessageTextTemplate(String name, MboRemote mbo, String osName) {
		return getTypedCache().resolveMessageTextTemplate(name, mbo, osName);
	}

	public JSONObject resolveMessagePropTemplate(String name, MboRemote mbo, String osName) throws RemoteException, MXException {
		return getTypedCache().resolveMessagePropTemplate(name, mbo, osName);
	}

	public JSONObject resolveMessagePerDefaultTemplate(MboRemote mbo, String osName) throws RemoteException, MXException {
		return getTypedCache().resolveMessagePerDefaultTemplate(mbo, osName);
	}
}
