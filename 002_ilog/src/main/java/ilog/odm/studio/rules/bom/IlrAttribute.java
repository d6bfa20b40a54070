package ilog.odm.studio.rules.bom;

/**
 * An attribute of a class, with its type.
 */
public interface IlrAttribute extends IlrMember {

	IlrType getAttributeType();

	public interface Iterator extends IlrMember.Iterator {
	}

	public interface List extends IlrMember.List {
	}

}
