/*
 * Holds imported route lines in a non-persistent set built from a Hashtable of spreadsheet rows.
 * NewImportListByExcel adds one line per row, copies the route columns, and sets IMPSTATUS to
 * blank for later processing.
 */
package cpc.app.virtual;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSet;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class CustRouteStopImpSet extends NonPersistentMboSet implements NonPersistentMboSetRemote {
	static final long serialVersionUID = 1L;
	MXLogger m_MyLogger = MXLoggerFactory.getLogger("maximo.application.Plusgrou");
	
	
	public CustRouteStopImpSet (MboServerInterface ms) throws RemoteException {
		super(ms);
	}
	
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return (new CustRouteImp(ms));
	}
	
	public MboRemote setup() {return null;}
	
	public int addUpdToRoute() throws RemoteException,MXException{
		int errorCnt = 0;
		MboRemote routeImp = null;
	    MboSetRemote newRouteSet = null;
		for(routeImp = moveFirst(); routeImp != null; routeImp = moveNext() ){
			try{
				if (newRouteSet == null) {
					newRouteSet = routeImp.getMboSet("ROUTES");
				}
				
			}catch (Exception e){
				if (m_MyLogger.isErrorEnabled()) 
					m_MyLogger.debug( "CustItemImpSet addToItem error ===>" + e.getLocalizedMessage());
				errorCnt++;
			}
		
		}
		return errorCnt;
   }

	/**
	 * Each row must contain ACTTYPE, DESCRIPTION, F_TACASE, ROUTE, ROUTESTOPSBECOME and ERROR.
	 * equalsIgnoreCase is called on every value, and Hashtable.get returns null for a missing key.
	 */
	public void NewImportListByExcel(Hashtable<String, Hashtable<String,String> > readedData)throws RemoteException,MXException {
		
		MboRemote newItemImpLine;

        Hashtable<String,String> Row = null;
		Enumeration<String> i;
		// Hashtable key enumeration order is unspecified, so lines follow hash order, not row
		// order.
		for(i = readedData.keys(); i.hasMoreElements();){
			String memNum = i.nextElement();
			Row = readedData.get(memNum);
			
			newItemImpLine = this.add();
			newItemImpLine.setValue( "ACTTYPE", (Row.get( "ACTTYPE" ).equalsIgnoreCase("") ? "" :Row.get( "ACTTYPE" )), 11L);	
			newItemImpLine.setValue( "DESCRIPTION", (Row.get( "DESCRIPTION" ).equalsIgnoreCase("") ? "" :Row.get( "DESCRIPTION" )), 11L);	
			newItemImpLine.setValue( "F_TACASE", (Row.get( "F_TACASE" ).equalsIgnoreCase("")) ? "" :Row.get( "F_TACASE" ), 11L);	
			newItemImpLine.setValue( "ROUTE", (Row.get( "ROUTE" ).equalsIgnoreCase("") ?"" :Row.get( "ROUTE" )), 11L);	
			newItemImpLine.setValue( "ROUTESTOPSBECOME", (Row.get( "ROUTESTOPSBECOME" ).equalsIgnoreCase("")) ? "" :Row.get( "ROUTESTOPSBECOME" ), 11L);	
			// A blank ERROR becomes OK!. Any other error text is kept as it is, so the line still
			// shows why its row was rejected.
			newItemImpLine.setValue( "UPLDESC", (Row.get( "ERROR" ).equalsIgnoreCase("")) ? "OK!" :Row.get( "ERROR" ), 11L);	
			newItemImpLine.setValue( "IMPSTATUS", "", 11L);
		}
    }
}
