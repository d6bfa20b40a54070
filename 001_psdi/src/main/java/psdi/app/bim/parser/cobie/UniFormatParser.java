package psdi.app.bim.parser.cobie;

import psdi.app.bim.loader.ProgressLogger;

/**
 * Parser of a UniFormat table file (see ClassificationParser). The parent of "A1010.10" is
 * "A1010", of "A1010" "A10", of "A10" "A".
 */
public class UniFormatParser extends ClassificationParser<UniFormat>
{
	public UniFormatParser(ProgressLogger<BIMClassification> logger, String fileName)
	{
		super(logger, fileName);
	}

	protected UniFormat create(String number, String title, String definition)
	{
		return new UniFormat(number, title, definition);
	}

	protected String parentNumber(String number)
	{
		if (number.contains("."))
			return number.substring(0, number.lastIndexOf('.'));
		return number.length() > 1 ? number.substring(0, number.length() <= 3 ? 1 : number.length() - 2) : null;
	}
}
