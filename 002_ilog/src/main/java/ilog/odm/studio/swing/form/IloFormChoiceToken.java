package ilog.odm.studio.swing.form;

import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.scenario.data.IloForeignKeyDescriptor;
import ilog.odm.scenario.template.IloFormTemplate;
import ilog.odm.studio.rules.brl.IlrToken;
import ilog.odm.studio.rules.brl.IlrTokenEditor;
import ilog.odm.studio.swing.inputdata.IloReferencedEditor;
import ilog.odm.utils.IloResourceProvider;
import ilog.ui.utils.IloSwingHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Vector;

/**
 * A token that contains text and offers choice through a list.
 */
public class IloFormChoiceToken
    extends IlrToken.ChoiceToken {
  public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor "
                                                + "2005,2012";

  private static final long serialVersionUID = -6903914296045389758L;

  /**
   * Set once, by the first token built, from that token's resource provider; later tokens share it
   * and their own providers are not consulted for it.
   */
  private static String WARNING_PREFIX;

  private IloFormHelper _helper;
  private IloFormEditAction _editAction;
  private IloTableContainer _tableProvider;
  private IloForeignKeyDescriptor _link;
  private int _col;
  private IloRow _content;

  String _choices[];

  String[] _displayChoices;

  /**
   * The two choice arrays are cached; true makes the next makeChoices() rebuild both, and every
   * setText() sets it back to true.
   */
  boolean _needToUpdate = true;

  /**
   * Creates a new token instance.
   * @param template The template fetch the message format from.
   * @param content The position in the spreadsheet to update.
   * @param paramIndex The index in the template message.
   */
  public IloFormChoiceToken(IloFormTemplate template,
                            IloRow content,
                            int paramIndex,
                            IloFormEditActionFactory editActionFactory,
                            IloForeignKeyDescriptor link,
                            IloTableContainer provider,
                            IloResourceProvider resProvider) {
    _helper = new IloFormHelper(template,
                                content,
                                paramIndex);
    setEditable(true);
    _link = link;
    _col = paramIndex;
    _tableProvider = provider;
    if (content.getValue(paramIndex) != null)
      super.setText(content.getValue(paramIndex).toString());
    setEmptyText(_helper.getEmptyText());
    _editAction = editActionFactory.makeFormEditAction(paramIndex);
    _content = content;
    // Only the first constructed token fills the shared prefix.
    if (WARNING_PREFIX==null) {
    	WARNING_PREFIX = resProvider.getFormattedString("RuleTask.InvalidKeyPrefix", new Object[0]);
    }
  }

  /**
   * Returns a clone of this token.
   * @return a clone of this token.
   */
  @Override
  public Object clone() {
    IloFormChoiceToken theClone = (IloFormChoiceToken) super.clone();
    theClone._link = _link;
    theClone._col = _col;
    // super.clone() copies the array references, so the clone is marked stale and rebuilds its own
    // choices on first use.
    theClone._needToUpdate = true;
    theClone._tableProvider = _tableProvider;
    theClone._helper = _helper;
    theClone._editAction = _editAction;
    theClone._content = _content;
    return theClone;
  }

  /*
   * Construct the choices
   */
  public void makeChoices() {
    if (_needToUpdate) {
      // _choices holds the plain key values; _displayChoices holds the same entries in the same
      // order, with the warning prefix added only in the multi-key case.
      _choices = makeChoices(_link, false);
      _displayChoices = makeChoices(_link, true);
      _needToUpdate = false;
    }
  }

  /**
   * Get the choices associated with this token.
   * @return the choices associated with this token (@see {@link ChoiceToken#setChoices(String[])}
   */
  public String[] getChoices() {
    makeChoices();
    return _choices;
  }

  /**
   * Get the choices used to update the menu. Choices for invalid keys are shown with a warning prefix.
   * @return the exhaustive list of the choices associated to this token.
   */
  public String[] getMenuChoices() {
    makeChoices();
    return _displayChoices;
  }

  /**
   * Modifies this token's visual text and pass the modification to the model.
   * @param stringValue The new label for the token
   */
  public void setText(String stringValue) {
    Serializable toEnter = null;
    try {
      toEnter = _helper.makeValue(stringValue);
    }
    catch (Exception ex) {
      IloSwingHelper.beep();
      String value = _helper.getRuleValue();
      if (value != null) {
        super.setText(value);
      }
      else {
        super.setText(getEmptyText());
      }
      // Marked stale even when the value is rejected, because the choices may depend on the
      // current row.
      _needToUpdate = true;
      return;
    }
    // The model is updated before the displayed text, so if registerEdit throws, the old text
    // stays shown.
    _editAction.registerEdit(toEnter);

    super.setText(stringValue);
    _needToUpdate = true;    
  }

  public void doAction(IlrTokenEditor editor,
                       boolean previousOnly) {
    super.doAction(editor,
                   previousOnly);
  }

  // Make an array String of all the elements in the given foreign key.
  public String[] makeChoices(IloForeignKeyDescriptor link, boolean isForMenu) {
    // Keys spanning more than one column are built per row by the referenced editor.
    if (link.getSize()>1) {
      return makeMultiKeyChoices(link, isForMenu);
    }
    String id = link.getTargetTableId().toString();
    IloTable table = _tableProvider.getTable(id);
    Vector result = new Vector();
    HashMap doubleValues = new HashMap();
    for (IloRow row : table.getRows()) {
      // Only the first target column is read, and isForMenu has no effect on this path. Nulls are
      // skipped and duplicate strings are dropped, keeping the first-seen order.
      Object value = row.getValue(link.getTargetColumnIndexes()[0]);
      if (value != null) {
        String string = value.toString();
        if (!doubleValues.containsKey(string)) {
          doubleValues.put(string,
                           string);
          result.add(string);
        }
      }
    }
    String[] toReturn = new String[result.size()];
    result.toArray(toReturn);
    return toReturn;
  }

  // Make an array String of all the rows in the given foreign key.
  public String[] makeMultiKeyChoices(IloForeignKeyDescriptor link, boolean isForMenu) {
    Vector[] vectors = IloReferencedEditor.makeChoicesForMultiFieldKey(link, _tableProvider, _col, _content); 
    // The first vector holds valid keys and the second holds keys shown with a warning. For
    // example, {A,B} and {C} give choices {A,B,C} and menu {A,B,prefix+C}.
    String[] retValues = new String[vectors[0].size() + vectors[1].size()];
    int k = 0;
    for (int i=0; i<vectors.length; i++) {
      for (int j=0; j<vectors[i].size(); j++) {
        retValues[k++] = (!isForMenu || i!=1) ? vectors[i].get(j).toString() : WARNING_PREFIX + vectors[i].get(j).toString(); 
      }
    }
    return retValues;
  }
  
  /**
   * Editability comes from the edit action, which overrides the setEditable(true) in the
   * constructor.
   */
  public boolean isEditable() {
    return _editAction.canPerformAction();
  }
}
