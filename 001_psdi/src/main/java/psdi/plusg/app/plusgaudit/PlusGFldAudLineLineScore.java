/*
 * Sets the bounds of the inherited range check to -99 and 99 when the score field is constructed.
 */
package psdi.plusg.app.plusgaudit;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGFldBasicMboRangeValidation;

import psdi.mbo.MboValue;

public class PlusGFldAudLineLineScore extends PlusGFldBasicMboRangeValidation
{

    public PlusGFldAudLineLineScore(MboValue mbv)
    {
        super(mbv);
        setMinRangeValue(-99);
        setMaxRangeValue(99);


    }

}
