/*
 * Walks the syntax tree of a grammar token model and records errors for empty nodes and for BOM
 * classes, members, values, typed values and parameters that are invalid, come from another object
 * model or are deprecated. checkTokenModel resets earlier results, then doCheck visits every node
 * from the root and passes each one to processNode. processNode skips ignored nodes, reports empty
 * ones, and sends non-editable nodes to the check that matches their kind. Errors build up through
 * the inherited addError and are returned together as one array. Object model comparisons use the
 * token object model given to the constructor, or the token model's own when none was given.
 */
package ilog.odm.studio.rules.brl;

import ilog.odm.studio.rules.bom.IlrClass;
import ilog.odm.studio.rules.bom.IlrMember;
import ilog.odm.studio.rules.bom.IlrModelElement;
import ilog.odm.studio.rules.bom.IlrObjectModel;
import ilog.odm.studio.rules.bom.IlrType;

/**
 * Default implementation an abstract syntax tree checker.
 * 
 *  
 * @see IlrAbstractSyntaxTreeChecker
 */
public class IlrDefaultSyntaxTreeChecker extends IlrAbstractSyntaxTreeChecker 
  implements IlrErrorConstants, IlrCheckerOptions {

  public static final String COPYRIGHT_NOTICE = "Copyright Northwind Software 2005,2012";

  //--------------------------------------------------------------------------
  // Constructors
  //--------------------------------------------------------------------------

  public IlrDefaultSyntaxTreeChecker (IlrGrammarTokenModel tokenModel) {
    super(tokenModel);
    // The token model must be non-null here, because its token object model is read at once.
    tokenObjectModel = tokenModel.getTokenObjectModel();
  }

  public IlrDefaultSyntaxTreeChecker (IlrGrammarTokenModel tokenModel, 
                                      IlrBOMTokenObjectModel tokenObjectModel) {
    super(tokenModel);
    // A null tokenObjectModel is accepted; getObjectModel and getTokenObjectModel then fall back
    // to the token model's own model.
    this.tokenObjectModel = tokenObjectModel;
  }


  //--------------------------------------------------------------------------
  // Utilities
  //--------------------------------------------------------------------------


  public boolean hasTextContent(IlrSyntaxTree.Node node){
    // Returns true only when the grammar entry for the node's type has a Terminal body that
    // reports text content; a node with no grammar node gives false.
    IlrBRLGrammar.Node grammarNode = node.getGrammarNode();
    
    IlrBRLGrammar.Entry entry;
    IlrBRLGrammar.Node body;
    IlrBRLGrammar.Terminal terminalNode;
           
    
    if (grammarNode != null) {
      // The entry is used without a null check, so every grammar node type must have an entry in
      // the grammar.
      entry = getTokenModel().getGrammar().getEntry(grammarNode.getType());
      body  = entry.getBody();
      if(body instanceof IlrBRLGrammar.Terminal){
        terminalNode = (IlrBRLGrammar.Terminal)body;
        return terminalNode.hasTextContent();
      }
    }
  
    return false;
  }


  /**
   * Every node counts as terminal except one whose entry body is a List and not an Optional; a
   * node with no grammar node also counts as terminal.
   */
  public boolean isTerminalNode(IlrSyntaxTree.Node node){
    IlrBRLGrammar.Node grammarNode = node.getGrammarNode();
    
    IlrBRLGrammar.Entry entry;
    IlrBRLGrammar.Node body;
    
    if (grammarNode != null) {
      entry = getTokenModel().getGrammar().getEntry(grammarNode.getType());
      body  = entry.getBody();
      if(body instanceof IlrBRLGrammar.List && !(body instanceof IlrBRLGrammar.Optional))
        return false;
    }
    
    return true;
  }
  
  
  /**
   * Checks that the node is editable
   * 
   */
  public boolean isEditableNode(IlrSyntaxTree.Node node){
    IlrBRLGrammar.Node grammarNode = node.getGrammarNode();
    
    
              
    
    if (grammarNode != null) {
      // The definition is looked up by the token model's BRL definition name and locale, so the
      // same node type can be editable in one definition and not in another.
      IlrBRLDefinition definition = IlrBRLDefinition.getDefinition(getTokenModel().getBRLDefinitionName(),
                                                                   getTokenModel().getULocale());
      IlrBRLProperties properties = definition.getProperties();  
      // returns null if the property is not found
      String prop = 
        properties.getStringProperty("<" + grammarNode.getType() +">." + "editable");
      
      // The key is built from the grammar type; for example, type "value" gives
      // "<value>.editable". A missing property means not editable, and Boolean.valueOf yields true
      // only for "true", ignoring case.
      return prop == null ? false : Boolean.valueOf(prop).booleanValue();      
    }
  
    return false;
  }

  /**
   * Checks that all the subnodes of the node are optional.
   * 
   */
  public boolean haveOptionalSubNodesOnly(IlrSyntaxTree.Node node) {
    // True only when the entry body is a List and each of its grammar sub-nodes is Optional; a
    // List with no sub-nodes also gives true, because the loop never returns false.
    IlrBRLGrammar.Node grammarNode = node.getGrammarNode();
    
    IlrBRLGrammar.Entry entry;
    IlrBRLGrammar.Node body;
    IlrBRLGrammar.Node subnode;
    
    int nodesCount;
    int i;
    
    if (grammarNode != null) {
      entry = getTokenModel().getGrammar().getEntry(grammarNode.getType());
      body  = entry.getBody();
      if(body instanceof IlrBRLGrammar.List){
        nodesCount = ((IlrBRLGrammar.List)body).getNodesCount();
        for(i = 0; i < nodesCount; i++){
          subnode = ((IlrBRLGrammar.List)body).getNode(i);
          if(!(subnode instanceof IlrBRLGrammar.Optional))
            return false;
        }
        return true;
      }
    }
  
    return false;
  }
  
  
  /** 
   * Checks whether a node is empty or not.
   * 
   */
  public boolean isEmptyNode(IlrSyntaxTree.Node node) {
    // Two cases make a node empty: a text-content node with no contents, or a non-terminal (List)
    // node that has no sub-nodes while its grammar requires at least one. For example, a list
    // entry with one required child and no sub-nodes is empty.
    if ((hasTextContent(node)) && (!node.hasContents())) 
      return true;
    else {
      if (isTerminalNode(node) || node.hasSubNodes() || haveOptionalSubNodesOnly(node))
        return false;
      else
      	return true;
     }
  }
  
  
  //--------------------------------------------------------------------------
  // Check Token model
  //--------------------------------------------------------------------------

  /**
   * Checks this token model syntax and BOM usage and returns an array
   * containing the errors.
   * 
   */
  public IlrTokenError[] checkTokenModel() {
    // Passes false so that empty-node errors are reported together with BOM usage errors.
    return checkTokenModel(false);
  }



  /**
   * Checks this token model syntax and BOM usage and returns an array
   * containing the errors, or <code>null</code> if there is none.
   * 
   */
  public IlrTokenError[] checkTokenModel(boolean onlyBOMUsage) {
    //reset any previous check
    reset(); 
    // Without a syntax tree nothing is checked and null is returned, after reset has already
    // cleared the previous errors.
    IlrSyntaxTree ast = getTokenModel().getSyntaxTree();
    if (ast == null)
      return null;

    doCheck(onlyBOMUsage);
    
    if (!getErrors().isEmpty()) {
        // The array has the element type IlrSyntaxTreeTokenError, so each recorded error must be
        // of that type for toArray to fill it.
        IlrSyntaxTreeTokenError[] array = new IlrSyntaxTreeTokenError[getErrors().size()];
        getErrors().toArray(array);
      return array;
    } 
    return null;
  }

  /**
   * The method that is actually doing the check.
   * 
   */
  protected void doCheck(boolean onlyBOMUsage){
    // Errors are added in the order this iterator visits the nodes, starting at the root.
    IlrSyntaxTree.Iterator iter =
    new IlrSyntaxTree.Iterator(getTokenModel().getSyntaxTree().getRoot());
    IlrSyntaxTree.Node node;

    while (iter.hasNext()) {
      node = (IlrSyntaxTree.Node) iter.next();
      processNode(node, onlyBOMUsage);
    }
  }


  /**
   * Performs the check of a single node.
   *  
   */
  private void processNode(IlrSyntaxTree.Node node, boolean onlyBOMUsage) {
    // Ignored nodes produce no errors of any kind, including from their BOM checks.
    if (node.isIgnored())
      return;

    // Empty nodes never reach the BOM checks; when onlyBOMUsage is true they are skipped without
    // an error.
    if (isEmptyNode(node)) {
      if(!onlyBOMUsage)
        addError(new IlrSyntaxTreeTokenError("CheckEmptyText", 
               getTokenModel(),
               node.getNodePath()));
    } else {
      // Nodes marked editable in the BRL definition are left out of the BOM checks.
      if (!isEditableNode(node))
        processBOMNode(node);    
    } 
  }

  /**
   * Performs the BOM usage check for one node.
   * 
   */
  private void processBOMNode(IlrSyntaxTree.Node node) {
    // The first matching predicate wins, so a node that is both a class node and a member node is
    // checked only as a class; nodes that match none are not checked.
    if (isBOMClassNode(node))
      checkBOMClassNode(node);
    else if (isBOMMemberNode(node))
      checkBOMMemberNode(node);
    else if (isBOMValueNode(node))
      checkBOMValueNode(node);
    else if (isBOMTypedValueNode(node))
      checkBOMTypedValueNode(node);
    else if (isParameterNode(node))
      checkParameterNode(node);
    else ;//others nodes
  }

  private IlrObjectModel getObjectModel(){
    if (tokenObjectModel != null)
      return tokenObjectModel.getObjectModel();
    else
      return getTokenModel().getTokenObjectModel().getObjectModel();
  }

  private IlrBOMTokenObjectModel getTokenObjectModel(){
    if (tokenObjectModel != null)
      return tokenObjectModel;
    else
      return getTokenModel().getTokenObjectModel();
  }


  /**
   * Performs the checks for class nodes.
   * 
   */
  protected void checkBOMClassNode(IlrSyntaxTree.Node node) {
    IlrBOMTokenObjectModel tom = getTokenObjectModel();

    // Checks run in this order: validity in the token object model, then object model identity,
    // then deprecation. Each of the first two stops the checks for the node, so a deprecation
    // error is reported only for an element that is valid and in the current model.
    IlrClass ilrClass = getTokenModel().getSyntaxNodeClass(node);
    String fullyQualifiedName = node.getContents();
    if (!tom.isValid(ilrClass))   {
      addError(new IlrSyntaxTreeTokenError("CheckNoClass",
                                           fullyQualifiedName,
                                           getTokenModel(),
                                           node.getNodePath()));
      return;
    }

    // A class from another object model is reported with the same CheckNoClass key as a missing
    // class.
    if (!ilrClass.getObjectModel().equals(getObjectModel())) {
      addError(new IlrSyntaxTreeTokenError("CheckNoClass",
                                           fullyQualifiedName,
                                           getTokenModel(),
                                           node.getNodePath()));
      return;
    }
    
    if (isDeprecated(ilrClass))
      addError(new IlrSyntaxTreeTokenError("CheckDeprecated",
                                           "class",
                                           ilrClass.getFullyQualifiedName(),
                                           getTokenModel(),
                                           node.getNodePath()));

  }


  /**
   * Performs the checks for member nodes.
   * 
   */
  protected void checkBOMMemberNode(IlrSyntaxTree.Node node) {
    IlrBOMTokenObjectModel tom = getTokenObjectModel();

    String contents = node.getContents();
    // Contents are expected as "className fullName" split at the first space; for example,
    // "Customer age" gives "Customer" and "age". Contents without a space make indexOf return -1,
    // and substring(0, -1) throws.
    int index = contents.indexOf(' ');
    String className = contents.substring(0, index);
    String fullName = contents.substring(index+1);

    IlrMember ilrMember = getTokenModel().getSyntaxNodeMember(node);
    if (!tom.isValid(ilrMember)) {
      addError(new IlrSyntaxTreeTokenError("CheckMemberNoClass",
                                           fullName, 
                                           className,
                                           getTokenModel(),
                                           node.getNodePath()));
      return;
    }

    if (!ilrMember.getObjectModel().equals(getObjectModel())) {
      // Here the member exists, so the error names it from the member itself and its declaring
      // class, not from the parsed text.
      addError(new IlrSyntaxTreeTokenError("CheckMemberNoClass",
                                           ilrMember.getName(),
                                           ilrMember.getDeclaringClass().getFullyQualifiedName(),
                                           getTokenModel(),
                                           node.getNodePath()));
      return;
    }

    if (isDeprecated(ilrMember))
      addError(new IlrSyntaxTreeTokenError("CheckDeprecated",
                                           "member",
                                           ilrMember.getFullyQualifiedName(),
                                           getTokenModel(),
                                           node.getNodePath()));
  }


  /**
   * Performs the checks for value nodes.
   * 
   */
  protected void checkBOMValueNode(IlrSyntaxTree.Node node) {
    IlrBOMTokenObjectModel tom = getTokenObjectModel();

    String contents = node.getContents();
    int index = contents.indexOf(' ');
    // The value name is the text after the first space; for example, "Color RED" gives "RED".
    // Without a space, index is -1 and the whole contents are used.
    String valueName = contents.substring(index+1);    

    IlrModelElement value = getTokenModel().getSyntaxNodeValue(node);


    if (!tom.isValid(value)) {
      addError(new IlrSyntaxTreeTokenError("CheckNoValue",
                                           valueName,
                                           getTokenModel(),
                                           node.getNodePath()));
      return;
    }

    if (!value.getObjectModel().equals(getObjectModel())){
      addError(new IlrSyntaxTreeTokenError("CheckNoValue",
                                           valueName,
                                           getTokenModel(),
                                           node.getNodePath()));
      return;
    }

    if (isDeprecated(value))
      addError(new IlrSyntaxTreeTokenError("CheckDeprecated",
                                           "value",
                                           value.getFullyQualifiedName(),
                                           getTokenModel(),
                                           node.getNodePath()));

  }


  /**
   * Performs the checks for typed value nodes.
   * 
   *  
   */
  protected void checkBOMTypedValueNode(IlrSyntaxTree.Node node) {
    IlrBOMTokenObjectModel tom = getTokenObjectModel();

    String value = getTokenModel().getSyntaxNodeTypedValueText(node);

    IlrType type = getTokenModel().getSyntaxNodeTypedValueType(node);

    // The value text is checked before the type, and invalid text is reported as empty text rather
    // than as a type error.
    if (!(tom.isValid(value))) {
      addError(new IlrSyntaxTreeTokenError("CheckEmptyText",
                                           getTokenModel(),
                                           node.getNodePath()));
      return;
    }

    String contents = node.getContents();
    int index = contents.indexOf(' ');
    // The type name is the text before the first space, so the contents must contain a space or
    // substring throws.
    String typeName = contents.substring(0, index);  
    
    if (!tom.isValid(type)) {
      addError(new IlrSyntaxTreeTokenError("CheckNoType",
                                           typeName,
                                           getTokenModel(),
                                           node.getNodePath()));
      return;
    }

    if (!type.getObjectModel().equals(getObjectModel())) {
      // A type from another object model is reported under the CheckNoValue key, using the type's
      // own name.
      addError(new IlrSyntaxTreeTokenError("CheckNoValue",
                                           type.getFullyQualifiedName(),
                                           getTokenModel(),
                                           node.getNodePath()));
      return;
    }

    if (isDeprecated(type))
      addError(new IlrSyntaxTreeTokenError("CheckDeprecated",
                                           "type",
                                           type.getFullyQualifiedName(),
                                           getTokenModel(),
                                           node.getNodePath()));

  }

  /**
   * Performs all the checks for parameters.
   * 
   *  
   */
  protected void checkParameterNode(IlrSyntaxTree.Node node) {
    IlrVariable variable = getTokenModel().getSyntaxNodeVariable(node);
    if (variable == null){
      // A node whose variable cannot be resolved is reported with the generic
      // AST_CANNOT_CHECK_NODE key instead of a parameter error.
      addError(new IlrSyntaxTreeTokenError(AST_CANNOT_CHECK_NODE,
                                           getTokenModel(),
                                           node.getNodePath()));
       return;   
    } 
    if (!variable.isValid()) {
      String paramName = variable.getVariableName();
      IlrType paramType = variable.getVariableType();
      // A missing parameter type is shown as the text "null" in the error. Parameters get no
      // object model or deprecation check.
      String paramTypeName = paramType != null ?                                           paramType.getFullyQualifiedName():"null";
      
      addError(new IlrSyntaxTreeTokenError("CheckNoParameter",
                                           paramName,
                                           paramTypeName,
                                           getTokenModel(),
                                           node.getNodePath()));

      return;
    }
  }
  
  
  
  private boolean isDeprecated(IlrModelElement elt){
    getTokenObjectModel();
    // Deprecation is reported only when the checker option WarnOnDeprecatedBom is set to Boolean
    // true; an absent option counts as false. A value of another type would fail this cast.
    Boolean reportDeprecated = (Boolean)getCheckerOptions().get("WarnOnDeprecatedBom");
    if (reportDeprecated != null && reportDeprecated.booleanValue() == true)
      return IlrBOMTokenObjectModel.isDeprecated(elt);
    else
      return false;
  }



  //--------------------------------------------------------------------------
  // Constants
  //--------------------------------------------------------------------------


  public static final String AST_MISSING_PI_DATA    = "ASTMissingPIData";
  /**
   * The error key used by checkParameterNode when a node has no variable.
   */
  public static final String AST_CANNOT_CHECK_NODE  = "ASTCannotCheckNode";
  
  /**
   * Null until a constructor sets it; null means the token model's own token object model is used.
   */
  private  IlrBOMTokenObjectModel tokenObjectModel = null;
  
  
}
