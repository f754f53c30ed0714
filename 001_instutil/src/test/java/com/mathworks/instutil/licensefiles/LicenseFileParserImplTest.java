/*
 * Feeds licence file text to LicenseFileParserImpl and checks the LicenseInfo fields read from
 * INCREMENT lines, which lines are skipped, and the helpers that look for SERVER lines, ports and
 * counted lines. Text goes in through a StringReader and the result is copied into a list so
 * entries can be taken by position in file order.
 */
package com.mathworks.instutil.licensefiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class LicenseFileParserImplTest {

    private final LicenseFileParser parser = new LicenseFileParserImpl();

    private List<LicenseInfo> parse(String text) {
        return new ArrayList<LicenseInfo>(parser.parseLicenseFile(new StringReader(text)));
    }

    @Test
    public void eachIncrementLineGivesOneLicenseInfo() {
        // A backslash at line end continues the INCREMENT line onto the next, so each pair of
        // physical lines is one licence; the comment line gives nothing.
        List<LicenseInfo> infos = parse("# a standalone license\n"
                + "INCREMENT Compiler MLM 30 01-jan-2030 uncounted 0A1B2C3D4E5F \\\n"
                + "\tVENDOR_STRING=\"VI=30:EI=7:AT=1:LO=TSUR\" HOSTID=0123456789ab SN=123456\n"
                + "INCREMENT Toolbox MLM 30 01-jan-2030 uncounted 1A2B3C4D5E6F \\\n"
                + "\tVENDOR_STRING=AT=2:LO=DC:EI=8 HOSTID=ID=4711 SN=STUDENT\n");

        assertEquals(2, infos.size());
        LicenseInfo first = infos.get(0);
        assertEquals("Compiler", first.getFeatureName());
        assertEquals("123456", first.getLicenseNumber());
        // From VENDOR_STRING, EI=7 gives the entitlement id, AT=1 maps to JIT and LO=TSUR to the
        // TSUR option; the value may be quoted, as here, or bare, as on the second licence.
        assertEquals(7, first.getEntitlementId());
        assertEquals(ActivationType.JIT, first.getActivationType());
        assertEquals(LicenseOption.TSUR, first.getLicenseOption());
        // A plain HOSTID value is kept as the one host id.
        assertEquals(Arrays.asList("0123456789ab"), new ArrayList<String>(first.getHostIds()));
        assertTrue(first.isTSURLicense());

        LicenseInfo second = infos.get(1);
        assertEquals(ActivationType.TEU, second.getActivationType());
        assertTrue(second.isDCLicense());
        // a student serial number takes the entitlement id, and ID= host ids are not kept
        assertEquals("8", second.getLicenseNumber());
        assertTrue(second.getHostIds().isEmpty());
    }

    @Test
    public void linesBelowTheVersionCutOffOrWithoutAPassCodeAreSkipped() {
        // Version 18 is below the cut-off, x is not a number and the Short line ends before a pass
        // code, so only the version 19 line is kept.
        assertEquals(1, parse("INCREMENT Old MLM 18 01-jan-2030 uncounted 0A1B2C3D4E5F SN=1 HOSTID=ab12\n"
                + "INCREMENT Bad MLM x 01-jan-2030 uncounted 0A1B2C3D4E5F SN=1 HOSTID=ab12\n"
                + "INCREMENT Short MLM 30\n"
                + "INCREMENT New MLM 19 01-jan-2030 uncounted 0A1B2C3D4E5F SN=1 HOSTID=ab12\n").size());
    }

    @Test
    public void unrecognizedFieldsGiveUnrecognizedValues() {
        LicenseInfo info = parse("INCREMENT F MLM 30 01-jan-2030 uncounted 0A1B2C3D4E5F \\\n"
                + "\tVENDOR_STRING=AT=9:LO=XYZ:EI=abc HOSTID=USER=bob SN=1\n").get(0);
        // AT=9, LO=XYZ and a non-numeric EI are not recognized, giving UNRECOGNIZED type and
        // option and entitlement id 0.
        assertEquals(ActivationType.UNRECOGNIZED, info.getActivationType());
        assertEquals(LicenseOption.UNRECOGNIZED, info.getLicenseOption());
        assertEquals(0, info.getEntitlementId());
        assertFalse(info.isTSURLicense() || info.isDCLicense());
        // The lookups themselves map code 0 and a null name to UNRECOGNIZED.
        assertEquals(ActivationType.UNRECOGNIZED, ActivationType.getActivationType(0));
        assertEquals(LicenseOption.UNRECOGNIZED, LicenseOption.getLicenseOption(null));
    }

    @Test
    public void aUserLockedLicenseMatchesOnlyItsUser() {
        LicenseInfo info = parse("INCREMENT F MLM 30 01-jan-2030 uncounted 0A1B2C3D4E5F HOSTID="
                + LicenseUtil.getUserLockingString("alice") + " SN=1\n").get(0);
        assertTrue(info.isLockedToUserLoginName("alice"));
        assertFalse(info.isLockedToUserLoginName("bob"));
    }

    @Test
    public void serverLinesPortsAndCountedLines() {
        String network = "SERVER lichost 0123456789ab 27001\nUSE_SERVER\n";
        // A SERVER line's port is its fourth field; a SERVER line without one, or no SERVER line,
        // gives an empty port, and a commented-out SERVER line does not count.
        assertTrue(parser.containsServerLine(network));
        assertEquals("27001", parser.getServerPortNumber(network));
        assertEquals("", parser.getServerPortNumber("SERVER lichost ID=1234\n"));
        assertFalse(parser.containsServerLine("# SERVER lichost 0123456789ab\nUSE_SERVER\n"));
        assertEquals("", parser.getServerPortNumber("USE_SERVER\n"));

        // A count above zero makes a line counted; uncounted or 0 does not.
        assertTrue(parser.hasCountedIncrementLine("INCREMENT F MLM 30 01-jan-2030 5 0123456789ABCDEF SN=1\n"));
        assertFalse(parser.hasCountedIncrementLine("INCREMENT F MLM 30 01-jan-2030 uncounted 0123456789ABCDEF SN=1\n"));
        assertFalse(parser.hasCountedIncrementLine("INCREMENT F MLM 30 01-jan-2030 0 0123456789ABCDEF SN=1\n"));
    }

    @Test
    public void aMissingFileGivesNoLicenses() {
        // A missing file gives an empty result instead of throwing.
        assertTrue(parser.parseLicenseFile(new File("no/such/license.lic")).isEmpty());
    }
}
