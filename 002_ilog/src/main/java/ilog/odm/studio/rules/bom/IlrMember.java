package ilog.odm.studio.rules.bom;

/**
 * A member of a class: an attribute, a method, a constructor or a destructor.
 */
public interface IlrMember extends IlrModelElement {

	IlrClass getDeclaringClass();

	boolean isPublic();

	boolean isProtected();

	boolean isPrivate();

	boolean isStatic();

	boolean isFinal();

	public interface Iterator extends IlrModelElement.Iterator {
		IlrMember nextMember();

		IlrMember nextMember(String name);

		IlrMember nextMemberByAlternateName(String name);

	}

	public interface List extends IlrModelElement.List {
		IlrMember.Iterator memberIterator();

		IlrMember getMember(int index);

	}

}
