/*
 * Runs the shop screen, which lists the categories passed in the starting intent and the items of
 * the chosen category. The server is asked for a category's items with command 510. The items in
 * its reply fill a second list, and buying an item sends command 511 after a confirmation dialog.
 * HandlerMessage receives both replies and refreshes the shared parallel arrays: arrDesc,
 * arrFileSrc, arrGia and arrIdHang are indexed by item position, and the click handlers and the
 * adapter read them. Commands are registered in onCreate before any request is sent. Item clicks
 * rely on mAdapter, which only exists once a 510 reply with items has arrived.
 */
package com.ralrevan.moga;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrevan.entity.StaticInfomationEntity;
import com.ralrevan.moga.view.DialogCustom;
import com.ralrevan.util.Lib;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class CuaHangActivity extends Game4uActivity {

	public static final String TAG = "LoadCuaHangActivity";

	// khai bao cac bien toan cuc
	private HandlerMessage mHandlerMessage = new HandlerMessage();

	private ListView listHang;
	private ListView listMatHang;
	private ImageView imgAvatar;
	private RelativeLayout loTilteCuaHang;
	public MyArrayAdapterCuaHang mAdapter;
	public MyArrayAdapterLoaiHang mAdapterLoaiHang;
	private ViewGroup mMainView;
	/**
	 * Index of the item row to highlight in listHang, or -1 for none; getView compares each row's
	 * position to it.
	 */
	int positionlisthang = -1;
	/**
	 * Category row last clicked in listMatHang; -1 means none or a click outside the list.
	 */
	int positionmathang = -1;

	// cac tham so
	int indexSelect = 0; // index loai hang shop
	/**
	 * Replaced in onCreate by the list from the intent extras; index i of the names matches index
	 * i of strListIdMatHang.
	 */
	ArrayList<String> strListNameMatHang = new ArrayList<String>(); // dang luu
																	// tru danh
																	// sach hang
																	// cua
																	// shop
	private String arrListNameMatHang[] = {};
	ArrayList<String> strListIdMatHang = new ArrayList<String>(); // dang luu
																	// tru danh
																	// sach hang
																	// cua
																	// shop
	private String arrListIdMatHang[] = {};
	/**
	 * The lists below are refilled from each 510 reply, one entry per item, so the same index
	 * refers to the same item in every list; the arr* fields are array snapshots of them for the
	 * adapter and the click handlers.
	 */
	ArrayList<String> strDesc = new ArrayList<String>();
	private String arrDesc[] = {};
	ArrayList<String> strFileSrc = new ArrayList<String>();
	private String arrFileSrc[] = {};
	ArrayList<String> strGia = new ArrayList<String>();
	private String arrGia[] = {};
	ArrayList<String> strSoLuong = new ArrayList<String>();
	private String arrSoLuong[] = {};
	ArrayList<String> strTime = new ArrayList<String>();
	private String arrTime[] = {};
	ArrayList<String> strIdHang = new ArrayList<String>();
	private String arrIdHang[] = {};

	/**
	 * Function onCreate du?c ch?y d?u tiên khi b?t d?u Activity Function đăng
	 * kí các command tương tác v?i Server.
	 **/

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// khai bao dang ky command
		int[] cmdIdList = { 510, 511 };
		// Replies to 510 and 511 are dispatched to mHandlerMessage as message.what, so they must
		// be registered before the first request.
		registerCommandIdList(cmdIdList);
		setHandleMessages(mHandlerMessage, R.layout.activity_cuahang);

		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMainView = (ViewGroup) li.inflate(R.layout.activity_cuahang, null);
		setContentView(mMainView);

		loTilteCuaHang = (RelativeLayout) mMainView.findViewById(R.id.loTilteCuaHang);
		listHang = (ListView) mMainView.findViewById(R.id.loContentCuaHang);
		imgAvatar = (ImageView) mMainView.findViewById(R.id.tb_image_user_info_avatar);
		SetInfoButtonCaNhan(imgAvatar, null, null);

		listHang.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		listMatHang = (ListView) mMainView.findViewById(R.id.loListLoaiHang);

		Bundle extra = getIntent().getExtras();
		// The starting intent must carry both string lists, and the names and ids are paired by
		// index.
		strListNameMatHang = extra.getStringArrayList("arrNameMatHang");
		strListIdMatHang = extra.getStringArrayList("arrIdMatHang");

		arrListNameMatHang = strListNameMatHang.toArray(new String[0]);
		arrListIdMatHang = strListIdMatHang.toArray(new String[0]);

		mAdapterLoaiHang = new MyArrayAdapterLoaiHang(CuaHangActivity.this, arrListNameMatHang);
		listMatHang.setAdapter(mAdapterLoaiHang);

		listMatHang.setDivider(new PaintDrawable(Color.BLACK));
		listMatHang.setCacheColorHint(0);

		// gui tin lenh de doc du lieu
		try {
			// The thread pauses 2000 ms before the first request; if the sleep is interrupted, no
			// request is sent.
			Thread.sleep(2000);
			if (arrListIdMatHang != null && arrListIdMatHang.length > 0) {
				String id = arrListIdMatHang[0];
				indexSelect = 0;
				// Asks for the first category's items, e.g. user "an" and id "7" give
				// "510/an/7/0".
				sendMessage(510 + "/" + StaticInfomationEntity.user_name + "/" + id + "/"
						+ indexSelect);
			}
		} catch (InterruptedException e1) {
		}
	}

	class MyArrayAdapterCuaHang extends ArrayAdapter<String> {
		private final Activity context;
		private final String[] arrName;
		private String[] arrContent;
		private String[] arrGia;

		public MyArrayAdapterCuaHang(Activity context, String[] arrName) {
			// The row count comes from arrName; the caller must set arrContent and arrGia to
			// arrays at least as long, as the 510 handler does.
			super(context, R.layout.content_cuahang, R.id.content_cuahang, arrName);
			this.context = context;
			this.arrName = arrName;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			ViewHolder holder;

			if (rowView == null) {
				// Hướng t?i 1 layout (thành 1 View Object)
				rowView = context.getLayoutInflater().inflate(R.layout.content_cuahang, null, true);

				holder = new ViewHolder();

				holder.tvSTT = (TextView) rowView.findViewById(R.id.cuahang_stt);
				holder.tvDesc = (TextView) rowView.findViewById(R.id.cuahang_ghichu);
				holder.ivAvata = (ImageView) rowView.findViewById(R.id.cuahang_avata);
				holder.tvGia = (TextView) rowView.findViewById(R.id.cuahang_gia);

				// Lưu holder vào tag
				rowView.setTag(holder);
				// The id is set on every bind, so a recycled row always carries its current
				// position.
				rowView.setId(position);
			} else {
				holder = (ViewHolder) rowView.getTag();
				rowView.setId(position);
			}

			// Only the row whose position matches positionlisthang gets the blue background; the
			// others get a fully transparent colour.
			if (positionlisthang == position) {
				rowView.setBackgroundColor(Color.rgb(0, 153, 204));
			} else {
				rowView.setBackgroundColor(Color.argb(0, 100, 100, 100));
			}

			holder.rowView = rowView;

			holder.tvSTT.setText((position + 1) + ".");
			// The URL for the background task comes from arrContent, and a placeholder drawable is
			// shown until that task finishes.
			holder.urlAvata = arrContent[position];
			holder.ivAvata.setBackgroundResource(R.drawable.mv_bar_id9);
			holder.tvDesc.setText(arrName[position]);
			holder.tvGia.setText("$" + Lib.format(arrGia[position], "###,###,###,###,###"));

			// Each bind starts its own task; the holder carries the ImageView and URL to the
			// background thread and back to onPostExecute.
			TaskDowloadImage taskDowloadSettingInfor = new TaskDowloadImage();
			taskDowloadSettingInfor.execute(holder);

			// Cho đối tượng ListView thực hiện hiển thị
			return rowView;
		}

		/**
		 * Called off the UI thread; it returns the same holder, with bitmap set only when the URL
		 * is not blank and get(url) returns non-null. A null holder yields null.
		 */
		public ViewHolder Fill_DataAvata(ViewHolder viewHolder) {
			ViewHolder avataViewHolder = viewHolder;

			if (viewHolder == null)
				avataViewHolder = null;
			else {
				Bitmap imgAvata = null;
				ImageView img_avata = viewHolder.ivAvata;
				String url = viewHolder.urlAvata;
				if (img_avata != null) {
					if (!Lib.isBlank(url)) {
						imgAvata = get(url);
					}

					if (imgAvata != null)
						viewHolder.bitmap = imgAvata;
				}
			}

			return avataViewHolder;
		}

		class ViewHolder {
			public TextView tvSTT;
			public TextView tvDesc;
			public ImageView ivAvata;
			public TextView tvGia;
			public View rowView;
			public String urlAvata;
			public Bitmap bitmap;
		}

		/**
		 * doInBackground catches any exception and still returns the holder, so onPostExecute runs
		 * with bitmap left null.
		 */
		public class TaskDowloadImage extends AsyncTask<ViewHolder, Integer, ViewHolder> {
			@Override
			protected ViewHolder doInBackground(ViewHolder... params) {
				ViewHolder avataViewHolder = null;
				try {
					if (params != null && params.length > 0)
						avataViewHolder = Fill_DataAvata(params[0]);

				} catch (Exception ee) {
					ee.getMessage();
					avataViewHolder = params[0];
				}

				return avataViewHolder;
			}

			@Override
			protected void onPostExecute(ViewHolder param) {

				// A missing bitmap falls back to the non_avata image.
				if (param.bitmap == null)
					param.ivAvata.setImageResource(R.drawable.non_avata);
				else
					param.ivAvata.setImageBitmap(param.bitmap);

			}

		}

	}

	/**
	 * Binds category names into listMatHang rows; the rows have no highlight.
	 */
	class MyArrayAdapterLoaiHang extends ArrayAdapter<String> {
		private final Activity context;
		private final String[] arrName;

		public MyArrayAdapterLoaiHang(Activity context, String[] arrName) {
			super(context, R.layout.content_loaihang, R.id.content_loaihang, arrName);
			this.context = context;
			this.arrName = arrName;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			ViewHolder holder;

			if (rowView == null) {
				// Hướng t?i 1 layout (thành 1 View Object)
				rowView = context.getLayoutInflater().inflate(R.layout.content_loaihang, null, true);

				holder = new ViewHolder();
				holder.tvNameLoaiHang = (TextView) rowView.findViewById(R.id.name_loaihang);

				// Lưu holder vào tag
				rowView.setTag(holder);
				rowView.setId(position);
			} else {
				holder = (ViewHolder) rowView.getTag();
				rowView.setId(position);
			}

			holder.tvNameLoaiHang.setText(arrName[position]);

			// Cho đối tượng ListView thực hiện hiển thị
			return rowView;
		}

		class ViewHolder {
			public TextView tvNameLoaiHang;
		}
	}

	// ham tro lai
	public void onBackClick(View v) {
		finish();
	}

	// ham ca nhan
	public void CaNhanClick(View v) {
		if (!isShowProgressDialog()) {
			showProgressDialog("Đang chuyển đến trang cá nhân, xin chờ...");
			Intent intentUser = new Intent(CuaHangActivity.this, UserProfileActivity.class);
			startActivity(intentUser);
			overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
			hideProcessDialog();
		}
	}

	// Function báo click vào 1 row (Loai hang)
	public void LoaiHangRowClick(View v) {
		positionmathang = -1;
		// Lấy được position của row được click)
		positionmathang = this.listMatHang.getPositionForView(v);
		if (positionmathang >= 0) {
			mAdapterLoaiHang.notifyDataSetChanged();

			// gui tin lenh de doc du lieu
			String id = arrListIdMatHang[positionmathang];
			// Choosing a category resends 510 with that category's id, and the reply replaces the
			// item list.
			indexSelect = 0;
			sendMessage(510 + "/" + StaticInfomationEntity.user_name + "/" + id + "/"
					+ indexSelect);
		}

	}

	// Function báo click vào 1 row (San Pham)
	public void CuaHangRowClick(View v) {
		positionlisthang = -1;
		// Lấy được position của row được click)
		positionlisthang = this.listHang.getPositionForView(v);
		if (positionlisthang >= 0) {
			// A new highlight is drawn only after a new 510 reply has created mAdapter.
			mAdapter.notifyDataSetChanged();

			// The prompt shows the item's description and its price, formatted with pattern.
			String msg = "Bạn có muốn mua\n" + arrDesc[positionlisthang] + "\n" + "với giá "
					+ Lib.format(arrGia[positionlisthang], pattern);

			DialogCustom builder = GetAlertDialogBuilderCustom(CuaHangActivity.this);
			builder.setTitle("Mua hàng");
			builder.setMessage(msg);

			builder.setPositiveButton("Đồng ý", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					// The purchase request ends with a slash, e.g. user "an" and item id "42" give
					// "511/an/42/".
					sendMessage(511 + "/" + StaticInfomationEntity.user_name + "/"
							+ arrIdHang[positionlisthang] + "/");

				}
			});
			builder.setNegativeButton("Không", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Do nothing
				}
			});

			builder.show();
		}

	}

	private class HandlerMessage extends Handler {
		@Override
		public void handleMessage(Message message) {
			// message.what is the command id of the server reply.
			switch (message.what) {

			case 511: {
				String mess = "";
				// Defaults to the current balance, so a reply with fewer than four fields leaves
				// the points unchanged.
				long money = StaticInfomationEntity.point;
				// Field 2 is the text to show and field 3 is the new balance; with
				// "511/0/Done/900", point becomes 900 and "Done" is shown.
				String arrStr[] = (String[]) message.obj;
				if (arrStr != null) {
					if (arrStr.length > 2) {
						Lib.strToInteger(arrStr[1]);
						mess = arrStr[2];
					}

					if (arrStr.length > 3) {
						money = Lib.strToLong(arrStr[3]);
					}
				}

				StaticInfomationEntity.point = money;
				showMessageBox(mess);

				break;
			}

			case 510: {
				// One Hashtable per item, read by the keys desc, filesrc, songay, gia and id.
				Vector<Hashtable<String, String>> vc = (Vector<Hashtable<String, String>>) message.obj;
				if (vc != null) {
					// khoi tao lai mang
					strDesc.clear();
					strFileSrc.clear();
					strGia.clear();
					strSoLuong.clear();
					strIdHang.clear();

					Hashtable<String, String> value2;
					for (Hashtable<String, String> hashtable : vc) {

						value2 = (Hashtable<String, String>) hashtable;
						String desc = value2.get("desc");
						strDesc.add(desc);

						String fileSrc = value2.get("filesrc");
						strFileSrc.add(fileSrc);

						// The "songay" value is stored in strSoLuong.
						String soLuong = value2.get("songay");
						strSoLuong.add(soLuong);

						String gia = value2.get("gia");
						strGia.add(gia);

						String idHang = value2.get("id");
						strIdHang.add(idHang);
					}

					// These snapshots are the arrays that the adapter and CuaHangRowClick index.
					arrDesc = strDesc.toArray(new String[0]);
					arrFileSrc = strFileSrc.toArray(new String[0]);
					arrSoLuong = strSoLuong.toArray(new String[0]);
					arrGia = strGia.toArray(new String[0]);
					arrIdHang = strIdHang.toArray(new String[0]);

					// An empty reply leaves the previous header in place and clears the item list.
					if (arrDesc != null && arrDesc.length > 0) {
						// A header row is built from the item layout with fixed labels and
						// replaces whatever loTilteCuaHang held.
						LayoutInflater inflater = getLayoutInflater();
						View rowView = inflater.inflate(R.layout.content_cuahang, null, true);

						TextView tvSTT = (TextView) rowView.findViewById(R.id.cuahang_stt);
						TextView tvDesc = (TextView) rowView.findViewById(R.id.cuahang_ghichu);
						ImageView view = (ImageView) rowView.findViewById(R.id.cuahang_avata);
						TextView tvGia = (TextView) rowView.findViewById(R.id.cuahang_gia);

						tvSTT.setText("STT");
						tvDesc.setText("Thông tin");
						tvGia.setText("Giá");

						loTilteCuaHang.removeAllViews();
						loTilteCuaHang.addView(rowView);

						// A new adapter is built for each reply, and it receives the URL and price
						// arrays that getView indexes.
						mAdapter = new MyArrayAdapterCuaHang(CuaHangActivity.this, arrDesc);
						mAdapter.arrContent = arrFileSrc;
						mAdapter.arrGia = arrGia;
						listHang.setAdapter(mAdapter);

						listHang.setCacheColorHint(0);
					} else {
						// Clearing the adapter empties the item list when the reply has no items.
						listHang.setAdapter(null);
					}

				}

				break;
			}
			default:
				break;
			}
		}
	}
}
