<?xml version="1.0" encoding="UTF-8"?>
<!-- The host's asset meters as MIMOSA asset meters -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:m="http://www.mimosa.org/osa-eai/v3-2/xml">
  <xsl:template match="/">
    <m:AssetMeters>
      <xsl:for-each select="/*/*/*">
        <m:AssetMeter>
          <m:meter_id><xsl:value-of select="*[local-name()='ASSETMETERID']"/></m:meter_id>
          <m:name><xsl:value-of select="*[local-name()='METERNAME']"/></m:name>
          <m:asset_id><xsl:value-of select="*[local-name()='PLUSGASSETOPENOMUID']"/></m:asset_id>
          <m:site_code><xsl:value-of select="*[local-name()='PLUSGSITEOPENOMUID']"/></m:site_code>
        </m:AssetMeter>
      </xsl:for-each>
    </m:AssetMeters>
  </xsl:template>
</xsl:stylesheet>
