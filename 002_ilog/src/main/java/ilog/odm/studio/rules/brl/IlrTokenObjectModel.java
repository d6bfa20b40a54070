package ilog.odm.studio.rules.brl;

import ilog.odm.studio.rules.bom.IlrClass;

/**
 * Provides information about the object model that is used by IlrToken
 * objects.
 * 
 * @deprecated
 */
@Deprecated
public interface IlrTokenObjectModel {

	/**
	 * getClass returns null for an unknown name, which the translators report as "class not
	 * found". Types and members are passed as Object, so callers must check what they receive
	 * before casting.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Returns the name of the class associated to element, or null if none.
	 * 
	 * @param element
	 *            a generation element.
	 * @return null if element is not associated to a class, otherwise the name
	 *         of the class.
	 */
	public String getClassName(Object element);

	/**
	 * Returns the class corresponding to the specified name.
	 * 
	 * @param name
	 *            the name of the class to retrieve.
	 * @return null if the name does not denote a class, otherwise the class.
	 */
	public IlrClass getClass(String name);

	/**
	 * Returns the type of the member.
	 * @param member the member to examine.
	 * @return the type of the member.
	 */
	public Object getMemberType(Object member);

	/**
	 * Returns the value editor for the entity associated to the specified element (if any).
	 * @param element the element to examine.
	 * @return the value editor.
	 */
	public IlrValueEditor getValueEditor(Object element);

	/**
	 * Returns the class that holds member.
	 * @param member the member to examine.
	 * @return the class of the member.
	 */
	public Object getMemberClass(Object member);

	/**
	 * Returns true if entity is a numeric type.
	 * @param entity a data type.
	 * @return numeric state of entity.
	 */
	public boolean isNumericType(Object entity);

	/**
	 * Returns true if entity is a string type.
	 * @param entity a data type.
	 * @return string state of entity.
	 */
	public boolean isStringType(Object entity);

	/**
	 * Returns true if entity is a boolean type.
	 * @param entity a data type.
	 * @return boolean state of entity.
	 */
	public boolean isBooleanType(Object entity);

	/**
	 * Returns true if entity has boolean members.
	 * @param entity any element.
	 * @return true if entity has a boolean member.
	 */
	public boolean hasBooleanMembers(Object entity);

	/**
	 * Returns true if entity has constants.
	 * @param entity the element to examine.
	 * @return true if the entity has constants.
	 */
	public boolean hasConstants(Object entity);

}
