<?xml version="1.0" encoding="UTF-8"?>
<!-- The host's organizations as MIMOSA enterprises -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:m="http://www.mimosa.org/osa-eai/v3-2/xml">
  <xsl:template match="/">
    <m:Enterprises>
      <xsl:for-each select="/*/*/*">
        <m:Enterprise>
          <m:enterprise_id><xsl:value-of select="*[local-name()='PLUSGOPENOMUID']"/></m:enterprise_id>
          <m:name><xsl:value-of select="*[local-name()='ORGID']"/></m:name>
          <m:description><xsl:value-of select="*[local-name()='DESCRIPTION']"/></m:description>
        </m:Enterprise>
      </xsl:for-each>
    </m:Enterprises>
  </xsl:template>
</xsl:stylesheet>
