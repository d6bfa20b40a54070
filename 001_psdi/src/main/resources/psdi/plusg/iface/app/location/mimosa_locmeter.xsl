<?xml version="1.0" encoding="UTF-8"?>
<!-- The host's location meters as MIMOSA location meters -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:m="http://www.mimosa.org/osa-eai/v3-2/xml">
  <xsl:template match="/">
    <m:LocationMeters>
      <xsl:for-each select="/*/*/*">
        <m:LocationMeter>
          <m:meter_id><xsl:value-of select="*[local-name()='LOCATIONMETERID']"/></m:meter_id>
          <m:name><xsl:value-of select="*[local-name()='METERNAME']"/></m:name>
          <m:location_id><xsl:value-of select="*[local-name()='PLUSGLOCATIONOPENOMUID']"/></m:location_id>
          <m:site_code><xsl:value-of select="*[local-name()='PLUSGSITEOPENOMUID']"/></m:site_code>
        </m:LocationMeter>
      </xsl:for-each>
    </m:LocationMeters>
  </xsl:template>
</xsl:stylesheet>
