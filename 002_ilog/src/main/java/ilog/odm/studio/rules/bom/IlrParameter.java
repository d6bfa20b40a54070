/*
 * Describes a parameter: a model element linked to the method that owns it and to its declared
 * type, with an Iterator and List narrowed to parameters and a list-wide typeIterator over the
 * parameter types.
 */
package ilog.odm.studio.rules.bom;

public interface IlrParameter extends IlrModelElement {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	IlrMethod getMethod();

	IlrType getParameterType();

	public interface Iterator extends IlrModelElement.Iterator {
		IlrParameter nextParameter();

		IlrParameter nextParameter(String name);

		IlrParameter nextParameterByAlternateName(String name);

	}

	public interface List extends IlrModelElement.List {
		IlrType.Iterator typeIterator();

		IlrParameter.Iterator parameterIterator();

		IlrParameter getParameter(int index);

		IlrParameter getParameter(String name);

		IlrParameter getParameterByAlternateName(String name);

	}

}
