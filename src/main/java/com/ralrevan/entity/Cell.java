package com.ralrevan.entity;

import com.ralrevan.util.Lib;

public class Cell {
	
      //Thong tin bao gom id + so tien
	  public int idcell = 0;
	  public int money = 0;
	 
	  
	  public Cell()
	  {
		  this.idcell = 0;
		  this.money = 0;
	  }
	  
	  /*
	   * @return chuyen id be string
	   */
	  public String convertToString()
	  {		 
	       // Produces "id-money", e.g. idcell 7 and money 500 give "7-500", which reverseToMe
	       // reads back.
	       return idcell+"-"+money; 
	  }
	  /*
	   * Doc lai id va so tien tu chuoi "id-tien"
	   */
	  public boolean reverseToMe(String value)
	  {
		   // Returns false, leaving idcell and money unchanged, when the text has fewer than two
		   // parts; extra parts are ignored.
		   String[] arr = Lib.split(value, "-");
		   if (arr == null || arr.length < 2) return false;
		   
		   idcell = Lib.strToInteger(arr[0]);
		   money = Lib.strToInteger(arr[1]);
		   
		   return true;		   
	  }
}
