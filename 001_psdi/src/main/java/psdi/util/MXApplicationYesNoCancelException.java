/*
 * An application exception that carries an id under which a user's answer is exchanged with the
 * server. postUserInput stores the answer locally and posts it under getId(); getUserInput reads
 * an answer for an id back. The answer codes OK, CANCEL, YES and NO are distinct powers of two,
 * and NULL (-1) marks no answer.
 */
package psdi.util;

import java.rmi.RemoteException;

import psdi.security.UserInfo;
import psdi.server.MXServerRemote;

public class MXApplicationYesNoCancelException extends MXApplicationException
{
    static final long serialVersionUID = -1899476429711406402L;
    public static final int OK = 2;
    public static final int CANCEL = 4;
    public static final int YES = 8;
    public static final int NO = 16;
	public static final int NULL=-1;

    private String identifier;

    public MXApplicationYesNoCancelException(String id, String eg, String ek)
    {
        super(eg, ek);
        identifier = id;
    }
    public MXApplicationYesNoCancelException(String id, String eg, String ek, Object[] params)
    {
        super(eg, ek, params);
        identifier = id;
    }
    public MXApplicationYesNoCancelException(String id, String eg, String ek, Throwable t)
    {
        super(eg, ek, t);
        identifier = id;
    }
    public MXApplicationYesNoCancelException(String id, String eg, String ek, Object[] p, Throwable t)
    {
        super(eg, ek, p, t);
        identifier = id;
    }

    public String getId() {

        return identifier;
    }

    public void postUserInput(MXServerRemote server, int answer, UserInfo ui)
    {
        userClickedValue = answer;
        try
        {
            // Any exception from the post is swallowed, so userClickedValue holds the answer even
            // if the server never received it.
            server.postUserInput(getId(), new Integer(answer), ui);
        } catch (Exception e)
        {
        }

    }

    public static int getUserInput(String id, MXServerRemote server, UserInfo ui) throws RemoteException
    {
        Object o = server.getUserInput(id, ui);
        // No stored answer yet yields NULL rather than null.
        if (o == null)
        {
            return MXApplicationYesNoCancelException.NULL;
        }
        else
        {
            // The stored value must be an Integer, otherwise this throws ClassCastException.
            return ((Integer)o).intValue();
        }

    }

    public void setContinueEvents(int responses)
    {
        this.responses = responses;
    }

    public int getContinueEvents()
    {
        return responses;
    }
    int responses = 0;

    /**
     * Stays NULL until postUserInput runs on this instance.
     */
    int userClickedValue = MXApplicationYesNoCancelException.NULL;

    public int getUserClickedValue() throws RemoteException
    {
        return userClickedValue;
    }

}
