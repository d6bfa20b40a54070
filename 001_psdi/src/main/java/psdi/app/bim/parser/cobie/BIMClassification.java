package psdi.app.bim.parser.cobie;

/**
 * A classification read from a classification file (OmniClass, UniFormat): a node of its tree.
 */
public interface BIMClassification
{
	public String getName();

	public String getTitle();

	public String getDefinition();
}
