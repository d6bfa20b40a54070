/*
 * Default values for the optimization input parameters, plus one run-context key; the interface
 * declares constants only.
 */
package com.ibm.tivoli.maximo.skd.optimization;

public interface SKDOptimizationInputParamDefault {
	/**
	 * This is the only String constant; every other member is an int, double or boolean default.
	 */
	public static final String OPTRUNCONTEXT_SCHEDULEPROJECTID = "PROJECTID";
    // Optimization input parameters default values 
	public static final int OPTINPUT_resolutionSec = 15 * 60; // 15 minutes
	public static final int OPTINPUT_supportSkillLvls = 0;
	public static final int OPTINPUT_priorityDirection = 1;
	public static final int OPTINPUT_enablePriorities = 1;
	public static final int OPTINPUT_parentZeroMinDur = 1;
	public static final int OPTINPUT_hardConstraintAMS = 1;
	public static final int OPTINPUT_hardConstraintAOS = 1;
	public static final int OPTINPUT_hardConstraintLMS = 1;
	public static final int OPTINPUT_hardConstraintLOS = 1;
	public static final double OPTINPUT_solutionPrecision = .001;
	public static final int OPTINPUT_endDateGiven = 0;
	public static final int OPTINPUT_iterationsLimit = 10;
	public static final double OPTINPUT_durationIncFactor = 1.3;
	public  static final int OPTINPUT_enableObjectiveToMinInteruption = 0;
	public static final int OPTINPUT_preserveStartDate = 0;
    public static final int OPTINPUT_VPERCTAVAIL = 100;
    public static final int OPTINPUT_CAPACITY_PLAN = 0;
	public static final int OPTINPUT_REPAIR_WINDOW = 0;
	public static final int OPTINPUT_CALENDAR_BREAK = 0;
	public static final int OPTINPUT_OMAXASSIGNWO = 0;
	public static final int OPTINPUT_OMAXCREWLABORWO = 0;
	public static final int OPTINPUT_OMAXSUMPRWO = 0;
	public static final int OPTINPUT_OMINTASKTIME = 0;
	public static final int OPTINPUT_CINCLUDETRAVELTIME = 0;
	public static final int OPTINPUT_OMINCREWOVERLAP = 0;
	public static final int OPTINPUT_OMINTRAVELTIME = 0;	
	public static final int OPTINPUT_CSKDWINDOW = 0;
	public static final int OPTINPUT_CPERCTBUFFER = 5;
	public static final int OPTINPUT_CASSIGNTIMEBUFFER = 30;
	/**
	 * Both boolean defaults in this interface, this one and the next, are false.
	 */
	public static final boolean OPTINPUT_CINCLUDEEXTLABOR = false;
    public static final boolean OPTINPUT_CSENDMULTICRAFT = false;
	public static final int OPTINPUT_MATCHWORKZONE = 1;
	public static final int OPTINPUT_LOCATIONWINDOW = 0;
	public static final int OPTINPUT_SECWORKZONE = 0;
	/**
	 * The largest integer default here, tied with OPTINPUT_VPERCTAVAIL at 100.
	 */
	public static final int OPTINPUT_CAPNUMSOLUTION = 100;	
}
