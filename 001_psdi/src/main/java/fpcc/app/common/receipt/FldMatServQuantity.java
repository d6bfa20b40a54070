/*
 * Keeps a multiplied quantity in step with the receipt quantity. After the inherited quantity
 * action runs, F_MULTIPLEQTY is cleared and, if this field was modified, reset to F_MULTIPLEFACTOR
 * times QUANTITY.
 */
package fpcc.app.common.receipt;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldMatServQuantity extends psdi.app.common.receipt.FldMatServQuantity
{

    public FldMatServQuantity(MboValue mbv)
    {
        super(mbv);
    }

    public void action()
        throws MXException, RemoteException
    {
        // The inherited quantity handling runs first, so QUANTITY is read below only after it has
        // finished.
        super.action();    //执行原父类中函数的内容
        MboRemote mobRemote = getMboValue().getMbo();
        String qtyField = "QUANTITY";
        
        //先清空乘后数量，使其满足退换后认为修改了变量，lastValue=null
        getMboValue("F_MULTIPLEQTY").setValueNull(NOACCESSCHECK);
        // If this value is unmodified, F_MULTIPLEQTY stays null.
        if(getMboValue().isModified())
        {
            double mFactor = mobRemote.getDouble("F_MULTIPLEFACTOR");
            double itemQty = mobRemote.getDouble(qtyField);

            // Example: a factor of 2.5 and a quantity of 4 store 10.
            getMboValue("F_MULTIPLEQTY").setValue(mFactor * itemQty, 11L);
        }
    }
}
