package psdi.app.bim.parser.cobie;

/**
 * An OmniClass classification, numbered "TT-NN NN NN NN" (table, then one pair per level; "00"
 * pairs are levels not used).
 */
public class OmniClass extends ClassificationNode<OmniClass>
{
	public OmniClass(String name, String title, String definition)
	{
		super(name, title, definition);
	}
}
