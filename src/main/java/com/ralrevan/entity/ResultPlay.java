/*
 * Row data for ResultPlayAdapter; history starts empty rather than null.
 */
package com.ralrevan.entity;

public class ResultPlay {
	public String name;
	public int result;
	public String state; // thang / thua
	public String history;

	public ResultPlay() {
		this.history = "";
	}
}
