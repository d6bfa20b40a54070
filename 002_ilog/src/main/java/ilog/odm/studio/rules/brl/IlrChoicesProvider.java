package ilog.odm.studio.rules.brl;

import ilog.odm.studio.rules.bom.IlrType;

import java.io.Serializable;

/**
 * Interface for a factory which generate choices for syntax node editors. The
 * interface also provide linking from parser nodes to BOM definitions. On
 * going read and write of the syntax tree, the syntax nodes hold corespondent
 * BOM object.
 * <p>
 * Choices are elements which can be chosen by a menu. Choices are used as
 * values in edit nodes, using the method {@link #getChoiceObject(int)}.
 * </p>
 ***********************************************************/
public interface IlrChoicesProvider extends IlrObjectProperties, Cloneable, Serializable {	
   public static final String COPYRIGHT_NOTICE="Copyright IBM Corporation 2005,2012";

   /**
    * Clone the factory. Used for defaulting a factory for an instance of editor.
    */
   public Object clone();
   
   public void initialize();
   public IlrFormatToken.ObjectToken getToken();
   public void setToken(IlrFormatToken.ObjectToken token);
  
   /** Metadata evolution */
   boolean updateChoices();

   /**
    * Implementations drop cached choices here; IlrClassChoices, for example, clears its class
    * list.
    */
   public void resetChoices();

   /**
    * Write text of current choice to syntax node. While creation of nodes,
    * difference between substitution node and non-substitution node must be
    * made : in first case, exiting node is modified, in second case, a new node
    * is created and added.
    */
   public void writeSyntaxNode(IlrSyntaxTree.Node node);

   /**
    * Counterpart of writeSyntaxNode, linking the provider's current choice to what the node holds.
    */
   public  void readSyntaxNode(IlrSyntaxTree.Node node);
   /**
    * Reports the flag set by setSorting.
    */
   public boolean isSorting();
   /**
    * Sort the choices (to be shown).
    */
   public void setSorting(boolean sorting);
   /**
    * Get super-factory if any.
    */
   public IlrMergedChoices getSuperChoices();
   /**
    * Set super-factory. The super choices are next to be searched when editing
    * text.
    */
   public  void setSuperChoices(IlrMergedChoices superChoicesProvider);
   /**
    * String for menu item label. With dialog, names are followed by '...'. The
    * built label take care of token's empty text
    */
   public String[] getChoicesText();
   /**
    * Number of static choices
    */
   public int getChoicesCount();
   /**
    * Object of a choice.
    */
   public Object getChoiceObject(int idx);
   
   /**
    * String to be displayed on selected node.
    */
   public String getChoiceText();
   
   /**
    * Type of current choice.
    */
   public IlrType getChoiceType();
   
   /**
    * Format for current choice if relates to a datatype
    */
   public String getChoiceFormat();

   /**
    * Last editable choice. If not from dialog and applicable, syntax node
    * contents becomes the object's value.
    */
   public Object getChoiceObject();
   
   /**
    * Test whether an object may be set to the factory.
    */
   public boolean acceptChoiceObject(Object object) ;
   
   /**
    * Set the factory's value. If given subtree do not match, editors are
    * allowed to reset it.
    */
   public void setChoiceObject(Object object) ;
   /**
    * Invalidate object.
    */
   public void resetChoice();

   /**
    * Default choice.
    */
   public Object getDefaultChoice();
   /**
    * Method to override in choices provider to add a new single choice to the list.
    */
   public int addChoicesText(String [] choicesWithCounter, int nbChoices);
   
}
