/*
 * Holds the signed-in user's session and profile plus the chosen city and location as one shared
 * in-memory object. It is mirrored to the "_GLOAL_DATA_KEEPER" preferences file. init loads the
 * fields from that file at start-up, syncCache writes them back and sets the push alias to the
 * city, and clearAll and clearUser null the user fields and overwrite stored copies. Request
 * objects read the token and doc_no through getInstance, so init must run first or they see null.
 */
package com.vallalor.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

public class Global {

	private static Global mGlobal;

	/**
	 * Login token. Null or empty means logged out, as isLogin checks.
	 */
	private String token = null;

	private String phone = null;
	private String doc_no = null;
	private String USR_ID = null;
	private String USR_NM = null;
	private String SEX = null;
	private String year = null;
	private String USR_PHO_URL = null;
	private String im_token = null;
	private String PSY_ORD_STS=null;

	private String ADD_INF_FLG = null;

	/**
	 * Lazily creates the instance on the first call. Its fields stay null until init or the
	 * setters fill them.
	 */
	public static Global getInstance() {
		if (mGlobal == null) {
			mGlobal = new Global();
		}
		return mGlobal;
	}

	public boolean isLogin() {
		return !TextUtils.isEmpty(token);
	}

	public boolean isRealName() {
		System.out.println("-------------"+ADD_INF_FLG);
		// True only when the flag loaded from the "NM_TYP" key is exactly "0". Null or any other
		// value gives false.
		return "0".equals(ADD_INF_FLG);
	}

	/**
	 * Some stored key names differ from field names: ADD_INF_FLG is stored as "NM_TYP", USR_ID as
	 * "cardid" and longitude as "longitud". This method and init must change together. apply()
	 * saves in the background.
	 */
	public void syncCache(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				"_GLOAL_DATA_KEEPER", Context.MODE_APPEND);
		Editor editor = pref.edit();
		editor.putString("token", token);
		editor.putString("NM_TYP", ADD_INF_FLG);
		editor.putString("doc_no", doc_no);
		editor.putString("phone", phone);
		editor.putString("cardid", USR_ID);
		editor.putString("USR_NM", USR_NM);
		editor.putString("SEX", SEX);
		editor.putString("year", year);
		editor.putString("USR_PHO_URL", USR_PHO_URL);
		editor.putString("im_token", im_token);
		editor.putString("city", city);
		editor.putString("address", address);
		editor.putString("PSY_ORD_STS", PSY_ORD_STS);
		editor.putString("latitude", String.valueOf(latitude));
		editor.putString("longitud", String.valueOf(longitude));
		editor.apply();
		// Registers the current city as the push alias, so a city change reaches the alias only
		// after a sync.
		JPushInterface.setAlias(context,city,null);
	}


	/**
	 * Missing keys leave user fields null, while city and address fall back to "广州市", so a fresh
	 * install starts with that city. Coordinates are not read back: each start sets them to 0.0,
	 * even though syncCache stores them.
	 */
	public void init(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				"_GLOAL_DATA_KEEPER", Context.MODE_APPEND);
		token = pref.getString("token", null);
		ADD_INF_FLG = pref.getString("NM_TYP", null);
		doc_no = pref.getString("doc_no", null);
		phone = pref.getString("phone", null);
		USR_ID = pref.getString("cardid", null);
		USR_NM = pref.getString("USR_NM", null);
		SEX = pref.getString("SEX", null);
		year = pref.getString("year", null);
		USR_PHO_URL = pref.getString("USR_PHO_URL", null);
		im_token = pref.getString("im_token", null);
		city = pref.getString("city", "广州市");
		address = pref.getString("address", "广州市");
		PSY_ORD_STS= pref.getString("PSY_ORD_STS", null);
		latitude=0;
		longitude=0;
	}

	/**
	 * Nulls the user fields in memory, then writes the whole set back. Stored user values become
	 * null, while city, address, coordinates and im_token keep their current values.
	 */
	public void clearAll(Context context) {
		this.token = null;
		this.phone = null;
		this.ADD_INF_FLG = null;
		this.doc_no = null;
		this.USR_ID=null;
		this.USR_NM=null;
		this.SEX=null;
		this.year=null;
		this.USR_PHO_URL=null;
		this.PSY_ORD_STS=null;
		SharedPreferences pref = context.getSharedPreferences(
				"_GLOAL_DATA_KEEPER", Context.MODE_APPEND);
		Editor editor = pref.edit();
		editor.putString("token", token);
		editor.putString("doc_no", doc_no);
		editor.putString("phone", phone);
		editor.putString("NM_TYP", ADD_INF_FLG);
		editor.putString("cardid", USR_ID);
		editor.putString("USR_NM", USR_NM);
		editor.putString("SEX", SEX);
		editor.putString("year", year);
		editor.putString("USR_PHO_URL", USR_PHO_URL);
		editor.putString("im_token", im_token);
		editor.putString("city", city);
		editor.putString("address", address);
		editor.putString("PSY_ORD_STS", PSY_ORD_STS);
		editor.putString("latitude", String.valueOf(latitude));
		editor.putString("longitud", String.valueOf(longitude));
		editor.apply();
	}

	/**
	 * Also nulls im_token in memory, but writes only the user keys. The stored im_token, city,
	 * address and coordinates stay as they were, and init restores that im_token on the next
	 * start.
	 */
	public void clearUser(Context context) {
		this.im_token=null;
		this.token = null;
		this.phone = null;
		this.ADD_INF_FLG = null;
		this.doc_no = null;
		this.USR_ID=null;
		this.USR_NM=null;
		this.SEX=null;
		this.year=null;
		this.USR_PHO_URL=null;
		this.PSY_ORD_STS=null;
		SharedPreferences pref = context.getSharedPreferences("_GLOAL_DATA_KEEPER", Context.MODE_APPEND);
		Editor editor = pref.edit();
		editor.putString("token", token);
		editor.putString("doc_no", doc_no);
		editor.putString("phone", phone);
		editor.putString("NM_TYP", ADD_INF_FLG);
		editor.putString("cardid", USR_ID);
		editor.putString("USR_NM", USR_NM);
		editor.putString("SEX", SEX);
		editor.putString("year", year);
		editor.putString("PSY_ORD_STS", PSY_ORD_STS);
		editor.putString("USR_PHO_URL", USR_PHO_URL);
		editor.apply();
	}

	public String getUSR_ID() {
		return USR_ID;
	}

	public void setUSR_ID(String USR_ID) {
		this.USR_ID = USR_ID;
	}

	public String getUSR_NM() {
		return USR_NM;
	}

	public void setUSR_NM(String USR_NM) {
		this.USR_NM = USR_NM;
	}

	public String getSEX() {
		return SEX;
	}

	public void setSEX(String SEX) {
		this.SEX = SEX;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getDoc_no() {
		return doc_no;
	}

	public void setDoc_no(String doc_no) {
		this.doc_no = doc_no;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getADD_INF_FLG() {
		return ADD_INF_FLG;
	}

	public void setADD_INF_FLG(String ADD_INF_FLG) {
		this.ADD_INF_FLG = ADD_INF_FLG;
	}

	public String getUSR_PHO_URL() {
		return USR_PHO_URL;
	}

	public void setUSR_PHO_URL(String USR_PHO_URL) {
		this.USR_PHO_URL = USR_PHO_URL;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getIm_token() {
		return im_token;
	}

	public void setIm_token(String im_token) {
		this.im_token = im_token;
	}

	private String city;
	/**
	 * Not persisted, so it starts null on each run until setLocalCity is called.
	 */
	private String localCity;
	private String address;
	/**
	 * Written by syncCache and clearAll but reset to 0 by init.
	 */
	private double latitude;
	private double longitude;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * False when either city is null. For example, city "广州市" with localCity still null gives
	 * false.
	 */
	public boolean isSameCity(){
		return city!=null&&localCity!=null&&city.equals(localCity);
	}
	/**
	 * Replaces the chosen city with the located one in memory only. syncCache must be called to
	 * store it and update the push alias.
	 */
	public void changeDingwei(){
		setCity(localCity);
	}
	public String getLocalCity() {
		return localCity;
	}

	public void setLocalCity(String localCity) {
		this.localCity = localCity;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setLocation(double latitude, double longitude) {
		setLatitude(latitude);
		setLongitude(longitude);
	}

	public String getPSY_ORD_STS() {
		return PSY_ORD_STS;
	}

	public void setPSY_ORD_STS(String PSY_ORD_STS) {
		this.PSY_ORD_STS = PSY_ORD_STS;
	}
}
