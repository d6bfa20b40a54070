/*
 * Loads the selected priority formula and the table of work priorities with their response times,
 * for one site or for all sites. It then uses them to compute a work order's calculated priority
 * and an interpolated response time. The two constructors differ only in the PRICALC filter they
 * pass to buildPriorityData, which fills every field once. The flags doPriorityCalc and
 * doRespondByCalc tell callers whether there is data to work with. calculateResponseTime reads
 * arrays that are only filled when doRespondByCalc is true.
 */
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PriorityData
{
   /**
    * True only when a selected PRICALC row exists and its FIndex lies in 1..5.
    */
   private boolean doPriorityCalc;
   /**
    * FIndex of the selected PRICALC row, which picks the case in calculatePriority.
    */
   private int selectedPriorityFormula;
   private boolean doRespondByCalc;
   /**
    * Parallel with workResponseTimes and in ascending priority order, so workResponseTimes[n] is
    * the response time for workPriorities[n].
    */
   private int[] workPriorities;
   private int[] workResponseTimes;
   /**
    * First and last entries of the sorted workPriorities, used by calculateResponseTime as
    * clamping bounds.
    */
   private int minWorkPriority;
   private int maxWorkPriority;

   public PriorityData (UserInfo userInfo, String siteID) throws MXException, RemoteException
   {
      // Limits the formula lookup to the selected row of the given site, with the site bound as
      // workorder.siteid.
      SqlFormat sqf = new SqlFormat(userInfo, "selected = :yes and siteid = :1");
      sqf.setObject(1, "workorder", "siteid", siteID);
      buildPriorityData(userInfo, sqf);
   }

   public PriorityData (UserInfo userInfo) throws MXException, RemoteException
   {
      // Has no site condition, so any selected formula row may match, and only the first one
      // fetched is used.
      SqlFormat sqf = new SqlFormat(userInfo, "selected = :yes");
      buildPriorityData(userInfo, sqf);
   }

   private void buildPriorityData(UserInfo userInfo, SqlFormat sqf) throws MXException, RemoteException
   {
      MboSetRemote lookupPriCalc = MXServer.getMXServer().getMboSet("PRICALC", userInfo);
      lookupPriCalc.setWhere(sqf.format());
      lookupPriCalc.reset();
      // Only the first matching row is read; with none, getMbo returns null and the priority
      // calculation stays off.
      MboRemote sf = lookupPriCalc.getMbo(0);
      doPriorityCalc = (sf != null);
      if(doPriorityCalc)
      {
         selectedPriorityFormula = sf.getInt("FIndex");
         // An index outside 1..5 turns the calculation off even though a row exists; for example,
         // FIndex 0 or 6 gives false.
         doPriorityCalc = (0 < selectedPriorityFormula && selectedPriorityFormula <= 5);
      }
      // Releases the lookup set once the formula index has been copied into a field.
      lookupPriCalc.cleanup();

      WOServiceRemote woServ = (WOServiceRemote)MXServer.getMXServer().lookup("WORKORDER");

      MboSetRemote lookupWorkPriorities = woServ.getMboSet("WORKPRIORITY", userInfo);
      // With an insert site the priority table is narrowed to that site; without one the set keeps
      // its default filter.
      String insertSite = userInfo.getInsertSite();
      if ( insertSite != null )
      {
         SqlFormat sqf1 = new SqlFormat(userInfo, "siteid=:1");
         sqf1.setObject(1, "WORKPRIORITY", "SITEID", insertSite);
         lookupWorkPriorities.setWhere(sqf1.format());
         lookupWorkPriorities.reset();
      }

      // Sorting by priority makes the first and last entries the minimum and maximum and lets
      // calculateResponseTime walk adjacent pairs.
      lookupWorkPriorities.setOrderBy("priority");
      int numPairs = 0;
      // Counts rows by fetching until getMbo returns null, because the arrays need their size
      // before they are filled.
      for (MboRemote pair = lookupWorkPriorities.getMbo(numPairs); pair != null; pair = lookupWorkPriorities.getMbo(numPairs))
         numPairs++;
      doRespondByCalc = (numPairs != 0);
      if (doRespondByCalc)
      {
         workPriorities = new int[numPairs];
         workResponseTimes = new int[numPairs];
         for (int n = 0; n < numPairs; n++)
         {
            MboRemote wp = lookupWorkPriorities.getMbo(n);
            workPriorities[n] = wp.getInt("Priority");
            workResponseTimes[n] = wp.getInt("ResponseTime");
         }
         minWorkPriority = workPriorities[0];
         maxWorkPriority = workPriorities[numPairs - 1];
      }
      lookupWorkPriorities.cleanup();
   }

   public boolean doPriorityCalc()
   {
      return doPriorityCalc;
   }

   public boolean doRespondByCalc()
   {
      return doRespondByCalc;
   }

   /**
    * Combines the two priorities by the selected formula and clamps the result to 1..999. For
    * example, formula 4 with 3 and 5 gives 2*3+5 = 11, while formula 3 with 600 and 500 gives
    * 1100, clamped to 999. It returns 0 unclamped when no formula 1..5 is selected.
    */
   public int calculatePriority(int woPriority, int assetLocPriority)
   {
      int calcPriority;

      switch (selectedPriorityFormula)
      {
         case 1: //Work Order Priority
            calcPriority = woPriority;
            break;
         case 2: //Asset/Location Priority
            calcPriority = assetLocPriority;
            break;
         case 3: //WO + A/L
            calcPriority = woPriority + assetLocPriority;
            break;
         case 4: //2 * WO + A/L
            calcPriority = 2 * woPriority + assetLocPriority;
            break;
         case 5: //WO + 2 * A/L
            calcPriority = woPriority + 2 * assetLocPriority;
            break;
         default:
            return 0;
      }

      if (calcPriority <= 0) calcPriority = 1;
      if (calcPriority > 999) calcPriority = 999;

      return calcPriority;
   }

   /**
    * Maps a calculated priority to a response time. Values at or beyond the table ends take the
    * end response times, and exact matches take their own. Values between two priorities are
    * linearly interpolated and truncated to int.
    */
   public int calculateResponseTime(int calcP)
   {
      // if calc priority is lower than or equal to the minimum defined in ResponseTime, use min value
      if (calcP <= minWorkPriority)
         return workResponseTimes[0];

      // if calc priority is greater than or equal to the maximum defined in ResponseTable, use max value
      if (calcP >= maxWorkPriority)
         return workResponseTimes[workResponseTimes.length - 1];

      // calc proportionate response time for in-between priority value
      int numP = workResponseTimes.length - 1;
      // Walks adjacent pairs; here calcP lies strictly between the minimum and maximum, so some
      // pair x, x+1 brackets it.
      for (int x = 0; x < numP; x++)
      {
         if (calcP == workPriorities[x])
            return workResponseTimes[x];

         //choose between 2 priorities
         if (calcP < workPriorities[x + 1])

         {
            // For example, priorities 10 and 20 with response times 100 and 200 and calcP 13 give
            // a proportion of 0.3, and then 0.7*100 + 0.3*200 = 130.
            double proportionOfLower = ((double)calcP - (double)workPriorities[x]) / ((double)workPriorities[x + 1] - (double)workPriorities[x]);
            double proportionalRespTime = (1.0 - proportionOfLower) * (double)workResponseTimes[x] + proportionOfLower * (double)workResponseTimes[x + 1];
            return (int)proportionalRespTime;
         }
      }
      return 0;
   }
}
