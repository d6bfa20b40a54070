package ilog.odm.studio.rules.bom;

/**
 * An enumerated type of the object model.
 */
public interface IlrEnum extends IlrType {

	public interface Iterator extends IlrType.Iterator {
	}

	public interface List extends IlrType.List {
	}

}
