<?xml version="1.0" encoding="UTF-8"?>
<!-- The host's work orders of locations as MIMOSA work orders -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:m="http://www.mimosa.org/osa-eai/v3-2/xml">
  <xsl:template match="/">
    <m:WorkOrders>
      <xsl:for-each select="/*/*/*">
        <m:WorkOrder>
          <m:work_order_id><xsl:value-of select="*[local-name()='WONUM']"/></m:work_order_id>
          <m:location><xsl:value-of select="*[local-name()='LOCATION']"/></m:location>
          <m:site><xsl:value-of select="*[local-name()='SITEID']"/></m:site>
          <m:description><xsl:value-of select="*[local-name()='DESCRIPTION']"/></m:description>
          <m:status><xsl:value-of select="*[local-name()='STATUS']"/></m:status>
          <m:gmt_reported><xsl:value-of select="*[local-name()='FMTREPORTDATE']"/></m:gmt_reported>
        </m:WorkOrder>
      </xsl:for-each>
    </m:WorkOrders>
  </xsl:template>
</xsl:stylesheet>
