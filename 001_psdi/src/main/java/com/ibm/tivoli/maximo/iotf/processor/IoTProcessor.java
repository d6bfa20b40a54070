package com.ibm.tivoli.maximo.iotf.processor;

/**
 * The processor of an IoT organization's messages (the class its IOTFCFG row names).
 */
public interface IoTProcessor {
}
