/*
 * Adapts a deployment archive to the activation DataSource interface so it can be wrapped in a
 * DataHandler and sent as the binary content of a deploy request; it only reads, handing over to
 * the archive whenever a stream is asked for.
 */
package ilog.odms.applicationserver.deployment.ws.client;

import ilog.odms.optimserver.deployment.IloDeploymentArchive;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

/**
 * Provides to Apache Axis2/Java the deployment archive stream data.
 */
public class IloDeploymentArchiveDataSource
        implements DataSource 
{
                  
    /**
     * Copyright notice
     */
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
                  
    private final IloDeploymentArchive _archive;

    public IloDeploymentArchiveDataSource(IloDeploymentArchive archive) 
    {
        _archive = archive;
    }

    @Override
    public String getContentType() 
    {
        return "application/octet-stream";
    }

    @Override
    public InputStream getInputStream()
            throws IOException 
    {
        // Calls openStream on every request rather than keeping a stream, so each read of the
        // attachment gets whatever the archive returns at that moment.
        return _archive.openStream();
    }

    @Override
    public  String getName() 
    {
        return "deploymentArchive";
    }

    @Override
    public OutputStream getOutputStream() 
            throws IOException 
    {
        // Writing is never supported; this throws an unchecked exception rather than the declared
        // IOException.
        throw new UnsupportedOperationException("getOutputStream not supported");
    }
}
