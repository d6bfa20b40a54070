/*
 * Holds a variable's name, optional alternate display name, type and direction, all mutable, plus
 * static helpers that search and compare collections or arrays of variables. compareTo orders by
 * display name, using the alternate when set, so sorted choice lists follow what the user sees.
 * The lookup and equality helpers compare only the variable name.
 */
package ilog.odm.studio.rules.brl;

import ilog.odm.studio.rules.bom.IlrType;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

public class IlrVariableImpl implements IlrVariable, Serializable {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	public IlrVariableImpl(String name, IlrType type) {
		this.name = name;
		this.type = type;
	}

	public IlrVariableImpl(String name, IlrType type, int direction) {
		this.name = name;
		this.type = type;
		this.direction = direction;
	}

	public IlrVariableImpl(String name, String alternate, IlrType type) {
		this.name = name;
		this.alternate = alternate;
		this.type = type;
	}

	public IlrVariableImpl(String name, String alternate, IlrType type, int direction) {
		this.name = name;
		this.alternate = alternate;
		this.type = type;
		this.direction = direction;
	}

	public String getVariableName() {
		return name;
	}

	public void setVariableName(String name) {
		this.name = name;
	}

	public String getVariableAlternate() {
		return alternate;
	}

	public void setVariableAlternate(String alternate) {
		this.alternate = alternate;
	}

	public IlrType getVariableType() {
		return type;
	}

	public void setVariableType(IlrType type) {
		this.type = type;
	}

	public int getVariableDirection() {
		return direction;
	}

	public void setVariableDirection(int direction) {
		this.direction = direction;
	}

	public static String getVariableDisplayName(IlrVariable variable) {
		String name = variable.getVariableAlternate();
		if (name == null)
			return variable.getVariableName();
		return name;
	}

	/**
	 * Throws IllegalArgumentException for a non-variable. Example: a variable named x with
	 * alternate "apple" sorts before one named "banana" with no alternate.
	 */
	public int compareTo(Object o) {
		if (!(o instanceof IlrVariable))
			throw new IllegalArgumentException(o + "is not an " + IlrVariable.class.getName());
		return getVariableDisplayName(this).compareTo(getVariableDisplayName((IlrVariable) o));
	}

	/**
	 * Always true, so collectCompatibleVariables never drops this type for validity.
	 */
	public boolean isValid() {
		return true;
	}

	/**
	 * Returns the first element whose name equals name exactly, or null for a null collection;
	 * name must not be null.
	 */
	public static IlrVariable findVariable(Collection coll, String name) {
		if (coll == null)
			return null;
		Iterator it = coll.iterator();
		while (it.hasNext()) {
			IlrVariable variable = (IlrVariable) it.next();
			if (name.equals(variable.getVariableName())) {
				return variable;
			}
		}
		return null;
	}

	public static boolean containsVariable(Collection coll, IlrVariable variable) {
		return findVariable(coll, variable.getVariableName()) != null;
	}

	/**
	 * Equal when both are null, or when both have the same size and the same names in iteration
	 * order; types are not compared.
	 */
	public static boolean sameVariables(Collection collection1, Collection collection2) {
		if (collection1 == null)
			return collection2 == null;
		if (collection2 == null)
			return false;
		int nb = collection1.size();
		if (collection2.size() != nb)
			return false;
		Iterator it1 = collection1.iterator();
		Iterator it2 = collection2.iterator();
		while (it1.hasNext()) {
			IlrVariable v1 = (IlrVariable) it1.next();
			IlrVariable v2 = (IlrVariable) it2.next();
			if (!v1.getVariableName().equals(v2.getVariableName()))
				return false;
		}
		return true;
	}

	public static IlrVariable findVariableInArray(Object[] array, String name) {
		if (array == null)
			return null;
		int nb = array.length;
		for (int i = 0; i < nb; i++) {
			IlrVariable variable = (IlrVariable) array[i];
			if (name.equals(variable.getVariableName())) {
				return variable;
			}
		}
		return null;
	}

	/**
	 * Array form of sameVariables, used by IlrVariableChoices.updateChoices; elements must be
	 * IlrVariable instances with non-null names.
	 */
	public static boolean sameVariablesArray(Object[] array1, Object[] array2) {
		if (array1 == null)
			return array2 == null;
		if (array2 == null)
			return false;
		int nb = array1.length;
		if (array2.length != nb)
			return false;
		for (int i = 0; i < nb; i++) {
			IlrVariable v1 = (IlrVariable) array1[i];
			IlrVariable v2 = (IlrVariable) array2[i];
			if (!v1.getVariableName().equals(v2.getVariableName()))
				return false;
		}
		return true;
	}

	private String name;

	private String alternate;

	private IlrType type;
	
	/**
	 * Stays 0 for the constructors that take no direction.
	 */
	private int direction = 0;
}
