package ilog.odm.studio.rules.brl;

import ilog.odm.studio.rules.bom.IlrClass;
import ilog.odm.studio.rules.bom.IlrMember;
import ilog.odm.studio.rules.bom.IlrModelElement;
import ilog.odm.studio.rules.bom.IlrType;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Vector;

/**
 * An abstract class for translating a parsed BRL text.
 * <p>
 * This translator subclass does the translation on the syntax tree of
 * the parsed BRL text.
 *
 */
public abstract class IlrSyntaxTreeTranslator extends IlrDefaultTokenModelTranslator {
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
    public static final String UPDATE_MEMBER_PROPERTY = "update";
    /**
     * Public, static and not final, so the prefix is shared by every translator and changing it
     * affects all later generated names.
     */
    public static String localVariablePrefix = "var_";
    protected IlrGrammarTokenModel tokenModel;
    protected IlrBOMTokenObjectModel tom;
    protected IlrSyntaxTree syntaxTree;
    /**
     * The local variables
     */
    protected ArrayList variables;
    /**
     * The added variables
     */
    protected HashSet newVariables;
    /**
     * The parameter list, if it exists
     */  
    protected ArrayList parameters;
    /**
     * the index to use for generating local variable names
     */
    protected int localVariableIndex;

    /**
     * The typed reference is kept so the subclass can reach grammar-specific members without
     * casting the model held by the superclass.
     */
    public IlrSyntaxTreeTranslator(IlrGrammarTokenModel tokenModel) {
        super(tokenModel);
        this.tokenModel = tokenModel;
    }

    @Override
    public void reset() {
        super.reset();

        // The tree and the object model are re-read on every reset, so a translator can be reused
        // after the token model has parsed new text.
        syntaxTree = tokenModel.getSyntaxTree();
        tom = tokenModel.getTokenObjectModel();

        // Reset the variables and parameters lists
        variables = new ArrayList();
        // The lists are replaced rather than cleared, so a list handed out before the reset keeps
        // its old contents.
        newVariables = new HashSet();
        parameters = new ArrayList();

        // Reset the variable index;
        localVariableIndex = 0;
    }

    /**
     * Prints the associated model translator map.
     * <p>
     * Call this method after calling the method print().
     * <p>
     * This method returns an object that links each text constant of the
     * translation to its corresponding node.
     * @return An object that can be called to get the associated member
     * definition.
     */
    @Override
    public IlrTokenModelTranslatorMap printTokenModelMap() {
        // A null items means nothing has been printed yet. Printing into a discarded writer fills
        // items as a side effect, so the map is never built over an empty table.
        if (items == null) {
            StringWriter sWriter= new StringWriter();
            printTokenModel(sWriter);
        }
        // A new map is built on each call over the current items.
        return new IlrDefaultSyntaxTreeTranslatorMap(items, tokenModel);
    }

    public IlrSyntaxTree.Node getRoot() {
        // Null until reset() has read a tree.
        return syntaxTree == null ? null : syntaxTree.getRoot();
    }


    public void printNode(IlrSyntaxTree.Node node) {
        if (node != null) {
            printNode(node, node.getContents());
        }
    }

    /**
     * The offsets before and after printing bound the characters this node produced. For example,
     * offset 10 and text "age" give end 13, so positions 10, 11 and 12 map to the node path.
     */
    public void printNode(IlrSyntaxTree.Node node, String text) {
        final int start = offset;
        if (text != null) {
            print(text);
        }
        final int end = offset;
        // With a null node the text is printed but no position is mapped to it.
        if (node != null) {
            addNodePath(node, start, end);
        }
    }

    private void addNodePath(IlrSyntaxTree.Node node, int start, int end) {
        if (items == null) {
            items = new Vector(500, 100);
        }
        // The table only grows. Characters printed without a node keep null entries.
        if (items.size() < end) {
            items.setSize(end);
        }
        String path = node.getNodePath();
        for (int i=start; i<end; i++) {
            items.setElementAt(path, i);
        }
    }
    
    /**
     * Null text gives null. Only a type whose editor is a ValueEditor gets its source rewritten;
     * any other type returns the text unchanged.
     */
    public String generateValueSource(IlrSyntaxTree.Node node, IlrType type, String text) {
        if (text == null) {
            return null;
        }
        
        final IlrValueEditor ved = tom.getValueEditor(type);

        if (ved instanceof IlrValueEditor.ValueEditor) {
            return ((IlrValueEditor.ValueEditor)ved).generateSource(node, text);
        }
        return text;
    }

    /**
     * Adds a parameter
     * @param parameter the parameter to be added
     */
    public void addParameter(IlrVariable parameter) {
        // Duplicates are detected with equals, so adding the same parameter twice has no effect.
        if (! parameters.contains(parameter)) {
            parameters.add(parameter);
        }   
    }

    /**
     * Adds a variable
     * @param variable the variable to be added
     */
    public void addVariable(IlrVariable variable) {
        // Duplicates are detected with equals, so adding the same variable twice has no effect.
        if (! variables.contains(variable)) {
            variables.add(variable);
        }   
    }

    /**
     * Gets the parameter associated to a name
     * @param name the name of the parameter
     * @return the corresponding parameter
     */
    public IlrVariable getParameter(String name) {
        return findVariable(parameters, name);
    }

    /**
     * Gets the parameter associated to a type
     * @param type the type of the parameter
     * @return the corresponding parameter
     */
    public IlrVariable getParameter(IlrType type) {
        return findVariable(parameters, type);
    }

    /**
     * Gets the variable associated to a name
     * @param name the name of the variable
     * @return the corresponding variable
     */
    public IlrVariable getVariable(String name) {
        return findVariable(variables, name);
    }

    /**
     * Gets the variable associated to a type
     * @param type the type of the variable
     * @return the corresponding variable
     */
    public IlrVariable getVariable(IlrType type) {
        return findVariable(variables, type);
    }

    /**
     * Gets the variable associated to a name in a list of variables
     * @param variables the list of variables
     * @param name the name of the variable
     * @return the corresponding variable
     */
    public IlrVariable findVariable(ArrayList variables, String name) {
        // The name must not be null. The first match in list order is returned.
        int count = variables.size();
        for (int i = 0; i < count; i++) {
            IlrVariable variable = (IlrVariable)variables.get(i);
            if (name.equals(variable.getVariableName())) {
                return variable;
            }
        }
        return null;
    }

    /**
     * Gets the variable associated to a type in a list of variables
     * @param variables the list of variables
     * @param type the type of the variable
     * @return the corresponding variable
     */
    public IlrVariable findVariable(ArrayList variables, IlrType type) {
        // We also accept classes, 
        // in this case, we look for a variable which class is a subclass
        // of the expected class.

        IlrClass cls = (type instanceof IlrClass) ? (IlrClass)type : null;

        // The first variable that either has the identical type or, for a class, is a subclass of
        // it wins. An earlier subclass variable therefore beats a later exact match.
        int count = variables.size();
        for (int i = 0; i < count; i++) {
            IlrVariable variable = (IlrVariable)variables.get(i);
            IlrType vartype = variable.getVariableType();
            if (type == vartype) {
                // the variable type is the expected type
                return variable;
            }
            // If we expect a class
            if ((cls != null) && (vartype instanceof IlrClass)) {
                if (((IlrClass)vartype).isSubclassOf(cls)) {
                    // The variable type is a subclass of the expected class
                    return variable;
                }
            }
        }
        return null;
    }

    /**
     * Returns a new local variable name
     * @return the name of the variable
     */
    public String makeLocalVariableName() {
        // Post-increment: after reset the first name is "var_0", then "var_1".
        return localVariablePrefix + localVariableIndex++;
    }

    /**
     * Returns a new variable name for a given type.
     * @param type The type for the new variable.
     * @return the name of the variable
     */
    public String makeNewVariableName(IlrType type) {
        // A numeric suffix is added until the name clashes with no variable and no token-model
        // parameter. For example: "customer", then "customer1", then "customer2".
        String name = makeIdentifier(type.getName());
        int index = 0;
        String varname = name;
        // A name is checked against variables here and against parameters on the token model, not
        // against this translator's parameter list.
        while ((getVariable(varname) != null) || (tokenModel.getParameter(varname) != null)) {
            varname = name + (++index);
        }
        return varname;
    }

    /**
     * Adds a new variable
     * @param type The type of the new variable.
     * @return the new variable
     */
    public IlrVariable addNewVariable(IlrType type) {
        // new variable
        String varname = makeNewVariableName(type);
        // The name is unique, so the variable is appended without the duplicate check used by
        // addVariable.
        IlrVariableImpl variable = new IlrVariableImpl(varname, type);
        newVariables.add(variable);
        variables.add(variable);
        return variable;
    }

    /**
     * Tests if a variable is added variable
     * @param variable The variable that is looked for
     * @return true if the variable is an added variable;
     * false otherwise
     */
    public boolean isNewVariable(IlrVariable variable) {
        return newVariables.contains(variable);
    }

    /**
     * Adds an new variable if it does not exists
     * @param type The type of the new variable.
     * @return the new variable
     */
    public IlrVariable addImplicitVariable(IlrType type) {
        // We also accept classes, 
        // in this case, we look for a variable which class is a subclass
        // the variable class, the first found class is kept.
        IlrClass cls = (type instanceof IlrClass) ? (IlrClass)type : null;

        // Every entry must be an IlrVariableImpl, because a matching variable may be retyped in
        // place.
        int count = variables.size();
        for (int i = 0; i < count; i++) {
            IlrVariableImpl variable = (IlrVariableImpl)variables.get(i);
            IlrType vartype = variable.getVariableType();
            if (type == vartype) {
                // The variable type is the expected type
                return variable;
            }
            if ((cls != null) && (vartype instanceof IlrClass)) {
                IlrClass varclass = (IlrClass)vartype;
                // The requested class is narrower than the variable's class, so the existing
                // variable is narrowed to it. Only variables generated by addNewVariable are
                // renamed; variables added through addVariable keep their names.
                if (cls.isSubclassOf(varclass)) {
                    // The variable type is a superclass of the expected class: 
                    // use the new type
                    variable.setVariableType(cls);
                    // Rename the variable
                    if (isNewVariable(variable)) {
                        // The new name is computed while the variable still holds its old name in
                        // the list. A variable of Person retyped to a subclass Employee gets a
                        // name derived from "Employee".
                        variable.setVariableName(makeNewVariableName(cls));
                    }
                    return variable;
                } else if (varclass.isSubclassOf(cls)) {
                    // The variable type is a subclass of the expected class
                    return variable;
                }
            }
        }

        // Else
        return addNewVariable(type);
    }

    /**
     * Order: a model value with a translation, then a model value's constant expression, then a
     * typed value passed through its value editor, then the raw node contents. A typed value with
     * null text prints nothing.
     */
    public void printValueNode(IlrSyntaxTree.Node node) {
        IlrModelElement valueDef = tokenModel.getSyntaxNodeValue(node);
        if (valueDef != null) {
            String translation = IlrBOMTokenObjectModel.getTranslation(valueDef);
            if (translation != null) {
                printValueTranslation(translation, node, valueDef);
            } else {
                printNode(node, tom.getConstantExpression(valueDef));
            }
        } else {
            IlrType type = node.getSyntaxTree().getTokenModel().getSyntaxNodeTypedValueType(node);
            if (type != null) {
                String text = node.getSyntaxTree().getTokenModel().getSyntaxNodeTypedValueText(node);
                if (text != null) {
                    printNode(node, generateValueSource(node, type, text));
                }
            } else {
                printNode(node);
            }
        }
    }

    /**
     * Returns false only when the text names a known class that has no bound variable; nothing is
     * printed then. An unknown class name prints nothing and returns true.
     */
    public boolean printClassVariable(IlrSyntaxTree.Node node, String text) {
        IlrType type = tom.getClass(text);
        if (type != null) {
            IlrVariable variable = getVariable(type);
            if (variable == null) {

                return false;
            }
            printNode(node, variable.getVariableName());
        }
        return true;
    }


    /**
     * Nothing is collected for an element without a translation. Each type is added to classes at
     * most once.
     */
    public void collectTranslationDependancies(IlrModelElement elt, ArrayList classes) {
        String translation = IlrBOMTokenObjectModel.getTranslation(elt);
        if (translation != null) {
            ArrayList result = collectTranslationDependancies(elt);
            if (result != null) {
                for (int i = 0; i < result.size(); i++) {
                    IlrType type = (IlrType)result.get(i);
                    if (! classes.contains(type)) {
                        classes.add(type);
                    }
                }
            }
        }
    }

    /**
     * The loop index is replaced by the position the recursive call ends on, so variables moved in
     * front of it are not visited twice.
     */
    public void collectClassDependancies(ArrayList variables) {
        for (int index = 0 ; index < variables.size() ; index++) {
            index = collectClassDependancies(variables, index);
        }
    }

    /**
     * Returns the final position of the variable processed, which moves forward when dependencies
     * are inserted before it.
     */
    public int collectClassDependancies(ArrayList variables, int index) {
        IlrType vartype = ((IlrVariable)variables.get(index)).getVariableType();
        ArrayList classes = collectClassTranslationDependancies(vartype);
        if (classes != null) {
            for (int j = 0; j < classes.size(); j++) {
                IlrType type = (IlrType)classes.get(j);
                IlrVariable variable = addImplicitVariable(type);
                // Only variables already in the given list can be reordered. A variable that
                // addImplicitVariable appends to this translator's list is found here only if that
                // same list was passed.
                int varindex = variables.indexOf(variable);
                // A dependency at or before index, or absent (-1), is left in place.
                if (varindex > index) {
                    // The class variable is after the member's class: 
                    // it must declared first
                    variables.remove(varindex);
                    variables.add(index, variable);
                    // As the list is modified, the moved variable is processed
                    // and the value of index is moved past it.
                    index = collectClassDependancies(variables, index) + 1;
                }
            }
        }
        return index;
    }

    public ArrayList collectTranslationDependancies(IlrModelElement elt) {
        // Look for the variable that is needed by the member translation
        ArrayList classes = 
            IlrTranslationProcessor.collectTranslationDependancies(tokenModel, elt, null, false);
        return classes;
    }

    public ArrayList collectClassTranslationDependancies(IlrType elt) {
        // Look for the variable that is needed by the member translation
        ArrayList classes = 
            IlrTranslationProcessor.collectTranslationDependancies(tokenModel, elt, null, false);

        return classes;
    }

    // -- Class ExpressionTranslator --------------------------------------------------

    public class ExpressionTranslator {
        /**
         * A null name means no node is treated as a sub expression.
         */
        private final String subExpressionName;
        private final boolean withUnaryOperator;

        public ExpressionTranslator(String subExpressionName, boolean withUnaryOperator) {
            this.subExpressionName = subExpressionName;
            this.withUnaryOperator = withUnaryOperator;
        }

        public boolean isSubExpression(IlrSyntaxTree.Node node) {
            return  (subExpressionName != null) && 
                    subExpressionName.equals(node.getName());
        }

        /**
         * Sub node 0 is the first operand. Each later sub node holds an operator at 0 and an
         * operand at 1. For example, "a + b - c" is [a, (+, b), (-, c)].
         */
        public void printExpression(IlrSyntaxTree.Node node) {
            int count = node.subNodesCount();
            if (count > 0) {
                printOperand(node.getSubNode(0));
            }
            for (int i = 1; i < count; i++) {
                final IlrSyntaxTree.Node next = node.getSubNode(i);
                // Get the operator and print it.
                printOperator(next.getSubNode(0));
                // Get the operand and print it.
                printOperand(next.getSubNode(1));
            }
        }

        /**
         * With unary operators, every sub node but the last is a unary operator and the last is
         * the term.
         */
        public void printOperand(IlrSyntaxTree.Node node) {
            if (withUnaryOperator) {
                final int count = node.subNodesCount();
                if (count > 1) {
                    // An unary operator is present
                    // Print the unary operators
                    for (int i = 0; i < count-1; i++) {
                        printUnaryOperator(node.getSubNode(i));
                    }
                    // get the last node that is a value or a sub expression
                    IlrSyntaxTree.Node termNode = node.getSubNode(count-1);
                    // For the unary operation, an operand is a term 
                    // or a sub expression: check if does not have sub
                    // expression to generate additional parenthesis
                    final boolean hasParentheses = termNode.hasSubNode(subExpressionName);
                    // A plain term is wrapped in parentheses mapped to the operand node, so "- x"
                    // prints the operator followed by "(x)". A sub expression already brings its
                    // own.
                    if (! hasParentheses) {
                        // If not a sub expression, then print additional parenthesis
                        printNode(node, "(");
                    }
                    printTerm(termNode);
                    if (! hasParentheses) {
                        printNode(node, ")");
                    }
                } else {
                    printTerm(node.getSubNode(0));
                }
            } else {
                printTerm(node);
            }
        }

        /**
         * The term's first sub node is either a sub expression or a value.
         */
        public void printTerm(IlrSyntaxTree.Node node) {
            // Get the term content and print it.
            node = node.getSubNode(0);
            if (isSubExpression(node)) {
                printSubExpression(node);
            } else {
                printValue(node);
            }
        }

        public void printSubExpression(IlrSyntaxTree.Node node) {
            // The parentheses are mapped to the sub expression node itself.
            printNode(node, "(");
            printExpression(node);
            printNode(node, ")");
        }

        /**
         * Overridable hooks. By default each prints the node contents.
         */
        public void printOperator(IlrSyntaxTree.Node node) {
            printNode(node);
        }

        public void printUnaryOperator(IlrSyntaxTree.Node node) {
            printNode(node);
        }

        public void printValue(IlrSyntaxTree.Node node) {
            printNode(node);
        }

    }

    // -- Class MemberTranslationProcessor -------------------------------------------

    public abstract class MemberTranslationProcessor extends IlrTranslationProcessor {
        protected IlrSyntaxTree.Node node;
        protected IlrMember memberDef;
        protected String thisStr;

        public MemberTranslationProcessor(IlrSyntaxTree.Node node, IlrMember memberDef, String thisStr) {
            // The processor works on the outer translator's token model, and all text it prints is
            // mapped to the member's node.
            super(IlrSyntaxTreeTranslator.this.tokenModel);
            this.node = node;
            this.memberDef = memberDef;
            this.thisStr = thisStr;
        }

        @Override
        public abstract void processArgument(int index);

        @Override
        public abstract void processThis();

        @Override
        public void processText(String text) {
            IlrSyntaxTreeTranslator.this.printNode(node, text);
        }

        @Override
        public void processClass(String text) {
            // The result of printClassVariable is ignored, so an unbound class prints nothing.
            IlrSyntaxTreeTranslator.this.printClassVariable(node, text);
        }


    }

    /**
     * A new processor is created for each translation because it is bound to one node and one
     * value.
     */
    public void printValueTranslation(String translation, IlrSyntaxTree.Node node, IlrModelElement valueDef) {
        // Process the translation
        ValueTranslationProcessor translationProcessor = new ValueTranslationProcessor(node, valueDef);
        translationProcessor.processTranslation(translation);
    }

    // -- Class ValueTranslationProcessor
    public   class ValueTranslationProcessor extends IlrTranslationProcessor {
        private final IlrSyntaxTree.Node node;
        private final IlrModelElement valueDef;

        public ValueTranslationProcessor(IlrSyntaxTree.Node node, IlrModelElement valueDef) {
            super(IlrSyntaxTreeTranslator.this.tokenModel);
            this.node = node;
            this.valueDef = valueDef;
        }

        @Override
        public void processArgument(int index) {
            // A constant's translation has no arguments to refer to.
            error("illicit argument reference in constant translation " + index);
        }

        @Override
        public void processText(String text) {
            IlrSyntaxTreeTranslator.this.printNode(node, text);
        }

        @Override
        public void processThis() {
            // {this} in a value translation prints the name of the variable bound to the
            // constant's type.
            IlrType type = tom.getConstantType(valueDef);
            IlrVariable variable = IlrSyntaxTreeTranslator.this.getVariable(type);
            if (variable == null) {
                error("error in value translation: no binding found for type \"" + type.getName() + "\"");
            }
            IlrSyntaxTreeTranslator.this.printNode(node, variable.getVariableName());
        }


        @Override
        public void processClass(String text) {
            IlrSyntaxTreeTranslator.this.printClassVariable(node, text);
        }


    }


    /**
     * Created on first use and reused for every later class translation.
     */
    private ClassTranslationProcessor classTranslationProcessor;

    public void printClassTranslation(String translation) {
        if (classTranslationProcessor == null) {
            classTranslationProcessor= new ClassTranslationProcessor();
        }
        classTranslationProcessor.processTranslation(translation);
    }

    public   class ClassTranslationProcessor extends IlrTranslationProcessor {
        public ClassTranslationProcessor() {
            super(IlrSyntaxTreeTranslator.this.tokenModel);
        }

        @Override
        public void processArgument(int index) {
            error("illicit argument reference in class translation " + index);
        }

        @Override
        public void processText(String text) {
            // Class translation text is printed with no node, so its positions stay unmapped.
            IlrSyntaxTreeTranslator.this.printNode(null, text);
        }

        @Override
        public void processThis() {
            error("illicit reference to {this} in class translation");
        }

        @Override
        public void processClass(String text) {
            IlrSyntaxTreeTranslator.this.printClassVariable(null, text);
        }

    }


}
