<?xml version="1.0" encoding="UTF-8"?>
<!-- MIMOSA events against assets into the host's defect message -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:m="http://www.mimosa.org/osa-eai/v3-2/xml" xmlns="http://www.ibm.com/maximo" exclude-result-prefixes="m">
  <xsl:template match="/m:Events">
    <SyncMXINCIDENT>
      <MXINCIDENTSet>
        <xsl:for-each select="m:Event">
          <INCIDENT>
            <ASSETNUM><xsl:value-of select="m:asset_id"/></ASSETNUM>
            <SITEID><xsl:value-of select="m:site_code"/></SITEID>
            <DESCRIPTION><xsl:value-of select="m:description"/></DESCRIPTION>
            <REPORTDATE><xsl:value-of select="m:gmt_requested"/></REPORTDATE>
            <CLASS>DEFECT</CLASS>
          </INCIDENT>
        </xsl:for-each>
      </MXINCIDENTSet>
    </SyncMXINCIDENT>
  </xsl:template>
</xsl:stylesheet>
