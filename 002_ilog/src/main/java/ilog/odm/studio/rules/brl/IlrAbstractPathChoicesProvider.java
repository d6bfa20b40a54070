/*
 * Holds the settings of a choice provider for BOM paths: a target type given by name, optional
 * excluded type names, and flags for recursion and a leading this. Name setters resolve names
 * against the token object model and end in setType, which resets the choices. The same settings
 * can be read and written by string name through the property methods, with unknown names passed
 * to the parent. The object-model hooks re-resolve both the type and the excluded types.
 */
package ilog.odm.studio.rules.brl;

import ilog.odm.studio.rules.bom.IlrType;

/**
 * An abstract class for a choice provider of BOM paths.
 */
public abstract class IlrAbstractPathChoicesProvider
		extends IlrAbstractBOMChoicesProvider {

	public static final String COPYRIGHT_NOTICE =
			"Copyright Acme Works 2005,2012";

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		// Skips the lookup when the name is unchanged, so repeated writes of the same name do not
		// reset the choices.
		if (!IlrBRLUtil.stringEquals(this.typeName, typeName)) {
			this.typeName = typeName;
			updateType();
		}
	}

	public String getExcludedTypeNames() {
		return excludedTypeNames;
	}

	public void setExcludedTypeNames(String excludedTypeNames) {
		this.excludedTypeNames = excludedTypeNames;
		updateExcludedTypes();
	}

	public IlrType[] getExcludedTypes() {
		return excludedTypes;
	}

	public void setExcludedTypes(IlrType[] excludedTypes) {
		this.excludedTypes = excludedTypes;
	}

	public String getPathTypeName() {
		return pathTypeName;
	}

	public void setPathTypeName(String pathTypeName) {
		this.pathTypeName = pathTypeName;
	}

	public boolean isLeadingThis() {
		return leadingThis;
	}

	public void setLeadingThis(boolean leadingThis) {
		this.leadingThis = leadingThis;
		resetChoices();
	}

	public boolean isRecursive() {
		return recursive;
	}

	public void setRecursive(boolean recursive) {
		// setLeadingThis resets choices on every call, but this setter resets them only when the
		// value actually changes.
		if (this.recursive != recursive) {
			this.recursive = recursive;
			resetChoices();
		}
	}

	public IlrType getType() {
		return type;
	}

	public void setType(IlrType type) {
		this.type = type;
		resetChoices();
	}

	protected void updateType() {
		IlrType type = null;
		// A null name or a missing model gives a null type, and setType still runs so the choices
		// are reset.
		if (typeName != null) {
			IlrBOMTokenObjectModel tom = getTokenObjectModel();
			type = tom == null ? null : tom.getTypeByName(typeName);
		}
		setType(type);
	}

	protected void updateExcludedTypes() {
		// When the names are null, the excludedTypes array resolved earlier is kept, not cleared;
		// setType with the unchanged type only resets the choices.
		if (excludedTypeNames != null) {
			IlrBOMTokenObjectModel tom = getTokenObjectModel();
			excludedTypes =
					tom == null ? null : tom.getTypesByName(excludedTypeNames);
		}
		setType(type);
	}

	@Override
	public String checkObjectModel(IlrBOMTokenObjectModel tom) {
		return checkTypeName(tom, typeName);
	}

	@Override
	public void updateObjectModel() {
		// Unlike updateType, getTypeByName gives an IlrInvalidClass for a name the model lacks, so
		// type is non-null for an unknown name.
		setType(getTypeByName(typeName));
		updateExcludedTypes();
	}

	@Override
	public void actualizeObjectModel() {
		setType(getTypeByName(typeName));
		updateExcludedTypes();
	}

	private static IlrBRLProperty[] pathChoicesProperties = {
			new IlrBRLProperty(
					"type",
					1),
			new IlrBRLProperty(
					"excludeTypes",
					1),
			new IlrBRLProperty(
					"recursive",
					2),
	};

	private static IlrBRLProperty[] properties;

	public IlrBRLProperty[] getProperties() {
		// The merged list is built once and cached in a static field shared by all instances.
		if (properties == null) {
			properties =
					IlrBRLProperty.merge(pathChoicesProperties,
							super.getProperties());
		}
		return properties;
	}

	public Object getPropertyValue(String propertyName)
			throws IlrBRLProperties.InvalidPropertyException {
		// Booleans come back as strings, and returnType exposes the resolved IlrType rather than a
		// name.
		if ("recursive".equals(propertyName)) {
			return IlrBRLProperties.stringValue(recursive);
		}
		if ("leadingThis".equals(propertyName)) {
			return IlrBRLProperties.stringValue(leadingThis);
		}
		if ("type".equals(propertyName)) {
			return typeName;
		}
		if ("excludeTypes".equals(propertyName)) {
			return excludedTypeNames;
		}
		if ("returnType".equals(propertyName)) {
			return type;
		}
		if ("pathTypeName".equals(propertyName)) {
			return pathTypeName;
		}
		return super.getPropertyValue(propertyName);
	}

	public void setPropertyValue(String propertyName, Object value)
			throws IlrBRLProperties.InvalidPropertyException,
			IlrBRLProperties.InvalidPropertyValueException {
		if ("recursive".equals(propertyName)) {
			setRecursive(IlrBRLProperties.booleanValue("recursive", value));
		} else if ("leadingThis".equals(propertyName)) {
			setLeadingThis(IlrBRLProperties.booleanValue("leadingThis", value));
		} else if ("type".equals(propertyName)) {
			// type goes through setTypeName and resolves the name; returnType sets the type
			// without touching typeName; pathTypeName is stored without resetting the choices.
			setTypeName((String) value);
		} else if ("excludeTypes".equals(propertyName)) {
			setExcludedTypeNames((String) value);
		} else if ("returnType".equals(propertyName)) {
			setType((IlrType) value);
		} else if ("pathTypeName".equals(propertyName)) {
			pathTypeName = (String) value;
		} else {
			super.setPropertyValue(propertyName, value);
		}
	}

	private boolean recursive = false;
	private boolean leadingThis = false;
	private String pathTypeName;
	private String typeName;
	private IlrType type;
	private String excludedTypeNames;
	private IlrType[] excludedTypes;
}
