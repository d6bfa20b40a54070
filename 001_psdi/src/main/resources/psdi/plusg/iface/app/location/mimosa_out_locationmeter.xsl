<?xml version="1.0" encoding="UTF-8"?>
<!-- The host's location meter readings as MIMOSA readings -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:m="http://www.mimosa.org/osa-eai/v3-2/xml">
  <xsl:template match="/">
    <m:LocationMeterReadings>
      <xsl:for-each select="/*/*/*">
        <m:LocationMeterReading>
          <m:location><xsl:value-of select="*[local-name()='LOCATION']"/></m:location>
          <m:site><xsl:value-of select="*[local-name()='SITEID']"/></m:site>
          <m:meter><xsl:value-of select="*[local-name()='METERNAME']"/></m:meter>
          <m:value><xsl:value-of select="*[local-name()='LASTREADING']"/></m:value>
          <m:gmt_recorded><xsl:value-of select="*[local-name()='FMTREPORTDATE']"/></m:gmt_recorded>
        </m:LocationMeterReading>
      </xsl:for-each>
    </m:LocationMeterReadings>
  </xsl:template>
</xsl:stylesheet>
