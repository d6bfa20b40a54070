package ilog.odm.datasvc;

/**
 * @deprecated Use the more generic {@link IloPrecisionSpecifiedColumn} interface.
 */
@Deprecated
public interface IloStringColumn
extends IloPrecisionSpecifiedColumn {

	/**
	 * UNLIMITED_LENGTH, -1, marks a string column with no length limit; use
	 * IloPrecisionSpecifiedColumn precision values instead.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
  
  /**
   * Length value meaning that the length is not limited.
   * @deprecated Use the more generic {@link IloPrecisionSpecifiedColumn} precision values.
   */
  @Deprecated
	public static final int UNLIMITED_LENGTH = -1;
	
	/**
	 * @deprecated Use the more generic
	 * {@link IloPrecisionSpecifiedColumn} interface.
	 */
  @Deprecated
	int getMaxLength();

}
