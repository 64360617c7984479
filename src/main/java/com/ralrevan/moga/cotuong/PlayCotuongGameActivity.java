/*
 * Runs the screen for a two-seat board game played on a 10-row by 9-column grid, kept in sync with
 * a game server. Server messages reach HandlerMessage, are decoded by G4UMessage into a
 * TableChessInfor, and are drawn by UpdateAllTableView, which refreshes pieces, seats, timers and
 * the three menu buttons. Local input goes the other way: SelectCard and the button handlers
 * encode requests and hand them to sendMessage, and nothing changes on screen until the server
 * answers. The grid metrics set by CallBoardChess are shared by every piece placement, so they are
 * refreshed before any redraw.
 */
package com.ralrevan.moga.cotuong;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrevan.entity.ResultPlay;
import com.ralrevan.entity.StaticInfomationEntity;
import com.ralrevan.entity.UserInfor;
import com.ralrevan.moga.Game4uActivity;
import com.ralrevan.moga.InviteActivity;
import com.ralrevan.moga.MailListActivity;
import com.ralrevan.moga.R;
import com.ralrevan.moga.view.CounterView;
import com.ralrevan.moga.view.DeskCardsView;
import com.ralrevan.moga.view.DialogCustom;
import com.ralrevan.moga.view.GroupChat;
import com.ralrevan.moga.view.UseInforView;
import com.ralrevan.util.Constants;
import com.ralrevan.util.G4UMessage;
import com.ralrevan.util.Lib;

import java.util.ArrayList;
import java.util.Vector;

public class PlayCotuongGameActivity extends Game4uActivity 
{
	protected static final String TAG = "PlayCotuongGameActivity";
	/**
	 * Single handler for this screen; every registered server command is routed through it on the
	 * UI thread.
	 */
	private HandlerMessage handleMessage = new HandlerMessage();
	private LayoutInflater mInflater;
	/**
	 * Current table snapshot. It is replaced wholesale whenever the server sends a full table, so
	 * other code must not keep references to an older instance.
	 */
	public TableChessInfor table = new TableChessInfor();
	GroupChat[] ArrChatView = new GroupChat[2];
	/**
	 * Raw fields of the join message. LoadTableInfor decodes them and server command 104 replaces
	 * them.
	 */
	String[] arrmessjoint;
	/**
	 * Pixel width of one grid cell, read from the laid-out board. Together with hchessGrid and the
	 * offsets it turns a grid column or row into screen coordinates.
	 */
	int wchessGrid;
	int hchessGrid;
	int base;
	/**
	 * Side of a square piece view: 90% of the smaller cell dimension, so pieces on neighbouring
	 * intersections do not touch.
	 */
	int sizeChess;
	int xOffsetBoard;
	int yOffsetBoard;
	/**
	 * One view per board intersection, indexed [row][column], matching table.banco.
	 */
	ChessPieceView[][] arrChessView = new ChessPieceView[10][9];
	/**
	 * Destination and source views hidden during a move animation, plus the floating copy that
	 * slides between them. All three are reused across moves.
	 */
	ChessPieceView chessViewEnd;
	ChessPieceView chessViewStart;
	ChessPieceView chessViewAni;
	/**
	 * Selection highlight for the first tap of a two-tap move; chessJustGoTo and chessJustFrom
	 * mark the last move's ends.
	 */
	ChessPieceView chessSelect = new ChessPieceView();
	ChessPieceView chessJustGoTo = new ChessPieceView();
	ChessPieceView chessJustFrom = new ChessPieceView();
	ImageView boardchess;
	protected static final int FONT_SIZE_LIST = 13;
	protected static final int FONT_SIZE = 13;
	 /**
	  * Turn countdowns indexed by screen seat (0 is the local player), not by position in
	  * arrPerson.
	  */
	 MyCounter[] timeTime = new MyCounter[2];
	 CounterView[] timeChat = new CounterView[2];
	 /**
	  * Set to 1 once an end-game result arrives, so the centre button offers to continue. It goes
	  * back to 0 when the player continues or the ready state changes.
	  */
	 int vuahetgame = 0;
	
	public PlayCotuongGameActivity()
	{
		super();
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        // Only these server command ids are delivered to HandlerMessage; a new command needs its
        // id added here as well as a case in the switch.
        registerCommandIdList(new int[]{115, 230, 220, 224, 102, 223, 232, 234, 105, 103, 112, 104, 107, 110, 250, 111, 108, 114, 751, 760, 226});
        
        setHandleMessages(handleMessage, R.layout.play_game_cotuong);
        InitAllLayoutPlayGame(R.layout.play_game_cotuong);
        InitResource4MenuGame();
        InitPlayerViewTable(ArrUseInforView, ArrChatView, 2);
        Bundle extras = getIntent().getExtras();
        // Scaled base unit: 30 at a card scale of 1.
        base = (int) (30 * mScaleCard);
        arrmessjoint = extras.getStringArray("arrmessjoint");
        // Maps each board cell value to an image name. Values 1–7 and 11–17 get piece images, and
        // every other index up to 19 shows the empty-cell image. A board value of 20 or more would
        // overflow this array.
        for(int i = 0; i < 20; i ++)
        	listquanco[i] = "default_noquanco";
        
        listquanco[1] = "default_quanco_8";
        listquanco[2] = "default_quanco_9";
        listquanco[3] = "default_quanco_10";
        listquanco[4] = "default_quanco_11";
        listquanco[5] = "default_quanco_12";
        listquanco[6] = "default_quanco_13";
        listquanco[7] = "default_quanco_14";
        
        listquanco[11] = "default_quanco_1";
        listquanco[12] = "default_quanco_2";
        listquanco[13] = "default_quanco_3";
        listquanco[14] = "default_quanco_4";
        listquanco[15] = "default_quanco_5";
        listquanco[16] = "default_quanco_6";
        listquanco[17] = "default_quanco_7";
        
        // Creates a view for all 90 intersections up front. UpdateChessPiece later only
        // repositions them and swaps their images.
        for(int i = 0; i < 10; i ++)
		{
			for(int j = 0; j < 9; j ++)
			{
				arrChessView[i][j] = new ChessPieceView();
				UpdateChessPiece(arrChessView[i][j], j, i);
			}
		}
        // Must run after the views exist, because it redraws them from the decoded table.
        LoadTableInfor();
	}
	
	 @Override
	 public void onSaveInstanceState(Bundle icicle) 
	    {
	        // Save the button labels, board layout and board pieces.
	        icicle.putCharSequence("center", mTextCenter.getText());
	        icicle.putCharSequence("right", mTextRight.getText());
	        icicle.putInt("state", table.state);
	        icicle.putInt("invert", table.invert);
	        icicle.putInt("wchess", wchessGrid);
	        icicle.putInt("hchess", hchessGrid);
	        icicle.putInt("offx", xOffsetBoard);
	        icicle.putInt("offy", yOffsetBoard);
	        icicle.putString("boss", table.boss);
	        icicle.putString("flag", table.flag);
	        
	        // Writes the board as 90 values in row-major order, each followed by "-". Row 1,
	        // column 0 therefore sits at index 9.
	        String card = "";
	        int row = 10;
	        int col = 9;
	        for(int i=0; i<row; i++)
	        {
	        	for(int j=0; j<col; j++)
	        		card +=  table.banco[i][j] + "-";
	        }
	        icicle.putCharSequence("card", card);
	        super.onSaveInstanceState(icicle);
	    }

	    @Override
	    public void onRestoreInstanceState(Bundle state) 
	    {
	        super.onRestoreInstanceState(state);
	        // Prefixing "" turns a missing key into the text "null" rather than a null reference.
	        String center = ""+state.getCharSequence("center");
	        String right = ""+state.getCharSequence("right");
	        int sta = state.getInt("state");
	        int inv = state.getInt("invert");
	        wchessGrid = state.getInt("wchess");
	        hchessGrid = state.getInt("hchess");
	        xOffsetBoard = state.getInt("offx");
	        yOffsetBoard = state.getInt("offy");
	        String boss = ""+state.getCharSequence("boss");
	        String card = ""+state.getCharSequence("card");
	        String flag = ""+state.getCharSequence("flag");
	        SetButtonInfor(mBtnCenter, mTextCenter, center);
        	SetButtonInfor(mBtnRight, mTextRight, right);
        	if(table != null)
        	{
        		table.state = sta;
        		table.invert = inv;
        		table.boss = boss;
        		table.flag = flag;
        		// Recomputes the piece size from the restored grid metrics the same way
        		// CallBoardChess does, since sizeChess itself is not saved.
        		if(wchessGrid > hchessGrid)
                	sizeChess = hchessGrid;
                else
                	sizeChess = wchessGrid;
                sizeChess = (int) (sizeChess * 0.9);
        	}
    		if(!Lib.isBlank(card))
    		{
    			String[] arr = Lib.split(card, "-");
    			int row = 10;
    	        int col = 9;
    	        // The board is rewritten only if at least 90 values were recovered. The views
    	        // below are repositioned either way.
    	        if(arr.length >= row * col)
	    	        for(int i=0; i<row; i++)
	    	        {
	    	        	for(int j=0; j<col; j++)
	    	        		table.banco[i][j] = Lib.strToInteger(arr[i*col+j]);
	    	        }
    	        for(int i = 0; i < 10; i ++)
    			{
    				for(int j = 0; j < 9; j ++)
    				{
    					ChessPieceView chessView = arrChessView[i][j];
    					UpdateChessPiece(chessView, j, i);
    				}
    			}
    		}
	    }

	/**
	 * Wires the label text and the button image of each menu slot to the same handler, so a tap on
	 * either acts the same. All three labels start empty until the table state is known.
	 */
	void InitResource4MenuGame()
	{
		mBtnLeft.setOnClickListener(new View.OnClickListener() 
		{
            @Override
            public void onClick(View v) 
            {
                processLeftMenu(v);
            }
        });
		mTextLeft.setOnClickListener(new View.OnClickListener() 
		{
            @Override
            public void onClick(View v) 
            {

            	processLeftMenu(v);
            }

        });

		mBtnCenter.setOnClickListener(new View.OnClickListener() 
		{
            @Override
            public void onClick(View v) 
            {

            	processMidMenu(v);
            }
        });
		mTextCenter.setOnClickListener(new View.OnClickListener() 
		{
            @Override
            public void onClick(View v) 
            {

            	processMidMenu(v);
            }
        });
		
		mBtnRight.setOnClickListener(new View.OnClickListener() 
		{
            @Override
            public void onClick(View v) 
            {

            	processRightMenu(v);
            }
        });
		
		mTextRight.setOnClickListener(new View.OnClickListener() 
		{
            @Override
            public void onClick(View v) 
            {
            	processRightMenu(v);
            }
        });
		
		mBtnChat.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				OnChat();
			}
		});
		
		mTextChat.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				OnChat();
			}
		});
		
		SetButtonInfor(mBtnLeft, mTextLeft, "");
        SetButtonInfor(mBtnCenter, mTextCenter, "");
        SetButtonInfor(mBtnRight, mTextRight, "");
	}
	
	/**
	 * Any touch outside a child view closes the side menu first.
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent event)
	{
		BackMenuMain();
		return super.onTouchEvent(event);
	}
	    	    
	@Override
	public void onWindowFocusChanged(boolean hasFocus) 
	{
		super.onWindowFocusChanged(hasFocus);
		// Seat views can only be placed once the window has real dimensions, which is why this is
		// done on focus rather than in onCreate.
		UpdatePositionUserInfoView(ArrUseInforView, 2);
		boolean boss = false;
		// The menu is built with owner controls only when the local user is the table's boss.
		if(table != null && table.boss.equals(StaticInfomationEntity.user_name))
			boss = true;
		InitMenuLayout(boss, new OnButtonMenu());
	}
	
	/**
	 * Board value to piece image name; filled in onCreate.
	 */
	String[] listquanco = new String[20];
	/**
	 * 1 after a piece has been picked with a first tap, 0 otherwise.
	 */
	int number_select = 0;
	
	@Override
	public void SelectCard(int val)
	{
		
	}
	
	/**
	 * Two-tap move input, active only while a game is in play and the local user holds the turn
	 * flag. A tap on a square that passes isValidSelect moves the highlight there, so tapping
	 * another own piece simply reselects. A later tap on any other square sends a move only if
	 * isValidGo accepts it, and it clears the selection whether or not a move was sent. Note that
	 * the table checks take column first, then row.
	 */
	@Override
	public void SelectCard(int x1, int y1, int w, int h, int ii, int jj)
	{
		if(table.state == Constants.PLAY_GAME && StaticInfomationEntity.user_name.equals(table.flag))
		{
			if(chessSelect != null && table.isValidSelect(jj, ii))
			{
	            chessSelect.UpdatePositionChess(this, mAbsoluteFullTable, x1, y1, w, h, "co_tuong_dot");
	            chessSelect.Show();
	            chessSelect.ii = ii;
	            chessSelect.jj = jj;
	            number_select = 1;
			}
			else if(!table.isValidSelect(jj, ii) && number_select == 1)
			{
				// The move is only requested here; the board changes when the server echoes it
				// back as command 107.
				if(table.isValidGo(chessSelect.jj, chessSelect.ii, jj, ii))
				{
					String mess = G4UMessage.encodeDanhCo(StaticInfomationEntity.user_name, ""+StaticInfomationEntity.table_id,  chessSelect.jj, chessSelect.ii, jj, ii);
					sendMessage(mess);
				}
				number_select = 0;
			}
		}
	}
	
	protected void OnChat()
	{
		ShowLayoutChat(true);
	}
	/**
	 * Sums the per-character advances from Paint and adds 2 pixels of padding. For example, glyphs
	 * of 5, 6 and 5.5 px give 16.5 + 2, truncated to 18.
	 */
	public int stringWidth(String str, Paint paint) 
	{
	    final float[] widths = new float[str.length() + 1];
	    final int count = paint.getTextWidths(str, widths);
	    float width = 0f;
	    for (int i = 0; i < count; i++) 
	    {
	      width += widths[i];
	    }
	    return (int) (width + 2f);
	  }
	
	/**
	 * Reads cell size and board offset from the laid-out views. A zero reading, as before layout,
	 * keeps the previous value. Cells of 40×36 px give sizeChess = (int)(36 × 0.9) = 32.
	 */
	void CallBoardChess()
	{
		RelativeLayout tableChess = (RelativeLayout) mLayoutScreen.findViewById(R.id.relBanCoTuong);
        RelativeLayout gridTable = (RelativeLayout) mLayoutScreen.findViewById(R.id.id_grid_table_chess);
        int chessMin = 0;
        if(mHeightScreen - 50 > mWidthScreen - 50)
        {
        	chessMin = mWidthScreen - 50;
        }
        else
        {
        	chessMin = mHeightScreen - 50;
        }
        ImageView imgCell = (ImageView) gridTable.findViewById(R.id.imgCell11);
        int v = imgCell.getWidth();
        if(v > 0)
        	wchessGrid = v;
        v = imgCell.getHeight();
        if(v > 0)
        	hchessGrid = v;
        if(wchessGrid > hchessGrid)
        	sizeChess = hchessGrid;
        else
        	sizeChess = wchessGrid;
        sizeChess = (int) (sizeChess * 0.9);
        // The board's origin on screen is the outer board layout's position plus the grid's
        // position inside it.
        v = tableChess.getLeft() + gridTable.getLeft();
        if(v > 0)
        	xOffsetBoard = v;
        
        v = tableChess.getTop() + gridTable.getTop();
        if(v > 0)
        	yOffsetBoard = v;
	}
	
	public void UpdateUseInforView(int vitri, UserInfor userInfor, UseInforView userview)
	{
		UpdateViewUser(userInfor, ArrUseInforView[vitri]);
	}
	
	/**
	 * Returns the index in arrPerson whose userID equals the name, or -1 for a blank name, an
	 * empty table or no match.
	 */
	public int findPosName(String name)
	{
		if(Lib.isBlank(name))
			return -1;
		if(table != null && table.arrPerson != null && table.arrPerson.size() > 0)
		{
			UserInfor user = null;
			int count = table.arrPerson.size();
			for(int i = 0; i < count; i ++)
			{
				user = (UserInfor) table.arrPerson.elementAt(i);
				if(user != null && name.equals(user.userID))
					return i;
			}
		}
		return -1;
	}
	
	/**
	 * Converts a seat index into a screen seat relative to the local player, who is always 0. With
	 * the local user at index 1 and the other player at index 0, the result is 0 + 2 - 1 = 1. It
	 * returns -1 if either name is not seated.
	 */
	int findPosNameGo(String name)
	{
		int f = findPosName(name);
		int m = findPosName(StaticInfomationEntity.user_name);
		if(f >= 0 && m >= 0)
		{
			if(f == m)
				return 0;
			if(f > m)
				return f - m;
			else
				return f + 2 - m;
		}
		return -1;
	}
	
	
	void processLeftMenu(View v)
	{
		OnMenu();
	}
	
	/**
	 * Chooses the action by the button's current label, which is set by UpdateMenuButtonView and
	 * processChangeState.
	 */
	void processMidMenu(View v)
	{
		G4UMessage message = new G4UMessage();
		String text = mTextCenter.getText().toString();
		// Toggling ready is only sent while the game is stopped; the server's reply (command 111)
		// sets the next label.
		if("Sẵn Sàng".equals(text) || "Không s.sàng".equals(text))
		{
			if(table != null && table.state == Constants.STOP_GAME)
			{
				String mess = message.encodeChangeChessState(StaticInfomationEntity.user_name, ""+StaticInfomationEntity.table_id);
				sendMessage(mess);
			}
			
		}
		else if("Bắt Đầu".equals(text))
		{
			// Only the boss can start, and only with at least two players seated. The label is
			// cleared only if the send succeeded, which prevents a second start request.
			if(table.arrPerson.size() >= 2 && (table.boss != null && table.boss.compareTo(StaticInfomationEntity.user_name) == 0))
			{
				String mess = message.encodeBeginChess(StaticInfomationEntity.user_name, ""+StaticInfomationEntity.table_id, table.flag);
				if(sendMessage(mess))
				{
					SetButtonInfor(mBtnCenter, mTextCenter, "");
				}
			}
		}
		else if("Tiếp Tục".equals(text))
		{
			// Continuing after a game is purely local: it clears the end flag, resets the board
			// and redraws without animation.
			vuahetgame = 0;
			table.ResetTable();
			UpdateAllTableView(table, false);
			UpdateMenuButtonView();
		}
		else if("Xin hòa".equals(text))
		{
			// The draw request is addressed to the opponent, found as whichever of the two seated
			// players is not the local user. The final argument 0 marks a draw request.
			if(table != null && table.state == Constants.PLAY_GAME && table.arrPerson.size() == 2)
			{
				UserInfor user = (UserInfor) table.arrPerson.elementAt(0);
				String userDoiDien = user.userID;
				if(userDoiDien.equals(StaticInfomationEntity.user_name))
				{
					user = (UserInfor) table.arrPerson.elementAt(1);
					userDoiDien = user.userID;
				}
				String mess = G4UMessage.encodeXinHoaThuaChess(userDoiDien, ""+StaticInfomationEntity.table_id, "0");
				if(sendMessage(mess))
				{
					
				}
			}
		}
	}
	
	void processRightMenu(View v)
	{
		String text = mTextRight.getText().toString();
		
		// Resign uses the same encoder as the draw request but with the argument 1.
		if("Xin thua".equals(text))
		{
			if(table != null && table.state == Constants.PLAY_GAME && table.arrPerson.size() == 2)
			{
				UserInfor user = (UserInfor) table.arrPerson.elementAt(0);
				String userDoiDien = user.userID;
				if(userDoiDien.equals(StaticInfomationEntity.user_name))
				{
					user = (UserInfor) table.arrPerson.elementAt(1);
					userDoiDien = user.userID;
				}
				String mess = G4UMessage.encodeXinHoaThuaChess(userDoiDien, ""+StaticInfomationEntity.table_id, "1");
				if(sendMessage(mess))
				{
					
				}
			}
		}
	}
	
	/**
	 * Starts a per-second countdown shown in the timer label of the player's screen seat. It
	 * returns null when the name has no seat.
	 */
	MyCounter RunCountTimerCount(String name, int timeOut, int timeMax)
	{
		MyCounter timer = new MyCounter(timeOut, timeMax);
		int pos = findPosNameGo(name);
		if(pos < 0)
			timer = null;
		else
		{
			TextView tv = ArrUseInforView[pos].userTimer;
			timer.tv = tv;
			timer.text = "";
			timer.start();
		}
		return timer;
	}
	
	/**
	 * Sets the button labels from the table state. During play, only the player holding the turn
	 * flag gets draw and resign. After a game it offers continue. Otherwise the boss sees nothing
	 * here, because the start label comes from processChangeState, and everyone else gets ready.
	 */
	public void UpdateMenuButtonView() 
    {
    	SetButtonInfor(mBtnLeft, mTextLeft, "Menu");
    	if(table == null)
    	{
    		SetButtonInfor(mBtnCenter, mTextCenter, "");
        	SetButtonInfor(mBtnRight, mTextRight, "");
        	return;
    	}
    	if(table.state > 0)
    	{
    		if(table.flag.equals(StaticInfomationEntity.user_name))
    		{
    			SetButtonInfor(mBtnCenter, mTextCenter, "Xin hòa");
            	SetButtonInfor(mBtnRight, mTextRight, "Xin thua");
    		}
    		else
    		{
    			SetButtonInfor(mBtnCenter, mTextCenter, "");
            	SetButtonInfor(mBtnRight, mTextRight, "");
    		}
    	}
    	else
    	{
    		if(vuahetgame == 1)
    		{
    			SetButtonInfor(mBtnCenter, mTextCenter, "Tiếp Tục");
    			SetButtonInfor(mBtnRight, mTextRight, "");
    		}
    		else if(table.boss.equals(StaticInfomationEntity.user_name))
    		{
        		SetButtonInfor(mBtnCenter, mTextCenter, "");
            	SetButtonInfor(mBtnRight, mTextRight, "");
        	}
        	else
        	{
        		SetButtonInfor(mBtnCenter, mTextCenter, "Sẵn Sàng");
        		SetButtonInfor(mBtnRight, mTextRight, "");
        	}
    	}
    	
    }
	
	/**
	 * Cancels any running turn timers, then, if a game is in play, starts a countdown of
	 * table.timeout seconds for the player to move. The waiting player's label shows timeMax as
	 * minutes'seconds, so 125 displays as 2'5.
	 */
	public void UpdateTimeCount()
	{
		for (int i = 0; i < 2; i++)
        {
            if (timeTime[i] != null)
            {
				timeTime[i].onFinish();
                timeChat[i] = null;
            }
        }
        if(table.state == Constants.PLAY_GAME)
        {
            UserInfor user = null;
            int pos = 0;
            for (int i = 0; i < 2; i++)
            {
                // Only the first two entries of arrPerson are considered; timers have exactly two
                // slots.
                if(i >= 0 && i < table.arrPerson.size())
                {
                    user = (UserInfor) table.arrPerson.get(i);
                    pos = findPosNameGo(user.userID);
                    if(table.flag.equalsIgnoreCase(user.userID))
                    {
                        timeTime[pos] = RunCountTimerCount(table.flag, table.timeout * 1000, user.timeMax);
                    }
                    else
                    {
                    	TextView tv = ArrUseInforView[pos].userTimer;
                    	 long nMin = user.timeMax / 60;
                         long nSec = user.timeMax % 60;
                         String strTime = nMin + "'" + nSec;
                    	 tv.setVisibility(View.VISIBLE);
                    	 tv.setText(strTime);
                    }
                }
            }
        }
	}
	/**
	 * User IDs the server last reported as ready, filled by processChangeState and cleared when a
	 * game is dealt.
	 */
	ArrayList<String> listUserSanSang = new ArrayList<String>();

	/**
	 * Gives the boss the owner tag. Other players are tagged ready while the game is stopped and
	 * they are in listUserSanSang, and get no tag during play.
	 */
	public void UpdateStateUser()
	{
	    if (table != null)
        {
	        for (int i = 0; i < table.arrPerson.size(); i++)
	        {
	            UseInforView userView = null;
                UserInfor user = (UserInfor) table.arrPerson.elementAt(i);
                if (user != null)
                {
                    String state = "";
                    if (user.userID.equals(table.boss))
                        state = "Chủ";
                    else if (table.state < 1)
                    {
                        if (listUserSanSang != null && listUserSanSang.contains(user.userID))
                            state = "Sẵn Sàng";
                    }
	                
	                int pos = findPosNameGo(user.userID);
	                userView = ArrUseInforView[pos];
	                UpdateViewStateUser(state, userView);
                }
            }
        }
	}

	/**
	 * Creates any missing menu button and attaches it to the table layout. Unlike
	 * InitResource4MenuGame, this wires only the buttons and not their labels.
	 */
	public void InitMenuButtonView()
    {
    	if(mBtnLeft == null)
    	{
    		mBtnLeft = new Button(this);
    		mBtnLeft.setOnClickListener(new View.OnClickListener() 
    		{
                @Override
                public void onClick(View v) 
                {
                    processLeftMenu(v);
                }
            });
            mAbsoluteFullTable.addView(mBtnLeft);
    	}
    	SetButtonInfor(mBtnLeft, mTextLeft, "Menu");
    	if(mBtnCenter == null)
    	{
    		mBtnCenter = new Button(this);
    		mBtnCenter.setOnClickListener(new View.OnClickListener() 
    		{
                @Override
                public void onClick(View v) 
                {
                	processMidMenu(v);
                }
            });
            mAbsoluteFullTable.addView(mBtnCenter);
    	}
    	SetButtonInfor(mBtnCenter, mTextCenter, "Sẵn Sàng");
    	if(mBtnRight == null)
    	{
    		mBtnRight = new Button(this);
    		mBtnRight.setOnClickListener(new View.OnClickListener() 
    		{
                @Override
                public void onClick(View v) 
                {
                	processRightMenu(v);
                }
            });
            mAbsoluteFullTable.addView(mBtnRight);
    	}
    	SetButtonInfor(mBtnRight, mTextRight, "");
    }
	
	/**
	 * Centres the view on grid intersection (column j, row i) and gives it the image for that
	 * cell's board value. With an offset of 20, a cell width of 40, j = 2 and sizeChess 32, x1 =
	 * 20 + 80 - 16 = 84. With no table, every cell shows the empty image.
	 */
	public void UpdateChessPiece(ChessPieceView chessView, int j, int i)
	{
		if(chessView != null)
		{
			int x1 = xOffsetBoard + j * wchessGrid - sizeChess / 2;
	        int y1 = yOffsetBoard + i * hchessGrid - sizeChess / 2;
	        int val = 0;
	        if(table == null)
	        	val = 0;
	        else
	        	val = table.banco[i][j];
	        chessView.ii = i;
	        chessView.jj = j;
            chessView.UpdatePositionChess(this, mAbsoluteFullTable, x1, y1, sizeChess, sizeChess, listquanco[val]);
		}
	}
	
	/**
	 * The first argument is bounded by the 9 columns and the second by the 10 rows, so callers
	 * pass (x, y).
	 */
	boolean isValisPos(int i, int j)
	{
		return (i >= 0 && i < 9 && j >= 0 && j < 10);
	}
	/**
	 * True until the first move of a game arrives, so the deal redraw does not hide any squares
	 * for animation.
	 */
	boolean startgame = true;
	/**
	 * Full redraw from a table snapshot. It refreshes the grid metrics, clears and refills both
	 * seats, repositions all 90 pieces and optionally animates the last move from (xOld, yOld) to
	 * (xCur, yCur). It then updates timers, ready tags and buttons. Timers and labels depend on
	 * the new table, so they must come after the table field is replaced.
	 */
	public void UpdateAllTableView(TableChessInfor tablenew, boolean ani)
	{
		CallBoardChess();
		
		for(int i = 0; i < 2; i ++)
		{
			if(ArrUseInforView[i] != null)
				ArrUseInforView[i].HideAll();
		}
		table = tablenew;
		mTableGeneral = table;
		UpdateMidRoomView(table != null?table.depositPoint:0);
		// If the boss named by the server is not among the first two players, the first player is
		// made boss locally, so owner controls always have a holder.
		boolean haveBoss = false;
		for(int i = 0; i <table.arrPerson.size(); i ++)
		{
			if(i < 2)
			{
				UserInfor userInfor = (UserInfor) table.arrPerson.elementAt(i);
	            findPosNameGo(userInfor.userID);
				if(userInfor.userID.equals(table.boss))
				{
					haveBoss = true;
					break;
				}
			}
		}
		if(!haveBoss && table.arrPerson.size() > 0)
		{
			UserInfor userInfor = (UserInfor) table.arrPerson.elementAt(0);
			table.boss = userInfor.userID;
		}
		for(int i = 0; i <table.arrPerson.size(); i ++)
		{
			if(i < 2)
			{
				UserInfor userInfor = (UserInfor) table.arrPerson.elementAt(i);
				int pos = findPosNameGo(userInfor.userID);
				if(userInfor.userID.equals(table.boss))
					userInfor.state = "Chủ";
				else
					userInfor.state = "";
				UpdateUseInforView(pos, userInfor, ArrUseInforView[i]);
			}
		}
			// Clears hidden squares left over from an earlier animation before the new positions
			// are applied.
			if(chessViewEnd != null)
				chessViewEnd.Hide();
			if(chessViewStart != null)
				chessViewStart.Hide();
			if(chessViewAni != null)
				chessViewAni.Hide();
		for(int i = 0; i < 10; i ++)
		{
			for(int j = 0; j < 9; j ++)
			{
				ChessPieceView chessView = arrChessView[i][j];
				UpdateChessPiece(chessView, j, i);
				// On an animated redraw after the first move, the source and destination pieces
				// stay hidden so the animated copy can show the move. They are shown again when the
				// animation ends.
				if(!startgame && ani)
				{
					if(table.xCur == j && table.yCur == i)
					{
						chessViewEnd = arrChessView[table.yCur][table.xCur];
						chessViewEnd.Hide();
					}
					if(table.xOld == j && table.yOld == i)
					{
						chessViewStart = arrChessView[table.yOld][table.xOld];
						chessViewStart.Hide();
					}
				}
			}
		}
		
		// Start Run Animation
		if(ani && isValisPos(table.xCur, table.yCur) && isValisPos(table.xOld, table.yOld))
		{
			if(chessViewAni == null)
			{
				chessViewAni = new ChessPieceView();
				chessViewAni.Attach(mAbsoluteFullTable);
				chessViewAni.Hide();
			}
			if(chessViewStart != null && chessViewEnd != null)
			{
				
				// The slide distance in pixels is the grid displacement times the cell size. A
				// move of 1 column and -2 rows with 40×36 cells gives dx = 40 and dy = -72.
				int dx = table.xCur - table.xOld;
		        dx *= wchessGrid;
				int dy = table.yCur - table.yOld;
				dy *= hchessGrid;
				// The floating copy takes the destination cell's image, which already holds the
				// moved piece. It then takes the source view's layout params, so it starts on the
				// source square.
				UpdateChessPiece(chessViewAni, table.xCur, table.yCur);
				chessViewAni.cardview.setLayoutParams(chessViewStart.cardview.getLayoutParams());
				// The four-float constructor, so the values are pixel deltas: from 1 to dx
				// horizontally and from 1 to dy vertically.
				Animation animation = new TranslateAnimation(1, dx, 1, dy);
		        animation.setDuration(500);
				animation.setAnimationListener(new Animation.AnimationListener() 
				{
					// Ensures the squares are shown again only once, even if the end callback
					// fires more than once.
					boolean bEnd = true;
		            @Override
		            public void onAnimationStart(Animation animation)
		            {
		            	if(chessViewAni != null && chessViewAni.cardview != null)
		            	{
		            		chessViewAni.cardview.setVisibility(View.VISIBLE);
		            		chessViewAni.cardview.bringToFront();
		            	}
		            }
	
		            @Override
		            public void onAnimationRepeat(Animation animation) {}
	
		            @Override
		            public void onAnimationEnd(Animation animation)
		            {
		            	if(bEnd)
		            	{
		            		bEnd = false;
		                	chessViewEnd.Show();
		                	chessViewStart.Show();
		                	chessViewAni.Hide();
		            	}
		            }
		        });
				chessViewAni.cardview.startAnimation(animation);
			}
		}
		// Keeps the menu buttons above piece views, which are added to the same layout.
		mBtnLeft.bringToFront();
		mBtnCenter.bringToFront();
		mBtnRight.bringToFront();
		UpdateTimeCount();
		UpdateStateUser();
		UpdateMenuButtonView();
		ReDraw();
	}
    
    /**
     * Confirmation for leaving the table, with a stronger message during play. Leaving is
     * requested from the server; the screen changes only when command 105 comes back.
     */
    public void ShowDialogRoiBan()
	{
        DialogCustom builder = GetAlertDialogBuilderCustom(this);
        int nMsgId = R.string.dlg_exit_title;
        if(table.state == Constants.PLAY_GAME)
        	nMsgId =R.string.dlg_exit_title_play_games;
        builder.setMessage(nMsgId);
        builder.setCancelable(false);

        builder.setPositiveButton(R.string.dlg_chat_btn_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                String msg = G4UMessage.encodeUserOut(StaticInfomationEntity.user_name, ""+StaticInfomationEntity.table_id, StaticInfomationEntity.game_id);
                sendMessage(msg);
            }
        });

        builder.setNegativeButton(R.string.dlg_chat_btn_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog
            }
        });
        
        builder.show();
    }
	
    public void onBackClick(View v)
    {
        ShowDialogExit();
    }
    
    /**
     * Back closes the menu if it is open, otherwise it asks to exit. Menu toggles the side menu.
     * Both keys are consumed; every other key goes to the parent.
     */
    @Override
    public boolean onKeyDown(final int iKeyCode, final KeyEvent event) {
        boolean bReturn = true;
        switch (iKeyCode) {
            case KeyEvent.KEYCODE_BACK:
                if(mOpenMenu)
                	BackMenuMain();
                else
                {
                	ShowDialogExit();
                }
                break;
            case KeyEvent.KEYCODE_MENU:
            	if(!mOpenMenu)
                	OnMenu();
            	else
            		BackMenuMain();
                break;
            default:
            	bReturn = super.onKeyDown(iKeyCode, event);
        }
        return bReturn;
    }
    
    /**
     * Decodes the stored join message and, if it parses, makes its table current and redraws
     * without animation. On a failed decode the previous table stays.
     */
    public void LoadTableInfor()
    {
    	
		G4UMessage mess = new G4UMessage();
		new DeskCardsView();
		if(mess.decodeJointChessGroup(arrmessjoint))
		{
			table = mess.tableChess;
			UpdateAllTableView(table, false);
		}
    }
    
    /**
     * Asks the server for the room's table list; the reply is handled as command 103.
     */
    public void backTableGame()
    {
        String mess = G4UMessage.encodeTable(""+StaticInfomationEntity.room_id);
        sendMessage(mess);
    }
    
    void processMailList(Message message)
    {
    	ProcessEmailList(message, this, MailListActivity.class);
    }
    
	/**
	 * Fields used: [1] command, [3] status, [4] encoded user name, [5] encoded table, [6] reason
	 * code. When the local user is the one removed, the code picks the progress message (0 left, 1
	 * removed by the boss, anything else the funds message), and then the table list is requested.
	 */
	public void processOutTable(Message message)
	{
		String[] arrOutTable = (String[]) message.obj;
		DelayFixError();
        hideProcessDialog();
        if (arrOutTable.length >= 7 && "105".equals(arrOutTable[1]))
        {
            String name = Lib.decodeData(arrOutTable[4]);
            if(StaticInfomationEntity.user_name.equals(name))
            {
            	if(Lib.strToInteger(arrOutTable[6]) == 0)
                {
                    showProgressDialog("Rời bàn, Đang load danh sách bàn...");
                    backTableGame();
                }
                else if(Lib.strToInteger(arrOutTable[6]) == 1)
                {
                    showProgressDialog("Bạn đã bị đuổi bởi chủ bàn.");
                    backTableGame();
                } 
                else if(Lib.strToInteger(arrOutTable[6]) == 2)
                {
                    showProgressDialog("Số tiền của bạn không đủ để chơi tiếp.");
                    backTableGame();
                }
                else
                {
                    showProgressDialog("Số tiền của bạn không đủ để chơi tiếp.");
                    backTableGame();
                }
            }
            else
            {
	            // Another player left: redraw from the table sent with the notice and rebuild the
	            // menu, since the boss may have changed.
	            if("ok".equals(arrOutTable[3]))
	            {
	            	TableChessInfor tabletmp = new TableChessInfor();
					if(tabletmp.decodeTableInfor(arrOutTable[5]))
					{
						UpdateAllTableView(tabletmp, false);
					}
	            }
	            BackMenuMain();
	            boolean boss = false;
	    		if(table != null && table.boss.equals(StaticInfomationEntity.user_name))
	    			boss = true;
	    		InitMenuLayout(boss, new OnButtonMenu());
            }
        }
	}
	
	public void processInviteGame(Message message)
    {
        @SuppressWarnings("unchecked")
		Vector<String> inviteList = (Vector<String>) message.obj;
        Intent intentFriend = new Intent(this, InviteActivity.class);
        intentFriend.putExtra("nameGamer", inviteList);
        intentFriend.putExtra("idGroup", ""+StaticInfomationEntity.table_id);
        startActivity(intentFriend);
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
    }

	/**
	 * Adds the chat line to the log and shows it in the sender's bubble for 4000 ms, replacing any
	 * bubble still showing for that seat.
	 */
	public void processChatAction(Message message)
	{
		String[] arrChat = (String[]) message.obj;
		if (arrChat.length >= 4 && "112".equals(arrChat[1])) 
    	{
    		String name = Lib.decodeData(arrChat[2]);
        	String msgSystem = Lib.decodeData(arrChat[3]);
        	String s = name + " : " + msgSystem;
        	AddChat(name, msgSystem);
        	int pos = findPosNameGo(name);
			if(pos >= 0)
			{
				if(timeChat[pos] != null)
				{
					timeChat[pos].onFinish();
					timeChat[pos] = null;
				}
				timeChat[pos] = RunCountTimerChat(ArrChatView[pos], name, msgSystem, 4000);
			}
    	}
	}
	
	/**
	 * Handles a ready-state broadcast while the game is stopped. The ready list is stored, each
	 * player's userState is set to 1 if listed and 0 otherwise, and the centre button is chosen.
	 * The boss gets start when all players, or all but the boss, are ready. For example, with 2
	 * seated and 1 ready, len 1 equals 2 - 1.
	 */
	public void processChangeState(Message message)
	{
		String[] arrMessDanhBai = (String[]) message.obj;
		G4UMessage mess = new G4UMessage();
		if(mess.decodeChangeState(arrMessDanhBai, StaticInfomationEntity.game_id))
		{
			if(table.state == Constants.STOP_GAME)
			{
				if(listUserSanSang == null)
					listUserSanSang = new ArrayList<String>();
				listUserSanSang.clear();
				
				if(mess.listString != null)
				{
					for(int kk = 0; kk < mess.listString.length; kk ++)
						listUserSanSang.add(mess.listString[kk]);
				}
				
				SetButtonInfor(mBtnRight, mTextRight, "");
				int len = 0;
				int j = 0;
				if (table != null && table.arrPerson != null && table.arrPerson.size() > 0)
				{
					if(mess.listString != null)
						len = mess.listString.length;
					else
						len = 0;
					for (int i = 0; i < table.arrPerson.size(); i++)
					{
						int k = 0;
						UserInfor user = (UserInfor) table.arrPerson.elementAt(i);
						if (user != null)
						{
							if (len > 0 && !Lib.isBlank(user.userID))
							{
								for (j = 0; j < len; j++)
								{
									if (user.userID.equals(mess.listString[j]))
									{
										// Setting j to len ends the inner loop at once after a
										// match.
										j = len;
										k = 1;
									}
								}
							}
							user.userState = k;
						}
					}
				}

				if(len > 0)
				{
					for(j = 0; j < len; j ++)
					{
						if(StaticInfomationEntity.user_name.equals(mess.listString[j]))
						{
							if(!StaticInfomationEntity.user_name.equals(table.boss))
								SetButtonInfor(mBtnCenter, mTextCenter, "Không s.sàng");
							// After the loop increments it, j ends at len + 2, so the check below
							// sees j == len only when the local user was not listed. An empty list
							// also leaves j at 0 == len, which shows ready.
							j = len + 1;
						}
					}
				}
				if(j == len && !StaticInfomationEntity.user_name.equals(table.boss))
					SetButtonInfor(mBtnCenter, mTextCenter, "Sẵn Sàng");
				if(StaticInfomationEntity.user_name.equals(table.boss))
				{
					if(len > 0 && table.arrPerson != null)
					{
						if(len == table.arrPerson.size() || len == table.arrPerson.size()-1)
							SetButtonInfor(mBtnCenter, mTextCenter, "Bắt Đầu");
						else
							SetButtonInfor(mBtnCenter, mTextCenter, "");
					}
					else
					{
						SetButtonInfor(mBtnCenter, mTextCenter, "");
					}
				}
			}
			vuahetgame = 0;
		}
	}
	
	/**
	 * A new game has been dealt. The board is flipped if the local user is not first in arrPerson,
	 * so their pieces face them. startgame is reset after the redraw so the first move is not
	 * animated from stale coordinates, and the result list is seeded with each player's current
	 * points.
	 */
	void processChiaBai(Message message)
	{
		String[] arrMessChiaBai = (String[]) message.obj;
		G4UMessage mess = new G4UMessage();
		if(mess.decodeChess(arrMessChiaBai))
		{
			if(mess.tableChess != null)
			{
				table = mess.tableChess;
				UserInfor user = (UserInfor) table.arrPerson.elementAt(0);
				if(!user.userID.equals(StaticInfomationEntity.user_name))
				{
					table.InvertBoard();
				}
				UpdateAllTableView(table, false);
	            startgame = true;
				mResultList.clear();
				for(int j = 0; j < table.arrPerson.size(); j ++)
				{
					user = (UserInfor) table.arrPerson.elementAt(j);
					if(user != null)
					{
						ResultPlay result = new ResultPlay();
						result.name = user.userID;
						result.result = user.statePoint;
						mResultList.add(result);
					}
				}
				if(listUserSanSang != null)
					listUserSanSang.clear();
			}
		}
	}
	
	/**
	 * Applies a move from the server. It clears startgame so the redraw hides the two squares and
	 * animates, applies the same flip rule as the deal, then draws move markers on the source and
	 * destination and hides the local selection.
	 */
	public void processDanhCo(Message message)
	{
		String[] arrMessDanhBai = (String[]) message.obj;
		G4UMessage mess = new G4UMessage();
		if(mess.decodeDanhCo(arrMessDanhBai))
		{
			startgame = false;
			table.UpdateBoardOnlyAndTime(mess.tableChess);
			UserInfor user = (UserInfor) table.arrPerson.elementAt(0);
			if(!user.userID.equals(StaticInfomationEntity.user_name))
			{
				table.InvertBoard();
			}
			UpdateAllTableView(table, true);
			
			// Marker positions use the same centring formula as UpdateChessPiece, with the move's
			// column and row.
			int x = xOffsetBoard + table.xCur * wchessGrid - sizeChess / 2;
            int y = yOffsetBoard + table.yCur * hchessGrid - sizeChess / 2;
            chessJustGoTo.UpdatePositionChess(this, mAbsoluteFullTable, x, y, sizeChess, sizeChess, "co_tuong_icon_move");
            chessJustGoTo.cardview.bringToFront();
            chessJustGoTo.ii = table.yCur;
            chessJustGoTo.jj = table.xCur;
            
            x = xOffsetBoard + table.xOld * wchessGrid - sizeChess / 2;
            y = yOffsetBoard + table.yOld * hchessGrid - sizeChess / 2;
            chessJustFrom.UpdatePositionChess(this, mAbsoluteFullTable, x, y, sizeChess, sizeChess, "co_tuong_icon_move");
            chessJustFrom.cardview.bringToFront();
            chessJustFrom.ii = table.yOld;
            chessJustFrom.jj = table.xOld;
            if(chessJustGoTo != null && chessJustGoTo.cardview != null)
            	chessJustGoTo.cardview.bringToFront();
            if(chessJustFrom != null && chessJustFrom.cardview != null)
            	chessJustFrom.cardview.bringToFront();
            
            if(chessSelect != null)
            	chessSelect.Hide();
		}
	}
	
	/**
	 * Shows the opponent's draw request. Accepting replies to the opponent with the argument 2;
	 * declining sends nothing.
	 */
	void processXinHoa(Message message)
	{
		String[] arrMessChiaBai = (String[]) message.obj;
		G4UMessage mess = new G4UMessage();
		if(mess.decodeXinHoa(arrMessChiaBai))
		{
            DialogCustom builder = GetAlertDialogBuilderCustom(this);
            builder.setMessage(mess.name +" muốn xin hòa?");
            builder.setCancelable(false);

            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id) 
                {
                	UserInfor user = (UserInfor) table.arrPerson.elementAt(0);
    				String userDoiDien = user.userID;
    				if(userDoiDien.equals(StaticInfomationEntity.user_name))
    				{
    					user = (UserInfor) table.arrPerson.elementAt(1);
    					userDoiDien = user.userID;
    				}
                    String msg = G4UMessage.encodeXinHoaThuaChess(userDoiDien, ""+StaticInfomationEntity.table_id, "2");
                    if(sendMessage(msg))
                    {
        				
        			}
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() 
            {
                public void onClick(DialogInterface dialog, int id) 
                {
                    // User cancelled the dialog
                }
            });

            builder.show();
		}
	}
	
	/**
	 * A deposit change arrives as a full table; it is redrawn without animation.
	 */
	void processDeposite(Message message)
	{
		G4UMessage messagenew = new G4UMessage();
		String[] arrMessDatCuoc = (String[]) message.obj;
		if(messagenew.decodeDeposite(arrMessDatCuoc, StaticInfomationEntity.game_id))
		{
			UpdateAllTableView(messagenew.tableChess, false);
		}
	}
	
	 /**
	  * Countdown that ticks every second and shows "max: remaining" in the seat's timer label. A
	  * 30000 ms timeout gives time = 30, so the first tick shows 29 seconds. A timeMax of 125 is
	  * written as 2'5.
	  */
	 public class MyCounter extends CountDownTimer
	 {
         public long time = 0, timeMax;
         public View tv;
         public String text = "";
         public MyCounter(long millisInFuture, long timeMax)
         {
             super(millisInFuture, 1000);
             time = millisInFuture / 1000;
             this.timeMax = timeMax;
         }
         /**
          * Stopping a timer goes through this method, which only cancels further ticks.
          */
         @Override
         public void onFinish() 
         {
        	 try 
        	 {
                 cancel();
             }
             catch (Exception e)
             {
                 e.toString();
             }
         }

		@Override
		public void onTick(long millisUntilFinished) 
		{
			if(tv != null)
       	 		tv.setVisibility(View.VISIBLE);
			// Counts whole seconds itself rather than using millisUntilFinished, so the display
			// steps down by exactly one per tick.
			time--;
			if(time >= 0)
            {
				long nMin = time / 60;
                long nSec = time % 60;
                String strTimeOut = nMin + "'" + nSec;
                
                 nMin = timeMax / 60;
                 nSec = timeMax % 60;
                String strTimeMax = nMin + "'" + nSec;
                
                String strTime = strTimeMax + ": " + strTimeOut;
                TextView tvv = (TextView) tv;
                tvv.setText(strTime);
			}
			else
				onFinish();
		}
	 }

	/**
	 * Routes server commands by message.what to their processors. Command -1 closes the screen,
	 * and any id not listed here falls through to the parent's processing.
	 */
	private class HandlerMessage extends Handler
	{
		@Override
		public void handleMessage(Message message)
		{
			System.out.print("a");
			switch(message.what)
			{
			case -1:
                hideProcessDialog();
                finish();
                break;
			case 232:
				processInviteGame(message);
				break;	
			
			case 107:
				processDanhCo(message);
				break;
			case 108:
				processChiaBai(message);
				break;
			case 250:
				processXinHoa(message);
			break;
			// End of game: the flag for the continue button is set, the final board is flipped for
			// the local side and redrawn, and move markers are hidden. A result row is then built
			// per player, where positive points mean a win, negative a loss and zero a draw.
			case 110:
				String[] arrMessDanhBai = (String[]) message.obj;
				G4UMessage mess = new G4UMessage();
				if(mess.decodeEndGameChess(arrMessDanhBai))
				{
					vuahetgame = 1;
					if(!((UserInfor) mess.tableChess.arrPerson.elementAt(0)).userID.equals(StaticInfomationEntity.user_name))
						mess.tableChess.InvertBoard();
					UpdateAllTableView(mess.tableChess, false);
					chessJustFrom.Hide();
					chessSelect.Hide();
					chessJustGoTo.Hide();
					if(mess.tableChess != null)
					{
						if(mess.tableChess.arrPerson != null)
						{
							mResultList.clear();
							for(int j = 0; j < mess.tableChess.arrPerson.size(); j ++)
							{
								UserInfor user = (UserInfor) mess.tableChess.arrPerson.elementAt(j);
								if(user != null)
								{
									ResultPlay result = new ResultPlay();
									result.name = user.userID;
									result.result = user.statePoint;
									if(user.statePoint > 0)
										result.state = "Thắng";
									else if(user.statePoint < 0)
										result.state = "Thua";
									else
										result.state = "Hoà";
									mResultList.add(result);
								}
							}
						}
					}
					
					ShowLayoutResult(true);
				}
				break;
			// The table is reset only after the ready state and tags have been processed.
			case 111:
				processChangeState(message);
				UpdateStateUser();
				table.ResetTable();
				break;
			case 112:
				processChatAction(message);
				ReDraw();
				break;
			case 104:
				arrmessjoint = (String[]) message.obj;
				LoadTableInfor();
				ReDraw();
				break;
			case 114:
				processDeposite(message);
				break;
			case 103:
				processTableList(message, false);
				break;
			case 105:
				processOutTable(message);
				break;
			case 224:
				processMailList(message);
				break;
			case 220:
				processAddFriend4u(message);
				break;
			case 234:
				// flagLock holds the lock state last requested. Lock success is toasted only when
				// the reply's result field is 1, while unlock is toasted for any reply.
				String[] arrKetBan = (String[]) message.obj;
				int resultLock = Lib.strToInteger(arrKetBan[1]);
				if(flagLock == 1)
				{
					if(resultLock == 1)
	                        Toast.makeText(PlayCotuongGameActivity.this, "Đã khóa bàn chơi", Toast.LENGTH_LONG).show();
				}
				else
				{
                        Toast.makeText(PlayCotuongGameActivity.this, "Đã mở bàn chơi", Toast.LENGTH_LONG).show();
				}
				break;
			// Refreshed user details: the first two seats are redrawn with owner tags, then ready
			// tags, but only if the parent reports at least one user updated.
			case 760:
				if(table != null)
				{
					int count = processGetUserInformation(message, table.arrPerson);
					if(count > 0)
					{
						for(int i = 0; i <table.arrPerson.size(); i ++)
						{
							if(i < 2)
							{
								UserInfor userInfor = (UserInfor) table.arrPerson.elementAt(i);
								int pos = findPosNameGo(userInfor.userID);
								if(userInfor.userID.equals(table.boss))
									userInfor.state = "Chủ";
								else
									userInfor.state = "";
								UpdateUseInforView(pos, userInfor, ArrUseInforView[i]);
							}
						}
						UpdateStateUser();
					}
				}
				break;
			
			case 751:
				processActionPerson(message);
				break;
			
			default:
				parentProcessMessage(message);
	            break;
			}
		}
	}

}
