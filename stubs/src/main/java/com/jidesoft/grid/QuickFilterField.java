/*
 * Stand-in for the commercial JIDE components: a text field whose text is a search, with options
 * (case, from start, from end, wildcards * and ?, regular expression); its filter hides the values
 * that don't match. A change of the text is announced as the property "searchText".
 */
package com.jidesoft.grid;

import java.util.regex.Pattern;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import com.jidesoft.filter.Filter;
import com.jidesoft.swing.LabeledTextField;

public class QuickFilterField extends LabeledTextField {
  private boolean caseSensitive;
  private boolean fromStart;
  private boolean fromEnd;
  private boolean wildcardEnabled = true;
  private boolean regexEnabled;
  private String lastText = "";

  public QuickFilterField() {
    getTextField().getDocument().addDocumentListener(new DocumentListener() {
      public void insertUpdate(DocumentEvent e) {
        changed();
      }

      public void removeUpdate(DocumentEvent e) {
        changed();
      }

      public void changedUpdate(DocumentEvent e) {
        changed();
      }
    });
  }

  private void changed() {
    String old = lastText;
    lastText = getText();
    firePropertyChange("searchText", old, lastText);
    applyFilter();
  }

  /** Called when the search changes. */
  protected void applyFilter() {
  }

  public String getSearchingText() {
    return getText();
  }

  public void setSearchingText(String text) {
    setText(text == null ? "" : text);
  }

  /** The filter of the current search: a value is filtered out when its text doesn't match. */
  public Filter<Object> getFilter() {
    String text = getText() == null ? "" : getText();
    if (text.isEmpty())
      return value -> false;
    String regex;
    if (regexEnabled)
      regex = text;
    else if (wildcardEnabled)
      regex = Pattern.quote(text).replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q");
    else
      regex = Pattern.quote(text);
    regex = (fromStart ? "^" : ".*") + regex + (fromEnd ? "$" : ".*");
    Pattern p = Pattern.compile(regex, (caseSensitive ? 0 : Pattern.CASE_INSENSITIVE) | Pattern.DOTALL);
    return value -> value == null || !p.matcher(value.toString()).matches();
  }

  public boolean isCaseSensitive() {
    return caseSensitive;
  }

  public void setCaseSensitive(boolean caseSensitive) {
    this.caseSensitive = caseSensitive;
    applyFilter();
  }

  public boolean isFromStart() {
    return fromStart;
  }

  public void setFromStart(boolean fromStart) {
    this.fromStart = fromStart;
    applyFilter();
  }

  public boolean isFromEnd() {
    return fromEnd;
  }

  public void setFromEnd(boolean fromEnd) {
    this.fromEnd = fromEnd;
    applyFilter();
  }

  public boolean isWildcardEnabled() {
    return wildcardEnabled;
  }

  public void setWildcardEnabled(boolean enabled) {
    wildcardEnabled = enabled;
    applyFilter();
  }

  public boolean isRegexEnabled() {
    return regexEnabled;
  }

  public void setRegexEnabled(boolean enabled) {
    regexEnabled = enabled;
    applyFilter();
  }
}
