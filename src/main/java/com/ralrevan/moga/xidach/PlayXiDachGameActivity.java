/*
 * Runs the table screen of one card game. It decodes the join result passed in the launching
 * intent, seats up to four players around the screen relative to the local user, and turns taps on
 * the center and right buttons into server messages chosen by each button's current caption.
 * Server replies arrive on HandlerMessage by command id and are decoded by G4UMessage. The Process
 * methods then replace mTable (mirrored into mTableGeneral for the parent class), rebuild
 * mUserCards and the per-player state labels, and redraw in one order: RemoveAllCard, then
 * ShowUserCard and ShowCircleUserCard, then UpdateStateUser and UpdateTimeCount. mPlayState,
 * mChiaBai and mTieptuc carry the round's phase between a tap and the server's answer.
 */
package com.ralrevan.moga.xidach;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralrevan.entity.Block;
import com.ralrevan.entity.Cards;
import com.ralrevan.entity.ResultPlay;
import com.ralrevan.entity.StaticInfomationEntity;
import com.ralrevan.entity.UserInfor;
import com.ralrevan.moga.Game4uActivity;
import com.ralrevan.moga.InviteActivity;
import com.ralrevan.moga.MailListActivity;
import com.ralrevan.moga.R;
import com.ralrevan.moga.view.CardXiDachView;
import com.ralrevan.moga.view.CounterView;
import com.ralrevan.moga.view.DialogCustom;
import com.ralrevan.moga.view.GroupChat;
import com.ralrevan.moga.view.UseInforView;
import com.ralrevan.util.Constants;
import com.ralrevan.util.G4UMessage;
import com.ralrevan.util.Lib;

import java.util.Hashtable;
import java.util.Vector;

public class PlayXiDachGameActivity extends Game4uActivity {

	protected final static String TAG = "PhomPlayGameActivity";

	protected final static int FONT_SIZE = 13;
	protected final static int FONT_SIZE_LIST = 13;
	/**
	 * Number of seats on screen. Seat 0 (POS_PLAYER_1) is the local user, and findPosNameGo maps
	 * table order onto seats 0 to 3 by rotation.
	 */
	protected final static int NUM_PLAYER_MAX = 4;

	protected final static int POS_PLAYER_1 = 0;
	protected final static int POS_PLAYER_2 = 1;
	protected final static int POS_PLAYER_3 = 2;
	protected final static int POS_PLAYER_4 = 3;

	/**
	 * Compared with the parent's flagLock in ProcessLockTable to choose between the lock and the
	 * unlock notice.
	 */
	protected final static int UNLOCK_TABLE = 2;
	protected final static int LOCK_TABLE = 1;

	// data work ----------------------------------------------
	// ket qua join table
	protected String[] mResultJoinTable;

	// su kien sau khi join table
	private HandlerMessage mHandlerMessage = new HandlerMessage();

	// data
	private TableInforXiDach mTable;// ban choi

	/**
	 * Phase of the round as this screen sees it, Constants.PLAY_GAME or Constants.STOP_GAME. It is
	 * set on a deal, by each play message that replaces the table, at game end and by OnTiepTuc,
	 * and it is restored from the saved bundle. OnLayBai and OnHaBai act only in PLAY_GAME.
	 */
	private int mPlayState;
	/**
	 * The local user's hand as card values. It is null until the first deal and again after
	 * ProcessEndGame, so code that draws cards or builds a Block checks it first.
	 */
	private Vector<Cards> mUserCards;
	/**
	 * Set when this user starts a deal or readies up, so that ShowUserCard builds flying copies of
	 * the dealt cards. AnimationChiaBai clears it after starting them, so later redraws show the
	 * hand without animation.
	 */
	private boolean mChiaBai;
	private boolean mDanhBai;
	/**
	 * Parallel arrays with one slot per card in mUserCards: the card view left in place, its
	 * flying copy, and the copy's end point.
	 */
	private CardXiDachView[] mCardChiaBai;
	private CardXiDachView[] mCardChiaBaiAnimation;
	private Point[] mPosCardChiaBai;
	private Point mPointCardDanh;
	private CardXiDachView mCardDanh;
	private CardXiDachView mCardDanhTime;
	private CardXiDachView mOtherCardDanh;
	/**
	 * Set by ProcessEndGame. OnTiepTuc does its reset only while this is true and then clears it,
	 * so a second tap on the same caption does nothing.
	 */
	private boolean mTieptuc;

	/**
	 * tieptuc is set to 1 by processHaBai; latbai is set to 0 on each deal and to 1 once
	 * processLatBai has run.
	 */
	int tieptuc;
	int latbai;

	// end data -----------------------------------------------

	// view work ---------------------------------------------

	private CounterView mChatCounter[] = new CounterView[NUM_PLAYER_MAX];

	/**
	 * Per-user running score keyed by user id. processChiaBai resets it to each user's statePoint
	 * at the deal, and ProcessEndGame adds the round's statePoint when it is non-zero; for
	 * example, 0 at the deal and +500 at the end leaves 500.
	 */
	public Hashtable thongkeKetQua = new Hashtable();

	/**
	 * Every card view this screen places is also kept here, so RemoveAllCard can take it off
	 * mAbsoluteFullTable. The sparse array maps a card value to its view; cards drawn without a
	 * known value all use key 52, so only the last of them stays mapped.
	 */
	private Vector<CardXiDachView> mDeskCardsView;
	private SparseArray<CardXiDachView> mMapValueToCardView;

	// end view ---------------------------------------------

	private GroupChat ArrChatView[] = new GroupChat[NUM_PLAYER_MAX];
	/**
	 * When set, ShowUserCard marks each hand card that appears in one of these blocks and colours
	 * it by the block's index.
	 */
	private Vector<Block> mUserPhom = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideProcessDialog();

		// Command ids this screen subscribes to. HandlerMessage switches on them and passes any id
		// without its own case to parentProcessMessage.
		int arr[] = { 115, 450, 107, 230, 220, 111, 108, 404, 110, 224, 102,
				223, 232, 234, 105, 103, 112, 104, 114, 751, 760, 226 };
		registerCommandIdList(arr);

		setHandleMessages(mHandlerMessage, R.layout.tb_activity_play_game);

		mDeskCardsView = new Vector<CardXiDachView>();
		mMapValueToCardView = new SparseArray<CardXiDachView>();

		// tao cac thanh phan co ban cho lop cha
		InitAllLayoutPlayGame(R.layout.tb_activity_play_game);
		InitResource4MenuGame();

		// chia vi tri cac player cho lop cha
		InitPlayerViewTable(ArrUseInforView, ArrChatView, NUM_PLAYER_MAX);

		// The join result must be read from the intent before LoadInfo, which decodes it into
		// mTable.
		Bundle animBundle = getIntent().getExtras();
		mResultJoinTable = animBundle.getStringArray("arrmessjoint");

		// load table
		LoadInfo();
		//
		UpdateMidRoomView(mTable != null ? mTable.depositPoint : 0);
		// khoi tao menu
		boolean bBoss = false;

		// Only the table's boss gets the boss variant of the menu.
		if (mTable != null
				&& mTable.boss.equals(StaticInfomationEntity.user_name)) {
			bBoss = true;
		}
		InitMenuData(bBoss);

		// mUserCards is still null at this point, so this call only lays out the two button groups
		// and sets no caption from the round.
		SetBtnCenterRight();

	}

	/**
	 * Saves the button captions, the table phase, the boss and flag, and the hand as card values
	 * each followed by "-"; for example, values 5 and 17 become "5-17-".
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {

		outState.putCharSequence("center", mTextCenter.getText());
		outState.putCharSequence("right", mTextRight.getText());
		if (mTable != null) {
			outState.putInt("state", mTable.state);
			outState.putString("boss", mTable.boss);
			outState.putString("flag", mTable.flag);
		}
		if (mUserCards != null && mUserCards.size() > 0) {
			String cards = "";
			for (int i = 0; i < mUserCards.size(); i++) {
				Cards vTemp = mUserCards.elementAt(i);
				cards = cards + vTemp.value + "-";
			}
			outState.putCharSequence("card", cards);
		} else {
			outState.putCharSequence("card", "");
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		String strCenter = "" + savedInstanceState.getCharSequence("center");
		String strRight = "" + savedInstanceState.getCharSequence("right");
		int sta = savedInstanceState.getInt("state");
		String strBoss = "" + savedInstanceState.getCharSequence("boss");
		String strCard = "" + savedInstanceState.getCharSequence("card");
		String strFlag = "" + savedInstanceState.getCharSequence("flag");
		SetButtonInfor(mBtnCenter, mTextCenter, strCenter);
		SetButtonInfor(mBtnRight, mTextRight, strRight);

		// The phase is restored even when no table exists yet, so OnLayBai and OnHaBai still see
		// it.
		mPlayState = sta;
		if (mTable != null) {
			mTable.state = sta;
			mTable.boss = strBoss;
			mTable.flag = strFlag;
		}

		// Rebuilds the hand from the "-" joined values. Blank pieces, such as the one after the
		// trailing dash, are skipped, and the hand is then drawn again.
		if (!Lib.isBlank(strCard)) {
			String[] arrBlock = Lib.split(strCard, "-");
			if (arrBlock != null) {
				mUserCards = new Vector<Cards>();

				for (int i = 0; i < arrBlock.length; i++) {
					if (!Lib.isBlank(arrBlock[i])) {
						int v = Lib.strToInteger(arrBlock[i]);
						Cards c = new Cards();
						c.value = v;
						mUserCards.add(c);
					}
				}
				ShowUserCard();
			}
		}

	}

	// load resource
	void InitResource4MenuGame() {
		// khoi tao su kien
		mBtnLeft.setOnClickListener(new OnButtonLeft());
		mBtnCenter.setOnClickListener(new OnButtonCenter());
		mBtnRight.setOnClickListener(new OnButtonRight());
		mBtnChat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				OnChat();
			}
		});

		// The caption texts get the same listeners as the buttons, so tapping either one runs the
		// same action.
		mTextLeft.setOnClickListener(new OnButtonLeft());
		mTextCenter.setOnClickListener(new OnButtonCenter());
		mTextRight.setOnClickListener(new OnButtonRight());
		mTextChat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				OnChat();
			}
		});

		// Captions start blank. OnButtonCenter dispatches on the caption text, so a blank center
		// button does nothing until a message sets it.
		SetTextButton("", mBtnLeft, mTextLeft);
		SetTextButton("", mBtnCenter, mTextCenter);
		SetTextButton("", mBtnRight, mTextRight);

	}

	/**
	 * Seat views are repositioned here, once the window has focus and its size is known. The menu
	 * is then rebuilt for boss or non-boss.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		UpdatePositionUserInfoView(ArrUseInforView, NUM_PLAYER_MAX);

		boolean bBoss = false;
		if (mTable != null
				&& mTable.boss.equals(StaticInfomationEntity.user_name)) {
			bBoss = true;
		}

		InitMenuLayout(bBoss, (Game4uActivity.OnButtonMenu) new OnButtonMenu());

	}

	/**
	 * Any touch on the screen closes the menu before normal touch handling.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		BackMenuMain();
		return super.onTouchEvent(event);
	}

	// back table game
	public void onBackClick(View v) {

		ShowDialogExit();
	}

	/**
	 * Back closes an open menu, or otherwise asks whether to leave; Menu toggles the menu. Both
	 * keys are consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (mOpenMenu) {
				BackMenuMain();
				return true;
			}
			ShowDialogExit();
			bret = true;
			break;
		case KeyEvent.KEYCODE_MENU:
			if (!mOpenMenu) {
				OnMenu();
				return true;
			}
			BackMenuMain();
			bret = true;

			break;
		default:
			bret = super.onKeyDown(keyCode, event);
			break;
		}
		return bret;
	}

	// load infor
	public void LoadInfo() {
		G4UMessage message = new G4UMessage();
		// mTable is replaced only when decoding succeeds; on failure the screen keeps its previous
		// table, or none.
		if (message.decodeJointGroupXiDach(mResultJoinTable)) {
			this.ShowTable(message.tableXiDach);
		}

	}

	// show ban choi
	public void ShowTable(TableInforXiDach table) {
		// A null table leaves the screen as it was.
		if (table != null) {
			this.ShowPlayer(table);
			this.UpdateToolbarTitle();
			this.UpdateStateUser();
			this.UpdateTimeCount();
			mLayoutScreen.refreshDrawableState();
			mLayoutScreen.invalidate();
		}
	}

	// show user
	public void ShowPlayer(TableInforXiDach table) {
		// Sets mTable and the parent's mTableGeneral together and hides all four seat views. It
		// then fills one seat per person at the place findPosNameGo gives, so a seat freed by a
		// leaving player stays hidden.
		int nSize = NUM_PLAYER_MAX;
		mTable = table;
		mTableGeneral = mTable;
		int i = 0;

		// an tat ca view user
		for (i = 0; i < nSize; i++) {
			if (ArrUseInforView[i] != null) {
				ArrUseInforView[i].HideAll();
			}

		}

		// init ban choi moi
		nSize = mTable.arrPerson.size();
		Resources res = getResources();

		String pkgName = getPackageName();
		for (i = 0; i < nSize; i++) {
			UserInfor userInfo = (UserInfor) table.arrPerson.elementAt(i);
			int pos = findPosNameGo(userInfo.userID);

			UseInforView userview = ArrUseInforView[pos];

			UpdateViewUser(userInfo, userview);
		}

		// update background
		UpdatePositionUserInfoView(ArrUseInforView, NUM_PLAYER_MAX);

	}

	// cap nhat toolbar title
	public void UpdateToolbarTitle() {
		if (mTable != null) {

			// ban choi
			Vector<String> arrPersonPlay = mTable.cirGo.listPersonPlay;
			Vector<UserInfor> arrPerson = mTable.arrPerson;
			Hashtable<String, String> arrPersonState = mTable.arrStatePerson;

			// The left button is the menu. The center and right buttons are cleared for a user not
			// in listPersonPlay while a round runs.
			SetTextButton("Menu", mBtnLeft, mTextLeft);

			int nSize = arrPerson.size();
			if (!arrPersonPlay.contains(StaticInfomationEntity.user_name)
					&& mTable.state == Constants.PLAY_GAME) {
				SetTextButton("", mBtnCenter, mTextCenter);
				SetTextButton("", mBtnRight, mTextRight);

			}

			// In a stopped game the right button is blank. The boss keeps a "Tiếp Tục" caption;
			// otherwise the center is cleared and set to "Chia bài" once the number of persons
			// with a non-empty state is one less than the number of persons. For example, 3
			// persons with 2 states gives 2 == 3 - 1 and shows the button; a lone boss never gets
			// it, because nSize must exceed 1.
			if (mTable.state == Constants.STOP_GAME) {
				SetTextButton("", mBtnRight, mTextRight);
				String strText = mTextCenter.getText().toString();

				if (mTable.boss.equals(StaticInfomationEntity.user_name)) {

					if (!strText.equals("Tiếp Tục")
							&& !strText.equals("Chia bài")) {
						SetTextButton("", mBtnCenter, mTextCenter);
					}

					if (!strText.equals("Tiếp Tục")) {
						SetTextButton("", mBtnCenter, mTextCenter);
						// cap nhat trang thai
						String strState;
						int nReadyCount = 0;

						nSize = arrPerson.size();
						for (UserInfor user : arrPerson) {
							if (user != null) {
								strState = arrPersonState.get(user.userID);
								if (strState != null && !strState.equals("")) {
									nReadyCount++;
								}
							}
						}

						// ve nut chia bai
						if (nReadyCount == nSize - 1 && nSize > 1) {
							SetTextButton("Chia bài", mBtnCenter, mTextCenter);
						}
					}
				} else {
					// A non-boss gets "Sẵn Sàng" unless the caption already shows "Tiếp Tục" or
					// the ready toggle "Không s.sàng".
					if (!strText.equals("Tiếp Tục")
							&& !strText.equals("Không s.sàng")) {
						SetTextButton("Sẵn Sàng", mBtnCenter, mTextCenter);
					}
				}

			}
		}

	}

	// cap nhat trang thia user
	public void UpdateStateUser() {

		// Labels come from arrStatePerson and are blank when missing; in a stopped game the boss
		// is labelled "Chủ" instead.
		if (mTable != null && mTable.cirGo != null) {
			// ban choi
			Vector<UserInfor> arrPerson = mTable.arrPerson;
			Hashtable<String, String> arrPersonState = mTable.arrStatePerson;

			String strChu = "Chủ";
			for (UserInfor user : arrPerson) {
				if (user != null) {
					int pos = findPosNameGo(user.userID);
					if (pos >= 0) {
						// trang thai
						String strState = arrPersonState.get(user.userID);

						if (Lib.isBlank(strState)) {
							strState = "";
						}

						// set chu ban
						if (user.userID.equals(mTable.boss)
								&& mTable.state == Constants.STOP_GAME) {
							user.state = strChu;
							strState = strChu;
						}

						UseInforView userView = ArrUseInforView[pos];
						if (userView != null && userView.userState != null) {

							// This is a reference comparison. It is false only when user.state
							// holds this same interned literal, so the boss keeps "Chủ", while
							// every other user gets the label re-read from arrStatePerson and
							// stored on the user.
							if (user.state != strChu) {
								strState = arrPersonState.get(user.userID);

								if (Lib.isBlank(strState)) {
									strState = "";
								}
								user.state = strState;
							}
							UpdateViewStateUser(strState, userView);
						}
					}
				}
			}
		}
	}

	// cap nhat tien cuoc
	public void UpdateTienCuoc() {
		if (mTable != null) {
			UpdateMidRoomView(mTable != null ? mTable.depositPoint : 0);

		}
	}

	// init button center, right
	public void SetBtnCenterRight() {
		// Pins the center button group to the bottom-right corner and the right group just above
		// it, with a gap of 5 scaled by screen density. The -1 passed to addRule is
		// RelativeLayout.TRUE.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		relationCenter.setLayoutParams(layoutParams);

		RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		layoutParams1.addRule(RelativeLayout.ABOVE, relationCenter.getId());
		layoutParams1.setMargins(0, 0, 0,
				(int) (Game4uActivity.mDensityScale * 5));
		relationRight.setLayoutParams(layoutParams1);

		// Captions depend on the round only once a table, a round and a hand all exist.
		if (mTable != null && mTable.cirGo != null && mUserCards != null) {

			if (mPlayState == Constants.PLAY_GAME) {
				// For the boss, the center is cleared while nobody has laid down. The right button
				// reads "Lấy Bài" only while flag, the player the turn timer runs for, matches the
				// local user ignoring case.
				if (mTable.boss
						.equalsIgnoreCase(StaticInfomationEntity.user_name)) {
					// danh bai
					if (mTable.cirGo.listPersonHaBai.size() <= 0) {
						SetTextButton("", mBtnCenter, mTextCenter);
					}

					// lay bai

					if (mTable.flag
							.equalsIgnoreCase(StaticInfomationEntity.user_name)) {
						SetTextButton("Lấy Bài", mBtnRight, mTextRight);
					} else {
						SetTextButton("", mBtnRight, mTextRight);
					}

				} else {

					// danh bai

					if (mTable.cirGo.listPersonHaBai.size() <= 0
							|| !mTable.cirGo.listPersonHaBai
									.contains(StaticInfomationEntity.user_name)) {
						SetTextButton("Hạ Bài", mBtnCenter, mTextCenter);
					} else {
						SetTextButton("", mBtnCenter, mTextCenter);
					}

					// lay bai
					if (mTable.flag
							.equalsIgnoreCase(StaticInfomationEntity.user_name)) {
						SetTextButton("Lấy Bài", mBtnRight, mTextRight);
					} else {
						SetTextButton("", mBtnRight, mTextRight);
					}
				}
			} else {
				if (!mTable.boss
						.equals(StaticInfomationEntity.user_name)) {

				} else {

				}
			}
			// UpdateToolbarTitle runs last and can override these captions, for example by
			// clearing them for a non-player during a round.
			UpdateToolbarTitle();
		}
	}

	// tim vi tri player
	public int findPosNameGo(String strName) {
		// Rotates table order so the local user lands on seat 0. With 4 players and the local user
		// at index 2, index 3 gives 3 - 2 = 1 and index 0 gives 0 + 4 - 2 = 2. Returns -1 when
		// either name is not at the table.
		int f = findPosName(strName);
		int m = findPosName(StaticInfomationEntity.user_name);

		if (f >= 0 && m >= 0) {
			if (f == m) {
				return POS_PLAYER_1;
			} else if (f > m) {
				return f - m;
			} else {
				return f + NUM_PLAYER_MAX - m;
			}
		}

		return -1;
	}

	// tim vi tri player
	public int findPosName(String strName) {
		// Returns the index of the first person whose userID equals the name exactly, or -1 for a
		// blank name or an empty table.
		if (Lib.isBlank(strName)) {
			return -1;
		}

		if (mTable == null || mTable.arrPerson == null
				|| mTable.arrPerson.size() <= 0) {
			return -1;
		}

		int count = mTable.arrPerson.size();
		for (int i = 0; i < count; i++) {
			UserInfor user = (UserInfor) mTable.arrPerson.elementAt(i);

			if (user != null && strName.equals(user.userID)) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Requires mTable to be set. Stops all four seat timers, then, only in a running round, starts
	 * the ring around the seat named by flag for timeout seconds; for example, 15 becomes 15000
	 * ms.
	 */
	public void UpdateTimeCount() {

		// stop
		for (int i = 0; i < NUM_PLAYER_MAX; i++) {
			if (rectAniView[i] != null) {
				rectAniView[i].StopAnimation();
			}

		}

		// start
		if (mTable.state != Constants.PLAY_GAME) {
			return;
		} else {
			// vi tri menh lenh
			if (!Lib.isBlank(mTable.flag)) {
				int id = findPosNameGo(mTable.flag);

				if (id >= 0) {
					Rect rect = GetRect4Player4(id);
					rectAniView[id].SetRect(rect);
					rectAniView[id]
							.DoAnimationAround(((TableInforXiDach) mTable).timeout * 1000);
				}
			}

		}

	}

	// xoa tat ca la bai
	public void RemoveAllCard() {
		// Removes every tracked card view and clears both lookups. The flying copies that
		// ShowUserCard adds for a deal are not in mDeskCardsView, so they are not removed here.
		for (CardXiDachView card : mDeskCardsView) {
			if (card != null) {
				mAbsoluteFullTable.removeView(card);
			}
		}
		mDeskCardsView.removeAllElements();
		mMapValueToCardView.clear();
	}

	// back ban choi
	public void BackTableGame() {

		// Asks the server for the tables of the current room; ProcessOutTable calls this when the
		// local user leaves.
		String mess = G4UMessage.encodeTable("" + StaticInfomationEntity.room_id);
		sendMessage(mess);
	}

	/**
	 * Does nothing without a round. It first checks the local hand: a hand typed BAI_NON with
	 * under 15 points shows a prompt and stops. Any exception there, such as from a null hand, is
	 * swallowed and the method goes on.
	 */
	public void OnLatBai(String strName) {
		if (mTable == null || mTable.cirGo == null
				|| (mTable.state != Constants.PLAY_GAME && mTable.boss == StaticInfomationEntity.user_name)) {
			return;
		} else {
			try {

				int nSize = mUserCards.size();
				Block blockSelect = new Block();

				for (int i = 0; i < nSize; i++) {
					Cards vTemp = mUserCards.elementAt(i);
					blockSelect.addVal(vTemp.value);
				}

				if (blockSelect.n <= 0) {
					return;
				}

				blockSelect.GetTypeCao();

				if (blockSelect.typeblock == Block.BAI_NON
						&& blockSelect.point < 15) {
					showMessageBox("Bài của bạn chưa đủ điểm, hãy rút thêm bài!");
					return;
				}

			} catch (Exception e) {
			}

			// Only the boss continues, and only after at least one player has laid down. A reveal
			// request is sent for each entry of listPersonHaBai that equals strName ignoring case.
			if (mTable.cirGo.listPersonHaBai.size() <= 0
					|| !mTable.boss
							.equalsIgnoreCase(StaticInfomationEntity.user_name)) {
				return;
			}

			Vector<CardXiDachView> arrNew = new Vector<CardXiDachView>();
			for (int i = 0; i < mTable.cirGo.listPersonHaBai.size(); i++) {
				String name = (String) mTable.cirGo.listPersonHaBai.elementAt(i);

				if (strName.equalsIgnoreCase(name)) {
					String msg = G4UMessage.encodeLatBai_XiDach(
							mTable.boss, "" + StaticInfomationEntity.table_id,
							strName);
					sendMessage(msg);
				}

			}
		}

	}

	// show circle card
	protected void ShowCircleUserCard(boolean bShow) {
		if (mTable == null || mTable.cirGo == null
				|| mTable.cirGo.listPersonPlay == null) {
			return;
		} else {
			// do dai noi nho
			Point p1, p3;
			int wCard = this.mWidthCard;
			int hCard = this.mHeightCard;

			int offX = wCard * 2 / 5;
			int offYPad = hCard * 2 / 7;

			// xep ket qua
			int nSize = mTable.cirGo.listPersonPlay.size();
			int iPlay = 0;
			for (iPlay = 0; iPlay < nSize; iPlay++) {
				String name = (String) mTable.cirGo.listPersonPlay
						.elementAt(iPlay);
				if (Lib.isBlank(name)) {
					continue;
				} else {
					int pos = findPosNameGo(name);
					int posuser = findPosName(name);

					if (posuser < 0 || posuser >= mTable.arrPerson.size()) {
						continue;
					}
					UserInfor userInfo = (UserInfor) mTable.arrPerson
							.elementAt(posuser);
					UseInforView view = ArrUseInforView[pos];

					Vector listhabai = (Vector) mTable.cirGo.listCardHaBai
							.get(name);
					String ketqua = (String) mTable.cirGo.resultCompare
							.get(name);

					boolean showcard = true;
					if (Lib.isBlank(ketqua)) {
						showcard = false;
					}
					boolean bshows = false;
					if (listhabai != null && listhabai.size() > 0) {
						bshows = true;
					}
					// Computes the fan's length from the card count. For example, card width 50
					// gives offX 20, and 3 cards span 50 + 2 * 20 = 90, which is centred by
					// subtracting half of it.
					int numbercard = Lib.strToInteger(mTable.cirGo.listNumberCardUser.get(name));
					int nLen = wCard + (numbercard - 1) * offX;

					// tinh toa do
					int rotate = 0;
					int x = 0;
					int y = 0;

					p1 = this.ArrPosition[0];
					p3 = this.ArrPosition[2];
					// Seats 0 and 2 are centred horizontally at the heights of ArrPosition[0] and
					// ArrPosition[2]. Seats 1 and 3 use the x of ArrPosition[2] and
					// ArrPosition[0], halfway between those heights. Seat 0 is drawn only when the
					// local user has laid-down cards, and then by value. Other seats are drawn by
					// value only once resultCompare holds a non-blank result for them.
					switch (pos) {
					case POS_PLAYER_1:
						x = mWidthScreen / 2 - nLen / 2;
						y = p1.y - mHeightCard / 2;
						showcard = bshows;
						break;
					case POS_PLAYER_2:
						x = p3.x - nLen / 2;
						y = (p1.y + p3.y) / 2 - mHeightCard / 2;
						bshows = true;
						break;
					case POS_PLAYER_3:
						x = mWidthScreen / 2 - nLen / 2;
						y = p3.y - mHeightCard / 2;
						bshows = true;
						break;
					case POS_PLAYER_4:
						x = p1.x - nLen / 2;
						y = (p1.y + p3.y) / 2 - mHeightCard / 2;
						bshows = true;
						break;
					}

					// ve quan bai theo vi tri
					if (bshows) {
						for (int k = 0; k < numbercard; k++) {
							// Cards without a known value are drawn with 13 and 0 and keyed as 52.
							// A known value v splits into v / 4 and v % 4, so 22 becomes 5 and 2.
							int bai = 13;
							int loaibai = 0;
							int nGiaTriBai = 52;

							// tinh gia tri dua tren bai va loai bai
							if (showcard && k < listhabai.size()) {
								nGiaTriBai = Lib.strToInteger(listhabai
										.elementAt(k));
								bai = nGiaTriBai / 4;
								loaibai = (nGiaTriBai % 4);
							}

							CardXiDachView cardView = new CardXiDachView(this);
							cardView.CreateCard(x, y, bai, loaibai);

							if (userInfo != null) {
								cardView.InitOnClick(userInfo.userID);
							}

							// add to view
							mAbsoluteFullTable.addView(cardView);
							// add to column
							mMapValueToCardView.put(nGiaTriBai, cardView);
							mDeskCardsView.add(cardView);

							// tang toa do quan bai
							if (rotate == 180) {
								x = x - offX;
							} else {
								x = x + offX;
							}
						}
					}
				}

			}
		}
	}

	// Vi tri Card cua USer
	protected void ShowUserCard() {
		// Skips drawing when the local user already has laid-down cards, since ShowCircleUserCard
		// draws those at seat 0.
		if (mUserCards == null) {
			return;
		} else {
			if (mTable.cirGo != null) {
				Vector listhabai = (Vector) mTable.cirGo.listCardHaBai
						.get(StaticInfomationEntity.user_name);
				String ketqua = (String) mTable.cirGo.resultCompare
						.get(StaticInfomationEntity.user_name);
				if (listhabai != null && listhabai.size() > 0) {
					return;
				}

			}

			int clr = -1;
			int color[] = { Color.RED, Color.BLUE, Color.YELLOW };

			// do dai noi nho
			int wCard = this.mWidthCard;
			int hCard = this.mHeightCard;
			// The hand is centred horizontally with a step of 2/3 of a card width. For screen
			// width 480, card width 60 and 3 cards, offX is 40, the length is 140 and x starts at
			// 170. offYPad is 0, so y is the screen height less one card height.
			int offX = wCard * 2 / 3;

			int offY = hCard;
			int offYPad = hCard - offY;

			// xep la bai
			int i = 0;
			int nGiaTriBai = 0;

			int y;// toa do y
			int nLen = wCard + (mUserCards.size() - 1) * offX;
			int x = (mWidthScreen - nLen) / 2;
			int nCount = 0;
			y = mHeightScreen - offY;
			y = y + offYPad;
			nGiaTriBai = mTable.valTmp1;

			int bai, loaibai;

			bai = nGiaTriBai / 4;
			loaibai = (nGiaTriBai % 4);
			// Cleared before the hand is added; callers draw the other hands after this, so their
			// entries survive.
			mMapValueToCardView.clear();

			// animation
			if (mChiaBai) {
				mCardChiaBaiAnimation = null;
				mPosCardChiaBai = null;
				mCardChiaBaiAnimation = new CardXiDachView[mUserCards.size()];
				mPosCardChiaBai = new Point[mUserCards.size()];

			}

			mCardChiaBai = new CardXiDachView[mUserCards.size()];
			for (Cards v : mUserCards) {

				int t = 1;
				bai = v.value / 4;
				loaibai = (v.value % 4);

				// danh dau quan mau
				if (mUserPhom != null) {
					i = 0;
					for (Block block : mUserPhom) {
						clr = color[i];
						int nSize = block.n;

						for (int j = 0; j < nSize; j++) {
							int nTempBai = block.arrVal[j];
							int nTempLoaiBai = block.arrType[j];

							if (bai == nTempBai && loaibai == nTempLoaiBai) {
								t = t | 2;
								break;
							}
						}

						if ((t & 2) == 2) {
							break;
						}
						i++;
					}
				}

				// create card and show
				CardXiDachView cardView = new CardXiDachView(this);
				cardView.SetColor(clr);
				cardView.CreateCard(x, y, bai, loaibai);
				cardView.SetCards(v);
				cardView.SetTypeCard(t);

				mAbsoluteFullTable.addView(cardView);
				mDeskCardsView.add(cardView);

				mCardChiaBai[nCount] = cardView;

				// anitmation
				if (mChiaBai) {
					// Each copy starts at the screen centre, one card height above the middle, and
					// its end point is the in-hand position just computed.
					mPosCardChiaBai[nCount] = new Point(x, y);
					int x1 = mWidthScreen / 2;
					int y1 = mHeightScreen / 2 - mHeightCard;
					CardXiDachView cardViewAni = new CardXiDachView(this);
					cardViewAni.CreateCard(x1, y1, bai, loaibai);
					cardViewAni.SetCards(v);
					mCardChiaBaiAnimation[nCount++] = cardViewAni;

					mAbsoluteFullTable.addView(cardViewAni);
				}

				// add to column
				mMapValueToCardView.put(v.value, cardView);

				// tang toa do quan bai
				x = x + offX;

				// After the loop this holds the rightmost hand card.
				mCardDanhTime = cardView;
			}
		}
	}

	/* summary 
	 * event click -----------------------------------------------------
	 */
	protected void OnChat() {
		ShowLayoutChat(true);
	}

	/**
	 * Needs at least two people. Only the boss sends the deal request and arms mChiaBai, so the
	 * deal that answers it animates. The center button is hidden either way.
	 */
	protected void OnChiaBai() {
		if (mTable == null || mTable.arrPerson.size() < 2) {
			return;
		} else {
			if (mTable.boss != null
					&& mTable.boss.compareTo(StaticInfomationEntity.user_name) == 0) {
				String strMsg = G4UMessage.encodeCardsBegin(
						StaticInfomationEntity.user_name,
						"" + StaticInfomationEntity.table_id, mTable.flag,
						StaticInfomationEntity.game_id);
				sendMessage(strMsg);
				mChiaBai = true;
			}

			mBtnCenter.setVisibility(View.INVISIBLE);
		}
	}

	// lay bai
	protected void OnLayBai() {

		// Acts only in a running round, with a hand, on the local user's turn, and a hand of 18
		// points or more asks for confirmation first. Clearing flag after a successful send makes
		// a repeated tap fail the turn check until a server update replaces the table.
		if (mTable == null || mPlayState != Constants.PLAY_GAME
				|| mUserCards == null
				|| mTable.flag.compareTo(StaticInfomationEntity.user_name) != 0) {
			return;
		} else {

			try {
				// rut bai
				int nSize = mUserCards.size();
				Block blockSelect = new Block();

				for (int i = 0; i < nSize; i++) {
					Cards vTemp = mUserCards.elementAt(i);
					blockSelect.addVal(vTemp.value);
				}

				if (blockSelect.n <= 0) {
					return;
				}
				blockSelect.GetTypeCao();

				if (blockSelect.point >= 18) {
					DialogCustom builder = GetAlertDialogBuilderCustom(this);

					builder.setMessage("Bài của bạn quá lớn, bạn muốn rút thêm?");
					builder.setPositiveButton("Đồng ý",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									String msg = G4UMessage
											.encodeLayBaiXiDach(
													StaticInfomationEntity.user_name,
													""
															+ StaticInfomationEntity.table_id);
									if (sendMessage(msg)) {
										mTable.flag = "";
									}
								}
							});

					builder.setNegativeButton("Bỏ qua",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							});
					builder.show();
				} else {

					String msg = G4UMessage.encodeLayBaiXiDach(
							StaticInfomationEntity.user_name, ""
									+ StaticInfomationEntity.table_id);
					if (sendMessage(msg)) {
						mTable.flag = "";
					}
				}

			} catch (Exception e) {
			}

		}
	}

	/**
	 * Sends the hand as a Block only when it is not typed BAI_NON; otherwise it shows the same
	 * prompt as OnLatBai. Exceptions while building the block are swallowed.
	 */
	protected void OnHaBai() {

		if (mTable == null || mPlayState != Constants.PLAY_GAME
				|| mUserCards == null) { return; } else {
						  try {
							  int nSize = mUserCards.size(); Block blockSelect = new Block();
							  for (int i = 0; i < nSize; i++) { Cards vTemp =
									  mUserCards.elementAt(i);
							  blockSelect.addVal(vTemp.value);
						  }
	
						  if (blockSelect.n <= 0) { return; } blockSelect.GetTypeCao();
						  if (blockSelect.typeblock == Block.BAI_NON) {
							  showMessageBox("Bài của bạn chưa đủ điểm, hãy rút thêm bài!"); } else { String msg =
									  G4UMessage.encodeDanhBai(StaticInfomationEntity.user_name, ""
									+ StaticInfomationEntity.table_id, blockSelect, StaticInfomationEntity.game_id);
						  sendMessage(msg); }
	
						  } catch (Exception e) {
					}
	
				}
	}

	/**
	 * Between rounds, this clears the round, sends the state-change request and arms mChiaBai so
	 * the next deal animates; a failed send hides the center button. Cards are removed in either
	 * phase.
	 */
	protected void OnSanSang() {
		if (mTable != null) {
			G4UMessage message = new G4UMessage();
			if (mPlayState == Constants.STOP_GAME) {
				// cho choi moi
				if (mTable.cirGo != null) {
					mTable.cirGo.newCircle();
				}

				String msg = message.encodeChangeStateXiDach(
						StaticInfomationEntity.user_name, ""
								+ StaticInfomationEntity.table_id);
				boolean bRet = sendMessage(msg);
				if (!bRet) {
					mBtnCenter.setVisibility(View.INVISIBLE);
				}

				mChiaBai = true;

			} else {
				// cho choi moi
				if (mTable.cirGo != null) {
					mTable.cirGo.newCircle();
				}
			}

			// remove all
			RemoveAllCard();
		}
	}

	/**
	 * Sends the same state-change message as OnSanSang. The list of ready names that comes back
	 * with command 111 decides which caption is shown.
	 */
	protected void OnKhongSanSang() {
		if (mTable != null) {
			G4UMessage message = new G4UMessage();
			if (mPlayState == Constants.STOP_GAME) {
				// cho choi moi
				if (mTable.cirGo != null) {
					mTable.cirGo.newCircle();
				}

				String msg = message.encodeChangeStateXiDach(
						StaticInfomationEntity.user_name, ""
								+ StaticInfomationEntity.table_id);
				sendMessage(msg);

			} else {
				// cho choi moi
				mTable.cirGo.newCircle();
			}
		}
	}

	/**
	 * Runs only after ProcessEndGame. It returns to the stopped phase, shows all seat views and
	 * starts a new round. It then sets the center to "Sẵn Sàng" for non-bosses or to blank for the
	 * boss, whose "Chia bài" comes from later state updates.
	 */
	protected void OnTiepTuc() {
		if (mTieptuc == true && mTable != null) {
			mPlayState = Constants.STOP_GAME;

			// show player
			Vector<UserInfor> arrPerson = mTable.arrPerson;
			if (arrPerson != null) {
				for (UserInfor user : arrPerson) {
					int pos = findPosNameGo(user.userID);
					UseInforView userView = ArrUseInforView[pos];
					if (userView != null) {
						userView.ShowAll();
					}
				}
			}

			// init game moi
			if (mTable.cirGo != null) {
				mTable.cirGo.newCircle();
			}

			if (!StaticInfomationEntity.user_name.equals(mTable.boss)) {
				SetTextButton("Sẵn Sàng", mBtnCenter, mTextCenter);
			} else {
				SetTextButton("", mBtnCenter, mTextCenter);
			}

			// cap nhat
			mTieptuc = false;
			UpdateStateUser();
			RemoveAllCard();
		}

	}

	/* summary 
	 * event animation -----------------------------------------------------
	 */
	private Animation initAnimation(View viewAnimation, View viewVisible,
			int xStart, int yStart, int xEnd, int yEnd) {

		// Builds a translation with the parent's CalAnimation; when it ends, the listener shows
		// viewVisible and hides viewAnimation.
		Animation translateAnimation = CalAnimation(xStart, yStart, xEnd, yEnd);
		translateAnimation.setAnimationListener(new EndAnimationListener(
				viewVisible, viewAnimation));

		return translateAnimation;
	}

	public class EndAnimationListener implements Animation.AnimationListener {
		/**
		 * Lets only the first end event switch the two views.
		 */
		private boolean mEnd = true;
		private View mViewVisible;
		private View mViewInvisible;

		public EndAnimationListener(View vVisible, View vInvisible) {
			mViewVisible = vVisible;
			mViewInvisible = vInvisible;
		}

		public void onAnimationEnd(Animation animation) {
			if (!mEnd) {
				return;

			}
			// ban choi
			if (mViewVisible != null) {
				mViewVisible.setVisibility(View.VISIBLE);
			}

			if (mViewInvisible != null) {
				mViewInvisible.setVisibility(View.INVISIBLE);
			}

			mEnd = false;

		}

		public void onAnimationRepeat(Animation animation) {

		}

		public void onAnimationStart(Animation animation) {

		}
	}

	// chia bai
	private void AnimationChiaBai() {
		// Hides each real hand card and shows its copy, then slides the copies from the centre to
		// their places with start offsets stepping by 50 ms, so 3 cards start at 0, 50 and 100 ms.
		// Clearing mChiaBai keeps later redraws static.
		if (!mChiaBai || mCardChiaBai == null) {
			return;
		} else {
			int timeAni = 0;
			int nSize = mCardChiaBai.length;
			int xStart = mWidthScreen / 2;
			int yStart = mHeightScreen / 2 - mHeightCard;

			for (int i = 0; i < nSize; i++) {
				CardXiDachView cardVisible = mCardChiaBai[i];
				CardXiDachView cardAnimation = mCardChiaBaiAnimation[i];

				cardVisible.setVisibility(View.INVISIBLE);
				cardAnimation.setVisibility(View.VISIBLE);

				Point pt = mPosCardChiaBai[i];
				int xEnd = pt.x;
				int yEnd = pt.y;

				Animation ani = initAnimation(cardAnimation, cardVisible,
						xStart, yStart, xEnd, yEnd);
				ani.setStartOffset(timeAni);
				cardAnimation.startAnimation(ani);

				timeAni += 50;
			}

			mChiaBai = false;
		}
	}

	// lay bai
	private void AnimationLayBai(String name) {

		if (mTable == null || StaticInfomationEntity.user_name.equals(name)) {
			return;
		} else {

		}

	}

	// su kien nhan duoc ban tin
	// summary user 
	// notify change state------------------------------------
	boolean ProcessUserChangeState(G4UMessage message) {
		// Acts only between rounds, where listString holds the ready user ids. Rebuilds
		// arrStatePerson as "Sẵn Sàng" for listed users and "" otherwise, storing 1 or 0 in
		// userState. A null person aborts with false before the labels refresh.
		if (message == null) {
			return false;
		}

		// thay change state
		if (mPlayState == Constants.STOP_GAME) {
			String listString[] = message.listString;
			int i = 0;
			int j = 0;
			// cap nhat trang thai ready
			if (mTable != null && mTable.arrPerson != null
					&& mTable.arrPerson.size() > 0) {
				mTable.arrStatePerson.clear();
				int nSize = mTable.arrPerson.size();

				for (i = 0; i < nSize; i++) {
					UserInfor userInfo = (UserInfor) mTable.arrPerson
							.elementAt(i);

					if (userInfo == null) {
						return false;
					}

					int nState = 0;

					if (message.listString != null && userInfo.userID != null) {
						for (j = 0; j < listString.length; j++) {
							if (userInfo.userID.equals(listString[j])) {
								j = listString.length;
								nState = 1;
								break;
							}
						}
					}

					userInfo.userState = nState;
					if (userInfo.userState == 1) {
						mTable.arrStatePerson.put(userInfo.userID, "Sẵn Sàng");
					} else {
						mTable.arrStatePerson.put(userInfo.userID, "");
					}
				}
			}

			// Finding the local user sets the non-boss caption to "Không s.sàng" and pushes j past
			// the length, so the next check fails; not finding it leaves j equal to the length.
			// For example, the list ["a","b"] without the local user ends with j = 2 and shows
			// "Sẵn Sàng", and an empty list does the same.
			if (listString != null && listString.length > 0) {
				for (j = 0; j < listString.length; j++) {
					// ready
					if (StaticInfomationEntity.user_name
							.equals(listString[j])) {

						if (!StaticInfomationEntity.user_name
								.equals(mTable.boss)) {
							SetTextButton("Không s.sàng", mBtnCenter,
									mTextCenter);
						}
						j = listString.length + 1;
						break;
					}
				}
			}

			if (listString != null && j == listString.length) {

				if (!StaticInfomationEntity.user_name.equals(mTable.boss)) {
					SetTextButton("Sẵn Sàng", mBtnCenter, mTextCenter);
				}

			}

			// ve nut chia bai
			Vector arrPerson = mTable.arrPerson;
			Hashtable arrState = mTable.arrStatePerson;

			// neu la chu
			if (StaticInfomationEntity.user_name.equals(mTable.boss)) {
				if (message != null && message.listString != null
						&& mTable != null && mTable.arrPerson != null) {

					if (message.listString.length != mTable.arrPerson
							.size()
							&& message.listString.length != mTable.arrPerson
									.size() - 1) {
						SetTextButton("", mBtnCenter, mTextCenter);
					} else {
						SetTextButton("Chia bài", mBtnCenter, mTextCenter);
					}
				} else {
					SetTextButton("", mBtnCenter, mTextCenter);
				}

			}
		}
		// Labels and the deposit refresh in any phase.
		UpdateStateUser();
		UpdateTienCuoc();
		return true;
	}

	// dat cuoc
	boolean ProcessDatCuoc(G4UMessage message) {
		// Takes the whole table from the message and returns false when the message carried none.
		if (message == null) {
			return false;
		}

		mTable = message.tableXiDach;
		mTableGeneral = mTable;
		if (mTable == null) {
			return false;
		}

		// update tien cuoc
		UpdateTienCuoc();

		return true;
	}

	// chia bai
	void processChiaBai(G4UMessage message) {
		// Handles a deal: takes the new table, refills the hand with the first nCard cards of
		// arrCard and enters the running phase.
		if (message == null) {
			return;
		}
		mTable = message.tableXiDach;
		mTableGeneral = mTable;
		if (mTable == null) {
			return;
		}

		int i = 0;
		Cards v = null;
		// user card
		if (mUserCards != null) {
			mUserCards.removeAllElements();
		} else {
			mUserCards = new Vector<Cards>();
		}

		// them card
		for (i = 0; i < message.nCard; i++) {
			v = message.arrCard[i];
			mUserCards.addElement(v);
		}

		// update trang thai ban
		mPlayState = Constants.PLAY_GAME;
		latbai = 0;
		SetBtnCenterRight();

		// cap nhat
		mTable.arrStatePerson.clear();
		Vector<UserInfor> arrPerson = mTable.arrPerson;

		// test thong ke
		thongkeKetQua.clear();
		if (arrPerson != null && arrPerson.size() > 0) {
			// xep ket qua
			for (UserInfor user : arrPerson) {
				if (user != null) {
					String s = "";
					if (user.statePoint < 0) {
						s = user.userID
								+ ": -"
								+ Lib.format("" + (-user.statePoint),
										"#,###,###,###");
					} else if (user.statePoint > 0) {
						s = user.userID + ": +"
								+ Lib.format("" + user.statePoint,
										"#,###,###,###");
					}

					thongkeKetQua.put(user.userID, user.statePoint);
				}

			}
		}

		// Each player in listPersonPlay is labelled "..." and anyone else gets a blank label;
		// userState is reset to 0 first.
		mTable.arrStatePerson.clear();
		for (i = 0; i < mTable.arrPerson.size(); i++) {
			UserInfor user = (UserInfor) mTable.arrPerson.elementAt(i);

			if (user != null) {
				user.userState = 0;
				if (user.userState == 1) {
					mTable.arrStatePerson.put(user.userID, "Xem bài");
				} else {
					if (mTable.cirGo.listPersonPlay.contains(user.userID)) {
						mTable.arrStatePerson.put(user.userID, "...");
					} else {
						mTable.arrStatePerson.put(user.userID, "");
					}
				}
			}
		}

		// update man hinh
		ShowPlayer(mTable);

		// vi tri quan bai
		RemoveAllCard();
		ShowUserCard();
		ShowCircleUserCard(false);
		UpdateStateUser();

		// cho chia bai
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// chia bai
				if (mChiaBai) {
					AnimationChiaBai();
				}
			}
		});
		UpdateTimeCount();

	}

	// summary danh bai 
	boolean ProcessDanhBai(G4UMessage message) {
		if (message == null) {
			return false;
		}

		// The decoded table replaces the old one, but listPersonHaBai and arrStatePerson are
		// carried over, so who has laid down and the labels survive the update.
		if (mTable != null && mTable.cirGo != null) {
			Vector listPersonHaBaiOld = mTable.cirGo.listPersonHaBai;
			Hashtable arrStatePersonOld = mTable.arrStatePerson;
			mTable = null;
			mTable = message.tableXiDach;
			mTableGeneral = mTable;
			mTable.cirGo.listPersonHaBai = listPersonHaBaiOld;

			mTable.arrStatePerson = arrStatePersonOld;
		}

		mPlayState = mTable.state;

		// The hand is replaced by all of arrCard only when the message names the local user, and
		// only if arrCard has at least nCard entries.
		if (StaticInfomationEntity.user_name.equals(message.name)) {
			if (mUserCards != null) {
				mUserCards.removeAllElements();
			} else {
				mUserCards = new Vector<Cards>();
			}

			if (message.arrCard != null
					&& message.arrCard.length >= message.nCard) {
				for (Cards v : message.arrCard) {
					mUserCards.addElement(v);
				}
			}

		}

		// ket sqt toan bo
		Vector<UserInfor> arrPerson = mTable.arrPerson;
		if (arrPerson != null && arrPerson.size() > 0) {
			// xep ket qua
			for (UserInfor user : arrPerson) {
				if (user != null) {
					String s = "";
					if (user.statePoint < 0) {
						s = user.userID
								+ ": -"
								+ Lib.format("" + (-user.statePoint),
										"#,###,###,###");
					} else if (user.statePoint > 0) {
						s = user.userID + ": +"
								+ Lib.format("" + user.statePoint,
										"#,###,###,###");
					}

				}

			}
		}
		SetBtnCenterRight();

		// update
		UpdateStateUser();
		ShowPlayer(mTable);

		RemoveAllCard();
		ShowUserCard();
		// Other hands are drawn by value only once the round has stopped.
		if (mPlayState == Constants.STOP_GAME) {
			ShowCircleUserCard(true);
		} else {
			ShowCircleUserCard(false);
		}

		// lay bai
		final String name = message.name;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AnimationLayBai(name);

			}
		});
		UpdateTimeCount();

		return true;
	}

	// summary lat bai 
	void processLatBai(G4UMessage message) {
		// Applies a reveal with the same carry-over of the laid-down list and labels as
		// ProcessDanhBai. It clears the local hand if the message names the local user, then draws
		// all hands.
		if (message == null) {
			return;
		}

		// ban choi
		if (mTable != null && mTable.cirGo != null) {
			Vector listPersonHaBaiOld = mTable.cirGo.listPersonHaBai;
			Hashtable arrStatePersonOld = mTable.arrStatePerson;
			mTable = null;
			mTable = message.tableXiDach;
			mTableGeneral = mTable;
			mTable.cirGo.listPersonHaBai = listPersonHaBaiOld;

			mTable.arrStatePerson = arrStatePersonOld;
		}
		if (mTable == null) {
			return;
		}

		mPlayState = mTable.state;

		if (StaticInfomationEntity.user_name.equals(message.name)) {
			if (mUserCards != null) {
				mUserCards.removeAllElements();
			} else {
				mUserCards = new Vector<Cards>();
			}
		}

		// ket sqt toan bo
		Vector<UserInfor> arrPerson = mTable.arrPerson;
		if (arrPerson != null && arrPerson.size() > 0) {
			// xep ket qua
			for (UserInfor user : arrPerson) {
				if (user != null) {
					String s = "";
					if (user.statePoint < 0) {
						s = user.userID
								+ ": -"
								+ Lib.format("" + (-user.statePoint),
										"#,###,###,###");
					} else if (user.statePoint > 0) {
						s = user.userID + ": +"
								+ Lib.format("" + user.statePoint,
										"#,###,###,###");
					}

				}

			}
		}

		SetBtnCenterRight();

		// update
		ShowPlayer(mTable);
		ShowCircleUserCard(true);

		int nSize = mTable.cirGo.listPersonPlay.size();
		String name;
		int i = 0;

		// Each player with a non-blank comparison result gets that result as their label.
		for (i = 0; i < nSize; i++) {
			name = (String) mTable.cirGo.listPersonPlay.elementAt(i);
			if (Lib.isBlank(name)) {
				continue;
			}

			String ketqua = (String) mTable.cirGo.resultCompare.get(name);
			if (!Lib.isBlank(ketqua)) {
				if (mTable.cirGo.listPersonPlay.contains(name)) {
					mTable.arrStatePerson.remove(name);
				}
				mTable.arrStatePerson.put(name, ketqua);
			}
		}
		UpdateStateUser();

		UpdateTimeCount();

		latbai = 1;
	}

	// summary ha bai
	void processHaBai(G4UMessage message) {
		// Ignored between rounds. The table is replaced whole, with no carry-over.
		if (mPlayState == Constants.STOP_GAME)
			return;

		mTable = null;
		mTable = message.tableXiDach;
		mTableGeneral = mTable;
		if (mTable == null) {
			return;
		}

		if (mTable != null && mTable.cirGo != null
				&& mTable.cirGo.listPersonHaBai != null
				&& mTable.cirGo.listCardHaBai
						.contains(StaticInfomationEntity.user_name)) {

			mUserCards = null;

			tieptuc = 1;
		}

		// cap nhat
		mTable.arrStatePerson.clear();
		int j = 0;
		int k = 0;
		// Users listed in message.listString are labelled "Xem bài", other players get "...", and
		// non-players get a blank label.
		for (int i = 0; i < mTable.arrPerson.size(); i++) {
			k = 0;
			UserInfor user = (UserInfor) mTable.arrPerson.elementAt(i);

			if (user != null) {

				if (message.listString != null && user.userID != null) {
					for (j = 0; j < message.listString.length; j++) {
						if (user.userID.equals(message.listString[j])) {
							j = message.listString.length;
							k = 1;
							break;
						}
					}
				}

				user.userState = k;
				if (user.userState == 1) {
					mTable.arrStatePerson.put(user.userID, "Xem bài");
				} else {
					if (mTable.cirGo.listPersonPlay.contains(user.userID)) {
						mTable.arrStatePerson.put(user.userID, "...");
					} else {
						mTable.arrStatePerson.put(user.userID, "");
					}
				}
			}
		}

		SetBtnCenterRight();

		// update
		ShowPlayer(mTable);

		RemoveAllCard();
		// The local hand is redrawn only when another player laid down; the local user's laid-down
		// cards are drawn at seat 0 by ShowCircleUserCard.
		if (!StaticInfomationEntity.user_name.equalsIgnoreCase(message.name)) {

			ShowUserCard();
		}

		if (mPlayState == Constants.STOP_GAME) {
			ShowCircleUserCard(true);
		} else {
			ShowCircleUserCard(false);
		}
		UpdateStateUser();
		UpdateTimeCount();

	}

	// summary ket qua 
	boolean ProcessEndGame(G4UMessage message) {
		// Ends the round: carries over the laid-down list and labels, switches to the stopped
		// phase, drops the hand and arms mTieptuc for the "Tiếp Tục" tap.
		if (message == null) {
			return false;
		}
		// ban choi
		if (mTable != null && mTable.cirGo != null) {
			Vector listPersonHaBaiOld = mTable.cirGo.listPersonHaBai;
			Hashtable arrStatePersonOld = mTable.arrStatePerson;
			mTable = null;
			mTable = message.tableXiDach;
			mTableGeneral = mTable;
			mTable.cirGo.listPersonHaBai = listPersonHaBaiOld;

			mTable.arrStatePerson = arrStatePersonOld;
		}

		mPlayState = Constants.STOP_GAME;
		mUserCards = null;
		mTieptuc = true;

		// show player
		if (mTable == null || mTable == null) {
			return false;
		}
		// cap nhat diem
		Vector<UserInfor> arrPerson = null;
		if (mTable.arrPerson.size() > 0) {
			arrPerson = mTable.arrPerson;
			Hashtable arrState = mTable.arrStatePerson;
			Vector<String> arrPersonPlay = mTable.cirGo.listPersonPlay;

			// ket qua
			mResultList.clear();

			// Adds one result row per player in listPersonPlay: "Thắng" for a positive statePoint,
			// "Thua" for a negative one and "Hoà" for zero. Non-zero points are added to the
			// running score.
			for (UserInfor user : arrPerson) {
				if (user != null && arrPersonPlay.contains(user.userID)) {
					ResultPlay result = new ResultPlay();
					result.name = user.userID;
					result.result = user.statePoint;

					if (user.statePoint > 0) {

						result.state = "Thắng";
					} else if (user.statePoint < 0) {
						result.state = "Thua";
					} else {
						result.state = "Hoà";
					}
					mResultList.add(result);

					// lay diem thong ke
					if (thongkeKetQua.containsKey(user.userID)) {
						int point = (Integer) thongkeKetQua.get(user.userID);

						if (user.statePoint != 0) {
							thongkeKetQua.remove(user.userID);
							point = point + user.statePoint;
							thongkeKetQua.put(user.userID, point);
						}

					}

				}

			}

			// Stops the turn timers, replaces the captions and clears the labels, then shows every
			// hand and the result panel. When the table has no persons all of this is skipped and
			// the method returns false.
			for (int i = 0; i < NUM_PLAYER_MAX; i++) {
				if (rectAniView[i] != null) {
					rectAniView[i].StopAnimation();
				}
			}

			RemoveAllCard();
			SetBtnCenterRight();
			SetTextButton("Tiếp Tục", mBtnCenter, mTextCenter);
			SetTextButton("", mBtnRight, mTextRight);
			ShowPlayer(mTable);
			mTable.arrStatePerson.clear();
			UpdateStateUser();

			RemoveAllCard();
			ShowCircleUserCard(true);

			ShowLayoutResult(true);
			return true;
		}

		return false;
	}

	// summary chat msg 
	boolean ProcessChat(G4UMessage message) {
		// Adds the line to the chat history and shows a bubble at the sender's seat for 4 seconds.
		// An earlier bubble at that seat is finished first, so each seat shows one at a time.
		if (message == null) {
			return false;
		}

		String str = message.name + ": " + message.msgSystem;

		AddChat(message.name, message.msgSystem);

		int pos = findPosNameGo(message.name);
		if (pos >= 0) {
			if (mChatCounter[pos] != null) {
				mChatCounter[pos].onFinish();
				mChatCounter[pos] = null;
			}

			mChatCounter[pos] = RunCountTimerChat(ArrChatView[pos],
					message.name, message.msgSystem, 4 * 1000);
		}

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mLayoutScreen.invalidate();
			}
		});

		return true;
	}

	// outablge 
	boolean ProcessOutTable(Message msg) {
		hideProcessDialog();

		String[] arrOutTable = (String[]) msg.obj;
		Resources res = getResources();

		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// Expects at least six fields with "105" in the second; the fifth holds the encoded name
		// of the user leaving.
		if (arrOutTable.length < 6) {
			return false;
		}

		if (!arrOutTable[1].equals("105")) {
			return false;
		}

		String name = Lib.decodeData(arrOutTable[4]);
		// When the local user is leaving, the seventh field picks the message shown while the
		// room's table list loads. 0, 1 and 2 each pick their own resource, and any other value
		// reuses the one for 2.
		if (StaticInfomationEntity.user_name.equals(name)) {
			if (arrOutTable.length < 7) {
				return false;
			}
			if (Lib.strToInteger(arrOutTable[6]) == 0) {
				BackTableGame();
				String strMsg = res.getString(R.string.msg_roi_ban_dang_load);
				showProgressDialog(strMsg);

			} else if (Lib.strToInteger(arrOutTable[6]) == 1) {
				BackTableGame();
				String strMsg = res.getString(R.string.msg_bi_duoi);
				showProgressDialog(strMsg);
			} else if (Lib.strToInteger(arrOutTable[6]) == 2) {
				BackTableGame();
				String strMsg = getString(R.string.msg_no_money);
				showProgressDialog(strMsg);
			} else {
				BackTableGame();
				String strMsg = getString(R.string.msg_no_money);
				showProgressDialog(strMsg);
			}

		} else {
			// When someone else left and the fourth field is "ok", the sixth field is decoded as
			// the new table and the screen is redrawn.
			if ("ok".equals(arrOutTable[3])) {
				TableInforXiDach tabletmp = new TableInforXiDach();

				if (tabletmp.decodeTableInfor(arrOutTable[5])) {
					ShowTable(tabletmp);
					RemoveAllCard();

					ShowUserCard();
					ShowCircleUserCard(false);

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mLayoutScreen.invalidate();
						}
					});
				}
			}
		}

		return true;
	}

	void ProcessLockTable(String[] arrRet) {

		Resources res = getResources();
		String strMsg = "";
		// arrRet[1] is the server's result. A lock shows its notice only when the result is 1, an
		// unlock always shows its notice, and in the remaining case an empty toast appears.
		int resultLock = Lib.strToInteger(arrRet[1]);

		if (flagLock == LOCK_TABLE) {
			if (resultLock == 1) {
				strMsg = res.getString(R.string.msg_lock_table);
			}
		} else {
			strMsg = res.getString(R.string.msg_unlock_table);
		}

		Toast.makeText(this, strMsg, Toast.LENGTH_LONG).show();
	}

	// moi choi
	void ProcessInviteGame(Object obj) {
		// Opens the invite screen with the received names and the current table id.
		Vector<String> inviteList = (Vector) obj;
		Intent intentFriend = new Intent(this, InviteActivity.class);
		intentFriend.putExtra("nameGamer", inviteList);
		intentFriend.putExtra("idGroup", "" + StaticInfomationEntity.table_id);
		startActivity(intentFriend);
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
	}

	// danh sach thu
	void ProcessMailList(Message message) {
		ProcessEmailList(message, this, MailListActivity.class);
	}

	// su kien choi
	class OnButtonLeft implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {

			OnMenu();

		}
	}

	class OnButtonCenter implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			// The action is chosen by exact caption text, so every caption set through
			// SetTextButton must match one of these strings; a blank or any other caption does
			// nothing.
			String strText = mTextCenter.getText().toString();

			if (strText.equals("Hạ Bài")) {
				OnHaBai();
			} else if (strText.equals("Chia bài")) {
				OnChiaBai();
			} else if (strText.equals("Sẵn Sàng")) {
				OnSanSang();
			} else if (strText.equals("Không s.sàng")) {
				OnKhongSanSang();
			} else if (strText.equals("Tiếp Tục")) {
				OnTiepTuc();
			}

		}
	}

	class OnButtonRight implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			OnLayBai();
		}
	}

	class HandlerMessage extends Handler {
		public void handleMessage(Message msg) {
			G4UMessage message = new G4UMessage();
			String threads[] = null;
			// chi ep kieu khi ban tin mang mang chuoi
			if (msg.obj instanceof String[]) threads = (String[]) msg.obj;
	
				 switch (msg.what) {
				 // -1 closes the screen.
				 case -1: {
					 hideProcessDialog(); finish(); } break;
	
				 case 103: {
					 processTableList(msg, false); }
	
						  break;

					 case 104: {
						 // A fresh join result replaces mResultJoinTable and reloads the table.
						 mResultJoinTable=(String[])msg.obj;
						 LoadInfo();
						 UpdateToolbarTitle();
						  }
	
						  break;
	
				 case 105: {
					 ProcessOutTable(msg);
					 UpdateStateUser();
					 BackMenuMain();
					 // After someone leaves, the menu is rebuilt, since the boss check is made
					 // again on the updated table.
					 boolean bBoss = false;
					 if (mTable != null
							 && mTable.boss.equals(StaticInfomationEntity.user_name)) {
						 bBoss = true;
					 }
					 InitMenuLayout(bBoss, (Game4uActivity.OnButtonMenu) new OnButtonMenu());
						  }
	
						  break;

					 case 108: {
						 if (message.decodeCardsXiDach(threads)) {
						   processChiaBai(message); }
						  }
						  break;

					 case 110: {
						 if (message.decodeEndGameXiDach(threads)) {
						   ProcessEndGame(message); }
						  } break;
	
				 case 107: {
					 if (message.decodeDanhBaiXiDach(threads)) {
						   ProcessDanhBai(message); }
						  } break;
	
				 case 111: {
					 if (message.decodeChangeState(threads, StaticInfomationEntity.game_id)) {
						  ProcessUserChangeState(message); }
						  } break;
	
				 case 114: {
					 if (message.decodeDeposite(threads, StaticInfomationEntity.game_id)) {
						   ProcessDatCuoc(message); }
						  } break;

					 case 112: {
						 if (message.decodeChatGame(threads)) {
						   ProcessChat(message); }
						  }
						  break;

					 case 234:
						  ProcessLockTable(threads);
						  break;

					 case 232:
						  ProcessInviteGame(msg.obj);
						  break;

					 case 224:
						  ProcessMailList(msg);
						  break;

					 case 450: {
						 if (message.decodeLatBaiXiDach(threads)) {
						   processLatBai(message); }
						  }

						  break;

					 case 404: {
						 if (message.decodeHaBai_XiDach(threads)) {
						   processHaBai(message); }
						  }
						  break;
	
		 case 760:
	
				// cap nhat thong tin
				if (mTable != null
						&& processGetUserInformation(msg, mTable.arrPerson) > 0) {
					ShowPlayer(mTable);
					UpdateStateUser();
				}
				break;

					 case 220:
						  processAddFriend4u(msg);
						  break;

					 case 751:
						  processActionPerson(msg);
						  break;
	
				 // Ids without a case here, including registered ones, go to the parent.
				 default:
					 parentProcessMessage(msg); break;
	
					  }

		} } }
