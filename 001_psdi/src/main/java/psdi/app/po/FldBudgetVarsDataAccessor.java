/*
 * Validator for a budget variable's accessor class: the entered text must name a loadable class
 * that implements DataAccessor.
 */
package psdi.app.po;

import java.rmi.RemoteException;
import java.util.Arrays;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldBudgetVarsDataAccessor extends MboValueAdapter {
    public FldBudgetVarsDataAccessor(MboValue mbv)
    {
        super(mbv);
    }
    
    public void validate()
        throws MXException, RemoteException
    {
        String className = getMboValue().getString();
        try
        {
            Class<?> clazz = Class.forName(className);
            Class<?> current = clazz;
            // Walks from the named class up its superclasses, stopping at the first class that
            // implements DataAccessor, or at null or Object.
            do
            {
                if(current == null || current == Object.class)
                    break;
                if(DataAccessor.class.isAssignableFrom(current))
                    break;
                current = current.getSuperclass();
            } while(true);
            // Stopping at null or Object means no match; an interface that does not extend
            // DataAccessor also ends at null.
            if(current == null || current == Object.class)
                throw new MXApplicationException("budget", "invalidDataAccessorClass", new Object[] {
                    className
                });
        }
        catch(ClassNotFoundException e)
        {
            // A missing class yields a separate message, with the cause attached.
            throw new MXApplicationException("budget", "classNotFoundDataAccessor", e);
        }
    }
    
   
}
