package com.cymelia.convenienceAuthentication.socket;

import com.cymelia.suplementLogging.CardReadSupplementalLogging;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.logging.Level;
import java.util.logging.Logger;

import jp.co.fujixerox.xcp.sys.Rsc;

import org.jdom.JDOMException;

/**
 * Listens on loop back port 9555 for XML server information and gives it to callers blocked in
 * getServerInformation.
 */
public class ServerInformationSocket implements Runnable, ServerInformationProviderIF {
	private static final Logger logger = Logger.getLogger(
			ServerInformationSocket.class.getName());

	private static final long SOCKET_FAIL_WAIT = 30000;
	private static final int MAX_RETRIES = 7;
	/**
	 * Null when the loop back could not be resolved; startServerThread then never starts the
	 * server thread.
	 */
	private static final InetAddress LOOP_BACK;

	static
	{
		InetAddress loopBack = null;

		try
		{
			// InetAddress.getByName(null) yields the loop back address, so the socket is reachable
			// only from this host.
			loopBack = InetAddress.getByName(null); // this will return the loopback.
		}
		catch (UnknownHostException e)
		{
			logger.log(Level.SEVERE, "SIS Loop Back not found? ", e);
		}

		LOOP_BACK = loopBack;
	}

    /** a Thread to run as the server */
    private final Thread serverThread;

    private final Object serverInformationLock = new Object();
    /**
     * Written under serverInformationLock; getServerInformation waits on that lock until this is
     * true or the server thread ends.
     */
    private boolean serverInformationRead = false;

    private final ServerInformation information = new ServerInformation();

    public ServerInformationSocket()
    {
        this.serverThread = new Thread(this, "Convenience Authentication InfoServer");
    }

    /** start the server thread to read information from localhost:9555 */
    public void startServerThread()
    {
    	if (LOOP_BACK == null)
    	{
    		// We should have something... but not finding loop back is not OK.
    		logger.log(Level.SEVERE, "SIS This socket binds to the loop back... "
    				+ "no loop back was found... we are not starting an open socket.");
    	}
    	else  // we have a loop back... we can map to it.
    	{
    		// A Thread can be started only once; a second call throws IllegalThreadStateException.
    		this.serverThread.start();
    	}
    }

  /** (entry point of server thread)
  *       opens the loop back socket on port 9555 and reads the server
  *       information from it, retrying after failures.
  */
@Override
public void run()
  {
  int failureRetry = 0;
  boolean firstLoop = true;
  ServerSocket caInformation = null;

  // Ends once information has been read or after MAX_RETRIES (7) consecutive failed passes.
  while (!this.serverInformationRead && (failureRetry < MAX_RETRIES))
  {
    Throwable exception = null;

    try
    {
    	// A new server socket is opened only on the first pass or after a failure closed the old
    	// one; otherwise the open socket is reused.
    	if (firstLoop || failureRetry > 0)
    	{
	    	logger.log(Level.INFO, "SIS Starting socket 9555...");
	    	// Backlog of 50, bound to LOOP_BACK only; a port already in use throws an IOException,
	    	// which counts as one failed pass.
	    	caInformation = new ServerSocket(9555, 50, LOOP_BACK);
	    	firstLoop = false;
    	}

    	// set the system data shortly after, on its own thread.
    	Runnable delay = new Runnable() {
			@Override
			public void run()
			{
				try {
					// An interrupt only shortens this delay; the system data is still written.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					CardReadSupplementalLogging.logThrow(e, logger, "SIS", 
						"Ignoring and setting system data");
				}
				ServerInformationSocket.this.setSystemData();
			}};

		Thread delayThread = new Thread(delay,"Delay System Data");
		delayThread.start();

    	processSocket(caInformation);

    	// Reached when processSocket returns, which happens after an accept or read IOException
    	// ends its loop.
    	failureRetry = 0; // if we made it here... we want to reset the number of retries.
    }
    catch (IOException e)
    {
    	failureRetry++;
    	exception = e;
    }
    catch (Throwable t)
    {
    	failureRetry++;
    	exception = t;
    }
    finally
    {
    	// Only a failed pass closes the server socket, so the next pass opens a fresh one.
    	if (failureRetry != 0) // there was a problem
    	{
    		// if the socket is not null and it is not closed
    		if (caInformation != null && !caInformation.isClosed())
    		{
    			// on a bad error we should try to close the socket.
    			closeSession(caInformation);
    		}
    	}
    }

    if (exception != null)
    {
    	// if we failed... wait and try again later.
    	if ((failureRetry < MAX_RETRIES) && (failureRetry != 0))
			{
    		logger.log(Level.WARNING, "SIS Problem using socket will sleep "
    			+ SOCKET_FAIL_WAIT + " msec and try again...", exception);
    		// we had a problem... now sleep the thread and try again later
    		sleepBeforeTryingAgain();

    	    // set the system data again after the wait
      	    setSystemDataThread();
			}
			else if (failureRetry != 0) // this not zero
			{
				logger.log(Level.SEVERE, "SIS Exceeded " + MAX_RETRIES
					+ " retries trying to get socket info... giving up.", exception);
			}
     }
  }

  // However the loop ends, an open server socket is closed here.
  if (caInformation != null && !caInformation.isClosed())
  {
  	closeSession(caInformation);
  }
  } // end run method

  /**
   * Sets the system data on a separate thread
   * (no one is waiting for this to finish)
   */
  private void setSystemDataThread()
  {
  	// Fire and forget: nothing joins this thread.
  	Runnable delay = new Runnable() {
		@Override
		public void run()
		{
			logger.log(Level.INFO, "Setting system data...");
			ServerInformationSocket.this.setSystemData();
		}};

	Thread delayThread = new Thread(delay,"Delay System Data");
	delayThread.start();
  }

  /**
   * Set the system data: writes 1 to Rsc 700-692.
   */
  private void setSystemData()
  {
	  logger.log(Level.INFO, "SIS Swt Rsc 700-692 to 0x01...");
	  Rsc rsc = new Rsc(700,692);
	  // set the Rsc value to 1
	  rsc.set(1);
	  rsc.write();
  }

  /** Process the socket until communication problems occur.
   *  @param caInformation the socket to process communications
   */
  private void processSocket(ServerSocket caInformation)
  {
	boolean connectionIsWorking = true;
    // Each accepted connection carries one message; the loop ends only on an IOException.
    while (connectionIsWorking)
    {
    	Socket connectionSocket = null;
    	try
    	{
    		logger.log(Level.INFO, "SIS waiting for contact");
    		connectionSocket = caInformation.accept();
    		boolean originalServerInformationRead = true;

    		// The flag is cleared while a message is read so waiters hold off; updateInformation
    		// restores the old value if the message is not server information.
    		synchronized (this.serverInformationLock)
    		{
    			originalServerInformationRead = this.serverInformationRead;
    			this.serverInformationRead = false;
    		}

    		BufferedReader fromServer = new BufferedReader(new InputStreamReader(
    			connectionSocket.getInputStream()));
    
    		String incomingMsg = "";
    		int character;
    
    		// InputStreamReader uses the platform default charset; the message is whatever arrives
    		// before the sender closes.
    		while (-1 != (character = fromServer.read()))  // the message ends when the sender closes
    		{
    			incomingMsg = incomingMsg + (char) character;
    		}

    		// A message that is not server information still counts as success, since
    		// updateInformation handles that case itself.
    		if (parseXML(incomingMsg, 
    			originalServerInformationRead))
    		{
    			logger.info("SIS Got Information...");
    			// success
    		}
    		else
    		{
    			// error, expected  an XML document but got something else.
    			logger.log(Level.SEVERE, "SIS Could not parse string \"" 
    				+ incomingMsg + "\"");
    		}
    	}
    	catch (IOException e)
    	{
    		logger.log(Level.WARNING, "SIS communication failure", e);
    		connectionIsWorking = false;
    	}
    	finally
    	{
    		// The connection is closed after every message, whether or not reading failed.
    		if (connectionSocket != null)
    		{
    			closeSession(connectionSocket);
    		}
    	}
     }   // end while communicating.
  }

  /** Parses the xml string into the server information.
   *  @param xmlString the XML document containing the information
   *  @return true if document parsed
   */
  private boolean parseXML(String xmlString, 
  	boolean originalServerInformationRead) 
  {
	// Never throws; any failure becomes false so the accept loop keeps running.
	boolean okay = true;
   
    // catch every throwable so that an uncaptured runtime exception
    // can't take down the thread.

    try
    {
    	updateInformation(xmlString, originalServerInformationRead);
	}
	catch (Throwable t)
	{
		logger.log(Level.SEVERE, "SIS Unexpected problem reading incoming XML", t);
		CardReadSupplementalLogging.logThrow(t, logger, "SIS", 
			"Unexpected problem reading incoming XML");
		okay = false;
	}

	return okay;
  }

  	private void updateInformation(String xmlString, 
  		boolean originalServerInformationRead) 
  			throws JDOMException, IOException
  	{
  		// Parsing under the lock keeps waiters from seeing a half-filled information object.
  		synchronized (this.serverInformationLock)
	  	{
	  		logger.info("SIS parseXML:: " + xmlString);
    		try
    		{
	 			this.information.parseSettingsXML(xmlString);
	 			logger.info(this.information.toString());
	 			// okay we filled the server information object...

    			this.serverInformationRead = true;  // tell this object we have information.
    			// Wakes callers blocked in getServerInformation.
    			this.serverInformationLock.notifyAll();
    		}
			catch (ServerInformation.NotServerInformation ignored)
			{
				// if the xmlString given is not the server information
				// restore to state before entry into parseXML
		        CardReadSupplementalLogging.logXML(logger, "SIS", "localport", xmlString);
				this.serverInformationRead = originalServerInformationRead;
			}
    	}
	}

  /** Get Server Information, waiting until it has been read
   *  @return a copy of the server information, or null if the server thread
   *          ended or the caller was interrupted before it was read
   */
  @Override
public ServerInformation getServerInformation()
  {
  	ServerInformation localCopy = null;

  	synchronized (this.serverInformationLock)
  	{
  		// The 500 ms timed wait re-checks isAlive, so callers stop waiting once the server thread
  		// has ended without reading information.
  		while (!this.serverInformationRead && this.serverThread.isAlive())
  		{
  			try
  			{
	  			this.serverInformationLock.wait(500);
  			}
  			catch (InterruptedException ignored)
  			{
  				logger.info("SIS getServerInformation Thread interrupted. Giving up...");
  				// Restores the interrupt status for the caller.
  				Thread.currentThread().interrupt();
  				return null;
  			}
  		}

  		if (this.serverInformationRead)
  		{
  			localCopy = new ServerInformation(this.information);
  		}
  	}

    return  localCopy;
  } // end getServerInformation


  /** Sleep before trying to open the socket again */
  private void sleepBeforeTryingAgain()
  {
    try
    {
        Thread.sleep(SOCKET_FAIL_WAIT);
    }
    catch(InterruptedException ignored)
    {
        logger.info("SIS Socket sleep interrupted");
    }
  }

  /** Close the server socket or a connection, try to handle errors gracefully.
   *  @param caInformation the socket to close
   */
  private void closeSession(Closeable caInformation)
  {
  	try
  	{
   		// Any failure on close is only logged, so closing never ends the calling loop.
   		caInformation.close();
  	}
  	catch (Throwable t)
  	{
    	logger.log(Level.WARNING, "SIS exception closing socket...", t);
   	}
  }

  /** Tests the class's outputs
   *  @param args not used.
   */
	  public static void main(String[] args)
	  {
	  	ServerInformationSocket sock = new ServerInformationSocket();
	  	sock.startServerThread();
	  	ServerInformation info = sock.getServerInformation();
	  	System.out.println("GOT SERVER INFORMATION...");
	  	System.out.println(info);
	    // Ends the JVM even though the server thread may still be accepting connections.
	    System.exit(0);
	  }
}
