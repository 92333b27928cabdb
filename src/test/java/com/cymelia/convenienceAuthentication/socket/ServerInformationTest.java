/*
 * Parses settings XML into a ServerInformation and checks how the full URL is built from server,
 * port, url and ssl. It also checks what the optional sourcehost, logfile and loggingenabled
 * elements give, both when present and when absent.
 */
package com.cymelia.convenienceAuthentication.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ServerInformationTest {
    /**
     * Helper that creates a new ServerInformation and parses the given text into it once.
     */
    private static ServerInformation parsed(final String settings) throws Exception {
        ServerInformation information = new ServerInformation();
        information.parseSettingsXML(settings);
        return information;
    }

    @Test
    public void theFullUrlWithAPortOverSsl() throws Exception {
        ServerInformation information = parsed("<settings><server>ca.example</server><port>8443</port>"
            + "<url>auth/card</url><ssl>true</ssl><sourcehost>mfd</sourcehost>"
            + "<logfile>ca.log</logfile><loggingenabled>true</loggingenabled></settings>");
        assertEquals("https://ca.example:8443/auth/card", information.getFullUrl());
        assertEquals("mfd", information.getSourceHost());
        assertEquals("ca.log", information.getLogfile());
        assertEquals(true, information.isLogEnabled());
    }

    @Test
    public void theFullUrlWithoutAPortAndWithoutTheOptionalElements() throws Exception {
        ServerInformation information = parsed("<settings><server>ca.example</server><port> </port>"
            + "<url>/auth</url><ssl>false</ssl></settings>");
        assertEquals("http://ca.example/auth", information.getFullUrl());
        // When the optional elements are absent, sourcehost and logfile give null and logging is
        // off.
        assertNull(information.getSourceHost());
        assertNull(information.getLogfile());
        assertFalse(information.isLogEnabled());
    }

    /**
     * A root element other than settings throws NotServerInformation, even when it holds a server
     * element.
     */
    @Test(expected = ServerInformation.NotServerInformation.class)
    public void aRootOtherThanSettingsIsNotServerInformation() throws Exception {
        parsed("<hello><server>ca.example</server></hello>");
    }
}
