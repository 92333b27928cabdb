/*
 * Writes a throwable with its stack frames, or an XML string cut into chunks by XMLSplitter, to a
 * java.util.logging Logger at INFO level, one entry per frame or chunk, each entry prefixed with
 * the label.
 */
package com.cymelia.suplementLogging;

import java.util.logging.Logger;

public class CardReadSupplementalLogging
{
    private CardReadSupplementalLogging()
	{
	}

	public static void logThrow(Throwable throwable, Logger logger, String label, String item)
	{
		logger.info(label+" "+item+": "+throwable);
		StackTraceElement[] st = throwable.getStackTrace();
		for (int intLcv = 0; intLcv < st.length; intLcv++)
		{
			logger.info(label+" STACKTRACE: "+st[intLcv].toString());
		}
	}

	public static void logXML(Logger logger, String label, String item,StringBuilder xmlString)
	{
		logXML(logger, label, item, xmlString.toString());
	}

	public static void logXML(Logger logger,String label, String item,String xmlString)
	{
          // Allow null xml string logging
          if(xmlString == null)
		xmlString = "null";
        String[] st = (new XMLSplitter(xmlString)).getSplitXML();
	for (int intLcv = 0; intLcv < st.length; intLcv++)
        {
        	logger.info(label+" "+item+" XML: "+st[intLcv]);
        }
	}
}
