package ilog.odms.optimserver;

import java.io.Serializable;

/**
 * Interface implemented by all messages used with the JMS protocol.
 */
public interface IloJMSMessage extends Serializable {

    static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

    //
    // JNDI entries.
    // 

    static final String TOPIC_CONNECTION_FACTORY_URL = "java:comp/env/jms/optimserver/TopicConnectionFactory";

    /**
     * These names are looked up under java:comp/env, so each one needs a matching resource
     * reference in the deployment.
     */
    static final String TOPIC_URL = "java:comp/env/jms/optimserver/InteractTopic";

    static final String QUEUE_CONNECTION_FACTORY_URL = "java:comp/env/jms/optimserver/QueueConnectionFactory";

}
