<?xml version="1.0"?>
<!-- The BIT report page of the control program (Report in the BIT data windows): the station and
     time of a BIT record and a table of its sensors, test case by test case, each with its value
     (the physical one with its units where the record has one, else the raw one) and GO/NOGO. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="html"/>
<xsl:template match="/BITList/BIT">
<html>
<head><title>BIT <xsl:value-of select="@URSI_ID"/></title></head>
<body>
<h2>BIT of station <xsl:value-of select="@URSI_ID"/>, <xsl:value-of select="@TimeUT"/> UT</h2>
<table border="1">
<tr><th>Case</th><th>Sensor</th><th>Value</th><th>GO/NOGO</th></tr>
<xsl:for-each select="TestList/Test/Sensor">
<tr>
<td><xsl:value-of select="../@Case"/></td>
<td><xsl:value-of select="@Name"/></td>
<td><xsl:choose>
<xsl:when test="@Phys"><xsl:value-of select="@Phys"/>&#160;<xsl:value-of select="@Units"/></xsl:when>
<xsl:otherwise><xsl:value-of select="@Raw"/></xsl:otherwise>
</xsl:choose></td>
<td><xsl:value-of select="@State"/></td>
</tr>
</xsl:for-each>
</table>
</body>
</html>
</xsl:template>
</xsl:stylesheet>
