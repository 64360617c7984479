/*
 * Plain holder of a name, an sdt string and a check flag.
 */
package com.ralrevan.entity;

public class ContactEntity {
	public String name;
	public String sdt;
	public boolean check;
}
