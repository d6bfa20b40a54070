package psdi.app.npasset;

import psdi.mbo.MboRemote;

/**
 * A deployed network printer.
 */
public interface NetPrinterRemote extends MboRemote
{
}
