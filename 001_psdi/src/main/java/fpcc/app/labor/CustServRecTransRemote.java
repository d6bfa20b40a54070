package fpcc.app.labor;

import psdi.app.labor.ServRecTransRemote;

public interface CustServRecTransRemote extends ServRecTransRemote {

}
