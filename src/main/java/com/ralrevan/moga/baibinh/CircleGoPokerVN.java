/*
 * Holds one round of table state decoded from a "+"-separated string: the players in order, each
 * player's card list keyed by name, and whose turn it is. The constructor and newCircle empty all
 * three collections. revertToMe refills the player list, the card table and currentPerson.
 * reverseFromList turns a flat list of at least 19 string entries into three Block hands.
 */
package com.ralrevan.moga.baibinh;

import com.ralrevan.entity.Block;
import com.ralrevan.util.Lib;

import java.util.Hashtable;
import java.util.Vector;

public class CircleGoPokerVN {
	 
	public Vector listPersonPlay; // power person 
	 
	public Hashtable listResultCompare; // result
	public Vector listEnd;
	public String currentPerson;
	public CircleGoPokerVN(){
		listPersonPlay = new Vector(4);
		listResultCompare = new Hashtable();
		listEnd = new Vector(4);
		currentPerson = "";
		newCircle();
	}
	public void newCircle()
	{
		listResultCompare.clear();
		listPersonPlay.removeAllElements();
		listEnd.removeAllElements();
		
	}
	/**
	 * Expects the count of players, then for each player the name, the card count and that many
	 * cards, then currentPerson. For example "1+p1+2+5+7+p1" gives one player "p1" with cards "5"
	 * and "7", and currentPerson "p1".
	 */
	public boolean revertToMe(String strCir)
	{
		listResultCompare.clear();
		listPersonPlay.removeAllElements();
	    
	    
		// A blank string returns false after the two collections above are already emptied,
		// leaving listEnd and currentPerson as they were.
		if ( Lib.isBlank(strCir)) return false;
		
		String[] arr = Lib.split(strCir, "+");
		if ( arr.length <1)
		return false;
		
		int sl = Lib.strToInteger(arr[0]);
		// get n person
		
		String name;
		Vector cards;
		
		int j =1;
		
		// A count larger than the entries present makes an index run past the array end; the catch
		// below then empties everything, including listEnd, and returns false.
		try
		{
			for (int i =0; i < sl; i++)
			{
			  name = arr[j++];
		      listPersonPlay.addElement(name);
			  
			  cards = new Vector();
			  int num = Lib.strToInteger(arr[j++]);
		 
			  for (int m = 0; m < num; m++)
			  {
				 String bai = arr[j++];
				 cards.addElement(bai);
			  }
			  listResultCompare.put(name, cards);
			  
			}
			
			currentPerson = arr[j++];
		}
		catch ( Exception ex)
		{
			listResultCompare.clear();
			listPersonPlay.removeAllElements();
			listEnd.removeAllElements();
			return false;
		}
		
	    return true;
	}
	 
	/**
	 * Null gives an empty Vector, while an empty list or one with fewer than 19 entries gives
	 * null. Otherwise it returns three Blocks: front, middle and back.
	 */
	Vector reverseFromList(Vector list)
				{
					 
					if (list == null) return new Vector();
					if (list.size() < 1) return null;
					
					Block block;
					Vector listblock = new Vector();
					
					if (list.size() < (3+8+8)) return null;
					
					
					for (int i =0; i < 3; i++)
					{
						block = new Block ();
					  
						if (i  == 0) // front hand: 3 cards
						{
							 for (int j =0; j <  3; j++)
							 {
								 block.addVal(Lib.strToInteger((String)list.elementAt(j )));
							 }
						}
						else // middle and back hands: 5 cards each
						{
							for (int j =0; j < 5; j++)
							{
								// Middle cards sit at indexes 3..7 and back cards at 8..12; for
								// i=2, j=4 this reads index 3+5+4 = 12.
								block.addVal(Lib.strToInteger((String)list.elementAt(3 + (i-1)*5+j)));
							}
						}
						
						
						// Each hand's type and point follow the 13 card entries as pairs at 13+2i
						// and 14+2i, so i=1 reads indexes 15 and 16. A stored point of "1025"
						// becomes 25.
						block.typeblock  = Lib.strToInteger(list.elementAt(3  + 5 + 5 +i*2));
						block.point  = Lib.strToInteger(list.elementAt(3  + 5 + 5 +i*2+1)) - 1000;
					 
						
						listblock.addElement(block);
					}
				  
					return listblock;
				}
}
