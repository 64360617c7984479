/*
 * Base Android activity for the card-game screens: it holds process-wide state in static fields,
 * including the server connection, the scaled card bitmaps, the element sizes, the emoticon
 * tables, the progress dialog and the scrolling banner, and it offers the table layout, menus,
 * dialogs, animations and reply parsing that the game screens use. onCreate computes sizes from
 * the display and decodes the cards once per process. InitAllLayoutPlayGame then inflates a table
 * layout and wires its views; InitPlayerViewTable and UpdatePositionUserInfoView fill and measure
 * the seats after that. User actions become text requests built by G4UMessage and sent through
 * sendMessage. Replies arrive as Message objects whose payload the process* methods turn into
 * Intents for other activities or into toasts. Avatar images come from bundled drawables, or
 * failing that from a local folder or a download that get performs on a background thread.
 */
package com.ralrevan.moga;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrevan.Socket.SocketManager;
import com.ralrevan.entity.ResultPlay;
import com.ralrevan.entity.ResultPlayAdapter;
import com.ralrevan.entity.StaticInfomationEntity;
import com.ralrevan.entity.UserInfor;
import com.ralrevan.layout.ChatSubLayout;
import com.ralrevan.moga.baibinh.PlayPokerVNGameActivity;
import com.ralrevan.moga.baicao.PlayBaiCaoGameActivity;
import com.ralrevan.moga.cotuong.PlayCotuongGameActivity;
import com.ralrevan.moga.data.Mail;
import com.ralrevan.moga.phom.PlayPhomGameActivity;
import com.ralrevan.moga.taixiu.PlayTaiXiuGameActivity;
import com.ralrevan.moga.tienlen.PlayTienLenGameActivity;
import com.ralrevan.moga.tienlen.TableInfor;
import com.ralrevan.moga.view.CounterView;
import com.ralrevan.moga.view.DialogCustom;
import com.ralrevan.moga.view.GifView;
import com.ralrevan.moga.view.GroupChat;
import com.ralrevan.moga.view.RectangleAniView;
import com.ralrevan.moga.view.UseInforView;
import com.ralrevan.moga.xidach.PlayXiDachGameActivity;
import com.ralrevan.util.Constants;
import com.ralrevan.util.G4UMessage;
import com.ralrevan.util.Lib;
import com.ralrevan.util.ResourceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

public class Game4uActivity extends Activity {
	
	

	/**
	 * Room tiers. The numeric codes used elsewhere map 0 to TAPSU, 1 to BINHDAN, 2 to DAIGIA and 3
	 * to VIP, which differs from the declaration order, so ordinal() cannot stand in for those
	 * codes.
	 */
	public enum LoaiPhong{TAPSU,BINHDAN,VIP,DAIGIA};
	/**
	 * Holds 52 card bitmaps, decoded and scaled only while this is null, so every later onCreate
	 * reuses the first sizes. The index is bai*4 + loaibai; for example index 13 holds bai 3,
	 * loaibai 1.
	 */
	public static Bitmap[] mBlockBitmapCard=null;
	static final int PROGRESS_DIALOG = 0;
	public static final int TIME_ANIMATION = 250;
	public static final int TIME_ANIMATION_MENU = 200;
	/**
	 * Room tier set when an invitation is accepted; it is static, so screens opened afterwards can
	 * read it.
	 */
	public static LoaiPhong _selectLoaiPhong = LoaiPhong.TAPSU;
	public static LoginActivity loginActivity=null;
	/**
	 * Storage root last returned by GetPathSave; get refreshes it on every call.
	 */
	static String pathSaveImage="";
	/**
	 * Failed download count per avatar key. It lives for the whole process, so get stops trying a
	 * key after two misses.
	 */
	static Hashtable<String, Integer> hashImageMiss = new Hashtable<String, Integer>();
	public int screen_id;
	/**
	 * A single connection shared by all instances. The first onCreate creates it with that
	 * activity as argument, and showMessageDisconnected may set it back to null, after which
	 * sendMessage finishes the calling activity instead of sending.
	 */
	public static SocketManager socketManager = null;
	/**
	 * Repeats still owed to the scrolling banner. Each repeat lowers it, and checkRunMarqueeText
	 * reads it so a newly opened screen can continue the same banner.
	 */
	public static int numberRunMarquee = 0;
	public static String chuchay="";
	/**
	 * Listener of the banner that is running, kept static so checkRunMarqueeText on another screen
	 * can attach its own bar to it and have that bar hidden when the banner ends.
	 */
	public static EndAnimationListenerMarque endAnimationListener=null;
	/**
	 * The last animation built by the banner, the rank effect or the start effect, since all three
	 * assign this one field; checkRunMarqueeText reuses whatever was stored last.
	 */
	public static Animation animation=null;
	
	ImageView imageBatDau;
	/*
	 * Bien truyen qua tu cac lenh xin vao phong choi
	 */
	String game_id;
	/**
	 * These fields, with game_id, describe the table named in an open invitation. Accepting copies
	 * them into StaticInfomationEntity, and declining reloads them from it.
	 */
	long room_id;
	int selectedRoom_index;
	int selectedTable_index;

	long table_id;
	public static int TIME_TURN_OFF=14000;
	/**
	 * Duration in ms used by CalAnimationSet, by the four-argument CalAnimation and by
	 * CalAnimationEffect.
	 */
	public static int TIME_PLAY_ANIMATION=250;

	/**
	 * Extra factor, after density, that onCreate applies to the card so its height comes out at
	 * one fifth of the screen height.
	 */
	public static float mScaleCard = 1;
	public static float mDensityScale=1;
	protected static int SCREEN_SMALL=320;
	protected static int SCREEN_NORMAL=400;
	protected static int SCREEN_LARGE=800;
	protected static int SCREEN_XLARGE=1024;

	public LinearLayout mRootView =null;

	public RelativeLayout mTitleBar =null;
	private String mTitleText;

	/**
	 * Command ids from registerCommandIdList and the handler from setHandleMessages, kept so that
	 * onDestroy can unregister exactly what this instance added.
	 */
	private int[] cmdList=null;
	private Handler handel=null;
	
	/*
	 * Toan bo man hinh hien thi cho cac trang
	 */
	public  RelativeLayout mLayoutScreen = null;
	public AbsoluteLayout mAbsoluteFullScreen=null;
	public  RelativeLayout mInfoPlayer=null;
	public AbsoluteLayout mAbsoluteFullTable=null;
	/*
	 * Hien thu va cac thong tin khac
	 */
	public RelativeLayout loTableImage=null;
	public Button	mBtnLeft,mBtnCenter,mBtnRight,mBtnChat;
	public TextView	mTextLeft,mTextCenter,mTextRight,mTextChat;

	public RelativeLayout	relationRight,relationLeft,relationCenter,relationChat;

	public TextView mTxtTableInfo,mTxtTableInfo1,mTxtTableInfo2,mTxtTableInfo3;

	/**
	 * Four translucent rectangle views, created and added to the table by InitAllLayoutPlayGame.
	 */
	public RectangleAniView[] rectAniView=new  RectangleAniView[4];

	public RelativeLayout mResultLayout=null;
	/**
	 * Rows for the result screen. ShowLayoutResult sorts this list in place, highest result first,
	 * each time it is shown.
	 */
	public ArrayList<ResultPlay> mResultList =new ArrayList<ResultPlay>();
	public Hashtable listHistoryChange=new Hashtable();

	/**
	 * Seat views filled by InitPlayerViewTable (index 0 is seat 1). ArrPosition holds the table
	 * corners written by UpdatePositionUserInfoView; its Points exist only after
	 * InitAllLayoutPlayGame has run.
	 */
	public UseInforView[] ArrUseInforView =new UseInforView[4];
	public Point[] ArrPosition=new Point[4];
	
	public ChatSubLayout mChatLayout = new ChatSubLayout();
	
	/*
	 * Hien thong thong tin class ToTable
	 */
	public TableInfor mTableGeneral=null;
	
	/**
	 * True while an invitation dialog is open, so processUserInviteToGame drops any invitation
	 * that arrives meanwhile.
	 */
	public static boolean IsInviting=false;
	public static boolean invite_permit=true;
	public static boolean vibriation_permit=false;
	public RelativeLayout layout_menu_play_game=null;
	public boolean mOpenMenu=false;
	public static Vibrator vibrator;
	public Vibrator mVibrator;
	public static AudioManager audioManager;
	private long mOldTime;
	/**
	 * Static, so a dialog opened by one activity is seen by all of them. That lets
	 * isShowProgressDialog act as a busy flag that blocks new navigation while a request is
	 * pending.
	 */
	public static ProgressDialog progressDialog;
	/**
	 * Lock state of the table: 0 before any change, 1 after locking, 2 after unlocking.
	 * InitMenuData offers the unlock entry only when it is 1.
	 */
	public int flagLock=0;

	/**
	 * 31 ids: index 0 is the placeholder and indices 1 to 30 map to avatar_01_0001 through
	 * avatar_01_0030.
	 */
	public Integer[] mThumbIds = {
			R.drawable.non_avatar,
			R.drawable.avatar_01_0001,R.drawable.avatar_01_0002,
			R.drawable.avatar_01_0003, R.drawable.avatar_01_0004,
			R.drawable.avatar_01_0005, R.drawable.avatar_01_0006,
			R.drawable.avatar_01_0007, R.drawable.avatar_01_0008,
			R.drawable.avatar_01_0009, R.drawable.avatar_01_0010,
			R.drawable.avatar_01_0011, R.drawable.avatar_01_0012,
			R.drawable.avatar_01_0013, R.drawable.avatar_01_0014,
			R.drawable.avatar_01_0015, R.drawable.avatar_01_0016,
			R.drawable.avatar_01_0017, R.drawable.avatar_01_0018,
			R.drawable.avatar_01_0019, R.drawable.avatar_01_0020,
			R.drawable.avatar_01_0021, R.drawable.avatar_01_0022,
			R.drawable.avatar_01_0023, R.drawable.avatar_01_0024,
			R.drawable.avatar_01_0025, R.drawable.avatar_01_0026,
			R.drawable.avatar_01_0027, R.drawable.avatar_01_0028,
			R.drawable.avatar_01_0029, R.drawable.avatar_01_0030
	};

	/**
	 * Same layout as mThumbIds: index 0 is the placeholder, followed by avatar_01_0031 through
	 * avatar_01_0060.
	 */
	public Integer[] mThumbIds_2 = {
			R.drawable.non_avatar,
			R.drawable.avatar_01_0031,R.drawable.avatar_01_0032,
			R.drawable.avatar_01_0033, R.drawable.avatar_01_0034,
			R.drawable.avatar_01_0035, R.drawable.avatar_01_0036,
			R.drawable.avatar_01_0037, R.drawable.avatar_01_0038,
			R.drawable.avatar_01_0039, R.drawable.avatar_01_0040,
			R.drawable.avatar_01_0041, R.drawable.avatar_01_0042,
			R.drawable.avatar_01_0043, R.drawable.avatar_01_0044,
			R.drawable.avatar_01_0045, R.drawable.avatar_01_0046,
			R.drawable.avatar_01_0047, R.drawable.avatar_01_0048,
			R.drawable.avatar_01_0049, R.drawable.avatar_01_0050,
			R.drawable.avatar_01_0051, R.drawable.avatar_01_0052,
			R.drawable.avatar_01_0053, R.drawable.avatar_01_0054,
			R.drawable.avatar_01_0055, R.drawable.avatar_01_0056,
			R.drawable.avatar_01_0057, R.drawable.avatar_01_0058,
			R.drawable.avatar_01_0059, R.drawable.avatar_01_0060
	};
	/*
	 * So luong tien min max khi ve binh
	 */
	long max_bid=0;
	/**
	 * Bet limits taken from an invitation; they are copied into StaticInfomationEntity only if it
	 * is accepted.
	 */
	long min_bid=0;
	boolean mVaoBan =false;
	/**
	 * Grouping mask that Lib.format applies to every money amount shown here.
	 */
	public String pattern = "###.###.###.###.###";
	String curVersion = "1.0";

	@Override
	public void onCreate(Bundle savedInstanceState) {       
		super.onCreate(savedInstanceState);
		/*
		 * Lay thong tin ve man hinh
		 */
		DisplayMetrics dm = new DisplayMetrics();
		// Only dm.density is used from these metrics; the screen size itself is read from Display
		// below.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		/*
		 * Khoi tao cac bien trong lop
		 */
		if(socketManager==null)
			socketManager=new SocketManager(this);
		
		// The socket and this handler are created only by the first instance. HandleSpecialMessage
		// is a non-static inner class, so its toasts and banner are bound to the activity that
		// created it.
		if(pecialMessHandel==null){
			pecialMessHandel=new HandleSpecialMessage();
		}
		
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mVibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		// Loads the invite and vibration flags from preferences before anything reads them.
		ReadIniSetting();
		Display display = getWindowManager().getDefaultDisplay(); 
		mWidthScreen = display.getWidth();
		mHeightScreen = display.getHeight();
		// The base card is 63x82 dp, converted to pixels by density and then adjusted by
		// mScaleCard below.
		mWidthCard=63;
		mHeightCard=82;
		mDensityScale=dm.density;
		mHeightCard=(int)(mHeightCard*mDensityScale);
		mWidthCard=(int)(mWidthCard*mDensityScale);
		/*
		 * Neu ty le khac 5 thi bi to lai
		 */
		double tile=5.0;
		if (mHeightCard > mHeightScreen/tile) {
			int nh = (int) (mHeightScreen/tile);
			mScaleCard = (float) nh / mHeightCard;
		}else if(mHeightCard < mHeightScreen/tile){
			int nh = (int) (mHeightScreen/tile);
			mScaleCard = (float) nh / mHeightCard;
		}
		mHeightCard = (int) (mHeightCard * mScaleCard);
		mWidthCard = (int) (mWidthCard * mScaleCard);
		mSizeScale=0;
		// Action icons are square, and both sides take the final card height.
		mHeightAction=mHeightCard;
		mWidthAction=mHeightCard;
		
		mWidthChess=32;
		mHeightChess=32;

		mWidthAvata=64;
		mHeightAvata=64;
		mWidthAvata=(int)(mWidthAvata*mDensityScale);
		mHeightAvata=(int)(mHeightAvata*mDensityScale);
		
		mWidthEmo=36;
		mHeightEmo=36;
		mWidthEmo=(int)(mWidthEmo*mDensityScale);
		mHeightEmo=(int)(mHeightEmo*mDensityScale);
		
		
		/*
		 * Chieu rong hien thi cua khung chat
		 */
		mWidthWord=(mWidthScreen*2/5);
		mHeightWord=40;
		mHeightWord=(int)(mHeightWord*mDensityScale);
		
		// Half the card size, kept as offsets for positioning cards by their centre.
		offxCard=(mWidthCard/2);
		offyCard=(mHeightCard/2);
		
		if(mBlockBitmapCard==null){
			String mPackageName = getPackageName();
			Resources mRes = getResources();
			mBlockBitmapCard = new Bitmap[52];
			int id, icard, bai, loaibai;
			// Walks all 52 indices and looks each card drawable up by the name
			// Lib.getNameResourceCard returns.
			for (icard=0; icard < 52; icard++) {
				bai = icard/4;
				loaibai = icard % 4;
				String cardImageId = Lib.getNameResourceCard(bai, loaibai);
				id = mRes.getIdentifier(cardImageId, "drawable", mPackageName);
				mBlockBitmapCard[icard] = BitmapFactory.decodeResource(mRes, id);
				/*
				 * Resize lai hinh 
				 */

				if(mBlockBitmapCard[icard]!=null){
					// A card whose resource is not found stays null; only decoded bitmaps are
					// rescaled.
					mBlockBitmapCard[icard] = Lib.scaleImage(mBlockBitmapCard[icard], mWidthCard, mHeightCard);
				}
			}
		}
		
		
	}
	
	/**
	 * Reads getLeft/getTop, which stay zero until the layout pass has run, so call this once views
	 * are laid out. Each seat position is the seat container's origin plus the name label's
	 * offset, in mInfoPlayer coordinates; for example a container at (20,300) with its name at
	 * (70,10) gives (90,310). The size spans from the name's left edge to the image's right edge.
	 */
	public void UpdatePositionUserInfoView(UseInforView[] ArrUseInforView, int numberOlayer){
		int id;
		String strId;
		String strPackage=getPackageName();
		Resources res=getResources();
		for (int i = 0; i < numberOlayer; i++) {

			UseInforView usr = ArrUseInforView[i];
			strId="relationPlayer"+(i+1);
			id = res.getIdentifier(strId, "id", strPackage);
			RelativeLayout lo=(RelativeLayout) mInfoPlayer.findViewById(id);
			int l=lo.getLeft()+usr.userName.getLeft();
			int t=lo.getTop()+usr.userName.getTop();
			usr.positon=new Point(l,t);
			/*
			 * Lay do rong cho Play Nhieu cau hinh
			 */
			usr.size=usr.userImage.getRight()-usr.userName.getLeft();
		}
		/*
		 * 0: duoi ghe trai 
		 * 1: duoi ghe phai
		 * 2: tren ghe phai
		 * 3: tren ghe trai
		 */
		if(loTableImage!=null){
			int left=loTableImage.getLeft()	;
			int right=loTableImage.getRight();
			int top=loTableImage.getTop()	;
			int bottom=loTableImage.getBottom();
			ArrPosition[0].x=left;
			ArrPosition[0].y=bottom;
			ArrPosition[1].x=right;
			ArrPosition[1].y=bottom;
			ArrPosition[2].x=right;
			ArrPosition[2].y=top;
			ArrPosition[3].x=left;
			ArrPosition[3].y=top;
		}
	}
	
	/**
	 * Each bringToFront call lifts its view above the previous ones, so the chat layout ends up
	 * topmost, with the menu just below it.
	 */
	public void bring2Front(){
		if(relationRight!=null)relationRight.bringToFront();
		if(relationCenter!=null)relationCenter.bringToFront();
		if(mResultLayout!=null)mResultLayout.bringToFront();
		if(layout_menu_play_game!=null)layout_menu_play_game.bringToFront();
		if(mChatLayout!=null)mChatLayout.bringToFront();
	}

	/**
	 * Picks the nine-patch background that matches the tier; a null layout is ignored.
	 */
	public void setSelectedBackgroundButton(LinearLayout room_view_linear,LoaiPhong loaiPhong){
		if(room_view_linear!=null){
			switch (loaiPhong) {
			case TAPSU:
				room_view_linear.setBackgroundResource(R.drawable.rv_room_tapsu9);
				break;
			case BINHDAN:
				room_view_linear.setBackgroundResource(R.drawable.rv_room_binhdan9);
				break;
			case VIP:
				room_view_linear.setBackgroundResource(R.drawable.rv_room_vip9);
				break;
			case DAIGIA:
				room_view_linear.setBackgroundResource(R.drawable.rv_room_daigia9);
				break;
			default:
				room_view_linear.setBackgroundResource(R.drawable.rv_room_binhdan9);
				break;
			}
		}
	}
	/**
	 * Resolves ids such as imgPlayer1 and txtNamePlayer1 for seats 1 to numberplayer, so both
	 * arrays need at least numberplayer slots. Only the seat 1 image opens the profile. The state,
	 * state image and popup views are used without null checks, while the timer view may be
	 * absent.
	 */
	public void InitPlayerViewTable(UseInforView[] ArrUseInforView,GroupChat[] chatTextView,int numberplayer){
		UseInforView useInforView = null;
		String strId;
		int id;
		String strPackage=getPackageName();
		Resources res=getResources();
		for (int i = 1; i <= numberplayer; i++) {
			useInforView=new UseInforView(this);
			strId="imgPlayer"+(i);
			id = res.getIdentifier(strId, "id", strPackage);
			useInforView.userImage = (ImageView) mInfoPlayer.findViewById(id);
			if(useInforView.userImage!=null && i==1){
				useInforView.userImage.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						onCaNhanClick(v);
					}
				});
			}
			
			strId="txtNamePlayer"+(i);
			id = res.getIdentifier(strId, "id", strPackage);
			useInforView.userName=(TextView)mInfoPlayer.findViewById(id);

			strId="txtLevelPlayer"+(i);
			id = res.getIdentifier(strId, "id", strPackage);
			useInforView.userLevel=(RatingBar)mInfoPlayer.findViewById(id);

			strId="txtMoneyPlayer"+(i);
			id = res.getIdentifier(strId, "id", strPackage);
			useInforView.userTien=(TextView)mInfoPlayer.findViewById(id);

			strId="imgMoiChoi"+(i);
			id = res.getIdentifier(strId, "id", strPackage);
			useInforView.userMoiChoi=(LinearLayout)mInfoPlayer.findViewById(id);
			if(useInforView.userMoiChoi!=null){
				useInforView.userMoiChoi.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						OnMenuMoiNguoiChoi();
					}
				});
			}
			strId="txtStatePlayer"+(i);
			id = res.getIdentifier(strId, "id", strPackage);
			TextView txtTemp=(TextView)mInfoPlayer.findViewById(id);
			txtTemp.setVisibility(View.INVISIBLE);
			useInforView.userState=txtTemp;

			strId="txtStateImagePlayer"+(i);
			id = res.getIdentifier(strId, "id", strPackage);
			txtTemp=(TextView)mInfoPlayer.findViewById(id);
			txtTemp.setVisibility(View.INVISIBLE);
			useInforView.userStateImage=txtTemp;

			strId="txtTimePlayer"+(i);
			id = res.getIdentifier(strId, "id", strPackage);
			txtTemp=null;
			// getIdentifier returns 0 for a missing name, so a layout without timer views leaves
			// userTimer unset.
			if(id>0){
				txtTemp=(TextView)mInfoPlayer.findViewById(id);
			}
			if(txtTemp!=null){
				txtTemp.setVisibility(View.INVISIBLE);
				useInforView.userTimer=txtTemp;
			}

			ArrUseInforView[i-1]=useInforView;

			/*
			 * popup Group Chat
			 */
			strId="txtPopupGroup"+(i);
			id = res.getIdentifier(strId, "id", strPackage);
			LinearLayout loPopupGroup=(LinearLayout)mInfoPlayer.findViewById(id);
			loPopupGroup.setVisibility(View.INVISIBLE);

			strId="txtPopupChat"+(i);
			id = res.getIdentifier(strId, "id", strPackage);
			LinearLayout loPopupChat=(LinearLayout)mInfoPlayer.findViewById(id);
			/*
			 * Khoi tao
			 */
			if(chatTextView[i-1]==null){
				chatTextView[i-1] = new GroupChat();
			}
			chatTextView[i-1].layoutGroup=loPopupGroup;
			chatTextView[i-1].layoutChat=loPopupChat;
		}		
	}
	/**
	 * Khoi tao bieu tuong mat cuoi
	 */
	public static HashMap<String, Integer> mListEmoticons=null;
	public static HashMap<Integer, String> mListStrEmoticons=null;
	public static HashMap<String, Integer> mListActionEmoticons=null;
	public static HashMap<Integer, String> mListStrActionEmoticons=null;
	public static HashMap<String, Integer> mListWords=null;
	public static HashMap<Integer, String> mListStrWords=null;

	public static Vector<String> mVectorEmoticons=null;
	public static Vector<String> mVectorActionEmoticons=null;
	public static Vector<String> mVectorWords=null;

	public static String[] mArrStrEmoticons=null;
	public static String[] mArrStrActionEmoticons=null;
	public static String[] mArrStrWords=null;

	public static int mSizeScale;
	
	public int mHeightScreen;
	public int mWidthScreen;
	
	public static int mWidthAvata=32;
	public static int mHeightAvata=32;
	
	public static int mWidthAction=50;
	public static int mHeightAction=50;
	
	public static int mWidthWord=350;
	public static int mHeightWord=40;
	
	public static int mWidthEmo=48;
	public static int mHeightEmo=48;
	
	public static int offxCard=30;
	public static int offyCard=30;
	
	public static int mHeightCard=82;
	public static int mWidthCard=63;
	
	public static int mHeightChess=32;
	public static int mWidthChess=32;
	public static boolean initEmotionData=false;
	public static boolean initWordsData=false;
	public static boolean initActionEmotionData=false;
	public static HandleSpecialMessage pecialMessHandel;
	/**
	 * Runs once per process because of the static flag. The 27 codes map in order to drawables
	 * emo_1 to emo_27; for example ":(" maps to emo_2. The method fills a forward map, a reverse
	 * map keyed by drawable id and an ordered vector used for membership tests.
	 */
	public void InitEmoticons(){
		if(initEmotionData==false){
			mArrStrEmoticons=new String []{ ":)",
					":(",       
					";)",    
					":d",     
					";;)",    
					">:D<",
					":-/",    
					":x",   
					":\">",
					":P",  

					":-*",         
					"=((",  
					":-O", 
					"X(",     
					":>", 
					"B-)",   
					":-S",  
					"#:-S",
					">:)", 
					":((", 

					":))",     
					":|",   
					"/:)", 
					"=))", 
					"O:-)",  
					":-B",
					"=;"
			};

			int nSize = mArrStrEmoticons.length;  
			mListEmoticons = new HashMap<String, Integer>();
			mListStrEmoticons = new HashMap<Integer, String>();
			mVectorEmoticons = new Vector<String>();

			String strResName = "";
			String strPackage = this.getPackageName();
			int nDrawableID = 0;
			for (int i = 0; i < nSize; i++) {
				strResName = "emo_" + (i+1);
				String strEmoticon = mArrStrEmoticons[i];
				nDrawableID = ResourceUtils.getResourceIdForDrawable(this, strPackage, strResName);
				mListEmoticons.put(strEmoticon, nDrawableID);
				mListStrEmoticons.put(nDrawableID, strEmoticon);
				mVectorEmoticons.add(strEmoticon);
			}
			initEmotionData=true;
		}
	}
	/**
	 * Maps each preset phrase to its 1-based position and back; for example the second phrase maps
	 * to 2.
	 */
	public void InitWords(){
		if(initWordsData==false){
			mArrStrWords=new String []{ "Chào các bạn làm quen nhé !",
					"Nhanh lên nhé !",       
					"Ôi bài xấu quá, thua rồi !",
					"Hahaha bài đẹp quá, thắng rồi !",  
					"Xin lỗi bạn quá đen !",
					"Cám ơn bạn !", 
					"Các bạn ơi, cho mình tiền với !",    
					"Bình tĩnh, tự tin, chiến thắng !",
					"Xấu nhưng biết phấn đấu !",
					"Các bạn chơi vui nhé, mình nghỉ chút !"
			};

			int nSize = mArrStrWords.length;  
			mListWords = new HashMap<String, Integer>();
			mListStrWords = new HashMap<Integer, String>();
			mVectorWords = new Vector<String>();

			String strPackage = this.getPackageName();
			Integer aa=0;
			for (int i = 0; i < nSize; i++) {
				aa=i+1;
				String strWord = mArrStrWords[i];
				mListWords.put(strWord,aa);
				mListStrWords.put(aa,strWord);
				mVectorWords.add(strWord);
			}
			initWordsData=true;
		}
	}
	
	/**
	 * Codes "1" to "6" map to action_1 to action_6. Because the codes are the numbers themselves,
	 * processActionPerson can rebuild the drawable name from a received code.
	 */
	public void InitActionEmoticons(){
		if(initActionEmotionData==false){
			mArrStrActionEmoticons=new String []{ 
					"1",
					"2",       
					"3",       
					"4",       
					"5",       
					"6"
			};
			int nSize = mArrStrActionEmoticons.length;  
			mListActionEmoticons = new HashMap<String, Integer>();
			mListStrActionEmoticons = new HashMap<Integer, String>();
			mVectorActionEmoticons = new Vector<String>();

			String strResName = "";
			String strPackage = this.getPackageName();
			int nDrawableID = 0;
			for (int i = 0; i < nSize; i++) {
				strResName = "action_" + (i+1);
				String strEmoticon = mArrStrActionEmoticons[i];
				nDrawableID = ResourceUtils.getResourceIdForDrawable(this, strPackage, strResName);
				mListActionEmoticons.put(strEmoticon, nDrawableID);
				mListStrActionEmoticons.put(nDrawableID, strEmoticon);
				mVectorActionEmoticons.add(strEmoticon);
			}
			initActionEmotionData=true;
		}
	}
	/**
	 * Needs layout_menu_play_game. It first hides the lock, unlock and bet entries for everyone,
	 * then shows them again only for the boss: unlock when flagLock is 1, otherwise lock, and
	 * always the bet entry.
	 */
	public void InitMenuData(boolean boss){
		LinearLayout linearImageKhoa=null;
		LinearLayout linearTextKhoa=null;

		/*
		 * Menu Khoa ban choi
		 */ 
		linearImageKhoa=(LinearLayout)layout_menu_play_game.findViewById(R.id.id_menu_khoa_ban_img);
		linearTextKhoa=(LinearLayout)layout_menu_play_game.findViewById(R.id.id_menu_khoa_ban);
		linearImageKhoa.setVisibility(View.GONE);
		linearTextKhoa.setVisibility(View.GONE);

		LinearLayout linearImageMoKhoa=null;
		LinearLayout linearTextMoKhoa=null;
		/*
		 * Menu Mo Khoa ban choi
		 */ 
		linearImageMoKhoa=(LinearLayout)layout_menu_play_game.findViewById(R.id.id_menu_mo_khoa_ban_img);
		linearTextMoKhoa=(LinearLayout)layout_menu_play_game.findViewById(R.id.id_menu_mo_khoa_ban);
		linearImageMoKhoa.setVisibility(View.GONE);
		linearTextMoKhoa.setVisibility(View.GONE);
		/*
		 * Menu dat cuoc
		 */ 
		LinearLayout linearImage=null;
		LinearLayout linearText=null;
		linearImage=(LinearLayout)layout_menu_play_game.findViewById(R.id.id_menu_dat_cuoc_img);
		linearText=(LinearLayout)layout_menu_play_game.findViewById(R.id.id_menu_dat_cuoc);
		linearImage.setVisibility(View.GONE);
		linearText.setVisibility(View.GONE);

		if(boss){
			if(flagLock==1){
				linearImageMoKhoa.setVisibility(View.VISIBLE);
				linearTextMoKhoa.setVisibility(View.VISIBLE);
			}else{
				linearImageKhoa.setVisibility(View.VISIBLE);
				linearTextKhoa.setVisibility(View.VISIBLE);
			}

			/*
			 * Menu dat cuoc
			 */ 
			LinearLayout linearImage1=null;
			LinearLayout linearText1=null;
			linearImage1=(LinearLayout)layout_menu_play_game.findViewById(R.id.id_menu_dat_cuoc_img);
			linearText1=(LinearLayout)layout_menu_play_game.findViewById(R.id.id_menu_dat_cuoc);
			linearImage1.setVisibility(View.VISIBLE);
			linearText1.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * When the menu is open nothing changes. Otherwise the entries are rebuilt and the menu stays
	 * hidden until OnMenu shows it.
	 */
	public void InitMenuLayout(boolean boss,final View.OnClickListener clickListener){
		if(!mOpenMenu){
			InitMenuData(boss);
			layout_menu_play_game.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Maps a game code to the activity that plays it. Any other code, including "TP" which
	 * GetRoomName does know, opens PlayTienLenGameActivity.
	 */
	Intent GetIntentTable(String idgame){
		Intent intenttest=null;
		if("PV".equals(idgame)){
			intenttest=new Intent(Game4uActivity.this,PlayPokerVNGameActivity.class);
		}else if("CT".equals(idgame)){
			intenttest=new Intent(Game4uActivity.this,PlayCotuongGameActivity.class);
		}else if("PH".equals(idgame)){
			intenttest=new Intent(Game4uActivity.this,PlayPhomGameActivity.class);
		}else if("BC".equals(idgame)){
			intenttest=new Intent(Game4uActivity.this,PlayBaiCaoGameActivity.class);
		}else if("XD".equals(idgame)){
			intenttest=new Intent(Game4uActivity.this,PlayXiDachGameActivity.class);
		}else if("TX".equals(idgame)){
			intenttest=new Intent(Game4uActivity.this,PlayTaiXiuGameActivity.class);
		}else{
			intenttest=new Intent(Game4uActivity.this,PlayTienLenGameActivity.class);
		}
		return intenttest;
	}

	/**
	 * mOpenMenu records that the menu is shown; BackMenuMain clears it again.
	 */
	protected void OnMenu() {
		if(!mOpenMenu){
			mOpenMenu=true;
			layout_menu_play_game.setVisibility(View.VISIBLE);
		}
		this.ReDraw();
	}
	protected void ReDraw(){
		if(mLayoutScreen!=null){
			mLayoutScreen.invalidate();
			mLayoutScreen.refreshDrawableState();
		}
	}
	/*
	 * Xu ly cac xu kien cua Menu chinh
	 */

	public RelativeLayout layout_menu=null;
	void ShowMenu(){
		if(layout_menu!=null)
			layout_menu.setVisibility(View.VISIBLE);
	}
	void HideMenu(){
		if(layout_menu!=null)
			layout_menu.setVisibility(View.INVISIBLE);
	}

	public void onShowMenuClick(View v){
		ShowMenu();
	}

	/*
	 * Xu ly cua tin nhan Cua khong gian
	 */
	public void onTinNhanClick(View v){
		if(isShowProgressDialog())
			return;
		/*
		 * Clear so email sau khi vao dung thi ve khong
		 */
		StaticInfomationEntity.have_number_email=0;
		this.UpdateHaveEmail();
		showProgressDialog("Đang chuyển đến trang hộp thư, xin chờ...");
		String msg = G4UMessage.encodeGetListMessage(StaticInfomationEntity.user_name, 0);
		sendMessage(msg);
	}
	/*
	 * Xu ly cua ca nhan
	 */
	public void onCaNhanClick(View v){
		if(isShowProgressDialog())
			return;
		showProgressDialog("Đang chuyển đến trang cá nhân, xin chờ...");
		Intent intentUser=new Intent(this,UserProfileActivity.class);
		startActivity(intentUser);
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
		hideProcessDialog();
	}
	/**
	 * Expects message.obj to be a String[]. Fewer than two fields gives the generic error. With
	 * first field "220", the second field selects the text, and codes 3 and 4 share one message.
	 * Any other first field leaves msg empty, so an empty toast is shown. A non-numeric second
	 * field makes Integer.valueOf throw NumberFormatException.
	 */
	public void processAddFriend4u(Message message){
		String []results = (String[])message.obj;
		String msg = "";
		Resources res=getResources();
		if(results.length < 2){
			msg = res.getString(R.string.tb_msg_error);
		}else{
			String strret = Lib.safeTrim(results[0]);

			if(strret.equals("220")){
				int val = Integer.valueOf(results[1]);
				switch(val){
				case 1:
					msg = res.getString(R.string.tb_msg_add_friend_correct);
					break;
				case 2:
					msg = res.getString(R.string.tb_msg_add_friend_myself);
					break;
				case 3:
				case 4:
					msg = res.getString(R.string.tb_msg_user_isnt_exist);
					break;
				case 5:
					msg = res.getString(R.string.tb_msg_user_is_friend);
					break;
				default:
					msg = res.getString(R.string.tb_msg_error);
				}
			}
		}
		showMessageBox(msg);
	}

	/**
	 * The tag is the UserInfor that UpdateViewUser stores on a seat image. Tapping your own seat
	 * (compared ignoring case) does nothing; any other seat opens a dialog with action emoticons,
	 * kick, add friend and close.
	 */
	public void onPersonClick(View v){

		if(isShowProgressDialog())
			return;
		UserInfor user =null;
		user = (UserInfor)v.getTag();
		if(user==null)
			return;
		if(StaticInfomationEntity.user_name.compareToIgnoreCase(user.userID)==0)return;

		final UserInfor users = user;
		final Dialog alert = new Dialog(this);
		alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alert.getWindow().setBackgroundDrawableResource(R.color.transparent);
		final EditText input = new EditText(this);
		LayoutInflater li = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final LinearLayout loyout = (LinearLayout)li.inflate(R.layout.item_action, null);
		alert.setContentView(loyout);
		GridView gridView = (GridView)loyout.findViewById(R.id.gridTemplate_1);
		Button btnDuoi = (Button)loyout.findViewById(R.id.id_btn_duoi);
		Button btnKetban = (Button)loyout.findViewById(R.id.id_btn_ketban);
		Button btnThoat = (Button)loyout.findViewById(R.id.id_btn_thoat);

		TextView tvName = (TextView)loyout.findViewById(R.id.id_user_name);

		TextView tvMoney = (TextView)loyout.findViewById(R.id.id_user_money);

		RatingBar tvLevel = (RatingBar)loyout.findViewById(R.id.id_user_level);

		tvName.setText(users.userID.toString());
		tvMoney.setText(Lib.format(""+(users.userPoint), pattern));

		String s=""+GetUserLevel(users.userLevel,  users.userExp);
		tvLevel.setRating((float)GetUserLevel(users.userLevel,  users.userExp));
		// The position indexes mVectorActionEmoticons, which is in the same order as the adapter,
		// so InitActionEmoticons must have run. The chosen code is sent with the sender, the
		// target, the table and the game.
		CreateGridActionEmotion(this,gridView, new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				alert.dismiss();
				String strEmoticon = mVectorActionEmoticons.get(position);
				String mess = G4UMessage.encodeActionPerson(StaticInfomationEntity.user_name, users.userID, StaticInfomationEntity.table_id+"", strEmoticon, StaticInfomationEntity.game_id);
				sendMessage(mess);
			}
		});
		// nếu mình là chủ bàn thì add btn đuổi người chơi dialog
		if(mTableGeneral != null && StaticInfomationEntity.user_name.compareToIgnoreCase(mTableGeneral.boss)==0){
			btnDuoi.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {
					alert.dismiss();
					String mess = G4UMessage.encodeUserOut(users.userID, StaticInfomationEntity.table_id+"", StaticInfomationEntity.game_id);
					sendMessage(mess);
				}
			});
		}
		else
			btnDuoi.setVisibility(View.GONE);
		btnKetban.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				alert.dismiss();
				String mess = G4UMessage.encodeAddFriend(StaticInfomationEntity.user_name, users.userID);
				sendMessage(mess);
			}
		});
		btnThoat.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				alert.dismiss();
			}
		});

		alert.setCancelable(true);
		alert.show();

	}
	/**
	 * Needs mArrStrActionEmoticons to be filled, because the adapter clones that array. Columns
	 * are mWidthAction wide and as many as fit.
	 */
	public void CreateGridActionEmotion(Context ctx, GridView gridView, AdapterView.OnItemClickListener listening){
		gridView.setColumnWidth(mWidthAction);
		gridView.setNumColumns(GridView.AUTO_FIT);
		gridView.setVerticalSpacing(5);
		gridView.setHorizontalSpacing(5);
		gridView.setGravity(Gravity.CENTER);
		ActionEmoticonAdapter emoticonAdapter = new ActionEmoticonAdapter(ctx, mArrStrActionEmoticons);
		gridView.setAdapter(emoticonAdapter); 

		gridView.setOnItemClickListener(listening);
	}

	/*
	 * Menu Ban Be
	 */
	public void onBanBeClick(View v){
		OnMenuBanBe();
	}
	/**
	 * Skipped while another request is pending; the reply opens the friends screen elsewhere.
	 */
	public void OnMenuBanBe(){
		if(isShowProgressDialog())
			return;
		showProgressDialog("Đang chuyển đến trang bạn bè, xin chờ...");
		String msg = G4UMessage.encodeGetListFriend(StaticInfomationEntity.user_name,0);
		sendMessage(msg);
	}
	/*
	 * Xu ly ban nap tien
	 */
	public void onNapBacClick(View v){
		if(isShowProgressDialog())
			return;
		showProgressDialog("Đang chuyển đến trang nạp Gold, xin chờ...");
		String msg = G4UMessage.encodeNapBac(StaticInfomationEntity.user_name);
		sendMessage(msg);
	}
	/*
	 * Cua hang
	 */
	public void onCuaHangClick(View v){
		if(isShowProgressDialog())
			return;
		showProgressDialog("Đang chuyển đến trang cửa hàng, xin chờ...");
		// This request is built inline from the user name instead of through G4UMessage.
		sendMessage("512/"+StaticInfomationEntity.user_name+"/");
	}
	/*
	 * Menu thong tin huong dan ban choi
	 */
	public void OnHuongdanClick(View v){
		if(isShowProgressDialog())
			return;

		// TypeWeb 0 selects the content that WebContentActivity shows.
		Intent intent = new Intent(Game4uActivity.this, WebContentActivity.class);
		intent.putExtra("TypeWeb", 0);
		startActivity(intent);
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

	}
	/*
	 * Xu ly phan Cau hinh
	 */
	public void OnCauHinhClick(View v){
		if(isShowProgressDialog())
			return;
		showProgressDialog("Đang chuyển đến trang cấu hình, xin chờ...");
		Intent settingIntent= new Intent(this,SettingActivity.class);
		startActivity(settingIntent);
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
		hideProcessDialog();
	}

	/*
	 * Menu Chuyen Tien
	 */
	public void OnChuyenTienClick(View v){
		if(isShowProgressDialog())
			return;
		// No feedback is given when transfers are locked; the tap is simply ignored.
		if(StaticInfomationEntity.lock_chuyentien)return;
		showProgressDialog("Đang chuyển đến trang chuyển tiền, xin chờ...");
		Intent intentTran=new Intent(this,TranferMoneyActivity.class);
				Bundle extras= new Bundle();
				extras.putString("name", "");
				intentTran.putExtras(extras);
				startActivity(intentTran);
				overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
				hideProcessDialog();
	}
	/*
	 * Gioi thieu ban be tham gia choi game
	 */
	public void OnGioiThieuClick(View v){
		if(isShowProgressDialog())
			return;
		// Opens the platform SMS composer with a prefilled invitation text, using the sms_body
		// extra and the mms-sms MIME type.
		Intent sendIntent = new Intent(Intent.ACTION_VIEW);  
		sendIntent.putExtra("sms_body", "Mời bạn cài đặt Moga để Chat, Nhắn tin, Chơi game miễn phí: http://cardgames.example/");  
		sendIntent.setType("vnd.android-dir/mms-sms");  
		startActivity(sendIntent);  
	}

	/*
	 *Gui hop thu Gop y
	 */
	public void OnGopYClick(View v){
		if(isShowProgressDialog())
			return;
		LayoutInflater mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The entered text is passed to processSendMail on confirm; cancel only clears the field.
		final DialogCustom alert = GetAlertDialogBuilderCustom(this);
		View viewDialog = (LinearLayout) mInflater.inflate(R.layout.dlg_gopy, null);
		final EditText input = (EditText) viewDialog.findViewById(R.id.idtextview);
		alert.setTitle("Hộp thư góp ý");
		alert.setView(viewDialog);

		alert.setPositiveButton("Đồng ý", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String value = input.getText().toString();
				processSendMail(value);
			}
		});

		alert.setNegativeButton("Không", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Canceled.
				input.setText("");
			}
		});
		alert.show();
	}
	/*
	 * Goi so dien thoai tro giup
	 */
	public void OnTroGiupClick(View v){
		if(isShowProgressDialog())
			return;

		// Calls the support number with ACTION_CALL. If the number is blank, or starting the call
		// throws (for example for a missing permission), a toast is shown instead.
		if(!Lib.isBlank(StaticInfomationEntity.sdthotro)){
			showProgressDialog("Đang chuyển đến trợ giúp, xin chờ...");
			try {
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:"+ StaticInfomationEntity.sdthotro));
				startActivity(callIntent);
			} catch (Exception e) {
				showMessageBox("ex: Chức năng này đang tạm khoá.");
			}
			hideProcessDialog();
		}else{
			showMessageBox("Chức năng này đang tạm khoá.");
		}
	}

	public void processSendMail(String value) {
		// Feedback is sent as a mail addressed to the fixed recipient "admin".
		String mess = G4UMessage.encodeSendEmail(StaticInfomationEntity.user_name, "admin", value);
		showProgressDialog("Đang gửi góp ý, xin chờ...");
		sendMessage(mess);
	}

	/*
	 * Quay lai menu chinh
	 */
	public void BackMenuMain(){
		// Closes the play menu that OnMenu opened; OnButtonMenuClick calls this before every
		// action.
		if(mOpenMenu){
			mOpenMenu=false;
			layout_menu_play_game.setVisibility(View.INVISIBLE);
		}
	}
	/*
	 * Cac xu ly thong tin tren Menu
	 */
	protected void OnMenuHopThu() {
		showProgressDialog("Đang chuyển đến hộp thư, xin chờ...");
		String msg = G4UMessage.encodeGetListMessage(StaticInfomationEntity.user_name, 0);
		sendMessage(msg);
	}
	protected void OnMenuKetBan() {
		// Collects every other player at the table, skipping empty slots and yourself, and opens
		// InviteActivity in friend-request mode.
		if(mTableGeneral!=null){
			Intent intenttest=new Intent(Game4uActivity.this,InviteActivity.class);
			ArrayList<String> arraynameGamer = new ArrayList<String>();
			UserInfor user = null;
			for (int i=0;i<mTableGeneral.arrPerson.size();i++) {
				user = (UserInfor) mTableGeneral.arrPerson.get(i);
				if(user==null)continue;
				if(user.userID.equals(StaticInfomationEntity.user_name))continue;
				arraynameGamer.add(user.userID);
			}
			intenttest.putExtra("nameGamer", arraynameGamer);
			intenttest.putExtra("idGroup", ""+StaticInfomationEntity.table_id);
			intenttest.putExtra("type", "Kết bạn với");
			startActivity(intenttest);
			overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
		}
	}

	protected void ShowDialogExit(){
		DialogCustom builder = GetAlertDialogBuilderCustom(this);
		int nMsgId =  R.string.dlg_exit_title;
		// The stronger warning is used only when you are seated and the state is PLAY_GAME.
		// Because setCancelable is false, one of the two buttons must be pressed.
		if(mTableGeneral.IsContainsPlayer(StaticInfomationEntity.user_name) && mTableGeneral.state == Constants.PLAY_GAME)
			nMsgId =  R.string.dlg_exit_title_play_games;
		builder.setMessage(nMsgId);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.dlg_chat_btn_ok,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				OnMenuRoiBan();
			}
		});
		builder.setNegativeButton(R.string.dlg_chat_btn_cancel,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Cancel
			}
		});
		builder.show();
	}

	protected void OnMenuKhoaBan() {
		/*
		 * Can thiet set password khoa ban
		 */
		DialogCustom builder = GetAlertDialogBuilderCustom(this);
		final EditText input = new EditText(this);
		builder.setTitle(R.string.dlg_lock_table_title);
		builder.setView(input);
		builder.setPositiveButton(R.string.dlg_chat_btn_ok,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String pass = input.getText().toString();
				// An empty password is ignored. Otherwise it sets flagLock to 1 and rebuilds the
				// menu so the unlock entry appears; the boss test here is case-sensitive.
				if (!pass.equals("")){
					flagLock = 1;
					String strMsg = G4UMessage.encodeLockTable(pass);
					sendMessage(strMsg);
					boolean boss=false;
					if(mTableGeneral!=null && mTableGeneral.boss.equals(StaticInfomationEntity.user_name))
						boss=true;
					InitMenuLayout(boss,new OnButtonMenu());
				}
			}
		});
		builder.setNegativeButton(R.string.dlg_chat_btn_cancel,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Cancel
			}
		});
		builder.show();
	}

	/**
	 * Unlocking sends an empty password and sets flagLock to 2, so the rebuilt menu offers lock.
	 */
	protected void OnMenuMoKhoaBan() {
		flagLock = 2;
		String strMsg = G4UMessage.encodeLockTable("");
		sendMessage(strMsg);
		InitMenuLayout(mTableGeneral!=null && mTableGeneral.boss.equals(StaticInfomationEntity.user_name),new OnButtonMenu());
	}

	protected void OnMenuMoiNguoiChoi() {
		// Asks the server for free players only while fewer than 4 people are at the table,
		// passing the table deposit.
		if(mTableGeneral!=null && mTableGeneral.arrPerson.size()<4){
			String mes = G4UMessage.encodeGetUserFree(StaticInfomationEntity.user_name,mTableGeneral.depositPoint);
			sendMessage(mes);
		}
	}

	protected void OnMenuRoiBan() {
		// The progress dialog stays up until a later reply is handled.
		showProgressDialog("Đang rời bàn, xin chờ...");
		String msg = G4UMessage.encodeUserOut(StaticInfomationEntity.user_name, "" + StaticInfomationEntity.table_id, StaticInfomationEntity.game_id);
		sendMessage(msg);
	}

	protected void OnMenuDatCuoc() {
		/*
		 * Nếu đang chơi gỉ thì không đặt cược 
		 */
		if(mTableGeneral==null ||  mTableGeneral.state != Constants.PLAY_GAME){
			DialogCustom alert = GetAlertDialogBuilderCustom(this);
			final EditText input = new EditText(this);
			input.setInputType(InputType.TYPE_CLASS_NUMBER);
			alert.setTitle(R.string.dat_cuoc_title);
			alert.setView(input);
			alert.setPositiveButton(R.string.dlg_chat_btn_ok,
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					String strValue = input.getText().toString();
					int bid = Lib.strToInteger(strValue);
					// Lib.strToInteger parses the input. With min_bid 100 and max_bid 1000, an
					// entry of "50" only shows the range toast and sends nothing.
					if(bid < StaticInfomationEntity.min_bid || bid > StaticInfomationEntity.max_bid){
						String strText = String.format("\u00d0ặt cược nằm trong khoảng từ [%d tới %d]", StaticInfomationEntity.min_bid, StaticInfomationEntity.max_bid);
						showMessageBox(strText);
						return;
					}
					if(mTableGeneral!=null && mTableGeneral.arrPerson != null){
						Vector<UserInfor> arrPerson = mTableGeneral.arrPerson;
						// One deposit request goes out for each boss entry whose points exceed
						// GetDepositeMin. It carries the boss's id, and nothing is sent if the
						// boss's points are not above that minimum.
						for(UserInfor user : arrPerson){
							if(user != null){
								if(user.userID.equals(mTableGeneral.boss) && user.userPoint > mTableGeneral.GetDepositeMin()){
									String msg = G4UMessage.encodeDeposite(user.userID, ""+StaticInfomationEntity.table_id,strValue, StaticInfomationEntity.game_id);
									sendMessage(msg);
								}
							}
						}
					}
				}
			});
			alert.setNegativeButton(R.string.dlg_chat_btn_cancel,
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Canceled.
				}
			});
			alert.show();
		}
	}

	protected void OnMenuDuoiNguoi() {
		// Kicking needs STOP_GAME, needs you to be the boss and needs at least two people present;
		// the list given to InviteActivity leaves you out.
		if(mTableGeneral==null ||  mTableGeneral.state == Constants.PLAY_GAME)return;
		if(mTableGeneral!=null && mTableGeneral.state == Constants.STOP_GAME){
			if(StaticInfomationEntity.user_name.equals(mTableGeneral.boss)){
				Intent intentInvite=new Intent(Game4uActivity.this,InviteActivity.class);
				ArrayList<String> arraynameGamer = new ArrayList<String>();
				int nSize=mTableGeneral.arrPerson.size();
				UserInfor user = null;
				if(nSize>1){
					for (int i=0;i<nSize;i++) {
						user = (UserInfor) mTableGeneral.arrPerson.get(i);
						if(user!=null && !user.userID.equals(StaticInfomationEntity.user_name))
							arraynameGamer.add(user.userID);
					}
					intentInvite.putExtra("nameGamer", arraynameGamer);
					intentInvite.putExtra("idGroup", ""+StaticInfomationEntity.table_id);
					intentInvite.putExtra("type", "Đuổi");
					startActivity(intentInvite);
					overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
				}
			}
		}
	}

	protected void OnMenuThongTinCaNhan() {
		Intent intentUser=new Intent(Game4uActivity.this,UserProfileActivity.class);
		startActivity(intentUser);
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
	}
	protected void OnMenuChuyenTien() {
		// Transfers are refused while locked or while a game is being played.
		if(StaticInfomationEntity.lock_chuyentien) return;
		/*
		 * Khong cho chuyen tien khi dang choi game
		 */
		if(mTableGeneral==null ||  mTableGeneral.state != Constants.PLAY_GAME){
			String strFriendName ="";
			Intent intent=new Intent(Game4uActivity.this,TranferMoneyActivity.class);
			Bundle extras= new Bundle();
			extras.putString("name", strFriendName);
			intent.putExtras(extras);
			startActivity(intent);
			overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
		}
	}
	public void ShowMenuChuyentien(RelativeLayout layoutmenu){
		// Hides both transfer entries while transfers are locked; lookup failures are ignored.
		if(layoutmenu==null)return;
		if(StaticInfomationEntity.lock_chuyentien){
			try {

				LinearLayout linearLayoutImage;
				LinearLayout linearLayoutText;
				linearLayoutImage = (LinearLayout)layoutmenu.findViewById(R.id.id_chuyentien_image);
				linearLayoutText = (LinearLayout)layoutmenu.findViewById(R.id.id_chuyentien_text);
				if(linearLayoutImage!=null)linearLayoutImage.setVisibility(View.GONE);
				if(linearLayoutText!=null)linearLayoutText.setVisibility(View.GONE);

			} catch (Exception e) {
			}
		}
	}
	/*
	 * Dialog Menu
	 * Khoa ban
	 * Mo khoa ban
	 * Dat cuoc 
	 */
	public void OnButtonMenuClick(View v){
		// Concatenating with "" turns a null tag into "null", which matches no branch. Tags are
		// compared ignoring case, and leaving the table asks for confirmation first.
		String tagView=v.getTag()+"";
		BackMenuMain();
		if (tagView.compareToIgnoreCase("hop_thu") == 0) {
			OnMenuHopThu();
		} else if (tagView.compareToIgnoreCase("ket_ban") == 0) {
			OnMenuKetBan();
		} else if (tagView.compareToIgnoreCase("ban_be") == 0) {
			OnMenuBanBe();

		} else if (tagView.compareToIgnoreCase("roi_ban") == 0) {
			ShowDialogExit();
		}else if(tagView.compareToIgnoreCase("khoa_ban")==0){
			OnMenuKhoaBan();
		}else if(tagView.compareToIgnoreCase("mo_khoa_ban")==0){
			OnMenuMoKhoaBan();
		}else if(tagView.compareToIgnoreCase("moi_nguoi")==0){
			OnMenuMoiNguoiChoi();
		}else if(tagView.compareToIgnoreCase("dat_cuoc")==0){
			OnMenuDatCuoc();
		}else if(tagView.compareToIgnoreCase("duoi_nguoi")==0){
			OnMenuDuoiNguoi();
		}else if(tagView.compareToIgnoreCase("ca_nhan")==0){
			OnMenuThongTinCaNhan();
		}else if(tagView.compareToIgnoreCase("chuyen_tien")==0){
			OnMenuChuyenTien();
		}
	}
	public AbsoluteLayout GetTableLayout(){
		return mAbsoluteFullTable;
	}
	/*
	 * An man hinh hien thi ket qua
	 */
	public void onResultScreenClick(View v){
		if(mResultLayout!=null)
			mResultLayout.setVisibility(View.INVISIBLE);
	}
	/*
	 * Create table for All activitys
	 */
	public void InitAllLayoutPlayGame(int screen_id){
		LayoutInflater li = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The order here matters: the layout is inflated and set as content before the
		// activity-wide findViewById call further down, and the four ArrPosition Points must exist
		// before UpdatePositionUserInfoView runs.
		mLayoutScreen=(RelativeLayout)li.inflate(screen_id, null);
		mInfoPlayer=mLayoutScreen;
		mAbsoluteFullTable=(AbsoluteLayout)mInfoPlayer.findViewById(R.id.loPlayTable);
		// Layouts without a loPlayTable view get a full-screen absolute layout added to their
		// root.
		if(mAbsoluteFullTable==null){
			mAbsoluteFullTable=(AbsoluteLayout)li.inflate(R.layout.absolute_fullscreen,null);
			mInfoPlayer.addView(mAbsoluteFullTable);
		}
		loTableImage=(RelativeLayout) mLayoutScreen.findViewById(R.id.loTableImage);
		ArrPosition[0]=new Point();
		ArrPosition[1]=new Point();
		ArrPosition[2]=new Point();
		ArrPosition[3]=new Point();

		layout_menu_play_game=(RelativeLayout) mLayoutScreen.findViewById(R.id.id_content_menu_playgame);

		setContentView(mLayoutScreen);



		/*
		 * Chuan bi do hof phuc vu trinh dien
		 */
		for (int i = 0; i < 4; i++) {
			// Creates four half-transparent RectangleAniView overlays on the table layout.
			rectAniView[i] = new RectangleAniView(this);
			rectAniView[i].setAlpha(0.5f);
			mAbsoluteFullTable.addView(rectAniView[i]);
		}


		relationRight=(RelativeLayout)mInfoPlayer.findViewById(R.id.idRelationRight);
		relationLeft=(RelativeLayout)mInfoPlayer.findViewById(R.id.idRelationLeft);
		relationCenter=(RelativeLayout)mInfoPlayer.findViewById(R.id.idRelationCenter);
		relationChat=(RelativeLayout)mInfoPlayer.findViewById(R.id.idRelationChat);
		/*
		 * Khoi tao cac nut Ban choi
		 */
		mBtnLeft=(Button) mInfoPlayer.findViewById(R.id.btnLeft);
		mBtnCenter=(Button)mInfoPlayer.findViewById(R.id.btnCenter);
		mBtnRight=(Button)mInfoPlayer.findViewById(R.id.btnRight);
		mBtnChat=(Button)mInfoPlayer.findViewById(R.id.btnChat);

		mTextLeft=(TextView) mInfoPlayer.findViewById(R.id.txtLeft);
		mTextCenter=(TextView)mInfoPlayer.findViewById(R.id.txtCenter);
		mTextRight=(TextView)mInfoPlayer.findViewById(R.id.txtRight);
		mTextChat=(TextView)mInfoPlayer.findViewById(R.id.txtChat);
		mBtnChat.setBackgroundResource(R.drawable.xml_btn_send_message);
		mTextChat.setText("Chat");
		mTextChat.setVisibility(View.INVISIBLE);


		/*
		 * Khoi tao phan thong tin cua ban choi 
		 */
		mTxtTableInfo=(TextView) mLayoutScreen.findViewById(R.id.txtTableInfo);
		mTxtTableInfo1=(TextView) mLayoutScreen.findViewById(R.id.txtTableInfo1);
		mTxtTableInfo2=(TextView) mLayoutScreen.findViewById(R.id.txtTableInfo2);
		mTxtTableInfo3=(TextView) mLayoutScreen.findViewById(R.id.txtTableInfo3);

		// The emoticon, action and phrase tables are filled before the chat and banner that rely
		// on them. addMarqueeTextView then places the banner on the table and may resume a banner
		// that is still running.
		InitEmoticons();
		InitActionEmoticons();
		InitWords();
		addMarqueeTextView(mAbsoluteFullTable);
		/*
		 * Khoi tao man hinh ket qua hien thi
		 */
		mResultLayout=(RelativeLayout) mInfoPlayer.findViewById(R.id.ket_qua);
		// Layouts without a ket_qua view get the result layout inflated and appended.
		if(mResultLayout==null){
			mResultLayout=(RelativeLayout)li.inflate(R.layout.result_play_game,null);
			mInfoPlayer.addView(mResultLayout);
		}
		/*
		 * Init Chat view
		 */
		mChatLayout.Init(this, mInfoPlayer);
		ShowLayoutResult(false);
		ShowLayoutChat(false);
		EditText textViewChat = (EditText)findViewById(R.id.id_chat_text_view);
		textViewChat.setOnEditorActionListener(new TextView.OnEditorActionListener() 
		{
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) 
					{
				// Masks out the flag bits so only the IME action is compared. Returning false lets
				// the default editor handling continue.
				int result = actionId & EditorInfo.IME_MASK_ACTION;
				switch(result)
				{
				case EditorInfo.IME_ACTION_SEND:
					sendChat();
					break;
				default:
				}

				return false;
					}
		}
				);
		
	}

	/**
	 * Sorts by result, highest first; for example results 3, 10 and 7 become 10, 7, 3. Lists with
	 * fewer than two entries are left alone.
	 */
	void sortResultList(ArrayList<ResultPlay> listResult){
		if(listResult!=null && listResult.size()>=2){
			Collections.sort(listResult, new Comparator<ResultPlay>() {
				public int compare(ResultPlay s1,ResultPlay s2) {
					return s2.result-s1.result;
				}
			});
		}
	}
	public void ShowLayoutResult(boolean show) {
		if (show) {
			ListView mListFriend = (ListView) mResultLayout.findViewById(R.id.listResult);
			sortResultList(mResultList);
			// The adapter gets an array snapshot, so later changes to mResultList show up only on
			// the next call.
			ResultPlayAdapter mAdapter = new ResultPlayAdapter(this, (ResultPlay[])mResultList.toArray(new ResultPlay[0]));
			mListFriend.setAdapter(mAdapter);
			mListFriend.setDivider(new PaintDrawable(0));
			mListFriend.setCacheColorHint(0);
			mResultLayout.setVisibility(View.VISIBLE);
		} else {
			mResultLayout.setVisibility(View.INVISIBLE);
		}
	}
	public void onSendChat(View v){
		sendChat();
	}
	/*
	 * Cac xu ly chat
	 */
	public void sendChat(){
		// Blank text is not sent. After a send the field is cleared whatever sendMessage returns.
		if (mChatLayout!=null && mChatLayout.textViewChat != null) {
			String strChat = mChatLayout.textViewChat.getText().toString();
			if(!Lib.isBlank(strChat)){
				String mess =  G4UMessage.encodeChat(StaticInfomationEntity.user_name,
						StaticInfomationEntity.table_id+"",strChat, StaticInfomationEntity.game_id);
				sendMessage(mess);
				mChatLayout.textViewChat.setText("");
			}
		}
	}
	public void onTemplateTextChat(View v){
		if(mChatLayout!=null){
			mChatLayout.ShowTextChat();
		}
	}
	public void onTemplateEmoChat(View v){
		if(mChatLayout!=null){
			mChatLayout.ShowEmoChat();
		}
	}
	/*
	 * Menu back lai ban choi
	 */
	public void onBackChat(View v){
		ShowLayoutChat(false);
	}

	public void ClearChat(){
		if(mChatLayout!=null){
			mChatLayout.ClearChat();
		}
	}
	/*
	 * Noi dung tin chat
	 */
	public void AddChat(String name,String strChat){
		if(mChatLayout!=null){
			mChatLayout.AddChat(name, strChat);
		}

	}
	/*
	 * An bat thong tin ve Chat
	 */
	public void ShowLayoutChat(boolean show) {
		if(mChatLayout!=null){
			mChatLayout.ShowLayoutChat(show);
		}
	}
	/**
	 * Returns the display name for a game code; any unknown code gets the Tiến Lên label.
	 */
	public String GetRoomName(String game_id){
		String tmp;
		if("CT".equals(game_id))
			tmp="Cờ Tướng";
		else if("PH".equals(game_id))
			tmp="Phỏm";
		else if("PV".equals(game_id))
			tmp="Bài Binh";
		else if("BC".equals(game_id))
			tmp="Bài Cào";
		else if("XD".equals(game_id))
			tmp="Xì Dách";
		else if("TX".equals(game_id))
			tmp="Tài xỉu";
		else if("TP".equals(game_id))
			tmp="Texas Poker";
		else
			tmp="Tiến Lên";
		return tmp;
	}

	/*
	 * Update hien thi cho cac table ID
	 */
	public void UpdateMidRoomView(int depositPoint){
		if(mTableGeneral!=null && loTableImage!=null ){
			// roomindex is parsed with Lib.strToInteger: 0 gives tapsu, 1 binhdan, 2 daigia and 3
			// vip, and anything else falls back to tapsu.
			switch (Lib.strToInteger(mTableGeneral.roomindex)) {
			case 0:
				loTableImage.setBackgroundResource(R.drawable.table_tapsu);
				break;
			case 1:
				loTableImage.setBackgroundResource(R.drawable.table_binhdan);
				break;
			case 2:
				loTableImage.setBackgroundResource(R.drawable.table_daigia);
				break;
			case 3:
				loTableImage.setBackgroundResource(R.drawable.table_vip);
				break;

			default:
				loTableImage.setBackgroundResource(R.drawable.table_tapsu);
				break;
			}

		}
		// Room and table are shown 1-based; for example indexes 0 and 4 with deposit 1000 give
		// "P:1", ", B:5" and the formatted deposit.
		String text = "P:"+(StaticInfomationEntity.selectedRoom_index+1);
		mTxtTableInfo.setText(text);

		text = ", B:"+(StaticInfomationEntity.selectedTable_index+1);
		mTxtTableInfo1.setText(text);

		text = ", Cược:"+Lib.format(""+depositPoint, pattern);
		mTxtTableInfo2.setText(text);

		if(mTxtTableInfo3!=null)
			mTxtTableInfo3.setText(StaticInfomationEntity.titleRoom);
	}
	/*
	 * Cap nhat trang thai nguoi choi
	 */
	public void UpdateViewStateUser(String state,UseInforView userview){
		// Returns early unless the view and both state views exist. Boss and ready get icons, the
		// finishing ranks get an animated image and any other text is shown as is; both views then
		// end visible and on top.
		if(userview==null || userview.userState==null || userview.userStateImage==null) return;
		userview.userState.setTextColor(Color.YELLOW);
		userview.userState.setBackgroundResource(R.drawable.transparent_image);
		userview.userStateImage.setBackgroundResource(R.drawable.transparent_image);
		if("Chủ".equalsIgnoreCase(state)){
			userview.userState.setText("");
			userview.userState.setBackgroundResource(R.drawable.transparent_image);
			userview.userStateImage.setBackgroundResource(R.drawable.boss);
		}else if("Sẵn Sàng".equalsIgnoreCase(state)){
			userview.userState.setText("");
			// Clearing the tag here is what lets the next rank play its animation again.
			userview.userState.setTag(null);
			userview.userState.setBackgroundResource(R.drawable.transparent_image);
			userview.userStateImage.setBackgroundResource(R.drawable.icon_ready);
		}else if("Tới Nhất".equalsIgnoreCase(state)){
			userview.userState.setText("");
			threadAnimation(state, userview, R.drawable.text_nhat);
		}else if("Tới Nhì".equalsIgnoreCase(state)){
			userview.userState.setText("");
			threadAnimation(state, userview, R.drawable.text_nhi);
		}else if("Tới Ba".equalsIgnoreCase(state)){
			userview.userState.setText("");
			threadAnimation(state, userview, R.drawable.text_ba);
		}else if("Tới bét".equalsIgnoreCase(state)){
			userview.userState.setText("");
			threadAnimation(state, userview, R.drawable.text_bet);
		}else if("Tới Tư".equalsIgnoreCase(state)){
			userview.userState.setText("");
			threadAnimation(state, userview, R.drawable.text_bet);
		}else{
			userview.userState.setBackgroundColor(Color.TRANSPARENT);
			userview.userState.setText(state);
		}
		userview.userState.setVisibility(View.VISIBLE);
		userview.userState.bringToFront();
		userview.userStateImage.setVisibility(View.VISIBLE);
		userview.userStateImage.bringToFront();
	}
	
	/**
	 * While the tag is "animating" the rank image is simply swapped in. Otherwise the tag is set
	 * and the animation is started on the UI thread. Nothing shown here resets the tag apart from
	 * the ready state.
	 */
	private void threadAnimation(final String state,final UseInforView user,final int drawableImg){
		if("animating".equals(user.userState.getTag())){
			user.userState.setBackgroundResource(drawableImg);
		}else{
			runOnUiThread(new Runnable() {
				public void run() {
					user.userState.setTag("animating");
					animationStatusUser(state, user, drawableImg);
				}
			});
			
		}
	}
	
	/**
	 * Shows the rank image and grows it from half size to full size about its centre over 2 s. The
	 * end listener then puts the same image back as a plain background.
	 */
	private void animationStatusUser(String state,UseInforView userView, int drawableImg) {
		View animationText = userView.userState;
		Resources res = getResources(); 
		Drawable drawable = res.getDrawable(drawableImg); 
        int scaleWidth = drawable.getBounds().width() / 2;
        int scaleHeight = drawable.getBounds().height() / 2;
        // getDrawable() on a ScaleDrawable returns the wrapped drawable, so the bounds set on the
        // next line apply to the original image.
        Drawable scaleDrawable = new ScaleDrawable(drawable, 0, scaleWidth, scaleHeight).getDrawable();
        scaleDrawable.setBounds(0, 0, scaleWidth, scaleHeight);
        animationText.setBackgroundDrawable(scaleDrawable);
        animationText.setVisibility(View.VISIBLE);
        animationText.bringToFront();        
        animation = new ScaleAnimation(0.5f, 1f, 0.5f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setRepeatCount(0);
        animation.setDuration(2000);
        animation.setAnimationListener(new EndXepHangAnimationListener(userView.userState, drawableImg));
        animationText.startAnimation(animation);
	}
	
	/**
	 * Posts the start effect onto the UI thread, so it can be called from other threads.
	 */
	public void threadBatDauAnimation(){
		runOnUiThread(new Runnable() {
			public void run() {
				animationBatDau(R.drawable.text_start);
			}
		});
	}	
	/**
	 * This method converts dp unit to equivalent pixels, depending on device density. 
	 * 
	 * @param dp A value in dp (density independent pixels) unit. Which we need to convert into pixels
	 * @param context Context to get resources and device specific display metrics
	 * @return A float value to represent px equivalent to dp depending on device density
	 */
	public static float pxFromDp(Context context, float dp) {
	    // For example, at density 2.0, 288 dp gives 576 px.
	    return dp * context.getResources().getDisplayMetrics().density;
	}
	
	/**
	 * Adds a new 288x91 dp ImageView centred in mInfoPlayer and scales it from half to full size
	 * over 2 s with deceleration. The end listener removes it again, so each call leaves no view
	 * behind.
	 */
	private void animationBatDau(int drawableImg) {
        try {
            imageBatDau = new ImageView(this);
            int offsetX = (int)pxFromDp(this, 288f);
            int offsetY = (int)pxFromDp(this, 91f);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(offsetX, offsetY);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            mInfoPlayer.addView(imageBatDau, lp);
        }
        catch(Exception e) {}
        
		View textMiddleTable = imageBatDau;
		Resources res = getResources(); 
		Drawable drawable = res.getDrawable(drawableImg); 
        int scaleWidth = drawable.getBounds().width() / 2;
        int scaleHeight = drawable.getBounds().height() / 2;
        Drawable scaleDrawable = new ScaleDrawable(drawable, 0, scaleWidth, scaleHeight).getDrawable();
        scaleDrawable.setBounds(0, 0, scaleWidth, scaleHeight);
        textMiddleTable.setBackgroundDrawable(scaleDrawable);
        textMiddleTable.setVisibility(View.VISIBLE);
        textMiddleTable.bringToFront();        
        animation = new ScaleAnimation(0.5f, 1f, 0.5f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setRepeatCount(0);
        animation.setDuration(2000);
        animation.setAnimationListener(new EndBatDauAnimationListener(textMiddleTable));
        textMiddleTable.startAnimation(animation);
	}	
	/**
	 * When the animation ends it hides the view, detaches it from mInfoPlayer and drops the
	 * reference.
	 */
	public class EndBatDauAnimationListener implements Animation.AnimationListener {
		private boolean mEnd=true;
		private View mUserState;
		private int mDrawable;
		public EndBatDauAnimationListener(View userStateImage){
			mUserState=userStateImage;
		}
		public void onAnimationEnd(Animation animation) {
			mUserState.setVisibility(View.GONE);
			mUserState.clearAnimation();
			mInfoPlayer.removeView(mUserState);
			mUserState = null;
		}
		public void onAnimationRepeat(Animation animation) {
		}
		public void onAnimationStart(Animation animation) {
		}
	}
	
	/**
	 * When the animation ends it sets the final rank drawable as the background and keeps the view
	 * visible and on top.
	 */
	public class EndXepHangAnimationListener implements Animation.AnimationListener {
		private boolean mEnd=true;
		private View mUserState;
		private int mDrawable;
		public EndXepHangAnimationListener(View userStateImage, int drawableImg){
			mUserState=userStateImage;
			mDrawable = drawableImg;
		}
		public void onAnimationEnd(Animation animation) {
			mUserState.setBackgroundResource(mDrawable);
			mUserState.setVisibility(View.VISIBLE);
			mUserState.bringToFront();
			mUserState.clearAnimation();
		}
		public void onAnimationRepeat(Animation animation) {
		}
		public void onAnimationStart(Animation animation) {
		}
	}
	
	void ScrollHistory(){
		runOnUiThread(new Runnable() {
			public void run() {
			}
		});
	}
	/*
	 * Cai anh dai dien cho moi nguoi choi
	 */

	public void SetImageView(ImageView view,String icon_name){
		// A blank name becomes non_avatar and a ".png" suffix is removed. Placeholder names are
		// drawn at 0.2 alpha. A real avatar is drawn opaque, and if the view already has a
		// background it is replaced by bg_person_mid_2 at alpha 60 out of 255.
		if(view!=null){
			if(Lib.isBlank(icon_name))
				icon_name="non_avatar";

			Resources res=null;
			String strPackage=null;	
			res = getResources();
			strPackage = getPackageName();
			String name=icon_name.replace(".png", "");
			int idImage=0;
			if(Lib.isBlank(name) || name.compareToIgnoreCase("non_avatar")==0 || name.compareToIgnoreCase("non_avata")==0){
				view.setAlpha(0.2f);
			}else{
				view.setAlpha(1f);
				Drawable background=view.getBackground();
				if(background!=null){
					view.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_person_mid_2));
					view.getBackground().setAlpha(60);
				}
			}							
			// If the name is not a bundled drawable, get runs on a new thread with the original
			// key, which keeps any suffix. The bitmap is then set on the UI thread.
			idImage=res.getIdentifier(name, "drawable", strPackage	);
			if(idImage>0)
				view.setImageResource(idImage);
			else{
				final ImageView target = view;
				final String key = icon_name;
				new Thread(new Runnable() {
					public void run() {
						final Bitmap imgAvata = get(key);
						runOnUiThread(new Runnable() {
							public void run() {
								target.setImageBitmap(imgAvata);
							}
						});
					}
				}).start();
			}
		}

	}
	public void UpdateViewUser(UserInfor userInfor,UseInforView userview){
		/*
		 * Khong can phai ket noi lay lai hinh anh
		 */
		SetImageView(userview.userImage, userInfor.icon_name);
		// The tag stored here is what onPersonClick later reads to identify the seat's player.
		userview.userImage.setTag(userInfor);
		userview.userName.setText(userInfor.userID);
		String s=""+GetUserLevel( userInfor.userLevel,   userInfor.userExp);
		userview.userLevel.setRating((float)GetUserLevel( userInfor.userLevel,   userInfor.userExp));
		String strMoney=Lib.format(""+userInfor.userPoint, pattern);
		userview.userTien.setText(strMoney);
		userview.userState.setText(userInfor.state);
		userview.userStateImage.setBackgroundResource(R.drawable.transparent_image);
		userview.ShowAll();
	}
	public void SetInfoButtonCaNhan(ImageView imgView,TextView txtName,TextView txtMoney){
		if(imgView!=null)
			SetImageView(imgView, StaticInfomationEntity.avatar) ;
		if(txtName!=null){
			String name = StaticInfomationEntity.name;
			// Shows the display name if there is one and otherwise falls back to the login name.
			if(Lib.isBlank(name))
				name = StaticInfomationEntity.user_name;
			txtName.setText(name);
		}

		if(txtMoney!=null){
			txtMoney.setText(Lib.format(""+StaticInfomationEntity.point,pattern));
		}
	}
	/*
	 * Chi so bat dau cua loai phong duoc chon
	 */
	public int GetStartIndex(int typeRoomSelect,int nchoithu,int nbinhdan,int ndaigia,int nvip){
		// Returns where a tier starts in one combined list ordered tapsu, binhdan, daigia, vip.
		// For example, with counts 10, 15, 5 and 3, type 2 starts at 25 and type 3 at 30.
		int startIndex = 0;
		switch (typeRoomSelect) {
		case 0: // Bàn tập sự
			startIndex=0;
			break;
		case 1: // Bàn bình dân
			startIndex=nchoithu;
			break;
		case 2: // Bàn đại gia
			startIndex=nchoithu+nbinhdan;
			break;
		case 3: // Bàn vip
			startIndex=nchoithu+nbinhdan+ndaigia;
			break;
		default:
			startIndex=0;
			break;

		}
		return startIndex;
	}	
	/**
	 * Needs InitEmoticons to have run. It clears the chat bubble and rebuilds it from the words of
	 * the message, then starts a CounterView created with t and 1000 and linked to the group
	 * layout.
	 */
	protected CounterView RunCountTimerChat(GroupChat loChat,String name , String message, int t){
		CounterView chater=null;
		chater = new CounterView(t,1000);
		String strTemp = message;
		LinearLayout txtChat = loChat.layoutChat;
		LinearLayout txtGroup =loChat.layoutGroup;
		chater.mView = txtGroup;
		chater.mType = 1;
		txtChat.removeAllViews();
		txtGroup.bringToFront();

		// Tách các phần tử mặt cười trong câu
		String strMsg = "";
		// Plain words collect into one string, and each emoticon first flushes that text into a
		// TextView and then adds an animated GifView. For example "hi :) there" gives a TextView
		// "hi ", a GifView for ":)" and a TextView "there ".
		String[] arr = strTemp.split(" ");
		for (String word : arr) {
			if (!mVectorEmoticons.contains(word)) {
				strMsg += word + " ";
			} else {
				int nDrawableId = mListEmoticons.get(word);
				TextView txtView = new TextView(this);
				txtView.setBackgroundColor(Color.TRANSPARENT);
				txtView.setTextColor(Color.WHITE);
				txtView.setText(strMsg);
				txtChat.addView(txtView);

				GifView imgView = new GifView(this);
				imgView.ReSize(mWidthEmo, mHeightEmo);
				imgView.SetGif(nDrawableId);
				imgView.Play();
				txtChat.addView(imgView);
				strMsg = "";
			}
		}

		if(!strMsg.equals("")){
			TextView txtView = new TextView(this);
			txtView.setBackgroundColor(Color.TRANSPARENT);
			txtView.setTextColor(Color.WHITE);
			txtView.setText(strMsg);
			txtChat.addView(txtView);
		}
		chater.start();
		return chater;
	}

	public AnimationSet CalAnimationSet(int x1, int y1, int x2, int y2){
		int dx=x2-x1;
		int dy=y2-y1;

		AnimationSet aniSet=new AnimationSet(true);
		// Uses the constructor that takes pixel deltas, moving from offset 1 to offset dx. For
		// example (100,100) to (400,250) gives dx=300 and dy=150.
		Animation animation = new TranslateAnimation(1,dx,1,dy);
		animation.setDuration(TIME_PLAY_ANIMATION);
		aniSet.addAnimation(animation);
		return aniSet;
	}
	public Animation CalAnimation(int x1, int y1, int x2, int y2){
		int dx=x2-x1;
		int dy=y2-y1;
		AnimationSet animationSet = new AnimationSet(false);
		Animation animation = new TranslateAnimation(1,dx,1,dy);
		// Grows from half size with its pivot at the view's bottom-right corner.
		// AnimationSet(false) lets each child keep its own interpolator.
		Animation anim = new ScaleAnimation(0.5f, 1f, 0.5f, 1f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 1f);
		anim.setFillAfter(true);
		animationSet.addAnimation(anim);

		animationSet.addAnimation(animation);
		animationSet.setDuration(TIME_PLAY_ANIMATION);
		return animationSet;
	}
	/**
	 * A bare translation with its own duration; processActionPerson uses it with 2000 ms.
	 */
	public Animation CalAnimation(int x1, int y1, int x2, int y2, int time){
		int dx=x2-x1;
		int dy=y2-y1;
		Animation animation = new TranslateAnimation(1,dx,1,dy);
		animation.setDuration(time);
		return animation;
	}
	public AnimationSet CalAnimationEffect(int x1, int y1, int x2, int y2){
		int dx=x2-x1;
		int dy=y2-y1;

		AnimationSet animationSet = new AnimationSet(false);
		Animation animation = new TranslateAnimation(1,dx,1,dy);
		// Like CalAnimation, but it grows from zero size and fades in from fully transparent.
		Animation anim = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 1f);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		anim.setFillAfter(true);
		animationSet.addAnimation(anim);
		animationSet.addAnimation(animation);	
		animationSet.addAnimation(alphaAnimation);
		animationSet.setDuration(TIME_PLAY_ANIMATION);

		return animationSet;
	}
	public void processActionPerson(Message message){
		String[] arrStr = (String[]) message.obj;
		// Needs at least four fields. If the first field is not a number, everything shifts by one
		// and five fields are required. The code sits at the index, followed by the sender, the
		// target and the action code, each passed through Lib.decodeData.
		if(arrStr.length<4)return;
		int index=0;
		if(!Lib.isNumber(arrStr[0])){
			index=1;
			if(arrStr.length<5)return;
		}
		if("751".equals(arrStr[index])){
			String nameFrom = Lib.decodeData(arrStr[index+1]);
			String nameTo = Lib.decodeData(arrStr[index+2]);
			String msgAction = Lib.decodeData(arrStr[index+3]);

			// These defaults stay in place when a name is not found among the seats, so the effect
			// still plays from (100,100) to (400,400).
			int x1=100;
			int y1=100;

			int x2=400;
			int y2=400;
			for (int i = 0; i < 4; i++) {
				UseInforView userView = null;
				if(i<ArrUseInforView.length)
					userView = ArrUseInforView[i];
				if(userView!=null && userView.userName!=null){
					String name = ""+userView.userName.getText();
					if(Lib.isBlank(name))continue;
					if(nameFrom.compareToIgnoreCase(name)==0){
						x1 = userView.positon.x;
						y1 = userView.positon.y;
					}else if(nameTo.compareToIgnoreCase(name)==0){
						x2=userView.positon.x;
						y2=userView.positon.y;
					}
				}
			}
			ImageButton imgButton = new ImageButton(this);
			LinearLayout linearView = new LinearLayout(this);
			/*
			 * Lay Duong dan hinh
			 * Assign Position X,Y 
			 */
			Resources res = getResources();
			String strPackName = getPackageName();
			// An action code without an action_<code> drawable ends the method before any view is
			// added.
			int idRes =  res.getIdentifier("action_"+msgAction, "drawable", strPackName);
			if(idRes>0){
				imgButton.setBackgroundResource(idRes);
			}else{
				return;
			}

			AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(mWidthAction,mHeightAction, x1, y1);
			imgButton.setLayoutParams(layoutParams);
			imgButton.setVisibility(View.VISIBLE);
			mAbsoluteFullTable.addView(imgButton);
			mAbsoluteFullTable.bringChildToFront(imgButton);
			/*
			 * Them hinh
			 */ 
			GifView imgView = new GifView(this);
			imgView.ReSize(mWidthAction, mHeightAction);
			imgView.SetGif(idRes);
			imgView.setVisibility(View.VISIBLE);
			imgView.Play();
			linearView.addView(imgView);
			AbsoluteLayout.LayoutParams layoutParamsView = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, x2, y2);
			linearView.setLayoutParams(layoutParamsView);
			linearView.setVisibility(View.INVISIBLE);
			mAbsoluteFullTable.addView(linearView);
			// The button flies from the sender to the target in 2 s. Its listener then shows the
			// GIF at the target.
			Animation ani = CalAnimation(x1, y1, x2, y2,2000);
			ani.setAnimationListener(new AnimationListenerActionPerson(mAbsoluteFullTable,linearView,imgButton));
			ani.setRepeatCount(0);
			imgButton.startAnimation(ani);
		}
	}
	/**
	 * When the animation ends it removes the flying button, reveals the GIF view and removes that
	 * view after 5 s. The Handler is created on first use.
	 */
	public class AnimationListenerActionPerson  implements Animation.AnimationListener{
		public AbsoluteLayout parent =null;
		private boolean mEnd=true;		
		public Handler handlerTimeOutConfirm=null;
		ImageButton viewAni;
		private LinearLayout viewShowEnd;
		public AnimationListenerActionPerson(AbsoluteLayout parent,LinearLayout viewShowEnd,ImageButton cardViewAni){
			this.parent = parent;
			this.viewShowEnd = viewShowEnd;
			viewAni = cardViewAni;
			mEnd=true;
		}
		public void onAnimationEnd(Animation animation) {
			if(mEnd){
				mEnd=false;
			}
			parent.removeView(viewAni);
			viewShowEnd.setVisibility(View.VISIBLE);
			parent.bringChildToFront(viewShowEnd);

			if(handlerTimeOutConfirm==null)
				handlerTimeOutConfirm=new Handler();
			// Removes the GIF view 5 seconds after it appears.
			handlerTimeOutConfirm.postDelayed(new Runnable() {
			    public void run() {
			    	parent.removeView(viewShowEnd);
			    }				
			}, 5*1000);
		}

		public void onAnimationRepeat(Animation animation) {
		
		}

		public void onAnimationStart(Animation animation) {
		}
	}
	public class EndAnimationListener  implements Animation.AnimationListener{
		private boolean mEnd=true;
		private View mViewVisible;		
		private View mViewInvisible;
		public EndAnimationListener(View vVisible, View vInvisible){
			mViewVisible = vVisible;
			mViewInvisible = vInvisible;
		}
		/**
		 * Acts only on the first end: it shows one view and hides the other, then ignores later
		 * ends.
		 */
		public void onAnimationEnd(Animation animation) {
			if(mEnd){
				if(mViewVisible!=null)
				mViewVisible.setVisibility(View.VISIBLE);
				if(mViewInvisible!=null)
				mViewInvisible.setVisibility(View.INVISIBLE);
				mEnd=false;
			}
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationStart(Animation animation) {
		}
	}
	/*
	 * Read setting 
	 */
	void ReadIniSetting(){
		// Reads the "Setting" file in private mode (0); invite defaults to true and vibration to
		// false.
		SharedPreferences settings = getSharedPreferences("Setting", 0);
		if(settings!=null){
			invite_permit = settings.getBoolean("invite", true);
			vibriation_permit = settings.getBoolean("vibriation", false);
		}
	}
	void SaveIniSetting(){
		SharedPreferences settings = getSharedPreferences("Setting", 0);
		if(settings!=null){
			SharedPreferences.Editor editor = settings.edit();
			if(editor!=null){
				editor.putBoolean("invite", invite_permit);
				editor.putBoolean("vibriation", vibriation_permit);
				// commit writes synchronously, so the values are on disk when this returns.
				editor.commit();
			}
		}
	}

	/*
	 * Register Socket and handel message
	 */
	public void registerCommandIdList(int[] cmdIdList){
		// The list is kept so that onDestroy can remove these ids again.
		socketManager.addCommandIdList(cmdIdList);
		cmdList = cmdIdList;
	}
	
	private class HandleSpecialMessage extends Handler{
		/**
		 * Case 0 shows the payload as a toast. Case 115 runs the payload as a banner with 3
		 * repeats. Other codes are ignored.
		 */
		public void handleMessage(Message message){
			switch(message.what){
			case 0:
				String mess = message.obj.toString();
				showMessageBox(mess);
				break;
			case 115:
				numberRunMarquee=3;
				chuchay=message.obj.toString();
				processMarqueeText(numberRunMarquee);
				break;
			default:
				break;
			}
		}
	}

	public void handleMessage(Message msg) {
		// Forwards to the shared handler, so the toast appears on whichever activity created that
		// handler.
		pecialMessHandel.handleMessage(msg);
	}
	/*
	 * Xu ly tren bai
	 */
	public void SelectCard(int val){

	}
	public void SelectCard(int x, int y, int w, int h,int ii, int jj){

	}
	protected void SetButtonInfor(Button btn,TextView txtView, String text){
		// Empty text hides both views. "Menu", ignoring case, shows the button with the settings
		// background and hides the label. Any other text shows the label and hides the button;
		// both non-empty cases then call bring2Front.
		txtView.setText(text);
		if(text.equals("")){
			btn.setVisibility(View.INVISIBLE);
			txtView.setVisibility(View.INVISIBLE);
		}else{
			btn.setVisibility(View.VISIBLE);
			txtView.setVisibility(View.VISIBLE);
			if(text.equalsIgnoreCase("Menu")){
				btn.setBackgroundResource(R.drawable.xml_btn_setting);
				txtView.setVisibility(View.INVISIBLE);
			}else{
				btn.setVisibility(View.INVISIBLE);
			}
			this.bring2Front();
		}
	}
	public Rect GetRect4Player4(int pos){
		// Builds a rectangle from the name label's top-left corner to the money label's
		// bottom-right corner, shifted by the seat container. For example a container at (10,20),
		// a name at (5,5) and money ending at (90,40) give (15,25)-(100,60).
		Rect rect= new Rect();
		Resources res=getResources();
		String strPackage=getPackageName();
		String strId="relationPlayer"+(pos+1);
		int nId = res.getIdentifier(strId, "id", strPackage);
		RelativeLayout lo=(RelativeLayout) mInfoPlayer.findViewById(nId);
		int l=lo.getLeft();
		int t=lo.getTop();

		strId="txtNamePlayer"+(pos+1);
		nId = res.getIdentifier(strId, "id", strPackage);
		TextView nameUser=(TextView)mInfoPlayer.findViewById(nId);

		strId="txtMoneyPlayer"+(pos+1);
		nId = res.getIdentifier(strId, "id", strPackage);
		TextView nameMoney=(TextView)mInfoPlayer.findViewById(nId);

		rect.left		=nameUser.getLeft()+l;
		rect.top 		=nameUser.getTop()+t;
		rect.right 		=nameMoney.getRight()+l;
		rect.bottom 	=nameMoney.getBottom()+t;
		return rect;

	}
	public void SetTextViewInfor(TextView tv,String text){
		// Blank text hides the view and leaves its old text; other text is shown on one line.
		if(Lib.isBlank(text)){
			tv.setVisibility(View.INVISIBLE);
		}else{
			tv.setText(text);
			tv.setLines(1);
			tv.setVisibility(View.VISIBLE);
		}
	}
	public void SetTextButton(String text,Button btn,TextView txtView){
		SetButtonInfor(btn, txtView, text);
	}
	public void DelayFixError(){

	}
	public void DelayFixError(long time){

	}

	public double GetUserLevel(int level,int exp){
		// pointUp = floor(level·50·√level); for level 4 that is 400. With exp 200, 4 + 200/400 =
		// 4.5 goes through Lib.Round and is divided by 5, so a result of 4.5 gives 0.9. At level 0
		// the float division gives Infinity, or NaN when exp is also 0.
		float pointUp=(float)Math.floor(level*50*Math.sqrt(level));
		double bar = Lib.Round(level+exp/pointUp, 1, 2)/5.0;
		return bar;
	}

	@Override
	public void setContentView(int id) {
		super.setContentView(id);
	}

	public static void showMessageDisconnected(String err) {
		// Static, so it can run without an activity. It shows the text through
		// socketManager.globals and sends what=-1 to every registered handler, ignoring send
		// failures. It then clears them, closes the connection and nulls the manager, but only
		// when the handler list exists.
		if(socketManager!=null){
			if(socketManager.globals != null)
				socketManager.globals.showMessageBox(err);
			if(socketManager.handleMessages != null){
				if(socketManager.handleMessages != null && socketManager.handleMessages.size() > 0)
				{
					int i;
					Message msg;
					try{

						for(i=0; i < socketManager.handleMessages.size(); i++)
						{
							try {
								msg = new Message();
								msg.what = -1;
								socketManager.handleMessages.get(i).sendMessage(msg);
							} catch (Exception e) {
								
							}
						}
					}catch (Exception e) {
					}
					socketManager.handleMessages.clear();
				}
				if(socketManager!=null)
					socketManager.closeConnection();
				socketManager=null;
			}
		}
	}

	protected void setHandleMessages(Handler handler, int screenId){
		// The handler is remembered so onDestroy can remove it from the shared manager.
		socketManager.addHandelMessage(handler);
		this.screen_id = screenId;
		this.handel = handler;
	}

	/*
	 * Show Dialog
	 */
	public DialogCustom GetAlertDialogBuilderCustom(Activity handle){
		// Returns null if constructing DialogCustom throws, and callers here use the result
		// without checking.
		DialogCustom builder =null;
		try {
			builder = new DialogCustom(handle);
		} catch (Exception e) {
		}

		return builder;		
	}

	public void showProgressDialog(String msg) {
		// Any dialog already shown is dismissed first, so the message always appears in a fresh
		// dialog built from item_progress. The dialog can be cancelled with back.
		if(progressDialog!=null){
			hideProcessDialog();
		}
		if(progressDialog == null){
			progressDialog = new ProgressDialog(this);
			progressDialog = ProgressDialog.show(this, "", "");
			progressDialog.setContentView(R.layout.item_progress);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
		}
		progressDialog.setMessage(msg);
		progressDialog.show();
		progressDialog.onStart();
	}
	public boolean isShowProgressDialog(){
		// True only while the shared dialog exists and is showing.
		if(progressDialog == null)
			return false;
		return progressDialog.isShowing();
	}
	public void showProgressDialog(String msg, Activity activity) {
		// Unlike the single-argument version it reuses an existing dialog, and it creates a new
		// one on the given activity.
		if(progressDialog == null){
			progressDialog = new ProgressDialog(this);
			progressDialog = ProgressDialog.show(activity, "", "");
			progressDialog.setContentView(R.layout.item_progress);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
		}
		progressDialog.setMessage(msg);
		progressDialog.show();
		progressDialog.onStart();
	}

	public void showMessageBox(final String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
	public void hideProcessDialog() {
		// The field is nulled after dismiss. Exceptions, for example when the owning window is
		// already gone, are swallowed.
		try{
			if(progressDialog != null){
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch(Exception ex){}
	}
	/*
	 *  title bar methods
	 */
	public RelativeLayout getTitleBar() {
		// mTitleBar is created by addMarqueeTextView, so hideTitleBar and showTitleBar need that
		// call first.
		return mTitleBar;
	}

	public String getTitleText() {
		return mTitleText;
	}

	public void hideTitleBar() {
		mTitleBar.setVisibility(View.INVISIBLE);
	}
	public void showTitleBar() {
		mTitleBar.setVisibility(View.VISIBLE);
	}

	
	String titleRoom;
	String titleTable;

	public void processUserInviteToGame(Message message) {
		// IsInviting blocks a second dialog while one is open.
		if(IsInviting==true){
			return ;
		}

		DelayFixError();
		String []arrMess = (String[])message.obj;
		String tmp="";
		String msg="";
		int index_room_type=0;
		String name_room_type="";
		// There are two payload shapes. With "233" first, the game is fixed to "TL" and eight
		// fields are needed. For example ["233","userA","0","12","3","45","1000","100","1"] gives
		// room index 0, room id 12, table index 3, table id 45, max 1000, min 100 and type 1. If
		// neither shape matches, the fields keep their old values and the inviter text stays
		// empty.
		if("233".equals(arrMess[0])){
			if(arrMess.length<8)return;
			tmp = arrMess[1];
			game_id="TL";
			room_id = Lib.strToLong(arrMess[3]);
			max_bid = Lib.strToLong(arrMess[6]);
			min_bid = Lib.strToLong(arrMess[7]);

			selectedRoom_index = Lib.strToInteger(arrMess[2]);
			table_id = Lib.strToLong(arrMess[5]);
			selectedTable_index = Lib.strToInteger(arrMess[4]);

			if(arrMess.length>8)
				index_room_type = Lib.strToInteger(arrMess[8]);
			if(arrMess.length>9)
				name_room_type = arrMess[9];
		}else if("233".equals(arrMess[1])){
			// Second shape: the game code comes first and every other field shifts right by one,
			// so nine fields are needed.
			if(arrMess.length<9)return;
			tmp = arrMess[2];
			game_id = arrMess[0];
			room_id = Lib.strToLong(arrMess[4]);
			max_bid = Lib.strToLong(arrMess[7]);
			min_bid = Lib.strToLong(arrMess[8]);

			selectedRoom_index = Lib.strToInteger(arrMess[3]);
			table_id = Lib.strToLong(arrMess[6]);
			selectedTable_index = Lib.strToInteger(arrMess[5]);
			if(arrMess.length>9)
				index_room_type = Lib.strToInteger(arrMess[9]);
			if(arrMess.length>10)
				name_room_type = arrMess[10];
		}
		// Copied into finals so the accept listener can read them after this method returns.
		final int loaiPhongMoi = index_room_type;
		final String tenLoaiPhongMoi = name_room_type;
		titleRoom = GetRoomName(game_id);
		StaticInfomationEntity.titleRoom = titleRoom;
		msg = tmp + " mời bạn chơi bài "+titleRoom+" "+name_room_type+"?";

		titleTable = "Phòng "+titleRoom +" "+(selectedRoom_index + 1);
		IsInviting=true;
		// DISPLAY MESSAGE CONFIRM
		DialogCustom alert = GetAlertDialogBuilderCustom(this);
		alert.setMessage(msg);
		alert.setPositiveButton("Đồng ý", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				int selectedRoomId = (int)room_id;
				// The join request is built with "#g4u#" as its fourth argument. The request is
				// built before the static copies below are made.
				String msgJoint = G4UMessage.encodeJointGroup(StaticInfomationEntity.user_name, ""+selectedRoomId, table_id+"", "#g4u#", game_id);
				if(isShowProgressDialog())
					hideProcessDialog();

				StaticInfomationEntity.titleRoom = titleRoom;
				StaticInfomationEntity.game_id=game_id;
				StaticInfomationEntity.max_bid=max_bid;
				StaticInfomationEntity.min_bid=min_bid;
				StaticInfomationEntity.table_id=table_id;
				StaticInfomationEntity.selectedTable_index=selectedTable_index;
				StaticInfomationEntity.selectedRoom_index=selectedRoom_index;
				StaticInfomationEntity.typeRoomSelect = loaiPhongMoi;
				StaticInfomationEntity.roomType = tenLoaiPhongMoi;
				// Uses the same numeric codes as UpdateMidRoomView, where 2 selects DAIGIA and 3
				// selects VIP; unknown codes fall back to TAPSU.
				switch (loaiPhongMoi) {
				case 0: // Bàn tập sự
					_selectLoaiPhong=LoaiPhong.TAPSU;
					break;
				case 1: // Bàn bình dân
					_selectLoaiPhong=LoaiPhong.BINHDAN;
					break;
				case 3: // Bàn vip
					_selectLoaiPhong=LoaiPhong.VIP;
					break;
				case 2: // Bàn đại gia
					_selectLoaiPhong=LoaiPhong.DAIGIA;
					break;

				default:
					_selectLoaiPhong=LoaiPhong.TAPSU;
					break;

				}

				// send join group REQ
				IsInviting = false;
				String infoMessage = "Đang vào bàn chơi...";
				showProgressDialog(infoMessage);
				sendMessage(msgJoint);
			}
		});
		alert.setNegativeButton("Không", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// clear tittle room, game_id
				titleRoom = StaticInfomationEntity.titleRoom;
				titleTable=StaticInfomationEntity.titleTable;
				game_id=StaticInfomationEntity.game_id;
				room_id=StaticInfomationEntity.room_id;
				table_id=StaticInfomationEntity.table_id;
				max_bid=StaticInfomationEntity.max_bid;
				min_bid=StaticInfomationEntity.min_bid;
				selectedTable_index=StaticInfomationEntity.selectedTable_index;
				selectedRoom_index=StaticInfomationEntity.selectedRoom_index;
				IsInviting=false;
			}
		});

		alert.show();
	}
	public void showConfirmBox(Activity handle, String msg,
			DialogInterface.OnClickListener listener) {
		DialogCustom dialogCustom = new DialogCustom(this);
		dialogCustom.setTitle("Confirm");
		dialogCustom.setMessage(msg);
		dialogCustom.setButtonOkName("Có");
		dialogCustom.setButtonCancelName("Không");
		dialogCustom.setButtonOkEvent(listener);
		dialogCustom.setButtonCancelEvent(listener);

		dialogCustom.show();
	}
	public void showConfirmBox1(Activity handle, String msg,
			DialogInterface.OnClickListener listener) {
		DialogCustom dialogCustom = new DialogCustom(this);
		dialogCustom.setTitle("Confirm");
		dialogCustom.setMessage(msg);
		dialogCustom.setButtonOkName("Đồng ý");
		dialogCustom.setButtonOkEvent(listener);		

		dialogCustom.show();
	}
	public boolean sendMessage(String mess){
		// With no connection it finishes the calling activity and returns false; otherwise it
		// returns the manager's result.
		boolean ret=true;
		if(socketManager == null){
			finish();
			ret=false;
		}
		else
			ret=socketManager.sendMessage(mess);
		return ret;
	}
	Bitmap downloadFile(String fileUrl){     
		// A malformed URL leaves myFileUrl null, the resulting exception is caught by the second
		// try, and null is returned. Any network or decode failure also returns null.
		Bitmap bmImg=null;
		URL myFileUrl =null;          
		try {
			myFileUrl= new URL(fileUrl);
		} catch (MalformedURLException e) {

		}
		try {
			HttpURLConnection conn= (HttpURLConnection)myFileUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bmImg = BitmapFactory.decodeStream(is);               
		} catch (Exception e) {


		}
		return bmImg;
	}
	void saveImage(Bitmap bmImg,String name){
		// Creates the moga folder if needed and refuses names that resolve outside it. It writes
		// the bitmap as PNG (a lossless format that ignores the quality value) and also registers
		// it with MediaStore. Errors are swallowed.
		try{
			String path = GetPathSave();
			File f = new File(path+"/moga");
			f.mkdir();
			File filename = new File(path+"/moga/"+name);
			if(!isInsideFolder(f, filename))
				return;
			FileOutputStream out = new FileOutputStream(filename);
			bmImg.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();
			MediaStore.Images.Media.insertImage(getContentResolver(), filename.getAbsolutePath(), filename.getName(), filename.getName());
		} catch (Exception e) {

		}         
	}
	private static boolean isInsideFolder(File folder, File file) {
		// Compares canonical paths and requires the base plus a separator as prefix. A key such as
		// "../x.png" resolves outside and is rejected, and a sibling folder like "moga2" does not
		// match.
		try {
			String base = folder.getCanonicalPath();
			String path = file.getCanonicalPath();
			return path.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	String GetPathSave(){
		// Falls back through the download cache, data and root directories when the external
		// storage path is blank.
		String str = Environment.getExternalStorageDirectory().toString();
		if(Lib.isBlank(str))
		{
			str=Environment.getDownloadCacheDirectory().toString();
		}
		if(Lib.isBlank(str))
		{
			str=Environment.getDataDirectory().toString();
		}
		if(Lib.isBlank(str))
		{
			str=Environment.getRootDirectory().toString();	
		}
		return str;

	}
	public Bitmap get(String key) {
		// The lookup order is: blank key or a path outside the folder returns the placeholder; a
		// file already saved is decoded; otherwise the image is downloaded, saved on success and
		// counted on failure. Any null result becomes the placeholder. Call it off the UI thread,
		// since it does network and disk work.
		Bitmap bitmap=null;
		if(!Lib.isBlank(key)){
			pathSaveImage =GetPathSave();
			File file = new File(pathSaveImage+"/moga/", key);
			if(!isInsideFolder(new File(pathSaveImage+"/moga"), file)){
				return BitmapFactory.decodeResource(this.getResources(), R.drawable.non_avatar);
			}
			if(file.exists()){
				bitmap = BitmapFactory.decodeFile(pathSaveImage+"/moga/"+key);
				return bitmap;
			}

			// Down va load
			String svname="http://cardgames.example/avata/";
			String filename=key;
			int countDownload=2;
			Integer countdownload=hashImageMiss.get(key);
			// Each failure raises the count up to 2. The first and second failures store 1 and 2,
			// and later calls for that key skip the download and return the placeholder.
			if(countdownload == null || countdownload < countDownload){
				bitmap =downloadFile(svname+filename);
			}

			if(bitmap!=null){
				saveImage(bitmap,key);
			}else{
				if(countdownload == null){
					countdownload=0;
				}
				if(countdownload < countDownload){
					countdownload++;
					hashImageMiss.put(key, countdownload);
				}
			}
		}
		if(bitmap==null){
			bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.non_avatar);
		}
		return bitmap;
	}

	/**
	 * Unregisters only what this instance registered on the shared manager. The shared progress
	 * dialog is hidden, not dismissed, and exceptions are logged under "onDestroy".
	 */
	@Override
	protected void onDestroy() {
		try {
			if(socketManager!=null){
				if(cmdList!=null)
					socketManager.removeCommandIdList(cmdList);
				if(handel!=null)
					socketManager.removeHandelMessage(handel);
			}
			if(progressDialog!=null){
				progressDialog.hide();
			}
			super.onDestroy();
		} catch (Exception e) {
			Log.d("onDestroy", e.getMessage());
		}

	}
	/*
	 * Khi start quay lai
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	 //Marquee scrolling textview

	 public void addMarqueeTextView(AbsoluteLayout screen) {
	        // The banner bar is inflated once per instance and added to the given table layout.
	        // checkRunMarqueeText then continues a banner started on another screen, if repeats
	        // remain.
	        LayoutInflater lii = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        if(mTitleBar==null)
	        	mTitleBar = (RelativeLayout) lii.inflate(R.layout.marquee_text_view, null);
	        mTitleBar.setVisibility(View.INVISIBLE);
	        if (tvMarque == null) {
	            tvMarque = (TextView) mTitleBar.findViewById(R.id.idmarquetextview);
	        }
	        screen.addView(mTitleBar);
	        checkRunMarqueeText();
	    }
	 
		/**
		 * Sums the width of every character and adds 2 px; for example three characters of 7.5 px
		 * each give 24.5 + 2, truncated to 24.
		 */
		public int stringWidthPrivate(String text, Paint paint) {
			int len = text.length();
			float[] wChar = new float[len+1];
			int n = paint.getTextWidths(text, wChar);
			float len1 = 0;
			for(int i = 0; i < n; i++){
				len1 += wChar[i];
			}
			return (int)(len1+2);
		}
		public Animation CalAnimationPrivate(int x1, int y1, int x2, int y2, int time){
			int dx=x2-x1;
			int dy=y2-y1;
			// Unlike CalAnimation, it starts at the pixel offset x1,y1 and ends at the difference,
			// so (w,0) to (w-len,0) runs from w to -len.
			Animation animation = new TranslateAnimation(x1,dx,y1,dy);
			animation.setDuration(time);
			return animation;
		}
		
		public TextView tvMarque;
		public void checkRunMarqueeText() {
			// Runs only when repeats remain and a listener and an animation exist. It adds this
			// screen's bar to the running listener so the bar is hidden when the banner ends. The
			// animation is attached with setAnimation rather than started directly.
			if (!(numberRunMarquee <=0 || mTitleBar == null ||
					tvMarque == null || endAnimationListener == null || animation == null)) {
	                mTitleBar.setVisibility(View.VISIBLE);
	                mTitleBar.bringToFront();
	                tvMarque.setVisibility(View.VISIBLE);
	                tvMarque.setText(chuchay);
	                tvMarque.setVisibility(View.VISIBLE);
	                endAnimationListener.AddViewMarque(mTitleBar);
	                animation.setRepeatCount(numberRunMarquee);
	                tvMarque.setAnimation(animation);
	        }
	    }
		public class EndAnimationListenerMarque  implements Animation.AnimationListener{
			/**
			 * Views that the banner shows when the animation starts and hides when it ends. The
			 * constructor clears the list and starts it with one view.
			 */
			private Vector<View> listViewAni= new Vector<View>();
			public EndAnimationListenerMarque(View view){
				if(listViewAni==null)
					listViewAni= new Vector<View>();
				listViewAni.clear();
				listViewAni.add(view);
			}
			public void AddViewMarque(View view){
				if(listViewAni==null)
					listViewAni= new Vector<View>();
				listViewAni.add(view);
			}
			public void onAnimationEnd(Animation animation) {
					// Hides every attached bar and empties the list, so it must be filled again
					// before the next run.
					for(int i=0;i<listViewAni.size();i++){
						listViewAni.elementAt(i).setVisibility(View.INVISIBLE);
					}
				listViewAni.clear();
			}

			public void onAnimationRepeat(Animation animation) {
				// Counts down the static repeats, never below 0, so that later screens resume with
				// the correct remainder.
				numberRunMarquee--;
				if(numberRunMarquee<0)numberRunMarquee=0;
			}

			public void onAnimationStart(Animation animation) {
				if(listViewAni!=null){
					for(int i=0;i<listViewAni.size();i++){
						listViewAni.elementAt(i).setVisibility(View.VISIBLE);
					}
				}
			}
		}
	    
	    public void processMarqueeText(int num) {
	        // Scrolls the text from the right edge until its right end reaches x = 0. The duration
	        // is 1000·w/25 ms, so a 1080 px screen takes 43200 ms per pass. With num 3 the text
	        // runs four times, because repeatCount counts extra runs.
	        if (mTitleBar != null && tvMarque != null) {
	    					mTitleBar.setVisibility(View.VISIBLE);
	    	                mTitleBar.bringToFront();
	    	                tvMarque.setVisibility(View.VISIBLE);
	    	                tvMarque.setText(chuchay);
	    	                tvMarque.setVisibility(View.VISIBLE);
	    	                Paint paint = tvMarque.getPaint();
	    	                int len = stringWidthPrivate(chuchay, paint);
	    	                
	    	                DisplayMetrics dm = new DisplayMetrics();
	    	        		getWindowManager().getDefaultDisplay().getMetrics(dm);
	    	        		
	    	                int w = dm.widthPixels;
	    	                int off = 25;
	    	                animation = CalAnimationPrivate(w, 0, w-len, 0, (1000 * w)/off);
	    	                // A new listener is created each time, so bars attached to the
	    	                // previous banner are no longer hidden by it.
	    	                endAnimationListener = new EndAnimationListenerMarque(mTitleBar);
	    	                animation.setRepeatCount(num);
	    	                animation.setAnimationListener(endAnimationListener);
	    	                tvMarque.startAnimation(animation);
	        }
	    }
	 
	 
	/*
	 * Xu ly danh sach phong
	 */

	public void processRoomList(Message message){
		// Runs only while a progress dialog is showing. Rooms are grouped by room_type_name
		// compared ignoring case, and unknown types are skipped; the same arrays are passed to
		// RoomActivity.
		if(isShowProgressDialog()){
			String roomchoithu="Tập Sự";
			String roombinhdan="Bình Dân";
			String roomdaigia="Đại Gia";
			String roomvip="Vip";
			
			ArrayList<String> arrBusyCT = new ArrayList<String>();
			ArrayList<String> arrNumCT = new ArrayList<String>();
			ArrayList<String> arrIdCT = new ArrayList<String>();
			ArrayList<String> arrRomNameCT = new ArrayList<String>();
			
			ArrayList<String> arrBusyBD = new ArrayList<String>();
			ArrayList<String> arrNumBD = new ArrayList<String>();
			ArrayList<String> arrIdBD = new ArrayList<String>();
			ArrayList<String> arrRomNameBD = new ArrayList<String>();
			
			ArrayList<String> arrBusyDG = new ArrayList<String>();
			ArrayList<String> arrNumDG = new ArrayList<String>();
			ArrayList<String> arrIdDG = new ArrayList<String>();
			ArrayList<String> arrRomNameDG = new ArrayList<String>();
			
			ArrayList<String> arrBusyVip = new ArrayList<String>();
			ArrayList<String> arrNumVip = new ArrayList<String>();
			ArrayList<String> arrIdVip = new ArrayList<String>();
			ArrayList<String> arrRomNameVip = new ArrayList<String>();
			
			ArrayList<String> arrtablebusy = new ArrayList<String>();
			ArrayList<String> arrtablenum = new ArrayList<String>();
			ArrayList<String> arrId = new ArrayList<String>();
			
			ArrayList<String> arrRoomName = new ArrayList<String>();
			ArrayList<String> arrmaxbid = new ArrayList<String>();
			ArrayList<String> arrminbid = new ArrayList<String>();
			
			Vector<Hashtable<String, String>> roomList = (Vector)message.obj;
			for(Hashtable<String, String> hashtable : roomList) {
				// The bid lists are filled before the type filter, so they also include skipped
				// rooms and can be longer than the id lists.
				String maxbid = hashtable.get("max_bid").toString();
				String minbid = hashtable.get("min_bid").toString();
				arrmaxbid.add(maxbid);
				arrminbid.add(minbid);
				
				if(roomchoithu.equalsIgnoreCase(hashtable.get("room_type_name"))){
					String id = hashtable.get("id");
					String table_busy = hashtable.get("table_busy");
					String table_number = hashtable.get("table_number");
					String room_type_name = hashtable.get("room_type_name");
					
					arrRomNameCT.add(room_type_name);
					arrBusyCT.add(table_busy);
					arrNumCT.add(table_number);
					arrIdCT.add(id);
				}else if(roombinhdan.equalsIgnoreCase(hashtable.get("room_type_name"))){
					String id = hashtable.get("id");
					String table_busy = hashtable.get("table_busy");
					String table_number = hashtable.get("table_number");
					String room_type_name = hashtable.get("room_type_name");
					
					arrRomNameBD.add(room_type_name);
					arrBusyBD.add(table_busy);
					arrNumBD.add(table_number);
					arrIdBD.add(id);
				}else if(roomdaigia.equalsIgnoreCase(hashtable.get("room_type_name"))){
					String id = hashtable.get("id");
					String table_busy = hashtable.get("table_busy");
					String table_number = hashtable.get("table_number");
					String room_type_name = hashtable.get("room_type_name");
					
					arrRomNameDG.add(room_type_name);
					arrBusyDG.add(table_busy);
					arrNumDG.add(table_number);
					arrIdDG.add(id);
				}else if(roomvip.equalsIgnoreCase(hashtable.get("room_type_name"))){
					String id = hashtable.get("id");
					String table_busy = hashtable.get("table_busy");
					String table_number = hashtable.get("table_number");
					String room_type_name = hashtable.get("room_type_name");
					
					arrRomNameVip.add(room_type_name);
					arrBusyVip.add(table_busy);
					arrNumVip.add(table_number);
					arrIdVip.add(id);
					
				}else{
					// Loai phong khong biet thi bo qua
					continue;
				}
				String id = hashtable.get("id");
				String table_busy = hashtable.get("table_busy");
				String table_number = hashtable.get("table_number");
				
				arrId.add(id);
				arrtablebusy.add(table_busy);
				arrtablenum.add(table_number);
			}
			int x;
			// Each tier gets one label row per started group of 5 rooms, then blanks. For example
			// 12 rooms give 3 entries (label plus two blanks) and 10 give 2. With 1 to 4 rooms a
			// single label is added while nameCT stays 0, and that value is what goes into the
			// intent.
			float roomNameCT=arrRomNameCT.size();
			int nameCT=(int)roomNameCT/5;
			if(nameCT<1){
				if(roomNameCT>0)
					arrRoomName.add("Chơi Thử");	
			}else if(roomNameCT%5==0){
				for(x=0;x<nameCT;x++){
					if(x==0){
						arrRoomName.add("Chơi Thử");	
					}else{
						arrRoomName.add("");
					}
					
				}
			}else if(roomNameCT%5!=0){
				nameCT+=1;
				for(x=0;x<nameCT;x++){
					if(x==0){
						arrRoomName.add("Chơi Thử");
						
					}else{
						arrRoomName.add("");
					}
					
				}
			}
			float roomNameBD=arrRomNameBD.size();
			int nameBD=(int)roomNameBD/5;
			if(nameBD<1){
				if(roomNameBD>0)
					arrRoomName.add("Bình Dân");
			}else if(roomNameBD%5==0){
				for(x=0;x<nameBD;x++){
					if(x==0){
						arrRoomName.add("Bình Dân");	
					}else{
						arrRoomName.add("");
					}
				}
			}else if(roomNameBD%5!=0){
				nameBD+=1;
				for(x=0;x<nameBD;x++){
					if(x==0){
						arrRoomName.add("Bình Dân");
					}else{
						arrRoomName.add("");
					}
				}
			}
			float roomNameDG=arrRomNameDG.size();
			int nameDG=(int)roomNameDG/5;
			if(nameDG<1){
				if(roomNameDG>0)
					arrRoomName.add("Đại Gia");
			}else if(roomNameDG%5==0){
				for(x=0;x<nameDG;x++){
					if(x==0){
						arrRoomName.add("Đại Gia");
					}else{
						arrRoomName.add("");
					}
				}
			}else if(roomNameDG%5!=0){
				nameDG+=1;
				for(x=0;x<nameDG;x++){
					if(x==0){
						arrRoomName.add("Đại Gia");
					}else{
						arrRoomName.add("");
					}
				}
			}
			float roomNameVip=arrRomNameVip.size();
			int nameVip=(int)roomNameVip/5;
			if(nameVip<1){
				if(roomNameVip>0)
					arrRoomName.add("Vip");
			}else if(roomNameVip%5==0){
				for(x=0;x<nameVip;x++){
					if(x==0){
						arrRoomName.add("Vip");
					}else{
						arrRoomName.add("");
					}
				}
			}else if(roomNameVip%5!=0){
				nameVip+=1;
				for(x=0;x<nameVip;x++){
					if(x==0){
						arrRoomName.add("Vip");
					}else{
						arrRoomName.add("");
					}
				}
			}
			Intent intentRoom=new Intent(Game4uActivity.this,RoomActivity.class);
			// Builds the extras of the room screen: the grouped ids, busy counts and table counts
			// per tier, the combined lists, the group counts and the bid lists.
			intentRoom.putExtra("roomname",arrRoomName);
			intentRoom.putExtra("roomidCT",arrIdCT);
			intentRoom.putExtra("roombusyCT",arrBusyCT);
			intentRoom.putExtra("roomnumCT",arrNumCT);
			
			intentRoom.putExtra("roomidBD",arrIdBD);
			intentRoom.putExtra("roombusyBD",arrBusyBD);
			intentRoom.putExtra("roomnumBD",arrNumBD);
			
			intentRoom.putExtra("roomidDG",arrIdDG);
			intentRoom.putExtra("roombusyDG",arrBusyDG);
			intentRoom.putExtra("roomnumDG",arrNumDG);
			
			intentRoom.putExtra("roomidVip",arrIdVip);
			intentRoom.putExtra("roombusyVip",arrBusyVip);
			intentRoom.putExtra("roomnumVip",arrNumVip);
			
			intentRoom.putExtra("roombusy",arrtablebusy);
			intentRoom.putExtra("roomnum", arrtablenum);
			intentRoom.putExtra("roomid", arrId);
			
			intentRoom.putExtra("nameCT", nameCT);
			intentRoom.putExtra("nameBD", nameBD);
			intentRoom.putExtra("nameDG", nameDG);
			intentRoom.putExtra("nameVip", nameVip);
			
			intentRoom.putExtra("max_bid", arrmaxbid);
			intentRoom.putExtra("min_bid", arrminbid);

			startActivity(intentRoom);
			overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

			if(isShowProgressDialog())
				hideProcessDialog();
		}
	}

	public void processTableList(Message message,boolean checkdialog){
		// Runs when a dialog is showing, or always when checkdialog is false. It copies each
		// table's fields into parallel lists in server order.
		if(isShowProgressDialog() || !checkdialog){
			DelayFixError();
			ArrayList<String> arrIdTable = new ArrayList<String>();
			ArrayList<String> arrMaxPerson = new ArrayList<String>();
			ArrayList<String> arrUserNumber = new ArrayList<String>();
			ArrayList<String> arrCurBid = new ArrayList<String>();
			ArrayList<String> arrPass = new ArrayList<String>();

			Vector<Hashtable<String, String>> tableList = (Vector)message.obj;
			for(Hashtable<String, String> hashtable : tableList) {
				String id = hashtable.get("id");
				String max_person = hashtable.get("max_person");
				String user_number = hashtable.get("user_number");
				String cur_bid = hashtable.get("cur_bid");
				String pass = hashtable.get("pass");
				arrIdTable.add(id);
				arrMaxPerson.add(max_person);
				arrUserNumber.add(user_number);
				arrCurBid.add(cur_bid);
				arrPass.add(pass);
			}
			Intent intentTable =new Intent(Game4uActivity.this,TableActivity.class);
			intentTable.putExtra("id", arrIdTable);
			intentTable.putExtra("maxPerson", arrMaxPerson);
			intentTable.putExtra("userNum", arrUserNumber);
			intentTable.putExtra("curBid", arrCurBid);
			intentTable.putExtra("pass", arrPass);
			startActivity(intentTable);
			overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

			if(isShowProgressDialog())
				hideProcessDialog();

			// This activity finishes after opening the table list.
			finish();				
		}
	}

	public int processGetUserInformation(Message message,Vector arrPerson){
		// Updates the person whose id matches the first record's user_name (ignoring case) and
		// returns 1 on a match, leaving any progress dialog open. Invalid input returns 0. With no
		// match it hides the dialog and still returns 1, and an exception hides it and returns 0.
		int ret=0;
		if(message!=null && 
		   arrPerson!=null && 
		   message.obj!=null && 
		   arrPerson.size()>=1){
			try {
				Vector<Hashtable<String, String>> hashList = (Vector)message.obj;
				if(hashList==null || hashList.size()<1)return 0;
				Hashtable<String, String> hashKey = hashList.elementAt(0);
				if(hashKey==null)return 0;
				String userId=hashKey.get("user_name");
				if(Lib.isBlank(userId))return 0;
				UserInfor userInfor = null;
				int n = arrPerson.size();
				for (int i = 0; i < n; i++) {
					userInfor=(UserInfor) arrPerson.elementAt(i);
					if (userInfor != null && userId.compareToIgnoreCase(userInfor.userID)==0) {
						userInfor.userExp = Lib.strToInteger(hashKey.get("exp"));
						userInfor.userPoint = Lib.strToInteger(hashKey.get("point"));
						userInfor.nameUser = hashKey.get("name");
						userInfor.icon_name = hashKey.get("icon_name");
						// When the update is for yourself, the shared avatar name is updated as
						// well.
						if(StaticInfomationEntity.user_name.compareToIgnoreCase(userInfor.userID)==0)
							StaticInfomationEntity.avatar=userInfor.icon_name;
						return 1;
					}
				}
			} catch (Exception e) {
				if (isShowProgressDialog()) {
					hideProcessDialog();
				}
				return 0;
			}
			if (isShowProgressDialog()) {
				hideProcessDialog();
			}
			ret=1;
		}
		return ret;
	}

	 public TextView tvEmail;
	 public void UpdateHaveEmail(){
		 // Shows the unread count when it is above zero and hides the badge otherwise; tvEmail may
		 // be null.
		 if(tvEmail!=null){
			 if(StaticInfomationEntity.have_number_email>0){
				 tvEmail.setVisibility(View.VISIBLE);
				 tvEmail.setText(""+StaticInfomationEntity.have_number_email);
			 }else{
				 tvEmail.setVisibility(View.INVISIBLE);
			 }
			 tvEmail.refreshDrawableState();
		 }
	 }

	    public void ProcessEmailList(Message message,Context from,Class to){
			// Turns each mail record into a Mail and opens the given activity with the whole
			// array. A null list passes a null array. Exceptions are swallowed, and the progress
			// dialog is hidden in every case.
			try {
				Vector<Hashtable<String, String>> mailList =(Vector<Hashtable<String, String>>)message.obj;
				Mail[] mAllMails = null;
				if (mailList != null) {
					int index = 0;
					mAllMails = new Mail[mailList.size()];
					Mail email = null;
					for (Hashtable<String, String> hashtable : mailList) {
						email = new Mail();
						email.id = Lib.strToInteger(hashtable.get("id"));
						email.dateTime = hashtable.get("date");
						email.message = hashtable.get("message");
						email.fromUser = hashtable.get("from_user_name");
						email.iconFromUser = hashtable.get("avatar");
						mAllMails[index++] = email;
					}
				}
				Intent intentMail=new Intent(from,to);
				intentMail.putExtra("ALL_EMAIL", mAllMails);
				startActivity(intentMail);
				overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
			} catch (Exception e) {
			}

			if (isShowProgressDialog()) {
				hideProcessDialog();
			}
	 }
	 public void parentProcessMessage(Message message){
		 
		 // Handles the same 0 and 115 cases as HandleSpecialMessage but on this activity. Code 226
		 // also stores a non-blank unread count and refreshes the badge.
		 switch(message.what){
			case 0:
				String mess = message.obj.toString();
				showMessageBox(mess);
				break;
			case 115:
				numberRunMarquee=3;
				chuchay=message.obj.toString();
				processMarqueeText(numberRunMarquee);
				break;
			case 226:
				String strNumber=message.obj.toString();
				if(!Lib.isBlank(strNumber)){
					StaticInfomationEntity.have_number_email=Lib.strToInteger(strNumber);
					UpdateHaveEmail();
				}
				break;
			default:
				break;
			}		 
	 }

	public class OnButtonMenu implements View.OnClickListener {
		public void onClick(View v) {
		}
	}

	/**
	 * Shows tool_<n> images in the grid. The selected position maps to the action code n, which
	 * the receiver draws as action_<n>.
	 */
	class ActionEmoticonAdapter extends BaseAdapter {
		private Context mContext;
		private String[] mArrEmoticon;

		public ActionEmoticonAdapter(Context con, String[] arr){
			mContext = con;
			// Clones the array, so changes to the static array later do not reach an adapter that
			// already exists.
			mArrEmoticon = arr.clone();
		}

		public int getCount() {
			return mArrEmoticon.length;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			// Returns the drawable id of action_<position+1> rather than an index.
			String strPackage = mContext.getPackageName();
			String strResName = "action_" + (position+1);
			int nDrawableID = ResourceUtils.getResourceIdForDrawable(mContext, strPackage, strResName);
			return nDrawableID;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			// Reuses convertView when one is given; new cells are 100x100 px with 2 px padding.
			if (convertView == null) {
				imageView = new ImageView(mContext);
				imageView.setLayoutParams(new AbsListView.LayoutParams(100, 100));
				imageView.setPadding(2, 2, 2, 2);
			} else {
				imageView = (ImageView) convertView;
			}
			String strPackage = mContext.getPackageName();
			String strResName = "tool_" + (position+1);
			int nDrawableID = ResourceUtils.getResourceIdForDrawable(mContext, strPackage, strResName);
			imageView.setBackgroundResource(nDrawableID);
			return imageView;
		}
	}
}
