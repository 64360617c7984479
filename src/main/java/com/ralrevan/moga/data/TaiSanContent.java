package com.ralrevan.moga.data;

/**
 *
 * @note class noi dung tai san cua user
 */
public class TaiSanContent {
	public String desc = null;
	public String filesrc = null;
	public String id = null;
	public String soluong = null;
	public String time = null;
	/**
	 * The only field that is not a String, so it defaults to 0 rather than null.
	 */
	public int stt = 0;
}
