package com.ibm.tivoli.maximo.skd.optimization;

import java.io.Serializable;
import java.util.Date;

/**
 * The solver settings of a scheduling project's optimization run, read from the parameter record
 * of its scenario. Each starts at its default of SKDOptimizationInputParamDefault; the end date is
 * given only for a capacity plan.
 */
public class SKDInputParamInfo implements SKDOptimizationInputParamDefault, Serializable {

	private static final long serialVersionUID = 1L;
	private int resolutionSec = OPTINPUT_resolutionSec;
	private int supportSkillLvls = OPTINPUT_supportSkillLvls;
	private int priorityDirection = OPTINPUT_priorityDirection;
	private int enablePriorities = OPTINPUT_enablePriorities;
	private int parentZeroMinDur = OPTINPUT_parentZeroMinDur;
	private int hardConstraintAMS = OPTINPUT_hardConstraintAMS;
	private int hardConstraintAOS = OPTINPUT_hardConstraintAOS;
	private int hardConstraintLMS = OPTINPUT_hardConstraintLMS;
	private int hardConstraintLOS = OPTINPUT_hardConstraintLOS;
	private double solutionPrecision = OPTINPUT_solutionPrecision;
	private int endDateGiven = OPTINPUT_endDateGiven;
	private int iterationsLimit = OPTINPUT_iterationsLimit;
	private double durationIncFactor = OPTINPUT_durationIncFactor;
	private int enableObjectiveToMinInteruption = OPTINPUT_enableObjectiveToMinInteruption;
	private int preserveStartDate = OPTINPUT_preserveStartDate;
	private int vperctavail = OPTINPUT_VPERCTAVAIL;
	private int cSkdWindow = OPTINPUT_CSKDWINDOW;
	private int capacityPlan = OPTINPUT_CAPACITY_PLAN;
	private int repairWindow = OPTINPUT_REPAIR_WINDOW;
	private int calendarBreak = OPTINPUT_CALENDAR_BREAK;
	private int cAssigntimeBuffer = OPTINPUT_CASSIGNTIMEBUFFER;
	private boolean cIncludeExtLabor = OPTINPUT_CINCLUDEEXTLABOR;
	private Date vEndDate = null;

	public int getResolutionSec() {
		return resolutionSec;
	}

	public void setResolutionSec(int resolutionSec) {
		this.resolutionSec = resolutionSec;
	}

	public int getSupportSkillLvls() {
		return supportSkillLvls;
	}

	public void setSupportSkillLvls(int supportSkillLvls) {
		this.supportSkillLvls = supportSkillLvls;
	}

	public int getPriorityDirection() {
		return priorityDirection;
	}

	public void setPriorityDirection(int priorityDirection) {
		this.priorityDirection = priorityDirection;
	}

	public int getEnablePriorities() {
		return enablePriorities;
	}

	public void setEnablePriorities(int enablePriorities) {
		this.enablePriorities = enablePriorities;
	}

	public int getParentZeroMinDur() {
		return parentZeroMinDur;
	}

	public void setParentZeroMinDur(int parentZeroMinDur) {
		this.parentZeroMinDur = parentZeroMinDur;
	}

	public int getHardConstraintAMS() {
		return hardConstraintAMS;
	}

	public void setHardConstraintAMS(int hardConstraintAMS) {
		this.hardConstraintAMS = hardConstraintAMS;
	}

	public int getHardConstraintAOS() {
		return hardConstraintAOS;
	}

	public void setHardConstraintAOS(int hardConstraintAOS) {
		this.hardConstraintAOS = hardConstraintAOS;
	}

	public int getHardConstraintLMS() {
		return hardConstraintLMS;
	}

	public void setHardConstraintLMS(int hardConstraintLMS) {
		this.hardConstraintLMS = hardConstraintLMS;
	}

	public int getHardConstraintLOS() {
		return hardConstraintLOS;
	}

	public void setHardConstraintLOS(int hardConstraintLOS) {
		this.hardConstraintLOS = hardConstraintLOS;
	}

	public double getSolutionPrecision() {
		return solutionPrecision;
	}

	public void setSolutionPrecision(double solutionPrecision) {
		this.solutionPrecision = solutionPrecision;
	}

	public int getEndDateGiven() {
		return endDateGiven;
	}

	public void setEndDateGiven(int endDateGiven) {
		this.endDateGiven = endDateGiven;
	}

	public int getIterationsLimit() {
		return iterationsLimit;
	}

	public void setIterationsLimit(int iterationsLimit) {
		this.iterationsLimit = iterationsLimit;
	}

	public double getDurationIncFactor() {
		return durationIncFactor;
	}

	public void setDurationIncFactor(double durationIncFactor) {
		this.durationIncFactor = durationIncFactor;
	}

	public int getEnableObjectiveToMinInteruption() {
		return enableObjectiveToMinInteruption;
	}

	public void setEnableObjectiveToMinInteruption(int enableObjectiveToMinInteruption) {
		this.enableObjectiveToMinInteruption = enableObjectiveToMinInteruption;
	}

	public int getPreserveStartDate() {
		return preserveStartDate;
	}

	public void setPreserveStartDate(int preserveStartDate) {
		this.preserveStartDate = preserveStartDate;
	}

	public int getVperctavail() {
		return vperctavail;
	}

	public void setVperctavail(int vperctavail) {
		this.vperctavail = vperctavail;
	}

	public int getCSkdWindow() {
		return cSkdWindow;
	}

	public void setCSkdWindow(int cSkdWindow) {
		this.cSkdWindow = cSkdWindow;
	}

	public int getCapacityPlan() {
		return capacityPlan;
	}

	public void setCapacityPlan(int capacityPlan) {
		this.capacityPlan = capacityPlan;
	}

	public int getRepairWindow() {
		return repairWindow;
	}

	public void setRepairWindow(int repairWindow) {
		this.repairWindow = repairWindow;
	}

	public int getCalendarBreak() {
		return calendarBreak;
	}

	public void setCalendarBreak(int calendarBreak) {
		this.calendarBreak = calendarBreak;
	}

	public int getCAssigntimeBuffer() {
		return cAssigntimeBuffer;
	}

	public void setCAssigntimeBuffer(int cAssigntimeBuffer) {
		this.cAssigntimeBuffer = cAssigntimeBuffer;
	}

	public boolean getCIncludeExtLabor() {
		return cIncludeExtLabor;
	}

	public void setCIncludeExtLabor(boolean cIncludeExtLabor) {
		this.cIncludeExtLabor = cIncludeExtLabor;
	}

	public Date getVEndDate() {
		return vEndDate;
	}

	public void setVEndDate(Date vEndDate) {
		this.vEndDate = vEndDate;
	}
}
