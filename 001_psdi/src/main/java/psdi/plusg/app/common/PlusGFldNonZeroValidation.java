/*
 * Rejects zero. After the base validation, a non-null value whose integer reading is 0 raises
 * plusgsystem/valueNotAllowed. Null passes, so the field may still be left empty.
 */
package psdi.plusg.app.common;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldNonZeroValidation extends MboValueAdapter
{
    public PlusGFldNonZeroValidation(MboValue mbv) throws MXException
    {
        super(mbv);
    }

    @Override
	public void validate() throws MXException, RemoteException
    {
        super.validate();
        
        // avoid zero value for specified attributes
        if (false == getMboValue().isNull() && 0 == getMboValue().getInt() )
        {
            // The message arguments are the literal 0 and the column title. Each is wrapped for
            // bidirectional display when bidi is enabled.
            final String[] parameters = {"0", getMboValue().getColumnTitle()};
            if(BidiUtils.isBidiEnabled())
            {
                parameters[0] =  BidiUtils.buildAndPush("", "", parameters[0], getMboValue().getMbo().getUserInfo().getLangCode());
                parameters[1] =  BidiUtils.buildAndPush("", "", parameters[1], getMboValue().getMbo().getUserInfo().getLangCode());
            }
            throw new MXApplicationException("plusgsystem", "valueNotAllowed", parameters);
        }
    }
}
