/*
 * Lists player names from the "nameGamer" extra and, when a name is tapped, asks for confirmation
 * and then sends one request built by G4UMessage. The ending of the "type" extra picks the action:
 * "Đuổi" sends encodeUserOut and closes, "Kết bạn với" sends encodeAddFriend and closes, and any
 * other or blank value sends encodeInviteUserTable and stays open. The same ending checks pick the
 * title in onCreate and the dialog text in txtnameInvite. The position field links the tapped row
 * to the confirm listener.
 */
package com.ralrevan.moga;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrevan.entity.StaticInfomationEntity;
import com.ralrevan.moga.view.DialogCustom;
import com.ralrevan.util.G4UMessage;
import com.ralrevan.util.Lib;

import java.util.ArrayList;

public class InviteActivity extends Game4uActivity {
	LinearLayout linearBack;
	TextView titleView;
	ListView listView;
	ArrayList<String> array;
	MyArrayInviteAdapter myarray;
	DialogCustom msgDialog;
	String idGroup;
	int position;
	String type;
	String game_id;
	private String[] nameGamer = new String[]{};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite);
		
		listView = (ListView) findViewById(R.id.listFriend);
		titleView = (TextView) findViewById(R.id.titleActivity);
		Bundle extras = getIntent().getExtras();
		// onCreate requires extras holding a non-null "nameGamer" list; without them the
		// conversion to nameGamer fails.
		array = extras.getStringArrayList("nameGamer");
		idGroup = extras.getString("idGroup");
		game_id = StaticInfomationEntity.game_id;
		type = extras.getString("type");
		msgDialog = GetAlertDialogBuilderCustom(this);
		
		// The adapter rows and the dialogs both index nameGamer, so row positions and array
		// indexes line up.
		nameGamer = array.toArray(new String[0]);
		myarray = new MyArrayInviteAdapter(this, nameGamer);
		listView.setAdapter(myarray);
		listView.setTextFilterEnabled(true);
		
		// Without a title view none of the titles are set, and txtnameInvite leaves the dialog
		// without a title or message.
		if (titleView != null) {
			if (!Lib.isBlank(this.type)) {
				if (this.type.endsWith("Đuổi")) {
					this.titleView.setText(R.string.duoi_nguoi_title);
				} else if (this.type.endsWith("Kết bạn với")) {
					this.titleView.setText(R.string.ket_ban_title);
				}
			} else {
				this.titleView.setText(R.string.nguoi_choi_dang_cho_title);
			}
			
		}
	}
	
	/**
	 * The public View parameter matches the signature that layout click handlers need.
	 */
	public void onBackClick(View v){
		finish();
	}
	
	public void txtnameInvite(View v){
		// Stored in a field because the confirm listener runs later and reads position to pick the
		// player name.
		this.position = listView.getPositionForView(v);
		DialogCustom alert = GetAlertDialogBuilderCustom(this);
		Resources res = this.getResources();
		if (titleView != null) {
			if (!Lib.isBlank(this.type)) {
				if (this.type.endsWith("Đuổi")) {
					String str = res.getString(R.string.ban_co_muon_duoi_nguoi_ra_khoi_phong);
					String strMsg = String.format(str,  nameGamer[position]);
					alert.setTitle(R.string.duoi_nguoi_title);
					alert.setMessage(strMsg);
				} else if (this.type.endsWith("Kết bạn với")) {
					String str = res.getString(R.string.ban_co_muon_ket_ban_nguoi);
					String strMsg = String.format(str,  nameGamer[position]);
					alert.setTitle(R.string.ket_ban_title);
					alert.setMessage(strMsg);
				} else {
					String str = res.getString(R.string.ban_co_muon_moi_nguoi_choi_cung);
					String strMsg = String.format(str,  nameGamer[position]);
					alert.setTitle(R.string.moi_nguoi_choi_game_title);
					alert.setMessage(strMsg);
				}
			} else {
				String str = res.getString(R.string.ban_co_muon_moi_nguoi_choi_cung);
				String strMsg = String.format(str,  nameGamer[position]);
				alert.setTitle(R.string.moi_nguoi_choi_game_title);
				alert.setMessage(strMsg);
			}
		}
		
		alert.setPositiveButton(R.string.dlg_chat_btn_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (titleView != null) {
					if (!Lib.isBlank(type)) {
						if (type.endsWith("Đuổi")) {
							String mess = G4UMessage.encodeUserOut(nameGamer[position], idGroup, game_id);
							sendMessage(mess);
							finish();
						} else if (type.endsWith("Kết bạn với")) {
							String mess = G4UMessage.encodeAddFriend(StaticInfomationEntity.user_name, nameGamer[position]);
							sendMessage(mess);
							finish();
						} else {
							String mess = G4UMessage.encodeInviteUserTable(StaticInfomationEntity.user_name, idGroup, nameGamer[position], game_id);
							sendMessage(mess);
						}
					} else {
						String mess = G4UMessage.encodeInviteUserTable(StaticInfomationEntity.user_name, idGroup, nameGamer[position], game_id);
						sendMessage(mess);
					}
				}
				
			}
		});

		// Cancel does nothing beyond closing the dialog, and no request is sent.
		alert.setNegativeButton(R.string.dlg_chat_btn_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		alert.show();
	}

	/**
	 * One row of content_invite per player name; the row binds a tap on the name to txtnameInvite.
	 */
	class MyArrayInviteAdapter extends ArrayAdapter<String> {
		private final Activity context;
		private final String[] names;

		public MyArrayInviteAdapter(Activity context, String[] name) {
			super(context, R.layout.content_invite, name);
			this.context = context;
			this.names = name;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			ViewHolder holder;
			// A row is inflated once and its TextView cached in a ViewHolder tag; recycled rows
			// skip findViewById and only get new text.
			if (rowView == null) {
				LayoutInflater inflater = context.getLayoutInflater();
				rowView = inflater.inflate(R.layout.content_invite, null, true);
				holder = new ViewHolder();
				holder.textview_name = (TextView) rowView.findViewById(R.id.nameInvite);
				rowView.setTag(holder);
			} else {
				holder = (ViewHolder) rowView.getTag();
			}
			holder.textview_name.setText(names[position]);
			return rowView;
		}

		class ViewHolder {
			TextView textview_name;
		}
	}
}
