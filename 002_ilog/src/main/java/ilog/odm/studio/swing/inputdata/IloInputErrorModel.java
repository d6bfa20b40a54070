/*
 * Backs a two-column error table: column 0 yields the Message object itself and column 1 its data
 * location as text. A caller sets the list through setErrorList, and optionally a displayer and an
 * error container. The displayer drives the location text and showError, while the container
 * decides whether and how the issues behind selected rows get fixed. Row indexes passed in here
 * are model indexes into that list.
 */
package ilog.odm.studio.swing.inputdata;

import ilog.odm.datasvc.IloDataLocation;
import ilog.odm.datasvc.IloIssue;
import ilog.odm.studio.checking.IloErrorContainer;
import ilog.odm.studio.views.IloDataLocationDisplayer;
import ilog.odm.utils.IloResourceProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class IloInputErrorModel
  extends AbstractTableModel
  {
  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
  private static final long serialVersionUID = 8562378933253634592L;

  public static final int MESSAGE = 0;
  public static final int DATA_NAME = 1;
  
  private final IloResourceProvider _resourceProvider;

  /**
   * Stays null until setErrorList is first called; getRowCount then reports 0, while getValueAt,
   * showError and the issue methods expect a list to index into.
   */
  private List<Message> _errors = null;
  private IloErrorContainer _errorContainer;
  private IloDataLocationDisplayer _displayer;

  /**
   * Creates a model given a resource provider.
   * @param provider
   */
  public IloInputErrorModel(IloResourceProvider provider) {
    _resourceProvider = provider;
  }

  public int getRowCount() {
    return _errors == null ? 0 : _errors.size();
  }

  public int getColumnCount() {
    return 2;
  }

  public Object getValueAt(int rowIndex, int columnIndex) {
    Message message = _errors.get(rowIndex);
    switch(columnIndex) {
    case MESSAGE :
      // The whole Message is returned rather than its text, so a renderer can read its error flag
      // as well as its message.
      return message;
    case DATA_NAME :
      return message.getLocationAsString(_displayer);
    default :
      return null;
    }
  }

  public void setErrorList(Vector<Message> errors) {
    // The given vector is kept as is, not copied, and fireTableDataChanged makes listening views
    // reread every row.
    _errors = errors;
    fireTableDataChanged();
  }

  public String getColumnName(int column) {
    switch (column) {
    case MESSAGE : return _resourceProvider.getFormattedString("InputError.Columns.errorMessage", null);
    case DATA_NAME : return _resourceProvider.getFormattedString("InputError.Columns.dataName", null);
    default :     return "Error";
    }
  }
  
  public void showError(int rowIndex) {
    // Without a displayer, asking to show a row does nothing; rows whose issue has no location are
    // skipped as well.
    if (_displayer == null)
      return;
    Message message = _errors.get(rowIndex);
    if (message.getLocation() != null)
      _displayer.showDataLocation(message.getLocation());
  }

  public void setDisplayer(IloDataLocationDisplayer displayer) {
    _displayer = displayer;
  }

  public void setErrorContainer(IloErrorContainer errorContainer) {
    _errorContainer = errorContainer;
  }
  
  /**
   * Check if the Issues associated to the given rows are fixable
   * @param rowIndexes
   * @return true if the Issues associated to the given rows are fixable
   */
  public boolean areIssueFixables(int[] rowIndexes) 
  {
    // Rows whose message or issue is null add nothing, so the container may get an empty list and
    // alone decides the answer; a container must have been set first.
    List<IloIssue> issues = new ArrayList<IloIssue>();
    for (int index : rowIndexes) {
      Message message = _errors.get(index);
      if (message != null && message.getIssue() != null)
        issues.add(message.getIssue());
    }
    return _errorContainer.areIssuesFixable(issues);
  }
  
  /**
   * @param index
   * @return true if the Issue associated to the given rows is possible to be opened in an editor View
   */
  public boolean isIssueGotoable(int index) {
    Message message = _errors.get(index);
    return (message != null && message.getIssue() != null && message.getIssue().getLocation() != null);
  }
  
  /**
   * Fix Issues associated to the given rows
   * @param rowIndexes
   */
  public void fixIssues(int[] rowIndexes) 
  {
    List<IloIssue> issues = new ArrayList<IloIssue>();
    for (int index : rowIndexes) {
      Message message = _errors.get(index);
      if (message != null && message.getIssue() != null)
        issues.add(message.getIssue());
    }
    // Unlike areIssueFixables, the container is called only when at least one row carries an
    // issue.
    if (!issues.isEmpty())
      _errorContainer.fixIssues(issues);
  }

  /**
   * One table row: an optional issue, its display text, and whether it is an error rather than a
   * warning.
   */
  public static class Message
    implements Comparable<Message> 
    {
    private final IloIssue _issue;
    private final String _message;
    private final boolean _isError;

    /**
     * Location is a String like the display name in dataTable 
     * or the datasetId.
     */
    private String _dataLocationAsString;

    public Message(IloIssue issue, String message, boolean isError) {
      _issue = issue;
      _message = message;
      _isError = isError;
    }

    public IloIssue getIssue() {
      return _issue;
    }
    
    public IloDataLocation getLocation() {
      return _issue == null ? null : _issue.getLocation();
    }

    public String getMessage() {
      return _message;
    }

    public boolean isError() {
      return _isError;
    }

    /**
     * Builds the location text once and caches it: empty when there is no location or it equals
     * NO_LOCATION, otherwise the displayer's preferred view name, falling back to the location's
     * table name when that name is null. With no displayer, the table name is returned but not
     * cached, so a later call with a displayer can still find the preferred name.
     */
    String getLocationAsString(IloDataLocationDisplayer displayer) {
      if (_dataLocationAsString == null) {
        if (getLocation() == null || IloDataLocation.NO_LOCATION.equals(getLocation()))
          _dataLocationAsString = "";
        else {
          if (displayer == null)
            return getLocation().getTable();
          _dataLocationAsString = displayer.getPreferredViewDisplayName(getLocation());
          if (_dataLocationAsString == null) {
            _dataLocationAsString = getLocation().getTable();
          }
        }
      }
      return _dataLocationAsString;
    }
    
    public int compareTo(Message otherMessage) {
      if (isError() && !isError())
        return 1;
      // Rows order by message text ignoring case, so "abc" comes before "ABD".
      return getMessage().compareToIgnoreCase((otherMessage).getMessage());
    }
    
    public String toString() {
      return getMessage();
    }
  }
}
