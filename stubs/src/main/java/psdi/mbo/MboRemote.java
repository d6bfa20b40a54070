/*
 * Stand-in for the maintenance host's remote interface of one record (Mbo implements it).
 */
package psdi.mbo;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Date;

import psdi.security.UserInfo;
import psdi.util.MXException;
import psdi.util.MaxType;

public interface MboRemote extends Remote, MboConstants
{
	String getString(String attributeName) throws MXException, RemoteException;

	/** Runs the record's validation. */
	void validate() throws MXException, RemoteException;

	int getInt(String attributeName) throws MXException, RemoteException;

	long getLong(String attributeName) throws MXException, RemoteException;

	double getDouble(String attributeName) throws MXException, RemoteException;

	float getFloat(String attributeName) throws MXException, RemoteException;

	boolean getBoolean(String attributeName) throws MXException, RemoteException;

	Date getDate(String attributeName) throws MXException, RemoteException;

	byte[] getBytes(String attributeName) throws MXException, RemoteException;

	boolean isNull(String attributeName) throws MXException, RemoteException;

	MaxType getInitialValue(String attributeName) throws MXException, RemoteException;

	void setValue(String attributeName, String value) throws MXException, RemoteException;

	void setValue(String attributeName, String value, long accessModifier) throws MXException, RemoteException;

	void setValue(String attributeName, int value) throws MXException, RemoteException;

	void setValue(String attributeName, int value, long accessModifier) throws MXException, RemoteException;

	void setValue(String attributeName, long value) throws MXException, RemoteException;

	void setValue(String attributeName, long value, long accessModifier) throws MXException, RemoteException;

	void setValue(String attributeName, double value) throws MXException, RemoteException;

	void setValue(String attributeName, double value, long accessModifier) throws MXException, RemoteException;

	void setValue(String attributeName, float value) throws MXException, RemoteException;

	void setValue(String attributeName, float value, long accessModifier) throws MXException, RemoteException;

	void setValue(String attributeName, boolean value) throws MXException, RemoteException;

	void setValue(String attributeName, boolean value, long accessModifier) throws MXException, RemoteException;

	void setValue(String attributeName, Date value) throws MXException, RemoteException;

	void setValue(String attributeName, Date value, long accessModifier) throws MXException, RemoteException;

	void setValue(String attributeName, byte[] value, long accessModifier) throws MXException, RemoteException;

	void setValue(String attributeName, MaxType value, long accessModifier) throws MXException, RemoteException;

	void setValueNull(String attributeName) throws MXException, RemoteException;

	void setValueNull(String attributeName, long accessModifier) throws MXException, RemoteException;

	void setFieldFlag(String attributeName, long flag, boolean state) throws MXException, RemoteException;

	void setFieldFlag(String[] attributeNames, long flag, boolean state) throws MXException, RemoteException;

	void setFieldFlag(String[] attributeNames, boolean inclusive, long flag, boolean state)
			throws MXException, RemoteException;

	boolean isFieldFlagSet(String attributeName, long flag) throws MXException, RemoteException;

	void setFlag(long flag, boolean state) throws RemoteException;

	boolean isFlagSet(long flag) throws RemoteException;

	KeyValue getKeyValue() throws MXException, RemoteException;

	Object getDatabaseValue(String attributeName) throws MXException, RemoteException;

	long getUniqueIDValue() throws MXException, RemoteException;

	String getUniqueIDName() throws MXException, RemoteException;

	MboSetRemote getMboSet(String relationName) throws MXException, RemoteException;

	MboSetRemote getMboSet(String name, String objectName, String relationship) throws MXException, RemoteException;

	MboRemote getOwner();

	/** The records of a relationship path ("REL1.REL2": the records of REL2 of each record of REL1). */
	java.util.List<MboRemote> getMboList(String relationPath) throws MXException, RemoteException;

	MboSetRemote getThisMboSet() throws RemoteException;

	String getName() throws RemoteException;

	UserInfo getUserInfo() throws RemoteException;

	MboValueInfo getMboValueInfoStatic(String attributeName) throws MXException, RemoteException;

	MboValueData getMboValueData(String attributeName) throws MXException, RemoteException;

	MboValueData getMboValueData(String attributeName, boolean ignoreFieldFlags) throws MXException, RemoteException;

	boolean isBasedOn(String objectName) throws RemoteException;

	boolean toBeAdded() throws RemoteException;

	boolean toBeDeleted() throws RemoteException;

	boolean toBeSaved() throws RemoteException;

	boolean isModified() throws RemoteException;

	boolean isModified(String attributeName) throws MXException, RemoteException;

	void setModified(boolean modified) throws MXException, RemoteException;

	void delete() throws MXException, RemoteException;

	void delete(long accessModifier) throws MXException, RemoteException;

	void undelete() throws MXException, RemoteException;

	boolean isNew() throws RemoteException;

	boolean isZombie() throws RemoteException;

	boolean toBeUpdated() throws RemoteException;

	boolean isSelected() throws RemoteException;

	void select() throws MXException, RemoteException;

	void unselect() throws MXException, RemoteException;

	String[] getSiteOrg() throws MXException, RemoteException;

	String getOrgSiteForMaxvar(String varName) throws MXException, RemoteException;

	String getUserName() throws MXException, RemoteException;

	String getInsertSite() throws MXException, RemoteException;

	String getInsertOrganization() throws MXException, RemoteException;

	psdi.txn.MXTransaction getMXTransaction() throws RemoteException;

	MboRemote copy() throws MXException, RemoteException;

	MboRemote copy(MboSetRemote target) throws MXException, RemoteException;

	MboRemote duplicate() throws MXException, RemoteException;

	void setValue(String attributeName, byte[] value) throws MXException, RemoteException;

	/** Whether the user's groups grant the option of the record's application (sigopGranted(app, option)). */
	boolean sigopGranted(String optionName) throws MXException, RemoteException;

	boolean sigopGranted(String app, String optionName) throws MXException, RemoteException;

	/** Locks the record for the user (the host's record locking); refused while another user holds it. */
	void lock(boolean checkDB) throws MXException, RemoteException;

	void unlock(boolean force) throws MXException, RemoteException;

	boolean isLocked(boolean checkDB) throws MXException, RemoteException;

	MboRemote copy(MboSetRemote target, long accessModifier) throws MXException, RemoteException;

	Translate getTranslator() throws RemoteException;

	void clear() throws MXException, RemoteException;
	void generateAutoKey() throws MXException, RemoteException;

	void setCopyDefaults() throws MXException, RemoteException;

	MboSetRemote getMboSet(String relationName, String objectName) throws MXException, RemoteException;

	MboValueData[] getMboValueData(String[] attributeNames) throws MXException, RemoteException;

	String getRowStamp() throws MXException, RemoteException;

	MboSetRemote getList(String attributeName) throws MXException, RemoteException;

	void sigOptionAccessAuthorized(String optionName) throws MXException, RemoteException;
}
