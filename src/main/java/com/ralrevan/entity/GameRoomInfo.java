/*
 * Bundles room lists for five groups (CT, BD, DG, Vip and an unsuffixed set), each made of four
 * string lists of busy, num, id and room-name values. Makes them Parcelable so the whole set can
 * pass between Android components. writeToParcel writes the twenty lists in a fixed order. The
 * private Parcel constructor, reached from outside only through CREATOR, reads them back in that
 * same order.
 */
package com.ralrevan.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class GameRoomInfo implements Parcelable {

	public static final String TAG = "GameRoomInfo";

	/**
	 * The BD, DG, Vip and unsuffixed groups below repeat these same four kinds of list.
	 */
	public ArrayList<String> arrBusyCT = new ArrayList<String>();
	public ArrayList<String> arrNumCT = new ArrayList<String>();
	/**
	 * id bàn
	 */
	public ArrayList<String> arrIdCT = new ArrayList<String>();
	/**
	 * tên bàn
	 */
	public ArrayList<String> arrRoomNameCT = new ArrayList<String>();

	public ArrayList<String> arrBusyBD = new ArrayList<String>();
	public ArrayList<String> arrNumBD = new ArrayList<String>();
	public ArrayList<String> arrIdBD = new ArrayList<String>();
	public ArrayList<String> arrRoomNameBD = new ArrayList<String>();

	public ArrayList<String> arrBusyDG = new ArrayList<String>();
	public ArrayList<String> arrNumDG = new ArrayList<String>();
	public ArrayList<String> arrIdDG = new ArrayList<String>();
	public ArrayList<String> arrRoomNameDG = new ArrayList<String>();

	public ArrayList<String> arrBusyVip = new ArrayList<String>();
	public ArrayList<String> arrNumVip = new ArrayList<String>();
	public ArrayList<String> arrIdVip = new ArrayList<String>();
	public ArrayList<String> arrRoomNameVip = new ArrayList<String>();

	public ArrayList<String> arrTableBusy = new ArrayList<String>();
	public ArrayList<String> arrTableNum = new ArrayList<String>();
	public ArrayList<String> arrIds = new ArrayList<String>();
	public ArrayList<String> arrRoomNames = new ArrayList<String>();

	/**
	 * Android uses CREATOR to rebuild instances from a Parcel; with only a private constructor
	 * declared, outside code gets a GameRoomInfo this way.
	 */
	public static final Creator<GameRoomInfo> CREATOR = new Creator<GameRoomInfo>() {

		@Override
		public GameRoomInfo createFromParcel(Parcel source) {
			return new GameRoomInfo(source);
		}

		@Override
		public GameRoomInfo[] newArray(int size) {
			return new GameRoomInfo[size];
		}
	};

	/**
	 * Reads must mirror writeToParcel exactly. All twenty lists are strings, so swapping any two
	 * lines here silently loads data into the wrong list instead of failing.
	 */
	private GameRoomInfo(Parcel src) {
		src.readStringList(arrBusyCT);
		src.readStringList(arrNumCT);
		src.readStringList(arrIdCT);
		src.readStringList(arrRoomNameCT);

		src.readStringList(arrBusyBD);
		src.readStringList(arrNumBD);
		src.readStringList(arrIdBD);
		src.readStringList(arrRoomNameBD);

		src.readStringList(arrBusyDG);
		src.readStringList(arrNumDG);
		src.readStringList(arrIdDG);
		src.readStringList(arrRoomNameDG);

		src.readStringList(arrBusyVip);
		src.readStringList(arrNumVip);
		src.readStringList(arrIdVip);
		src.readStringList(arrRoomNameVip);

		src.readStringList(arrTableBusy);
		src.readStringList(arrTableNum);
		src.readStringList(arrIds);
		src.readStringList(arrRoomNames);
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the wire format the Parcel constructor reads back. A new list must be
		// added at the same position in both methods; flags is not used.
		dest.writeStringList(arrBusyCT);
		dest.writeStringList(arrNumCT);
		dest.writeStringList(arrIdCT);
		dest.writeStringList(arrRoomNameCT);

		dest.writeStringList(arrBusyBD);
		dest.writeStringList(arrNumBD);
		dest.writeStringList(arrIdBD);
		dest.writeStringList(arrRoomNameBD);

		dest.writeStringList(arrBusyDG);
		dest.writeStringList(arrNumDG);
		dest.writeStringList(arrIdDG);
		dest.writeStringList(arrRoomNameDG);

		dest.writeStringList(arrBusyVip);
		dest.writeStringList(arrNumVip);
		dest.writeStringList(arrIdVip);
		dest.writeStringList(arrRoomNameVip);

		dest.writeStringList(arrTableBusy);
		dest.writeStringList(arrTableNum);
		dest.writeStringList(arrIds);
		dest.writeStringList(arrRoomNames);
	}
}
