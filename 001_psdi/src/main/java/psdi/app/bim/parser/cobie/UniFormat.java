package psdi.app.bim.parser.cobie;

/**
 * A UniFormat classification, numbered "A", "A10", "A1010", "A1010.10": each level adds to its
 * parent's number.
 */
public class UniFormat extends ClassificationNode<UniFormat>
{
	public UniFormat(String name, String title, String definition)
	{
		super(name, title, definition);
	}
}
