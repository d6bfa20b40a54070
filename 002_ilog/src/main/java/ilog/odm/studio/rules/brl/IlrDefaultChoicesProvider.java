package ilog.odm.studio.rules.brl;

import ilog.odm.studio.rules.bom.IlrType;

/**
 * Implements a simple default choices provider which caches the choice
 * objects created by subclasses and their texts.
 * @see IlrMergedChoices
 */
public abstract class IlrDefaultChoicesProvider extends IlrAbstractChoicesProvider {

  public static final String COPYRIGHT_NOTICE = "Copyright Northwind Software 2005,2012";
  
  /**
   * Returns a copy of this provider detached from its token and super choices.
   */
  public Object clone()
  {
    // The token and super choices are cleared so the copy is not bound to the original's token,
    // and resetting or updating the copy never reaches the original's merged choices.
    IlrDefaultChoicesProvider clone = (IlrDefaultChoicesProvider) super.clone();
    clone.superChoices = null;
    clone.token = null;
    
    return clone;
  }
    
  /**
   * Returns a new array containing the choices for this provider. 
   */
  protected abstract Object[] makeChoices();
  
  
  // Choices Texts
  //--------------------------------------------------------------------------

  /**
   * Returns the text representing the given choice object.
   */
  protected abstract String makeChoiceText(Object obj);
  
  // Choices Objects
  //--------------------------------------------------------------------------
  
  /**
   * Returns <code>true</code> if and only if the specified object could be a 
   * choice object for this provider.
   */
  public abstract boolean acceptChoiceObject(Object obj);
 
  /**
   * Creates and sets up the syntax node of this choices provider accoring to 
   * the current value.
   */
  public abstract void writeSyntaxNode(IlrSyntaxTree.Node node);
  
  /**
   * Reads the value of this choices provider according from its syntax node
   * and sets the internal value according to this informations.
   */
  public abstract void readSyntaxNode(IlrSyntaxTree.Node node);
    
  // Provider initialization
  //--------------------------------------------------------------------------
  
  
  /**
   * Initialize this provider choices data.
   * <p>The default implementation does nothing.
   */
  public void initialize() {} // nothing to do
 
  
  /**
   * Returns the number of choices for this provider.
   */
  public int getChoicesCount() {
    // This reads the cached objects without updating them, so it is 0 before the first
    // updateChoices() and after resetChoices(), and also when makeChoices() returned null.
    return choiceObjects == null ? 0 : choiceObjects.length;
  }
  
  /**
   * Returns the choices texts.
   */
  public String[] getChoicesText() {
    // Update first so the texts match the current objects. When super choices are set,
    // updateChoices() leaves the texts null, so they are built here. The result is never null:
    // with no objects it is an empty array.
    updateChoices();
    if (choiceTexts == null)
      makeChoiceTexts();
    return choiceTexts;
  }

  /**
   * Returns the specified choice object.
   */
  public Object getChoiceObject(int index) {
    // Out-of-range indexes and missing choices give null instead of an exception.
    return choiceObjects == null || index < 0 || index >= choiceObjects.length 
           ? null : choiceObjects[index]; 
  }

  /**
   * Returns the text for the current choice. 
   */
  public String getChoiceText() {  
    // With no current choice this passes null, so makeChoiceText must accept null.
    return makeChoiceText(getChoiceObject());
  }
  
  /**
   * Returns the specification format for this choices provider.
   * Default: <code>null</code>.
   */
  public String getChoiceFormat() {
    return null;
  }
  
  /**
   * Returns the type for the value of the current choice.
   */
  public IlrType getChoiceType() {
    return null;
  }
  

  /**
   * Returns the default choice object for this provider.
   * Default: <code>null</code>.
   */
  public Object getDefaultChoice() {
    return null;
  }
  
  // Super choices provider
  
  /**
   * Clean up the choices to force the choice update during
   * a call to <code>updateChoices()</code> method.
   */
  public void resetChoices() {
    // The reset is passed on to the super choices so the merged list is rebuilt as well.
    choiceObjects = null;
    if (superChoices != null)
      superChoices.resetChoices();
  }
  
  /**
   * Returns <code>true</code> if and only if choices are changed. 
   * That is the case when the current choice objects has been cleared by a
   * call to resetChoices().
   */
  public boolean choicesChanged() {
    // This stays true while makeChoices() keeps returning null, so each updateChoices() calls it
    // again.
    return  choiceObjects == null;
  }
  
  
  /**
   * Updates the choices for this provider if and only if the choices
   * have been reset.
   * @return <code>true</code> if and only if changes has occured 
   * since the last call.
   */
  public boolean updateChoices() {
    if (choicesChanged()) {
      // The old texts belong to the old objects and must be dropped before anything reads them.
      choiceObjects = makeChoices();
      choiceTexts = null;
      // Texts are built eagerly only for a standalone provider. Under super choices,
      // addChoicesText() writes them straight into the merged array.
      if (superChoices == null && choiceObjects != null)
        makeChoiceTexts();
      // The super choices are told to rebuild so they merge the fresh objects.
      if (superChoices != null)
        superChoices.resetChoices();
      return true;
    }
    return false;
  }

  
  /**
   * Generates the internal choice texts. 
   */
  protected void makeChoiceTexts() {
    int nb = getChoicesCount();
    // The texts stay index-aligned with the objects until the optional sort below.
    choiceTexts = new String[nb];
    for (int i = 0; i < nb; i++)
      choiceTexts[i] = makeChoiceText(getChoiceObject(i));
    
    if (isSorting()) 
      sort(choiceTexts, 0, nb-1);
  }
  

  /**
   * Adds the texts for the choice objects of this provider to the array
   * of choices texts.
   * @param choices the array of choices.
   * @param start the index in the array where to start to add the choices.
   * @return start + the number of chices added.
   */
  public int addChoicesText(String choices[], int start) {
    int i, nb;
    
    // Without cached texts they are computed into the caller's array and are not cached. The array
    // must hold at least start + getChoicesCount() cells.
    if (choiceTexts == null) {
      nb = getChoicesCount();
      for (i = 0; i < nb; i++) 
        choices[start + i] = makeChoiceText(getChoiceObject(i));
    }
    else {
      nb = choiceTexts.length;
      for(i = 0; i < nb; i++)
        choices[i + start] = choiceTexts[i];
    }
        
    if (isSorting()) {
      // Only this provider's slice is sorted. For example, start 3 with 4 choices fills and sorts
      // 3..6 and returns 7.
      int end = start + nb - 1;
      sort(choices, start, end);
    }
    
    return start + nb;
  }
  

  /**
   * Sorts the choice objects and the choices texts for this provider using
   * the specified start and end indexes.
   * 
   */
  public void sort(String texts[], int start, int end) {
    // The end index is inclusive. The provider's objects are passed along with the texts.
    IlrBRLUtil.sort(texts, start, end, start, choiceObjects);
  }

  
  // Current choice
  //--------------------------------------------------------------------------

  /**
   * Resets the choice for this provider. 
   */
  public void resetChoice() {
    // This clears only the current selection. The list of choices is kept.
    setChoiceObject(null);
  }

  // Properties
  //--------------------------------------------------------------------------

  public final static IlrBRLProperty defaultChoicesProviderProperties[] = {
    new IlrBRLProperty("sort", 2)
  };
  
  /**
   * Returns the properties for this choices provider.
   */
  public IlrBRLProperty[] getProperties() {
    // Every instance returns the same static array.
    return defaultChoicesProviderProperties;
  }
  
  /**
   * Returns the value of the specified property.
   * @throws IlrBRLProperties.InvalidPropertyException if this property does not exists for this provider.
   */
  public Object getPropertyValue(String propName) throws IlrBRLProperties.InvalidPropertyException {
    // "sort" is the only property recognised here. Any other name throws.
    if ("sort".equals(propName)) 
      return IlrBRLProperties.stringValue(isSorting());
    else
      throw new IlrBRLProperties.InvalidPropertyException(propName);
  }
  
  
  /**
   * Sets the value of the specified property.
   * @throws IlrBRLProperties.InvalidPropertyException if this property does not exists for this provider.
   * @throws IlrBRLProperties.InvalidPropertyValueException if the given value is not appropriate for this property.
   */
  public void setPropertyValue(String propName, Object value) 
    throws IlrBRLProperties.InvalidPropertyException, IlrBRLProperties.InvalidPropertyValueException 
  {
    if ("sort".equals(propName)) 
      setSorting(IlrBRLProperties.booleanValue("sort", value));
    else
      throw new IlrBRLProperties.InvalidPropertyException(propName);
  }
  
  // Entries
  //--------------------------------------------------------------------------

  
  /** Reference to the token which point on this choices provider. */
  protected IlrFormatToken.ObjectToken token;
  
  /**
   * Returns the token which is supposed to point on this choices provider
   * if any. The result may be <code>null</code>.
   */
  public IlrFormatToken.ObjectToken getToken() {
    return token;
  }

  /**
   * Associates the specified object token to this choices provider.
   */
  public void setToken(IlrFormatToken.ObjectToken token) {
    this.token = token;
  }

  public IlrGrammarTokenModel getTokenModel() {
    // The token is null before setToken() and on a clone.
    if (token == null)
      return null;
    // The token's model must be an IlrGrammarTokenModel, or this cast throws ClassCastException.
    return ((IlrGrammarTokenModel) token.getTokenModel());
  }
  
  public IlrBOMTokenObjectModel getTokenObjectModel() {
    IlrGrammarTokenModel tokenModel = getTokenModel();
    
    return tokenModel == null ? null : tokenModel.getTokenObjectModel();
  }
  
  // Sorting
  //--------------------------------------------------------------------------
  
  private boolean sorting = true;
  /**
   * Returns <code>true</code> if and only if the choices must be sorted for 
   * this provider.
   */
  public boolean isSorting() {
    return sorting;
  }
  

  /**
   * Allows to sort the choices for this provider.
   */
  public void setSorting(boolean sorting) {
    this.sorting = sorting;
  }

  // Super choices listener
  //--------------------------------------------------------------------------

  
  private IlrMergedChoices superChoices;
  
  /**
   * Returns the super choices for this subchoices provider.
   */
  public IlrMergedChoices getSuperChoices() {
    return superChoices;
  }


  /**
   * Sets the super choices for this subchoices provider.
   */
  public void setSuperChoices(IlrMergedChoices choices) {
    // This decides where resetChoices() propagates and whether updateChoices() builds the texts
    // eagerly.
    superChoices = choices;  
  }
  
  // Choice state
  //--------------------------------------------------------------------------
  
  
  protected Object choiceObjects[];
  protected String choiceTexts[];
  protected Object choiceObject;
  public void setChoiceObject(Object obj) {
    // The value is stored as given. acceptChoiceObject() is not consulted.
    choiceObject = obj;
  }
  
  public Object getChoiceObject() {
    return choiceObject;
  }
}
