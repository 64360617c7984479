/*
 * Main menu screen of a card and board game client that talks to a game server. onCreate copies
 * the shared selection state from StaticInfomationEntity into the inherited fields, builds one
 * clickable tile per game code in the server's game list, and sends a version query. Tile and
 * button clicks show a progress dialog and send a room request. Replies reach HandlerMessage,
 * which opens the matching screen (rooms, table, mail, friends, top-up, shop) or passes unknown
 * commands to parentProcessMessage. Most reply handlers act only while the progress dialog is
 * showing, so a reply counts only when this screen asked for it.
 */
package com.ralrevan.moga;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.ralrevan.entity.StaticInfomationEntity;
import com.ralrevan.layout.TileLayout;
import com.ralrevan.moga.data.NapBac;
import com.ralrevan.moga.view.DialogCustom;
import com.ralrevan.util.G4UMessage;
import com.ralrevan.util.Lib;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

@SuppressLint("HandlerLeak")
public class MainMenuActivity extends Game4uActivity {

    /**
     * Root layout of the screen; later view lookups search inside it.
     */
    RelativeLayout layout_screen;
    /**
     * One dialog object serves both the quit-game and logout confirmations; each caller sets its
     * own title, buttons and content before show().
     */
    DialogCustom msgDialog;
    TileLayout tileLayout;
    /**
     * Log tag used when the logout path catches an exception.
     */
    String KEY = "MainMenuActivity";
    int i = 0;

    private ImageView imgView;
    /**
     * Avatar, name and money views are kept as fields so onRestart can refresh them after another
     * activity returns.
     */
    private TextView txtName, txtMoney;

    /**
     * Runs when the user comes back from a child screen such as a table or the shop, where balance
     * or mail state may have changed, so the header and email indicator are redrawn.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        SetInfoButtonCaNhan(imgView, txtName, txtMoney);
        UpdateHaveEmail();
    }

    /**
     * Created during field initialisation, so it exists before onCreate hands it to
     * setHandleMessages.
     */
    private HandlerMessage  handleMessage = new HandlerMessage();

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Command ids this screen wants delivered to its handler. 115, 232 and 226 have no case in
        // HandlerMessage and go to parentProcessMessage through the default branch.
        registerCommandIdList(new int[] { 115, 230, 222, 224, 102, 223, 512, -3, 233, 104, 232, 226 });
        setHandleMessages(handleMessage, R.layout.tb_activity_main_menu);
        // static variable
        titleRoom = StaticInfomationEntity.titleRoom;
        titleTable = StaticInfomationEntity.titleTable;
        game_id = StaticInfomationEntity.game_id;
        room_id = StaticInfomationEntity.room_id;
        table_id = StaticInfomationEntity.table_id;
        max_bid = StaticInfomationEntity.max_bid;
        min_bid = StaticInfomationEntity.min_bid;
        selectedTable_index = StaticInfomationEntity.selectedTable_index;
        selectedRoom_index = StaticInfomationEntity.selectedRoom_index;

        super.setContentView(R.layout.tb_activity_main_menu);

        layout_screen = (RelativeLayout) findViewById(R.id.id_layout_main);
        mAbsoluteFullScreen = (AbsoluteLayout) findViewById(R.id.loPlayTable);
        // The full-table overlay is inflated and attached only when the inherited field is still
        // null, which keeps it from being added to the layout twice.
        if (mAbsoluteFullTable == null)
        {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mAbsoluteFullTable =(AbsoluteLayout) inflater.inflate(R.layout.absolute_fullscreen, null);
            layout_screen.addView(mAbsoluteFullTable);
        }
        // The email view may be absent from this layout, so the lookup and first update are
        // wrapped and any failure leaves the email indicator unset.
        try
        {
            tvEmail = (TextView)layout_screen.findViewById(R.id.id_textview_email);
            UpdateHaveEmail();
        }catch(Exception e){}
        if (mAbsoluteFullScreen != null)
        {
            addMarqueeTextView(mAbsoluteFullScreen);
        }
        // The transfer menu starts hidden; onTouchEvent and onWindowFocusChanged hide it again
        // through HideMenu.
        layout_menu = (RelativeLayout) layout_screen.findViewById(R.id.loMenu);
        layout_menu.setVisibility(View.INVISIBLE);
        ShowMenuChuyentien(layout_menu);

        msgDialog = GetAlertDialogBuilderCustom(this);
        getResources();
        imgView = (ImageView) layout_screen.findViewById(R.id.tb_main_image_avatar);

        txtName = (TextView) layout_screen.findViewById(R.id.tb_main_textview_username);

        txtMoney = (TextView) layout_screen.findViewById(R.id.tb_main_textview_prices);
        SetInfoButtonCaNhan(imgView, txtName, txtMoney);
        // The server's game list is a dash-separated string of game codes, for example "TL-PH-BC",
        // which gives three tiles in that order.
        String[] game_list = Lib.split(StaticInfomationEntity.game_list, "-");
        tileLayout = (TileLayout) findViewById(R.id.tile_layout);

        createButtonTileCell(game_list);

        // Version query; the reply comes back as command -3 and can prompt for a download.
        sendMessage("GVS/" + curVersion + "/Android");
    }

    /**
     * Adds one ImageView per code to the tile layout. Returns early on a null or empty list, so no
     * tiles appear. Each view's id is its index in the list, and the click listener uses that
     * index to find its game code again.
     */
    public void createButtonTileCell(final String[] game_list) {

        if (game_list == null || game_list.length <= 0) {
            return;
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Since i stays below game_list.length, i % game_list.length always equals i.
        for (int i = 0; i < game_list.length; i++) {
            ImageView button_layout = new ImageView(this);
            button_layout.setId(i);
            button_layout.setLayoutParams(params);
            button_layout.setPadding(10, 10, 10, 10);

            final int id_ = button_layout.getId();
            // Sets the icon and returns the display name used in the progress text; codes no tile
            // type knows are hidden and give a null name.
            final String roomName = setButtonTileCellBackgroundResource(button_layout, game_list[i%game_list.length]);

            tileLayout.addView(button_layout, params);

            button_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The open progress dialog works as a busy flag: while a request is pending,
                    // further taps are ignored, so no duplicate room requests are sent.
                    if (!isShowProgressDialog()) {
                        showProgressDialog("Đang chuyển đến phòng " + roomName + ", xin chờ...");
                        // game_id and titleRoom are set before sending so that the room-list reply
                        // (case 102) stores the chosen game in StaticInfomationEntity.
                        game_id = game_list[id_];
                        titleRoom = GetRoomName(game_list[id_]);
                        String msg = G4UMessage.encodeRoom(game_list[id_]);
                        sendMessage(msg);
                    }
                }
            });
        }

    }

    /**
     * Compares the code with each TileType id in turn and sets the matching drawable. For "PV" the
     * MAUBINH branch matches, so the tile gets the mau binh icon and the name "mậu binh". If no
     * branch matches, the view is set to GONE and null is returned.
     */
    private String setButtonTileCellBackgroundResource(ImageView tileCell, String gameId) {

        String gameName = null;

        if(TileType.TIENLEN.id.equals(gameId)) {
            tileCell.setImageResource(R.drawable.mv_icon_tienlen);
            gameName = TileType.TIENLEN.name;
        } else if(TileType.COTUONG.id.equals(gameId)) {
            tileCell.setImageResource(R.drawable.mv_icon_cotuong);
            gameName = TileType.COTUONG.name;
        } else if(TileType.PHOM.id.equals(gameId)) {
            tileCell.setImageResource(R.drawable.mv_icon_phom);
            gameName = TileType.PHOM.name;
        } else if(TileType.XIDACH.id.equals(gameId)) {
            tileCell.setImageResource(R.drawable.mv_icon_xidach);
            gameName = TileType.XIDACH.name;
        } else if(TileType.BAICAO.id.equals(gameId)) {
            tileCell.setImageResource(R.drawable.mv_icon_baicao);
            gameName = TileType.BAICAO.name;
        } else if(TileType.TAIXIU.id.toString().equals(gameId)) {
            tileCell.setImageResource(R.drawable.mv_icon_taixiu);
            gameName = TileType.TAIXIU.name;
        } else if(TileType.MAUBINH.id.toString().equals(gameId)) {
            tileCell.setImageResource(R.drawable.mv_icon_maubinh);
            gameName = TileType.MAUBINH.name;
        } else if(TileType.TEXASPOKER.id.toString().equals(gameId)) {
            tileCell.setImageResource(R.drawable.tb_main_game_texas_poker);
            gameName = TileType.TEXASPOKER.name;
        } else {
            tileCell.setVisibility(View.GONE);
        }

        return gameName;
    }

    /**
     * Disabling also swaps the image for a transparent one; enabling only re-enables the view and
     * does not restore the previous image.
     */
    void ShowHideLinearLayout(ImageView layout, boolean bShow)
    {
        if(layout != null)
        {
            layout.setEnabled(bShow);
            if(!bShow)
            {
                layout.setImageResource(R.drawable.transparent_image);
            }
        }
    }
    /*************************** android event *********************************/
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Any touch that reaches the activity closes the transfer menu before normal handling goes
        // on.
        HideMenu();
        return super.onTouchEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // Closes the transfer menu when focus changes, for example after a dialog or another
        // activity covers the screen.
        HideMenu();
    }

    /************************** LISTEN CLICK *************************************************************/

    public void onTienLenClick(View v) {
        // Each fixed-game handler below follows the same pattern as the tile listener, but with a
        // hard-coded game code instead of one taken from the server list.
        if(!isShowProgressDialog())
        {
            showProgressDialog("Đang chuyển đến phòng tiến lên, xin chờ...");
            game_id = "TL";
            titleRoom = GetRoomName(game_id);
            String msg = G4UMessage.encodeRoom("TL");
            sendMessage(msg);
        }
    }

    public void onCoTuongClick(View v) {
        if(!isShowProgressDialog())
        {
            showProgressDialog("Đang chuyển đến phòng cờ tướng, xin chờ...");
            game_id = "CT";
            titleRoom = GetRoomName(game_id);
            String msg = G4UMessage.encodeRoom("CT");
            sendMessage(msg);
        }
    }

    public void onPhomClick(View v) {
        if(!isShowProgressDialog()){
            showProgressDialog("Đang chuyển đến phòng phỏm, xin chờ...");
            game_id = "PH";
            titleRoom = GetRoomName(game_id);
            String msg = G4UMessage.encodeRoom("PH");
            sendMessage(msg);
        }
    }

    public void onBaiBinhClick(View v) {
        if(!isShowProgressDialog())
        {
            showProgressDialog("Đang chuyển đến phòng bài binh, xin chờ...");
            // Bài binh uses code "PV", the same code TileType gives to MAUBINH.
            game_id = "PV";
            titleRoom = GetRoomName(game_id);
            String msg = G4UMessage.encodeRoom("PV");
            sendMessage(msg);
        }
    }

    public void onBaiCaoClick(View v) {
        if(!isShowProgressDialog())
        {
            showProgressDialog("Đang chuyển đến phòng bài cào, xin chờ...");
            game_id = "BC";
            titleRoom = GetRoomName(game_id);
            String msg = G4UMessage.encodeRoom("BC");
            sendMessage(msg);
        }
    }

    public void onTaiXiuClick(View v) {
        if(!isShowProgressDialog()){
            showProgressDialog("Đang chuyển đến phòng tài xỉu, xin chờ...");
            game_id = "TX";
            titleRoom = GetRoomName(game_id);
            String msg = G4UMessage.encodeRoom("TX");
            sendMessage(msg);
        }
    }

    public void onBaiXiDachClick(View v) {
        if(!isShowProgressDialog())
        {
            showProgressDialog("Đang chuyển đến phòng game xì dách, xin chờ...");
            game_id = "XD";
            titleRoom = GetRoomName(game_id);
            String msg = G4UMessage.encodeRoom("XD");
            sendMessage(msg);
        }
    }

    public void onTexasPokerClick(View v) {
        if(!isShowProgressDialog())
        {
            showProgressDialog("Đang chuyển đến phòng game texas poker, xin chờ...");
            game_id = "TP";
            titleRoom = GetRoomName(game_id);
            String msg = G4UMessage.encodeRoom("TP");
            sendMessage(msg);
        }
    }

    /**
     * Quit confirmation; ignored while a request is in progress.
     */
    public void onThoatClick(View v) {
        if(!isShowProgressDialog()){
            msgDialog.setTitle("Thoát game");
            msgDialog.setMessage("Bạn có muốn thoát game?");
            msgDialog.setPositiveButton("Có", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // On confirm: the activity's onDestroy is called directly, the server
                    // connection is closed and the shared socketManager is set to null, the home
                    // screen is brought up, and the activity finishes.
                    MainMenuActivity.this.onDestroy();
                    socketManager.closeConnection();
                    socketManager = null;
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MainMenuActivity.this.startActivity(startMain);
                    MainMenuActivity.this.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                    MainMenuActivity.this.finish();
                }
            });
            msgDialog.setNegativeButton("Không", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            msgDialog.show();
        }
    }

    /**
     * Logout confirmation that returns to LoginActivity. Unlike onThoatClick, it does not check
     * the progress dialog and keeps socketManager set after closing it.
     */
    public void onBackClick(View v) {
        msgDialog.setTitle("Thoát game");
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout loyout = (LinearLayout) li.inflate(
                R.layout.content_confirmlogout, null);
        msgDialog.setView(loyout);
        final CheckBox checkLogoutFaceBook = (CheckBox) loyout
                .findViewById(R.id.id_logout_facebook);

        // The Facebook logout checkbox is shown, unchecked, only when there is both a current
        // access token and a current profile; otherwise it is removed from the layout.
        boolean enableButtons = AccessToken.getCurrentAccessToken() != null;
        final Profile profile = Profile.getCurrentProfile();

        if (enableButtons && profile != null) {
            checkLogoutFaceBook.setVisibility(View.VISIBLE);
            checkLogoutFaceBook.setChecked(false);
        } else {
            checkLogoutFaceBook.setVisibility(View.GONE);
        }

        // Final copy of the token flag so the anonymous listener below can read it.
        final boolean z = enableButtons;
        msgDialog.setPositiveButton("Có", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Facebook logout runs only if the box was shown and the user ticked it; the
                    // socket is closed either way when one exists.
                    if (z && profile != null
                            && checkLogoutFaceBook.isChecked()) {
                        LoginManager mFBLoginManager = LoginManager
                                .getInstance();
                        if (mFBLoginManager != null) {
                            mFBLoginManager.logOut();
                        }
                    }
                    if (socketManager != null) {
                        socketManager.closeConnection();
                    }
                    Intent backIntent = new Intent(MainMenuActivity.this,
                            LoginActivity.class);
                    MainMenuActivity.this.startActivity(backIntent);
                    MainMenuActivity.this.overridePendingTransition(
                            R.anim.anim_in, R.anim.anim_out);
                } catch (Exception ex) {
                    // Any failure while logging out or starting the login screen is logged and
                    // ignored.
                    Log.d(KEY, ex.getMessage());
                }
                // Runs after the try block, so the menu finishes even when starting LoginActivity
                // throws.
                MainMenuActivity.this.finish();
            }
        });
        msgDialog.setNegativeButton("Không", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        msgDialog.show();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows the logout confirmation and is consumed there.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackClick(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /*******************************Contract with Server*******************/

    void processBacList(Message msg)
    {
        // Reply 230: builds the top-up options list. It is handled only while the progress dialog
        // is showing.
        if(isShowProgressDialog())
        {
            @SuppressWarnings("unchecked")
            Vector<Hashtable<String, String>> vList = (Vector<Hashtable<String, String>>) msg.obj;
            // Each server entry is a table with keys "des", "syntax" and "phone_number", copied
            // into a NapBac in the same order. Two entries give an array of length two, which is
            // passed as the extra "ALL_NAPBAC".
            NapBac[] lstNapBac = new NapBac[vList.size()];
            int i = 0;
            for (Hashtable<String, String> eachItem : vList) {
                NapBac nb = new NapBac();
                nb.description = eachItem.get("des");
                nb.syntax=eachItem.get("syntax");
                nb.phoneNumber = eachItem.get("phone_number");
                lstNapBac[i++] = nb;
            }

            Intent intentBac = new Intent(MainMenuActivity.this,
                    NapBacActivity.class);
            intentBac.putExtra("ALL_NAPBAC", lstNapBac);
            startActivity(intentBac);
            this.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            if(isShowProgressDialog()){
                this.hideProcessDialog();
            }
        }
    }
    void processMailList(Message msg)
    {
        // Mail list handling is shared with the base activity, which opens MailListActivity.
        ProcessEmailList(msg, this, MailListActivity.class);
    }
    void processFriendList(Message msg)
    {
        if(isShowProgressDialog())
        {
            // The friend vector is passed on as received, under the extra key "data".
            Vector vFriendList = (Vector) msg.obj;
            Intent intentFriend = new Intent(MainMenuActivity.this,
                    FriendListActivity.class);
            intentFriend.putExtra("data", vFriendList);
            startActivity(intentFriend);
            this.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            if(isShowProgressDialog()){
                this.hideProcessDialog();
            }
        }
    }
    /**
     * Reply 104 to a join-table request. When the first field parses to 0, that field is taken as
     * the game id and every later field shifts one place; otherwise game_id falls back to "TL" and
     * reading starts at index 0.
     */
    void processJointTable(Message msg)
    {
        if (isShowProgressDialog())
        {
            String[] resultsJoinTable = (String[]) msg.obj;
            mVaoBan = true;
            DelayFixError();
            int nstart = 0;
            int GET_FROM_SERVER = Lib
                    .strToInteger(resultsJoinTable[nstart]);
            if (GET_FROM_SERVER == 0) {
                nstart = 1;
                game_id = resultsJoinTable[0];
            } else
                game_id = "TL";

            // The field at nstart is the join status, and a value of zero or less means the server
            // refused. The next field is the reason code: 1 already seated, 2 table full, 3 not
            // enough money, 4 locked and needs a password; any other value shows the generic retry
            // message. For example, with nstart 1, status "0" and reason "2", the table-full toast
            // appears.
            if (Lib.strToInteger(resultsJoinTable[nstart]) <= 0) {
                // Fail in server.
                int nerror = Lib.strToInteger(resultsJoinTable[nstart+1]);
                switch (nerror) {
                    case 1: {
                        Toast.makeText(this, "Người này đã có trong bàn",
                                Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case 2: {
                        Toast.makeText(this,
                                "Bàn đã đủ người chơi, không thể vào bàn này!",
                                Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case 3: {
                        Toast.makeText(this,
                                "Bạn không đủ tiền để vào bàn này.",
                                Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case 4: {
                        Toast.makeText(this,
                                "Bàn đã bị khóa, xin nhập password vào bàn.",
                                Toast.LENGTH_SHORT).show();
                        break;
                    }
                    default:
                    {
                        Toast.makeText(this,
                                "Có lỗi trong khi vào bàn, xin đợi 3 phút sau vào lại!",
                                Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
            } else {
                // On success, the full selection is stored in StaticInfomationEntity before the
                // table activity starts, so that activity and this menu, when it is recreated,
                // read the same room, table and bid limits.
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
                // The raw reply array is handed to the table screen under "arrmessjoint", together
                // with a money extra of "0".
                intenttest.putExtra("arrmessjoint", resultsJoinTable);
                startActivity(intenttest);
                this.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                if(isShowProgressDialog()){
                    this.hideProcessDialog();
                }
            }
        }
    }
    /**
     * Reply 223 to sending mail. Success requires at least two fields, the first being "223" after
     * trimming and the second exactly "1"; a shorter reply shows "Có lỗi", and any other content
     * shows "Lỗi".
     */
    void processSendMailList(Message msg)
    {
        if(isShowProgressDialog())
        {
            String[] resultsSendMail = (String[])msg.obj;
            if(resultsSendMail.length<2)
            {
                Toast.makeText(MainMenuActivity.this, "Có lỗi", Toast.LENGTH_SHORT).show();
            }
            else if("223".equals(Lib.safeTrim(resultsSendMail[0])))
            {
                if ("1".equals(resultsSendMail[1])) {
                    Toast.makeText(MainMenuActivity.this, "Gửi thư thành công",Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MainMenuActivity.this, "Lỗi",Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                Toast.makeText(MainMenuActivity.this, "Lỗi", Toast.LENGTH_SHORT).show();
            }
            if(isShowProgressDialog()){
                this.hideProcessDialog();
            }
        }
    }


    /**
     * Dispatches server replies by msg.what on the thread that owns this handler, so the
     * activity's views can be changed directly in each case.
     */
    private class HandlerMessage extends Handler {

        @Override
        public void handleMessage(Message msg) {
            System.out.print("a");
            switch (msg.what) {
                case 230: {
                    processBacList(msg);
                    break;
                }
                case 224: {
                    processMailList(msg);
                    break;
                }
                case 222: {
                    processFriendList(msg);
                    break;
                }
                case 102: {
                    // Saves the chosen game, title and bid limits to the static holder before the
                    // room list is processed, so they persist into the rooms screen.
                    StaticInfomationEntity.titleRoom = titleRoom;
                    StaticInfomationEntity.game_id = game_id;
                    StaticInfomationEntity.max_bid = max_bid;
                    StaticInfomationEntity.min_bid = min_bid;
                    processRoomList(msg);
                    break;

                }
                case 104: {
                    processJointTable(msg);
                    break;
                }
                case 223: {
                    processSendMailList(msg);
                    break;
                }
                // Version check reply: a newer version offers a download link
                case -3: {
                    // Needs at least four fields. Field 1 above zero means an update exists, field
                    // 2 is the encoded download address, which is decoded here, and field 3 is the
                    // version shown to the user.
                    String[] arrMsg = (String[]) msg.obj;
                    if (arrMsg.length >= 4) {
                        int isNewVersion = Lib.strToInteger(arrMsg[1]);
                        if (isNewVersion > 0) {
                            final String newVersion = arrMsg[3];
                            final String path_download = Lib.decodeData(arrMsg[2]);
                            String mess = "Đã có phiên bản mới(V" + newVersion + ")."
                                    + "\n"
                                    + "Xin bạn vui lòng tải về để cập nhật nhiều tính năng mới và ổn định hơn!";
                            showConfirmBox(MainMenuActivity.this, mess,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            // Only the positive button opens the decoded address
                                            // in a VIEW intent; any other button just closes the
                                            // box.
                                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                                String url = path_download;
                                                Intent viewIntent = new Intent(
                                                        "android.intent.action.VIEW",
                                                        Uri.parse(url));
                                                startActivity(viewIntent);
                                            }
                                        }
                                    });
                        }
                    }
                    break;
                }
                case 233: {
                    processUserInviteToGame(msg);
                    break;
                }
                // Returns to the login screen, dismissing any progress dialog and finishing this
                // activity first.
                case -1: {
                    Intent backIntent = new Intent(MainMenuActivity.this,LoginActivity.class);
                    hideProcessDialog();
                    MainMenuActivity.this.finish();
                    startActivity(backIntent);
                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                    break;
                }
                case 512: {
                    // Reply 512: the shop item list, used only when the shop was requested from
                    // here. Ids and names go into two parallel lists, so index k of each describes
                    // the same item.
                    if (isShowProgressDialog()) {
                        Vector<Hashtable<String, String>> vMatHang = (Vector<Hashtable<String, String>>) msg.obj;
                        ArrayList<String> arrIdMatHang = new ArrayList<String>();
                        ArrayList<String> arrNameMatHang = new ArrayList<String>();
                        for (Hashtable<String, String> MatHang : vMatHang) {
                            String strIdMatHang = MatHang.get("id");
                            arrIdMatHang.add(strIdMatHang);
                            String strNameMatHang = MatHang.get("name");
                            arrNameMatHang.add(strNameMatHang);
                        }
                        Intent iGift = new Intent(MainMenuActivity.this,
                                CuaHangActivity.class);
                        iGift.putExtra("arrNameMatHang", arrNameMatHang);
                        iGift.putExtra("arrIdMatHang", arrIdMatHang);
                        startActivity(iGift);
                        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                        hideProcessDialog();
                    }
                    break;
                }
                // Commands with no case here, including registered ids such as 115, 232 and 226,
                // are handled by the shared base logic.
                default: {
                    parentProcessMessage(msg);
                    break;
                }
            }
        }
    }

    /**
     * Known game tiles. Each id is the game code found in the server's game list and sent in room
     * requests, and each name is the text shown in the progress message.
     */
    enum TileType {

        TIENLEN("tiến lên", "TL"),
        COTUONG("cờ tướng", "CT"),
        PHOM("phỏm", "PH"),
        XIDACH("xì dách", "XD"),
        BAICAO("bài cào", "BC"),
        TAIXIU("tài xỉu", "TX"),
        MAUBINH("mậu binh", "PV"),
        TEXASPOKER("texas poker", "TP");

        private final String name;
        private final String id;

        TileType(String name, String id) {
            this.name = name;
            this.id = id;
        }
    }
}
