/*
 * Runs the four-seat table screen of a card game: it turns incoming command messages into table
 * state, draws players and cards, and sends the local player's actions. HandlerMessage receives
 * each command id, decodes the payload with G4UMessage and hands the result to a Process method.
 * That method replaces mTable, rebuilds arrStatePerson and redraws through ShowPlayer,
 * UpdateStateUser, RemoveAllCard, ShowUserCard and ShowCircleUserCard. The centre button's current
 * label decides which action OnButtonCenter runs, so the labels set by UpdateToolbarTitle,
 * ProcessUserChangeState and ProcessEndGame drive the next allowed step. findPosNameGo rotates
 * seats so the local user takes seat 0, and card views are keyed by card value in
 * mMapValueToCardView so the slide animations can find their targets.
 */
package com.ralrevan.moga.baicao;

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
import android.widget.AbsoluteLayout;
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
import com.ralrevan.moga.view.CounterView;
import com.ralrevan.moga.view.GroupChat;
import com.ralrevan.moga.view.UseInforView;
import com.ralrevan.util.Constants;
import com.ralrevan.util.G4UMessage;
import com.ralrevan.util.Lib;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class PlayBaiCaoGameActivity extends Game4uActivity {

	protected static final String TAG = "PhomPlayGameActivity";
	/**
	 * Seat count; the per-seat arrays (user views, chat bubbles, chat counters, countdown
	 * rectangles) are indexed by the rotated seat from findPosNameGo.
	 */
	protected static final int NUM_PLAYER_MAX = 4;

	/**
	 * Rotated seat indices; ShowCircleUserCard and AnimationHaBai draw seat 0 at the bottom, 1 on
	 * the right, 2 at the top and 3 on the left.
	 */
	protected static final int POS_PLAYER_1 = 0;
	protected static final int POS_PLAYER_2 = 1;
	protected static final int POS_PLAYER_3 = 2;
	protected static final int POS_PLAYER_4 = 3;

	protected static final int FONT_SIZE = 13;
	protected static final int FONT_SIZE_LIST = 13;

	/**
	 * Compared with flagLock in ProcessLockTable to choose between the lock and unlock toast
	 * texts.
	 */
	protected static final int LOCK_TABLE = 1;
	protected static final int UNLOCK_TABLE = 2;

	/**
	 * Raw fields of a join-table reply, first read from the "arrmessjoint" intent extra and
	 * replaced on command 104; LoadInfo decodes them into mTable.
	 */
	protected String[] mResultJoinTable;
	private HandlerMessage mHandlerMessage = new HandlerMessage();
	private boolean mDanhBai;
	private boolean mChiaBai;
	private boolean mTieptuc;
	private CardBaiCaoView mOtherCardDanh;
	private CardBaiCaoView mCardDanhTime;
	private CardBaiCaoView mCardDanh;
	private Point mPointCardDanh;
	// param table info
	private TableInforBaiCao mTable;

	// counter hủy chat
	private CounterView[] mChatCounter = new CounterView[NUM_PLAYER_MAX];
	// info chat
	private GroupChat[] ArrChatView = new GroupChat[NUM_PLAYER_MAX];

	/**
	 * Local play state: taken from the table in ProcessChiaBai, forced to STOP_GAME by
	 * ProcessEndGame and OnTiepTuc, and restored from the saved bundle; the action methods check
	 * it before sending anything.
	 */
	private int mPlayState;
	// thong tin cua user
	private Vector<Cards> mUserCards;
	/**
	 * Every card view added by ShowUserCard or ShowCircleUserCard, kept so RemoveAllCard can take
	 * them off the table layout.
	 */
	private Vector<CardBaiCaoView> mDeskCardsView = new Vector<CardBaiCaoView>();

	/**
	 * Card value to its drawn view; rebuilt on each redraw and read by AnimationHaBai to find
	 * where a revealed card must land.
	 */
	private SparseArray<CardBaiCaoView> mMapValueToCardView = new SparseArray<CardBaiCaoView>();
	/**
	 * Local hand views, their landing points and a moving copy of each placed at the table centre;
	 * ShowUserCard fills the latter two while mChiaBai is set and AnimationChiaBai reads all three
	 * at matching indices.
	 */
	private CardBaiCaoView[] mCardChiaBai;
	private Point[] mPosCardChiaBai;

	private CardBaiCaoView[] mCardHaBai;

	private CardBaiCaoView[] mCardChiaBaiAnimation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		hideProcessDialog();

		// Command ids HandlerMessage switches on; registered ids it does not list, such as 115,
		// 230, 102, 223 and 226, fall through to parentProcessMessage.
		int[] ARR_ID_MESSAGE = new int[] { 115, 230, 220, 111, 108, 404, 110,
				224, 102, 223, 232, 234, 105, 103, 112, 104, 114, 751, 760, 226 };

		// chuyen toan bo id can xu ly vao ha ham khoi tao se chuyen vao mang no
		// len
		registerCommandIdList(ARR_ID_MESSAGE);

		setHandleMessages(mHandlerMessage, R.layout.tb_activity_play_game);

		InitAllLayoutPlayGame(R.layout.tb_activity_play_game);

		InitResource4MenuGame();

		InitPlayerViewTable(ArrUseInforView, ArrChatView, NUM_PLAYER_MAX);

		Bundle data = getIntent().getExtras();
		mResultJoinTable = data.getStringArray("arrmessjoint");

		LoadInfo();

		UpdateMidRoomView(mTable != null ? mTable.depositPoint : 0);

		boolean bIsRoomOwner = (mTable != null && mTable.boss
				.equals(StaticInfomationEntity.user_name));
		InitMenuData(bIsRoomOwner);

		SetBtnCenterRight();
	}

	@Override
	public void onSaveInstanceState(Bundle temp) {

		temp.putCharSequence("center", mTextCenter.getText());
		temp.putCharSequence("right", mTextRight.getText());
		temp.putCharSequence("left", mTextLeft.getText());
		if (mTable != null) {
			temp.putInt("state", mTable.state);
			temp.putString("boss", mTable.boss);
			temp.putString("flag", mTable.flag);
		}
		if (mUserCards != null && mUserCards.size() > 0) {
			String str = "";
			for (int i = 0; i < mUserCards.size(); i++) {
				Cards card = mUserCards.elementAt(i);
				str = str + card.value + "-";
			}
			temp.putCharSequence("card", str);
		} else {
			temp.putCharSequence("card", "");
		}

		String listPerson = mTable != null ? mTable.cirGo.convertToString() : null;
		if (listPerson != null) {
			temp.putCharSequence("listPerson", listPerson);
		} else {
			temp.putCharSequence("listPerson", "");
		}

		super.onSaveInstanceState(temp);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		String center = "" + savedInstanceState.getCharSequence("center");
		String right = "" + savedInstanceState.getCharSequence("right");
		String left = "" + savedInstanceState.getCharSequence("left");
		int sta = savedInstanceState.getInt("state");
		String boss = "" + savedInstanceState.getCharSequence("boss");
		String card = "" + savedInstanceState.getCharSequence("card");
		String listPerson = ""
				+ savedInstanceState.getCharSequence("listPerson");
		String flag = "" + savedInstanceState.getCharSequence("flag");

		SetButtonInfor(mBtnCenter, mTextCenter, center);
		SetButtonInfor(mBtnRight, mTextRight, right);
		SetButtonInfor(mBtnLeft, mTextLeft, left);
		// set lai su kien
		mBtnLeft.setOnClickListener(new OnButtonLeft());
		mBtnCenter.setOnClickListener(new OnButtonCenter());
		mBtnRight.setOnClickListener(new OnButtonRight());
		mTextLeft.setOnClickListener(new OnButtonLeft());
		mTextCenter.setOnClickListener(new OnButtonCenter());
		mTextRight.setOnClickListener(new OnButtonRight());

		// set lai trang thai choi
		mPlayState = sta;
		if (mTable != null) {
			mTable.state = sta;
			mTable.boss = boss;
			mTable.flag = flag;
		}
		// set lai quan bai
		if (!Lib.isBlank(card)) {
			String arrString[] = Lib.split(card, "-");
			if (arrString != null) {
				// reset lai ds quan bai
				mUserCards = new Vector<Cards>();
				for (int i = 0; i < arrString.length; i++) {
					if (!Lib.isBlank(arrString[i])) {
						int v = Lib.strToInteger(arrString[i]);
						Cards c = new Cards();
						c.value = v;
						mUserCards.add(c);
					}
				}
				ShowUserCard();
			}
		}

		if (!Lib.isBlank(listPerson)) {
			// set lại các trạng thái chơi cho các user; revertToMe reads what follows the field count
			mTable.cirGo.revertToMe(listPerson.substring(listPerson.indexOf('+') + 1));
		}

		ShowCircleUserCard(true);
	}

	/**
	 * Wires each button and its text view to the same listener so tapping either runs the same
	 * action, and starts with all three labels empty.
	 */
	void InitResource4MenuGame() {

		mBtnLeft.setOnClickListener(new OnButtonLeft());
		mBtnCenter.setOnClickListener(new OnButtonCenter());
		mBtnRight.setOnClickListener(new OnButtonRight());

		mBtnChat.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				OnChat();
			}
		});

		mTextLeft.setOnClickListener(new OnButtonLeft());
		mTextCenter.setOnClickListener(new OnButtonCenter());
		mTextRight.setOnClickListener(new OnButtonRight());
		mTextChat.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				OnChat();
			}
		});

		SetTextButton("", mBtnLeft, mTextLeft);
		SetTextButton("", mBtnCenter, mTextCenter);
		SetTextButton("", mBtnRight, mTextRight);
	}

	class OnButtonLeft implements View.OnClickListener {
		public void onClick(View v) {
			OnMenu();
		}
	}

	class OnButtonCenter implements View.OnClickListener {
		/**
		 * The label acts as the state: each label set elsewhere maps to one action here, and an
		 * empty or unmatched label does nothing.
		 */
		public void onClick(View v) {
			String strText = mTextCenter.getText().toString();
			if (strText.equals("Đánh Bài")) {
				OnDanhBai();
			} else if (strText.equals("Hạ Bài")) {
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
		/**
		 * Always calls OnLayBai, which itself checks that the local user holds the table flag
		 * during play.
		 */
		public void onClick(View v) {
			OnLayBai();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		UpdatePositionUserInfoView(ArrUseInforView, NUM_PLAYER_MAX);

		boolean bIsRoomOwner = (mTable != null && mTable.boss
				.equals(StaticInfomationEntity.user_name));
		InitMenuLayout(bIsRoomOwner, new OnButtonMenu());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		BackMenuMain();

		return super.onTouchEvent(event);
	}

	public void onBackClick(View v) {
		ShowDialogExit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (mOpenMenu) {
				BackMenuMain();
			} else {
				ShowDialogExit();
			}
			break;

		case KeyEvent.KEYCODE_MENU:
			if (!mOpenMenu) {
				OnMenu();
			} else {
				BackMenuMain();
			}
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	@Override
	public AbsoluteLayout GetTableLayout() {
		return mAbsoluteFullTable;
	}

	// Load thong tin, khoi tao tat ca
	public void LoadInfo() {

		G4UMessage message = new G4UMessage();

		if (message.decodeJointGroupBaiCao(mResultJoinTable)) {
			ShowTable(message.tableBaiCao);
		}
	}

	/**
	 * Ignores null; ShowPlayer installs the table first because the title, state labels and
	 * countdowns all read mTable.
	 */
	public void ShowTable(TableInforBaiCao table) {
		if (table != null) {
			ShowPlayer(table);

			UpdateToolbarTitle();
			UpdateStateUser();
			UpdateTimeCount();

			mLayoutScreen.refreshDrawableState();
			mLayoutScreen.invalidate();
		}
	}

	/**
	 * Sets mTable and the shared mTableGeneral, hides all four seats, then fills the seat of each
	 * listed person after rotating its index with findPosNameGo.
	 */
	public void ShowPlayer(TableInforBaiCao table) {
		int nSize = NUM_PLAYER_MAX;

		mTable = table;
		mTableGeneral = mTable;
		for (int i = 0; i < nSize; i++) {
			if (ArrUseInforView[i] != null) {
				ArrUseInforView[i].HideAll();
			}
		}

		nSize = mTable.arrPerson.size();
		Resources res = getResources();
		String strPkg = getPackageName();
		for (int i = 0; i < nSize; i++) {
			UserInfor person = (UserInfor) table.arrPerson.elementAt(i);
			int pos = findPosNameGo(person.userID);
			UseInforView view = ArrUseInforView[pos];
			UpdateViewUser(person, view);
		}

		UpdatePositionUserInfoView(ArrUseInforView, NUM_PLAYER_MAX);
	}

	/**
	 * In play, a user missing from listPersonPlay loses the centre and right actions. In STOP_GAME
	 * the boss keeps a "Tiếp Tục" label untouched and otherwise gets "Chia bài" only when every
	 * other person has a non-empty state; non-bosses get "Sẵn Sàng" unless already showing "Tiếp
	 * Tục" or "Không s.sàng".
	 */
	public void UpdateToolbarTitle() {
		// udpate menu sau khoi tao
		if (mTable != null) {

			Vector<String> listPersonPlay = mTable.cirGo.listPersonPlay;
			Vector<UserInfor> arrPerson = mTable.arrPerson;
			Hashtable<String, String> arrStatePerson = mTable.arrStatePerson;

			SetTextButton("Menu", mBtnLeft, mTextLeft);

			int nCount = arrPerson.size();

			// nguoi choi dang ne, ko xu ly cac su kien tren ban
			if (listPersonPlay.contains(StaticInfomationEntity.user_name) == false
					&& mTable.state == Constants.PLAY_GAME) {
				SetTextButton("", mBtnCenter, mTextCenter);
				SetTextButton("", mBtnRight, mTextRight);
			}

			if (mTable.state == Constants.STOP_GAME) {
				SetTextButton("", mBtnRight, mTextRight);

				String strText = mTextCenter.getText().toString();

				if (mTable.boss.equals(StaticInfomationEntity.user_name)) {
					// disable center button if screen redraw
					if (strText.equals("Tiếp Tục")
							|| strText.equals("Chia bài")) {

					} else {
						SetTextButton("", mBtnCenter, mTextCenter);
					}
					if (strText.equals("Tiếp Tục")) {
						return;
					}
					// set lai center button
					SetTextButton("", mBtnCenter, mTextCenter);
					// Counts people with a non-empty state entry: 4 people with 3 non-empty
					// entries gives 3 == 4 - 1, so "Chia bài" appears; a person alone never
					// qualifies because of the nCountPlayer > 1 test.
					int nCountPlayerJoin = 0;
					int nCountPlayer = arrPerson.size();
					for (UserInfor uInfo : arrPerson) {
						if (uInfo != null) {
							String strState = arrStatePerson.get(uInfo.userID);
							if (strState != null && strState.equals("") == false) {
								nCountPlayerJoin++;
								continue;
							}
						}
					}
					// duoc phep chia bai
					if (nCountPlayerJoin == (nCountPlayer - 1)
							&& nCountPlayer > 1) {
						SetTextButton("Chia bài", mBtnCenter, mTextCenter);
					}

				} else {
					if (strText.equals("Tiếp Tục")
							|| strText.equals("Không s.sàng")) {

					} else {
						// neu la trang thai sans sang
						SetTextButton("Sẵn Sàng", mBtnCenter, mTextCenter);
					}
				}
			}
		}

	}

	/**
	 * Refreshes each seated person's status text. During STOP_GAME the boss shows "Chủ"; in the
	 * other branch the state is copied from arrStatePerson, null becomes empty, and any non-empty
	 * entry, whatever its text, is shown as "Sẵn Sàng".
	 */
	public void UpdateStateUser() {
		if (mTable != null && mTable.cirGo != null) {
			Vector<UserInfor> arrPerson = mTable.arrPerson;
			Hashtable<String, String> arrStatePerson = mTable.arrStatePerson;
			String chuBan = "Chủ";
			for (UserInfor temp : arrPerson) {
				if (temp != null) {
					int pos = findPosNameGo(temp.userID);
					if (pos >= 0) {
						String strState = (String) mTable.arrStatePerson
								.get(temp.userID);
						if (temp.userID.equals(mTable.boss)
								&& mTable.state == Constants.STOP_GAME) {
							temp.state = chuBan;
							strState = chuBan;
						}
						UseInforView view = ArrUseInforView[pos];

						if (view != null && view.userState != null) {
							// Identity comparison with the local literal; for the boss it matches
							// because of the assignment just above.
							if (temp.state == chuBan) {

							} else {
								strState = arrStatePerson.get(temp.userID);
								temp.state = strState;

								if (strState == null) {
									strState = "";
								}

								if (strState.equals("")) {

								} else {
									strState = "Sẵn Sàng";
								}
							}

							UpdateViewStateUser(strState, view);
						}
					}
				}
			}
		}

	}

	// update gia tri tien cuoc tren view
	public void UpdateTienCuoc() {

		if (mTable != null) {
			UpdateMidRoomView(mTable != null ? mTable.depositPoint : 0);
		}
	}

	/**
	 * Pins the centre button group to the bottom-right corner and the right group just above it,
	 * with a bottom margin of 5 density-scaled pixels (7 px at scale 1.5 after the int cast). With
	 * a table, a hand and play in progress, the centre label becomes "Hạ Bài" and the right one is
	 * cleared; UpdateToolbarTitle then adjusts the labels for watchers and for the stop state.
	 */
	public void SetBtnCenterRight() {
		RelativeLayout.LayoutParams paramsTemp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsTemp
				.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		paramsTemp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
				RelativeLayout.TRUE);

		relationCenter.setLayoutParams(paramsTemp);

		paramsTemp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsTemp
				.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		paramsTemp.addRule(RelativeLayout.ABOVE, relationCenter.getId());

		paramsTemp.setMargins(0, 0, 0,
				(int) (5 * Game4uActivity.mDensityScale));

		relationRight.setLayoutParams(paramsTemp);

		if (mTable != null && mTable.cirGo != null && mUserCards != null) {

			if (mPlayState == Constants.PLAY_GAME) {

				SetTextButton("", mBtnRight, mTextRight);
				SetTextButton("Hạ Bài", mBtnCenter, mTextCenter);

			} else if (mTable.boss.equals(StaticInfomationEntity.user_name)) {

			}
			UpdateToolbarTitle();
		}
	}

	/**
	 * Rotates the table index so the local user sits at seat 0. With the local user at index m and
	 * the other person at f, f > m gives f - m and f < m gives f + 4 - m; m = 3 and f = 1 give
	 * seat 2. Returns -1 when either name is not at the table.
	 */
	public int findPosNameGo(String name) {

		int f = findPosName(name);
		int m = findPosName(StaticInfomationEntity.user_name);
		if (f >= 0 && m >= 0) {
			if (f == m)
				return POS_PLAYER_1;
			else if (f > m)
				return f - m;
			else
				return (f + NUM_PLAYER_MAX) - m;
		} else
			return -1;
	}

	/**
	 * Linear search of arrPerson by userID; a blank name, a missing table or an unknown name gives
	 * -1.
	 */
	public int findPosName(String name) {
		if (Lib.isBlank(name))
			return -1;

		if (mTable != null && mTable.arrPerson != null
				&& mTable.arrPerson.size() > 0) {
			int count = mTable.arrPerson.size();
			for (int i = 0; i < count; i++) {
				UserInfor temp = (UserInfor) mTable.arrPerson.elementAt(i);
				if (temp != null && name.equals(temp.userID))
					return i;
			}
		}
		return -1;
	}

	/**
	 * Stops every seat's countdown, then during play restarts one around each player in
	 * listPersonPlay, lasting timeout seconds in milliseconds (20 gives 20000); players without a
	 * seat (-1) are skipped.
	 */
	public void UpdateTimeCount() {
		for (int i = 0; i < NUM_PLAYER_MAX; i++) {
			if (rectAniView[i] != null) {
				rectAniView[i].StopAnimation();
			}
		}

		if (mTable.state == Constants.PLAY_GAME) {
			// countdown around each player still in the round
			for (int i = 0; i < mTable.cirGo.listPersonPlay.size(); i++) {
				int pos = findPosNameGo((String) mTable.cirGo.listPersonPlay.elementAt(i));
				if (pos >= 0) {
					Rect rect = GetRect4Player4(pos);
					rectAniView[pos].SetRect(rect);
					rectAniView[pos]
							.DoAnimationAround(((TableInforBaiCao) mTable).timeout * 1000);
				}
			}
		}

	}

	/**
	 * Takes every tracked card view off the table layout and empties the value map, so the Show
	 * methods that follow start from a bare table.
	 */
	public void RemoveAllCard() {
		for (CardBaiCaoView card : mDeskCardsView) {
			if (card != null) {
				mAbsoluteFullTable.removeView(card);
			}
		}

		mDeskCardsView.removeAllElements();
		mMapValueToCardView.clear();
	}

	public void BackTableGame() {
		String mess = G4UMessage
				.encodeTable("" + StaticInfomationEntity.room_id);
		sendMessage(mess);
	}

	/**
	 * Draws three cards per player in the round at that player's seat: seats 1 to 3 always get
	 * cards, while seat 0 gets them only when that player has revealed cards. Revealed cards use
	 * the values in listCardHaBai; otherwise each of the three uses piece 52, passed as value 13
	 * and type 0. Each player's resultCompare text is also added to listHistoryChange for the
	 * end-of-game summary.
	 */
	protected void ShowCircleUserCard(boolean bFinish) {

		if (mTable == null || mTable.cirGo == null
				|| mTable.cirGo.listPersonPlay == null) {
			return;
		}
		int wCard = mWidthCard;
		int hCard = mHeightCard;

		// Cleared on each call, so each player's history list ends up holding only the one result
		// added below.
		listHistoryChange.clear();
		int offX = wCard * 2 / 5;
		int offY = hCard * 2 / 7;

		int nSize = mTable.cirGo.listPersonPlay.size();
		for (int i = 0; i < nSize; i++) {
			String name = (String) mTable.cirGo.listPersonPlay.elementAt(i);
			if (Lib.isBlank(name)) {
				continue;
			}

			int pos = findPosNameGo(name);
			if (pos < 0) {
				continue;
			}
			UseInforView view = ArrUseInforView[pos];
			Vector listhabai = (Vector) mTable.cirGo.listCardHaBai.get(name);
			String ketqua = (String) mTable.cirGo.resultCompare.get(name);

			ArrayList<String> history = (ArrayList<String>) listHistoryChange
					.get(name);
			if (history == null) {
				history = new ArrayList<String>();
			}
			history.add(ketqua);

			if (listHistoryChange.containsKey(name)) {
				listHistoryChange.remove(name);
			}

			listHistoryChange.put(name, history);

			boolean bShow = false;
			boolean bAsName = false;
			if (listhabai != null && listhabai.size() > 0) {
				bShow = true;
				bAsName = true;
			}

			// Width of three overlapped cards: with a card width of 50, offX is 20 and nLen is 30
			// + 60 = 90, so the bottom row starts 45 px left of the screen centre.
			int nLen = (wCard - offX) + offX * (3);
			int x = 0;
			int y = 0;
			float angle = 0;

			Point basePoint = ArrPosition[0];
			Point basePointBack = ArrPosition[2];
			switch (pos) {

			case POS_PLAYER_1:
				// bottom

				x = (int) (mWidthScreen / 2 - nLen / 2);
				y = (int) (basePoint.y - mHeightCard / 2);

				angle = 0;
				break;
			case POS_PLAYER_2:
				// right
				x = (int) (basePointBack.x - nLen / 2);
				y = (int) ((basePoint.y + basePointBack.y) / 2 - mHeightCard / 2);

				angle = 0;

				bShow = true;
				break;
			case POS_PLAYER_3:
				// top
				x = (int) (mWidthScreen / 2 - nLen / 2);
				y = (int) (basePointBack.y - mHeightCard / 2);

				angle = 0;
				bShow = true;
				break;
			case POS_PLAYER_4:
				// left
				x = (int) (basePoint.x - nLen / 2);
				y = (int) ((basePoint.y + basePointBack.y) / 2 - mHeightCard / 2);
				angle = 0;

				bShow = true;
				break;
			default:

				break;
			}

			if (bShow) {
				for (int j = 0; j < 3; j++) {
					int nPiece = 52;
					int value = 13;
					int typePiece = 0;
					if (bAsName) {
						// A piece number splits into value = piece / 4 and type = piece % 4; 22
						// gives value 5 and type 2. The loop reads exactly three entries, so a
						// revealed list needs at least three.
						nPiece = Lib.strToInteger(listhabai.elementAt(j));
						value = nPiece / 4;
						typePiece = nPiece % 4;
					}

					CardBaiCaoView view2 = new CardBaiCaoView(this);
					view2.CreateCard(x, y, value, typePiece);
					mAbsoluteFullTable.addView(view2);
					// Keyed by piece number so AnimationHaBai can find these views; the three
					// unrevealed cards share key 52, so only the last stays mapped.
					mMapValueToCardView.put(nPiece, view2);

					mDeskCardsView.add(view2);

					// angle is 0 in every seat, so the cards always step right by offX.
					if (angle == 180) {
						x -= offX;
					} else {
						x += offX;
					}
				}
			}
		}
	}

	/**
	 * Lays the local hand in one centred row along the bottom edge, each card offset by two thirds
	 * of a card width: width 60 and 3 cards give offX 40, a row length of 20 + 120 = 140 and a
	 * start x of (screen width - 140) / 2. Views are clickable, carry their Cards object and are
	 * mapped by value. While mChiaBai is set it also places a copy of each card at the table
	 * centre and records each final point for AnimationChiaBai.
	 */
	protected void ShowUserCard() {
		if (mUserCards != null) {

			int[] arr = new int[] { Color.RED, Color.BLUE, Color.YELLOW };
			int iPiece = 0;
			int colotT = Color.WHITE;

			int wCard = mWidthCard;
			int hCard = mHeightCard;
			int offX = wCard * 2 / 3;

			int offY = hCard;

			int nLen = (wCard - offX) + offX * (mUserCards.size());
			int x = (int) ((mWidthScreen - nLen) / 2);
			int y = hCard + (hCard - offY);
			// Overrides the value above: the row's top sits one card height above the bottom of
			// the screen.
			y = mHeightScreen - offY;

			int i = 0;
			int value = 0;
			int nType = 0;

			value = mTable.valTmp1;
			nType = value / 4;
			int typeCard = value % 4;

			// Clearing here also drops the seat cards' keys, so ShowCircleUserCard has to run
			// after this call to register them again, as every caller here does.
			mMapValueToCardView.clear();
			if (mChiaBai) {
				mCardChiaBaiAnimation = null;
				mPosCardChiaBai = null;
				mCardChiaBaiAnimation = new CardBaiCaoView[mUserCards.size()];
				mPosCardChiaBai = new Point[mUserCards.size()];
			}
			mCardChiaBai = new CardBaiCaoView[mUserCards.size()];
			for (Cards card : mUserCards) {
				int nPieceTemp = card.value;
				int nTypeCard = 1;
				int value2 = nPieceTemp / 4;
				int typeCard2 = nPieceTemp % 4;
				CardBaiCaoView view = new CardBaiCaoView(this);
				view.SetColor(colotT);
				view.CreateCard(x, y, value2, typeCard2);
				view.InitOnClick();
				view.SetCards(card);
				view.SetTypeCard(nTypeCard);
				mAbsoluteFullTable.addView(view);
				mDeskCardsView.add(view);
				mCardChiaBai[i] = view;
				if (mChiaBai) {
					mPosCardChiaBai[i] = new Point(x, y);
					// deal animation starts from the table centre
					int xAni = mWidthScreen / 2;
					int yAni = mHeightScreen / 2 - mHeightCard;
					CardBaiCaoView viewAni = new CardBaiCaoView(this);
					viewAni.CreateCard(xAni, yAni, value2, typeCard2);
					viewAni.SetCards(card);
					mCardChiaBaiAnimation[i] = viewAni;
					mAbsoluteFullTable.addView(viewAni);
					i++;
				}

				mMapValueToCardView.put(card.value, view);
				x += offX;
				mCardDanhTime = view;
			}

		}
	}

	protected void OnChat() {
		ShowLayoutChat(true);
	}

	/**
	 * Needs at least two people. Only the boss sends the encodeCardsBaiCao request with the
	 * current flag and marks mChiaBai, so the hand that ProcessChiaBai draws next plays the slide
	 * animation; the centre button is hidden for any caller.
	 */
	protected void OnChiaBai() {
		if (mTable != null) {
			if (mTable.arrPerson.size() < 2) {
				return;
			}
			String strMsg;

			if (mTable.boss != null
					&& mTable.boss.compareTo(StaticInfomationEntity.user_name) == 0) {
				strMsg = G4UMessage.encodeCardsBaiCao(null,
						StaticInfomationEntity.user_name, ""
								+ StaticInfomationEntity.table_id, mTable.flag);
				sendMessage(strMsg);
				mChiaBai = true;
			}

			mBtnCenter.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Only the player whose name equals mTable.flag may send this during play; the flag is cleared
	 * once the send succeeds, so a second tap sends nothing until a new table arrives.
	 */
	protected void OnLayBai() {
		if (mTable != null && mPlayState == Constants.PLAY_GAME
				&& mUserCards != null
				&& mTable.flag.compareTo(StaticInfomationEntity.user_name) == 0) {
			String msg = G4UMessage.encodeLayBaiPhom(
					StaticInfomationEntity.user_name, ""
							+ StaticInfomationEntity.table_id);
			if (sendMessage(msg)) {
				mTable.flag = "";
			}
		}
	}

	protected void OnDanhBai() {
	}

	/**
	 * Sends the whole local hand as one Block, and only while playing and listed in
	 * listPersonPlay; a successful send clears both action labels so the same labels cannot send
	 * it twice.
	 */
	protected void OnHaBai() {
		if (mTable != null && mPlayState == Constants.PLAY_GAME
				&& mUserCards != null && mTable.cirGo != null
				&& mTable.cirGo.listPersonPlay.contains(StaticInfomationEntity.user_name)) {
			G4UMessage decode = new G4UMessage();

			Block block = new Block();
			// List card from list
			for (int i = 0; i < mUserCards.size(); i++) {
				Cards card = mUserCards.elementAt(i);
				block.addVal(card.value);
			}
			String msg = G4UMessage.encodeDanhBai(
					StaticInfomationEntity.user_name, ""
							+ StaticInfomationEntity.table_id, block,
					StaticInfomationEntity.game_id);

			// disable button
			if (sendMessage(msg)) {
				SetTextButton("", mBtnRight, mTextRight);
				SetTextButton("", mBtnCenter, mTextCenter);
			}
		}
	}

	/**
	 * In STOP_GAME resets the round data, sends the state change, hides the centre button if the
	 * send fails, and sets mChiaBai so the next hand animates. In every state the table cards are
	 * removed.
	 */
	protected void OnSanSang() {
		if (mTable != null) {

			G4UMessage message = new G4UMessage();
			boolean bRet;

			if (mPlayState == Constants.STOP_GAME) {
				if (mTable.cirGo != null) {
					mTable.cirGo.newCircle();
				}
				String msg = message.encodeChangeStateBaiCao(
						StaticInfomationEntity.user_name, ""
								+ StaticInfomationEntity.table_id);

				bRet = sendMessage(msg);
				if (!bRet) {
					mBtnCenter.setVisibility(View.INVISIBLE);
				}

				mChiaBai = true;

			} else { // -> default (chơi)
				if (mTable.cirGo != null) {
					mTable.cirGo.newCircle();
				}
			}
			RemoveAllCard();
		}
	}

	/**
	 * Sends the same state-change message as OnSanSang; the label that follows is decided by the
	 * list that comes back in ProcessUserChangeState. Unlike OnSanSang it leaves mChiaBai and the
	 * cards as they are.
	 */
	protected void OnKhongSanSang() {
		if (mTable != null) {
			G4UMessage message = new G4UMessage();
			boolean bRet;
			if (mPlayState == Constants.STOP_GAME) {
				if (mTable.cirGo != null) {
					mTable.cirGo.newCircle();
				}
				String msg = message.encodeChangeStateBaiCao(
						StaticInfomationEntity.user_name, ""
								+ StaticInfomationEntity.table_id);
				bRet = sendMessage(msg);
			} else { // -> default (chơi)
				mTable.cirGo.newCircle();
			}
		}
	}

	/**
	 * Acts only once after ProcessEndGame sets mTieptuc: returns to STOP_GAME, shows every seat
	 * again, resets the round, gives non-bosses the "Sẵn Sàng" label and the boss an empty one,
	 * then wipes all states and cards.
	 */
	protected void OnTiepTuc() {

		if (mTieptuc) {
			if (mTable != null) {
				mPlayState = Constants.STOP_GAME;
				Vector<UserInfor> arrPerson = mTable.arrPerson;
				if (arrPerson != null) {
					for (UserInfor u : arrPerson) {
						int pos = findPosNameGo(u.userID);
						UseInforView view = ArrUseInforView[pos];
						if (view != null) {
							view.ShowAll();
						}
					}
				}

				if (mTable.cirGo != null) {
					mTable.cirGo.newCircle();
				}

				if (!StaticInfomationEntity.user_name.equals(mTable.boss)) {
					SetTextButton("Sẵn Sàng", mBtnCenter, mTextCenter);
				} else {
					SetTextButton("", mBtnCenter, mTextCenter);
				}

				mTieptuc = false;
				mTable.arrStatePerson.clear();
				UpdateStateUser();
				RemoveAllCard();
			}
		}

	}

	/**
	 * Builds the move from start to end over nTime ms and attaches a listener that, when it
	 * finishes, shows the real card and hides the moving copy.
	 */
	private Animation initAnimation(View viewAnimation, View viewVisible,
			int xStart, int yStart, int xEnd, int yEnd, int nTime) {
		Animation AnimationChia = CalAnimation(xStart, yStart, xEnd, yEnd,
				nTime);
		AnimationChia.setAnimationListener(new EndAnimationListener(
				viewVisible, viewAnimation));
		return AnimationChia;
	}

	/**
	 * Hides each real hand card, shows its centre copy and slides the copy to the stored point
	 * over 250 ms, each starting 25 ms after the previous one; three cards start at 0, 25 and 50
	 * ms and the last lands at 300 ms. Runs only when ShowUserCard built the arrays with mChiaBai
	 * set, and clears the flag so a later redraw does not replay it.
	 */
	private void AnimationChiaBai() {
		if (mChiaBai == false || mCardChiaBai == null) {
			return;
		}

		int time = 0;
		int nSize = mCardChiaBai.length;
		int xStart = mWidthScreen / 2;
		int yStart = mHeightScreen / 2 - mHeightCard;
		for (int i = 0; i < nSize; i++) {
			CardBaiCaoView viewVisible = mCardChiaBai[i];
			CardBaiCaoView viewAni = mCardChiaBaiAnimation[i];

			viewVisible.setVisibility(View.INVISIBLE);
			viewAni.setVisibility(View.VISIBLE);

			Point ptDest = mPosCardChiaBai[i];
			int xEnd = ptDest.x;
			int yEnd = ptDest.y;

			Animation animation = initAnimation(viewAni, viewVisible, xStart,
					yStart, xEnd, yEnd, 250);

			animation.setStartOffset(time);
			viewAni.startAnimation(animation);
			time += 25;
		}

		mChiaBai = false;
	}

	/**
	 * Slides the named player's revealed cards from an edge point chosen by seat to the views
	 * mapped for those piece numbers, which stay hidden until each move ends. With screen width
	 * 480, card width 50 and three cards, offX is 20 and nLen 90, so seat 0 starts at x = 150,
	 * seats 1 and 2 at x = 480 and seat 3 at x = -90. Moves start 50, 100 and 150 ms in and last
	 * 250 ms.
	 */
	private void AnimationHaBai(String name) {
		if (Lib.isBlank(name) || mTable == null || mTable.cirGo == null
				|| mTable.cirGo.listPersonPlay == null) {
			return;
		}

		int wCard = mWidthCard;
		int hCard = mHeightCard;
		int offX = wCard * 2 / 5;
		int offY = hCard * 2 / 7;
		int nSize = mTable.cirGo.listPersonPlay.size();
		int pos = findPosNameGo(name);
		int posuser = findPosName(name);
		if (posuser < 0 || posuser >= mTable.arrPerson.size()) {
			return;
		}
		UserInfor infor = (UserInfor) mTable.arrPerson.elementAt(posuser);
		UseInforView view = ArrUseInforView[pos];

		Vector listhabai = (Vector) mTable.cirGo.listCardHaBai.get(name);
		String ketqua = (String) mTable.cirGo.resultCompare.get(name);
		if (listhabai == null || listhabai.size() < 1) {
			return;
		}
		int numbercard = listhabai.size();
		int nLen = (wCard - offX) + offX * (numbercard);
		int x = 0;
		int y = 0;

		switch (pos) {
		case POS_PLAYER_1:
			// bottom

			x = mWidthScreen / 2;
			y = view.positon.y - offY - 5;

			x = x - nLen;

			break;
		case POS_PLAYER_2:
			// right
			x = (int) (mWidthScreen - nLen);
			y = view.positon.y - offY - 5;

			x = x + nLen;

			break;
		case POS_PLAYER_3:
			// top
			x = (int) (mWidthScreen - nLen);
			y = view.positon.y;

			x = x + nLen;

			break;
		case POS_PLAYER_4:
			// left
			x = (int) 0;
			y = view.positon.y;

			y = y - 20;

			x = x - nLen;

			break;
		default:

			break;
		}

		int time = 0;
		for (int j = 0; j < listhabai.size(); j++) {
			int nPiece = Lib.strToInteger(listhabai.elementAt(j));

			int value = nPiece / 4;
			int typePiece = nPiece % 4;

			// Requires that ShowCircleUserCard registered this piece number just before, as
			// processHaBai arranges.
			CardBaiCaoView viewVisible = mMapValueToCardView.get(nPiece);
			viewVisible.setVisibility(View.INVISIBLE);
			int xEnd = viewVisible.GetX();
			int yEnd = viewVisible.GetY();
			CardBaiCaoView viewAni = new CardBaiCaoView(this);
			viewAni.CreateCard(x, y, value, typePiece);
			viewAni.setVisibility(View.VISIBLE);
			mAbsoluteFullTable.addView(viewAni);

			time += 50;
			Animation animation = initAnimation(viewAni, viewVisible, x, y,
					xEnd, yEnd, 250);

			animation.setStartOffset(time);
			viewAni.startAnimation(animation);

		}

	}

	// ********************* Process data from server *********************

	boolean ProcessUserChangeState(G4UMessage message) {
		if (message == null) {
			return false;
		}

		boolean bRet = false;

		if (mPlayState == Constants.STOP_GAME) {

			String[] list = message.listString;
			int j = 0;

			if (mTable != null && mTable.arrPerson != null
					&& mTable.arrPerson.size() > 0) {

				// Cleared first so people no longer listed lose any older label.
				mTable.arrStatePerson.clear();
				int nSize = mTable.arrPerson.size();

				for (int i = 0; i < nSize; i++) {
					int nState = 0;
					UserInfor person = (UserInfor) mTable.arrPerson.elementAt(i);
					if (person == null) {
						return bRet;
					}

					if (message.listString != null && person.userID != null) {
						for (j = 0; j < list.length; j++) {
							if (person.userID.equals(list[j])) {
								// Setting j past the loop bound ends the scan once the name is
								// found.
								j = list.length;
								nState = 1;
							}
						}
					}

					person.userState = nState;

					if (person.userState == 1) {
						mTable.arrStatePerson.put(person.userID, "Sẵn Sàng");
					} else {
						mTable.arrStatePerson.put(person.userID, "");
					}
				}
			}

			// disable center button if screen redraw
			if (list != null && list.length > 0) {
				// After this scan j equals list.length only when the local user was not listed,
				// because a match sets j to length + 1; the next test uses that to fall back to
				// "Sẵn Sàng".
				for (j = 0; j < list.length; j++) {
					if (StaticInfomationEntity.user_name.equals(list[j])) {
						if (!StaticInfomationEntity.user_name.equals(mTable.boss)) {
							SetTextButton("Không s.sàng", mBtnCenter, mTextCenter);
						}
						j = list.length + 1;
						break;
					}
				}
			}

			if (list != null && j == list.length
					&& !StaticInfomationEntity.user_name.equals(mTable.boss)) {
				SetTextButton("Sẵn Sàng", mBtnCenter, mTextCenter);
			}

			Vector<UserInfor> arrPerson = mTable.arrPerson;
			Hashtable<String, String> arrStatePerson = mTable.arrStatePerson;
			if (StaticInfomationEntity.user_name.equals(mTable.boss)) {
				if (message != null && message.listString != null && mTable != null
						&& mTable.arrPerson != null) {
					// The boss may start when everyone, or everyone but one, is listed: with 4
					// people a list of 4 or 3 names shows "Chia bài".
					if (message.listString.length == mTable.arrPerson.size()
							|| message.listString.length == mTable.arrPerson.size() - 1) {

						SetTextButton("Chia bài", mBtnCenter, mTextCenter);
					} else {
						SetTextButton("", mBtnCenter, mTextCenter);
					}
				} else {
					SetTextButton("", mBtnCenter, mTextCenter);
				}
			}
		}

		RemoveAllCard();
		UpdateStateUser();
		UpdateTienCuoc();
		bRet = true;
		return bRet;
	}

	/**
	 * Replaces the table with the decoded one and redraws the deposit; returns false when decoding
	 * gave no table.
	 */
	boolean ProcessDatCuoc(G4UMessage message) {
		if (message == null) {
			return false;
		}

		boolean bRet = false;

		mTable = message.tableBaiCao;
		mTableGeneral = mTable;
		if (mTable != null) {

			UpdateTienCuoc();

			bRet = true;
		}

		return bRet;

	}

	/**
	 * Ignored outside play. Installs the decoded table, gives people in listString an empty state
	 * and other players still in the round "Xem bài...", then rebuilds seats and cards. If the
	 * local user already has revealed cards, only the seat cards are drawn; otherwise the local
	 * hand is redrawn unless the local user sent the message, and the sender's cards animate on
	 * the UI thread after both Show calls have filled the value map.
	 */
	void processHaBai(G4UMessage message) {
		if (message == null) {
			return;
		}
		if (mPlayState == Constants.STOP_GAME) {
			return;
		}

		mTable = null;
		mTable = message.tableBaiCao;
		mTableGeneral = mTable;

		// Xu ly thong bao den tat ca nguoi choi
		if (mTable != null) {
			if (mTable != null
					&& mTable.cirGo != null
					&& mTable.cirGo.listPersonHaBai != null
					&& mTable.cirGo.listCardHaBai
							.contains(StaticInfomationEntity.user_name)) {
				// neu dang choi do
				if (mUserCards != null) {
					mUserCards.removeAllElements();
				}
			}
			int i = 0;

			int j = 0;
			mTable.arrStatePerson.clear();

			for (i = 0; i < mTable.arrPerson.size(); i++) {
				int nState = 0;
				UserInfor person = (UserInfor) mTable.arrPerson.elementAt(i);
				if (person == null) {
					continue;
				}

				if (message.listString != null && person.userID != null) {
					for (j = 0; j < message.listString.length; j++) {
						if (person.userID.equals(message.listString[j])) {
							j = message.listString.length;
							nState = 1;
						}
					}
				}

				person.userState = nState;

				if (person.userState == 1) {
					mTable.arrStatePerson.put(person.userID, "");
				} else {
					// con cho danh thi tat ca ve xem bai
					if (mTable.cirGo.listPersonPlay.contains(person.userID)) {
						mTable.arrStatePerson.put(person.userID, "Xem bài...");
					} else {
						mTable.arrStatePerson.put(person.userID, "");
					}
				}
			}

			SetBtnCenterRight();
			ShowPlayer(mTable);
			RemoveAllCard();
			if (mTable.cirGo != null) {
				// neu co quan bai de xem
				Vector listhabai = (Vector) mTable.cirGo.listCardHaBai
						.get(StaticInfomationEntity.user_name);
				String ketqua = (String) mTable.cirGo.resultCompare
						.get(StaticInfomationEntity.user_name);
				if (listhabai != null && listhabai.size() > 0) {
					// Returns early, so no animation is posted for this message.
					ShowCircleUserCard(true);
					return;
				}
			}
			if (!StaticInfomationEntity.user_name.equalsIgnoreCase(message.name)) {
				ShowUserCard();
			}
			ShowCircleUserCard(false);
			final String name = message.name;
			runOnUiThread(new Runnable() {
				public void run() {
					AnimationHaBai(name);
				}
			});
		}
	}

	/**
	 * Installs the decoded table, takes the play state from it, and refills the hand from arrCard
	 * only when at least nCard cards arrived. The redraw order is fixed: clear, draw the hand
	 * (building the centre copies when mChiaBai is set), draw the seats, then post
	 * AnimationChiaBai and restart the countdowns.
	 */
	boolean ProcessChiaBai(G4UMessage message) {
		if (message == null) {
			return false;
		}

		boolean bRet = false;
		mTable = null;
		mTable = message.tableBaiCao;
		mTableGeneral = mTable;
		// Xu ly thong bao den tat ca nguoi choi
		if (mTable != null) {
			mPlayState = mTable.state;
			if (mUserCards != null) {
				mUserCards.removeAllElements();
			} else {
				mUserCards = new Vector<Cards>();
			}

			if (message.arrCard != null && message.arrCard.length >= message.nCard) {
				for (Cards temp : message.arrCard) {
					mUserCards.addElement(temp);
				}
			}

			Vector<UserInfor> arrPerson = mTable.arrPerson;

			if (arrPerson != null && arrPerson.size() > 0) {
				for (UserInfor u : arrPerson) {
					if (u != null) {
						if (u.statePoint < 0) {
							// tru tien
							String strPoint = u.userID + ": -"
									+ Lib.format("" + -u.statePoint,
											"#,###,###,###");
						} else if (u.statePoint > 0) {
							// cong tien
							String strPoint = u.userID + ": +"
									+ Lib.format("" + u.statePoint,
											"#,###,###,###");
						}
					}
				}
			}

			SetBtnCenterRight();
			ShowPlayer(mTable);
			// Cleared after the new table is shown, so UpdateStateUser draws every seat with an
			// empty label.
			mTable.arrStatePerson.clear();
			UpdateStateUser();
			RemoveAllCard();
			// tra lai cac quan bai
			ShowUserCard();
			// hien thi 3 quan bai
			ShowCircleUserCard(false);
			runOnUiThread(new Runnable() {
				public void run() {
					if (mChiaBai) {
						AnimationChiaBai();
					}

				}
			});
			UpdateTimeCount();

			bRet = true;
		}

		return bRet;
	}

	/**
	 * Ends the round: STOP_GAME, no hand, and mTieptuc set so the "Tiếp Tục" label can act. Each
	 * round player's resultCompare text becomes their state, and it goes with statePoint and the
	 * history lines into one ResultPlay per player before the result layout is shown.
	 */
	boolean ProcessEndGame(G4UMessage message) {
		if (message == null) {
			return false;
		}

		boolean bRet = false;

		mPlayState = Constants.STOP_GAME;
		mTable = null;
		mTable = message.tableBaiCao;
		mTableGeneral = mTable;
		mUserCards = null;
		mTieptuc = true;

		if (mTable != null) {
			// Xu ly thong bao den tat ca nguoi choi
			if (mTable != null && mTable.arrPerson.size() > 0) {
				Vector<UserInfor> arrPerson = mTable.arrPerson;
				Hashtable<String, String> arrStatePerson = mTable.arrStatePerson;
				Vector<String> listPersonPlay = mTable.cirGo.listPersonPlay;

				mResultList.clear();
				for (int i = 0; i < NUM_PLAYER_MAX; i++) {
					if (rectAniView[i] != null) {
						rectAniView[i].StopAnimation();
					}
				}
				RemoveAllCard();
				ShowPlayer(mTable);
				SetBtnCenterRight();
				SetTextButton("Tiếp Tục", mBtnCenter, mTextCenter);

				SetTextButton("", mBtnRight, mTextRight);

				int nSize = mTable.cirGo.listPersonPlay.size();
				mTable.arrStatePerson.clear();
				for (int i = 0; i < nSize; i++) {
					String name = (String) mTable.cirGo.listPersonPlay
							.elementAt(i);
					String ketqua = (String) mTable.cirGo.resultCompare
							.get(name);
					mTable.arrStatePerson.put(name, ketqua);
				}
				UpdateStateUser();
				// mUserCards is null here, so only the seat cards are drawn.
				ShowUserCard();
				ShowCircleUserCard(true);

				// update ket qua
				for (UserInfor u : arrPerson) {
					int pos = findPosNameGo(u.userID);
					if (listPersonPlay.contains(u.userID)) {
						UseInforView inforview = ArrUseInforView[pos];
						UpdateViewStateUser(arrStatePerson.get(u.userID),
								inforview);
					}
				}
				mInfoPlayer.invalidate();
				runOnUiThread(new Runnable() {
					public void run() {
						mLayoutScreen.invalidate();
					}
				});
				ResultPlay result;
				for (UserInfor u : arrPerson) {
					if (u == null || !listPersonPlay.contains(u.userID)) {
						continue;
					}

					result = new ResultPlay();
					result.name = u.userID;
					result.result = u.statePoint;
					result.state = "" + arrStatePerson.get(u.userID);
					ArrayList<String> history = (ArrayList<String>) listHistoryChange
							.get(u.userID);
					result.history = "";
					if (history != null) {
						// History lines are joined with newlines, so entries "a" and "b" give
						// "a\nb".
						for (int i = 0; i < history.size(); i++) {
							if (Lib.isBlank(result.history)) {
								result.history = history.get(i);
							} else {
								result.history = result.history + "\n"
										+ history.get(i);
							}
						}

					}
					mResultList.add(result);
				}

				ShowLayoutResult(true);
				bRet = true;
			}
		}

		return bRet;
	}

	/**
	 * Adds the line to the chat log and, for a seated sender, replaces any running bubble timer at
	 * that seat with a new 4000 ms one, so each seat shows one bubble at a time.
	 */
	boolean ProcessChat(G4UMessage message) {
		if (message == null) {
			return false;
		}

		boolean bRet = false;

		String tmsg = message.name + ": " + message.msgSystem;

		AddChat(message.name, message.msgSystem);

		int nPos = findPosNameGo(message.name);

		if (nPos >= 0) {
			if (mChatCounter[nPos] != null) {
				mChatCounter[nPos].onFinish();
				mChatCounter[nPos] = null;
			}
			mChatCounter[nPos] = RunCountTimerChat(ArrChatView[nPos],
					message.name, message.msgSystem, 4000);
		}

		runOnUiThread(new Runnable() {
			public void run() {
				mLayoutScreen.invalidate();
			}
		});

		bRet = true;
		return bRet;
	}

	/**
	 * Expects at least six fields, with "105" in field 1 and the encoded name in field 4, and
	 * returns false otherwise. When the local user is the one removed, field 6 picks the dialog
	 * text: 0 gives msg_roi_ban_dang_load, 1 msg_bi_duoi and any other value msg_no_money, each
	 * after BackTableGame. Otherwise "ok" in field 3 means field 5 holds the new table, which is
	 * shown and redrawn. The handler thread pauses one second first.
	 */
	boolean ProcessOutTable(Message msg) {
		hideProcessDialog();

		String[] messageString = (String[]) msg.obj;

		Resources rsc = this.getResources();
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		if (messageString.length < 6) {
			return false;
		}

		if (messageString[1].equals("105") == false) {
			return false;
		}

		String name = Lib.decodeData(messageString[4]);

		if (StaticInfomationEntity.user_name.equals(name)) {// minh bi out
			if (messageString.length < 7) {
				return false;
			}

			if (Lib.strToInteger(messageString[6]) == 0) {
				BackTableGame();
				String strMsg = rsc.getString(R.string.msg_roi_ban_dang_load);
				showProgressDialog(strMsg);
			} else if (Lib.strToInteger(messageString[6]) == 1) {
				BackTableGame();
				String strMsg = rsc.getString(R.string.msg_bi_duoi);
				showProgressDialog(strMsg);
			} else if (Lib.strToInteger(messageString[6]) == 2) {
				BackTableGame();
				String strMsg = this.getString(R.string.msg_no_money);
				showProgressDialog(strMsg);
			} else {
				BackTableGame();
				String strMsg = this.getString(R.string.msg_no_money);
				showProgressDialog(strMsg);
			}

			return true;
		}

		if ("ok".equals(messageString[3])) {
			TableInforBaiCao tabletmp = new TableInforBaiCao();
			if (tabletmp.decodeTableInfor(messageString[5])) {
				ShowTable(tabletmp);
				RemoveAllCard();
				ShowUserCard();
				ShowCircleUserCard(false);
				runOnUiThread(new Runnable() {
					public void run() {
					}
				});
				ReDraw();
			}
		}
		return true;
	}

	/**
	 * When locking, the lock text appears only if field 1 parses to 1, otherwise the toast carries
	 * an empty text; when unlocking, the unlock text appears whatever the result.
	 */
	void ProcessLockTable(String[] mess) {
		Resources rsc = this.getResources();

		int resultLock = Lib.strToInteger(mess[1]);
		String strMsg = "";
		if (flagLock == LOCK_TABLE) {
			if (resultLock == 1)
				strMsg = rsc.getString(R.string.msg_lock_table);
		} else
			strMsg = rsc.getString(R.string.msg_unlock_table);
		Toast.makeText(this, strMsg, Toast.LENGTH_LONG).show();
	}

	@SuppressWarnings("unchecked")
	void ProcessInviteGame(Object obj) {
		Vector<String> vString = (Vector<String>) obj;
		Intent intentFriend = new Intent(this, InviteActivity.class);

		intentFriend.putExtra("nameGamer", vString);
		intentFriend.putExtra("idGroup",
				"" + StaticInfomationEntity.table_id);
		startActivity(intentFriend);
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
	}

	void ProcessMailList(Message msg) {
		ProcessEmailList(msg, this, MailListActivity.class);
	}

	// Handle
	class HandlerMessage extends Handler {

		public void handleMessage(Message msg) {
			String strMessage[] = null;

			G4UMessage message = new G4UMessage();

			// only a string-array payload is cast (103, 232, 224, 226, 760… carry others)
			if (msg.obj instanceof String[]) strMessage = (String[]) msg.obj;
			switch (msg.what) {
			// A join reply reloads the whole table through LoadInfo, then recomputes the labels.
			case 104:
				mResultJoinTable = (String[]) msg.obj;
				LoadInfo();

				UpdateToolbarTitle();
				break;
			case 103:
				processTableList(msg, false);
				break;
			case 232:
				ProcessInviteGame(msg.obj);
				break;
			case 224:
				ProcessMailList(msg);
				break;
			case 220:
				PlayBaiCaoGameActivity.this.processAddFriend4u(msg);
				break;
			// After a removal the seat states and menu are rebuilt, since ShowTable may have
			// replaced the table and its boss.
			case 105:
				ProcessOutTable(msg);

				UpdateStateUser();

				BackMenuMain();

				boolean bIsRoomOwner = (mTable != null && mTable.boss
						.equals(StaticInfomationEntity.user_name));
				InitMenuLayout(bIsRoomOwner, new OnButtonMenu());

				break;
			case 234:
				ProcessLockTable(strMessage);
				break;
			case 114:
				if (message.decodeDeposite(strMessage,
						StaticInfomationEntity.game_id)) {
					ProcessDatCuoc(message);
				}
				break;
			case 108:
				if (message.decodeCardsBaiCao(strMessage)) {
					ProcessChiaBai(message);
				}
				break;
			case 111:
				if (message.decodeChangeState(strMessage,
						StaticInfomationEntity.game_id)) {
					ProcessUserChangeState(message);
				}
				break;
			case 110:
				if (message.decodeEndGameBaiCao(strMessage)) {
					ProcessEndGame(message);
				}
				break;
			case 112:
				if (message.decodeChatGame(strMessage)) {
					ProcessChat(message);
				}
				break;
			case 404:
				if (message.decodeHaBai_BaiCao(strMessage)) {
					processHaBai(message);
				}
				break;
			case 751:// user vao quit ban
				processActionPerson(msg);
				break;
			// Redraws only when processGetUserInformation reports at least one changed person.
			case 760:
				if (mTable != null) {
					int nNumChange = processGetUserInformation(msg,
							mTable.arrPerson);

					if (nNumChange > 0) {
						ShowTable(mTable);
						UpdateStateUser();
					}
				}
				break;
			// -1 closes the screen after hiding any progress dialog.
			case -1:
				hideProcessDialog();
				finish();
				break;
			default:
				parentProcessMessage(msg);
			}
		}

	}

	/**
	 * Swaps the moving copy for the real card when the animation ends; mEnd makes the swap happen
	 * once even if onAnimationEnd is called again.
	 */
	public class EndAnimationListener implements Animation.AnimationListener {
		private boolean mEnd = true;
		private View mViewVisible;
		private View mViewInvisible;

		public EndAnimationListener(View vVisible, View vInvisible) {
			this.mViewVisible = vVisible;
			this.mViewInvisible = vInvisible;
		}

		public void onAnimationEnd(Animation animation) {
			if (mEnd) {
				if (mViewVisible != null) {
					mViewVisible.setVisibility(View.VISIBLE);
				}

				if (mViewInvisible != null) {
					mViewInvisible.setVisibility(View.INVISIBLE);
				}
				mEnd = false;
			}
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationStart(Animation animation) {
		}
	}
}
