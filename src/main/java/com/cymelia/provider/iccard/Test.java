/*
 * Standalone check of ConversionUtil's key translation. testParsing translates a fixed byte list
 * with no modifier, keeps each byte whose result is not the 0xFFFF sentinel along with its
 * character, and prints the pairs. testReading converts the kept bytes back through the array
 * overload and prints the result. Because main calls iccardBytes before testParsing, that first
 * call sees an empty list.
 */
package com.cymelia.provider.iccard;

import java.io.PrintStream;
import java.util.ArrayList;

public class Test
{
    private static final String NULL_STRING = String.valueOf((char) 0xFFFF);
    /** byte array that are read from card reader */
    private ArrayList addToRead = new ArrayList();
    /** the keyboard characters */
    private ArrayList keyboardValues = new ArrayList();
    private ConversionUtil cutil;

    public Test( ConversionUtil util )
    {
        this.cutil = util;
    }
    
    public void testParsing()
    {
        byte arraybyte[] = new byte[] {0x53, 0x53,0x25,0x23,0x1E,0x26,0x26,0x22,0x27,0x1E,0x27,0x1F};
        // A byte counter is enough because the array has only 12 entries.
        for (byte i=0; i < arraybyte.length; i++)
        {
            String keyboardValue = String.valueOf(ConversionUtil.hexToKeyboardChar(
                (char) arraybyte[i], (char)0));
            // Skipping sentinel results keeps addToRead and keyboardValues aligned index by index,
            // which the print loop below relies on.
            if (! (NULL_STRING).equals(keyboardValue) )
            {    
                //avoid exceptions with the first byte
                addToRead.add(new Byte(arraybyte[i]) );
                keyboardValues.add( keyboardValue);
            } 
        }
        //testing
        for (int n =0; n < addToRead.size() ; n++)
        {
            System.out.println(" adding to cardinfo "+
                ((Byte)addToRead.get(n)).byteValue()+" "+ 
                    keyboardValues.get(n));       
        }   
    }
    public byte[] iccardBytes()
    {
        // Copies the kept bytes into an array in the order they were read.
        byte[] cardInfo = new byte[addToRead.size()];
        for (int i =0; i < addToRead.size(); i++)
        {
            System.out.println(" adding to cardinfo "+
                ((Byte)addToRead.get(i)).byteValue()   );
            cardInfo[i] = ((Byte)addToRead.get(i)).byteValue();
        }
        return cardInfo;
    }

    public void testReading()
    {
        byte readbytes[] = iccardBytes();
        PrintStream out = System.out;
        // Translates the whole array at once with the array overload.
        out.println(ConversionUtil.hexToKeyboardChar( readbytes ));
    }
    
    public static void main( String[] args )
    {
        ConversionUtil util = new ConversionUtil();
        Test test = new Test(util);
        
        // Runs before testParsing, so it prints nothing and returns an empty array, which is
        // discarded.
        test.iccardBytes();
        test.testParsing();
        test.testReading();
        
    }
}
