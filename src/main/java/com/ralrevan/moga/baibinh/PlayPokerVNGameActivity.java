/*
 * Runs the client screen of a four-seat card table where each player arranges 13 cards into rows
 * of 3, 5 and 5, and the results are compared at the end. Server replies arrive as Message objects
 * on HandlerMessage, which dispatches on message.what to the process* methods. Those decode the
 * payload with G4UMessage, change the shared table, userCard and per-user state maps, and then
 * redraw through UpdateAllTableView, UpdateMenuButtonView and UpdateStateUser. Player actions go
 * the other way: the current text of the center and right buttons decides which encoded message
 * processMidMenu or processRightMenu sends. Seats are rotated by findPosNameGo so the local user
 * is drawn at seat 0.
 */
package com.ralrevan.moga.baibinh;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.ralrevan.moga.view.BlockView;
import com.ralrevan.moga.view.CardView;
import com.ralrevan.moga.view.CirclePokerVNView;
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

public class PlayPokerVNGameActivity extends Game4uActivity {

    public static final String TAG = "PlayPokerVNGameActivity";
    protected static final int POS_PLAYER_1 = 0;
    protected static final int POS_PLAYER_2 = 1;
    protected static final int POS_PLAYER_3 = 2;
    protected static final int POS_PLAYER_4 = 3;
    protected static final int NUM_PLAYER_MAX = 4;

    protected static final int FONT_SIZE = 13;
    protected static final int FONT_SIZE_LIST = 13;

    protected static final int LOCK_TABLE = 1;
    protected static final int UNLOCK_TABLE = 2;

    /**
     * Receives every server message routed to this screen; it is handed to the base class in
     * onCreate through setHandleMessages.
     */
    private HandlerMessage handleMessage = new HandlerMessage();
    /**
     * Local copy of the game phase, set to PLAY_GAME when cards are dealt and back to STOP_GAME at
     * game end; SelectCard reads it to decide whether a two-card swap is allowed.
     */
    public int mPlayState = Constants.STOP_GAME;
    public boolean mushSmallest = false;
    /**
     * Current table model that all drawing and button logic reads from. It is replaced wholesale
     * by UpdateAllTableView and set to null for a moment in processEndGame, so most readers check
     * for null first.
     */
    public TablePokerVNInfor table = new TablePokerVNInfor();
    /**
     * The local player's cards in row order: indices 0-2 form the first row, 3-7 the second and
     * 8-12 the third. It is null when no hand is held.
     */
    public Vector userCard;
    GroupChat[] ArrChatView = new GroupChat[4];
    /**
     * One view per card slot, created lazily by UpdateUserCardView and reused afterwards.
     * processRightMenu and AnimationChiaBai read all 13 slots, so they expect every slot to exist.
     */
    CardView[] arrCardView = new CardView[13];
    /**
     * Labels naming the kind of each card row; only indices 0-2 are filled, while the cleanup loop
     * walks all four.
     */
    TextView[] textViewNameBlock = new TextView[4];
    /**
     * Per-seat chat bubble timers, indexed by rotated seat. An old timer is finished before a new
     * one replaces it.
     */
    CounterView[] timeChat = new CounterView[4];
    String[] arrmessjoint;
    /**
     * Set to 1 by the end-game handler and reset to 0 on continue or deal. While it is non-zero,
     * processChangeState clears the finished circle before redrawing.
     */
    int vuahetgame = 0;
    LayoutInflater mLayoutInflater;
    String pattern;

    /**
     * True from the moment a deal message is decoded until AnimationChiaBai has launched the deal
     * animation. UpdateUserCardView only builds the animation copies while it is set.
     */
    private boolean mChiaBai = false;
    /**
     * Guards the turn timer so it is started only for the first deal message of a game; it is
     * cleared in processEndGame.
     */
    private boolean mTuXepBai = false;
    /**
     * Set by SelectCard when two cards were swapped, so the next UpdateUserCardView plays the swap
     * animation; the posted runnable clears it again.
     */
    private boolean mDoiBai = false;

    /**
     * Temporary card views that fly from the screen center to each slot during the deal; they are
     * removed at the next redraw or at game end.
     */
    private CardView[] mCardChiaBaiAnimation;
    private Point[] mPosCardChiaBai;
    /**
     * Slot indices of the two swapped cards, or -1 when no swap is pending. UpdateUserCardView
     * keeps these slots hidden so the animation copies can take their place.
     */
    private int mPosSelected1, mPosSelected2;
    private CardView mCardViewSelected1, mCardViewSelected2;

    private Point mPtCardSelected1 = new Point();
    private Point mPtCardSelected2 = new Point();

    /**
     * Moving copies used by the swap animation; the previous pair is removed before a new pair is
     * added.
     */
    private CardView mCardAnim1 = null;
    private CardView mCardAnim2 = null;

    /**
     * Screen center, computed in onCreate before InitTimeView, which places the countdown label
     * relative to it.
     */
    int posMidX, posMidY;
    TextView mTimeTextViewMid;

    /**
     * Origin of the deal animation, reset to the screen center on every UpdateUserCardView call.
     */
    int xAnimationStart = 0;
    int yAnimationStart = 0;
    /**
     * Currently attached view of the compared rows; it is detached before a new one is built so
     * old rows do not stay on screen.
     */
    CirclePokerVNView circleView;
    /**
     * Display names indexed by a block's typeblock value. Indices 0-8 name row kinds, 9-18 are
     * empty, and 19 and 20 are whole-hand results; the length of 21 is what the "length - 2"
     * checks in the block builders rely on.
     */
    private String[] arrTypeStr = {"Mậu thầu", "Dzach", "Thú", "Xám chi", "Sảnh", "Thùng", "Cù lũ", "Tứ quý", "Thùng phá sảnh",
            "", "", "", "", "", "", "", "", "", "", "Mậu Binh", "Binh Lủng"};
    /**
     * Names the server reported as finished arranging. A join or leave message rebuilds the table
     * from scratch, so this list is used to put the finished state back; it is cleared on each
     * deal and at game end.
     */
    ArrayList<String> listUserXepXong = new ArrayList<String>();

    /**
     * Sets up the screen in a fixed order: the command ids are registered before the handler, the
     * layout is built before the menu listeners that use its buttons, and the screen center is
     * computed before InitTimeView. The join payload must be in the intent extras, because
     * processJointTable decodes it to create the table that the menu and state updates then read.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Command ids this screen wants delivered to its handler; ids not matched by a case in
        // HandlerMessage fall through to parentProcessMessage.
        int[] arrCmd = new int[]{
                115, 230, 220, 224, 102, 223, 232, 234, 105, 103,
                112, 104, 110, 404, 111, 108, 114, 751, 760, 226
        };
        registerCommandIdList(arrCmd);
        setHandleMessages(handleMessage, R.layout.tb_activity_play_game);
        InitAllLayoutPlayGame(R.layout.tb_activity_play_game);
        InitResource4MenuGame();
        InitPlayerViewTable(ArrUseInforView, ArrChatView, 4);
        Bundle extras = getIntent().getExtras();
        arrmessjoint = extras.getStringArray("arrmessjoint");
        posMidX = mWidthScreen / 2;
        posMidY = mHeightScreen / 2;
        // Card offsets equal the card size, so cards in a row sit edge to edge and rows are
        // exactly one card height apart.
        offxCard = mWidthCard;
        offyCard = mHeightCard;
        InitTimeView();
        processJointTable();
        UpdateMenuButtonView();
        UpdateStateUser();
        boolean boss = false;
        // Only the table owner gets the owner version of the menu; table.boss must be non-null
        // here.
        if (table != null && table.boss.equals(StaticInfomationEntity.user_name))
            boss = true;
        InitMenuData(boss);
    }

    /**
     * Flattens the visible state into the bundle. Card values are joined with a trailing "-" (for
     * example values 5, 17 and 40 give "5-17-40-"), and the playing names are joined the same way,
     * so onRestoreInstanceState can split them back.
     */
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putCharSequence("center", mTextCenter.getText());
        savedInstanceState.putCharSequence("right", mTextRight.getText());
        savedInstanceState.putInt("state", table.state);
        savedInstanceState.putString("boss", table.boss);
        savedInstanceState.putString("flag", table.flag);
        if (userCard != null && userCard.size() > 0) {
            Cards card;
            String str = "";
            for (int i = 0; i < userCard.size(); i++) {
                card = (Cards) userCard.elementAt(i);
                str = str + card.value + "-";
            }
            savedInstanceState.putCharSequence("card", str);
        } else
            savedInstanceState.putCharSequence("card", "");

        // The playing names come from the circle, and onRestoreInstanceState rebuilds
        // listPersonPlay from this string.
        if (table.cirGo.listPersonPlay != null && table.cirGo.listPersonPlay.size() > 0) {
            String strName = "";
            for (int i = 0; i < table.cirGo.listPersonPlay.size(); i++) {
                strName = strName + ((String) table.cirGo.listPersonPlay.elementAt(i)).toString() + "-";
            }
            savedInstanceState.putCharSequence("cardName", strName);
        } else
            savedInstanceState.putCharSequence("cardName", "");
        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Reverses onSaveInstanceState. Button texts, phase, owner and flag are restored directly. The
     * card string is split on "-" and blank pieces are skipped, so the trailing separator does not
     * produce an extra card. Rebuilt cards carry only their value, and the card row is redrawn
     * right away.
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String center = "" + savedInstanceState.getCharSequence("center");
        String right = "" + savedInstanceState.getCharSequence("right");
        int sta = savedInstanceState.getInt("state");
        String boss = "" + savedInstanceState.getCharSequence("boss");
        String card = "" + savedInstanceState.getCharSequence("card");
        String flag = "" + savedInstanceState.getCharSequence("flag");
        String cardName = "" + savedInstanceState.getCharSequence("cardName");
        SetButtonInfor(mBtnCenter, mTextCenter, center);
        SetButtonInfor(mBtnRight, mTextRight, right);
        mPlayState = sta;
        if (table != null) {
            table.state = sta;
            table.boss = boss;
            table.flag = flag;
        }
        // With no saved cards, userCard keeps whatever it already held and no redraw happens.
        if (!Lib.isBlank(card)) {
            String[] arr = Lib.split(card, "-");
            if (arr != null) {
                userCard = new Vector<Cards>();
                for (int i = 0; i < arr.length; i++) {
                    if (!Lib.isBlank(arr[i])) {
                        int v = Lib.strToInteger(arr[i]);
                        Cards c = new Cards();
                        c.value = v;
                        userCard.add(c);
                    }
                }
                UpdateUserCardView();
            }
        }
        if (!Lib.isBlank(cardName)) {
            String[] arrName = Lib.split(cardName, "-");
            if (arrName != null) {
                table.cirGo.listPersonPlay = new Vector<String>();
                for (int i = 0; i < arrName.length; i++) {
                    if (!Lib.isBlank(arrName[i])) {
                        table.cirGo.listPersonPlay.add(arrName[i]);
                    }
                }
            }
        }
    }

    /**
     * Wires each menu button and its text label to the same handler, so a tap on either behaves
     * alike. It then clears the three button texts; UpdateMenuButtonView fills them in later based
     * on the game phase.
     */
    void InitResource4MenuGame() {
        mBtnLeft.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                processLeftMenu(arg0);
            }
        });
        mTextLeft.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                processLeftMenu(arg0);
            }
        });
        mBtnCenter.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                processMidMenu(arg0);
            }
        });
        mTextCenter.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                processMidMenu(arg0);
            }
        });
        mBtnRight.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                processRightMenu(arg0);
            }
        });
        mTextRight.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                processRightMenu(arg0);
            }
        });
        mBtnChat.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                OnChat();
            }
        });
        mTextChat.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                OnChat();
            }
        });
        SetButtonInfor(mBtnLeft, mTextLeft, "");
        SetButtonInfor(mBtnCenter, mTextCenter, "");
        SetButtonInfor(mBtnRight, mTextRight, "");
    }

    /**
     * Creates the shared countdown label 40 pixels above the screen center. It starts invisible
     * and is restyled and shown by RunCountTimerCount.
     */
    void InitTimeView() {
        int x = posMidX;
        int y = posMidY - 40;
        TextView tv = new TextView(this);
        AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, x, y);
        tv.setLayoutParams(layoutParams);
        tv.setBackgroundResource(R.drawable.pop_time);
        tv.setTextColor(Color.BLACK);
        mTimeTextViewMid = tv;
        mAbsoluteFullTable.addView(mTimeTextViewMid);
        mTimeTextViewMid.setVisibility(View.INVISIBLE);
    }

    /**
     * Seat positions and the menu layout are recomputed whenever the window gains or loses focus,
     * because view sizes are only reliable once the window is laid out.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        UpdatePositionUserInfoView(ArrUseInforView, 4);
        boolean boss = false;
        if (table != null && table.boss.equals(StaticInfomationEntity.user_name))
            boss = true;
        InitMenuLayout(boss, new Game4uActivity.OnButtonMenu());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch on the activity background closes an open menu before normal touch handling.
        BackMenuMain();
        return super.onTouchEvent(event);
    }

    protected void OnChat() {
        ShowLayoutChat(true);
    }

    /**
     * Measures the pixel width of text by summing the per-character widths from the Paint, plus 2
     * pixels of slack, truncated to int. For example, widths 7.5 and 6.2 give (int)(13.7 + 2) =
     * 15.
     */
    public int stringWidth(String text, Paint paint) {
        float[] wChar = new float[text.length() + 1];
        int n = paint.getTextWidths(text, wChar);
        float len = 0;
        for (int i = 0; i < n; i++) {
            len = len + wChar[i];
        }
        return ((int) (len + 2.0f));
    }

    /**
     * Asks for a password and sends a lock request. flagLock is set before the dialog so that the
     * reply (case 234) shows the lock toast; an empty entry sends nothing and leaves the menu
     * unchanged.
     */
    protected void OnKhoaBan() {
        flagLock = LOCK_TABLE;
        DialogCustom builder = GetAlertDialogBuilderCustom(this);
        final EditText input = new EditText(this);
        builder.setTitle(R.string.dlg_lock_table_title);
        builder.setView(input);
        builder.setPositiveButton(R.string.dlg_chat_btn_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String pass = input.getText().toString();
                if (!pass.equals("")) {
                    String strMsg = G4UMessage.encodeLockTable(pass);
                    sendMessage(strMsg);
                    boolean boss = false;
                    if (table != null && table.boss.equals(StaticInfomationEntity.user_name))
                        boss = true;
                    InitMenuLayout(boss, new Game4uActivity.OnButtonMenu());
                }
            }
        });
        builder.setNegativeButton(R.string.dlg_chat_btn_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
            }
        });
        builder.show();
    }

    /**
     * Sends the lock message with an empty argument. Because flagLock is UNLOCK_TABLE, the 234
     * reply always shows the unlock toast, whatever result code it carries.
     */
    protected void OnMoKhoaBan() {
        flagLock = UNLOCK_TABLE;
        String strMsg = G4UMessage.encodeLockTable("");
        sendMessage(strMsg);
    }

    /**
     * Builds one row of card views plus a score label, and returns null when the block is null or
     * empty. The row width is n*offx + (mWidthCard - offx); for example 3 cards with offx 20 and
     * card width 40 give 80 pixels. align -1 starts the row at x, 1 ends it at x, and any other
     * value centers it.
     */
    public BlockView CreateBlockView(Block block, int x, int y, int offx, int offy, String bonus, int align) {
        BlockView blockView = null;
        int bai = 0;
        if (block != null && block.n >= 1) {
            blockView = new BlockView();
            int n = block.n;
            int len = (n * offx + (mWidthCard - offx));
            int xStart = 0;
            if (align == -1)
                xStart = x + 0;
            else if (align == 1)
                xStart = x - len;
            else
                xStart = x - len / 2;
            for (int idx = 0; idx < n; idx++) {
                CardView card = new CardView();
                bai = block.arrVal[idx];
                int loaibai = block.arrType[idx];
                card.CreateCardNoClick(this, xStart + idx * offx, y, mWidthCard, mHeightCard, bai, loaibai, 1.0f);
                blockView.listCard.add(card.cardview);
            }
            // Score text: positive points get a plus sign, and any non-blank bonus adds "x2". For
            // example 5 points with a bonus give " +5x2 ", and -3 without one gives " -3".
            String text = "";
            if (block.point > 0) {
                if (Lib.isBlank(bonus))
                    text = " +" + block.point + " ";
                else
                    text = " +" + block.point + "x2 ";
            } else if (block.point < 0) {
                if (Lib.isBlank(bonus))
                    text = " " + block.point;
                else
                    text = " " + block.point + "x2 ";
            } else
                text = " 0 ";

            String nameBlock = "";
            // Only types 0-18 can name the row; the blank entries 9-18 add nothing. Whole-hand
            // types 19 and 20 are left to CreateBlockViewSauCung.
            if (block.typeblock >= 0 && block.typeblock < (arrTypeStr.length - 2))
                nameBlock = arrTypeStr[block.typeblock];
            if (!Lib.isBlank(nameBlock))
                text = nameBlock + ": " + text;
            // The label sits 17 density-scaled pixels above the bottom of the row step, and
            // SetTextViewInfor with align 1 right-aligns it to the row's right edge at xStart +
            // len.
            int dy = (int) (offy - 17 * Game4uActivity.mDensityScale);
            // A label is created only for align -1 or 1; for centered rows blockView.text stays
            // null.
            if (align == -1) {
                blockView.text = CreateTextView(text, xStart, y);
                SetTextViewInfor(blockView.text, text, xStart + len, y + dy, 1, Color.BLUE);
                if (blockView.text != null)
                    blockView.text.setBackgroundResource(R.color.bg_out_pokervn);
            } else if (align == 1) {
                blockView.text = CreateTextView(text, xStart, y);
                SetTextViewInfor(blockView.text, text, xStart + len, y + dy, 1, Color.BLUE);
                if (blockView.text != null)
                    blockView.text.setBackgroundResource(R.color.bg_out_pokervn);
            }
        }
        return blockView;
    }

    /**
     * Same layout as CreateBlockView, but used for a player's last row. When the block's type is a
     * whole-hand result (19 or above), it adds a second label one row step below with that
     * result's name.
     */
    public BlockView CreateBlockViewSauCung(Block block, int x, int y, int offx, int offy, String bonus, int align) {
        BlockView blockView = null;
        int bai = 0;
        if (block != null && block.n >= 1) {
            blockView = new BlockView();
            int n = block.n;
            int len = (n * offx + (mWidthCard - offx));
            int xStart = 0;
            if (align == -1)
                xStart = x + 0;
            else if (align == 1)
                xStart = x - len;
            else
                xStart = x - len / 2;
            // Clamps the type into 0-20 before indexing arrTypeStr, so an out-of-range type from
            // the server shows the nearest table entry instead of throwing.
            int type = block.typeblock;
            if (type > 20)
                type = 20;
            if (type < 0)
                type = 0;
            String strType = arrTypeStr[type];
            for (int idx = 0; idx < n; idx++) {
                CardView card = new CardView();
                bai = block.arrVal[idx];
                int loaibai = block.arrType[idx];
                card.CreateCardNoClick(this, xStart + idx * offx, y, mWidthCard, mHeightCard, bai, loaibai, 1.0f);
                blockView.listCard.add(card.cardview);
            }
            String text = "";
            if (block.point > 0) {
                if (Lib.isBlank(bonus))
                    text = " +" + block.point + " ";
                else
                    text = " +" + block.point + "x2 ";
            } else if (block.point < 0) {
                if (Lib.isBlank(bonus))
                    text = " " + block.point;
                else
                    text = " " + block.point + "x2 ";
            } else
                text = " 0 ";

            String nameBlock = "";
            if (block.typeblock >= 0 && block.typeblock < (arrTypeStr.length - 2))
                nameBlock = arrTypeStr[block.typeblock];
            if (!Lib.isBlank(nameBlock))
                text = nameBlock + ": " + text;
            int dy = (int) (offy - 17 * Game4uActivity.mDensityScale);
            if (align == -1) {
                blockView.text = CreateTextView(text, xStart, y);
                SetTextViewInfor(blockView.text, text, xStart + len, y + dy, 1, Color.BLUE);
                if (blockView.text != null)
                    blockView.text.setBackgroundResource(R.color.bg_out_pokervn);
            } else if (align == 1) {
                blockView.text = CreateTextView(text, xStart, y);
                SetTextViewInfor(blockView.text, text, xStart + len, y + dy, 1, Color.BLUE);
                if (blockView.text != null)
                    blockView.text.setBackgroundResource(R.color.bg_out_pokervn);
            }

            // Whole-hand result (Mau Binh / Binh Lung) shown under the last block
            if (block.typeblock >= (arrTypeStr.length - 2)) {
                blockView.textKetQua = CreateTextView(strType, xStart, y);
                SetTextViewInfor(blockView.textKetQua, strType, xStart + len, y + offy, 1, Color.BLUE);
                if (blockView.textKetQua != null)
                    blockView.textKetQua.setBackgroundResource(R.color.bg_out_pokervn);
            }
        }
        return blockView;
    }

    /**
     * Shows a waiting dialog and asks the server to remove this user from the table; the reply
     * arrives as case 105 and is handled by processOutTable.
     */
    void RoiBan() {
        showProgressDialog("Đang rời bàn, xin chờ...");
        String msg = G4UMessage.encodeUserOut(
                StaticInfomationEntity.user_name,
                "" + StaticInfomationEntity.table_id,
                StaticInfomationEntity.game_id
        );
        sendMessage(msg);
    }

    /**
     * Turns a player's raw comparison strings into three Blocks. At least 19 entries are required,
     * otherwise the result is null. Entries 0-2 are the first row, 3-7 the second and 8-12 the
     * third. Pairs starting at index 13 hold each row's type and point, with points stored offset
     * by 1000; for example, row 1 reads its type from index 15 and a point string "997" at index
     * 16 becomes -3.
     */
    Vector reverseFromList(Vector list) {
        {
            Block block;
            Vector listblock = new Vector();
            if (list != null) {
                if (list.size() < 1)
                    listblock = null;
                else if (list.size() < 19)
                    listblock = null;
                else {
                    for (int i = 0; i < 3; i++) {
                        block = new Block();
                        if (i == 0)
                            for (int j = 0; j < 3; j++) {
                                block.addVal(Lib.strToInteger((String) list.elementAt(j)));
                            }
                        else
                            for (int j = 0; j < 5; j++) {
                                block.addVal(Lib.strToInteger((String) list.elementAt((i - 1) * 5 + 3 + j)));
                            }
                        // get typeBlock + point
                        block.typeblock = Lib.strToInteger((String) list.elementAt(i * 2 + 13 + 0));
                        block.point = Lib.strToInteger((String) list.elementAt(i * 2 + 13 + 1)) - 1000;
                        listblock.addElement(block);
                    }
                }
            }
            return listblock;
        }
    }

    /**
     * Draws the compared rows of every player in the circle. Each player's results are decoded
     * with reverseFromList and placed at their rotated seat. Rows stack downward by half a card
     * height, and the last row uses CreateBlockViewSauCung so any whole-hand result appears
     * beneath it. It also records a "type:point" history line per row for the end-game summary.
     */
    public CirclePokerVNView CreateCircleView(CircleGoPokerVN circle) {
        CirclePokerVNView cirView = null;
        if (circle != null) {
            cirView = new CirclePokerVNView();
            int nplay = circle.listPersonPlay.size();
            Vector listplay;
            Vector listblockplay;
            String name;
            int offx = mWidthCard / 2;
            int offy = mHeightCard / 2;
            // History is rebuilt from scratch on every redraw, so it only reflects the circle
            // passed in; processEndGame reads it right after its UpdateAllTableView call.
            listHistoryChange.clear();
            for (int i = 0; i < nplay; i++) {
                name = (String) circle.listPersonPlay.elementAt(i);
                listplay = (Vector) circle.listResultCompare.get(name);
                listblockplay = reverseFromList(listplay);
                if (listblockplay != null) {
                    // Players without a seat (rotation -1) are skipped, so their rows are not
                    // drawn and they get no history.
                    int k = findPosNameGo(name);
                    if (k >= 0) {
                        ArrayList<String> history = (ArrayList<String>) listHistoryChange.get(name);
                        if (history == null)
                            history = new ArrayList<String>();
                        int nblock = listblockplay.size();
                        int j;
                        Block block;
                        BlockView blockView;
                        for (j = 0; j < nblock; j++) {
                            block = (Block) listblockplay.elementAt(j);
                            history.add(arrTypeStr[block.typeblock] + ":" + block.point);
                        }
                        if (listHistoryChange.containsKey(name))
                            listHistoryChange.remove(name);
                        listHistoryChange.put(name, history);
                        int x0, y0, x, y;
                        // Seats 0 and 2 are horizontal: rows are centered across the screen just
                        // above the seat's y. Seats 1 and 3 are vertical: rows start three
                        // half-cards left of the seat's x, at screen mid-height.
                        switch (k) {
                            case 0:
                                nblock = listblockplay.size();
                                x0 = (mWidthScreen / 2 - 3 * offx);
                                y0 = (ArrPosition[k].y - 2 * offy);
                                for (j = 0; j < nblock; j++) {
                                    y = y0 + j * offy;
                                    x = x0;
                                    block = (Block) listblockplay.elementAt(j);
                                    if (j == (nblock - 1))
                                        blockView = CreateBlockViewSauCung(block, x, y, offx, offy, table.nameBobus, -1);
                                    else
                                        blockView = CreateBlockView(block, x, y, offx, offy, table.nameBobus, -1);
                                    cirView.listBlockPlay.add(blockView);
                                }
                                break;
                            case 1:
                                nblock = listblockplay.size();
                                x0 = (ArrPosition[k].x - 3 * offx);
                                y0 = (mHeightScreen / 2 - mHeightCard);
                                for (j = 0; j < nblock; j++) {
                                    y = y0 + j * offy;
                                    x = x0;
                                    block = (Block) listblockplay.elementAt(j);
                                    if (j == (nblock - 1))
                                        blockView = CreateBlockViewSauCung(block, x, y, offx, offy, table.nameBobus, -1);
                                    else
                                        blockView = CreateBlockView(block, x, y, offx, offy, table.nameBobus, -1);
                                    cirView.listBlockPlay.add(blockView);
                                }
                                break;
                            case 2:
                                nblock = listblockplay.size();
                                x0 = (mWidthScreen / 2 - 3 * offx);
                                y0 = (ArrPosition[k].y - 2 * offy);
                                for (j = 0; j < nblock; j++) {
                                    y = y0 + j * offy;
                                    x = x0;
                                    block = (Block) listblockplay.elementAt(j);
                                    if (j == (nblock - 1))
                                        blockView = CreateBlockViewSauCung(block, x, y, offx, offy, table.nameBobus, -1);
                                    else
                                        blockView = CreateBlockView(block, x, y, offx, offy, table.nameBobus, -1);
                                    cirView.listBlockPlay.add(blockView);
                                }
                                break;
                            case 3:
                                nblock = listblockplay.size();
                                x0 = (ArrPosition[k].x - 3 * offx);
                                y0 = (mHeightScreen / 2 - mHeightCard);
                                for (j = 0; j < nblock; j++) {
                                    y = y0 + j * offy;
                                    x = x0;
                                    block = (Block) listblockplay.elementAt(j);
                                    if (j == (nblock - 1))
                                        blockView = CreateBlockViewSauCung(block, x, y, offx, offy, table.nameBobus, -1);
                                    else
                                        blockView = CreateBlockView(block, x, y, offx, offy, table.nameBobus, -1);
                                    cirView.listBlockPlay.add(blockView);
                                }
                                break;
                        }

                    }
                }
            }
        }
        return cirView;
    }

    /**
     * The vitri argument picks the seat view that gets redrawn; the passed userview is not
     * consulted.
     */
    public void UpdateUseInforView(int vitri, UserInfor userInfor, UseInforView userview) {
        UpdateViewUser(userInfor, ArrUseInforView[vitri]);
    }

    /**
     * Returns the index of the user in table.arrPerson, or -1 when the name is blank, the table is
     * missing or empty, or no entry matches.
     */
    public int findPosName(String name) {
        int i;
        if (Lib.isBlank(name))
            return -1;

        if (table == null)
            return -1;
        if (table.arrPerson == null || table.arrPerson.size() <= 0)
            return -1;

        int count = table.arrPerson.size();
        for (i = 0; i < count; i++) {
            UserInfor user = (UserInfor) table.arrPerson.elementAt(i);
            if (user != null && name.equals(user.userID)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Rotates a player's table index so the local user maps to seat 0 and the others follow in
     * table order, wrapping around after 4. For example, player index 1 with local index 3 gives 1
     * + 4 - 3 = 2, and index 3 with local index 1 gives 2. It returns -1 if either name is absent.
     */
    int findPosNameGo(String name) {
        int f = findPosName(name);
        int m = findPosName(StaticInfomationEntity.user_name);
        if (f >= 0 && m >= 0) {
            if (f == m)
                return 0;
            else if (f > m)
                return f - m;
            else
                return (f + 4 - m);
        }
        return -1;
    }

    /**
     * Creates a white label whose width is the measured text width plus 2 and whose height is 17
     * density-scaled pixels, placed at absolute position x, y; the caller must add it to a layout.
     */
    public TextView CreateTextView(String text, int x, int y) {
        TextView textview = new TextView(this);
        textview.setTextColor(Color.WHITE);
        textview.setText(text);
        textview.setTextSize(FONT_SIZE);
        Paint paint = textview.getPaint();
        int len = stringWidth(text, paint);
        AbsoluteLayout.LayoutParams layoutParams4 = new AbsoluteLayout.LayoutParams(len + 2, (int) (17 * Game4uActivity.mDensityScale), x, y);
        textview.setLayoutParams(layoutParams4);
        textview.setVisibility(View.VISIBLE);
        return textview;
    }

    void processLeftMenu(View arg0) {
        OnMenu();
    }

    /**
     * Acts according to the current center-button text. Ready and unready toggles send a state
     * change only while the game is stopped. "Tiếp Tục" resets the circle and restores the owner
     * or ready button. "Chia bài" is honored only for the owner with at least two people seated.
     * "Tự Xếp Bài" asks the server to arrange the hand for a player in the current game.
     */
    void processMidMenu(View arg0) {

        G4UMessage message = new G4UMessage();
        String text = mTextCenter.getText().toString();
        if ("Sẵn Sàng".equals(text) || "Không s.sàng".equals(text)) {
            if (table != null && table.state == Constants.STOP_GAME) {
                String msg = message.encodeChangeStatePokerVN(StaticInfomationEntity.user_name, "" + StaticInfomationEntity.table_id);
                sendMessage(msg);
            }
            if (table != null && table.cirGo != null) {
                table.cirGo.newCircle();
                UpdateAllTableView(table, null);
            }
        } else if ("Tiếp Tục".equals(text)) {
            if (table != null && table.cirGo != null) {
                // The circle is reset here and again a few lines below; both calls run before
                // UpdateAllTableView redraws.
                table.cirGo.newCircle();
            }
            if (table.boss.equals(StaticInfomationEntity.user_name)) {
                SetButtonInfor(mBtnCenter, mTextCenter, "");
            } else
                SetButtonInfor(mBtnCenter, mTextCenter, "Sẵn Sàng");
            vuahetgame = 0;
            table.cirGo.newCircle();
            UpdateAllTableView(table, null);
            UpdateMenuButtonView();
        } else if ("Chia bài".equals(text)) {
            if (table.arrPerson.size() >= 2 && (table.boss != null) && (table.boss.compareTo(StaticInfomationEntity.user_name) == 0)) {
                String msg = G4UMessage.encodeCardsPokerVN(StaticInfomationEntity.user_name,
                        "" + StaticInfomationEntity.table_id,
                        table.flag);
                // The button is cleared only if sending succeeds, so a failed send leaves "Chia
                // bài" available to press again.
                if (sendMessage(msg))
                    SetButtonInfor(mBtnCenter, mTextCenter, "");
            }
        } else if ("Tự Xếp Bài".equals(text)) {
            if (table != null) {
                if (table.state == Constants.PLAY_GAME && table.cirGo.listPersonPlay.contains(StaticInfomationEntity.user_name)) {
                    String msg = G4UMessage.encodeTuXepBai(StaticInfomationEntity.user_name,
                            "" + StaticInfomationEntity.table_id);
                    if (sendMessage(msg)) {
                    }
                }

            }

        }
    }

    /**
     * "Xếp Xong" sends the 13 card values in their current slot order as the finished arrangement
     * and turns the button into "Xếp Lại". "Xếp Lại" asks to arrange again and restores "Xếp
     * Xong". Both require the game to be running and the local user to be in the playing list.
     */
    void processRightMenu(View arg0) {

        String text = mTextRight.getText().toString();
        if ("Xếp Xong".equals(text)) {
            if (table != null && table.state == Constants.PLAY_GAME && table.cirGo.listPersonPlay.contains(StaticInfomationEntity.user_name)) {
                G4UMessage messBai = new G4UMessage();
                Block block = new Block();
                // The arrangement is read from the card views rather than userCard, so it reflects
                // any swaps that SelectCard has already redrawn.
                for (int i = 0; i < 13; i++) {
                    CardView cardview = arrCardView[i];
                    block.addVal(cardview.val);
                }
                String msg = G4UMessage.encodeDanhBai(StaticInfomationEntity.user_name,
                        "" + StaticInfomationEntity.table_id,
                        block,
                        StaticInfomationEntity.game_id
                );
                if (sendMessage(msg)) {
                    SetButtonInfor(mBtnRight, mTextRight, "Xếp Lại");
                    SetButtonInfor(mBtnCenter, mTextCenter, "");
                }
            }
        } else if ("Xếp Lại".equals(text)) {
            if (table != null && table.state == Constants.PLAY_GAME && table.cirGo.listPersonPlay.contains(StaticInfomationEntity.user_name)) {
                G4UMessage messBai = new G4UMessage();
                String msg = G4UMessage.encodeXepLaiBaiPoker(StaticInfomationEntity.user_name,
                        "" + StaticInfomationEntity.table_id
                );
                if (sendMessage(msg)) {
                    SetButtonInfor(mBtnRight, mTextRight, "Xếp Xong");
                    if (StaticInfomationEntity.user_name.equals(table.boss)) {
                        SetButtonInfor(mBtnCenter, mTextCenter, "Chủ");
                    } else
                        SetButtonInfor(mBtnCenter, mTextCenter, "");

                }
            }
        }
    }

    /**
     * Sets text, color and position so that x is the text's left edge (align -1 or others), its
     * center (0) or its right edge (1). Blank text only hides the view and keeps its old layout.
     */
    void SetTextViewInfor(TextView tv, String text, int x, int y, int align, int color) {
        if (Lib.isBlank(text)) {
            tv.setVisibility(View.INVISIBLE);
            return;
        }
        tv.setTextColor(color);
        tv.setText(text);
        int wtext = stringWidth(text, tv.getPaint());
        if (align == 0)
            x = x - wtext / 2;
        else if (align == 1)
            x = x - wtext;
        tv.setLines(1);
        AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(wtext, AbsoluteLayout.LayoutParams.WRAP_CONTENT, x, y);
        tv.setLayoutParams(layoutParams);
        tv.setVisibility(View.VISIBLE);
    }

    /**
     * Starts a countdown of t on the shared center label with a 1000 ms tick, after restyling the
     * label green on black and bringing it above the cards.
     */
    CounterView RunCountTimerCount(int t) {
        CounterView timer = new CounterView(t, 1000L);
        mTimeTextViewMid.setTextSize(FONT_SIZE);
        mTimeTextViewMid.setBackgroundColor(Color.BLACK);
        mTimeTextViewMid.setTextColor(Color.GREEN);
        mTimeTextViewMid.bringToFront();
        timer.mView = mTimeTextViewMid;
        timer.mType = 0;
        timer.start();
        return timer;
    }

    /**
     * Pins the center button to the bottom-right corner and stacks the right button directly above
     * it with a 5 dp gap.
     */
    public void SetBtnCenterRight() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        relationCenter.setLayoutParams(params);

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        params1.addRule(RelativeLayout.ABOVE, relationCenter.getId());
        params1.setMargins(0, 0, 0, (int) (5 * Game4uActivity.mDensityScale));
        relationRight.setLayoutParams(params1);
    }

    /**
     * Sets the button labels for the current phase. A user who is not in the playing list during a
     * game is treated as a spectator: the center and right buttons are blanked and the in-game
     * labels are skipped. When stopped, the owner gets "Chia bài" once every other seated person
     * has a non-empty state and more than one person is present; for example, 3 people with 2
     * marked ready qualifies. Others get "Sẵn Sàng" unless they already show "Tiếp Tục" or "Không
     * s.sàng".
     */
    public void UpdateMenuButtonView() {
        if (table == null)
            return;
        Vector<String> arrPersonPlay = table.cirGo.listPersonPlay;
        boolean bNewPlayer = false;
        // Nút sang trái
        SetButtonInfor(mBtnLeft, mTextLeft, "Menu");

        SetBtnCenterRight();


        if (!arrPersonPlay.contains(StaticInfomationEntity.user_name)) {
            if (table.state == Constants.PLAY_GAME) {
                SetButtonInfor(mBtnCenter, mTextCenter, "");
                SetButtonInfor(mBtnRight, mTextRight, "");
                bNewPlayer = true;
            }
        }

        Vector<UserInfor> arrPerson = table.arrPerson;
        Hashtable<String, String> arrPersonState = table.arrStatePerson;
        if (table.state == Constants.STOP_GAME) {
            // The label is read before it may be cleared, so the checks below still see the old
            // text.
            String strText = mTextCenter.getText().toString();
            if (table.boss.equals(StaticInfomationEntity.user_name)) {
                if (!strText.equals("Tiếp Tục"))
                    SetButtonInfor(mBtnCenter, mTextCenter, "");
                if (!(strText.equals("Tiếp Tục") || strText.equals("Chia bài"))) {
                    int nReadyCount = 0;
                    int nPersons = arrPerson.size();
                    for (UserInfor user : arrPerson) {
                        if (user != null) {
                            if (!user.userID.equals(StaticInfomationEntity.user_name)) {
                                String strState = arrPersonState.get(user.userID);
                                if (strState != null && (!strState.equals(""))) {
                                    nReadyCount++;
                                }
                            }
                        }
                    }
                    if (nReadyCount == (nPersons - 1) && nPersons > 1)
                        SetButtonInfor(mBtnCenter, mTextCenter, "Chia bài");
                }
            } else {
                if (!(strText.equals("Tiếp Tục") || strText.equals("Không s.sàng")))
                    SetButtonInfor(mBtnCenter, mTextCenter, "Sẵn Sàng");
            }
            SetButtonInfor(mBtnRight, mTextRight, "");
        } else if (!bNewPlayer) {
            String text = mTextRight.getText().toString();
            if (text.equals("Xếp Lại")) {
                SetButtonInfor(mBtnCenter, mTextCenter, "");
            } else {
                SetButtonInfor(mBtnCenter, mTextCenter, "Tự Xếp Bài");
                SetButtonInfor(mBtnRight, mTextRight, "Xếp Xong");
            }
        }
    }

    //진행시간측정
    public void UpdateTimeCount() {
        // Stops the progress ring on every seat, then, only while a game is running, restarts it
        // on seat 0 around the local user for the table timeout, converted from seconds to
        // milliseconds.
        for (int i = 0; i < NUM_PLAYER_MAX; i++) {
            if (rectAniView[i] != null) {
                rectAniView[i].StopAnimation();
            }
        }
        if (table != null && table.state == Constants.PLAY_GAME) {
            int pos = 0;
            Rect rect = GetRect4Player4(pos);
            rectAniView[pos].SetRect(rect);
            rectAniView[pos].DoAnimationAround(((TablePokerVNInfor) table).timeout * 1000);
        }
    }

    /**
     * Pushes each seated user's state text onto their seat view. The owner is shown as "Chủ" while
     * the game is stopped. The view is checked at the user's table index, but the state is drawn
     * at the rotated seat from findPosNameGo.
     */
    public void UpdateStateUser() {
        if (table == null) {
            return;
        }
        if (table.cirGo == null) {
            return;
        }
        for (int i = 0; i < table.arrPerson.size(); i++) {
            UserInfor user = (UserInfor) table.arrPerson.elementAt(i);
            if (user == null)
                continue;
            int pos = findPosName(user.userID);
            if (pos < 0)
                continue;
            String state = (String) table.arrStatePerson.get(user.userID);
            if (user.userID.equals(table.boss) && table.state == Constants.STOP_GAME) {
                user.state = "Chủ";
                state = "Chủ";
            }
            UseInforView userView = ArrUseInforView[pos];
            if (userView == null || userView.userState == null)
                continue;
            pos = findPosNameGo(user.userID);
            userView = ArrUseInforView[pos];
            UpdateViewStateUser(state, userView);
        }
        // The invalidate is posted to the UI thread so it also works when this is called from
        // non-UI code.
        runOnUiThread(new Runnable() {
            public void run() {
                mAbsoluteFullTable.invalidate();
            }
        });
    }

    /**
     * Called after a card tap. Once two or more cards are selected, every selection is cleared and
     * the hand is redrawn. When exactly two are selected during a game, the local user is playing
     * and has not yet submitted, the two entries in userCard swap value and state, and mDoiBai
     * makes the redraw animate the swap.
     */
    public void SelectCard(int val) {
        int i;
        int n = 13;
        ArrayList<String> listSelect = new ArrayList<String>();
        for (i = 0; i < n; i++) {
            CardView cardview = arrCardView[i];
            if (cardview.select == 1) {
                listSelect.add("" + i);
            }
        }
        if (listSelect.size() >= 2) {
            // Đổi bài
            if (listSelect.size() == 2 && mPlayState == Constants.PLAY_GAME && mTextRight.getText().toString().equals("Xếp Xong")) {
                if (table.cirGo.listPersonPlay.contains(StaticInfomationEntity.user_name)) {
                    mDoiBai = true;
                    int p1 = Lib.strToInteger(listSelect.get(0));
                    int p2 = Lib.strToInteger(listSelect.get(1));
                    mPosSelected1 = p1;
                    mPosSelected2 = p2;
                    mCardViewSelected1 = arrCardView[p1];
                    mCardViewSelected2 = arrCardView[p2];

                    // These positions are captured before the redraw moves anything; the swap
                    // animation later reads the selected views' xpos and ypos directly.
                    mPtCardSelected1.set(mCardViewSelected1.xpos, mCardViewSelected1.ypos);
                    mPtCardSelected2.set(mCardViewSelected2.xpos, mCardViewSelected2.ypos);

                    Cards card1 = (Cards) userCard.elementAt(p1);
                    Cards card2 = (Cards) userCard.elementAt(p2);
                    int s = card1.state;
                    int v = card1.value;
                    card1.state = card2.state;
                    card1.value = card2.value;
                    card2.state = s;
                    card2.value = v;
                }
            }
            // Huy select
            for (i = 0; i < n; i++) {
                CardView cardview = arrCardView[i];
                cardview.select = 0;
            }
            UpdateUserCardView();
        }
    }

    /**
     * Redraws the local hand. It hides every slot, lays the cards out in three centered rows of 3,
     * 5 and 5, labels each row with the kind computed by Block.getTypeBlockPorker, and prepares
     * the deal or swap animation if one is pending. With no hand, it removes the row labels
     * instead.
     */
    public void UpdateUserCardView() {
        if (table == null)
            return;
        int idx = 0;
        int x = (int) ((float) mWidthScreen / (float) 2);
        int yMid = (int) ((float) mHeightScreen / (float) 2);
        int bai, loaiBai;

        for (idx = 0; idx < 13; idx++) {
            CardView card = arrCardView[idx];
            if (card != null) {
                if (card.cardview != null)
                    card.Hide();
            }
        }
        xAnimationStart = (int) ((float) mWidthScreen / (float) 2);
        yAnimationStart = (int) ((float) mHeightScreen / (float) 2);

        if (userCard != null) {
            int offy = mHeightCard + offyCard * 2;
            int xPos, yPos;
            Block[] block = null;
            int index = 0;
            int lenmid = (3 * offxCard + (mWidthCard - offxCard)) / 2;
            // Deal copies from an earlier call are removed first so repeated redraws do not stack
            // them.
            if (mCardChiaBaiAnimation != null) {
                for (CardView v : mCardChiaBaiAnimation) {
                    mAbsoluteFullTable.removeView(v.cardview);
                }
            }
            if (mChiaBai) {
                mCardChiaBaiAnimation = new CardView[userCard.size()];
                mPosCardChiaBai = new Point[userCard.size()];
            }

            // Rows are built for labeling only; a missing card is padded with value 1 so each row
            // always has 3 or 5 entries.
            block = new Block[3];
            block[0] = new Block();
            for (idx = 0; idx < 3; idx++) {
                if (idx < userCard.size())
                    block[0].addVal(((Cards) userCard.elementAt(idx)).value);
                else
                    block[0].addVal(1);
            }
            block[1] = new Block();
            for (idx = 3; idx < 8; idx++) {
                if (idx < userCard.size())
                    block[1].addVal(((Cards) userCard.elementAt(idx)).value);
                else
                    block[1].addVal(1);
            }
            block[2] = new Block();
            for (idx = 8; idx < 13; idx++) {
                if (idx < userCard.size())
                    block[2].addVal(((Cards) userCard.elementAt(idx)).value);
                else
                    block[2].addVal(1);
            }

            Cards c;
            for (idx = 0; idx < userCard.size(); idx++) {
                c = (Cards) userCard.elementAt(idx);
                // A card value splits into quotient and remainder by 4, which are the two values
                // CreateCard and UpdateCard take; for example, value 13 gives 3 and 1.
                bai = (int) (c.value / 4);
                loaiBai = (int) (c.value % 4);

                // Starting a new row moves one card height down and re-centers for five cards.
                // With card width 40 and screen width 800, the first row spans 340-460 (half width
                // 60) and the next rows span 300-500 (half width 100).
                if (idx == 3 || idx == 8) {
                    offy = offy - offyCard;
                    index = 0;
                    lenmid = (5 * offxCard + (mWidthCard - offxCard)) / 2;
                }
                xPos = offxCard * index + x - lenmid;
                yPos = mHeightScreen - offy;
                if (arrCardView[idx] == null) {
                    arrCardView[idx] = new CardView();
                    arrCardView[idx].isPoker = true;
                    arrCardView[idx].CreateCard(this, xPos, yPos, mWidthCard, mHeightCard, (int) (c.value / 4), (int) (c.value % 4));
                    mAbsoluteFullTable.addView(arrCardView[idx].cardview);
                } else {
                    arrCardView[idx].UpdateCard(this, xPos, yPos, mWidthCard, mHeightCard, (int) (c.value / 4), (int) (c.value % 4));
                    arrCardView[idx].Hide();
                    // Slots taking part in a pending swap stay hidden so the moving copies are the
                    // only cards visible there.
                    if (!(idx == mPosSelected1 || idx == mPosSelected2))
                        arrCardView[idx].Show();
                }

                // Each deal copy starts at the screen center and remembers its final slot position
                // for AnimationChiaBai.
                if (mChiaBai) {
                    mPosCardChiaBai[idx] = new Point(xPos, yPos);
                    CardView cardViewAni = new CardView();
                    cardViewAni.CreateCard(this, xAnimationStart, yAnimationStart, mWidthCard, mHeightCard, (int) (c.value / 4), (int) (c.value % 4));
                    mCardChiaBaiAnimation[idx] = cardViewAni;
                    mAbsoluteFullTable.addView(cardViewAni.cardview);
                }

                index++;

            }


            // Row labels are right-aligned to each row's end and placed just above the row's lower
            // edge; the vertical offset is reset so the labels follow the same three row heights
            // as the cards.
            offy = mHeightCard + offyCard * 2;
            for (int i = 0; i < 3; i++) {
                lenmid = (block[i].n * offxCard + (mWidthCard - offxCard));
                block[i].getTypeBlockPorker(i);
                String text = block[i].nameBlock;
                xPos = x - lenmid / 2;
                yPos = mHeightScreen - offy;
                if (textViewNameBlock[i] == null) {
                    textViewNameBlock[i] = CreateTextView(text, xPos, yPos);
                    if (textViewNameBlock[i] != null) {
                        textViewNameBlock[i].setBackgroundResource(R.color.bg_out_pokervn);
                        mAbsoluteFullTable.addView(textViewNameBlock[i]);
                    }
                }
                if (textViewNameBlock[i] != null) {
                    SetTextViewInfor(textViewNameBlock[i], text, xPos + lenmid, offyCard + yPos - (int) (17 * Game4uActivity.mDensityScale), 1, Color.BLUE);
                    textViewNameBlock[i].refreshDrawableState();
                }
                offy = offy - offyCard;
            }
        } else {
            for (idx = 0; idx < 4; idx++) {
                if (mAbsoluteFullTable != null) {
                    if (textViewNameBlock[idx] != null) {
                        mAbsoluteFullTable.removeView(textViewNameBlock[idx]);
                        textViewNameBlock[idx] = null;
                    }
                    mAbsoluteFullTable.invalidate();
                }
            }
        }

        // Starts the swap animation. Both real slots are hidden, then, on the UI thread, two
        // moving copies are created, each showing the card that sat at its start slot and
        // travelling to the other slot. The swap flag and selected positions are cleared in the
        // runnable so the animation plays once.
        if (mDoiBai) {
            mCardViewSelected1.cardview.setVisibility(View.INVISIBLE);
            mCardViewSelected2.cardview.setVisibility(View.INVISIBLE);

            arrCardView[mPosSelected1].cardview.setVisibility(View.INVISIBLE);
            arrCardView[mPosSelected2].cardview.setVisibility(View.INVISIBLE);

            mAbsoluteFullTable.invalidate();

            runOnUiThread(new Runnable() {
                public void run() {
                    mAbsoluteFullTable.invalidate();
                    if (mCardAnim1 != null)
                        mAbsoluteFullTable.removeView(mCardAnim1.cardview);
                    if (mCardAnim2 != null)
                        mAbsoluteFullTable.removeView(mCardAnim2.cardview);

                    mDoiBai = false;
                    arrCardView[mPosSelected1].cardview.setVisibility(View.INVISIBLE);
                    arrCardView[mPosSelected2].cardview.setVisibility(View.INVISIBLE);

                    mCardAnim1 = new CardView();
                    mCardAnim2 = new CardView();

                    int bai;
                    int loaibai;

                    int xStart = mCardViewSelected1.xpos;
                    int yStart = mCardViewSelected1.ypos;

                    int xEnd = mCardViewSelected2.xpos;
                    int yEnd = mCardViewSelected2.ypos;

                    // After the swap in SelectCard, slot 2's view holds the value that used to be
                    // in slot 1, so the first copy shows the card leaving slot 1.
                    bai = (int) (arrCardView[mPosSelected2].val / 4);
                    loaibai = (int) (arrCardView[mPosSelected2].val % 4);
                    mCardAnim1.CreateCard(PlayPokerVNGameActivity.this, xStart, yStart, mWidthCard, mHeightCard, bai, loaibai);

                    bai = (int) (arrCardView[mPosSelected1].val / 4);
                    loaibai = (int) (arrCardView[mPosSelected1].val % 4);
                    mCardAnim2.CreateCard(PlayPokerVNGameActivity.this, xEnd, yEnd, mWidthCard, mHeightCard, bai, loaibai);

                    mAbsoluteFullTable.addView(mCardAnim1.cardview);
                    mAbsoluteFullTable.addView(mCardAnim2.cardview);

                    Animation animation1 = initAnimation(mCardAnim1.cardview, mCardViewSelected1.cardview, xStart, yStart, xEnd, yEnd);
                    Animation animation2 = initAnimation(mCardAnim2.cardview, mCardViewSelected2.cardview, xEnd, yEnd, xStart, yStart);

                    mCardAnim1.cardview.startAnimation(animation1);
                    mCardAnim2.cardview.startAnimation(animation2);

                    mPosSelected1 = -1;
                    mPosSelected2 = -1;
                }
            });

        }
    }

    // Create the animation listener
    public class EndAnimationListener implements Animation.AnimationListener {
        // Use a boolean variable end to prevent calling twice
        private boolean mEnd = true;
        private View mViewVisible;
        private View mViewInvisible;

        // Constructor
        public EndAnimationListener(View vVisible, View vInvisible) {
            mViewVisible = vVisible;
            mViewInvisible = vInvisible;
        }

        public void onAnimationEnd(Animation animation) {

            // Check whether it is called yet
            if (mEnd) {
                if (mViewVisible != null)
                    mViewVisible.setVisibility(View.VISIBLE);
                if (mViewInvisible != null)
                    mViewInvisible.setVisibility(View.INVISIBLE);
                mEnd = false;
            }

        }

        // You have to implement this method since it is defined abstract
        public void onAnimationRepeat(Animation animation) {

        }

        // You have to implement this method since it is defined abstract
        public void onAnimationStart(Animation animation) {

        }
    }
    /**
     * Builds a move from start to end with CalAnimation; when it ends, viewVisible is shown and
     * the moving viewAnimation is hidden.
     */
    private Animation initAnimation(View viewAnimation, View viewVisible, int xStart, int yStart, int xEnd, int yEnd) {
        Animation translateAnimation = CalAnimation(xStart, yStart, xEnd, yEnd);
        translateAnimation.setAnimationListener(new EndAnimationListener(viewVisible, viewAnimation));
        return translateAnimation;
    }

    private Animation initAnimation2(View viewAnimation, View viewVisible, int xStart, int yStart, int xEnd, int yEnd) {
        Animation translateAnimation = CalAnimation(xStart, yStart, xEnd, yEnd);
        translateAnimation.setAnimationListener(new EndAnimationListener(viewVisible, viewAnimation));
        return translateAnimation;
    }

    /**
     * Same as initAnimation, but the move comes from CalAnimationEffect.
     */
    private Animation initAnimation3(View viewAnimation, View viewVisible, int xStart, int yStart, int xEnd, int yEnd, int time) {
        Animation translateAnimation = CalAnimationEffect(xStart, yStart, xEnd, yEnd);
        translateAnimation.setAnimationListener(new EndAnimationListener(viewVisible, viewAnimation));
        return translateAnimation;
    }

    /**
     * Moves by the pixel difference between the two points over time milliseconds; for example,
     * from (100, 50) to (160, 20) it moves 60 right and 30 up.
     */
    private TranslateAnimation initAnimation4(View viewAnimation, View viewVisible, int xStart, int yStart, int xEnd, int yEnd, int time) {
        int dx = (xEnd - xStart);
        int dy = (yEnd - yStart);
        TranslateAnimation translateAnimation = new TranslateAnimation(1.0f, dx, 1.0f, dy);
        translateAnimation.setDuration(time);
        translateAnimation.setAnimationListener(new EndAnimationListener(viewVisible, viewAnimation));
        return translateAnimation;
    }

    /**
     * Plays the deal once per dealt hand. Each real slot is hidden and its copy flies in from the
     * center, with start offsets staggered by a third of TIME_PLAY_ANIMATION; with 300 ms that
     * gives 0, 100, 200 and so on, up to 1200 ms for the 13th card. It loops over all 13 slots, so
     * the hand drawn by UpdateUserCardView must have had 13 cards.
     */
    private void AnimationChiaBai() {
        if (mChiaBai) {
            int time = 0;
            int nSize = arrCardView.length;
            int xStart = xAnimationStart;
            int yStart = yAnimationStart;
            for (int i = 0; i < nSize; i++) {
                View cardVisible = arrCardView[i].cardview;
                View cardAnimation = mCardChiaBaiAnimation[i].cardview;

                cardVisible.setVisibility(View.INVISIBLE);

                cardAnimation.setVisibility(View.VISIBLE);
                cardAnimation.setDrawingCacheEnabled(true);
                cardAnimation.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);

                Point pt = mPosCardChiaBai[i];
                int xEnd = pt.x;
                int yEnd = pt.y;

                Animation animation = initAnimation3(cardAnimation, cardVisible, xStart, yStart, xEnd, yEnd, TIME_PLAY_ANIMATION);
                animation.setStartOffset(time);
                time = time + TIME_PLAY_ANIMATION / 3;

                cardAnimation.startAnimation(animation);
            }
            mChiaBai = false;
        }
    }

    /**
     * Central redraw: it swaps in the new table, optionally restores saved user states, redraws
     * the seats at their rotated positions, the local hand and the compared rows, and then the
     * states. The hand must be drawn before the posted runnable, because AnimationChiaBai uses the
     * copies and positions UpdateUserCardView creates. The menu buttons are brought to the front
     * last so cards do not cover them.
     */
    public void UpdateAllTableView(TablePokerVNInfor tablenew, Hashtable oldState) {
        for (int i = 0; i < 4; i++) {
            if (ArrUseInforView[i] != null)
                ArrUseInforView[i].HideAll();
        }
        table = tablenew;
        mTableGeneral = table;
        if (oldState != null)
            setUserState(oldState, table.arrPerson);

        UpdateMidRoomView(table != null ? table.depositPoint : 0);

        for (int i = 0; i < table.arrPerson.size(); i++) {
            UserInfor userInfor = (UserInfor) table.arrPerson.elementAt(i);
            int pos = findPosNameGo(userInfor.userID);
            userInfor.state = "";
            UpdateUseInforView(pos, userInfor, ArrUseInforView[i]);
        }
        UpdatePositionUserInfoView(ArrUseInforView, 4);
        UpdateUserCardView();

        // The previous rows are detached before new ones are built; otherwise old results would
        // stay on the table.
        if (circleView != null)
            circleView.RemoveAll(mAbsoluteFullTable);

        circleView = CreateCircleView(table.cirGo);
        circleView.Attach(mAbsoluteFullTable);

        UpdateStateUser();
        mBtnLeft.bringToFront();
        mBtnCenter.bringToFront();
        mBtnRight.bringToFront();
        runOnUiThread(new Runnable() {
            public void run() {
                if (mChiaBai)
                {
                    AnimationChiaBai();
                }
                mAbsoluteFullTable.refreshDrawableState();
                mAbsoluteFullTable.invalidate();
            }
        });
    }

    /**
     * Linear search of the seated users by id; returns null for a blank id, a missing or empty
     * table, or no match.
     */
    public UserInfor getUserFromTable(String user_id) {
        UserInfor infor;
        if (Lib.isBlank(user_id))
            return null;

        if (table == null)
            return null;
        if (table.arrPerson == null || table.arrPerson.size() <= 0)
            return null;
        int i;
        for (i = 0; i < table.arrPerson.size(); i++) {
            infor = (UserInfor) table.arrPerson.elementAt(i);
            if (user_id.equals(infor.userID))
                return infor;
        }
        return null;
    }

    /**
     * Decodes the join payload kept in arrmessjoint into a fresh table. The payload does not carry
     * the finished-arranging states or the current circle, so both are copied over from local
     * state before the redraw.
     */
    public void processJointTable() {
        TablePokerVNInfor tablenew;
        G4UMessage messagenew = new G4UMessage();
        if (messagenew.decodeJointGroupPokerVN(arrmessjoint)) {
            tablenew = messagenew.tablePokerVN;
            if (tablenew != null) {
                String name;
                if (listUserXepXong != null) {
                    for (int i = 0; i < listUserXepXong.size(); i++) {
                        name = listUserXepXong.get(i);
                        if (!Lib.isBlank(name)) {
                            tablenew.arrStatePerson.remove(name);
                            tablenew.arrStatePerson.put(name, "Xếp Xong");
                        }
                    }
                }
                CircleGoPokerVN oldCirGo = table.cirGo;
                tablenew.cirGo = oldCirGo;
                UpdateAllTableView(tablenew, null);
            }
        }
    }

    public void backTableGame() {
        String mess = G4UMessage.encodeTable("" + StaticInfomationEntity.room_id);
        sendMessage(mess);
    }

    void processMailList(Message message) {
        ProcessEmailList(message, this, MailListActivity.class);
    }

    /**
     * Snapshots each seated user's numeric state as a string keyed by user id, for setUserState to
     * reapply after a rebuild; it returns null when nobody is seated.
     */
    public Hashtable saveUserState() {
        Hashtable hashState = null;
        UserInfor userInfo;
        if (table != null) {
            if (table.arrPerson != null && table.arrPerson.size() > 0) {
                hashState = new Hashtable();
                for (int i = 0; i < table.arrPerson.size(); i++) {
                    userInfo = (UserInfor) table.arrPerson.elementAt(i);
                    hashState.put(userInfo.userID, String.valueOf(userInfo.userState));
                }
            }
        }
        return hashState;
    }

    /**
     * Reapplies a snapshot from saveUserState by user id; a user missing from the snapshot gets
     * whatever Lib.strToInteger returns for null.
     */
    public void setUserState(Hashtable oldState, Vector arrPerson) {
        UserInfor userInfo;
        if (oldState != null && arrPerson != null && arrPerson.size() > 0) {
            for (int i = 0; i < arrPerson.size(); i++) {
                userInfo = (UserInfor) table.arrPerson.elementAt(i);
                userInfo.userState = Lib.strToInteger((String) oldState.get(userInfo.userID));
            }
        }
    }

    /**
     * Handles a leave notice. If the local user left, the reason code in field 6 picks the dialog
     * text and the screen goes back to the table list. If someone else left and field 3 is "ok",
     * the table in field 5 is decoded and redrawn, keeping the finished states and the circle the
     * same way processJointTable does.
     */
    public void processOutTable(Message message) {
        String[] arrOutTable = (String[]) message.obj;
        DelayFixError();
        hideProcessDialog();
        if (arrOutTable.length >= 7 && "105".equals(arrOutTable[1])) {
            String name = Lib.decodeData(arrOutTable[4]);
            if (StaticInfomationEntity.user_name.equals(name)) {
                if (Lib.strToInteger(arrOutTable[6]) == 0) {
                    showProgressDialog("Rời bàn, Đang load danh sách bàn...");
                    backTableGame();
                } else if (Lib.strToInteger(arrOutTable[6]) == 1) {
                    showProgressDialog("Bạn đã bị đuổi bởi chủ bàn.");
                    backTableGame();
                } else if (Lib.strToInteger(arrOutTable[6]) == 2) {
                    showProgressDialog("Số tiền của bạn không đủ để chơi tiếp.");
                    backTableGame();
                } else {
                    showProgressDialog("Số tiền của bạn không đủ để chơi tiếp.");
                    backTableGame();
                }
            } else {
                if ("ok".equals(arrOutTable[3])) {
                    TablePokerVNInfor tablenew = new TablePokerVNInfor();
                    if (tablenew.decodeTableInfor(arrOutTable[5])) {
                        String name1;
                        if (listUserXepXong != null) {
                            for (int i = 0; i < listUserXepXong.size(); i++) {
                                name1 = listUserXepXong.get(i);
                                if (!Lib.isBlank(name1)) {
                                    tablenew.arrStatePerson.remove(name1);
                                    tablenew.arrStatePerson.put(name1, "Xếp Xong");
                                }
                            }
                        }
                        CircleGoPokerVN oldCirGo = table.cirGo;
                        tablenew.cirGo = oldCirGo;
                        UpdateAllTableView(tablenew, null);
                    }
                }
                BackMenuMain();
                boolean boss = false;
                if (table != null && table.boss.equals(StaticInfomationEntity.user_name))
                    boss = true;
                InitMenuLayout(boss, new Game4uActivity.OnButtonMenu());
            }
        }
    }

    // Process game invite
    public void processInviteGame(Message message) {
        @SuppressWarnings("unchecked")
        Vector<String> inviteList = (Vector<String>) message.obj;
        Intent intentFriend = new Intent(this, InviteActivity.class);
        intentFriend.putExtra("nameGamer", inviteList);
        intentFriend.putExtra("idGroup", "" + StaticInfomationEntity.table_id);
        startActivity(intentFriend);
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
    }

    /**
     * Shows a chat line in the history and as a bubble at the sender's rotated seat for 4000 ms; a
     * bubble still running for that seat is finished first so only one shows per seat.
     */
    public void processChatAction(Message message) {
        String[] arrChat = (String[]) message.obj;
        if (arrChat.length < 4) return;
        if ("112".equals(arrChat[1])) {
            String name = Lib.decodeData(arrChat[2]);
            String msgSystem = Lib.decodeData(arrChat[3]);
            String s = name + " : " + msgSystem;
            AddChat(name, msgSystem);
            ScrollHistory();
            int pos = findPosNameGo(name);
            if (pos >= 0) {
                if (timeChat[pos] != null) {
                    timeChat[pos].onFinish();
                    timeChat[pos] = null;
                }
                timeChat[pos] = RunCountTimerChat(ArrChatView[pos], name, msgSystem, 4000);
            }
        }
    }

    /**
     * Applies a ready-state update. While the game is stopped, each seated user listed in the
     * message is marked ready, except the owner, who is always "Chủ". The local non-owner's button
     * flips to "Không s.sàng" if listed or "Sẵn Sàng" if not, unless they are still on the "Tiếp
     * Tục" screen. The owner gets "Chia bài" once every other person shows a state.
     */
    public void processChangeState(Message message) {
        int i, j = 0, k;
        String[] arrMessDanhBai = (String[]) message.obj;
        G4UMessage mess = new G4UMessage();
        if (mess.decodeChangeState(arrMessDanhBai, StaticInfomationEntity.game_id)) {
            int len = 0;
            UserInfor user = null;
            boolean bTiepTuc = false;
            String strText = mTextCenter.getText().toString();
            if (strText.equals("Tiếp Tục") && (!StaticInfomationEntity.user_name.equals(table.boss))) {
                bTiepTuc = true;
            }
            if (table.state == Constants.STOP_GAME) {
                table.arrStatePerson.clear();

                SetButtonInfor(mBtnRight, mTextRight, "");
                len = 0;
                if (table != null) {
                    if (table.arrPerson != null && table.arrPerson.size() > 0) {
                        for (i = 0; i < table.arrPerson.size(); i++) {
                            k = 0;
                            user = (UserInfor) table.arrPerson.elementAt(i);
                            // A null seat entry stops the whole update before any redraw.
                            if (user == null)
                                return;
                            if (mess.listString != null)
                                len = mess.listString.length;
                            else
                                len = 0;
                            if (len > 0 && user.userID != null) {
                                for (j = 0; j < len; j++) {
                                    // j is pushed to len on a match; the later check on j reads
                                    // the local user's outcome from the second loop, not this one.
                                    if (user.userID.equals(mess.listString[j])) {
                                        j = len;
                                        k = 1;
                                        break;
                                    }
                                }
                            }
                            user.userState = k;
                            if (k > 0) {
                                if (user.userID.equals(table.boss))
                                    table.arrStatePerson.put(user.userID, "Chủ");
                                else
                                    table.arrStatePerson.put(user.userID, "Sẵn Sàng");
                            } else {
                                if (user.userID.equals(table.boss))
                                    table.arrStatePerson.put(user.userID, "Chủ");
                                else
                                    table.arrStatePerson.put(user.userID, "");
                            }
                        }
                    }
                }

                if (len > 0) {
                    for (j = 0; j < len; j++) {
                        if (StaticInfomationEntity.user_name.equals(mess.listString[j])) {
                            if (!StaticInfomationEntity.user_name.equals(table.boss)) {
                                if (!bTiepTuc)
                                    SetButtonInfor(mBtnCenter, mTextCenter, "Không s.sàng");
                            }
                            // j ends at len + 1 when the local user is listed and stays equal to
                            // len when not, which is how the check below tells the two cases
                            // apart. With an empty list, j stays 0 and equals len, so the button
                            // reads "Sẵn Sàng".
                            j = len + 1;
                            break;
                        }
                    }
                }
                if (j == len) {
                    if (!StaticInfomationEntity.user_name.equals(table.boss)) {
                        if (!bTiepTuc)
                            SetButtonInfor(mBtnCenter, mTextCenter, "Sẵn Sàng");
                    }
                }
                Vector<UserInfor> arrPerson = table.arrPerson;
                Hashtable<String, String> arrPersonState = table.arrStatePerson;
                if (!bTiepTuc) {
                    if (StaticInfomationEntity.user_name.equals(table.boss)) {
                        int nReadyCount = 0;
                        int nPersons = arrPerson.size();
                        for (UserInfor usr : arrPerson) {
                            if (usr != null) {
                                if (!usr.userID.equals(StaticInfomationEntity.user_name)) {
                                    String strState = arrPersonState.get(usr.userID);
                                    if (strState != null && (!strState.equals("")))
                                        nReadyCount++;
                                }
                            }
                        }
                        if (nReadyCount == (nPersons - 1)) {
                            SetButtonInfor(mBtnCenter, mTextCenter, "Chia bài");
                        } else {
                            SetButtonInfor(mBtnCenter, mTextCenter, "");
                        }
                    }
                }
            }
            // Right after a game ended, the first state change also clears the finished circle, so
            // last round's rows disappear once players start getting ready again.
            if (vuahetgame != 0 && bTiepTuc == false) {
                table.cirGo.newCircle();
                UpdateAllTableView(table, null);
                vuahetgame = 0;
            } else
                UpdateAllTableView(table, null);
        }
    }

    /**
     * Handles a deal. It marks the deal animation as pending, clears any swap selection, loads the
     * new hand and marks every seated user "Xếp bài...". The redraw then plays the deal. The turn
     * timer starts only on the first deal message of a game, because mTuXepBai stays true until
     * processEndGame clears it.
     */
    void processChiaBai(Message message) {
        String[] arrMessChiaBai = (String[]) message.obj;
        G4UMessage mess = new G4UMessage();
        if (mess.decodeCardsPokerVN(arrMessChiaBai)) {
            if (mess.tablePokerVN != null) {
                mChiaBai = true;
                int j;
                mPosSelected1 = -1;
                mPosSelected2 = -1;
                mPlayState = Constants.PLAY_GAME;
                if (userCard != null)
                    userCard.removeAllElements();
                else
                    userCard = new Vector();
                for (j = 0; j < mess.nCard; j++) {
                    userCard.addElement(mess.arrCard[j]);
                }
                mess.tablePokerVN.arrStatePerson.clear();
                if (listUserXepXong != null)
                    listUserXepXong.clear();
                else
                    listUserXepXong = new ArrayList<String>();

                if (mess.tablePokerVN.arrPerson != null) {
                    for (j = 0; j < mess.tablePokerVN.arrPerson.size(); j++) {
                        UserInfor user = (UserInfor) mess.tablePokerVN.arrPerson.elementAt(j);
                        mess.tablePokerVN.arrStatePerson.put(user.userID, "Xếp bài...");
                    }
                }
                UpdateAllTableView(mess.tablePokerVN, null);
                if (!mTuXepBai)
                    UpdateTimeCount();
                vuahetgame = 0;
                mTuXepBai = true;
            }
        }
    }

    /**
     * Records who has finished arranging. The names are kept in listUserXepXong so later table
     * rebuilds can restore them. Listed users show "Xếp xong", players still arranging show "Xếp
     * bài..." and spectators show nothing. Nothing happens once the game is stopped, and no redraw
     * happens here; the handler refreshes buttons and states afterwards.
     */
    void processXepBaiXong(Message message) {
        int i, j, k;
        String[] arrMess = (String[]) message.obj;
        G4UMessage mess = new G4UMessage();
        if (mess.decodeXepBaiXong(arrMess)) {
            if (table != null && table.state != Constants.STOP_GAME) {
                UserInfor user = null;
                table.arrStatePerson.clear();
                String name;
                if (listUserXepXong != null)
                    listUserXepXong.clear();
                else
                    listUserXepXong = new ArrayList<String>();
                if (mess.listString != null) {
                    for (j = 0; j < mess.listString.length; j++) {
                        name = mess.listString[j];
                        listUserXepXong.add(name);
                    }
                }
                for (i = 0; i < table.arrPerson.size(); i++) {
                    j = 0;
                    k = 0;
                    user = (UserInfor) table.arrPerson.elementAt(i);
                    if (user == null)
                        continue;
                    if (mess.listString != null && user.userID != null) {
                        for (j = 0; j < mess.listString.length; j++) {
                            name = mess.listString[j];
                            if (user.userID.equals(name)) {
                                j = mess.listString.length;
                                k = 1;
                                break;
                            }
                        }
                    }
                    user.userState = k;
                    if (user.userState == 1)
                        table.arrStatePerson.put(user.userID, "Xếp xong");
                    else {
                        if (table.cirGo.listPersonPlay.contains(user.userID))
                            table.arrStatePerson.put(user.userID, "Xếp bài...");
                        else
                            table.arrStatePerson.put(user.userID, "");
                    }
                }
            }
        }
    }

    void ScrollHistory() {
        runOnUiThread(new Runnable() {
            public void run() {
            }
        });
    }

    /**
     * Handles the end of a game. It resets the local phase, hand and finished list, redraws with
     * the final table (which rebuilds listHistoryChange from the compared rows), then builds one
     * result per player who was in the game. Each result is a win, loss or draw by the sign of its
     * points, with history lines joined by newlines, for example "Sảnh:2" and "Thùng:-1" become
     * two lines. Finally the result panel is shown.
     */
    void processEndGame(Message message) {
        String[] arrMessEnd = (String[]) message.obj;
        G4UMessage mess = new G4UMessage();
        if (mess.decodeEndGamePokerVN(arrMessEnd)) {
            mPlayState = Constants.STOP_GAME;
            // table is cleared here and set again by UpdateAllTableView. If no table was decoded
            // it stays null, and the handler's later calls return early on their null checks.
            table = null;
            mTuXepBai = false;
            TablePokerVNInfor tablenew = mess.tablePokerVN;
            if (listUserXepXong != null)
                listUserXepXong.clear();
            else
                listUserXepXong = new ArrayList<String>();
            SetButtonInfor(mBtnCenter, mTextCenter, "Tiếp Tục");
            userCard = null;

            if (mCardChiaBaiAnimation != null) {
                for (CardView v : mCardChiaBaiAnimation) {
                    mLayoutScreen.removeView(v.cardview);
                }
            }
            if (tablenew != null) {
                if (tablenew.arrPerson != null && tablenew.arrPerson.size() > 0) {
                    Vector<String> arrPersonPlay = tablenew.cirGo.listPersonPlay;
                    Vector<UserInfor> arrPerson = tablenew.arrPerson;
                    runOnUiThread(new Runnable() {
                        public void run() {
                        }
                    });

                    UpdateAllTableView(tablenew, null);

                    mResultList.clear();
                    for (UserInfor usr : arrPerson) {
                        if (usr != null) {
                            if (arrPersonPlay.contains(usr.userID)) {
                                ResultPlay result = new ResultPlay();
                                result.name = usr.userID;
                                result.result = usr.statePoint;
                                if (usr.statePoint > 0)
                                    result.state = "Thắng";
                                else if (usr.statePoint < 0)
                                    result.state = "Thua";
                                else
                                    result.state = "Hoà";
                                ArrayList<String> history = (ArrayList<String>) listHistoryChange.get(usr.userID);
                                result.history = "";
                                if (history != null) {
                                    for (int i = 0; i < history.size(); i++) {
                                        if (Lib.isBlank(result.history))
                                            result.history = history.get(i);
                                        else
                                            result.history = result.history + "\n" + history.get(i);
                                    }
                                }
                                mResultList.add(result);
                                ScrollHistory();
                                if (usr.userID.equals(tablenew.boss))
                                    tablenew.arrStatePerson.put(usr.userID, "Chủ");
                                else
                                    tablenew.arrStatePerson.put(usr.userID, "");
                            }
                        }
                    }
                    ShowLayoutResult(true);
                }
            }
        }
    }

    public void onBackClick(View v) {
        ShowDialogExit();
    }

    /**
     * Back closes the menu if it is open and otherwise asks to exit. Menu toggles the menu. Other
     * keys go to the default handling and report its result.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean state = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (mOpenMenu) {
                    BackMenuMain();
                    break;
                }
                ShowDialogExit();
                break;
            case KeyEvent.KEYCODE_MENU:
                if (!mOpenMenu) {
                    OnMenu();
                } else
                    BackMenuMain();
                break;
            default:
                state = super.onKeyDown(keyCode, event);
                break;
        }
        return state;
    }

    /**
     * Applies a table update carried by a deposit message and redraws.
     */
    void processDeposite(Message message) {
        G4UMessage messagenew = new G4UMessage();
        String[] arrMessDatCuoc = (String[]) message.obj;
        if (messagenew.decodeDeposite(arrMessDatCuoc, StaticInfomationEntity.game_id)) {
            UpdateAllTableView(messagenew.tablePokerVN, null);
        }
    }

    /**
     * Dispatches by message.what. Many cases run a process* method and then refresh the buttons
     * and states in that order, because the button logic reads labels the process method may have
     * changed. Unhandled ids go to parentProcessMessage.
     */
    private class HandlerMessage extends Handler {
        public void handleMessage(Message message) {
            String[] arrChat;
            System.out.print("a");
            switch (message.what) {
                case 220:
                    processAddFriend4u(message);
                    break;
                // Redraws seat info after a user info refresh; the owner gets "Chủ" and everyone
                // else a blank state.
                case 760:
                    if (table != null)
                        if (processGetUserInformation(message, table.arrPerson) > 0) {
                            for (int i = 0; i < table.arrPerson.size(); i++) {
                                UserInfor userInfor = (UserInfor) table.arrPerson.elementAt(i);
                                int pos = findPosNameGo(userInfor.userID);
                                if (userInfor.userID.equals(table.boss)) {
                                    userInfor.state = "Chủ";
                                } else {
                                    userInfor.state = "";
                                }
                                UpdateUseInforView(pos, userInfor, ArrUseInforView[i]);
                            }
                            UpdatePositionUserInfoView(ArrUseInforView, 4);
                            UpdateStateUser();
                        }
                    break;
                case 103:
                    processTableList(message, false);
                    break;
                case 224:
                    processMailList(message);
                    break;
                case 232:
                    processInviteGame(message);
                    break;
                case 104:
                    // Keeps the new payload in arrmessjoint, then rebuilds the table from it.
                    arrmessjoint = (String[]) message.obj;
                    processJointTable();
                    UpdateMenuButtonView();
                    UpdateStateUser();
                    break;
                case 112:
                    processChatAction(message);
                    break;
                case 105:// User out
                    processOutTable(message);
                    UpdateMenuButtonView();
                    UpdateStateUser();
                    break;
                // After the end-game processing, the buttons are set for continuing, vuahetgame
                // marks the game as just finished, and UpdateTimeCount stops every seat timer
                // because the phase is now stopped.
                case 110:
                    processEndGame(message);

                    SetButtonInfor(mBtnCenter, mTextCenter, "Tiếp Tục");
                    SetButtonInfor(mBtnRight, mTextRight, "");
                    vuahetgame = 1;
                    UpdateTimeCount();
                    UpdateMenuButtonView();
                    UpdateStateUser();
                    break;
                case 108:
                    processChiaBai(message);
                    UpdateMenuButtonView();
                    UpdateStateUser();
                    break;
                case 111:
                    processChangeState(message);
                    UpdateStateUser();
                    break;
                case 114:
                    processDeposite(message);
                    UpdateMenuButtonView();
                    UpdateStateUser();
                    break;
                case 404:
                    processXepBaiXong(message);
                    UpdateMenuButtonView();
                    UpdateStateUser();
                    break;
                // Reply to a lock or unlock request. While flagLock is LOCK_TABLE, a toast appears
                // only if the result code is 1; in any other mode, the unlock toast is shown.
                case 234:
                    arrChat = (String[]) message.obj;
                    int resultLock = Lib.strToInteger(arrChat[1]);
                    if (flagLock == LOCK_TABLE) {
                        if (resultLock == 1)
                            Toast.makeText(PlayPokerVNGameActivity.this, "Đã khóa bàn chơi", Toast.LENGTH_LONG).show();
                    } else
                        Toast.makeText(PlayPokerVNGameActivity.this, "Đã mở bàn chơi", Toast.LENGTH_LONG).show();
                    break;
                case 751:
                    processActionPerson(message);
                    break;
                // Closes the dialog and the screen.
                case -1:
                    hideProcessDialog();
                    finish();
                    break;
                default:
                    parentProcessMessage(message);
                    break;
            }
        }
    }
}
