package com.cymelia.convenienceAuthentication.socket;

import static org.junit.Assert.assertEquals;

import com.cymelia.provider.iccard.CardReadHarness;

import org.junit.Test;

public class ServerInformationSocketTest {
    @Test(timeout = 20000)
    public void aMessageThatIsNotSettingsIsIgnoredAndTheNextIsRead() throws Exception {
        ServerInformationSocket socket = new ServerInformationSocket();
        socket.startServerThread();
        CardReadHarness.sendToLocalPort("<hello/>");
        CardReadHarness.sendToLocalPort("<settings><server>ca.example</server><port>8080</port>"
            + "<url>auth</url><ssl>false</ssl></settings>");
        assertEquals("http://ca.example:8080/auth", socket.getServerInformation().getFullUrl());
    }
}
