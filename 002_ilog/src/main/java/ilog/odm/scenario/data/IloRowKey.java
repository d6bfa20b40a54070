package ilog.odm.scenario.data;

import java.io.Serializable;

/**
 * Interface defining a row key. <b>Attention:</b><br>
 * The row key is mainly used for indexing, so any change to the values of the
 * keys must be done carefully since it might disconnect the key from the
 * indexes.
 * @deprecated
 */
@Deprecated
public interface IloRowKey extends Serializable, ilog.odm.datasvc.IloRowKey {
	/**
	 * Adds no members. It joins the datasvc key type with Serializable under this package's name.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
}
