/*
 * Immutable pair of a magnetic-stripe track number and the raw characters read from that track;
 * CardAuth skips tracks whose data is empty.
 */
package com.cymelia.convenienceAuthentication.socket;

public class MagneticStripeTrackData {
	private final int trackNumber;
	private final String trackData;
	
	public MagneticStripeTrackData( int trackNumber, String trackData ) {
		this.trackNumber = trackNumber;
		this.trackData = trackData;
	}

	public int getTrackNumber() {
		return this.trackNumber;
	}
	
	public String getTrackData() {
		return this.trackData;
	}

}
