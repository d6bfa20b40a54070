/*
 * Stand-in for the maintenance host's remote interface of a set of records (MboSet implements it).
 */
package psdi.mbo;

import java.rmi.Remote;
import java.rmi.RemoteException;

import psdi.security.UserInfo;
import psdi.txn.MXTransaction;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public interface MboSetRemote extends Remote, MboConstants
{
	MboRemote getMbo(int index) throws MXException, RemoteException;

	MboRemote getMbo() throws MXException, RemoteException;

	String getString(String attributeName) throws MXException, RemoteException;

	String getMessage(String group, String key) throws RemoteException;

	boolean getBoolean(String attributeName) throws MXException, RemoteException;

	MboRemote moveFirst() throws MXException, RemoteException;

	MboRemote moveNext() throws MXException, RemoteException;

	MboRemote moveLast() throws MXException, RemoteException;

	MboRemote moveTo(int index) throws MXException, RemoteException;

	int getCurrentPosition() throws RemoteException;

	boolean isEmpty() throws MXException, RemoteException;

	int count() throws MXException, RemoteException;

	int getSize() throws RemoteException;

	MboRemote add() throws MXException, RemoteException;

	MboRemote add(long accessModifier) throws MXException, RemoteException;

	MboRemote addAtEnd() throws MXException, RemoteException;

	MboRemote addAtEnd(long accessModifier) throws MXException, RemoteException;

	void deleteAll() throws MXException, RemoteException;

	void deleteAll(long accessModifier) throws MXException, RemoteException;

	void remove() throws MXException, RemoteException;

	void remove(MboRemote mbo) throws MXException, RemoteException;

	void reset() throws MXException, RemoteException;

	void close() throws MXException, RemoteException;

	void cleanup() throws MXException, RemoteException;

	void save() throws MXException, RemoteException;

	void save(long accessModifier) throws MXException, RemoteException;

	void setWhere(String where) throws RemoteException;

	String getWhere() throws RemoteException;

	String getCompleteWhere() throws MXException, RemoteException;

	void setOrderBy(String orderBy) throws MXException, RemoteException;

	void setQbe(String attributeName, String value) throws MXException, RemoteException;

	void setQbe(String[] attributeNames, String value) throws MXException, RemoteException;

	String getQbeWhere() throws MXException, RemoteException;

	void resetQbe() throws RemoteException;

	void setFlag(long flag, boolean state) throws RemoteException;

	boolean isFlagSet(long flag) throws RemoteException;

	String getName() throws RemoteException;

	UserInfo getUserInfo() throws RemoteException;

	MboRemote getOwner() throws RemoteException;

	String getApp() throws RemoteException;

	void setApp(String app) throws RemoteException;

	MboSetInfo getMboSetInfo() throws RemoteException;

	MboRemote getZombie() throws MXException, RemoteException;

	String getMessage(MXException e) throws RemoteException;

	boolean toBeSaved() throws RemoteException;

	MXTransaction getMXTransaction() throws RemoteException;

	void setMXTransaction(MXTransaction txn) throws RemoteException;

	MboRemote findKey(Object key) throws MXException, RemoteException;

	void setDBFetchMaxRows(int maxRows) throws RemoteException;

	void commit() throws MXException, RemoteException;

	void setOwner(MboRemote owner) throws MXException, RemoteException;

	void setUserWhere(String where) throws MXException, RemoteException;

	void setAppWhere(String where) throws MXException, RemoteException;

	boolean isESigNeeded(String optionName) throws MXException, RemoteException;

	void setRelationship(String where) throws MXException, RemoteException;

	String getRelationship() throws RemoteException;

	String getRelationName() throws RemoteException;

	void setQbeExactMatch(boolean exact) throws MXException, RemoteException;

	void setLogLargFetchResultDisabled(boolean disabled) throws RemoteException;

	boolean hasQbe() throws RemoteException;

	void setInsertSite(String siteId) throws MXException, RemoteException;

	void setInsertOrg(String orgId) throws MXException, RemoteException;

	psdi.security.ProfileRemote getProfile() throws MXException, RemoteException;

	void addWarning(MXApplicationException warning) throws RemoteException;

	MXApplicationException[] getWarnings() throws RemoteException;

	boolean notExist() throws MXException, RemoteException;

	MboRemote getMboForUniqueId(long id) throws MXException, RemoteException;

	java.util.Vector getSelection() throws MXException, RemoteException;

	double sum(String attributeName) throws MXException, RemoteException;

	double max(String attributeName) throws MXException, RemoteException;

	double min(String attributeName) throws MXException, RemoteException;

	void setValue(String attributeName, String value) throws MXException, RemoteException;

	void setValue(String attributeName, String value, long accessModifier) throws MXException, RemoteException;

	void setValue(String attributeName, int value, long accessModifier) throws MXException, RemoteException;

	void setValue(String attributeName, double value, long accessModifier) throws MXException, RemoteException;

	void setValue(String attributeName, boolean value, long accessModifier) throws MXException, RemoteException;

	void setValue(String attributeName, java.util.Date value, long accessModifier) throws MXException, RemoteException;

	void copy(MboSetRemote target) throws MXException, RemoteException;

	void copy(MboSetRemote source, String[] sourceAttributes, String[] targetAttributes)
			throws MXException, RemoteException;

	void deleteAndRemove(MboRemote mbo) throws MXException, RemoteException;

	void deleteAndRemove(MboRemote mbo, long accessModifier) throws MXException, RemoteException;

	void deleteAndRemove() throws MXException, RemoteException;

	void deleteAndRemoveAll() throws MXException, RemoteException;

	void deleteAndRemoveAll(long accessModifier) throws MXException, RemoteException;

	void undeleteAll() throws MXException, RemoteException;

	void clear() throws MXException, RemoteException;

	void rollback() throws MXException, RemoteException;

	void setTableDomainLookup(boolean lookup) throws RemoteException;

	void setQbeCaseSensitive(boolean caseSensitive) throws RemoteException;

	MboValueData getMboValueData(String attributeName) throws MXException, RemoteException;

	MboSetRemote getList(String attributeName) throws MXException, RemoteException;

	int count(int countType) throws MXException, RemoteException;

	java.util.Date getDate(String attributeName) throws MXException, RemoteException;

	MboValueData[][] getMboValueData(int start, int count, String[] attributeNames) throws MXException, RemoteException;

	void setQbe(String[] attributeNames, String[] values) throws MXException, RemoteException;

	void setValue(String attributeName, int value) throws MXException, RemoteException;

	/** Records whose attribute has one of the values (each a QBE value, "=X" exact). */
	void setQbe(String attributeName, String[] values) throws MXException, RemoteException;

	void setAutoKeyFlag(boolean autoKey) throws RemoteException;
}
