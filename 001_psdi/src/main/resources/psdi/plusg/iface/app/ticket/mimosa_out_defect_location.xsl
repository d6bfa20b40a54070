<?xml version="1.0" encoding="UTF-8"?>
<!-- The host's defects of locations as MIMOSA events -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:m="http://www.mimosa.org/osa-eai/v3-2/xml">
  <xsl:template match="/">
    <m:Events>
      <xsl:for-each select="/*/*/*">
        <m:Event>
          <m:event_type>defect</m:event_type>
          <m:event_id><xsl:value-of select="*[local-name()='TICKETID']"/></m:event_id>
          <m:location><xsl:value-of select="*[local-name()='LOCATION']"/></m:location>
          <m:site><xsl:value-of select="*[local-name()='SITEID']"/></m:site>
          <m:description><xsl:value-of select="*[local-name()='DESCRIPTION']"/></m:description>
          <m:status><xsl:value-of select="*[local-name()='STATUS']"/></m:status>
          <m:gmt_reported><xsl:value-of select="*[local-name()='FMTREPORTDATE']"/></m:gmt_reported>
        </m:Event>
      </xsl:for-each>
    </m:Events>
  </xsl:template>
</xsl:stylesheet>
