/*
 * Checks MachineInfo, built once from a library folder in a class-wide temporary root, against
 * what java.net reports for this machine's interfaces, host name and user. The attribute test
 * collects six-byte MAC addresses of non-loopback interfaces, split into those that are up and all
 * of them, plus the IPv4 addresses of up non-loopback interfaces. It then requires the reported
 * MACs to lie between the two MAC sets, so it passes whether or not down interfaces are reported.
 * Other tests cover picking a matching locking string and checking user names.
 */
package com.mathworks.instutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mathworks.internal.activationws.client.MWAMachineAttribute;
import com.mathworks.mlwebservices.MachineAttributeId;

/**
 * MachineInfo with the native stand-in loaded from an install root, checked against what Java
 * sees of this machine.
 */
public class NativeMachineInfoTest {

    /**
     * Kept for the whole class so the library copied into it stays loadable.
     */
    @ClassRule
    public static TemporaryFolder root = new TemporaryFolder();

    private static MachineInfo info;

    @BeforeClass
    public static void loadLibrary() throws Exception {
        info = new MachineInfo(NativeLibraryRoot.libraryFolder(root.getRoot()));
    }

    @Test
    public void attributesAreTheMacAddressesOfThisMachinesInterfaces() throws Exception {
        Set<String> upMacs = new HashSet<String>();
        Set<String> allMacs = new HashSet<String>();
        Set<String> ipv4 = new HashSet<String>();
        for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            byte[] hw = ni.getHardwareAddress();
            // Only six-byte addresses of non-loopback interfaces count; an interface without a
            // hardware address gives null.
            if (hw != null && hw.length == 6 && !ni.isLoopback()) {
                StringBuilder mac = new StringBuilder();
                for (byte b : hw) {
                    // Two lowercase hex digits per byte with no separators, the 12-character form
                    // that attribute values are compared in.
                    mac.append(String.format("%02x", b));
                }
                allMacs.add(mac.toString());
                if (ni.isUp()) {
                    upMacs.add(mac.toString());
                }
            }
            for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                // IPv4 addresses count only from interfaces that are up and only when not
                // loopback.
                if (a instanceof Inet4Address && !a.isLoopbackAddress() && ni.isUp()) {
                    ipv4.add(a.getHostAddress());
                }
            }
        }
        Set<String> attributes = new HashSet<String>();
        for (MWAMachineAttribute attribute : info.getMachineAttributes()) {
            // Every attribute is a MAC address entry whose value is 12 characters long.
            assertEquals(MachineAttributeId.MAC_ADDRESS.getValue(), attribute.getAttr());
            assertEquals(12, attribute.getValue().length());
            attributes.add(attribute.getValue());
        }
        // The attribute values and getEthernetAddresses give the same set; order is ignored.
        assertEquals(attributes, new HashSet<String>(Arrays.asList(info.getEthernetAddresses())));
        // Reported MACs must include every up interface and may include down ones, but nothing
        // outside this machine's interfaces.
        assertTrue(attributes + " holds " + upMacs, attributes.containsAll(upMacs));
        assertTrue(allMacs + " holds " + attributes, allMacs.containsAll(attributes));
        // The locking string is the Ethernet addresses joined by single spaces in
        // getEthernetAddresses order.
        assertEquals(String.join(" ", info.getEthernetAddresses()), info.getLockingString());

        // With no usable IPv4 address the IP is the empty string; otherwise it must be one of the
        // collected addresses.
        assertTrue(info.getIpAddress(), ipv4.isEmpty() ? info.getIpAddress().isEmpty() : ipv4.contains(info.getIpAddress()));
        assertEquals(InetAddress.getLocalHost().getHostName(), info.getHostName());
        assertEquals(System.getProperty("user.name"), info.getUName());
        // The disk serial number is expected empty and high contrast off.
        assertEquals("", info.getDiskSerialNumber());
        assertFalse(info.isHighContrast());
    }

    @Test
    public void matchingLockingStringTakesTheFirstCandidateThatIsThisMachine() {
        String[] macs = info.getEthernetAddresses();
        if (macs.length > 0) {
            // Candidates are tried in order: 000000000001 is passed over and the uppercased MAC
            // matches and comes back as given, so case does not stop a match.
            assertEquals(macs[0].toUpperCase(), info.getMatchingLockingString(new String[] {"000000000001", macs[0].toUpperCase()}));
        }
        if (!info.getIpAddress().isEmpty()) {
            assertEquals(info.getIpAddress(), info.getMatchingLockingString(new String[] {info.getIpAddress(), "000000000001"}));
        }
        // No candidate belonging to this machine gives the empty string.
        assertEquals("", info.getMatchingLockingString(new String[] {"000000000001", "not-this-host", "0"}));
    }

    @Test
    public void isValidUserKnowsTheCurrentUserOnly() {
        assertTrue(info.isValidUser(System.getProperty("user.name")));
        // An unknown login name is not valid.
        assertFalse(info.isValidUser("no-such-user-here-42"));
    }
}
