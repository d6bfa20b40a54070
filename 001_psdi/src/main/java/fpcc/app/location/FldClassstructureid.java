/*
 * After the standard classification action, this walks from the chosen classification up its
 * PARENT chain. It copies the topmost class it found onto the location: its id goes to
 * F_CLASSIFICATIONID, its DESCRIPTION to F_CLASSIFICATIONDESC and its CLASSIFICATIONID to
 * FAILURECODE. All three are written without access checks.
 */
package fpcc.app.location;

import java.rmi.RemoteException;

import psdi.app.location.FldLocationClassStructureid;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.plusc.app.location.PlusCLocation;
import psdi.util.MXException;

public class FldClassstructureid extends FldLocationClassStructureid {

	public FldClassstructureid(MboValue mbv)
	        throws MXException, RemoteException
	    {
	        super(mbv);
	    }
	 public void action()
			 throws MXException, RemoteException
	{
		 super.action();
		 MboValue mbove = getMboValue();
		 PlusCLocation m = (PlusCLocation)mbove.getMbo();
		 String topParentClassSync = mbove.getString();
		 String topParentClass = topParentClassSync;
		 String clsDescription = null;
		 String clsFailureCode = null;
		 // walk up the classification hierarchy to its top parent
		 while (!"".equals(topParentClassSync) && topParentClassSync  != null ) {
		  // Each step fetches one CLASSSTRUCTURE row through a relationship named after the
		  // current id, with single quotes doubled. For example, if A has PARENT B and B has an
		  // empty PARENT, the walk ends with B and B's description and code.
		  MboSetRemote classSet = m.getMboSet("$CLASSSTRUCTURE_" + topParentClassSync,"CLASSSTRUCTURE","classstructureid=\'" + topParentClassSync.replace("'", "''") + "\' ");
		  if (!classSet.isEmpty()) {
		    MboRemote classObj = classSet.getMbo(0);
		    clsDescription = classObj.getString("DESCRIPTION");
		    topParentClass = topParentClassSync;
		    clsFailureCode = classObj.getString("CLASSIFICATIONID"); 
		    topParentClassSync = classObj.getString("PARENT"); 
		  }
		  else
		    // a class that is not there ends the walk
		    break;
		 }
		 
		 // With an empty starting value the loop never runs, so the empty value is written and the
		 // description and code stay null. If the first id is not found, the starting id is kept
		 // with a null description.
		 m.setValue("F_CLASSIFICATIONID",topParentClass,NOACCESSCHECK);
		 m.setValue("F_CLASSIFICATIONDESC",clsDescription,NOACCESSCHECK);
		 m.setValue("FAILURECODE",clsFailureCode,NOACCESSCHECK);
	}

}
