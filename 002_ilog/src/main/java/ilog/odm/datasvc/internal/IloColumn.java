package ilog.odm.datasvc.internal;

/**
 * The internal representation of IloColumn for this implementation of the Data
 * Service.
 **
 */
public interface IloColumn extends ilog.odm.datasvc.IloColumn {

	@SuppressWarnings("hiding")
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	public String getConcreteName();

	/**
	 * Redeclared here so column equality stays part of the contract; keep equals and hashCode
	 * consistent whenever either changes.
	 */
	@Override
	public boolean equals(Object o);

	@Override
	public int hashCode();

	public IloDataType getDataType();
}
