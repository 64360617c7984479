package com.ralrevan.entity;

public class DataPrimary {
	
	public boolean flag = false;
	
	/**
	 * The four position arrays are sized from npos once at construction, so changing npos later
	 * does not resize them.
	 */
	public int npos = 4;
	
	public int[] arrPosX = new int[npos]; /*vi tri khi bat dau lo game*/
	public int[] arrPosY = new int[npos];
	
	
	public int[] arrX = new int[npos]; /*vi tri van dai, phai*/
	public int[] arrY = new int[npos];
	
	
	public int x = 0;
	public int y = 0;
	public int pos = 0;

	public int xe;
	public int ye;


	/**
	 * Tính tọa độ từng cửa
	 * 
	 * @param tdpiles
	 * @param w
	 * @param h
	 */
	public void CalPos(DeckCards tdpiles,  int w, int h) {
		
		// With a null deck the start positions keep their previous values, zero initially.
		if (tdpiles != null) {

			int m_gX = w / 2;
			int m_gY = h / 2;
			
			// The larger of the deck offsets sets the step; with offx 10 and offy 9, m is 10, so
			// seat 1 sits at centre plus (10, 10).
			int m = Math.max(tdpiles.offx, tdpiles.offy);

			/* tao vi tri tu luc ban dau choc heo*/
			arrPosX[0] = m_gX + 0;
			arrPosY[0] = m_gY + 0;

			arrPosX[1] = m_gX + m;
			arrPosY[1] = m_gY + m;

			arrPosX[2] = m_gX + m * 2;
			arrPosY[2] = m_gY - m;

			arrPosX[3] = m_gX - m;
			arrPosY[3] = m_gY + m * 2;
		}
	}
}
