/*
 * Holds the state of one round of a card game, keyed by player name. Seat order is in
 * listPersonPlay, and each player's cards are in listCardGet, listCardPlay and listCardHaPhom.
 * revertToMe rebuilds this state from a '+'-separated string, and findStartPerson and the isValid
 * checks then read it. A card travels as one integer equal to value*4 + type: reverseFromList
 * splits it into a Block, and the isValid methods rebuild it for comparison.
 */
package com.ralrevan.moga.phom;

import com.ralrevan.entity.Block;
import com.ralrevan.util.Lib;

import java.util.Hashtable;
import java.util.Vector;

public class CircleGoPhom {
	public Vector listPersonPlay = new Vector(4);
	public Hashtable listCardPlay = new Hashtable();
	public Hashtable listCardGet = new Hashtable();
	public Hashtable listCardHaPhom = new Hashtable();
	public Hashtable listCardHaPhomTemp = new Hashtable();
	public Vector listEnd = new Vector(4);
	public String currentPerson = "";
	public CircleGoPhom() {
		newCircle();
	}

	/**
	 * Walks the seats backward from nameFirst's seat, visiting the previous seat first and
	 * nameFirst itself last, and returns the player with the most cards in listCardPlay. Because
	 * the test is >=, a tie goes to the seat visited later: with seats A,B,C,D and nameFirst B the
	 * order is A, D, C, B, so equal counts return B. Returns "" if the name is blank or unseated,
	 * or if no seat has a played list.
	 */
	public String findStartPerson(String nameFirst) {
		if (Lib.isBlank(nameFirst)) return "";
		int nReady = listPersonPlay.size();
		if (nReady < 1) return "";

		int index = listPersonPlay.indexOf(nameFirst);
		if (index < 0 || index >= nReady) return "";

		String sRet = "";
		// Starting at -1 lets the first player with a list win even when that list is empty.
		int valMax = -1;
		for (int i = 1; i <= nReady; i++) {
			// Adding nReady before the modulo keeps the index non-negative when index - i drops
			// below zero.
			int it = (index - i + nReady) % nReady;
			String name = (String) listPersonPlay.elementAt(it);
			if (Lib.isBlank(name)) continue;
			Vector block = (Vector) listCardPlay.get(name);
			if (block == null) continue;
			if (block.size() >= valMax) {
				sRet = name;
				valMax = block.size();
			}
		}
		if (Lib.isBlank(sRet)) return "";

		return sRet;
	}

	public void newCircle() {
		listCardPlay.clear();
		listCardGet.clear();
		listPersonPlay.removeAllElements();
		listCardHaPhom.clear();
		listCardHaPhomTemp.clear();
		listEnd.removeAllElements();
	}

	/**
	 * Parses a count followed by, for each player, the name, a count and the cards for
	 * listCardGet, a count and the cards for listCardPlay, and a count and the Block strings for
	 * listCardHaPhom; the last token is the current player's name. For example "1+A+0+1+12+0+A"
	 * seats A with one played card 12 and makes A current. The tables are cleared first, so a
	 * blank string leaves them empty and returns false.
	 */
	public boolean revertToMe(String strCir) {
		listCardPlay.clear();
		listCardGet.clear();
		listPersonPlay.removeAllElements();
		listCardHaPhom.clear();
		listCardHaPhomTemp.clear();

		if (Lib.isBlank(strCir)) {
			return false;
		}
		String[] arr = Lib.split(strCir, "+");
		if (arr.length < 1) {
			return false;
		}

		int n = 1;
		String name;

		// A count larger than the tokens that follow makes arr[n++] throw; the catch clears the
		// tables and reports false.
		try {
			int nPerson = Lib.strToInteger(arr[0]);
			for (int i = 0; i < nPerson; i++) {
				name = arr[n++];
				listPersonPlay.addElement(name);

				Vector list1 = new Vector();
				int nBai = Lib.strToInteger(arr[n++]);
				for (int k = 0; k < nBai; k++) {
					String val = arr[n++];
					list1.addElement(val);
				}
				listCardGet.put(name, list1);

				Vector list2 = new Vector();
				nBai = Lib.strToInteger(arr[n++]);
				for (int k = 0; k < nBai; k++) {
					String val = arr[n++];
					list2.addElement(val);
				}
				listCardPlay.put(name, list2);

				Vector list3 = new Vector();
				nBai = Lib.strToInteger(arr[n++]);
				for (int k = 0; k < nBai; k++) {
					String str = arr[n++];
					Block rs = new Block();
					rs.reverseToMe(str);
					list3.addElement(rs);
				}
				listCardHaPhom.put(name, list3);
			}
			currentPerson = arr[n++];
			return true;
		}
		catch (Exception e) {
			listCardPlay.clear();
			listCardGet.clear();
			listPersonPlay.removeAllElements();
			listCardHaPhom.clear();
			listEnd.removeAllElements();
			return false;
		}
	}

	public void removeUser(String username) {
	}

	void UserPlayCard(String person, int c ) {

	}
	
	public float countPointBoom(String namePerson){
		return 0;
	}

	/**
	 * Splits each encoded integer into value val/4 and type val%4, so 13 becomes value 3, type 1;
	 * returns null for a null list.
	 */
	Block reverseFromList(Vector list){
		Block block = null;
		if(list != null){
			int n = list.size();
			block = new Block();
			block.n = n;
			for(int i = 0; i < n; i++){
				int val = Lib.strToInteger((String)list.elementAt(i));
				block.arrVal[i] = val / 4;
				block.arrType[i] = val % 4;
			}
		}
		return block;

	}
	
	/**
	 * Kiem tra dinh bai co dung khong
	 */
	public boolean isValid(String namePerson, Block block) {
		if (Lib.isBlank(namePerson)) return false;
		// Only a block of exactly one card can pass.
		if (block == null || block.n != 1)
			return false;

		// Rebuilds the card's encoding, so value 3 type 1 gives 13, which is compared with each
		// entry this player has in listCardGet.
		int val = block.arrVal[0] * 4 + block.arrType[0];

		// quan bai da an thi khong hop le
		Vector listcardget = (Vector) listCardGet.get(namePerson);
		if (listcardget != null) {
			for (int k = 0; k < listcardget.size(); k++) {
				int value = Lib.strToInteger(listcardget.elementAt(k));
				if (val == value) return false;
			}
		}
		return true;
	}
	
	/**
	 * Multi-card form of isValid: returns false if any card of the block matches any card in the
	 * player's listCardGet, and a player with no such list passes every non-empty block.
	 */
	public boolean isValidN(String namePerson, Block block) {
		if (Lib.isBlank(namePerson)) return false;
		if (block == null || block.n < 1) return false;
		
		Vector listcardget = (Vector) listCardGet.get(namePerson);
		if (listcardget != null) {
			for (int i = 0; i < block.n; i++) {
				int val = block.arrVal[i] * 4 + block.arrType[i];
				for (int k = 0; k < listcardget.size(); k++) {
					int value = Lib.strToInteger(listcardget.elementAt(k));
					if (val == value) return false;
				}
			}
		}
		return true;
	}
}
