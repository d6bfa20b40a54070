package com.ibm.optim.connect.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.optim.connect.jdbc.NvConnectPropertiesBase;
import com.ibm.optim.connect.jdbc.NvDriver;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/** The connect driver's part, as it traces a connection: through LogFactoryBaseImpl. */
class LogFactoryBaseImplTest {

  private final StringWriter trace = new StringWriter();
  private final LogFactoryBaseImpl factory = new LogFactoryBaseImpl();
  private final Object log = factory.createLog(new PrintWriter(trace));

  private Connection connect(String url, Properties info) throws SQLException {
    NvDriver driver = new NvDriver();
    Connection conn = driver.connect(url, info);
    factory.logConnection(driver, log, conn, "connect", url, info);
    return factory.createConnection(conn, log);
  }

  @Test
  void tracedQueryLogsCallsParametersAndReturnsAndWrapsWhatItReturns() throws Exception {
    Connection conn = connect("jdbc:attconnect://localhost:2551;DefTdpName=TRACED", new Properties());
    Statement st = conn.createStatement();
    assertInstanceOf(LogStatement.class, st);
    st.executeUpdate("create table t (id int, name varchar(10))");
    PreparedStatement insert = conn.prepareStatement("insert into t values (?, ?)");
    insert.setInt(1, 7);
    insert.setString(2, "seven");
    assertEquals(1, insert.executeUpdate());

    ResultSet rs = st.executeQuery("select name from t where id = 7");
    assertInstanceOf(LogResultSet.class, rs);
    assertTrue(rs.next());
    assertEquals("seven", rs.getString(1));

    String out = trace.toString();
    assertTrue(out.matches("(?s)NvDriver@\\p{XDigit}+\\.connect\\(url=jdbc:attconnect://localhost:2551;DefTdpName=TRACED, info=\\{\\}\\)\n"
        + "NvDriver@\\p{XDigit}+\\.connect returned .*"), out);
    assertTrue(out.matches("(?s).*PreparedStatement@\\p{XDigit}+\\.setString\\(parameterIndex=2, x=seven\\)\n"
        + "PreparedStatement@\\p{XDigit}+\\.setString returned\n.*"), out);
    assertTrue(out.matches("(?s).*Statement@\\p{XDigit}+\\.executeQuery\\(sql=select name from t where id = 7\\)\n"
        + "Statement@\\p{XDigit}+\\.executeQuery returned .*"), out);
    assertTrue(out.matches("(?s).*ResultSet@\\p{XDigit}+\\.getString returned seven\n.*"), out);
  }

  @Test
  void sqlExceptionIsLoggedAndRethrown() throws Exception {
    Statement st = connect("jdbc:attconnect://localhost;DefTdpName=FAILING", new Properties()).createStatement();

    SQLException e = assertThrows(SQLException.class, () -> st.executeQuery("select * from missing"));

    assertTrue(trace.toString().contains(".executeQuery threw " + e + " (SQLState " + e.getSQLState() + ", code " + e.getErrorCode() + ")\n"),
        trace.toString());
  }

  @Test
  void connectPropertiesAreLoggedWithTheirPasswordMasked() throws Exception {
    String url = "jdbc:attconnect://localhost:2551;DefTdpName=PROPS;Workspace=Navigator;MaxStatements=5";
    Properties info = new Properties();
    info.setProperty("user", "scott");
    info.setProperty("password", "tiger");
    NvDriver driver = new NvDriver();
    Connection conn = driver.connect(url, info);

    factory.logConnection(driver, log, conn, "connect", new NvConnectPropertiesBase(url, info));

    String out = trace.toString();
    assertTrue(out.contains(".connect(OneTdp=false, PassThru=false, DefTdp=PROPS, ConnectionString=null, DatabaseName=null, "
        + "User=scott, Password=******, Ip=localhost:2551, Workspace=Navigator, LogLevel=null, LogFile=null, QualifySchema=false, "
        + "AddDefaultSchema=false, MaxConnections=0, MaxStatements=5, OptimizeEmptyTrans=false)\n"), out);
    assertFalse(out.contains("tiger"), out);
  }
}
