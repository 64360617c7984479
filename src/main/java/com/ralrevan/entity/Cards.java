/*
 * Holds a card value and state; the no-argument constructor marks the card empty with value -1.
 */
package com.ralrevan.entity;

public class Cards {
	public int value;	
	public int state;

	public Cards()
	{
		value 	= -1;
		state	= 0;
	}
	
	public Cards(int vl)
	{
		value		= vl;		
	}
	
	/**
	 * Copies only value; the copy's state starts at the int default of 0.
	 */
	public Cards Clone()
	{
		return new Cards(value);		
	}
	
	@Override
	public String toString() {
		return "value: " + value + " - State: " + state;
	}
}
