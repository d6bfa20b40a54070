/*
 * Person lookup for the permit performing authority. It starts from the inherited active-person
 * list criteria and, when the PLUSGPTWHANCAN maxvar is true for the record's org or site, also
 * requires plusgperperfauth. It sets the relationship to PLUSGWORKCOMPLETEDAUTH.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgptw;

import com.ibm.tivoli.maximo.oilandgas.person.businessobject.PlusGPersonActiveBO;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGPermitWorkPersonPerformingAuthBO extends
		PlusGPersonActiveBO {

	public PlusGPermitWorkPersonPerformingAuthBO() throws MXException {

		// Building on the parent criteria means the extra clause is joined to them with "and"
		// rather than replacing them.
		StringBuffer plusgPersonPerformingAuth = new StringBuffer(super
				.getListCriteria());
		try{
			if(((Mbo) mbo).getMboServer().getMaxVar().getBoolean("PLUSGPTWHANCAN", (mbo).getOrgSiteForMaxvar("PLUSGPTWHANCAN"))){
				plusgPersonPerformingAuth.append(" and plusgperperfauth = :yes");
			}
		}catch(RemoteException re){
			// A RemoteException from the maxvar read becomes an MXApplicationException, which the
			// constructor can declare.
			throw new MXApplicationException("system", "remoteexception");//throw a generic "Remote Exception occurred"
		}
		setListCriteria(plusgPersonPerformingAuth.toString());
		setRelationship("PLUSGWORKCOMPLETEDAUTH");
	}
}
