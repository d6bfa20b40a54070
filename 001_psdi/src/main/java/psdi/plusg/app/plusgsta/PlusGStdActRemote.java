/*
 * Remote interface for standard actions, combining stateful record methods with the shared
 * basic-record contract.
 */
package psdi.plusg.app.plusgsta;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGIBasicMbo;

import psdi.mbo.StatefulMboRemote;

public interface PlusGStdActRemote extends StatefulMboRemote, PlusGIBasicMbo
{
}
