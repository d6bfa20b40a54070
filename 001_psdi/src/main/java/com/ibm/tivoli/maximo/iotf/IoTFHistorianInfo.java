package com.ibm.tivoli.maximo.iotf;

/**
 * A historian of IoT readings (IOTFHISTORIAN) and the endpoint that reaches it.
 */
public class IoTFHistorianInfo {
	private final String historian;
	private final String endPointName;

	public IoTFHistorianInfo(String historian, String endPointName) {
		this.historian = historian;
		this.endPointName = endPointName;
	}

	public String getHistorian() {
		return historian;
	}

	public String getEndPointName() {
		return endPointName;
	}
}
