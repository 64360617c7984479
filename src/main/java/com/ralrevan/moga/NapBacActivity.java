/*
 * Lists top-up options passed in through the intent and lets the user pay for one either by a
 * prepared SMS or by typing a scratch card code, then reports the server's reply. A row tap takes
 * the SMS path when the option has a phone number and the card path otherwise. Card replies arrive
 * as command 300 and gold replies as command 231, and the inner handler routes both. Failed card
 * replies are counted. Past three failures, a lock flag and timestamp go to shared preferences,
 * which are read back on the next start and cleared once thirty minutes have passed.
 */
package com.ralrevan.moga;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.telephony.SmsManager;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrevan.entity.StaticInfomationEntity;
import com.ralrevan.moga.data.NapBac;
import com.ralrevan.moga.view.DialogCustom;
import com.ralrevan.util.G4UMessage;
import com.ralrevan.util.Lib;

import java.util.ArrayList;

public class NapBacActivity extends Game4uActivity implements View.OnClickListener {
    public static final String TAG = NapBacActivity.class.getName();
    // ---------------------------------------------
    private static final int TIME_LOCK = 30;
    // ---------------------------------------------
    private static final int[] CMD_ID_LIST = new int[] {
            300,
            231
    };
    // ---------------------------------------------
    private final HandlerMessage mHandlerMessage = new HandlerMessage();
    // ---------------------------------------------
    private LayoutInflater mInflater;
    /**
     * Options from the launching intent, in display order. This stays null when the extra is
     * missing, and the adapter then shows no rows.
     */
    private ArrayList<NapBac> mAllNapBac;

    // ---------------------------------------------
    private NapBacAdapter mAdapter;
    /**
     * One dialog is reused for both the SMS and gold confirmations, so each path sets its title,
     * message and both buttons again before showing it.
     */
    private DialogCustom builder;
    /**
     * Row that getView paints highlighted; -1 means none, and every confirmation button resets it
     * to -1.
     */
    private int mPosition = -1;

    // ---------------------------------------------
    private int mLockCount = 0;

    // ---------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -----------------------------------------
        setContentView(R.layout.tb_activity_nap_tien);
        // -----------------------------------------
        registerCommandIdList(NapBacActivity.CMD_ID_LIST);
        // The ids registered just above are the same ids the handler's switch dispatches on.
        setHandleMessages(mHandlerMessage, R.layout.tb_activity_nap_tien);
        // -----------------------------------------
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // -----------------------------------------
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            // Each entry is cast to NapBac, so the extra must hold only NapBac parcelables.
            Parcelable[] allNapBac = extra.getParcelableArray("ALL_NAPBAC");
            if (allNapBac != null) {
                mAllNapBac = new ArrayList<NapBac>();
                for (Parcelable napBac : allNapBac) {
                    mAllNapBac.add((NapBac) napBac);
                }
            }
        }
        // -----------------------------------------
        initAllButtons();
        // The adapter reads mAllNapBac, so the list is filled before the view is wired.
        initViewOther();
        // -----------------------------------------
        builder = GetAlertDialogBuilderCustom(this);
        // -----------------------------------------
        readIniNapBac();
        // -----------------------------------------
        checkLock(TIME_LOCK);// 30 phut
        // -----------------------------------------
    }

    // -----------------------------------------------------------------------------
    private boolean checkLock(int time) {
        // Returns true only while a stored lock is younger than time minutes. An expired lock is
        // cleared and persisted, and the failure counter is reset to zero.
        boolean locked = false;
        // -----------------------------------------
        Time current = new Time();
        current.setToNow();

        if (mIsLocked) { // If true, check timelock
            // Elapsed seconds since the stored lock time. With time = 30 the limit is 1800 s, so a
            // lock written 1801 s ago is lifted and one written 1799 s ago stays.
            long millisDiff = (current.toMillis(false) - timelock.toMillis(false)) / 1000; // seconds
            if (millisDiff > time * 60) {
                mIsLocked = false;
                // writeIniNapBac also overwrites the stored time with now, together with lock =
                // false.
                writeIniNapBac();
                // reset
                mLockCount = 0;
            }
            // false: is unlocked
            if (mIsLocked) {
                locked = true;
            }
        }
        return locked;
    }

    // -----------------------------------------------------------------------------
    private Time timelock = new Time();
    /**
     * Lock state restored from and written to the "napbac" preferences; it is set once failures
     * exceed three.
     */
    private boolean mIsLocked = false;

    // On startup
    private void readIniNapBac() {
        // Mode 0 opens a private preferences file; writeIniNapBac writes the same file and the
        // same keys, "time" and "lock".
        SharedPreferences settings = getSharedPreferences("napbac", 0);
        if (settings != null) {
            String ss = "";
            try {
                // The stored string uses the %Y%m%dT%H%M%S layout that writeIniNapBac produces,
                // which Time.parse reads back. The default applies when nothing has been saved
                // yet.
                ss = settings.getString("time", "19790926T023010");
                mIsLocked = settings.getBoolean("lock", false);
                // ---------------------------------
                timelock.parse(ss);
            } catch (Exception e) {
                // If reading or parsing fails, the screen starts unlocked with the lock time set
                // to now.
                mIsLocked = false;
                timelock = new Time();
                timelock.setToNow();
            }
        }
    }

    // -------------------------------------------------------------------
    private void writeIniNapBac() {
        SharedPreferences settings = getSharedPreferences("napbac", 0);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            if (editor != null) {
                // A fresh Time set to now replaces the field, so the saved timestamp marks when
                // the lock was last set or lifted, and checkLock measures from it.
                timelock = new Time();
                timelock.setToNow();
                String ss = timelock.format("%Y%m%dT%H%M%S");
                // ---------------------------------
                editor.putString("time", ss);
                editor.putBoolean("lock", mIsLocked);
                // commit writes to storage synchronously before returning.
                editor.commit();
            }
        }
    }

    // -----------------------------------------------------------------------------
    private void initViewOther() {
        ListView lst = (ListView) findViewById(R.id.tb_nap_tien_list_nap_bac);
        mAdapter = new NapBacAdapter();
        lst.setAdapter(mAdapter);
        lst.setCacheColorHint(0);
        lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mAllNapBac directly, which matches the adapter because it shows
                // the list in the same order.
                final NapBac napBac = mAllNapBac.get(position);
                // A non-blank phone number selects the SMS flow; otherwise the option's syntax is
                // parsed as a code string for the card flow.
                if (!Lib.isBlank(napBac.phoneNumber)) {
                    onNapBacBySMS(napBac);
                } else {
                    onNapBacByGold(napBac);
                }
            }
        });
    }

    // ---------------------------------------------------------
    private void onNapBacBySMS(final NapBac napBac) {
        builder.setTitle(R.string.tb_dlg_nap_tien_by_sms_title);
        builder.setMessage(napBac.description);
        builder.setPositiveButton(R.string.tb_button_ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // sendSMS replaces {0} in the syntax with the user name before sending.
                sendSMS(napBac.phoneNumber, napBac.syntax);
                // ----------------------------------------
                mPosition = -1;
                // Redraws the rows so any highlight is cleared.
                mAdapter.notifyDataSetChanged();
            }
        });
        builder.setNegativeButton(R.string.tb_button_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mPosition = -1;
                mAdapter.notifyDataSetChanged();
            }
        });
        builder.show();
    }

    // ---------------------------------------------------------
    private void onNapBacByGold(final NapBac napBac) {
        // The syntax is split on "-", and the first part names the card network; for a syntax
        // "ab-cd" the network passed on is "ab".
        final String[] codeArr = Lib.split(napBac.syntax, "-");
        // With fewer than two parts, no dialog is shown and the tap does nothing.
        if (codeArr.length >= 2) {
            builder.setTitle(R.string.tb_dlg_nap_tien_by_gold_title);
            builder.setMessage(napBac.description);
            builder.setPositiveButton(R.string.tb_button_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The card entry dialog opens from the confirmation's OK button.
                    dialogNapCard(codeArr[0]); // Call dialog
                    // -------------------------------------------------
                    mPosition = -1;
                    mAdapter.notifyDataSetChanged();
                }
            });
            builder.setNegativeButton(R.string.tb_button_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mPosition = -1;
                    mAdapter.notifyDataSetChanged();
                }
            });
            builder.show();
        }
    }

    private void dialogNapCard(final String network) {
        // A new dialog is built per call, separate from the shared builder, so card entry leaves
        // the confirmation buttons untouched.
        final DialogCustom alert = GetAlertDialogBuilderCustom(NapBacActivity.this);
        View viewDialog = (LinearLayout) mInflater.inflate(R.layout.content_bac_napthe, null);
        final EditText codeInput = (EditText) viewDialog.findViewById(R.id.editTextCode);
        final EditText serialInput = (EditText) viewDialog.findViewById(R.id.editTextSerial);
        LinearLayout loll = (LinearLayout) viewDialog.findViewById(R.id.linearLayoutSerial);
        // For network "tkm" the serial row is hidden. INVISIBLE keeps its space in the layout, and
        // the serial field is still read and sent, empty unless something was typed.
        if (network.equalsIgnoreCase("tkm")) {
            loll.setVisibility(View.INVISIBLE);
        } else {
            loll.setVisibility(View.VISIBLE);
        }
        alert.setView(viewDialog);
        alert.setTitle(R.string.tb_dlg_nap_tien_by_the_title);
        alert.setPositiveButton(R.string.tb_button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String code = codeInput.getText().toString();
                String serial = serialInput.getText().toString();
                // Codes shorter than 9 characters are rejected with a toast and never sent; for
                // example, an 8-digit code only shows the error.
                if (code.length() < 9) {
                    Toast.makeText(NapBacActivity.this, R.string.tb_msg_nap_tien_error_3, Toast.LENGTH_SHORT).show();
                } else {
                    sendCard(code, serial, network);
                }
            }
        });
        alert.setNegativeButton(R.string.tb_button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel clears both fields.
                codeInput.setText("");
                serialInput.setText("");
            }
        });
        alert.show();
    }

    private void sendCard(String code, String serial, String network) {
        String msg = getString(R.string.tb_msg_waiting);
        // The progress dialog stays up until processNapThe hides it on the command-300 reply.
        showProgressDialog(msg);
        // --------------------------------
        String mess = G4UMessage.encodeNapThe(StaticInfomationEntity.user_name, code, serial, network);
        sendMessage(mess);
    }

    private void sendSMS(String phonenumber, String message) {
        String msg = getString(R.string.tb_msg_waiting);
        showProgressDialog(msg);
        // --------------------------------
        SmsManager sms = SmsManager.getDefault();
        // No sent or delivery intents are passed, so the outcome of the send is not reported back
        // here.
        sms.sendTextMessage(phonenumber, null, Lib.replace(message, "{0}", StaticInfomationEntity.user_name), null, null);
    }

    // -----------------------------------------------------------------------------
    private void initAllButtons() {
        // -----------------------------------------
        findViewById(R.id.tb_nap_tien_button_back).setOnClickListener(this);
        // -----------------------------------------
    }

    @Override
    public void onClick(View v) {
        // Only the back button is wired to this listener, in initAllButtons.
        switch (v.getId()) {
            case R.id.tb_nap_tien_button_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    // -----------------------------------------------------------------------------
    private void processNapThe(Message message) {
        // Hides the waiting dialog opened by sendCard before any message is shown.
        hideProcessDialog();
        // -------------------------------
        String msg = "";
        String[] results = null;
        results = (String[]) message.obj;
        // A reply needs at least three fields: results[0] must be "NT", and results[1] holds the
        // status code.
        if (results.length < 3) {
            msg = getString(R.string.tb_msg_nap_tien_error_1);
            showMessageBox(msg);
        } else {
            if (Lib.safeTrim(results[0]).equals("NT")) {
                // Status 1 is success, 0 and 2 are counted failures with their own messages, -1 is
                // a general error, and other values show nothing.
                int val = Integer.valueOf(results[1]);
                switch (val) {
                    case 1:
                        msg = getString(R.string.tb_msg_nap_tien_correct);
                        showMessageBox(msg);
                        break;
                    case 0:
                        mLockCount++;
                        // Failure messages appear only for the first three failures. On the fourth
                        // the counter reaches 4, so only the lock message below is shown.
                        if (mLockCount <= 3) {
                            msg = getString(R.string.tb_msg_nap_tien_error_0);
                            showConfirmBox1(this, msg, null);
                        }
                        break;
                    case 2:
                        mLockCount++;
                        if (mLockCount <= 3) {
                            msg = getString(R.string.tb_msg_nap_tien_error_2);
                            showConfirmBox1(this, msg, null);
                        }
                        break;
                    case -1:
                        msg = getString(R.string.tb_msg_nap_tien_error_1);
                        showMessageBox(msg);
                        break;
                    default:
                        break;
                }
            } else {
                msg = getString(R.string.tb_msg_nap_tien_error_1);
                showMessageBox(msg);
            }

            // @LOCKED
            if (mLockCount > 3) {
                // This check runs after every reply of three or more fields, but only statuses 0
                // and 2 raise the counter. mLockCount lives only in memory; just the flag and time
                // are persisted.
                mIsLocked = true; // Lock count for 30 minutes in phone too!!
                writeIniNapBac();
                // ------------------------------
                // Thong bao binh thuong. khong can toast cho nhac nho
                msg = getString(R.string.tb_msg_nap_tien_lock);
                showMessageBox(msg);
            }
        }
    }

    // -----------------------------------------------------------------------------
    private void processNapBac(Message message) {
        // Hides the waiting dialog, then shows a single message built from the reply.
        hideProcessDialog();
        // -------------------------------
        String msg = "";
        String[] results = null;
        results = (String[]) message.obj;

        Resources res = getResources();
        // Fewer than two fields gives the gold error. Otherwise, with results[0] equal to "231", a
        // results[1] of 1 means success and any other status gives the error.
        if (results.length < 2) {
            msg = res.getString(R.string.tb_msg_nap_gold_error);
        } else {
            // When results[0] is not "231", msg keeps its empty initial value and that empty text
            // is shown.
            if (Lib.safeTrim(results[0]).equals("231")) {
                int val = Integer.valueOf(results[1]);
                switch (val) {
                    case 1:// Success
                        msg = res.getString(R.string.tb_msg_nap_gold_correct);
                        break;
                    default:
                        msg = res.getString(R.string.tb_msg_nap_gold_error);
                        break;
                }
            }
        }
        showMessageBox(msg);
    }

    /**
     * Routes server replies by msg.what to the processing method for that command: 300 goes to
     * processNapThe, 231 to processNapBac, and any other id is ignored.
     */
    class HandlerMessage extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // ---------------------------------------------------
                case 300:
                    processNapThe(msg);
                    break;
                case 231:
                    processNapBac(msg);
                    break;
                // ---------------------------------------------------
                default:
                    break;
            }
        }
    }

    /**
     * Renders the rows of mAllNapBac and treats a null list as zero rows.
     */
    public class NapBacAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mAllNapBac == null ? 0 : mAllNapBac.size();
        }

        @Override
        public Object getItem(int position) {
            if (mAllNapBac == null || mAllNapBac.size() == 0) {
                return null;
            }
            return mAllNapBac.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // --------------------------------------------
            if (convertView == null) {
                // Rows are inflated only when no recycled view is supplied.
                convertView = mInflater.inflate(R.layout.tb_item_nap_tien, null);
            }
            // The holder is looked up by the view's tag; when none is attached, a new holder takes
            // its views from the row.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (null == holder) {
                // ------------------------------------
                holder = new ViewHolder();
                // ------------------------------------
                holder.logo = (ImageView) convertView.findViewById(R.id.tb_item_nap_tien_image_logo);
                holder.description = (TextView) convertView.findViewById(R.id.tb_item_nap_tien_text_info);
                holder.stt = (TextView) convertView.findViewById(R.id.tb_item_nap_tien_stt);
            }
            // --------------------------------------------
            NapBac napBac = (NapBac) getItem(position);
            if (napBac != null) {
                // The logo is chosen by substring of the description, checked in the order "Mobi",
                // "Vina", "Viettel", with a generic logo otherwise; a description containing two
                // of these gets the first match.
                boolean check = napBac.description.contains("Mobi");
                // ------------------------------------
                if (check) {
                    holder.logo.setImageResource(R.drawable.sv_but_buy_mobiphone);
                } else if (napBac.description.contains("Vina")) {
                    holder.logo.setImageResource(R.drawable.sv_but_buy_vinaphone);
                } else if (napBac.description.contains("Viettel")) {
                    holder.logo.setImageResource(R.drawable.sv_but_buy_vietel);
                } else {
                    holder.logo.setImageResource(R.drawable.sv_but_buy9);
                }
                // The row number is 1-based, so position 0 shows "1".
                holder.stt.setText("" + (position + 1));
                holder.description.setText(napBac.description);
            }
            // -----------------------------------------------
            if (mPosition == position) {
                // Color of select.
                convertView.setBackgroundColor(Color.rgb(0, 153, 204));
            }
            else {
                // A recycled view may still carry another row's highlight, so non-selected rows
                // are reset to transparent.
                convertView.setBackgroundColor(Color.TRANSPARENT);
            }

            // -----------------------------------------------
            return convertView;
        }

        /**
         * Caches the three child views of one row.
         */
        class ViewHolder {
            ImageView logo;
            TextView description;
            TextView stt;
        }
    }
}
