package psdi.app.asset;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboValue;
import psdi.mbo.Translate;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;

/**
 * Holds an asset's depreciation schedule rows and generates them, either from scratch or from a
 * recalculation point while keeping the rows before that point.
 */
public class DepSchedSet extends MboSet implements DepSchedSetRemote
{

	public DepSchedSet(MboServerInterface ms)throws RemoteException
	{
		super(ms);
	}//constructor


	protected Mbo getMboInstance(MboSet ms)throws MXException, RemoteException
	{
		// Every row this set creates is a DepSched.
		return new DepSched(ms);
	}//getMboInstance()

	/**
	 * Row flagged as the recalculation point, or null; set by handleCurrentDepSchedule and
	 * maintainSingleRecalcPoint.
	 */
	protected MboRemote recalcEnabled = null;

	/**
	 * Returns false when the user declines to replace an existing schedule or the method code does
	 * not translate. The first row added holds the starting value with zero depreciation, and one
	 * row per period follows.
	 */
	public boolean generateDepSchedule(MboRemote asset, boolean previewAction) throws MXException, RemoteException
	{
		//do we need to be concerned about current dep sched records?
		//if so start to handle appropriately
		if (!handleCurrentDepSchedule(asset, previewAction))
			return false;

		Translate translate = this.getTranslator();
		String method = translate.toInternalString("DEPMETHOD", asset.getString("DEPmethod"));
		if (method == null)
			return false;

		String periodType = translate.toInternalString("DEPPERIODTYPE", asset.getString("DEPperiodtype"));
		boolean isDateDepPeriodType =  periodType.equalsIgnoreCase("DATE");
		boolean isStraightLineDepMethod = method.equalsIgnoreCase("SL");

		//initialize local variables
		double salvageamt = asset.getDouble("DEPsalvageamt");
		int depmeterstart = asset.getInt("DEPmeterstart");
		double totalDep = 0;

		Calendar cal = Calendar.getInstance();

		double cost = asset.getDouble("DEPcost");
		double currentValue = cost;
		int periods =  asset.getInt("DEPperiods");

		double depAmt = 0.0;

		// Straight line spreads cost less salvage evenly: cost 1000, salvage 100 and 9 periods
		// give 100 per period.
		if (isStraightLineDepMethod)
			depAmt = (cost - salvageamt) / periods;

		double meterSumLtdFactor = 0.0;
		//number of months per period
		int UOM = 1;

		//initalize necessary variables for Time Series & Meter Series generation
		if (isDateDepPeriodType)
		{
			// Months per period are 1 by default, 3 for QTR, 6 for SEMIYEAR and 12 for YEAR; the
			// calendar steps by this after each row.
			String explifeuom = translate.toInternalString("DEPEXPLIFEUOM", asset.getString("DEPexplifeuom"));
			if (explifeuom.equalsIgnoreCase("QTR"))
				UOM = 3;
			else if (explifeuom.equalsIgnoreCase("SEMIYEAR"))
				UOM = 6;
			else if (explifeuom.equalsIgnoreCase("YEAR"))
				UOM = 12;

			cal.setTime(asset.getDate("DEPstartdate"));
		}
		else
		{
			int explife = asset.getInt("DEPexplife");
			// Meter units per period, rounded to a whole number: an expected life of 10000 over 3
			// periods gives 3333.
			meterSumLtdFactor = Math.round((double)explife / periods);
		}

		// When recalculating, running totals and the date continue from the last kept row, and the
		// first new row is dated one day after it.
		if ( lastRecordBeforeRecalcPoint != null )
		{
			totalDep = lastRecordBeforeRecalcPoint.getDouble("totaldep");
			if ( isDateDepPeriodType )
			{
				cal.setTime(lastRecordBeforeRecalcPoint.getDate("DEPRECIATIONDATE"));
				cal.add(Calendar.DATE, 1);
			}
		}

		//we create the first Mbo and set the date on it so later the second Mbo
		//generated can then use the autonumeric that will get implemented on the first
		//Mbo generate.
		((Mbo)asset).getMboValue("DepSchedNUM").autoKey();
		// This row carries the starting value and zero depreciation; for a meter schedule it
		// starts one reading past the last kept row.
		MboRemote extraMbo = addAtEnd();

		if (isDateDepPeriodType)
			extraMbo.setValue("DEPRECIATIONDATE", cal.getTime());
		else
			extraMbo.setValue("METERLTD", lastRecordBeforeRecalcPoint != null
																	? (lastRecordBeforeRecalcPoint.getDouble("METERLTD") + 1.0)
																	: depmeterstart);

		// Numbering starts at the recalculation point's PERIODNUM, or at 0 otherwise.
		extraMbo.setValue("PERIODNUM", generationStartingPeriod, 11L);
		extraMbo.setValue("DEPRECIATIONAMT", 0);
		extraMbo.setValue("TOTALDEP", totalDep);
		extraMbo.setValue("CURRENTASSETVALUE", currentValue);

		generationStartingPeriod++;
		double loopDep = 0.0;

		MboRemote mbo;

		//run thru # of dep periods and generate depreciation schedule
     for (int i = 0; i< periods; i++)
		{
			mbo = addAtEnd();
			mbo.setValue("PERIODNUM", generationStartingPeriod, 11L);

			// Dates step forward by UOM months, while meter readings are always counted from
			// DEPmeterstart, even when recalculating.
			if (isDateDepPeriodType)
			{
				cal.add(Calendar.MONTH, UOM);
				mbo.setValue("DEPRECIATIONDATE", cal.getTime());
			}
			else
				mbo.setValue("METERLTD", depmeterstart + (meterSumLtdFactor * (i + 1)));

			// Double declining charges twice the straight-line rate on what remains: cost 1000
			// over 10 periods gives 200, then 160, then 128.
			if (!isStraightLineDepMethod) //DBLDECLINING dep method
			                            depAmt = (cost - loopDep) * 2 / periods;

			double newCurrentValue = currentValue - depAmt;

			// Value never drops below salvage; the last charge is cut so total depreciation comes
			// to exactly cost less salvage.
			if (newCurrentValue < salvageamt)
			{
				 currentValue = salvageamt;
				 depAmt = (cost - salvageamt) - loopDep;
			}
			else
				currentValue = newCurrentValue;

		   //this line allows both straight line and db declining to
			 //be reduced
            loopDep += depAmt;

			mbo.setValue("DEPRECIATIONAMT", depAmt);
			mbo.setValue("TOTALDEP", totalDep + loopDep);
			mbo.setValue("CURRENTASSETVALUE", currentValue);

      // The tolerance absorbs double rounding. Zeroing keeps later straight-line rows at zero;
      // double declining recomputes depAmt, and the clamp above then yields zero.
      if ( Math.abs(currentValue - salvageamt) < .000001 ) //salvage value reached
      {
				 depAmt = 0;
			}

			generationStartingPeriod++;
		}//for


		// Reset so the next generation starts fresh; the snapshot records the inputs this schedule
		// was built from.
		generationStartingPeriod = 0;
		lastRecordBeforeRecalcPoint = null;
		setSchedGenerationParamsUsed(false);

		//add a depsched history record for this generation
		getOwner().getMboSet("DEPSCHEDHISTORY").add();

		return true;
	}//generateDepSchedule

	//class members to handle recalc point logic
	private int generationStartingPeriod = 0;
	MboRemote lastRecordBeforeRecalcPoint = null;

	/**
	 * Returns true to proceed. An empty set generates from scratch, and outside preview a missing
	 * recalculation point leads to the replace question. Otherwise rows before the first flagged
	 * row are copied into this set; if that row is first, nothing is copied but its totals and
	 * date seed the new schedule.
	 */
	private boolean handleCurrentDepSchedule(MboRemote asset, boolean previewAction)throws MXException, RemoteException
	{
		DepSchedSetRemote	currentScheduleSet	= (DepSchedSetRemote)asset.getMboSet("DepSched");

		if(currentScheduleSet.isEmpty())
			return true;

    recalcEnabled = currentScheduleSet.getRecalcPointMbo();

		if (!previewAction && recalcEnabled == null)
		{
			if (doReplaceEntireDepSched())
				return true;

			return false;
		}
		else
		{
			//we are going to recalculate
			int i = 0;
			int recalcPointIndex = 0;

			MboRemote scheduleRecord = null;

			//lets locate location of recalc point
  		while ((scheduleRecord = currentScheduleSet.getMbo(i)) != null)
  		{
				if (scheduleRecord.getBoolean("RECALCPOINT"))
				{
					if (i == 0)
						lastRecordBeforeRecalcPoint = scheduleRecord;
					else
					{
						lastRecordBeforeRecalcPoint = currentScheduleSet.getMbo(i-1);
						// Regenerated rows take over numbering at the recalculation point's
						// period.
						generationStartingPeriod = scheduleRecord.getInt("PERIODNUM");
					}

					//records are copied before the error check below
					recalcPointIndex = i;
					break;
				}//if
				++i;
			}//while

			//don't do anything because we don't have a recalcpoint
			if (recalcPointIndex == 0)
				return true;

			//copy all Mbos before recalc point

			for (int n=0; n<recalcPointIndex; ++n)
				(currentScheduleSet.getMbo(n)).copy(this);


			//do check here... if error then must undo above and throw mxexc to alert user
			if ( !asset.isNull("DEPSTARTDATE") )
			{
				//check to be sure date/meter entered is after last date posted for the date/meters start date
				if ( (asset.getDate("DEPSTARTDATE")).after(lastRecordBeforeRecalcPoint.getDate("DEPRECIATIONDATE")) )
					;
				else
				{
					// The copied rows are discarded before reporting, since the start date must be
					// strictly after the last kept depreciation date.
					reset();
					throw new MXApplicationException("Asset","recalcLastStartDtBeforeDepStartDt");
				}
			}
			else if ( !asset.isNull("DEPMETERSTART") )
			{
				// Checked only when no start date is set; the start reading must exceed the last
				// kept METERLTD.
				if ( asset.getDouble("DEPMETERSTART") > lastRecordBeforeRecalcPoint.getDouble("METERLTD") )
					;
				else
				{
					reset();
					throw new MXApplicationException("Asset","recalcLastReadBeforeDepStartRead");
				}
			}
		}//else
		return true;
	}//handleCurrentDepSchedule

	/**
	 * Keeps at most one row flagged. A flagged row becomes the recalculation point, all other
	 * flags are cleared, and the row before it is returned. An unflagged row clears the point and
	 * returns null.
	 */
	protected MboRemote maintainSingleRecalcPoint(MboRemote modRecalcPoint)throws MXException, RemoteException
	{
		if (modRecalcPoint.getBoolean("RECALCPOINT"))
			recalcEnabled = modRecalcPoint;
		else
			recalcEnabled = null;

		if ( recalcEnabled == null )
		{
			return null;
		}

		int t = 0;
		MboRemote schedRec = null;
		MboRemote retMbo = null;

  	while ((schedRec = this.getMbo(t)) != null)
  	{
			// Compared by reference, so modRecalcPoint must be a row of this set.
			if (schedRec == modRecalcPoint)
			{
				retMbo = this.getMbo(t-1);
				t++;
				continue;
			}

			if (schedRec.getBoolean("RECALCPOINT"))
					schedRec.setValue("RECALCPOINT",false,11L);

			t++;
		}//while
		return retMbo;
	}//maintainSingleRecalcPoint


	/**
	 * Returns true to replace the existing schedule, false to keep it. Non-interactive sessions
	 * always replace. Posting NULL back resets the answer to "no answer yet"; cancel or other codes
	 * fall through to true.
	 */
	private boolean doReplaceEntireDepSched() throws MXException,  RemoteException
	{
			MXApplicationYesNoCancelException mxync = new MXApplicationYesNoCancelException("DepSchedSet.handleCurrentDepSchedule()", "Asset", "replaceDepSched");
			int userInput = MXApplicationYesNoCancelException.getUserInput("DepSchedSet.handleCurrentDepSchedule()", MXServer.getMXServer(), getUserInfo());

			UserInfo userInfo = getUserInfo();

			if (!userInfo.isInteractive())
				return true;

			switch (userInput)
			{
				case MXApplicationYesNoCancelException.NULL: //no answer yet, ask the user
					throw new MXApplicationYesNoCancelException("DepSchedSet.handleCurrentDepSchedule()", "Asset", "replaceDepSched");
				case MXApplicationYesNoCancelException.YES:
					mxync.postUserInput(MXServer.getMXServer(),MXApplicationYesNoCancelException.NULL,getUserInfo());
					return true;
				case MXApplicationYesNoCancelException.NO:
					mxync.postUserInput(MXServer.getMXServer(),MXApplicationYesNoCancelException.NULL,getUserInfo());
					return false;
			}//switch
			return true;
	}//doReplaceEntireDepSched() throws MXException,  RemoteException


	/**
	 * Snapshots of generation inputs keyed by the asset's MboValue: the first three from the
	 * latest call, schedParamsOrig from the last call with originalValues true.
	 */
	private Hashtable schedGenParams = new Hashtable();
	private Hashtable schedDateParams = new Hashtable();
	private Hashtable schedMeterParams = new Hashtable();
	private Hashtable schedParamsOrig = new Hashtable();
	private MboRemote schedRecalcPoint = null;

	/**
	 * Records the asset's current generation inputs and recalculation point, and does nothing
	 * unless the owner is an asset. With originalValues true the inputs also become the baseline
	 * for haveSchedGenParamsChanged.
	 */
	public void setSchedGenerationParamsUsed(boolean originalValues)throws MXException, RemoteException
	{
		GregorianCalendar gc = null;

		//set prev sched params
		Mbo owner = (Mbo) getOwner();
		if (owner == null || !(owner instanceof AssetRemote))
			return;

		schedGenParams.clear();
		schedDateParams.clear();
		schedMeterParams.clear();
		schedRecalcPoint = recalcEnabled;

		schedGenParams.put(owner.getMboValue("DEPmethod"), owner.getString("DEPmethod"));
		schedGenParams.put(owner.getMboValue("DEPperiodtype"), owner.getString("DEPperiodtype"));
		schedGenParams.put(owner.getMboValue("DEPcost"), new Double(owner.getDouble("DEPcost")));
		schedGenParams.put(owner.getMboValue("DEPsalvageamt"), new Double(owner.getDouble("DEPsalvageamt")));

		schedDateParams.put(owner.getMboValue("DEPexplifeuom"), owner.getString("DEPexplifeuom"));
		schedDateParams.put(owner.getMboValue("DEPperiodsdate"), new Double(owner.getDouble("DEPperiodsdate")));

		//a null start date is stored as the Gregorian change date
		if (!owner.isNull("DEPstartdate"))
			schedDateParams.put(owner.getMboValue("DEPstartdate"), owner.getDate("DEPstartdate"));
		else
		{
			gc = new GregorianCalendar();
			schedDateParams.put(owner.getMboValue("DEPstartdate"),gc.getGregorianChange());
		}

		schedMeterParams.put(owner.getMboValue("DEPmeter"), owner.getString("DEPmeter"));
		schedMeterParams.put(owner.getMboValue("DEPmeterstart"), new Double(owner.getDouble("DEPmeterstart")));
		schedMeterParams.put(owner.getMboValue("DEPexplife"), new Double(owner.getDouble("DEPexplife")));
		schedMeterParams.put(owner.getMboValue("DEPperiodsmeter"), new Double(owner.getDouble("DEPperiodsmeter")));

		if (originalValues == true)
		{
			schedParamsOrig.put(owner.getMboValue("DEPmethod"), owner.getString("DEPmethod"));
			schedParamsOrig.put(owner.getMboValue("DEPperiodtype"), owner.getString("DEPperiodtype"));
			schedParamsOrig.put(owner.getMboValue("DEPcost"), new Double(owner.getDouble("DEPcost")));
			schedParamsOrig.put(owner.getMboValue("DEPsalvageamt"), new Double(owner.getDouble("DEPsalvageamt")));

			schedParamsOrig.put(owner.getMboValue("DEPexplifeuom"), owner.getString("DEPexplifeuom"));
			schedParamsOrig.put(owner.getMboValue("DEPperiodsdate"), new Double(owner.getDouble("DEPperiodsdate")));

			if (!owner.isNull("DEPstartdate"))
				schedParamsOrig.put(owner.getMboValue("DEPstartdate"), owner.getDate("DEPstartdate"));
			else
			{
				// gc is always set here, because the same null test above created it.
				schedParamsOrig.put(owner.getMboValue("DEPstartdate"),gc.getGregorianChange());
			}

			schedParamsOrig.put(owner.getMboValue("DEPmeter"), owner.getString("DEPmeter"));
			schedParamsOrig.put(owner.getMboValue("DEPmeterstart"), new Double(owner.getDouble("DEPmeterstart")));
			schedParamsOrig.put(owner.getMboValue("DEPexplife"), new Double(owner.getDouble("DEPexplife")));
			schedParamsOrig.put(owner.getMboValue("DEPperiodsmeter"), new Double(owner.getDouble("DEPperiodsmeter")));
		}
	}//setSchedGenerationParamsUsed


	/**
	 * Returns false when the owner is not an asset. True when no snapshot exists, the
	 * recalculation point differs by reference, or any input differs from the baseline. On a
	 * change the current inputs are snapshot again and the baseline stays as it is.
	 */
	public boolean haveSchedGenParamsChanged() throws MXException, RemoteException
	{
		Mbo owner = (Mbo) getOwner();
		if (owner == null || !(owner instanceof AssetRemote))
			return false;

		if ( schedGenParams.isEmpty() )
			return true;

    if ( ((DepSchedSetRemote)owner.getMboSet("DepSched")).getRecalcPointMbo() != schedRecalcPoint )
			return true;

		boolean paramsHaveChanged = false;

		Object[] params = {schedGenParams,schedDateParams,schedMeterParams};

		for (int i=0; i<params.length; i++)
		{
			Enumeration mboValsEnum = ((Hashtable)params[i]).keys();
			while (mboValsEnum.hasMoreElements())
			{
				MboValue mvNowVal = (MboValue)mboValsEnum.nextElement();

				String attr = mvNowVal.getAttributeName();

				int maxtype = mvNowVal.getType();
				String strPrevVal = "";
				double numPrevVal = 0.0;

				//get previous value
				Object prevValObj = schedParamsOrig.get(owner.getMboValue(attr));

				//compare the two depending on their max type(s)
				switch (maxtype)
				{
					// Dates compare by calendar day in the default time zone, so a changed time of
					// day alone is not a change.
					case 3:
					case 4:
					case 5:
						//date types
						if (!(mvNowVal.isNull()))
						{
							//here we figure out if this field is different in now vs before value
							//do convertions so can compare like basis
							Date[] datesToCompare = {mvNowVal.getDate(), (Date)prevValObj};
							GregorianCalendar gcDateFormatter = new GregorianCalendar();
							GregorianCalendar[] dateCompare =  new GregorianCalendar[2];

							for (int d=0; d<datesToCompare.length; d++)
							{
								gcDateFormatter.setTime(datesToCompare[d]);
  							int year = gcDateFormatter.get(Calendar.YEAR);
  							int month = gcDateFormatter.get(Calendar.MONTH);
  							int day = gcDateFormatter.get(Calendar.DATE);

  							dateCompare[d] = new GregorianCalendar(year,month,day);
							}

							long t1 = dateCompare[0].getTimeInMillis();
							long t2 = dateCompare[1].getTimeInMillis();

							paramsHaveChanged = (t1 == t2) ? false : true;
						}
						else	//a null date was stored as the Gregorian change date
						{
							// A null current date matches only a stored Gregorian change date.
							GregorianCalendar gc = new GregorianCalendar();
							paramsHaveChanged = ( ((Date)prevValObj).equals(gc.getGregorianChange()) ) ? false : true;
						}

						break;

					case 6:
					case 7:
					case 8:
					case 9:
					case 10:
					case 11:
						//with this data type let's clean these up then compare like values
						numPrevVal = ((Double)prevValObj).doubleValue();
						// Exact double equality, against a baseline that holds getDouble values.
						paramsHaveChanged = (numPrevVal == mvNowVal.getDouble()) ? false : true;
						break;

					// A missing string baseline counts as unchanged.
					default:
						//remaining data types are compared as strings
						if (prevValObj != null)
						{
							strPrevVal = (String)prevValObj;
							paramsHaveChanged = (strPrevVal.equals(mvNowVal.getString())) ? false : true;
						}
						break;
				}//switch

				if (paramsHaveChanged == true)
				{
					setSchedGenerationParamsUsed(false);
					return true;
				}
			}
		}
		return false;
	}//haveSchedGenParamsChanged()


	/**
	 * Null when no row is flagged or none has been located yet.
	 */
	public MboRemote getRecalcPointMbo()
	{
		return recalcEnabled;
	}//getRecalcPointMbo

}//class
