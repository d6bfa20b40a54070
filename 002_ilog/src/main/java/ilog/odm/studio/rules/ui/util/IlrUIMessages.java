/*
 * Reads UI labels and mnemonics from message bundles, both stored under the key plus ".text",
 * where a '^' marks the mnemonic character: "Sa^ve" gives the label "Save" and the mnemonic 'v'.
 */
package ilog.odm.studio.rules.ui.util;

import ilog.odm.studio.rules.util.prefs.IlrMessages;
import ilog.odm.studio.rules.util.prefs.IlrPreferences;
import ilog.odm.studio.rules.util.prefs.IlrPropertyBundle;

public class IlrUIMessages extends IlrPreferences
{
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012"; //$NON-NLS-1$
	public static final String labelSuffix = ".text"; //$NON-NLS-1$
	public static final String mnemoSuffix = ".mnemo"; //$NON-NLS-1$

	protected IlrUIMessages() {}

	public static String getLabel(String key) 
	{
		return getLabel(null, key);
	}

	public static String getLabel(IlrPropertyBundle bundle, String key) 
	{
		String name = IlrMessages.getMessage(bundle, key + labelSuffix, key);
		// Only the first '^' is removed.
		int index = name.indexOf('^');
		if (index > -1) 
		{
			StringBuffer buf = new StringBuffer(name);
			buf.deleteCharAt(index);
			name = buf.toString();
		} 	
		return name;
	}

	public static char getMnemonic(String key) 
	{
		return getMnemonic(null, key);
	}

	public static char getMnemonic(IlrPropertyBundle bundle, String key) 
	{
		String name = IlrMessages.getMessage(bundle, key + labelSuffix, key);
		int index = name.indexOf('^');
		// A '^' in last position, or none at all, gives the char 0.
		if (index > -1 && index < name.length()-1) 
		{
			return name.charAt(index + 1);
		}
		return 0;
	}
}
