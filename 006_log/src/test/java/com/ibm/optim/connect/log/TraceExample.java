package com.ibm.optim.connect.log;

import com.ibm.optim.connect.jdbc.LogFactoryBase;
import com.ibm.optim.connect.jdbc.NvConnectPropertiesBase;
import com.ibm.optim.connect.jdbc.NvDriver;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

/**
 * Does the connect driver's part when tracing is on: it asks LogFactoryBaseImpl for a log file,
 * logs the connect and wraps the connection, runs a query through it, then prints the trace.
 */
public class TraceExample {

  public static void main(String[] args) throws Exception {
    String url = "jdbc:attconnect://localhost:2551;DefTdpName=DEMO";
    Path file = Files.createTempFile("trace", ".log");
    LogFactoryBase factory = new LogFactoryBaseImpl();
    Object log = factory.createLog(file.toString());

    NvDriver driver = new NvDriver();
    Connection raw = driver.connect(url, new Properties());
    factory.logConnection(driver, log, raw, "connect", new NvConnectPropertiesBase(url, new Properties()));
    Connection conn = factory.createConnection(raw, log);
    try (Statement st = conn.createStatement()) {
      st.executeUpdate("create table parts (id int, name varchar(20))");
      st.executeUpdate("insert into parts values (1, 'bolt'), (2, 'nut')");
      ResultSet rs = st.executeQuery("select name from parts order by id");
      while (rs.next()) {
        rs.getString(1);
      }
    }
    conn.close();

    System.out.print(Files.readString(file));
    Files.delete(file);
  }
}
