package psdi.app.bim.parser.cobie;

import psdi.app.bim.loader.ProgressLogger;

/**
 * Parser of an OmniClass table file (see ClassificationParser). The parent of "23-13 11 00" is
 * "23-13 00 00": the last pair that is not "00" set to "00".
 */
public class OmniClassParser extends ClassificationParser<OmniClass>
{
	public OmniClassParser(ProgressLogger<BIMClassification> logger, String fileName)
	{
		super(logger, fileName);
	}

	protected OmniClass create(String number, String title, String definition)
	{
		return new OmniClass(number, title, definition);
	}

	protected String parentNumber(String number)
	{
		String[] pairs = number.split("[- ]");
		for (int i = pairs.length - 1; i > 1; i--)
			if (!pairs[i].matches("0+"))
			{
				pairs[i] = pairs[i].replaceAll(".", "0");
				StringBuilder parent = new StringBuilder(pairs[0]).append('-').append(pairs[1]);
				for (int j = 2; j < pairs.length; j++)
					parent.append(' ').append(pairs[j]);
				return parent.toString();
			}
		return null;
	}
}
