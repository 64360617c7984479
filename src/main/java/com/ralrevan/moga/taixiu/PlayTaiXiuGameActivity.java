/*
 * Runs one betting table screen for the game of this package: it registers the server command ids
 * it handles, builds a grid of 51 bet cells from the layout, and draws table state received when
 * joining or from later server messages. A tap on a cell opens a dialog that adds up a stake from
 * chip buttons and sends it as a 720 request. HandlerMessage receives each server reply and routes
 * it to the matching Process method or to the base class. mTable and the base field mTableGeneral
 * point to the same table object, and most drawing methods read from it. Each bet cell's text view
 * keeps its raw amount in its tag and shows that amount in units of the deposit.
 */
package com.ralrevan.moga.taixiu;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrevan.entity.Cell;
import com.ralrevan.entity.ResultPlay;
import com.ralrevan.entity.StaticInfomationEntity;
import com.ralrevan.entity.UserInfor;
import com.ralrevan.moga.Game4uActivity;
import com.ralrevan.moga.InviteActivity;
import com.ralrevan.moga.MailListActivity;
import com.ralrevan.moga.R;
import com.ralrevan.moga.view.DialogCustom;
import com.ralrevan.moga.view.GroupChat;
import com.ralrevan.moga.view.UseInforView;
import com.ralrevan.util.Constants;
import com.ralrevan.util.G4UMessage;
import com.ralrevan.util.Lib;
import com.ralrevan.util.RunCounter;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

public class PlayTaiXiuGameActivity extends Game4uActivity 
{
	/**
	 * Current table. ShowPlayer, ProcessDatCuoc and ProcessEndGame replace it, and each also
	 * copies it into mTableGeneral so base-class code sees the same object.
	 */
	private TableInforTaiXiu mTable;
	
	/**
	 * Values compared against the inherited flagLock in ProcessLockTable to choose the lock or
	 * unlock message.
	 */
	protected final static int LOCK_TABLE = 1;
	protected final static int UNLOCK_TABLE = 2;
	protected String[] mResultJoinTable;	
	private HandlerMessage mHandlerMessage = new HandlerMessage();
	/**
	 * Holds one chat group, matching the count of 1 that onCreate passes to InitPlayerViewTable.
	 */
	private GroupChat[] ArrChatView	= new GroupChat[1];	
	/**
	 * Sized 52 so the array index equals the cell id from 1 to 51. Slot 0 stays null, and a slot
	 * is also null when the layout has no view for that id.
	 */
	private LinearLayout[] ArrLinearCell = new LinearLayout[52];
	private TextView[] ArrTextCuocCell = new TextView[52];
	
	protected static final String TAG = "TaiXiuActivity";
	RunCounter counter = null;
	private ImageView imgViewSucSac_left;
	private ImageView imgViewSucSac_mid;
	private ImageView imgViewSucSac_right;
	private TextView textViewTimeCount;
	private TextView textViewThongBao;
	private TextView cellAnimation;
	/**
	 * Assigned inside the chip click handlers of the bet dialog. It is not read anywhere in this
	 * class.
	 */
	private Drawable selectedCoin = null;
	/**
	 * Gray overlay inside the middle layout. It is found again by alphaViewTag so that only one is
	 * ever added.
	 */
	private View alphaView = null;
	private final String alphaViewTag = "alphaViewTag";
	private RelativeLayout midContent;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		hideProcessDialog();
		// command ids handled by this screen
		int[] COMMANDS = new int[]{
				115, 230, 220, 110, 224, 102, 223, 232, 234,
				105, 103, 112, 104, 114, 721, 720, 760, 226
		};
		// The handler is set up after the ids are registered, because the base class delivers
		// messages for those ids to mHandlerMessage.
		registerCommandIdList(COMMANDS);
		setHandleMessages(mHandlerMessage,R.layout.tb_activity_play_game);
		InitAllLayoutPlayGame(R.layout.play_game_taixiu);
		InitResource4MenuGame();
		InitPlayerViewTable(ArrUseInforView, ArrChatView, 1);
		
		// A single floating text view is shared by every bet animation. It is added to the
		// absolute table layout so that case 720 can place it at exact coordinates.
		LayoutInflater linTextForAnimation = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		cellAnimation = (TextView) linTextForAnimation.inflate(R.layout.item_text_datcuoc_play,null);
		cellAnimation.setVisibility(View.INVISIBLE);
		mAbsoluteFullTable.addView(cellAnimation);
				
		Resources res = getResources();
		String strPackage = getPackageName();	
		
		ArrLinearCell[0] = null;
		ArrTextCuocCell[0] = null;
		
		// Looks up ids named id_linear_cell_1 through id_linear_cell_51 by name. Each cell's bet
		// counter is the id_text_datcuoc child inside that cell.
		for(int i=1;i<=51;i++)
		{
			String strId = "id_linear_cell_" + i;
			int nId = res.getIdentifier(strId, "id", strPackage);
			ArrLinearCell[i] = (LinearLayout) mInfoPlayer.findViewById(nId);
			if(ArrLinearCell[i] != null)
				ArrTextCuocCell[i] = (TextView) ArrLinearCell[i].findViewById(R.id.id_text_datcuoc);
		}
		
		// khoi tao
		ClearBacgroundCell();
		
		imgViewSucSac_left = (ImageView) mInfoPlayer.findViewById(R.id.id_sucsac_left);
		imgViewSucSac_mid = (ImageView) mInfoPlayer.findViewById(R.id.id_sucsac_mid);
		imgViewSucSac_right = (ImageView) mInfoPlayer.findViewById(R.id.id_sucsac_right);		
		textViewTimeCount = (TextView) mInfoPlayer.findViewById(R.id.id_timecount);
		textViewThongBao = (TextView) mInfoPlayer.findViewById(R.id.id_thongbao);
		
        // This screen needs the join-table reply in the arrmessjoint extra. LoadInfo decodes it
        // into mTable, and the next lines depend on that.
        mResultJoinTable = getIntent().getExtras().getStringArray("arrmessjoint");
        LoadInfo();
		
		// Falls back to 0 when the join data could not be decoded and mTable is still null.
		UpdateMidRoomView(mTable != null ? mTable.depositPoint : 0);
		
		// The user counts as boss when the table's boss name equals the logged-in user name. This
		// flag selects the menu variant.
		boolean boss = false;
		if(mTable != null && mTable.boss.equals(StaticInfomationEntity.user_name))
			boss = true;
		InitMenuData(boss);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
		// Saves the button labels plus the table's state, boss and flag so they can be put back
		// after the activity is recreated.
		outState.putCharSequence("center", mTextCenter.getText());
		outState.putCharSequence("right", mTextRight.getText());
		if(mTable != null)
		{
			outState.putInt("state", mTable.state);
			outState.putString("boss", mTable.boss);
			outState.putString("flag", mTable.flag);
		}
		
		super.onSaveInstanceState(outState);
	}
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) 
	{
		// The base class runs first. The labels are then applied again, and the table fields are
		// restored only when a table already exists, after which the whole table is redrawn.
		super.onRestoreInstanceState(savedInstanceState);
		String center = "" + savedInstanceState.getCharSequence("center");
		String right = "" + savedInstanceState.getCharSequence("right");
		int sta = savedInstanceState.getInt("state");
		String boss = "" + savedInstanceState.getCharSequence("boss");
		String s = "" + savedInstanceState.getCharSequence("card");
		String flag = "" + savedInstanceState.getCharSequence("flag");

		SetButtonInfor(mBtnCenter, mTextCenter, center);
		SetButtonInfor(mBtnRight, mTextRight, right);
		
		if(mTable != null)
		{
			mTable.state = sta;
			mTable.boss = boss;
			mTable.flag = flag;
			ShowTable(mTable);
		}
	}
	
	/**
	 * Connects each button and its label to the same listener so that a tap on either one acts the
	 * same way. All three labels start empty, and the left label and the chat controls start
	 * hidden.
	 */
	void InitResource4MenuGame()
	{
		mBtnLeft.setOnClickListener(new OnButtonLeft());
		mBtnCenter.setOnClickListener(new OnButtonCenter());
		mBtnRight.setOnClickListener(new OnButtonRight());
		mBtnChat.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) 
			{
				OnChat();				
			}
		});
		mTextLeft.setOnClickListener(new OnButtonLeft());
		mTextCenter.setOnClickListener(new OnButtonCenter());
		mTextRight.setOnClickListener(new OnButtonRight());
		mTextChat.setOnClickListener(new View.OnClickListener() 
		{			
				@Override
				public void onClick(View v) 
				{
					OnChat();				
				}
			});
		
		SetTextButton("", mBtnLeft, mTextLeft);
		SetTextButton("", mBtnCenter, mTextCenter);
		SetTextButton("", mBtnRight, mTextRight);
		
		mTextLeft.setVisibility(View.INVISIBLE);
		mTextChat.setVisibility(View.INVISIBLE);
		mBtnChat.setVisibility(View.INVISIBLE);		
	}
	
	 @Override
	 public void onWindowFocusChanged(boolean hasFocus) 
	 {
		 super.onWindowFocusChanged(hasFocus);		 
		 // Player view positions are recalculated here because view sizes are only known once the
		 // window has focus. The menu is then rebuilt for boss or non-boss.
		 UpdatePositionUserInfoView(ArrUseInforView, 1);	
		 boolean boss = false;
			if(mTable != null && mTable.boss.equals(StaticInfomationEntity.user_name))
				boss = true;
		 InitMenuLayout(boss, new OnButtonMenu());
	 }
	
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		// Any touch that reaches the activity closes the menu before normal handling runs.
		BackMenuMain();
		return super.onTouchEvent(event);
	}
	
	public void onBackClick(View v)
	{		
		ShowDialogExit();
	}
	
	/**
	 * Resets every cell to a transparent background and hides its counter. The counter's text and
	 * its tag both go back to "0", and the tag holds the raw amount that later sums start from.
	 */
	void ClearBacgroundCell()
	{
		for(int i=0;i <= 51 ;i++)
		{
			if(ArrLinearCell[i] != null)
				ArrLinearCell[i].setBackgroundResource(R.drawable.transparent_image);
			
			if(ArrTextCuocCell[i] != null)
			{
				ArrTextCuocCell[i].setVisibility(View.INVISIBLE);
				ArrTextCuocCell[i].setText("0");
				ArrTextCuocCell[i].setTag("0");
			}
		}
	}
	
	/**
	 * Scratch set filled by findSelectedImageView for one cell tap. It is replaced on every tap
	 * that needs it.
	 */
	Set<View> selectedSet;
	/**
	 * Adds the view itself if it is an ImageView. Otherwise it walks the view tree depth-first and
	 * adds every ImageView it finds at any depth.
	 */
	public void findSelectedImageView(View view) {
		if (view instanceof ImageView) {
			selectedSet.add(view);
			// Traverse all views and sub views to find the selected image
		} else if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) view;
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				View v = viewGroup.getChildAt(i);
				if (v instanceof ImageView) {
					// Find the image in first Layout
					selectedSet.add(v);
				} else {
					findSelectedImageView(v);
				}
			}
		}
	}
	
	/**
	 * The tag of the tapped view is the cell id. It is also sent as the cell field of the bet
	 * request.
	 */
	public void onDatCuocTaiXiu(View v)
	{
		final String loaicell = v.getTag().toString();
		// Taps do nothing unless a round is open for betting. Ids outside 1 to 51 are ignored as
		// well.
		if(mTableGeneral == null ||  mTableGeneral.state != Constants.PLAY_GAME)
			return;
			
		String value = (String) v.getTag();
		int id = Lib.strToInteger(value);
		if(id < 1 || id > 51)
			return;
		
		Drawable selectedDrawable = null;
		// Ids 17 to 30 and 46 to 51 use a drawable named taixiu_ plus the id. For other ids the
		// preview uses the background of one ImageView found inside the tapped cell, and the
		// dialog shows it only when one is found.
		if((id >= 17 && id <= 30) || (id >= 46 && id <= 51))
		{
			int resId = getResources().getIdentifier("taixiu_" + id, "drawable", getPackageName());
			selectedDrawable = getResources().getDrawable(resId);
		}
		else
		{
			if(selectedSet != null)
				selectedSet.clear();
			selectedSet = new HashSet<View>();
			findSelectedImageView(v);
			if (selectedSet != null && selectedSet.size() > 0) {
				
				selectedDrawable = selectedSet.iterator().next().getBackground();
			}
		}
				
		// Builds the stake dialog. The stake field starts at "0", and each chip adds its own
		// number times the deposit.
		DialogCustom alertDialog = GetAlertDialogBuilderCustom(this);
		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout loyout = (LinearLayout) li.inflate(R.layout.tb_item_datcuoc_taixiu, null);
		alertDialog.setView(loyout);
	
		final TextView txtView1 = (TextView) loyout.findViewById(R.id.id_datcuoc_1);
		final TextView txtView2 = (TextView) loyout.findViewById(R.id.id_datcuoc_2);
		final TextView txtView3 = (TextView) loyout.findViewById(R.id.id_datcuoc_3);
		final TextView txtView4 = (TextView) loyout.findViewById(R.id.id_datcuoc_4);
		final TextView txtView5 = (TextView) loyout.findViewById(R.id.id_datcuoc_5);
		final TextView txtView6 = (TextView) loyout.findViewById(R.id.id_datcuoc_6);
		final TextView txtView = (TextView) loyout.findViewById(R.id.id_cuoc);
		final TextView editText = (TextView) loyout.findViewById(R.id.id_tiencuoc);
		ImageView selectedImage = (ImageView) loyout.findViewById(R.id.selectedCellImage);
		if (selectedDrawable != null) {
			selectedImage.setImageDrawable(selectedDrawable);
		}
		editText.setText("0");
		
		// The dialog shows the shown label followed by the deposit amount, for example a deposit
		// of 100 is shown as that label and 100.
		if(mTable != null)
			txtView.setText("Tiền cược: " + mTable.depositPoint);
		
		// Each of the six chip listeners reads the current stake and adds its chip number times
		// depositPoint. With a deposit of 100, tapping a chip labelled 5 twice gives 0 + 500 + 500
		// = 1000. Without a table the stake stays as it is.
		txtView1.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				int value = Lib.strToInteger(editText.getText().toString());
				
				if(mTable != null)
					value += (Lib.strToInteger(txtView1.getText().toString()) * mTable.depositPoint);
				
				editText.setText("" + value);
				
				selectedCoin = txtView.getBackground();
			}
		});
		
		txtView2.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				int value = Lib.strToInteger(editText.getText().toString());
				
				if(mTable != null)
					value += (Lib.strToInteger(txtView2.getText().toString()) * mTable.depositPoint);
				
				editText.setText("" + value);				
				selectedCoin = txtView.getBackground();
			}
		});
		
		txtView3.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				int value = Lib.strToInteger(editText.getText().toString());
				
				if(mTable != null)
					value += (Lib.strToInteger(txtView3.getText().toString()) * mTable.depositPoint);
					
				editText.setText("" + value);
				selectedCoin = txtView.getBackground();
			}
		});
		
		txtView4.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View arg0) 
			{
				int value = Lib.strToInteger(editText.getText().toString());
				
				if(mTable != null)
					value += (Lib.strToInteger(txtView4.getText().toString()) * mTable.depositPoint);
					
				editText.setText("" + value);
				selectedCoin = txtView.getBackground();
			}
		});
		
		txtView5.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View arg0) 
			{
				int value = Lib.strToInteger(editText.getText().toString());
				
				if(mTable != null)
					value += (Lib.strToInteger(txtView5.getText().toString()) * mTable.depositPoint);
					
				editText.setText("" + value);
				selectedCoin = txtView.getBackground();
			}
		});
		
		txtView6.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View arg0) 
			{
				int value = Lib.strToInteger(editText.getText().toString());
				
				if(mTable != null)
					value += (Lib.strToInteger(txtView6.getText().toString()) * mTable.depositPoint);
					
				editText.setText("" + value);
				selectedCoin = txtView.getBackground();
			}
		});
		
		// On confirm, a stake of zero or less sends nothing. The play state is checked again
		// because server messages handled while the dialog is open can change the table.
		alertDialog.setPositiveButton("Đặt cược", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{			
				int value = Lib.strToInteger(editText.getText().toString());
				if(value > 0)
				{
					if(mTableGeneral != null && mTableGeneral.state == Constants.PLAY_GAME)
					{
						// The request is slash-separated: game prefix, command 720, user name,
						// table id, cell id, stake, and a trailing slash. The 720 notice that
						// comes back is read with name at index 2, cell at index 3 and amount at
						// index 4.
						String msg = "TX" + "/" +
										"720" + "/" + 
										StaticInfomationEntity.user_name + "/" + 
										StaticInfomationEntity.table_id + "/" + 
										loaicell + "/" + 
										value + "/";
						sendMessage(msg);
					}
				}
			}
		});

		alertDialog.setNegativeButton("Huỷ bỏ", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
			}
		});
		alertDialog.show();
	}
	
	/**
	 * Sets the image background from a value: 1 to 6 choose the matching bg_sucsac drawable, and
	 * any other value, including 0, chooses a transparent image.
	 */
	void ShowSucSac(ImageView imgView, int v)
	{
		if(imgView != null)
		{
			switch (v)
			{
			case 1:
				imgView.setBackgroundResource(R.drawable.bg_sucsac_1);
				break;
			case 2:
				imgView.setBackgroundResource(R.drawable.bg_sucsac_2);
				break;
			case 3:
				imgView.setBackgroundResource(R.drawable.bg_sucsac_3);
				break;
			case 4:
				imgView.setBackgroundResource(R.drawable.bg_sucsac_4);
				break;
			case 5:
				imgView.setBackgroundResource(R.drawable.bg_sucsac_5);
				break;
			case 6:
				imgView.setBackgroundResource(R.drawable.bg_sucsac_6);
				break;
			default:
				imgView.setBackgroundResource(R.drawable.transparent_image);
				break;
			}
		}
	}
	
	/**
	 * Returns the first direct child of the given layout whose tag equals alphaViewTag. It returns
	 * null when there is none or when the layout is null. Nested children are not searched.
	 */
	public View hasChildAlphaView(RelativeLayout midContent) {
		if (midContent != null) {
			int childCount = midContent.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View childAt = midContent.getChildAt(i);
				if (childAt instanceof View) {
					Object tag = childAt.getTag();
					if ((alphaViewTag).equals(tag)) {
						return childAt;
					}
				}
			}
			return null;
		} else {
			return null;
		}
	}
	
	/**
	 * The first flag shows the three images filled from the round's x1, x2 and x3 values and dims
	 * the middle area. The second flag restarts the countdown. A false flag hides the matching
	 * parts and stops any running counter.
	 */
	void ShowHideSucSac(boolean showsucsac, boolean showtime)
	{
		if(showsucsac)
		{
			imgViewSucSac_left.setVisibility(View.VISIBLE);
			imgViewSucSac_mid.setVisibility(View.VISIBLE);
			imgViewSucSac_right.setVisibility(View.VISIBLE);
			if(mTable != null && mTable.cirGo != null)
			{
				ShowSucSac(imgViewSucSac_left, mTable.cirGo.x1);
				ShowSucSac(imgViewSucSac_mid, mTable.cirGo.x2);
				ShowSucSac(imgViewSucSac_right, mTable.cirGo.x3);
			}	
			
			textViewThongBao.setText("Chờ lượt mới");
			// dim the middle area with the alpha view
			if(midContent == null)
				midContent = (RelativeLayout) mInfoPlayer.findViewById(R.id.id_relation_mid);
			// Reuses the tagged overlay when it is already in the layout, so repeated calls never
			// stack more overlays. Otherwise it creates one that fills the parent at 0.6 alpha and
			// brings it to the front.
			alphaView = hasChildAlphaView(midContent);
			if (alphaView != null) {
				alphaView.setVisibility(View.VISIBLE);
				alphaView.bringToFront();
			} else {
				alphaView = new View(this);
				alphaView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
				alphaView.setBackgroundResource(R.color.gray);
				alphaView.setAlpha(0.6F);
				alphaView.setTag(alphaViewTag);				
				midContent.addView(alphaView);
				alphaView.bringToFront();	
			}
			
		}
		else
		{
			imgViewSucSac_left.setVisibility(View.INVISIBLE);
			imgViewSucSac_mid.setVisibility(View.INVISIBLE);
			imgViewSucSac_right.setVisibility(View.INVISIBLE);
		}
		
		if(showtime)
		{
			textViewTimeCount.setVisibility(View.VISIBLE);
			if(counter != null)
			{
				counter.onFinish();
				counter = null;
			}
			
			// Any running counter is finished first so that two counters never drive the same text
			// view. The table timeout is in seconds, so a timeout of 30 gives 30000 ms.
			counter = new RunCounter(((TableInforTaiXiu)mTable).timeout*1000);
			counter.SetView(textViewTimeCount);
			counter.setColorView(textViewThongBao);
			counter.start();
		}
		else
		{
			textViewTimeCount.setVisibility(View.INVISIBLE);
			if(counter != null)
			{
				counter.onFinish();
				counter = null;
			}
		}
	}
	
	/**
	 * Menu toggles the menu open or closed. Back closes an open menu first and only otherwise asks
	 * to exit. Both keys are reported as handled, so the system never acts on them here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean result = false;
		switch (keyCode) 
		{
		case KeyEvent.KEYCODE_MENU:
			if(!mOpenMenu)
			{
				OnMenu();
				result = true;
			}
			else
			{
				BackMenuMain();
				result = true;
			}
			break;
			
		case KeyEvent.KEYCODE_BACK:
			if(mOpenMenu)
			{
				BackMenuMain();				
				result = true;
			}
			else
			{
				ShowDialogExit();
				result = true;
			}
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}

		return result;
	}
	
	/**
	 * Sets two views' visibility when an animation ends. mEnd limits this to the first end event,
	 * so later end events change nothing.
	 */
	public class EndAnimationListener implements Animation.AnimationListener
	{
		private boolean mEnd = true;
		private View   mViewVisible;
		private View   mViewInvisible;
		public EndAnimationListener(View vVisible, View vInvisible)
		{
			mViewVisible = vVisible;
			mViewInvisible = vInvisible;
		}
		
		@Override
		public void onAnimationEnd(Animation animation) 
		{
			if(mEnd)
			{
				if(mViewVisible != null)
					mViewVisible.setVisibility(View.VISIBLE);
				if(mViewInvisible != null)
					mViewInvisible.setVisibility(View.INVISIBLE);
				mEnd = false;
			}
			
		}

		@Override
		public void onAnimationRepeat(Animation animation) 
		{
					
		}

		@Override
		public void onAnimationStart(Animation animation) 
		{
			
		}
		
	}
	
	@Override
	public AbsoluteLayout GetTableLayout()
	{
		return mAbsoluteFullTable;
	}
	
	/**
	 * Decodes mResultJoinTable and draws the result. It does nothing when decoding fails.
	 */
	public void LoadInfo() 
	{		
		G4UMessage message = new G4UMessage();
		if(message.decodeJointGroupTaiXiu(mResultJoinTable))
			ShowTable(message.tableTaiXiu);		
	}
	
	/**
	 * Redraws a whole table. It clears the cells, draws players and buttons, sets up the images
	 * and countdown for the state, and then marks selected cells and adds up the bets.
	 */
	public void ShowTable(TableInforTaiXiu table)
	{
		if(table != null)
		{
			ClearBacgroundCell();
			
			ShowPlayer(table);
			UpdateToolbarTitle();
			
			// During play the images are hidden and the countdown runs. In any other state the
			// images are shown and a countdown is still started, with the time label made visible.
			if(table.state == Constants.PLAY_GAME)
				ShowHideSucSac(false, true);
			else
			{
				ShowHideSucSac(true, false);
				textViewTimeCount.setVisibility(View.VISIBLE);
				if(counter != null)
				{
					counter.onFinish();
					counter = null;
				}
				
				// The cast reads mTable, which ShowPlayer has just set to the table passed in, so
				// the timeout comes from the new table.
				counter = new RunCounter(((TableInforTaiXiu)mTable).timeout*1000);
				counter.SetView(textViewTimeCount);
				counter.setColorView(textViewThongBao);
				counter.start();
			}
			
			ShowCircleUserCard();	
			mLayoutScreen.refreshDrawableState();
			mLayoutScreen.invalidate();
		}
	}
	
	/**
	 * Makes the given table current and redraws the player area. The local user goes into
	 * ArrUseInforView[0], and every other player gets a new row in the scroll list.
	 */
	public void ShowPlayer(TableInforTaiXiu table)
	{
		mTable = table;
		mTableGeneral = mTable;
		
		if(mTable != null && mTable.arrPerson != null)
		{
			// clear box chua du lieu ca nhan.
			if(ArrUseInforView[0] != null)			
				ArrUseInforView[0].HideAll();
							
			LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The list is emptied before the loop, so each call rebuilds the rows from scratch and
			// never duplicates them.
			HorizontalScrollView view = (HorizontalScrollView) mLayoutScreen.findViewById(R.id.listPersonPlay);
			LinearLayout linear = (LinearLayout) mLayoutScreen.findViewById(R.id.idshapeLayout);							
			linear.removeAllViews();
			
			Resources res = getResources();
			String strPackage = getPackageName();
			int nSize = mTable.arrPerson.size();
			
			for(int i=0;i < nSize;i++)
			{
				UserInfor userInfo = (UserInfor)table.arrPerson.elementAt(i);
				// A player is matched to the local user by exact user id. Every other entry
				// becomes a separate row.
				if(userInfo.userID.contentEquals(StaticInfomationEntity.user_name))
				{
					UseInforView userview = ArrUseInforView[0];
					UpdateViewUser(userInfo, userview);
				}
				else
				{	
					// KHOI TAO COMPONENT
					RelativeLayout rel = (RelativeLayout)li.inflate(R.layout.content_person_play_sub, null);
					TextView txtName = (TextView)rel.findViewById(R.id.txtNamePlayer);
					ImageView imgUser = (ImageView)rel.findViewById(R.id.imgPlayer);
					TextView txtMoney = (TextView)rel.findViewById(R.id.txtMoneyPlayer);
					RatingBar rtgLevel = (RatingBar)rel.findViewById(R.id.txtLevelPlayer);
					
					// SET DU LIEU
					txtName.setText(userInfo.userID);
					SetImageView(imgUser,userInfo.icon_name);
					String strMoney = Lib.format("" + userInfo.userPoint, pattern);				
					txtMoney.setText("" + strMoney);				
					
					// The rating is worked out from both the level and the experience.
					rtgLevel.setRating((float) GetUserLevel(userInfo.userLevel, userInfo.userExp));
					linear.addView(rel);
				}
			}
			UpdatePositionUserInfoView(ArrUseInforView, 1);
		}
	}
	
	/**
	 * Sets the left button to "Menu" and clears the center and right labels.
	 */
	public void UpdateToolbarTitle() 
	{		
		if(mTable != null)
		{
				Vector listPersonPlay = mTable.cirGo.listPersonPlay;				
				Vector arrPerson = mTable.arrPerson;
				Hashtable arrStatePerson = mTable.arrStatePerson;
				SetTextButton("Menu", mBtnLeft, mTextLeft);
				SetTextButton("", mBtnCenter, mTextCenter);
				SetTextButton("", mBtnRight, mTextRight);						
		}						
	}
	
	/**
	 * Refreshes the middle room view with the current deposit.
	 */
	public void UpdateTienCuoc()
	{
		if(mTable != null)
			UpdateMidRoomView(mTable != null ? mTable.depositPoint : 0);
	}		
	
	/**
	 * Gives the seat of name counted forward from the local user around four positions. For
	 * example f=1 and m=3 gives 1+4-3=2, and f=3 and m=1 gives 2. It returns 0 for the user and -1
	 * if either name is not at the table.
	 */
	public int findPosNameGo(String name)
	{
		int f = findPosName(name);
		int m = findPosName(StaticInfomationEntity.user_name);
		
		if(f < 0 || m < 0)
			return -1;
		else if(f == m)
			return 0;
		else if(f > m)
			return f - m;
		else
			return f + 4 - m;
	}
	
	/**
	 * Returns the index of the first player whose userID equals name exactly. It returns -1 for a
	 * blank name, for a missing or empty table, or when no player matches.
	 */
	public int findPosName(String name)
	{
		if(Lib.isBlank(name))
			return -1;
		if(mTable == null || mTable.arrPerson == null || mTable.arrPerson.size() <= 0)
			return -1;
		
		int count = mTable.arrPerson.size();
		for(int i=0;i<count;i++)
		{
			UserInfor user = (UserInfor) mTable.arrPerson.elementAt(i);
			if(user != null && name.equals(user.userID))
				return i;
		}
		return -1;
	}

	/**
	 * Sends the message that G4UMessage.encodeTable builds from the current room id.
	 * ProcessOutTable uses it when the local user leaves the table.
	 */
	public void BackTableGame() 
	{
		String mess = G4UMessage.encodeTable(""+StaticInfomationEntity.room_id);
		sendMessage(mess);
  	}
	
	/**
	 * Highlights each cell listed in the round's listCell. It then adds up every playing user's
	 * bets per cell from hashListCellUser into that cell's counter.
	 */
	protected void ShowCircleUserCard()
	{
		ClearBacgroundCell();
		
		if(mTable != null && mTable.cirGo != null)
		{
			int n = mTable.cirGo.listCell.size();
			for(int i=0;i<n;i++)
			{
				int id = Lib.strToInteger(mTable.cirGo.listCell.get(i));
				// Non-numeric or out-of-range entries are skipped, so only ids 1 to 51 index the
				// arrays.
				if(id <= 0 || id > 51)
					continue;
				
				ArrLinearCell[id].setBackgroundResource(R.drawable.xml_cell_selected);
			}
			
			Vector listPersonPlay = mTable.cirGo.listPersonPlay;
			Hashtable hashListCellUser = mTable.cirGo.hashListCellUser;
			
			if(listPersonPlay == null || hashListCellUser == null)
				return;
			
			for(int i=0;i<listPersonPlay.size();i++)
			{
				String name = (String) listPersonPlay.elementAt(i);
				if(Lib.isBlank(name))
					continue;
				// neu co co du lieu thi dat lai.
				Vector list = (Vector) hashListCellUser.get(name);				
				if(list == null)
					continue;
						
				for(int j=0;j<list.size();j++)
				{
					Cell cell = (Cell) list.elementAt(j);
					int id = cell.idcell;
					if(id <= 0 || id > 51)
						continue;
					if(ArrTextCuocCell[id] != null)
					{
						// Sums start from "0" because ClearBacgroundCell ran at the top. Two bets
						// of 200 and 300 on one cell with a deposit of 100 leave the tag at 500
						// and the text at "5". When the deposit is 0 or less, the amount is
						// divided by 100, so the same bets would also show "5".
						int value = Lib.strToInteger(ArrTextCuocCell[id].getTag().toString());
						value += cell.money;
						ArrTextCuocCell[id].setTag("" + value);
						if(mTable.depositPoint > 0)
							ArrTextCuocCell[id].setText("" + value / mTable.depositPoint);		
						else
							ArrTextCuocCell[id].setText("" + value / 100);
						
						ArrTextCuocCell[id].setVisibility(View.VISIBLE);
					}
				}
			}			
		}
	}
	
	/**
	 * Chat opens the shared chat layout.
	 */
	protected void OnChat()
	{
		ShowLayoutChat(true);
	}	
	
	/**
	 * Runs on the thread of the Handler it was created on and routes each message by its command
	 * id. Ids not listed here go to parentProcessMessage.
	 */
	class HandlerMessage extends Handler 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			String[] result = null; 
			G4UMessage message = new G4UMessage();
			
			// Only a String array payload is cast; for the others (103, 232, 224, 226, 760…)
			// result stays null.
			if (msg.obj instanceof String[]) result = (String[]) msg.obj;
			
			switch (msg.what) 
			{
			// Players are redrawn only when the base class reports that at least one user's
			// information was updated.
			case 760:
				if(mTable != null && processGetUserInformation(msg, mTable.arrPerson) > 0)
				{
					ShowPlayer(mTable);
				}
				break;
			
			case 112:
			{
				if(message.decodeChatGame(result))
					ProcessChat(message);
			}break;
			// A fresh join reply is taken from msg.obj directly and goes through the same decoding
			// as in onCreate.
			case 104:
				mResultJoinTable = (String[]) msg.obj;
				LoadInfo();
				UpdateToolbarTitle();
				break;
			case 114:
				if(message.decodeDeposite(result, StaticInfomationEntity.game_id))
					ProcessDatCuoc(message);
				break;
			// Starts a new betting round. The table is put into the play state, the round data is
			// reset, and the timeout is read from index 2 of the reply, or set to 0 when the reply
			// is shorter. ShowTable then starts the countdown from that timeout.
			case 721:
			{
				mTable.state = Constants.PLAY_GAME;
				mTable.cirGo.newCircle();
				if(result != null && result.length >= 3)
				{		
					((TableInforTaiXiu)mTable).timeout = Lib.strToInteger(result[2]);
				}
				else
					((TableInforTaiXiu)mTable).timeout = 0;
				
				ShowTable(mTable);
				threadBatDauAnimation();
				showMessageBox("Mời các bạn đặt cược");
				textViewThongBao.setText("Hãy đặt cược");
				// The overlay added by ShowHideSucSac is hidden so that the cells can be seen and
				// tapped during betting.
				if(midContent == null)
					midContent = (RelativeLayout) mInfoPlayer.findViewById(R.id.id_relation_mid);
				alphaView = hasChildAlphaView(midContent);
				if (alphaView != null) 
					alphaView.setVisibility(View.INVISIBLE);
				
			}break;
			case 232:
				ProcessInviteGame(msg.obj);
				break;
			case 234:
				ProcessLockTable(result);
				break;
			// The menu is rebuilt after a departure because the boss of the table may have
			// changed.
			case 105:
				ProcessOutTable(msg);
				BackMenuMain();
				boolean boss = false;
				if(mTable != null && mTable.boss.equals(StaticInfomationEntity.user_name))
					boss = true;
				InitMenuLayout(boss, new OnButtonMenu());
				break;
			case 103:
				processTableList(msg, false);
				break;
			case -1:// disconnect
				hideProcessDialog();
				PlayTaiXiuGameActivity.this.finish();
				break;
			case 220:
			{
				processAddFriend4u(msg);
				
			}break;
			case 224:
				ProcessMailList(msg);
				break;
				
			case 110:
			{
				showMessageBox("Mời các bạn xem kết qủa");
				if(message.decodeEndGameTaiXiu(result))
					ProcessEndGame(message);
			}break;
				
			// A bet notice whose cell is outside 1 to 51 skips the animation. The amount is still
			// taken off the named player.
			case 720:
			{
				if(result != null && result.length >= 5)
				{
					String name = result[2];
					int id = Lib.strToInteger(result[3]);
					final int money = Lib.strToInteger(result[4]);
					if(id > 0 && id <= 51)
					{
						// The target cell is kept for each animation, so a second bet notice
						// that arrives before the animation ends does not replace it.
						final TextView tempTextCuocCell = ArrTextCuocCell[id];
						if(ArrTextCuocCell[id] != null)
						{
							// The cell's position on screen is the end point of the animation.
							int[] location = new int[2];
							ArrTextCuocCell[id].getLocationOnScreen(location);
							
							// The animation starts offset by these distances from the cell, which
							// is the bottom centre of the screen. With a width of 480, a height of
							// 800 and a cell at 100,300 the offsets are 140 and 500.
							int offx = mWidthScreen/2 - location[0];
							int offy = mHeightScreen - location[1];
							
							TranslateAnimation ani = new TranslateAnimation(offx, 0, offy, 0);          
							ani.setAnimationListener(new Animation.AnimationListener() {
								
								@Override
								public void onAnimationStart(Animation animation) 
								{
									cellAnimation.setVisibility(View.VISIBLE);
								}
								
								@Override
								public void onAnimationRepeat(Animation animation) {
									
								}
								
								@Override
								public void onAnimationEnd(Animation animation) 
								{
									cellAnimation.setVisibility(View.INVISIBLE);
									if(tempTextCuocCell != null)
	                                {
	                                        int value = Lib.strToInteger(tempTextCuocCell.getTag().toString());
	                                        value += money;
	                                        tempTextCuocCell.setTag("" + value);
	                                        if(mTable.depositPoint > 0)
	                                                tempTextCuocCell.setText("" + value / mTable.depositPoint);
	                                        else
	                                                tempTextCuocCell.setText("" + value / 100);
	                                        tempTextCuocCell.setVisibility(View.VISIBLE);
	                                }
								}
							});
							
							ani.setDuration(Game4uActivity.TIME_PLAY_ANIMATION);
							
							// The moving label shows the amount in deposit units, in the same way
							// as the cell counters.
							if(mTable.depositPoint > 0)
								cellAnimation.setText("" + money / mTable.depositPoint);
							else
								cellAnimation.setText("" + money / 100);						
							
				            // The floating label is placed over the target cell at the same size.
				            // The animation then moves it in from the offset.
				            cellAnimation.setLayoutParams(new AbsoluteLayout.LayoutParams(ArrTextCuocCell[id].getWidth(),
				            																	  ArrTextCuocCell[id].getHeight(),
				            																	  location[0],
				            																	  location[1]));
				            cellAnimation.setAnimation(ani);
						}
					}
					
					// Every player whose id matches the name, ignoring case, has the amount
					// subtracted locally. The player list is then redrawn to show the new balance.
					if(money > 0)
					{
						int nSize = mTable.arrPerson.size();
						for(int i=0;i<nSize;i++)
						{
							UserInfor userInfo = (UserInfor)mTable.arrPerson.elementAt(i);
							if(userInfo.userID.equalsIgnoreCase(name))
							{
								userInfo.userPoint -= money;
							}						
						}
						ShowPlayer(mTable);
					}
				}
			}break;

			default:
				parentProcessMessage(msg);
				break;
			}
		}
	}
	
	/**
	 * Takes the decoded table from a deposit message as the current table and refreshes the
	 * deposit display. It returns false when the message is null or holds no table.
	 */
	boolean ProcessDatCuoc(G4UMessage message)
	{
		boolean result = false;
		if(message == null)
			return false;
		
		mTable = message.tableTaiXiu;
		mTableGeneral = mTable;
		
		if(mTable != null)
		{
			UpdateTienCuoc();					
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Replaces the table with the end-of-round data. It draws the players, images, countdown and
	 * cell totals, then fills mResultList and shows the result layout. It returns false when there
	 * is no table or no players.
	 */
	boolean ProcessEndGame(G4UMessage message)
	{
		boolean result = false;
		if(message == null)
			return false;
		
		mTable = null;
		mTable = message.tableTaiXiu;
		mTableGeneral = mTable;
		
		if(mTable != null && mTable != null && mTable.arrPerson.size() > 0)
		{
			Vector<UserInfor> arrPerson = mTable.arrPerson;
			Hashtable arrStatePerson = mTable.arrStatePerson;
			Vector<String> arrPersonPlay = mTable.cirGo.listPersonPlay;
			
			ShowPlayer(mTable);
			SetTextButton("", mBtnCenter, mTextCenter);
			SetTextButton("", mBtnRight, mTextRight);
			
			int nSize = mTable.cirGo.listPersonPlay.size();
			// The per-player state table is emptied when each round ends.
			mTable.arrStatePerson.clear();
			for(int i=0;i < nSize;i++)
			{
				String s = (String) mTable.cirGo.listPersonPlay.elementAt(i);
			}
			
			// The state of the new table chooses between showing the images and running the
			// countdown, in the same way as ShowTable.
			if(mTableGeneral.state == Constants.PLAY_GAME)
				ShowHideSucSac(false, true);
			else
			{
				ShowHideSucSac(true, false);
				textViewTimeCount.setVisibility(View.VISIBLE);
				if(counter != null)
				{
					counter.onFinish();
					counter = null;
				}
				
				counter = new RunCounter(((TableInforTaiXiu)mTable).timeout*1000);
				counter.SetView(textViewTimeCount);
				counter.setColorView(textViewThongBao);
				counter.start();
			}
			
			ShowCircleUserCard();
			mInfoPlayer.invalidate();
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mLayoutScreen.invalidate();							
				}
			});
			
			// Results are rebuilt from scratch, one entry for each player listed as playing in the
			// round.
			mResultList.clear();
			for(UserInfor user : arrPerson)
			{
				if(user != null && arrPersonPlay.contains(user.userID))
				{
					ResultPlay result2 = new ResultPlay();
					result2.name = user.userID;
					result2.result = user.statePoint;
					// The sign of statePoint picks the label: positive gives the first label,
					// negative the second and zero the third. For example a statePoint of -200 is
					// stored with the second label.
					if(user.statePoint > 0)
						result2.state = "Thắng";						
					else if(user.statePoint < 0)
						result2.state = "Thua";						
					else
						result2.state = "Hoà";
					
					mResultList.add(result2);
				}
			}

			ShowLayoutResult(true);
			result = true;
		}
		
		return result;
	}

	/**
	 * Adds the sender and text to the chat, then asks for a redraw on the UI thread. It returns
	 * false only for a null message.
	 */
	boolean ProcessChat(G4UMessage message) 
	{
		boolean result = false;
		if(message == null)
			return false;
		
		String s = message.name + ": " + message.msgSystem;
		AddChat(message.name , message.msgSystem);
		
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				mLayoutScreen.invalidate();				
			}
		});				
		
		result = true;
		return result;
	}

	/**
	 * Handles a leave notice as a slash-split array. It needs at least six fields with "105" at
	 * index 1, and it returns false when the format does not fit.
	 */
	boolean ProcessOutTable(Message msg) 
	{
		hideProcessDialog();
		String[] arrOutTable = (String[]) msg.obj;
		Resources res = getResources();
		
		try 
		{
			Thread.sleep(1000);
		} catch (InterruptedException e) 
		{
			e.printStackTrace();
		}
		String strMsg;
		if(arrOutTable.length < 6)
		{
			return false;
		}
		else
		{
			if(! arrOutTable[1].equals("105"))
			{
				return false;
			}
			else
			{
				// minh la nhan
				String name = Lib.decodeData(arrOutTable[4]);
				// The name at index 4 is decoded before it is compared with the local user.
				if(StaticInfomationEntity.user_name.equals(name))
				{
					if(arrOutTable.length < 7)
						return false;
					// Index 6 holds the leave reason. Values 0 and 1 choose their own messages,
					// and 2 or any other value shows the no-money message. In every case the table
					// request is sent and a progress dialog is shown.
					if(Lib.strToInteger(arrOutTable[6])== 0)
					{
						BackTableGame();
						strMsg = res.getString(R.string.msg_roi_ban_dang_load);				
						showProgressDialog(strMsg);
					}
					else if(Lib.strToInteger(arrOutTable[6])==1)
					{
						BackTableGame();
						strMsg = res.getString(R.string.msg_bi_duoi);				
						showProgressDialog(strMsg);
					}
					else if(Lib.strToInteger(arrOutTable[6])==2)
					{
						BackTableGame();
						strMsg = getString(R.string.msg_no_money);
						showProgressDialog(strMsg);
					}
					else
					{
						BackTableGame();
						strMsg = getString(R.string.msg_no_money);
						showProgressDialog(strMsg);
					}
				}
				else// people leave table
				{
					// For another player's departure the table is redrawn only when index 3 is
					// "ok" and the table data at index 5 decodes.
					if("ok".equals(arrOutTable[3]))
					{
						TableInforTaiXiu tabletmp = new TableInforTaiXiu();
						if(tabletmp.decodeTableInfor(arrOutTable[5]))
						{
							ShowTable(tabletmp);
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {								
								}
							});
							ReDraw();
						}
					}
				}
			}
					
		}
		return true;
	}
	
	/**
	 * Reads the result from index 1. When locking, the lock message is shown only for a result of
	 * 1, and otherwise the toast text stays empty. When unlocking, the unlock message is always
	 * shown.
	 */
	void ProcessLockTable(String[] arr)
	{
		Resources res = getResources();
		int resultLock = Lib.strToInteger(arr[1]);
		
		String strMsg = "";
		if(flagLock == LOCK_TABLE)
		{
			if(resultLock == 1)
				strMsg = res.getString(R.string.msg_lock_table);
		}
		else
			strMsg = res.getString(R.string.msg_unlock_table);
		
		Toast.makeText(this, strMsg, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Expects msg.obj to be a Vector of names. It passes them with the current table id to
	 * InviteActivity.
	 */
	void ProcessInviteGame(Object obj)
	{
		
		@SuppressWarnings("unchecked")
		Vector<String> inviteList = (Vector<String>) obj;
		Intent intentFriend = new Intent(this, InviteActivity.class);	
		intentFriend.putExtra("nameGamer", inviteList);
		intentFriend.putExtra("idGroup", "" + StaticInfomationEntity.table_id);
    	startActivity(intentFriend); 		 
    	overridePendingTransition(R.anim.anim_in,R.anim.anim_out);		
	}
	
	/**
	 * Passes the mail list to the shared base handler, with MailListActivity as the screen to
	 * open.
	 */
	void ProcessMailList(Message message)
	{
		ProcessEmailList(message, this, MailListActivity.class);
	}
	
	/**
	 * The left button and its label both open the menu.
	 */
	class OnButtonLeft implements View.OnClickListener 
	{
		@Override
		public void onClick(View v) 
		{
			OnMenu();
		}
	}
	
	/**
	 * Reads the center label but takes no action with it.
	 */
	class OnButtonCenter implements View.OnClickListener 
	{
		@Override
		public void onClick(View v) 
		{
			String s = mTextCenter.getText().toString();
		}
	}
	
	/**
	 * Has an empty body, so taps on the right button and its label do nothing.
	 */
	class OnButtonRight implements View.OnClickListener 
	{
		@Override
		public void onClick(View v) 
		{
		
		}
	}	
}
