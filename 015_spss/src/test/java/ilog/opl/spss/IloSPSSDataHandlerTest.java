package ilog.opl.spss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.opl.IloOplFactory;
import ilog.opl.IloOplModel;
import ilog.opl.IloOplSettings;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IloSPSSDataHandlerTest {
  @TempDir
  Path dir;

  private final ByteArrayOutputStream messages = new ByteArrayOutputStream();

  private IloSPSSDataHandler handler(String model) throws Exception {
    Path stream = dir.resolve("shop.str");
    Files.writeString(stream, "node Products\nid\tname\tUnit Cost\n1\tapple\t2.5\n2\tpear\t\n");
    IloOplFactory factory = new IloOplFactory();
    IloOplSettings settings = factory.createOplSettings(factory.createOplErrorHandler(messages));
    IloOplModel opl = factory.createOplModel(factory.createOplModelDefinition(factory.createOplModelSourceFromString(model, "shop"), settings), factory.createCplex());
    IloSPSSDataHandler handler = new IloSPSSDataHandler(factory, opl);
    opl.registerCustomDataHandler("SPSS", handler);
    handler.customHandleConnection("conn", stream.toString(), "");
    return handler;
  }

  @Test
  void readsTheRowsOfAStreamNodeIntoATupleSet() throws Exception {
    IloSPSSDataHandler handler = handler("tuple Product { key int id; string name; float Unit_Cost; }\n{Product} products = ...;\n");
    handler.customHandleReadElement("conn", "products", "Products");
    // the pear's missing cost is the float default, not a value left from the apple's row
    assertEquals("{<1, \"apple\", 2.5>, <2, \"pear\", 0.0>}", handler.getDataHandler().getElement("products").asTupleSet().toString());
    assertTrue(messages.toString().contains("LOADER_SPSS_AUTO_RENAME: products, Unit Cost, Unit_Cost"), messages.toString());
    assertTrue(messages.toString().contains("LOADER_SPSS_DEFAULT_VALUE: products, <2, pear, null>"), messages.toString());
  }

  @Test
  void aMissingColumnFailsWithADeclarationOfTheTable() throws Exception {
    IloSPSSDataHandler handler = handler("tuple Product { int id; float weight; }\n{Product} products = ...;\n");
    RuntimeException e = assertThrows(RuntimeException.class, () -> handler.customHandleReadElement("conn", "products", "Products"));
    assertTrue(e.getMessage().startsWith("Column weight not found in table Products referenced by variable products."), e.getMessage());
    assertTrue(e.getMessage().contains("tuple Products_tuple {\n\tint id;\n\tstring name;\n\tfloat Unit_Cost;\n}"), e.getMessage());
  }

  @Test
  void anUnknownOrTerminalStartNodeIsRefused() throws Exception {
    IloSPSSDataHandler handler = handler("tuple Product { int id; }\n{Product} products = ...;\n");
    assertThrows(IllegalArgumentException.class, () -> handler.customHandleReadElement("conn", "products", "Orders"));
    assertThrows(UnsupportedOperationException.class, () -> handler.customHandleInvoke("products", "check"));
  }
}
