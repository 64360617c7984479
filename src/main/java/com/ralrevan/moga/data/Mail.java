package com.ralrevan.moga.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 
 * @class Mail.java
 * @note mot thu trong hop thu, chuyen sang MailListActivity qua Intent
 */
public class Mail implements Parcelable {
	/**
	 * id thu tren server
	 */
	public int id;
	/**
	 * ngay gio gui
	 */
	public String dateTime;
	/**
	 * noi dung thu
	 */
	public String message;
	/**
	 * nguoi gui
	 */
	public String fromUser;
	/**
	 * avatar nguoi gui
	 */
	public String iconFromUser;

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The no-argument constructor lets callers set the fields directly.
	 */
	public Mail(){
		
	}

	public Mail(Parcel in){
		readFromParcel(in);
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Order here must match readFromParcel.
		out.writeInt(id);
		out.writeString(dateTime);
		out.writeString(message);
		out.writeString(fromUser);
		out.writeString(iconFromUser);
	}

	/**
	 * Android unparcels Mail through this field, and it must be named CREATOR.
	 */
	public static final Parcelable.Creator<Mail> CREATOR = new Parcelable.Creator<Mail>() {
		public Mail createFromParcel(Parcel in) {
			return new Mail(in);
		}

		public Mail[] newArray(int size) {
			return new Mail[size];
		}
	};

	/**
	 * The read order must match writeToParcel exactly. Changing one without the other garbles
	 * every field after the change.
	 */
	private void readFromParcel(Parcel in){
		id = in.readInt();
		dateTime = in.readString();
		message = in.readString();
		fromUser = in.readString();
		iconFromUser = in.readString();
	}

}
