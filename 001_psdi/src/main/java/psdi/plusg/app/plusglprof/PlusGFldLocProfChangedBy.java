/*
 * Field class for a location profile that keeps the PlusGFldBasicPersonSetDate behavior and, when
 * built, sets its person object's relationship to PLUSGCHANGER.
 */
package psdi.plusg.app.plusglprof;

import com.ibm.tivoli.maximo.oilandgas.person.PlusGFldBasicPersonSetDate;

import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldLocProfChangedBy extends PlusGFldBasicPersonSetDate {

	public PlusGFldLocProfChangedBy(MboValue mbv) throws MXException {
		super(mbv);
		getPersonBO().setRelationship("PLUSGCHANGER");
	}

}
