/*
 * Registers the application with the JIDE library through reflection, so the library is found only
 * at run time. After registration succeeds, it reads the library's product version, keeps it for
 * getJideVersion, and logs it. Any exception is logged at FINE and leaves the class unregistered,
 * so a later register call tries again.
 */
package ilog.odm.studio;

import ilog.odm.utils.IloLogger;

import java.lang.reflect.Method;
import java.util.logging.Level;

/**
 * Register Studio in the JIDE API.
 */
public class IloJIDE {
	
	
	public static final String COPYRIGHT_NOTICE = 
		"Copyright Example Corp 2005,2012";

    /**
     * Set only after verifyLicense returns without throwing.
     */
    private static boolean registered = false;
    /**
     * This remains null until registration and the version read both succeed. If getProductVersion
     * fails after registered has been set, it stays null and no retry happens.
     */
    private static String JIDE_VERSION = null;
    public static String getJideVersion() {
        return JIDE_VERSION;
    }

    /**
     * Register Odm in Jide's API.
     */
    public static void register() {
        if (!registered) {
            try {
                // If the library is absent, this throws ClassNotFoundException, which the catch
                // below logs.
                Class clazz = Class.forName("com.jidesoft.utils.Lm");
                Method method =
                    clazz.getMethod("verifyLicense", 
                        new Class[]{String.class, String.class, String.class});
                method.invoke(null, new Object[] {
                    "Example Vendor", "ODM",
                    "YOUR_JIDE_LICENSE_KEY"
                });
                registered = true;
                Method productVersionMethod =
                       	clazz.getMethod("getProductVersion", null);
                JIDE_VERSION = 
                	(String)productVersionMethod.invoke(null, null);
                IloStudioMessageCodes.CIVOC0001I_JIDE_VERSION.log(
                		JIDE_VERSION);
            } catch (Exception e) {
                IloLogger.getDesktopStudioLogger().log(Level.FINE, 
                    "Failed to register JIDE license, ", e);
            }
        }
    }
}
