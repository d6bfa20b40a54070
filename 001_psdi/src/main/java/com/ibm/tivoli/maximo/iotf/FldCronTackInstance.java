/*
 * Validates a cron task instance name field against the IOTHISTORIAN cron task, using the boolean
 * addinstance on the same record to decide whether the instance must be new or must already exist.
 * When the instance already exists and is not being added, the record's schedule is cleared and
 * active is set to false.
 */
package com.ibm.tivoli.maximo.iotf;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Checks the IOTHISTORIAN cron task instance name against the addinstance flag.
 */
public class FldCronTackInstance extends MAXTableDomain
{
    /**
     * @param mbv
     * @throws psdi.util.MXException
     */
    public FldCronTackInstance( MboValue mbv )
        throws MXException
    {
        super( mbv );

        // The lookup is limited to instances of the IOTHISTORIAN cron task.
        setRelationship( "CRONTASKINSTANCE", "crontaskname= 'IOTHISTORIAN' and instancename=:instancename" );
    }

    /**
     * @throws psdi.util.MXException
     */
    @Override
    public void validate()
        throws RemoteException, MXException
    {
        // A null value needs no check.
        if ( getMboValue().isNull() )
        {
            return;
        }

        MboRemote mbo = getMboValue().getMbo();
        MboServerInterface service = getMboValue().getMbo().getMboServer();
        MboSetRemote set = service.getMboSet( "CRONTASKINSTANCE", mbo.getUserInfo() );
        SqlFormat sqf = new SqlFormat( mbo.getUserInfo(),"crontaskname = :1 and instancename = :2" );
        sqf.setObject( 1, "CRONTASKINSTANCE", "CRONTASKNAME", "IOTHISTORIAN" );
        // The lookup uses the record's instancename attribute, not the value being validated.
        sqf.setObject( 2, "CRONTASKINSTANCE", "INSTANCENAME", mbo.getString( "instancename" ) );
        set.setWhere( sqf.format() );
        MboRemote instMbo = set.getMbo( 0 );
        // The set is closed right after the fetch; only whether a row came back is used.
        set.close();
        if ( instMbo == null )
        {
            // When no such instance exists and addinstance is false, the name must refer to an
            // existing instance, so an error is raised.
            if ( !mbo.getBoolean( "addinstance" ) )
            {
                throw new MXApplicationException("system", "crontaskmanager01");
            }
        }
        else
        {
            // When the instance exists while addinstance is true, adding it again is refused, and
            // the error names the value.
            if 	( mbo.getBoolean( "addinstance" ) )
            {
                String[] params = { getMboValue().getString() };
                throw new MXApplicationException("iotf","crontaskexists", params);
            }

            // Cron is already added, disabled the schedule fourm
            mbo.setValueNull( "schedule", 11L );
            mbo.setValue( "active", false, 11L );
        }
    }
}
