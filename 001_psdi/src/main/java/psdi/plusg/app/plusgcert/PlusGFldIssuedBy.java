/*
 * Validates the person who issued a certificate. It uses a PlusGCertIssuedByBO bound to the
 * PLUSGISSUEDBY relationship and reports failures with the system notvalid message.
 */
package psdi.plusg.app.plusgcert;

import com.ibm.tivoli.maximo.oilandgas.certifications.businessobjects.PlusGCertIssuedByBO;
import com.ibm.tivoli.maximo.oilandgas.person.PlusGFldBasicPerson;
import com.ibm.tivoli.maximo.oilandgas.person.businessobject.PlusGIPersonBO;

import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldIssuedBy extends PlusGFldBasicPerson {

	public PlusGFldIssuedBy(MboValue mbv) throws MXException {
		super(mbv);
		PlusGIPersonBO personBO = new PlusGCertIssuedByBO();
		personBO.setRelationship("PLUSGISSUEDBY");
		
		setPersonBO(personBO);		
		setErrorMessage( "system", "notvalid" );
		
	}

}
