package ilog.odm.studio.rules.brl;

import com.ibm.icu.lang.UCharacter;

import ilog.odm.studio.rules.bom.IlrAttribute;
import ilog.odm.studio.rules.bom.IlrClass;
import ilog.odm.studio.rules.bom.IlrConstructor;
import ilog.odm.studio.rules.bom.IlrDestructor;
import ilog.odm.studio.rules.bom.IlrDomain;
import ilog.odm.studio.rules.bom.IlrEnum;
import ilog.odm.studio.rules.bom.IlrIterator;
import ilog.odm.studio.rules.bom.IlrList;
import ilog.odm.studio.rules.bom.IlrMember;
import ilog.odm.studio.rules.bom.IlrMethod;
import ilog.odm.studio.rules.bom.IlrModelElement;
import ilog.odm.studio.rules.bom.IlrNamespace;
import ilog.odm.studio.rules.bom.IlrObjectModel;
import ilog.odm.studio.rules.bom.IlrObjectSystem;
import ilog.odm.studio.rules.bom.IlrParameter;
import ilog.odm.studio.rules.bom.IlrPrimitiveType;
import ilog.odm.studio.rules.bom.IlrStaticReference;
import ilog.odm.studio.rules.bom.IlrType;
import ilog.odm.studio.rules.repository.bom.dynamic.IlrDynamicClass;
import ilog.odm.studio.rules.repository.bom.dynamic.IlrDynamicDomain;
import ilog.odm.studio.rules.repository.bom.dynamic.IlrDynamicMember;
import ilog.odm.studio.rules.repository.bom.dynamic.IlrDynamicMethod;
import ilog.odm.studio.rules.repository.bom.dynamic.IlrDynamicModelElement;
import ilog.odm.studio.rules.repository.bom.dynamic.IlrDynamicObjectModel;
import ilog.odm.studio.rules.repository.bom.dynamic.IlrDynamicStaticReference;
import ilog.odm.studio.rules.repository.bom.dynamic.impl.IlrDynamicClassImpl;
import ilog.odm.studio.rules.repository.bom.util.IlrSelectors;
import ilog.odm.studio.rules.repository.model.IlrElement;
import ilog.odm.studio.rules.repository.model.IlrRepository;
import ilog.odm.studio.rules.repository.model.IlrUtil;
import ilog.odm.studio.rules.util.IlrImportList;
import ilog.odm.studio.rules.util.prefs.IlrMessages;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * This class implements the {@link IlrTokenObjectModel} interface using the
 * {@link IlrObjectModel BOM}.
 */
@SuppressWarnings("rawtypes")
public class IlrBOMTokenObjectModel implements IlrTokenObjectModel, Serializable, Cloneable {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * Constant field used to specify the writers that can be used to translate this value to XOM.
	 * 
	 * @deprecated use {@link ilog.odm.studio.rules.repository.bom.dynamic.IlrDynamicModelElement} instead
	 */
	@Deprecated
	@SuppressWarnings({"FieldCanBeLocal", "UnusedDeclaration"})
	public static final String WRITER_TEMPLATE_PROPERTY = "template";

	/**
	 * Constant field used to specify the translation to XOM.
	 * 
	 * @deprecated use {@link ilog.odm.studio.rules.repository.bom.dynamic.IlrDynamicModelElement} instead
	 */
	@Deprecated
	@SuppressWarnings({"FieldCanBeLocal", "UnusedDeclaration"})
	public static final String TRANSLATION_PROPERTY = "translation";

	/**
	 * Property name for a Java class name of the editor that is associated with a class or a primitive type.
	 */
	public static String VALUE_EDITOR_PROPERTY = "valueEditor";

	/**
	 * Property name for the binding mode of a class.
	 */
	public static String BINDING_MODE_PROPERTY = "bindingMode";
	/**
	 * Indicates that a class can be bound to several variables.
	 */
	public static String MULTIPLE_BINDINGS = "multiple";
	/**
	 * Indicates that a class can be bound to only one anonymous variable.
	 */
	public static String SINGLE_BINDING = "single";
	/**
	 * Indicates that a class cannot be bound to any variable.
	 */
	public static String NO_BINDING = "none";

	/**
	 * Indicates that the type of the argument variable of a method should be propagated to its navigation expression in a rule definition.
	 */
	public static String PROPAGATE_ARGUMENT_TYPE = "propagateArgumentType";

	/**
	 * Indicates an element of an enumerated type that can be omitted.
	 */
	public static String DEFAULT_ELEMENT_PROPERTY = "default";

	/**
	 * Hide members on class java.lang.Object.
	 */
	public static String HIDE_OBJECT_METHODS_PROPERTY = "hideObjectMethods";

	/**
	* Enable/disable autoboxing.
	*/
	public static String AUTOBOXING_ENABLED_PROPERTY = "autoboxingEnabled";

	/**
	 * null means the property has not been read yet.
	 */
	private transient Boolean autoboxingEnabled = null;
	
	/**
	 * Constant field used to specify members that are testable.
	 * @deprecated
	 */
	@Deprecated
	@SuppressWarnings("UnusedDeclaration")
	public static final int TESTABLE = 0;
	/**
	 * Constant field used to specify members that are comparable.
	 * @deprecated
	 */
	@Deprecated
	@SuppressWarnings("UnusedDeclaration")
	public static final int COMPARABLE = 1;
	/**
	 * Constant field used to specify members that are assignable.
	 * @deprecated
	 */
	@Deprecated
	@SuppressWarnings("UnusedDeclaration")
	public static final int ASSIGNABLE = 2;
	/**
	 * Constant field used to specify returnable members.
	 * @deprecated
	 */
	@Deprecated
	@SuppressWarnings("UnusedDeclaration")
	public static final int ANY = 3;
	/**
	 * Constant field used to specify boolean members.
	 * @deprecated
	 */
	@Deprecated
	@SuppressWarnings("UnusedDeclaration")
	public static final int BOOLEAN = 4;
	/**
	 * Constant field used to specify void members.
	 * @deprecated
	 */
	@Deprecated
	@SuppressWarnings("UnusedDeclaration")
	public static final int VOID = 5;
	/**
	 * Constant field used to specify constants.
	 * @deprecated
	 */
	@Deprecated @SuppressWarnings("UnusedDeclaration")
	public static final int CONSTANT = 6;
	/**
	 * Constant field used to specify assignable fields.
	 * @deprecated
	 */
	@Deprecated @SuppressWarnings("UnusedDeclaration")
	public static final int FIELDS = 7;
	/**
	 * Constant field used to specify non-static members without arguments.
	 * @deprecated
	 */
	@Deprecated
	@SuppressWarnings("UnusedDeclaration")
	public static final int NO_ARGS_MEMBERS = 8;
	/**
	 * Constant field used to specify non-static members
	 * @deprecated
	 */
	@Deprecated
	@SuppressWarnings("UnusedDeclaration")
	public static final int MEMBERS = 9;
	/**
	 * Constant field used to specify comparable non-static members.
	 * @deprecated
	 */
	@Deprecated
	@SuppressWarnings("UnusedDeclaration")
	public static final int COMPARABLE_MEMBERS = 10;

	/**
	 * Property name for a <code>ClassLoader</code> associated to this token model.
	 */
	public static final String CLASS_LOADER_PROPERTY = "classLoader";

	/**
	 * Property name for an instance of {@link ilog.odm.studio.rules.util.IlrImportList} associated to this token model.
	 */
	public static final String IMPORT_LIST_PROPERTY = "importList";

	/**
	 * Delimiters used by getTypesByName. Each instance has its own copy.
	 */
	public String TYPES_DELIMITERS = " ,";
	
	private IlrTokenModel tokenModel;
	private boolean useAlternateNames = false;
	private IlrObjectModel bom;

	private IlrClass objectClass;
	private IlrClass numberClass;
	private IlrClass stringClass;
	private IlrClass collectionClass;
	private Hashtable primitiveTypeTable;
	private Hashtable valueEditorsTable;
	private Hashtable unboxersTable;

	private static Hashtable javaClassTable;

	
	/**
	 * Creates an empty IlrBOMTokenObjectModel.
	 */
	public IlrBOMTokenObjectModel() {
	}

	/**
	 * Creates an IlrBOMTokenObjectModel with the specified object model.
	 * @param bom The object model.
	 */
	public IlrBOMTokenObjectModel(IlrObjectModel bom) {
		setObjectModel(bom);
	}

	public Object clone() {
		try {
			IlrBOMTokenObjectModel clone = (IlrBOMTokenObjectModel)super.clone();
			clone.setObjectModel(bom);
			return clone;
		} catch (CloneNotSupportedException ignored) {}
		// Only reached if super.clone() throws, which cannot happen because this class implements
		// Cloneable.
		return null;
	}

	/**
	 * Sets the token model.
	 * @param tokenModel The token model.
	 */
	public void setTokenModel(IlrTokenModel tokenModel) {
		this.tokenModel = tokenModel;
	}

	protected String getMessage(String msg) {
		if (tokenModel != null) {
			return tokenModel.getMessage(msg);
		}
		return msg;
	}

	/**
	 * Sets the object model.
	 * <p></p>
	 * The <code>bom</code> parameter must be an instance of {@link IlrDynamicObjectModel}.
	 * @param bom The object model.
	 *
	 */
	public void setObjectModel(IlrObjectModel bom) {
		// null is accepted and clears the model. Any other model must be dynamic. The caches are
		// rebuilt only when the model instance actually changes.
		if (bom != null && !(bom instanceof IlrDynamicObjectModel)) {
			throw new IllegalArgumentException("The object model must be an instance of ilog.odm.studio.rules.repository.bom.dynamic.IlrDynamicObjectModel"); //$NON-NLS-1$
		}
		if (this.bom != bom) {
			this.bom = bom;
			resetObjectModelCaches();
		}
	}

	private void resetObjectModelCaches() {
		// These classes are compared by identity in many places, such as isAssignableFrom and
		// getBomType. They must be reloaded whenever the object model changes. Each is null when
		// the model lacks that class.
		objectClass = bom == null ? null : bom.getClass("java.lang.Object"); //$NON-NLS-1$
		numberClass = bom == null ? null : bom.getClass("java.lang.Number"); //$NON-NLS-1$
		stringClass = bom == null ? null : bom.getClass("java.lang.String"); //$NON-NLS-1$
		collectionClass = bom == null ? null : bom.getClass("java.util.Collection"); //$NON-NLS-1$

		resetCaches();
	}

	private void resetCaches() {
		// javaClassTable is static and shared by all instances. Its entries depend only on names,
		// not on the model.
		javaClassTable = null;
		primitiveTypeTable = null;
		valueEditorsTable = null;
		unboxersTable = null;
	}


	/**
	 * @return The object model associated with this token object model.
	 */
	public IlrObjectModel getObjectModel() {
		return bom;
	}


	/**
	 * Specifies whether the alternate names of the elements must be used.
	 * @param use Boolean value to be set to True to use the alternate names,
	 * or to False if the alternate names should not be used.
	 */
	public void useAlternateNames(boolean use) {
		useAlternateNames = use;
	}

	/**
	 * @return True is the alternate names of the elements must be used,
	 * and false if not.		
	 */
	public boolean useAlternateNames() {
		return useAlternateNames;
	}


	/**
	 * @return The import list associated with the ruleset, or <code>null</code> if none.
	 */
	public IlrImportList getImportList() {
		if (bom == null) return null;
		return (IlrImportList) bom.getPropertyValue(IMPORT_LIST_PROPERTY);
	}

	/**
	 * @return The <code>ClassLoader</code> associated with the token object model,
	 *  or <code>null</code> if none.
	 */
	public ClassLoader getClassLoader() {
		return bom == null ? null : bom.getClassLoader();
	}

	/**
	 * @return The logger.
	 */
	public Logger getLogger() {
		return tokenModel == null ? null : tokenModel.getLogger();
	}

	/**
	 * @param classFilter The class selector or <code>null</code>.
	 * @return An iterator over the (visible) classes of the object model.
	 */
	public IlrClass.Iterator getClassesIterator(IlrObjectModel.Selector classFilter) {
		if (bom == null) return null;
		return makeClassIterator(classFilter);
	}


	/**
	 * @param classFilter The class selector.
	 * @return The (visible) classes of the object model
	 */
	public IlrClass.List getClasses(IlrObjectModel.Selector classFilter) {
		if (bom == null) return null;
		IlrClass.Iterator classes = makeClassIterator(classFilter);
		IlrDynamicClass.List list = new IlrDynamicClass.List();
		while (classes.hasNext()) {
			list.add(classes.nextClass());
		}
		return list;
	}

	public ArrayList getClassesArrayList(IlrObjectModel.Selector classFilter) {
		if (bom == null) return null;
		IlrClass.Iterator classes = makeClassIterator(classFilter);
		ArrayList list = new ArrayList();
		while (classes.hasNext()) {
			list.add(classes.nextClass());
		}
		return list;
	}

	/** 
	 * This method takes the specified list of classes and removes all the classes that
	 * are superclasses of another class in the list.
	 * @param classes A list of classes.
	 */
	public static void removeSuperClasses(IlrClass.List classes) {
		for (int i = 0; i < classes.size(); i++) {
			IlrClass cls = classes.getClass(i);
			for (int j = 0; j < classes.size(); j++) {
				if (j != i) {

					if (classes.getClass(j).isSubclassOf(cls)) {
						classes.remove(i);
						// the next class has moved to index i
						i--;
						break;
					}
				}
			}
		}
	}

	public static void removeSuperClassesInList(ArrayList classes) {
		for (int i = 0; i < classes.size(); i++) {
			IlrClass cls = (IlrClass) classes.get(i);
			for (int j = 0; j < classes.size(); j++) {
				IlrClass otherCls = (IlrClass) classes.get(j);
				if (j != i) {
					if (otherCls.isSubclassOf(cls)) {
						classes.remove(i);
						// the next class has moved to index i
						i--;
						break;
					}
				}
			}
		}
	}

	public String[] makeClassChoices(IlrClass.List classes) {
		// A null or empty list gives null rather than an empty array.
		int len = (classes == null) ? 0 : classes.size();
		if (len > 0) {
			String[] choices = new String[len];
			for (int i = 0; i < len; i++) {
				IlrClass cls = classes.getClass(i);
				choices[i] = getClassLabel(cls);
			}
			IlrBRLUtil.sort(choices, classes);

			// Alternate names are returned as they are, even when two classes share one.
			if (useAlternateNames()) {
				return choices;
			}

			// if there are duplicates, use fully qualified name, and sort them
			for (int i = 0, j; i < len; i = j + 1) {
				String name = choices[i];
				// The empty body only advances j to the last index of the run of labels equal to
				// choices[i].
				for (j = i; j + 1 < len && name.equals(choices[j + 1]); j++) {
				}
				if (i != j) {
					for (int index = i; index <= j; index++) {
						// Index-based access into classes assumes the earlier sort kept classes in
						// the same order as choices.
						choices[index] = classes.getClass(index).getFullyQualifiedName();
					}
					IlrBRLUtil.sort(choices, i, j, classes);
				}
			}
			return choices;
		}
		return null;
	}

	/**
	 * This method takes the specified list of classes and returns a <code>Hashtable</code> that
	 * maps each class of the list into a label.
	 * <p>
	 * If the imports directives (see {@link #getImportList()}) are used, the method
	 * returns unamibiguous names. Otherwise, it returns unique names.
	 * </p>
	 * <p>
	 * The returned table is fully personalizable: the user can add new classes and modify labels.
	 * </p>
	 * @param classes	A vector of classes. The vector can contain instances of {@link IlrInvalidClass}.
	 * @return 	A <code>Hashtable</code> that maps classes into labels.
	 * @see #getUnambiguousClassName
	 */
	public Hashtable makeClassNames(Vector classes) {
		// With an import list, names are made unambiguous against the imports. Otherwise short
		// names are kept unless another class shares them. Entries that are not IlrClass are left
		// out of the table.
		IlrImportList imports = getImportList();
		if (imports != null) {
			return makeUnambiguousClassNames(classes, imports);
		} else {
			return makeUniqueClassNames(classes);
		}
	}

	/** 
	 * This method takes the specified list of classes and returns a <code>Hashtable</code> that
	 * maps each class of the list into an unambiguous name.
	 * <p>
	 * The returned table is fully personalizable: the user can add new classes and modify labels.
	 * </p>
	 * @param classes	A vector of classes. The vector can contain instances of {@link IlrInvalidClass}.
	 * @param imports An import list.
	 * @return 	A <code>Hashtable</code> that maps classes into names.
	 * @see #getUnambiguousClassName
	 * @see #makeClassNames
	 */
	private Hashtable makeUnambiguousClassNames(Vector classes, IlrImportList imports) {
		Hashtable table = new Hashtable();
		for (int i = 0; i < classes.size(); i++) {
			Object obj = classes.elementAt(i);
			if (obj instanceof IlrClass) {
				table.put(obj, imports.getUnambiguousName((IlrClass)obj));
			}
		}
		return table;
	}

	/** 
	 * This method takes the specified list of classes and returns a <code>Hashtable</code> that
	 * maps each class of the list into a unique name.
	 * <p>
	 * The returned table is fully personalizable: the user can add new classes and modify labels.
	 * </p>
	 * @param classes	A vector of classes. The vector can contain instances of {@link IlrInvalidClass}.
	 * @return 	A <code>Hashtable</code> that maps classes into labels.
	 * @see #makeClassNames
	 */
	private Hashtable makeUniqueClassNames(Vector classes) {
		Hashtable table = new Hashtable();
		for (int i = 0; i < classes.size(); i++) {
			Object obj = classes.elementAt(i);
			if (obj instanceof IlrClass) {
				table.put(obj, makeUniqueClassName((IlrClass)obj));
			}
		}
		return table;
	}

	/**
	 * Deprecated classes are searched too. If another class appears under the same display name,
	 * the qualified name is used instead.
	 */
	private String makeUniqueClassName(IlrClass cls) {
		String name = getClassName(cls);
		if (bom != null) {
			IlrClass.Iterator it = makeClassIterator(null, true);
			while (it.hasNext()) {
				IlrClass cl = it.nextClass(name);
				if (cl != null && cl != cls)
					return cls.getFullyQualifiedName();
			}
		}
		return name;
	}

	/**
	 * @param className The class name.
	 * @return The class for the specified class name or <code>null</code> if not found. 
	 */
	public IlrClass getClass(String className) {
		if (bom == null) return null;
		// In alternate mode the alternate name is tried first, then the class name.
		if (useAlternateNames()) {
			IlrClass cls = getClassByAlternateName(className);
			if (cls != null) {
				return cls;
			}
		}
		return getClassByName(className);
	}

	/**
	 * @param name An alternate name.
	 * @return The class with the specified alternate name or <code>null</code> if not found.
	 */
	public IlrClass getClassByAlternateName(String name) {
		// Deprecated classes are included. An object model must be set, since the iterator is null
		// otherwise.
		IlrClass.Iterator classes = makeClassIterator(null, true);
		return classes.nextClassByAlternateName(name);
	}

	/**
	 * @param className A class name.
	 * @return The class with the specified short name or the fully qualified name string or <code>null</code> if not found.
	 */
	public IlrClass getClassByName(String className) {
		return getClassByName(bom, className);
	}

	/**
	 * @param bom An object model.
	 * @param className A class name.
	 * @return The class with the specified short name or the fully qualified name string or <code>null</code> if not found.
	 */
	public static IlrClass getClassByName(IlrObjectModel bom, String className) {
		if (bom == null) return null;
		int ind = className.indexOf('[');
		if (ind < 0) {
			return doGetClass(bom, className) ;
		}

		// The exact name is tried first, because the model may hold the array class under the
		// given spelling.
		IlrClass cl = bom.getClass(className);
		if (cl != null) return cl;
		// Otherwise the element type is resolved alone, by short or qualified name, and the
		// bracket suffix is added back without spaces. For example, "Customer [ ]" becomes "<fqn
		// of Customer>[]", which also matches the "[ ]" form built by getDisplayName.
		String prefix = className.substring(0, ind).trim();
		cl = doGetClass(bom, prefix);
		if (cl == null) return null;
		String cname = cl.getFullyQualifiedName();
		String suffix = className.substring(ind);
		StringBuffer sb = new StringBuffer(cname);
		for (int i = 0; i < suffix.length(); i++) {
			char c = suffix.charAt(i);
			if (c != ' ') {
				sb.append(c);
			}
		}
		return bom.getClass(sb.toString());
	}
	
	/**
	 * A dotted name not found as a top-level class is retried as a nested class. Its prefix is
	 * resolved recursively, so "a.Outer.Inner" is found inside a.Outer. An undotted name returns
	 * the first class in the model whose name matches, whatever its package.
	 */
	private static IlrClass doGetClass(IlrObjectModel bom, String className) {
		int dot =  className.lastIndexOf('.');
		if (dot >= 0) {
			// A fully qualified class name
			IlrClass cls = bom.getClass(className);
			if (cls == null) {
				IlrClass outerClass = doGetClass(bom, className.substring(0, dot));
				if (outerClass != null) {
					IlrClass.List innerClasses = outerClass.getNestedClasses();
					if (innerClasses != null) {
						IlrClass.Iterator classes = innerClasses.classIterator();
						return classes.nextClass(className.substring(dot + 1));
					}
				}
			}
			return cls;
		} else {
			IlrClass.Iterator classes = bom.allClasses();
			return classes.nextClass(className);
		}
	}


	/**
	 * @param classDef A class object defined in the BOM.
	 * @return The name used to display this class.
	 */
	public String getClassName(Object classDef) {
		if (classDef instanceof IlrClass) {
			return getClassName((IlrClass)classDef);
		}
		throw new IllegalArgumentException("argument should be an IlrClass"); //$NON-NLS-1$
	}

	/**
	 * @param classDef A class object defined in the BOM.
	 * @return The name used to display this class.
	 */
	public String getClassName(IlrClass classDef) {
		// inner class: the name is prefixed with the names of the enclosing classes
		if (classDef.getEnclosingNamespace() instanceof IlrClass) {
			StringBuffer buffer = new StringBuffer();
			appendInnerClassName(classDef, buffer);
			return buffer.toString();
		}
		return getElementName(classDef);
	}

	private void appendInnerClassName(IlrModelElement elt, StringBuffer buffer) {
		IlrNamespace parent = elt.getEnclosingNamespace();
		if (parent instanceof IlrClass) {
			int prevLen= buffer.length();
			appendInnerClassName(parent, buffer);
			// A dot is added only when the enclosing classes produced text, so Outer.Inner never
			// starts with a dot.
			if (buffer.length() > prevLen) {
				buffer.append("."); //$NON-NLS-1$
			}
		}
		String name = getElementName(elt);
		if (name != null && !name.equals("")) { //$NON-NLS-1$
			buffer.append(name);
		}
	}

	/**
	 * @param cls A class object defined in the BOM.
	 * @return An unique, non-ambiguous name used to display this class.
	 */
	public String getUnambiguousClassName(IlrClass cls) {
		if (bom != null) {
			IlrImportList imports = getImportList();
			if (imports != null) {
				return imports.getUnambiguousName(cls);
			}
		}
		return makeUniqueClassName(cls);
	}


	/**
	 * @param classd A class object defined in the BOM.
	 * @return The name used to display this class.
	 */
	public String getClassLabel(IlrClass classd) {
		if (useAlternateNames()) {
			return getAlternateDisplayName(classd);
		}
		return getClassName(classd);
	}


	/**
	 * @param classDef A class object defined in the BOM.
	 * @param otherClassDef Another class object defined in the BOM.
	 * @return True if the two specified classes have a subclass association or are the same class.
	 * @deprecated use instead {@link IlrClass#isSubclassOf(ilog.odm.studio.rules.bom.IlrClass)}
	 */
	@Deprecated
	@SuppressWarnings("UnusedDeclaration")
	public boolean isSubclassOf(Object classDef, Object otherClassDef) {
		if (classDef instanceof IlrClass) {
			IlrClass classd = (IlrClass)classDef;
			return classd.isSubclassOf((IlrClass)otherClassDef);
		}
		return false;
	}


	/**
	 * @param classDef A class object defined in the BOM.
	 * @param memberFilter A member selector.
	 * @param name A member name.
	 * @return The member with the specified name defined in <code>classDef</code> and its superclasses,
	 * and that supports the member selector.
	 */
	public IlrMember getClassMember(IlrClass classDef, IlrObjectModel.Selector memberFilter, String name) {
		// Includes deprecated and Object members. getClassMembers and hasClassMembers exclude
		// both.
		IlrMember.Iterator iter = makeMemberIterator(classDef, memberFilter, true, true);
		if (iter == null) return null;
		return iter.nextMember(name);
	}

	/**
	 * @param classDef A class object defined in the BOM.
	 * @param memberFilter A member selector.
	 * @return An iterator over the members defined in <code>classDef</code> and its
	 * superclasses and that supports the member selector.
	 */
	public IlrMember.Iterator getClassMembersIterator(IlrClass classDef, IlrObjectModel.Selector memberFilter) {
		return makeMemberIterator(classDef, memberFilter, false, true);
	}

	/**
	 * @param classDef A class object defined in the BOM.
	 * @param memberFilter A member selector.
	 * @return The members defined in <code>classDef</code> and its
	 * superclasses and that supports the member selector.
	 */
	public IlrMember.List getClassMembers(IlrClass classDef, IlrObjectModel.Selector memberFilter) {
		IlrMember.Iterator iter = makeMemberIterator(classDef, memberFilter, false, false);
		if (iter == null) return null;
		IlrMember.List members = new IlrDynamicMember.List();
		while (iter.hasNext()) {
			members.add(iter.next());
		}
		return members;
	}

	/**
	 * @param classDef A class object defined in the BOM.
	 * @param memberFilter A member selector.
	 * @return True if there are some members defined in <code>classDef</code> and its
	 * superclasses and that supports the member selector.
	 */
	public boolean hasClassMembers(IlrClass classDef, IlrObjectModel.Selector memberFilter) {
		IlrMember.Iterator iter = makeMemberIterator(classDef, memberFilter, false, false);
		if (iter == null) return false;
		return iter.hasNext();
	}

	/**
	 * @param classDef A class object defined in the BOM.
	 * @param type A type of members requested. This could be {@link #TESTABLE},  {@link #COMPARABLE}, {@link #BOOLEAN},
	 * {@link #ASSIGNABLE}, {@link #NO_ARGS_MEMBERS}, {@link #FIELDS}, {@link #MEMBERS},
	 * {@link #VOID}, {@link #ANY}, {@link #COMPARABLE_MEMBERS} or {@link #CONSTANT}
	 * @param returnType A type for the type of the returned member, or null if there is no
	 * constraint on the type.
	 * @return A list of members that match the constraint, defined in the specified class or
	 * one of its superclasses.
	 * @deprecated use {@link #getClassMembers(IlrClass, ilog.odm.studio.rules.bom.IlrObjectModel.Selector)}
	 */
	@Deprecated
	public IlrMember.List getClassMembers(Object classDef, int type, Object returnType) {
		IlrMember.List members = new IlrDynamicMember.List();
		findClassMembers(members, classDef, type, returnType);
		return members;
	}

	/**
	 * @param classDef A class object defined in the BOM.
	 * @param type A type of members requested. This could be {@link #TESTABLE},  {@link #COMPARABLE}, {@link #BOOLEAN},
	 * {@link #ASSIGNABLE}, {@link #NO_ARGS_MEMBERS}, {@link #FIELDS}, {@link #MEMBERS},
	 * {@link #VOID}, {@link #ANY}, {@link #COMPARABLE_MEMBERS} or {@link #CONSTANT}
	 * @param returnType A type for the type of the returned member, or null if there is no
	 * constraint on the type.
	 * @return True if there are some members that match the constraint, defined in the
	 * specified class or one of its superclasses.
	 */
	public boolean hasClassMembers(Object classDef, int type, Object returnType) {
		return findClassMembers(null, classDef, type, returnType);
	}


	/**
	 * A null list means only existence is asked, and the method returns at the first match.
	 * Otherwise every match is added and false is returned.
	 */
	private boolean findClassMembers(IlrMember.List members, Object classDef, int type, Object returnType) {
		if (bom == null) return false;
		if (classDef instanceof IlrClass) {
			IlrClass classd = (IlrClass)classDef;
			IlrMember.Iterator iter = makeMemberIterator(classd);
			if (iter == null) return false;
			while (iter.hasNext()) {
				IlrMember member = iter.nextMember();

				boolean show = true;

				if (show) {
					boolean method = member instanceof IlrMethod;
					boolean field = member instanceof IlrAttribute;
					IlrType memberType = null;

					if (method) {
						memberType = ((IlrMethod)member).getReturnType();
					} else if (field) {
						memberType = ((IlrAttribute)member).getAttributeType();
					}

					// The return-type filter runs before the kind switch. An unknown kind value
					// keeps the filter's result.
					if (returnType != null && returnType instanceof IlrType) {
						IlrType rType = (IlrType)returnType;
						if (type == COMPARABLE_MEMBERS) {
							show = isComparableType(rType, memberType);
						} else {
							show = isCompatibleType(rType, memberType);
						}
					}

					boolean isStatic = member.isStatic();

					if (show) {
						switch (type) {
							case TESTABLE:
								show = memberType != bom.getVoidType();
								break;
							case COMPARABLE:
								show = !isStatic && isComparableType(memberType);
								break;
							case ASSIGNABLE:
								show = field && !member.isFinal();
								break;
							case ANY:
								show = true;
								break;
							case BOOLEAN:
								show = !isStatic && memberType == bom.getBooleanType();
								break;
							case VOID:
								show = !isStatic && memberType == bom.getVoidType();
								break;
							case CONSTANT:
								show = isStatic && member.isFinal();
								break;
							case FIELDS:
								show = field && !isStatic;
								break;
							case NO_ARGS_MEMBERS:
								if (isStatic) {
									show = false;
								} else if (field) {
									show = true; // show visible public fields
								} else if (method) {
									IlrParameter.List params = ((IlrMethod)member).getParameters();
									show = (params == null) || (params.size() == 0);
								}
								break;
							case MEMBERS:
							case COMPARABLE_MEMBERS:
								show = !isStatic;
								break;
						}
					}
					if (show) {
						if (members == null) {
							return true;
						}
						members.add(member);
					}
				}
			}
			return false;
		}
		return false;
	}

	public static String getTypeName(Object type) {
		if (type instanceof Class) {
			return ((Class) type).getName();
		} else if (type instanceof IlrType) {
			return ((IlrType) type).getFullyQualifiedName();
		}
		return null;
	}

	/**
	 * Lookup order is model type, then the primitive and wrapper table, then class lookup by short
	 * or qualified name.
	 */
	public IlrType getTypeByName(String name) {
		if (bom == null) return null;
		IlrType type = bom.getType(name);
		if (type != null) return type;
		type = getPrimitiveType(name);
		if (type != null) return type;
		type = getClassByName(name);
		if (type != null) return type;
		return null;
	}

	public IlrType[] getTypesByName(String typeNames) {
		if (bom == null) return null;
		// Names are split on spaces and commas. Unknown names are skipped, and null rather than an
		// empty array is returned when none resolve.
		StringTokenizer tokenizer = new StringTokenizer(typeNames, TYPES_DELIMITERS);
		ArrayList types = null;
		while(tokenizer.hasMoreTokens()) {
			String name = tokenizer.nextToken();
			IlrType type = getTypeByName(name);
			if (type == null) continue;
			if (types == null) {
				types = new ArrayList();
			}
			types.add(type);
		}
		return types == null ? null : (IlrType[]) types.toArray( new IlrType[types.size()]);
	}

	/**
	 * @param returnType A type.
	 * @param memberType A type.
	 * @return True if <code>memberType</code> is <code>returnType</code> or a subclass of it.
	 */
	public boolean isCompatibleType(IlrType returnType, IlrType memberType) {
		if (bom == null) return false;
		if (returnType == memberType) {
			return true;
		}
		// An invalid class matches only another invalid class with the same simple name, never a
		// real type.
		if (returnType instanceof IlrInvalidClass) {
			return (memberType instanceof IlrInvalidClass) && memberType.getName().equals(returnType.getName());
		}
		if (memberType instanceof IlrInvalidClass) {
			return (returnType instanceof IlrInvalidClass) && returnType.getName().equals(memberType.getName());
		}
		// Both sides are normalized first, so int and java.lang.Integer count as compatible.
		IlrType rType = getBomType(returnType);
		IlrType mType = getBomType(memberType);
		if (rType == mType) {
			return true;
		}
		if (rType == null || mType == null) {
			return false;
		}
		boolean result = isAssignableFrom(rType, mType);
		return result;
	}

	/**
	 * @param type A type.
	 * @param types A list of types.
	 * @return True if one of the types in the specified list of types is the type or a supertype of it.
	 */
	public boolean isCompatibleWithTypes(IlrType type, IlrType[] types) {
		for (int i = 0; i<types.length; i++) {
			if (isCompatibleType(types[i], type)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true if the source method can be used for the target method in a
	 * calling expression.
	 */
	public boolean  isEquivalentMethod(IlrMethod source, IlrMethod target) {
		// Return types are compared with source as the expected type. The parameter counts must
		// match, and each source parameter type must accept the target's.
		IlrType typeSource = source.getReturnType();
		IlrType typeTarget = target.getReturnType();
		if (isCompatibleType(typeSource, typeTarget)) {
			IlrParameter.List paramSource = source.getParameters();
			IlrParameter.List paramTarget = target.getParameters();
			if (paramSource.size() == paramTarget.size()) {
				for (int i=0; i < paramSource.size(); i++) {
					if (!isCompatibleType(paramSource.getParameter(i).getParameterType(), paramTarget.getParameter(i).getParameterType())) {
						return false;
					}
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Object accepts every type, primitives included. Number accepts numeric primitives.
	 * Everything else is decided by the object system.
	 */
	private boolean isAssignableFrom(IlrType target, IlrType source) {
		if (target == objectClass) return true;
		if (target == numberClass && source.isPrimitiveType()) {
			return ((IlrPrimitiveType) source).isNumericType();
		}
		IlrObjectSystem os = target.getObjectSystem();
		return os.isAssignableFrom(target, source);
	}

	/**
	 * @param returnType A type.
	 * @param memberType A type.
	 * @return True if <code>memberType</code> is <code>returnType</code>, or  <code>returnType</code> or
	 * is a subclass of <code>memberType</code>.
	 */
	public boolean isComparableType(IlrType returnType, IlrType memberType) {
		if (bom == null) return false;
		IlrType rType = getBomType(returnType);
		IlrType mType = getBomType(memberType);
		if (rType == null || mType == null) {
			return false;
		}
		boolean result = false;
		// Assignability in either direction is enough, so a supertype and a subtype are comparable
		// both ways.
		result = isAssignableFrom(mType, rType) || isAssignableFrom(rType, mType);
		return result;
	}

	/**
	 * @param type A type defined in the BOM.
	 * @return true if this type is a number.
	 * @deprecated use isNumericType(IlrType type)
	 */
	@Deprecated
	public boolean isNumericType(Object type) {
		if (type instanceof IlrType) return isNumericType((IlrType)type);
		throw new IllegalArgumentException("argument should be an IlrType");
	}

	/**
	 * @param type A type defined in the BOM.
	 * @return true if this type is a number.
	 */
	public boolean isNumericType(IlrType type) {
		// Number and the numeric primitives count, and so do their wrappers through getBomType.
		if (bom == null) return false;
		if (!isValid(type)) return false; // invalidated
		IlrType bomType = getBomType(type);
		if (bomType == numberClass) {
			return true;
		}
		if (bomType.isPrimitiveType()) {
			return ((IlrPrimitiveType)bomType).isNumericType();
		}
		return false;
	}

	/**
	 * @param type A type defined in the BOM.
	 * @return true if this type is a string.
	 * @deprecated use {@link #isStringType(IlrType)}
	 */
	@Deprecated
	@SuppressWarnings("UnusedDeclaration")
	public boolean isStringType(Object type) {
		if (type instanceof IlrType) return isStringType((IlrType)type);
		throw new IllegalArgumentException("argument should be an IlrType");
	}

	/**
	 * @param type A type defined in the BOM.
	 * @return true if this type is a string.
	 */
	public boolean isStringType(IlrType type) {
		if (bom == null) return false;
		if (!isValid(type)) return false; // invalidated
		IlrType bomType = getBomType(type);
		return (bomType == stringClass);
	}

	/**
	 * @param type A type defined in the BOM.
	 * @return true if this type is a boolean.
	 * @deprecated use {@link #isBooleanType(IlrType)}
	 */
	@Deprecated
	@SuppressWarnings("UnusedDeclaration")
	public boolean isBooleanType(Object type) {
		if (type instanceof IlrType) return isBooleanType((IlrType)type);
		throw new IllegalArgumentException("argument should be an IlrType");
	}

	/**
	 * @param type A type defined in the BOM.
	 * @return true if this type is a boolean.
	 */
	public boolean isBooleanType(IlrType type) {
		if (bom == null) return false;
		if (!isValid(type)) return false; // invalidated
		IlrType bomType = getBomType(type);
		if (bomType.isPrimitiveType()) {
			return ((IlrPrimitiveType)bomType).isBooleanType();
		}
		return false;
	}


	/**
	 * @param type A type defined in the BOM.
	 * @return true if this type is void.
	 */
	public boolean isVoidType(IlrType type) {
		if (bom == null) return false;
		if (type == null) return false;
		IlrType bomType = getBomType(type);
		if (bomType.isPrimitiveType()) {
			return ((IlrPrimitiveType)bomType).isVoidType();
		}
		return false;
	}


	/**
	 * @param type A type.
	 * @return true if this type is a collection.
	 */
	public boolean isCollectionType(IlrType type) {
		if (bom == null) return false;
		if (!isValid(type)) return false; // invalidated
		if (collectionClass == null) return false;
		// Unlike the other type tests, no wrapper or editor mapping is applied here.
		return (type == collectionClass) ||
						((type instanceof IlrClass) && (((IlrClass)type).isSubclassOf(collectionClass)));
	}


	/**
	 * @param type A type.
	 * @return true if this type is comparable.
	 * @deprecated see the description in the {@link ilog.odm.studio.rules.brl.IlrTokenObjectModel} interface documentation
	 */
	@Deprecated
	@SuppressWarnings("UnusedDeclaration")
	public boolean isComparableType(Object type) {
		return isBooleanType(type) || isStringType(type) || isNumericType(type) || hasBooleanMembers(type) || hasConstants(type);
	}


	/**
	 * @param type A type.
	 * @return true if this type has boolean members.
	 * @deprecated see the description in the {@link ilog.odm.studio.rules.brl.IlrTokenObjectModel} interface documentation
	 */
	@Deprecated
	@SuppressWarnings("UnusedDeclaration")
	public boolean hasBooleanMembers(Object type) {
		if (bom == null) return false;
		if (!isValid(type)) return false; // invalidated
		if (type instanceof IlrClass) {
			IlrClass classd = (IlrClass)type;
			IlrMember.Iterator iter = makeMemberIterator(classd);
			if (iter == null) return false;
			while (iter.hasNext()) {
				IlrMember member = iter.nextMember();
				if (member instanceof IlrMethod) {
					if (((IlrMethod)member).getReturnType() == bom.getBooleanType()) {
						return true;
					}
				}
			}
		}
		return false;
	}


	/**
	 * @param type An IlrType.
	 * @return True if the specified class can be bound several time to multiple variables.
	 * @see #SINGLE_BINDING
	 * @see #NO_BINDING
	 * @see #MULTIPLE_BINDINGS
	 */
	public static boolean allowMultipleBindings(IlrType type) {
		if (type instanceof IlrDynamicClass) {
			Object value = ((IlrDynamicClass)type).getBindingMode();
			// Values are compared as strings. With no binding mode, all three allow methods return
			// false.
			return (value != null) && value.toString().equals(MULTIPLE_BINDINGS);
		}
		return false;
	}

	/**
	 * @param type An IlrType.
	 * @return True if the specified class can be bound to a single variable.
	 * @see #SINGLE_BINDING
	 * @see #NO_BINDING
	 * @see #MULTIPLE_BINDINGS
	 */
	public static boolean allowSingleBinding(IlrType type) {
		if (type instanceof IlrDynamicClass) {
			Object value = ((IlrDynamicClass)type).getBindingMode();
			return (value != null) && value.toString().equals(SINGLE_BINDING);
		}
		return false;
	}

	/**
	 * @param type An IlrType.
	 * @return True if the specified class cannot be assigned to any variables.
	 * @see #SINGLE_BINDING
	 * @see #NO_BINDING
	 * @see #MULTIPLE_BINDINGS
	 */
	public static boolean allowNoBinding(IlrType type) {
		if (type instanceof IlrDynamicClass) {
			Object value = ((IlrDynamicClass)type).getBindingMode();
			return (value != null) && value.toString().equals(NO_BINDING);
		}
		return false;
	}

	public static boolean isNavigate(IlrType type) {
		if (type instanceof IlrDynamicClass) {
			return ((IlrDynamicClass)type).isNavigate();
		}
		return false;
	}

	public static boolean allowNoThis(IlrClass cls) {
		return allowNoBinding(cls) && !isNavigate(cls);
	}

	public static boolean isHideObjectMethods(IlrClass cls) {
		Object value = cls.getPropertyValue(HIDE_OBJECT_METHODS_PROPERTY);
		// Only the exact string "true" hides Object members. A missing value means shown.
		return "true".equals(value); // default: false
	}

	public static boolean isDeprecated(IlrModelElement element) {
		// The element must be a dynamic model element, or the cast fails.
		return ((IlrDynamicModelElement)element).isDeprecated();
	}

	public static boolean isDefaultElement(IlrModelElement element) {
		Object value = element.getPropertyValue(DEFAULT_ELEMENT_PROPERTY);
		return "true".equals(value); // default: false
	}


	/**
	 * Returns the member of <code>classDef</code> specified by <code>name</code>.
	 * @param classDef the class in which the member has to be looked up.
	 * @param name name of the member 
	 * @return the member specified.
	 */
	public IlrMember getMemberByName(IlrClass classDef, String name) {
		if (classDef != null) {
			IlrMember.Iterator iter = makeMemberIterator(classDef, null, true, true);
			if (iter == null) return null;
			while (iter.hasNext()) {
				IlrMember member = iter.nextMember();
				if (name.equals(getElementName(member))) {
					return member;
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns the member of <code>classDef</code> specified by its full name.
	 * @param classDef the class in which the method has to be looked up.
	 * @param fullname full name of the member with format: [type] name[(argtype1,...)]
	 * @return the member specified.
	 */
	public IlrMember getMemberByFullName(IlrClass classDef, String fullname) {
		// fullname must contain a space after the type. A short type name is replaced by the
		// qualified name, so "Customer getSpouse()" becomes "<fqn of Customer> getSpouse()" before
		// comparison with getFullName.
		if (classDef != null && fullname != null) {
			int index = fullname.indexOf(' ');
			if (index == -1) return null;
			String typename = fullname.substring(0, index);
			IlrType type = bom.getType(typename);
			if (type == null) {
				type = getClassByName(typename);
				if (type != null) {
					fullname = getElementFQName(type) + fullname.substring(index);
				}
			}
			IlrMember.Iterator iter = makeMemberIterator(classDef, null, true, true);
			if (iter == null) return null;
			while (iter.hasNext()) {
				IlrMember member = iter.nextMember();
					if (fullname.equals(getFullName(member))) {
						return member;
					}
			}
		}
		return null;
	}

	/**
	 * Returns the unique name of the member.
	 * @param memberDef member
	 * @return unique name of the member.
	 */
	public String getFullName(IlrMember memberDef) {
		// Only methods and attributes have a full name, for example "int getAge()" or
		// "java.lang.String name". Other members give null.
		IlrType type = getMemberType(memberDef);
		if (type == null)
			return null;
		return getElementFQName(type) + ' ' + getDisplayName(memberDef);
	}

	/**
	 * Returns the IlrClass definition of the members owner.
	 * @param memberDef member
	 * @return The declaring class of the member.
	 * @deprecated use {@link IlrMember#getDeclaringClass()}
	 */
	@SuppressWarnings("UnusedDeclaration")
	@Deprecated
	public Object getMemberClass(Object memberDef) {
		if (memberDef instanceof IlrMember) {
			return ((IlrMember)memberDef).getDeclaringClass();
		}
		throw new IllegalArgumentException("argument should be an IlrMember"); // $IS_NON_NLS$
	}

	/**
	 * @param member member
	 * @return The type of the member.
	 */
	public static IlrType getMemberType(IlrMember member) {
		if (member instanceof IlrMethod) {
			return ((IlrMethod)member).getReturnType();
		}
		if (member instanceof IlrAttribute) {
			return ((IlrAttribute)member).getAttributeType();
		}
		return null;
	}

	public static IlrType getTargetType(IlrMember member) {
		IlrClass cls = getRelationTargetClass(member);
		if (cls != null)
			return cls;
		return getMemberType(member);
	}
	
	/**
	 * Returns the target class of the relation represented by the member.
	 * The relation can be 1..1 (the member type is a single class), 1..n (the member type is either
	 * a collection or an array), or (n == m) ( sub-type of <code>collection</code>).
	 * @param member The member to test.
	 * @return If not null, the target class of the relation;
	 * otherwise, <code>member</code> doesn't represent a relation.
	 */
	public static IlrClass getRelationTargetClass(IlrMember member) {
		// For an array, the target is its component class (null for primitive components). For a
		// collection or enumeration type, or a subclass of one, the target is the class named by
		// the member's "elementType" property. In every other case the member is not a relation
		// and the method returns null.
		if (member == null)
			return null;
		IlrObjectModel bom = member.getObjectModel();
		if (bom == null)
			return null;

		IlrType memberType = getMemberType(member);
		if (! (memberType instanceof IlrClass) )
			return null;
		
		if (memberType.isArray()) {
			IlrType componentType = memberType.getComponentType();
			if (componentType instanceof IlrClass)
				return (IlrClass)componentType;
			else
				return null;
		}
		
		IlrClass clazz = (IlrClass)memberType;
		boolean isCollectionType = false;

		IlrClass collectionClass = ((IlrDynamicObjectModel)bom).getCollectionClass();
		if (collectionClass != null && (memberType.equals(collectionClass) || clazz.isSubclassOf(collectionClass)))
			isCollectionType = true;
		else {
			IlrClass enumerationClass = ((IlrDynamicObjectModel)bom).getEnumerationClass();
			if (enumerationClass != null && (memberType.equals(enumerationClass) || clazz.isSubclassOf(enumerationClass)))
				isCollectionType = true;
		}

		// A collection member without an elementType property is not treated as a relation.
		if (isCollectionType) {
			String elementType = (String)member.getPropertyValue("elementType");
			if (elementType != null)
				return bom.getClass(elementType);
		}
		return null;
	}

	/**
	 * @param memberDef member
	 * @return The type of the member.
	 * @deprecated use {@link #getMemberType(IlrMember)} instead
	 */
	@Deprecated
	@SuppressWarnings("UnusedDeclaration")
	public Object getMemberType(Object memberDef) {
		if (memberDef instanceof IlrMember) {
			return getMemberType((IlrMember)memberDef);
		}
		throw new IllegalArgumentException("argument should be an IlrMember"); // $IS_NON_NLS$
	}

	/**
	 * @param memberDef member
	 * @return The text format of the member.
	 */
	public String getMemberFormat(IlrMember memberDef) {
		// An explicit alternate is wrapped with a subject when the declaring class needs "this"
		// but the alternate has no this placeholder.
		if (useAlternateNames()) {
			String alternate = getElementAlternate(memberDef);
			if (alternate != null) {
				if (alternateShouldContainThis(memberDef) && (!IlrAlternateProcessor.alternateContainsThis(alternate))) {
					alternate = formatAlternateWithThis(memberDef, alternate);
				}
				return alternate;
			}
		}
		String memberFormat=makeDefaultMemberFormat(memberDef);

		return memberFormat;
	}

	public String getMemberTranslation(IlrMember memberDef) {
		String translation = getTranslation(memberDef);
		if (translation == null) {
			return makeDefaultMemberTranslation(memberDef);
		}
		return translation;
	}

	public String makeDefaultMemberFormat(IlrMember memberDef)
	{
		if (useAlternateNames()) {
			return computeDefaultAlternate(memberDef);
		}

		String memberFormat = getElementName(memberDef);
		if (memberDef instanceof IlrMethod) {
			memberFormat=addFormatParameters(memberFormat, (IlrMethod)memberDef, false);
		}
		return memberFormat;
	}

	/**
	 * The property is read once and cached. Only "true", in any case, enables autoboxing. The
	 * field is transient, so it is read again after deserialization. An object model must be set.
	 */
	public boolean isAutoboxingEnabled() {
		if (autoboxingEnabled != null)
			return autoboxingEnabled.booleanValue();
	
		String prop = (String) getObjectModel().getPropertyValue(AUTOBOXING_ENABLED_PROPERTY);
		if (prop == null) {
			autoboxingEnabled = Boolean.FALSE;
		} else {
			autoboxingEnabled = ("true".equals(prop.toLowerCase()) ? Boolean.TRUE : Boolean.FALSE);
		}
		
		return autoboxingEnabled.booleanValue();
	}
	
	/**
	 * For example, a non-static method getScore(Integer) returning Integer, with autoboxing on,
	 * gives "{this}.getScore(new java.lang.Integer({0})).intValue()". A static attribute gives
	 * "Owner.name".
	 */
	public String makeDefaultMemberTranslation(IlrMember memberDef) {
		String translation = getElementName(memberDef);
		if (memberDef.isStatic()) {
			translation = getElementName(memberDef.getDeclaringClass()) + '.' + translation;
		} else {
			translation = "{this}." + translation; //$NON-NLS-1$
		}
		if (memberDef instanceof IlrMethod) {
			translation = addFormatParameters(translation, (IlrMethod)memberDef, true);
		}
		if (isAutoboxingEnabled()) {
			IlrType memberType = getMemberType(memberDef);
			String unboxer = getUnboxer(memberType);
			if (unboxer != null) {
				translation = translation + unboxer;
			}
		}
		return translation;
	}

	public String addFormatParameters(String memberFormat, IlrMethod method, boolean translation) {
		StringBuffer buf = new StringBuffer(memberFormat);
		IlrParameter.List params = method.getParameters();

		int nb = (params == null) ? 0 : params.size();
		// Null or empty parameter lists both produce "()". Placeholders are numbered from 0 in
		// parameter order: "({0}, {1})".
		if (nb == 0) {
			buf.append("()"); //$NON-NLS-1$
		} else {
			buf.append("("); //$NON-NLS-1$
			for (int i=0; i<nb; i++) {
				if (i > 0) {
					buf.append(", "); //$NON-NLS-1$
				}
				boolean needBoxing = false;
				if (translation && isAutoboxingEnabled()) {
					IlrParameter param = (IlrParameter) method.getParameters().get(i);
					IlrType paramType = param.getParameterType();
					if (getUnboxer(paramType) != null) {
						needBoxing = true;
						// getUnboxer returns non-null only for a wrapper class, so this builds a
						// call to that wrapper's constructor around the placeholder.
						buf.append("new " + paramType.getFullyQualifiedName() + "("); 
					}
				}
				buf.append("{" + i + "}");  //$NON-NLS-1$ //$NON-NLS-2$
				if (needBoxing) {
					buf.append(")");
				}
			}
			buf.append(")"); //$NON-NLS-1$
		}
		return buf.toString();
	}

	/**
	 * The key is chosen in this order: relation, boolean, void, no-argument method, other method,
	 * and for attributes relation, boolean, attribute. The message looked up is prefix + "." +
	 * key, for example "brl.DefaultAlternate.BooleanMethod".
	 */
	private String getFormattingString(IlrMember memberDef, String prefix) {
		String key = null;
		if (memberDef instanceof IlrMethod) {
			IlrMethod method = (IlrMethod)memberDef;
			IlrType type = method.getReturnType();
			IlrType relationTargetType = getRelationTargetClass(method);
			if (relationTargetType != null)
				key = "NaryRelation"; //$NON-NLS-1$
			else if (isBooleanType(type)) {
				key = "BooleanMethod"; //$NON-NLS-1$
			} else if (isVoidType(type)) {
				key = "VoidMethod"; //$NON-NLS-1$
			} else {
				int argNb = getArgumentsCount(method);
				if (argNb == 0) {
					key = "NoArgumentMethod"; //$NON-NLS-1$
				} else {
					key = "Method"; //$NON-NLS-1$
				}
			}
		} else
		if (memberDef instanceof IlrAttribute) {
			IlrAttribute attribute = (IlrAttribute)memberDef;
			IlrType type = attribute.getAttributeType();
			IlrType relationTargetType = getRelationTargetClass(attribute);
			if (relationTargetType != null)
				key = "NaryRelation"; //$NON-NLS-1$
			else if (isBooleanType(type)) {
				key = "BooleanAttribute"; //$NON-NLS-1$
			} else {
				key = "Attribute"; //$NON-NLS-1$
			}
		}
		return getFormattingString(prefix + "." + key); //$NON-NLS-1$
	}

	private String getFormattingString(String key) {
		// Needs a token model to be set, because its locale selects the messages.
		return IlrMessages.getMessage(key, (String) null, tokenModel.getLocale());
	}

	/**
	 * @param cls A class.
	 * @return The variable name to use for this class when used to declare a new variable.
	 */
	public String computeSingleVariableName(IlrClass cls) {
		// Outside alternate mode this gives, for example, "customer" for Customer.
		if (!useAlternateNames()) {
			return IlrBRLUtil.lowerFirstChar(getElementName(cls));
		}
		String alternate = getElementAlternate(cls);
		if (alternate != null) {
			return alternate;
		}
		alternate = getDefaultAlternate(cls);
		String format = getFormattingString("brl.Alternate.SingleBindingVariable"); //$NON-NLS-1$
		return processDefaultAlternate(format, null, alternate);
	}

	/**
	 * A relation member is named after its target class, with the declaring class's variable name
	 * as subject. For example, Customer.orders with elementType Order gives name "order".
	 * Arguments are appended only for methods that take some.
	 */
	public String computeDefaultAlternate(IlrMember memberDef)
	{
		String thisStr = null;
		if (alternateShouldContainThis(memberDef)) {
			thisStr = "{this}"; //$NON-NLS-1$
		}
		String nameStr;
		IlrType relationTargetType = getRelationTargetClass(memberDef);

		if (relationTargetType != null){
			nameStr = IlrBRLUtil.lowerFirstChar(getElementName(relationTargetType));
			if (thisStr == null){
				IlrClass declaringClass = memberDef.getDeclaringClass();
				thisStr = computeSingleVariableName(declaringClass);
			}
		}else{
			nameStr = IlrBRLUtil.lowerFirstChar(getElementName(memberDef));
		}

		if (memberDef instanceof IlrMethod) {
			IlrMethod method = (IlrMethod) memberDef;
			int argNb = getArgumentsCount(method);
			if (argNb > 0 ) {	
				nameStr = addFormatParameters(nameStr, method, false);
			}
		}
		if (thisStr != null) {
			return formatDefaultAlternate(memberDef, nameStr, thisStr);
		}
		return nameStr;
	}

	public String formatAlternateWithThis(IlrMember memberDef, String alternate) {
		String format = getFormattingString(memberDef, "brl.AlternateWithoutThis"); //$NON-NLS-1$
		return processDefaultAlternate(format, "{this}", alternate); //$NON-NLS-1$
	}

	public String formatDefaultAlternate(IlrMember memberDef, String nameStr, String thisStr) {
		String format = getFormattingString(memberDef, "brl.DefaultAlternate"); //$NON-NLS-1$
		return processDefaultAlternate(format, thisStr, nameStr);
	}

	public String processDefaultAlternate(String format, String thisStr, String nameStr) {
		if (format == null) {
			// With no format message, the parts are joined with one space, for example "{this}
			// age". A null subject leaves the name alone.
			return (thisStr == null) ? nameStr : thisStr + ' ' + nameStr;
		}
		// One processor is reused per instance. init clears its buffer before each format.
		getDefaultAlternateProcessor().init(thisStr, nameStr);
		getDefaultAlternateProcessor().processFormat(format);
		return getDefaultAlternateProcessor().getResult();
	}

	private transient DefaultAlternateProcessor defaultAlternateProcessor = null;


	private DefaultAlternateProcessor getDefaultAlternateProcessor() {
		if (defaultAlternateProcessor == null) {
			defaultAlternateProcessor = new DefaultAlternateProcessor();
		}
		return defaultAlternateProcessor;
	}
	private static class DefaultAlternateProcessor extends IlrFormatProcessor {
		private String thisStr;
		private String nameStr;
		private final StringBuffer sb = new StringBuffer();
		public DefaultAlternateProcessor() {
			super('{', '}');
		}
		public void init(String thisStr, String nameStr) {
			sb.setLength(0);
			this.thisStr = thisStr;
			this.nameStr = nameStr;
		}
		public String getResult() {
			return sb.toString();
		}
		public void processText(String text) {
			sb.append(text);
		}

		/**
		 * Only {this} and {name} are recognized. Other placeholders, and null values, produce
		 * nothing.
		 */
		public void processArgument(String text, int index) {
			if ("this".equals(text)) {
				if (thisStr != null) {
					sb.append(thisStr);
				}
			} else if ("name".equals(text)) {
				if (nameStr != null) {
					sb.append(nameStr);
				}
			}
		}
	}

	/**
	 * Only navigable or multiple-binding declaring classes need an explicit subject. Static
	 * members never do.
	 */
	public boolean alternateShouldContainThis(IlrMember memberDef) {
		if (memberDef.isStatic()) {
			return false;
		}
		IlrClass cls = memberDef.getDeclaringClass();
		return isNavigate(cls) || allowMultipleBindings(cls);
	}

	public boolean alternateContainsThis(IlrMember memberDef) {
		// With no alternate, every non-static member is taken to refer to "this". The same rule
		// applies to translations below.
		String alternate = getElementAlternate(memberDef);
		if (alternate == null) {
			return !memberDef.isStatic();
		}
		return IlrAlternateProcessor.alternateContainsThis(alternate);
	}

	public boolean translationContainsThis(IlrMember memberDef) {
		String translation = getTranslation(memberDef);
		if (translation == null) {
			return !memberDef.isStatic();
		}
		return IlrTranslationProcessor.translationContainsThis(translation);
	}


	/**
	 * Indicates if the types of the argument variable of a method should be propagated
	 * to its navigation expression.
	 * @param member The method or attribute considered.
	 * @param argType The argument type considered.
	 * @return True if the argument type should be propagated.
	 */
	public boolean propagateArgumentType(IlrMember member, IlrType argType) {
		boolean propagate = false;
		// A member-level value wins over the class value, even when it is not "true".
		String value = (String) member.getPropertyValue(PROPAGATE_ARGUMENT_TYPE);
		if (value != null) {
			propagate = "true".equals(value);
		} else {
			value = (String) member.getDeclaringClass().getPropertyValue(PROPAGATE_ARGUMENT_TYPE);
			propagate = "true".equals(value);
		}
		// Even when the property enables propagation, only the declaring class, Object or a
		// collection type is propagated.
		if (propagate) {
			return argType == member.getDeclaringClass() ||
				argType == objectClass ||
				isCollectionType(argType);
		}
		return false;
	}


	/**
	 * @param method method
	 * @return number of arguments of the method.
	 */
	public int getArgumentsCount(IlrMethod method) {
		IlrParameter.List args = method.getParameters();
		return (args == null) ? 0 : args.size();
	}

	/**
	 * @param memberDef member.
	 * @param index Index of the the argument.
	 * @return Type of the specified argument for the specified method.
	 */
	public static IlrType getMemberArgumentType(IlrMember memberDef, int index) {
		if (memberDef instanceof IlrMethod) {
			IlrParameter.List params = ((IlrMethod)memberDef).getParameters();
			if (params != null && index >=0 && index < params.size()) {
				IlrParameter param = params.getParameter(index);
				return param.getParameterType();
			}
		}
		return null;
	}

	/**
	 * @param type member.
	 * @return format of the type as an argument.
	 */
	public String getMemberArgumentFormat(IlrType type) {
		if (type == null) {
			return null;
		}
		if (useAlternateNames()) {
			// For example, a Customer type with no alternate gives "<customer>".
			String name = getAlternateName(type);
			return '<' + name + '>';
		}
		return getElementName(type);
	}

	/**
	 * Only static final attributes typed as their own declaring class count, such as Color.RED of
	 * type Color. A static final int declared in Color does not.
	 */
	public boolean isConstant(IlrAttribute attribute) {
		return ((attribute.isStatic() && attribute.isFinal()) && (attribute.getDeclaringClass() == attribute.getAttributeType()));
	}


	/**
	 * @param typeDef type.
	 * @return true if the type has constants.
	 * @deprecated use <code>hasConstants(type)</code> instead 
	 */
	@Deprecated
	@SuppressWarnings("UnusedDeclaration")
	public boolean hasConstants(Object typeDef) {
		if (typeDef instanceof IlrType) {
			return hasConstants((IlrType)typeDef);
		}
		throw new IllegalArgumentException("argument should be an IlrType"); //$NON-NLS-1$
	}

	/**
	 * @param typeDef type.
	 * @return true if the type has constants.
	 */
	public boolean hasConstants(IlrType typeDef) {
		// Any domain counts here, visible or not, while getConstants needs a visible domain.
		if (!isValid(typeDef)) return false; // invalidated
		IlrDomain domain = typeDef.getDomain();
		if (domain != null) {
			return true;
		}
		if (typeDef instanceof IlrClass) {
			return hasClassMembers((IlrClass)typeDef, makeConstantMemberSelector(typeDef));
		}
		return false;
	}

	/**
	 * @param typeDef member.
	 * @return a list of constants defined for the type.
	 */
	public IlrList getConstants(IlrType typeDef) {
		if (!isValid(typeDef)) return null; // invalidated
		IlrDomain domain = typeDef.getDomain();
		// If the domain is invisible, the method falls through to the class's own constant
		// attributes.
		if (domain != null && domain.isVisible()) {
			return getVisibleConstants(domain.getStaticReferences());
		}
		if (typeDef instanceof IlrClass) {
			return getClassMembers((IlrClass)typeDef, makeConstantMemberSelector(typeDef));
		}
		return null;
	}

	/**
	 * Returns a list of all the constants defined in the domain
	 * which are visible (return a list of all the visible static
	 * references for the domain).
	 * @param allConstants StaticReference list containing all references
	 * for the domain.
	 * @return the list of the visible constants.
	 */
	public IlrList getVisibleConstants(IlrList allConstants) {
		IlrDynamicStaticReference.List visibleConstants = new IlrDynamicStaticReference.List();
		IlrIterator iter = allConstants.iterator();       
		while (iter.hasNext()) {
			IlrDynamicStaticReference staticRef = (IlrDynamicStaticReference)iter.next();
			// Deprecated and hidden static references are left out.
			if (staticRef.isVisible() && !isDeprecated(staticRef)) {
				visibleConstants.add(staticRef);
			}
		}           

		return visibleConstants;
	}

	/**
	 * @param typeDef member.
	 * @param name member name
	 * @return the constant with the specified name defined for the type.
	 */
	public Object getConstant(IlrType typeDef, String name) {
		IlrList constants = getConstants(typeDef);
		if (constants != null) {
			IlrIterator iter = constants.iterator();
			while (iter.hasNext()) {
				Object constant = iter.next();
				// Matching uses the display label, which is the alternate when alternates are on.
				// getConstantByName matches raw names instead.
				String label = getConstantLabel(constant);
				if (name.equals(label)) {
					return constant;
				}
			}
		}
		return null;
	}

	/**
	 * @param typeDef member.
	 * @param name member name
	 * @return the constant with the specified name defined for the type or <code>null</code> if not found
	 */
	public IlrModelElement getConstantByName(IlrType typeDef, String name) {
		IlrList constants = getConstants(typeDef);
		if (constants != null) {
			IlrIterator iter = constants.iterator();
			while (iter.hasNext()) {
				IlrModelElement constant = (IlrModelElement)iter.next();
				String label = getElementName(constant);
				if (name.equals(label)) {
					return constant;
				}
			}
		}
		return null;
	}

	/**
	 * @param typeDef member.
	 * @param name member alternate
	 * @return the constant with the specified alternate defined for the type or <code>null</code> if not found
	 */
	public IlrModelElement getConstantByAlternateName(IlrType typeDef, String name) {
		IlrList constants = getConstants(typeDef);
		if (constants != null) {
			IlrIterator iter = constants.iterator();
			while (iter.hasNext()) {
				IlrModelElement constant = (IlrModelElement)iter.next();
				String label = getAlternateName(constant);
				if (name.equals(label)) {
					return constant;
				}
			}
		}
		return null;
	}

	/**
	 * @param valueDef a static reference or a reference on a constant member
	 * @return The text to display for this constant.
	 */
	public String getConstantLabel(Object valueDef) {
		// The alternate is preferred when enabled, and the plain name is the fallback.
		String name=null;
		if (valueDef instanceof IlrStaticReference) {
			if (useAlternateNames()) {
				name = getElementAlternate((IlrStaticReference)valueDef);
			}
			if (name == null) {
				name = getElementName((IlrStaticReference)valueDef);
			}
			return name;
		}
		if (valueDef instanceof IlrMember) {
			if (useAlternateNames()) {
				name = getAlternateDisplayName((IlrMember) valueDef);				}
			if (name==null){
				name = getElementName((IlrMember) valueDef);				
			}
			return name;
		}
		return null; // $IS_NON_NLS$
	}

	/**
	 * @param valueDef a static reference or a reference on a constant member
	 * @return The name of this constant.
	 */
	public String getConstantName(Object valueDef) {
		if (valueDef instanceof IlrModelElement) {
			return getElementName((IlrModelElement)valueDef);
		}
		return null;
	}

	/**
	 * @param valueDef a static reference or a reference on a constant member
	 * @return The expression to use to retrieve this constant.
	 */
	public String getConstantExpression(Object valueDef) {
		// For example, static reference RED in class a.Color gives "a.Color.RED".
		if (valueDef instanceof IlrStaticReference) {
			return getConstantType((IlrStaticReference)valueDef).getFullyQualifiedName() +
						 '.' + ((IlrStaticReference)valueDef).getName(); //$NON-NLS-1$
		}
		if (valueDef instanceof IlrMember) {
			return ((IlrMember)valueDef).getFullyQualifiedName();
		}
		return null; // $IS_NON_NLS$
	}

	/**
	 * @param valueDef  a static reference or a reference on a constant member
	 * @return the type of the constant
	 */
	public IlrType getConstantType(IlrModelElement valueDef) {
		return getElementType(valueDef);
	}

	public static IlrType getElementType(IlrModelElement elt) {
		if (elt instanceof IlrInvalidValue) {
			return ((IlrInvalidValue)elt).getType();
		}
		if (elt instanceof IlrMember) {
			return ((IlrMember)elt).getDeclaringClass();
		}
		
		if (elt instanceof IlrStaticReference) {
			IlrNamespace ns = elt.getEnclosingNamespace();
			// A static reference lives in a domain. The domain's owner is then looked up again by
			// its fully qualified name.
			IlrModelElement ref = ((IlrDynamicDomain) ns).refImmediateComposite();
			IlrType res = ref.getObjectModel().getClass(ref.getFullyQualifiedName());
			
			if(res == null){
				// inner classes: retry with the relative name
				String qualifiedName = null;
				// A nested class may be registered under its relative BOM name, which contains
				// '#'. The retry is made only when that form differs from the dotted one in this
				// way.
				if(ref instanceof IlrDynamicClassImpl){
					IlrDynamicClassImpl cl = (IlrDynamicClassImpl)ref;
					qualifiedName = cl.getRelativeName(cl.getObjectModel()).toString(); //in BOM format
					if(qualifiedName.indexOf("#") != -1){
						res = ref.getObjectModel().getClass(qualifiedName);
					}					
				}
			}
			return res;
		}
		return null;
	}

	/**
	 * @param typeDef type
	 * @return the class name of the value editor for this type
	 */
	public String getValueEditorClassName(IlrType typeDef) {
		return	(String)typeDef.getPropertyValue(VALUE_EDITOR_PROPERTY);
	}

	/**
	 * @param typeDef type.
	 * @return true if the specified type has an associated <code>IlrValueEditor</code>.
	 */
	public boolean hasValueEditor(IlrType typeDef) {
		return getValueEditor(typeDef) != null;
	}

	/**
	 * @param typeDef type.
	 * @return The value editor for a type or null.
	 * @deprecated use {@link #getValueEditor(IlrType)}
	 */
	@Deprecated
	@SuppressWarnings("UnusedDeclaration")
	public IlrValueEditor getValueEditor(Object typeDef) {
		if (typeDef instanceof IlrType) {
			return getValueEditor((IlrType)typeDef);
		}
		throw new IllegalArgumentException("argument should be an IlrType");
	}

	/**
	 * Returns the value editor for a type. The editor class can be specified on the type
	 * with the {@link #VALUE_EDITOR_PROPERTY} property.
	 * @param typeDef type.
	 * @return The value editor for a type or null.
	 */
	public IlrValueEditor getValueEditor(IlrType typeDef) {
		// Lookup order: this instance's cache, the editor registered for the type, the class named
		// by the valueEditor property, then the editor for the matching Java class. A null result
		// is not cached, so it is searched again on the next call.
		if (!isValid(typeDef)) return null; // invalidated
		IlrValueEditor valueEditor = null;
		if (valueEditorsTable != null) {
			valueEditor = (IlrValueEditor) valueEditorsTable.get(typeDef);
		}
		if (valueEditor != null) {
			return valueEditor;
		}
		valueEditor = IlrValueEditor.ValueEditor.getValueEditor(typeDef);
		if (valueEditor == null) {
			String className = getValueEditorClassName(typeDef);
			if (className != null) {
				try {
					valueEditor = (IlrValueEditor) IlrBRLUtil.buildInstance(className, null, getClassLoader());
					valueEditor.setType(typeDef);
					// Registering the class against the type lets the registry lookup above find
					// it next time.
					IlrValueEditor.ValueEditor.setValueEditorClass(typeDef, valueEditor.getClass());
				} catch (RuntimeException ex) {
					// A failing editor class is recorded as an error. An invalid editor is cached
					// in its place, so the class is not instantiated again for this type. A token
					// model must be set.
					tokenModel.addError(ex);
					valueEditor = new IlrValueEditor.InvalidValueEditor(className, ex.getMessage());
					valueEditor.setType(typeDef);
				}
			}
		}
		if (valueEditor == null) {
			// Try with java mapping
			Class cls = getJavaWrapperClass(typeDef);
			if (cls != null) {
				valueEditor = IlrValueEditor.ValueEditor.getValueEditor(cls);
			}
		}
		if (valueEditor != null) {
			if (valueEditorsTable == null) {
				valueEditorsTable = new Hashtable();
			}
			valueEditorsTable.put(typeDef, valueEditor);
		}
		return valueEditor;
	}

	/**
	 * @param valueEditor value Editor
	 * @return Returns the type associated to a value editor.
	 */
	public IlrType getValueEditorType(IlrValueEditor valueEditor) {
		if (valueEditor instanceof IlrValueEditor.ValueEditor) {
			IlrType type = ((IlrValueEditor.ValueEditor)valueEditor).getType();
			if (type != null) return type;
		}
		// The fallback works only for base classes whose name is in the primitive table. Any other
		// base class gives null.
		Class cls = valueEditor.getBaseClass();
		return getPrimitiveType(cls.getName());
	}

	/**
	 * @param typeDef type
	 * @return Retrieves or creates a value editor for a type.
	 */
	public IlrValueEditor makeValueEditor(IlrType typeDef) {
		if (typeDef != null) {
			IlrValueEditor valueEditor = getValueEditor(typeDef);
			if (valueEditor == null) {
				// A type with constants gets a non-editable default editor, so values are picked
				// from the constants.
				boolean editable = !hasConstants(typeDef);
				valueEditor = IlrValueEditor.ValueEditor.makeDefaultValueEditor(typeDef, editable);
			}
			return valueEditor;
		} else {
			return IlrValueEditor.ValueEditor.makeDefaultValueEditor(null, false);
		}
	}

	/**
	 * @param def the BOM element.
	 * @return The writer template associated with this element.
	 */
	public String getWriterTemplate(Object def) {
		IlrDynamicModelElement elt = (IlrDynamicModelElement)def;
		return (String)elt.getPropertyValue(WRITER_TEMPLATE_PROPERTY);
	}

	/**
	 * @param def the BOM element.
	 * @return The translation associated with this element, or <code>null</code> if it is empty.
	 */
	public static String getTranslation(Object def) {
		String translation = ((IlrDynamicModelElement)def).getTranslation();
		// An empty translation is reported as null, so callers build the default one.
		if (IlrBRLUtil.isEmptyString(translation)) {
			return null;
		}
		return translation;
	}


	public IlrClass lookupClass(IlrType type) {
		IlrType pType = getValueEditorBaseType(type);
		if (pType != null) {
			type = pType;
		}
		// A type backed by a value editor is first reduced to its primitive base, and a primitive
		// then yields its wrapper class. Any other non-class type throws.
		if (type.isPrimitiveType()) {
			return ((IlrPrimitiveType)type).getWrapperClass();
		}
		if (type instanceof IlrClass) return (IlrClass)type;
		throw new RuntimeException("type is not a class nor a primitive type: " + type.getFullyQualifiedName());
	}

	IlrClass findMatchingClass(IlrClass cls) {
		// An element from another object model is matched by name in this one. The alternate name
		// is tried only when alternates are on. Without alternates, a class not found by name is
		// returned unchanged.
		if (cls.getObjectModel() != getObjectModel()) {
			String name = cls.getFullyQualifiedName();
			IlrClass found = getClassByName(name);
			if (found != null) return found;
			if (useAlternateNames()) {
				name = getAlternate(cls);
				if (name != null) {
					return getClassByAlternateName(name);
				}
				return null;
			}
		}
		return cls;
	}

	IlrType findMatchingType(IlrType type) {
		if (type.getObjectModel() != getObjectModel()) {
			String name = type.getFullyQualifiedName();
			return getTypeByName(name);
		}
		return type;
	}

	IlrModelElement findMatchingConstant(IlrType type, IlrModelElement constant) {
		if (constant.getObjectModel() != getObjectModel()) {
			String name = constant.getFullyQualifiedName();
			return getConstantByName(type, name);
		}
		return constant;
	}

	/**
	 * @param type A type.
	 * @return A variable name for this type.
	 */
	public String makeVariableName(IlrType type) {
		if (useAlternateNames()) {
			return getAlternateName(type);
		}
		return IlrBRLUtil.lowerFirstChar(getElementName(type));
	}

	public String getElementAlternate(IlrModelElement elt) {
		String alternate = getAlternate(elt);
		if (alternate != null) {
			// The alternate is passed through getMessage, which returns it unchanged when no token
			// model is set.
			alternate = getMessage(alternate);
		}
		return alternate;
	}

	/**
	 * Type names get a lowercase first letter, for example Customer gives "customer". Member names
	 * are kept as they are.
	 */
	public String getDefaultAlternate(IlrModelElement elt) {
		if (elt instanceof IlrType) {
			return IlrBRLUtil.lowerFirstChar(getElementName(elt));
		}
		return getElementName(elt);
	}

	public static boolean isJavaPackage(IlrClass cls) {
		// Only the "java." prefix is tested, so "javax." classes are not treated as Java classes.
		return getElementFQName(cls).startsWith("java.");
	}

	/**
	 * The order matters. Primitives stay as they are, and wrappers map to their primitive (Integer
	 * to int). String, Number and Object are kept before the value-editor step can remap them.
	 * Last, a type whose value editor has a primitive base class maps to that primitive.
	 */
	private IlrType getBomType(IlrType type) {
		if (type.isPrimitiveType()) {
			return type;
		}
		IlrType pType = getWrappedPrimitiveType(type);
		if (pType != null) {
			return pType;
		}
		if (type == stringClass || type == numberClass || type == objectClass) {
			return type;
		}
		pType = getValueEditorBaseType(type);
		if (pType != null) {
			return pType;
		}
		return type;
	}

	/**
	 * This calls getValueEditor, which may create, register and cache an editor. A type from
	 * another object model fails isValid and gives null here.
	 */
	private IlrType getValueEditorBaseType(IlrType type) {
		IlrValueEditor valueEditor = getValueEditor(type);
		if (valueEditor != null) {
			Class cls = valueEditor.getBaseClass();
			if (cls != null) {
				IlrType pType = getPrimitiveType(cls.getName());
				if (pType != null) {
					return pType;
				}
			}
		}
		return null;
	}

	private IlrType getWrappedPrimitiveType(IlrType type) {
	  if (type instanceof IlrClass) {
	    IlrType pType = ((IlrClass)type).getWrappedPrimitiveType();
	    if (pType != null) return pType;
	  }
	  return null;
	}

	/**
	 * Primitive names and wrapper names both map to the model's primitive type, and
	 * java.lang.String maps to the string class. An object model must be set when the table is
	 * first built, because it is filled from the model.
	 */
	private IlrType getPrimitiveType(String typeName) {
		if (primitiveTypeTable == null) {
			primitiveTypeTable = new Hashtable(19);
			primitiveTypeTable.put("boolean", bom.getBooleanType()); //$NON-NLS-1$
			primitiveTypeTable.put("byte", bom.getByteType());	//$NON-NLS-1$
			primitiveTypeTable.put("short", bom.getShortType()); //$NON-NLS-1$
			primitiveTypeTable.put("int", bom.getIntType());	//$NON-NLS-1$
			primitiveTypeTable.put("long", bom.getLongType()); //$NON-NLS-1$
			primitiveTypeTable.put("float", bom.getFloatType());	//$NON-NLS-1$
			primitiveTypeTable.put("double", bom.getDoubleType()); //$NON-NLS-1$
			primitiveTypeTable.put("void", bom.getVoidType()); //$NON-NLS-1$
			primitiveTypeTable.put("char", bom.getCharType()); //$NON-NLS-1$
			primitiveTypeTable.put("java.lang.Boolean", bom.getBooleanType()); //$NON-NLS-1$
			primitiveTypeTable.put("java.lang.Byte", bom.getByteType()); //$NON-NLS-1$
			primitiveTypeTable.put("java.lang.Short", bom.getShortType()); //$NON-NLS-1$
			primitiveTypeTable.put("java.lang.Integer", bom.getIntType()); //$NON-NLS-1$
			primitiveTypeTable.put("java.lang.Long", bom.getLongType()); //$NON-NLS-1$
			primitiveTypeTable.put("java.lang.Float", bom.getFloatType()); //$NON-NLS-1$
			primitiveTypeTable.put("java.lang.Double", bom.getDoubleType());	//$NON-NLS-1$
			primitiveTypeTable.put("java.lang.Void", bom.getVoidType()); //$NON-NLS-1$
			primitiveTypeTable.put("java.lang.Character", bom.getCharType()); //$NON-NLS-1$
			primitiveTypeTable.put("java.lang.String", bom.getStringClass()); //$NON-NLS-1$
		}

		return (IlrType)primitiveTypeTable.get(typeName);
	}

	/**
	 * Keys are the wrapper classes of the numeric and boolean primitives, and values are the
	 * suffix that unwraps them. char has no entry, so Character values are never unboxed here.
	 */
	private String getUnboxer(IlrType type) {
		if (unboxersTable == null) {
			unboxersTable = new Hashtable();
			unboxersTable.put(bom.getBooleanType().getWrapperClass(), ".booleanValue()"); //$NON-NLS-1$
			unboxersTable.put(bom.getByteType().getWrapperClass(), ".byteValue()"); //$NON-NLS-1$
			unboxersTable.put(bom.getShortType().getWrapperClass(), ".shortValue()"); //$NON-NLS-1$
			unboxersTable.put(bom.getIntType().getWrapperClass(), ".intValue()"); //$NON-NLS-1$
			unboxersTable.put(bom.getLongType().getWrapperClass(), ".longValue()"); //$NON-NLS-1$
			unboxersTable.put(bom.getFloatType().getWrapperClass(), ".floatValue()"); //$NON-NLS-1$
			unboxersTable.put(bom.getDoubleType().getWrapperClass(), ".doubleValue()"); //$NON-NLS-1$
		}
		return (String) unboxersTable.get(type);
	}

	private Class getJavaWrapperClass(IlrType type) {
		if (javaClassTable == null) {
			javaClassTable = new Hashtable(19);
			javaClassTable.put("boolean", Boolean.class); //$NON-NLS-1$
			javaClassTable.put("byte",	Byte.class); //$NON-NLS-1$
			javaClassTable.put("short",	Short.class); //$NON-NLS-1$
			javaClassTable.put("int", Integer.class); //$NON-NLS-1$
			javaClassTable.put("long", Long.class); //$NON-NLS-1$
			javaClassTable.put("float", Float.class); //$NON-NLS-1$
			javaClassTable.put("double", Double.class); //$NON-NLS-1$
			javaClassTable.put("void", Void.class); //$NON-NLS-1$
			javaClassTable.put("java.lang.Boolean", Boolean.class); //$NON-NLS-1$
			javaClassTable.put("java.lang.Byte", Byte.class); //$NON-NLS-1$
			javaClassTable.put("java.lang.Short", Short.class); //$NON-NLS-1$
			javaClassTable.put("java.lang.Integer", Integer.class); //$NON-NLS-1$
			javaClassTable.put("java.lang.Long", Long.class); //$NON-NLS-1$
			javaClassTable.put("java.lang.Float", Float.class); //$NON-NLS-1$
			javaClassTable.put("java.lang.Double", Double.class); //$NON-NLS-1$
			javaClassTable.put("java.lang.Void", Void.class); //$NON-NLS-1$
			javaClassTable.put("java.lang.String", String.class); //$NON-NLS-1$
			javaClassTable.put("java.lang.Number", Number.class); //$NON-NLS-1$
			// Primitive char maps to the ICU UCharacter class, while java.lang.Character maps to
			// Character.
			javaClassTable.put("char", UCharacter.class); //$NON-NLS-1$
			javaClassTable.put("java.lang.Character", Character.class); //$NON-NLS-1$
			javaClassTable.put("com.ibm.icu.lang.UCharacter", UCharacter.class); //$NON-NLS-1$
		}

		String typeName = type.getFullyQualifiedName();
		return (Class) javaClassTable.get(typeName);
	}


	public IlrClass.Iterator makeClassIterator() {
		return makeClassIterator(null, false);
	}

	/**
	 * @param selector an object model selector
	 * @return a class iterator for visible classes 
	 */
	public IlrClass.Iterator makeClassIterator(IlrObjectModel.Selector selector) {
		return makeClassIterator(selector, false);
	}

	/**
	 *
	 * @param selector an object model selector
	 * @param withDeprecated a boolean to indicate whether include deprecated entries or not.
	 * @return a class iterator for visible classes.
	 */
	public IlrClass.Iterator makeClassIterator(IlrObjectModel.Selector selector, boolean withDeprecated) {
		return makeClassIterator(bom, selector, withDeprecated);
	}

	/**
	 *
	 * @param bom an object model
	 * @param selector an object model selector
	 * @param withDeprecated a boolean to indicate whether include deprecated entries or not.
	 * @return a class iterator for visible classes.
	 */
	public IlrClass.Iterator makeClassIterator(IlrObjectModel bom, IlrObjectModel.Selector selector, boolean withDeprecated) {
		if (bom == null) return null;
		if (selector == null) {
			// A default visibility filter is used only when no selector is given. An explicit
			// selector replaces it, so it must do its own public and visible checks.
			if (withDeprecated) {
				selector = getAcceptedElements();
			} else {
				selector = getNonDeprecatedElements();
			}
		}
		IlrIterator iter = IlrSelectors.Select(bom.allClasses(), selector);
		return new IlrDynamicClass.Iterator(iter);
	}

	public IlrMember.Iterator makeMemberIterator(IlrClass classd) {
		return makeMemberIterator(classd, null, false, false);
	}

	/**
	 * @param classd class
	 * @param selector selector for filtering members
	 * @return an iterator over the non-overloaded, non-deprecated visible members of the class
	 */
	public IlrMember.Iterator makeMemberIterator(IlrClass classd, IlrObjectModel.Selector selector) {
		return makeMemberIterator(classd, selector, false, false);
	}


	/**
	 * @param classd class
	 * @param selector Selecter class for filtering members
	 * @param withDeprecated withDeprecated
	 * @param withObjectMethods withObjectMethods
	 * @return an iterator over the non-overloaded visible members of the class
	 */
	public IlrMember.Iterator makeMemberIterator(IlrClass classd, IlrObjectModel.Selector selector, boolean withDeprecated, boolean withObjectMethods) {
		// Returns null for null, deleted or foreign classes, and callers check for it. The
		// hideObjectMethods property can only switch Object methods off, never on.
		if (!isValid(classd)) return null;
		if (withObjectMethods) {
			withObjectMethods = !isHideObjectMethods(classd);
		}
		// The visibility and non-overloaded filter is always ANDed with the caller's selector.
		IlrObjectModel.Selector memberSelector = new NonOverloadedMember(classd, withDeprecated, withObjectMethods);
		selector = addSelector(selector, memberSelector);
		IlrIterator iter = IlrSelectors.Select(allMembers(classd), selector);
		return new IlrDynamicMember.Iterator(iter);
	}

	private IlrModelElement.Iterator allMembers(IlrClass classd) {
		// Members come from the cache when one is set, otherwise from the class.
		if (getTomCache() != null) {
			return getTomCache().allMembers(classd);
		} else {
			return classd.allMembers();
		}
	}


	/**
	 * These hold only the deprecated flag, so one instance of each is shared by all token object
	 * models.
	 */
	private static transient AcceptedElements acceptedElements = null;
	private static transient AcceptedElements nonDeprecatedElements = null;

	private static AcceptedElements getAcceptedElements(){
		if (acceptedElements == null) {
			acceptedElements = new AcceptedElements(true);
		}
		return acceptedElements;
	}

	private static AcceptedElements getNonDeprecatedElements(){
		if (nonDeprecatedElements == null) {
			nonDeprecatedElements = new AcceptedElements(false);
		}
		return nonDeprecatedElements;
	}


	public static class AcceptedElements implements IlrObjectModel.Selector {
		private boolean withDeprecated = true;

		public AcceptedElements(boolean withDeprecated) {
			this.withDeprecated = withDeprecated;
		}

		public boolean acceptsEnum(IlrEnum enumeration) {
			return enumeration.isVisible() && (withDeprecated || !isDeprecated(enumeration));
		}
		public boolean acceptsClass(IlrClass aClass) {
			return aClass.isPublic() && aClass.isVisible() && (withDeprecated || !isDeprecated(aClass));
		}
		public boolean acceptsAttribute(IlrAttribute attribute) {
			return attribute.isPublic() && attribute.isVisible() && (withDeprecated || !isDeprecated(attribute));
		}
		public boolean acceptsMethod(IlrMethod method) {
			return method.isPublic() && method.isVisible() && (withDeprecated || !isDeprecated(method));
		}
	}

	private class NonOverloadedMember extends AcceptedElements {
		private final IlrClass classd;
		private final boolean withObjectMethods;
		public NonOverloadedMember(IlrClass classd, boolean withDeprecated, boolean withObjectMethods) {
			super(withDeprecated);
			this.classd = classd;
			this.withObjectMethods = withObjectMethods;
		}
		/**
		 * Rejects constructors, destructors and hidden Object methods. It also rejects any method
		 * redefined lower in classd's hierarchy, so each name and signature appears once, in its
		 * most derived form.
		 */
		public boolean acceptsMethod(IlrMethod method) {
			if (super.acceptsMethod(method)
			    && !(method instanceof IlrConstructor) && !(method instanceof IlrDestructor)) {
				if( !withObjectMethods )
				    if(method.getDeclaringClass() == objectClass)
					return false;
				IlrMethod m = getOverloadingMethod(method, classd, null);
				if( m == null )
					return true;
				else
					return false;
			}
			return false;
		}
	}

	/**
	 * This method checks whether or not there is a method with the same signature
	 * that overloads the definition of method in subCass. The search for overriding
	 * methods does not go beyond the declaring class of <code>method</code>.
	 *
	 * @param method A method defined in the BOM.
	 * @param subClass  A subclass of the declaring class of method.
	 * @param selector  A method selector.
	 * @return The overriding method if found otherwise, null.
	 */
	public static IlrMethod getOverloadingMethod(IlrMethod method, IlrClass subClass, IlrObjectModel.Selector selector) {
		/*
		 * Eg. int A.compareTo(A)
		 *	   int B.compareTo(A)
		 *	   For class B, the method A.compareTo(A) is overloaded
		 */
		if (method.isMethod()) {
			IlrClass aClass = method.getDeclaringClass();
			// Only the first-superclass chain is walked, from subClass up to but not including the
			// declaring class. When subClass is the declaring class, nothing is found. A method
			// counts as redefined if some class on that chain has a method with the same name and
			// parameters.
			for (IlrClass cls = subClass; (cls != null) && (cls != aClass); cls = cls.getFirstSuperclass()) {
				if (cls.getMethods() != null) {
					IlrModelElement.Iterator mit = cls.getMethods().methodIterator();
					if (selector != null)
						mit = IlrSelectors.Select(mit, selector);
					IlrMethod.Iterator methodIter = new IlrDynamicMethod.Iterator(mit);
					IlrMethod met = method.getObjectSystem().getMethod(methodIter, getElementName(method), method.getParameters()) ;
					if (met != null)
						return met;
				}
			}
		}
		return null;
	}


	/**
	 * <code>ClassPropertySelector</code> is a selector base on a property in IlrClass
	 */
	public static class ClassPropertySelector extends StaticSelectorAdapter implements Serializable {
		private final String property;
		public ClassPropertySelector(String property) {
			this.property = property;
		}
		/**
		 * The named property excludes a class: a class is accepted only when it lacks the property
		 * and is public and visible.
		 */
		public boolean acceptsClass(IlrClass aClass) {
			return aClass.isPublic() && aClass.isVisible()
					 &&  (aClass.getPropertyValue(property) == null);
		}
	}

	/**
	 * An inner class, so anonymous subclasses can call this model's methods such as
	 * isCompatibleType.
	 */
	public class SelectorAdapter implements IlrObjectModel.Selector, Serializable {
		public boolean acceptsEnum(IlrEnum enumeration) {
			return false;
		}
		public boolean acceptsClass(IlrClass aClass) {
			return false;
		}
		public boolean acceptsAttribute(IlrAttribute attribute) {
			return false;
		}
		public boolean acceptsMethod(IlrMethod method) {
			return false;
		}
	}

	public IlrObjectModel.Selector makeCompatibleMemberSelector(final IlrType type) {
		return new SelectorAdapter() {
			// A null type accepts every type. Static attributes are rejected here, but static
			// methods are not.
			public boolean acceptsAttribute(IlrAttribute attribute) {
				return attribute.isPublic() && attribute.isVisible() && !attribute.isStatic() &&
					((type == null) || isCompatibleType(type, attribute.getAttributeType()));
			}
			public boolean acceptsMethod(IlrMethod method) {
				return method.isPublic() && method.isVisible() &&
					((type == null) || isCompatibleType(type, method.getReturnType()));
			}
		};
	}

	public IlrObjectModel.Selector makeExcludedTypesSelector(final IlrType[] excludedTypes) {
		return new SelectorAdapter() {
			public boolean acceptsAttribute(IlrAttribute attribute) {
				// Rejects members whose type is compatible with any excluded type. The array must
				// not be null.
				return !isCompatibleWithTypes(attribute.getAttributeType(), excludedTypes);
			}
			public boolean acceptsMethod(IlrMethod method) {
				return !isCompatibleWithTypes(method.getReturnType(), excludedTypes);
			}
		};
	}

	public IlrObjectModel.Selector makeConstantMemberSelector(IlrType type) {
		return new StaticSelectorAdapter() {
			public boolean acceptsAttribute(IlrAttribute attribute) {
				return attribute.isPublic() && attribute.isVisible() && isConstant(attribute);
			}
		};
	}

	public static class StaticSelectorAdapter implements IlrObjectModel.Selector, Serializable {
		public boolean acceptsEnum(IlrEnum enumeration) {
			return false;
		}
		public boolean acceptsClass(IlrClass aClass) {
			return false;
		}
		public boolean acceptsAttribute(IlrAttribute attribute) {
			return false;
		}
		public boolean acceptsMethod(IlrMethod method) {
			return false;
		}
	}

	public static class VisibleElementSelector extends StaticSelectorAdapter {
		public boolean acceptsClass(IlrClass cls) {
			return cls.isPublic() && cls.isVisible();
		}

		public boolean acceptsAttribute(IlrAttribute attribute) {
			return attribute.isPublic() && attribute.isVisible();
		}

		public boolean acceptsMethod(IlrMethod method) {
			return method.isPublic() && method.isVisible();
		}
	}

	private transient IlrObjectModel.Selector noTargetSelector = null;
	public IlrObjectModel.Selector getNoTargetSelector() {
		if (noTargetSelector == null) {
			noTargetSelector = new StaticSelectorAdapter() {
				public boolean acceptsAttribute(IlrAttribute attribute) {
					if (attribute.isStatic()) return true;

					// A non-static member of a class that takes no binding and is not navigable is
					// offered only if its alternate needs no subject.
					if (allowNoThis(attribute.getDeclaringClass())) {
						return !alternateContainsThis(attribute);
					}
					return true;
				}
				public boolean acceptsMethod(IlrMethod method) {
					if (method.isStatic()) return true;

					if (allowNoThis(method.getDeclaringClass())) {
						return !alternateContainsThis(method);
					}
					return true;
				}
			};
		}
		return noTargetSelector;
	}

	private static transient IlrObjectModel.Selector nonVoidMemberSelector = null;
	public static IlrObjectModel.Selector getNonVoidMemberSelector() {
		if (nonVoidMemberSelector == null) {
			nonVoidMemberSelector = new StaticSelectorAdapter() {
				public boolean acceptsAttribute(IlrAttribute attribute) {
					return true;
				}
				public boolean acceptsMethod(IlrMethod method) {
					return method.getReturnType() != method.getObjectModel().getVoidType();
				}
			};
		}
		return nonVoidMemberSelector;
	}

	private static transient IlrObjectModel.Selector nonBooleanMemberSelector = null;
	public static IlrObjectModel.Selector getNonBooleanMemberSelector() {
		if (nonBooleanMemberSelector == null) {
			nonBooleanMemberSelector = new StaticSelectorAdapter() {
				public boolean acceptsAttribute(IlrAttribute attribute) {
					return attribute.getAttributeType() != attribute.getObjectModel().getBooleanType();
				}
				public boolean acceptsMethod(IlrMethod method) {
					return method.getReturnType() != method.getObjectModel().getBooleanType();
				}
			};
		}
		return nonBooleanMemberSelector;
	}

	private transient static IlrObjectModel.Selector nonVoidOrBooleanMemberSelector = null;
	public IlrObjectModel.Selector getNonVoidOrBooleanMemberSelector() {
		if (nonVoidOrBooleanMemberSelector == null) {
			nonVoidOrBooleanMemberSelector = new StaticSelectorAdapter() {
				public boolean acceptsAttribute(IlrAttribute attribute) {
					IlrType type = attribute.getAttributeType();
					return (type != attribute.getObjectModel().getVoidType()) && (type != attribute.getObjectModel().getBooleanType());
				}
				public boolean acceptsMethod(IlrMethod method) {
					IlrType type = method.getReturnType();
					return (type != method.getObjectModel().getVoidType()) && (type != method.getObjectModel().getBooleanType());
				}
			};
		}
		return nonVoidOrBooleanMemberSelector;
	}

	public transient IlrObjectModel.Selector leadingThisSelector = null;
	public IlrObjectModel.Selector getLeadingThisSelector() {
		if (leadingThisSelector == null) {
			leadingThisSelector = new StaticSelectorAdapter() {
				public boolean acceptsAttribute(IlrAttribute attribute) {
					// Accepts members whose translation uses this and whose display format starts
					// with the subject.
					if (!translationContainsThis(attribute)) {
						return false;
					}
					String alternate = getMemberFormat(attribute);
					return IlrAlternateProcessor.alternateLeadingThis(alternate);
				}
				public boolean acceptsMethod(IlrMethod method) {
					if (!translationContainsThis(method)) {
						return false;
					}
					String alternate = getMemberFormat(method);
					return IlrAlternateProcessor.alternateLeadingThis(alternate);
				}
			};
		}
		return leadingThisSelector;
	}

	private transient IlrObjectModel.Selector defaultMemberSelector = null;
	public IlrObjectModel.Selector getDefaultMemberSelector() {
		if (defaultMemberSelector == null) {
			defaultMemberSelector = new StaticSelectorAdapter() {
				public boolean acceptsAttribute(IlrAttribute attribute) {
					return attribute.isPublic() && attribute.isVisible();
				}
				public boolean acceptsMethod(IlrMethod method) {
					return method.isPublic() && method.isVisible();
				}
			};
		}
		return defaultMemberSelector;
	}

	private transient IlrObjectModel.Selector defaultNonConstantMemberSelector = null;

	public IlrObjectModel.Selector getDefaultNonConstantMemberSelector() {
		if (defaultNonConstantMemberSelector == null) {
			defaultNonConstantMemberSelector = new StaticSelectorAdapter() {
				public boolean acceptsAttribute(IlrAttribute attribute) {
					return attribute.isPublic() && attribute.isVisible() && (!attribute.isStatic() || !attribute.isFinal());
				}
				public boolean acceptsMethod(IlrMethod method) {
					return method.isPublic() && method.isVisible();
				}
			};
		}
		return defaultNonConstantMemberSelector;
	}

	private static transient IlrObjectModel.Selector noJavaMemberSelector = null;
	public static IlrObjectModel.Selector getNoJavaMemberSelector() {
		if (noJavaMemberSelector == null) {
			noJavaMemberSelector = new StaticSelectorAdapter() {
				public boolean acceptsAttribute(IlrAttribute attribute) {
					return !isJavaPackage(attribute.getDeclaringClass());
				}
				public boolean acceptsMethod(IlrMethod method) {
					return !isJavaPackage(method.getDeclaringClass());
				}
			};
		}
		return noJavaMemberSelector;
	}


	/**
	 * Either selector may be null. When both are present, both must accept.
	 */
	public IlrObjectModel.Selector addSelector(IlrObjectModel.Selector sel1, IlrObjectModel.Selector sel2) {
		if (sel1 == null) return sel2;
		if (sel2 == null) return sel1;
		return IlrSelectors.And(sel1, sel2);
	}

	public IlrObjectModel.Selector makeMemberClassSelector(final IlrObjectModel.Selector classFilter) {
		return new StaticSelectorAdapter() {
			public boolean acceptsAttribute(IlrAttribute attribute) {
				// classFilter must not be null. A member is kept when its declaring class passes
				// the filter.
				return classFilter.acceptsClass(attribute.getDeclaringClass());
			}
			public boolean acceptsMethod(IlrMethod method) {
				return classFilter.acceptsClass(method.getDeclaringClass());
			}
		};
	}

	//
	//  Repository support
	//

	/**
	 * @return The unique ID of the bom element, or an empty string if the element does not have a UUID.
	 */
	public String getElementUUID(IlrModelElement bomElement) {
		if (bomElement instanceof IlrElement) {
			return ((IlrElement)bomElement).getUUID();
		}
		// Elements that are not repository elements have no UUID.
		return ""; // $IS_NON_NLS$
	}

	/**
	 * @return the bom element with this UUID or null if no such element is found.
	 */
	public IlrElement getElementByUUID(String uuid) {
		if (uuid == null) return null;
		if (bom instanceof IlrDynamicObjectModel) {
			IlrDynamicObjectModel dbom = (IlrDynamicObjectModel)bom;
			IlrRepository repository = dbom.getRepository();
			IlrElement elt = repository.getElementByUUID(uuid);
			// The repository can still return elements that were deleted or belong elsewhere, so
			// they are checked.
			if (isValid(elt)) return elt; // could be deleted
		}
		return null; // $IS_NON_NLS$
	}


	/**
	 * Returns The repository associated to this token object model.
	 */
	public IlrRepository getRepository() {
		if (bom instanceof IlrDynamicObjectModel) {
			IlrDynamicObjectModel dbom = (IlrDynamicObjectModel)bom;
			return dbom.getRepository();
		}
		return null;
	}


	/**
	 * @return true if an element has not been deleted
	 */
	public boolean isValid(Object o) {
		// Null, the empty string, deleted repository elements and elements of another or no object
		// model are all invalid. So are invalid variables and invalid class or member
		// placeholders.
		if (o == null) {
			return false;
		}
		if (o instanceof String) {
			String s = (String)o;
			if (s.length() == 0) return false;
		}
		if (o instanceof IlrElement) {
			IlrElement elt = (IlrElement)o;
			if (elt.isDeleted()) {
				return false;
			}
		}
		if (o instanceof IlrModelElement) {
			IlrModelElement elt = (IlrModelElement)o;
			IlrObjectModel objectModel = elt.getObjectModel();
			// After setObjectModel switches models, elements kept from the old model stop being
			// valid.
			if (objectModel == null || objectModel != bom) {
				return false;
			}
		}
		if (o instanceof IlrVariable) {
			IlrVariable variable = (IlrVariable)o;
			if (!variable.isValid()) return false;
		}
		if ((o instanceof IlrInvalidMember)
				|| (o instanceof IlrInvalidClass)) {
			return false;
		}
		return true;
	}

	public static String getElementName(IlrModelElement elt) {
		return IlrUtil.getCleanName(elt.getName());
	}
	public static String getElementFQName(IlrModelElement elt) {
		return IlrUtil.getCleanName(elt.getFullyQualifiedName());
	}

	/**
	 * An empty alternate counts as absent.
	 */
	private static String getAlternate(IlrModelElement elt) {
		String alternate = elt.getAlternateName();
		if (alternate == null) return null; // $IS_NON_NLS$
		if (IlrBRLUtil.isEmptyString(alternate)) {
			return null;
		}
		return alternate;
	}

	/**
	 * Falls back to the default alternate, so the result is never null for a named element.
	 */
	private String getAlternateName(IlrModelElement elt) {
		String name = getElementAlternate(elt);
		if (name == null) {
			name = getDefaultAlternate(elt);
		}
		return name;
	}


	/**
	 * Types use qualified names, with "[ ]" per array level. Methods list qualified parameter
	 * types: "isOlder(int)".
	 */
	private String getDisplayName(IlrModelElement elt) {
		if (elt instanceof IlrType) {
			IlrType type = (IlrType)elt;
			if (type.isArray()) {
				return getDisplayName(type.getComponentType()) + "[ ]"; //$NON-NLS-1$
			} else {
				return elt.getFullyQualifiedName();
			}
		}
		if (elt instanceof IlrInvalidMember) {
			StringBuffer buf = new StringBuffer();
			buf.append(getElementName(elt));
			if (!((IlrInvalidMember)elt).isAttribute()) {
				appendParameterList((IlrMethod)elt, buf, true);
			}
			return buf.toString();
		}
		if (elt instanceof IlrAttribute) {
			return getElementName(elt);
		}
		if (elt instanceof IlrMethod) {
			StringBuffer buf = new StringBuffer();
			buf.append(getElementName(elt));
			appendParameterList((IlrMethod)elt, buf, true);
			return buf.toString();
		}

		return elt.getFullyQualifiedName();
	}
	/**
	 * A method without an explicit alternate shows its name and its parameters' alternate display
	 * names. Otherwise the alternate, or the default alternate, is used.
	 */
	private String getAlternateDisplayName(IlrModelElement elt) {
		if (elt instanceof IlrType) {
			IlrType type = (IlrType)elt;
			if (type.isArray()) {
				return getAlternateDisplayName(type.getComponentType()) + "[ ]"; //$NON-NLS-1$
			} else {
				return getAlternateName(elt);
			}
		}

		if (elt instanceof IlrAttribute) {
			return getAlternateName(elt);
		}

		if ((elt instanceof IlrMethod) && (getAlternate(elt) == null)) {
			StringBuffer buf = new StringBuffer();
			buf.append(getElementName(elt));
			appendParameterList((IlrMethod)elt, buf, false);
			return buf.toString();
		}
		return getAlternateName(elt);
	}

	private void appendParameterList(IlrMethod method, StringBuffer buf, boolean fqnFlag) {
		buf.append("("); //$NON-NLS-1$
		IlrParameter.List params = method.getParameters();
		if (params != null) {
			for (int i=0; i < params.size(); i++) {
				if (i > 0) {
					buf.append(", "); //$NON-NLS-1$
				}
				IlrType type = params.getParameter(i).getParameterType();
				if (fqnFlag) {
					buf.append(type.getFullyQualifiedName());
				} else {
					buf.append(getAlternateDisplayName(type));
				}
			}
		}
		buf.append(")"); //$NON-NLS-1$
	}


	//
	//  TOM Cache support
	//

	private IlrBOMTokenObjectModelCache tomCache;

	public void setTomCache(IlrBOMTokenObjectModelCache tomCache) {
	  this.tomCache = tomCache;
	}
	public IlrBOMTokenObjectModelCache getTomCache() {
	  return tomCache;
	}
	public ArrayList getMemberChoicesCollectMembersCache(String cacheId) {
		if (tomCache != null) {
			return tomCache.getMemberChoicesCollectMembersCache(cacheId);
		}
		return null;
	}
	public void putMemberChoicesCollectMembersCache(String cacheId, ArrayList result) {
		if (tomCache != null) {
			tomCache.putMemberChoicesCollectMembersCache(cacheId, result);
		}
	}
	public String computeMemberDisplay(IlrClass cls, IlrMember member, boolean leadingThis, boolean noAlternatesTruncation) {
		// One shared processor holds each call's buffer, class, member and flags. The lock keeps
		// calls from mixing that state, and it also covers the cache lookup and store.
		synchronized (memberAlternateProcessor) {
			if (getTomCache() != null) {
				// get result from cache if available
				String cachedResult = getTomCache().getMemberDisplayCache(cls, member, leadingThis, noAlternatesTruncation);
				if (cachedResult != null) {
					return cachedResult;
				}
			}
			String alternate = getElementAlternate(member);
			if (alternate != null) {
				String errorMsg = checkMemberAlternate(member, alternate);
				if (errorMsg != null) {
					// A bad alternate is reported, but the display is still computed.
					tokenModel.addError(errorMsg);
				}
			}

			// init empties the buffer and reloads the flags. The result must be copied out before
			// release and before the next call reuses the buffer.
			memberAlternateProcessor.init(cls, member, leadingThis, noAlternatesTruncation);
			memberAlternateProcessor.processAlternate(getMemberFormat(member));
			String result = memberAlternateProcessor.buffer.toString();
			memberAlternateProcessor.release();

			if (getTomCache() != null) {
				// cache result
				getTomCache().putMemberDisplayCache(cls, member, leadingThis, noAlternatesTruncation, result);
			}

			return result;
		}
	}
	private final MemberAlternateProcessor memberAlternateProcessor = new MemberAlternateProcessor();
	private class MemberAlternateProcessor extends IlrAlternateProcessor implements Serializable {
		public StringBuffer buffer = new StringBuffer();
		public IlrClass cls;
		public IlrMember member;
		public boolean leadingThis;
		public boolean noAlternatesTruncation;
		public boolean firstText;
		public void init(IlrClass cls, IlrMember member, boolean leadingThis, boolean noAlternatesTruncation) {
			buffer.setLength(0);
			this.cls = cls;
			this.member = member;
			this.leadingThis = leadingThis;
			boolean noMemberTruncation = false;
			String value = (String) member.getPropertyValue("noTruncation");
			if (value != null) {
				noMemberTruncation = "true".equals(value);
			} else {
				value = (String) member.getDeclaringClass().getPropertyValue("noTruncation");
				noMemberTruncation = "true".equals(value);
			}
			// A noTruncation value on the member wins even when it is not "true". The declaring
			// class is read only when the member has no value. Either this flag or the caller's
			// flag turns truncation off.
			this.noAlternatesTruncation = noAlternatesTruncation || noMemberTruncation;
			firstText = true;
		}
		public void release() {
			member = null;
		}
		/**
		 * With leadingThis, a this placeholder met before any text is dropped. firstText stays
		 * true only until the first processText call. Once member has been cleared by release, a
		 * plain "<this>" is written instead.
		 */
		public void processThis() {
			if (leadingThis && firstText) {
				return;
			}
			String text = "<this>";
			if (member != null) {
				text = getMemberArgumentFormat(cls);
			}

			buffer.append(text);
		}
		/**
		 * In truncation mode arguments are dropped along with all text after the first chunk. With
		 * no explicit text, the argument is shown from its parameter type. An out-of-range index
		 * reports an error and then appends nothing, because the type format of null is null.
		 */
		public void processArgument(int index, String text) {
			if (leadingThis && (!noAlternatesTruncation)) {
				return;
			}
			if (text == null) {
				IlrType valueType = getMemberArgumentType(member, index);
				if (valueType == null) {
					error(IlrMessages.getMessage("ilog.odm.studio.rules.brl.InvalidArgumentIndex"));
				}
				text = getMemberArgumentFormat(valueType);
			}
			if (text != null) {
				buffer.append(text);
			}
		}
		/**
		 * In truncation mode only the first text chunk survives, with its ends trimmed and a
		 * trailing "(" removed. For example, "{this} is older than {0} years" gives "is older
		 * than".
		 */
		public void processText(String text) {
			if (leadingThis && (!noAlternatesTruncation)) {
				if (firstText) {
					text = IlrBRLUtil.removeSpaceAtEnds(text);
					if (text.endsWith("(")) { //$NON-NLS-1$
						text = text.substring(0, text.length() - 1);
					}
					buffer.append(text);
				}
			} else {
				buffer.append(text);
			}
			firstText = false;
		}
	} // MemberAlternateProcessor

	/**
	 * Only placeholder indices are checked. For example, "{0}" on a method with no parameters
	 * fails.
	 */
	public String checkMemberAlternate(IlrMember member, String memberFormat) {
		getMemberAlternateChecker().init(member);
		getMemberAlternateChecker().processAlternate(memberFormat);
		String errorMsg = getMemberAlternateChecker().getErrorMessage();
		if (errorMsg != null) {
			return "error in alternate for \"" + getFullName(member) + "\": " + errorMsg;
		}
		return null;
	}

	private transient MemberAlternateChecker memberAlternateChecker = null;
	private MemberAlternateChecker getMemberAlternateChecker() {
		if (memberAlternateChecker == null) {
			memberAlternateChecker = new MemberAlternateChecker();
		}
		return memberAlternateChecker;
	}

	private class MemberAlternateChecker extends IlrAlternateProcessor {
		public IlrMember member;
		public void init(IlrMember member) {
			this.member = member;
		}
		public void processThis() {}
		public void processText(String text) {}
		public void processArgument(int index, String text) {
			IlrType valueType = getMemberArgumentType(member, index);
			if (valueType == null) {
				Object[] args = new Object[1];
				// The failing index is passed into the message.
				args[0] = String.valueOf(index);
				error(IlrMessages.getMessage("ilog.odm.studio.rules.brl.InvalidArgumentIndex", args));
			}
		}
	} // MemberAlternateChecker
}
