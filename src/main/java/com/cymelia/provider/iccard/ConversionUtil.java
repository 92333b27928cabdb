/*
 * Turns keystroke codes from keyboard-style card readers into characters; it also has a hex-pair
 * decoder and a byte logger. hexToKeyboardChar picks one helper by code range (letters, digits,
 * punctuation or keypad), and each helper applies the shift modifier. Codes left unhandled return
 * EMPTY_CHAR.
 */
package com.cymelia.provider.iccard;

import java.util.logging.Logger;

public class ConversionUtil
{
	/**
	 * Modifiers are compared by equality, so only exactly 0x02 or 0x20 counts as shifted; 0x22, or
	 * any other bit set, is read as unshifted.
	 */
	private static final char LEFT_SHIFT = (char) 0x02;

	private static final char RIGHT_SHIFT = (char) 0x20;

	public static final int RETURN_KEY = 0x28;

	public static final int RETURN_KEY_HEX = 0x28;

	private static final char EMPTY_CHAR = (char) 0xffff;

	public static final char DONE_READING = (char) 0xff9d;

	/**
	 * Parses each two-character pair in base 16 into one char, so "4142" gives "AB". Odd length
	 * prints to stderr and returns null; a non-hex pair throws NumberFormatException.
	 */
	public static String hexToASCII(String hex)
	{
		if (hex.length() % 2 != 0)
		{
			System.err.println("requires EVEN number of chars");
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < hex.length() - 1; i += 2)
		{
			//grab the hex in pairs
			String output = hex.substring(i, (i + 2));
			//convert hex to decimal
			int decimal = Integer.parseInt(output, 16);
			//convert the decimal to character
			sb.append((char) decimal);
		}
		return sb.toString();
	}

	/*
	 * Method responsible for converting hex data from the card reader to characters
	 * that can be applied to the keyboard.
	 */
	public static char hexToKeyboardChar(char hexKeyCode, char modifier)
	{
		char keyboardValue = EMPTY_CHAR;

		/**
		 * The return key without a modifier marks the end of a swipe.
		 */
		if ((hexKeyCode == RETURN_KEY) && (modifier == 0x00))
		{
			return DONE_READING;
		}
		// The ranges do not overlap, so at most one helper runs. Codes between them, such as 0x28
		// with a modifier, stay EMPTY_CHAR.
		if (hexKeyCode >= 0x04 && hexKeyCode <= 0x1D)
		{
			keyboardValue = ConversionUtil.hexToKeyboardCharLetters(hexKeyCode, modifier);
		}
		if (hexKeyCode >= 0x1E && hexKeyCode <= 0x27)
		{
			keyboardValue = ConversionUtil.hexToKeyboardCharNumbers(hexKeyCode, modifier);
		}
		if (hexKeyCode >= 0x2D && hexKeyCode <= 0x38)
		{
			keyboardValue = ConversionUtil.hexToKeyboardSpecialChar(hexKeyCode, modifier);
		}
		if (hexKeyCode >= 0x59 && hexKeyCode <= 0x62)
		{
			keyboardValue = ConversionUtil.hexToKeypadChar(hexKeyCode, modifier);
		}
		return keyboardValue;
	}

	public static char hexToKeyboardSpecialChar(char hexKeyCode, char modifier)
	{
		int keyboardValue = EMPTY_CHAR;

		// 0x32 and 0x35 are in range but have no case, so they stay EMPTY_CHAR.
		if (hexKeyCode >= 0x2d && hexKeyCode <= 0x38)
		{
			if ((modifier == LEFT_SHIFT) || (modifier == RIGHT_SHIFT))
			{
				switch (hexKeyCode)
				{
					case 0x2d:
						keyboardValue = 0x5f;
						break;
					case 0x2e:
						keyboardValue = 0x2b;
						break;
					case 0x2f:
						keyboardValue = 0x7b;
						break;
					case 0x30:
						keyboardValue = 0x7d;
						break;
					case 0x31:
						keyboardValue = 0x7c;
						break;
					case 0x33:
						keyboardValue = 0x3a;
						break;
					case 0x34:
						keyboardValue = 0x22;
						break;
					case 0x36:
						keyboardValue = 0x3c;
						break;
					case 0x37:
						keyboardValue = 0x3e;
						break;
					case 0x38:
						keyboardValue = 0x3f;
						break;
				}
			}
			else
			{
				switch (hexKeyCode)
				{
					case 0x2d:
						keyboardValue = 0x2d;
						break;
					case 0x2e:
						keyboardValue = 0x3d;
						break;
					case 0x2f:
						keyboardValue = 0x5b;
						break;
					case 0x30:
						keyboardValue = 0x5d;
						break;
					case 0x31:
						keyboardValue = 0x5c;
						break;
					case 0x33:
						keyboardValue = 0x3b;
						break;
					case 0x34:
						keyboardValue = 0x27;
						break;
					case 0x36:
						keyboardValue = 0x2c;
						break;
					case 0x37:
						keyboardValue = 0x2e;
						break;
					case 0x38:
						keyboardValue = 0x2f;
						break;
				}
			}
		}
		else
		{
			keyboardValue = EMPTY_CHAR;
		}

		return (char) keyboardValue;
	}

	public static char hexToKeyboardCharLetters(char hexKeyCode, char modifier)
	{
		char keyboardValue;
		if ((modifier == LEFT_SHIFT) || (modifier == RIGHT_SHIFT))
		{
			// Adds a fixed offset: 0x04 + 0x5d = 0x61 'a', or shifted 0x04 + 0x3d = 0x41 'A'.
			// Codes are not range-checked here.
			keyboardValue = (char) (hexKeyCode + 0x3d);
		}
		else
		{
			keyboardValue = (char) (hexKeyCode + 0x5d);
		}
		return keyboardValue;
	}

	public static char hexToKeyboardCharNumbers(char hexKeyCode, char modifier)
	{
		int keyboardValue;
		if (hexKeyCode < 0x1e || hexKeyCode > 0x27)
		{
			keyboardValue = EMPTY_CHAR;
			return (char) keyboardValue;
		}
		if ((modifier == LEFT_SHIFT) || (modifier == RIGHT_SHIFT))
		{
			switch (hexKeyCode)
			{
				case 0x1f:
					keyboardValue = 0x40;
					break;
				case 0x20:
					keyboardValue = 0x23;
					break;
				case 0x21:
					keyboardValue = 0x24;
					break;
				case 0x22:
					keyboardValue = 0x25;
					break;
				case 0x23:
					keyboardValue = 0x5e;
					break;
				case 0x24:
					keyboardValue = 0x26;
					break;
				case 0x25:
					keyboardValue = 0x2a;
					break;
				case 0x26:
					keyboardValue = 0x28;
					break;
				case 0x27:
					keyboardValue = 0x29;
					break;
				default:
					// 0x1e has no case, so shifted it gives 0x1e + 0x03 = 0x21 '!'.
					keyboardValue = hexKeyCode + 0x03;
					break;
			}
		}
		else
		{
			// Codes 0x1e to 0x26 give 0x31 '1' to 0x39 '9'; 0x27 is set to '0' because the sum
			// would be 0x3a.
			keyboardValue = (hexKeyCode) + 0x13;
			if (hexKeyCode == 0x27)
			{
				keyboardValue = 0x30;
			}
			else if (hexKeyCode == RETURN_KEY)
			{
				keyboardValue = EMPTY_CHAR;

			}
		}
		return (char) keyboardValue;
	}

	public static char hexToKeypadChar(char hexKeyCode, char modifier)
	{
		int keyPadValue;
		if ((modifier == LEFT_SHIFT) || (modifier == RIGHT_SHIFT))
		{
			keyPadValue = EMPTY_CHAR;
		}
		else
		{
			if (hexKeyCode == 0x62)
			{
				keyPadValue = 0x30;
			}
			else
			{
				// 0x59 - 0x28 = 0x31 '1', up to 0x61 giving '9'.
				keyPadValue = hexKeyCode - 0x28;
			}
		}
		return (char) keyPadValue;
	}

	public static void printOutResponse(byte[] response, Logger logger)
	{
		for (int i = 0; i < response.length; i++)
		{
			// Logs only the indexes of non-zero bytes, never their values.
			if (response[i] != 0)
			{
				logger.info("  byte #:: " + i + " is set");
			}
		}
	}

	public static String hexToKeyboardChar(byte[] atr)
	{

		StringBuffer sb = new StringBuffer(atr.length);
		for (int number = 0; number < atr.length; number++)
		{
			// The cast sign-extends, so bytes 0x80 and above become chars from 0xff80, match no
			// range and append EMPTY_CHAR. A Return byte appends DONE_READING instead of stopping
			// the loop.
			char achar = hexToKeyboardChar((char) atr[number], (char) 0);
			sb.append(achar);
		}
		return sb.toString();
	}
}
