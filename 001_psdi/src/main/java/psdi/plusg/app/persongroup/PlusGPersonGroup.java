/*
 * Person group record that refuses deletion while any of many related record sets still refers to
 * the group. canDelete checks these relationships in a fixed order, grouped by area such as
 * incidents, change management, permits, certifications, work orders and risk assessments. It
 * throws an application error whose key names the first area found in use. Only when every checked
 * set is empty does it fall through to the standard group deletion check.
 */
package psdi.plusg.app.persongroup;

import java.rmi.RemoteException;

import psdi.app.persongroup.PersonGroup;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGPersonGroup extends PersonGroup 
  implements PlusGPersonGroupRemote
{
	private static final long serialVersionUID = -5123864316946324664L;

public PlusGPersonGroup(MboSet mboset)
    throws MXException, RemoteException
  {
    super(mboset);
  }

  public void canDelete()
    throws MXException, RemoteException
  {
    // Each later set is fetched only if every earlier one was empty, so the first area with rows
    // decides the error key and later sets are never loaded.
    MboSetRemote iset = getMboSet("PLUSGINCPERSON");
    // The first three areas test isEmpty while later ones test count() <= 0; in both forms a
    // single row is enough to stop deletion.
    if(iset.isEmpty()) {
	  // MOC
	  iset = getMboSet("PLUSGMOCPRELIST");
	  MboSetRemote rset = getMboSet("PLUSGMOCPOSTLIST");
	  // A row in either the pre list or the post list gives inUseByMOC.
	  if(iset.isEmpty() && rset.isEmpty()) {
	    // Permit to Work
	    iset = getMboSet("PLUSGPERWORKSTDACT");
	    rset = getMboSet("PLUSGPERWORKEMGACT");
	    MboSetRemote qset = getMboSet("PLUSGPERWORKREVACT");
	    // All three action sets must be empty; a row in any of them reports the permit area.
	    if(iset.isEmpty() && rset.isEmpty() && qset.isEmpty()) {
		  // Certification
		  iset = getMboSet("PLUSGCERTSTDACT");
		  rset = getMboSet("PLUSGCERTREVACT");
		  if(iset.count() <= 0 && rset.count() <= 0) {
		    // Investigation
		    iset = getMboSet("PLUSGINVREVACT");
		    if(iset.count() <= 0) {
			  // Location
			  iset = getMboSet("PLUSGLOCREVACT");
			  if(iset.count() <= 0) {
			    // Asset
			    iset = getMboSet("PLUSGASSREVACT");
			    if(iset.count() <= 0) {
				  // Work Order
				  iset = getMboSet("PLUSGWOSTDACT");
				  rset = getMboSet("PLUSGWOREVACT");
				  if(iset.count() <= 0 && rset.count() <= 0) {
				    // Audit/Survey
				    iset = getMboSet("$PLUSGAUDFIND", "PLUSGAUDFIND", "ownergroup = :persongroup");
				    if(iset.count() <= 0) {
					  // Risk Assessment
					  iset = getMboSet("PLUSGRISKSTDACT");
					  rset = getMboSet("PLUSGRISKREVACT");
	                  qset = getMboSet("PLUSGHAZRISKPREC");
					  // The hazard precaution set is checked together with the two risk sets, so a
					  // row in any of the three reports inUseByRiskAssessment.
					  if(iset.count() <= 0 && rset.count() <= 0 && qset.count() <= 0) {
					    // Action
					    iset = getMboSet("PLUSGACTSTDACT");
					    if(iset.count() <= 0) {
						  // Bypass
						  iset = getMboSet("PLUSGBYPSTDACT");
						  rset = getMboSet("PLUSGBYPREVACT");
						  if(iset.count() <= 0 && rset.count() <= 0) {
						    // Job Plan
						    iset = getMboSet("PLUSGJPSTDACT");
						    rset = getMboSet("PLUSGJPREVACT");
						    if(iset.count() <= 0 && rset.count() <= 0) {
							  // Management of Change
							  iset = getMboSet("PLUSGMOCREVACT");
							  // The closure list shares the inUseByMOC key with the pre and post
							  // lists checked near the start.
							  rset = getMboSet("PLUSGMOCCLOSURELIST");
							  if(iset.count() <= 0 && rset.count() <= 0) {
							    // Risk Assessment
							    iset = getMboSet("PLUSGRISKASSESS");
							    if(iset.count() <= 0) {
							      // Regulation
							      iset = getMboSet("PLUSGREGULATION");
							      if(iset.count() <= 0) {
									// Reached only when every checked set is empty; the base class
									// then applies its own deletion rules.
									super.canDelete();
									return;
								  } else {
									throw new MXApplicationException("plusgsystem", "inUseByRegulation");
								  }
							    } else {
								  throw new MXApplicationException("plusgsystem", "inUseByRiskAssessment");
							    }
							  } else {
							    throw new MXApplicationException("plusgsystem", "inUseByMOC");
							  }
						    } else {
							  throw new MXApplicationException("plusgsystem", "inUseByJobPlan");
						    }
						  } else {
						    throw new MXApplicationException("plusgsystem", "inUseBypass");
						  }
					    } else {
						  throw new MXApplicationException("plusgsystem", "inUseByAct");
					    }
					  } else {
					    throw new MXApplicationException("plusgsystem", "inUseByRiskAssessment");
					  }
				    } else {
					  throw new MXApplicationException("plusgsystem", "inUseByAuditSurvey");
				    }
				  } else {
				    throw new MXApplicationException("plusgsystem", "inUseByWorkOrder");
				  }
			    } else {
				  throw new MXApplicationException("plusgsystem", "inUseByAsset");
			    }
			  } else {
			    throw new MXApplicationException("plusgsystem", "inUseByLocation");
			  }
		    } else {
			  throw new MXApplicationException("plusgsystem", "inUseByInvestigation");
		    }
		  } else {
		    throw new MXApplicationException("plusgsystem", "inUseByCertification");
		  }
		} else {
		  throw new MXApplicationException("plusgsystem", "inUseByPermitToWork");
		}
	  } else {
	    throw new MXApplicationException("plusgsystem", "inUseByMOC");
	  }
	} else {
	  // Thrown when the very first relationship, checked before all others, has rows.
	  throw new MXApplicationException("plusgsystem", "inUseByIncident");
	}
  }
}
