/*
 * Range validation that holds the attached field between 0 and 999.
 */
package psdi.plusg.app.plusgaudit;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGFldBasicMboRangeValidation;

import psdi.mbo.MboValue;

public class PlusGFldAudFindSequence extends PlusGFldBasicMboRangeValidation {

    public PlusGFldAudFindSequence(MboValue mbv) {
        super(mbv);
        setMinRangeValue(0);
        setMaxRangeValue(999);

    }

}
