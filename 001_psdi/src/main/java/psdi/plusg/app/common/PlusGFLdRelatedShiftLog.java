/*
 * Validates the relatedshiftlog field of a related-record row against PLUSGSHIFTLOG. A lookup
 * copies the chosen shift log's shiftnum and siteid into relatedshiftlog and relatedrecsiteid.
 * validate then requires a shift log with that shiftnum and relatedrecsiteid, which
 * PlusGCommon.isCompliant must accept for the row's owner.
 */
package psdi.plusg.app.common;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFLdRelatedShiftLog extends MAXTableDomain {

	
	
	private final String[] targetKeys = { "relatedshiftlog",
			"relatedrecsiteid"};
	private final String[] sourceKeys = { "shiftnum",
			"siteid"};
	
	
	
	public PlusGFLdRelatedShiftLog(MboValue mbv)
	{
		super(mbv);
		
		setRelationship("PLUSGSHIFTLOG", "shiftnum = :relatedshiftlog");
	
		
		setLookupKeyMapInOrder(targetKeys, sourceKeys);
	}

	public void validate() throws MXException, java.rmi.RemoteException
	{
		
		MboRemote mbo = mboValue.getMbo();
		SqlFormat sql = new SqlFormat(mbo.getUserInfo(), "shiftnum=:1 and siteid=:2");
		sql.setObject(1, "PLUSGSHIFTLOG", "shiftnum", mbo.getString("relatedshiftlog") );
		sql.setObject(2, "PLUSGSHIFTLOG", "siteid", mbo.getString("relatedrecsiteid") );
		MboSetRemote mboSet = mbo.getMboSet("$PLUSGSHIFTLOG", "PLUSGSHIFTLOG" , sql.format());
		// Fails when nothing matches or the first match is not compliant. The error arguments are
		// the attribute title and its raw data, each wrapped for bidirectional display when bidi
		// is enabled.
		if(mboSet.isEmpty() ||( mboSet.getMbo(0) !=null && !PlusGCommon.isCompliant(mbo.getOwner(), mboSet.getMbo(0)))){
			String [] objects = new String [2];
			objects[0] = mbo.getMboValueInfoStatic(mboValue.getAttributeName()).getTitle();
			objects[1]=mbo.getMboValueData(mboValue.getAttributeName()).getData();
			if(BidiUtils.isBidiEnabled())
	        {
	            objects[0] =  BidiUtils.buildAndPush("", "", objects[0], mbo.getUserInfo().getLangCode());
	            objects[1] =  BidiUtils.buildAndPush(mbo.getName(), mboValue.getAttributeName(), objects[1], mbo.getUserInfo().getLangCode());
	        }
			throw new MXApplicationException("system", "notvalid", objects);
		}
		return;
		
	}

}
