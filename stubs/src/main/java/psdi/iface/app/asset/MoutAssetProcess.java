/*
 * Stand-in for the maintenance host's outbound processing class of assets: sends every asset.
 */
package psdi.iface.app.asset;

import java.rmi.RemoteException;

import psdi.iface.mic.MicSetOut;
import psdi.util.MXException;

public class MoutAssetProcess extends MicSetOut
{
	public MoutAssetProcess() throws MXException, RemoteException
	{
	}
}
