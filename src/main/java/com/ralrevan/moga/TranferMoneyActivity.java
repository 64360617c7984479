/*
 * Lets the user send bạc to another user. The screen shows the balance from
 * StaticInfomationEntity.point and fills in the recipient from the "name" extra. sendMoneyClick
 * checks the input locally and then sends an encoded transfer message. Replies come through
 * HandleMessage: command 117 carries the transfer result and the new balance, and command 222
 * carries a friend list. The friend list is shown in a picker dialog, and choosing an entry fills
 * in the recipient field.
 */
package com.ralrevan.moga;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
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
import android.widget.Toast;

import com.ralrevan.entity.StaticInfomationEntity;
import com.ralrevan.moga.view.DialogCustom;
import com.ralrevan.util.G4UMessage;
import com.ralrevan.util.Lib;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Vector;

public class TranferMoneyActivity extends Game4uActivity {
	private DialogCustom builder;
	private FriendAdapter mFriendAdapter;
	private ListView mListFriend;
	String nguoinhan;
	EditText txtNguoinhan;
	EditText txtSobac;
	int chuyenBac;
	int tongBacUser;
	TextView txtTongbac;
	String playgame;
	String name;

	private HandleMessage handleMessage = new HandleMessage();
	/**
	 * These ids match the cases in HandleMessage: 222 is the friend list and 117 is the transfer
	 * result; they are registered before super.onCreate runs.
	 */
	final int[] cmdIdListFriend = { 222, 117 };
	/**
	 * For example, 1234567 is shown as "$1,234,567".
	 */
	NumberFormat format = new DecimalFormat("$###,###,###");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.registerCommandIdList(cmdIdListFriend);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tranfer_money);
		// Binds HandleMessage to this layout, so replies for the registered ids reach the switch
		// below.
		this.setHandleMessages(this.handleMessage, R.layout.activity_tranfer_money);
		
		txtTongbac = (TextView) findViewById(R.id.txtTongbac);
		txtNguoinhan = (EditText) findViewById(R.id.txtNguoiNhan);
		txtSobac = (EditText) findViewById(R.id.txtSobac);
		
		Bundle extras = getIntent().getExtras();
		name = extras.getString("name");
		Long test = StaticInfomationEntity.point;
		txtTongbac.setText(format.format(test));
		
		txtNguoinhan.setText(name);
		txtTongbac.setFocusable(false);
		
		if(name != null){
			txtNguoinhan.setText(name);
		}else{
			txtNguoinhan.setText("");
		}
	}

	public void sendMoneyClick(View v) {
		String txtBacChuyen = txtSobac.getText().toString();
		chuyenBac = Lib.strToInteger(txtBacChuyen);
		// point is a long and is narrowed to int here for the comparison.
		tongBacUser = (int) StaticInfomationEntity.point;
		nguoinhan = txtNguoinhan.getText().toString().trim();

		// The checks run in order: empty recipient, amount below 50000, amount above balance. For
		// example, with a balance of 80000, 60000 passes, while 90000 fails and clears the amount
		// field.
		if (nguoinhan.equals("")) {
			Toast.makeText(this, "Người nhận bạc không thể để trống", Toast.LENGTH_SHORT)
					.show();
		} else {
			if (chuyenBac < 50000) {
				Toast.makeText(this,
						"Số bạc chuyển tối thiểu là 50000 Bạc,xin nhập lại",
						Toast.LENGTH_SHORT).show();
			} else {
				if (chuyenBac > tongBacUser) {
					Toast.makeText(this,
							"Bạn không đủ bạc để chuyển,xin nhập lại",
							Toast.LENGTH_SHORT).show();
					txtSobac.setText("");
				} else {
					txtNguoinhan.setText("");
					txtSobac.setText("");
					// The local balance is left unchanged here; it is updated only when a 117
					// reply with status 1 arrives.
					processTranfer(nguoinhan, chuyenBac);
				}
			}

		}
	}

	public void onSearchClick(View v) {
		OnMenuBanBe();
	}

	@SuppressLint("InflateParams")
	void showPopup(ArrayList<String> data) {
		builder = this.GetAlertDialogBuilderCustom(this);
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_friend_list_content,
				(ViewGroup) findViewById(R.id.layout_root));

		mListFriend = (ListView) layout.findViewById(R.id.listFriend);
		mInflater = LayoutInflater.from(this);
		if (data == null || data.size() < 1) {
			builder.setMessage("Bạn chưa kết bạn trong danh sách bạn bè");
		} else {
			builder.setTitle("Chọn người nhận");
			mFriendAdapter = new FriendAdapter(data);
			mListFriend.setAdapter(mFriendAdapter);
			mListFriend
					.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The stored position makes getView highlight the chosen row when
							// updateListFriend refreshes the list.
							mItemListSelected = position;
							txtNguoinhan.setText(String.valueOf((Object) data.get(mItemListSelected)));
							updateListFriend();
							builder.dismiss();
							if (isShowProgressDialog()) {
								hideProcessDialog();
							}
						}
					});
			builder.setView(layout);
		}
		builder.setNegativeButton("Đóng",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						builder.dismiss();
						if (isShowProgressDialog()) {
							hideProcessDialog();
						}
					}
				});
		builder.show();
	}

	private int mItemListSelected = -1;
	private LayoutInflater mInflater = null;

	public void updateListFriend() {
		mFriendAdapter.notifyDataSetChanged();
		mListFriend.invalidate();
	}

	/**
	 * Adapter over friend names; a null list counts as zero rows and getItem returns null.
	 */
	class FriendAdapter extends BaseAdapter {
		private ArrayList<String> mAllFriends;

		FriendAdapter(ArrayList<String> allFriends) {
			mAllFriends = allFriends;
		}

		public int getCount() {
			return mAllFriends != null ? mAllFriends.size() : 0;
		}

		public Object getItem(int position) {
			return mAllFriends != null ? mAllFriends.get(position) : null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.tb_item_friend, null);
			}
			TextView tvIndex = (TextView) convertView
					.findViewById(R.id.tb_item_friend_text_index);
			ImageView imgState = (ImageView) convertView
					.findViewById(R.id.tb_item_friend_image_state);
			TextView tvUser = (TextView) convertView
					.findViewById(R.id.tb_item_friend_text_user_name);
			ImageView imageDelete = (ImageView) convertView
					.findViewById(R.id.tb_item_friend_image_delete);

			String user = (String) getItem(position);
			if (user != null) {
				if (tvIndex != null) {
					tvIndex.setText((position + 1) + ".");
				}
				if (tvUser != null) {
					tvUser.setText(user);
				}
				// A name containing a space gets the online icon, and any other name gets the
				// offline icon; for example "an nguyen" shows as online.
				if (user.contains(" ")) {
					imgState.setImageResource(R.drawable.iv_icon_online);
				} else {
					imgState.setImageResource(R.drawable.iv_icon_offline);
				}
				if (imageDelete != null) {
					imageDelete.setVisibility(View.GONE);
				}
			}
			// Both branches set a color because convertView is recycled and would otherwise keep
			// the highlight of an earlier row.
			if (position == mItemListSelected) {
				convertView.setBackgroundColor(Color.rgb(0, 153, 204));
			} else {
				convertView.setBackgroundColor(Color.TRANSPARENT);
			}
			return convertView;
		}// end getView()
	}

	private class HandleMessage extends Handler {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 117:
				// Reply fields: [0] is the command id, [1] is the status and [2] is the new
				// balance; fewer than three fields is treated as an error.
				String[] resultsArr = (String[]) message.obj;
			
				if(resultsArr.length < 3){
					Toast.makeText(TranferMoneyActivity.this, "Có lỗi trong quá trình chuyển bạc", Toast.LENGTH_SHORT).show();
				}else{
					String cmdId = Lib.safeTrim(resultsArr[0]);
					if ("117".equals(cmdId)) {
						// Status 1 means success, 0 means the recipient does not exist, 2 means
						// too little bạc and -1 means failure; any other value shows nothing.
						if("1".equals(resultsArr[1])){
							Toast.makeText(TranferMoneyActivity.this, "Chuyển bạc thành công", Toast.LENGTH_SHORT).show();
							int returnMoney = Lib.strToInteger(resultsArr[2]);
							txtTongbac.setText(format.format(returnMoney));
							// Stored globally so that later local checks compare against the
							// server's balance.
							StaticInfomationEntity.point = returnMoney;
							
						}else if("0".equals(resultsArr[1])){
							Toast.makeText(TranferMoneyActivity.this, "User nhận Bạc không tồn tại.Không thể chuyển", Toast.LENGTH_SHORT).show();
						}else if("2".equals(resultsArr[1])){
							Toast.makeText(TranferMoneyActivity.this, "Không đủ bạc để chuyển", Toast.LENGTH_SHORT).show();
							txtSobac.setText("");
						}else if("-1".equals(resultsArr[1])){
							Toast.makeText(TranferMoneyActivity.this, "Chuyển bạc thất bại!", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(TranferMoneyActivity.this, "Có lỗi trong quá trình chuyển bạc", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 222:
				Vector<String> friendList = (Vector<String>) message.obj;
				// The Vector is copied into an ArrayList, which is the type showPopup expects.
				showPopup(new ArrayList<String>(friendList));
				break;
			}
		}
	}

	private void processTranfer(String user_to,int money) {
		// The logged-in user's name is sent as the sender.
		String mes = G4UMessage.encodeTranferMoney(StaticInfomationEntity.user_name, user_to, money);
		sendMessage(mes);
	}
	
	public void onBackClick(View v) {
		finish();
	}
}
