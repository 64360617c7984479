/*
 * Shows a player profile screen with three switchable panels: editable personal details, a list of
 * owned items, and per-game win statistics. Tab clicks go through onClick to enableGroupView,
 * which shows one panel; the item and statistics tabs also send a server request and show a
 * progress dialog. Replies arrive in HandlerMessage by command id and fill the panel's data before
 * calling its setContentView. Profile edits are read from GroupInfoView and sent as one
 * slash-separated record, and the values are kept in the *Save fields. They are copied into
 * StaticInfomationEntity only when the 106 reply reports success. The avatar picker dialog and
 * ImageAdapter share the highlighted cell through mItemListSelected, and the choice waits in
 * mPendingAvatarName until OK is pressed.
 */
package com.ralrevan.moga;

import android.app.Dialog;
import android.content.Context;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrevan.entity.StaticInfomationEntity;
import com.ralrevan.moga.data.TaiSanContent;
import com.ralrevan.moga.data.ThanhTuuGame;
import com.ralrevan.moga.view.DialogCustom;
import com.ralrevan.util.G4UMessage;
import com.ralrevan.util.Lib;
import com.ralrevan.util.md5.Md5;

import java.util.Hashtable;
import java.util.Vector;

public class UserProfileActivity extends Game4uActivity implements
		View.OnClickListener {

	/**
	 * Command ids passed to registerCommandIdList in onCreate; HandlerMessage.handleMessage has
	 * one case for each of these five values.
	 */
	private static final int[] CMD_ID_LIST = { 106, 500, 550, 551, 590 };

	private GroupView mInfoView;
	/**
	 * The single handler given to setHandleMessages. It is created as a field, so it is bound to
	 * the looper of the thread that constructs the activity.
	 */
	private final HandlerMessage mHandlerMessage = new HandlerMessage();

	private LayoutInflater mInflater = null;
	private GroupView mThanhTuuView;
	private GroupView mTaiSanView;
	/**
	 * Grid position highlighted in the avatar picker, or -1 for none. ImageAdapter.getView
	 * compares each position against it, so any reset must be followed by notifyDataSetChanged.
	 */
	private int mItemListSelected = -1;
	private Button btnLuuThayDoi;
	private Button btnUpdateSecretCode;
	public final static String TAG = UserProfileActivity.class.getName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// mInflater must be assigned before any panel's setContentView or ImageAdapter.getView
		// runs, because both inflate rows with it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tb_activity_user_info);

		registerCommandIdList(CMD_ID_LIST);
		setHandleMessages(mHandlerMessage, R.layout.tb_activity_user_info);

		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initAllButtons();
		initAllGroups();
	}

	private Dialog mDialog;
	private String mPendingAvatarName;

	/**
	 * Builds the avatar picker for id 0, the id the avatar click listener passes to showDialog.
	 * Managed dialogs are created once per id and reused, so the adapter, its starting image set
	 * and these listeners persist across openings. Tapping a cell only records a pending choice.
	 * OK applies it to GroupInfoView.mAvatarName and redraws the avatar, and Cancel discards it.
	 * Any other id yields null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 0:
			DialogCustom builder = GetAlertDialogBuilderCustom(this);
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.categorydialog,
					(ViewGroup) findViewById(R.id.layout_root));
			final GridView gridview = (GridView) layout
					.findViewById(R.id.gridview);
			final ImageAdapter adapter;
			// Only an exact "Nam" picks the first thumbnail set and enables the left tab. Any
			// other sex value, null included, picks the second set.
			if ("Nam".equals(StaticInfomationEntity.sex)) {
				adapter = new ImageAdapter(mThumbIds);
				builder.setLeftTabEnable(true);
			} else {
				adapter = new ImageAdapter(mThumbIds_2);
				builder.setLeftTabEnable(false);
			}
			gridview.setAdapter(adapter);

			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					mItemListSelected = position;

					// The stored name is the drawable's resource entry name plus ".png". For
					// example, a cell drawn from an entry named x yields "x.png", which is the
					// form SetImageView receives as an avatar name.
					mPendingAvatarName = getResources()
							.getResourceEntryName(
									adapter.getArrayImage()[position])
							+ ".png";
					// The grid is refreshed so getView repaints the new highlight and clears the
					// old one.
					adapter.notifyDataSetChanged();
					gridview.invalidate();

				}
			});
			builder.setPositiveButton("Đồng ý", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// With no tap since the last Cancel, the current avatar name is kept and
					// merely redrawn. The pending name is not cleared here, so a later OK without
					// a new tap applies it again.
					if (mPendingAvatarName != null) {
						((GroupInfoView) mInfoView).mAvatarName = mPendingAvatarName;
					}
					SetImageView(((GroupInfoView) mInfoView).mAvatarView,
							((GroupInfoView) mInfoView).mAvatarName);
				}
			});

			builder.setNegativeButton("Không", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Both the name and the highlight are cleared, so a reopened picker shows no
					// selection and OK cannot apply the discarded choice.
					mPendingAvatarName = null;
					mItemListSelected = -1;
					adapter.notifyDataSetChanged();
				}
			});
			builder.setLeftTab("Nam", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Swapping the image array leaves mItemListSelected and mPendingAvatarName
					// untouched. The highlight stays on the same grid position in the new set, and
					// the pending name still names the cell tapped before the swap.
					adapter.setArrayImage(mThumbIds);
					adapter.notifyDataSetChanged();
				}
			});
			builder.setRightTab("Nữ", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					adapter.setArrayImage(mThumbIds_2);
					adapter.notifyDataSetChanged();
				}
			});
			builder.setView(layout);
			mDialog = builder.getDialog();
			break;
		default:
			mDialog = null;
			break;
		}
		return mDialog;

	}

	/**
	 * Sends the secret-information change using the fields set by showUpdateSecretInforDlg. If the
	 * password, phone or secret code is blank, it lists each missing item in a message box and
	 * sends nothing; both buttons of that box only dismiss it. Otherwise only the password is
	 * MD5-encoded. That hash is sent with the user name, phone and code as typed, and a progress
	 * dialog is shown.
	 */
	void CallThayDoiThongTin() {
		if (Lib.isBlank(passwordSave) || Lib.isBlank(phoneSave)
				|| Lib.isBlank(mabimatSave)) {
			outMessage = "Hay nhập chính xác các thông tin ";
			if (Lib.isBlank(passwordSave))
				outMessage += "\n Mật khẩu?";
			if (Lib.isBlank(phoneSave))
				outMessage += "\n Số điện thoại?";
			if (Lib.isBlank(mabimatSave))
				outMessage += "\n Mã bí mật?";
			DialogCustom alert = GetAlertDialogBuilderCustom(this);
			// A disabled EditText with up to five lines serves as a read-only, multi-line message
			// area inside the custom dialog.
			EditText input = new EditText(this);
			input.setEnabled(false);
			alert.setTitle("");
			alert.setView(input);
			input.setMaxLines(5);
			input.setText(outMessage);
			alert.setPositiveButton("Đồng ý",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {

						}
					});
			alert.setNegativeButton("Không",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {

						}
					});
			alert.show();
		} else {
			Md5 md5 = new Md5(passwordSave);
			String mes = G4UMessage.encodeThayDoiThongTinBiMat(usernameSave,
					md5.encode(), phoneSave, mabimatSave);
			sendMessage(mes);
			showProgressDialog("Thay đổi thông tin bí mật");
		}

	}

	/**
	 * Collects a new password, phone number and secret code in an inflated form. OK copies them
	 * into the *Save fields and delegates validation and sending to CallThayDoiThongTin. Cancel
	 * has a null listener, so it only closes the dialog.
	 */
	private void showUpdateSecretInforDlg() {

		DialogCustom builder = GetAlertDialogBuilderCustom(this);
		builder.setTitle("Thay đổi thông tin bí mật");
		View view = mInflater.inflate(R.layout.dlg_update_secret_infor, null);
		final EditText txtPass = (EditText) view.findViewById(R.id.txtPass);
		final EditText txtSdt = (EditText) view.findViewById(R.id.txtSdt);
		final EditText txtSecretCode = (EditText) view
				.findViewById(R.id.txtSecretCode);
		builder.setView(view);
		builder.setPositiveButton(R.string.tb_button_ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dlg, int which) {
						// The user name is taken from the session at click time, not from the
						// form.
						usernameSave = StaticInfomationEntity.user_name;
						passwordSave = txtPass.getText().toString();
						phoneSave = txtSdt.getText().toString();
						mabimatSave = txtSecretCode.getText().toString();
						CallThayDoiThongTin();
					}
				});

		builder.setNegativeButton(R.string.tb_button_cancel, null);
		// Show dialog
		builder.show();
	}

	/**
	 * Wraps the three panel roots in their GroupView subclasses, whose constructors look up child
	 * views immediately. Only the info panel is filled now; the item and statistics panels are
	 * filled when their server replies arrive. The starting state shows only the info panel and
	 * the save button, which matches initAllButtons disabling the info tab.
	 */
	private void initAllGroups() {
		btnLuuThayDoi = ((Button) findViewById(R.id.btn_luuthaydoi));
		btnUpdateSecretCode = ((Button) findViewById(R.id.btn_update_secret_code));

		View v = null;
		// Information
		v = findViewById(R.id.tb_user_info_information_view);
		mInfoView = new GroupInfoView(v);
		// Tài sản
		v = findViewById(R.id.tb_user_info_tai_san_view);
		mTaiSanView = new GroupTaiSanView(v);
		// Thành tựu
		v = findViewById(R.id.tb_user_info_thanh_tuu_view);
		mThanhTuuView = new GroupThanhTuuView(v);

		mInfoView.setContentView();
		btnLuuThayDoi.setVisibility(View.VISIBLE);
		mInfoView.setVisible(View.VISIBLE);
		mTaiSanView.setVisible(View.GONE);
		mThanhTuuView.setVisible(View.GONE);

		setVisibleUpdateSecretCodeButton();

	}

	/**
	 * Public with a single View parameter, the signature a layout onClick attribute requires. It
	 * only opens the secret-information dialog.
	 */
	public void OnUpdateSecretCode(View v) {
		showUpdateSecretInforDlg();
	}

	/**
	 * These fields hold the values of the latest update request so the 106 reply can commit them.
	 * A second request sent before that reply overwrites them.
	 */
	String usernameSave;
	String passwordSave;
	String nameSave;
	String sexSave;
	String birthdaySave;
	String addressSave;
	String phoneSave;
	String mabimatSave;
	String id_numberSave;
	String avatarSave;
	String outMessage;

	/**
	 * Reads the info form and sends the profile update. The password is chosen in one of two ways.
	 * If the field is non-blank and differs from the trimmed stored password, the new text is
	 * MD5-encoded. Otherwise the stored value is sent unchanged. For example, with a stored "abc",
	 * a field of "abc" or "" sends "abc", and "xyz" sends the MD5 encoding of "xyz". The phone
	 * number is not part of this record.
	 */
	public void OnUpdateChangeInformation(View v) {
		addressSave = ((GroupInfoView) mInfoView).GetDiaChi();
		avatarSave = ((GroupInfoView) mInfoView).GetAvataName();
		birthdaySave = ((GroupInfoView) mInfoView).GetNamSinh();
		id_numberSave = ((GroupInfoView) mInfoView).GetSoCMND();
		nameSave = ((GroupInfoView) mInfoView).GetTen();
		sexSave = ((GroupInfoView) mInfoView).GetGioiTinh();
		// Trimming the stored password means a stored value with stray spaces still compares equal
		// to the same text typed into the field.
		String passold = StaticInfomationEntity.password.trim();
		String passnew = ((GroupInfoView) mInfoView).GetMatKhau();
		if (!passnew.equals(passold) && !Lib.isBlank(passnew)) {
			Md5 md5 = new Md5(passnew);
			passwordSave = md5.encode();
		} else {
			passwordSave = passold;
		}
		// The record's order is fixed: password, name, sex, birthday, address, id number, avatar.
		// Six slashes separate the seven parts. Every part except the password and avatar passes
		// through Lib.encodeData, and the avatar goes in raw.
		String userInfo = Lib.safeTrim(passwordSave);
		userInfo += "/" + Lib.encodeData(nameSave);
		userInfo += "/" + Lib.encodeData(sexSave);
		userInfo += "/" + Lib.encodeData(birthdaySave);
		userInfo += "/" + Lib.encodeData(addressSave);
		userInfo += "/" + Lib.encodeData(id_numberSave);
		userInfo += "/" + avatarSave;

		String mes = G4UMessage.encodeUpdateUser(StaticInfomationEntity.user_name, userInfo);
		sendMessage(mes);
		showProgressDialog("Đang cập nhật thông tin");
	}

	/**
	 * The activity listens to all four tab buttons. A disabled button marks the active tab, so the
	 * info tab starts disabled because its panel is the one visible at first.
	 */
	private void initAllButtons() {

		// Thoát
		findViewById(R.id.tb_user_info_button_back).setOnClickListener(this);
		// Thành tựu
		findViewById(R.id.tb_user_info_button_thanh_tuu).setOnClickListener(
				this);
		// Tài Sản
		findViewById(R.id.tb_user_info_button_tai_san).setOnClickListener(this);
		// Thông tin
		View v = findViewById(R.id.tb_user_info_button_information);
		v.setOnClickListener(this);
		v.setEnabled(false);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Both action buttons are hidden for every click, including Back, and only the info branch
		// shows them again. They are therefore visible only while the info panel is.
		btnLuuThayDoi.setVisibility(View.INVISIBLE);
		btnUpdateSecretCode.setVisibility(View.INVISIBLE);
		if (id == R.id.tb_user_info_button_back) {
			this.onBackPressed();
		} else if (id == R.id.tb_user_info_button_thanh_tuu) {
			onThanhTuu(v);
		} else if (id == R.id.tb_user_info_button_tai_san) {
			onTaiSan(v);
		} else if (id == R.id.tb_user_info_button_information) {
			btnLuuThayDoi.setVisibility(View.VISIBLE);
			setVisibleUpdateSecretCodeButton();
			onInformation(v);
		}
	}

	/**
	 * Only an extCode that parses to exactly 1 shows the secret-code button. The successful 106
	 * reply sets extCode to "0", so the button stays hidden the next time the info tab is chosen.
	 */
	private void setVisibleUpdateSecretCodeButton() {
		if (Lib.strToInteger(StaticInfomationEntity.extCode) == 1) {
			// Co tai khoan bi mat - Cho phep update thong tin
			btnUpdateSecretCode.setVisibility(View.VISIBLE);
		} else {
			// Ko co tai khoan bi mat
			btnUpdateSecretCode.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * All tabs are re-enabled and then the clicked one is disabled, so exactly one tab appears
	 * active. The same pattern is used in onTaiSan and onThanhTuu.
	 */
	private void onInformation(View v) {
		setDefaultBackgroundButton();
		v.setEnabled(false);

		enableGroupView(mInfoView);
	}

	private void onTaiSan(View v) {
		setDefaultBackgroundButton();
		v.setEnabled(false);

		enableGroupView(mTaiSanView);
		// The item list request has the form "550/<user>/0". The 551 reply rebuilds the same
		// string to reload the list.
		String mes = "550/" + StaticInfomationEntity.user_name + "/" + 0;

		sendMessage(mes);
		String msg = getResources().getString(
				R.string.tb_msg_user_info_lay_tai_san);
		showProgressDialog(msg);
	}

	private void onThanhTuu(View v) {
		setDefaultBackgroundButton();
		v.setEnabled(false);

		enableGroupView(mThanhTuuView);

		// Yêu cầu thành tích
		String userName = StaticInfomationEntity.user_name;
		// The statistics reply arrives with id 500 and is handled by processThanhTuu.
		sendMessage(G4UMessage.encodeGetThanhTich(userName));

		// Show dialog
		String msg = getResources().getString(
				R.string.tb_msg_user_info_lay_thanh_tich);
		showProgressDialog(msg);
	}

	private void setDefaultBackgroundButton() {
		findViewById(R.id.tb_user_info_button_thanh_tuu).setEnabled(true);
		findViewById(R.id.tb_user_info_button_tai_san).setEnabled(true);
		findViewById(R.id.tb_user_info_button_information).setEnabled(true);
	}

	/**
	 * Every panel is hidden before the chosen one is shown, so exactly one panel is visible
	 * afterwards.
	 */
	private void enableGroupView(GroupView groupVisible) {
		mInfoView.setVisible(View.GONE);
		mTaiSanView.setVisible(View.GONE);
		mThanhTuuView.setVisible(View.GONE);
		groupVisible.setVisible(View.VISIBLE);
	}

	/**
	 * Turns the 500 reply, a Vector of Hashtables with one per game, into ThanhTuuGame objects and
	 * redraws the statistics panel. Integer.valueOf throws NumberFormatException if any win or
	 * bocuoc value is missing or not numeric. A null list leaves the panel unchanged, but the
	 * progress dialog is still hidden.
	 */
	private void processThanhTuu(Message message) {
		@SuppressWarnings("unchecked")
		Vector<Hashtable<String, String>> thanhtichList = (Vector<Hashtable<String, String>>) message.obj;

		if (thanhtichList != null) {
			ThanhTuuGame[] ttGames = new ThanhTuuGame[thanhtichList.size()];
			int i = 0;
			for (Hashtable<String, String> thanhtich : thanhtichList) {
				ThanhTuuGame data = new ThanhTuuGame();
				data.gameId = thanhtich.get("gameid");
				data.win1 = Integer.valueOf(thanhtich.get("win1"));
				data.win2 = Integer.valueOf(thanhtich.get("win2"));
				data.win3 = Integer.valueOf(thanhtich.get("win3"));
				data.win4 = Integer.valueOf(thanhtich.get("win4"));
				data.bocuoc = Integer.valueOf(thanhtich.get("bocuoc"));
				ttGames[i++] = data;
			}

			((GroupThanhTuuView) mThanhTuuView).SetThanhTuu(ttGames);
			mThanhTuuView.setContentView();
		}
		hideProcessDialog();
	}

	/**
	 * Has the same value as the dialog id handled in onCreateDialog and passed to showDialog by
	 * the avatar click listener.
	 */
	public static final int CATEGORY_ID = 0;

	/**
	 * Dispatches server replies on msg.what. The type of msg.obj depends on the id: String[] for
	 * 106, 551 and 590, and a Vector of Hashtables for 500 and 550.
	 */
	class HandlerMessage extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 106:

				// A 106 reply is processed only while a progress dialog is showing and is
				// otherwise ignored. It must have exactly two parts: element 0 must be "106", and
				// element 1 is "1" for success or "0" for an unknown user. Any other element 1
				// shows no toast, but the dialog is still hidden.
				if (isShowProgressDialog()) {
					String[] resultsInfor = (String[]) msg.obj;
					if (resultsInfor.length != 2) {
						Toast.makeText(UserProfileActivity.this,
								"Có lỗi trong quá trình cập nhật",
								Toast.LENGTH_SHORT).show();
					} else {
						if ("106".equals(Lib.safeTrim(resultsInfor[0]))) {
							if ("1".equals(resultsInfor[1])) {
								Toast.makeText(UserProfileActivity.this,
										"Cập nhật thành công",
										Toast.LENGTH_SHORT).show();
								// The saved request values are committed and the info panel
								// redraws from them. The phone is not written because the update
								// never sent it.
								StaticInfomationEntity.address = addressSave;
								StaticInfomationEntity.avatar = avatarSave;
								StaticInfomationEntity.birthday = birthdaySave;
								StaticInfomationEntity.id_number = id_numberSave;
								StaticInfomationEntity.name = nameSave;
								StaticInfomationEntity.password = passwordSave;
								StaticInfomationEntity.sex = sexSave;
								((GroupInfoView) mInfoView).setContentView();
								// Resetting extCode to "0" hides the secret-code button the next
								// time setVisibleUpdateSecretCodeButton runs.
								StaticInfomationEntity.extCode = "0";
							} else if ("0".equals(resultsInfor[1])) {
								Toast.makeText(
										UserProfileActivity.this,
										"User này không tồn tại,không thể cập nhật",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(UserProfileActivity.this, "Lỗi",
									Toast.LENGTH_SHORT).show();
						}
					}

					hideProcessDialog();
				}

				break;
			case 500:
				processThanhTuu(msg);
				break;
			case 550: {
				// lấy dữ liệu tài sản

				if (isShowProgressDialog()) {
					// The progress dialog is hidden before the list is parsed, so a null list
					// still closes it and leaves the panel unchanged.
					hideProcessDialog();
					@SuppressWarnings("unchecked")
					Vector<Hashtable<String, String>> taisanList = (Vector<Hashtable<String, String>>) msg.obj;
					if (taisanList != null) {
						LayoutInflater inflater = getLayoutInflater();
						View dbDangXuat = inflater.inflate(R.layout.content_cuahang,
								null, true);

						TaiSanContent[] ttGames = new TaiSanContent[taisanList
								.size()];
						int i = 0;
						for (Hashtable<String, String> thanhtich : taisanList) {
							TaiSanContent data = new TaiSanContent();
							data.desc = thanhtich.get("desc");
							data.filesrc = thanhtich.get("filesrc");
							data.soluong = thanhtich.get("soluong");
							data.time = thanhtich.get("time");
							data.id = thanhtich.get("id");
							// stt is the zero-based position. It is displayed as position + 1 and
							// parsed back by CuaHangRowClick to find this same entry.
							data.stt = i;
							ttGames[i++] = data;
						}

						((GroupTaiSanView) mTaiSanView).SetTaiSan(ttGames);
						mTaiSanView.setContentView();
					}
				}
			}
				break;
			// Handles the reply to an item use sent by CuaHangRowClick. It needs more than four
			// parts: element 2 is the message text, and an element 3 equal to 1 replaces the
			// avatar with element 4. For example, a five-part reply whose element 3 is "1" and
			// element 4 is "a.png" sets the avatar to "a.png". Whether or not the reply is well
			// formed, a message box is shown and the item list is requested again.
			case 551: {
				String mess = "";
				String[] arrStr = (String[]) msg.obj;
				if (arrStr != null && arrStr.length > 4) {
					int status = Lib.strToInteger(arrStr[1]);
					mess = arrStr[2];
					if (Lib.strToInteger(arrStr[3]) == 1) {
						StaticInfomationEntity.avatar = arrStr[4];
					}
					((GroupInfoView) mInfoView).setContentView();

				}
				showMessageBox(mess);
				String mes = "550/" + StaticInfomationEntity.user_name + "/"
						+ 0;
				showProgressDialog(getString(R.string.tb_msg_user_info_lay_tai_san));
				UserProfileActivity.this.sendMessage(mes);
				break;
			}
			// The progress dialog is hidden if it is showing. The message is shown only if the
			// reply has at least four parts and element 0 is "590"; element 2 then passes through
			// Lib.strToUTF_8. Otherwise the alert opens with empty text.
			case 590: {
				if (isShowProgressDialog()) {
					hideProcessDialog();
				}
				String mess = "";
				String[] arrStr = (String[]) msg.obj;
				if (arrStr != null && arrStr.length >= 4
						&& "590".equals(arrStr[0]))

				{
					mess = Lib.strToUTF_8(arrStr[2]);

				}

				DialogCustom alert = GetAlertDialogBuilderCustom(UserProfileActivity.this);
				EditText input = new EditText(UserProfileActivity.this);
				alert.setTitle("");
				input.setEnabled(false);
				alert.setView(input);
				input.setMaxLines(5);
				input.setText(mess);
				alert.setPositiveButton("Đồng ý",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						});
				alert.show();
			}
				break;

			}
		}
	}

	/**
	 * Grid adapter over an array of drawable ids, swapped in place by the picker's tabs through
	 * setArrayImage. getItem and getItemId carry no data, so clicks are resolved by position
	 * against getArrayImage.
	 */
	public class ImageAdapter extends BaseAdapter {

		private Integer[] arrayImage;

		public ImageAdapter(Integer[] array) {
			setArrayImage(array);
		}

		public int getCount() {
			return getArrayImage().length;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		// create a new view for each item referenced by the Adapter
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// if it's not recycled, initialize some attributes
				convertView = mInflater
						.inflate(R.layout.categorycontent, null);
				convertView.setLayoutParams(new GridView.LayoutParams(80, 80));
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView
						.findViewById(R.id.categoryimage);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.icon.setBackgroundResource(getArrayImage()[position]);
			// The transparent branch is required because recycled cells would otherwise keep a
			// yellow highlight from an earlier position.
			if (position == mItemListSelected) {
				convertView.setBackgroundColor(Color.YELLOW);
			} else {
				convertView.setBackgroundColor(Color.TRANSPARENT);
			}

			return convertView;
		}

		class ViewHolder {
			ImageView icon;
		}

		public Integer[] getArrayImage() {
			return arrayImage;
		}

		public void setArrayImage(Integer[] arrayImage) {
			this.arrayImage = arrayImage;
		}
	}

	/**
	 * Info panel. mAvatarName is public so the picker dialog can set it, and setContentView resets
	 * it from StaticInfomationEntity, discarding any unsaved pick.
	 */
	class GroupInfoView extends GroupView {

		private TextView mPassView;
		public ImageView mAvatarView;
		private TextView mAccountView;
		private TextView mWinView;
		private TextView mTimeView;
		private TextView mNameView;
		private TextView mBirthdayView;
		private Spinner mGenderView;
		private TextView mIdNumberView;
		private TextView mAddressView;
		private TextView mPhoneView;
		public String mAvatarName;

		public GroupInfoView(View rootView) {
			super(rootView);
		}

		/**
		 * Runs from the GroupView constructor before this subclass's field initializers. That
		 * works only because these fields have no initializers; adding "= null" to any of them
		 * would wipe the value after super returns.
		 */
		@Override
		protected void initAllViews() {
			mAvatarView = (ImageView) mRootView
					.findViewById(R.id.tb_image_user_info_avatar);
			mAccountView = (TextView) mRootView
					.findViewById(R.id.tb_user_info_text_account);
			mWinView = (TextView) mRootView
					.findViewById(R.id.tb_user_info_text_win);
			mTimeView = (TextView) mRootView
					.findViewById(R.id.tb_user_info_text_played_time);
			mNameView = (TextView) mRootView
					.findViewById(R.id.tb_user_info_edit_name);
			mPassView = (TextView) mRootView
					.findViewById(R.id.tb_user_info_edit_pass);
			mBirthdayView = (TextView) mRootView
					.findViewById(R.id.tb_user_info_edit_birthday);
			mGenderView = (Spinner) mRootView
					.findViewById(R.id.tb_user_info_spinner_gender);
			mIdNumberView = (TextView) mRootView
					.findViewById(R.id.tb_user_info_edit_id_number);
			mAddressView = (TextView) mRootView
					.findViewById(R.id.tb_user_info_edit_address);
			mPhoneView = (TextView) mRootView
					.findViewById(R.id.tb_user_info_edit_phone);

			mAvatarView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Opens the picker built by onCreateDialog for id 0.
					showDialog(0);
				}
			});
			mAvatarView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
				}
			});
		}

		public String GetAvataName() {
			return mAvatarName;
		}

		/**
		 * Item id 0 maps to "Nam" and any other id to the other value; a missing spinner gives "".
		 * This mirrors setContentView, which selects position 0 for "Nam".
		 */
		public String GetGioiTinh() {
			String s = "";
			if (mGenderView != null) {
				int index = (int) mGenderView.getSelectedItemId();
				if (index == 0)
					s = "Nam";
				else
					s = "Nữ";
			}
			return s;
		}

		/**
		 * Like the other getters below, it returns "" when the view is missing, so callers never
		 * receive null from it.
		 */
		public String GetTaiKhoan() {
			return mAccountView != null ? mAccountView.getText().toString()
					: "";
		}

		public String GetMatKhau() {
			return mPassView != null ? mPassView.getText().toString() : "";
		}

		public String GetTen() {
			return mNameView != null ? mNameView.getText().toString() : "";
		}

		public String GetSoTien() {
			return mWinView != null ? mWinView.getText().toString() : "";
		}

		public String GetNamSinh() {
			return mBirthdayView != null ? mBirthdayView.getText().toString()
					: "";
		}

		public String GetSoCMND() {
			return mIdNumberView != null ? mIdNumberView.getText().toString()
					: "";
		}

		public String GetDiaChi() {
			return mAddressView != null ? mAddressView.getText().toString()
					: "";
		}

		/**
		 * Redraws the panel from StaticInfomationEntity. The point total is formatted with a
		 * thousands-grouping pattern, and played time always shows 0. StaticInfomationEntity.sex
		 * must be non-null here because equals is called on it.
		 */
		@Override
		public void setContentView() {
			String money = Lib.format("" + StaticInfomationEntity.point,
					"###,###,###,###");
			mAvatarName = StaticInfomationEntity.avatar;

			if (mAvatarView != null) {
				SetImageView(mAvatarView, StaticInfomationEntity.avatar);
			}
			if (mAccountView != null) {
				mAccountView.setText(StaticInfomationEntity.user_name);
			}
			if (mWinView != null) {
				mWinView.setText(money);
			}
			if (mTimeView != null) {
				mTimeView.setText("" + 0);
			}
			if (mNameView != null) {
				mNameView.setText(StaticInfomationEntity.name);
			}
			if (mPassView != null) {
				mPassView.setText(StaticInfomationEntity.password);
			}
			if (mBirthdayView != null) {
				mBirthdayView.setText(StaticInfomationEntity.birthday);
			}
			if (mIdNumberView != null) {
				mIdNumberView.setText(StaticInfomationEntity.id_number);
			}
			if (mAddressView != null) {
				mAddressView.setText(StaticInfomationEntity.address);
			}
			if (mPhoneView != null) {
				mPhoneView.setText(StaticInfomationEntity.phone);
			}
			if (mGenderView != null) {
				// Only an exact "Nam" selects position 0; any other value selects position 1.
				if (StaticInfomationEntity.sex.equals("Nam")) {
					mGenderView.setSelection(0);
				} else {
					mGenderView.setSelection(1);
				}

			}
		}

	}

	/**
	 * Statistics panel. Its root must be a ViewGroup, because setContentView clears it and appends
	 * one inflated row per game.
	 */
	class GroupThanhTuuView extends GroupView {

		private ThanhTuuGame[] mThanhTuu;

		public GroupThanhTuuView(View rootView) {
			super(rootView);
		}

		public void SetThanhTuu(ThanhTuuGame[] thanhTuu) {
			mThanhTuu = thanhTuu;
		}

		@Override
		protected void initAllViews() {
		}

		/**
		 * INVISIBLE, unlike GONE, keeps each view's layout space while hiding it.
		 */
		void HideWin(TextView title, TextView dash, TextView win) {
			if (title != null) {
				title.setVisibility(View.INVISIBLE);
			}
			if (dash != null) {
				dash.setVisibility(View.INVISIBLE);
			}
			if (win != null) {
				win.setVisibility(View.INVISIBLE);
			}
		}

		/**
		 * A null mThanhTuu leaves the current rows in place. Otherwise every row is rebuilt,
		 * because removeAllViews runs before the loop.
		 */
		@Override
		public void setContentView() {
			TextView tvName = null;
			TextView tvKinhNghiem = null;
			TextView tvCapDo = null;
			TextView tvWin1Title = null;
			TextView tvWin1 = null;
			TextView tvWin2Title = null;
			TextView tvWin2 = null;
			TextView tvWin3Title = null;
			TextView tvWin3Dash = null;
			TextView tvWin3 = null;
			TextView tvWin4Title = null;
			TextView tvWin4 = null;
			TextView tvBoCuoc = null;
			RelativeLayout relimage_game = null;

			if (mThanhTuu != null) {
				ViewGroup vgCategories = (ViewGroup) mRootView;

				vgCategories.removeAllViews();

				for (ThanhTuuGame ttGame : mThanhTuu) {
					View ttGameView = mInflater.inflate(
							R.layout.tb_item_thanhtuu_game, null);

					// Set text: Name
					relimage_game = (RelativeLayout) ttGameView
							.findViewById(R.id.id_rel_image_game);
					tvName = (TextView) ttGameView
							.findViewById(R.id.tb_item_thanh_tuu_game_name);
					tvKinhNghiem = (TextView) ttGameView
							.findViewById(R.id.tb_item_thanh_tuu_kinhnghiem);
					tvCapDo = (TextView) ttGameView
							.findViewById(R.id.tb_item_thanh_tuu_game_cap_do);

					tvWin1Title = (TextView) ttGameView
							.findViewById(R.id.tb_item_thanh_tuu_game_title_win1);
					tvWin1 = (TextView) ttGameView
							.findViewById(R.id.tb_item_thanh_tuu_game_win1);

					tvWin2Title = (TextView) ttGameView
							.findViewById(R.id.tb_item_thanh_tuu_game_title_win2);
					tvWin2 = (TextView) ttGameView
							.findViewById(R.id.tb_item_thanh_tuu_game_win2);

					tvWin3Title = (TextView) ttGameView
							.findViewById(R.id.tb_item_thanh_tuu_game_title_win3);
					tvWin3Dash = (TextView) ttGameView
							.findViewById(R.id.tb_item_thanh_tuu_game_dash_win3);
					tvWin3 = (TextView) ttGameView
							.findViewById(R.id.tb_item_thanh_tuu_game_win3);

					tvWin4Title = (TextView) ttGameView
							.findViewById(R.id.tb_item_thanh_tuu_game_title_win4);
					tvWin4 = (TextView) ttGameView
							.findViewById(R.id.tb_item_thanh_tuu_game_win4);
					// Bocuoc
					tvBoCuoc = (TextView) ttGameView
							.findViewById(R.id.tb_item_thanh_tuu_game_bocuoc);

					if (tvName != null) {
						int resId = 0;
						int resImageId = 0;

						// The game code picks the name and icon, case-insensitively. For PV, CT,
						// XD, BC and TX the third win column is hidden; TL, PH and any unknown
						// code show all four. Unknown codes fall back to the TL name and icon.
						if (ttGame.gameId.equalsIgnoreCase("TL")) {
							resId = R.string.tb_game_tien_len_mien_nam;
							resImageId = R.drawable.mv_icon_tienlen;
						} else if (ttGame.gameId.equalsIgnoreCase("PV")) {
							resId = R.string.tb_game_mau_binh;
							resImageId = R.drawable.mv_icon_maubinh;
							HideWin(tvWin3Title, tvWin3Dash, tvWin3);
						} else if (ttGame.gameId.equalsIgnoreCase("PH")) {
							resId = R.string.tb_game_phom;
							resImageId = R.drawable.mv_icon_phom;
						} else if (ttGame.gameId.equalsIgnoreCase("CT")) {
							resId = R.string.tb_game_co_tuong;
							resImageId = R.drawable.mv_icon_cotuong;
							HideWin(tvWin3Title, tvWin3Dash, tvWin3);
						} else if (ttGame.gameId.equalsIgnoreCase("XD")) {
							resId = R.string.tb_game_xi_dach;
							resImageId = R.drawable.mv_icon_xidach;
							HideWin(tvWin3Title, tvWin3Dash, tvWin3);
						} else if (ttGame.gameId.equalsIgnoreCase("BC")) {
							resId = R.string.tb_game_bai_cao;
							resImageId = R.drawable.mv_icon_baicao;
							HideWin(tvWin3Title, tvWin3Dash, tvWin3);
						} else if (ttGame.gameId.equalsIgnoreCase("TX")) {
							resId = R.string.tb_game_tai_xiu;
							resImageId = R.drawable.mv_icon_taixiu;
							HideWin(tvWin3Title, tvWin3Dash, tvWin3);
						} else {
							resId = R.string.tb_game_tien_len_mien_nam;
							resImageId = R.drawable.mv_icon_tienlen;
						}

						tvName.setText(resId);

						if (relimage_game != null && resImageId > 0) {
							relimage_game.setBackgroundResource(resImageId);
						}
					}

					// Set text: Kinh nghiem, Cap do
					if (tvKinhNghiem != null) {
						// Experience is 3 × win1 + 2 × win2 + win3, and win4 is ignored. For
						// example, win1=2, win2=1, win3=4 gives 6 + 2 + 4 = 12. The level field
						// below shows the same number.
						int exp = (ttGame.win1 * 3 + ttGame.win2 * 2 + ttGame.win3 * 1);
						tvKinhNghiem.setText(exp + "");
					}
					if (tvCapDo != null) {
						int exp = (ttGame.win1 * 3 + ttGame.win2 * 2 + ttGame.win3 * 1);
						tvCapDo.setText(exp + "");
					}

					// Set text: Win 1
					if (tvWin1Title != null) {

						// TL and PH have their own title strings; every other code, including
						// those that hide win 3, uses the ct titles.
						if (ttGame.gameId.equalsIgnoreCase("TL")) {
							tvWin1Title
									.setText(R.string.tb_text_user_info_thanh_tuu_tl_win1);
						} else if (ttGame.gameId.equalsIgnoreCase("PH")) {
							tvWin1Title
									.setText(R.string.tb_text_user_info_thanh_tuu_ph_win1);
						} else {
							tvWin1Title
									.setText(R.string.tb_text_user_info_thanh_tuu_ct_win1);
						}
					}
					if (tvWin1 != null) {
						tvWin1.setText("" + ttGame.win1);
					}

					// Set text: Win 2
					if (tvWin2Title != null) {

						if (ttGame.gameId.equalsIgnoreCase("TL")) {
							tvWin2Title
									.setText(R.string.tb_text_user_info_thanh_tuu_tl_win2);
						} else if (ttGame.gameId.equalsIgnoreCase("PH")) {
							tvWin2Title
									.setText(R.string.tb_text_user_info_thanh_tuu_ph_win2);
						} else {
							tvWin2Title
									.setText(R.string.tb_text_user_info_thanh_tuu_ct_win2);
						}
					}
					if (tvWin2 != null) {
						tvWin2.setText("" + ttGame.win2);
					}

					// Set text: Win 3
					if (tvWin3Title != null) {

						if (ttGame.gameId.equalsIgnoreCase("TL")) {
							tvWin3Title
									.setText(R.string.tb_text_user_info_thanh_tuu_tl_win3);
						} else if (ttGame.gameId.equalsIgnoreCase("PH")) {
							tvWin3Title
									.setText(R.string.tb_text_user_info_thanh_tuu_ph_win3);
						} else {
							tvWin3Title
									.setText(R.string.tb_text_user_info_thanh_tuu_ct_win3);
						}
					}
					if (tvWin3 != null) {
						tvWin3.setText("" + ttGame.win3);
					}

					// Set text: Win 4
					if (tvWin4Title != null) {

						if (ttGame.gameId.equalsIgnoreCase("TL")) {
							tvWin4Title
									.setText(R.string.tb_text_user_info_thanh_tuu_tl_win4);
						} else if (ttGame.gameId.equalsIgnoreCase("PH")) {
							tvWin4Title
									.setText(R.string.tb_text_user_info_thanh_tuu_ph_win4);
						} else {
							tvWin4Title
									.setText(R.string.tb_text_user_info_thanh_tuu_ct_win4);
						}
					}
					if (tvWin4 != null) {
						tvWin4.setText("" + ttGame.win4);
					}

					// Set text: Bỏ cuộc
					if (tvBoCuoc != null) {
						tvBoCuoc.setText("" + ttGame.bocuoc);
					}

					vgCategories.addView(ttGameView);
				}

			}
		}
	}

	/**
	 * Item panel. Rows are rebuilt from mTaiSan on each setContentView, and their displayed row
	 * numbers are the link back to entries for CuaHangRowClick.
	 */
	class GroupTaiSanView extends GroupView {

		private TaiSanContent[] mTaiSan;

		public GroupTaiSanView(View rootView) {
			super(rootView);
		}

		public void SetTaiSan(TaiSanContent[] taiSan) {
			mTaiSan = taiSan;
		}

		@Override
		protected void initAllViews() {
		}

		@Override
		public void setContentView() {
			TextView tvSTT = null;
			TextView tvDesc = null;
			ImageView ivAvata = null;
			TextView tvSoLanSuDung = null;
			TextView tvGia = null;

			if (mTaiSan != null) {
				ViewGroup vgCategories = (ViewGroup) mRootView;
				vgCategories.removeAllViews();

				for (TaiSanContent ttGame : mTaiSan) {
					View ttGameView = mInflater.inflate(
							R.layout.content_taisan, null);

					TextView view = ((TextView) ttGameView
							.findViewById(R.id.tb_item_thanh_tuu_game_name));

					tvSTT = (TextView) ttGameView.findViewById(R.id.cuahang_stt);
					tvDesc = (TextView) ttGameView
							.findViewById(R.id.cuahang_ghichu);
					ivAvata = (ImageView) ttGameView
							.findViewById(R.id.cuahang_avata);
					tvSoLanSuDung = (TextView) ttGameView
							.findViewById(R.id.cuahang_solansudung);
					tvGia = (TextView) ttGameView.findViewById(R.id.cuahang_gia);

					// A row shows stt + 1 followed by a dot, so stt 0 shows "1.". CuaHangRowClick
					// parses this back into an index. The image comes from the activity's get for
					// filesrc, and the time value fills the price field.
					tvSTT.setText((ttGame.stt + 1) + ".");
					ivAvata.setImageBitmap(UserProfileActivity.this
							.get(ttGame.filesrc));
					tvDesc.setText(ttGame.desc);
					tvSoLanSuDung.setText(ttGame.soluong);
					tvGia.setText(ttGame.time);
					vgCategories.addView(ttGameView);

				}

			}
		}

		public void SetFocus(int index) {

		}

		/**
		 * Returns null for an out-of-range index instead of throwing. It reads mTaiSan.length, so
		 * SetTaiSan must have supplied an array first.
		 */
		public TaiSanContent GetContent(int index) {
			if (index >= 0 && index < mTaiSan.length)
				return mTaiSan[index];
			else
				return null;
		}
	}

	/**
	 * Public with a single View parameter, the signature a layout onClick attribute requires. It
	 * recovers the index from the row number text: "3." becomes "3", then 3 - 1 = 2, the third
	 * entry. If the index is unparseable or out of range, GetContent returns null and nothing
	 * happens. Confirming sends "551/<user>/<id>/" with no progress dialog, and the 551 case then
	 * shows the result and reloads the list.
	 */
	public void CuaHangRowClick(View v) {
		TextView tvSTT = (TextView) v.findViewById(R.id.cuahang_stt);
		String strSTT = tvSTT.getText().toString();
		strSTT = strSTT.replace(".", "");
		int stt = Lib.strToInteger(strSTT) - 1;
		final TaiSanContent taisanContent = ((GroupTaiSanView) mTaiSanView)
				.GetContent(stt);

		if (taisanContent != null) {
			String msg = "Bạn có sử dụng\n" + taisanContent.desc;

			DialogCustom builder = this.GetAlertDialogBuilderCustom(this);
			builder.setTitle("Sử dụng");
			builder.setMessage(msg);

			builder.setPositiveButton("Đồng ý", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					String mes = "551/" + StaticInfomationEntity.user_name
							+ "/" + taisanContent.id + "/";
					UserProfileActivity.this.sendMessage(mes);

				}
			});

			builder.setNegativeButton("Không", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.show();
			builder.showLeftTab(false);
			builder.showRightTab(false);
		}
	}

	/**
	 * Base for the three panels. The constructor stores the root and immediately calls the
	 * subclass's initAllViews, before that subclass's own constructor body or field initializers
	 * run. setVisible toggles only the root view.
	 */
	abstract class GroupView {

		protected View mRootView;

		public GroupView(View rootView) {
			mRootView = rootView;
			initAllViews();
		}

		public void setVisible(int visibility) {
			mRootView.setVisibility(visibility);
		}

		public abstract void setContentView();

		protected abstract void initAllViews();
	}
}
