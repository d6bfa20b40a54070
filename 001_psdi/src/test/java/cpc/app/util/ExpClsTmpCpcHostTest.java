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

/** cpc's classification export on cpc's host (-Dhost.customer=cpc), from the template in C:\DOCLINKS\IMP\. */
class ExpClsTmpCpcHostTest
{
	@Test
	void aClassIsExportedWithItsParentsClassification() throws Exception
	{
		sql("insert into classstructure (classstructureuid, classstructureid, classificationid, description, classificationdesc, hierarchypath, parent)"
				+ " values (next value for maxseq, 'XCEQUIP', 'XEQUIP', 'Equipment', 'Equipment', 'XEQUIP', null),"
				+ " (next value for maxseq, 'XCPUMP', 'XPUMP', 'Pumps', 'Centrifugal pumps', 'XEQUIP \\ XPUMP', 'XCEQUIP')",
				"insert into classification (classificationid, description) values ('XEQUIP', 'Equipment'), ('XPUMP', 'Pump')");
		// the code reads the template from the literal path C:\DOCLINKS\IMP\ of the working directory
		Path template = Paths.get("C:\\DOCLINKS\\IMP\\CLSIMP.xls");
		Files.copy(Paths.get("example/DOCLINKS/IMP/CLSIMP.xls"), template);
		File out = new File("target/CLSIMP-export.xls");
		try
		{
			ExpClsTmp export = new ExpClsTmp(new ExpClsTmp().getTmpFile().getPath());
			export.writeToExcel("classstructureid = 'XCPUMP'");
			export.saveExcelFile(out.getPath());
		}
		finally
		{
			Files.delete(template);
		}

		try (HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(out)))
		{
			HSSFSheet classes = wb.getSheet("分類");
			assertEquals("XCPUMP", classes.getRow(2).getCell(1).getStringCellValue());
			assertEquals("XEQUIP", classes.getRow(2).getCell(4).getStringCellValue());
		}
	}
}
