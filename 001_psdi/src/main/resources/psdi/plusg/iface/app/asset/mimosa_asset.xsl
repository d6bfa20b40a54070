<?xml version="1.0" encoding="UTF-8"?>
<!-- The host's assets as MIMOSA assets -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:m="http://www.mimosa.org/osa-eai/v3-2/xml">
  <xsl:template match="/">
    <m:Assets>
      <xsl:for-each select="/*/*/*">
        <m:Asset>
          <m:asset_id><xsl:value-of select="*[local-name()='PLUSGOPENOMUID']"/></m:asset_id>
          <m:name><xsl:value-of select="*[local-name()='ASSETNUM']"/></m:name>
          <m:description><xsl:value-of select="*[local-name()='DESCRIPTION']"/></m:description>
          <m:site_code><xsl:value-of select="*[local-name()='PLUSGSITEOPENOMUID']"/></m:site_code>
          <m:location_id><xsl:value-of select="*[local-name()='PLUSGLOCATIONSOPENOMUID']"/></m:location_id>
          <m:status_code><xsl:value-of select="*[local-name()='STATUSCODE']"/></m:status_code>
        </m:Asset>
      </xsl:for-each>
    </m:Assets>
  </xsl:template>
</xsl:stylesheet>
