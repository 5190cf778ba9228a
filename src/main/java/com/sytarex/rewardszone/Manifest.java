/*
 * Holds the app's custom permission names as string constants for code to reference.
 */
package com.sytarex.rewardszone;

public final class Manifest {
	
	public static final class permission {
		
		public static final String MAPS_RECEIVE="com.sytarex.rewardszone.permission.MAPS_RECEIVE"	;

		public static final String C2D_MESSAGE = "com.sytarex.rewardszone.permission.C2D_MESSAGE";
	}
}
