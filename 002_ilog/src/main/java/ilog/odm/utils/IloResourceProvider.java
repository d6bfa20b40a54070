package ilog.odm.utils;

import javax.swing.ImageIcon;

/**
 * The interface for classes capable of providing resources. The resources are
 * either localized strings or icons.
 */
public interface IloResourceProvider extends
		ilog.odms.resource.IloResourceProvider {

	/**
	 * Interface fields are implicitly public static final; a field of the same name in the
	 * extended interface is hidden here, not overridden.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Gets the ImageIcon for the given key.
	 * 
	 * @param key
	 *            The key for the icon.
	 * @return An icon.
	 */
	ImageIcon getImageIcon(String key);

	/**
	 * Gets the localized message for the given key.
	 * 
	 * @param key
	 *            The assumed key for the string.
	 * @return A localized string.
	 */
	String getString(String key);

	/**
	 * Gets the formatted localized string for the given key.
	 * 
	 * @param key
	 *            The assumed key for the string.
	 * @param parameters
	 *            The parameters to integrate into the string.
	 * @return A formatted localized string.
	 */
	String getFormattedString(String key, Object[] parameters);
}
