package com.ralrevan.moga.baicao;

import com.ralrevan.entity.Block;
import com.ralrevan.util.Lib;

import java.util.Hashtable;
import java.util.Vector;

//helper class
public class CircleGoBaiCao {
	public Vector listPersonPlay; // power person
	public Hashtable listCardHaBai; // cau ha bai
	public Hashtable resultCompare; // result
	public Vector listPersonHaBai;
	public String currentPerson;

	public CircleGoBaiCao() {

		currentPerson = "";
		listPersonPlay = new Vector(4);
		listCardHaBai = new Hashtable();
		resultCompare = new Hashtable();
		listPersonHaBai = new Vector(4);

		newCircle();
	}

	public void newCircle() {

		listPersonPlay.removeAllElements();
		listCardHaBai.clear();
		resultCompare.clear();
		listPersonHaBai.removeAllElements();

	}

	/**
	 * The output starts with a field count followed by "+": the count, then per player the name,
	 * the card count, each card and the encoded result, then currentPerson. One player with 2
	 * cards gives 6, which leaves out currentPerson.
	 */
	public String convertToString() {
		int kk = 0; // number of fields written
		String msg = "";

		int sl = listPersonPlay.size();

		msg += Integer.toString(sl);
		kk++;

		// loop to join list card
		for (int i = 0; i < sl; i++) {
			String name = (String) listPersonPlay.elementAt(i);
			msg += "+" + name;
			kk++;

			// loop to add cards resultCompare
			Vector vecCarCompare = (Vector) listCardHaBai.get(name);
			msg += "+" + vecCarCompare.size();
			kk++;
			for (int j = 0; j < vecCarCompare.size(); j++) {
				msg += "+" + vecCarCompare.elementAt(j).toString();
				kk++;
			}

			msg += "+" + Lib.encodeData((String) resultCompare.get(name));
			kk++;

		}
		msg = Integer.toString(kk) + "+" + msg + "+" + currentPerson;
		return msg;
	}

	/**
	 * Reads the format without the leading field count. Each player's result is decoded and
	 * converted to UTF-8.
	 */
	public boolean revertToMe(String strCir) {
		listPersonPlay.removeAllElements();
		listCardHaBai.clear();
		resultCompare.clear();

		if (Lib.isBlank(strCir))
			return false;

		String[] arr = Lib.split(strCir, "+");
		if (arr.length < 1)
			return false;

		int sl = Lib.strToInteger(arr[0]);
		// get n person

		String name;
		Vector tmp_vec;

		int j = 1;

		try {
			for (int i = 0; i < sl; i++) {
				name = arr[j++];
				listPersonPlay.addElement(name);

				tmp_vec = new Vector();
				int num = Lib.strToInteger(arr[j++]);

				for (int m = 0; m < num; m++) {
					String bai = arr[j++];
					tmp_vec.addElement(bai);
				}

				listCardHaBai.put(name, tmp_vec);

				String strTemp = Lib.decodeData(arr[j++]);
				strTemp = Lib.strToUTF_8(strTemp);
				resultCompare.put(name, strTemp);
			}

			currentPerson = arr[j++];
		} catch (Exception ex) {
			listPersonPlay.removeAllElements();
			listCardHaBai.clear();
			resultCompare.clear();
			listPersonHaBai.removeAllElements();
			return false;
		}

		return true;
	}

	void UserPlayCard(String strUser, int card) {

	}

	public float countPointBoom(String strUser) {
		float sumpoint = 0;

		return sumpoint;

	}

	public void removeUser(String strUser) {
	}

	Block reverseFromList(Vector list) {
		if (list == null) {
			return null;
		}

		Block block;
		int n = list.size();

		block = new Block();
		block.n = n;

		for (int i = 0; i < n; i++) {
			int val = Lib.strToInteger((String) list.elementAt(i));

			// Each value packs rank and suit as value = rank*4 + suit, so 22 gives rank 5 and suit
			// 2.
			block.arrVal[i] = val / 4;
			block.arrType[i] = val % 4;
		}

		return block;
	}
}
