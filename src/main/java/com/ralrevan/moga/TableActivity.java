/*
 * Shows the tables of the room picked earlier and sends the requests to join a table, find a
 * table, top up or go back to the room list. The launching Intent carries one string list per
 * table attribute, and onCreate copies each into an array. The row adapter reads those arrays by
 * row position, and selection state is restored from the shared StaticInfomationEntity. Each
 * button handler encodes a request with G4UMessage, sends it and shows a progress dialog. Replies
 * return through HandlerMessage, which routes on msg.what. processJointTable, processFindTable and
 * processBacList act only while that dialog is showing, so a reply that arrives after it was
 * hidden is ignored. A successful join writes the selection back to StaticInfomationEntity, starts
 * the game screen and finishes this one.
 */
package com.ralrevan.moga;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrevan.entity.StaticInfomationEntity;
import com.ralrevan.moga.data.NapBac;
import com.ralrevan.moga.view.DialogCustom;
import com.ralrevan.util.G4UMessage;
import com.ralrevan.util.Lib;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class TableActivity extends Game4uActivity {

	LinearLayout _room_view_linear;
	RelativeLayout layout_screen;
	private ListView listTable;
	ArrayList<String> listtest1;
	/**
	 * Password of the table last clicked, kept in a field because the dialog's click listener
	 * reads it after btnTableClick has returned.
	 */
	String pass;
	ImageView roomBinhDan;
	ImageView roomDaiGia;
	Vector<Hashtable<String, String>> roomList;
	ImageView roomTapSu;
	ImageView roomVip;
	/**
	 * These five lists come from the Intent and run in parallel: index i of each describes the
	 * same table.
	 */
	ArrayList<String> tableCurBid;
	ArrayList<String> tableId;
	ArrayList<String> tableMaxPerson;
	ArrayList<String> tablePass;
	ArrayList<String> tableUserNum;
	TextView titleTableName;

	private TextView soBan_header;
	private TextView tienCuoc_header;
	private TextView nguoiChoi_header;
	/**
	 * Receives server replies once it is registered through setHandleMessages in onCreate.
	 */
	private HandlerMessage handleMessage = new HandlerMessage();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		hideProcessDialog();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tb_activity_table);
		// Of these ids, HandlerMessage has its own case for 227, 104, -2, 230, 233 and 102; 115,
		// 232 and 226 reach its default branch.
		registerCommandIdList(new int[] { 115, 104, 227, 102, -2, 233, 230,
				232, 226 });
		setHandleMessages(handleMessage, R.layout.tb_activity_table);

		layout_screen = (RelativeLayout) findViewById(R.id.id_layout_main);
		_room_view_linear = (LinearLayout) findViewById(R.id.id_room_view_linear);
		layout_menu = (RelativeLayout) layout_screen.findViewById(R.id.loMenu);
		// The menu starts hidden and is hidden again on any touch or focus change.
		layout_menu.setVisibility(View.INVISIBLE);
		ShowMenuChuyentien(layout_menu);

		Bundle extras = getIntent().getExtras();
		// The adapter sizes the list from "id" and indexes the other four arrays by the same
		// position, so every list must be at least as long as "id".
		tableId = extras.getStringArrayList("id");
		tableMaxPerson = extras.getStringArrayList("maxPerson");
		tableCurBid = extras.getStringArrayList("curBid");
		tableUserNum = extras.getStringArrayList("userNum");
		tablePass = extras.getStringArrayList("pass");
		// Selection state is read from static fields, which processJointTable fills before it
		// opens the game screen.
		titleRoom = StaticInfomationEntity.titleRoom;
		titleTable = StaticInfomationEntity.titleTable;
		game_id = StaticInfomationEntity.game_id;
		room_id = StaticInfomationEntity.room_id;
		table_id = StaticInfomationEntity.table_id;
		max_bid = StaticInfomationEntity.max_bid;
		min_bid = StaticInfomationEntity.min_bid;

		selectedTable_index = StaticInfomationEntity.selectedTable_index;
		selectedRoom_index = StaticInfomationEntity.selectedRoom_index;

		// The adapter reads these array fields, not the lists, so they must be filled before
		// setAdapter below.
		arr_table_id = tableId.toArray(new String[0]);
		table_max_person = tableMaxPerson.toArray(new String[0]);
		table_user_num = tableUserNum.toArray(new String[0]);
		table_cur_bid = tableCurBid.toArray(new String[0]);
		table_pass = tablePass.toArray(new String[0]);

		listTable = (ListView) findViewById(R.id.tb_table_listview_tables);
		titleTableName = (TextView) findViewById(R.id.tb_table_textview_ten_game);
		titleTableName.setText(titleTable);
		// List items are just index strings, so three tables give "0", "1", "2"; getView ignores
		// the item and uses its position into the table arrays.
		int list = arr_table_id.length;
		listtest = new String[list];
		for (int i = 0; i < list; i++) {
			listtest[i] = String.valueOf(i);
		}
		myArrayTable = new MyArrayAdapterTableList(this, listtest);
		listTable.setAdapter(myArrayTable);

		mAbsoluteFullScreen = (AbsoluteLayout) findViewById(R.id.loPlayTable);
		// The shared full-screen layout is inflated and attached only the first time, while the
		// inherited field is still null.
		if (mAbsoluteFullTable == null) {
			mAbsoluteFullTable = (AbsoluteLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.absolute_fullscreen, null);
			layout_screen.addView(mAbsoluteFullTable);
		}
		/** Add email text view */
		try {
			tvEmail = (TextView) layout_screen
					.findViewById(R.id.id_textview_email);
			UpdateHaveEmail();
		} catch (Exception e) {
		}
		if (mAbsoluteFullScreen != null) {
			addMarqueeTextView(mAbsoluteFullScreen);
		}
		// Setup button ca nhan
		ImageView imgView = (ImageView) layout_screen
				.findViewById(R.id.tb_main_image_avatar);
		TextView txtName = (TextView) layout_screen
				.findViewById(R.id.tb_main_textview_username);
		TextView txtMoney = (TextView) layout_screen
				.findViewById(R.id.tb_main_textview_prices);
		SetInfoButtonCaNhan(imgView, txtName, txtMoney);

		setSelectedBackgroundButton(_room_view_linear, _selectLoaiPhong);

		// init selected room type
		roomTapSu = (ImageView) layout_screen.findViewById(R.id.tb_room_button_tapsu);
		roomDaiGia = (ImageView) layout_screen.findViewById(R.id.tb_room_button_daigia);
		roomVip = (ImageView) layout_screen.findViewById(R.id.tb_room_button_vip);
		roomBinhDan = (ImageView) layout_screen.findViewById(R.id.tb_room_button_binhdan);
		// The four room images must be looked up first; this call dereferences all of them.
		setSelectedAlphaLoaiPhong(_selectLoaiPhong);

		// The adapter recolours these headers while building rows, which happens at layout after
		// onCreate, so they are set by then.
		soBan_header = (TextView) layout_screen.findViewById(R.id.textView1);
		tienCuoc_header = (TextView) layout_screen.findViewById(R.id.textView2);
		nguoiChoi_header = (TextView) layout_screen.findViewById(R.id.textViewMax);

	}

	/**
	 * Gives the chosen room type full opacity and dims the other three to half; a null type leaves
	 * all alphas as they were.
	 */
	public void setSelectedAlphaLoaiPhong(LoaiPhong selectedLoaiPhong) {
		if (selectedLoaiPhong != null) {
			switch (selectedLoaiPhong) {
			case BINHDAN:
				roomBinhDan.setAlpha(1.0f);
				roomTapSu.setAlpha(0.5f);
				roomDaiGia.setAlpha(0.5f);
				roomVip.setAlpha(0.5f);
				break;
			case TAPSU:
				roomTapSu.setAlpha(1.0f);
				roomBinhDan.setAlpha(0.5f);
				roomDaiGia.setAlpha(0.5f);
				roomVip.setAlpha(0.5f);
				break;
			case DAIGIA:
				roomDaiGia.setAlpha(1.0f);
				roomTapSu.setAlpha(0.5f);
				roomBinhDan.setAlpha(0.5f);
				roomVip.setAlpha(0.5f);
				break;
			case VIP:
				roomVip.setAlpha(1.0f);
				roomTapSu.setAlpha(0.5f);
				roomBinhDan.setAlpha(0.5f);
				roomDaiGia.setAlpha(0.5f);
				break;
			default:
				break;
			}
		}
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
	 * Routes each reply by msg.what to its process method; ids without a case go to
	 * parentProcessMessage.
	 */
	private class HandlerMessage extends Handler {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 227:
				processFindTable(msg);
				break;
			case 104:
				processJointTable(msg);
				break;
			case -2:
				processError(msg);
				break;
			case 230:
				processBacList(msg);
				break;
			case 233:
				processUserInviteToGame(msg);
				break;
			// chuyen phong bam back
			case 102:
				// Copies titleRoom and game_id into the shared static state before handing the
				// reply to processRoomList, then closes this screen.
				StaticInfomationEntity.titleRoom = titleRoom;
				StaticInfomationEntity.game_id = game_id;
				processRoomList(msg);
				finish();
				break;
			// Id -1 is not in the registered list but is still handled: it hides the dialog and
			// closes the screen.
			case -1:
				hideProcessDialog();
				finish();
				break;
			default:
				parentProcessMessage(msg);
				break;

			}
		};
	}

	/**
	 * Empty defaults give an empty list if the arrays are read before onCreate fills them.
	 */
	String[] arr_table_id = {};
	String[] table_max_person = {};
	String[] table_user_num = {};
	String[] table_cur_bid = {};
	String[] table_pass = {};
	String[] listtest = {};
	String money = "0";
	/**
	 * Grouping pattern that getView uses to format the bid shown on each row.
	 */
	String pattern = "###,###,###,###,###";
	MyArrayAdapterTableList myArrayTable;

	/**
	 * Builds one row per table from the activity's parallel arrays, using the row position as the
	 * index.
	 */
	class MyArrayAdapterTableList extends ArrayAdapter<String> {

		NumberFormat fortmat = new DecimalFormat("###,###,###");
		private final Activity context;
		private final String[] names;

		public MyArrayAdapterTableList(Activity context, String[] name) {
			super(context, R.layout.tb_item_table, name);
			this.context = context;
			this.names = name;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			ViewHolder holder;
			// A new row is inflated only when none is recycled; its child views are cached in a
			// ViewHolder stored as the tag, so reused rows skip the lookups.
			if (rowView == null) {
				LayoutInflater inflater = context.getLayoutInflater();
				rowView = inflater.inflate(R.layout.tb_item_table, null, true);
				holder = new ViewHolder();
				holder.textview_index = (TextView) rowView.findViewById(R.id.tb_table_textview_index);
				holder.imageview_khoa = (ImageView) rowView.findViewById(R.id.tb_table_textview_khoa);
				holder.textview_number = (TextView) rowView.findViewById(R.id.tb_table_textview_user_in_table);
				holder.textview_money = (TextView) rowView.findViewById(R.id.tb_table_textview_price);
				rowView.setTag(holder);
			} else {
				holder = (ViewHolder) rowView.getTag();
			}

			// Text colour follows StaticInfomationEntity.typeRoomSelect: 0 to 3 each have a colour
			// and any other value falls back to the case 0 colour. The column headers are
			// recoloured on every row.
			switch (StaticInfomationEntity.typeRoomSelect) {
			// Tap su
			case 0:
				holder.textview_index.setTextColor(getResources().getColor(
						R.color.text_color_room_tap_su));
				holder.textview_number.setTextColor(getResources().getColor(
						R.color.text_color_room_tap_su));
				holder.textview_money.setTextColor(getResources().getColor(
						R.color.text_color_room_tap_su));
				setColorTableHeader(R.color.text_color_room_tap_su);
				break;
			// Binh dan
			case 1:
				holder.textview_index.setTextColor(getResources().getColor(
						R.color.text_color_room_binh_dan));
				holder.textview_number.setTextColor(getResources().getColor(
						R.color.text_color_room_binh_dan));
				holder.textview_money.setTextColor(getResources().getColor(
						R.color.text_color_room_binh_dan));
				setColorTableHeader(R.color.text_color_room_binh_dan);
				break;
			// Dai gia
			case 2:
				holder.textview_index.setTextColor(getResources().getColor(
						R.color.text_color_room_daigia));
				holder.textview_number.setTextColor(getResources().getColor(
						R.color.text_color_room_daigia));
				holder.textview_money.setTextColor(getResources().getColor(
						R.color.text_color_room_daigia));
				setColorTableHeader(R.color.text_color_room_daigia);
				break;
			// VIP
			case 3:
				holder.textview_index.setTextColor(getResources().getColor(
						R.color.text_color_room_vip));
				holder.textview_number.setTextColor(getResources().getColor(
						R.color.text_color_room_vip));
				holder.textview_money.setTextColor(getResources().getColor(
						R.color.text_color_room_vip));
				setColorTableHeader(R.color.text_color_room_vip);
				break;

			default:
				holder.textview_index.setTextColor(getResources().getColor(
						R.color.text_color_room_tap_su));
				holder.textview_number.setTextColor(getResources().getColor(
						R.color.text_color_room_tap_su));
				holder.textview_money.setTextColor(getResources().getColor(
						R.color.text_color_room_tap_su));
				setColorTableHeader(R.color.text_color_room_tap_su);
				break;
			}

			// Clears any background left on a recycled row.
			rowView.setBackgroundColor(Color.TRANSPARENT);

			// Numbering is 1-based, so position 0 shows "1".
			holder.textview_index.setText("" + String.valueOf(position+1));

			// A table with a non-blank password gets the lock icon; otherwise the icon slot is set
			// to a transparent image.
			if (Lib.isBlank(table_pass[position])) {
				holder.imageview_khoa
						.setBackgroundResource(R.drawable.transparent_image);
			} else {
				holder.imageview_khoa.setBackgroundResource(R.drawable.mv_icon_khoa);
			}

			// Shows occupancy as current over maximum, for example "2/4".
			holder.textview_number.setText("" + table_user_num[position]
					+ "/" + table_max_person[position]);

			// The bid shown is never below the room minimum: with a current bid of 500 and min_bid
			// 1000, the formatted 1000 is shown.
			int cur = Lib.strToInteger(table_cur_bid[position]);
			if (cur < min_bid) {
				holder.textview_money.setText("$"
						+ Lib.format("" + min_bid, pattern));
			} else {
				holder.textview_money.setText("$"
						+ Lib.format("" + cur, pattern));
			}
			// All four views are forced visible on every bind, including recycled rows.
			holder.textview_index.setVisibility(View.VISIBLE);
			holder.imageview_khoa.setVisibility(View.VISIBLE);
			holder.textview_number.setVisibility(View.VISIBLE);
			holder.textview_money.setVisibility(View.VISIBLE);
			return rowView;
		}

		class ViewHolder {
			TextView textview_index;
			ImageView imageview_khoa;
			TextView textview_number;
			TextView textview_money;
		}
	}

	/**
	 * Resolves which row holds the clicked view and records its index and id in the inherited
	 * selection fields used when joining.
	 */
	public void btnTableClick(View v) {
		int position = listTable.getPositionForView(v);
		selectedTable_index = position;
		table_id = Lib.strToLong(arr_table_id[selectedTable_index]);

		// A table with a stored password needs the password dialog first; a table with an empty
		// one is joined directly with "".
		if (!table_pass[selectedTable_index].equals("")) {
			pass = table_pass[selectedTable_index].toString().trim();
			DialogCustom alert = GetAlertDialogBuilderCustom(TableActivity.this);

			// The input box accepts at most 8 characters.
			final EditText input = new EditText(TableActivity.this);
			int maxLegth = 8;
			InputFilter[] filter = { new InputFilter.LengthFilter(maxLegth) };
			input.setFilters(filter);
			alert.setTitle("Nhập mật khẩu để vào bàn");
			alert.setView(input);
			alert.setPositiveButton("Đồng ý",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String value = input.getText().toString();
							// An empty entry only shows a toast; no join request is sent.
							if (Lib.isBlank(value)) {
								Toast.makeText(TableActivity.this,
										"Mật khảu không được để trống",
										Toast.LENGTH_SHORT).show();
							} else {
								// The typed value is checked here on the device against the stored
								// table password before any request goes out.
								checkVaoBan(value, pass, "" + table_id);
							}
						}
					});
			alert.setNegativeButton("Thôi", null);
			alert.show();
		} else {
			accessTableProcess("" + table_id, "");
		}

	}

	@Override
	public void onCaNhanClick(View v) {
		// The progress-dialog check blocks a second tap; the dialog is hidden right after the
		// profile screen is started.
		if (!isShowProgressDialog()) {
			showProgressDialog("Đang chuyển đến trang cá nhân, xin chờ...");
			Intent intentUser = new Intent(this, UserProfileActivity.class);
			startActivity(intentUser);
			overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
			hideProcessDialog();
		}
	}

	@Override
	public void onNapBacClick(View v) {
		// The dialog stays up after sending; processBacList acts on its reply only while it is
		// showing.
		if (!isShowProgressDialog()) {
			showProgressDialog("Đang chuyển đến trang nạp Gold, xin chờ...");
			String msg = G4UMessage.encodeNapBac(StaticInfomationEntity.user_name);
			sendMessage(msg);
		}
	}

	public void onFindTableClick(View v) {
		if (!isShowProgressDialog()) {
			showProgressDialog("Đang tìm bàn chơi, xin chờ...");
			// room_id is narrowed to int for encoding; the reply is handled by processFindTable,
			// which joins the first table it returns.
			String mess = G4UMessage.encodeFindTable(StaticInfomationEntity.user_name, (int)room_id, game_id);
			sendMessage(mess);
		}
	}

	/**
	 * Sends with no progress-dialog check, unlike accessTableProcess; processFindTable relies on
	 * this because its dialog is already showing.
	 */
	public void sendMessageJoinTable(String mess) {
		sendMessage(mess);
	}

	/**
	 * The typed and stored passwords must match exactly, case included; only then is the join sent
	 * with the stored password.
	 */
	public void checkVaoBan(String checkpass, String pass, String table_id) {
		if (checkpass.equals(pass)) {
			accessTableProcess(table_id, pass);
		} else {
			Toast.makeText(this, "Bạn đã nhập sai mật khẩu", Toast.LENGTH_SHORT).show();
		}
	}

	public void onGTBBeClick(View v) {
		if (!isShowProgressDialog()) {
			Intent sendIntent = new Intent(Intent.ACTION_VIEW);
			sendIntent.putExtra("sms_body", "Mời bạn cài đặt Moga để Chat, Nhắn tin, Chơi game miễn phí: http://download.example/");
			sendIntent.setType("vnd.android-dir/mms-sms");
			startActivity(sendIntent);
		}
	}

	/**
	 * The table_id parameter hides the field of the same name. If a progress dialog is already
	 * showing, the request is dropped without notice.
	 */
	public void accessTableProcess(String table_id, String pass) {
		if (!isShowProgressDialog()) {
			showProgressDialog("Xin chờ...");
			String mess = G4UMessage.encodeJointGroup(StaticInfomationEntity.user_name, "" + room_id, "" + table_id, pass, game_id);
			sendMessage(mess);
		}
	}

	public void onBackClick(View v) {
		if (!isShowProgressDialog()) {
			showProgressDialog("Đang lấy danh sách phòng, xin chờ...");
			String msg = G4UMessage.encodeRoom(game_id);
			sendMessage(msg);
		}
	}

	/**
	 * The back key sends the room-list request without checking for a showing dialog and consumes
	 * the key, so the activity is not closed here; the handler finishes it when a reply arrives.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			showProgressDialog("Đang lấy danh sách phòng, xin chờ...");
			String msg = G4UMessage.encodeRoom(game_id);
			sendMessage(msg);
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * The join reply may carry a leading game id. If element 0 parses to 0, it becomes game_id and
	 * the status is read at index 1; otherwise game_id becomes "TL" and the status is read at
	 * index 0.
	 */
	void processJointTable(android.os.Message message) {
		if (isShowProgressDialog()) {
			String[] resultsJoinTable = (String[]) message.obj;
			int nstart = 0;
			mVaoBan = true;
			DelayFixError();
			if (Lib.strToInteger(resultsJoinTable[0]) == 0) {
				game_id = resultsJoinTable[0];
				nstart = 1;
			} else {
				game_id = "TL";
			}
			// nếu trả về lỗi
			if (Lib.strToInteger(resultsJoinTable[nstart]) <= 0) {
				int errorCode = Lib.strToInteger(resultsJoinTable[nstart + 1]);
				switch (errorCode) {
				// nguoi nay da co trong ban
				case 1:
					Toast.makeText(this, "Người này đã có trong bàn", Toast.LENGTH_SHORT).show();
					break;
				// ban da du nguoi choi
				case 2:
					Toast.makeText(this, "Bàn đã đủ người chơi, không thể vào bàn này!", Toast.LENGTH_SHORT).show();
					break;
				// ban khong du tien
				case 3:
					Toast.makeText(this, "Bạn không đủ tiền để vào bàn này.", Toast.LENGTH_SHORT).show();
					break;
				// ban bi khoa
				case 4:
					Toast.makeText(this, "Bàn đã bị khóa, xin nhập mật khẩu vào bàn.", Toast.LENGTH_SHORT).show();
					break;
				default:
					Toast.makeText(this, "Có lỗi trong khi vào bàn, xin đợi 3 phút sau vào lại!", Toast.LENGTH_SHORT).show();
					break;
				}
			} else {
				// On success the selection is saved to static state for the next screen. The whole
				// reply goes along as "arrmessjoint", and this screen then finishes.
				Intent intenttest = GetIntentTable(game_id);
				// save static information
				StaticInfomationEntity.game_id = game_id;
				StaticInfomationEntity.room_id = room_id;
				StaticInfomationEntity.selectedRoom_index = selectedRoom_index;
				StaticInfomationEntity.table_id = table_id;
				StaticInfomationEntity.selectedTable_index = selectedTable_index;
				StaticInfomationEntity.titleRoom = titleRoom;
				StaticInfomationEntity.titleTable = titleTable;
				StaticInfomationEntity.max_bid = max_bid;
				StaticInfomationEntity.min_bid = min_bid;
				intenttest.putExtra("money","0");
				intenttest.putExtra("arrmessjoint", resultsJoinTable);
				startActivity(intenttest);
				overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
				if (isShowProgressDialog()) {
					hideProcessDialog();
				}
				finish();
			}
		}
	}

	/**
	 * Takes only the first table in the reply, loads its ids, bid limits and room type into the
	 * selection fields and the shared state, then joins it at once with an empty password.
	 */
	void processFindTable(android.os.Message message) {
		if (isShowProgressDialog()) {
			hideProcessDialog();
			DelayFixError();
			@SuppressWarnings("unchecked")
			Vector<Hashtable<String, String>> tableVector = (Vector<Hashtable<String, String>>) message.obj;
			if (null != tableVector && tableVector.size() > 0) {
				Hashtable<String, String> tableInfo = tableVector.elementAt(0);
				table_id = Lib.strToLong(tableInfo.get("id").toString());
				room_id = Lib.strToLong(tableInfo.get("room_id").toString());
				selectedTable_index = Lib.strToInteger(tableInfo.get("index").toString());
				// A found table always resets the room index to 0, whatever room_id the reply
				// carries.
				selectedRoom_index = 0;
				max_bid = Lib.strToInteger(tableInfo.get("max_bid").toString());
				min_bid = Lib.strToInteger(tableInfo.get("min_bid").toString());
				int index_room_type = Lib.strToInteger(tableInfo.get("room_index").toString());
				String name_room_type = tableInfo.get("room_type").toString();
				StaticInfomationEntity.typeRoomSelect = index_room_type;
				StaticInfomationEntity.roomType = name_room_type;

				// Uses the same index order as the adapter colours: 0 TAPSU, 1 BINHDAN, 2 DAIGIA,
				// 3 VIP; any other value falls back to TAPSU.
				switch (index_room_type) {
				case 0:
					_selectLoaiPhong = LoaiPhong.TAPSU;
					break;
				case 1:
					_selectLoaiPhong = LoaiPhong.BINHDAN;
					break;
				case 3:
					_selectLoaiPhong = LoaiPhong.VIP;
					break;
				case 2:
					_selectLoaiPhong = LoaiPhong.DAIGIA;
					break;
				default:
					_selectLoaiPhong = LoaiPhong.TAPSU;
					break;
				}

				if (isShowProgressDialog()) {
					hideProcessDialog();
				}
				// The dialog is shown again before sending, which is why this uses
				// sendMessageJoinTable: accessTableProcess would drop the request while a dialog
				// is showing.
				showProgressDialog("Đang vào bàn chơi, xin chờ...");
				String mess = G4UMessage.encodeJointGroup(StaticInfomationEntity.user_name, "" + room_id, "" + table_id, "", game_id);
				sendMessageJoinTable(mess);
			} else {
				Toast.makeText(this, "Không tìm thấy bàn nào!", Toast.LENGTH_SHORT).show();
				hideProcessDialog();
			}
		}
	}

	/**
	 * Runs whether or not a dialog is showing. A three-element reply has its code at index 2; any
	 * other length has it at index 1.
	 */
	void processError(android.os.Message message) {
		String[] arrData = (String[]) message.obj;
		int nstart = 0;
		if (arrData.length == 3) {
			nstart = 1;
		}
		int errorCode = Lib.strToInteger(arrData[nstart + 1]);
		String msg;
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
	 * Converts each reply entry into a NapBac by copying its "des", "syntax" and "phone_number"
	 * values, in reply order, then passes the array to NapBacActivity.
	 */
	void processBacList(android.os.Message message) {
		if (isShowProgressDialog()) {
			Vector<Hashtable<String, String>> napBacList = (Vector<Hashtable<String, String>>) message.obj;
			NapBac allNapBac[] = new NapBac[napBacList.size()];
			int i = 0;
			for (Hashtable<String, String> napBac : napBacList) {
				NapBac napBacData = new NapBac();
				napBacData.description = napBac.get("des");
				napBacData.syntax = napBac.get("syntax");
				napBacData.phoneNumber = napBac.get("phone_number");
				allNapBac[i++] = napBacData;
			}

			Intent intent = new Intent(this, NapBacActivity.class);
			intent.putExtra("ALL_NAPBAC", allNapBac);
			startActivity(intent);
			overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
			if (isShowProgressDialog()) {
				hideProcessDialog();
			}
		}
	}
	
	/**
	 * Called from every getView, so the headers take the colour of the room type current when the
	 * last row was bound.
	 */
	private void setColorTableHeader(int resourceColor) {
		soBan_header.setTextColor(getResources().getColor(resourceColor));
		tienCuoc_header.setTextColor(getResources().getColor(resourceColor));
		nguoiChoi_header.setTextColor(getResources().getColor(resourceColor));
	}
}
