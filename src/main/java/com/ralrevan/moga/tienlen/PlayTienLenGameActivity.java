/*
 * Runs one four-seat card table on the client, turning server messages into table state and
 * redrawing the seats, the player's hand, the cards played in the round and the menu buttons.
 * HandlerMessage routes each message code to a process method, which decodes it with G4UMessage,
 * usually replaces the shared table field and then calls UpdateAllTableView and ReDraw. Button
 * taps encode commands and send them to the server; the local state changes only when the server's
 * reply arrives. Seats are counted from the local user, who is always seat 0, so every per-seat
 * array uses findPosNameGo indices. The hand, the played-block history and the button labels are
 * written to the saved-state bundle and rebuilt from it on restore.
 */
package com.ralrevan.moga.tienlen;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.ralrevan.entity.Block;
import com.ralrevan.entity.Cards;
import com.ralrevan.entity.ResultPlay;
import com.ralrevan.entity.StaticInfomationEntity;
import com.ralrevan.entity.UserInfor;
import com.ralrevan.moga.Game4uActivity;
import com.ralrevan.moga.InviteActivity;
import com.ralrevan.moga.MailListActivity;
import com.ralrevan.moga.R;
import com.ralrevan.moga.view.BlockCardView;
import com.ralrevan.moga.view.BlockView;
import com.ralrevan.moga.view.CardView;
import com.ralrevan.moga.view.CircleView;
import com.ralrevan.moga.view.CounterView;
import com.ralrevan.moga.view.DialogCustom;
import com.ralrevan.moga.view.GroupChat;
import com.ralrevan.moga.view.UseInforView;
import com.ralrevan.util.Constants;
import com.ralrevan.util.G4UMessage;
import com.ralrevan.util.Lib;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds the game state for one table and draws it on mAbsoluteFullTable, using layout, menu, chat,
 * timer and dialog helpers from Game4uActivity.
 */
public class PlayTienLenGameActivity extends Game4uActivity {

	/**
	 * Seat count; the per-seat arrays below are sized 4 to match it.
	 */
	protected final static int NUM_PLAYER_MAX = 4;

	protected final static int FONT_SIZE = 13;
	protected final static int FONT_SIZE_LIST = 13;

	/**
	 * Routes each decoded server message by msg.what to its handler on the handler's thread; codes
	 * without a case here go to parentProcessMessage.
	 */
	private class HandlerMessage extends Handler {

		@Override
		public void handleMessage(Message msg) {
			System.out.print("a");
			// Only codes that onCreate registers through registerCommandIdList are expected here.
			switch (msg.what) {
			case 103:
				processTableList(msg, false);
				break;
			case 104:
				processJointTable(msg);
				break;
			case 105:
				processOutTable(msg);
				break;
			// A code of -1 closes the progress dialog and ends the activity.
			case -1:
				hideProcessDialog();
				finish();
				break;
			case 108:
				processChiaBai(msg);
				break;
			case 114:
				processDeposite(msg);
				break;
			case 107:
				processDanhBai(msg);
				break;
			case 111:
				processChangeState(msg);
				break;
			case 110:
				processEndGame(msg);
				break;
			case 109:
				processBoQua(msg);
				break;
			case 112:
				processChatAction(msg);
				break;
			// Shows a lock or unlock notice only when decodeLockTable accepts the fields; which
			// text appears depends on the inherited flagLock.
			case 234:
				String[] vecLocktable = (String[]) msg.obj;
				if (G4UMessage.decodeLockTable(vecLocktable)) {
					Lib.strToInteger(vecLocktable[1]);
					if (PlayTienLenGameActivity.this.flagLock == 1) {
						showMessageBox("Đã khóa bàn chơi");
					} else {
						showMessageBox("Đã mở bàn chơi thành công");
					}
				}
				break;
			case 224:
				processMailList(msg);
				break;
			case 232:
				processInviteGame(msg);
				break;
			// Merges user details into table.arrPerson and refreshes the seats and state labels
			// only when at least one entry was updated.
			case 760:
				if (table != null) {
					if (processGetUserInformation(msg, table.arrPerson) > 0) {
						UpdateAllUserInforView();
						UpdateStateUser();
					}
				}
				break;
			case 751:
				processActionPerson(msg);
				break;
			case 220:
				processAddFriend4u(msg);
				break;
			default:
				PlayTienLenGameActivity.this.parentProcessMessage(msg);
				break;

			}
		}
	};

	/**
	 * One handler instance is created with the activity and passed to setHandleMessages in
	 * onCreate.
	 */
	private HandlerMessage handleMessage = new HandlerMessage();

	/**
	 * The local player's hand as Cards objects; index i is drawn by arrCardView[i], and index 0 is
	 * the card that must be played when mushSmallest is set.
	 */
	public Vector userCard;

	/**
	 * Copied from the decoded table whenever cards are dealt or played, and restored from the
	 * saved bundle.
	 */
	public int mPlayState = Constants.STOP_GAME; // Trạng thái của bàn chơi: đang
	// chơi game hay dừng lại
	public boolean mushSmallest = false; // true nếu phải đánh lá bài nhỏ nhất

	/**
	 * The current table snapshot; most handlers replace it with a freshly decoded object and
	 * mirror it into mTableGeneral.
	 */
	public TableInforTienLen table = new TableInforTienLen(); // Thông tin bàn
	// chơi

	// Chứa thông tin về trạng thái của người chơi khi tính điểm ở cuối màn chơi
	Hashtable<String, String> arrStatePerson = new Hashtable<String, String>();

	/**
	 * Chat bubbles indexed by seat relative to the local user, so index 0 is always this player.
	 */
	GroupChat ArrChatView[] = new GroupChat[4]; // Các khung chat cho từng người
												// trên bàn chơi

	CardView[] arrCardView = new CardView[13]; // Các lá bài trên tay người
												// chơi
	CardView[] arrCardViewAni = new CardView[13]; // Các lá bài dùng cho hiệu ứng chia bài
	/**
	 * Keeps the blocks shown for the current round plus blockCurrent, the block most recently
	 * played.
	 */
	CircleView circleView = new CircleView(); // Các lá bài trên vòng
	/**
	 * Created the first time UpdateCircleView(boolean) runs and reused to animate each newly
	 * played block.
	 */
	BlockCardView aniBlock = null; // Bộ bài dùng cho hiệu ứng đánh bài
	protected static final int POS_PLAYER_1 = 0; // Vị trí người chơi 1
	protected static final int POS_PLAYER_2 = 1; // Vị trí người chơi 2
	protected static final int POS_PLAYER_3 = 2; // Vị trí người chơi 3
	protected static final int POS_PLAYER_4 = 3; // Vị trí người chơi 4
	/**
	 * One running bubble timer per relative seat; a new bubble for a seat first finishes and drops
	 * the old one.
	 */
	CounterView timeChat[] = new CounterView[4]; // Thời gian để xóa phòng chat
	/**
	 * Left edge and top of the last block made by CreateBlockView; UpdateCircleView(boolean) uses
	 * it as the end point of the play animation.
	 */
	int xLastBlockEnd, yLastBlockEnd; // Vị trí cuối cùng của lá bài trên vòng

	/**
	 * Set to 1 by processEndGame and back to 0 by dealing, state changes or Tiếp Tục; while it is
	 * 1 a non-boss player sees Tiếp Tục as the centre button.
	 */
	int vuahetgame = 0; // =1 nếu vừa hết game -> lúc này đang xem kết quả
	/**
	 * Raw join-table fields passed in the starting intent and decoded once in onCreate.
	 */
	String arrmessjoint[]; // Thông tin tạm thời

	/**
	 * User IDs marked ready; processChiaBai sets it to null, so the methods that read it check for
	 * null first.
	 */
	ArrayList<String> listUserSanSang = new ArrayList<String>(); // Danh sách người chơi đã sẵn sàng

	/** Called when the activity is first created. */
	// Hàm khởi tạo chính của lớp
	public void onCreate(Bundle savedInstanceState) {
		// The steps run in this order because processJointTable redraws the table: the views must
		// exist and callPosCircle must have filled the circle positions before any block is drawn.
		super.onCreate(savedInstanceState);

		// Danh sách mã lệnh mà màn hình này xử lý
		registerCommandIdList(new int[] { 115, 230, 224, 102, 223, 232, 234, 105, 103, 112, 104, 107, 109, 110, 111, 108,
				114, 751, 220, 760, 226 });

		setHandleMessages(handleMessage, R.layout.tb_activity_play_game); // Xử
																					// lý
																					// các
																					// thông
																					// điệp
		InitAllLayoutPlayGame(R.layout.tb_activity_play_game); // Khởi tạo giao
																// diện
		InitResource4MenuGame(); // Xử lý hệ thống nút bấm
		InitPlayerViewTable(ArrUseInforView, ArrChatView, 4); // Xử lý view của
																// 4 người chơi

		arrmessjoint = getIntent().getExtras().getStringArray("arrmessjoint");

		callPosCircle(); // Gọi hàm để tính toán vị trí xuất bài

		Message msg = new Message();
		msg.what = 104;
		msg.obj = arrmessjoint;
		processJointTable(msg); // Xử lý vào bàn chơi

		// The menu is built with the leave option set only when the local user is the table boss.
		boolean bFlagOut = false;
		if (table != null) {
			if (table.boss.equals(StaticInfomationEntity.user_name))
				bFlagOut = true;
		}
		InitMenuData(bFlagOut); // Khởi tạo thông tin chơi

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		// Button labels are saved so a restored screen shows the same centre and right actions.
		outState.putCharSequence("center", mTextCenter.getText());
		outState.putCharSequence("right", mTextRight.getText());
		outState.putInt("state", table.state);
		outState.putString("boss", table.boss);
		outState.putString("flag", table.flag);
		// The hand is stored as card values joined by "-", with a trailing separator; for values 5
		// and 12 the string is "5-12-".
		if (userCard != null && userCard.size() > 0) {
			String strCard = "";
			for (int i = 0; i < userCard.size(); i++) {
				Cards c = (Cards) userCard.elementAt(i);
				strCard = strCard + c.value + "-";
			}
			outState.putCharSequence("card", strCard);
		} else {
			outState.putCharSequence("card", "");
		}

		// Blocks are joined by "*" and the matching player names by "-", keeping the same order,
		// so entry i of each list can be paired again on restore.
		if (table.cirGo.arrBlock != null && table.cirGo.arrBlock.size() > 0 && table.cirGo.arrName != null && table.cirGo.arrName.size() > 0) {
			String strBlock = "";
			String strName = "";
			for (int i = 0; i < table.cirGo.arrBlock.size(); i++) {
				Block b = (Block) table.cirGo.arrBlock.elementAt(i);
				strBlock = strBlock + b.convertToString() + "*";
				Object objName = table.cirGo.arrName.elementAt(i);
				strName = strName + objName.toString() + "-";
			}
			outState.putCharSequence("cardBlock", strBlock);
			outState.putCharSequence("cardName", strName);
		} else {
			outState.putCharSequence("cardBlock", "");
			outState.putCharSequence("cardName", "");
		}

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {

		super.onRestoreInstanceState(savedInstanceState);
		// Every value read back has the empty string added in front, so each variable is a String
		// even when the stored value is a CharSequence.
		String center = "" + savedInstanceState.getCharSequence("center");
		String right = "" + savedInstanceState.getCharSequence("right");
		int sta = savedInstanceState.getInt("state");
		String boss = "" + savedInstanceState.getCharSequence("boss");
		String card = "" + savedInstanceState.getCharSequence("card"); //get value ung voi cardcurent
		String flag = "" + savedInstanceState.getCharSequence("flag");

		String cardBlock = "" + savedInstanceState.getCharSequence("cardBlock"); //no fai add len circle
		String cardName = "" + savedInstanceState.getCharSequence("cardName"); //get value ung voi playnamecurent

		SetButtonInfor(mBtnCenter, mTextCenter, center);
		SetButtonInfor(mBtnRight, mTextRight, right);

		mPlayState = sta;
		if (table != null) {
			table.state = sta;
			table.boss = boss;
			table.flag = flag;
		}

		// Each non-blank part of the saved card string becomes a Cards with only value set, then
		// the hand is redrawn with the deal animation.
		if (Lib.isBlank(card) == false) {
			String[] arr = Lib.split(card, "-");
			if (arr != null) {
				userCard = new Vector();
				for (int i = 0; i < arr.length; i++) {
					if (Lib.isBlank(arr[i]) == false) {
						int v = Lib.strToInteger(arr[i]);
						Cards c = new Cards();
						c.value = v;
						userCard.add(c);
					}
				}
				UpdateUserCardPlayView(true);
			}
		}

		// Blocks and names are rebuilt as pairs by index, and a pair is skipped when either part
		// is blank, before the circle view is rebuilt.
		if (Lib.isBlank(cardBlock) == false && Lib.isBlank(cardName) == false) {
			String arrBlock[] = Lib.split(cardBlock, "*");
			String arrName[] = Lib.split(cardName, "-");
			if (arrBlock != null && arrName != null) {
				table.cirGo.arrBlock = new Vector();
				table.cirGo.arrName = new Vector();
				for (int i = 0; i < arrBlock.length; i++) {
					if (Lib.isBlank(arrBlock[i]) == false && Lib.isBlank(arrName[i]) == false) {
						Block b = new Block();
						b.reverseToMe(arrBlock[i]);
						table.cirGo.arrBlock.add(b);
						table.cirGo.arrName.add(arrName[i]);
					}
				}
				UpdateCircleView(table.cirGo);
			}
		}

	}

	void InitResource4MenuGame() {
		// Each action has both a button and a text label, and both are wired to the same handler
		// so a tap on either works.
		mBtnLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				processLeftMenu(v);
			}
		});
		mTextLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				processLeftMenu(v);
			}
		});

		mBtnCenter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				processMidMenu(v);
			}
		});
		mTextCenter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				processMidMenu(v);
			}
		});

		mBtnRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				processRightMenu(v);
			}
		});
		mTextRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				processRightMenu(v);
			}
		});

		mBtnChat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OnChat();
			}

		});
		mTextChat.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				OnChat();
			}
		});

		// Labels start empty; UpdateMenuButtonView fills them once the table is known.
		SetButtonInfor(mBtnLeft, mTextLeft, "");
		SetButtonInfor(mBtnCenter, mTextCenter, "");
		SetButtonInfor(mBtnRight, mTextRight, "");
		
		SetBtnCenterRight();
	}

	//Thiết lập vị trí nút giữa và nút bên phải
	public void SetBtnCenterRight() {
		// Sets the bottom margin of the centre and right button groups to one and a third card
		// heights so they sit above the hand; a card height of 90 gives a margin of 120.
		if (relationRight != null) {
			RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) relationRight.getLayoutParams();

			layoutParam.setMargins(layoutParam.leftMargin, layoutParam.topMargin, layoutParam.rightMargin, mHeightCard + mHeightCard / 3);

			relationRight.setLayoutParams(layoutParam);
		}

		if (relationCenter != null) {
			RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) relationCenter.getLayoutParams();

			layoutParam.setMargins(layoutParam.leftMargin, layoutParam.topMargin, layoutParam.rightMargin, mHeightCard + mHeightCard / 3);

			relationCenter.setLayoutParams(layoutParam);
		}		
	}
	
	public void onWindowFocusChanged(boolean hasFocus) {
		// Seats are laid out again and the menu rebuilt whenever focus changes, and the leave
		// option depends on whether the local user is boss.
		super.onWindowFocusChanged(hasFocus);
		UpdatePositionUserInfoView(ArrUseInforView, 4);

		boolean bOut = false;
		if (table != null) {
			if (table.boss.equals(StaticInfomationEntity.user_name))
				bOut = true;
		}
		InitMenuLayout(bOut, new OnButtonMenu());
	}

	// Đóng menu khi chạm vào màn hình
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch on the screen closes the open menu before the normal touch handling runs.
		BackMenuMain();
		return super.onTouchEvent(event);
	}

	// Sự kiện click chat
	protected void OnChat() {
		// Opens the chat layout; messages that arrive go through processChatAction.
		ShowLayoutChat(true);
	}

	// Hàm tính toán độ dài của string được truyền vào
	public int stringWidth(String str, Paint paint) {
		// Adds up the widths of the characters measured by getTextWidths and adds 2 pixels; the
		// array has one spare slot beyond the string length.
		float width[] = new float[str.length() + 1];
		int n = paint.getTextWidths(str, width);
		float widthstr = 0;
		for (int i = 0; i < n; i++)
			widthstr = widthstr + width[i];
		return 2 + (int) widthstr;
	}

	// Tạo blockview từ một bộ bài (xử lý như lá bài thường)
	public BlockView CreateBlockView(Block block, int posX, int posY) {
		// Returns null for a null block or a block with no cards, so callers check the result
		// before attaching it.
		if (block != null && block.n >= 1) {
			BlockView blockV = new BlockView();
			int scalsX = mSizeScale;
			int n = block.n;
			// Half of the block's total length is subtracted so the block is centred on posX; each
			// card is offxCard to the right of the one before it.
			int halfX = (block.getLen(mWidthCard, Game4uActivity.offxCard)) / 2;
			for (int i = 0; i < n; i++) {
				CardView cardv = new CardView();
				int bai = block.arrVal[i];
				int loaibai = block.arrType[i];
				// Table cards are drawn smaller than hand cards by mSizeScale in both width and
				// height, and they cannot be clicked.
				cardv.CreateCardNoClick(this, posX + ((Game4uActivity.offxCard) * (i)) - halfX, posY, Game4uActivity.mWidthCard - scalsX, Game4uActivity.mHeightCard - scalsX, bai, loaibai, 1);

				blockV.listCard.add(cardv.cardview);
			}
			// Records the block's left edge for the animation in UpdateCircleView(boolean); it is
			// only correct for the most recently created block.
			xLastBlockEnd = posX - halfX;
			yLastBlockEnd = posY;
			return blockV;
		}
		return null;
	}

	// Thông tin xuất bài lên vòng
	int arrPosCirX[] = new int[4];
	int arrPosCirY[] = new int[4];

	// Khởi tạo thông tin về vị trí xuất hiện của các lá bài trên vòng
	void callPosCircle() {
		// Builds four spots stepped by a third of the card height around a point one card height
		// above the screen centre; with a card height of 90 the offsets from that point are (0,0),
		// (30,30), (60,-30) and (-30,60).
		int xedit = mWidthScreen / 2;
		int yedit = (mHeightScreen / 2) - mHeightCard;
		int offsetxy = mHeightCard / 3;

		arrPosCirX[0] = xedit;
		arrPosCirY[0] = yedit;

		arrPosCirX[1] = xedit + offsetxy;
		arrPosCirY[1] = yedit + offsetxy;

		arrPosCirX[2] = xedit + offsetxy * 2;
		arrPosCirY[2] = yedit - offsetxy;

		arrPosCirX[3] = xedit - offsetxy;
		arrPosCirY[3] = yedit + offsetxy * 2;
	}

	/**
	 * Rebuilds the played cards from scratch, keeping at most the last five blocks: up to four
	 * earlier ones as history and the last one as blockCurrent.
	 */
	public void CreateCircleView(CircleGo cirGo) {
		if (cirGo != null) {
			int nn = cirGo.arrName.size();
			int nb = cirGo.arrBlock.size();

			if (circleView == null)
				circleView = new CircleView();
			int nshow = 5;
			circleView.RemoveAll(mAbsoluteFullTable);
			// With 7 played blocks, pos is 7-5 = 2, history takes indices 2 to 5 and blockCurrent
			// is index 6; with 3 blocks pos is clamped to 0.
			circleView.pos = (nn - nshow);
			if (circleView.pos < 0)
				circleView.pos = 0;

			// When the name and block lists differ in length, or no block has been played, the old
			// views are removed and nothing new is drawn.
			if (nn != nb || nb <= 0)
				return;

			for (int i = nn - nshow; i < nn - 1; i++) {
				if (i < 0)
					continue;
				Block block = (Block) cirGo.arrBlock.elementAt(i);
				if (block == null)
					continue;

				// The spot is picked from circleView.pos modulo 4, so it repeats every four
				// positions.
				int vt = (circleView.pos % 4);
				BlockView blockView = CreateBlockView(block, arrPosCirX[vt], arrPosCirY[vt]);
				if (blockView != null) {
					blockView.Attach(mAbsoluteFullTable);
					circleView.AddBlockView(blockView);
				}
			}

			Block blockcur = (Block) cirGo.arrBlock.lastElement();
			int vt = (circleView.pos % 4);
			circleView.blockCurrent = CreateBlockView(blockcur, arrPosCirX[vt], arrPosCirY[vt]);
			if (circleView.blockCurrent != null)
				circleView.blockCurrent.Attach(mAbsoluteFullTable);
		}
	}

	// Cập nhật bài trên vòng khi có bài mới đánh ra
	public void UpdateCircleView(CircleGo cirGo) {
		// Updates the round view step by step rather than rebuilding it; a round with one or zero
		// blocks clears the old views first.
		if (cirGo != null) {
			int nn = cirGo.arrName.size();
			int nb = cirGo.arrBlock.size();

			if (circleView == null)
				circleView = new CircleView();
			if (nn <= 1)
				circleView.RemoveAll(mAbsoluteFullTable);
			if (nn != nb || nb <= 0)
				return;

			Block blockCur = (Block) cirGo.arrBlock.lastElement();
			// When exactly one block has been added since the last update, the current block moves
			// into history and the newest block becomes current.
			if (nn == circleView.nblock + 2) {
				circleView.AddBlockView(circleView.blockCurrent);
				int vt = (circleView.pos % 4);
				circleView.blockCurrent = CreateBlockView(blockCur, arrPosCirX[vt], arrPosCirY[vt]);
				circleView.blockCurrent.Attach(mAbsoluteFullTable);
				String name = (String) cirGo.arrName.lastElement();
				circleView.nameCurrent = null;
			} else if (nn == 1) {
				int vt = (circleView.pos % 4);
				circleView.blockCurrent = CreateBlockView(blockCur, arrPosCirX[vt], arrPosCirY[vt]);
				circleView.blockCurrent.Attach(mAbsoluteFullTable);
				String name = (String) cirGo.arrName.lastElement();
				circleView.nameCurrent = null;
			}

		}
	}

	// Cập nhật thông tin về user
	public void UpdateUseInforView(int vt, UserInfor userinfor, UseInforView useview) {
		// Only the seat index vt picks the view; the passed view argument is not used.
		UpdateViewUser(userinfor, ArrUseInforView[vt]);
	}

	// Tìm vị trí hệ quy chiếu của người có tên name
	public int findPosName(String name) {
		// Returns the index of the user in table.arrPerson, or -1 for a blank name, a missing
		// table or an unknown user.
		if (Lib.isBlank(name) == false) {
			if (table != null && table.arrPerson != null && table.arrPerson.size() > 0) {
				int n = table.arrPerson.size();
				for (int i = 0; i < n; i++) {
					UserInfor userInfor = (UserInfor) table.arrPerson.elementAt(i);
					if (userInfor == null)
						continue;
					if (name.equals(userInfor.userID)) {
						return i;
					}
				}
			}
		}
		return -1;
	}

	// Chuyển hệ quy chiếu theo người chơi
	int findPosNameGo(String name) {
		// Turns a table index into a seat counted clockwise from the local user; with the local
		// user at index 2, index 3 becomes 1 and index 0 becomes 0+4-2 = 2.
		int i = findPosName(name);
		int iMe = findPosName(StaticInfomationEntity.user_name);
		if (i >= 0 && iMe >= 0) {
			if (i == iMe) {
				return 0;
			}
			if (i > iMe) {
				return (i - iMe);
			}
			if (i < iMe) {
				return (i + 4 - iMe);
			}
		}
		return -1;
	}

	// Các hàm xử lý về các nút bấm trên menu
	void processLeftMenu(View v) {
		// Khi click vào Menu
		OnMenu();
	}

	// Xử lý về nút giữa
	void processMidMenu(View v) {
		// The action is chosen by the label now on the centre button, so the label set by
		// UpdateMenuButtonView decides what a tap does.
		G4UMessage gProcess = new G4UMessage();
		String strButton = mTextCenter.getText().toString();
		// Nếu user chọn sẵn sàng, khi bàn chơi không hoạt động
		// <=> bàn chơi đang ở trạng thái dừng lại
		// Khi đó gửi thông điệp về server để thay đổi trạng thái
		if ("Sẵn Sàng".equals(strButton) || "Không s.sàng".equals(strButton)) {
			// Neu chua bat dau choi thi moi duoc tu do thay doi trang thai
			if (table != null) {
				// Neu bat dau choi roi thi dung
				if (table.state == Constants.STOP_GAME) {
					// The ready toggle is sent only while the game is stopped; the label changes
					// later, when the server's reply reaches processChangeState.
					String strsend = gProcess.encodeChangeState(StaticInfomationEntity.user_name, "" + StaticInfomationEntity.table_id);
					sendMessage(strsend);
				}
			}

			// Refresh lai ban choi
			if (table != null) {
				if (table.cirGo != null) {
					// Clearing the round's new-play data and redrawing removes the last game's
					// cards from the table.
					table.cirGo.ClearAllNew();
					UpdateAllTableView(false, false);
					ReDraw();
				}
			}

		} else if ("Tiếp Tục".equals(strButton)) {
			if (table != null) {
				if (table.cirGo != null) {
					// Tiếp Tục ends the results view; the boss gets no centre action, and other
					// players get Sẵn Sàng.
					vuahetgame = 0;
					table.cirGo.ClearAllNew();
					UpdateAllTableView(false, false);
					ReDraw();
				}
			}
			if (StaticInfomationEntity.user_name.equals(table.boss)) {
				SetButtonInfor(mBtnCenter, mTextCenter, "");
			} else {
				SetButtonInfor(mBtnCenter, mTextCenter, "Sẵn Sàng");
			}
		} else if ("Đánh Bài".equals(strButton)) {

			if (table != null && table.state == Constants.PLAY_GAME && userCard != null) {

				// Collects the selected cards from the first userCard.size() card views into one
				// block.
				int n = this.userCard.size();
				Block blockSelect = new Block();
				for (int i = 0; i < n; i++) {
					CardView cardView = arrCardView[i];
					if (cardView == null)
						continue;
					if (cardView.select == 1) {
						blockSelect.addVal(cardView.val);
					}
				}

				// Every selection is cleared before validation, so an empty or rejected play
				// redraws the hand with nothing selected.
				for (int i = 0; i < arrCardView.length; i++) {
					CardView cardView = arrCardView[i];
					if (cardView == null)
						continue;
					cardView.select = 0;
				}
				if (blockSelect.n <= 0) {
					ShowUserCard();
					return;
				} else {
					if (blockSelect.isValid() == false) {
						ShowUserCard();
						return;
					}
				}

				// Neu phai an nguoi nho nhat thi kiem tra trong bai do co khong
				if (mushSmallest == true) {
					// The card at index 0 of the hand must be in the block; if it is missing the
					// tap is ignored, and once it is included the rule is lifted.
					Cards cardMin = (Cards) userCard.elementAt(0);
					if (blockSelect.haveCard(cardMin.value) == false)
						return;
					mushSmallest = false;
				}
				// The block is sent only if lagerBlock accepts it against the cards already on the
				// table.
				if (table != null && table.cirGo != null && table.cirGo.lagerBlock(blockSelect, table.flag) == true) {
					String msg = G4UMessage.encodeDanhBai(StaticInfomationEntity.user_name, StaticInfomationEntity.table_id + "", blockSelect, StaticInfomationEntity.game_id);
					if (sendMessage(msg) == true) {
						// Clearing flag means this user is no longer treated as the player whose
						// turn it is until processDanhBai installs the server's table.
						table.flag = "";
						return;
					}
				}
				ShowUserCard();
			}

		} else if ("Chia bài".equals(strButton)) {
			// Dealing needs at least two people at the table and can only be started by the boss.
			if (table.arrPerson.size() < 2)
				return;
			if (table.boss != null && table.boss.compareTo(StaticInfomationEntity.user_name) == 0) {
				String strsend = gProcess.encodeCards(StaticInfomationEntity.user_name, StaticInfomationEntity.table_id + "", table.flag);

				if (sendMessage(strsend) == true) {
					// A single space matches none of the labels checked above, so further taps do
					// nothing while the deal runs.
					SetButtonInfor(mBtnCenter, mTextCenter, " ");
					threadBatDauAnimation();
				}

			}
		}
	}

	// Xử lý về nút bên phải
	void processRightMenu(View v) {
		String strButton = mTextRight.getText().toString();
		// A skip is sent only during play; the view changes when processBoQua handles the reply.
		if ("Bỏ qua".equals(strButton) && table != null && table.state == Constants.PLAY_GAME) {
			G4UMessage gProcess = new G4UMessage();
			String strsend = gProcess.encodeBoQua(StaticInfomationEntity.user_name, StaticInfomationEntity.table_id + "");
			sendMessage(strsend);
		}
	}

	// Cập nhật hệ thống nút
	public void UpdateMenuButtonView() {
		
		SetBtnCenterRight();
		
		// Menu
		SetButtonInfor(mBtnLeft, mTextLeft, "Menu");

		// During play the local user gets Đánh Bài and Bỏ qua only when table.flag names them;
		// everyone else has blank centre and right buttons.
		if (table == null) {
			SetButtonInfor(mBtnCenter, mTextCenter, "");
			SetButtonInfor(mBtnRight, mTextRight, "");
		} else if (table.state == Constants.PLAY_GAME) {
			if (table.flag.equals(StaticInfomationEntity.user_name)) {
				SetButtonInfor(mBtnCenter, mTextCenter, "Đánh Bài");
				SetButtonInfor(mBtnRight, mTextRight, "Bỏ qua");
				return;
			}

			SetButtonInfor(mBtnCenter, mTextCenter, "");
			SetButtonInfor(mBtnRight, mTextRight, "");
		} else if (table.boss.equals(StaticInfomationEntity.user_name)) {
			SetButtonInfor(mBtnCenter, mTextCenter, "");
			SetButtonInfor(mBtnRight, mTextRight, "");

			// The boss always counts as ready; Chia bài appears only when every person at the
			// table is ready and there are at least two of them.
			if (listUserSanSang != null) {
				if (listUserSanSang.contains(table.boss) == false) {
					listUserSanSang.add(table.boss);
				}
				if (listUserSanSang.size() == table.arrPerson.size() && listUserSanSang.size() > 1) {
					SetButtonInfor(mBtnCenter, mTextCenter, "Chia bài");
				} else {
					SetButtonInfor(mBtnCenter, mTextCenter, "");
				}

			} else {
				SetButtonInfor(mBtnCenter, mTextCenter, "");
			}

		} else {
			// A non-boss player gets labels only once another person is at the table; the loop
			// returns at the first such person, so the labels are set at most once.
			for (int i = 0; i < table.arrPerson.size(); i++) {
				UserInfor userinfor = (UserInfor) table.arrPerson.get(i);
				if (userinfor != null && StaticInfomationEntity.user_name.equals(userinfor.userID) == false) {

					SetButtonInfor(mBtnRight, mTextRight, "");
					if (vuahetgame == 1) {
						SetButtonInfor(mBtnCenter, mTextCenter, "Tiếp Tục");
						return;
					}

					if (StaticInfomationEntity.user_name.equals(table.boss)) {
						if (listUserSanSang != null) {
							if (listUserSanSang.contains(table.boss) == false) {
								listUserSanSang.add(table.boss);
							}
							if (listUserSanSang.size() == table.arrPerson.size()) {
								SetButtonInfor(mBtnCenter, mTextCenter, "Chia bài");
							} else {
								SetButtonInfor(mBtnCenter, mTextCenter, "");
							}
						} else {
							SetButtonInfor(mBtnCenter, mTextCenter, "");
						}
					} else {
						// The label shows the action that flips the user's current state: Không
						// s.sàng if the user is already in the round's user list, otherwise Sẵn
						// Sàng.
						if (table.cirGo.listUser.contains(StaticInfomationEntity.user_name) == true) {
							SetButtonInfor(mBtnCenter, mTextCenter, "Không s.sàng");
						} else {
							SetButtonInfor(mBtnCenter, mTextCenter, "Sẵn Sàng");
						}
					}
					return;
				}
			}
		}

	};

	// Cập nhật view đếm thời gian cho người đang đến lượt
	public void UpdateTimeCount() {
		// Stops every seat's turn timer first so at most one seat animates afterwards.
		for (int i = 0; i < 4; i++) {
			if (rectAniView[i] == null)
				continue;
			rectAniView[i].StopAnimation();
		}

		if (table.state == Constants.PLAY_GAME) {
			if (Lib.isBlank(table.flag) == false) {
				int pos = findPosNameGo(table.flag);
				if (pos >= 0) {
					Rect rect = GetRect4Player4(pos);
					rectAniView[pos].SetRect(rect);
					// Runs the countdown around the seat of the player named in flag for timeout
					// seconds, converted to milliseconds.
					rectAniView[pos].DoAnimationAround(table.timeout * 1000);
				}
			}
		}
	};

	// Cập nhật trạng thái
	public void UpdateStateUser() {
		if (this.table == null)
			return;
		if (table.cirGo == null)
			return;
		CircleGo cirGo = table.cirGo;
		// Rebuilds the labels from scratch and stores each one in arrStatePerson, which
		// processEndGame reads for the results.
		arrStatePerson.clear();
		for (int i = 0; i < table.arrPerson.size(); i++) {
			UserInfor userInfor = (UserInfor) table.arrPerson.elementAt(i);
			if (userInfor == null)
				continue;
			int pos = findPosName(userInfor.userID);

			if (pos >= 0) {
				String strState = "";
				// Before any finishing order exists, labels show Chủ for the boss, Sẵn Sàng for
				// players in the ready list and nothing for the rest.
				if (cirGo.listEnd == null || cirGo.listEnd.size() <= 0) {
					// Neu chua phan ket qua

					if (userInfor.userID.equals(table.boss)) {
						strState = "Chủ";
					} else {
						if (listUserSanSang != null) {
							if (listUserSanSang.contains(userInfor.userID) == true) {
								strState = "Sẵn Sàng";
							} else {
								strState = "";
							}
						} else {
							strState = "";
						}
					}

				}

				// Neu da phan ket qua
				else {
					// Once players have finished, position 0 is Tới Nhất; positions 1 to 3 show
					// Tới bét if they are the last entry while the game is stopped, so three
					// entries after a game give Nhất, Nhì and bét.
					int nIndex = cirGo.listEnd.indexOf(userInfor.userID);
					if (nIndex >= 0) {
						switch (nIndex) {
							case 0:
								strState = "Tới Nhất";
								break;
							case 1:
								if (nIndex == (cirGo.listEnd.size() - 1) && table.state == Constants.STOP_GAME) {
									strState = "Tới bét";
								} else {
									strState = "Tới Nhì";
								}
								break;
							case 2:
								if (nIndex == (cirGo.listEnd.size() - 1) && table.state == Constants.STOP_GAME) {
									strState = "Tới bét";
								} else {
									strState = "Tới Ba";
								}
								break;
							case 3:
								if (nIndex == (cirGo.listEnd.size() - 1) && table.state == Constants.STOP_GAME) {
									strState = "Tới bét";
								} else {
									strState = "Tới Tư";
								}
								break;
							default:
								if (userInfor.userID.equals(table.boss)) {
									strState = "Chủ";
								} else {
									if (listUserSanSang != null) {
										if (listUserSanSang.contains(userInfor.userID) == true) {
											strState = "Sẵn Sàng";
										} else {
											strState = "";
										}
									} else {
										strState = "";
									}
								}
								break;
						}
					}
				}

				// Users not found in listEnd keep an empty label but still have it written to
				// their seat.
				int posgo = findPosNameGo(userInfor.userID);
				UseInforView userview = ArrUseInforView[posgo];
				arrStatePerson.put(userInfor.userID, strState);

				UpdateViewStateUser(strState, userview);
			}
		}
	}

	int CallOffX(int nn, int xCard, int yCard, int posx1, int posy) {
		// Spaces cards evenly across the span from xCard to posx1, but never wider than a card;
		// with posx1 640, a card width of 60 and 13 cards, the step is (640-60)/12 = 48, and with
		// 5 cards 145 is capped to 60.
		int off = xCard;
		if (nn > 1) {
			off = (posx1 - xCard) / (nn - 1);
			if (off > xCard)
				off = xCard;
		}
		return off;
	}

	// Số lá bài đang hiện trên tay
	int numberCard = -1;

	// Hiện các quân bài lên màn hình
	public void ShowUserCard() {
		if (userCard != null) {
			numberCard = userCard.size();
			// Cards start one fifth of the screen width from the left and sit one card height
			// above the bottom edge.
			int off = CallOffX(numberCard, mWidthCard, mHeightCard, mWidthScreen * 4 / 5, mHeightScreen);
			int startPos = (numberCard * off) + (mWidthCard - off);
			startPos = startPos / 2;
			for (int i = 0; i < numberCard; i++) {
				Cards card = (Cards) userCard.elementAt(i);
				// Each card view gets card.value / 4 and card.value % 4 as its two card arguments;
				// a value of 13 gives 3 and 1.
				arrCardView[i].UpdateCard(this, mWidthScreen / 5 + (i * off), mHeightScreen - mHeightCard, mWidthCard, mHeightCard, card.value / 4, card.value % 4);
				arrCardView[i].Show();
			}
			return;
		}
	}

	// Update lại thông tin user
	public void UpdateAllUserInforView() {

		// All seat views are hidden first so seats left empty by departed players stay hidden.
		for (int i = 0; i < 4; i++) {
			if (ArrUseInforView[i] == null)
				continue;
			ArrUseInforView[i].HideAll();
		}
		if (table == null)
			return;

		for (int i = 0; i < table.arrPerson.size(); i++) {
			UserInfor userInfor = (UserInfor) table.arrPerson.elementAt(i);
			int pos = findPosNameGo(userInfor.userID);
			// Seat 0 is the local user, whose avatar comes from the stored profile rather than the
			// table data.
			if (pos == 0) {
				userInfor.icon_name = StaticInfomationEntity.avatar;
			}
			if (userInfor.userID.equals(table.boss)) {
				userInfor.state = "Chủ";
			}
			UpdateUseInforView(pos, userInfor, ArrUseInforView[i]);
		}
		UpdatePositionUserInfoView(ArrUseInforView, 4);
	}

	// Update lại các quân bài trong tay người chơi, có hiệu ứng khi chia bài
	public void UpdateUserCardPlayView(boolean bAni) {
		// All thirteen hand views are hidden before redrawing, so cards beyond the new hand size
		// stay hidden.
		for (int i = 0; i < 13; i++) {
			if (arrCardView[i] == null)
				continue;
			arrCardView[i].Hide();
		}

		if (userCard == null)
			return;

		if (bAni == false) {
			ShowUserCard();
			return;
		}
		numberCard = userCard.size();
		int off = CallOffX(numberCard, mWidthCard, mHeightCard, mWidthScreen * 4 / 5, mHeightScreen);
		int startPos = (userCard.size() * off) + (mWidthCard - off);
		startPos = startPos / 2;
		int temp = 0;
		for (int i = 0; i < numberCard; i++) {
			Cards card = (Cards) userCard.elementAt(i);
			int xEnd = mWidthScreen / 5;
			int yEnd = mHeightScreen - mHeightCard;

			int xAniEnd = mWidthScreen / 2;
			int yAniEnd = (mHeightScreen / 2) - mHeightCard;

			// The real hand card is created or updated at its final spot but hidden; the animated
			// copy starts at the table centre and is shown.
			if (arrCardView[i] == null) {
				arrCardView[i] = new CardView();
				arrCardView[i].CreateCard(this, xEnd + (i * off), yEnd, mWidthCard, mHeightCard, card.value / 4, card.value % 4);
				mAbsoluteFullTable.addView(arrCardView[i].cardview);
				arrCardView[i].Hide();
			} else {
				arrCardView[i].UpdateCard(this, xEnd + (i * off), yEnd, mWidthCard, mHeightCard, card.value / 4, card.value % 4);
				arrCardView[i].select = 0;
				arrCardView[i].Hide();
			}

			if (arrCardViewAni[i] == null) {
				arrCardViewAni[i] = new CardView();
				arrCardViewAni[i].CreateCard(this, xAniEnd, yAniEnd, mWidthCard, mHeightCard, card.value / 4, card.value % 4);
				mAbsoluteFullTable.addView(arrCardViewAni[i].cardview);
				arrCardViewAni[i].Show();
			} else {
				arrCardViewAni[i].UpdateCard(this, xAniEnd, yAniEnd, mWidthCard, mHeightCard, card.value / 4, card.value % 4);
				arrCardViewAni[i].select = 0;
				arrCardViewAni[i].Show();
			}

			// Card i moves from the centre to its hand position, starting i times one third of
			// TIME_PLAY_ANIMATION later, so the cards arrive one after another.
			Animation animation = CalAnimation(xAniEnd, yAniEnd, xEnd + (i * off), yEnd, Game4uActivity.TIME_PLAY_ANIMATION);
			EndAnimationListenerX endAnimationListener = new EndAnimationListenerX(arrCardView[i], arrCardViewAni[i], xEnd + (i * off), yEnd, mWidthCard, mHeightCard, card);
			animation.setAnimationListener(endAnimationListener);
			animation.setStartOffset(temp);
			temp = temp + Game4uActivity.TIME_PLAY_ANIMATION / 3;
			arrCardViewAni[i].animation = animation;
			arrCardViewAni[i].StartAnimation();
		}
	}

	// Khi hiệu ứng chia bài kết thúc: ẩn lá bài hiệu ứng, hiện lá bài trên tay
	public class EndAnimationListenerX implements Animation.AnimationListener {
		/**
		 * Swaps the flying copy for the real hand card when the move finishes.
		 */
		public PlayTienLenGameActivity parent = null;
		private boolean mEnd = true;
		private CardView cardView;
		private CardView cardViewAni;
		private int xEnd, yEnd;
		private Cards c;
		private int widthcard, heightcard;

		public EndAnimationListenerX(CardView cardView, CardView cardViewAni, int xe, int ye, int w, int h, Cards v) {
			this.cardView = cardView;
			this.cardViewAni = cardViewAni;
			xEnd = xe;
			yEnd = ye;
			mWidthCard = w;
			mHeightCard = h;
			c = v;
			mEnd = true;
		}

		public void onAnimationEnd(Animation animation) {
			// mEnd makes the swap run only once even if the end callback fires again.
			if (mEnd == false)
				return;
			mEnd = false;
			if (cardViewAni != null)
				cardViewAni.Hide();
			if (cardView != null)
				cardView.Show();
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationStart(Animation animation) {

		}

	};

	// Update lại bài lên vòng tròn
	public void UpdateCircleView(boolean bAni) {
		// The circle is rebuilt before the animation so that xLastBlockEnd and yLastBlockEnd hold
		// the position of the newest block.
		if (table != null && table.cirGo != null)
			CreateCircleView(table.cirGo);

		if (aniBlock == null) {
			aniBlock = new BlockCardView(this);
			mAbsoluteFullTable.addView(aniBlock);
		}
		// When animating, the new block is hidden in place while a bitmap copy flies from the
		// playing seat to it over 250 ms, then the real block is shown and the copy hidden.
		if (bAni == true && table != null && table.cirGo != null && circleView.blockCurrent != null) {
			circleView.blockCurrent.Hide();
			Block blockCur = (Block) table.cirGo.arrBlock.lastElement();
			if (blockCur != null) {
				int posgo = findPosNameGo(table.cirGo.personCurent);
				UseInforView userview = ArrUseInforView[posgo];
				blockCur.getLen(mWidthCard, Game4uActivity.offxCard);
				aniBlock.SetOffX(Game4uActivity.offxCard);
				aniBlock.SetBlock(blockCur);
				aniBlock.SetPostion(userview.positon.x, userview.positon.y);
				aniBlock.CreateBlockBitmap();
				Animation animation = CalAnimation(userview.positon.x, userview.positon.y, xLastBlockEnd, yLastBlockEnd, 250);
				animation.setAnimationListener(new Animation.AnimationListener() {
					boolean bEnd = true;

					public void onAnimationEnd(Animation animation) {
						if (bEnd == false)
							return;
						bEnd = false;
						if (circleView != null && circleView.blockCurrent != null)
							circleView.blockCurrent.Show();
						if (aniBlock != null)
							aniBlock.setVisibility(View.INVISIBLE);
					}

					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationStart(Animation animation) {
						if (aniBlock != null) {
							aniBlock.setVisibility(View.VISIBLE);
							aniBlock.bringToFront();
						}
					}
				});
				if (aniBlock != null)
					aniBlock.startAnimation(animation);
			}
			return;
		}
	}

	// Hàm cập nhật toàn bộ view
	public void UpdateAllTableView(boolean bAni, boolean bDealCard) {
		// The order matters: seats and hand are drawn before state labels and timers, and the
		// buttons are drawn last and brought to the front so the cards do not cover them.
		UpdateAllUserInforView();
		UpdateMidRoomView(table != null ? table.depositPoint : 0);
		UpdateUserCardPlayView(bDealCard);
		UpdateCircleView(bAni);
		UpdateStateUser();
		UpdateTimeCount();
		UpdateMenuButtonView();
		mBtnLeft.bringToFront();
		mBtnCenter.bringToFront();
		mBtnRight.bringToFront();
	}

	// Hiện dialog rời bàn chơi
	public void ShowDialogRoiBan() {
		DialogCustom builder = GetAlertDialogBuilderCustom(this);
		int nIdMesg = R.string.dlg_exit_title;
		// A different warning is used when the user is in the round's user list while a game is
		// running.
		if (table.cirGo.listUser.contains(StaticInfomationEntity.user_name) && this.table.state == Constants.PLAY_GAME) {
			nIdMesg = R.string.dlg_exit_title_play_games;
		}
		builder.setMessage(nIdMesg);

		builder.setCancelable(false);
		builder.setPositiveButton(R.string.dlg_chat_btn_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Confirming only sends the leave request; the screen changes when processOutTable
				// handles the reply.
				String message = G4UMessage.encodeUserOut(StaticInfomationEntity.user_name, StaticInfomationEntity.table_id + "", StaticInfomationEntity.game_id);
				sendMessage(message);
			}
		});
		builder.setNegativeButton(R.string.dlg_chat_btn_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		builder.show();
	}

	// Khi rời giao diện game
	public void onBackClick(View v) {
		ShowDialogExit();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Menu and Back are consumed here; other keys go to the parent.
		boolean bFlag = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_MENU:
				if (this.mOpenMenu == false) {
					this.OnMenu();
				} else {
					BackMenuMain();
				}
				break;
			case KeyEvent.KEYCODE_BACK:
				// Back first closes an open menu, and only shows the exit dialog when no menu is
				// open.
				if (this.mOpenMenu != false) {
					BackMenuMain();
					break;
				} else {
					ShowDialogExit();
				}
				break;
			default:
				bFlag = super.onKeyDown(keyCode, event);
				break;
		}
		return bFlag;
	}

	// Yêu cầu server gửi về danh sách bàn chơi
	public void backTableGame() {
		// Asks for the room's table list; the reply is handled outside this screen.
		String strmessage = G4UMessage.encodeTable(StaticInfomationEntity.room_id + "");
		sendMessage(strmessage);
	}

	void processMailList(Message msg) {
		ProcessEmailList(msg, PlayTienLenGameActivity.this, MailListActivity.class);
	}

	// Xử lý thông điệp user rời bàn chơi
	public void processOutTable(Message msg) {

		String[] arrOutTable = (String[]) msg.obj;
		DelayFixError();
		hideProcessDialog();

		// Needs at least six fields: code, status, name, table data and reason in slots 0, 2, 3, 4
		// and 5.
		if (arrOutTable.length < 6)
			return;
		if ("105".equals(arrOutTable[0])) {
			String name = Lib.decodeData(arrOutTable[3]);
			// When the local user is the one leaving, the reason value picks the progress text and
			// the table list is always requested; any value other than 0 or 1 uses the same text
			// as 2.
			if (StaticInfomationEntity.user_name.equals(name) == true) {
				// Neu la nguoi dung thi phai quay lai danh sach ban choi
				if (Lib.strToInteger(arrOutTable[5]) == 0) {
					showProgressDialog("Rời bàn, Đang load danh sách bàn...");
					backTableGame();
				} else if (Lib.strToInteger(arrOutTable[5]) == 1) {
					showProgressDialog("Bạn đã bị đuổi bởi chủ bàn.");
					backTableGame();
				} else if (Lib.strToInteger(arrOutTable[5]) == 2) {
					showProgressDialog("Số tiền của bạn không đủ để chơi tiếp.");
					backTableGame();
				} else {
					showProgressDialog("Số tiền của bạn không đủ để chơi tiếp.");
					backTableGame();
				}
				return;
			} else {
				// For another player, a new table is installed only if its data decodes, and that
				// player is taken off the ready list.
				if ("ok".equals(arrOutTable[2])) {
					TableInforTienLen tabletmp = new TableInforTienLen();
					if (tabletmp.decodeTableInfor(arrOutTable[4])) {
						if (listUserSanSang != null && listUserSanSang.contains(name) == true) {
							listUserSanSang.remove(name);
						}
						table = tabletmp;
						mTableGeneral = table;
						UpdateAllTableView(false, false);
						ReDraw();
					}
				}

				BackMenuMain();
				// The menu is rebuilt because the boss may have changed.
				boolean bCanOut = false;
				if (table != null) {
					if (table.boss.equals(StaticInfomationEntity.user_name))
						bCanOut = true;
				}
				InitMenuLayout(bCanOut, new OnButtonMenu());
			}
		}
	}

	public void processInviteGame(Message msg) {
		@SuppressWarnings("unchecked")
		Vector<String> arrName = (Vector<String>) msg.obj;
		// Passes the names from the message and the current table ID to the invite screen.
		Intent mIntentFriend = new Intent(this, InviteActivity.class);
		mIntentFriend.putExtra("nameGamer", arrName);
		mIntentFriend.putExtra("idGroup", StaticInfomationEntity.table_id + "");
		startActivity(mIntentFriend);
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
	}

	// Xử lý thông điệp khi chat trong game
	public void processChatAction(Message msg) {
		String[] arrInput = (String[]) msg.obj;
		// Ignores messages with fewer than three fields or a different code in slot 0.
		if (arrInput.length < 3 || !"112".equals(arrInput[0])) {
			return;
		}
		String s;

		String autor = Lib.decodeData(arrInput[1]);
		String mess = Lib.decodeData(arrInput[2]);

		s = autor + " : " + mess;
		// The line is added to the chat history even when the author has no seat, and a bubble is
		// shown only for seated authors.
		AddChat(autor, mess);
		ScrollHistory();

		int pos = findPosNameGo(autor);
		if (pos < 0)
			return;

		// A bubble already on that seat is finished first so only one timer exists per seat; the
		// new one lasts 4000 ms.
		if (timeChat[pos] != null) {
			timeChat[pos].onFinish();
			timeChat[pos] = null;
		}
		timeChat[pos] = RunCountTimerChat(ArrChatView[pos], autor, mess, 4000);
	}

	// Xử lý thông điệp người chơi thay đổi trạng thái
	public void processChangeState(Message msg) {
		if (this.table == null)
			return;
		String[] arrMessDanhBai = (String[]) msg.obj;
		G4UMessage mProcess = new G4UMessage();
		if (mProcess.decodeChangeState(arrMessDanhBai, StaticInfomationEntity.game_id) != true) {
			return;
		}
		// Ready changes are applied only while the game is stopped; in every case the finished
		// flag is reset and the state labels are redrawn.
		if (this.table.state == Constants.STOP_GAME) {
			if (listUserSanSang == null)
				listUserSanSang = new ArrayList<String>();
			// The decoded list replaces the ready list, and the previous finishing order is
			// cleared so labels fall back to Chủ and Sẵn Sàng.
			listUserSanSang.clear();
			if (mProcess.listString != null) {
				for (int kk = 0; kk < mProcess.listString.length; kk++) {
					listUserSanSang.add(mProcess.listString[kk]);
				}
			}

			if (table.cirGo != null) {
				table.cirGo.listEnd.clear();
			}

			SetButtonInfor(mBtnRight, mTextRight, "");
			int lenlist = 0;
			if (table != null && table.arrPerson != null && table.arrPerson.size() > 0) {
				// Sets userState to 1 for each person in the decoded list and to 0 for everyone
				// else.
				for (int i = 0; i < this.table.arrPerson.size(); i++) {
					int nSanSang = 0;
					UserInfor userinfor = (UserInfor) this.table.arrPerson.elementAt(i);
					if (userinfor == null)
						continue;
					lenlist = mProcess.listString != null ? mProcess.listString.length : 0;
					if (lenlist > 0 && userinfor.userID != null) {
						for (int ii = 0; ii < lenlist; ii++) {
							if (userinfor.userID.equals(mProcess.listString[ii])) {
								nSanSang = 1;
								ii = lenlist;
							}
						}
					}
					userinfor.userState = nSanSang;
				}
			}

			// nok == lenlist sau vòng lặp nghĩa là mình chưa có trong danh sách sẵn sàng
			int nok = 0;
			if (lenlist > 0) {
				// If the local user is found, nok is set to lenlist + 1 and then incremented once
				// more, so nok ends unequal to lenlist; if not found it ends equal, and with an
				// empty list it stays 0, which also equals lenlist.
				for (nok = 0; nok < lenlist; nok++) {
					if (StaticInfomationEntity.user_name.equals(mProcess.listString[nok])) {
						if (StaticInfomationEntity.user_name.equals(table.boss) == false) {
							SetButtonInfor(mBtnCenter, mTextCenter, "Không s.sàng");
						}
						nok = lenlist + 1;
					}
				}
			}

			if (nok == lenlist) {

				if (StaticInfomationEntity.user_name.equals(table.boss) == false) {
					SetButtonInfor(mBtnCenter, mTextCenter, "Sẵn Sàng");
				}
			}

			if (StaticInfomationEntity.user_name.equals(table.boss)) {
				if (lenlist > 0 && table.arrPerson != null) {

					// The boss gets Chia bài when the list covers everyone or everyone but one;
					// with 4 people, 3 ready entries are enough.
					if (lenlist == this.table.arrPerson.size() || lenlist == (this.table.arrPerson.size() - 1)) {
						SetButtonInfor(mBtnCenter, mTextCenter, "Chia bài");
					} else {
						SetButtonInfor(mBtnCenter, mTextCenter, "");
					}
				} else {
					SetButtonInfor(mBtnCenter, mTextCenter, "");
				}
			}
		}

		vuahetgame = 0;
		UpdateStateUser();
		ReDraw();
	}

	// Hiệu ứng chia bài
	void processChiaBai(Message msg) {

		// Setting the ready list to null means no one counts as ready during the game.
		listUserSanSang = null;

		String[] arrMessChiaBai = (String[]) msg.obj;
		G4UMessage mProcess = new G4UMessage();
		if (mProcess.decodeCards(arrMessChiaBai) != true || mProcess.table == null) {
			return;
		}
		// Copies the hand from the decoded deal, replacing whatever was held before.
		mPlayState = mProcess.table.state;
		listHistoryChange.clear();
		if (userCard != null)
			userCard.removeAllElements();
		else
			userCard = new Vector();
		for (int j = 0; j < mProcess.nCard; j++)
			userCard.addElement(mProcess.arrCard[j]);

		SetButtonInfor(mBtnCenter, mTextCenter, "");
		// The must-play-first-card rule applies only when state is 1 and the deal gives the local
		// user the first turn.
		if (mProcess.state == 1 && StaticInfomationEntity.user_name.equals(mProcess.table.flag)) {
			mushSmallest = true;
		} else {
			mushSmallest = false;
		}
		if (StaticInfomationEntity.user_name.equals(mProcess.table.flag)) {
			SetButtonInfor(mBtnRight, mTextRight, "Bỏ qua");
			if (mPlayState == Constants.PLAY_GAME) {
				SetButtonInfor(mBtnCenter, mTextCenter, "Đánh Bài");
			}

		} else {
			SetButtonInfor(mBtnRight, mTextRight, "");
			if (mPlayState == Constants.PLAY_GAME) {
				SetButtonInfor(mBtnCenter, mTextCenter, "");
			}

		}

		if (mProcess.table.arrPerson != null) {
			for (int j = 0; j < mProcess.table.arrPerson.size(); j++) {
				UserInfor user = (UserInfor) mProcess.table.arrPerson.elementAt(j);
				if (user == null) {
					continue;
				}
				// For each user with a reason or point change, adds a "reason:points" line to that
				// user's list in listHistoryChange, creating the list on first use.
				if (!Lib.isBlank(user.strReasonState) || user.statePoint != 0) {
					String name = user.userID;
					ArrayList<String> list = (ArrayList<String>) listHistoryChange.get(name);
					if (list == null) {
						list = new ArrayList<String>();
					}
					list.add(user.strReasonState + ":" + user.statePoint);
					if (listHistoryChange.containsKey(name)) {
						listHistoryChange.remove(name);
					}
					listHistoryChange.put(name, list);
				}
			}
		}

		// The new table's round data is cleared before it is installed, so no old plays are drawn,
		// and the hand is drawn with the deal animation.
		mProcess.table.cirGo.ClearAllNew();
		table = mProcess.table;
		mTableGeneral = table;
		vuahetgame = 0;

		ScrollHistory();
		UpdateAllTableView(false, true);
		ReDraw();
	};

	// Xử lý đánh bài theo thông điệp server gửi về
	public void processDanhBai(Message msg) {
		String[] arrMessDanhBai = (String[]) msg.obj;
		G4UMessage mProcess = new G4UMessage();
		if (mProcess.decodeDanhBai(arrMessDanhBai) != true) {
			return;
		}
		// mPlayState is taken from the table held before this message replaces it.
		mPlayState = table.state;
		// Only the player who made the play gets a new hand; the hand is refilled only when the
		// message has at least nCard cards.
		if (StaticInfomationEntity.user_name.equals(mProcess.name) == true) {
			if (userCard != null)
				userCard.removeAllElements();
			else
				userCard = new Vector();

			if (mProcess.arrCard != null && mProcess.arrCard.length >= mProcess.nCard) {
				for (int j = 0; j < mProcess.nCard; j++)
					userCard.addElement(mProcess.arrCard[j]);
			}
		}

		if (mProcess.table != null && mProcess.table.arrPerson != null) {
			for (int j = 0; j < mProcess.table.arrPerson.size(); j++) {
				UserInfor userInfor = (UserInfor) mProcess.table.arrPerson.elementAt(j);
				if (userInfor == null)
					continue;
				if (!Lib.isBlank(userInfor.strReasonState) || userInfor.statePoint != 0) {
					String name = userInfor.userID;
					ArrayList<String> list = (ArrayList<String>) listHistoryChange.get(name);
					if (list == null) {
						list = new ArrayList<String>();
					}
					list.add(userInfor.strReasonState + ":" + userInfor.statePoint);
					if (listHistoryChange.containsKey(name))
						listHistoryChange.remove(name);
					listHistoryChange.put(name, list);
				}
			}
		}

		ScrollHistory();
		mushSmallest = false;
		table = mProcess.table;
		mTableGeneral = table;
		// The circle is redrawn with the play animation from the player's seat.
		UpdateAllTableView(true, false);
		ReDraw();
	};

	void ScrollHistory() {
	}

	// Xử lý bỏ qua
	void processBoQua(Message msg) {
		String[] arrMessDanhBai = (String[]) msg.obj;
		G4UMessage mProcess = new G4UMessage();
		if (mProcess.decodeBoQua(arrMessDanhBai)) {
			mushSmallest = false;
			// A Bỏ qua bubble is shown for 4000 ms on the seat that passed, replacing any bubble
			// already there.
			int pos = findPosNameGo(mProcess.name);
			if (pos >= 0) {
				if (timeChat[pos] != null) {
					timeChat[pos].onFinish();
					timeChat[pos] = null;
				}
				timeChat[pos] = RunCountTimerChat(ArrChatView[pos], mProcess.name, "Bỏ qua", 4000);
			}

			if (mProcess.table != null && mProcess.table.arrPerson != null) {
				for (int j = 0; j < mProcess.table.arrPerson.size(); j++) {
					UserInfor userInfor = (UserInfor) mProcess.table.arrPerson.elementAt(j);
					if (userInfor == null)
						continue;
					if (!Lib.isBlank(userInfor.strReasonState) || userInfor.statePoint != 0) {
						String name = userInfor.userID;
						ArrayList<String> list = (ArrayList<String>) listHistoryChange.get(name);
						if (list == null) {
							list = new ArrayList<String>();
						}
						list.add(userInfor.strReasonState + ":" + userInfor.statePoint);
						if (listHistoryChange.containsKey(name))
							listHistoryChange.remove(name);
						listHistoryChange.put(name, list);
					}
				}
			}
			ScrollHistory();
			table = mProcess.table;
			mTableGeneral = table;
			UpdateAllTableView(false, false);
			UpdateTimeCount(); // Tinh lai thoi gian cho minh
			ReDraw();
		}
	};

	// Người dùng đặt cược
	void processDeposite(final Message msg) {
		G4UMessage messagenew = new G4UMessage();
		String arrMessDatCuoc[] = (String[]) msg.obj;
		// The table is replaced only when the message decodes; the stake view and buttons are
		// redrawn in any case.
		if (messagenew.decodeDeposite(arrMessDatCuoc)) {
			table = messagenew.table;
			mTableGeneral = table;
		}

		UpdateMidRoomView(table != null ? table.depositPoint : 0);
		UpdateStateUser();
		UpdateMenuButtonView();
		ReDraw();
	};

	// Xử lý thông điệp kết thúc ván chơi
	public void processEndGame(Message msg) {

		// The ready list is emptied before decoding, so it is empty even when the message is
		// rejected.
		if (listUserSanSang == null)
			listUserSanSang = new ArrayList<String>();
		listUserSanSang.clear();

		String[] arrMessDanhBai = (String[]) msg.obj;
		G4UMessage mProcess = new G4UMessage();
		if (mProcess.decodeEndGame(arrMessDanhBai) != true) {
			return;
		}

		vuahetgame = 1;
		if (userCard != null)
			userCard.clear();

		table = mProcess.table;
		mTableGeneral = table;

		// The table view is redrawn before the results are built because UpdateStateUser fills
		// arrStatePerson, which supplies each result's state text.
		UpdateAllTableView(false, false);
		ScrollHistory();
		mResultList.clear();
		for (int j = 0; j < table.arrPerson.size(); j++) {
			ResultPlay resultplay;
			UserInfor user = (UserInfor) table.arrPerson.elementAt(j);
			if (user == null) {
				continue;
			}
			if (!Lib.isBlank(user.strReasonState) || user.statePoint != 0) {
				String name = user.userID;
				ArrayList<String> list = (ArrayList<String>) listHistoryChange.get(name);
				if (list == null) {
					list = new ArrayList<String>();
				}
				list.add(user.strReasonState + ":" + user.statePoint);
				if (listHistoryChange.containsKey(name))
					listHistoryChange.remove(name);
				listHistoryChange.put(name, list);
			}
			// One result per person, with the final points and the user's history lines joined by
			// newlines; lines "a:10" and "b:-5" give "a:10\nb:-5".
			resultplay = new ResultPlay();
			resultplay.name = user.userID;
			resultplay.result = user.statePoint;
			resultplay.state = (String) arrStatePerson.get(user.userID);
			ArrayList<String> list = (ArrayList<String>) listHistoryChange.get(user.userID);
			resultplay.history = "";
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					if (Lib.isBlank(resultplay.history) == true) {
						resultplay.history = (String) list.get(i);
					} else {
						resultplay.history = resultplay.history + "\n" + (String) list.get(i);
					}
				}
			}
			mResultList.add(resultplay);
		}

		ShowLayoutResult(true);
		SetButtonInfor(mBtnCenter, mTextCenter, "Tiếp Tục");
		ReDraw();
	};

	// Xử lý vào bàn chơi
	void processJointTable(Message msg) {
		DelayFixError();
		String[] arrmess = (String[]) msg.obj;
		G4UMessage messagenew = new G4UMessage();
		// Keeps the old table when the join message does not decode.
		if (messagenew.decodeJointGroup(arrmess) == true) {
			table = messagenew.table;
			mTableGeneral = table;
		}

		// When the join is the local user's own, the ready list is emptied before the table is
		// drawn.
		if (StaticInfomationEntity.user_name.equals(messagenew.name)) {
			listUserSanSang.clear();
		}
		UpdateAllTableView(false, false);
		ReDraw();
	};

}
