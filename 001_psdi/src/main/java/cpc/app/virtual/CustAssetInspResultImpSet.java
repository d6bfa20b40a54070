/*
 * Holds imported inspection rows as non-persistent records and writes them into a work order's
 * asset status and inspection result sets. Rows are added one at a time through
 * newCustAssetInspResultImp. Then addUpdToAssetInspResult clears both related sets of the given
 * work order, walks the rows in order and calls doUpdACT for each, which may add one record to
 * each set. Each row's impstatus gets a success or failure text, and failures are counted instead
 * of stopping the loop. Both related sets are saved only after every row has been processed.
 */
package cpc.app.virtual;

import cpc.app.util.StringUtil;

import java.rmi.RemoteException;
import java.util.HashMap;

import psdi.mbo.DBShortcut;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSet;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.security.ConnectionKey;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class CustAssetInspResultImpSet extends NonPersistentMboSet implements NonPersistentMboSetRemote {
	
	/**
	 * Logger for the debug lines written at entry and exit of doUpdACT.
	 */
	MXLogger myLogger = MXLoggerFactory.getLogger("maximo.application.PlusGWO");

	
	public CustAssetInspResultImpSet( MboServerInterface ms ) throws RemoteException {
		super( ms );
	}

	/**
	 * Every record this set creates, including the one from addAtEnd in newCustAssetInspResultImp,
	 * is a CustAssetInspResultImp, which the cast there depends on.
	 */
	@Override
	protected Mbo getMboInstance(MboSet mboSet) throws MXException, RemoteException {
		return new CustAssetInspResultImp(mboSet);
	}

	
	/**
	 * Returns null instead of building any initial record.
	 */
	@Override
	public MboRemote setup() {
		return null;
	}

	//copy imp set line
	public MboRemote newCustAssetInspResultImp( HashMap< String, String > data ) throws RemoteException, MXException {
		// Appends a blank record to the end of this set and fills it from the map through setData
		// of the record class.
		MboRemote newImpLine = addAtEnd();
		( ( CustAssetInspResultImp ) newImpLine ).setData( data );
		return newImpLine;
	}
	
	
	
	/**
	 * Returns the number of rows that failed; for example, with five rows where two throw
	 * MXException in doUpdACT, it returns 2 and the other three carry the success status.
	 */
	public int addUpdToAssetInspResult(MboRemote workorderMbo)	throws RemoteException, MXException {
		int errorCnt = 0;		
		MXServer mxServer = MXServer.getMXServer();
		// Opens a DBShortcut on the system user's connection key; the finally block closes it
		// whether the work completes or throws.
		ConnectionKey conKey = mxServer.getSystemUserInfo().getConnectionKey();
		DBShortcut dbs = new DBShortcut();
		dbs.connect( conKey );
		
		try {
			// Existing records of this work order are deleted first, so the import replaces them
			// rather than adding to them; if no row qualifies, the sets end with only deletions.
			MboSetRemote actualAssetStatusMboSet = workorderMbo.getMboSet( "F_ASSETSTATUS" );
			if( !actualAssetStatusMboSet.isEmpty() ) actualAssetStatusMboSet.deleteAll();
			
			MboSetRemote actualInspResultMboSet = workorderMbo.getMboSet( "F_INSPRESULT" );
			if( !actualInspResultMboSet.isEmpty() ) actualInspResultMboSet.deleteAll();
				
			
			MboRemote impMbo = moveFirst();
			while (impMbo != null) {
				// A failure in one row is caught here so later rows still run; the exception's
				// localized message is appended to the failure status.
				try {				
					//upd record(include assetstatus & inspresult)
					doUpdACT( impMbo, actualAssetStatusMboSet, actualInspResultMboSet, workorderMbo, dbs );
					impMbo.setValue( "impstatus", "匯入成功", 11L );
				} catch (MXException e) {
					impMbo.setValue( "impstatus", "匯入失敗! " + e.getLocalizedMessage(), 11L );
					errorCnt++; 
				}
				
				impMbo = moveNext();
			}		

			// The set is saved only if it has pending changes, and it is closed only in that same
			// branch.
			if( actualAssetStatusMboSet.toBeSaved() ) {
				actualAssetStatusMboSet.save();
				actualAssetStatusMboSet.close();
			}
			
			
			if( actualInspResultMboSet.toBeSaved() ) {
				actualInspResultMboSet.save();
				actualInspResultMboSet.close();
			}
			
		} catch (MXException e) {
			throw e;
		} finally {
			dbs.close();
		}
		
		return errorCnt;
	}
	
	
	//write ACT
	private void doUpdACT( MboRemote impMbo, MboSetRemote actualAssetStatusMboSet, MboSetRemote actualInspResultMboSet,
		MboRemote workorderMbo, DBShortcut dbs ) throws RemoteException, MXException {
		// Adds at most one asset status record and at most one inspection result record for one
		// import row, copying code values from the row and keys from the work order.
		myLogger.debug("******** doUpdACT => init");

		try{
			// An asset status record is added only when all eight code fields are non-null; if any
			// is null, this block adds nothing.
			if( impMbo.isNull( "PROBLEMCODE" ) || impMbo.isNull( "CAUSECODE" ) || impMbo.isNull( "REMEDYCODE" ) || 
				impMbo.isNull( "FAILMECHANISM" ) || impMbo.isNull( "ISO2" ) || impMbo.isNull( "ISO3" ) ||
				impMbo.isNull( "ISO4" ) || impMbo.isNull( "ISO5" )) {
			} else {
				//write ASSETSTATUS
				MboRemote newMbo = actualAssetStatusMboSet.addAtEnd();
				try {
				// Row values pass through StringUtil.emptyStr, while WONUM, ORGID, SITEID,
				// ASSETNUM and FAILURECODE come straight from the work order and STARTDATE takes
				// the server's current date.
				newMbo.setValue( "PROBLEMCODE", StringUtil.emptyStr( impMbo.getString("PROBLEMCODE") ), 11L );
				newMbo.setValue( "CAUSECODE", StringUtil.emptyStr( impMbo.getString("CAUSECODE") ), 11L );
				newMbo.setValue( "REMEDYCODE", StringUtil.emptyStr( impMbo.getString("REMEDYCODE") ), 11L );
				newMbo.setValue( "FAILMECHANISM", StringUtil.emptyStr( impMbo.getString("FAILMECHANISM") ), 11L );
				newMbo.setValue( "ISO2", StringUtil.emptyStr( impMbo.getString("ISO2") ), 11L );
				newMbo.setValue( "ISO3", StringUtil.emptyStr( impMbo.getString("ISO3") ), 11L );
				newMbo.setValue( "ISO4", StringUtil.emptyStr( impMbo.getString("ISO4") ), 11L );
				newMbo.setValue( "ISO5", StringUtil.emptyStr( impMbo.getString("ISO5") ), 11L );
				newMbo.setValue( "WONUM", workorderMbo.getString( "WONUM" ), 11L );
				newMbo.setValue( "ORGID", workorderMbo.getString( "ORGID" ), 11L );
				newMbo.setValue( "SITEID", workorderMbo.getString( "SITEID" ), 11L );
				newMbo.setValue( "ASSETNUM", workorderMbo.getString( "ASSETNUM" ), 11L );
				newMbo.setValue( "FAILURECODE", workorderMbo.getString( "FAILURECODE" ), 11L );
				newMbo.setValue( "STARTDATE", MXServer.getMXServer().getDate(), 11L );
				} catch (MXException ex) {
					// Removes the partly filled record before rethrowing, so no half-set record is
					// saved; the caller then marks the row failed.
					newMbo.delete( 11L );
					throw ex;
				}
			}
			
			// Needs only inspection method, damage type and ISO2 to ISO5, so a row can yield an
			// inspection result without an asset status record, or the reverse.
			if(	impMbo.isNull( "F_INSPMETHOD" ) || impMbo.isNull( "F_DAMAGETYPE" ) ||
				impMbo.isNull( "ISO2" ) || impMbo.isNull( "ISO3" ) || impMbo.isNull( "ISO4" ) || impMbo.isNull( "ISO5" )) {
			} else {
				
				//write INSPRESULT
				MboRemote newMbo = actualInspResultMboSet.addAtEnd();
				try {
				newMbo.setValue( "F_INSPMETHOD", StringUtil.emptyStr( impMbo.getString("F_INSPMETHOD") ), 11L );
				newMbo.setValue( "F_DAMAGETYPE", StringUtil.emptyStr( impMbo.getString("F_DAMAGETYPE") ), 11L );
				newMbo.setValue( "ISO2", StringUtil.emptyStr( impMbo.getString("ISO2") ), 11L );
				newMbo.setValue( "ISO3", StringUtil.emptyStr( impMbo.getString("ISO3") ), 11L );
				newMbo.setValue( "ISO4", StringUtil.emptyStr( impMbo.getString("ISO4") ), 11L );
				newMbo.setValue( "ISO5", StringUtil.emptyStr( impMbo.getString("ISO5") ), 11L );				
				newMbo.setValue( "WONUM", workorderMbo.getString( "WONUM" ), 11L );
				newMbo.setValue( "ORGID", workorderMbo.getString( "ORGID" ), 11L );
				newMbo.setValue( "SITEID", workorderMbo.getString( "SITEID" ), 11L );
				newMbo.setValue( "ASSETNUM", workorderMbo.getString( "ASSETNUM" ), 11L );
				newMbo.setValue( "FAILURECODE", workorderMbo.getString( "FAILURECODE" ), 11L );
				newMbo.setValue( "STARTDATE", MXServer.getMXServer().getDate(), 11L );
				} catch (MXException ex) {
					// If this step fails after an asset status record was already added for the
					// same row, that earlier record stays in its set while the row is marked
					// failed.
					newMbo.delete( 11L );
					throw ex;
				}
			}
			
		} catch (MXException e) {
			// Prints the stack trace and rethrows so addUpdToAssetInspResult can count the row as
			// failed.
			e.printStackTrace();
			throw e;
		}
		
		myLogger.debug("******** doUpdACT => OK!");
	}



}
