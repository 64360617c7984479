/*
 * Shows the player's mailbox as a selectable list and lets them reply to a sender, add the sender
 * as a friend, or delete one mail or all of them. Mails come in as a Parcelable array in the
 * launching intent's extras and are copied into mAllMails, which MailAdapter reads for every row
 * and which the delete dialogs change directly. Each action builds a request with G4UMessage and
 * passes it to sendMessage. Replies reach HandlerMessage under the same command ids that onCreate
 * hands to registerCommandIdList, and the process methods turn each reply's status code into a
 * message box. The selected row index is shared by the item click listener, the action buttons and
 * the adapter's row highlighting.
 */
package com.ralrevan.moga;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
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
import com.ralrevan.moga.data.Mail;
import com.ralrevan.moga.view.DialogCustom;
import com.ralrevan.util.G4UMessage;
import com.ralrevan.util.Lib;

import java.util.ArrayList;

public class MailListActivity extends Game4uActivity implements View.OnClickListener{
	//************************************* static final fields ***************************************************
	// Command ids: add friend, send mail, delete mail
	private final static int[] CMD_ID_LIST = {
		220,
		223,
		225,
	};
	//************************************* private fields ********************************************************
	private final HandlerMessage mHandlerMessage = new HandlerMessage();
	/**
	 * Obtained in onCreate and used both by the adapter for rows and by the dialogs, so it must be
	 * set before the list is first drawn.
	 */
	private LayoutInflater mInflater;
	/**
	 * Minus one means no row is chosen; the action methods then skip the lookup and fall back to
	 * an empty user name or an id of minus one.
	 */
	private int mItemListSelected = -1;
	/**
	 * Stays null when the intent carries no "ALL_EMAIL" array; MailAdapter then reports zero rows.
	 */
	private ArrayList<Mail> mAllMails;
	private ListView mListMail;
	private MailAdapter mAdapter;
	//************************************* public methods ********************************************************
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tb_activity_mails);
		registerCommandIdList(CMD_ID_LIST);
		setHandleMessages(mHandlerMessage, R.layout.tb_activity_mails);
		mInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		Bundle data = getIntent().getExtras();
		// Lay danh sach email tu hop thu
		if(data != null) {
			// Each element is cast to Mail, so the array must hold only Mail objects or the cast
			// throws ClassCastException.
			Parcelable[] emails = data.getParcelableArray("ALL_EMAIL");
			if(emails != null) {
				mAllMails = new ArrayList<Mail>();
				for(Parcelable email : emails) {
					mAllMails.add((Mail)email);
				}
			}
		}
		// Khoi tao giao dien tra email
		initListMail();
		// Khoi tao cac button
		initAllButtons();
		// Clears the shared mail counter as soon as the mailbox screen is opened.
		StaticInfomationEntity.have_number_email = 0; 
	}
	@Override
	public void onClick(View v) {
		// The add friend and send mail buttons act on the row stored in mItemListSelected, not on
		// the button's own position.
		int id = v.getId();
		if(id == R.id.tb_mail_button_back) {
			onBackPressed();
		}
		else if(id == R.id.tb_mail_button_add_friend) {
			onAddFriend(mItemListSelected);
		}
		else if(id == R.id.tb_mail_button_send_mail) {
			onSendMail(mItemListSelected);
		}
		else if(id == R.id.tb_mail_button_delete_all_mail) {
			onDeleteAll();
		}
	}
	//************************************* private methods *******************************************************
	private void initAllButtons() {
		findViewById(R.id.tb_mail_button_back).setOnClickListener(this);
		findViewById(R.id.tb_mail_button_add_friend).setOnClickListener(this);
		findViewById(R.id.tb_mail_button_send_mail).setOnClickListener(this);
		findViewById(R.id.tb_mail_button_delete_all_mail).setOnClickListener(this);
	}
	
	private void initListMail() {
		mListMail = (ListView)findViewById(R.id.tb_mail_list_mail);
		mAdapter = new MailAdapter();
		mListMail.setAdapter(mAdapter);
		mListMail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Stores the tapped row, then updateView rebinds the rows so getView can move the
				// highlight to it.
				mItemListSelected = position;
				updateView();
			}
		});
	}
	
	/**
	 * With no valid selection the dialog still opens, just with an empty player field for the user
	 * to fill in.
	 */
	private void onAddFriend(int position) {
		String from_user = "";
		if(position >= 0 && position < mAllMails.size()) {
			Mail mail = (Mail)mAdapter.getItem(position);
			if(mail != null) {
				from_user = mail.fromUser;
			}
		}
		showAddFriendDlg(from_user);
	}
	
	private void onDeleteAll() {
		showDeleteAllMailDlg();
	}
	
	/**
	 * Called from a row's delete icon with that row's own position, which need not be the selected
	 * row.
	 */
	private void onDeleteMail(int position) {
		int id = -1;
		if(position >= 0 && position < mAllMails.size()) {
			Mail mail = (Mail)mAdapter.getItem(position);
			if(mail != null) {
				id = mail.id;
			}
		}
		showDeleteMailDlg(position, id);
	}
	
	private void onSendMail(int position) {
		String to_user = "";
		if(position >= 0 && position < mAllMails.size()) {
			Mail mail = (Mail)mAdapter.getItem(position);
			if(mail != null) {
				to_user = mail.fromUser;
			}
		}
		// Compared without case, so a mail from "Bob" while user_name is "bob" shows a warning
		// instead of the dialog.
		if(to_user.equalsIgnoreCase(StaticInfomationEntity.user_name)) {
			String message = getResources().getString(R.string.tb_msg_dont_send_mail_to_myself);
			showMessageBox(message);
		}
		else {
			showSendMailDlg(to_user);
		}
	}
	
	/**
	 * notifyDataSetChanged makes the list call getView again for visible rows, which reapplies the
	 * mail text and the selection color.
	 */
	private void updateView() {
		mAdapter.notifyDataSetChanged();
		mListMail.invalidate();
	}
	
	private void showSendMailDlg(String to_user) {
		DialogCustom builder = GetAlertDialogBuilderCustom(this);
		builder.setTitle(R.string.tb_text_send_mail_title_dialog);
		View view = mInflater.inflate(R.layout.dlg_sendmail, null);
		final EditText txtNguoiNhan = (EditText)view.findViewById(R.id.txtNguoiNhan);
		final EditText txtNoiDung = (EditText)view.findViewById(R.id.txtNoiDung);
		txtNguoiNhan.setText(to_user);
		builder.setView(view);
		builder.setPositiveButton(R.string.tb_button_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String name = txtNguoiNhan.getText().toString();
				String content = txtNoiDung.getText().toString();
				// Both the recipient and the content must be non-blank; otherwise only a message
				// box is shown and no request goes out.
				if(Lib.isBlank(name) || Lib.isBlank(content)) {
					String message = getResources().getString(R.string.tb_msg_player_content_isnt_empty);
					showMessageBox(message);
				}
				else {
					sendMessageSendMail(name, content);
				}
			}
		});
		builder.setNegativeButton(R.string.tb_button_cancel, null);
		builder.show();
	}
	
	private void showDeleteAllMailDlg() {
		// With no mails, or no list at all, no dialog is shown and nothing is sent.
		if(mAllMails != null && mAllMails.size() > 0) {
			DialogCustom builder = GetAlertDialogBuilderCustom(this);
			builder.setTitle(R.string.tb_text_delete_mail_title_dialog);
			builder.setMessage(R.string.tb_msg_mail_question_delete_all_mail);
			builder.setPositiveButton(R.string.tb_button_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The local list is emptied before the request is sent, so the screen clears
					// without waiting for the server's reply.
					mAllMails.clear();
					sendMessageDeleteAllMail();
					updateView();
				}
			});
			builder.setNegativeButton(R.string.tb_button_cancel, null);
			builder.show();
		}
	}
	
	private void showDeleteMailDlg(final int position, final int id) {
		DialogCustom builder = GetAlertDialogBuilderCustom(this);
		builder.setTitle(R.string.tb_text_delete_mail_title_dialog);
		builder.setMessage(R.string.tb_msg_mail_question_delete_mail);
		builder.setPositiveButton(R.string.tb_button_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Removes by the position captured when the dialog was built; deleting row 2 of 5
				// shifts the old rows 3 and 4 down to 2 and 3.
				mAllMails.remove(position);
				sendMessageDeleteMail(id);
				updateView();
				return;
			}
		});
		builder.setNegativeButton(R.string.tb_button_cancel, null);
		builder.show();
	}
	
	private void showAddFriendDlg(String from_user) {
		DialogCustom builder = GetAlertDialogBuilderCustom(this);
		builder.setTitle(R.string.tb_text_add_friend_title_dialog);
		View view = mInflater.inflate(R.layout.dlg_themban, null);
		final EditText txtNguoiChoi = (EditText)view.findViewById(R.id.txtNguoiChoi);
		txtNguoiChoi.setText(from_user);
		builder.setView(view);
		builder.setPositiveButton(R.string.tb_button_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String user = txtNguoiChoi.getText().toString();
				// Blank names are stopped here; sendMessageAddFriend checks again for blank and
				// for the player's own name.
				if(Lib.isBlank(user)) {
					String message = getResources().getString(R.string.tb_msg_player_is_not_empty);
					showMessageBox(message);
				}
				else {
					sendMessageAddFriend(user);
				}
				return;
			}
		});
		builder.setNegativeButton(R.string.tb_button_cancel, null);
		builder.show();
	}
	
	private void sendMessageSendMail(String to_user, String content) {
		String mess = G4UMessage.encodeSendEmail(StaticInfomationEntity.user_name, to_user, content);
		sendMessage(mess);
	}
	
	private void sendMessageAddFriend(String friend) {
		if(!Lib.isBlank(friend)) {
			// Adding yourself is caught locally, without a request to the server.
			if(friend.equalsIgnoreCase(StaticInfomationEntity.user_name)) {
				String message = getResources().getString(R.string.tb_msg_add_friend_myself);
				showMessageBox(message);
			}
			else {
				String mess = G4UMessage.encodeAddFriend(StaticInfomationEntity.user_name, friend);
				sendMessage(mess);
			}
		}
	}
	
	private void sendMessageDeleteMail(int id) {
		// The mail id is sent as its decimal text; the delete-all request below passes "All" in
		// the same argument instead.
		String mess = G4UMessage.encodeDeleteEmail(StaticInfomationEntity.user_name, ""+id);
		sendMessage(mess);
	}
	
	private void sendMessageDeleteAllMail() {
		String mess = G4UMessage.encodeDeleteEmail(StaticInfomationEntity.user_name,"All");
		sendMessage(mess);
	}
	
	private void processAddFriend(Message message) {
		String[] result = (String[])message.obj;
		String msg = "";
		Resources res = getResources();
		// A reply needs at least the command code in result[0] and a status in result[1]; anything
		// shorter is shown as a generic error.
		if(result.length < 2)  {
			msg = res.getString(R.string.tb_msg_error);
		}
		else if(Lib.safeTrim(result[0]).equals("220")) {
			// The status must be a decimal integer, or Integer.valueOf throws
			// NumberFormatException.
			int values = Integer.valueOf(result[1]);
			switch (values) {
				case 1: {
					msg = res.getString(R.string.tb_msg_add_friend_correct);
					break;
				}
				case 2: {
					msg = res.getString(R.string.tb_msg_add_friend_myself);
					break;
				}
				// Statuses 3 and 4 both give the same "user does not exist" message.
				case 3: 
				case 4: {
					msg = res.getString(R.string.tb_msg_user_isnt_exist);
					break;
				}
				case 5: {
					msg = res.getString(R.string.tb_msg_user_is_friend);
					break;
				}
				default: {
					msg = res.getString(R.string.tb_msg_error);
					break;
				}
			}
		}
		showMessageBox(msg);
	}
	
	private void processDeleteMail(Message message) {
		String[] result = (String[])message.obj;
		String msg = "";
		Resources res = getResources();
		if(result.length < 2)  {
			msg = res.getString(R.string.tb_msg_error);
		}
		else if(Lib.safeTrim(result[0]).equals("225")) {
			int values = Integer.valueOf(result[1]);
			// Only status 1 counts as success; any other value is shown as a generic error.
			if(values == 1) {
				msg = res.getString(R.string.tb_msg_mail_delete_mail_correct);
			}
			else {
				msg = res.getString(R.string.tb_msg_error);
			}
		}
		else {
			msg = res.getString(R.string.tb_msg_error);
		}
		showMessageBox(msg);
	}
	
	private void processSendMail(Message message) {
		String[] result = (String[])message.obj;
		String msg = "";
		Resources res = getResources();
		if(result.length < 2)  {
			msg = res.getString(R.string.tb_msg_error);
		}
		else if(Lib.safeTrim(result[0]).equals("223")) {
			int values = Integer.valueOf(result[1]);
			// Any status other than 1 is reported as "user does not exist", for example status 0
			// or 2.
			if(values == 1) {
				msg = res.getString(R.string.tb_msg_send_mail_correct);
			}
			else {
				msg = res.getString(R.string.tb_msg_user_isnt_exist);
			}
		}
		else {
			msg = res.getString(R.string.tb_msg_error);
		}
		showMessageBox(msg);
	}
	//************************************* HandlerMessage ********************************************************
	class HandlerMessage extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// The cases match the ids in CMD_ID_LIST; messages with any other what value are
			// ignored.
			switch (msg.what) {
				case 220: {
					processAddFriend(msg);
					break;
				}
				case 225 : {
					processDeleteMail(msg);
					break;
				}
				case 223 : {
					processSendMail(msg);
					break;
				}
			}			
		}
	}
	//************************************* AdapterList ********************************************************
	class MailAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list counts as empty, so the list shows no rows instead of failing.
			return mAllMails != null ? mAllMails.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mAllMails != null ? mAllMails.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// The row id is the mail's own id rather than its position.
			return mAllMails != null ? mAllMails.get(position).id : 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Row views are recycled, so every field below is rewritten on each bind, and the
			// background is set in both branches so a reused row does not keep an old highlight.
			if(convertView == null) {
				convertView = mInflater.inflate(R.layout.tb_item_mail, null);
			}
			ImageView imgAvatar = (ImageView)convertView.findViewById(R.id.tb_item_mail_image_avatar);
			TextView tvFromUser = (TextView)convertView.findViewById(R.id.tb_item_mail_text_from_user);
			TextView tvMessage = (TextView)convertView.findViewById(R.id.tb_item_mail_text_message);
			TextView tvDate = (TextView)convertView.findViewById(R.id.tb_item_mail_text_date);
			ImageView imgDelete = (ImageView)convertView.findViewById(R.id.tb_item_mail_image_delete_mail);
			Mail mail = (Mail)getItem(position);
			if(mail != null) {
				if(imgAvatar != null) {
					SetImageView(imgAvatar, mail.iconFromUser);
				}
				if(tvFromUser != null) {
					tvFromUser.setText(mail.fromUser);
				}
				if(tvMessage != null) {
					tvMessage.setText(mail.message);
				}
				if(tvDate != null) {
					tvDate.setText(mail.dateTime);
				}
			}
			if(imgDelete != null) {
				// A new listener is attached on each bind so that it captures the position this
				// view currently shows.
				imgDelete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onDeleteMail(position);
					}
				});
			} 
			if(position == mItemListSelected) {
				// Only the row whose index equals mItemListSelected gets this blue background.
				convertView.setBackgroundColor(Color.rgb(0, 153, 204));
			}
			else {
				convertView.setBackgroundColor(Color.TRANSPARENT);
			}
			return convertView;
		}
		
	}
}
