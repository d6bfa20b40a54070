package ilog.odm.studio.rules.bom;

/**
 * An attribute of a class, with its type.
 */
public interface IlrAttribute extends IlrMember {

	IlrType getAttributeType();

	public interface Iterator extends IlrMember.Iterator {
		IlrAttribute nextAttribute();

	}

	public interface List extends IlrMember.List {
		IlrAttribute.Iterator attributeIterator();

	}

}
