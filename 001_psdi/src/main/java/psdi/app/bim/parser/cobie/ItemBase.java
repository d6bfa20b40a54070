package psdi.app.bim.parser.cobie;

/**
 * A type of the COBie model import, which this part does not hold (see the README).
 */
public interface ItemBase
{
}
