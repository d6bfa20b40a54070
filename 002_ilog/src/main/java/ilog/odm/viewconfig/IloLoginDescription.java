package ilog.odm.viewconfig;

/**
 * Optional login related descriptions.
 */
public class IloLoginDescription {
  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
  
  /**
   * Protected so subclasses can set the flag directly without the setter.
   */
  protected boolean _rememberPassword;

  public IloLoginDescription() {
    // Defaults to true, so the checkbox is shown unless explicitly hidden.
    _rememberPassword = true;
  }

  /**
   * @return <code>true</code> if the checkbox "Remember Password" in "Login"
   * dialog box is displayed, false otherwise. Default value is
   * <code>true</code>.
   */
  public boolean isRememberPassword() {
    return _rememberPassword;
  }

  /**
   * Set the visibility of the checkbox "Remember Password" in "Login"
   * dialog box. If the property is not set, the default value is
   * <code>true</code>.
   *
   * @param rememberPassword true to show the checkbox, false to hide.
   */
  public void setRememberPassword(boolean rememberPassword) {
    this._rememberPassword = rememberPassword;
  }

}
