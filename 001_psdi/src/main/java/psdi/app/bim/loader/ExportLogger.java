/*
 * Progress logger for a facility export that writes its log to the BIMSESSION rows of one session.
 * getLogSet opens the set on its first call, filters it to this session's id, keeps it in _logSet
 * and returns that same set on later calls. getStartMsg reads the start text from the message
 * bundle through that cached set.
 */
package psdi.app.bim.loader;

import java.rmi.RemoteException;

import psdi.app.bim.parser.cobie.ItemFACILITY;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class ExportLogger extends ProgressLoggerBase<ItemFACILITY> {

   private final long _sessionId;    
   private final MXServer _server;
   private final UserInfo _userInfo;
   private MboSetRemote _logSet = null;
   
   public static final String FIELD_AREAUNITS = "AREAUNITS";
   public static final String FIELD_CURRENCYCODE = "CURRENCYCODE";
   public static final String FIELD_LINEARUNITS = "LINEARUNITS";
   public static final String FIELD_VOLUMEUNITS = "VOLUMEUNITS";

   public ExportLogger(UserInfo userInfo, long sessionId, String messageBundleName) throws RemoteException, MXException {
      super(messageBundleName);
      _sessionId = sessionId;
      _server = MXServer.getMXServer();
      _userInfo = userInfo;
   }

   public long getSessionId() {
      return _sessionId;
   }
   
   @Override
   public void itemOfIntersetLoaded(ItemFACILITY item) {
   }

   @Override
   protected MboSetRemote getLogSet() throws RemoteException, MXException {
      if (_logSet != null) {
         return _logSet;
      }
      _logSet = _server.getMboSet("BIMSESSION", _userInfo);
      // Restricts the set to rows whose BIMSESSIONID equals this session's id; reset then
      // refetches with the new where clause.
      _logSet.setWhere("BIMSESSIONID = " + _sessionId);
      _logSet.reset();
      return _logSet;
   }

   @Override
   protected String getStartMsg() {
      try {
         // Reads _logSet directly, so getLogSet must have run before this. If the bundle lookup
         // throws RemoteException, a fixed English text is returned instead.
         return _logSet.getMessage(getMessageBundleName(), "export-start");
      } catch (RemoteException e) {
         e.printStackTrace();
         return "Starting export...";
      }
   }
}
