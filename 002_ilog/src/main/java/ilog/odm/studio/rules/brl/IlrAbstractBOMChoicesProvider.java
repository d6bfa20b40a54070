/*
 * Resolves type names against the token object model for BOM choice providers, leaving the model
 * check, update and refresh steps to subclasses. The same lookup feeds two paths: getTypeByName
 * returns a type object, while checkTypeName turns a miss into a localized error message.
 */
package ilog.odm.studio.rules.brl;

import ilog.odm.studio.rules.bom.IlrType;
import ilog.odm.studio.rules.util.prefs.IlrMessages;

/**
 * An abstract class for BOM choices providers.
 */
public abstract class IlrAbstractBOMChoicesProvider
		extends IlrDefaultChoicesProvider implements IlrBOMChoicesProvider {

	public static final String COPYRIGHT_NOTICE =
			"Copyright Acme Works 2005,2012";

	public abstract String checkObjectModel(IlrBOMTokenObjectModel tom);

	public abstract void updateObjectModel();

	public abstract void actualizeObjectModel();

	public IlrType getTypeByName(String typeName) {
		if (typeName == null) {
			return null;
		}
		IlrBOMTokenObjectModel tom = getTokenObjectModel();
		if (tom == null) {
			return null;
		}
		IlrType type = tom.getTypeByName(typeName);
		// A null name or a null model yields null, but a name the model does not know yields an
		// IlrInvalidClass built from that name, so callers always get a non-null type once a model
		// exists.
		if (type == null) {
			return new IlrInvalidClass(typeName);
		}
		return type;
	}

	public String checkTypeName(IlrBOMTokenObjectModel tom, String typeName) {
		if (typeName == null) {
			return null;
		}
		IlrType type = tom.getTypeByName(typeName);
		// Only an unknown name produces the CheckNoType message, with the name as its argument; a
		// null name or a known type gives null.
		if (type == null) {
			return IlrMessages.getMessage(
					"ilog.odm.studio.rules.brl.CheckNoType", new Object[] {typeName});
		}
		return null;
	}
}
