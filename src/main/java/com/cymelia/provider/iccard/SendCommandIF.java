package com.cymelia.provider.iccard;

/**
* This interface encapsulates the functionality of sending a specific
* Send command.  This allows for future extensions of the data being
* sent.
*/
public interface SendCommandIF
{
    /**
     * This runs on the dispatcher's worker thread. Implementations deal with their own send
     * errors.
     */
    public void execute();
}
