package ilog.odm.studio.rules.bom;

/**
 * The type system behind object models: assignability of types and overload resolution.
 */
public interface IlrObjectSystem {

	boolean isAssignableFrom(IlrType target, IlrType source);

	/**
	 * Returns the method of the iterator that has the given name and parameter types, or null.
	 */
	IlrMethod getMethod(IlrMethod.Iterator methods, String name, IlrParameter.List parameters);

}
