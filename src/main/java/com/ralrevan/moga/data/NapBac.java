package com.ralrevan.moga.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 
 * @class NapBac.java
 * @note class chua danh sach nap bac cho dien thoai, the cao
 */
public class NapBac implements Parcelable {
	/**
	 * mo ta cach nap
	 */
	public String description;
	/**
	 * cu phap soan tin nhan
	 */
	public String syntax;
	/**
	 * dau so dien thoai doi tac cung cap dich vu
	 */
	public String phoneNumber;
	
	@Override
	public int describeContents() {
		return 0;
	}

	public NapBac(){
		
	}
	
	public NapBac(Parcel in){
		// Fields are read in the same order writeToParcel writes them; changing one order without
		// the other swaps the strings.
		readFromParcel(in);
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Order here must match readFromParcel: description, syntax, then phoneNumber.
		out.writeString(description);
		out.writeString(syntax);
		out.writeString(phoneNumber);
	}

	 public static final Parcelable.Creator<NapBac> CREATOR  = new Parcelable.Creator<NapBac>() {  
			public NapBac createFromParcel(Parcel in) {  
				return new NapBac(in);  
			}  
			
			public NapBac[] newArray(int size){
				return new NapBac[size];
			}
 	 };
	       
 	 private void readFromParcel(Parcel in){
 		description = in.readString();
 		syntax = in.readString();
 		phoneNumber = in.readString();
 	 }
 	
}
