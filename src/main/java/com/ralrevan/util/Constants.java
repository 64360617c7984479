/*
 * Central store of fixed values for the client: Vietnamese labels for menus and buttons, string
 * tags and canvas names used as identifiers, the socket host and port, key codes, and a few sizes
 * and scoring numbers. The host and port come from JVM system properties when they are set and
 * otherwise fall back to built-in defaults. Everything is static, so the values are fixed when the
 * class first loads, except a few non-final fields that any caller can reassign at run time.
 */
package com.ralrevan.util;

public class Constants {
    //SYSTEM

    public static final String PARTNER = "g4u";
    /**
     * System.getProperty reads moga.socket.ip once during class initialization, so setting the
     * property after Constants has loaded does not change this value.
     */
    public static final String SOCKET_IP = System.getProperty("moga.socket.ip", "portal.example");
    /**
     * Integer.getInteger returns the 9050 default both when moga.socket.port is absent and when
     * its value cannot be parsed as an int.
     */
    public static final int SOCKET_PORT = Integer.getInteger("moga.socket.port", 9050);
    public static final int MAX_HISTORY = 4;
    public static final String CENTER_PHONE_NUMBER = "8300";//Dau so Tong dai
    public static final String FORGOT_PHONE_NUMBER = "8100";//Dau so Tong dai
    public static final String FIND_TABLE_S = "Tìm Bàn Chơi";
    public static final String REGISTER_S = "Đăng ký";
    public static final String FORGOT_PASS_S = "Quên mật khẩu";
    public static final String LOCK_TABLE_S = "Khóa bàn chơi";
    public static final String UNLOCK_TABLE_S = "Mở bàn chơi";
    public static final String FIND_USER_TABLE_S = "Tìm Bàn Chơi Theo User";
    public static final String GIOI_THIEU_BAN = "Giới Thiệu Cho Bạn";
    public static final String EXIT_S = "Thoát";
    public static final String QUAY_LAI_S = "Quay lại";
    public static final String XOA_BAN_S = "Xóa Bạn";
    public static final String THEM_BAN_S = "Thêm Bạn";
    public static final String KET_BAN_VOI = "Kết bạn với";
    public static final String CHUYEN_TIEN_S = "Chuyển BẠC";
    public static final String DANH_BAI_S = "Đánh Bài";
    public static final String CHIA_BAI_S = "Chia bài";
    public static final String BO_QUA_S = "Bỏ qua";
    public static final String SET_PLAYER_NUM_S = "Đặt người chơi";
    public static final String DAT_CUOC_S = "Đặt Cược";
    public static final String Login_S = "Đăng Nhập";
    public static final String CAI_DAT_S = "Cài Đặt";
    public static final String CA_NHAN_S = "Cá nhân";
    public static final String AVATAR_S = "Chọn hình đại diện";
    public static final String PHONE_SELECT = "Chọn số ĐT từ máy";
    /**
     * GOP_Y and COMMENT_S hold the same words with different capitalization, so an exact string
     * comparison treats them as two different labels.
     */
    public static final String GOP_Y = "Góp Ý";
    public static final String COMMENT_S = "Góp ý";
    public static final String UPDATE_S = "Cập nhật";
    public static final String EMOTION = "Biểu tượng cảm xúc";
    public static final String HOP_THU = "Hộp Thư";
    public static final String SELECT_CHESS_S = "Chọn";
    public static final String DANHCO_CHESS_S = "đánh";
    public static final String BATDAU_CHESS_S = "Bắt Đầu";
    public static final String TIEP_TUC_S = "Tiếp Tục";
    public static final String CHON_BAI_S = "Chọn Bài";
    public static final String TOI_BA_S = "Tới Ba";
    public static final String GUI_THU_S = "Gửi Thư";
    public static final String XEM_THU_S = "Đọc thư";
    public static final String TRA_LOI_THU_S = "Trả lời";
    public static final String XOA_THU_S = "Xóa thư";
    public static final String XOA_TATCA_S = "Xóa Tất Cả";
    public static final String AN_GA_S = "Ăn Gà";
    public static final String LAT_BAI_S = "Lật Bài";
    public static final String LAY_BAI_S = "Lấy Bài";
    public static final String ROI_BAN_S = "Rời Bàn";
    public static final String XEP_BAI_S = "Tự Xếp Bài";
    public static final String XEP_LAI_BAI_S = "Xếp Lại";
    public static final String BOSS_S = "Chủ";
    public static final String TOI_NHAT_S = "Tới Nhất";
    public static final String TOI_NHI_S = "Tới Nhì";
    public static final String TOI_TU_S = "Tới Tư";
    public static final String TOI_BET_S = "Tới bét";
    /**
     * These short tags are plain string keys; TIME_LOCK_TAG and TIME_LOCK further down hold
     * different values, so the two cannot be swapped for each other.
     */
    public static final String HAD_LOCK_TAG = "lock";
    public static final String TIME_LOCK_TAG = "time";
    public static final String GET_ROOM_ACTION = "getRoomList";
    public static final String GET_TABLE_ACTION = "getTableList";
    public static final String NAPBAC_TAG = "napbac";
    /**
     * Both templates carry positional placeholders such as {0} and {1} that must be filled in
     * before the text is used, and both share the same keyword prefix.
     */
    public static final String MSG_KEYWORD = "NAPBAC R/{0}/{1}/";
    public static final String MSG_FORGOT_PASS = "NAPBAC pass/{0}";
    public static final String LOGIN_TAG = "login";
    public static final String DUOI_NGUOI_S = "Đuổi";
    public static final String SETTING_TAG = "Setting";
    public static final String VIBRIATION_TAG = "vibriation";
    public static final String USER_NAME_TAG = "username";
    public static final String PASS_WORD_TAG = "password";
    public static final String CHECK_SAVE_PASSWORD = "save_password";
    public static final String HOA_S = "Hoà";
    public static final String THANG_S = "Thắng";
    public static final String HOAN_VI_BAI_S = "Hoán Vị Bài";
    public static final String THUA_S = "Thua";
    public static final String KHONG_SAN_SANG_S = "Không s.sàng";
    public static final String SAN_SANG_S = "Sẵn Sàng";
    public static final String XEP_XONG_BAI_S = "Xếp Xong";
    public static final String HA_BAI_S = "Hạ Bài";
    public static final String HA_PHOM_S = "Hạ Phỏm";
    public static final String DO_LOGIN_ACTION = "doLogin";
    public static final String URL_HUONGDAN = "http://portal.example/guide";
    public static final String URL_QUYDINH = "http://portal.example/rule";
    public static final String XIN_HOA = "Xin hòa";
    public static final String XIN_THUA = "Xin thua";
    public static final String DIR_SAVE_IMAGE = "moga";
    /**
     * IMAGE_FOLDER carries its own leading slash, so joining it to DIR_SAVE_IMAGE by plain
     * concatenation gives moga/images.
     */
    public static final String IMAGE_FOLDER = "/images";
    public static final int NUMBER_DOWNLOAD_FAIL = 2;
    /**
     * Canvas names are plain string identifiers, and each value in this group is distinct from the
     * others.
     */
    public static final String PLAY_FORWARD_CANVAS = "PlayForward";
    public static final String PLAY_CHESS_CANVAS = "PlayChess";
    public static final String PHOM_CANVAS = "Phom";
    public static final String SETTING_CANVAS = "SettingCanvas";
    public static final String FRIEND_CANVAS = "FriendCanvas";
    public static final String LOGIN_CANVAS = "Login";
    public static final String USERPROFILE_CANVAS = "UserProfile";
    public static final String TIME_LOCK = "timeLock";
    public static final String ROOM_CANVAS = "RoomList";
    public static final String TABLE_CANVAS = "TableList";
    public static final String NAPBAC_CANVAS = "NapBacCanvas";
    public static final String MENU_CANVAS = "MainMenu";
    public static final String MESSAGE_CANVAS = "MessageCanvas";

    /**
     * The trailing slash lets a file name be appended directly to form the full download address.
     */
    public static final String URL_DOWNLOAD_AVATAR = "http://portal.example/avata/";
    /**
     * PLAY_GAME, STOP_GAME and DELAY_SHOW_TEXT are not final, so any code may reassign them and
     * every reader then sees the new value.
     */
    public static int PLAY_GAME = 1;
    public static int STOP_GAME = 0;
    /**
     * The seven key codes run consecutively from -1 down to -7.
     */
    public static final int KEY_UP = -1;
    public static final int KEY_DOWN = -2;
    public static final int KEY_LEFT = -3;
    public static final int KEY_RIGHT = -4;
    public static final int KEY_FIRE = -5;
    public static final int KEY_LEFTMENU = -6;
    public static final int KEY_RIGHTMENU = -7;
    public static final int WEB_HUONG_DAN_SU_DUNG = 0;
    public static final int WEB_QUI_DINH_SU_DUNG = 1;
    public static int DELAY_SHOW_TEXT = 2;
    public static final int FONT_SIZE = 13;
    public static final int HEADER_HEIGHT = 30;
    public static final int BASE_LINE = 30;
    public static final int BASIC_POINT = 50;
    public static final int BASIC_BONUS = 5000;
    public static final float HESO_BONUS = 1.1f;
    public static final String INVITED_USER_S = "Mời người chơi";
    public static final String INVITE_TAG = "invite";
    public static final String NOIDUNG_GIOITHIEU = "Mời bạn cài đặt Moga để Chat, Nhắn tin, Chơi game miễn phí: http://portal.example/";
}
