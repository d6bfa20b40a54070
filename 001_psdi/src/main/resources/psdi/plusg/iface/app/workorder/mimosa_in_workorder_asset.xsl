<?xml version="1.0" encoding="UTF-8"?>
<!-- MIMOSA work requests against assets into the host's work order message -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:m="http://www.mimosa.org/osa-eai/v3-2/xml" xmlns="http://www.ibm.com/maximo" exclude-result-prefixes="m">
  <xsl:template match="/m:WorkRequests">
    <SyncMXWO>
      <MXWOSet>
        <xsl:for-each select="m:WorkRequest">
          <WORKORDER>
            <ASSETNUM><xsl:value-of select="m:asset_id"/></ASSETNUM>
            <SITEID><xsl:value-of select="m:site_code"/></SITEID>
            <DESCRIPTION><xsl:value-of select="m:description"/></DESCRIPTION>
            <REPORTDATE><xsl:value-of select="m:gmt_requested"/></REPORTDATE>
          </WORKORDER>
        </xsl:for-each>
      </MXWOSet>
    </SyncMXWO>
  </xsl:template>
</xsl:stylesheet>
