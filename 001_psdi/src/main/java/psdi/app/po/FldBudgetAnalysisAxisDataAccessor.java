/*
 * Field validator for an analysis axis's accessor class. It rejects text that cannot be loaded as
 * a class, and classes that do not implement DataAccessor.
 */
package psdi.app.po;

import java.rmi.RemoteException;
import java.util.Arrays;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldBudgetAnalysisAxisDataAccessor extends MboValueAdapter {

	public FldBudgetAnalysisAxisDataAccessor(MboValue mbv) {
		super(mbv);
	}

	public void validate() throws MXException, RemoteException {
        String className = getMboValue().getString();
        try {
            Class<?> clazz = Class.forName(className);
            Class<?> current = clazz;
            // walk up the class hierarchy until a class implementing DataAccessor is found
            while (current != null && current != Object.class
                    && !DataAccessor.class.isAssignableFrom(current)) {
                current = current.getSuperclass();
            }
            // The walk reaches null or Object only when no class in the chain implements
            // DataAccessor; for example java.lang.String climbs to Object and is rejected.
            if (current == null || current == Object.class)
                throw new MXApplicationException("budget", "invalidDataAccessorClass", new Object[] {
                    className
                });
        }
        catch (ClassNotFoundException e) {
            // A class that is not found gets its own message, with the original exception as
            // cause.
            throw new MXApplicationException("budget", "classNotFoundDataAccessor", e);
        }
	}

}
