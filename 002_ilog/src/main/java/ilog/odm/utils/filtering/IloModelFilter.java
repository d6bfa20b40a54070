package ilog.odm.utils.filtering;

public interface IloModelFilter<M, I> {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Evaluates whether an item should be included.
	 * 
	 * @param model
	 *            The root of the model that contains the item.
	 * @param item
	 *            The item to evaluate
	 * @return <code>true</code> if <code>item</code> should be included,
	 *         <code>false</code> otherwise
	 */
	public boolean include(M model, I item);
}
