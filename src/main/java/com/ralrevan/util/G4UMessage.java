/*
 * Builds and parses slash-delimited text messages for a set of card games and a chess game. Static
 * encode methods join a numeric command code and its fields with "/", and most put a game id in
 * front; for "TL" there is no prefix, so TL decoders read the command at index 0 while the
 * prefixed decoders read it at index 1 and every later field one place further on. Instance decode
 * methods take a split array (or split the string themselves), check the length and command code,
 * and write what they parse into the shared public fields and per-game table objects. They return
 * true on success so the caller can read those fields. Some decoders update an existing table
 * object in place, while others replace it with a new one.
 */
package com.ralrevan.util;

import android.os.Build;
import android.view.Display;

import com.ralrevan.entity.Block;
import com.ralrevan.entity.Cards;
import com.ralrevan.entity.DeckCards;
import com.ralrevan.moga.baibinh.TablePokerVNInfor;
import com.ralrevan.moga.baicao.TableInforBaiCao;
import com.ralrevan.moga.cotuong.TableChessInfor;
import com.ralrevan.moga.phom.TableInforPhom;
import com.ralrevan.moga.taixiu.TableInforTaiXiu;
import com.ralrevan.moga.tienlen.CircleGo;
import com.ralrevan.moga.tienlen.TableInforTienLen;
import com.ralrevan.moga.xidach.TableInforXiDach;

import java.util.Hashtable;
import java.util.Vector;

/**
 * One instance holds the result of the latest decode, and the next decode overwrites the same
 * public fields, so callers must read name, msgSystem, arrCard and the table objects before
 * decoding another message.
 */
public class G4UMessage {

	// khai bao 1 vector Phom, trong do moi phom la 1 Block
	public Vector listPhom = null;
	
	/**
	 * Filled by the card and move decoders: each entry takes its value from the message and starts
	 * with state 0. It is set to null when the message's card count is below 1.
	 */
	public Cards arrCard[];
	public DeckCards deckCards;
	public CircleGo cirGo;
	/**
	 * Set by the card-draw decoders from the field that follows the table info.
	 */
	public int state;
	/**
	 * Text for display, set by the user-out, chat, admin-message and add-friend decoders. The
	 * user-out decoders leave it unchanged when the reason code is not 0, 1 or 2.
	 */
	public String msgSystem;
	public String flag;
	/**
	 * Holds a user name from join, move, chat and 404/450 messages, but decodeEndGame and
	 * decodeEndGameChess store a fixed label chosen by a type code instead.
	 */
	public String name;
	public int listPoint[];
	public int listState[];
	public String listString[];
	/**
	 * Card count from the last card message. decodeDanhBaiXiDach and decodeDanhBaiPhom clamp
	 * values below 1 to 0, and the other card decoders store the raw value.
	 */
	public int nCard;
	/**
	 * The TL table. decodeCards, decodeDanhBai and decodeBoQua replace it on each call, while the
	 * join, user-out, end-game and deposit decoders only create it when it is null.
	 */
	public TableInforTienLen table;
	public String boss;
	public TableInforXiDach tableXiDach;
	public TableInforPhom tablePhome;
	public Hashtable hashCard;
	// Cho co tuong
	public TableChessInfor tableChess;
	
	public TableInforBaiCao tableBaiCao;
	//chuyen sang game tai xiu
	public TableInforTaiXiu tableTaiXiu;
	//chuyen sang game poker
	public TablePokerVNInfor tablePokerVN;

	/**
	 * Creates a CircleGo so that cirGo is non-null from construction until disposeAll clears it.
	 */
	public G4UMessage() {
		cirGo = new CircleGo();
	}

	/**
	 * Drops the TL-side references only, and the per-game table fields are kept. deckCards is
	 * asked to dispose its own content before the reference is cleared. After this call cirGo is
	 * null until Message is called.
	 */
	public void disposeAll() {
		listString = null;
		listPoint = null;
		listState = null;
		cirGo = null;
		if (deckCards != null) {
			deckCards.disposeAll();
		}
		deckCards = null;
		arrCard = null;
		table = null;
	}

	Display display;

	/**
	 * An ordinary method, not a constructor. It stores the display and replaces cirGo with a fresh
	 * CircleGo, so it also restores cirGo after disposeAll.
	 */
	public void Message(Display display) {
		this.display = display;

		cirGo = new CircleGo();
	}

	/**
	 * Only the user name goes through Lib.encodeData. For example, game_id "PH" gives
	 * "PH/104/JointGroup/<encoded user>/room/table/pass", while a blank id or "TL" gives the same
	 * text without the "PH/" part.
	 */
	public static String encodeJointGroup(String user, String room,
			String table, String pass, String game_id) {
		String msg = "";
		if (!Lib.isBlank(game_id) && !"TL".equals(game_id)) {
			msg = game_id + "/" + "104/JointGroup/" + Lib.encodeData(user)
					+ "/" + room + "/" + table + "/" + pass;
		} else {
			msg = "104/JointGroup/" + Lib.encodeData(user) + "/" + room + "/"
					+ table + "/" + pass;
		}
		return msg;
	}

	/**
	 * Reads the unprefixed TL layout: [0] is 104, [1] is the encoded name and [2] is the encoded
	 * table info. An existing table is reused, so decodeTableInfor updates it in place. A failed
	 * table decode still leaves name overwritten.
	 */
	public boolean decodeJointGroup(String[] arrData) {
		boolean success = false;
		if (arrData.length < 3) {
			success = false;
		} else if (Lib.strToInteger(arrData[0]) != 104) {
			success = false;
		} else {
			name = Lib.decodeData(arrData[1]);
			if(table == null){
				table = new TableInforTienLen();
			}

			if (table.decodeTableInfor(Lib.decodeData(arrData[2]))) {
				success = true;
			}
		}
		return success;
	}

	/**
	 * Reads the prefixed layout, one index further on than decodeJointGroup: [1] is 104, [2] is
	 * the encoded name and [3] is the encoded table info, so at least 4 fields are needed.
	 * tablePhome is created only when it is missing.
	 */
	public boolean decodeJointGroupPhom(String[] arrData) {
		boolean success = false;
		if (arrData.length < 4) {
			success = false;
		} else if (Lib.strToInteger(arrData[1]) != 104) {
			success = false;
		} else {
			name = Lib.decodeData(arrData[2]);
			if(tablePhome == null){
				tablePhome = new TableInforPhom();	
			}
			if (tablePhome.decodeTableInfor(Lib.decodeData(arrData[3]))) {
				success = true;
			}
		}
		return success;
	}
	
	/**
	 * Same layout and steps as decodeJointGroupPhom, filling tableBaiCao.
	 */
	public boolean decodeJointGroupBaiCao(String[] arrData) {
		boolean success = false;
		if (arrData.length < 4) {
			success = false;
		} else if (Lib.strToInteger(arrData[1]) != 104) {
			success = false;
		} else {
			name = Lib.decodeData(arrData[2]);
			if(tableBaiCao==null){
				tableBaiCao = new TableInforBaiCao();					
			}
			if (tableBaiCao.decodeTableInfor(Lib.decodeData(arrData[3]))) {
				success = true;
			}
		}
		return success;
	}
	
	/**
	 * Same layout and steps as decodeJointGroupPhom, filling tableTaiXiu.
	 */
	public boolean decodeJointGroupTaiXiu(String[] arrData) {
		boolean success = false;
		if (arrData.length < 4) {
			success = false;
		} else if (Lib.strToInteger(arrData[1]) != 104) {
			success = false;
		} else {
			name = Lib.decodeData(arrData[2]);
			if(tableTaiXiu==null){
				tableTaiXiu = new TableInforTaiXiu();					
			}
			if (tableTaiXiu.decodeTableInfor(Lib.decodeData(arrData[3]))) {
				success = true;
			}
		}
		return success;
	}
	
	/**
	 * Same layout and steps as decodeJointGroupPhom, filling tableXiDach.
	 */
	public boolean decodeJointGroupXiDach(String[] arrData) {
		boolean success = false;
		if (arrData.length < 4) {
			success = false;
		} else if (Lib.strToInteger(arrData[1]) != 104) {
			success = false;
		} else {
			name = Lib.decodeData(arrData[2]);
			if(tableXiDach==null){
				tableXiDach = new TableInforXiDach();					
			}
			if (tableXiDach.decodeTableInfor(Lib.decodeData(arrData[3]))) {
				success = true;
			}
		}
		return success;
	}
	
	/**
	 * Same layout and steps as decodeJointGroupPhom, filling tablePokerVN.
	 */
	public boolean decodeJointGroupPokerVN(String[] arrData) {
		boolean success = false;
		if (arrData.length < 4) {
			success = false;
		} else if (Lib.strToInteger(arrData[1]) != 104) {
			success = false;
		} else {
			name = Lib.decodeData(arrData[2]);
			if(tablePokerVN==null){
				tablePokerVN = new TablePokerVNInfor();					
			}
			if (tablePokerVN.decodeTableInfor(Lib.decodeData(arrData[3]))) {
				success = true;
			}
		}
		return success;
	}

	/**
	 * Same layout as decodeJointGroupPhom, filling tableChess through its own decodeTableInfor.
	 */
	public boolean decodeJointChessGroup(String[] arrData) {
		boolean success = false;
		if (arrData.length < 4) {
			success = false;
		} else if (Lib.strToInteger(arrData[1]) != 104) {
			success = false;
		} else {
			name = Lib.decodeData(arrData[2]);
			if (tableChess == null) {
				tableChess = new TableChessInfor();
			}

			if (tableChess.decodeTableInfor(Lib.decodeData(arrData[3]))) {
				success = true;
			}
		}
		return success;
	}

	/**
	 * Only an exact "TL" drops the prefix, and there is no blank check as in encodeJointGroup, so
	 * any other game_id value, blank ones included, is written in front followed by "/".
	 */
	public static String encodeUserOut(String userID, String group,
			String game_id) {
		String msg = "105/OutGroup/" + Lib.encodeData(userID) + "/" + group;
		if (!"TL".equals(game_id)) {
			msg = game_id + "/" + msg;
		}
		return msg;
	}

	/**
	 * The game id "CT" is fixed here instead of taken as a parameter.
	 */
	public static String encodeUserOutChess(String userID, String group) {
		String msg = "CT/105/OutGroup/" + Lib.encodeData(userID) + "/" + group;
		return msg;
	}

	/**
	 * Command 250 carries the encoded user, the raw group and the x_hoa_thua value unencoded.
	 */
	public static String encodeXinHoaThuaChess(String userID, String group,
			String x_hoa_thua) {
		String msg = "CT/250/" + Lib.encodeData(userID) + "/" + group + "/"
				+ x_hoa_thua;
		return msg;
	}

	/**
	 * Splits the raw TL string itself. [0] is 105, [2] is the status, [3] is the encoded name, [4]
	 * is the table info (passed without decodeData) and [5] is the reason code, so at least 6
	 * fields are needed.
	 */
	public boolean decodeUserOut(String data) {
		boolean success = false;
		if (data == null) {
			success = false;
		} else {
			String arr[] = Lib.split(data, "/");
			if ((arr.length < 6)
					|| !"105".equals(arr[0])) {
				success = false;
			} else {
				name = Lib.decodeData(arr[3]);
				if (table == null) {
					table = new TableInforTienLen();
				}
				// The reason code picks one of three fixed messages for 0, 1 or 2. It is read
				// before the status check, so msgSystem is updated even when the status is not
				// "ok".
				if(Lib.strToInteger(arr[5]) == 0){
					msgSystem = "Rời bàn, Đang load danh sach phòng...";
				}else if(Lib.strToInteger(arr[5]) == 1 ){
					msgSystem = "Bạn đã bị đuổi bởi chủ bàn.";
				}else if(Lib.strToInteger(arr[5]) == 2 ){
					msgSystem = "Số tiền của bạn không đủ để chơi tiếp.";
				}
				// Success needs both the literal status "ok" and a table that decodes.
				if ("ok".equals(arr[2])) {
					if (table.decodeTableInfor(arr[4])) {
						success = true;
					}
				} else {
					success = false;
				}
			}
		}
		return success;
	}

	/**
	 * Prefixed form of decodeUserOut, so each index is one higher: [3] status, [4] name, [5] table
	 * info, [6] reason code, and at least 7 fields.
	 */
	public boolean decodeUserOutPhom(String[] arr) {
		boolean success = false;
		if ((arr.length < 7)
				|| !"105".equals(arr[1])) {
			success = false;
		} else {
			name = Lib.decodeData(arr[4]);
			if(tablePhome == null){
				tablePhome = new TableInforPhom();					
			}
			if(Lib.strToInteger(arr[6]) == 0){
				msgSystem = "Rời bàn, Đang load danh sach phòng...";
			}else if(Lib.strToInteger(arr[6]) == 1 ){
				msgSystem = "Bạn đã bị đuổi bởi chủ bàn.";
			}else if(Lib.strToInteger(arr[6]) == 2 ){
				msgSystem = "Số tiền của bạn không đủ để chơi tiếp.";
			}
			if ("ok".equals(arr[3])) {
				if (tablePhome.decodeTableInfor(arr[5])) {
					success = true;
				}
			} else {
				success = false;
			}
		}
		return success;
	}

	/**
	 * Same layout as decodeUserOutPhom, filling tablePokerVN.
	 */
	public boolean decodeUserOutPokerVN(String[] arr) {
		boolean success = false;
		if ((arr.length < 7)
				|| !"105".equals(arr[1])) {
			success = false;
		} else {
			name = Lib.decodeData(arr[4]);
			if(tablePokerVN == null){
				tablePokerVN = new TablePokerVNInfor();					
			}
			if(Lib.strToInteger(arr[6]) == 0){
				msgSystem = "Rời bàn, Đang load danh sach phòng...";
			}else if(Lib.strToInteger(arr[6]) == 1 ){
				msgSystem = "Bạn đã bị đuổi bởi chủ bàn.";
			}else if(Lib.strToInteger(arr[6]) == 2 ){
				msgSystem = "Số tiền của bạn không đủ để chơi tiếp.";
			}
			if ("ok".equals(arr[3])) {
				if (tablePokerVN.decodeTableInfor(arr[5])) {
					success = true;
				}
			} else {
				success = false;
			}
		}
		return success;
	}

	/**
	 * Differs from the other prefixed user-out decoders: the reason code is read from [5] and the
	 * table info from [6].
	 */
	public boolean decodeUserOutChess(String[] arr) {
		boolean success = false;
		if ((arr.length < 7)
				|| !"105".equals(arr[1])) {
			success = false;
		} else {
			name = Lib.decodeData(arr[4]);
			if (tableChess == null) {
				tableChess = new TableChessInfor();
			}
			if(Lib.strToInteger(arr[5]) == 0){
				msgSystem = "Rời bàn, Đang load danh sach phòng...";
			}else if(Lib.strToInteger(arr[5]) == 1 ){
				msgSystem = "Bạn đã bị đuổi bởi chủ bàn.";
			}else if(Lib.strToInteger(arr[5]) == 2 ){
				msgSystem = "Số tiền của bạn không đủ để chơi tiếp.";
			}
			if ("ok".equals(arr[3])) {
				if (tableChess.decodeTableInfor(arr[6])) {
					success = true;
				}
			} else {
				success = false;
			}
		}
		return success;
	}

	/**
	 * Always unprefixed, like the TL form of encodeCardsBegin.
	 */
	public String encodeCards(String id, String group, String flag) {
		String msg = "108/DrawCard/" + id + "/" + group + "/" + flag;
		return msg;
	}

	/**
	 * Matches "TL" ignoring case, so "tl" also gives the unprefixed form, unlike encodeUserOut's
	 * exact match.
	 */
	public static String encodeCardsBegin(String id, String group,
			String flag, String gameid) {
		String msg = "";
		if ("TL".equalsIgnoreCase(gameid)) {
			msg = "108/DrawCard/" + id + "/" + group + "/" + flag;
		} else {
			msg = gameid + "/" + "108/DrawCard/" + id + "/" + group + "/"
					+ flag;
		}
		return msg;
	}

	/**
	 * The message text uses only id, group and flag, with the fixed prefix "PH".
	 */
	public static String encodeCardsPhom(DeckCards desk, String id,
			String group, String flag) {
		String msg = "PH/108/DrawCard/" + id + "/" + group + "/" + flag;
		return msg;
	}

	/**
	 * Same as encodeCardsPhom with the fixed prefix "BC".
	 */
	public static String encodeCardsBaiCao(DeckCards desk, String id,
			String group, String flag) {
		String msg = "BC/108/DrawCard/" + id + "/" + group + "/" + flag;
		return msg;
	}
	
	public static String encodeCardsPokerVN(String id,
			String group, String flag) {
		String msg = "PV/108/DrawCard/" + id + "/" + group + "/" + flag;
		return msg;
	}

	/**
	 * Chess uses command 108 with the word BeginChess in place of DrawCard.
	 */
	public String encodeBeginChess(String id, String group, String flag) {
		String msg = "CT/108/BeginChess/" + id + "/" + group + "/" + flag;
		return msg;
	}

	// rut bai
	public boolean decodeCards(String[] arr) {
		boolean success = false;
		if ((arr.length < 4)
				|| (Lib.strToInteger(arr[0]) != 108)) {
			success = false;
		} else {
			table = new TableInforTienLen();
			if (table.decodeTableInfor(arr[1])) {
				state = Lib.strToInteger(arr[2]);
				nCard = Lib.strToInteger(arr[3]);
				if (nCard < 1) {
					arrCard = null;
				} else {

					// Needs nCard values after the 4 header fields. When they are short the method
					// returns false, but table, state and nCard have already been overwritten.
					if (arr.length < 4 + nCard) {
						return false;
					} else {
						// rut bai
						arrCard = new Cards[nCard];
						for (int i = 0; i < nCard; i++) {
							arrCard[i] = new Cards();
							arrCard[i].value = Lib.strToInteger(arr[4 + i]);
							arrCard[i].state = 0;
						}
					}
				}
				success = true;
			}
		}
		return success;
	}

	// rut bai
	public boolean decodeCardsPhom(String data, DeckCards deck) {
		boolean success = false;
		if (data.equals("")) {
			success = false;
		} else {
			String arr[] = Lib.split(data, "/");
			if ((arr.length < 5)
					|| (Lib.strToInteger(arr[1]) != 108)) {
				success = false;
			} else {
				tablePhome = new TableInforPhom();
				if (tablePhome.decodeTableInfor(arr[2])) {
					state = Lib.strToInteger(arr[3]);
					nCard = Lib.strToInteger(arr[4]);
					if (nCard < 1) {
						arrCard = null;
					} else {

						if (arr.length < 5 + nCard) {
							return false;
						} else {
							// rut bai
							arrCard = new Cards[nCard];
							for (int i = 0; i < nCard; i++) {
								arrCard[i] = new Cards();
								// Card values start at index 5 because the game-id prefix shifts
								// every field by one compared with decodeCards.
								arrCard[i].value = Lib
										.strToInteger(arr[5 + i]);
								arrCard[i].state = 0;
							}
						}
					}
					success = true;
				}
			}
		}
		return success;
	}

	public static String encodeLatBai_XiDach(String username, String group, String user){
		return "XD/450/" + username + "/"+ group + "/"+user ;
		
	}
	/**
	 * [2] is the name, kept undecoded, [3] is the table info, [4] is a user count and the user
	 * names follow. A new tableXiDach is built, and its cirGo.listPersonHaBai is cleared and
	 * refilled with those names, which are also copied into listString.
	 */
	public boolean decodeLatBaiXiDach(String[] arr) {
		boolean success = false;		
		if ((arr.length < 6)	|| (Lib.strToInteger(arr[1]) != 450)) {
			success = false;
		} else {
			name = arr[2];
			tableXiDach = new TableInforXiDach();
			if (tableXiDach.decodeTableInfor(arr[3])) {
				
				int nuser = Lib.strToInteger(arr[4]);					
				if (arr.length < 5 + nuser) {
					success = false;
				} else {
					tableXiDach.cirGo.listPersonHaBai.removeAllElements();
					listString = new String[nuser];						
					for (int i = 0; i < nuser; i++) {
						listString[i] = arr[i+5];
						tableXiDach.cirGo.listPersonHaBai.addElement(listString[i]);
					}
					success = true;
				}
									
			}
		}
		return success;
	}
	
	/**
	 * Prefixed copy of decodeCards: the table info is at [2], the state at [3], the count at [4]
	 * and the values from [5], filling a fresh tableXiDach.
	 */
	public boolean decodeCardsXiDach(String[] arr) {
		boolean success = false;
		if ((arr.length < 5)
				|| (Lib.strToInteger(arr[1]) != 108)) {
			success = false;
		} else {
			tableXiDach = new TableInforXiDach();
			if (tableXiDach.decodeTableInfor(arr[2])) {
				state = Lib.strToInteger(arr[3]);
				nCard = Lib.strToInteger(arr[4]);
				if (nCard < 1) {
					arrCard = null;
				} else {

					if (arr.length < 5 + nCard) {
						return false;
					} else {
						// rut bai
						arrCard = new Cards[nCard];
						for (int i = 0; i < nCard; i++) {
							arrCard[i] = new Cards();
							arrCard[i].value = Lib.strToInteger(arr[5 + i]);
							arrCard[i].state = 0;
						}
					}
				}
				success = true;
			}
		}
		return success;
	}

	// rut bai
	public boolean decodeCardsBaiCao(String[] arr) {
		boolean success = false;
		if ((arr.length < 5)
				|| (Lib.strToInteger(arr[1]) != 108)) {
			success = false;
		} else {
			tableBaiCao = new TableInforBaiCao();
			if (tableBaiCao.decodeTableInfor(arr[2])) {
				state = Lib.strToInteger(arr[3]);
				nCard = Lib.strToInteger(arr[4]);
				if (nCard < 1) {
					arrCard = null;
				} else {

					if (arr.length < 5 + nCard) {
						return false;
					} else {
						// rut bai
						arrCard = new Cards[nCard];
						for (int i = 0; i < nCard; i++) {
							arrCard[i] = new Cards();
							arrCard[i].value = Lib.strToInteger(arr[5 + i]);
							arrCard[i].state = 0;
						}
					}
				}
				success = true;
			}
		}
		return success;
	}
	
	/**
	 * Same layout as decodeCardsXiDach, filling a fresh tablePokerVN.
	 */
	public boolean decodeCardsPokerVN(String[] arr) {
		boolean success = false;
		if ((arr.length < 5)
				|| (Lib.strToInteger(arr[1]) != 108)) {
			success = false;
		} else {
			tablePokerVN = new TablePokerVNInfor();
			if (tablePokerVN.decodeTableInfor(arr[2])) {
				state = Lib.strToInteger(arr[3]);
				nCard = Lib.strToInteger(arr[4]);
				if (nCard < 1) {
					arrCard = null;
				} else {

					if (arr.length < 5 + nCard) {
						return false;
					} else {
						// rut bai
						arrCard = new Cards[nCard];
						for (int i = 0; i < nCard; i++) {
							arrCard[i] = new Cards();
							arrCard[i].value = Lib.strToInteger(arr[5 + i]);
							arrCard[i].state = 0;
						}
					}
				}
				success = true;
			}
		}
		return success;
	}


	/**
	 * [2] is the name, [3] is the table info, [4] is the card count and the values follow from
	 * [5]. The array must hold that many values, because only the minimum of 6 fields is checked.
	 * name is set only after the cards are read.
	 */
	public boolean decodeDanhBaiXiDach(String[] arr) {

		boolean success = false;
		if ((arr.length < 6) || (Lib.strToInteger(arr[1]) != 107)) {
			success = false;
		} else {
			tableXiDach = new TableInforXiDach();
			if (tableXiDach.decodeTableInfor(arr[3])) {

				nCard = Lib.strToInteger(arr[4]);
				if (nCard < 1) {
					nCard = 0;
					arrCard = null;
				} else {
					// Danh bai
					arrCard = new Cards[nCard];
					for (int i = 0; i < nCard; i++) {
						arrCard[i] = new Cards();
						arrCard[i].value = Lib.strToInteger(arr[5 + i]);
						arrCard[i].state = 0;
					}
				}

				name = arr[2];
				success = true;
			}
		}
		return success;
	}
	
	// danh co tuong
	public boolean decodeChess(String[] arr) {
		boolean success = false;
		if ((arr.length < 3) 
				|| (Lib.strToInteger(arr[1]) != 108) ) {
			success = false;
		} else {
			
			if (tableChess == null) {
				tableChess = new TableChessInfor();
			}
				
			if (tableChess.decodeFullTableInfor(arr[2])) {
				
				success = true;
			}
		}
		return success;
	}
	

	// danh bai
	public static String encodeDanhBai(String idme, String idgroup, Block block,
			String gameid) {
		String msg = "";
		if ("TL".equalsIgnoreCase(gameid)) {
			msg = "107/" + Lib.encodeData(idme) + "/" + idgroup + "/"
					+ block.convertToString();
		} else {
			msg = gameid + "/" + "107/" + Lib.encodeData(idme) + "/" + idgroup
					+ "/" + block.convertToString();
		}
		return msg;
		// idme tran length encode tranh truong hop tieng viet
	}

	/**
	 * Command 402 under the fixed prefix "PV", with no other fields than the user and group.
	 */
	public static String encodeXepLaiBaiPoker(String idme, String idgroup) {
		String msg = "PV/402/" + Lib.encodeData(idme) + "/" + idgroup;
		return msg;
		// idme tran length encode tranh truong hop tieng viet
	}

	// Encode danh co tuong
	public static String encodeDanhCo(String idme, String idgroup, int x1,
			int y1, int x2, int y2) {
		String msg = "CT/107/" + Lib.encodeData(idme) + "/" + idgroup + "/"
				+ x1 + "/" + y1 + "/" + x2 + "/" + y2;
		return msg;
		// idme tran length encode tranh truong hop tieng viet
	}

	// danh bai
	public boolean decodeDanhBai(String[] arr) {
		boolean success = false;
		if ((arr.length < 4)
				|| (Lib.strToInteger(arr[0]) != 107)) {
			success = false;
		} else {
			table = new TableInforTienLen();
			if (table.decodeTableInfor(arr[2])) {

				nCard = Lib.strToInteger(arr[3]);
				if (nCard < 1) {
					arrCard = null;
				} else {
					// Danh bai
					arrCard = new Cards[nCard];
					for (int i = 0; i < nCard; i++) {
						arrCard[i] = new Cards();
						arrCard[i].value = Lib.strToInteger(arr[4 + i]);
						arrCard[i].state = 0;
					}
				}

				name = arr[1];
				success = true;
			}
		}
		return success;
	}

	// danh bai
	public boolean decodeDanhBaiPhom(String[] arr) {
		boolean success = false;
		if ((arr.length < 6)
				|| (Lib.strToInteger(arr[1]) != 107)) {
			success = false;
		} else {
			tablePhome = new TableInforPhom();
			if (tablePhome.decodeTableInfor(arr[3])) {

				nCard = Lib.strToInteger(arr[4]);
				if (nCard < 1) {
					// Clamping to 0 keeps the block count at index 5 when no cards are sent,
					// instead of an index shifted by a negative count.
					nCard = 0;
					arrCard = null;
				} else {
					// Danh bai
					arrCard = new Cards[nCard];
					for (int i = 0; i < nCard; i++) {
						arrCard[i] = new Cards();
						arrCard[i].value = Lib.strToInteger(arr[5 + i]);
						arrCard[i].state = 0;
					}
				}
				// danh sach phom sau cac la bai
				int n = Lib.strToInteger(arr[nCard + 5]);
				// A count below 1 leaves listPhom null rather than empty, so readers must
				// null-check it.
				if (n < 1) {
					listPhom = null;
				} else {
					listPhom = null;
					listPhom = new Vector();

					for (int i = 0; i < n; i++) {
						Block block = new Block();
						// Each Block rebuilds itself from its string through reverseToMe and is
						// added to listPhom in message order.
						block.reverseToMe(arr[nCard + 6 + i]);
						listPhom.addElement(block);
					}
				}

				name = arr[2];
				success = true;
			}
		}
		return success;
	}

	/**
	 * Updates only the board and time through decodeBoardOnlyAndTime, keeping the rest of
	 * tableChess.
	 */
	public boolean decodeDanhCo(String[] arr) {
		boolean success = false;
		if ((arr.length < 3)
				|| (Lib.strToInteger(arr[1]) != 107)) {
			success = false;
		} else {

			if (tableChess == null) {
				tableChess = new TableChessInfor();
			}

			if (tableChess.decodeBoardOnlyAndTime(arr[2])) {

				success = true;
			}
		}
		return success;
	}

	/**
	 * Only checks code 250 and stores [2] as the name without decoding it.
	 */
	public boolean decodeXinHoa(String[] arr) {
		boolean success = false;
		if ((arr.length < 3)
				|| (Lib.strToInteger(arr[1]) != 250)) {
			success = false;
		} else {
			name = arr[2];
			success = true;
		}
		return success;

	}
	
	/**
	 * TL pass message: command 109 with the id and group unencoded.
	 */
	public String encodeBoQua(String idme, String idgroup) {
		String msg = "109/" + idme + "/" + idgroup;
		return msg;
	}

	/**
	 * On a table decode failure table is set to null, so callers must check the result before
	 * using table.
	 */
	public boolean decodeBoQua(String[] arr) {
		boolean success = false;
		if ((arr.length < 3)
				|| (Lib.strToInteger(arr[0]) != 109)) {
			success = false;
		} else {
			table = new TableInforTienLen();
			if (!table.decodeTableInfor(arr[2])) {
				table = null;
			} else {
				name = arr[1];
				success = true;
			}
		}
		return success;
	}

	public String encodeEndGame(String idme, String group) {
		String msg = "110/" + idme + "/" + group;
		return msg;
	}

	/**
	 * [1] is a type code: 0 and 1 each give a fixed label and any other value gives an empty name.
	 * [2] is the table info for the existing or new table.
	 */
	public boolean decodeEndGame(String[] arr) {
		boolean success = false;
		if ((arr.length < 3)
				|| (Lib.strToInteger(arr[0]) != 110)) {
			success = false;
		} else {
			int type = Lib.strToInteger(arr[1]);
			// "1 an trang, 0 binh thuong"
			switch (type) {
			case 0:
				name = "Binh thường";
				break;
			case 1:
				name = "Ăn Trắng";
				break;
			default:
				name = "";
				break;
			}
			if (table == null) {
				table = new TableInforTienLen();
			}
			if (table.decodeTableInfor(arr[2])) {
				success = true;
			}
		}
		return success;
	}

	/**
	 * Needs at least 4 fields but reads only [2]. It returns true once the header check passes,
	 * whatever decodeTableInfor returns.
	 */
	public boolean decodeEndGameXiDach(String[] arr) {
		boolean success = false;
		if ((arr.length < 4)
				|| (Lib.strToInteger(arr[1]) != 110)) {
			success = false;
		} else {
			if (tableXiDach == null) {
				tableXiDach = new TableInforXiDach();
			}
			success = true;
			if (!tableXiDach.decodeTableInfor(arr[2])) {
				success = true;
			} else {
				success = true;
			}
		}
		return success;
	}

	/**
	 * Same steps as decodeEndGameXiDach, filling tableBaiCao.
	 */
	public boolean decodeEndGameBaiCao(String[] arr) {
		boolean success = false;
		if ((arr.length < 4)
				|| (Lib.strToInteger(arr[1]) != 110)) {
			success = false;
		} else {
			if (tableBaiCao == null) {
				tableBaiCao = new TableInforBaiCao();
			}
			success = true;
			if (!tableBaiCao.decodeTableInfor(arr[2])) {
				success = true;
			} else {
				success = true;
			}
		}
		return success;
	}

	/**
	 * Same steps as decodeEndGameXiDach, filling tableTaiXiu.
	 */
	public boolean decodeEndGameTaiXiu(String[] arr) {
		boolean success = false;
		if ((arr.length < 4)
				|| (Lib.strToInteger(arr[1]) != 110)) {
			success = false;
		} else {
			if (tableTaiXiu == null) {
				tableTaiXiu = new TableInforTaiXiu();
			}
			success = true;
			if (!tableTaiXiu.decodeTableInfor(arr[2])) {
				success = true;
			} else {
				success = true;
			}
		}
		return success;
	}

	/**
	 * The per-user end states in [3] are decoded only when the table info in [2] decodes. The
	 * result is true in every case once the header check passes.
	 */
	public boolean decodeEndGamePhom(String[] arr) {
		boolean success = false;
		if ((arr.length < 4)
				|| (Lib.strToInteger(arr[1]) != 110)) {
			success = false;
		} else {
			if (tablePhome == null) {
				tablePhome = new TableInforPhom();
			}
			if (!tablePhome.decodeTableInfor(arr[2])) {
				success = true;
			} else {
				if (!tablePhome.decodeStateUserEnd(arr[3])) {
					success = true;
				} else {
					success = true;
				}
			}
		}
		return success;
	}
	
	/**
	 * nameBobus is taken from [3] only when the table info decodes. The result is true either way.
	 */
	public boolean decodeEndGamePokerVN(String[] arr) {
		boolean success = false;
		if ((arr.length < 4)
				|| (Lib.strToInteger(arr[1]) != 110)) {
			success = false;
		} else {
			if (tablePokerVN == null) {
				tablePokerVN = new TablePokerVNInfor();
			}
			if (!tablePokerVN.decodeTableInfor(arr[2])) {
				success = true;
			} else {
				tablePokerVN.nameBobus = arr[3];
				success = true;
			}
		}
		return success;
	}
	


	/**
	 * [2] is the type code (0 or 1 gives a fixed label, anything else an empty name), [3] is
	 * stored as tableChess.flag before [4] is decoded as the full table.
	 */
	public boolean decodeEndGameChess(String[] arr) {
		boolean success = false;
		if ((arr.length < 5)
				|| (Lib.strToInteger(arr[1]) != 110)) {
			success = false;
		} else {
			int type = Lib.strToInteger(arr[2]);				
			switch (type) {
			case 0:
				name = "Binh thường";
				break;				
			case 1:
				name = "Bỏ cuộc";
				break;
			default:
				name = "";
				break;
			}
			if (tableChess == null) {
				tableChess = new TableChessInfor();
			}
			tableChess.flag = arr[3];
			if (tableChess.decodeFullTableInfor(arr[4])) {
				success = true;
			}
		}
		return success;
	}

	/**
	 * The TL form, with userid and tableid not encoded. The variants below add a fixed game
	 * prefix.
	 */
	public String encodeChangeState(String userid, String tableid) {
		return "111/ChangeState/" + userid + "/" + tableid;
	}

	public String encodeChangeStatePhom(String userid, String tableid) {
		return "PH/111/ChangeState/" + userid + "/" + tableid;
	}

	public String encodeChangeStateBaiCao(String userid, String tableid) {
		return "BC/111/ChangeState/" + userid + "/" + tableid;
	}
	public String encodeChangeStateXiDach(String userid, String tableid) {
		return "XD/111/ChangeState/" + userid + "/" + tableid;
	}
	public String encodeChangeStatePokerVN(String userid, String tableid) {
		return "PV/111/ChangeState/" + userid + "/" + tableid;
	}
	public String encodeChangeChessState(String userid, String tableid) {
		return "CT/111/ChangeState/" + userid + "/" + tableid;
	}

	/**
	 * start shifts every index by the optional prefix. For example, with gameid "PH" and fields
	 * PH, 111, ChangeState, 2, a, b: start is 1, nuser is 2, at least 6 fields are needed, and
	 * listString becomes a, b.
	 */
	public boolean decodeChangeState(String[] arr, String gameid) {
		boolean success = false;
		// tien len khong co tien to ma game
		int start = 1;
		if ("TL".equalsIgnoreCase(gameid)) {
			start = 0;
		}
		if ((arr.length < 3 + start)
				|| !"111".equals(arr[0 + start])
				|| !"ChangeState".equals(arr[1 + start])) {
			success = false;
		} else {
			int nuser = Lib.strToInteger(arr[2 + start]);
			if (arr.length < (3 + start + nuser)) {
				success = false;
			} else {
				listString = new String[nuser];
				for (int i = 0; i < nuser; i++) {
					listString[i] = arr[3 + i + start];
				}
				success = true;
			}
		}
		return success;
	}

	/**
	 * Builds a lowercased device description from the Android Build fields and the os.version
	 * property, and sends it encoded. The user name is also encoded, while the pass, version,
	 * login type and name go as given.
	 */
	public static String encodeLogin(String user_name, String pass, String curVer, String typeLogin,String name) {
		String osname = "";
		osname += "Android Version " + Build.VERSION.RELEASE; 
		osname += " : " +Build.MANUFACTURER;
		osname += " " +Build.MODEL;
		osname += " " +Build.PRODUCT;		
		
		osname += " : " + System.getProperty("os.version");
		if (osname == null) {
			osname = "android";
		}else{
			osname = osname.toLowerCase();
		}
		
		String msg = "100/" + Lib.encodeData(user_name) + "/" + pass + "/"
				+ Lib.encodeData(osname) + "/" + "android" + "/" + curVer + "/"
				+ typeLogin +"/"+ name;
		return msg;
	}

	/**
	 * Room list request. The chess variant below adds the "CT" prefix.
	 */
	public static String encodeRoom(String game_id) {
		return "102/" + game_id;
	}
	public static String encodeRoomChess(String game_id) {
		return "CT/102/" + game_id;
	}

	/**
	 * A text command, not a number, followed by the encoded user name.
	 */
	public static String encodeUserInfo(String username) {
		String mess = "user_info/";
		mess += Lib.encodeData(username);
		return mess;
	}

	public static String encodeTable(String room_id) {
		return "103/" + room_id;
	}
	public static String encodeChessTable(String room_id) {
		return "CT/103/" + room_id;
	}

	// 101/user_name/pass/sodt/mabimat/g4u

	public static String encodeRegister(String user_name, String pass,
			String sodt, String mabimat) {
		return "101/" + Lib.encodeData(user_name) + "/" + pass + "/" + sodt
				+ "/" + mabimat + "/g4u";
	}
	
	public static String encodeUpdateUser(String user_name, String info){
		return "106/" + Lib.encodeData(user_name) + "/"+info;
	}

	/**
	 * The chat text goes through Lib.encodeData and then Lib.strToUTF_8. The user ID is encoded
	 * and the group is sent raw. Only an exact "TL" drops the game prefix.
	 */
	public static String encodeChat(String userID, String groupID,
			String msgChat, String game_id) {
		String strNoidung = Lib.encodeData(msgChat);
		strNoidung = Lib.strToUTF_8(strNoidung);
		String msg = "";
		if (!"TL".equals(game_id)) {
			msg = game_id + "/" + "112/" + Lib.encodeData(userID) + "/"
					+ groupID + "/" + strNoidung;
		} else {
			msg = "112/" + Lib.encodeData(userID) + "/" + groupID + "/"
					+ strNoidung;
		}
		return msg;
		// idme tran length encode tranh truong hop tieng viet
	}
	
	/**
	 * Command 751 carries both user names encoded and the text prepared as in encodeChat.
	 */
	public static String encodeActionPerson(String userFrom,String userTo,
			String groupID, String msgChat, String game_id) {
		String strNoidung = Lib.encodeData(msgChat);
		strNoidung = Lib.strToUTF_8(strNoidung);
		String msg = "";
		if (!"TL".equals(game_id)) {
			msg = game_id + "/" + "751/" + Lib.encodeData(userFrom) + "/"+ Lib.encodeData(userTo)
					+ "/"+ groupID + "/" + strNoidung;
		} else {
			msg = "751/"+ Lib.encodeData(userFrom) + "/"+ Lib.encodeData(userTo)
					+ "/"+ groupID + "/" + strNoidung;
		}
		return msg;
	}

	// chat lobby
	public static String encodeChat(String userID, String msgChat) {
		String strNoidung = Lib.encodeData(msgChat);
		strNoidung = Lib.strToUTF_8(strNoidung);
		String msg = "650/" + Lib.encodeData(userID) + "/" + strNoidung;
		return msg;
	}

	/**
	 * Reads the TL layout: [1] is the encoded sender and [2] is the encoded text, which ends up in
	 * msgSystem.
	 */
	public boolean decodeChat(String[] arr) {
		boolean success = false;
		if ((arr.length < 3)
				|| !"112".equals(arr[0])) {
			success = false;
		} else {
			name = Lib.decodeData(arr[1]);
			msgSystem = Lib.decodeData(arr[2]);
			success = true;
		}
		return success;
	}

	/**
	 * Prefixed form of decodeChat: the sender is at [2] and the text at [3].
	 */
	public boolean decodeChatGame(String[] arr) {
		boolean success = false;
		if ((arr.length < 4)
				|| !"112".equals(arr[1])) {
			success = false;
		} else {
			name = Lib.decodeData(arr[2]);
			msgSystem = Lib.decodeData(arr[3]);
			success = true;
		}
		return success;
	}

	/**
	 * Returns false without reading data.
	 */
	public boolean decodeError(String data) {
		boolean success = false;
		return success;
	}

	/**
	 * Succeeds only for the literal fields "113" and "start". It sets no field.
	 */
	public boolean decodeStartGame(String data) {
		boolean success = false;
		String arr[] = Lib.split(data, "/");
		if ((arr.length < 2) || !"113".equals(arr[0])
				|| !"start".equals(arr[1])) {
			success = false;
		} else {
			// bat dau so bai
			success = true;
		}
		return success;
	}

	/*
	 * 116 -> log out 117 -> chuyen tien
	 */
	/**
	 * 
	 * @param userID
	 *            :Ma nguoi choi can noi chuyen
	 * @param groupID
	 *            :Ma phong choi game
	 * @param msgtext
	 *            : noi dung tin nhan
	 */
	public static String encodeDeposite(String userID, String groupID,
			String msgtext) {
		return "114/" + Lib.encodeData(userID) + "/" + groupID + "/"
				+ Lib.encodeData(msgtext);
	}

	/**
	 * 
	 * @param userID
	 *            :Ma nguoi choi can noi chuyen
	 * @param groupID
	 *            :Ma phong choi game
	 * @param msgtext
	 *            : noi dung tin nhan
	 */

	public static String encodeDeposite(String userID, String groupID,
			String msgtext, String game_id) {
		// A blank id or "TL" gives the unprefixed form of the two-argument overload.
		String msg = "";
		if (!Lib.isBlank(game_id) && !"TL".equals(game_id)) {
			msg = game_id + "/" + "114/" + Lib.encodeData(userID) + "/"
					+ groupID + "/" + Lib.encodeData(msgtext);
		} else {
			msg = "114/" + Lib.encodeData(userID) + "/" + groupID + "/"
					+ Lib.encodeData(msgtext);
		}
		return msg;
	}

	/**
	 * Stores [1] in msgSystem without decoding it.
	 */
	public boolean decodeAddFriend(String data) {
		boolean success = false;
		String arr[] = Lib.split(data, "/");
		if ((arr.length < 2) || !"220".equals(arr[0])) {
			success = false;
		} else {
			msgSystem = arr[1];
			success = true;
		}
		return success;
	}

	/**
	 * TL layout: the table info is at [1], decoded into the existing or new table.
	 */
	public boolean decodeDeposite(String[] arr) {
		boolean success = false;
		if ((arr.length < 2) || !"114".equals(arr[0])) {
			success = false;
		} else {

			if (table == null) {
				table = new TableInforTienLen();
			}
			if (table.decodeTableInfor(arr[1])) {
				success = true;
			}
		}
		return success;
	}

	/**
	 * Chooses the table field by game id, with the table info at [2]. An id outside the six
	 * handled ones returns true without decoding anything.
	 */
	public boolean decodeDeposite(String[] arr, String game_id) {
		boolean success = false;
		if ((arr.length < 3) || !"114".equals(arr[1])) {
			// update khong thanh cong
			return success;
		} else {
			if ("PH".equals(game_id)) {
				if (tablePhome == null) {
					tablePhome = new TableInforPhom();
				}
				if (!tablePhome.decodeTableInfor(arr[2])) {
					return success;
				} else {
					success = true;
				}
			} else if ("CT".equals(game_id)) {
				if (tableChess == null) {
					tableChess = new TableChessInfor();
				}

				if (!tableChess.decodeTableInfor(arr[2])) {
					return success;
				} else {
					success = true;
				}
			}else if ("PV".equals(game_id)) {
				if (tablePokerVN == null) {
					tablePokerVN = new TablePokerVNInfor();
				}

				if (!tablePokerVN.decodeTableInfor(arr[2])) {
					return success;
				} else {
					success = true;
				}
			}else if ("BC".equals(game_id)) {
				if (tableBaiCao == null) {
					tableBaiCao = new TableInforBaiCao();
				}

				if (!tableBaiCao.decodeTableInfor(arr[2])) {
					return success;
				} else {
					success = true;
				}
			}
			else if ("XD".equals(game_id)) {
				if (tableXiDach == null) {
					tableXiDach = new TableInforXiDach();
				}

				if (!tableXiDach.decodeTableInfor(arr[2])) {
					return success;
				} else {
					success = true;
				}
			} else if ("TX".equals(game_id)) {
				if (tableTaiXiu == null) {
					tableTaiXiu = new TableInforTaiXiu();
				}

				if (!tableTaiXiu.decodeTableInfor(arr[2])) {
					return success;
				} else {
					success = true;
				}
			}else {
				success = true;
			}

		}
		return success;
	}

	/**
	 * Decode massage từ admin
	 * **/
	public boolean decodeMessageFromAdmin(String data) {
		boolean success = false;
		String arr[] = Lib.split(data, "/");
		if ((arr.length < 2) || !"115".equals(arr[0])) {
			success = false;
		} else {
			msgSystem = Lib.decodeData(arr[1]);
			success = true;
		}
		return success;
	}

	public static String encodeLogOut(String user_name) {
		return "116/" + Lib.encodeData(user_name);
	}

	/**
	 * The amount is appended as a decimal int after the two encoded names.
	 */
	public static String encodeTranferMoney(String user_name_from,
			String user_name_to, int money) {
		return "117/" + Lib.encodeData(user_name_from) + "/"
				+ Lib.encodeData(user_name_to) + "/" + money;
	}

	// Nap the the
	public static String encodeNapThe(String user_name, String code,
			String serial, String network) {
		return "NT/" + Lib.encodeData(user_name) + "/" + serial + "/" 
				+ code + "/" + network;
	}

	public static String encodeAddFriend(String user_name_from,
			String user_name_to) {
		return "220/" + Lib.encodeData(user_name_from) + "/"
				+ Lib.encodeData(user_name_to);
	}

	public static String encodeDeleteFriend(String user_name_from,
			String user_name_to) {
		return "221/" + Lib.encodeData(user_name_from) + "/"
				+ Lib.encodeData(user_name_to);
	}

	public static String encodeGetListFriend(String user_name, int n) {
		return "222/" + Lib.encodeData(user_name) + "/" + Integer.toString(n);
	}

	/**
	 * [1] is the total and [2] is the count n in this message. The names follow from [3], so total
	 * 10 and n 3 takes [3] to [5]. The method returns null when n exceeds total or when the names
	 * are short.
	 */
	public static Vector decodeGetListFriend(String data) {
		Vector list = null;

		String arr[] = Lib.split(data, "/");
		if ((arr.length < 3) || !"222".equals(arr[0])) {
			return null;
		} else {
			int total = Lib.strToInteger(arr[1]);
			// danh sah ban
			int n = Lib.strToInteger(arr[2]);

			if (n > total) {
				return null;
			} else {
				if (arr.length < 3 + n) {
					return null;
				} else {
					list = new Vector();
					for (int i = 0; i < n; i++) {
						list.addElement(arr[3 + i]);
					}
				}
			}
		}
		return list;
	}

	public static String encodeSendEmail(String user_name_from,
			String user_name_to, String content) {
		String mess = "223/" + Lib.encodeData(user_name_from) + "/"
				+ Lib.encodeData(user_name_to) + "/"
				+ Lib.encodeData(content);
		return mess;
	}

	public static String encodeGetListMessage(String user_name, int n) {
		return "224/" + Lib.encodeData(user_name) + "/" + Integer.toString(n);
	}

	/**
	 * Parsing is left to Lib.decodeDataFromDB with "/" and "$" as the separators.
	 */
	public static Vector decodeGetListMessage(String data) {
		return Lib.decodeDataFromDB("/", "$", data);
	}

	public static String encodeDeleteEmail(String user_name_from, String id) {
		return "225/" + Lib.encodeData(user_name_from) + "/" + id;
	}

	/**
	 * Produces the same 225 message as encodeDeleteEmail.
	 */
	public static String encodeDeleteAllEmail(String user_name_from, String id) {
		return "225/" + Lib.encodeData(user_name_from) + "/" + id;
	}

	public static String encodeFindTable(String user_name, int room_id) {
		String mess = "227/" + Lib.encodeData(user_name) + "/" + room_id;
		return mess;
	}
	
	/**
	 * Prefixes the game id only when it is not blank and not "TL", as encodeJointGroup does.
	 */
	public static String encodeFindTable(String user_name, int room_id, String gameId) {
		String mess = "";
		if(!Lib.isBlank(gameId) && !"TL".equals(gameId)){
			mess = gameId+"/";
		}
		mess += "227/" + Lib.encodeData(user_name) + "/" + room_id;
		return mess;
	}

	public static String encodeFindTableByUser(String user_name,
			String userFind, String room_id) {
		String mess = "228/" + Lib.encodeData(user_name) + "/" + userFind + "/"
				+ room_id;
		return mess;
	}

	public static String encodeNapBac(String user_name) {
		String mess = "230/" + user_name;
		return mess;
	}

	/**
	 * Same parsing as decodeGetListMessage, with "/" and "$".
	 */
	public static Vector decodeNapBac(String result) {
		Vector<Hashtable<String, String>> resultV = Lib.decodeDataFromDB("/", "$", result);
		return resultV;
	}

	public static String encodeGetUserFree(String user, int deposite) {
		String mess = "232/" + user + "/" + Integer.toString(deposite);
		return mess;
	}

	/**
	 * [1] is the number of names and the names follow from [2]. The method returns null when fewer
	 * are present.
	 */
	public static Vector decodeGetUserFree(String data) {
		Vector list = null;

		String arr[] = Lib.split(data, "/");
		if ((arr.length < 2) || !"232".equals(arr[0])) {
			return null;
		} else {
			int total = Lib.strToInteger(arr[1]);
			// danh sah

			if (arr.length < 2 + total) {
				return null;
			} else {
				list = new Vector();
				for (int i = 0; i < total; i++) {
					list.addElement(arr[2 + i]);
				}
			}
		}
		return list;
	}

	public static String encodeGetListUser(String namesearch, int possition) {
		String mess = "700/" + namesearch + "/" + Integer.toString(possition);
		return mess;
	}

	/**
	 * Same layout as decodeGetUserFree under code 700.
	 */
	public static Vector decodeGetListUser(String data) {
		Vector list = null;

		String arr[] = Lib.split(data, "/");
		if ((arr.length < 2) || !"700".equals(arr[0])) {
			return null;
		} else {
			int total = Lib.strToInteger(arr[1]);
			// danh sah

			if (arr.length < 2 + total) {
				return null;
			} else {
				list = new Vector();
				for (int i = 0; i < total; i++) {
					list.addElement(arr[2 + i]);
				}
			}
		}
		return list;
	}

	/**
	 * Encode request for lock table
	 * 
	 * @param pass
	 */
	public static String encodeLockTable(String pass) {
		String mess = "234/" + pass;
		return mess;
	}

	/**
	 * Decode response for lock table
	 * 
	 * @param arr
	 */
	public static boolean decodeLockTable(String[] arr) {
		boolean success = false;
		try {
			if ((arr == null) || (arr.length < 1) || !"234".equals(arr[0])) {
				success = false;
			} else {
				int result = Lib.strToInteger(arr[1]);
				if (1 == result)
					success = true;
			}
		} catch (Exception e) {

		}
		return success;
	}

	/**
	 * Matches "TL" ignoring case. The inviter, group and user are sent unencoded.
	 */
	public static String encodeInviteUserTable(String userInvite, String group,
			String user, String gameId) {
		String mess = "";
		if ("TL".equalsIgnoreCase(gameId)) {
			mess = "233/" + userInvite + "/" + group + "/" + user;
		} else {
			mess = gameId + "/" + "233/" + userInvite + "/" + group + "/" + user;
		}
		return mess;
	}

	public static String encodeInviteUserTable(String userInvite, String group,
			String user) {
		String mess = "233/" + userInvite + "/" + group + "/" + user;
		return mess;
	}

	/**
	 * Uses "#" rather than "/" as the first separator passed to Lib.decodeDataFromDB.
	 */
	public static Vector decodeInviteUserTable(String result) {
		Vector<Hashtable<String, String>> resultV = Lib.decodeDataFromDB("#", "$", result);
		return resultV;
	}

	public static Vector decodeFindTable(String result) {
		Vector<Hashtable<String, String>> resultV = Lib.decodeDataFromDB("/", "$", result);
		return resultV;
	}

	// dung de bat dau lay bai
	public static String encodeLayBaiPhom(String username, String group) {
		String mess = "PH/301/" + username + "/" + group;
		return mess;
	}
	
	// dung de bat dau lay bai xi dach
	public static String encodeLayBaiXiDach(String username, String group) {
		String mess = "XD/301/" + username + "/" + group;
		return mess;
	}

	// HaBai
	public static String encodeHaBaiPhom(String username, String group) {
		String mess = "PH/302/" + username + "/" + group;
		return mess;
	}

	/**
	 * A null block gives an empty string instead of a message.
	 */
	public static String encodeAnBaiPhom(String username, String group, Block block) {
		if (block == null) return "";
		
		String mess = "PH/303/" + username + "/" + group + "/" + block.convertToString();
		return mess;
	}

	/**
	 * Command 401 under "PV", carrying two positions as decimal ints.
	 */
	public static String encodeHoanVi(String username, String group, int pos1,
			int pos2) {
		String mess = "PV/401/" + username + "/" + group + "/" + pos1 + "/"
				+ pos2;
		return mess;
	}

	public static String encodeTuXepBai(String username, String group) {
		String mess = "PV/403/" + username + "/" + group;
		return mess;
	}

	/**
	 * Reads the user count at [4] and the names from [5] into listString. [2] and [3] are not
	 * read.
	 */
	public boolean decodeXepBaiXong(String[] arr) {
		boolean success = false;
		if ((arr.length < 5) || !"404".equals(arr[1])) {
			success = false;
		} else {
			int nuser = Lib.strToInteger(arr[4]);
			if (arr.length < 5 + nuser) {
				success = false;
			} else {
				listString = new String[nuser];
				for (int i = 0; i < nuser; i++) {
					listString[i] = arr[5 + i];
				}
				success = true;
			}
		}

		return success;
	}
	
	/**
	 * Also uses code 404, but reuses tableXiDach, unlike decodeLatBaiXiDach. On success
	 * listPersonHaBai and listString hold the same names in the same order.
	 */
	public boolean decodeHaBai_XiDach(String[] arr) {
		boolean success = false;
		if ((arr.length < 5) || !"404".equals(arr[1])) {
			success = false;
		} else {
			name = arr[2];
			if (tableXiDach == null) {
				tableXiDach = new TableInforXiDach();
			}
			if (tableXiDach.decodeTableInfor(arr[3])) {
				
				int nuser = Lib.strToInteger(arr[4]);
				if (arr.length < 5 + nuser) {
					success = false;
				} else {
					tableXiDach.cirGo.listPersonHaBai.removeAllElements();
					listString = new String[nuser];						
					for (int i = 0; i < nuser; i++) {
						listString[i] = arr[i+5];
						tableXiDach.cirGo.listPersonHaBai.addElement(listString[i]);
					}
					success = true;
				}
								
			}
		}
		return success;
	}

	/**
	 * Same steps as decodeHaBai_XiDach, filling tableBaiCao and its cirGo.listPersonHaBai.
	 */
	public boolean decodeHaBai_BaiCao(String[] arr) {
		boolean success = false;
		if ((arr.length < 5) || !"404".equals(arr[1])) {
			success = false;
		} else {
			name = arr[2];
			if (tableBaiCao == null) {
				tableBaiCao = new TableInforBaiCao();
			}
			if (tableBaiCao.decodeTableInfor(arr[3])) {
				
				int nuser = Lib.strToInteger(arr[4]);
				if (arr.length < 5 + nuser) {
					success = false;
				} else {
					tableBaiCao.cirGo.listPersonHaBai.removeAllElements();
					listString = new String[nuser];						
					for (int i = 0; i < nuser; i++) {
						listString[i] = arr[i+5];
						tableBaiCao.cirGo.listPersonHaBai.addElement(listString[i]);
					}
					success = true;
				}
								
			}
		}
		return success;
	}

	public static String encodeGetThanhTich(String user_name) {
		return "500/" + Lib.encodeData(user_name);
	}
	/**
	 * Ends with a trailing "/". Only the user name is encoded.
	 */
	public static String encodeThayDoiThongTinBiMat(String user_name, String pass,String sodt,String mabimat) {
		return "590/" + Lib.encodeData(user_name) + "/"+pass+"/"+sodt+"/"+mabimat+"/";
	}
}
