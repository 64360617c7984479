/*
 * Plain data holder pairing a game id with five integer counters, all starting at zero.
 */
package com.ralrevan.moga.data;

public class ThanhTuuGame {
	public String gameId = null;
	public int 	win1= 0;
	
	public int win2= 0;
	
	public int win3 =0;
	public int win4= 0;
	public int bocuoc=0;
}
