/*
 * Application subclass that stores itself in a static field when created, so application() can
 * return it, and keeps the current role and server details of a GameInfo in private
 * SharedPreferences under fixed keys. setGameInfo writes all five fields in one asynchronous
 * apply. getGameInfo builds a new GameInfo from the same keys and uses an empty string for any key
 * that was never written.
 */
package com.melrolor.cgamexsdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.zenvoza.usdk.api.ZenvoZaApplication;
import com.zenvoza.usdk.api.GameInfo;

public class BaseApplication extends ZenvoZaApplication {
	/**
	 * Null until onCreate runs, so application() returns null if it is called before then.
	 */
	private static BaseApplication appContext = null;
	public static Activity sMainActivity;
	
	
	private String TAG = "cgxdemo";
	@Override
	public void onCreate() {
		super.onCreate();
		appContext = this;
	}

	public static synchronized BaseApplication application() {
		return appContext;
	}

	
	
	public SharedPreferences getDevicePreferences() {
		return getApplicationContext().getSharedPreferences("game_user_gzyx", Context.MODE_PRIVATE);
	}
	
	public void setGameInfo(GameInfo gameInfo) {
		SharedPreferences.Editor edit = getDevicePreferences().edit();
		edit.putString("roleId", gameInfo.getRoleId());
		edit.putString("roldName", gameInfo.getRoldName());
		edit.putString("roleLevel", gameInfo.getRoleLevel());
		edit.putString("serverId", gameInfo.getServerId());
		edit.putString("serverName", gameInfo.getServerName());
		edit.apply();
	}
	
	public GameInfo getGameInfo() {
		SharedPreferences devicePreferences = getDevicePreferences();
		GameInfo gameInfo = new GameInfo();
		gameInfo.setRoleId(devicePreferences.getString("roleId", ""));
		gameInfo.setRoldName(devicePreferences.getString("roldName", ""));
		gameInfo.setRoleLevel(devicePreferences.getString("roleLevel", ""));
		gameInfo.setServerId(devicePreferences.getString("serverId", ""));
		gameInfo.setServerName(devicePreferences.getString("serverName", ""));
		return gameInfo;
	}
	
}
