/*
 * Shows the player's friend names, passed in the launching intent's "data" extra, and lets the
 * user highlight a row, add a friend, delete one, send a mail, or open TranferMoneyActivity. Each
 * server action builds a request string with G4UMessage and passes it to sendMessage. Replies
 * reach HandlerMessage, which routes them by msg.what to processAddFriend, processDeleteFriend or
 * processSendMail; each reads message.obj as a String array and shows a result text. mAllFriends
 * is shared by FriendAdapter and the actions, mItemListSelected drives the row highlight, and
 * mNewUser carries the name from the add dialog until the add reply arrives.
 */
package com.ralrevan.moga;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrevan.entity.StaticInfomationEntity;
import com.ralrevan.moga.view.DialogCustom;
import com.ralrevan.util.G4UMessage;
import com.ralrevan.util.Lib;

import java.util.ArrayList;

public class FriendListActivity extends Game4uActivity implements View.OnClickListener {
	public static final String TAG = FriendListActivity.class.getName();
	/**
	 * Passed to registerCommandIdList in onCreate; HandlerMessage only acts on 220, 221 and 223,
	 * so any other id reaching it falls through to the default branch.
	 */
	private static final int[] CMD_ID_LIST = {222, 220, 117, 223, 221};
	private LayoutInflater mInflater;
	/**
	 * Null when the intent has no extras or no "data" list; FriendAdapter then reports zero rows.
	 */
	private  ArrayList<String> mAllFriends;
	private  ListView mListFriend;
	private final HandlerMessage mHandlerMessage = new HandlerMessage();
	private FriendAdapter mAdapter;
	/**
	 * Index of the highlighted row, -1 for none; set by a row click and reset to -1 after a delete
	 * is confirmed.
	 */
	private int mItemListSelected = -1;
	/**
	 * Written when the add dialog sends a request and read in processAddFriend on a success reply;
	 * a second add sent before the first reply overwrites it.
	 */
	private String mNewUser;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.tb_activity_friends);

		// register command id list
		this.registerCommandIdList(CMD_ID_LIST);

		// set handler message
		this.setHandleMessages(this.mHandlerMessage, R.layout.tb_activity_friends);

		// Kept for the row layout in FriendAdapter and the two dialog layouts, so it must be set
		// before initListFriend.
		mInflater = (LayoutInflater) getSystemService (Context.LAYOUT_INFLATER_SERVICE );
		
		Bundle extra = this.getIntent().getExtras();
		if(extra != null) {
			mAllFriends = extra.getStringArrayList("data");
		}
		
		// init list view
		this.initListFriend();
		this.initAllButtons();
	}
	
	/**
	 * Rebinds every visible row through FriendAdapter.getView, which is how a new selection, an
	 * added name or a removed name becomes visible.
	 */
	public void updateView() {
		mAdapter.notifyDataSetChanged();
		mListFriend.invalidate();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.tb_friends_button_back) {
			onBackPressed();
		} else if(id == R.id.tb_friends_button_add_friend) {
			onAddFriend();
		} else if(id == R.id.tb_friends_button_send_mail) {
			onSendMail();
		} else if (id == R.id.tb_friends_button_nap_tien) {
			onNapTien();
		}
	}

	private void onAddFriend() {
		this.showAddFriendDlg("");
	}
	
	private void onSendMail() {
		String user = "";
		// The highlighted friend prefills the recipient field; with no selection the dialog opens
		// with an empty recipient.
		if(mItemListSelected >= 0 && mItemListSelected <= mAllFriends.size()) {
			user = mAllFriends.get(mItemListSelected);
		}
		this.showSendMailDlg(user);
		
	}
	
	private void onNapTien(){
		// While lock_chuyentien is true this does nothing, and initAllButtons also hides the
		// button.
		if(!StaticInfomationEntity.lock_chuyentien)
		{	
			String user = "";
			if(mItemListSelected >= 0 && mItemListSelected <= mAllFriends.size()) {
				user = mAllFriends.get(mItemListSelected);
			}
			// The chosen name goes to TranferMoneyActivity under the "name" key, as an empty
			// string when no row is selected.
			Intent intentTran = new Intent(this, TranferMoneyActivity.class);
			
			Bundle extras = new Bundle();
			extras.putString("name", user);
			intentTran.putExtras(extras);
			
			startActivity(intentTran);
			this.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
		}
	}
	
	/**
	 * The position comes from the tapped row's delete icon, not from mItemListSelected, so a row
	 * can be deleted without being selected first.
	 */
	private void onDeleteFriend(int position) {
		this.showDeleteFriendDlg(position, mAllFriends.get(position));
	}
	
	private void initAllButtons() {
		this.findViewById(R.id.tb_friends_button_back).setOnClickListener(this);
		this.findViewById(R.id.tb_friends_button_add_friend).setOnClickListener(this);
		this.findViewById(R.id.tb_friends_button_send_mail).setOnClickListener(this);	
		View v = this.findViewById(R.id.tb_friends_button_nap_tien);
		// The button is optional in the layout, so it is only configured when it exists.
		if (v != null) {
			if(StaticInfomationEntity.lock_chuyentien) {
				v.setVisibility(View.GONE);
			} else {
				v.setVisibility(View.VISIBLE);
			}
			v.setOnClickListener(this);
		}
	}
	
	private void initListFriend() {
		mListFriend = (ListView) this.findViewById(R.id.tb_friends_list_friends);
		mAdapter = new FriendAdapter();
		mListFriend.setAdapter(mAdapter);
		mListFriend.setCacheColorHint(Color.TRANSPARENT);
		mListFriend.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the index is stored; updateView redraws so getView can paint the highlight
				// on the matching row.
				mItemListSelected = position;
				updateView();
			}
		});
	}
	
	private void showDeleteFriendDlg(final int pos, final String user) {
		DialogCustom alert = GetAlertDialogBuilderCustom(this);
		 
        alert.setTitle(R.string.tb_text_delete_friend_title_dialog);

        String temp = this.getResources().getString(R.string.tb_msg_question_delete_friend);
        
        // String.format puts the friend's name into the resource text, so that text must hold a
        // matching format specifier.
        String msg = String.format(temp, user);
        
        alert.setMessage(msg);
        
        alert.setPositiveButton(R.string.tb_button_ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            	// The name is removed locally before the server answers; processDeleteFriend only
            	// shows a message and does not restore the entry when the reply reports failure.
            	mAllFriends.remove(pos);
            	FriendListActivity.this.sendMessageDeleteFriend(user);
            	FriendListActivity.this.updateView();
            	// Cleared because the removal shifts every later index by one, so the old index
            	// would now point at a different friend.
            	mItemListSelected = -1;
            }
        });

        alert.setNegativeButton(R.string.tb_button_cancel, null);

        alert.show();
	}
	
	private void showSendMailDlg(String toUser) {
		 DialogCustom builder = FriendListActivity.this.GetAlertDialogBuilderCustom(this);
		 
		 builder.setTitle(R.string.tb_text_send_mail_title_dialog);
		 
		 View view = mInflater.inflate(R.layout.dlg_sendmail, null);
		 final EditText txtNguoiNhan = (EditText) view.findViewById(R.id.txtNguoiNhan);
		 final EditText txtNoiDung = (EditText) view.findViewById(R.id.txtNoiDung);
		 
		 txtNguoiNhan.setText(toUser);
		 
		 builder.setView(view);
		 
		 builder.setPositiveButton(R.string.tb_button_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String toUser = txtNguoiNhan.getText().toString();
				String content = txtNoiDung.getText().toString();
				
				// A blank recipient or body shows a message and sends nothing.
				if(Lib.isBlank(toUser) || Lib.isBlank(content)) {
					String msg = FriendListActivity.this.getResources().getString(R.string.tb_msg_player_content_isnt_empty);
					showMessageBox(msg);
				} else {
					sendMessageSendMail(toUser, content);
				}
			}
		});
		builder.setNegativeButton(R.string.tb_button_cancel, null);
		builder.show();
	}

	private void showAddFriendDlg(String user) {
		 DialogCustom builder = FriendListActivity.this.GetAlertDialogBuilderCustom(this);
		 
		 builder.setTitle(R.string.tb_text_add_friend_title_dialog);
		 View view = mInflater.inflate(R.layout.dlg_themban, null);
		 
		 final EditText txtNguoiChoi = (EditText) view.findViewById(R.id.txtNguoiChoi);
		 txtNguoiChoi.setText(user);
		 builder.setView(view);
		 
		 builder.setPositiveButton(R.string.tb_button_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String user = txtNguoiChoi.getText().toString();
				if (Lib.isBlank(user)) {
					String msg = FriendListActivity.this.getResources().getString(R.string.tb_msg_player_is_not_empty);
					FriendListActivity.this.showMessageBox(msg);
				} else {
				    // sendMessageAddFriend may refuse the player's own name, but mNewUser is still
				    // set to it.
				    FriendListActivity.this.sendMessageAddFriend(user);
				    mNewUser = user;
				}
			}
		});
		builder.setNegativeButton(R.string.tb_button_cancel, null);
		builder.show();
	}

	private void sendMessageDeleteFriend(String user) {
		String mess = G4UMessage.encodeDeleteFriend(StaticInfomationEntity.user_name, user);
		this.sendMessage(mess);
	}
	
	private void sendMessageSendMail(String toUser, String content) {
		String mess = G4UMessage.encodeSendEmail(StaticInfomationEntity.user_name, toUser, content);
		this.sendMessage(mess);
	}
	
	private void sendMessageAddFriend(String user) {
		if (!Lib.isBlank(user)) {
			// check if user is me
			if (user.equalsIgnoreCase(StaticInfomationEntity.user_name)) {
				String msg = this.getResources().getString(R.string.tb_msg_add_friend_myself);
				this.showMessageBox(msg);
			} else {
				// send message add friend to server
				String mess = G4UMessage.encodeAddFriend(StaticInfomationEntity.user_name, user);
				this.sendMessage(mess);
			}
		}
	}

	/**
	 * Reply is split into fields: results[0] must be "220" and results[1] an integer. For {"220",
	 * "1"} mNewUser is appended and a success text shown; {"220", "3"} or {"220", "4"} shows the
	 * user-not-found text. When the first field is not "220", msg stays empty; a non-numeric
	 * second field makes Integer.valueOf throw NumberFormatException.
	 */
	private void processAddFriend(Message message) {
		String[] results = (String[]) message.obj;
		String msg = "";
		Resources res = this.getResources();
		// Response format: 220,result
		if (results.length < 2) {
			msg = res.getString(R.string.tb_msg_error);
		} else {
			if (Lib.safeTrim(results[0]).equals("220")) {
				final int val = Integer.valueOf(results[1]);
				switch (val) {
				case 1:
					// With no starting list, a success reply only shows the message and no row is
					// added.
					if(mAllFriends != null ) {
						mAllFriends.add(mNewUser);
						this.updateView();
					}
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
					break;
				}
			}
		}
		this.showMessageBox(msg);
	}
	
	/**
	 * Any result other than 1 under a "223" header is shown as the user-not-found text, and a
	 * different header or a short reply shows the generic error.
	 */
	private void processSendMail(Message message) {
		String[] results = (String[]) message.obj;
		Resources res = this.getResources();
		String msg = "";
		// Response format: 223,result
		if (results.length < 2) {
			msg = res.getString(R.string.tb_msg_error);
		} else {
			if (Lib.safeTrim(results[0]).equals("223")) {
				final int val = Integer.valueOf(results[1]);
				if (val == 1) {
					msg = res.getString(R.string.tb_msg_send_mail_correct);
				} else {
					msg = res.getString(R.string.tb_msg_user_isnt_exist);
				}
			} else {
				msg = res.getString(R.string.tb_msg_error);
			}
		}
		this.showMessageBox(msg);
	}

	/**
	 * Only a reply of {"221", "1"} gives the success text; the list was already changed when the
	 * delete was confirmed.
	 */
	private void processDeleteFriend(Message message) {
		String[] results = (String[]) message.obj;
		Resources res = this.getResources();
		String msg = "";
		// Response format: {221}, {Error}
		if (results.length < 2) {
			msg = res.getString(R.string.tb_msg_error);
		} else {
			if (Lib.safeTrim(results[0]).equals("221")) {
				final int val = Integer.valueOf(results[1]);
				if (val == 1) {
					msg = res.getString(R.string.tb_msg_mail_delete_friend_correct);
				} else {
					msg = res.getString(R.string.tb_msg_error);
				}
			} else {
				msg = res.getString(R.string.tb_msg_error);
			}
		}
		this.showMessageBox(msg);
	}
	
	/**
	 * Created as a field while the activity is constructed on the main thread, so it is bound to
	 * the main Looper and its process methods may touch views directly.
	 */
	class HandlerMessage extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 221:
				processDeleteFriend(msg);
				break;
			case 220:
				processAddFriend(msg);
				break;
			case 223:
				processSendMail(msg);
				break;
			default:
				break;
			}
		}
	}
	

	/**
	 * Reads mAllFriends on every call instead of copying it, so changing the list and calling
	 * notifyDataSetChanged is enough to refresh rows.
	 */
	class FriendAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mAllFriends != null ? mAllFriends.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mAllFriends != null ? mAllFriends.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				// A recycled convertView is reused as is; every field below is set again so it
				// cannot show an earlier row's data.
				view = mInflater.inflate(R.layout.tb_item_friend, null);				
			}
			
			TextView tvIndex = (TextView) view.findViewById(R.id.tb_item_friend_text_index);
			ImageView imgState = (ImageView) view.findViewById(R.id.tb_item_friend_image_state);
			TextView tvUser = (TextView) view.findViewById(R.id.tb_item_friend_text_user_name);
			ImageView imageDelete = (ImageView) view.findViewById(R.id.tb_item_friend_image_delete);
			
			String user = (String) getItem(position);
			
			if (user != null) {
				if(tvIndex != null) {
					// Display numbers start at one: position 0 is shown as "1.".
					tvIndex.setText((position+1) + ".");
				}
				
				if(tvUser != null) {
					tvUser.setText(user);
				}
				
				// A name containing a space gets the online icon and any other name the offline
				// icon.
				if(user.contains(" ")) {
					imgState.setImageResource(R.drawable.iv_icon_online);
				} else {
					imgState.setImageResource(R.drawable.iv_icon_offline);
				}
			}
			
			if(imageDelete != null) {
				// The listener is set on every bind, so a recycled row deletes the position it
				// currently shows and not the one it was first made for.
				imageDelete.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						FriendListActivity.this.onDeleteFriend(position);
					}
				});
			}
			
			// The selected row gets an opaque blue background and every other row is reset to
			// transparent, which recycled rows need.
			if(position == mItemListSelected) {
				view.setBackgroundColor(Color.rgb(0, 153, 204));
			} else {
				view.setBackgroundColor(Color.TRANSPARENT);
			}
			
			return view;
		}
	}

}
