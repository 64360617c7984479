/*
 * Holds the state of one game table: a 10 by 9 grid of piece codes, the players, a ready list and
 * timing fields, all filled from '$'-separated strings. decodeTableInfor reads table settings,
 * players and the ready list. decodeFullTableInfor reads settings, players and the whole grid.
 * decodeBoardOnlyAndTime reads move markers, timer, state, grid and per-player time, and
 * UpdateBoardOnlyAndTime copies those same fields from another instance. Move checks go through
 * isValidGo, which bounds-checks both squares, needs isValidSelect to accept the source and reject
 * the target, then applies one per-piece rule chosen by code; every rule treats row 0 as the
 * direction the mover advances.
 */
package com.ralrevan.moga.cotuong;

import com.ralrevan.entity.StaticInfomationEntity;
import com.ralrevan.entity.UserInfor;
import com.ralrevan.moga.tienlen.TableInfor;
import com.ralrevan.util.Constants;
import com.ralrevan.util.Lib;

import java.util.Vector;

public class TableChessInfor extends TableInfor{
	 /**
	  * Set only by decodeBoardOnlyAndTime or copied by UpdateBoardOnlyAndTime; InvertBoard mirrors
	  * xOld and yOld along with the cursor.
	  */
	 public int valOld;
	 public int xOld,yOld;
	 /**
	  * Used here only as the initial capacity of arrPerson and readyPerson; a Vector grows past
	  * it, so it does not cap the player count.
	  */
	 public int maxPerson = 2;
	 public long room_id = 0;
	 public int timeMax = 1800;
	 public Vector readyPerson;
	 
 /**
  * Value of an empty cell in the move checks; the constructor and ResetTable clear cells with a
  * literal 0, so the two must stay equal.
  */
 int NoQuanco = 0;
 //Red is below
 //quan tuong quan sij,pháo,mã,tốt:
 int KingR=1,SiR=2,TuongR=3,XeR=4,PhaoR=5,MaR=6,TotR=7;
 //Blue is above
 //quan tuong quan sij,pháo,mã,tốt:
 int KingB=11,SiB=12,TuongB=13,XeB=14,PhaoB=15,MaB=16,TotB=17;
 
 /**
  * banco is indexed [y][x], with y over the 10 rows and x over the 9 columns; the array is sized
  * once here, so changing row or col later does not resize it.
  */
 public int row=10,col=9;
 public int[][] banco = new int[row][col];
 /**
  * isValidSelect reads this to pick which code range belongs to the mover; InvertBoard sets it to
  * 1 and no method here sets it back to 0.
  */
 int invert = 0;//flag to cailaibanco; 0-NOT CHANGE ; 1-change
 
 public int timeout = 120;//SECOND
 public int xCur,yCur;
	 /**
	  * Starts with an empty board, STOP_GAME state, no boss or flag, zero deposit, and cursor
	  * coordinates at -1, outside the board.
	  */
	 public TableChessInfor()
	{
		super();
		group="0";
		arrPerson = new Vector(maxPerson);
		readyPerson = new Vector(maxPerson);
		depositPoint = 0;
		boss="";
		state = Constants.STOP_GAME;
		flag="";
		for(int i=0;i<row;i++)for(int j=0;j<col;j++)banco[i][j]=0;
		xCur = yCur =-1;
	} 
	 /**
	  * Clears only the cells; the cursor, old-move markers and invert flag keep their values.
	  */
	 public void ResetTable()
	{
		for(int i=0;i<row;i++)for(int j=0;j<col;j++)banco[i][j]=0;
	}
	/**
	 * Rotates the board half a turn: the first pass swaps row i with row 9-i, the second swaps
	 * column j with column 8-j, so x=0,y=0 ends at x=8,y=9. A second call restores the cells, but
	 * invert stays 1.
	 */
	public void InvertBoard()
	{
		int temp;
        for (int i = 0; i < row/ 2; i++)
            for (int j = 0; j < col; j++) 
            {
                temp = banco[i][j];
                banco[i][j] = banco[row - i - 1][j];
                banco[row - i - 1][j] = temp;
            }
        for (int i = 0; i < row; i++)
            for (int j = 0; j < col/ 2; j++) 
            {
                temp = banco[i][j];
                banco[i][j] = banco[i][col - j - 1];
                banco[i][col - j - 1] = temp;
            }
        // The cursor and old-move coordinates get the same mapping as the cells, e.g. x=2,y=7
        // becomes x=6,y=2.
        xCur = col-1-xCur;
        yCur =row-1-yCur;
        xOld = col-1-xOld;
        yOld =row-1-yOld;
        invert = 1;
	}
    
    /**
     * Field order is the tag, group, boss, flag, state, roomid, roomindex, depositPoint, timeMax,
     * timeout, player count, the players, then the ready list as a count and names. Avatar and
     * reason sections may follow; when they are missing or their counts don't fit, the method
     * still returns true. A false return can come after some fields are already overwritten.
     */
    public boolean decodeTableInfor(String data) {
		boolean rs = false;
		String []ar = Lib.split(data, "$");
		// Eleven covers the tag plus the ten header values up to the player count.
		if(ar.length < 11)
			return rs;
		int idx = 0;
		String action = "TableInfor";
		if(!action.equals(ar[idx++]))
			return rs;
		group = ar[idx++];
		boss = ar[idx++];
		flag = ar[idx++];
		state = Lib.strToInteger(ar[idx++]);
		roomid = ar[idx++];
		roomindex = ar[idx++];
		depositPoint = Lib.strToInteger(ar[idx++]);
		timeMax = Lib.strToInteger(ar[idx++]);
		timeout = Lib.strToInteger(ar[idx++]);
		int count = Lib.strToInteger(ar[idx++]);
		// Each player takes six fields.
		if(ar.length < idx+count*6+1)
			return rs;
		//read UserInfor
		arrPerson.removeAllElements();
		String temp;
		for(int i=0; i<count; i++)
		{
			UserInfor p= new UserInfor();
			p.userID = ar[idx++];
			p.userPoint = Lib.strToInteger(ar[idx++]);
			// The third player field is a sign-prefixed number: 'p' gives a positive value, 'n' a
			// negative one, and any other prefix gives 0. A token shorter than two characters
			// returns false, leaving arrPerson partly filled.
			temp = ar[idx++];
			if (temp.length() < 2)
				return rs;
			char ch = temp.charAt(0);
			// replace turns every occurrence of the prefix into '0', so "p15" becomes "015" and
			// parses as 15, while "n7" becomes "07" and gives -7.
			temp =temp.replace(ch, '0');
			if (ch == 'p')
				p.statePoint = Lib.strToInteger(temp);
			else if (ch =='n')
				p.statePoint = -Lib.strToInteger(temp);
			else
				p.statePoint = 0;
			p.userLevel = Lib.strToInteger(ar[idx++]);
			p.userExp = Lib.strToInteger(ar[idx++]); 
			p.timeMax = Lib.strToInteger(ar[idx++]);
			
			arrPerson.addElement(p);
		}
		// read waitlist
		count = Lib.strToInteger(ar[idx++]);
		// Names are stored as raw strings, which IsContainsPlayer later searches.
		if (ar.length < idx+count)
			return rs;
		readyPerson.removeAllElements();
		for (int i=0; i<count;i++)
		{
			readyPerson.addElement(ar[idx++]);
		}
		// From here every section is optional: running out of fields ends decoding successfully
		// with what was read so far.
		if (ar.length < idx+1)
			return true;
		//read avatar names
		count = Lib.strToInteger(ar[idx++]);
		if (ar.length < idx+1)
			return true;
		// Avatar names are matched to players by position, so they apply only when their count
		// equals the decoded player count; a blank name becomes non_avatar.png.
		if (arrPerson == null || arrPerson.size() != count)
			return true;
		if (ar.length < idx+count)
			return true;
		
		for(int i=0; i<count; i++)
		{
			UserInfor p= (UserInfor)arrPerson.elementAt(i);
			String name = ar[idx++];
			p.icon_name = Lib.isBlank(name)? "non_avatar.png": name;
		}
		if (ar.length < idx+1)
			return true;
		// Reason strings fill from the first player and may cover fewer players than arrPerson
		// holds; a count above the player count skips the section.
		count = Lib.strToInteger(ar[idx++]);
		if (ar.length < idx+1)
			return true;
		if (ar.length < idx+count || count > arrPerson.size())
			return true;
		for(int i=0; i<count; i++)
		{
			UserInfor p= (UserInfor)arrPerson.elementAt(i);
			String name = ar[idx++];
			p.strReasonState = Lib.isBlank(name)? "": name;
		}
		rs = true;
		return rs;
	}


    
    /**
     * Same layout as decodeTableInfor without roomid and roomindex, hence nine fields at minimum,
     * with the ready list replaced by a count field and the board cells; readyPerson is left
     * untouched.
     */
    public boolean decodeFullTableInfor(String data) {
		boolean rs = false;
		String []ar = Lib.split(data, "$");
		if(ar.length < 9)
			return rs;
		int idx = 0;
		String action = "TableInfor";
		if(!action.equals(ar[idx++]))
			return rs;
		group = ar[idx++];
		boss = ar[idx++];
		flag = ar[idx++];
		state = Lib.strToInteger(ar[idx++]);	
		depositPoint = Lib.strToInteger(ar[idx++]);
		timeMax = Lib.strToInteger(ar[idx++]);		
		timeout = Lib.strToInteger(ar[idx++]);
		int count = Lib.strToInteger(ar[idx++]);
		if(ar.length < idx+count*6+1)
			return rs;
		//read UserInfor
		arrPerson.removeAllElements();
		String temp;
		for(int i=0; i<count; i++)
		{
			UserInfor p= new UserInfor();
			p.userID = ar[idx++];
			p.userPoint = Lib.strToInteger(ar[idx++]);
			temp = ar[idx++];
			if (temp.length() < 2)
				return rs;
			char ch = temp.charAt(0);
			temp =temp.replace(ch, '0');
			if (ch == 'p')
				p.statePoint = Lib.strToInteger(temp);
			else if (ch =='n')
				p.statePoint = -Lib.strToInteger(temp);
			else
				p.statePoint = 0;
			p.userLevel = Lib.strToInteger(ar[idx++]);
			p.userExp = Lib.strToInteger(ar[idx++]); 
			p.timeMax = Lib.strToInteger(ar[idx++]);
			
			arrPerson.addElement(p);
		}
		//read BoardOnly
		count = Lib.strToInteger(ar[idx++]);
		if (ar.length < idx+count)
			return rs;
		
		// All row*col cells are read row by row, so cell x,y sits at offset y*9+x in the board
		// section; e.g. x=4,y=9 is the 86th value.
		for (int i=0;i<row;i++)
			for (int j=0;j<col;j++)
				banco[i][j] = Lib.strToInteger(ar[idx++]);
		if (ar.length < idx+1)
			return true;
		
		//read avatar names
		count = Lib.strToInteger(ar[idx++]);
		if (ar.length < idx+1)
			return true;
		if (arrPerson == null || arrPerson.size() != count)
			return true;
		if (ar.length < idx+count)
			return true;
		
		for(int i=0; i<count; i++)
		{
			UserInfor p= (UserInfor)arrPerson.elementAt(i);
			String name = ar[idx++];
			p.icon_name = Lib.isBlank(name)? "non_avatar.png": name;
		}
		if (ar.length < idx+1)
			return true;
		count = Lib.strToInteger(ar[idx++]);
		if (ar.length < idx+1)
			return true;
		if (ar.length < idx+count || count > arrPerson.size())
			return true;
		for(int i=0; i<count; i++)
		{
			UserInfor p= (UserInfor)arrPerson.elementAt(i);
			String name = ar[idx++];
			p.strReasonState = Lib.isBlank(name)? "": name;
		}
		rs = true;
		return rs;
	}
    
	/**
	 * With invert 0 only codes 11 to 19 count as the mover's, with invert 1 only codes 1 to 9;
	 * empty cells fail either way. No range check is done here, so callers pass on-board squares.
	 */
	public boolean isValidSelect(int x1,int y1)
	{
		int val=banco[y1][x1];
		
		if (invert == 0)
		{
			if (val <= 10 || val >= 20)
				return false;
		}
		else
		{
			if (val <= 0 || val >=10)
				return false;
		}
		return true;
	}
	/**
	 * Rejects squares off the 9-column, 10-row grid before any array access; a source code with no
	 * matching rule gives false.
	 */
	public boolean isValidGo(int x1,int y1,int x2,int y2)
	{
		if ((x1 <0 || x1 >=col) || (x2 <0 || x2 >=col))
			return false;
		if ((y1 <0 || y1 >=row) || (y2 <0 || y2 >=row))
			return false;
		// The target must not hold one of the mover's pieces; an empty square or an opposing piece
		// passes.
		if (!isValidSelect(x1,y1) || isValidSelect(x2,y2))
			return false;
		
        int val=banco[y1][x1];
        if (val == TotB || val ==TotR)
        	return CheckTot(x1,y1,x2,y2);
        else if (val == MaB || val == MaR)
        	return CheckMa(x1,y1,x2,y2);
        else if (val == PhaoB || val ==  PhaoR)
        	return CheckPhao(x1,y1,x2,y2);
        else if (val ==  XeB || val ==  XeR)
        	return CheckXe(x1,y1,x2,y2);
        else if (val ==  TuongB || val ==  TuongR)
        	return CheckTuong(x1,y1,x2,y2);
        else if (val ==  SiB || val ==SiR)
        	return CheckSi(x1,y1,x2,y2);
        else if  (val ==  KingB || val ==  KingR)
        	return CheckKing(x1,y1,x2,y2);
        
		return false;
	}
	/**
	 * One row toward row 0 in the same column, or once y1 is below 5, one column sideways in the
	 * same row; e.g. a sideways step from y=4 passes, from y=5 it fails.
	 */
	boolean CheckTot(int x1,int y1,int x2,int y2)
	{
		if((y2 == y1-1 && x2 == x1) || 
				((y1 < 5)&&(y2==y1)&& (x2 == x1+1 || x2 == x1-1) )				
			) 
			return true;
		return false;
	}
	/**
	 * Each branch tests the target offset before the blocking cell beside the start, and && stops
	 * early, so the blocking cell is read only when the target is on the board, which keeps that
	 * index on the board too.
	 */
	boolean CheckMa(int x1,int y1,int x2,int y2)
	{
		if (
				(x2 ==x1 -1 && y2==y1 +2 && banco[y1+1][x1]==0)
				|| (x2 ==x1 -2 && y2 ==y1 + 1 && banco[y1][x1-1]==0)
				|| (x2 ==x1 -2 && y2 ==y1 - 1 && banco[y1][x1-1]==0)
				|| (x2 ==x1 -1 && y2 ==y1 - 2 && banco[y1-1][x1]==0)
				|| (x2 ==x1 +1 && y2 ==y1 - 2 && banco[y1-1][x1]==0)
				|| (x2 ==x1 +2 && y2 ==y1 - 1 && banco[y1][x1+1]==0)
				|| (x2 ==x1 +2 && y2 ==y1 + 1 && banco[y1][x1+1]==0)
				|| (x2 ==x1 +1 && y2 ==y1 + 2 && banco[y1+1][x1]==0)
		) 
			return true;
		
		return false;
	}
	int mymax(int a,int b)
	{
		return (a>b)?a:b;
	}
	int mymin(int a,int b)
	{
		return (a<b)?a:b;
	}
	boolean CheckPhao(int x1,int y1,int x2,int y2)
	{
		if (y1 == y2 )
		{
			int dem =0;
			// The count includes both end squares: 1 means only the moving piece (a plain slide),
			// 3 with the target taken means mover, one screen and a captured piece.
			for (int i=mymin(x1, x2);i<=mymax(x1, x2); i++)if (banco[y1][i] !=NoQuanco)dem++;
			if((dem==3 && banco[y2][x2]!=NoQuanco) || dem ==1)return true;
		}
		else if (x1==x2)
		{
			int dem =0;
			for (int i=mymin(y1, y2);i<=mymax(y1, y2); i++)if (banco[i][x1]!=NoQuanco)dem++;
			// Same counting as the row case, walking rows y1 to y2 in column x1.
			if (dem==1 | (dem ==3 && banco[y2][x2]!=NoQuanco))return true;
		}
		return false;
	}
	boolean CheckXe(int x1,int y1,int x2,int y2)
	{
		if (y1 == y2)
		{
			int dem =0;
			// 1 means the path and target are empty, 2 with the target taken means the only other
			// piece is the target being captured.
			for (int i=mymin(x1, x2);i<=mymax(x1, x2); i++)if (banco[y1][i] !=NoQuanco)dem++;
			if((dem==2 && banco[y2][x2]!=NoQuanco) || dem ==1)return true;
		}
		else if (x1==x2)
		{
			int dem =0;
			for (int i=mymin(y1, y2);i<=mymax(y1, y2); i++)if (banco[i][x1]!=NoQuanco)dem++;
			if ((dem==2 && banco[y2][x2]!=NoQuanco) || dem ==1)return true;
		}
		return false;
		
	}
	/**
	 * The target must lie in rows 5 to 9, two steps diagonally away, with the midpoint empty; e.g.
	 * x=2,y=9 to x=4,y=7 needs x=3,y=8 empty.
	 */
	boolean CheckTuong(int x1,int y1,int x2,int y2)
	{
		if (y2 >=5 && y2 <=9)
		{
			if ((x2 == x1 - 2&& y2 ==y1 + 2 && banco[y1+1][x1-1]==NoQuanco)
				||(x2 == x1 - 2&& y2 ==y1 - 2 && banco[y1-1][x1-1]==NoQuanco)
				||(x2 == x1 + 2&& y2 ==y1 - 2 && banco[y1-1][x1+1]==NoQuanco)
				||(x2 == x1 + 2&& y2 ==y1 + 2 && banco[y1+1][x1+1]==NoQuanco)
			)
					return true;
			
		}
		return false;
	}
	/**
	 * The target must be within columns 3 to 5 of rows 7 to 9 and one diagonal step from the
	 * start.
	 */
	boolean CheckSi(int x1,int y1,int x2,int y2)
	{
		
		if (y2 >=7 && y2 <=9 && x2 >= 3&& x2 <=5)
		{
			if ((x2 == x1 - 1&& y2 ==y1 + 1)
					||(x2 == x1 - 1&& y2 ==y1 - 1)
					||(x2 == x1 + 1&& y2 ==y1 - 1)
					||(x2 == x1 + 1&& y2 ==y1 + 1)
			)
						return true;
		}
		return false;
	}
	/**
	 * A target in either 3 by 3 area (columns 3 to 5, rows 7 to 9 or 0 to 2) accepts a one-square
	 * orthogonal step; a same-column target may also pass the longer check below.
	 */
	boolean CheckKing(int x1,int y1,int x2,int y2)
	{
		if ((y2 >=7 && y2 <=9 && x2 >= 3&& x2 <=5 )||
			(y2 >=0 && y2 <=2 && x2 >= 3&& x2 <=5 ))
		{
			if (y2 == y1)
			{
				if (x2 == x1 - 1 || x2 == x1 + 1)
						return true;
			}
			else if (x2 ==x1)
			{
				//one step along the file
				if (y2 == y1-1 || y2== y1+1)
					return true;
				//2 ông gặp nhau: only the two kings on the file, nothing between
				int dem =0;
				// Counting both end cells, 2 means nothing stands between, and the target must be
				// the other king's code, e.g. KingR at y=9 facing KingB at y=1 with rows 2 to 8
				// empty.
				for (int i=mymin(y1, y2);i<=mymax(y1, y2); i++)if (banco[i][x1]!=NoQuanco)dem++;
				if (dem ==2 && banco[y2][x2] == (banco[y1][x1] == KingR ? KingB : KingR))
					return true;
			}
		}
		return false;
	}
	/**
	 * Unlike the other decoders there is no tag field. arrPerson is rebuilt from fresh entries
	 * that hold only timeMax, so IDs, points and avatars decoded earlier are dropped from this
	 * instance.
	 */
	public boolean decodeBoardOnlyAndTime(String data)
	{
		boolean rs = false;
		String []ar = Lib.split(data, "$");
		if(ar.length < 99)	//10*9 banco + flag+valold+xold+yold+xcur+ycur+time+state+np
			return rs;
		int idx = 0;
		flag = ar[idx++];
		valOld = Lib.strToInteger(ar[idx++]);
		xOld = Lib.strToInteger(ar[idx++]);
		yOld = Lib.strToInteger(ar[idx++]);
		xCur = Lib.strToInteger(ar[idx++]);
		yCur = Lib.strToInteger(ar[idx++]);
		timeout = Lib.strToInteger(ar[idx++]);
		state = Lib.strToInteger(ar[idx++]);	
		for (int i=0;i<row;i++)
			for (int j=0;j<col;j++)
				banco[i][j] = Lib.strToInteger(ar[idx++]);
		
		int count = Lib.strToInteger(ar[idx++]);
		if (ar.length < idx+count)
			return rs;
		arrPerson.removeAllElements();
		for (int i=0;i<count;i++)
		{
			UserInfor p= new UserInfor();
			p.timeMax = Lib.strToInteger(ar[idx++]);
			arrPerson.addElement(p);
		}
			
			
		rs = true;
		return rs;
		
	}
	/**
	 * Copies markers, timer, state and the board cell by cell, so the two tables don't share the
	 * array. Only timeMax is copied per player, and only when both lists match in size, which
	 * keeps this table's own player details when tab came from decodeBoardOnlyAndTime.
	 */
	public void UpdateBoardOnlyAndTime(TableChessInfor tab)
	{
		flag = tab.flag;
		valOld = tab.valOld;
		xOld = tab.xOld;
		yOld = tab.yOld;
		xCur = tab.xCur;
		yCur = tab.yCur;
		timeout = tab.timeout;
		state = tab.state;
		for (int i=0; i<row;i++)
			for (int j=0;j<col;j++)
				banco[i][j] = tab.banco[i][j];
		int count = arrPerson.size();
		if (count == tab.arrPerson.size())
			for (int i=0;i<count;i++)
			{
				UserInfor p = (UserInfor)arrPerson.elementAt(i);
				p.timeMax = ((UserInfor)tab.arrPerson.elementAt(i)).timeMax;
				
			}
	}
	/**
	 * Looks up StaticInfomationEntity.user_name in the ready list built by decodeTableInfor; false
	 * when readyPerson is null.
	 */
	@Override
	public boolean IsContainsPlayer(String us)
	{
		if (readyPerson != null)
			return readyPerson.contains(StaticInfomationEntity.user_name);
		return false;
	}
	/**
	 * Three times the deposit, e.g. 300 for a depositPoint of 100.
	 */
	@Override
	public int GetDepositeMin()
	{
		return 3*depositPoint;
	}
}
