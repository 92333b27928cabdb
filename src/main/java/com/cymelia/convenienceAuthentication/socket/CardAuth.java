/*
 * Turns proximity or magnetic-stripe card readings into an entity-escaped cardDataPayload document
 * and sends it through InitAuthenticationSessionRequest. The constructor starts a background
 * thread that fetches the ServerInformation from the provider and stores it in the shared
 * information field. Until that thread finishes, both sendInfo methods fail with
 * SendDataException. Each send checks for server information and builds the payload with cardXML
 * from the static header and footer arrays plus card-specific data. Any IOException from the
 * request is wrapped in a SendDataException.
 */
package com.cymelia.convenienceAuthentication.socket;

import com.cymelia.convenienceAuthentication.soapClient.InitAuthenticationSessionRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CardAuth implements SendCardInfoIF {
    /**
     * All fixed fragments are written with &lt; and &gt; entities, so the whole payload travels as
     * text inside the SOAP AuthDetailXml element.
     */
    private static final String[] HEADER = {
    	"&lt;?xml version=&quot;1.0&quot; encoding=&quot;UTF-8&quot;?&gt;",
        "&lt;cardDataPayload&gt;",
    };
    private static final String[] SCHEMA_VERSION = {
		"&lt;schemaVersion&gt;",
		"&lt;MajorVersion&gt;1&lt;/MajorVersion&gt;",
		"&lt;MinorVersion&gt;1&lt;/MinorVersion&gt;",
		"&lt;Revision&gt;1&lt;/Revision&gt;",
		"&lt;/schemaVersion&gt;",
    };
    private static final String[] PROXIMITY_HEADER = {
		"&lt;cardReaderType&gt;Proximity&lt;/cardReaderType&gt;",
        "&lt;cardData&gt;",
        "&lt;proximityCardData&gt;",
    };
    private static final String[] MAG_STRIPE_HEADER = {
		"&lt;cardReaderType&gt;MagneticStripe&lt;/cardReaderType&gt;",
        "&lt;cardData&gt;",
        "&lt;tracks&gt;",
    };
    private static final String[] PROXIMITY_FOOTER = {
        "&lt;/proximityCardData&gt;",
        "&lt;/cardData&gt;",
    };
    private static final String[] MAG_STRIPE_FOOTER = {
        "&lt;/tracks&gt;",
        "&lt;/cardData&gt;",
    };
    private static final String[] FOOTER = {
        "&lt;/cardDataPayload&gt;",
    };

    /**
     * Counts the fixed lines shared by every payload: 2 + 5 + 1 = 8.
     */
    public static final int STATIC_PARTS_LENGTH =
    	HEADER.length + SCHEMA_VERSION.length + FOOTER.length;
    
    private static final Logger logger = Logger.getLogger( CardAuth.class.getName() );
    
    /**
     * Written by the retrieval thread and read by the send methods; null means the provider has
     * not answered yet.
     */
    private ServerInformation information = null;
    
    public CardAuth( ServerInformationProviderIF authSocket ) {
    	getCAServerInfo( authSocket );
    }
    
    private void getCAServerInfo( ServerInformationProviderIF authSocket ) {
    	// The lookup runs on its own thread, so the constructor returns at once even though the
    	// provider may wait until its socket is contacted.
    	Thread infoRetrieval = new Thread( new CAServerInfoRetrieval( authSocket ), "Get CA URL" );
    	infoRetrieval.start();
    }    
    
    /* (non-Javadoc)
	 * @see com.cymelia.convenienceAuthentication.socket.SendCardInfoIF#sendInfo(java.lang.String, java.lang.String, java.lang.String)
	 */
	public void sendInfo( String model, String manufacturer, String id ) throws SendDataException  {
		testForServerInformation();
		// Only the id length is logged, not the id itself.
		logger.info( "c_auth Sending authentication XML to server. " + model + ":" + manufacturer + " (id length " + id.length() + ")" );
		String[] cardXML = createProximityCardXML( model, manufacturer, id );
	    sendXMLToCAServer( cardXML );
	}

	protected String[] createProximityCardXML( String model, String manufacturer, String id ) {
		// proxDataSize is the id length before escaping, so an id of "12&4" reports 4 while
		// proxData carries "12&amp;amp;4".
		final String[] PROXIMITY_DATA = {
		    "&lt;vendorID&gt;" + payloadText( manufacturer ) + "&lt;/vendorID&gt;",
		    "&lt;productID&gt;" + payloadText( model ) + "&lt;/productID&gt;",
		    "&lt;proxDataSize&gt;" + id.length() + "&lt;/proxDataSize&gt;",
			"&lt;proxData&gt;" + payloadText( id ) + "&lt;/proxData&gt;",
		};
		return cardXML( PROXIMITY_HEADER, PROXIMITY_FOOTER, PROXIMITY_DATA );
	}
	
	/* (non-Javadoc)
	 * @see com.cymelia.convenienceAuthentication.socket.SendCardInfoIF#sendInfo(com.cymelia.convenienceAuthentication.socket.MagneticStripeTrackData[])
	 */
	public void sendInfo( MagneticStripeTrackData[] tracks ) throws SendDataException {
		testForServerInformation();
		// Validation must come before tracksToString, which reads tracks[0] without checking the
		// array length.
		validateTracks( tracks );
		logger.info( "c_auth Sending authentication XML to server. Tracks of " + tracksToString( tracks ) + " characters" );
		String[] cardXML = createMagneticStripeCardXML( tracks );
	    sendXMLToCAServer( cardXML );
	}
	
	private void validateTracks( MagneticStripeTrackData[] tracks ) throws SendDataException {
		// Accepts one to three tracks; null or empty input and more than three tracks get
		// different messages.
		if( tracks == null || tracks.length == 0 || tracks.length > 3 ) {
			String sendDataExceptionMessage = "Cannot send invalid track information. ";
			if( tracks == null || tracks.length == 0 ) {
				sendDataExceptionMessage += "No tracks to send.";
			} else {
				sendDataExceptionMessage += "Maximum supported number of tracks are 3.";
			}
			throw new SendDataException( sendDataExceptionMessage );				
		}
	}

	protected String[] createMagneticStripeCardXML( MagneticStripeTrackData[] tracks ) {
		// A capacity of four per track matches the four strings added for each kept track.
		final List trackDataList = new ArrayList( tracks.length * 4 );
		for( int i = 0; i < tracks.length; ++i ) {
			// Tracks with empty data are left out entirely; if every track is empty, the payload
			// still has an empty tracks element.
			if( tracks[i].getTrackData().length() > 0) {
				trackDataList.add( "&lt;track&gt;" );
				trackDataList.add( "&lt;trackNumber&gt;" + tracks[i].getTrackNumber() + "&lt;/trackNumber&gt;" );
				trackDataList.add( "&lt;trackData&gt;" + payloadText( tracks[i].getTrackData() ) + "&lt;/trackData&gt;" );
				trackDataList.add( "&lt;/track&gt;" );
			} else {
				logger.info( "Track " + tracks[i].getTrackNumber() + " has no data, drop it on the floor" );
			}
		}
		final String[] aTracksData = (String[])trackDataList.toArray( new String[trackDataList.size()] );
		for( int i = 0; i < aTracksData.length; ++i ) {
			logger.info( "c_auth Sending authentication XML to server. track data list " + i + " of " + aTracksData[i].length() + " characters" );
		}

	    return cardXML( MAG_STRIPE_HEADER, MAG_STRIPE_FOOTER, aTracksData );
	}
		
	private String tracksToString( MagneticStripeTrackData[] tracks ) {
		StringBuilder sb = new StringBuilder( String.valueOf( tracks[0].getTrackData().length() ) );
		for( int i = 1; i < tracks.length; ++i ) {
			sb.append( ' ' );
			sb.append( tracks[i].getTrackData().length() );
		}
		return sb.toString();
	}
	
	private void testForServerInformation() throws SendDataException {
		if( this.information == null ) {
			throw new SendDataException( "Local port has not been contacted." );
		}
	}
	/**
	 * A new request, and so a new connection, is made for every send.
	 */
	private void sendXMLToCAServer( String[] cardXML ) throws SendDataException {
		try {
			InitAuthenticationSessionRequest request = new InitAuthenticationSessionRequest( this.information );
			request.sendCommand( cardXML );
		} catch (IOException ioe) {
			logger.log( Level.SEVERE, "c_auth Service Exception! \"" + ioe.getMessage()+ "\"" , ioe);
			// The IOException becomes the cause of the SendDataException, so callers keep the
			// original stack trace.
			throwForCaughtProblem( ioe, "Service Problem" );
		}
	}
	
    /**
     * Concatenates the fragments in nesting order into one string and returns it as a
     * single-element array, so the SOAP request carries exactly one AuthDetailXml element.
     */
    private String[] cardXML( String[] cardHeader, String[] cardFooter, String[] cardData) {
        StringBuilder sb = new StringBuilder();
        addArray( HEADER, sb ); // outer
        addArray( SCHEMA_VERSION, sb );
        addArray( cardHeader, sb ); // cardData
        addArray( cardData, sb ); // inner data
        addArray( cardFooter, sb ); // /cardData
        addArray( FOOTER, sb ); // /outer
        logger.info("c_auth cardXML of " + sb.length() + " characters" );
        return new String[] { sb.toString() };
    }
    private void addArray(String[] arrayToAdd, StringBuilder sb) {
        for (int i = 0; i < arrayToAdd.length; i++) {
            sb.append(arrayToAdd[i]);
        }
    }
    // Card values end up as text inside the payload, which itself is carried as escaped text.
    private static String payloadText( String value ) {
        // Escaping twice keeps the value as text once the outer payload is unescaped: "a<b"
        // becomes "a&lt;b" and then "a&amp;lt;b". A null value becomes the text "null".
        return escapeXml( escapeXml( String.valueOf( value ) ) );
    }
    /**
     * Replaces the five XML special characters with their predefined entities; all other
     * characters pass through unchanged.
     */
    private static String escapeXml( String value ) {
        StringBuilder sb = new StringBuilder( value.length() + 16 );
        for( int i = 0; i < value.length(); ++i ) {
            char c = value.charAt( i );
            switch( c ) {
                case '&': sb.append( "&amp;" ); break;
                case '<': sb.append( "&lt;" ); break;
                case '>': sb.append( "&gt;" ); break;
                case '"': sb.append( "&quot;" ); break;
                case '\'': sb.append( "&apos;" ); break;
                default: sb.append( c );
            }
        }
        return sb.toString();
    }
    private void throwForCaughtProblem(Throwable cause, String description) throws SendDataException {
    	SendDataException sendDataException = new SendDataException( description );
    	sendDataException.initCause( cause );
    	throw sendDataException;
    }
    
    /**
     * Runs once on the thread started by the constructor and assigns the outer information field
     * when the provider returns.
     */
    private class CAServerInfoRetrieval implements Runnable {
    	private final ServerInformationProviderIF authSocket;
    	public CAServerInfoRetrieval( ServerInformationProviderIF authSocket ) {
    		this.authSocket = authSocket;
    	}

		public void run() {
			logger.info( "c_auth Retrieving Server Information, may wait if socket has not been contacted." );
			information = authSocket.getServerInformation();
			logger.info( "c_auth Got Server Information: " + information );
		}
    }    
}
