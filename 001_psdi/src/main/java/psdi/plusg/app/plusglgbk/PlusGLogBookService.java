/*
 * Application service for log book records that adds nothing to AppService beyond a no-argument
 * constructor and one that takes the server.
 */
package psdi.plusg.app.plusglgbk;

import java.rmi.RemoteException;

import psdi.server.AppService;
import psdi.server.MXServer;

/**
 * PlusGLogBookService is an Application service class for PLUSGLOGBOOK
 * 
 */
public class PlusGLogBookService extends AppService implements PlusGLogBookServiceRemote
{
	private static final long serialVersionUID = -2305867680811243983L;

	public PlusGLogBookService() throws RemoteException {
	}
	
	public PlusGLogBookService(MXServer mxServer) throws RemoteException {
		super(mxServer);
	}
}
