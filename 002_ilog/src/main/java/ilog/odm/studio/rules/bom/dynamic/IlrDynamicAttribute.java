package ilog.odm.studio.rules.bom.dynamic;

import ilog.odm.studio.rules.bom.IlrAttribute;
import ilog.odm.studio.rules.bom.IlrClass;
import ilog.odm.studio.rules.bom.IlrType;

/**
 * An attribute known by its name and its type only: it has no declaring class and no modifier.
 */
public class IlrDynamicAttribute extends IlrDynamicModelElement implements IlrAttribute {

	private String name;
	private IlrType type;

	@Override
	public String getName() {
		return name;
	}

	public IlrType getType() {
		return type;
	}

	public IlrType getAttributeType() {
		return getType();
	}

	public IlrClass getDeclaringClass() {
		return null;
	}

	public boolean isPublic() {
		return false;
	}

	public boolean isProtected() {
		return false;
	}

	public boolean isPrivate() {
		return false;
	}

	public boolean isStatic() {
		return false;
	}

	public boolean isFinal() {
		return false;
	}

	protected void setName(String name) {
		this.name = name;
	}

	protected void setType(IlrType type) {
		this.type = type;
	}
}
