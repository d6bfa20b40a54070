package ilog.odm.dom.transaction;

/**
 * 
 * A Data Model transaction taking place after a DOM structure update.
 * 
 */
public interface IloDomSynchronizationTransaction extends IloDomTransaction {

	/**
	 * A marker type that declares no members beyond run from IloDomTransaction.
	 */
	String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

}
