<?xml version="1.0" encoding="UTF-8"?>
<!-- The host's operating locations as MIMOSA locations -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:m="http://www.mimosa.org/osa-eai/v3-2/xml">
  <xsl:template match="/">
    <m:Locations>
      <xsl:for-each select="/*/*/*">
        <m:Location>
          <m:location_id><xsl:value-of select="*[local-name()='PLUSGOPENOMUID']"/></m:location_id>
          <m:name><xsl:value-of select="*[local-name()='LOCATION']"/></m:name>
          <m:description><xsl:value-of select="*[local-name()='DESCRIPTION']"/></m:description>
          <m:site_code><xsl:value-of select="*[local-name()='PLUSGSITEOPENOMUID']"/></m:site_code>
          <m:status_code><xsl:value-of select="*[local-name()='STATUSCODE']"/></m:status_code>
        </m:Location>
      </xsl:for-each>
    </m:Locations>
  </xsl:template>
</xsl:stylesheet>
