/*
 * Integer command codes that tag each message type, so both ends of the socket exchange agree on
 * what a number means. The negative codes and zero cover connection and server states, and the
 * codes from 100 up cover login, rooms, tables, card play, mail, friends, the shop and transfers.
 * Every value listed is distinct, so a received code maps back to exactly one name.
 */
package com.ralrevan.util;

public class CommandMessage {

    /**
     * The three negative codes and zero lie below 100, the lowest action code, so they never
     * collide with a request code.
     */
    public static final int CMD_DISCONNECT = -1;
    public static final int CMD_ERROR = -2;
    public static final int CMD_NEW_VERSION = -3;
    public static final int CMD_SERVER_MAINTAIN = 0;
    /*CMD Common */
    public static final int CMD_LOGIN = 100;
    public static final int CMD_REGISTER_ACCOUNT = 101;
    public static final int CMD_ROOM_LIST = 102;
    public static final int CMD_TABLE_LIST = 103;
    public static final int CMD_JOIN_TABLE_ACTION = 104;
    public static final int CMD_OUT_TABLE = 105;
    public static final int CMD_UPDATE_USER_ACTION = 106;
    public static final int CMD_CHIA_BAI = 108;
    public static final int CMD_BO_QUA = 109;
    public static final int CMD_END_GAME = 110;
    public static final int CMD_CHANGE_STATE = 111;
    public static final int CMD_CHAT_ACTION = 112;
    public static final int CMD_MONEY_TRANSFER_ACTION = 117;
    /**
     * Codes are not declared in numeric order: 114 follows 117 here and 107 appears further down,
     * and no constant uses 113 or 116.
     */
    public static final int CMD_DAT_CUOC = 114;
    public static final int CMD_LAY_BAI = 301;
    public static final int CMD_MARQUEE_TEXT = 115;
    public static final int CMD_DANH_BAI = 107;
    public static final int CMD_NAP_THE_ACTION = 300;
    public static final int CMD_CHAT_ACTION_EXT = 650;
    public static final int CMD_XIN_HOA = 250;
    public static final int CMD_BAC_LIST = 230;
    public static final int CMD_XEP_XONG_BAI = 404;
    //Email Command
    public static final int CMD_HAVE_EMAIL = 226;
    public static final int CMD_SEND_EMAIL_ACTION = 223;
    public static final int CMD_MAIL_LIST = 224;
    public static final int CMD_DELETE_MAIL_ACTION = 225;
    public static final int CMD_CUA_HANG = 510;
    public static final int CMD_MUA_HANG = 511;
    public static final int CMD_CUA_HANG_MENU = 512;
    public static final int CMD_TAI_SAN = 550;
    public static final int CMD_SU_DUNG_TAI_SAN = 551;
    public static final int CMD_GET_LIST_USER = 700;
    public static final int CMD_DATCUOC_TAIXIU = 720;
    public static final int CMD_START_TAIXIU = 721;
    public static final int CMD_CONFIRM_ADD_FRIEND = 260;
    public static final int CMD_THANH_TICH = 500;
    //Friend Action Command
    public static final int CMD_ADD_FRIEND_ACTION = 220;
    public static final int CMD_DELETE_FRIEND_ACTION = 221;
    public static final int CMD_FRIEND_LIST = 222;
    public static final int CMD_FIND_TABLE_ACTION = 227;
    public static final int CMD_LOCK_TABLE = 234;
    public static final int CMD_PERSON_INVITE_GAME = 233;
    public static final int CMD_INVITE_GAME = 232;
    public static final int CMD_NAP_BAC_ACTION = 231;
    public static final int CMD_THAYDOI_THONGTIN_BIMAT = 590;
    public static final int CMD_LAT_BAI = 450;
    public static final int CMD_ACTION_PERSON_LIST_ACTION = 750;
    public static final int CMD_ACTION_PERSON_ACTION = 751;
    public static final int CMD_GET_USER_INFOMATION = 760;
    public static final int CMD_GET_LIST_SPECIAL = 600;
}
