/*
 * Runs the client side of a four-seat card table. Server replies arrive in HandlerMessage, which
 * decodes them with G4UMessage into a TableInforPhom held in mTable. The Process methods then
 * rebuild every card view on mAbsoluteFullTable and choose the labels of the center and right
 * buttons. A button click reads its own label text to decide which request to send, so labels act
 * as the client's action state. The hand (mUserCards), the melds (mUserPhom), the value-to-view
 * map and the flags mChiaBai, mDanhBai and mIsHaPhom are shared between the drawing methods and
 * the Animation methods. Redraws must run RemoveAllCard first, then the Show methods, and only
 * then the animation that reads the arrays and views those Show methods filled.
 */
package com.ralrevan.moga.phom;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralrevan.entity.Block;
import com.ralrevan.entity.Cards;
import com.ralrevan.entity.PositionCard;
import com.ralrevan.entity.ResultPlay;
import com.ralrevan.entity.StaticInfomationEntity;
import com.ralrevan.entity.UserInfor;
import com.ralrevan.moga.Game4uActivity;
import com.ralrevan.moga.InviteActivity;
import com.ralrevan.moga.MailListActivity;
import com.ralrevan.moga.R;
import com.ralrevan.moga.view.CardPhomView;
import com.ralrevan.moga.view.CounterView;
import com.ralrevan.moga.view.GroupChat;
import com.ralrevan.moga.view.UseInforView;
import com.ralrevan.util.Constants;
import com.ralrevan.util.G4UMessage;
import com.ralrevan.util.Lib;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class PlayPhomGameActivity extends Game4uActivity {
	
	/**
	 * Seat count. Also used as the modulus when converting a player index into a seat relative to
	 * the local player, and when picking the next seat in the GetPosition methods.
	 */
	protected static final int NUM_PLAYER_MAX = 4;
	protected static final int FONT_SIZE = 13;
	protected static final String TAG = "PlayPhomGameActivity";
	protected static final int FONT_SIZE_LIST = 13;
	protected static final int POS_PLAYER_1 = 0; // vi tri nguoi dang choi
	protected static final int POS_PLAYER_2 = 1; // vi tri nguoi ngoi phia ben phai
	protected static final int POS_PLAYER_3 = 2; // vi tri nguoi ngoi phia doi dien
	protected static final int POS_PLAYER_4 = 3; // vi tri nguoi ngoi phia ben trai
	
	/**
	 * ProcessLockTable compares flagLock with this value and UNLOCK_TABLE to choose which toast to
	 * show.
	 */
	protected static final int LOCK_TABLE = 0x01;
	protected static final int UNLOCK_TABLE = 0x02;
	
	/**
	 * Raw join reply. onCreate takes it from the intent extra "arrmessjoint" and message 104
	 * replaces it. LoadInfo decodes it into mTable.
	 */
	protected String[] mResultJoinTable;
	private HandlerMessage mHandlerMessage = new HandlerMessage();
	private TableInforPhom mTable;
	/**
	 * Indexed by relative seat, like ArrChatView. ProcessChat finishes the running counter of a
	 * seat before starting a new one there.
	 */
	private CounterView []mChatCounter = new CounterView[NUM_PLAYER_MAX];
	private GroupChat []ArrChatView = new GroupChat[NUM_PLAYER_MAX];
	
	/**
	 * Melds of the local player, refilled from the server in ProcessDanhBai. ShowUserCard uses
	 * them to flag hand cards, and SetBtnCenterRight uses them to decide whether a meld must be
	 * laid down.
	 */
	private Vector<Block> mUserPhom = null;
	
	/**
	 * Local hand. A card counts as selected when state > 0 in SetBtnCenterRight; OnDanhBai and
	 * OnAnBai only take cards whose state is exactly 1.
	 */
	private Vector<Cards> mUserCards;
	/**
	 * Every view added to the table that RemoveAllCard must later remove, including the flying
	 * copies registered by initAnimation.
	 */
	private Vector<CardPhomView>mDeskCardsView = new Vector<CardPhomView>();
	/**
	 * Maps a card value to its view. A repeated value overwrites the earlier entry. Both
	 * ShowUserCard and RemoveAllCard clear the map.
	 */
	private SparseArray<CardPhomView>mMapValueToCardView = new SparseArray<CardPhomView>();
	
	/**
	 * Copy of the table state, compared with Constants.PLAY_GAME and STOP_GAME to gate every play
	 * action.
	 */
	private int mPlayState; 
	boolean isTestPosition = false;
	/**
	 * Hand views in hand order, rebuilt by each ShowUserCard. AnimationChiaBai pairs entry i with
	 * mCardChiaBaiAnimation[i] and mPosCardChiaBai[i].
	 */
	private CardPhomView []mCardChiaBai;
	/**
	 * The last hand view ShowUserCard created. AnimationDanhBai starts from it when the discard
	 * did not come from OnDanhBai.
	 */
	private CardPhomView mCardDanhTime;
	private CardPhomView []mCardChiaBaiAnimation;
	/**
	 * Set when a deal is requested. The next ShowUserCard then creates flying copies at screen
	 * center, and AnimationChiaBai clears the flag after starting them.
	 */
	private boolean mChiaBai;
	/**
	 * Screen position of the card chosen in OnDanhBai. It is read once by AnimationDanhBai while
	 * mDanhBai is true.
	 */
	private Point mPointCardDanh;
	/**
	 * The local player's newest discard view, hidden by ShowUserBlockBaiDanh so AnimationDanhBai
	 * can fly a copy onto its place.
	 */
	private CardPhomView mCardDanh;
	private CardPhomView mOtherCardDanh;
	private boolean mDanhBai;
	private Point []mPosCardChiaBai;
	/**
	 * Set by OnHaPhom. While true, ShowUserCard stops refreshing mPosTruocHaPhoms, so the
	 * positions the cards had before the melds went down are kept as animation start points.
	 * ProcessEndGame clears it on the UI thread.
	 */
	private boolean mIsHaPhom = false;
	/**
	 * True while a Show*BlockPhom call is collecting the views of the player whose name is in
	 * mTable.flag into mCardHaPhoms.
	 */
	private boolean mHaPhomAnimation = false;
	private Vector<Point> mPosTruocHaPhoms = null;
	private Vector<CardPhomView>mCardHaPhoms = null;
	/**
	 * Set by ProcessEndGame. OnTiepTuc ignores clicks until it is true and then clears it, so each
	 * result screen is continued once.
	 */
	private boolean mTieptuc;
	/**
	 * Name and value of the last animated discard. ShowUserCard resets cardPlay to -1 on a deal,
	 * and ProcessDanhBai tries cardPlay with pairs from the hand to find a meld.
	 */
	String namePlay = "";
	int cardPlay = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		hideProcessDialog();
		// Ids that the base class routes to mHandlerMessage. Ids with no case in HandlerMessage
		// fall through to parentProcessMessage.
		int []arrayCommandId = {
				115, 230, 220, 111, 108, 107, 110, 224, 102, 223, 232, 234, 105, 103, 112, 104,
				114, 751, 760, 226
		};

		registerCommandIdList(arrayCommandId);
		setHandleMessages(mHandlerMessage, R.layout.tb_activity_play_game);
		InitAllLayoutPlayGame(R.layout.tb_activity_play_game);
		InitResource4MenuGame();
		InitPlayerViewTable(ArrUseInforView, ArrChatView, NUM_PLAYER_MAX);
		
		// getExtras and the "arrmessjoint" entry are read without a check, so the starting intent
		// must carry them.
		Bundle bData = getIntent().getExtras();
		mResultJoinTable = bData.getStringArray("arrmessjoint");
		LoadInfo();
		
		// When LoadInfo could not decode the join reply, mTable is still null and a deposit of 0
		// is shown.
		UpdateMidRoomView(null != mTable ? mTable.depositPoint : 0);
		
		// The menu content depends on whether the local user name matches the table boss.
		boolean boss = false;
		if(null != mTable && mTable.boss.equals(StaticInfomationEntity.user_name))
			boss = true;
		InitMenuData(boss);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only the button labels, table state, boss, flag and hand values are saved; the card
		// views are rebuilt from these on restore.
		outState.putCharSequence("center", mTextCenter.getText());
		outState.putCharSequence("right", mTextRight.getText());
		if(null != mTable) {
			outState.putInt("state", mTable.state);
			outState.putString("boss", mTable.boss);
			outState.putString("flag", mTable.flag);
		}
		// The hand is stored as values each followed by "-". For example, cards 5 and 29 give
		// "5-29-"; selection state and meld marks are not kept.
		if(null != mUserCards && mUserCards.size() > 0) {
			String str = "";
			for(int i = 0; i < mUserCards.size(); i++) {
				Cards c = mUserCards.elementAt(i);
				str += c.value + "-";
			}
			outState.putCharSequence("card", str);
		}
		else
			outState.putCharSequence("card", "");
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Prefixing "" turns each CharSequence into a String for the label and table fields.
		String center = "" + savedInstanceState.getCharSequence("center");
		String right = "" + savedInstanceState.getCharSequence("right");
		int sta = savedInstanceState.getInt("state");
		String boss = "" + savedInstanceState.getCharSequence("boss");
		String card = "" + savedInstanceState.getCharSequence("card");
		String flag = "" + savedInstanceState.getCharSequence("flag");
		
		SetButtonInfor(mBtnCenter, mTextCenter, center);
		SetButtonInfor(mBtnRight, mTextRight, right);
		mPlayState = sta;
		if(null != mTable) {
			mTable.state = sta;
			mTable.boss = boss;
			mTable.flag = flag; 
		}
		// Splitting on "-" leaves a blank last piece from the trailing separator, and the isBlank
		// check skips it.
		if(!Lib.isBlank(card)) {
			String []arr = Lib.split(card, "-");
			if(null != arr) {
				mUserCards = new Vector<Cards>();
				for(int i = 0; i < arr.length; i++) {
					if(!Lib.isBlank(arr[i])) {
						int v = Lib.strToInteger(arr[i]);
						Cards c = new Cards();
						c.value = v;
						mUserCards.add(c);
					}
				}
				// ShowUserCard reads mTable for the layout.
				ShowUserCard();
			}
		}
	}
	/**
	 * The image button and its text view share the same listeners, so either one can be clicked.
	 * Clearing the labels makes a center click do nothing until a label is set.
	 */
	void InitResource4MenuGame() {
		mBtnLeft.setOnClickListener(new OnButtonLeft());
		mBtnCenter.setOnClickListener(new OnButtonCenter());
		mBtnRight.setOnClickListener(new OnButtonRight());
		mBtnChat.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				OnChat();
				
			}
		});
		mTextLeft.setOnClickListener(new OnButtonLeft());
		mTextCenter.setOnClickListener(new OnButtonCenter());
		mTextRight.setOnClickListener(new OnButtonRight());
		mTextChat.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				OnChat();
				
			}
		});
		SetButtonInfor(mBtnLeft, mTextLeft, "");
		SetButtonInfor(mBtnCenter, mTextCenter, "");
		SetButtonInfor(mBtnRight, mTextRight, "");
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		UpdatePositionUserInfoView(ArrUseInforView, NUM_PLAYER_MAX);
		
		boolean boss = false;
		if(null != mTable && mTable.boss.equals(StaticInfomationEntity.user_name))
			boss = true;
		InitMenuLayout(boss, new OnButtonMenu());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		BackMenuMain();
		return super.onTouchEvent(event);
	}
	
	public void onBackClick(View v){
		ShowDialogExit();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bConsumed = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_MENU:
				if(!mOpenMenu) OnMenu();
				else BackMenuMain();
				break;
			case KeyEvent.KEYCODE_BACK:
				if(mOpenMenu)
					BackMenuMain();
				else  {
					ShowDialogExit();
				}
				break;
			default:
				bConsumed = super.onKeyDown(keyCode, event);
				break;
		}
		return bConsumed;
	}
	
	/**
	 * When decoding fails, nothing changes and mTable keeps its previous value, which is null on
	 * first load.
	 */
	public void LoadInfo() {
		G4UMessage message = new G4UMessage();
		if(message.decodeJointGroupPhom(mResultJoinTable)) {
			ShowTable(message.tablePhome);
		}
	}
	
	/**
	 * Redraws seats, button labels and seat states from the given table, then forces a layout
	 * redraw.
	 */
	public void ShowTable(TableInforPhom table) {
		ShowPlayer(table);
		UpdateToolbarTitle();
		UpdateStateUser();
		mLayoutScreen.refreshDrawableState();
		mLayoutScreen.invalidate();
	}
	
	/**
	 * Replaces both mTable and mTableGeneral. All four seat views are hidden, then one view is
	 * filled per person at that person's seat relative to the local user. findPosNameGo therefore
	 * resolves against the table set here.
	 */
	public void ShowPlayer(TableInforPhom table) {
		mTable = table;
		mTableGeneral = mTable;
		
		int nSize = NUM_PLAYER_MAX;
		for(int i = 0; i < nSize; i++) {		
			if(null == ArrUseInforView[i]) 
				continue;
			UseInforView view = ArrUseInforView[i];
			view.HideAll();
		}
		
		nSize = mTable.arrPerson.size();
		Resources res = getResources();
		String packagename = getPackageName();
		for(int i = 0; i < nSize; i++) {
			UserInfor userInfo = (UserInfor) table.arrPerson.elementAt(i);
			int pos = findPosNameGo(userInfo.userID); // queue of UserView use as circle
			UseInforView userview = ArrUseInforView[pos];
			UpdateViewUser(userInfo, userview);
		}
		UpdatePositionUserInfoView(ArrUseInforView, NUM_PLAYER_MAX);
	}
	
	/**
	 * Chooses labels from the table state. During play, a user not in listPersonPlay gets both
	 * action buttons blank. When stopped, the right button is cleared, the boss keeps "Tiếp Tục"
	 * or gets "Chia bài" once enough players are ready, and other users keep "Tiếp Tục"/"Không
	 * s.sàng" or get "Sẵn Sàng".
	 */
	public void UpdateToolbarTitle() {
		if(null == mTable)
			return;
		Vector<String> arrPersonPlay = mTable.cirGo.listPersonPlay;
		Vector<UserInfor>arrPerson = mTable.arrPerson;
		Hashtable<String, String>arrPersonState = mTable.arrStatePerson;
		
		SetTextButton("Menu", mBtnLeft, mTextLeft);
		int nSize = arrPerson.size();
		if(!(arrPersonPlay.contains(StaticInfomationEntity.user_name)) && 
				mTable.state == Constants.PLAY_GAME) {
			SetTextButton("", mBtnCenter, mTextCenter);
			SetTextButton("", mBtnRight, mTextRight);
		}
		if(mTable.state == Constants.STOP_GAME) {
			SetTextButton("", mBtnRight, mTextRight);
			String strText = mTextCenter.getText().toString();
			if(mTable.boss.equals(StaticInfomationEntity.user_name)) {
				if((strText.equals("Tiếp Tục") || strText.equals("Chia bài"))) 
					;
				else 
					SetTextButton("", mBtnCenter, mTextCenter);
				
				// Unless the label is "Tiếp Tục", the boss's center label is cleared and
				// recomputed. Every person with a non-blank state counts as ready. For example,
				// with 3 persons and 2 ready the count 2 equals 3-1, so "Chia bài" is shown; a
				// lone person never gets it.
				if(!strText.equals("Tiếp Tục")) {
					SetTextButton("", mBtnCenter, mTextCenter);
					int nReadyCount = 0;
					int nPersons = arrPerson.size();
					for (UserInfor user : arrPerson) {
						if(null == user)
							continue;
						String strState = arrPersonState.get(user.userID);
						if(null != strState && !strState.equals(""))  {
							nReadyCount ++;
						}
					}
					
					if(nReadyCount == nPersons - 1 && nPersons > 1)
						SetTextButton("Chia bài", mBtnCenter, mTextCenter);
				}
			}
			else if((strText.equals("Tiếp Tục") || strText.equals("Không s.sàng")))
				;
			else 
				SetTextButton("Sẵn Sàng", mBtnCenter, mTextCenter);
		}
	}
	/**
	 * Writes each seat's state label. While the game is stopped, the boss is labelled chuBan.
	 * Everyone else is shown "Sẵn Sàng" for any non-blank entry in arrStatePerson and an empty
	 * label otherwise.
	 */
	public void UpdateStateUser() {
		if(null == mTable || null == mTable.cirGo)
			return;
		Vector<UserInfor>arrPerson = mTable.arrPerson;
		Hashtable<String, String>arrPersonState = mTable.arrStatePerson;
		String chuBan = "Chủ";
		
		for (UserInfor user : arrPerson) {
			if(user == null)
				continue;
			int pos = findPosNameGo(user.userID);
			if(pos < 0) continue;
			String state = (String) mTable.arrStatePerson.get(user.userID);
			if(user.userID.equals(mTable.boss) && mTable.state == Constants.STOP_GAME)  
				state = user.state = chuBan;
			UseInforView userView = ArrUseInforView[pos];
			if(null == userView || null == userView.userState)
				continue;
			// This is a reference comparison. It matches exactly when user.state holds the chuBan
			// object assigned above.
			if(user.state != chuBan) {
				state = arrPersonState.get(user.userID);
				user.state = state;
				if(null == state)
					state = "";
				if(!state.equals(""))
					state = "Sẵn Sàng";
			}
			UpdateViewStateUser(state, userView);
		}
		
	}
	public void UpdateTienCuoc() {
		if(null == mTable)
			return;
		UpdateMidRoomView(null != mTable ? mTable.depositPoint : 0);
	}
	
	public void SetCardColor(){ 
		if(null == mTable ||
			null == mTable.cirGo ||
			null == mUserCards) return;

		Iterator<Cards>it = mUserCards.iterator();
		while(it.hasNext()) {
			Cards card = it.next();
			if(card.state > 0) {
				
			}
		}
	}
	
	/**
	 * The button bars are lifted so their bottom margin equals mHeightScreen - p1.y + mHeightCard,
	 * which keeps them above the local seat row. Labels are then chosen only when the game is
	 * running and mTable.flag names the local user; otherwise both are cleared and
	 * UpdateToolbarTitle decides.
	 */
	public void SetBtnCenterRight(){
		if(null == mTable || null == mTable.cirGo || null == mUserCards) return;

		int count = 0;
		Iterator<Cards>it = mUserCards.iterator();
		while(it.hasNext()) {
			Cards card = it.next();
			if(card.state > 0)
				count++;
		}
		Point p1 = ArrPosition[POS_PLAYER_1];
		Point point = ArrPosition[POS_PLAYER_4];// nam o ben trai
		RelativeLayout.LayoutParams layoutParams = null;
		
		layoutParams = (RelativeLayout.LayoutParams) relationCenter.getLayoutParams();
		layoutParams.setMargins(layoutParams.leftMargin,
				layoutParams.topMargin,
				layoutParams.rightMargin,
				(mHeightScreen - p1.y + mHeightCard));
		relationCenter.setLayoutParams(layoutParams);
		
		layoutParams = (RelativeLayout.LayoutParams) relationRight.getLayoutParams();
		layoutParams.setMargins(layoutParams.leftMargin,
				layoutParams.topMargin,
				layoutParams.rightMargin,
				(mHeightScreen - p1.y + mHeightCard));
		relationRight.setLayoutParams(layoutParams);

		if(mPlayState == Constants.PLAY_GAME && mTable.flag.compareTo(StaticInfomationEntity.user_name) == 0) {
			// Before the player has drawn (laybai) or taken (anbai) a card this turn, the right
			// button offers "Lấy Bài". Afterwards it is blank.
			if(mTable.laybai == 0 && mTable.anbai == 0) {
				SetTextButton("Lấy Bài", mBtnRight, mTextRight);
				SetTextButton("", mBtnCenter, mTextCenter);
			}
			else
				SetTextButton("", mBtnRight, mTextRight);
			
			// A meld must be laid down once the player has at least 3 discards and either holds
			// known melds after drawing or taking, or has pending melds in listCardHaPhomTemp.
			boolean mustHaPhom = false;
			Vector<?>cardPlay = (Vector<?>) mTable.cirGo.listCardPlay.get(StaticInfomationEntity.user_name);
			if(cardPlay != null && cardPlay.size() >= 3) {
				if(mUserPhom != null) { //  để tìm xem có hạ đc phỏm ko
					if((mTable.laybai == 1 || mTable.anbai == 1) && mUserPhom.size() > 0) {
						mustHaPhom = true;
					}
				}
				if(mTable.cirGo.listCardHaPhomTemp.size() > 0)
					mustHaPhom = true;
			}
			// One selected card after drawing or taking gives "Đánh Bài" unless a meld is due. Two
			// or more selected before drawing gives "Ăn Gà". With none selected, "Hạ Phỏm" or
			// "Đánh Bài" is shown. For example, laybai 0 with one card selected ends with a blank
			// center button.
			if(count == 1) {
				if((mTable.laybai == 1 || mTable.anbai == 1) && !mustHaPhom) {
					SetTextButton("Đánh Bài", mBtnCenter, mTextCenter);
				}
				else {
					if(mustHaPhom == true) {
						SetTextButton("Hạ Phỏm", mBtnCenter, mTextCenter);
					}
					else SetTextButton("", mBtnCenter, mTextCenter);
				}	
			}
			else {
				if(count > 1) {
					if(mTable.anbai == 0 && mTable.laybai == 0)
						SetTextButton("Ăn Gà", mBtnCenter, mTextCenter);
					else SetTextButton("", mBtnCenter, mTextCenter);
				}
				else {
					if(mustHaPhom == true)
						SetTextButton("Hạ Phỏm", mBtnCenter, mTextCenter);
					else SetTextButton("Đánh Bài", mBtnCenter, mTextCenter);
				}
			}
		}
		else {
			SetTextButton("", mBtnCenter, mTextCenter);
			SetTextButton("", mBtnRight, mTextRight);
			UpdateToolbarTitle();
		}
	}

	/**
	 * Seat of a player counted clockwise from the local user, where 0 is the local user. For
	 * example, with the local user at index 3 and the other at index 1: 1 + 4 - 3 = 2, the seat
	 * opposite. With indices 3 and 1 reversed: 3 - 1 = 2. The result is -1 when either name is not
	 * at the table.
	 */
	public int findPosNameGo(String name) {
		int f = findPosName(name);
		int m = findPosName(StaticInfomationEntity.user_name);
		if(f < 0 || m < 0) return -1;
		return f == m ? 0 : (f > m ? f - m : (f + NUM_PLAYER_MAX - m));
	}
	
	/**
	 * Index of the name in arrPerson. It returns -1 for a blank name, no table, an empty list or
	 * no match; null entries are skipped, so indices still count them.
	 */
	public int findPosName(String name) {
		int n;
		if(Lib.isBlank(name)) return -1;
		if(null == mTable || null == mTable.arrPerson)
			return -1;
		if(mTable.arrPerson.size() <= 0)
			return -1;
		n = mTable.arrPerson.size();
		for(int i = 0; i < n; i++) {
			UserInfor user = (UserInfor)mTable.arrPerson.elementAt(i);
			if(user == null) continue;
			if(name.equals(user.userID))
				return i;
		}
		return -1;
	}
	
	/**
	 * Stops every seat's countdown ring, then, during play, starts one around the seat named in
	 * flag. The duration is timeout seconds in milliseconds; for example, a timeout of 20 gives
	 * 20000.
	 */
	public void UpdateTimeCount() { 
		for(int i = 0; i < NUM_PLAYER_MAX ; i++) {
			if(null != rectAniView[i]) {
				rectAniView[i].StopAnimation();
			}
		}
		
		if(mTable.state == Constants.PLAY_GAME && !Lib.isBlank(mTable.flag)) {
			int pos = findPosNameGo(mTable.flag); //chi lay nguoi choi
			if(pos < 0) return;
			Rect rect = GetRect4Player4(pos);
			rectAniView[pos].SetRect(rect);
			rectAniView[pos].DoAnimationAround(((TableInforPhom)mTable).timeout * 1000);
		}
	}
	
	class OnButtonLeft implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			OnMenu();
		}
	}
	/**
	 * Dispatches on the label text, so each string here must match the text given to SetTextButton
	 * exactly. An unmatched or empty label does nothing.
	 */
	class OnButtonCenter implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			String strText  = mTextCenter.getText().toString();
			if(strText.equals("Đánh Bài"))
				OnDanhBai();
			else if(strText.equals("Ăn Gà"))
				OnAnBai();
			else if(strText.equals("Hạ Phỏm"))
				OnHaPhom();
			else if(strText.equals("Chia bài"))
				OnChiaBai();
			else if(strText.equals("Sẵn Sàng"))
				OnSanSang();
			else if(strText.equals("Không s.sàng"))
				OnKhongSanSang();
			else if(strText.equals("Tiếp Tục"))
				OnTiepTuc();
		}
	}
	class OnButtonRight implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			OnLayBai();
		}
	}
	protected void OnChat() {
		ShowLayoutChat(true);
	}
	
	/**
	 * Horizontal step between overlapping cards so that nCard cards fit in wscreen, never wider
	 * than a card. For example, 5 cards of width 60 on 400 give 340/4 = 85, capped to 60; 10 cards
	 * give 340/9 = 37.
	 */
	int CallOffX(int nCard, int wcard, int hcard, int wscreen, int hscreen) {
		if(nCard > 1) {
			int off = (int) (wscreen - wcard) / (nCard - 1);
			if(off > wcard)
				off = wcard;
			wcard = off;
		}
		return wcard;
	}
	
	/**
	 * Anchor for a seat's discard row, taken from the position of the next seat clockwise. dx and
	 * dy are a third of the card size; for example, a card of 60×90 gives 20 and 30. A dirx of -1
	 * tells callers to start ncard·dx to the left of x.
	 */
	PositionCard GetPositionPhomDanh(int pos, int ncard) { //dx, dy : khoảng cách giữa 2 lá bài
		PositionCard pc = new PositionCard();
		int sy = mHeightCard / 3;
		int sx = mWidthCard / 3;
		UseInforView view = ArrUseInforView[pos];
		int posNext = (pos + 1) % NUM_PLAYER_MAX;
		switch(pos) {
		case POS_PLAYER_1:
			pc.x = ArrPosition[posNext].x - mWidthCard + sx;
			pc.y = ArrPosition[posNext].y - mHeightCard;
			pc.dirx = -1;
			pc.dx = sx;
			pc.dy = sy;
			break;
		case POS_PLAYER_2:
			pc.x = ArrPosition[posNext].x - mWidthCard + sx;
			pc.y = ArrPosition[posNext].y;
			pc.dirx = -1;
			pc.dx = sx;
			pc.dy = sy;
			break;
		case POS_PLAYER_3:
			pc.x = ArrPosition[posNext].x;
			pc.y = ArrPosition[posNext].y;
			pc.dirx = 1;
			pc.dx = sx;
			pc.dy = sy;
			break;
		case POS_PLAYER_4:
			pc.x = ArrPosition[posNext].x;
			pc.y = ArrPosition[posNext].y - mHeightCard;
			pc.dirx = 1;
			pc.dx = sx;
			pc.dy = sy;
			break;
		}
		return pc;
	}
	// này là tọa độ bên trái mix dọc và ngang của posnext
	PositionCard GetPositionPhomHaBai(int pos, int ncard) {
		PositionCard pc = new PositionCard();
		int sy = mHeightCard / 3;
		int sx = mWidthCard / 3;
		UseInforView view = ArrUseInforView[pos];
		pc.useX = true;
		int posNext = (pos + 1) % NUM_PLAYER_MAX;
		switch(pos) {
		case POS_PLAYER_1:
			pc.x = ArrPosition[posNext].x - mWidthCard + sx;
			pc.y = ArrPosition[posNext].y - mHeightCard + sy;
			pc.dirx = -1;
			pc.dx = sx;
			pc.dy = sy;
			break;
		case POS_PLAYER_2:
			pc.x = ArrPosition[posNext].x - mWidthCard + sx;
			pc.y = ArrPosition[posNext].y - sy * 3;
			pc.dirx = -1;
			pc.dx = sx;
			pc.dy = sy;
			break;
		case POS_PLAYER_3:
			pc.x = ArrPosition[posNext].x;
			pc.y = ArrPosition[posNext].y - sy * 3;
			pc.dirx = 1;
			pc.dx = sx;
			pc.dy = sy;
			break;
		case POS_PLAYER_4:
			pc.x = ArrPosition[posNext].x;
			pc.y = ArrPosition[posNext].y - mHeightCard + sy;
			pc.dirx = 1;
			pc.dx = sx;
			pc.dy = sy;
			break;
		}
		return pc;
	}
	/**
	 * Removes every tracked view from the table and empties both the list and the value map; views
	 * not in mDeskCardsView stay on screen.
	 */
	public void RemoveAllCard() {
		Iterator<CardPhomView>it = mDeskCardsView.iterator();
		while(it.hasNext()) {
			CardPhomView cardView = it.next();
			if(null != cardView)
				mAbsoluteFullTable.removeView(cardView);
		}
		mDeskCardsView.removeAllElements();
		mMapValueToCardView.clear();
	}
	
	/**
	 * Asks the server for the table list of the current room; the reply is handled as message 103.
	 */
	public void BackTableGame() {
		String mess = G4UMessage.encodeTable("" + StaticInfomationEntity.room_id);
		sendMessage(mess);
	}
	
	/**
	 * Builds the local hand as a row at the bottom of the screen. With isTestPosition set, it
	 * first replaces the hand with seven cards of value 1.
	 */
	protected void ShowUserCard() {
		
		if(isTestPosition) {
			if(mUserCards == null)
				mUserCards = new Vector<Cards>();
			mUserCards.clear();
			for(int kk = 0; kk < 7; kk++) {
				Cards c = new Cards();
				c.value = 1;
				mUserCards.add(c);
			}
		}
		
		if(null == mUserCards)
			return;
		// Hand cards take their color from the order in which the meld blocks are scanned, with
		// one color per block index.
		int []color = {Color.RED, Color.BLUE, Color.YELLOW};
		int clr = Color.WHITE;
		PositionCard pc = GetPositionPhomHaBai(POS_PLAYER_1, mUserCards.size()); // lấy vị trí xuất hiện bài
		int nCount = 0;
		int newCard = mTable.valTmp1; // mã lá bài mới đc gọi từ board server
		int valBai = newCard / 4; //giá trị của lá bài mới được gọi
		int valLoaiBai = newCard % 4; //loai bài của lá bài mới đc gọi
		mMapValueToCardView.clear();
			
		if(mChiaBai) {
			mCardChiaBaiAnimation = null;
			mPosCardChiaBai = null;
			mCardChiaBaiAnimation = new CardPhomView[mUserCards.size()]; // cái này nó sẽ trả về list bài ban đầu được chia
			mPosCardChiaBai = new Point[mUserCards.size()];
			namePlay = "";
			cardPlay = -1;
		}
		mCardChiaBai = new CardPhomView[mUserCards.size()];	
		if(mIsHaPhom == false) {
			if(mPosTruocHaPhoms != null) {
				mPosTruocHaPhoms = null;
			}
			mPosTruocHaPhoms = new Vector<Point>();
		}
		
		// Cards step by two thirds of a card, starting three steps left of center. For example, a
		// width of 480 and a card width of 60 give a step of 40, starting at x = 240 - 120 = 120,
		// so about six cards sit centered.
		pc.dx = mWidthCard * 2/3; // khoảng cách x giữa 2 con bài 
		int x = mWidthScreen / 2 - (pc.dx) * 3;
		int y = mHeightScreen - mHeightCard;
		Iterator<Cards> it = mUserCards.iterator();
		while(it.hasNext()) {
			// Bit flags for the view: 1 marks a plain card, 2 is added when the card is in one of
			// mUserPhom's blocks, and 4 when it is in the player's listCardGet. A value splits
			// into value/4 and value%4; for example, 29 gives 7 and 1.
			int nTypeCard = 1;
			Cards card = it.next();
			int bai = card.value / 4; // lấy giá trị bài của lá bài user đang có 
			int loaibai = card.value % 4; // lấy loại bài của lá bài user đang có
			
			if(mUserPhom != null) {
				int pos = 0;
				Iterator<Block> block = mUserPhom.iterator(); 
				while(block.hasNext()) {
					Block p = block.next();
					clr = color[pos];
					pos++;
					int nSize = p.n;
					for(int nIndex = 0; nIndex < nSize; nIndex++) {
						int nTempBai = p.arrVal[nIndex];
						int nTempLoaiBai = p.arrType[nIndex];
						if(bai == nTempBai && loaibai == nTempLoaiBai) {
							nTypeCard |= 2; // đánh dấu lá bài thuộc phỏm
							break;
						}
					}
					if((nTypeCard & 2) == 2) break; 
				}
			}
			
			if(mTable != null && mTable.cirGo != null) {
				Vector<String> arrCardGet = (Vector<String>) mTable.cirGo.listCardGet.get(StaticInfomationEntity.user_name);
				if(arrCardGet != null) {
					Iterator<String> cardIt = arrCardGet.iterator();
					while(cardIt.hasNext()) {
						String c = cardIt.next();
						int cardTemp = Lib.strToInteger(c);
						int nTempBai = cardTemp / 4;
						int nTempLoaiBai = cardTemp % 4;
						if(bai == nTempBai && loaibai == nTempLoaiBai) {
							nTypeCard |= 4; // đánh dấu lá bài đã ăn
							break;
						}
					}
				}
			}
			
			CardPhomView cardView = new CardPhomView(this); // khởi tạo 1 lá bài mới
			cardView.SetColor(clr);
			cardView.CreateCard(x, y, bai, loaibai);
			cardView.InitOnClick();
			cardView.SetCards(card);
			cardView.SetTypeCard(nTypeCard);
			mAbsoluteFullTable.addView(cardView); // thêm lá bài vào bàn
			mDeskCardsView.add(cardView);
			if(mIsHaPhom == false) {
				mPosTruocHaPhoms.add(new Point(x, y));
			}
			mCardChiaBai[nCount] = cardView;
			// When dealing, each hand card gets a flying copy at screen center and its final
			// position is recorded, so AnimationChiaBai can move copy i to slot i.
			if(mChiaBai) {
				mPosCardChiaBai[nCount] = new Point(x, y);
				int x1 = mWidthScreen / 2;
				int y1 = mHeightScreen / 2 - mHeightCard;
				CardPhomView cardViewAni = new CardPhomView(this);
				cardViewAni.CreateCard(x1, y1, bai, loaibai);
				cardViewAni.SetCards(card);
				mCardChiaBaiAnimation[nCount++] = cardViewAni;
				mAbsoluteFullTable.addView(cardViewAni);
			}
			// Filled after the map was cleared above, so after a full redraw the map holds only
			// hand views. Earlier discard entries are dropped.
			mMapValueToCardView.put(card.value, cardView);
			if(pc.useX)
				x += pc.dx;
			else y += pc.dy;
			mCardDanhTime = cardView;
		} 
	}
	
	/**
	 * Draws the local player's discards in a row at reduced size. With dirx < 0, the row starts
	 * n·dx left of the anchor; for example, an anchor of 300, 4 cards and a dx of 20 give 220.
	 */
	protected void ShowUserBlockBaiDanh() {
		if(null == mTable) 
			return;
			
			Vector<?> cardDanh = (Vector<?>) mTable.cirGo.listCardPlay.get(StaticInfomationEntity.user_name); 

			if(isTestPosition) {
				@SuppressWarnings("unchecked")
				Vector<String>list = (Vector<String>)new Vector<String>();
				for(int kk = 0; kk < 7; kk++) {
					Cards c = new Cards();
					c.value = 1;
					list.add("1");
				}
				cardDanh = list;
			}
			
			if(null == cardDanh)
				return;
			PositionCard pc = GetPositionPhomDanh(POS_PLAYER_1, cardDanh.size());
			int x = pc.dirx < 0 ? pc.x - cardDanh.size() * pc.dx : pc.x;
			int y = pc.y;
			
			Iterator<?> it = cardDanh.iterator();
			CardPhomView cardView = null;
			while(it.hasNext()) {
				int val = Lib.strToInteger((String)it.next());
				int bai = val / 4;
				int loaibai = val % 4;
				cardView = new CardPhomView(this);
				cardView.setSize(Game4uActivity.mSizeScale);
				cardView.CreateCard(x, y, bai, loaibai);
				mAbsoluteFullTable.addView(cardView);
				mDeskCardsView.add(cardView);
				mMapValueToCardView.put(val, cardView);
				if(pc.useX)
					x += pc.dx;
				else y += pc.dy;
			}
			// During the local player's turn right after a discard, the newest card is hidden and
			// kept in mCardDanh so AnimationDanhBai can land a copy there.
			if(mTable.cirGo.currentPerson.equals(StaticInfomationEntity.user_name)) {
				if(mTable.danhbai == 1) {
					if(cardView != null) {
						cardView.setVisibility(View.INVISIBLE);
						mCardDanh = cardView;
					}
				}
			}
	} 
	
	
	/**
	 * Draws the local player's laid-down melds, one block per row. When the local user holds the
	 * turn flag, their views are collected into mCardHaPhoms for AnimationHaBai.
	 */
	protected void ShowUserBlockPhom() {
		if(null == mTable)
			return;
		
			Vector<Block> cardPhom = (Vector<Block>) mTable.cirGo.listCardHaPhom.get(StaticInfomationEntity.user_name); // ds hạ phỏm
			if(isTestPosition) {
				Vector<Block> list = new Vector<Block>();
				for(int kk = 0; kk < 3; kk++) {
					Block c = new Block();
					c.addVal(1);
					c.addVal(1);
					c.addVal(1);
					list.add(c);
				}
				cardPhom = list;
			}
			
			if(null == cardPhom || cardPhom.size() == 0)
				return;
			
			mHaPhomAnimation = false;
			
			if(mTable.flag.equals(StaticInfomationEntity.user_name)) {
				mHaPhomAnimation = true;
			}
			if(mHaPhomAnimation) {
				if(mCardHaPhoms != null) {
					mCardHaPhoms = null;
				}
				mCardHaPhoms = new Vector<CardPhomView>();
			}
			PositionCard pc = GetPositionPhomHaBai(POS_PLAYER_1, cardPhom.size());
			int x = pc.x;
			int y = pc.y;
			Iterator<Block> it = cardPhom.iterator();
			
			while(it.hasNext()) {
				Block block = (Block)it.next();
				
				// For each block, the x reset and the y step happen before its cards are placed,
				// so the first row already sits one dy below the anchor.
				if(pc.useX == false) {
					x += pc.dx;
					y = pc.y;
				}
				else {
					x = pc.dirx < 0 ? pc.x - block.n * pc.dx : pc.x;
					y += pc.dy;
				}
				for(int i = 0; i < block.n; i++) {
					int bai = block.arrVal[i];
					int loaibai = block.arrType[i];
					CardPhomView cardView = new CardPhomView(this);
					cardView.setSize(Game4uActivity.mSizeScale);
					cardView.CreateCard(x, y, bai, loaibai);
					mAbsoluteFullTable.addView(cardView); // add lá bài đang được hạ phỏm vào bàn
					mDeskCardsView.add(cardView);
					if(pc.useX)
						x += pc.dx;
					else y += pc.dy; // tọa độ x của lá bài tiếp theo
					if(mHaPhomAnimation) {
						mCardHaPhoms.add(cardView);
					}
				} 
			} 
			
	}
	
	/**
	 * Draws the cards taken by the person at index vitri, using the seat's meld anchor and marking
	 * each view with type 2. The local seat is skipped because ShowUserCard flags taken cards in
	 * the hand instead.
	 */
	protected void ShowOtherUserCardAnBai(int vitri) {
		if(null == mTable || null == mTable.cirGo) 
			return;

		int nSize = mTable.arrPerson.size();
		if(vitri >= nSize)
			return;
		UserInfor userInfo = (UserInfor)mTable.arrPerson.elementAt(vitri);
		int pos= findPosNameGo(userInfo.userID); 
		
		Vector<String>arrCardGet = (Vector<String>) mTable.cirGo.listCardGet.get(userInfo.userID);
		if(null == arrCardGet)
			return;
		PositionCard pc = GetPositionPhomHaBai(pos, arrCardGet.size());
		int x = pc.x;
		int y = pc.y;
		if(POS_PLAYER_1 == pos) return;
			
		Iterator<String> it = arrCardGet.iterator();
		while(it.hasNext()) {
			int cardTemp = Lib.strToInteger(it.next());
			int bai = cardTemp / 4;
			int loaibai = cardTemp % 4;
			CardPhomView cardView = new CardPhomView(this);
			cardView.CreateCard(x, y, bai, loaibai);
			cardView.SetTypeCard(2);
			mAbsoluteFullTable.addView(cardView);
			mMapValueToCardView.put(cardTemp, cardView);
			mDeskCardsView.add(cardView);
			if(pc.useX)
				x += pc.dx ;
			else y += pc.dy ;
		}
		int strx = pc.useX ? pc.x : x + pc.dx;
		int stry = pc.useX ? y + pc.dy : pc.y;

	}
	/**
	 * Draws another player's discards. When that player is the current person and has just
	 * discarded, the newest view is hidden and kept in mOtherCardDanh as the landing spot for
	 * AnimationDanhBai.
	 */
	protected void ShowOtherUserBlockBaiDanh( int vitri) {
		CardPhomView cardView = null;
		if(null == mTable || null == mTable.cirGo) 
			return;
		
			int nSize = mTable.arrPerson.size();
			if(vitri >= nSize)
				return;
			UserInfor userInfo = (UserInfor)mTable.arrPerson.elementAt(vitri);
			int pos= findPosNameGo(userInfo.userID);
			Vector<?>cardDanh = (Vector<?>) mTable.cirGo.listCardPlay.get(userInfo.userID);
			
			if(isTestPosition) {
				@SuppressWarnings("unchecked")
				Vector<String>list = (Vector<String>)new Vector<String>();
				for(int kk = 0; kk < 7; kk++) {
					Cards c = new Cards();
					c.value = 1;
					list.add("1");
				}
				cardDanh = list;
			}
			
			if(null == cardDanh)
				return; 
			PositionCard pc = GetPositionPhomDanh(pos, cardDanh.size()); 

			int x = pc.dirx < 0 ? pc.x - cardDanh.size() * pc.dx : pc.x;
			int y = pc.y;
			if(POS_PLAYER_1 == pos) return;
				
			Iterator<?> it = cardDanh.iterator();
			while(it.hasNext()) {
				int card = Lib.strToInteger((String)it.next());
				int bai = card / 4;
				int loaibai = card % 4;
				cardView = new CardPhomView(this);
				cardView.setSize(Game4uActivity.mSizeScale);
				cardView.CreateCard(x, y, bai, loaibai);
				mAbsoluteFullTable.addView(cardView);
				mMapValueToCardView.put(card, cardView);
				mDeskCardsView.add(cardView);
				if(pc.useX)
					x += pc.dx;
				else y += pc.dy;
			}
			
			if(userInfo.userID.equals(mTable.cirGo.currentPerson)) {
				if(mTable.danhbai == 1) {
					if(cardView != null) {
						cardView.setVisibility(View.INVISIBLE);
						mOtherCardDanh = cardView;
					}
				}
			}
	}
	
	/**
	 * Draws another player's melds. mCardHaPhoms is reset only when this player holds the turn
	 * flag; otherwise existing views are kept. mHaPhomAnimation is cleared on exit, so only the
	 * flag holder's views are collected.
	 */
	protected void ShowOtherUserBlockPhom( int vitri) {
		if(null == mTable || null == mTable.cirGo) 
			return;
		int nSize = mTable.arrPerson.size();
		if(vitri >= nSize)
			return;
		UserInfor userInfo = (UserInfor)mTable.arrPerson.elementAt(vitri);
		int pos= findPosNameGo(userInfo.userID);
		mHaPhomAnimation = false;
		if(mTable.flag.equals(userInfo.userID)) {
			mHaPhomAnimation = true;
		}
		
		Vector<Block> cardPhom = (Vector<Block>) mTable.cirGo.listCardHaPhom.get(userInfo.userID);
		
		if(isTestPosition) {
			Vector<Block> list = new Vector<Block>();
			for(int kk = 0; kk < 3; kk++) {
				Block c = new Block();
				c.addVal(1);
				c.addVal(1);
				c.addVal(1);
				list.add(c);
			}
			cardPhom = list;
		}
		
		if(null == cardPhom) 
			return;
		if(mHaPhomAnimation) {
			if(mCardHaPhoms != null) {
				mCardHaPhoms = null;
			}
			mCardHaPhoms = new Vector<CardPhomView>();
		}
		if(mCardHaPhoms == null) {
			mCardHaPhoms = new Vector<CardPhomView>();
		}
		PositionCard pc = GetPositionPhomHaBai(pos, mCardHaPhoms.size());
		int x = pc.x;
		int y = pc.y;
		if(POS_PLAYER_1 == pos) {
			mHaPhomAnimation = false;
			return;
		}
			
		Iterator<Block> it = cardPhom.iterator();// hạ phỏm
		while(it.hasNext()) {
			Block block = (Block)it.next();
			if(pc.useX == false) {
				x += pc.dx;
				y = pc.y;
			}
			else {
				x = pc.dirx < 0 ? pc.x - block.n * pc.dx : pc.x;
				y += pc.dy;
			}
			for(int i = 0; i < block.n; i++) {
				int bai = block.arrVal[i];
				int loaibai = block.arrType[i];
				CardPhomView cardView = new CardPhomView(this);
				cardView.setSize(Game4uActivity.mSizeScale);
				cardView.CreateCard(x, y, bai, loaibai);
				mAbsoluteFullTable.addView(cardView);
				mDeskCardsView.add(cardView);
				if(mHaPhomAnimation) {
					mCardHaPhoms.add(cardView);
				}
				if(pc.useX)
					x += pc.dx ;
				else y += pc.dy;
			}
		}
		mHaPhomAnimation = false;
	}
	
	/**
	 * Needs at least two persons. Only the boss sends the deal request and marks mChiaBai, but the
	 * center button is hidden for anyone who clicks.
	 */
	protected void OnChiaBai() {
		if(null == mTable)
			return;
		int nSize = mTable.arrPerson.size();
		if(nSize < 2)
			return;
		if(mTable.boss != null && mTable.boss.compareTo(StaticInfomationEntity.user_name) == 0) {
			String strMsg = G4UMessage.encodeCardsPhom(null, StaticInfomationEntity.user_name, ""+
					StaticInfomationEntity.table_id, mTable.flag);
			sendMessage(strMsg);
			mChiaBai = true;
		}
		mBtnCenter.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Only the player named in flag may draw. Clearing flag after a successful send blocks
	 * repeated requests until the next table update sets it again.
	 */
	protected void OnLayBai() {
		if(null == mTable)
			return;
		if(mPlayState != Constants.PLAY_GAME)
			return;
		if(null == mUserCards)
			return;
		if(mTable.flag.compareTo(StaticInfomationEntity.user_name) == 0)
		{
			String msg;
			msg = G4UMessage.encodeLayBaiPhom(StaticInfomationEntity.user_name, "" + StaticInfomationEntity.table_id);
			if(sendMessage(msg))
				mTable.flag = "";
		}
	}
	protected void OnDanhBai() { 
		if(null == mTable || null == mTable.cirGo)
			return;
		if(mPlayState != Constants.PLAY_GAME)
			return;
		if(null == mUserCards)
			return;
		if(mTable.flag.compareTo(StaticInfomationEntity.user_name) == 0)
		{
			// Only the first card with state 1 is played. Its screen position is kept as the start
			// of the discard animation, and the block must pass cirGo.isValid before anything is
			// sent.
			try {
				Block b = new Block();
				Iterator<Cards>it = mUserCards.iterator();
				while(it.hasNext()) {
					Cards card = it.next();
					if(null == card)
						continue;
					if(card.state == 1)
					{
						CardPhomView cardView = mMapValueToCardView.get(card.value);
						mPointCardDanh = cardView.GetPosition();
						b.addVal(card.value);
						break;
					}
				}
				
				if(b.n > 0 && mTable.cirGo.isValid(StaticInfomationEntity.user_name, b)) {
					mDanhBai = true;	
					String msg = G4UMessage.encodeDanhBai(StaticInfomationEntity.user_name, "" + StaticInfomationEntity.table_id, b, StaticInfomationEntity.game_id);
					if(sendMessage(msg))
						mTable.flag = "";
				}
			}
			catch(Exception ex){
				
			}
		}
	}
	/**
	 * All cards with state 1 go into one block, which must pass isValidN. The request is sent only
	 * on the player's own turn.
	 */
	protected void OnAnBai() {
		if(null == mTable)
			return;
		if(mPlayState != Constants.PLAY_GAME)
			return;
		if(null == mUserCards)
			return;
		Block b = new Block();
		Iterator<Cards>it = mUserCards.iterator();
		while(it.hasNext()) {
			Cards card = it.next();
			if(null == card)
				continue;
			if(card.state == 1) {
				b.addVal(card.value);
			}
		}
		if(b.n > 0 && mTable.cirGo.isValidN(StaticInfomationEntity.user_name, b)) {
			if(mTable.flag.compareTo(StaticInfomationEntity.user_name) == 0) {
				String msg = G4UMessage.encodeAnBaiPhom(StaticInfomationEntity.user_name, "" + 
						StaticInfomationEntity.table_id, b);
				if(sendMessage(msg))
					mTable.flag = "";
			}
		}
	}
	protected void OnHaPhom() {
		if(null == mTable)
			return;
		if(mPlayState != Constants.PLAY_GAME)
			return;
		if(null == mUserCards)
			return;
		// Set before the turn check, so the next ShowUserCard stops overwriting the stored
		// pre-meld positions.
		mIsHaPhom = true;
		
		if(mTable.flag.compareTo(StaticInfomationEntity.user_name) == 0) {
			String msg = G4UMessage.encodeHaBaiPhom(StaticInfomationEntity.user_name, "" +
					StaticInfomationEntity.table_id);
			if(sendMessage(msg))
			{
				mTable.flag = "";
			}
		}
	}
	
	protected void OnSanSang() {
		if(null == mTable)
			return;
		G4UMessage message = new G4UMessage();
		String msg;
		// The same change-state request is sent as in OnKhongSanSang. The ready list in the
		// server's reply, handled by ProcessUserChangeState, decides the new label. If the send
		// fails, the button is hidden. mChiaBai is set so the coming deal animates.
		if(mPlayState == Constants.STOP_GAME) {
			if(null != mTable.cirGo)
				mTable.cirGo.newCircle();
			msg = message.encodeChangeStatePhom(StaticInfomationEntity.user_name, "" + StaticInfomationEntity.table_id);
			boolean bRet = sendMessage(msg);
			if(!bRet)
				mBtnCenter.setVisibility(View.INVISIBLE);
			mChiaBai = true;
		}
		else {
			if(null != mTable.cirGo)
				mTable.cirGo.newCircle();
		}
		// Cards from the previous round are cleared locally in either state.
		RemoveAllCard();
	}
	protected void OnKhongSanSang() {
		if(null == mTable)
			return;
		G4UMessage message = new G4UMessage();
		String msg;
		if(mPlayState == Constants.STOP_GAME) {
			if(null != mTable.cirGo)
				mTable.cirGo.newCircle();
			msg = message.encodeChangeStatePhom(StaticInfomationEntity.user_name, "" + StaticInfomationEntity.table_id);
			boolean bRet = sendMessage(msg);
		}
		else {
			mTable.cirGo.newCircle();
		}

	}
	
	/**
	 * Ends the result screen. It shows all seat views again, starts a new round locally, gives
	 * non-boss users the "Sẵn Sàng" label and the boss a blank one, and clears the table.
	 */
	protected void OnTiepTuc() {
		if(mTieptuc == false)// show end play
			return;
		if(null == mTable)
			return;
		mPlayState = Constants.STOP_GAME;
		Vector<UserInfor>arrPerson = mTable.arrPerson;
		if(arrPerson != null) {
			for (UserInfor user : arrPerson) {
				// A person missing from the table gives -1 here, which is not a valid seat index.
				int pos = findPosNameGo(user.userID);
				UseInforView userView = ArrUseInforView[pos];
				if(userView != null)
					userView.ShowAll();
			}
		}
		if(null != mTable.cirGo)
			mTable.cirGo.newCircle();
		if(!StaticInfomationEntity.user_name.equals(mTable.boss))
			SetTextButton("Sẵn Sàng", mBtnCenter, mTextCenter);
		else SetTextButton("", mBtnCenter, mTextCenter);
		
		mTieptuc = false;
		RemoveAllCard();
	}
	/**
	 * The listener shows the real card and hides the flying copy when the move ends. The copy is
	 * added to mDeskCardsView so RemoveAllCard also removes it.
	 */
	private Animation initAnimation(View viewAnimation, View viewVisible, int xStart, int yStart, int xEnd, int yEnd) {
		Animation translateAnimation = CalAnimation(xStart, yStart, xEnd, yEnd);
		translateAnimation.setAnimationListener(new EndAnimationListener(viewVisible, viewAnimation));
		mDeskCardsView.add((CardPhomView) viewAnimation);
		return translateAnimation;
	}
	/**
	 * Hides each dealt card and flies its copy from the center to the slot recorded by
	 * ShowUserCard. Card i starts after i·50 ms; for example, 9 cards start their last move at 400
	 * ms.
	 */
	private void AnimationChiaBai() {
		if(mChiaBai == false) 
			return;
		if(mCardChiaBai == null) {
			return;
		}
		int time = 0;
		int nSize = mCardChiaBai.length;
		int xStart = mWidthScreen / 2;
		int yStart = mHeightScreen / 2 - mWidthCard;
		for(int i = 0; i < nSize; i++) {
			CardPhomView cardVisible = mCardChiaBai[i];
			CardPhomView cardAnimation = mCardChiaBaiAnimation[i];
			cardVisible.setVisibility(View.INVISIBLE);
			cardAnimation.setVisibility(View.VISIBLE);
			Point pt = mPosCardChiaBai[i];
			int xEnd = pt.x;
			int yEnd = pt.y;
			Animation animation = initAnimation(cardAnimation, cardVisible, xStart, yStart, xEnd, yEnd);
			animation.setStartOffset(time);
			cardAnimation.startAnimation(animation);
			time += 50;
		}
		mChiaBai = false;
	}
	/**
	 * Only for the local user. valTmp1 holds the drawn card's value; its hand view is hidden and a
	 * copy flies from screen center onto it.
	 */
	private void AnimationLayBai(String name) {
		if(null == mTable)
			return;
		if(!StaticInfomationEntity.user_name.equals(name))
			return;
		int nCardValue = mTable.valTmp1;
		CardPhomView cardVisible = mMapValueToCardView.get(nCardValue);
		if(cardVisible == null) {
			return;
		}
		cardVisible.setVisibility(View.INVISIBLE);
		int xEnd = cardVisible.GetX();
		int yEnd = cardVisible.GetY();
		int bai = cardVisible.GetBai();
		int loaibai = cardVisible.GetLoaiBai();
		int xStart = mWidthScreen / 2;
		int yStart = mHeightScreen / 2	- mHeightCard;
		CardPhomView cardAnimation = new CardPhomView(this);
		cardAnimation.CreateCard(xStart, yStart, bai, loaibai);
		mAbsoluteFullTable.addView(cardAnimation);
		Animation animation = initAnimation(cardAnimation, cardVisible, xStart, yStart, xEnd, yEnd);
		
		cardAnimation.startAnimation(animation);
	}
	/**
	 * Animates the newest entry of the player's discards. For the local user, the start is the
	 * position saved in OnDanhBai, or else the last hand view; for others it is their seat. The
	 * end is the hidden view saved by the discard drawing methods.
	 */
	private void AnimationDanhBai(String name) {
		int nCardValue = 0;
		Vector<?>listcardDanh = (Vector<?>) mTable.cirGo.listCardPlay.get(name);
		nCardValue = Lib.strToInteger((String)listcardDanh.lastElement());	
		namePlay = name;
		cardPlay = nCardValue;
		int bai = nCardValue / 4;
		int loaibai = nCardValue % 4;
		int pos = findPosNameGo(name);
		int xStart, yStart;
		if(StaticInfomationEntity.user_name.equals(name)) {
			if(mDanhBai) {
				xStart = mPointCardDanh.x;
				yStart = mPointCardDanh.y;
				mDanhBai = false;
			}
			else {
				xStart = mCardDanhTime.GetPosition().x;
				yStart = mCardDanhTime.GetPosition().y;
				
			}	
		}
		else {
			xStart = ArrUseInforView[pos].positon.x;
			yStart = ArrUseInforView[pos].positon.y;
		}
		
		int xEnd = 0, yEnd = 0;
		CardPhomView cardVisible;
		if(name.equals(StaticInfomationEntity.user_name)) {
			xEnd = mCardDanh.GetX();
			yEnd = mCardDanh.GetY();
			cardVisible = mCardDanh;
		}
		else {
			xEnd = mOtherCardDanh.GetX();
			yEnd = mOtherCardDanh.GetY();
			cardVisible = mOtherCardDanh;
		}
		cardVisible.setVisibility(View.INVISIBLE);
		
		CardPhomView cardAnimation = new CardPhomView(this);
		cardAnimation.CreateCard(xStart, yStart, bai, loaibai);
		mAbsoluteFullTable.addView(cardAnimation);
		Animation animation = initAnimation(cardAnimation, cardVisible, xStart, yStart, xEnd, yEnd);
		cardAnimation.startAnimation(animation);
	}
	/**
	 * strTmp1 names the player the card is taken from, strTmp2 an optional player passing a card,
	 * and valTmp1 and valTmp2 are the card values. The taken card flies from the first player's
	 * seat to the taker's seat.
	 */
	private void AnimationAnBai(String name) {
		if(null == mTable) 
			return;
		int nCardValue = 0;
		String nameChuyen = mTable.strTmp2;
		String nameBiAn = mTable.strTmp1;
		String nameAnBai = name;
		int posAnBai = findPosNameGo(nameAnBai);
		int posBiAn = findPosNameGo(nameBiAn);
		int posNguoiChuyen = findPosNameGo(nameChuyen);
		nCardValue = mTable.valTmp1;
		CardPhomView cardVisible;
		cardVisible = mMapValueToCardView.get(nCardValue);
		if(cardVisible != null) cardVisible.setVisibility(View.INVISIBLE);
		int bai = mTable.valTmp1 / 4;
		int loaibai = mTable.valTmp1 % 4;
		int xStart, yStart;
		
		xStart = ArrUseInforView[posBiAn].positon.x;
		yStart = ArrUseInforView[posBiAn].positon.y;
		
		int xEnd, yEnd;
		xEnd = ArrUseInforView[posAnBai].positon.x;
		yEnd = ArrUseInforView[posAnBai].positon.y;

		CardPhomView cardAnimation = new CardPhomView(this);
		cardAnimation.CreateCard(xStart, yStart, bai, loaibai);
		mAbsoluteFullTable.addView(cardAnimation);
		Animation translateAnimation = initAnimation(cardAnimation, cardVisible, xStart, yStart, xEnd, yEnd); 
		// setAnimation rather than startAnimation, so the move begins when the view is next drawn.
		cardAnimation.setAnimation(translateAnimation);
		
		// When a passer is named and a card was taken, a second card flies from the passer to the
		// player who lost a card.
		if(!Lib.isBlank(nameChuyen) && mTable.anbai == 1) { // có người chuyển bài
			xStart = ArrUseInforView[posNguoiChuyen].positon.x;
			yStart = ArrUseInforView[posNguoiChuyen].positon.y;
			xEnd = ArrUseInforView[posBiAn].positon.x;
			yEnd = ArrUseInforView[posBiAn].positon.y;
			
			nCardValue = mTable.valTmp2;
			
			bai = mTable.valTmp2 / 4;
			loaibai = mTable.valTmp2 % 4;
			cardVisible = mMapValueToCardView.get(nCardValue);
			if(cardVisible != null) cardVisible.setVisibility(View.INVISIBLE);
			
			CardPhomView cardAnimation1 = new CardPhomView(this);
			cardAnimation1.CreateCard(xStart, yStart, bai, loaibai);
			mAbsoluteFullTable.addView(cardAnimation1);
			
			translateAnimation = initAnimation(cardAnimation1, cardVisible, xStart, yStart, xEnd, yEnd);
			cardAnimation1.setAnimation(translateAnimation);
		}
	}
	
	/**
	 * For the local user, each meld view flies from the hand position recorded in
	 * mPosTruocHaPhoms. For others, it flies from the seat position. Each real view stays hidden
	 * until its copy lands.
	 */
	private void AnimationHaBai(String name) {
		if(StaticInfomationEntity.user_name.equals(name)) {
			if(mPosTruocHaPhoms == null || mCardHaPhoms == null) {
				return;
			}
			int nSize = mCardHaPhoms.size();
			for(int i = 0; i < nSize; i++) {
				if(mCardHaPhoms.size() >= i) {
					return;
				}
				CardPhomView cardViewHaPhom = mCardHaPhoms.get(i);
				if(mPosTruocHaPhoms.size() >= i) {
					return; 
				}
				Point ptStart = mPosTruocHaPhoms.get(i);
				if(cardViewHaPhom == null) {
					return;
				}
				Point ptEnd = cardViewHaPhom.GetPosition();
				int bai = cardViewHaPhom.GetBai();
				int loaibai = cardViewHaPhom.GetLoaiBai();
				CardPhomView cardViewTruocHaPhom = new CardPhomView(this);
				cardViewTruocHaPhom.CreateCard(ptStart.x, ptStart.y, bai, loaibai);
				mAbsoluteFullTable.addView(cardViewTruocHaPhom);
				cardViewHaPhom.setVisibility(View.INVISIBLE);
				cardViewTruocHaPhom.setVisibility(View.VISIBLE);
				Animation translateAnimation = initAnimation(
						cardViewTruocHaPhom, 
						cardViewHaPhom, 
						ptStart.x, 
						ptStart.y, 
						ptEnd.x, 
						ptEnd.y);
				
				cardViewTruocHaPhom.setAnimation(translateAnimation);
			}
		}
		else {
			if(mCardHaPhoms == null) {
				return;
			}
			int pos = findPosNameGo(name);
			Point ptStart = ArrUseInforView[pos].positon;
			
			Log.d(TAG, "pos:"+pos+ptStart.toString());
			int nSize = mCardHaPhoms.size();
			for(int i = 0; i < nSize; i++) {
				CardPhomView cardViewHaPhom = mCardHaPhoms.get(i);
				if(cardViewHaPhom == null) {
					return;
				}
				Point ptEnd = cardViewHaPhom.GetPosition();
				int bai = cardViewHaPhom.GetBai();
				int loaibai = cardViewHaPhom.GetLoaiBai();
				CardPhomView cardViewTruocHaPhom = new CardPhomView(this);
				cardViewTruocHaPhom.CreateCard(ptStart.x, ptStart.y, bai, loaibai);
				mAbsoluteFullTable.addView(cardViewTruocHaPhom);
				cardViewHaPhom.setVisibility(View.INVISIBLE);
				cardViewTruocHaPhom.setVisibility(View.VISIBLE);
				Animation translateAnimation = initAnimation(
						cardViewTruocHaPhom, 
						cardViewHaPhom,
						ptStart.x,
						ptStart.y,
						ptEnd.x, 
						ptEnd.y);
				
				cardViewTruocHaPhom.setAnimation(translateAnimation);
			}
		}
	}
	/**
	 * Only while the game is stopped. It rebuilds arrStatePerson from the server's list of ready
	 * names: "Sẵn Sàng" for listed users and "" for the rest.
	 */
	boolean ProcessUserChangeState(G4UMessage message) {
		if(null == message)
			return false;
		String []listString;
		int j = 0;
		if(mPlayState == Constants.STOP_GAME) {
			listString = message.listString;
			if(null != mTable && null != mTable.arrPerson && mTable.arrPerson.size() > 0) {
				mTable.arrStatePerson.clear();
				int nPersons = mTable.arrPerson.size();
				for (int i = 0; i < nPersons; i++) {
					boolean findPlayer = false;
					UserInfor userInfo = (UserInfor)mTable.arrPerson.elementAt(i);
					if(null == userInfo)
						return false;
					if(null != message.listString && null != userInfo.userID) {
						for(j = 0; j < listString.length; j++) {
							if(userInfo.userID.equals(listString[j])) {
								findPlayer = true;
								j = listString.length;
							}
						}
					}
					userInfo.userState = findPlayer ? 1 : 0;
					if(userInfo.userState == 1)
						mTable.arrStatePerson.put(userInfo.userID, "Sẵn Sàng");
					else mTable.arrStatePerson.put(userInfo.userID, "");
				}
			}
			
			// If the local user is listed, a non-boss gets "Không s.sàng", and j is pushed past
			// the length so the next check fails. If the user is not found, j ends equal to the
			// length and the label returns to "Sẵn Sàng".
			if(null != listString && listString.length > 0) {
				for(j = 0; j < listString.length; j++) {
					if(StaticInfomationEntity.user_name.equals(listString[j]))
					{
						if(!StaticInfomationEntity.user_name.equals(mTable.boss))
							SetTextButton("Không s.sàng", mBtnCenter, mTextCenter);
						j = listString.length + 1;
					}
				}
			}
			if(null != listString && j == listString.length) {
				if(!StaticInfomationEntity.user_name.equals(mTable.boss)) 
					SetTextButton("Sẵn Sàng", mBtnCenter, mTextCenter);
			}
			Vector<UserInfor>arrPerson = mTable.arrPerson;
			Hashtable<String, String>arrPersonState = mTable.arrStatePerson;
			
			// The boss is excluded from the count. For example, with 4 persons and the 3 others
			// ready, 3 equals 4-1 and the boss gets "Chia bài"; otherwise the boss's button is
			// blank.
			if(StaticInfomationEntity.user_name.equals(mTable.boss)) {
				int nReadyCount = 0;
				int nPersons = arrPerson.size();
				for (UserInfor user : arrPerson) {
					if(null == user || user.userID.equals(StaticInfomationEntity.user_name))
						continue;
					String strStatus = arrPersonState.get(user.userID);
					if(null != strStatus && !strStatus.equals(""))  {
						nReadyCount ++;
					}
				}
				
				if(nReadyCount == nPersons - 1)
					SetTextButton("Chia bài", mBtnCenter, mTextCenter);
				else SetTextButton("", mBtnCenter, mTextCenter);
			}
		}
		UpdateStateUser();
		UpdateTienCuoc();
		UpdateToolbarTitle();
		return true;
	}
	
	/**
	 * Replaces the table with the decoded one and refreshes the deposit shown.
	 */
	boolean ProcessDatCuoc(G4UMessage message) {
		if(null == message)
			return false;
		mTable = message.tablePhome;
		mTableGeneral = mTable;
		if(null == mTable)
			return false;
		UpdateTienCuoc();
		return true;
	}
	/**
	 * Draws every other player's discards, melds and, unless isLast, taken cards. Seats 1 and 2
	 * add melds before discards, while seat 3 adds discards first, so later views overlap earlier
	 * ones. The local seat falls into the last branch, but each helper returns for seat 0.
	 */
	void ShowCircleCard(boolean isLast) {
		if(null == mTable || null == mTable.cirGo) 
			return;
		
		int nSize = mTable.arrPerson.size();
		for(int i = 0; i < nSize; i++) {
			UserInfor userInfo = (UserInfor)mTable.arrPerson.elementAt(i);
			if(null == userInfo)
				continue;
			int pos = findPosNameGo(userInfo.userID);
			if(pos == 1) {
				ShowOtherUserBlockPhom(i);
				if(!isLast)
					ShowOtherUserCardAnBai(i);
				ShowOtherUserBlockBaiDanh(i);
			}
			else if(pos == 2) {
				ShowOtherUserBlockPhom(i);
				if(!isLast)
					ShowOtherUserCardAnBai(i);
				ShowOtherUserBlockBaiDanh(i);
			}
			else if(pos == 3) {
				ShowOtherUserBlockBaiDanh(i);
				ShowOtherUserBlockPhom(i);
				if(!isLast)
					ShowOtherUserCardAnBai(i);
			}
			else {
				ShowOtherUserBlockBaiDanh(i);
				ShowOtherUserBlockPhom(i);
				if(!isLast)
					ShowOtherUserCardAnBai(i);
			}
		}
	}
	
	/**
	 * Main in-game update. It replaces the table, copies the hand and melds when the message is
	 * for the local user, records point changes, redraws everything, then picks one animation.
	 */
	boolean ProcessDanhBai(final G4UMessage message) {
		if(null == message)
			return false;
		mTable = null;
		mTable = message.tablePhome;
		mTableGeneral = mTable;
		if(null == mTable) 
			return false;

		mPlayState = mTable.state;

		// A new deal starts a fresh point history for the round.
		if(mChiaBai) {
			listHistoryChange.clear();
		}
		if(StaticInfomationEntity.user_name.equals(message.name)) {
			
			if(null != mUserCards)
				mUserCards.removeAllElements();
			else mUserCards = new Vector<Cards>();
				
			// The hand is taken only when the array holds at least nCard cards; otherwise the hand
			// is left empty.
			if(null != message.arrCard && message.arrCard.length >= message.nCard) {
				for (Cards card : message.arrCard) {
					mUserCards.addElement(card);
				}
			}
			
			if(null != mUserPhom)
				mUserPhom.removeAllElements();
			else mUserPhom = new Vector<Block>();
				
			if(null != message.listPhom) {
				for (Block blk : (Vector<Block>) message.listPhom) {
					mUserPhom.addElement(blk);
				}
			}
		}
		String strTmp2;
		Vector<UserInfor>arrPerson = mTable.arrPerson;
		if(null != arrPerson && arrPerson.size() > 0) {
			// Each user with a reason or a non-zero point change gets "reason:points" appended to
			// their history list, which is shown in the end-game results.
			for (UserInfor user : arrPerson) {
				if(null == user)
					continue;
				if(user.statePoint < 0)
					strTmp2 = user.userID + ": -" + Lib.format("" + (-user.statePoint), "#,###,###,###");
				else if(user.statePoint > 0)
					strTmp2 = user.userID + ": +" + Lib.format("" + user.statePoint, "#,###,###,###");
				
				if(Lib.isBlank(user.strReasonState) && user.statePoint == 0)
					continue;
				ArrayList<String>history = null;
				String name = user.userID;
				history = (ArrayList<String>) listHistoryChange.get(name);
				if(history == null)
					history = new ArrayList<String>();
				history.add(user.strReasonState + ":" + user.statePoint);
				if(listHistoryChange.containsKey(name))
					listHistoryChange.remove(name);
				listHistoryChange.put(name, history);
			}
		}
		
		SetBtnCenterRight();
		ShowPlayer(mTable);
		// The order matters: clear, then draw other players, own discards, own melds, and finally
		// the hand. The hand goes last so it sits on top and the value map ends up holding hand
		// views.
		RemoveAllCard();
		ShowCircleCard(false);
		ShowUserBlockBaiDanh();
		ShowUserBlockPhom();
		ShowUserCard(); 
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only one animation runs, checked in this priority: deal, draw without meld,
				// discard, take without meld, lay down melds.
				if(mChiaBai) {
					AnimationChiaBai();
				}
				else if(mTable.laybai == 1 && mTable.haphom == 0) {
					AnimationLayBai(message.name);
				}
				else if(mTable.danhbai == 1) {
					AnimationDanhBai(message.name);
				}
				else if(mTable.anbai == 1 && mTable.haphom == 0) {
					AnimationAnBai(message.name);
				}
				else if(mTable.haphom == 1) {
					AnimationHaBai(message.name);
				}
			}
		});
		
		// On the player's own turn, before drawing or taking, and with more than 2 cards, pairs i
		// < j are tried with cardPlay until the three form a meld. Those views are then
		// preselected. For example, 5 cards give at most 10 pairs.
		if(mTable.anbai == 0 && mTable.laybai == 0) {
			if(mPlayState == Constants.PLAY_GAME && 
					(mTable.flag.compareTo(StaticInfomationEntity.user_name) == 0)
					&& mUserCards.size() > 2) {
				boolean selectOk = false;
				for(int i = 0; selectOk == false && i < mUserCards.size() - 1; i++) {
					Cards c1 = mUserCards.get(i);
					for(int j = i + 1; selectOk == false &&j < mUserCards.size(); j++) {
						Cards c2 = mUserCards.get(j);
						Block block = new Block();
						block.addVal(cardPlay);
						block.addVal(c1.value);
						block.addVal(c2.value);
						if(block.isPhom()) {
							int v1 = cardPlay, v2 = c1.value, v3 = c2.value;
							CardPhomView cardPhomView = mMapValueToCardView.get(v1);
							if(cardPhomView != null)
								cardPhomView.setSelect();
							cardPhomView = mMapValueToCardView.get(v2);
							if(cardPhomView != null)
								cardPhomView.setSelect();
							cardPhomView = mMapValueToCardView.get(v3);
							if(cardPhomView != null)
								cardPhomView.setSelect();
							selectOk = true;
						}
					}
				}
			}
		}
		
		// Run again because the redraw and the preselection can change which cards are selected.
		SetBtnCenterRight();
		UpdateTimeCount();
		bring2Front();	
		return true;
	}
	
	/**
	 * Switches to the stopped state, drops the hand, enables OnTiepTuc, and draws the final table
	 * without taken cards. It then builds one ResultPlay per player in listPersonPlay, with the
	 * history joined by newlines. It returns false when no table or no persons came back.
	 */
	boolean ProcessEndGame(G4UMessage message) {
		if(null == message)
			return false;
		mPlayState = Constants.STOP_GAME;	
						
		mTable = null;
		mTable = message.tablePhome;
		mTableGeneral = mTable;
		
		mUserCards = null;
		// Set before the null check, so a failed decode still lets the next "Tiếp Tục" click
		// through.
		mTieptuc = true;
		
		if(mTable == null)
			return false;
		
		if(null != mTable && mTable.arrPerson.size() > 0) {
			Vector<UserInfor>arrPerson = mTable.arrPerson;
			Hashtable<String, String>arrStatePerson = mTable.arrStatePerson;
			Vector<String>arrPersonPlay = mTable.cirGo.listPersonPlay;
			for(int i = 0; i < NUM_PLAYER_MAX; i++) {
				if(null != rectAniView[i]) {
					rectAniView[i].StopAnimation();
				}
			}
			
			RemoveAllCard();
			ShowPlayer(mTable);
			ShowCircleCard(true);
			ShowUserBlockBaiDanh();
			ShowUserBlockPhom();	
			SetBtnCenterRight();
			SetTextButton("Tiếp Tục", mBtnCenter, mTextCenter);
			SetTextButton("", mBtnRight, mTextRight);
			
			for(UserInfor user : arrPerson) {
				int pos = findPosNameGo(user.userID);
				if(arrPersonPlay.contains(user.userID)) {
					UseInforView userView = ArrUseInforView[pos];
					
					if(!Lib.isBlank(user.strReasonState) || user.statePoint != 0){	
						ArrayList<String>history = null;
						String name = user.userID;
						history = (ArrayList<String>) listHistoryChange.get(name);
						if(history == null)
							history = new ArrayList<String>();
						history.add(user.strReasonState + ":" + user.statePoint);
						if(listHistoryChange.containsKey(name))
							listHistoryChange.remove(name);
						listHistoryChange.put(name, history);
					}
					UpdateViewStateUser(arrStatePerson.get(user.userID), userView);
				}
			}
			mInfoPlayer.invalidate();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mLayoutScreen.invalidate();
					mIsHaPhom = false;
				}
			});		
			mResultList.clear();
			for(UserInfor user : arrPerson) { 
				if(null == user)
					continue;
				if(arrPersonPlay.contains(user.userID)) {
					ResultPlay result = new ResultPlay(); 
					result.name = user.userID;
					result.result = user.statePoint;
					result.state = ""+arrStatePerson.get(user.userID);
					
					ArrayList<String>history = (ArrayList<String>) listHistoryChange.get(user.userID);
					result.history = "";
					if(history != null) {
						for(int i = 0; i < history.size(); i++) {
							if(Lib.isBlank(result.history))
								result.history = history.get(i);
							else result.history += "\n" + history.get(i);
						}
					}
					mResultList.add(result);
				}
			}
			
			ShowLayoutResult(true);
		}
		else return false;
		return true;
	}
	
	/**
	 * Adds the line to the chat log and shows it in the sender's seat bubble for 4000 ms,
	 * finishing any bubble already running for that seat.
	 */
	boolean ProcessChat(G4UMessage message) {
		if(null == message)
			return false;
		String s = message.name + ": " + message.msgSystem;
		AddChat(message.name, message.msgSystem);
		int pos = findPosNameGo(message.name);
		if(pos >= 0)
		{
			if(null != mChatCounter[pos]) {
				mChatCounter[pos].onFinish();
				mChatCounter[pos] = null;
			}
			mChatCounter[pos] = RunCountTimerChat(ArrChatView[pos], message.name, message.msgSystem, 4000);
		}
		
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mLayoutScreen.invalidate();
			}
		});
		
		return true;
	}
	/**
	 * Handles a player leaving. The thread running this handler is paused for one second first.
	 * The reply needs at least 6 fields with "105" in field 1 and the encoded name in field 4.
	 */
	boolean ProcessOutTable(Message msg) {
		hideProcessDialog();
		String []arrOutTable = (String [])msg.obj;
		Resources res = getResources();
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		if(arrOutTable.length < 6) {
			return false;
		}
		if(!arrOutTable[1].equals("105")){
			return false;
		}
		
		String name = Lib.decodeData(arrOutTable[4]);
		// When the local user left, field 6 selects the message: missing or 0, then 1, then 2,
		// with anything else sharing 2's text. In every case, the table list is requested.
		if(StaticInfomationEntity.user_name.equals(name)) {
			String strMsg;
			if(arrOutTable.length < 7 || Lib.strToInteger(arrOutTable[6]) == 0) {
				BackTableGame();
				strMsg = res.getString(R.string.msg_roi_ban_dang_load);
				showProgressDialog(strMsg);
			}
			else if(Lib.strToInteger(arrOutTable[6]) == 1) {
				BackTableGame();
				strMsg = res.getString(R.string.msg_bi_duoi);
				showProgressDialog(strMsg);
			}
			else if(Lib.strToInteger(arrOutTable[6]) == 2) {
				BackTableGame();
				strMsg = getString(R.string.msg_no_money);
				showProgressDialog(strMsg);
			}
			else { 
				BackTableGame();
				strMsg = getString(R.string.msg_no_money);
				showProgressDialog(strMsg);
			}
		}
		else {
			// For another player leaving with "ok" in field 3, field 5 is decoded as the new table
			// and drawn.
			if("ok".equals(arrOutTable[3])){
				TableInforPhom tabletmp = new TableInforPhom();
				if(tabletmp.decodeTableInfor(arrOutTable[5])) {
					ShowTable(tabletmp);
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
	
	/**
	 * arr[1] is the server's result. A lock toast appears only for lock with result 1, while the
	 * unlock text is shown for any result when flagLock is not LOCK_TABLE.
	 */
	void ProcessLockTable(String []arr) {
		String strMsg = "";
		Resources res = getResources();
		int resultLock = Lib.strToInteger(arr[1]);
		if(flagLock == LOCK_TABLE){
			if(resultLock == 1)
			{
				strMsg = res.getString(R.string.msg_lock_table);
			}
		}
		else {
			strMsg = res.getString(R.string.msg_unlock_table);
		}
		Toast.makeText(this, strMsg, Toast.LENGTH_LONG).show();
	}
	
	
	/**
	 * Opens the invite screen with the received name list and the current table id.
	 */
	void ProcessInviteGame(Object obj) {
		Vector<String>inviteList = (Vector<String>)obj;
		Intent intentFriend = new Intent(this, InviteActivity.class);
		intentFriend.putExtra("nameGamer", inviteList);
		intentFriend.putExtra("idGroup", "" + StaticInfomationEntity.table_id);
		startActivity(intentFriend);
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
	}
	
	// ProcessCommandMail
	void ProcessMailList(Message message) {
		ProcessEmailList(message, this, MailListActivity.class);
	}
	/**
	 * Routes each server message by msg.what to its decoder and Process method. A failed decode
	 * leaves the screen unchanged.
	 */
	class HandlerMessage extends Handler {
		@Override
		public void handleMessage(Message msg) {
			String []result = null;
			G4UMessage message = new G4UMessage();
			// Only a string-array payload is cast; 103, 232, 224, 226, 760… carry others.
			if (msg.obj instanceof String[]) result = (String[]) msg.obj;
			switch(msg.what) {
			// Case -1 closes the table screen.
			case -1:{
				hideProcessDialog();
				finish();
			}
			break;
			case 103:
				processTableList(msg, false);
				break;
			// Case 104 carries a new join reply; it is decoded the same way as in onCreate.
			case 104:{
				mResultJoinTable = (String [])msg.obj;
				LoadInfo();
				UpdateToolbarTitle();
				
			}
				break;
			// After someone leaves, the seat states are refreshed and the menu is rebuilt, since
			// the boss may have changed.
			case 105:{
				ProcessOutTable(msg);
				UpdateStateUser();
				BackMenuMain();
				boolean boss = false;
				if(null != mTable && mTable.boss.equals(StaticInfomationEntity.user_name))
					boss = true;
				InitMenuLayout(boss, new OnButtonMenu());
			}
				break;
			case 107:{ 
				if(message.decodeDanhBaiPhom(result)){
					ProcessDanhBai(message);
				}
			}
				break; 
			case 110:{
				if(message.decodeEndGamePhom(result))
					ProcessEndGame(message);
			}
				break;
			case 111: {
				if(message.decodeChangeState(result, StaticInfomationEntity.game_id))
				{
					ProcessUserChangeState(message);
				}
			}
				break;
			case 112:{
				if(message.decodeChatGame(result))
					ProcessChat(message);
			}
				break;
			case 114:{
				if(message.decodeDeposite(result, StaticInfomationEntity.game_id))
					ProcessDatCuoc(message);
			}
				break;
			case 220:
			{
				processAddFriend4u(msg); 
			}
				break;
			case 224: {
				ProcessMailList(msg);
			}
				break;
			case 232:{
				ProcessInviteGame(msg.obj);
			} 
				break;
			case 234:{
				ProcessLockTable(result);
			}
				break;
			// process command conflict action person
			case 751:{
				processActionPerson(msg);
			}   
				break;
				// process command update user points
			case 760: {
				// Seats are redrawn only when at least one person's information was updated.
				if(mTable != null && processGetUserInformation(msg, mTable.arrPerson) > 0) {
					ShowPlayer(mTable);
					UpdateStateUser();
				}
			}	
				break;
			default:{
				parentProcessMessage(msg);
			}
			}
		}
	}
	
	// shows one view and hides the other once the animation ends
	public class EndAnimationListener implements Animation.AnimationListener {
		private View mViewVisible;
		private View mViewInvisible;
		/**
		 * Makes the swap happen once even if the end callback fires again.
		 */
		private boolean mEnd = true;
		/**
		 * initAnimation passes the real card first and the flying copy second, so the real card
		 * appears and the copy disappears at the end.
		 */
		public EndAnimationListener(View vVisible, View vInvisible) {
			mViewVisible = vVisible;
			mViewInvisible = vInvisible;
		}
		@Override
		public void onAnimationEnd(Animation animation) {
			if(mEnd) {
				if(null != mViewVisible) {
					mViewVisible.setVisibility(View.VISIBLE);
				}
				if(null != mViewInvisible) {
					mViewInvisible.setVisibility(View.INVISIBLE);
				}
				mEnd = false;
			}
		}
		@Override
		public void onAnimationRepeat(Animation arg0) {
			
		}
		@Override
		public void onAnimationStart(Animation arg0) {
			
		}
	}
}
