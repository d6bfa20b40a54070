<?xml version="1.0" encoding="UTF-8"?>
<!-- MIMOSA asset meter readings into the host's asset meter message (ids still external) -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:m="http://www.mimosa.org/osa-eai/v3-2/xml" xmlns="http://www.ibm.com/maximo" exclude-result-prefixes="m">
  <xsl:template match="/m:AssetMeterReadings">
    <SyncMXASSETMETER>
      <MXASSETMETERSet>
        <xsl:for-each select="m:AssetMeterReading">
          <ASSET>
            <ASSETNUM><xsl:value-of select="m:asset_id"/></ASSETNUM>
            <SITEID><xsl:value-of select="m:site_code"/></SITEID>
            <ASSETMETER>
              <METERNAME><xsl:value-of select="m:meter_id"/></METERNAME>
              <NEWREADING><xsl:value-of select="m:value"/></NEWREADING>
              <NEWREADINGDATE><xsl:value-of select="m:gmt_recorded"/></NEWREADINGDATE>
            </ASSETMETER>
          </ASSET>
        </xsl:for-each>
      </MXASSETMETERSet>
    </SyncMXASSETMETER>
  </xsl:template>
</xsl:stylesheet>
