/*
 * Serializable holder for connection settings: SSID, password, auth, encryption, identity, app IP
 * and an other-network flag, with plain getters and setters. The fields are package-private, so
 * code in the same package can also read and write them directly.
 */
package com.lp.ble.manager;

import java.io.Serializable;

public class ConnectBLEInfo implements Serializable {
	/**
	 * Every string starts empty rather than null, so its getter returns "" until a setter changes
	 * it.
	 */
	String ssid = "";
	String password = "";
	String auth = "";
	String encry = "";
	boolean bOtherNetwork = false;
	String identity = "";
	String appIP = "";
	public String getAppIP() {
		return appIP;
	}
	public String getAuth() {
		return auth;
	}
	public String getEncry() {
		return encry;
	}
	public String getIdentity() {
		return identity;
	}
	public String getPassword() {
		return password;
	}
	public String getSsid() {
		return ssid;
	}
	public boolean isbOtherNetwork() {
		return bOtherNetwork;
	}
	public void setAppIP(String appIP) {
		this.appIP = appIP;
	}
	public void setAuth(String auth) {
		this.auth = auth;
	}
	public void setEncry(String encry) {
		this.encry = encry;
	}
	public void setIdentity(String identity) {
		this.identity = identity;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setSsid(String ssid) {
		this.ssid = ssid;
	}
	public void setbOtherNetwork(boolean bOtherNetwork) {
		this.bOtherNetwork = bOtherNetwork;
	}
	
	
}
