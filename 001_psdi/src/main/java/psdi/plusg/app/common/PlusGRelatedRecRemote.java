package psdi.plusg.app.common;

import java.rmi.RemoteException;
import java.util.Map;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Remote contract of a related record, which links an owning record to another record through key
 * and class values.
 */
public interface PlusGRelatedRecRemote extends MboRemote
{
	/**
	 * This enum class will be used as a mapper to define the link between the
	 * various datasources
	 */
	public static enum Relationships
	{
		/**
		 * Kinds of link a related record can express between two records.
		 */
		ORIGINATOR_FOLLOWUP,
		RELATED
	}
	/**
	 * This enum class will be used to handle the parameters while creating the related records
	 * The keys represent the names a particular mbo sets its keys and classes & related keys to indicate there are more than one such columns required
	 */
	public static enum RelatedRecordKeyClass
	{
		/**
		 * Keys of the owning and related key maps passed to createRelatedRecord; each maps to the
		 * value to be set from that side.
		 */
		KEY, CLASS, RELKEY
	}

	public void setAttributesNull() throws MXException, RemoteException;

	public void copyPTWToRelatedRecSet(MboSetRemote ptwSet) throws MXException, RemoteException;

	public void checkOwnRelatedRec(String ownerId, String clsName, String relKey) throws MXException, RemoteException;

	/**
	 * This method can be used by any calling application in order to create
	 * related records. The calling app must provide the necessary key values
	 * for the owner and the related data
	 * 
	 * @param relatedSet
	 *            The set of the related records which must be saved
	 * @param ownerMbo
	 *            The mbo which will be linked
	 * @param owningKeyValues
	 *            Any keys and class which are desired to set on the related
	 *            record from the owning mbo
	 * @param relatedMbo
	 *            The mbo which is linked
	 * @param relatedKeyValues
	 *            Any keys and class which are desired to set on the related
	 *            record from the related data
	 * @throws RemoteException
	 * @throws MXException
	 */
	public void createRelatedRecord(MboSetRemote relatedSet, MboRemote ownerMbo, Map<RelatedRecordKeyClass, String> owningKeyValues, MboRemote relatedMbo, Map<RelatedRecordKeyClass, String> relatedKeyValues) throws RemoteException, MXException;

	/**
	 * Creates a related record linking a work order to a shift log
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void createRelatedRecord4WOShiftLog() throws RemoteException, MXException;

	public void createRelatedRecord4WOLogEntry() throws RemoteException, MXException;

	public void createRelatedRecord4TicketShiftLog() throws RemoteException, MXException;

	public void createRelatedRecord4TicketLogEntry() throws RemoteException, MXException;

	/**
	 * relationShipTo selects which level of the shift log the related record is attached to.
	 */
	public void initRelatedRecLevel4Shiftlog(String relationShipTo) throws MXException, RemoteException;
}
