/*
 * Holds the connection settings for the authentication server, fills them in by parsing a settings
 * XML document, and turns them into a URL for the SOAP client. Setters are package-private, so
 * only code in this package can populate an instance, through parseSettingsXML or the copy
 * constructor. getFullUrl joins protocol, server, optional port and path, and toString reuses it
 * for a readable summary.
 */
package com.cymelia.convenienceAuthentication.socket;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class ServerInformation {
	private static final String SERVER_ELEMENT = "server";
    private static final String PORT_ELEMENT = "port";
    private static final String URL_ELEMENT = "url";
    private static final String SSL_ELEMENT = "ssl";
    private static final String SOURCE_HOST_ELEMENT = "sourcehost";
    private static final String LOGFILE_ELEMENT = "logfile";
    private static final String LOGGING_ENABLED_ELEMENT = "loggingenabled";
    private static final String INDENT = "\n  ";

    /**
     * Defaults are empty strings, so before parsing getFullUrl yields just "://".
     */
    private String server = "";
    private String port = "";
    private String urlPath = "";
    private String protocol = "";
    private String sourceHost = "";
    private String logfile = "";
    private boolean logEnabled = false;

    public ServerInformation() {
    }

    /**
     * Copies all seven fields through their getters.
     */
    ServerInformation( ServerInformation copy ) {
        this.server = copy.getServer();
        this.port = copy.getPort();
        this.urlPath = copy.getUrlPath();
        this.protocol = copy.getProtocol();
        this.sourceHost = copy.getSourceHost();
        this.logfile = copy.getLogfile();
        this.logEnabled = copy.isLogEnabled();
    }

    public String getServer() {
        return this.server;
    }

    void setServer( String server ) {
        this.server = server;
    }

    public String getPort() {
        return this.port;
    }

    void setPort( String port ) {
        this.port = port;
    }

    public String getUrlPath() {
        return this.urlPath;
    }

    void setUrlPath( String urlPath ) {
        // Guarantees a leading slash so the path joins directly after host and port: "auth"
        // becomes "/auth".
        if( !urlPath.startsWith( "/" ) ) {
            urlPath = '/' + urlPath;
        }
        this.urlPath = urlPath;
    }

    public String getProtocol() {
        return this.protocol;
    }

    void setProtocol( boolean ssl ) {
        this.protocol = ssl ? "https" : "http";
    }

    public String getSourceHost() {
        return this.sourceHost;
    }

    void setSourceHost( String sourceHost ) {
        this.sourceHost = sourceHost;
    }

    public String getLogfile() {
        return logfile;
    }

    void setLogfile( String logfile ) {
        this.logfile = logfile;
    }

    public boolean isLogEnabled() {
        return this.logEnabled;
    }

    void setLogEnabled( boolean logEnabled ) {
        this.logEnabled = logEnabled;
    }

    public String getFullUrl() {
        return protocol + "://" + this.server + portDesignator() + this.urlPath;
    }

    private String portDesignator() {
        String portUse;
        // A null, empty or whitespace-only port means no port in the URL.
        if( this.port == null || port.trim().length() == 0 ) {
            portUse = "";
        } else {
            portUse = ":" + this.port;
        }
        return portUse;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append( "Server Info");
        sb.append( INDENT );
        sb.append( getFullUrl() );
        sb.append( INDENT );
        sb.append( "Source Host: ");
        sb.append( getSourceHost() );
        sb.append( INDENT );
        // The logfile is shown only when logging is enabled.
        if( isLogEnabled() ) {
            sb.append( "Logging Enabled, but unimplemented [" );
            sb.append( getLogfile() );
            sb.append( "]" );
        } else {
            sb.append( "Logging Disabled");
        }
        return sb.toString();
    }

    void parseSettingsXML(String settingsXML) throws NotServerInformation, JDOMException, IOException {
        // Expects a <settings> root with server, port, url and ssl children;
        // sourcehost, logfile and loggingenabled are optional.
        SAXBuilder builder = new SAXBuilder(false);
        // Never resolve external entities or DTDs from the received settings
        builder.setEntityResolver( new EntityResolver() {
            public InputSource resolveEntity( String publicId, String systemId ) {
                return new InputSource( new StringReader( "" ) );
            }
        } );
        // Converts the string to bytes with the platform default charset before parsing.
        Document doc = builder.build( new ByteArrayInputStream( settingsXML.getBytes() ) );
        Element root = doc.getRootElement();
        String docType = root.getName();
        // The root name check ignores case, so <Settings> is accepted; any other root throws
        // NotServerInformation and leaves the fields unchanged.
        if ("settings".equalsIgnoreCase(docType)) {
            // The four required children are read without null checks, so a missing one makes
            // getChild return null and ends in a NullPointerException after earlier fields are
            // already set.
            setServer( root.getChild( SERVER_ELEMENT ).getText() );
            setPort( root.getChild( PORT_ELEMENT ).getText() );
            setUrlPath( root.getChild( URL_ELEMENT ).getText() );
            // new Boolean(String) is true only for "true" in any letter case, so "yes" or "1"
            // selects http.
            boolean useSSL = new Boolean( root.getChild( SSL_ELEMENT ).getText() ).booleanValue();
            setProtocol( useSSL );

            setSourceHost( optionalElement( root, SOURCE_HOST_ELEMENT ) );
            setLogfile( optionalElement( root, LOGFILE_ELEMENT ) );
            // A missing loggingenabled gives null, which Boolean reads as false; a missing
            // sourcehost or logfile leaves that field null.
            setLogEnabled( new Boolean( optionalElement( root, LOGGING_ENABLED_ELEMENT ) ).booleanValue() );
        } else {
            throw new NotServerInformation();
        }
    }

    /**
     * Returns null instead of failing when the element is absent; an empty element gives an empty
     * string.
     */
    private String optionalElement( Element root, String elementName ) {
        Element element = root.getChild( elementName );
        String result;
        if( element == null ) {
            result = null;
        } else {
            result = element.getText();
        }
        return result;
    }

    /**
     * Inner non-static exception, so it is created with an enclosing ServerInformation, as
     * parseSettingsXML does.
     */
    public class NotServerInformation extends Exception {
    }

}
