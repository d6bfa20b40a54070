/*
 * Combines an ordered list of child choice providers into one provider whose choices are the
 * children's choices laid end to end, so a global index is resolved by adding up child counts in
 * order. Children get a back-link through addSubChoices, which forms a tree. The root, found
 * through getTopChoices, owns the flattened text cache, and nested nodes fill it through
 * addChoicesText. Setting or reading a choice first clears every child's selection and then hands
 * the value to the first child that takes it. Token, initialization, properties and syntax-node
 * writes are passed on to the children.
 */
package ilog.odm.studio.rules.brl;

import ilog.odm.studio.rules.bom.IlrType;

import java.util.ArrayList;

public class IlrMergedChoices extends IlrAbstractChoicesProvider
{
   public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

   /**
    * Parent in the tree, set by the parent's addSubChoices; null at the root. resetChoices climbs
    * these links.
    */
   private IlrMergedChoices superChoices;

   /**
    * Children in display order, created lazily on the first add; their order fixes the global
    * index ranges.
    */
   private ArrayList subChoices;

   /**
    * Cached flattened texts; null when never built, reset, or when there are zero choices.
    */
   private String choicesText[];

   private boolean sorting;

   /**
    * Merged property array built on the first getProperties call and reused after that.
    */
   private IlrBRLProperty[] properties;

   private IlrFormatToken.ObjectToken token;

   /**
    * @return Newly cloned object
    */
   @Override
   public Object clone()
   {
      // The children are deep-cloned and re-added, so each cloned child's parent link points at
      // the new clone. The token is cleared and must be set again with setToken.
      IlrMergedChoices clone = (IlrMergedChoices)super.clone();
      clone.token = null;
      if( subChoices != null )
      {
         int count = subChoices.size();
         // A fresh list keeps the clone from appending to the original's children list.
         clone.subChoices = new ArrayList(count);
         for( int i = 0; i < count; i++ )
            clone.addSubChoices((IlrChoicesProvider)getSubChoices(i)
               .clone());
      }
      return clone;
   }

   public IlrFormatToken.ObjectToken getToken()
   {
      return token;
   }

   public void setToken(IlrFormatToken.ObjectToken token)
   {
      this.token = token;
      // The same token goes to every child, so the whole subtree shares one token model.
      int nb = getSubChoicesCount();
      for( int i = 0; i < nb; i++ )
         getSubChoices(i).setToken(token);
   }

   public void initialize()
   {
      int nb = getSubChoicesCount();
      for( int i = 0; i < nb; i++ )
         getSubChoices(i).initialize();
   }

   /**
    * Callback for the tree walks; a non-null result stops the walk and is returned.
    */
   public abstract static class Action
   {
      public abstract Object apply(IlrChoicesProvider choices, Object arg);
   }

   /**
    * Depth-first, pre-order walk: the action runs on this node first, then on each child of a
    * merged provider in order, and the first non-null result wins.
    */
   public static Object applyToChoices(IlrChoicesProvider choices,
                                       Action action, Object arg)
   {
      Object result = action.apply(choices, arg);
      if( result != null)
         return result;
      if( choices instanceof IlrMergedChoices)
      {
         IlrMergedChoices mergedChoices = (IlrMergedChoices)choices;
         int nb = mergedChoices.getSubChoicesCount();
         for( int i = 0; i < nb; i++)
         {
            result = applyToChoices(mergedChoices.getSubChoices(i), action, arg);
            if( result != null)
               return result;
         }
      }
      return null;
   }

   /**
    * Same walk as applyToChoices, but this node itself is skipped.
    */
   public Object applyToSubChoices(Action action, Object arg)
   {
      int nb = getSubChoicesCount();
      for( int i = 0; i < nb; i++)
      {
         Object result = applyToChoices(getSubChoices(i), action, arg);
         if( result != null)
            return result;
      }
      return null;
   }

   /**
    * Sum of the children's counts; zero with no children.
    */
   public int getChoicesCount()
   {
      int count = 0;
      int nb = getSubChoicesCount();
      for( int i = 0; i < nb; i++ )
         count += getSubChoices(i).getChoicesCount();
      return count;
   }

   public IlrType getChoiceType()
   {
      int nb = getSubChoicesCount();
      for( int i = 0; i < nb; i++ )
      {
         IlrType type = getSubChoices(i).getChoiceType();
         if( type != null )
            return type;
      }
      return null;
   }

   /**
    * Example: children with 3 and 2 choices and index 4 resolve to the second child, local index
    * 1.
    */
   public Object getChoiceObject(int index)
   {
      IlrChoicesProvider choices = getSubChoicesAtIndex(index);
      if( choices != null )
         return choices.getChoiceObject(getIndexInSubChoices(index));
      else
         return null;
   }

   public String getChoiceText()
   {
      IlrChoicesProvider choices = getSelectedChoices();
      if(choices != null && choices != this )
         return choices.getChoiceText();
      else
         return null;
   }

   public String getChoiceFormat()
   {
      IlrChoicesProvider choices = getSelectedChoices();
      if(choices != null && choices != this )
         return choices.getChoiceFormat();
      else
         return null;
   }

   public Object getChoiceObject()
   {
      IlrChoicesProvider choices = getSelectedChoices();
      if( choices != null && choices != this )
         return choices.getChoiceObject();
      else
         return null;
   }

   /**
    * Descends into nested merged providers and returns the first leaf, in child order, whose
    * choice object is non-null. Returns null when nothing is selected.
    */
   public IlrChoicesProvider getSelectedChoices()
   {
      int nb = getSubChoicesCount();
      for( int i = 0; i < nb; i++ )
      {
         IlrChoicesProvider subChoices = getSubChoices(i);
         if( subChoices instanceof IlrMergedChoices )
         {
            IlrChoicesProvider selectedChoices = ((IlrMergedChoices)subChoices).getSelectedChoices();
            if( selectedChoices != null )
               return selectedChoices;
         }
         else
            if( subChoices.getChoiceObject() != null )
               return subChoices;
      }
      return null;
   }

   public Object getDefaultChoice()
   {
      int nb = getSubChoicesCount();
      for( int i = 0; i < nb; i++ )
      {
         Object choice = getSubChoices(i).getDefaultChoice();
         if( choice != null )
            return choice;
      }
      return null;
   }

   /**
    * updateChoices may already rebuild the texts at the root; otherwise they are built lazily
    * here.
    */
   public String[] getChoicesText()
   {
      // Actualize if necessary
      updateChoices();
      if( choicesText != null )
         return choicesText;
      else
         makeChoicesText();
      return choicesText;
   }

   /**
    * Clears the cache here and in every ancestor up to the root, so the next getChoicesText
    * rebuilds the whole flattened list.
    */
   public void resetChoices()
   {
      choicesText = null;
      if( superChoices != null )
         superChoices.resetChoices();
   }

   /**
    * Every child is updated even after one reports a change; the result is true if any child
    * changed.
    */
   public boolean updateChoices()
   {
      if( subChoices == null )
         return false;
      boolean changed = false;
      int nb = subChoices.size();
      for( int i = 0; i < nb; i++ )
      {
         if( getSubChoices(i).updateChoices() )
            changed = true;
      }
      // Only the root rebuilds eagerly; nested nodes get their texts written by the root through
      // addChoicesText.
      if( changed && getSuperChoices() == null )
         makeChoicesText();
      return changed;
   }

   public void makeChoicesText()
   {
      choicesText = null;
      // The array is sized from the current total, so the counts must already be up to date.
      int nb = getChoicesCount();
      if( nb == 0 )
         return;
      choicesText = new String[nb];
      addChoicesText(choicesText, 0);
   }

   /**
    * Writes each child's texts one after another from start and returns the next free slot.
    * Example: start 0 with children of 3 and 2 choices returns 5.
    */
   public int addChoicesText(String[] choicesText, int start)
   {
      if( subChoices == null )
         return start;
      int nb = subChoices.size();
      for( int i = 0; i < nb; i++ )
      {
         IlrChoicesProvider choices = (IlrChoicesProvider)subChoices.get(i);
         // While this provider is sorting, temporarily turn off the
         // sub provider's own sorting
         boolean sorting = choices.isSorting();
         if(sorting && isSorting())
            choices.setSorting(false);
         start = choices.addChoicesText(choicesText, start);
         if(sorting && isSorting())
            choices.setSorting(true);
         
      }
      return start;
   }

   /**
    * Returns early when the object is the same reference as the current one. Otherwise all
    * children are cleared first, so the old selection cannot survive in another child. If no child
    * accepts the object, the selection stays cleared and no change is reported.
    */
   public void setChoiceObject(Object object)
   {
      Object oldObject = getChoiceObject();
      if( oldObject == object )
         return;
      resetSubChoices();
      int nb = getSubChoicesCount();
      for( int i = 0; i < nb; i++ )
      {
         if( getSubChoices(i).acceptChoiceObject(object) )
         {
            getSubChoices(i).setChoiceObject(object);
            callChoiceChanged(oldObject, object);
            return;
         }
      }
   }

   /**
    * True if any child accepts the object.
    */
   public boolean acceptChoiceObject(Object object)
   {
      int nb = getSubChoicesCount();
      for( int i = 0; i < nb; i++ )
      {
         if( getSubChoices(i).acceptChoiceObject(object) )
            return true;
      }
      return false;
   }

   public void resetChoice(){ resetSubChoices(); }
   
   private void resetSubChoices()
   {
      int nb = getSubChoicesCount();
      for( int i = 0; i < nb; i++ )
         getSubChoices(i).resetChoice();
   }

   public IlrGrammarTokenModel getTokenModel()
   {
      // Null until setToken has been called.
      if( token == null)
         return null;
      else
         return (IlrGrammarTokenModel)token.getTokenModel();
   }

   public IlrBOMTokenObjectModel getTokenObjectModel()
   {
      IlrGrammarTokenModel tokenModel = getTokenModel();
      return tokenModel == null? null: tokenModel.getTokenObjectModel();
   }

   /**
    * Only the first child holding a selection writes to the node.
    */
   public void writeSyntaxNode(IlrSyntaxTree.Node node)
   {
      if( subChoices == null )
         return;
      int nb = subChoices.size();
      for( int i = 0; i < nb; i++ )
      {
         if(
            getSubChoices(i).getChoiceObject() != null )
         {
            getSubChoices(i).writeSyntaxNode(node);
            return;
         }
      }
   }

   /**
    * Selection is cleared, then children read the node in order until one ends up with a choice
    * object; the change is reported with a null old value.
    */
   public void readSyntaxNode(IlrSyntaxTree.Node node)
   {
      if( subChoices == null )
         return;
      resetSubChoices();
      int nb = subChoices.size();
      for( int i = 0; i < nb; i++ )
      {
         getSubChoices(i).readSyntaxNode(node);
         if( getSubChoices(i).getChoiceObject() != null )
         {
            callChoiceChanged(null, getChoiceObject());
            return;
         }
      }
   }

   public boolean hasSubChoices()
   {
      return subChoices != null && subChoices.size() > 0;
   }

   public int getSubChoicesCount()
   {
      return subChoices == null? 0: subChoices.size();
   }

   /**
    * An out-of-range index or an absent list gives null instead of an exception.
    */
   public IlrChoicesProvider getSubChoices(int index)
   {
      if( subChoices == null || index < 0 || index >= subChoices.size() )
         return null;
      return (IlrChoicesProvider)subChoices.get(index);
   }

   /**
    * There is no duplicate check; adding a provider twice gives it two index ranges.
    */
   public void addSubChoices(IlrChoicesProvider choices)
   {
      if( subChoices == null )
         subChoices = new ArrayList();
      subChoices.add(choices);
      choices.setSuperChoices(this);
   }

   /*
    * Refreshes the choices (unless the token model is cloning) and returns the
    * sub choices provider holding the given global index.
    */
   public IlrChoicesProvider getSubChoicesAtIndex(int index)
   {
      if( index == -1 || subChoices == null)
         return null;
      if( getTokenModel() != null && !getTokenModel().isCloning() )
         updateChoices();
      int count = 0;
      int nb = subChoices.size();
      for( int i = 0; i < nb; i++ )
      {
         IlrChoicesProvider choices = (IlrChoicesProvider)subChoices.get(i);
         count += choices.getChoicesCount();
         // count is the exclusive end of child i's range; the first child whose end passes index
         // holds it. An index past the total gives null.
         if( count > index )
            return choices;
      }
      return null;
   }

   /**
    * delta is the start of the matching child's range. Example: counts 3 and 2 with index 4 give
    * delta 3, so the result is 1. An index past the total gives -1.
    */
   public int getIndexInSubChoices(int index)
   {
      if( index == -1 || subChoices == null)
         return -1;
      if( getTokenModel() != null && !getTokenModel().isCloning() )
         updateChoices();
      int count = 0;
      int nb = subChoices.size();
      for( int i = 0; i < nb; i++ )
      {
         IlrChoicesProvider choices = (IlrChoicesProvider)subChoices.get(i);
         int delta = count;
         count += choices.getChoicesCount();
         if( count > index )
            return index - delta;
      }
      return -1;
   }

   /**
    * Only merged providers can contain others; for a leaf this returns null.
    */
   public IlrChoicesProvider findSubChoices(IlrChoicesProvider choices,
                                            IlrChoicesProvider subChoices)
   {
      if( choices instanceof IlrMergedChoices )
         return ((IlrMergedChoices)choices).findSubChoices(subChoices);
      else
         return null;
   }

   /**
    * Returns the direct child that is, or contains at any depth, the target, not the target
    * itself.
    */
   public IlrChoicesProvider findSubChoices(IlrChoicesProvider choices)
   {
      int count = getSubChoicesCount();
      for( int i = 0; i < count; i++ )
      {
         IlrChoicesProvider sChoices = getSubChoices(i);
         if( sChoices == choices )
            return sChoices;
         if( findSubChoices(sChoices, choices) != null )
            return sChoices;
      }
      return null;
   }

   /**
    * Global offset of this provider's first choice within the root's flat list. The root is
    * updated first so the counts are current.
    */
   public int getStartIndex()
   {
      IlrMergedChoices topChoices = getTopChoices();
      topChoices.updateChoices();
      return topChoices.computeStartIndex(this, 0);
   }

   /**
    * Adds up the counts of the children that come before the target and descends into the child
    * whose subtree holds it. Example: root children A(3) and M, where M holds B(2) and C(4), give
    * C a start of 5. Returns -1 when a non-empty node does not contain the target.
    */
   private int computeStartIndex(IlrChoicesProvider choices, int start)
   {
      int count = getSubChoicesCount();
      if( count > 0 )
      {
         int index = start;
         for( int i = 0; i < count; i++ )
         {
            IlrChoicesProvider subChoices = getSubChoices(i);
            if( subChoices == choices )
               return index;
            if( findSubChoices(subChoices, choices) != null )
               return ((IlrMergedChoices)subChoices).computeStartIndex(choices,
                                                                       index);
            else
               index += subChoices.getChoicesCount();
         }
         return -1;
      }
      else
         return start;
   }

   public boolean isSorting()
   {
      return sorting;
   }

   public void setSorting(boolean sorting)
   {
      this.sorting = sorting;
   }

   public IlrMergedChoices getSuperChoices()
   {
      return superChoices;
   }

   public void setSuperChoices(IlrMergedChoices superChoices)
   {
      this.superChoices = superChoices;
   }

   /**
    * Follows the parent links until one is null.
    */
   public IlrMergedChoices getTopChoices()
   {
      if( getSuperChoices() == null )
         return this;
      else
         return getSuperChoices().getTopChoices();
   }

   public IlrBRLProperty[] getProperties()
   {
      if( properties == null )
      {
         // The inherited properties come first, then each child's properties are merged in order.
         properties = IlrBRLProperty.merge(properties, super.getProperties());
         int nb = getSubChoicesCount();
         for( int i = 0; i < nb; i++ )
            properties = IlrBRLProperty.merge(properties, getSubChoices(i).getProperties());
      }
      return properties;
   }

   /**
    * The inherited properties are not consulted. The first child that does not throw
    * InvalidPropertyException supplies the value; if none does, the exception is thrown here.
    */
   public Object getPropertyValue(String propertyName)
         throws IlrBRLProperties.InvalidPropertyException
   {
      int nb = getSubChoicesCount();
      for(
         int i = 0; i < nb; i++ )
      {
         try
         {
            return getSubChoices(i).getPropertyValue(propertyName);
         }
         catch(
            IlrBRLProperties.InvalidPropertyException e){}
      }
      throw new IlrBRLProperties.InvalidPropertyException(propertyName);
   }

   /**
    * The inherited setter is tried first. Only if it rejects the name is the value offered to
    * every child, not just the first. Children's invalid-value errors are swallowed, and
    * InvalidPropertyException is thrown only when nothing took the value.
    */
   public void setPropertyValue(String propertyName, Object value)
         throws IlrBRLProperties.InvalidPropertyException,
               IlrBRLProperties.InvalidPropertyValueException
   {
      boolean done = false;
      int nb = getSubChoicesCount();
      try
      {
         super.setPropertyValue(propertyName, value);
         done = true;
      }
      catch(
         IlrBRLProperties.InvalidPropertyException e){}
      if( !done )
      {
         for(
            int i = 0; i < nb; i++ )
         {
            try
            {
               getSubChoices(i).setPropertyValue(propertyName, value);
               done = true;
            }
            catch(
               IlrBRLProperties.InvalidPropertyException e){}
            catch(
               IlrBRLProperties.InvalidPropertyValueException e){}
         }
      }
      if( !done )
         throw new IlrBRLProperties.InvalidPropertyException(propertyName);
   }
}
