package ilog.odm.studio.rules.brl;

import ilog.odm.studio.rules.bom.IlrAttribute;
import ilog.odm.studio.rules.bom.IlrClass;
import ilog.odm.studio.rules.bom.IlrConstructor;
import ilog.odm.studio.rules.bom.IlrDestructor;
import ilog.odm.studio.rules.bom.IlrMember;
import ilog.odm.studio.rules.bom.IlrMethod;
import ilog.odm.studio.rules.bom.IlrModelElement;
import ilog.odm.studio.rules.bom.IlrObjectModel;
import ilog.odm.studio.rules.bom.IlrType;
import ilog.odm.studio.rules.bom.dynamic.IlrDynamicMethod;
import ilog.odm.studio.rules.repository.bom.IlrBOMConstants;
import ilog.odm.studio.rules.repository.model.IlrRefClass;
import ilog.odm.studio.rules.repository.model.IlrRefPackage;
import ilog.odm.studio.rules.repository.model.IlrRepository;
import ilog.odm.studio.rules.util.prefs.IlrMessages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class IlrMemberChoices extends IlrAbstractPathChoicesProvider {

  /**
   * Builds the choice array. If the token object model has a cache, a result stored under cacheId
   * is returned first. Otherwise members come from the base class iterator or, in all-classes
   * mode, from collectMembers. Returns null when there is no token object model, when there is
   * neither a class nor all-classes mode, or when no iterator is available.
   */
  protected Object[] makeChoices() {
    IlrBOMTokenObjectModel tom = getTokenObjectModel();

    if (tom == null)
      return null;

    if(cacheId!=null && tom.getTomCache()!=null)
      {
	System.err.println("###### makeChcoies: using cache");
	
	Object[] cachedResult = tom.getTomCache().getMakeChoicesCache(cacheId);
	if(cachedResult!=null)
	  {
	    // choicesClassDef must be refreshed even on a cache hit, because recomputeMembers and
	    // makeChoiceText compare against it.
	    choicesClassDef = getClassDef();
	    return cachedResult ;
	  }
      }

    ArrayList members = null;

    choicesClassDef = getClassDef();
    if (choicesClassDef != null) {
      // The iterator already applies the member selector. Duplicates are dropped with a linear
      // contains check, so first-seen order is kept and the cost grows quadratically with the
      // member count.
      IlrMember.Iterator iter = getClassMembersIterator(tom, choicesClassDef);
      if (iter != null) {
        members = new ArrayList();
        for (;iter.hasNext();) {
          Object obj = iter.next();
          if (!members.contains(obj))
            members.add(obj);
        }
      }
    } else if (isAllClassMembers())
      members = collectMembers(tom);

    if (members == null)
      return null;

    Object[] result = members.toArray();

    // The array is stored under cacheId so that a later call with the same id returns before any
    // member iteration.
    if(tom.getTomCache()!=null)
      tom.getTomCache().putMakeChoicesCache(cacheId,result);

    return result;
  }

  /**
   * Text is computed relative to the class the choices were built for, so inherited members
   * display for that class; without one, the member's own declaring class is used. The cast relies
   * on acceptChoiceObject admitting only IlrMember objects.
   */
  protected String makeChoiceText(Object object) {
    if (object == null)
      return null;
    IlrBOMTokenObjectModel tom = getTokenObjectModel();
    if (tom == null)
      return null;
    IlrMember member = (IlrMember)object;
    IlrClass cls = choicesClassDef != null ? choicesClassDef : member.getDeclaringClass();
    return tom.computeMemberDisplay(cls, member, isLeadingThis(),
                                    token.noAlternatesTruncation());
  }

  /**
   * When the last object model update could not find the base class by name, no choice texts are
   * offered until a class is set again.
   */
  public String[] getChoicesText() {
    if (invalidClassName != null)
      return null;
    return super.getChoicesText();
  }

  public void resetChoices() {
    super.resetChoices();
    // Clearing choicesClassDef makes recomputeMembers report a change on the next check.
    choicesClassDef = null;
  }

  public boolean choicesChanged() {
    return recomputeMembers();
  }

  public String getChoiceFormat() {
    IlrMember member = getMember();
    if (member == null)
      return null;
    IlrBOMTokenObjectModel tom = getTokenObjectModel();
    if (tom == null)
      return null;
    return tom.getMemberFormat(member);
  }

  /**
   * Falls back to the provider's expected type when no member is selected.
   */
  public IlrType getChoiceType() {
    IlrMember member = getMember();
    if (member != null)
      return IlrBOMTokenObjectModel.getMemberType(member);
    else
      return getType();
  }

  public void setChoiceObject(Object object) {
    super.setChoiceObject(object);
    // Each real member selected gets a matching placeholder, so that invalidateMember can later
    // install one with the same class name, full name and format if the member disappears.
    // Placeholders themselves are not wrapped again.
    if (object != null && !(object instanceof IlrInvalidMember))
      invalidMember = makeInvalidMember((IlrMember)object);
  }

  /**
   * Only providers with a leading this offer a default. updateChoices runs first so that
   * choiceObjects reflects the current settings, and the first member flagged as a default element
   * is returned.
   */
  public Object getDefaultChoice() {
    if (!isLeadingThis())
      return null;
    updateChoices();
    if (choiceObjects != null) {
      int count = choiceObjects.length;
      for (int i = 0; i < count; i++) {
        IlrMember member = getMember(i);
        if (IlrBOMTokenObjectModel.isDefaultElement(member))
          return member;
      }
    }
    return null;
  }

  /**
   * Returns true if the specified object is acceptable as a choice
   * for this provider, otherwise false.
   */
  public boolean acceptChoiceObject(Object object) {
    return object instanceof IlrMember;
  }


  /**
   * Returns the current base class for the provider.
   */
  public IlrClass getClassDef() {
    // An explicitly set base class takes priority over one computed from the syntax tree.
    return classDef != null ? classDef : findClassDef();
  }

  /**
   * Sets the base class for the provider, which may be null.
   */
  public void setClassDef(IlrClass classDef) {
    // Identity comparison: setting the same class again keeps the cached choices and selector, but
    // invalidClassName is cleared in every case.
    if (this.classDef != classDef) {
      this.classDef = classDef;
      resetChoices();
      resetSelector();
    }
    invalidClassName = null;
  }

  /**
   * Finds the class for this provider, by calling the class finder.
   * Returns null if no class can be found.
   */
  public IlrClass findClassDef() {
    // The class getter yields a class name, which is resolved through the token object model. If
    // that path produces no class, the class finder is tried; it returns a class object directly.
    if (classGetter != null) {
      IlrGrammarTokenModel tokenModel = getTokenModel();
      if (tokenModel != null) {
	String className = 
	  (String)tokenModel.callSyntaxNodeMethod(classGetter, token);
	if (className != null) {
	  IlrBOMTokenObjectModel tom = getTokenObjectModel();
	  if (tom != null)
	    return tom.getClass(className);
	}
      }
    }
    if (classFinder != null) {
      IlrGrammarTokenModel tokenModel = getTokenModel();
      if (tokenModel != null) {
	IlrClass cls = (IlrClass)tokenModel.callSyntaxNodeMethod(classFinder, token);
	return cls;
      }
    }
    return null;
  }

  /**
   * Sets whether the provider looks for all classes or not.
   */
  public void setAllClasses(boolean all) {
    // Only a real change to the flag drops the cached choices.
    if (allClasses != all) {
      allClasses = all;
      resetChoices();
    }
  }

  /**
   * Returns true if the provider looks for all class methods.
   */
  public boolean isAllClasses() {
    return allClasses;
  }

  /**
   * Sets the class filter, used to determine the classes which are
   * looked for.
   * See @link{ilog.odm.studio.rules.bom.IlrObjectModel.Selector}.
   */
  public void setClassFilter(IlrObjectModel.Selector classFilter) {
    if (this.classFilter != classFilter) {
      this.classFilter = classFilter;
      resetChoices();
    }
  }

  /**
   * Returns the current class filter for the provider.
   * See @link{ilog.odm.studio.rules.bom.IlrObjectModel.Selector}.
   */
  public IlrObjectModel.Selector getClassFilter() {
    return classFilter;
  }

  /**
   * Forces the members to look at in choices.
   */
  public void setMemberFilter(IlrObjectModel.Selector memberFilter) {
    // The member filter is the base of the composite selector, so both the choices and the
    // selector are rebuilt.
    if (this.memberFilter != memberFilter) {
      this.memberFilter = memberFilter;
      resetChoices();
      resetSelector();
    }
  }

  public IlrObjectModel.Selector getMemberFilter() {
    return memberFilter;
  }

  public void setType(IlrType type) {
    // The expected type feeds makeTypeSelector, so a change drops the composite selector.
    if (getType() != type) {
      super.setType(type);
      resetSelector();
    }
  }

  /**
   * Type and excluded types recomputed by the superclass feed makeTypeSelector, so the selector is
   * dropped after each update.
   */
  protected void updateType() {
    super.updateType();
    resetSelector();
  }

  protected void updateExcludedTypes() {
    super.updateExcludedTypes();
    resetSelector();
  }

  private void setMember(IlrMember member) {
    setChoiceObject(member);
  }

  private IlrMember getMember() {
    return (IlrMember)getChoiceObject();
  }

  /**
   * Sets whether the provider looks at methods recursively.
   */
  public void setRecursive(boolean recursive) {
    // Recursive mode changes which type selector makeTypeSelector builds.
    if (isRecursive() != recursive) {
      super.setRecursive(recursive);
      resetSelector();
    }
  }

  public void setLeadingThis(boolean flag) {
    // The leading-this flag decides between the leading-this and no-target selectors, and whether
    // the no-Java selector is put in front.
    if (isLeadingThis() != flag) {
      super.setLeadingThis(flag);
      resetSelector();
    }
  }

  /**
   * Returns true if the provider is allowed to give methods on this
   * provider even if they return a value.
   */
  public boolean allowNavigate() {
    // Navigation is allowed when there is no expected type, in recursive mode, or when the token
    // is not a this token; only otherwise does the expected type decide.
    IlrType type = getType();
    if (type == null || isRecursive())
      return true;
    if (!token.isThisToken())
      return true;
    getTokenObjectModel();
    return IlrBOMTokenObjectModel.isNavigate(type);
  }


  /**
   * Returns the number-th method returned by this provider.
   */
  public IlrMember getMember(int number) {
    return (IlrMember)getChoiceObject(number);
  }

  /**
   * Choices must be rebuilt when none exist yet, whenever a class list finder is configured, or
   * when the resolved base class differs by identity from the class the choices were built for.
   */
  private boolean recomputeMembers() {
    if (choiceObjects == null)
      return true;
    if (classListFinder != null)
      return true;
    IlrClass classDef = getClassDef();
    if (classDef != choicesClassDef)
      return true;
    return false;
  }

  /**
   * All-classes mode applies only when no class source is configured: any of classDef, classGetter
   * or classFinder switches to the per-class path.
   */
  private boolean isAllClassMembers() {
    if (!isAllClasses())
      return false;
    if (classDef == null && classGetter == null && classFinder == null)
      return true;
    return false;
  }

  /**
   * Accepts methods that are neither constructors, destructors nor
   * overloads of a method of the first superclass.
   */
  public class NonOverloadedMember extends IlrBOMTokenObjectModel.AcceptedElements {
    private boolean withObjectMethods;

    public NonOverloadedMember(boolean withDeprecated, boolean withObjectMethods) {
      super(withDeprecated);
      this.withObjectMethods = withObjectMethods;
    }

    /**
     * Rejects constructors and destructors, and, unless withObjectMethods is set, methods declared
     * on the object model's object class. Also rejects any method for which getOverloadingMethod
     * finds a counterpart in the first superclass of its declaring class.
     */
    public boolean acceptsMethod(IlrMethod method) {
      if (!super.acceptsMethod(method))
	return false;
      if (method instanceof IlrConstructor ||
	  method instanceof IlrDestructor)
	return false;
      if (!withObjectMethods &&
	  method.getDeclaringClass() == getTokenObjectModel().getObjectModel().getObjectClass())
	return false;
      IlrClass superClass = method.getDeclaringClass().getFirstSuperclass();
      IlrMethod overloading = IlrBOMTokenObjectModel.getOverloadingMethod(method,
							superClass, null);
      if (overloading == null)
	return true;
      else
	return false;
    }
  }

  /**
   * Gathers every instance of the default BOM member class in the repository's default extent,
   * keeping valid methods and attributes that the combined selector accepts. Returns null when
   * navigation is not allowed or the repository has no members. A cached null counts as a miss, so
   * the scan runs again.
   */
  protected ArrayList collectMembers(IlrBOMTokenObjectModel tom) {
    if (!allowNavigate())
      return null;
    ArrayList result = null;
    if(cacheId!=null)
      { result = tom.getMemberChoicesCollectMembersCache(cacheId);
	if(result!=null)
	return result;
      }

    IlrRepository rep = tom.getRepository();
    IlrRefPackage extent = rep.getDefaultExtent();
    IlrRefClass membersRefClass = extent.findRefClass(IlrBOMConstants.DEFAULT_BOM_MEMBER_CLASS);
    Collection allMembers = membersRefClass.refAllOfType();
    if (allMembers != null) {
      if (allMembers.size() > 0) {
	
	// The capacity of 2000 is only a sizing hint.
	ArrayList members = new ArrayList(2000);
	// Both flags are false: object-class methods are excluded, and withDeprecated is passed as
	// false to the superclass checks.
	IlrObjectModel.Selector nonOverloaded = new NonOverloadedMember(false, false);
	IlrObjectModel.Selector selector = getMemberSelector();
	selector = tom.addSelector(selector, nonOverloaded);
        for (Iterator it = allMembers.iterator(); it.hasNext();) {
          IlrMember member = (IlrMember)it.next();
          if (tom.isValid(member) &&
              (member instanceof IlrMethod &&
               selector.acceptsMethod((IlrMethod)member) ||
               member instanceof IlrAttribute &&
               selector.acceptsAttribute((IlrAttribute)member)))
            members.add(member);
        }
	result=members; 
      }
    }

    // Stores the result, null included, under cacheId for later calls.
    if(cacheId!=null)
      tom.putMemberChoicesCollectMembersCache(cacheId,result);
    return result;
  }

  /**
   * Returns true if the classes are found by a method.
   */
  public boolean isUsingClassListGetter() {
    return classListFinder != null;
  }

  /**
   * Returns a list of all the classes considered by this provider.
   * This should call a node method returning an array of ModelElement.
   */
  public ArrayList getClassList() {
    // The class list finder is called on the token's syntax node and must return a non-null array
    // of model elements; its length is read directly.
    IlrSyntaxTree.Node node = getTokenModel().findSyntaxNode(token);
    IlrModelElement[] elements = 
      (IlrModelElement[])IlrSyntaxTree.callNodeMethod(classListFinder, node);
    ArrayList classes = new ArrayList();
    for (int i = 0; i < elements.length; i++)
      classes.add(elements[i]);
    return classes;
  }

  /**
   * Overridable hook; the token object model walks the class members through the current member
   * selector.
   */
  protected IlrMember.Iterator getClassMembersIterator(IlrBOMTokenObjectModel tom, IlrClass cls) {
    return tom.getClassMembersIterator(cls, getMemberSelector());
  }

  /**
   * Returns the current class selector for this provider.
   * See @link{ilog.odm.studio.rules.bom.IlrObjectModel.Selector}.
   */
  public IlrObjectModel.Selector getClassSelector() {
    // The class selector is simply the class filter.
    return classFilter;
  }

  /**
   * Returns the current method selector for this provider.
   * See @link{ilog.odm.studio.rules.bom.IlrObjectModel.Selector}.
   */
  public IlrObjectModel.Selector getMemberSelector() {
    // Built lazily. resetSelector sets the field to null, so the next call rebuilds it from the
    // current settings.
    if (memberSelector == null)
      makeMemberSelector();
    return memberSelector;
  }

  /**
   * Composition order: member filter, then the default non-constant selector, then a type selector
   * when a type or excluded types exist, then either the class selector (all-classes mode) or the
   * no-Java selector placed in front (when there is no leading this), and finally the leading-this
   * or no-target selector. Without a token object model, only the raw member filter is kept.
   */
  protected void makeMemberSelector() {
    memberSelector = memberFilter;
    IlrBOMTokenObjectModel tom = getTokenObjectModel();
    if (tom != null) {
      memberSelector = tom.addSelector(memberSelector, defaultMemberSelector());
      if (getType() != null || getExcludedTypes() != null) {
	IlrObjectModel.Selector sel = makeTypeSelector(getType(), getExcludedTypes());
	memberSelector = tom.addSelector(memberSelector, sel);
      }
      
      if (isAllClassMembers()) {
	IlrObjectModel.Selector classSelector = getClassSelector();
	if (classSelector != null) {
	  // The class filter selects classes, so it is converted into a member selector before being
	  // combined.
	  classSelector = tom.makeMemberClassSelector(classSelector);
	  memberSelector = tom.addSelector(memberSelector, classSelector);
	}
      } else if (!isLeadingThis())
	memberSelector = tom.addSelector(IlrBOMTokenObjectModel.getNoJavaMemberSelector(), memberSelector);
      if (isLeadingThis())
        memberSelector = tom.addSelector(memberSelector, tom.getLeadingThisSelector());
      else
        memberSelector = tom.addSelector(memberSelector, tom.getNoTargetSelector());
    }
  }

  protected IlrObjectModel.Selector defaultMemberSelector() {
    IlrBOMTokenObjectModel tom = getTokenObjectModel();
    if (tom != null)
      return tom.getDefaultNonConstantMemberSelector();
    return null;
  }

  /**
   * In recursive mode only the kind of the expected type matters: a boolean type gives non-void
   * members, a void type gives non-boolean members, and any other type gives the
   * non-void-or-boolean selector. Otherwise members compatible with the type are selected.
   * Excluded types add a further selector, even when type is null.
   */
  protected IlrObjectModel.Selector makeTypeSelector(IlrType type, IlrType[] excludedTypes) {
    IlrBOMTokenObjectModel tom = getTokenObjectModel();
    IlrObjectModel.Selector sel = null;
    if (type != null) {
      if (isRecursive()) {
        if (tom.isBooleanType(type))
          sel = IlrBOMTokenObjectModel.getNonVoidMemberSelector();
        else if (tom.isVoidType(type))
          sel = IlrBOMTokenObjectModel.getNonBooleanMemberSelector();
        else
          sel = tom.getNonVoidOrBooleanMemberSelector();
      }
      else
        sel = tom.makeCompatibleMemberSelector(type);
    }
    if (excludedTypes != null)
      sel = tom.addSelector(sel, tom.makeExcludedTypesSelector(excludedTypes));
    return sel;
  }

  private void resetSelector() {
    memberSelector = null;
  }

  /**
   * Re-resolves only when no member is selected or when the selected member belongs to a different
   * object model than the current one.
   */
  public void actualizeObjectModel() {
    IlrBOMTokenObjectModel tom = getTokenObjectModel();
    IlrObjectModel bom = tom.getObjectModel();
    IlrMember member = getMember();
    if (member == null || member.getObjectModel() != bom)
      updateObjectModel();
  }

  /**
   * Checks that the object model is up to date.
   * Returns null if the object model is consistant with the provider.
   * Otherwise returns an error message.
   */
  public String checkObjectModel(IlrBOMTokenObjectModel tom) {
    // Performs a pass that changes nothing: only a String result is an error, while a resolved
    // member or null both mean the state is consistent.
    Object result = processObjectModel(tom, false);
    if (result instanceof String)
      return (String)result;
    return null;
  }

  /**
   * Sets the current object model.
   */
  public void updateObjectModel() {
    // Choices are reset and excluded types recomputed before re-resolution, so the pass sees the
    // new model.
    resetChoices();
    IlrBOMTokenObjectModel tom = getTokenObjectModel();
    if (tom == null)
      return;
    updateExcludedTypes();
    processObjectModel(tom, true);
  }

  /**
   * Resolves the class first, then the type, then the member. With update false it returns the
   * first error message found; with update true it also applies what it resolves and replaces
   * unresolved members with the placeholder. Returns a localized error String, the resolved
   * member, or null.
   */
  private Object processObjectModel(IlrBOMTokenObjectModel tom, boolean update) {
    IlrClass cls = getClassDef();
    if (cls != null) {
      // The name is captured before mapping, so the error message can still name a class that no
      // longer matches.
      String name = cls.getFullyQualifiedName();
      cls = tom.findMatchingClass(cls);
      if (update) {
	// Only an explicitly set class is replaced; a class coming from the getter or finder is
	// recomputed from the syntax tree.
	if (classDef != null)
	  setClassDef(cls);
	if (cls == null) {
	  invalidClassName = name;
	  invalidateMember();
	}
      }
      if (cls == null) {
	Object[] args = new Object[1];
	args[0] = name;
	return IlrMessages.getMessage("ilog.odm.studio.rules.brl.CheckNoClass",
                                      args);
      }
    } else if (invalidClassName != null) {
      // A class missing in an earlier update is looked up again by its remembered name, so the
      // provider recovers once the class reappears.
      cls = tom.getClassByName(invalidClassName);
      if (cls == null) {
	Object[] args = new Object[1];
	args[0] = invalidClassName;
	return IlrMessages.getMessage("ilog.odm.studio.rules.brl.CheckNoClass",
                                      args);
      } else if (update)
	setClassDef(cls);
    }
    String typeName = getTypeName();
    if (typeName != null) {
      if (update)
	setType(getTypeByName(typeName));
      else {
	String msg = checkTypeName(tom, typeName);
	if (msg != null)
	  return msg;
      }
    }
    IlrMember member = getMember();
    // A placeholder is resolved again by full name in the current class, or else in its own
    // declaring class. If that class is itself an invalid class, an error is reported without any
    // lookup.
    if (member instanceof IlrInvalidMember) {
      IlrInvalidMember invalidMember = (IlrInvalidMember)member;
      if (cls == null)
	cls = invalidMember.getDeclaringClass();
      String className = IlrBOMTokenObjectModel.getElementFQName(cls);
      String fullName = invalidMember.getFullName();
      if (cls instanceof IlrInvalidClass) {
	String[] args = {fullName, className};
	return IlrMessages.getMessage("ilog.odm.studio.rules.brl.CheckClassNoMember",
                                      args);
      } else {
	member = tom.getMemberByFullName(cls, fullName);
	if (member == null) {
	  String[] args = {fullName, className};
	  return IlrMessages.getMessage("ilog.odm.studio.rules.brl.CheckMemberNoClass",
					args);
	}
	if (update)
	  setMember(member);
	// A resolved placeholder returns here and skips the general member path below.
	return member;
      }
    } else if (member != null) {
      // A member without a declaring class cannot be re-resolved by name.
      if (member.getDeclaringClass() == null) {
	if (update)
	  invalidateMember();
	Object[] args = new Object[1];
	args[0] = IlrBOMTokenObjectModel.getElementName(member);
	return IlrMessages.getMessage("ilog.odm.studio.rules.brl.CheckInvalidMember",
                                      args);
      }
      String className = null;
      String fullName = tom.getFullName(member);
      // With no base class, the member's declaring class is looked up by name in the new model.
      if (cls == null) {
	className = member.getDeclaringClass().getFullyQualifiedName();
	cls = tom.getClassByName(className);
      } else
	className = cls.getFullyQualifiedName();
      if (cls == null) {
	if (update)
	  invalidateMember();
        Object[] args = {fullName, className};
	return IlrMessages.getMessage("ilog.odm.studio.rules.brl.CheckClassNoMember",
				      args);
      }
      member = tom.getMemberByFullName(cls, fullName);
      if (member == null) {
	if (update)
	  invalidateMember();
        Object[] args = {fullName, className};
	return IlrMessages.getMessage("ilog.odm.studio.rules.brl.CheckMemberNoClass",
				      args);
      }
      if (update)
	setMember(member);
    }
    return member;
  }

  public void invalidateMember() {
    setMember(invalidMember);
  }

  public IlrDynamicMethod makeInvalidMember(IlrMember member) {
    IlrBOMTokenObjectModel tom = getTokenObjectModel();
    IlrClass cls = member.getDeclaringClass();
    if (cls != null) {
      return makeInvalidMember(IlrBOMTokenObjectModel.getElementFQName(cls),
			       tom.getFullName(member),
			       tom.getMemberFormat(member));
    }
    return makeInvalidMember(null, IlrBOMTokenObjectModel.getElementName(member), null);
  }

  public IlrDynamicMethod makeInvalidMember(String className, String fullName, String alternate) {
    IlrBOMTokenObjectModel tom = getTokenObjectModel();
    return new IlrInvalidMember(tom.getObjectModel(), className, fullName, alternate);
  }

  /**
   * Restores a member from the names read out of a syntax node. A class name of "null" means there
   * is no class. Each failure installs a placeholder carrying the given names, so the text
   * survives until the member can be resolved.
   */
  private void setMemberFromName(String className, String fullName) {
    if (fullName != null && className != null) {
      IlrBOMTokenObjectModel tom = getTokenObjectModel();
      if (tom != null) {
	if ("null".equals(className)) {
	  invalidMember = makeInvalidMember(null, fullName, null);
	  invalidateMember();
	} else {
	  IlrClass classDef = tom.getClass(className);
          if (classDef == null) {
            invalidMember = makeInvalidMember(className, fullName, null);
            invalidateMember();
          } else {
            IlrMember member = tom.getMemberByFullName(classDef, fullName);
            if (member == null) {
              invalidMember = makeInvalidMember(className, fullName, null);
              invalidateMember();
            } else
              setMember(member);
          }
        }
      }
    }
  }

  /**
   * Stores the selected member on the node through the token model; nothing is written when no
   * member is selected.
   */
  public void writeSyntaxNode(IlrSyntaxTree.Node node) {
    IlrMember member = getMember();
    if (member != null)
      node.getSyntaxTree().getTokenModel().setSyntaxNodeMember(node, member);
  }

  public void readSyntaxNode(IlrSyntaxTree.Node node) {
    String contents = node.getContents();
    // Acts only when the node has the bomMember processing instruction and no member is already
    // selected. A member stored on the node is preferred; otherwise the contents are split at the
    // first space, e.g. "a.B foo(int)" gives class "a.B" and full name "foo(int)". Contents
    // without a space are ignored.
    if (node.hasProcessingInstruction("bomMember") && getMember() == null) {
      IlrMember member = node.getSyntaxTree().getTokenModel().getSyntaxNodeMember(node);
      if (member != null)
        setMember(member);
      else if (contents != null) {
        int index = contents.indexOf(' ');
        if (index != -1) {
          String className = contents.substring(0, index);
          String fullName = contents.substring(index + 1);
          setMemberFromName(className, fullName);
        }
      }
    }
  }

  /**
   * Descriptors added to the superclass's properties. realType and cacheId are handled by
   * getPropertyValue and setPropertyValue but are not listed here.
   */
  private static IlrBRLProperty[] memberChoicesProperties = {
    new IlrBRLProperty("allClasses", 2),
    new IlrBRLProperty("baseClass", 7),
    new IlrBRLProperty("classGetter", 5,
                       IlrSyntaxTree.StringFinder.class),
    new IlrBRLProperty("classFinder", 5,
                       IlrSyntaxTree.ModelElementFinder.class),
    new IlrBRLProperty("classListFinder", 5,
                       IlrSyntaxTree.ModelElementsFinder.class),
    new IlrBRLProperty("classFilter", 5,
                       IlrObjectModel.Selector.class),
    new IlrBRLProperty("memberFilter", 5,
                       IlrObjectModel.Selector.class),
  };

  /**
   * Shared by all instances; the merged array is computed on the first getProperties call.
   */
  private static IlrBRLProperty[] properties;

  /**
   * Key for the token object model caches used by makeChoices and collectMembers; when null,
   * collectMembers neither reads nor writes its cache.
   */
  private String cacheId ;



  public IlrBRLProperty[] getProperties() {
    if (properties == null)
      properties = IlrBRLProperty.merge(memberChoicesProperties,
                                        super.getProperties());
    return properties;
  }

  public Object getPropertyValue(String propertyName) 
         throws IlrBRLProperties.InvalidPropertyException {
    if ("allClasses".equals(propertyName))
      return IlrBRLProperties.stringValue(allClasses);
    if ("baseClass".equals(propertyName))
      return classDef;
    if ("classGetter".equals(propertyName))
      return classGetter;
    if ("classFinder".equals(propertyName))
      return classFinder;
    if ("classListFinder".equals(propertyName))
      return classListFinder;
    if ("classFilter".equals(propertyName))
      return classFilter;
    if ("memberFilter".equals(propertyName))
      return memberFilter;
    if ("realType".equals(propertyName))
      return realTypeName;
    if ("cacheId".equals(propertyName))
      return cacheId;
    return super.getPropertyValue(propertyName);
  }

  public void setPropertyValue(String propertyName, Object value) 
    throws IlrBRLProperties.InvalidPropertyException,
    IlrBRLProperties.InvalidPropertyValueException {
    // allClasses, classGetter, classFinder, classListFinder, realType and cacheId are assigned
    // directly, while baseClass, classFilter and memberFilter go through setters that may reset
    // the choices or the selector.
    if ("allClasses".equals(propertyName))
      allClasses =
        IlrBRLProperties.booleanValue("allClasses", value);
    else if ("baseClass".equals(propertyName))
      setClassDef((IlrClass)value);
    else if ("classGetter".equals(propertyName))
      classGetter = (IlrSyntaxTree.StringFinder)value;
    else if ("classFinder".equals(propertyName))
      classFinder = (IlrSyntaxTree.ModelElementFinder)value;
    else if ("classListFinder".equals(propertyName))
      classListFinder = (IlrSyntaxTree.ModelElementsFinder)value;
    else if ("classFilter".equals(propertyName))
      setClassFilter((IlrObjectModel.Selector)value);
    else if ("memberFilter".equals(propertyName))
      setMemberFilter((IlrObjectModel.Selector)value);
    else if ("realType".equals(propertyName))
      realTypeName = (String)value;
    else if("cacheId".equals(propertyName))
      cacheId = (String)value;
    else
      super.setPropertyValue(propertyName, value);
  }

  private boolean allClasses = false;

  private IlrObjectModel.Selector classFilter;
  /**
   * Composite selector built by makeMemberSelector; null means it is rebuilt on the next request.
   */
  private IlrObjectModel.Selector memberSelector;
  private IlrObjectModel.Selector memberFilter;

  /**
   * Explicitly set base class; when null, the class comes from findClassDef.
   */
  private IlrClass classDef;
  /**
   * Class the current choices were built for; null after resetChoices.
   */
  private IlrClass choicesClassDef;

  /**
   * Name of a class not found in the last object model update; while set, getChoicesText returns
   * null.
   */
  private String invalidClassName;
  /**
   * Placeholder for the most recently selected real member, installed by invalidateMember.
   */
  private IlrDynamicMethod invalidMember;

  /**
   * Only stored and returned as the realType property.
   */
  private String realTypeName;

  /**
   * Syntax-node method returning a class name.
   */
  private IlrSyntaxTree.StringFinder classGetter;
  /**
   * Syntax-node method returning a class object.
   */
  private IlrSyntaxTree.ModelElementFinder classFinder;
  /**
   * Syntax-node method returning an array of model elements for getClassList.
   */
  private IlrSyntaxTree.ModelElementsFinder classListFinder;

  public static final String COPYRIGHT_NOTICE =
    "Copyright Example Vendor 2005,2012";
}
