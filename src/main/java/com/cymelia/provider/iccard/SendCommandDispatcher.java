package com.cymelia.provider.iccard;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
* Dispatches messages in a seperate thread.
* The message is defined by SendCommandIF
* After which sends the message to SendCommandIF
*/
public class SendCommandDispatcher implements Runnable
{
    /**
     * One worker thread runs the queued commands in the order they were added.
     */
    private final String threadName;
    /** If true, keeps running the thread */
    private volatile boolean running = false;
    /** Lock for the message queue */
    private final Object queueLock = new Object();
    /** Commands waiting to be executed */
    private final List messageList = new ArrayList();
        
    /** logger helper */
    private static final Logger logger = Logger.getLogger( 
        SendCommandDispatcher.class.getName() );
    
    public SendCommandDispatcher( String threadName )    
    {
        this.threadName = threadName;
    }

    /**
    * Start the thread if not running
    */
    public void start()
    {
        if( ! running )
        {
         Thread dispatchThread = new Thread( this, threadName );
         // running is set before the thread starts, so run's loop is entered and addCommand
         // accepts commands at once.
         running = true;
         dispatchThread.start();
        } else {
            logger.info( " Thread already running." );
          }
        
        return;
    }
    
    /**
    * Adds a message to the send queue.  
    */
    public boolean addCommand( SendCommandIF aCommand )
    {
        // Commands added before start() are refused and false is returned.
        boolean retval = false;
        
        synchronized( queueLock )
        {
            //If the event queue is not alive don't add message
            if(running)
             {
                messageList.add(aCommand);
                retval = true; 
                queueLock.notifyAll();
             }
            else
                logger.info( "Can't add message when queue is stopped" );
        }
            
        return retval;
    }

    /**
    * Returns a send command message from the queue.
    * If the queue is empty, the caller blocks until the a command is available.
    */
    private SendCommandIF getCommand()
    {
        SendCommandIF retval = null;
    
        synchronized( queueLock )
        {
            // This is a single check, not a loop. A wakeup that finds the queue empty returns
            // null, and run skips it.
            if(messageList.size() == 0)
            {
                try
                {
                    queueLock.wait();
                }
                catch( InterruptedException wakey )
                {
                    logger.info("getCommand: Woken up unexpectedly, retrying");
                }
            }

            if(messageList.size() > 0)
            {   
                retval = (SendCommandIF)messageList.remove( 0 );
            }
        }
        return retval;
    }

    /**
    * Meant to stop the thread from outside; currently has no effect.
    */
    public void stopThread()
    {
        if( running )
        {
        }
    }

    /**
    * Fetch messages off the queue and execute them.
    */
    public void run()
    {
        while( running )
        {
            final SendCommandIF message = getCommand();
            if(message != null)
            {
                try
                {
                    // Catching Exception keeps one failing command from ending the worker thread.
                    message.execute();
                }
                catch( Exception e)
                {
                    logger.info ("MessageDispatcher: Error dispatching: " + 
                        message);
                }
            }
        }
    }

}
