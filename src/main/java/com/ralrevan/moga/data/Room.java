package com.ralrevan.moga.data;

/**
 * 
 * @class Room.java
 * @note mot phong choi; RoomActivity chi khai bao danh sach phong da chon, chua dung den noi dung
 */
public class Room {

}
