/*
 * Holds the state of one round at a card table: the ordered player names, each player's card
 * codes, a decoded result text and a card-count text (all keyed by player name), and the current
 * player. newCircle empties the collections. revertToMe rebuilds them from one "+"-separated
 * string and reports whether parsing succeeded. reverseFromList turns a list of numeric card
 * strings into a Block.
 */
package com.ralrevan.moga.xidach;

import com.ralrevan.entity.Block;
import com.ralrevan.util.Lib;

import java.util.Hashtable;
import java.util.Vector;

public class CircleGoXiDach {
	
	public Vector listPersonPlay = new Vector(4);
	public Hashtable listCardHaBai = new Hashtable();
	// Ket qua thang thua cua tung nguoi choi
	public Hashtable resultCompare = new Hashtable();
	// So la bai tren 1 doi thu
	public Hashtable listNumberCardUser = new Hashtable();
	// Hà bài
	public Vector listPersonHaBai = new Vector(4);
	public String currentPerson = "";

	public CircleGoXiDach() {
		newCircle();
	}
	
	public void newCircle(){
		// Ds người đánh
		listPersonPlay.removeAllElements();
		// Ds lá bài | Ha bài
		listCardHaBai.clear();
		resultCompare.clear();
		listPersonHaBai.removeAllElements();
		listNumberCardUser.clear();
	}
	/*<count>+<name>+<n>+b1...+bn+<result>+<numberCard>+...+<currentPerson>*/
	public boolean revertToMe(String strCir){
		listPersonPlay.removeAllElements();
		listCardHaBai.clear();
		resultCompare.clear();
		listNumberCardUser.clear();
		if(Lib.isBlank(strCir))
			return false;
		// The string must start with the player count, followed by one record per player, with the
		// current player as the last token.
		String[] arr = Lib.split(strCir, "+");
		int len = arr.length;
		if(len < 1)
			return false;
		try{
			int count = Lib.strToInteger(arr[0]);
			int idx = 1;
			// Each player takes 4 + n tokens: name, n, n card codes, result, number. For example,
			// "1+an+2+5+9+r+c+an" gives count 1, player an with cards 5 and 9, and current player
			// an.
			for(int i = 0; i < count; i++){
				String name = arr[idx++];
				listPersonPlay.addElement(name);
				Vector list2 = new Vector();
				int n = Lib.strToInteger(arr[idx++]);
				for(int j = 0; j < n; j++){
					list2.addElement(arr[idx++]);
				}
				listCardHaBai.put(name, list2);
				// The result is decoded and then converted to UTF-8, while the card count is only
				// decoded.
				String str = Lib.decodeData(arr[idx++]);
                str = Lib.strToUTF_8(str);
                resultCompare.put(name, str);
                str = Lib.decodeData(arr[idx++]);
				listNumberCardUser.put(name, str);
			}
			currentPerson = arr[idx++];
			return true;
		} catch (Exception ex) {}
		listPersonPlay.removeAllElements();
		listCardHaBai.clear();
		resultCompare.clear();
		listPersonHaBai.removeAllElements();
		return false;
	}
	public void removeUser(String username){
	}
	
	void UserPlayCard(String name, int cardvalue){
		
	}
	// Chuyen du lieu tu 1 vector nhung la bai mam
	Block reverseFromList(Vector list){
		Block block = null;
		if(list!= null){
			int n = list.size();
			block = new Block();
			block.n = n;
			for(int i = 0; i < n; i++){
				int val = Lib.strToInteger((String)list.elementAt(i));
				// Each code is split into arrVal = val / 4 and arrType = val % 4. For example, 13
				// gives arrVal 3 and arrType 1.
				block.arrVal[i] = (val / 4);
				block.arrType[i] = (val % 4);
			}
		}
		// A null list gives a null block.
		return block;
	}
}
