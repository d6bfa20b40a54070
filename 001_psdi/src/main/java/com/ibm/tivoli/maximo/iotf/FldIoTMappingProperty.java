package com.ibm.tivoli.maximo.iotf;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * A mapping property is validated against, and listed from, the owning device type's message
 * schema.
 */
public class FldIoTMappingProperty extends MboValueAdapter {

	/**
	 * @param mbv
	 * @throws psdi.util.MXException
	 */
	public FldIoTMappingProperty(MboValue mbv) throws MXException {
		super(mbv);
	}

	/**
	 * @throws psdi.util.MXException
	 *             All error cases
	 * @throws java.rmi.RemoteException
	 *             Force all remote clients to catch exception
	 */
	@Override
	public void validate() throws MXException, RemoteException {
		MboValue value = getMboValue();
		MboRemote thisMbo = value.getMbo();
		MboRemote owner = thisMbo.getThisMboSet().getOwner();

		// If there is no owner, or the owner is not a device type cfg object, or there is no message
		// schema, then just return.
		if (owner == null || !owner.getName().equals("IOTFDEVICETYPECFG") || owner.isNull("msgschema")) {
			// Without a device type owner or a schema, any value is accepted.
			return;
		}

		String messageData = owner.getString("msgschema");
		IoTMessageParser parser = new IoTMessageParser();

		// Validate the current property value against the message schema.
		if (!parser.validateProperty(messageData.getBytes(), thisMbo.getUserInfo(), value.getString())) {
			String[] params = { value.getString() };
			throw new MXApplicationException("iotf", "invalidproperty", params);
		}
	}

	@Override
	public boolean hasList() {
		// A value list is always offered, whether or not a schema exists.
		return true;
	}

	@Override
	public MboSetRemote getList() throws MXException, RemoteException {
		MboValue value = getMboValue();
		MboRemote thisMbo = value.getMbo();
		MboRemote owner = thisMbo.getThisMboSet().getOwner();

		// If there is no owner, or the owner is not a device type cfg object, or there is no message
		// schema, then return the plain IOTFEDDMAPNP set.
		if (owner == null || !owner.getName().equals("IOTFDEVICETYPECFG") || owner.isNull("msgschema")) {
			// Without a schema, the list falls back to the plain IOTFEDDMAPNP set.
			MXServer mxs = MXServer.getMXServer();
			return mxs.getMboSet("IOTFEDDMAPNP", thisMbo.getUserInfo());
		}

		String messageData = owner.getString("msgschema");
		IoTMessageParser parser = new IoTMessageParser();

		// Build the list from the message schema.
		return parser.parseMessage(messageData.getBytes(), thisMbo.getUserInfo());
	}
}
