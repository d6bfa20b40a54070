package com.ibm.optim.oaas.client.job.model.impl;

import com.ibm.optim.oaas.client.job.model.JobParameters;

import java.util.HashMap;

/**
 * Job parameters, kept as a map from parameter name to value. Values read from the service may be
 * numbers, booleans or text; the typed getters convert whichever they find.
 */
public class JobParametersImpl extends HashMap<String, Object> implements JobParameters {

	private static final long serialVersionUID = 1L;

	@Override
	public Long getTimeLimit() { return getAsLong(TIME_LIMIT); }
	@Override
	public void setTimeLimit(Long value) { put(TIME_LIMIT, value); }
	@Override
	public Long getLogLimit() { return getAsLong(LOG_LIMIT); }
	@Override
	public void setLogLimit(Long value) { put(LOG_LIMIT, value); }
	@Override
	public String getOplRunConfig() { return getAsString(OPL_RUN_CONFIG); }
	@Override
	public void setOplRunConfig(String value) { put(OPL_RUN_CONFIG, value); }
	@Override
	public String getResultsFormat() { return getAsString(RESULTS_FORMAT); }
	@Override
	public void setResultsFormat(String value) { put(RESULTS_FORMAT, value); }
	@Override
	public String getWebhook() { return getAsString(WEBHOOK); }
	@Override
	public void setWebhook(String value) { put(WEBHOOK, value); }
	@Override
	public Boolean getDropSolve() { return getAsBoolean(DROPSOLVE); }
	@Override
	public Boolean getNotifyCompletion() { return getAsBoolean(NOTIFY_COMPLETION); }
	@Override
	public void setNotifyCompletion(Boolean value) { put(NOTIFY_COMPLETION, value); }
	@Override
	public Long getAlertTime() { return getAsLong(ALERT_TIME); }
	@Override
	public void setAlertTime(Long value) { put(ALERT_TIME, value); }
	@Override
	public Integer getJobCores() { return getAsInteger(JOB_CORES); }
	@Override
	public void setJobCores(Integer value) { put(JOB_CORES, value); }
	@Override
	public Integer getJobMemoryMbytes() { return getAsInteger(JOB_MEMORY_MBYTES); }
	@Override
	public void setJobMemoryMbytes(Integer value) { put(JOB_MEMORY_MBYTES, value); }
	@Override
	public String getBluemixRegion() { return getAsString(BLUEMIX_REGION); }
	@Override
	public void setBluemixRegion(String value) { put(BLUEMIX_REGION, value); }

	@Override
	public Boolean getAsBoolean(String key) {
		Object value = get(key);
		return value == null ? null : Boolean.valueOf(value.toString());
	}

	@Override
	public String getAsString(String key) {
		Object value = get(key);
		return value == null ? null : value.toString();
	}

	@Override
	public Double getAsDouble(String key) {
		Object value = get(key);
		return value == null ? null : Double.valueOf(value.toString());
	}

	@Override
	public Long getAsLong(String key) {
		Object value = get(key);
		return value == null ? null : Long.valueOf(value.toString());
	}

	@Override
	public Integer getAsInteger(String key) {
		Object value = get(key);
		return value == null ? null : Integer.valueOf(value.toString());
	}

	@Override
	public boolean getAsBoolean(String key, boolean defaultValue) {
		Boolean value = getAsBoolean(key);
		return value == null ? defaultValue : value;
	}

	@Override
	public String getAsString(String key, String defaultValue) {
		String value = getAsString(key);
		return value == null ? defaultValue : value;
	}

	@Override
	public double getAsDouble(String key, double defaultValue) {
		Double value = getAsDouble(key);
		return value == null ? defaultValue : value;
	}

	@Override
	public long getAsLong(String key, long defaultValue) {
		Long value = getAsLong(key);
		return value == null ? defaultValue : value;
	}

	@Override
	public int getAsInteger(String key, int defaultValue) {
		Integer value = getAsInteger(key);
		return value == null ? defaultValue : value;
	}
}
