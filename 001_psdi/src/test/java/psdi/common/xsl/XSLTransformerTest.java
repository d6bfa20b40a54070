package psdi.common.xsl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class XSLTransformerTest
{
	@Test
	void stripEmptyTagsDropsElementsWithoutTextOrAttributes() throws Exception
	{
		String in = "<ASSET><ASSETNUM>A1</ASSETNUM><DESCRIPTION/><METER><READING> </READING></METER>"
				+ "<LOCATION action=\"Delete\"/></ASSET>";
		String out = new String(XSLTransformer.getTransformer().stripEmptyTags(in.getBytes(StandardCharsets.UTF_8)),
				StandardCharsets.UTF_8);
		assertEquals("<ASSET><ASSETNUM>A1</ASSETNUM><LOCATION action=\"Delete\"/></ASSET>", out.replaceFirst("<\\?xml[^>]*\\?>", ""));
	}
}
