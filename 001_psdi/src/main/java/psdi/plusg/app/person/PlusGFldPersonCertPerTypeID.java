/*
 * Domain for a certification's type id, checked against PLUSGPERTYPE rows whose plusgpertypeid
 * equals this field's value.
 */
package psdi.plusg.app.person;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldPersonCertPerTypeID extends MAXTableDomain {

	public PlusGFldPersonCertPerTypeID(MboValue mbv) throws MXException {
		super(mbv);
       // The bind variable comes from the attribute this class is attached to, so the class works
       // under any field name.
       final String name = this.getMboValue().getAttributeName();
       this.setRelationship("PLUSGPERTYPE", "plusgpertypeid=:"+name);
	}
	
	/**  Validate for the Person Certification
	 */
	public void validate() throws MXException,RemoteException {
		super.validate();
	}

}
