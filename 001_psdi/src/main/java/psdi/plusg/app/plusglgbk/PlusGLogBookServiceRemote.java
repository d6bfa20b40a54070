/*
 * Remote interface for PlusGLogBookService, adding nothing to ServiceRemote.
 */
package psdi.plusg.app.plusglgbk;

import psdi.server.ServiceRemote;

public interface PlusGLogBookServiceRemote extends ServiceRemote
{

}
