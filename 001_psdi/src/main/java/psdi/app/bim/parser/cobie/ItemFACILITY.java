package psdi.app.bim.parser.cobie;

/**
 * A sheet row of the COBie model import, which this part does not hold (see the README).
 */
public interface ItemFACILITY extends ItemBase
{
}
