/*
 * Parses a '+'-separated round description into per-player cell lists, a list of cell strings and
 * three integers x1..x3. revertToMe resets all three collections before each parse, so an instance
 * only reflects the last string it was given. On any exception it empties them again and returns
 * false.
 */
package com.ralrevan.moga.taixiu;

import com.ralrevan.entity.Cell;
import com.ralrevan.util.Lib;

import java.util.Hashtable;
import java.util.Vector;

public class CircleGoTaiXiu {

	public Hashtable hashListCellUser = new Hashtable();
	public Vector listPersonPlay = new Vector();
	public Vector listCell = new Vector();
	public int x1;
	public int x2;
	public int x3;
	
	
	public CircleGoTaiXiu() {
		newCircle();
	}
	
	public void newCircle(){
		listPersonPlay.removeAllElements();
		hashListCellUser.clear();
		listCell.removeAllElements();
	}
	
	public boolean revertToMe(String strCir){
		listPersonPlay.removeAllElements();
		hashListCellUser.clear();
		listCell.removeAllElements();
		// x1..x3 stay 1 when the input is blank or parsing fails before them, and become 0 when
		// fewer than three tokens follow the cell list.
		x3= 1;
		x2= 1;
		x1= 1;
		if(Lib.isBlank(strCir)){return false;}
		String arr[] = Lib.split(strCir, "+");
		if(arr.length < 1){return false;}
		int idx = 0;
		int numPerson = Lib.strToInteger(arr[idx++]);

		try {	
			// per player: id, cell count, then the cells
			for(int i=0; i<numPerson; i++) {
				String userID = arr[idx++];
				listPersonPlay.addElement(userID);
				Vector vtCellTmp = new Vector();
				int numCell = Lib.strToInteger(arr[idx++]);
				for(int c=0; c<numCell; c++){
					Cell cell = new Cell();
					cell.reverseToMe(arr[idx++]);
					vtCellTmp.addElement(cell);
				}
				hashListCellUser.put(userID, vtCellTmp);
			}
			
			// "-" separated list of cells, led by its count
			String tmp[] = Lib.split(arr[idx++], "-");
			if(tmp != null && tmp.length > 0) {
				int tmpNumCell = Lib.strToInteger(tmp[0]);
				// Items are copied only when the list holds at least its declared count, so
				// '3-a-b' (count 3, two items) leaves listCell empty.
				if(tmp.length >= tmpNumCell+1) {
					for(int j=0; j<tmpNumCell; j++) {
						listCell.add(tmp[j+1]);
					}
				}
			}
			
			if(idx+3 <= arr.length) {
				x1 = Lib.strToInteger(arr[idx++]);
				x2 = Lib.strToInteger(arr[idx++]);
				x3 = Lib.strToInteger(arr[idx++]);
			}
			else{
				x1 = 0; x2 = 0; x3 = 0;
			}
			
			return true;
		}
		catch(Exception e) {
			listPersonPlay.removeAllElements();
			hashListCellUser.clear();
			listCell.removeAllElements();
			return false;
		}
	}
}
