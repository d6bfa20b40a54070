<?xml version="1.0" encoding="UTF-8"?>
<!-- Copies an XML document without its empty elements: those that hold no text and no attribute,
     at any depth. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="@*|node()">
    <xsl:copy>
      <xsl:apply-templates select="@*|node()"/>
    </xsl:copy>
  </xsl:template>
  <xsl:template match="*[not(normalize-space()) and not(descendant-or-self::*/@*)]"/>
</xsl:stylesheet>
