package com.ibm.optim.oaas.processor.worker;

import com.ibm.optim.oaas.processor.ProcessorException;
import com.ibm.optim.oaas.processor.job.JobSolveStatus;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Worker contract: process runs a job, stop ends it, and the context supplies inputs, outputs and
 * logging.
 */
public interface IWorker {
	/**
	 * KPI prefix.
	 */
	public static final String KPI_PREFIX = "KPI.";

	/**
	 * STAT prefix.
	 */
	public static final String STAT_PREFIX = "STAT.";

	
    /**
     * Start processing.
     *
     * @param dispatcherGuid dispatcher identifier
     * @param options tuning options
	 * @return Status
     * @throws ProcessorException when processing error occurs
     */
    JobSolveStatus process(String dispatcherGuid, Map<String, String> options) throws ProcessorException;
    
    /**
     * Stop processing.
     * @return Status
     * @throws ProcessorException when processing error occurs
     */
    JobSolveStatus stop() throws ProcessorException;

    /**
     * Set the worker's context.
     * @param context Context instance
     */
    void setWorkerContext(IWorkerContext context);
    
    /**
     * Generate a detail KPI name from fixed values.
     *
     * @param name base KPI value
     * @param names names that are going to be concatenated with base KPI
     * @return a detail KPI
     */
    default String getDetailKpiName(String name, String... names) {
        // For example, ("obj", "a", "b") gives "KPI.obj.a.b", and no extra names gives "KPI.obj".
        // Names are joined verbatim, and an explicit null array throws.
        final StringBuilder sb = new StringBuilder(KPI_PREFIX + name);
        if (names.length > 0) {
            sb.append(Arrays.stream(names).collect(Collectors.joining(".", ".", "")));
        }
        return sb.toString();
    }

    /**
     * Generate a detail STAT name from fixed values.
     *
     * @param name base STAT value
     * @param names names that are going to be concatenated with base STAT
     * @return a detail STAT
     */
    default String getDetailStatName(String name, String... names) {
        // Same scheme as getDetailKpiName with the STAT prefix, so ("time", "x") gives
        // "STAT.time.x".
        final StringBuilder sb = new StringBuilder(STAT_PREFIX + name);
        if (names.length > 0) {
            sb.append(Arrays.stream(names).collect(Collectors.joining(".", ".", "")));
        }
        return sb.toString();
    }

    /**
     * Kill abruptly whatever is happening.
     */
    default void kill() {
    }

}
