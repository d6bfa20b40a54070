package ilog.odm.viewconfig;

/**
 * A general interface for Properties class.
 */
public interface IloPropertiesAccessor {

  public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

  /**
   * Returns the property value whose name is passed in parameter.<br>
   * @param propertyName The name of property to get
   * @return value of the property.
   */
  public String getProperty(String propertyName);
  /**
   * Returns the property value whose name is passed in parameter.<br>
   *
   * This function returns the default value if there is no property defined in
   * the properties file.
   * @param propertyName The name of property to get
   * @param defaultValue The default value
   * @return value of the property.
   */
  public String getProperty(String propertyName,String defaultValue);
  /**
   * Returns all properties names .<br>
   *
   * This method returns all the properties names from all group present in
   * property file.
   * @return an array list of all properties names.
   */
  public String[] getPropertiesNames();
  /**
   * Returns the name of all group names.<br>
   *
   * Use this method to have groups of properties within the property file.
   * Groups are defined in the property file as follows: <blockquote>
   *
   * <p>
   * ###########################################################<br>
   * #-- <b>Group name=[Diff</b>] Miscellaneous settings--
   * <p>
   * ###########################################################<br>
   * ecom.sampling.user.16<br>
   * ecom.sampling.user.17<br>
   * ecom.sampling.user.18<br>
   * ecom.sampling.user.19<br>
   *
   * </blockquote> All properties until the next group (if any) will be part of
   * the group. If no group name is located within the property file the empty
   * string ""-Miscellaneous- will be returned
   * <b>this group is composed of the properties which are placed before any other group</b><br>
   * <br>
   *
   * @return an array list of all group names.
   */
  public String[] getGroupsNames();
  /**
   * Returns all properties names within specific group.<br>
   *
   * This method returns all the properties names composing a specific group,
   * the group is defined in the property file as follows: <blockquote>
   *
   * <p>
   * ###########################################################<br>
   * #-- <b>Group name=[Diff</b>] Miscellaneous settings--
   * <p>
   * ###########################################################<br>
   * ecom.sampling.user.16<br>
   * ecom.sampling.user.17<br>
   * ecom.sampling.user.18<br>
   * ecom.sampling.user.19<br>
   *
   * </blockquote> For this group we will return <b>[
   * ecom.sampling.user.16,ecom.sampling.user.17,ecom.sampling.user.18,
   * ecom.sampling.user.19]</b> as result. <br>
   *
   *
   * @param groupName
   *          the group name.
   * @return an array list if the searched group exists and null otherwise.
   */
  public String[] getPropertiesNames(String groupName);

}
