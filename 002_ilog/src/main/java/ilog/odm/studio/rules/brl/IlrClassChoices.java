package ilog.odm.studio.rules.brl;

import ilog.odm.studio.rules.bom.IlrClass;
import ilog.odm.studio.rules.bom.IlrObjectModel;
import ilog.odm.studio.rules.bom.dynamic.IlrDynamicClass;
import ilog.odm.studio.rules.util.prefs.IlrMessages;

/**
 * Choice factory for generating object type choices.
 **/
public class IlrClassChoices extends IlrAbstractBOMChoicesProvider {
   public static final String COPYRIGHT_NOTICE="Copyright IBM Corporation 2005,2012";

	/**
	 * Write text to syntax node, with node's kind depending on type. While
	 * creation of nodes, difference between substitution node and
	 * non-substitution node must be made : in first case, exiting node is
	 * modified, in second case, a new node is created and added.
	 */
	public void writeSyntaxNode(IlrSyntaxTree.Node node) {
		// With no selected class the node is left unchanged.
		IlrClass classDef = getClassDef();
		if (classDef != null) {
			getTokenModel().setSyntaxNodeClass(node, classDef);
		}
	}

	/**
	 * Read node contents and search accordingly metadata to try to link to.
	 */
	public void readSyntaxNode(IlrSyntaxTree.Node node) {
		// A class already attached to the node wins over its text; only otherwise is the text
		// resolved by name.
		IlrClass cls = getTokenModel().getSyntaxNodeClass(node);
		if (cls != null) {
			setClassDef(cls);
		} else {
			String contents = node.getContents();
			// Null contents give a null class, which clears the current choice.
			setClassDef(findClassFromName(contents));
		}
	}

	/**
	 * Invalidate object
	 */
	public void resetChoices() {
		super.resetChoices();
		// Dropping the cached list makes the next makeChoices call fetch it again.
		classes = null;
	}

	/**
	 * Accepts only classes.
	 */
	public boolean acceptChoiceObject(Object object) {
		return object instanceof IlrClass;
	}

	/**
	 * Get the selected class.
	 */
	public IlrClass getClassDef() {
		return (IlrClass) getChoiceObject();
	}

	/**
	 * Set the selected class.
	 */
	public void setClassDef(IlrClass classDef) {
		setChoiceObject(classDef);
	}

	/**
	 * Make a class for unknown class.
	 */
	protected IlrDynamicClass makeInvalidClass(String name) {
		// Unknown names become an IlrInvalidClass instead of null, so the typed name is kept.
		return new IlrInvalidClass(name);
	}

	/**
	 * Find the class from the name. Create an IlrInvalidClass for undefined
	 * names.
	 */
	protected IlrClass findClassFromName(String className) {
		// Without a token object model this returns null even for a non-null name.
		if (className != null) {
			IlrBOMTokenObjectModel tom = getTokenObjectModel();
			if (tom != null) {
				IlrClass clazz = tom.getClassByName(className);
				if (clazz != null)
					return clazz;
				return makeInvalidClass(className);
			}
		}
		return null;
	}

	public IlrClass getClassDef(int index) {
		return (IlrClass) getChoiceObject(index);
	}

	public String checkObjectModel(IlrBOMTokenObjectModel tom) {
		IlrClass cls = getClassDef();
		if (cls != null) {
			if (tom.findMatchingClass(cls) != null)
				return null;
			Object[] args = new Object[] { cls.getName() };
			return IlrMessages.getMessage(
					"ilog.odm.studio.rules.brl.CheckNoClass", args);
		}
		return null;
	}

	/**
	 * Refresh type according to current object model.
	 */
	public void updateObjectModel() {
		// Choices are reset first. The selection is then resolved again by fully qualified name in
		// the new model, and a name no longer present becomes an invalid class.
		resetChoices();
		IlrBOMTokenObjectModel tom = getTokenModel().getTokenObjectModel();
		if (tom == null)
			return;
		IlrClass cls = getClassDef();
		if (cls != null) {
			setClassDef(findClassFromName(getClassDef()
					.getFullyQualifiedName()));
		}
	}

	public void actualizeObjectModel() {
		IlrObjectModel bom = getTokenModel().getObjectModel();
		if (bom == null)
			return;
		IlrClass classDef = getClassDef();
		// Resolves again only when nothing is selected or the selection belongs to a different
		// model instance; the test is by identity.
		if (classDef == null || classDef.getObjectModel() != bom)
			updateObjectModel();
	}

	/**
	 * Property to filter the classes
	 */
	private static IlrBRLProperty[] classChoicesProperties = {
			new IlrBRLProperty("classFilter", 5,
					IlrObjectModel.Selector.class), };
	/**
	 * All properties for this object
	 */
	private static IlrBRLProperty[] properties;
	/**
	 * Class filter
	 */
	private IlrObjectModel.Selector classFilter;
	/**
	 * List of classes associated to this object
	 */
	private IlrClass.List classes;

	public IlrClassChoices()  {
	}

	public IlrBRLProperty[] getProperties() {
		// Merged once and kept in a static shared by every instance; later changes to either
		// source array are not picked up.
		if (properties == null) {
			properties = IlrBRLProperty.merge(classChoicesProperties,
					super.getProperties());
		}
		return properties;
	}

	/**
	 * Get a property given its name.
	 * 
	 * @param propertyName
	 *            property name.
	 * @return the property value or null.
	 * @throws IlrBRLProperties.InvalidPropertyException
	 *             if the property is not defined.
	 */
	public Object getPropertyValue(String propertyName)
			throws IlrBRLProperties.InvalidPropertyException {
		// Other names go to the superclass, which raises InvalidPropertyException for unknown
		// ones.
		if ("classFilter".equals(propertyName))
			return classFilter;
		else
			return super.getPropertyValue(propertyName);
	}

	/**
	 * Set a property by name.
	 * 
	 * @param propertyName
	 *            property name.
	 * @param value
	 *            new property value.
	 * @throws IlrBRLProperties.InvalidPropertyValueException
	 *             if the new value is not accepted.
	 */
	public void setPropertyValue(String propertyName, Object value)
			throws IlrBRLProperties.InvalidPropertyException,
			IlrBRLProperties.InvalidPropertyValueException {
		// A value that is neither null nor an IlrObjectModel.Selector throws ClassCastException
		// here, not InvalidPropertyValueException.
		if ("classFilter".equals(propertyName))
			setClassFilter((IlrObjectModel.Selector) value);
		else
			super.setPropertyValue(propertyName, value);
	}

	/**
	 * Set the class filter.
	 */
	public void setClassFilter(IlrObjectModel.Selector selector) {
		// Used by the next makeChoices call; this does not reset cached choices itself.
		classFilter = selector;
	}

	protected String makeChoiceText(Object object) {
		IlrClass classDef = (IlrClass) object;
		if (classDef == null)
			return null;
		IlrBOMTokenObjectModel tom = getTokenModel().getTokenObjectModel();
		if (tom == null)
			return null;
		return makeClassChoice(tom, classDef);
	}

	protected Object[] makeChoices() {
		IlrBOMTokenObjectModel tom = getTokenObjectModel();
		if (tom == null)
			return null;
		// The list is kept in classes until resetChoices; the array copy keeps the model's order.
		classes = tom.getClasses(classFilter);
		Object[] arrayClasses = new Object[classes.size()];
		for (int i = 0; i < classes.size(); i++)
			arrayClasses[i] = classes.get(i);
		return arrayClasses;
	}

	protected String makeClassChoice(IlrBOMTokenObjectModel tom, IlrClass classDef) {
		return tom.getClassLabel(classDef);
	}
}
