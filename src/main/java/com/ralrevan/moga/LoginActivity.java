/*
 * Runs the login screen of a socket-based game client. Account, guest and Facebook logins each
 * build a login message with an MD5 password hash and send it through the inherited socket
 * manager; if sending fails, background threads reconnect and resend the message. Server replies
 * reach HandleMessage as command 100 (login result), which opens MainMenuActivity on success, or
 * command 223 (a two-part result shown as a toast). The "login" SharedPreferences hold the user
 * name, the password if saving is chosen, and a failed-login lock with its timestamp. CheckLock
 * and LockScreenTask hide the login controls until the lock expires, and tieptuc and thoat
 * coordinate the reconnect threads with the connection-error dialog.
 */
package com.ralrevan.moga;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;
import com.ralrevan.entity.StaticInfomationEntity;
import com.ralrevan.moga.view.DialogCustom;
import com.ralrevan.util.Constants;
import com.ralrevan.util.DBHelper;
import com.ralrevan.util.G4UMessage;
import com.ralrevan.util.Lib;
import com.ralrevan.util.md5.Md5;

import java.util.Arrays;
import java.util.Random;

public class LoginActivity extends Game4uActivity
{
	private static final String PERMISSION = "publish_actions";

	public static final String TAG = "LoginActivity";

	private static final Location SEATTLE_LOCATION = new Location("") {
	   {
	      setLatitude(47.6097);
	      setLongitude(-122.3331);
	   }
	};

	private ImageView background;

	EditText txtUsername;
	EditText txtPass;
	EditText txtConPass;
	EditText txtRegisname;
	EditText txtRegispass;
	TextView lblForgotPass;
	private CheckBox checkSave;
	ImageButton imgLogin;
	LoginButton facebookLogin;
	String dataUser;
	protected DBHelper sql;
	/**
	 * Receives the command ids registered in onCreate (100 and 223) and the -1 case, and runs them
	 * on the thread that created it.
	 */
	private HandleMessage handleMessage = new HandleMessage();
	Boolean flag = false;
	/**
	 * Start time of the current lock: loaded from preferences by ReadIniLogin1 and reset to the
	 * current time by SaveIniLogin1.
	 */
	Time timelock = new Time();
	boolean islock = false;
	/**
	 * Failed logins since the last unlock; CheckLock resets it to 0 when a lock expires.
	 */
	int countLogin = 0;
	/**
	 * Passed to CheckLock, which multiplies it by 60 and compares the result with elapsed seconds.
	 */
	int thoigiankhoa = 30; // phut
	/**
	 * Last encoded login message, kept so ReLogin can resend it once a connection is up.
	 */
	String messageLogin;
	Thread splashScreen, splashScreenNew;
	/**
	 * Both flags are volatile because dialog buttons on the UI thread write them while the
	 * ReConnect, ReLogin and ReRegister threads poll them.
	 */
	volatile boolean tieptuc;
	volatile boolean thoat;
	private TextView mBtnLogin;

    private RelativeLayout mScreenMain;

    private ShareDialog shareDialog;
	private CallbackManager callbackManager;

	DialogCustom msgDialog;
	private ProfileTracker profileTracker;

	/**
	 * The views must be looked up before ReadIniLogin, which fills them, and ReadIniLogin1 must
	 * load the lock state before CheckLock reads islock and timelock.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//facebook
		FacebookSdk.sdkInitialize(getApplicationContext());

		//end facebook

		registerCommandIdList(new int[]{100,223});
		setHandleMessages(handleMessage, R.layout.tb_activity_login);

        LayoutInflater li = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mScreenMain = (RelativeLayout)li.inflate(R.layout.tb_activity_login, null);
        setContentView(mScreenMain);

        Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		System.out.print(width+height);

		sql = new DBHelper(this);

		txtUsername = (EditText) findViewById(R.id.tb_login_edit_user);
		txtPass = (EditText) findViewById(R.id.tb_login_edit_pass);
		checkSave = (CheckBox)findViewById(R.id.id_check_luu_mat_khau);
		mBtnLogin = (TextView)findViewById(R.id.tb_login_button_login);
		msgDialog = GetAlertDialogBuilderCustom(this);

		ReadIniLogin();
		ReadIniLogin1();
		boolean bLock = CheckLock(thoigiankhoa);
		if (bLock) {
			new LockScreenTask().execute();
		}

		//facebook
		setRandomBackground();
		//facebook
		callbackManager = CallbackManager.Factory.create();

		// A successful Facebook login runs any pending action, then onClickPostStatusUpdate, which
		// sends the game login from the now-current profile.
		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						handlePendingAction();
						updateUI();
						onClickPostStatusUpdate();
					}

					@Override
					public void onCancel() {
						if (pendingAction != PendingAction.NONE) {
							showAlert();
							pendingAction = PendingAction.NONE;
						}
						updateUI();
					}

					@Override
					public void onError(FacebookException exception) {
						if (pendingAction != PendingAction.NONE
								&& exception instanceof FacebookAuthorizationException) {
							showAlert();
							pendingAction = PendingAction.NONE;
						}
						updateUI();
					}

					private void showAlert() {
						new AlertDialog.Builder(LoginActivity.this)
								.setTitle("Cancel")
								.setMessage("permission_not_granted")
								.setPositiveButton("Ok", null)
								.show();
					}
				});

		// The share callback is registered on the same callbackManager, so onActivityResult routes
		// share results to it as well.
		shareDialog = new ShareDialog(this);
		shareDialog.registerCallback(callbackManager, shareCallback);

		// pendingAction is restored from the name saved in onSaveInstanceState, so valueOf
		// receives a valid constant name.
		if (savedInstanceState != null) {
			String name = savedInstanceState.getString(PENDING_ACTION_BUNDLE_KEY);
			pendingAction = PendingAction.valueOf(name);
		}
		//end facebook

		//facebook
		facebookLogin = (LoginButton) findViewById(R.id.id_facebook_login);

		// A click calls onClickPostStatusUpdate, which sends a login only if an access token and a
		// profile already exist.
		facebookLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickPostStatusUpdate();
			}
		});
		//end facebook
	}


	////facebook
	@Override
	protected void onResume() {
		super.onResume();
		AppEventsLogger.activateApp(this);
		updateUI();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved by name so onCreate can rebuild the enum after the activity is recreated.
		outState.putString(PENDING_ACTION_BUNDLE_KEY, pendingAction.name());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results to callbackManager; without this call the login and share callbacks
		// registered in onCreate would not fire.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPause() {
		super.onPause();
		AppEventsLogger.deactivateApp(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	//end facebook


	private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
		// Results of shareDialog: cancel and error are logged, error and success show an alert,
		// and the success alert appears only when the result carries a post id.
		@Override
		public void onCancel() {
			Log.d("HelloFacebook", "Canceled");
		}

		@Override
		public void onError(FacebookException error) {
			Log.d("HelloFacebook", String.format("Error: %s", error.toString()));
			String title = "error";
			String alertMessage = error.getMessage();
			showResult(title, alertMessage);
		}

		@Override
		public void onSuccess(Sharer.Result result) {
			Log.d("HelloFacebook", "Success!");
			if (result.getPostId() != null) {
				String title = "success";
				String id = result.getPostId();
				String alertMessage = "succes";
				showResult(title, alertMessage);
			}


		}

		private void showResult(String title, String alertMessage) {
			new AlertDialog.Builder(LoginActivity.this)
					.setTitle(title)
					.setMessage(alertMessage)
					.setPositiveButton("Ok",null)
					.show();
		}
	};


	//facebook
	private void updateUI() {
		boolean enableButtons = AccessToken.getCurrentAccessToken() != null;
		Profile profile = Profile.getCurrentProfile();
		if (enableButtons) {
		}
	}

	/**
	 * Clears pendingAction before acting, so a callback fired during the action does not run it
	 * again; only POST_STATUS_UPDATE has an effect, and it calls updateUI.
	 */
	private void handlePendingAction() {
		PendingAction previouslyPendingAction = pendingAction;
		pendingAction = PendingAction.NONE;

		switch (previouslyPendingAction) {
			case POST_STATUS_UPDATE:
				postStatusUpdate();
				break;
		}
	}

	/**
	 * Builds the game credentials from the Facebook profile: the user name is the profile id plus
	 * "@" (id 123 gives "123@"), the password is the literal "facebook", and the display name is
	 * the profile name.
	 */
	private void onClickPostStatusUpdate() {

		boolean enableButtons = AccessToken.getCurrentAccessToken() != null;
		Profile profile = Profile.getCurrentProfile();
		if (enableButtons && profile != null) {
			String email = profile.getId()+"@";
			String phone = profile.getLinkUri().getUserInfo();
			String fullname =profile.getName();

			doLoginFacebook(email, "facebook",fullname);

		}

	}

	private void postStatusUpdate() {
		updateUI();
	}
	//facebook

	//facebook
	private enum PendingAction {
		NONE,
		POST_STATUS_UPDATE
	}

	private final String PENDING_ACTION_BUNDLE_KEY =
			"com.home.moga.hellofacebook:PendingAction";

	private PendingAction pendingAction = PendingAction.NONE;
	//end facebook

	//facebook
	private boolean hasPublishPermission() {
		// True only when a token exists and its granted permissions include publish_actions.
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		return accessToken != null && accessToken.getPermissions().contains("publish_actions");
	}

	/**
	 * With a token, the action becomes pending and runs at once if publish permission is already
	 * granted; otherwise permission is requested, and the login success callback runs
	 * handlePendingAction. Without a token, the action runs only if allowNoToken is true.
	 */
	private void performPublish(PendingAction action, boolean allowNoToken) {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if (accessToken != null) {
			pendingAction = action;
			if (hasPublishPermission()) {
				// We can do the action right away.
				handlePendingAction();
			} else {
				// We need to get new permissions, then complete the action when we get called back.
				LoginManager.getInstance().logInWithPublishPermissions(
						this,
						Arrays.asList(PERMISSION));
			}
			return;
		}

		if (allowNoToken) {
			pendingAction = action;
			handlePendingAction();
		}
	}

	/**
	 * Both buttons set tieptuc, set the checkbox and then call checkLogin, whose SaveIniLogin
	 * stores the choice, so the answer decides whether the password is kept.
	 */
	public void showRememberPasswordMessage(){
		DialogCustom builder = GetAlertDialogBuilderCustom(this);
		builder.setMessage(R.string.login_remember_password);

		builder.setPositiveButton(R.string.login_remember_password_yes,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				tieptuc = true;
				checkSave.setChecked(true);
				checkLogin();
			}
		});

		builder.setNegativeButton(R.string.login_remember_password_no,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				tieptuc = true;
				checkSave.setChecked(false);
				checkLogin();
			}
		});
		builder.show();
	}

	//end facebook

	//facebook
	public void setRandomBackground()
	{
		// Picks an index in the range 0 to length-1 from the resource array; Random.nextInt throws
		// if the array is empty.
		background = (ImageView)findViewById(R.id.id_image_backgroud);
		TypedArray imgs = getResources().obtainTypedArray(R.array.random_login_background);
		Random rand = new Random();
		int value = rand.nextInt(imgs.length());
		background.setBackgroundResource(imgs.getResourceId(value, 0));
	}
	//end facebook

	public void EnableLogin(boolean bEnable){
		// Shows or hides the login button and both input fields together; LockScreenTask calls it
		// with false while a lock is active.
		int nVisible = View.VISIBLE;
		if(!bEnable){
			nVisible = View.INVISIBLE;
		}

		mBtnLogin.setVisibility(nVisible);
		txtUsername.setVisibility(nVisible);
		txtPass.setVisibility(nVisible);

		if(!bEnable){
			String s = "Bạn bị khoá chức năng Đăng nhập trong "+ thoigiankhoa+" phút,\nkể từ lúc "+timelock.format("%d-%m-%Y %H:%M:%S");
		}
	}

	/**
	 * When saving is off and a name is typed, the remember-password question is asked only once
	 * per user name, tracked in the static listUserConfirm. For example, the first click as "abc"
	 * shows the dialog, and later clicks as "abc" go straight to checkLogin.
	 */
	public void onLoginClick(View v) {
		if(checkSave != null) {
			if(checkSave.isChecked()){
				checkSave.setChecked(true);
				checkLogin();
			} else {
				String userName = txtUsername.getText().toString();
				if(!Lib.isBlank(userName)){

					if(!StaticInfomationEntity.listUserConfirm.contains(userName))
					{
						StaticInfomationEntity.listUserConfirm.add(userName);
						showRememberPasswordMessage();
					}
					else
					{
						checkLogin();
					}
				}
				else
				{
					checkLogin();
				}
			}

		} else {
			checkLogin();
		}
	}

	/**
	 * Reloads the lock from preferences first, so a lock stored elsewhere is respected.
	 * SaveIniLogin runs before the blank checks, so the name and password-save choice are stored
	 * even when validation fails. The password is trimmed and MD5-encoded, and login mode "0" is
	 * used for account logins.
	 */
	public void checkLogin() {
		txtPass.setVisibility(View.VISIBLE);

		ReadIniLogin1();
		// kiem tra lock chua
		if (CheckLock(thoigiankhoa)) {
			String strMsg = "Bạn bị khoá chức năng Đăng nhập trong " + thoigiankhoa + " phút, kể từ lúc " + timelock.format("%d-%m-%Y %H:%M:%S");
			showConfirmBox1(LoginActivity.this, strMsg,new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			return;
		}

		SaveIniLogin();


		String username = Lib.alphabelNumberFilterLogin(txtUsername.getText().toString());
		String pass = txtPass.getText().toString().trim();

		boolean isSavePass = checkSave.isChecked();
		if (Lib.isBlank(username)) {
			showMessageBox(getText(R.string.login_username_missing).toString());
			return;
		}
		if (Lib.isBlank(pass)) {
			showMessageBox(getText(R.string.login_password_missing).toString());
			return;
		}
		showProgressDialog("Đang đăng nhập, xin chờ...");
		Md5 md = new Md5(pass);
		String msg = G4UMessage.encodeLogin(username, md.encode(), curVersion, "0", username);
		messageLogin = msg;
		// If there is no socket manager, no connection, or the send fails, ReConnect brings the
		// connection back and ReLogin resends messageLogin once it is up.
		if (socketManager == null || socketManager.isConnected == false
				|| !sendMessage(msg)) {
			ReConnect();
			ReLogin();
			return;
		}
	}

	/**
	 * Stores this activity in the static Game4uActivity.loginActivity so the started activity can
	 * reach it.
	 */
	public void onLoginFaceBookClick(View v) {
		Intent in = new Intent(this, HelloFacebookSampleActivity.class);
		startActivity(in);
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
		Game4uActivity.loginActivity = this;

	}

	public void onLoginDuKhachClick(View v) {
		showProgressDialog("Đang đăng nhập, xin chờ...");
		// Guest login uses the fixed name "guest", that word hashed as the password, and mode "1";
		// preferences are saved only when the send succeeds at once.
		String msg = G4UMessage.encodeLogin("guest", new Md5("guest").encode(), curVersion, "1", "Du Khách");
		messageLogin = msg;
		if (socketManager == null || socketManager.isConnected == false
				|| !sendMessage(msg)) {
			ReConnect();
			ReLogin();
			return;
		}
		SaveIniLogin();
	}

	public void doLoginFacebook(String username, String pass,String fullname){
		showProgressDialog("Đang đăng nhập, xin chờ...");
		Md5 md = new Md5(pass);
		// Facebook login uses mode "2" and passes the profile name as the last field.
		String msg = G4UMessage.encodeLogin(username,md.encode(), curVersion, "2",fullname);
		messageLogin = msg;
		if(socketManager == null || socketManager.isConnected == false
				|| !sendMessage(msg)){
			ReConnect();
			ReLogin();
			return;
		}
		SaveIniLogin();
	}

	/**
	 * Polls every 100 ms while socketManager is null, or while it is disconnected and thoat is
	 * false; once connected, it calls DelayFixError and resends messageLogin.
	 */
	void ReLogin()
	{
		splashScreenNew = null;
		splashScreenNew = new Thread()
		{
			@Override
			public void run()
			{
				while(socketManager == null || socketManager.isConnected == false && !thoat)
				{
					try
					{
						Thread.sleep(100);
					}
					catch(Exception e)
					{

					}
				}
				if(socketManager != null &&  socketManager.isConnected)
				{
					DelayFixError();
					sendMessage(messageLogin);
				}
			}
		};
		splashScreenNew.start();
	}


	/**
	 * The password is read only when save_password is true; otherwise the field is cleared. The
	 * stored name is also copied into the static StaticInfomationEntity.user_name.
	 */
	void ReadIniLogin() {
		SharedPreferences settings = this.getSharedPreferences("login", MODE_PRIVATE);
		String password="";
		boolean ischeck = false;
		if ( settings != null ) {
			StaticInfomationEntity.user_name =  settings.getString("username", "");
			ischeck = settings.getBoolean("save_password", false);
			if(ischeck) {
				password = settings.getString("password", "");
			}
		}

		txtUsername.setText(StaticInfomationEntity.user_name);
		txtPass.setText(password);
		checkSave.setChecked(ischeck);
	}

	/**
	 * When the checkbox is off, an empty password is written, which replaces any password stored
	 * earlier.
	 */
	void SaveIniLogin() {
		String password="";
		SharedPreferences settings = this.getSharedPreferences("login", MODE_PRIVATE);

		if ( settings != null ) {
			SharedPreferences.Editor editor = settings.edit();
			if ( editor != null ) {
				String username = Lib.alphabelNumberFilterLogin(txtUsername.getText().toString());

				boolean ischeck = checkSave.isChecked();
				if (ischeck) {
					password = txtPass.getText().toString().trim();
				}
				editor.putBoolean("save_password", ischeck);
				editor.putString("username", username);
				editor.putString("password", password);
				editor.commit();
			}
		}
	}
	void SaveIniLogin1()// luu lan cuoi khi dang nhap loi
	{
		SharedPreferences settings = this.getSharedPreferences("login", MODE_PRIVATE);
		if ( settings != null ) {

			SharedPreferences.Editor editor = settings.edit();
			if ( editor != null ) {

				// The lock timestamp is reset to the current time on every call, including when
				// CheckLock clears the lock.
				timelock = new Time();
				timelock.setToNow();
				String ss = timelock.format("%Y%m%dT%H%M%S");
				editor.putString("time",ss);

				editor.putBoolean("lock",islock);
				editor.commit();
			}
		}
	}

	void ReadIniLogin1() {
		SharedPreferences settings = this.getSharedPreferences("login", MODE_PRIVATE);
		if ( settings != null ) {
			try {

				// If the stored time cannot be parsed, the catch block treats the state as
				// unlocked, with the current time as the timestamp.
				String ss=settings.getString("time", "19790926T023010");

				islock = settings.getBoolean("lock", false);

				timelock.parse(ss);
			}
			catch(Exception e){
				islock=false;timelock=new Time();timelock.setToNow();
			}
		}
	}

	/**
	 * With t = 30, a lock older than 1800 seconds (for example 1801) is cleared, saved and the
	 * count reset, and the method returns false; at exactly 1800 seconds it still returns true. It
	 * returns false when islock is false.
	 */
	boolean CheckLock(int t)
	{
		Time now = new Time();
		now.setToNow();
		if(islock)
		{
			long tt=(now.toMillis(false)-timelock.toMillis(false))/1000;
			if(tt>t*60)
			{
				islock=false;
				SaveIniLogin1();
				countLogin = 0;
			}
			if(islock)
				return true;
		}
		return false;
	}

	/**
	 * The worker resets both flags and, while there is no connection and no exit, tries Connect.
	 * After each failed attempt it shows the error dialog on the UI thread and spins until a
	 * button sets tieptuc or the socket connects. If socketManager is null, it only prints and
	 * ends.
	 */
	public void ReConnect(){
		{
			splashScreen = null;
			splashScreen = new Thread()
			{
				@Override
				public void run()
				{
					thoat = false;
					tieptuc = false;
					if(socketManager == null)
					{
						System.out.print("potay.com. hehehe");
					}else
					{
						while(socketManager.isConnected == false && thoat == false)
						{
							tieptuc = false;
							Log.d("test","connecting....");
							try
							{
								boolean b = Connect();
								if(b == false)
								{
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											showMessage();

										}
									});
								}
							}
							catch(Exception e)
							{

							}
							// wait until the user answers the dialog or the connection comes up
							while(tieptuc == false && socketManager.isConnected == false)
							{

							}
						}
						if(socketManager.isConnected)
						{
						}
					}

				}
			};
			splashScreen.start();
		}

	}

	/**
	 * "Tiếp tục" sets tieptuc so ReConnect tries again. "Thoát" also sets thoat, which ends the
	 * ReConnect loop and the ReLogin/ReRegister waits, then waits 3 seconds on the UI thread
	 * before finishing the activity.
	 */
	public void showMessage()
	{
		DialogCustom builder = GetAlertDialogBuilderCustom(this);
		builder.setMessage(R.string.tb_msg_login_error_connect);

		builder.setPositiveButton("Tiếp tục",new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				tieptuc = true;
			}
		});

		builder.setNegativeButton("Thoát",new android.content.DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				thoat= true;
				tieptuc = true;
				try
				{
					Thread.sleep(3000);
				}
				catch(Exception e)
				{

				}
				Intent exitIntent = new Intent(Intent.ACTION_MAIN);
				exitIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				finish();
				startActivity(exitIntent);
				overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
			}
		});

		builder.show();
	}

	/**
	 * Returns the connection flag read right after doConnect.
	 */
	public boolean Connect(){
		socketManager.doConnect(Constants.SOCKET_IP, Constants.SOCKET_PORT);
		return socketManager.isConnected;
	}

	/**
	 * Case -1 hides the progress dialog and closes the socket. Case 100 carries the login result.
	 * Case 223 expects a String array whose first element is "223".
	 */
	private class HandleMessage extends Handler {

		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
				case -1:
					hideProcessDialog();
					if (socketManager != null) {
						socketManager.closeConnection();
					}
					break;
				case 100:
					String user = txtUsername.getText().toString();
					String pass = txtPass.getText().toString();
					String bln = message.obj.toString();
					// Only the text "true", in any letter case, counts as a successful login.
					boolean isLogin = new Boolean(bln).booleanValue();
					if (isLogin) {
						Intent in = new Intent(LoginActivity.this, MainMenuActivity.class);
						if(isShowProgressDialog())
							hideProcessDialog();
						startActivity(in);
						overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
						finish();
					} else {
						if(isShowProgressDialog())
							hideProcessDialog();
						// Failures 1 to 3 show a warning. The 4th failure sets islock, saves it
						// with the current time and starts LockScreenTask.
						countLogin++;
						if(countLogin<=3)
						{
							showConfirmBox1(LoginActivity.this, "Đăng nhập thất bại\n Bạn sẽ bị khoá " + thoigiankhoa + " phút nếu đang nhập sai 3 lần",new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							});
						}
						else {

							islock=true;
							SaveIniLogin1();
							showMessageBox("Bạn đã bị khoá chức năng Đăng nhập trong " + thoigiankhoa + " phút");
							new LockScreenTask().execute();
						}
					}
					break;
				case 223:
				{
					String[] resultsSendMail = (String[])message.obj;
					// Success requires at least two elements, the first being "223" after trimming
					// and the second exactly "1"; every other shape shows an error toast.
					if(resultsSendMail.length < 2)
					{
						Toast.makeText(LoginActivity.this, "Có lỗi trong quá trình xử lý, xin vui lòng thử lại!", Toast.LENGTH_SHORT).show();
						break;
					}
					if("223".equals(Lib.safeTrim(resultsSendMail[0])))
					{
						if("1".equals(resultsSendMail[1]))
						{
							Toast.makeText(LoginActivity.this, "Gửi thư thành công", Toast.LENGTH_SHORT).show();
						}
						else
						{
							Toast.makeText(LoginActivity.this, "Có lỗi trong quá trình xử lý, xin vui lòng thử lại.", Toast.LENGTH_SHORT).show();
						}
					}
					else
					{
						Toast.makeText(LoginActivity.this, "Có lỗi trong quá trình xử lý, xin vui lòng thử lại!", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
		}
	}

	/**
	 * AsyncTask to lock login screen
	 */
	private class LockScreenTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Hides the login controls, then polls CheckLock every 100 ms on a worker thread until the
		 * lock expires (CheckLock also saves the unlock) or the task is cancelled, and finally
		 * shows the controls again.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					EnableLogin(false);
					mScreenMain.invalidate();
				}
			});
		}

		@Override
		protected Void doInBackground(Void... params) {
			boolean bLock;
			do{
				bLock = CheckLock(thoigiankhoa);
				try {
					Thread.sleep(100);
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}
			}
			while(bLock && !isCancelled());

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					EnableLogin(true);
					mScreenMain.invalidate();
				}
			});

		}
	}

	// Mo man hinh dang ky khi da ket noi
	void ReRegister()
	{
		// Same wait as ReLogin, but once connected it opens RegisterActivity and finishes this
		// screen instead of sending a message.
		splashScreenNew = null;
		splashScreenNew = new Thread()
		{
			@Override
			public void run()
			{
				while(socketManager == null || socketManager.isConnected == false && !thoat)
				{
					try
					{
						Thread.sleep(100);
					}
					catch(Exception e)
					{

					}
				}
				if(socketManager != null &&  socketManager.isConnected)
				{
					DelayFixError();
					Intent in = new Intent(LoginActivity.this, RegisterActivity.class);
					startActivity(in);
					overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
					finish();
				}
			}
		};
		splashScreenNew.start();
	}

	public void onImgRegisClick(View v) {
		// Without a live connection, registration waits for ReConnect through ReRegister;
		// otherwise it opens RegisterActivity right away.
		if (socketManager == null || socketManager.isConnected == false) {
			ReConnect();
			ReRegister();
		} else {
			Intent in = new Intent(this, RegisterActivity.class);
			startActivity(in);
			overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
			finish();
		}
	}

	public void onClickForgotPass(View v) {
		// The filtered user name is passed to ForgotActivity through the static
		// StaticInfomationEntity.user_name rather than through intent extras.
		StaticInfomationEntity.user_name = Lib.alphabelNumberFilterLogin(txtUsername.getText().toString());
		Intent intent = new Intent(this, ForgotActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
	}

	/**
	 * Back reuses msgDialog to confirm exit. "Có" goes to the home screen, finishes and calls
	 * System.exit(0); "Không" only closes the dialog. Returning true stops the default back
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			msgDialog.setTitle("Thoát game");
			msgDialog.setMessage("Bạn có muốn thoát game?");
			msgDialog.setPositiveButton("Có",
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent exitIntent = new Intent("android.intent.action.MAIN");
							exitIntent.addCategory("android.intent.category.HOME");
							exitIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(exitIntent);
							overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
							finish();
							System.exit(0);
						}
					});
			msgDialog.setNegativeButton("Không",
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			msgDialog.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
