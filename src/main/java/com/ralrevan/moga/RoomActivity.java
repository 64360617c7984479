/*
 * Shows the rooms of one of four categories and turns a row tap, a quick-find request or a top-up
 * request into a server message, then handles the reply on the UI thread. onCreate copies
 * per-category and combined room lists from the launching Intent into arrays. The adapter and
 * getRoomIndex map a visible row to an entry in the combined arrays through GetStartIndex and the
 * static typeRoomSelect. Selection state (room_id, bid limits, titles) lives in inherited fields
 * and is copied into StaticInfomationEntity before the next screen starts. Every sendMessage call
 * here is preceded by showProgressDialog, and processJointTable, processFindTable and
 * processBacList drop replies when no dialog is showing.
 */
package com.ralrevan.moga;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrevan.entity.StaticInfomationEntity;
import com.ralrevan.moga.data.NapBac;
import com.ralrevan.moga.data.Room;
import com.ralrevan.util.G4UMessage;
import com.ralrevan.util.Lib;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class RoomActivity extends Game4uActivity {

	private static final String TAG = "LoadRoomTestActivity";
	
	//Handle Message
	private HandlerMessage handleMessage = new HandlerMessage();

	RelativeLayout layout_screen;
	LinearLayout _room_view_linear;
	private TextView dangChoi_header;
	private TextView soPhong_header;
	private TextView toiThieu_header;
	private TextView toiDa_header;


	private ListView mListRoom;

	Vector<Hashtable<String, String>> roomList;

	/**
	 * Per-category arrays start empty so the toArray calls in onCreate have a typed array to fill.
	 * Suffix CT goes with typeRoomSelect 0, BD with 1, DG with 2 and Vip with 3. Only the room-id
	 * lengths are read later: they size the list and are the counts passed to GetStartIndex.
	 */
	String[] table_busyCT = new String[0];
	String[] table_numCT = new String[0];
	String[] room_idCT = new String[0];

	String[] table_busyBD = new String[0];
	String[] table_numBD = new String[0];
	String[] room_idBD = new String[0];

	String[] table_busyDG = new String[0];
	String[] table_numDG = new String[0];
	String[] room_idDG = new String[0];

	String[] table_busyVip = new String[0];
	String[] table_numVip = new String[0];
	String[] room_idVip = new String[0];

	/**
	 * Combined arrays spanning every category. A list row reads them at GetStartIndex's offset
	 * plus its own position.
	 */
	String[] tablenum = new String[0];
	String[] tablebusy = new String[0];
	String[] list_room_id = new String[0];
	String[] arr_max_bid = new String[0];
	String[] arr_min_bid = new String[0];
	String[] load_room_type_name = new String[0];

	ImageView roomTapSu;
	ImageView roomBinhDan;
	ImageView roomVip;
	ImageView roomDaiGia;
	/**
	 * Animation running on the selected category button, kept so the next selection can stop it
	 * first.
	 */
	private AnimationDrawable frameAnimation;
	ArrayList<String> roombusyCT, roomnumCT, roomidCT;
	ArrayList<String> roombusyBD, roomnumBD, roomidBD;
	ArrayList<String> roombusyDG, roomnumDG, roomidDG;
	ArrayList<String> roombusyVip, roomnumVip, roomidVip;
	ArrayList<String> room_type_name;
	ArrayList<String> roombusy; 
	ArrayList<String> roomnum; 
	ArrayList<String> roomid;
	ArrayList<String> arrmaxbid;
	ArrayList<String> arrminbid;

	private ListView listRoomCT;
	MyArrayAdapterTest myarrayCT;

	int nameCT;
	int nameBD;
	int nameDG;
	int nameVip;
	TextView title;
	private ArrayList<Room> mRoomSelected = null;

	/**
	 * Grouping pattern handed to Lib.format for the min and max bid columns.
	 */
	String pattern = "###,###,###,###,###";
	String curnameroom = "";

	/**
	 * Stops any running frame animation and puts all four buttons back on their static images,
	 * then starts the animation on the chosen button. All four are reset because the previously
	 * animated button is not recorded. The cast needs resource_animation to be an animation-list
	 * drawable; any other drawable makes getBackground return a different type and the cast
	 * throws.
	 */
	private void setAnimationButtonRoom(ImageView button, int resource_animation) {
		if(frameAnimation != null && frameAnimation.isRunning())
		{
			frameAnimation.stop();
			roomTapSu.setBackgroundResource(R.drawable.rv_but_tapsu);
			roomBinhDan.setBackgroundResource(R.drawable.rv_but_binhdan);
			roomVip.setBackgroundResource(R.drawable.rv_but_vip);
			roomDaiGia.setBackgroundResource(R.drawable.rv_but_daigia);
		}
		button.setBackgroundResource(resource_animation);
		frameAnimation = (AnimationDrawable) button.getBackground();
		frameAnimation.start();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tb_activity_room);
		// Command ids this screen wants routed to its handler. HandlerMessage handles some of them
		// itself and passes every other id to parentProcessMessage.
		registerCommandIdList(new int[] { 115, 103, 227, 104, -2, 233, 232, 230, 226 });
		setHandleMessages(handleMessage,R.layout.tb_activity_room);

		layout_screen = (RelativeLayout) findViewById(R.id.id_layout_main);
		_room_view_linear = (LinearLayout)findViewById(R.id.id_room_view_linear);

		layout_menu = (RelativeLayout) layout_screen.findViewById(R.id.loMenu);
		// The menu starts hidden; touches and window focus changes call HideMenu to hide it again.
		layout_menu.setVisibility(View.INVISIBLE);
		ShowMenuChuyentien(layout_menu);

		// Every list below must be in the launching Intent. getStringArrayList returns null for a
		// missing key, and the toArray calls further down would then throw.
		Bundle extras = getIntent().getExtras();
		roombusyCT = extras.getStringArrayList("roombusyCT"); 
		roomnumCT = extras.getStringArrayList("roomnumCT");
		roomidCT = extras.getStringArrayList("roomidCT");
		roombusyBD = extras.getStringArrayList("roombusyBD"); 
		roomnumBD = extras.getStringArrayList("roomnumBD");
		roomidBD = extras.getStringArrayList("roomidBD");
		roombusyDG = extras.getStringArrayList("roombusyDG"); 
		roomnumDG = extras.getStringArrayList("roomnumDG");
		roomidDG = extras.getStringArrayList("roomidDG");
		roombusyVip = extras.getStringArrayList("roombusyVip"); 
		roomnumVip = extras.getStringArrayList("roomnumVip");
		roomidVip = extras.getStringArrayList("roomidVip");
		roombusy = extras.getStringArrayList("roombusy"); 
		roomnum = extras.getStringArrayList("roomnum");
		roomid = extras.getStringArrayList("roomid");
		room_type_name = extras.getStringArrayList("roomname");
		arrmaxbid = extras.getStringArrayList("max_bid");
		arrminbid = extras.getStringArrayList("min_bid");
		nameCT = extras.getInt("nameCT");
		nameBD = extras.getInt("nameBD");
		nameDG = extras.getInt("nameDG");
		nameVip = extras.getInt("nameVip");


		// Selection state is read back from the static entity, so the screen resumes from the room
		// and table chosen last.
		titleRoom = StaticInfomationEntity.titleRoom;
		titleTable = StaticInfomationEntity.titleTable;
		game_id = StaticInfomationEntity.game_id;
		room_id = StaticInfomationEntity.room_id;
		table_id =  StaticInfomationEntity.table_id;
		max_bid = StaticInfomationEntity.max_bid; 
		min_bid = StaticInfomationEntity.min_bid;
		selectedTable_index = StaticInfomationEntity.selectedTable_index ;
		selectedRoom_index = StaticInfomationEntity.selectedRoom_index ;

		//set value for screen;
		title = (TextView) findViewById(R.id.tb_room_textview_ten_game);

		// Passing the zero-length field lets toArray allocate a new String[] of the list's size.
		table_busyCT = roombusyCT.toArray(table_busyCT); 
		table_numCT = roomnumCT.toArray(table_numCT);
		room_idCT = roomidCT.toArray(room_idCT);

		table_busyBD = roombusyBD.toArray(table_busyBD); 
		table_numBD = roomnumBD.toArray(table_numBD);
		room_idBD = roomidBD.toArray(room_idBD);

		table_busyDG = roombusyDG.toArray(table_busyDG); 
		table_numDG = roomnumDG.toArray(table_numDG);
		room_idDG = roomidDG.toArray(room_idDG);

		table_busyVip = roombusyVip.toArray(table_busyVip); 
		table_numVip = roomnumVip.toArray(table_numVip);
		room_idVip = roomidVip.toArray(room_idVip);

		tablenum = roomnum.toArray(tablenum);
		tablebusy = roombusy.toArray(tablebusy);
		list_room_id = roomid.toArray(list_room_id);
		load_room_type_name = room_type_name.toArray(load_room_type_name);
		arr_max_bid = arrmaxbid.toArray(arr_max_bid);
		arr_min_bid = arrminbid.toArray(arr_min_bid);

		listRoomCT = (ListView) findViewById(R.id.tb_room_listview_tables);

		// The row array holds only nulls. Its length sets how many rows the adapter shows, while
		// getView builds each row from the combined arrays. typeRoomSelect 1 picks BD, 2 picks DG,
		// 3 picks Vip and any other value picks CT; for example, 3 with four Vip ids gives four
		// rows.
		String[] list = new String[StaticInfomationEntity.typeRoomSelect == 1 ? room_idBD.length
				: StaticInfomationEntity.typeRoomSelect == 2 ? room_idDG.length
				: StaticInfomationEntity.typeRoomSelect == 3 ? room_idVip.length : room_idCT.length];
		myarrayCT = new MyArrayAdapterTest(RoomActivity.this, list);
		listRoomCT.setAdapter(myarrayCT);

		title.setText(titleRoom);
		mAbsoluteFullScreen = (AbsoluteLayout) findViewById(R.id.loPlayTable);

		// The overlay is inflated only while the inherited field is null, and is added as the last
		// child of the root layout.
		if (mAbsoluteFullTable == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService (Context.LAYOUT_INFLATER_SERVICE);
			mAbsoluteFullTable = (AbsoluteLayout) inflater.inflate(R.layout.absolute_fullscreen, null);
			layout_screen.addView(mAbsoluteFullTable);
		}
		// Any exception from finding the email view or from UpdateHaveEmail is swallowed, so the
		// screen still opens.
		try {
			tvEmail= (TextView) layout_screen.findViewById(R.id.id_textview_email);
			UpdateHaveEmail();
		} catch (Exception e){}

		if(mAbsoluteFullScreen != null)
		{
			addMarqueeTextView(mAbsoluteFullScreen);
		}
		ImageView imgView = (ImageView) layout_screen.findViewById(R.id.tb_main_image_avatar);
		TextView txtName = (TextView) layout_screen.findViewById(R.id.tb_main_textview_username);
		TextView txtMoney = (TextView) layout_screen.findViewById(R.id.tb_main_textview_prices);
		SetInfoButtonCaNhan(imgView, txtName, txtMoney);
		roomTapSu = (ImageView) layout_screen
				.findViewById(R.id.tb_room_button_tapsu);
		roomDaiGia = (ImageView) layout_screen
				.findViewById(R.id.tb_room_button_daigia);
		roomVip = (ImageView) layout_screen
				.findViewById(R.id.tb_room_button_vip);
		roomBinhDan = (ImageView) layout_screen
				.findViewById(R.id.tb_room_button_binhdan);
		// Values 0 to 3 pick the category and its animated button, and any other value falls back
		// to the first category. _selectLoaiPhong must be set here because
		// setSelectedBackgroundButton reads it right after.
		switch (StaticInfomationEntity.typeRoomSelect) {
		case 0:
			_selectLoaiPhong = LoaiPhong.TAPSU;
			setAnimationButtonRoom(roomTapSu, R.drawable.xml_animation_tapsu);
			break;
		case 1:
			_selectLoaiPhong = LoaiPhong.BINHDAN ;
			setAnimationButtonRoom(roomBinhDan, R.drawable.xml_animation_binhdan);
			break;
		case 2:
			_selectLoaiPhong = LoaiPhong.DAIGIA ;
			setAnimationButtonRoom(roomDaiGia, R.drawable.xml_animation_daigia);
			break;
		case 3:
			_selectLoaiPhong = LoaiPhong.VIP ;
			setAnimationButtonRoom(roomVip, R.drawable.xml_animation_vip);
			break;
		default:
			_selectLoaiPhong = LoaiPhong.TAPSU;
			setAnimationButtonRoom(roomTapSu, R.drawable.xml_animation_tapsu);
			break;
		}
		setSelectedBackgroundButton(_room_view_linear, _selectLoaiPhong);
		
		// getView calls setColorRoomHeader with these views. Rows are bound in a layout pass after
		// onCreate returns, so they are assigned in time.
		soPhong_header = (TextView) layout_screen.findViewById(R.id.textView1);
		toiThieu_header = (TextView) layout_screen.findViewById(R.id.textViewMin);
		toiDa_header = (TextView) layout_screen.findViewById(R.id.textViewMax);
		dangChoi_header = (TextView) layout_screen.findViewById(R.id.textView2);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		HideMenu();
		return super.onTouchEvent(event);
	}

	@Override 
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		HideMenu();
	}

	/**
	 * Ignored while a progress dialog shows, so a repeated tap cannot send a second request. The
	 * tapped row's position becomes a combined index. That index selects the room id and the bid
	 * limits used by goGameTable and numbers the table title.
	 */
	public void rowRoomClick(View v)
	{
		if (!isShowProgressDialog())
		{
			// v is a view inside a row, and getPositionForView returns that row's position in the
			// list.
			int n = listRoomCT.getPositionForView(v);
			selectedRoom_index=getRoomIndex(n);
			String id = list_room_id[selectedRoom_index];
			// The suffix is the combined index plus one; for example, selectedRoom_index 6 gives
			// suffix 7.
			titleTable = "Phòng " + titleRoom + " " + String.valueOf(selectedRoom_index + 1);
			goGameTable(id);
		}
	}
	/**
	 * The four category handlers share one order: store the category in the static entity, rebuild
	 * the adapter sized to that category's room count, then update the button backgrounds and
	 * animation. typeRoomSelect must be set before setAdapter because getView and getRoomIndex
	 * read it.
	 */
	public void tapsuClick(View v)
	{
		StaticInfomationEntity.typeRoomSelect = 0;
		StaticInfomationEntity.roomType="Chơi thử";
		String[] list = new String[room_idCT.length];
		myarrayCT = new MyArrayAdapterTest(RoomActivity.this, list);
		listRoomCT.setAdapter(myarrayCT);
		_selectLoaiPhong = Game4uActivity.LoaiPhong.TAPSU;
		setSelectedBackgroundButton(_room_view_linear, _selectLoaiPhong);
		setAnimationButtonRoom(roomTapSu, R.drawable.xml_animation_tapsu);
		
	}
	/**
	 * Stores category 1 and sizes the list from the BD room ids.
	 */
	public void binhdanClick(View v)
	{
		StaticInfomationEntity.typeRoomSelect = 1;
		StaticInfomationEntity.roomType="Bình dân";
		String[] list = new String[room_idBD.length];
		myarrayCT = new MyArrayAdapterTest(RoomActivity.this, list);
		listRoomCT.setAdapter(myarrayCT);
		_selectLoaiPhong = Game4uActivity.LoaiPhong.BINHDAN;
		setSelectedBackgroundButton(_room_view_linear, _selectLoaiPhong);
		setAnimationButtonRoom(roomBinhDan, R.drawable.xml_animation_binhdan);
	}
	/**
	 * Stores category 3, the value the row colours and GetStartIndex treat as the Vip category.
	 */
	public void vipClick(View v)
	{
		StaticInfomationEntity.typeRoomSelect = 3;
		StaticInfomationEntity.roomType="Vip";
		String[] list = new String[room_idVip.length];
		myarrayCT = new MyArrayAdapterTest(RoomActivity.this, list);
		listRoomCT.setAdapter(myarrayCT);
		_selectLoaiPhong = Game4uActivity.LoaiPhong.VIP;
		setSelectedBackgroundButton(_room_view_linear, _selectLoaiPhong);
		setAnimationButtonRoom(roomVip, R.drawable.xml_animation_vip);		
	}
	/**
	 * Stores category 2 and sizes the list from the DG room ids.
	 */
	public void daigiaClick(View v)
	{
		StaticInfomationEntity.typeRoomSelect = 2;
		StaticInfomationEntity.roomType="Đại gia";
		String[] list = new String[room_idDG.length];
		myarrayCT = new MyArrayAdapterTest(RoomActivity.this, list);
		listRoomCT.setAdapter(myarrayCT);
		_selectLoaiPhong = Game4uActivity.LoaiPhong.DAIGIA;
		setSelectedBackgroundButton(_room_view_linear, _selectLoaiPhong);
		setAnimationButtonRoom(roomDaiGia, R.drawable.xml_animation_daigia);

	}	
	/**
	 * Shows the dialog that the reply handlers check, records the room id and the bid limits of
	 * entry selectedRoom_index, then requests that room's tables. selectedRoom_index must already
	 * point at the chosen room, as rowRoomClick ensures. The 103 reply copies these values into
	 * StaticInfomationEntity.
	 */
	public void goGameTable(String roomid) 
	{
		showProgressDialog("Đang nạp danh sách bàn, xin chờ...");
		room_id = Lib.strToLong(roomid);
		max_bid = Lib.strToLong(arr_max_bid[selectedRoom_index]);
		min_bid = Lib.strToLong(arr_min_bid[selectedRoom_index]);

		String mess = G4UMessage.encodeTable(roomid);
		sendMessage(mess);
	}

	@Override
	public void onCaNhanClick(View v) 
	{
		if (!isShowProgressDialog()) 
		{
			showProgressDialog("Đang chuyển đến trang cá nhân, xin chờ...");
			Intent intentUser = new Intent(RoomActivity.this,
					UserProfileActivity.class);
			startActivity(intentUser);
			overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
			hideProcessDialog();
		}
	}

	@Override
	public void onNapBacClick(View v) 
	{
		if (!isShowProgressDialog()) 
		{
			showProgressDialog("Đang chuyển đến trang nạp Gold, xin chờ...");
			String msg = G4UMessage.encodeNapBac(StaticInfomationEntity.user_name);
			sendMessage(msg);
		}
	}
	
	/**
	 * The 227 reply goes to processFindTable, which picks the first table found and sends a join
	 * request.
	 */
	public void onFindTableClick(View v)
	{
		if (!isShowProgressDialog()) {
			showProgressDialog("Đang tìm bàn chơi, xin chờ...");
			String mess = G4UMessage.encodeFindTable(StaticInfomationEntity.user_name, 0, StaticInfomationEntity.game_id);
			sendMessage(mess);
		}
	}

	/**
	 * Opens the messaging app with a prefilled invitation; the MIME type is what directs the view
	 * intent there.
	 */
	public void onGTBBeClick(View v)
	{
		if (!isShowProgressDialog()) {
			Intent sendIntent = new Intent(Intent.ACTION_VIEW);
			sendIntent.putExtra("sms_body", "Mời bạn cài đặt Moga để Chat, Nhắn tin, Chơi game miễn phí: http://game-portal.example/");
			sendIntent.setType("vnd.android-dir/mms-sms");
			startActivity(sendIntent);
		}
	}	

	public void onBackClick(View v) 
	{
		finish();
	}


	/**
	 * Sends an already-encoded join message behind a progress dialog, and does nothing if a dialog
	 * is already showing. processFindTable hides its own dialog first so this call goes through.
	 */
	public void messJoinTable(String mess)
	{
		if (!isShowProgressDialog()) {
			showProgressDialog("Đang vào bàn nhanh,xin chờ...");
			sendMessage(mess);
		}
	}

	/**
	 * Adapter whose item array supplies only the row count; each row's text comes from the
	 * activity's combined arrays.
	 */
	class MyArrayAdapterTest extends ArrayAdapter<String> {
		/**
		 * Activity kept so getView can use its layout inflater.
		 */
		private final Activity context;
		private final String[] names;
		public MyArrayAdapterTest(Activity context, String[] name) {
			super(context, R.layout.tb_item_table_in_room, name);
			this.context = context;
			names = name;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View rowView = convertView;
			ViewHolder holder = null;
			// A new row is inflated and its views are cached in a holder only when there is no
			// recycled row. Recycled rows reuse the holder stored in their tag.
			if (rowView == null) {
				LayoutInflater inflater = context.getLayoutInflater();
				rowView = inflater.inflate(R.layout.tb_item_table_in_room, null, true);
				holder = new ViewHolder();
				holder.textview_index = (TextView) rowView.findViewById(R.id.tb_tir_textview_index);
				holder.textview_min = (TextView) rowView.findViewById(R.id.tb_tir_textview_min);
				holder.textview_max = (TextView) rowView.findViewById(R.id.tb_tir_textview_max);
				holder.textview_number = (TextView) rowView.findViewById(R.id.tb_tir_textview_number);

				rowView.setTag(holder);
			} else {
				holder = (ViewHolder) rowView.getTag();
			}


			// The per-category counts are read on every bind, so a category change takes effect at
			// once.
			int nchoithu = room_idCT.length;
			int nbinhdan = room_idBD.length;
			int ndaigia = room_idDG.length;
			int nvip = room_idVip.length;

			// set color for text view
			switch (StaticInfomationEntity.typeRoomSelect) {
			// Row text and the four column headers take the category colour. The headers are
			// recoloured on every row bind, and unknown values use the first category's colour.
			case 0:
				holder.textview_index.setTextColor(getResources().getColor(R.color.text_color_room_tap_su));
				holder.textview_min.setTextColor(getResources().getColor(R.color.text_color_room_tap_su));
				holder.textview_max.setTextColor(getResources().getColor(R.color.text_color_room_tap_su));
				holder.textview_number.setTextColor(getResources().getColor(R.color.text_color_room_tap_su));
				setColorRoomHeader(R.color.text_color_room_tap_su);
				break;
			case 1:
				holder.textview_index.setTextColor(getResources().getColor(R.color.text_color_room_binh_dan));
				holder.textview_min.setTextColor(getResources().getColor(R.color.text_color_room_binh_dan));
				holder.textview_max.setTextColor(getResources().getColor(R.color.text_color_room_binh_dan));
				holder.textview_number.setTextColor(getResources().getColor(R.color.text_color_room_binh_dan));
				setColorRoomHeader(R.color.text_color_room_binh_dan);
				break;
			case 2:
				holder.textview_index.setTextColor(getResources().getColor(R.color.text_color_room_daigia));
				holder.textview_min.setTextColor(getResources().getColor(R.color.text_color_room_daigia));
				holder.textview_max.setTextColor(getResources().getColor(R.color.text_color_room_daigia));
				holder.textview_number.setTextColor(getResources().getColor(R.color.text_color_room_daigia));
				setColorRoomHeader(R.color.text_color_room_daigia);
				break;
			case 3:
				holder.textview_index.setTextColor(getResources().getColor(R.color.text_color_room_vip));
				holder.textview_min.setTextColor(getResources().getColor(R.color.text_color_room_vip));
				holder.textview_max.setTextColor(getResources().getColor(R.color.text_color_room_vip));
				holder.textview_number.setTextColor(getResources().getColor(R.color.text_color_room_vip));
				setColorRoomHeader(R.color.text_color_room_vip);
				break;
			default:
				holder.textview_index.setTextColor(getResources().getColor(R.color.text_color_room_tap_su));
				holder.textview_min.setTextColor(getResources().getColor(R.color.text_color_room_tap_su));
				holder.textview_max.setTextColor(getResources().getColor(R.color.text_color_room_tap_su));
				holder.textview_number.setTextColor(getResources().getColor(R.color.text_color_room_tap_su));
				setColorRoomHeader(R.color.text_color_room_tap_su);
				break;
			}

			// Offset of the current category's block in the combined arrays, computed by
			// GetStartIndex from the four per-category counts.
			int startIndex = GetStartIndex(StaticInfomationEntity.typeRoomSelect, nchoithu, nbinhdan, ndaigia, nvip);

			// Reset on every bind because the row may be a recycled view.
			rowView.setBackgroundColor(Color.TRANSPARENT);

			// The index column shows the 1-based row position, while bids and counts come from
			// combined entry startIndex + position. For example, startIndex 5 and position 2 read
			// entry 7 and label the row 3.
			holder.textview_index.setText(""+ String.valueOf(position + 1));
			holder.textview_min.setText("$" + Lib.format(""+ arr_min_bid[startIndex + position], pattern));
			holder.textview_max.setText("$" + Lib.format(""+ arr_max_bid[startIndex + position], pattern));
			// Shows busy over total, for example busy "3" and total "10" display as 3/10.
			holder.textview_number.setText(tablebusy[startIndex + position] + "/" + tablenum[startIndex+ position]);
			// Set on every bind so a recycled row always shows all four columns.
			holder.textview_index.setVisibility(View.VISIBLE);
			holder.textview_min.setVisibility(View.VISIBLE);
			holder.textview_max.setVisibility(View.VISIBLE);
			holder.textview_number.setVisibility(View.VISIBLE);

			return rowView;
		}

		class ViewHolder {
			TextView textview_index;
			TextView textview_min;
			TextView textview_max;
			TextView textview_number;
		}
	}

	/**
	 * Applies the same offset as getView, so a tapped row and the data it displayed refer to the
	 * same combined entry.
	 */
	public int getRoomIndex(int position) 
	{
		int nchoithu = room_idCT.length;
		int nbinhdan = room_idBD.length;
		int ndaigia = room_idDG.length;
		int nvip = room_idVip.length;

		int startIndex = GetStartIndex(StaticInfomationEntity.typeRoomSelect, nchoithu, nbinhdan, ndaigia, nvip);

		return startIndex + position;
	}

	/**
	 * Walks back from position - 1 and returns the first non-blank type name. For example, names
	 * {"A", "", ""} at position 3 skip entries 2 and 1 and return "A". Position 0 or less returns
	 * an empty string, and if every earlier name is blank the result is the blank entry 0.
	 */
	String NameRoomBefore(int position) 
	{
		String nameroom = "";
		for (int k = position - 1; k >= 0; k--) 
		{
			nameroom = load_room_type_name[k].toString();
			if (!Lib.isBlank(nameroom))
				break;
		}
		return nameroom;
	}

	/**
	 * Gives all four column headers one colour resource; getView calls it with the current
	 * category's colour.
	 */
	private void setColorRoomHeader(int resourceColor)
	{
		
		soPhong_header.setTextColor(getResources().getColor(resourceColor));
		toiThieu_header.setTextColor(getResources().getColor(resourceColor));
		toiDa_header.setTextColor(getResources().getColor(resourceColor));
		dangChoi_header.setTextColor(getResources().getColor(resourceColor));
	}

	/**
	 * Created during activity construction with no Looper argument, so messages run on the main
	 * thread. Each message.what selects a process method.
	 */
	private class HandlerMessage extends Handler {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case -2:
				processError(message);

				break;

			// Closes the dialog and leaves the screen.
			case -1:
				hideProcessDialog();
				finish();
				break;

			// The selection made in goGameTable is copied into the static entity before
			// processTableList runs.
			case 103:
				StaticInfomationEntity.titleTable = titleTable;
				StaticInfomationEntity.selectedRoom_index = selectedRoom_index;
				StaticInfomationEntity.room_id = room_id;
				StaticInfomationEntity.max_bid = max_bid;
				StaticInfomationEntity.min_bid = min_bid;
				processTableList(message, true);
				break;

			case 104: 
				processJointTable(message);

				break;

			//Tìm bàn
			case 227:
				processFindTable(message);
				break;

			case 230:
				processBacList(message);
				break;

			//Nhận lời mời
			case 233:
				processUserInviteToGame(message);
				break;
			default:
				parentProcessMessage(message);
				break;
			}
		}
	}
	/**
	 * Replies that arrive while no progress dialog shows are dropped. If the first field parses to
	 * 0, the status sits one field later and game_id takes that first field; otherwise game_id
	 * becomes "TL". A status of zero or less shows a toast chosen by the error code in the next
	 * field. For example, {"0","-1","2"} gives nstart 1, status -1 and the toast for code 2. A
	 * positive status starts the table screen.
	 */
	void processJointTable(Message message)
	{
		if (!isShowProgressDialog())
		{
			return;
		}
		String[] resultsJoinTable = (String[])message.obj;
		int nstart = 0;
		mVaoBan = true;
		DelayFixError();
		if(Lib.strToInteger(resultsJoinTable[0]) == 0)
		{
			nstart= 1;
			game_id = resultsJoinTable[0];
		}
		else
		{
			game_id = "TL";
		}
		if(Lib.strToInteger(resultsJoinTable[nstart]) <= 0)
		{
			int errorCode = Lib.strToInteger(resultsJoinTable[nstart+ 1]);
			switch (errorCode)
			{
			case 1:
				// Duration 0 equals Toast.LENGTH_SHORT.
				Toast.makeText(this, "Người này đã có trong bàn", 0).show();
				break;
			case 2:
				Toast.makeText(this, "Bàn đã đủ người chơi, không thể vào bàn này!", 0).show();
				break;
			case 3:
				Toast.makeText(this, "Bạn không đủ tiền để vào bàn này.", 0).show();
				break;
			case 4:
				Toast.makeText(this, "Bàn đã bị khóa, xin nhập password vào bàn.", 0).show();
				break;
			default:
				Toast.makeText(this, "Có lỗi trong khi vào bàn, xin đợi 3 phút sau vào lại!", 0).show();
			}
		}
		else
		{
			// The whole selection goes into the static entity before the table screen starts, and
			// the raw reply is passed along as an extra.
			Intent intenttest = GetIntentTable(game_id);
			StaticInfomationEntity.game_id = game_id;
			StaticInfomationEntity.room_id = room_id;
			StaticInfomationEntity.selectedRoom_index = selectedRoom_index;
			StaticInfomationEntity.table_id = table_id;
			StaticInfomationEntity.selectedTable_index = selectedTable_index;
			StaticInfomationEntity.titleRoom = titleRoom;
			StaticInfomationEntity.titleTable = titleTable;
			StaticInfomationEntity.max_bid = max_bid;
			StaticInfomationEntity.min_bid = min_bid;
			intenttest.putExtra("money", "0");
			intenttest.putExtra("arrmessjoint", resultsJoinTable);
			startActivity(intenttest);
			overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
			// The dialog is closed before finish so it does not outlive this screen.
			if (isShowProgressDialog()) {
				hideProcessDialog();
			}
			finish();
		}
	}
	/**
	 * Uses only the first result. Each key read here must be present, because toString is called
	 * on every looked-up value. selectedRoom_index becomes the combined entry whose id matches
	 * room_id, and keeps its old value when none matches. The category comes from the reply's
	 * room_index and room_type.
	 */
	void processFindTable(Message message)
	{
		if (!isShowProgressDialog()) 
		{
			return;
		}
		DelayFixError();
		Vector<Hashtable<String, String>> resultFind = (Vector<Hashtable<String, String>>) message.obj;
		if (resultFind == null || resultFind.size() <= 0)
		{
			Toast.makeText(this,
					"Không tìm thấy bàn nào!",
					Toast.LENGTH_SHORT).show();
			hideProcessDialog();
			return;
		}
		Hashtable<String, String> table = resultFind.elementAt(0);
		room_id = Lib.strToInteger(table.get("room_id").toString());
		selectedTable_index = Lib.strToInteger(table.get("index").toString());
		table_id = Lib.strToInteger(table.get("id").toString());
		for (int i = 0; i < list_room_id.length; i++) 
		{
			// Compares as decimal text, so room 42 matches "42" but not "042".
			String sId = "" + room_id;
			if (sId.equals(list_room_id[i])) 
			{
				selectedRoom_index = i;
				break;
			}
		}
		int index_room_type = Lib.strToInteger(table.get("room_index").toString());
		String name_room_type = table.get("room_type").toString();
		StaticInfomationEntity.typeRoomSelect = index_room_type;
		StaticInfomationEntity.roomType = name_room_type;
		// Same mapping as onCreate: 0 to 3 select a category, and any other value falls back to
		// the first one.
		switch (index_room_type) {
		case 0:
			_selectLoaiPhong = LoaiPhong.TAPSU;
			break;
		case 1:
			_selectLoaiPhong = LoaiPhong.BINHDAN;
			break;
		case 2:
			_selectLoaiPhong = LoaiPhong.DAIGIA;
			break;
		case 3:
			_selectLoaiPhong = LoaiPhong.VIP;
			break;
		default:
			_selectLoaiPhong = LoaiPhong.TAPSU;
			break;
		}
		max_bid = Lib.strToInteger(table.get("max_bid").toString());
		min_bid = Lib.strToInteger(table.get("min_bid").toString());
		titleRoom = GetRoomName(game_id);
		StaticInfomationEntity.titleRoom = titleRoom;
		// For example, selectedRoom_index 4 puts suffix 5 in the title.
		titleTable = "Phòng " + titleRoom + " " + (selectedRoom_index + 1);
		// The dialog must be hidden here because messJoinTable sends only when none is showing; it
		// then shows its own.
		if (isShowProgressDialog()) 
		{
			hideProcessDialog();
		}
		String mess = G4UMessage.encodeJointGroup(StaticInfomationEntity.user_name, "" + room_id, "" + table_id, "", game_id);
		messJoinTable(mess);
	}
	/**
	 * Unlike processJointTable, it runs whether or not a dialog shows and reports through a
	 * message box. A three-field reply holds the code at index 2 and any other reply at index 1.
	 * For example, {"0","-1","4"} gives code 4, and codes outside 1 to 4 get the generic message.
	 */
	void processError(Message message)
	{
		String[] arrData = (String[]) message.obj;
		int nstart = 0;
		if(arrData.length==3)
			nstart = 1;
		int errorCode = Lib.strToInteger(arrData[nstart+1]);

		String msg = "";
		switch (errorCode) {
		case 1:
			msg = "người này đã có trong bàn";
			break;
		case 2:
			msg = "Bàn đã đũ người chơi, không thể vào bàn này";
			break;
		case 3:
			msg = "Bạn không có đủ tiền để vào bàn.";
			break;
		case 4:
			msg = "Bàn đã bị khóa, xin nhập mật khẩu để vào bàn.";
			break;
		default:
			msg = "Có lỗi vào bàn, xin đợi 3 phút sau hãy vào lại";
			break;
		}
		hideProcessDialog();
		showMessageBox(msg);
	}
	/**
	 * Builds one NapBac per entry from the des, syntax and phone_number keys, in the reply's
	 * order, and hands the array to NapBacActivity. An empty reply still opens that screen with an
	 * empty array.
	 */
	void processBacList(Message message) {
		if (!isShowProgressDialog()) 
			return;
		Vector<Hashtable<String,String>> frisList = (Vector<Hashtable<String,String>>)message.obj;
		NapBac[] yourParcel = new NapBac[frisList.size()];
		int i = 0;
		for (Hashtable<String,String> aBacList: frisList) 
		{
			NapBac yourKioskType = new NapBac();
			yourKioskType.description = aBacList.get("des");
			yourKioskType.syntax = aBacList.get("syntax");
			yourKioskType.phoneNumber = aBacList.get("phone_number");
			// i advances once per entry, so the array is filled exactly to frisList.size().
			yourParcel[i++] = yourKioskType;
		}
		Intent detailIntent = new Intent(RoomActivity.this, NapBacActivity.class);
		detailIntent.putExtra("ALL_NAPBAC", yourParcel);
		startActivity(detailIntent);
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
		// The dialog is closed only after the new screen has been requested.
		if (isShowProgressDialog()) 
		{
			hideProcessDialog();
		}
	}
}
