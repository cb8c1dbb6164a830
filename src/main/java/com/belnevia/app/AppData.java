/*
 * Holds the logged-in user's session in one process-wide instance: identity, credentials, token,
 * doctor status and two login flags, all set and read through plain accessors. getHttpParams
 * assembles the common request parameters from the stored user ID, device build data and the app
 * version code. No field is saved anywhere by this class, so values last only as long as the
 * instance.
 */
package com.belnevia.app;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public class AppData {

    private static AppData mInstance = null;

    private String userId;//用户ID
    private String userName;//用户名
    private String password;//密码
    private String nickName;//昵称
    private String isDoctor;//是否是医生 0-1
    private String logo;//头像
    private String accessToken;//当前登录的Token
    private int doctorStatus;
    private String phoneToken;
    private String channelId;// 渠道源

    private String osVersion;

    /**
     * Login flag kept apart from isLogin; both start false and are set independently of each
     * other.
     */
    private boolean HUANXIN_ISLOGIN;

    public boolean isLogin() {
        return isLogin;
    }

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    private boolean isLogin;

    public int getDoctorStatus() {
        return doctorStatus;
    }

    public void setDoctorStatus(int doctorStatus) {
        this.doctorStatus = doctorStatus;
    }

    /**
     * Fixed client identifiers; OS and DaiBai are the ones getHttpParams sends.
     */
    private static final String CLIENT_VERSION = "1.0";
    private static final String OS = "android";
    private static final String HuaWei = "huaweiMarket";
    private static final String NinetyOne = "91Helper";
    private static final String AnZhuo = "androidMarket";
    private static final String QiHu = "360Market";
    private static final String Tencent = "TencentMarket";
    private static final String XiaoMi = "xiaomiMarket";
    private static final String BaidDU = "BadiduMarket";
    private static final String DaiBai = "DaiBaiWebsite";

    private AppData() {

    }

    /**
     * Created lazily on the first call and reused afterward, so every caller reads and writes the
     * same fields.
     */
    public final static AppData getInstance() {
        if (mInstance == null) {
            mInstance = new AppData();
        }
        return mInstance;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getIsDoctor() {
        return isDoctor;
    }

    public void setIsDoctor(String isDoctor) {
        this.isDoctor = isDoctor;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Builds a new map on each call, so callers may add entries without affecting later requests.
     * A null user ID is sent as an empty string. isDoctor, channelId and phoneToken are filled
     * with fixed values, not with the fields of the same names, and clientVersion is the version
     * code turned into text, e.g. 12 becomes "12".
     */
    public Map<String, String> getHttpParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", getUserId() == null ? "" : getUserId());
        params.put("os", OS);
        // Read from the device at call time; the osVersion field plays no part here.
        params.put("osVersion", Build.VERSION.RELEASE);
        params.put("isDoctor", "1");
        params.put("channelId", DaiBai);
        params.put("clientVersion", YiApplication.getVersionCode() + "");
        params.put("phoneToken", "");
        params.put("model", Build.MODEL);

        return params;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getPhoneToken() {
        return phoneToken;
    }

    public void setPhoneToken(String phoneToken) {
        this.phoneToken = phoneToken;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
    public boolean getHUANXIN_ISLOGIN() {
        return HUANXIN_ISLOGIN;
    }

    public void setHUANXIN_ISLOGIN(boolean hUANXIN_ISLOGIN) {
        HUANXIN_ISLOGIN = hUANXIN_ISLOGIN;
    }
}
