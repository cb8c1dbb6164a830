package com.belnevia.sdk.api;

import android.content.Context;
import android.database.Cursor;
import android.util.Base64;

import com.belnevia.sdk.core.IMCore;
import com.belnevia.sdk.util.YiParamsExt;

/**
 * Profile card for one jid, built on YiParamsExt. Fields start null (numbers at 0) except exist,
 * which starts true.
 */
public class YiXmppVCard extends YiParamsExt {
	private String jid;
	private String phone;
	private String email;
	private String address;
	private String nickname;
	private String gender;
	/**
	 * Holds the array passed to setAvatar as is, so later writes to that array show up here and in
	 * the Base64 output.
	 */
	private byte[] avatar;
	private String avatarUrl;
	private String country;
	private String province;
	private String sign;
	private String realName;
	private String bloodGroup;
	private String birthday;
	private String occupation;
	private String onlineTime;
	private String homePageUrl;
	private String json;
	private String version;
	private String secondBirthday;
	private String longitude;
	private String latitude;
	private int presence;

	private int rosterType;

	private String memo;

	private String groupName;

	/**
	 * Starts true, so a card counts as existing until setExist(false) is called.
	 */
	private boolean exist = true;

	/**
	 * Starts false, so a card is not treated as a roster entry until setRoster(true) is called.
	 */
	private boolean roster = false;

	public boolean isRoster() {
		return roster;
	}

	public void setRoster(boolean roster) {
		this.roster = roster;
	}

	public boolean isExist() {
		return exist;
	}

	public void setExist(boolean exist) {
		this.exist = exist;
	}

	/**
	 * The nickname, else the real name, else the jid.
	 */
	public String displayName() {
		if (nickname != null && nickname.length() > 0)
			return nickname;
		if (realName != null && realName.length() > 0)
			return realName;
		return jid;
	}

	/**
	 * True only when rosterType is 8, 4 or 5. Any other value, including the default 0, gives
	 * false.
	 */
	public boolean verified() {
		return (this.rosterType == 8) || (this.rosterType == 4)
				|| (this.rosterType == 5);
	}

	/**
	 * @return the rosterType
	 */
	public int getRosterType() {
		return rosterType;
	}

	/**
	 * @param rosterType
	 *            the rosterType to set
	 */
	public void setRosterType(int rosterType) {
		this.rosterType = rosterType;
	}

	/**
	 * @return the presence
	 */
	public int getPresence() {
		return presence;
	}

	/**
	 * @param presence
	 *            the presence to set
	 */
	public void setPresence(int presence) {
		this.presence = presence;
	}

	/**
	 * @return the memo
	 */
	public String getMemo() {
		return memo;
	}

	/**
	 * @param memo
	 *            the memo to set
	 */
	public void setMemo(String memo) {
		this.memo = memo;
	}

	/**
	 * @return the groupName
	 */
	public String getGroupName() {
		return groupName;
	}

	/**
	 * @param groupName
	 *            the groupName to set
	 */
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * @return the address
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * @param address
	 *            the address to set
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * @return the birthday
	 */
	public String getBirthday() {
		return birthday;
	}

	/**
	 * @param birthday
	 *            the birthday to set
	 */
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	/**
	 * @return the bloodGroup
	 */
	public String getBloodGroup() {
		return bloodGroup;
	}

	/**
	 * @param bloodGroup
	 *            the bloodGroup to set
	 */
	public void setBloodGroup(String bloodGroup) {
		this.bloodGroup = bloodGroup;
	}

	/**
	 * @return the country
	 */
	public String getCountry() {
		return country;
	}

	/**
	 * @param country
	 *            the country to set
	 */
	public void setCountry(String country) {
		this.country = country;
	}

	/**
	 * @return the email
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * @param email
	 *            the email to set
	 */
	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * @return the gender
	 */
	public String getGender() {
		return gender;
	}

	/**
	 * @param gender
	 *            the gender to set
	 */
	public void setGender(String gender) {
		this.gender = gender;
	}

	/**
	 * @return the jid
	 */
	public String getJid() {
		return jid;
	}

	/**
	 * @param jid
	 *            the jid to set
	 */
	public void setJid(String jid) {
		this.jid = jid;
	}

	/**
	 * @return the nickname
	 */
	public String getNickname() {
		return nickname;
	}

	/**
	 * @param nickname
	 *            the nickname to set
	 */
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * @return the occupation
	 */
	public String getOccupation() {
		return occupation;
	}

	/**
	 * @param occupation
	 *            the occupation to set
	 */
	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}

	/**
	 * @return the onlineTime
	 */
	public String getOnlineTime() {
		return onlineTime;
	}

	/**
	 * @param onlineTime
	 *            the onlineTime to set
	 */
	public void setOnlineTime(String onlineTime) {
		this.onlineTime = onlineTime;
	}

	/**
	 * @return the phone
	 */
	public String getPhone() {
		return phone;
	}

	/**
	 * @param phone
	 *            the phone to set
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * @return the province
	 */
	public String getProvince() {
		return province;
	}

	/**
	 * @param province
	 *            the province to set
	 */
	public void setProvince(String province) {
		this.province = province;
	}

	/**
	 * @return the realName
	 */
	public String getRealName() {
		return realName;
	}

	/**
	 * @param realName
	 *            the realName to set
	 */
	public void setRealName(String realName) {
		this.realName = realName;
	}

	/**
	 * @return the secondBirthday
	 */
	public String getSecondBirthday() {
		return secondBirthday;
	}

	/**
	 * @param secondBirthday
	 *            the secondBirthday to set
	 */
	public void setSecondBirthday(String secondBirthday) {
		this.secondBirthday = secondBirthday;
	}

	/**
	 * @return the sign
	 */
	public String getSign() {
		return sign;
	}

	/**
	 * @param sign
	 *            the sign to set
	 */
	public void setSign(String sign) {
		this.sign = sign;
	}

	/**
	 * @return the json
	 */
	public String getJson() {
		return json;
	}

	/**
	 * @param json
	 *            the json to set
	 */
	public void setJson(String json) {
		this.json = json;
	}

	/**
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * @param version
	 *            the version to set
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * @return the longitude
	 */
	public String getLongitude() {
		return longitude;
	}

	/**
	 * @param longitude
	 *            the longitude to set
	 */
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	/**
	 * @return the latitude
	 */
	public String getLatitude() {
		return latitude;
	}

	/**
	 * @param latitude
	 *            the latitude to set
	 */
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	/**
	 * @return the avatarUrl
	 */
	public String getAvatarUrl() {
		return avatarUrl;
	}

	/**
	 * @param avatarUrl
	 *            the avatarUrl to set
	 */
	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	/**
	 * @return the homePageUrl
	 */
	public String getHomePageUrl() {
		return homePageUrl;
	}

	/**
	 * @param homePageUrl
	 *            the homePageUrl to set
	 */
	public void setHomePageUrl(String homePageUrl) {
		this.homePageUrl = homePageUrl;
	}

	/**
	 * @return the avatar
	 */
	public byte[] getAvatar() {
		return avatar;
	}

	/**
	 * @param avatar
	 *            the avatar to set
	 */
	public void setAvatar(byte[] avatar) {
		// Keeps the caller's array rather than a copy.
		this.avatar = avatar;
	}

	public YiXmppVCard() {

	}

	public void load(Context context, String jid, boolean update,
			boolean asyncStroeInServer, final YiXmppVCardListener listener) {
		this.jid = jid;
		Cursor c = null;
		try {
			runInBackground(new Runnable() {
				@Override
				public void run() {
					YiParamsExt card = IMCore.loadVCard(YiXmppVCard.this.jid);
					if (card == null) {
						setExist(false);
						if (listener != null)
							listener.onFailed();
						return;
					}
					fromParams(card);
					if (listener != null)
						listener.onSuccess();
				}
			});
		} finally {
			if (c != null)
				c.close();
		}

	}

	/**
	 * Stores this card on the host as the logged-in user's vCard.
	 */
	public void store(final YiXmppVCardListener listener) {
		runInBackground(new Runnable() {
			@Override
			public void run() {
				if (!IMCore.authed()) {
					if (listener != null)
						listener.onFailed();
					return;
				}
				IMCore.storeVCard(converToParamsExt(), jid);
				if (listener != null)
					listener.onSuccess();
			}
		});
	}

	/** On the SDK's worker when the background service is bound, else at once. */
	private static void runInBackground(Runnable r) {
		if (IMSDK.getInstance().getBackgroundService() != null)
			IMSDK.getInstance().getBackgroundService().execute(r);
		else
			r.run();
	}

	private void fromParams(YiParamsExt p) {
		setNickname(p.getParam("nickname"));
		setCountry(p.getParam("country"));
		setProvince(p.getParam("province"));
		setAddress(p.getParam("address"));
		setGender(p.getParam("gender"));
		setSign(p.getParam("sign"));
		setBirthday(p.getParam("birthday"));
		setSecondBirthday(p.getParam("secondBirthday"));
		setOnlineTime(p.getParam("onlineTime"));
		setRealName(p.getParam("realName"));
		setBloodGroup(p.getParam("bloodGroup"));
		setPhone(p.getParam("phone"));
		setOccupation(p.getParam("occupation"));
		setEmail(p.getParam("email"));
		setHomePageUrl(p.getParam("homePageUrl"));
		setJson(p.getParam("json"));
		setAvatarUrl(p.getParam("avatarUrl"));
		setLongitude(p.getParam("longitude"));
		setLatitude(p.getParam("latitude"));
		if (p.getParam("avatar") != null)
			setAvatar(Base64.decode(p.getParam("avatar"), Base64.DEFAULT));
	}

	public static String getAvatarPathByJid(String jid) {
		return "";
	}

	public static void clearVCardCache(final Context context) {

	}

	/**
	 * Copies 19 profile fields into a new YiParamsExt, each under a key equal to its field name.
	 * jid, version, presence, rosterType, memo, groupName, exist and roster are never copied, so a
	 * receiver of this map cannot read them from it.
	 */
	public YiParamsExt converToParamsExt() {
		YiParamsExt params = new YiParamsExt();
		params.addParam("nickname", getNickname());
		params.addParam("country", getCountry());
		params.addParam("province", getProvince());
		params.addParam("address", getAddress());
		params.addParam("gender", getGender());
		params.addParam("sign", getSign());
		params.addParam("birthday", getBirthday());
		params.addParam("secondBirthday", getSecondBirthday());
		params.addParam("onlineTime", getOnlineTime());
		params.addParam("realName", getRealName());
		params.addParam("bloodGroup", getBloodGroup());
		params.addParam("phone", getPhone());
		params.addParam("occupation", getOccupation());
		params.addParam("email", getEmail());
		params.addParam("homePageUrl", getHomePageUrl());
		params.addParam("json", getJson());
		params.addParam("avatarUrl", getAvatarUrl());
		params.addParam("longitude", getLongitude());
		params.addParam("latitude", getLatitude());
		// Avatar is added only when it has at least one byte. A null or empty array leaves the
		// "avatar" key out entirely. Base64.DEFAULT wraps lines and adds a trailing newline, so 3
		// bytes become 4 characters plus "\n".
		if (null != getAvatar() && getAvatar().length > 0) {
			params.addParam("avatar",
					Base64.encodeToString(getAvatar(), Base64.DEFAULT));
		}
		return params;
	}

	public static interface YiXmppVCardListener {

		public void onSuccess();

		public void onFailed();
	}

}
