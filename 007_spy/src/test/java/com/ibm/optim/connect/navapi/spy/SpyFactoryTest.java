package com.ibm.optim.connect.navapi.spy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.optim.connect.log.LogBase;
import com.ibm.optim.connect.navapi.QSpec;
import com.ibm.optim.connect.navapi.RecDef;
import com.ibm.optim.connect.navapi.RowCur;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;

import org.junit.jupiter.api.Test;

/** The navapi's part: it hands its objects to SpyFactory with the driver's log. */
class SpyFactoryTest {

  @Test
  void spyCallsAreTracedAndReachTheNavapiObject() throws Exception {
    StringWriter trace = new StringWriter();
    Object log = LogBase.createLog(new PrintWriter(trace));
    SpyFactory factory = new SpyFactory();
    QSpec spec = new QSpec();
    spec.setMaxRows(5);

    QSpec spy = factory.createQSpec(spec, log);
    assertEquals(5, spy.getMaxRows());
    spy.setMaxRows(9);
    assertEquals(9, spy.getMaxRows());
    SQLException e = assertThrows(SQLException.class, spy::execute);

    RowCur cursor = factory.createRowCur(new RowCur(), log);
    cursor.setRecDef(new RecDef());
    RecDef described = cursor.describe();
    assertInstanceOf(SpyRecDef.class, described);
    assertNull(described.lookupField("MISSING"));

    String out = trace.toString();
    assertTrue(out.matches("(?s)new SpyQSpec@(\\p{XDigit}+)\nSpyQSpec@\\1\\.getMaxRows\\(\\)\nSpyQSpec@\\1\\.getMaxRows returned 5\n"
        + "SpyQSpec@\\1\\.setMaxRows\\(maxRows=9\\)\nSpyQSpec@\\1\\.setMaxRows returned\n.*"), out);
    assertTrue(out.contains(".execute threw " + e), out);
    assertTrue(out.matches("(?s).*SpyRowCur@\\p{XDigit}+\\.describe returned com\\.ibm\\.optim\\.connect\\.navapi\\.spy\\.SpyRecDef@.*"), out);
    assertTrue(out.matches("(?s).*SpyRecDef@\\p{XDigit}+\\.lookupField\\(name=MISSING\\)\n.*SpyRecDef@\\p{XDigit}+\\.lookupField returned null\n"), out);
  }
}
