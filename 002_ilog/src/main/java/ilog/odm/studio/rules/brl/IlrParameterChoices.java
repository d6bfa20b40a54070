/*
 * Offers the token model's visible parameters as choices, and offers none when the path starts
 * with a leading this. Parameters are filtered by type and excluded types, sorted once in
 * makeChoices when sorting is on, and shown by their alternate name or else their variable name.
 * The selection is exchanged with the syntax tree through the token model's per-node variable.
 */
package ilog.odm.studio.rules.brl;

import ilog.odm.studio.rules.bom.IlrType;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * This class implements a choices provider for the visible parameters of
 * the token model.
 */
public class IlrParameterChoices extends IlrAbstractPathChoicesProvider
{
   /**
    * Copyright statement
    */
   public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

   protected Object[] makeChoices()
   {
      Object[] variables = null;
      if (allowVariables())
      {
         variables = collectParameters();
         if( variables != null && isSorting() )
            Arrays.sort(variables, 0, variables.length);
      }
      return variables;
   }

   protected String makeChoiceText(Object object)
   {
      if (object == null)
         return null;
      else
      {
         IlrVariable variable = (IlrVariable)object;
         String varname = variable.getVariableAlternate();
         if (varname == null)
            varname = variable.getVariableName();
         return varname;
      }
   }

   public void writeSyntaxNode(IlrSyntaxTree.Node node)
   {
      IlrVariable variable = getParameter();
      if (variable != null)
         node.getSyntaxTree().getTokenModel().
            setSyntaxNodeVariable(node, variable);
   }

   public void readSyntaxNode(IlrSyntaxTree.Node node)
   {
      IlrVariable variable = node.getSyntaxTree().getTokenModel().
         getSyntaxNodeVariable(node);
      // Only parameters are taken from the node; other variables leave the selection unchanged.
      if (variable != null && variable instanceof IlrParameter)
         setChoiceObject(variable);
   }

   public boolean acceptChoiceObject(Object object)
   {
      return object instanceof IlrParameter;
   }

   public IlrType getChoiceType()
   {
      IlrVariable variable = (IlrVariable)getChoiceObject();
      if( variable != null)
         return variable.getVariableType();
      else
         return null;
   }

   private boolean allowVariables()
   {
      return !isLeadingThis();
   }

   public boolean updateChoices()
   {
      Object[] oldVariables = choiceObjects;
      Object[] variables = makeChoices();
      // Compares the old and new parameter arrays with sameVariablesArray. On a change it swaps
      // the arrays and clears the cached texts so they are rebuilt.
      boolean changed =
         !IlrVariableImpl.sameVariablesArray(oldVariables, variables);
      if (changed)
      {
         choiceObjects = variables;
         choiceTexts = null;
      }
      return changed;
   }

   /**
    * The choices are already sorted in makeChoices, so the texts are not sorted here.
    */
   public void sort(String[] choices, int start, int end)
   {
      // prevents array from being sorted twice
   }

   private Object[] collectParameters()
   {
      IlrType type = getType();
      IlrVariable.Enum parameters = getTokenModel().getParameters();
      // Gives null rather than an empty array when the model has no parameters; filtering can
      // still produce an empty array.
      if(parameters == null || !parameters.hasNext())
         return null;
      IlrBOMTokenObjectModel tom = getTokenObjectModel();
      ArrayList params = new ArrayList();
      while (parameters.hasNext())
      {
         IlrParameter param = (IlrParameter)parameters.next();
         if (!param.isVisible())
            continue;
         IlrType paramType = param.getVariableType();
         if (paramType == null)
            continue;
         boolean addParam = paramType.isPrimitiveType() ||
            IlrBOMTokenObjectModel.isNavigate(paramType);
         // When not recursive and a target type is known, compatibility with that type alone
         // decides, replacing the primitive-or-navigable test.
         if (!isRecursive() && type != null)
            addParam = tom.isCompatibleType(type, paramType);
         if (addParam) // check for excluded types
         {
            IlrType[] excludedTypes = getExcludedTypes();
            // A parameter compatible with any excluded type is dropped even when it passed the
            // checks above.
            if (excludedTypes != null && tom.isCompatibleWithTypes(paramType, excludedTypes))
               addParam = false;
         }
         if (addParam)
            params.add(param);
      }
      return params.toArray();
   }

   private IlrVariable getParameter()
   {
      return (IlrVariable)getChoiceObject();
   }
}
