package fpcc.app.labor;

import psdi.app.labor.ServRecTransSetRemote;

public interface CustServRecTransSetRemote extends ServRecTransSetRemote {

}
