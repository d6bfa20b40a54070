package ilog.odm.datasvc.persist.mssql;

import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * IloJTDSRepositoryManagerFactory is the factory to use to create and configure an instance of the MSSQL Repository manager
 * using the jTDS JDBC driver.
 * <BR> The default url should be considered as a template string to help define the jTDS connection string of the right form.
 */
public class IloJTDSRepositoryManagerFactory extends IloMSSQLRepositoryManagerFactory {

  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  
  private static final String DRIVER_CLASS_NAME = "net.sourceforge.jtds.jdbc.Driver";

  /**
   * The default JDBC URL
   */
  private static final String DEFAULT_JDBC_URL = "jdbc:jtds:sqlserver://localhost:1433/ODM";
  
  /**
   * The JDBC URL prefix
   */
  public static final String JDBC_PREFIX="jdbc:jtds:sqlserver://";
  

  
  public IloJTDSRepositoryManagerFactory() {
    super(DRIVER_CLASS_NAME, DEFAULT_JDBC_URL);
  }

  @Override
  public void setJdbcUrl(String url) {
    // The url is lowercased only for the prefix check, so any letter case is accepted. The url
    // itself is stored unchanged.
    if (!url.toLowerCase().startsWith(JDBC_PREFIX)) {
      throw new IllegalArgumentException("Invalid jTDS url");
    }
    setProperty("DATABASE_URL", url);
  }
  @Override
  public Properties getProperties() {
    Properties props = super.getProperties();
    Pattern pattern = Pattern.compile(JDBC_PREFIX + ".+/([^;]+).*");
    Matcher matcher= pattern.matcher(getJdbcUrl());
    if (matcher.matches())
    { 
      props.put(MSSQL_DATABASE_NAME, matcher.group(1));
    } 
      return props;
   }
  

  static final String MSSQL_DATABASE_NAME = "MSSQL_DATABASE_NAME";

  @Override
  public String getHostName() {
    // Group 1 is the host, group 2 the port and group 3 the text after the last slash. For the
    // default url these are localhost, 1433 and ODM.
    Pattern pattern = Pattern.compile(JDBC_PREFIX + "([^:]+):([0-9^;]+).*/([^;]+).*");
    Matcher matcher= pattern.matcher(getJdbcUrl());
    if (!matcher.matches())
    {  
      throw new IllegalArgumentException("Invalid jtds url : " + getJdbcUrl());
    } 
      return matcher.group(1);
  }
  
  @Override
  public int getPort() {
    Pattern pattern = Pattern.compile(JDBC_PREFIX  + "([^:]+):([0-9^;]+).*/([^;]+).*");
    Matcher matcher= pattern.matcher(getJdbcUrl());
    if (!matcher.matches())
    {  
      throw new IllegalArgumentException("Invalid jtds url : " + getJdbcUrl());
    } 
      return  Integer.valueOf(matcher.group(2));
  }
  
  @Override
  public String getInstanceName() {
    Pattern pattern = Pattern.compile(JDBC_PREFIX + "([^:]+):([0-9^;]+).*/([^;]+).*");
    Matcher matcher= pattern.matcher(getJdbcUrl());
    if (!matcher.matches())
    {  
      throw new IllegalArgumentException("Invalid jtds url : " + getJdbcUrl());
    } 
      return matcher.group(3);
  }
}
