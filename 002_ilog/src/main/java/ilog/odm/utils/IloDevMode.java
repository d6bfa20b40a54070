package ilog.odm.utils;

/**
 * Holds the development mode flags.
 *
 */
public class IloDevMode {
	
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	
	private IloDevMode() {
	}

	/**
	 * Disables all the development modes.
	 */
	public static void setProductionMode() {
		// Production mode clears all four flags, which are each true by default.
		setRowsDevMode(false);
		setDataBaseDevMode(false);
    	setViewsDevMode(false);
    	setOptimDevMode(false);
	}

	/**
	 * Sets the rows development mode property to a new value.
	 * @param b
	 *            The new value for the development mode.
	 */
	@Deprecated
	public static void setRowsDevMode(boolean b) {
		// isRowsDevMode ignores this flag and always returns false.
		ROWS_DEV_MODE = b;
	}

	/**
	 * Tells whether rows development mode is enabled.
	 * @return Always <code>false</code>.
	 */
	@Deprecated
	public static boolean isRowsDevMode() {
		return false;
	}

	/**
	 * Sets the optim development mode property to a new value.
	 * By default, the development mode is enabled.
	 * @param b
	 *            The new value for the development mode.
	 */
	public static void setOptimDevMode(boolean b) {
		OPTIM_DEV_MODE = b;
	}

	/**
	 * Tells whether optim development mode is enabled.
	 * @return A value indicating whether development mode is enabled.
	 */
	public static boolean isOptimDevMode() {
		return OPTIM_DEV_MODE;
	}

	/**
	 * Sets the views development mode property to a new value.
	 * By default, the development mode is enabled.
	 * @param b
	 *            The new value for the development mode.
	 */
	public static void setViewsDevMode(boolean b) {
		VIEWS_DEV_MODE = b;
	}

	/**
	 * Tells whether views development mode is enabled.
	 * @return A value indicating whether development mode is enabled.
	 */
	public static boolean isViewsDevMode() {
		return VIEWS_DEV_MODE;
	}

	/**
	 * Sets the database development mode property to a new value.
	 * By default, the development mode is enabled.
	 * @param b
	 *            The new value for the development mode.
	 */
	public static void setDataBaseDevMode(boolean b) {
		DB_DEV_MODE = b;
	}

	/**
	 * Tells whether database development mode is enabled.
	 * @return A value indicating whether development mode is enabled.
	 */
	public static boolean isDataBaseDevMode() {
		return DB_DEV_MODE;
	}

	/**
	 * These fields are public and writable, so direct assignment bypasses the setters. The getters
	 * read these same fields.
	 */
	public static boolean DB_DEV_MODE = true;

	public static boolean ROWS_DEV_MODE = true;

	public static boolean VIEWS_DEV_MODE = true;
	
	public static boolean OPTIM_DEV_MODE = true;

	
}
