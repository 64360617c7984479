/*
 * Holder of x, y, dx, dy, dirx and useX, defaulting to 0 and true.
 */
package com.ralrevan.entity;

public class PositionCard {

	public boolean useX = true;
	
	public int dy = 0;
	
	public int dx = 0;
	
	public int dirx = 0;
	
	public int y = 0;
	
	public int x = 0;
}
