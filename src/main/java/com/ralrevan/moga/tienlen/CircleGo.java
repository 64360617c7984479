/*
 * Tracks one card round: the players still in turn order, a parallel user list, players who have
 * finished, every block played with a name stored beside it, a list of specials and the current
 * player. lagerBlock decides whether a new Block may follow the last one played.
 * convertToStringNew and reverseToMeNew carry the whole state across a '+'-separated string whose
 * first token is the number of tokens after it.
 */
package com.ralrevan.moga.tienlen;

import android.provider.MediaStore;

import com.ralrevan.entity.Block;
import com.ralrevan.util.Lib;

import java.util.Vector;

public class CircleGo {
	public Vector listGo;
	public Vector listUser;
	public Vector listEnd;
	public Vector arrBlock;
	/**
	 * arrName holds one entry for each arrBlock entry at the same index, and the serializer and
	 * parser read them in pairs.
	 */
	public Vector arrName;
	public Vector arrSpeccial;
	public String personCurent;
	MediaStore.Images imgBlock=null;
	public CircleGo(){
		listGo = new Vector(4);
		listUser = new Vector(4);
		listEnd = new Vector(4);
		arrBlock = new Vector(52);
		arrName = new Vector(52);
		arrSpeccial=new Vector(20);
		ClearAllNew();
		personCurent = "";
	}
	/**
	 * listGo and listUser are removed at the same index, so they must stay aligned as StartNew
	 * builds them. Stepping i back rechecks the element that shifted into place.
	 */
	void removeUserNew(String outuser){
		int n=listGo.size();
		for (int i=0; i<n;i++)
			if(outuser.equals(listGo.elementAt(i))){
				listGo.removeElementAt(i);
				listUser.removeElementAt(i);
				n--;
				i--;
			}
	}
	/**
	 * Compares only sizes: with four players and three in listEnd it returns true.
	 */
	boolean isEndGameNew(){
		return (listGo.size()-listEnd.size())<=1;
	}
	public String getGoodPersonNew(){
		if(listEnd.isEmpty())
			return null;
		return (String)listEnd.elementAt(0);
	}
	/**
	 * Blank IDs are skipped and listEnd is cleared, but played blocks are kept; ClearAllNew clears
	 * those.
	 */
	void StartNew(String[] arrID,String per) {		
		listGo.removeAllElements();
		listUser.removeAllElements();
		for(int i=0; i<arrID.length; i++)
		{
			if(arrID[i].equals(""))
			   continue;			
				listGo.addElement(arrID[i]);
				listUser.addElement(arrID[i]);
		}
		personCurent = per;
		listEnd.removeAllElements();		
	}
	/**
	 * Accepts eight equal values, or four pairs rising by one such as 3,3,4,4,5,5,6,6. The run
	 * 3,3,4,4,6,6,7,7 fails at the jump from 4 to 6.
	 */
	boolean is8( Block block){
		if (block.n!=8)
			return false;
		int n=block.n;
		if (block.arrVal[0]!=block.arrVal[1])
			return false;
		boolean key=false;
		for (int i=0;i<n-1;i++){
			if (block.arrVal[i]!=block.arrVal[i+1]) {
				key=true;
				break;
			}
		}
		if (key){
			if (n%2!=0)
				return false;
			for (int i=0;i<n;i=i+2){
			    if (block.arrVal[i]!=block.arrVal[i+1] || i>0 && (block.arrVal[i]-block.arrVal[i-2])!=1)
				return false;
			}
		}
		return true;
	}
	/**
	 * Same test as is8 for six values, such as 5,5,6,6,7,7.
	 */
	boolean is6( Block block){
		if (block.n!=6)
			return false;
		int n=block.n;
		if (block.arrVal[0]!=block.arrVal[1])
			return false;
		boolean key=false;
		for (int i=0;i<n-1;i++){
			if (block.arrVal[i]!=block.arrVal[i+1]) {
				key=true;
				break;
			}
		}
		if (key){
			if (n%2!=0)
				return false;
			for (int i=0;i<n;i=i+2){
			    if (block.arrVal[i]!=block.arrVal[i+1] || i>0 && (block.arrVal[i]-block.arrVal[i-2])!=1)
				return false;
			}
		}
		return true;
	}
	boolean is4( Block block){
		if (block.n!=4)
			return false;
		for (int i=0; i<(block.n-1); i++){
			if (block.arrVal[i]!=block.arrVal[i+1])
				return false;
		}
		return true;
	}

	/**
	 * Returns true when nothing has been played, or when the last block's name equals flag
	 * ignoring case. If getSum differs from the last block's, only these beats are allowed: a
	 * single 12 falls to is4, is6 or is8; a pair of 12s and an is6 block fall to is4 or is8; an
	 * is4 block falls to is8. With equal getSum, the new block needs the same card count and a
	 * strictly higher getVal.
	 */
	public boolean lagerBlock(Block block,String flag){
		//kiem tra newclass neu day len la bo ba hay tu quy thi so cao hon
		if(arrBlock.size()==0) return true; 
		Block blockCur = (Block)arrBlock.lastElement();
		String nameCur = (String)arrName.lastElement();
		if(!Lib.isBlank(nameCur) && !Lib.isBlank(flag) && nameCur.equalsIgnoreCase(flag)) return true;
		int curN = blockCur.n;//so quan bai
		int newN = block.n;
		
		if(block.getSum()!=blockCur.getSum()) //khong cung la
		{
			if(blockCur.n==1){
				if(blockCur.arrVal[0]!=12)
					return false;
				else if (!is4(block) && !is6(block) && !is8(block))
					return false;
			}
			else if(blockCur.n==2){
			   if(!(blockCur.arrVal[0]==12 && blockCur.arrVal[1]==12)){
				 return false;
			   }else if (!is4(block) && !is8(block))
				return false;
			}
			else if(is6(blockCur)){
				if (!is4(block) && !is8(block))
					return false;
			}
			else if(!is4(blockCur) || !is8(block))
				return false;
		}
		else {//cung la
			if (newN != curN)
				return false;
			else if (block.getVal()<=blockCur.getVal()) //ket qua la khong lon hon
				return false;
		}
		return true;		
	}
	/**
	 * Applies the same beating rules as lagerBlock, but returns false when nothing has been played
	 * and has no name override.
	 */
	public boolean lagerBlock4Doi(Block block){		
		if(arrBlock.size()<1) return false; 
		Block blockCur = (Block)arrBlock.lastElement();
		int curN = blockCur.n;//so quan bai nguoi danh trc
		int newN = block.n;
		boolean flag=false;		
		if(block.getSum()!=blockCur.getSum()) 
		{
			if(blockCur.n==1){
				if(blockCur.arrVal[0]==12){
					if (is4(block))
						flag = true;
					else if (is6(block))
						flag = true;
					else if (is8(block))
						flag = true;
				} 
			} else
			if(blockCur.n==2){
			   if(blockCur.arrVal[0]==12 && blockCur.arrVal[1]==12){
				if (is4(block))
					flag = true;
				else if (is8(block))
					flag = true;
			   }				
			} else
			if(is6(blockCur)){ 
				if (is4(block))
					flag = true;
				else if (is8(block))
					flag = true;
			} else
			if(is4(blockCur)){ 
				if (is8(block))
					flag = true;
			}
		}
		else {
			if (newN == curN){
				if (block.getVal()>blockCur.getVal())
					flag = true;
			}
		}		
		return flag;
	}
	boolean isMe(String me){
		return personCurent.compareTo(me)==0;
	}
	public void ClearAllNew(){
		listGo.removeAllElements();
		listEnd.removeAllElements();
		arrBlock.removeAllElements();
		arrName.removeAllElements();
		arrSpeccial.removeAllElements();
		listUser.removeAllElements();
	}
	/**
	 * Each count++ tallies one token, and the last one is for personCurent. With listGo holding
	 * 'a', all other lists empty and personCurent 'a', the result is '7+1+a+0+0+0+0+a', eight
	 * tokens.
	 */
	public String convertToStringNew(){
		int count=0;
		String str = "";
		int size = listGo.size();
		str += Integer.toString(size);
		count++;
		for (int i=0; i<size;i++){
			String name = (String)listGo.elementAt(i);
			str += "+"+ name;
			count++;
		}
		size = listUser.size();
		str += "+"+ Integer.toString(size);
		count++;
		for (int i=0; i<size;i++){
			str += "+"+ listUser.elementAt(i);
			count++;
		}
		size = listEnd.size();
		str += "+"+ Integer.toString(size);
		count++;
		for (int i=0; i<size;i++){
			String name = (String)listEnd.elementAt(i);
			str += "+"+ name;
			count++;
		}
		size = arrBlock.size();
		str += "+"+ Integer.toString(size);
		count++;
		for(int i=0; i<size;i++){
			String name = (String)arrName.elementAt(i);
			str += "+"+ name;
			count++;
			Block block = (Block)arrBlock.elementAt(i);
			str += "+"+ block.convertToString();
			count++;
		}
		size = arrSpeccial.size();
		str += "+"+ size;
		count++;
		for(int i=0; i<size;i++){
			str+= "+"+arrSpeccial.elementAt(i);
			count++;
		}
		count++;
		// leading field count lets the reader validate the message
		String ret=Integer.toString(count);
		ret += "+"+str;
		ret += "+"+personCurent;
		return ret;
	}
	/**
	 * Fills the given cir rather than this object, clearing it first. It rejects input whose
	 * leading count plus one differs from the token count, and a failing Block parse returns false
	 * with cir partly filled.
	 */
	public boolean reverseToMeNew(String str,CircleGo cir){
	    if(str==null || "".equals(str)) return false;
	    String[] res = Lib.split(str,"+");
	    if (res.length < 1) {return false;}
	    int see = Lib.strToInteger(res[0])+1;
	    if (see != res.length) {return false;}
	    int readIdx = 1;
	    int count = Lib.strToInteger(res[readIdx++]);
	    cir.ClearAllNew();
		for(int i=0; i<count; i++){
					String name=res[readIdx++];
					cir.listGo.addElement(name);
		}
		count = Lib.strToInteger(res[readIdx++]);
		for(int i=0; i<count; i++){
				String name=res[readIdx++];
				cir.listUser.addElement(name);
		}
		count = Lib.strToInteger(res[readIdx++]);
		for(int i=0; i<count; i++){
				String name=res[readIdx++];
				cir.listEnd.addElement(name);
		}
		count = Lib.strToInteger(res[readIdx++]);
		for(int i=0; i<count; i++){
			String name=res[readIdx++];
				cir.arrName.addElement(name);
				Block block=new Block();
				if (!block.reverseToMe(res[readIdx++])) return false;
				cir.arrBlock.addElement(block);				
		}
		count = Lib.strToInteger(res[readIdx++]);
		for(int i=0; i<count; i++){
				String name=res[readIdx++];
				cir.arrSpeccial.addElement(name);
		}
		cir.personCurent=res[readIdx++];		
		return true;
	}
}
