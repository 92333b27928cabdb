package com.cymelia.suplementLogging;

import java.util.ArrayList;
import java.util.List;

public class XMLSplitter {

	
    private String xmlStringLump;
	
    public XMLSplitter(String xmlLump){
	    xmlStringLump = xmlLump;
	}

    
    /**
     * Splits after each '>': "<a><b/>x" gives "<a>", "<b/>", "x", and empty input gives one empty
     * chunk.
     */
    public String[] getSplitXML(){

	List retVal = new ArrayList();
	
	boolean moreToSplit = true;
	int fromIdx = 0;
	
	while (moreToSplit) {
	    int rawPosition=xmlStringLump.indexOf('>', fromIdx);

	    if (rawPosition>0) {
		int pos = rawPosition+1;
		//we want the terminating > included so that each chunk is complete xml node
		String element=xmlStringLump.substring(fromIdx, pos);
		retVal.add(element.trim());
		fromIdx = pos;
		// Stops when the last '>' ends the string, so no empty trailing chunk is added.
		moreToSplit = fromIdx<xmlStringLump.length();
	    }
	    else {
		//no further '>' found, so output the whole remainder
		retVal.add(xmlStringLump.substring(fromIdx, xmlStringLump.length()));
		moreToSplit = false;
	    }
	}
	
	return (String[])retVal.toArray( new String[retVal.size()] );
    }
}
