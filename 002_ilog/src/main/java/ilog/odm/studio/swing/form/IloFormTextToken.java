package ilog.odm.studio.swing.form;

import ilog.odm.datasvc.IloRow;
import ilog.odm.scenario.template.IloFormTemplate;
import ilog.odm.studio.rules.brl.IlrToken;
import ilog.ui.utils.IloSwingHelper;

import java.io.Serializable;

/**
 * Token use to display a cell from a spreadsheet row and allow edition of the value.
 */
public class IloFormTextToken
    extends IlrToken.TextToken {
  public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor "
                                                + "2005,2012";

  private static final long serialVersionUID = -6797086017135315222L;

  private final IloFormHelper _helper;
  private final IloFormEditAction _editAction;

  /**
   * Creates a token instance.
   * @param template The format to follow to set the value back into the model.
   * @param content The model row.
   * @param paramIndex Parameter index in the template.
   */
  public IloFormTextToken(IloFormTemplate template,
                          IloRow content,
                          int paramIndex,
                          IloFormEditActionFactory editActionFactory) {
    _helper = new IloFormHelper(template,
                                content,
                                paramIndex);
    _editAction = editActionFactory.makeFormEditAction(paramIndex);
    setEditable(true);
    if (content.getValue(paramIndex) != null)
      super.setText(content.getValue(paramIndex).toString());
    setEmptyText(_helper.getEmptyText());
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
      // When the text cannot be converted, the model is left untouched and the display reverts to
      // the model value, or to the empty label.
      IloSwingHelper.beep();
      String value = _helper.getRuleValue();
      if (value != null) {
        super.setText(value);
      }
      else {
        super.setText(getEmptyText());
      }
      return;
    }
    // The model is updated first, so the shown text changes only after registerEdit returns
    // normally.
    _editAction.registerEdit(toEnter);
    super.setText(stringValue);
  }

  /**
   * This overrides the setEditable(true) call in the constructor, so the edit action has the final
   * say.
   */
  public boolean isEditable() {
    return _editAction.canPerformAction();
  }

}
