/*
 * Builds a SOAP InitAuthenticationSessionRequest envelope around caller-supplied XML fragments,
 * POSTs it over a URLConnection to the address from a ServerInformation, and logs the reply. The
 * constructor only opens the connection object. sendCommand then sets the method and headers,
 * writes the body and reads the reply, so each instance serves a single send. The reply is passed
 * to the supplemental logger and never returned to the caller.
 */
package com.cymelia.convenienceAuthentication.soapClient;

import com.cymelia.convenienceAuthentication.socket.ServerInformation;
import com.cymelia.suplementLogging.CardReadSupplementalLogging;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.logging.Logger;

public class InitAuthenticationSessionRequest {
	private static final Logger LOGGER = Logger.getLogger( InitAuthenticationSessionRequest.class.getName() );

	private static final String MY_PREFIX = "AuthSess";
	
	/**
	 * Header and footer wrap the AuthDetailXml elements built in createSOAP, and together they
	 * form one complete envelope.
	 */
	private static String SOAP_AND_WSDL_HEADER =
		"<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
		"<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
		"xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" " +
		"xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">" +
		"<soapenv:Body>" +
		"<InitAuthenticationSessionRequest xmlns=\"http://www.cymelia.com/webservices/office/smart_auth/1\">";
	private static String SOAP_AND_WSDL_FOOTER =
		"</InitAuthenticationSessionRequest>" +
		"</soapenv:Body>" +
		"</soapenv:Envelope>";
	
	/**
	 * Not yet connected when created, so the headers set in sendCommand still take effect, because
	 * no stream has been requested before them.
	 */
	private final URLConnection serverConnection;
	private final String caServerAddress;
	
	public InitAuthenticationSessionRequest( ServerInformation serverInfo ) throws IOException {
		String fullUrl = serverInfo.getFullUrl();
		URL caServer = new URL( fullUrl );
		this.serverConnection = caServer.openConnection();
		// The bare host name is kept for the Host header, without the port that getFullUrl may
		// include.
		this.caServerAddress = serverInfo.getServer();
	}
	
	public void sendCommand( String[] authData ) throws IOException {
		String soap = createSOAP( authData );
		HttpURLConnection httpConnection = null;
		// Only HTTP connections get the POST method and a logged response code; other connection
		// types still get the body written.
		if( this.serverConnection instanceof HttpURLConnection ) {
			httpConnection = (HttpURLConnection)this.serverConnection;
			httpConnection.setRequestMethod("POST");
		} else {
			logDebug( "Connection was not Http type" );
		}
		this.serverConnection.setUseCaches(false);
		this.serverConnection.setDoInput(true);
		this.serverConnection.setDoOutput(true);
		this.serverConnection.setRequestProperty("Content-Type", "text/xml; charset=utf-8" );
		this.serverConnection.setRequestProperty("Accept", "application/soap+xml, application/dime, multipart/related, text/*");
		this.serverConnection.setRequestProperty("User-Agent", "XRXCardReader/1.0");
		this.serverConnection.setRequestProperty("Host", this.caServerAddress );
		this.serverConnection.setRequestProperty("Cache-Control", "no-cache");
		this.serverConnection.setRequestProperty("Pragma", "no-cache");
		this.serverConnection.setRequestProperty("SOAPAction", "\"\"" );
		
		this.serverConnection.setRequestProperty("Content-Length", "" + soap.length()  );
		OutputStream os = null;
		InputStream is = null;
		try {
			os = this.serverConnection.getOutputStream();
			sendSoap( os, soap );
			if( httpConnection != null ) {
				// Asking for the response code completes the request and reads the status line
				// before the body is read.
				logDebug( "ResponseCode " + httpConnection.getResponseCode() );
			}
			is = this.serverConnection.getInputStream();
			BufferedReader br = new BufferedReader( new InputStreamReader( is ) );
			readReply( br );
		} finally {
			// Close failures are logged rather than thrown, so an IOException from the write or
			// read still reaches the caller.
			if( os != null ) {
				try {
					os.close();
				} catch( IOException ioe ) {
					reportError( ioe, "IOException closing stream" );
				}
			}
			if( is != null ) {
				try {
					is.close();
				} catch( IOException ioe) {
					reportError( ioe, "IOException closing stream" );
				}
			}
		}
	}

	/**
	 * Each authData entry becomes one AuthDetailXml element, in array order and inserted verbatim;
	 * an empty array yields a request element with no children.
	 */
	private String createSOAP( String[] authData ) {
		StringBuilder message = new StringBuilder( 0x1000 * 2);  
		message.append( SOAP_AND_WSDL_HEADER );
		for( int i = 0; i < authData.length; ++i ) {
			message.append("<AuthDetailXml>");
			message.append( authData[ i ] );
			message.append("</AuthDetailXml>");
		}
		message.append( SOAP_AND_WSDL_FOOTER );
		return message.toString();
	}
	
	private void sendSoap( OutputStream os, String soap ) throws IOException {
		// Encodes with the platform default charset.
		byte[] bytes = soap.getBytes();
		os.write( bytes, 0, bytes.length );
	}

	/**
	 * Collects the reply one character at a time and logs it in the finally block, so whatever was
	 * read is logged even when a read throws; an empty reply logs nothing.
	 */
	private void readReply( BufferedReader br ) throws IOException {
		StringBuilder workingReply = new StringBuilder();
		try {
			int intByte = br.read();
			while( intByte != -1 ) {
				workingReply.append( (char)intByte );
				if( br.ready() ) {
					intByte = br.read();
				} else {
					return;			// Stop once no more input is immediately available.
				}
			}
		} finally {
			if( workingReply.length() > 0 ) {
				CardReadSupplementalLogging.logXML( LOGGER, MY_PREFIX, "REPLY", workingReply );
			}
		}
	}

	private void logDebug( String message ) {
		LOGGER.info( MY_PREFIX + " " + message );
	}
	
	private void reportError( IOException exception, String message ) {
		CardReadSupplementalLogging.logThrow( exception, LOGGER, MY_PREFIX, message );	
	}
}
