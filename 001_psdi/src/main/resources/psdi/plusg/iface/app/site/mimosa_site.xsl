<?xml version="1.0" encoding="UTF-8"?>
<!-- The host's sites as MIMOSA sites -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:m="http://www.mimosa.org/osa-eai/v3-2/xml">
  <xsl:template match="/">
    <m:Sites>
      <xsl:for-each select="/*/*/*">
        <m:Site>
          <m:site_code><xsl:value-of select="*[local-name()='SITE_CODE']"/></m:site_code>
          <m:enterprise_id><xsl:value-of select="*[local-name()='ENTERPRISE_ID']"/></m:enterprise_id>
          <m:name><xsl:value-of select="*[local-name()='SITEID']"/></m:name>
          <m:description><xsl:value-of select="*[local-name()='DESCRIPTION']"/></m:description>
        </m:Site>
      </xsl:for-each>
    </m:Sites>
  </xsl:template>
</xsl:stylesheet>
