/*
 * Job parameters held as a string-keyed map, with typed accessors for well-known keys. Each
 * constant below is a key string, and each typed getter's @JsonProperty uses that same string, so
 * getTimeLimit() and the entry "oaas.timeLimit" name one JSON field. The getAs methods read any
 * key as the named type: the plain forms return boxed values that may be null, while the overloads
 * that take a default return primitives.
 */
package com.ibm.optim.oaas.client.job.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.util.Map;

public interface JobParameters extends Map<String, Object> {
     static public final String TIME_LIMIT = "oaas.timeLimit";
     static public final String LOG_LIMIT = "oaas.logLimit";
     static public final String OPL_RUN_CONFIG = "oaas.oplRunConfig";
     static public final String RESULTS_FORMAT = "oaas.resultsFormat";
     /**
      * Possible values for the RESULTS_FORMAT key.
      */
     static public final String RESULTS_FORMAT_TEXT = "TEXT";
     static public final String RESULTS_FORMAT_XML = "XML";
     static public final String RESULTS_FORMAT_JSON = "JSON";
     static public final String RESULTS_FORMAT_XLSX = "XLSX";
     static public final String WEBHOOK = "oaas.webhook";
     static public final String DROPSOLVE = "oaas.dropsolve";
     static public final String NOTIFY_COMPLETION = "oaas.notifyCompletion";
     static public final String ALERT_TIME = "oaas.alertTime";
     /**
      * The core count and memory keys size the job's resources; memory is in megabytes, so 2048
      * means 2 GB.
      */
     static public final String JOB_CORES = "oaas.jobCores";
     static public final String JOB_MEMORY_MBYTES = "oaas.jobMemoryMbytes";
     static public final String BLUEMIX_REGION = "oaas.bluemix.region";
     
     /**
      * The limit is in milliseconds, so 60000 means one minute; it is a boxed Long, so it may be
      * null.
      */
     @ApiModelProperty("Time limits in milliseconds")
     @JsonProperty("oaas.timeLimit") 
     public Long getTimeLimit();
     public void setTimeLimit(Long value);
     
     /**
      * The limit counts characters rather than bytes or lines.
      */
     @ApiModelProperty("Log size limit in characters")
     @JsonProperty("oaas.logLimit")
     public Long getLogLimit();
     public void setLogLimit(Long value);
     
     @ApiModelProperty("Specify the name of the OPL run configuration to be executed")
     @JsonProperty("oaas.oplRunConfig")
     public String getOplRunConfig();
     public void setOplRunConfig(String value);
     
     @ApiModelProperty(value = "Specify the format for returned results, default is JSON", allowableValues = "JSON,XML,TEXT")
     @JsonProperty("oaas.resultsFormat")
     public String getResultsFormat();
     public void setResultsFormat(String value);
     
     @ApiModelProperty("Specifies the webhook to be called on job completion")
     @JsonProperty("oaas.webhook")
     public String getWebhook();
     public void setWebhook(String value);
     
     @ApiModelProperty("Internal use, indicates if job was submitted by the DropSolve")
     @JsonProperty("oaas.dropsolve")
     public Boolean getDropSolve();
     
     @ApiModelProperty("Indicates that an email notification will be sent upon completion of the job")
     @JsonProperty("oaas.notifyCompletion")
     public Boolean getNotifyCompletion();
     public void setNotifyCompletion(Boolean value);
     
     /**
      * Like the time limit, this is in milliseconds; its setter is declared further down, at
      * setAlertTime.
      */
     @ApiModelProperty("Alert limit in milliseconds")
     @JsonProperty("oaas.alertTime") 
     public Long getAlertTime();

     @ApiModelProperty("Cores used to process job")
     @JsonProperty("oaas.jobCores") 
     public Integer getJobCores(); 
     public void setJobCores(Integer value);
     
     @ApiModelProperty("Maximum memory megabytes used to process job")
     @JsonProperty("oaas.jobMemoryMbytes") 
     public Integer getJobMemoryMbytes();
     public void setJobMemoryMbytes(Integer value);
     
     @ApiModelProperty("Bluemix region that submitted this job")
     @JsonProperty("oaas.bluemix.region") 
     public String getBluemixRegion();
     public void setBluemixRegion(String value);

     public void setAlertTime (Long value);
     
     /**
      * These read the value under any key, not only the constants above, and return it as the
      * named type.
      */
     public Boolean    getAsBoolean(String key);
     public String     getAsString (String key);
     public Double     getAsDouble (String key);
     public Long       getAsLong   (String key);
     public Integer    getAsInteger(String key);
     
     /**
      * Because these return primitives they can never yield null, and the caller's default gives
      * the fallback, as in getAsLong(TIME_LIMIT, 0L).
      */
     public boolean getAsBoolean(String key, boolean defaultValue);
     public String  getAsString (String key, String  defaultValue);
     public double  getAsDouble (String key, double  defaultValue);
     public long    getAsLong   (String key, long    defaultValue);
     public int     getAsInteger(String key, int     defaultValue);
}
