package com.ibm.tivoli.maximo.iotf;

/**
 * The mapping of a device type's feed to a meter (IOTFDEVICETYPEMAP): the meter, the feed property
 * read for it, the real-time rule whose alerts carry it and the aggregation of historian readings
 * (MAX, MIN, COUNT, SUM or AVG).
 */
public class IoTFDeviceMappingInfo {
	private final String meterName;
	private final String feedMappingName;
	private final String ruleName;
	private final String aggregation;

	public IoTFDeviceMappingInfo(String meterName, String feedMappingName, String ruleName, String aggregation) {
		this.meterName = meterName;
		this.feedMappingName = feedMappingName;
		this.ruleName = ruleName;
		this.aggregation = aggregation;
	}

	public String getMeterName() {
		return meterName;
	}

	public String getFeedMappingName() {
		return feedMappingName;
	}

	public String getRuleName() {
		return ruleName;
	}

	public String getAggregation() {
		return aggregation;
	}
}
