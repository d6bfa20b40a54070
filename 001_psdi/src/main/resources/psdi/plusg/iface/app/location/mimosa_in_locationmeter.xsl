<?xml version="1.0" encoding="UTF-8"?>
<!-- MIMOSA location meter readings into the host's location meter message (ids still external) -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:m="http://www.mimosa.org/osa-eai/v3-2/xml" xmlns="http://www.ibm.com/maximo" exclude-result-prefixes="m">
  <xsl:template match="/m:LocationMeterReadings">
    <SyncMXLOCMETER>
      <MXLOCMETERSet>
        <xsl:for-each select="m:LocationMeterReading">
          <LOCATIONS>
            <LOCATION><xsl:value-of select="m:location_id"/></LOCATION>
            <SITEID><xsl:value-of select="m:site_code"/></SITEID>
            <LOCATIONMETER>
              <METERNAME><xsl:value-of select="m:meter_id"/></METERNAME>
              <NEWREADING><xsl:value-of select="m:value"/></NEWREADING>
              <NEWREADINGDATE><xsl:value-of select="m:gmt_recorded"/></NEWREADINGDATE>
            </LOCATIONMETER>
          </LOCATIONS>
        </xsl:for-each>
      </MXLOCMETERSet>
    </SyncMXLOCMETER>
  </xsl:template>
</xsl:stylesheet>
