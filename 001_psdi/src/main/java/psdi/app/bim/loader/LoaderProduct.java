package psdi.app.bim.loader;

/**
 * A part of the COBie model import, which this part does not hold (see the README).
 */
public interface LoaderProduct
{
}
