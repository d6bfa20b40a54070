/*
 * Keeps an OSLC action's single implname column in step with four per-type fields, one each for
 * system, wsmethod, workflow and script implementations. init copies implname into the field that
 * matches impltype. The user edits that field, and appValidate copies it back, rejecting the row
 * if impltype is unknown or the result is empty. add fills defaults from an owner of another
 * object type.
 */
package com.ibm.tivoli.maximo.oslc.provider.app;

import java.rmi.RemoteException;

import psdi.iface.mic.MicUtil;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 *         OslcAction is the implementation that populates and extracts the hidden
 *         fields (system/method/process/script name) which allow users to easily
 *         drill through to the Signature Option. Depending on the implType, the
 *         implName will be drilled to a particular field and then set back.
 */
public class OslcAction extends Mbo implements MboRemote {
    /**
     * Constructor.
     * 
     * @param ms
     *            Owning MboSet.
     * @throws MXException
     *             Fatal error.
     * @throws RemoteException
     *             Remote system error.
     */
    public OslcAction(MboSet ms) throws MXException, RemoteException {
        super(ms);
    }

    @Override
    public void init() throws MXException {
        super.init();
        try {
            // Only one branch runs. Any other impltype, including blank, copies nothing, so all
            // four fields keep their defaults.
            if (getString("impltype").equals("system")) {
                setValue("systemname", this.getString("implname"), MboConstants.NOACCESSCHECK);
            } else if (getString("impltype").equals("wsmethod")) {
                setValue("methodname", this.getString("implname"), MboConstants.NOACCESSCHECK);
            } else if (getString("impltype").equals("workflow")) {
                setValue("processname", this.getString("implname"), MboConstants.NOACCESSCHECK);
            } else if (getString("impltype").equals("script")) {
                setValue("scriptname", this.getString("implname"), MboConstants.NOACCESSCHECK);
            }
        } catch (RemoteException e) {
            // init may throw only MXException, so the remote failure is logged and rethrown as an
            // application error.
            MicUtil.INTEGRATIONLOGGER.error(e.getMessage(), e);
            throw new MXApplicationException("system", "remote");
        }
    }

    @Override
    public void add() throws MXException, RemoteException {
        MboRemote owner = getOwner();
        // Defaults come from the owner only when it is a different object type than this row. With
        // no owner, or an owner of the same type, the new row gets none.
        if (owner != null && !owner.getName().equals(getName())) {
            setValue("impltype", "system", MboConstants.NOVALIDATION_AND_NOACCESSCHECK);
            setValue("app", owner.getString("authapp"),  MboConstants.NOVALIDATION_AND_NOACCESSCHECK);
            setValue("intobjectname", owner.getString("intobjectname"), MboConstants.NOVALIDATION_AND_NOACCESSCHECK);
        }
    }

    @Override
    public void appValidate() throws MXException, RemoteException {
        super.appValidate();

        // This reverses init: the field for the current impltype is written back to implname. For
        // example, impltype system with systemname empty makes implname null, which the check
        // below rejects.
        if (getString("impltype").equals("system")) {
            setValue("implname", getString("systemname"), MboConstants.NOACCESSCHECK);
        } else if (getString("impltype").equals("wsmethod")) {
            setValue("implname", getString("methodname"), MboConstants.NOACCESSCHECK);
        } else if (getString("impltype").equals("workflow")) {
            setValue("implname", getString("processname"), MboConstants.NOACCESSCHECK);
        } else if (getString("impltype").equals("script")) {
            setValue("implname", getString("scriptname"), MboConstants.NOACCESSCHECK);
        } else {
            // An impltype outside the four known values is reported as implname missing, with
            // implname's title as the message argument.
            String[] params = { getMboValueInfoStatic("implname").getTitle() };
            throw new MXApplicationException("oslc", "missingrequired", params);
        }

        if (isNull("implname")) {
            String[] params = { getMboValueInfoStatic("implname").getTitle() };
            throw new MXApplicationException("oslc", "missingrequired", params);
        }
    }

}
