package cpc.app.util;

import static cpc.app.CustomTestData.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;

/** cpc's spreadsheet exports from the templates in C:\DOCLINKS\IMP\. */
class ExpFailureTmpTest
{
	@Test
	void theFailureCodeTemplateIsFilledWithTheListsAndTheirModes() throws Exception
	{
		sql("insert into failurecode (failurecodeid, failurecode, description) values (93001, 'XP-PUMP', 'Pump failures')",
				"insert into failurecode (failurecodeid, failurecode, description, f_example, f_type) values (93002, 'XP-LEAK', 'Seal leak', 'Drips at the seal', 'MECH')",
				"insert into failurelist (failurelistid, failurecode, orgid) values (93001, 'XP-PUMP', 'EAGLENA')",
				"insert into failurelist (failurelistid, failurecode, parent) values (93002, 'XP-LEAK', 93001)");
		// the code reads the template from the literal path C:\DOCLINKS\IMP\ of the working directory
		Path template = Paths.get("C:\\DOCLINKS\\IMP\\異常代碼.xls");
		Files.copy(Paths.get("example/DOCLINKS/IMP/異常代碼.xls"), template);
		File out = new File("target/異常代碼-export.xls");
		try
		{
			ExpFailureTmp export = new ExpFailureTmp(new ExpFailureTmp().getTmpFile().getPath());
			export.writeToExcel("failurecode = 'XP-PUMP'");
			export.saveExcelFile(out.getPath());
		}
		finally
		{
			Files.delete(template);
		}

		try (HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(out)))
		{
			HSSFSheet lists = wb.getSheet("異常代碼");
			assertEquals("FAILURECODE", lists.getRow(0).getCell(1).getStringCellValue());
			assertEquals("U", lists.getRow(2).getCell(0).getStringCellValue());
			assertEquals("XP-PUMP", lists.getRow(2).getCell(1).getStringCellValue());
			assertEquals("Pump failures", lists.getRow(2).getCell(2).getStringCellValue());
			HSSFSheet modes = wb.getSheet("異常模式");
			assertEquals("XP-PUMP", modes.getRow(2).getCell(0).getStringCellValue());
			assertEquals("XP-LEAK", modes.getRow(2).getCell(1).getStringCellValue());
			assertEquals("Drips at the seal", modes.getRow(2).getCell(3).getStringCellValue());
			assertEquals("MECH", modes.getRow(2).getCell(4).getStringCellValue());
		}
	}
}
