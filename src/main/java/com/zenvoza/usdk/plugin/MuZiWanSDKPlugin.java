/*
 * Connects MzwSdkController to the AbsSDKPlugin bridge. login first initializes the SDK with the
 * plugin's orientation, then runs the SDK login and exchanges the returned token with the backend
 * through httpRequest on a worker thread; it reports the result through notifyLoginSuccess or
 * notifyLoginFailed. pay builds an MzwOrder from the JSON in the server pay data. logout clears
 * the current user and sends event 23. exit asks the user to confirm before destroying the SDK and
 * killing the process. Flags shared across the callbacks stop repeated calls from starting a
 * second init or login while one is pending.
 */
package com.zenvoza.usdk.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.zenvoza.usdk.api.GameInfo;
import com.zenvoza.usdk.api.IExitGameListener;
import com.zenvoza.usdk.api.PayParams;
import com.zenvoza.usdk.api.UserInfo;
import com.zenvoza.usdk.bridge.AbsSDKPlugin;
import com.muzhiwan.sdk.core.MzwSdkController;
import com.muzhiwan.sdk.core.callback.MzwInitCallback;
import com.muzhiwan.sdk.core.callback.MzwLoignCallback;
import com.muzhiwan.sdk.core.callback.MzwPayCallback;
import com.muzhiwan.sdk.service.MzwOrder;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class MuZiWanSDKPlugin extends AbsSDKPlugin{

	
	/**
	 * Set while an SDK login is pending, and cleared first in its callback whatever the result.
	 */
	private boolean mIsLogining;
	private boolean mInited = false;
	/**
	 * True between the init call and its callback, so only one init runs at a time; after a failed
	 * init both flags are false, so the next login tries again.
	 */
	private boolean mIniting = false;
	public MuZiWanSDKPlugin(Context context) {
		super(context);
	}

	@Override
	public void onApplicationCreate(Application application) {
		
	}
	
	@Override
	public void onUSDKInit() {
		super.onUSDKInit();
	
		// Only warns and does not stop initialization; a null active network counts as
		// unavailable.
		if (!isNetworkAvailable(mContext)) {
			showMsg("请检查网络连接.");
		}
	}
	
	private boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null) {
			return true;
		}
		return false;
	}

	@Override
	public void login(final Activity activity) {
		if (!mInited) {
			// If an init is already pending, this call does nothing; the pending callback starts
			// the login if init succeeds.
			if (!mIniting) {
				mIniting = true;
				//初始化sdk
				int activityOrientation;
                // An orientation of 1 is passed through, and any other value becomes 2.
                if (getOrientation() == 1) {
                    activityOrientation = 1;
                } else {
                    activityOrientation = 2;
                }
				MzwSdkController.getInstance().init(activity, activityOrientation, new MzwInitCallback() {

					@Override
					public void onResult(int code, String msg) {
						mIniting = false;
						if (code == 1) {
							mInited = true;
							// Calls the private no-argument login, so the init check is not run
							// again.
							login();
						} else {
							Toast.makeText(activity, "sdk初始化失败，请重启游戏..", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		} else {
			login();
		}

	}
	
	private void login() {
		if (!mIsLogining) {
			mIsLogining = true;
			MzwSdkController.getInstance().doLogin(new MzwLoignCallback() {
				
				@Override
				public void onResult(int code, final String msg) {
					mIsLogining = false;
					Log.i("cgxsdk","code = " + code + (code == 1 ? "" : ", msg = " + msg));
					if (code == 1) {//登录成功
						// The token exchange is a blocking HTTP call, so it runs on a new thread
						// rather than inside the SDK callback.
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								try {
									Hashtable<String, Object> params = new Hashtable<String, Object>();
									JSONObject obj = new JSONObject();
									obj.put("uniquekey", "");
									obj.put("token", msg);
									// Command 2101 is sent and then looked for in the response
									// array. Entries with other cmd values are skipped and the
									// loop stops at the first 2101 entry, so if none is present,
									// neither success nor failure is reported.
									params.put("cmd", 2101);
									params.put("infojson", obj.toString());
									String respJsonStr = httpRequest(params);
									JSONArray jsonArray = new JSONArray(respJsonStr);
									int size = jsonArray.length();
									for (int i = 0; i < size; i++) {
										JSONObject jsonObj = jsonArray.getJSONObject(i);
										int cmd = jsonObj.getInt("cmd");
										int code = jsonObj.getInt("code");
										String msg = jsonObj.getString("message");
										if (cmd == 2101) {
											if (code == 1) {
												JSONObject data = jsonObj.getJSONObject("data");
												String token = jsonObj.getString("token");
												String uid = data.getString("uid");
												// The backend uid becomes the USDK user id, while
												// the stored token is read from the response entry,
												// not from data.
												String userid = createUSDKUserId(uid);
												UserInfo ui = new UserInfo("", userid, "", "", "", token);
												setCurrentUser(ui);
												notifyLoginSuccess(ui);
											} else {
												String errorMsg = "登录异常:"+msg;
												notifyLoginFailed(errorMsg);
												showMsg(errorMsg);
											}
											break;
										}
									}
								} catch (Exception e) {
									// Any network or parse error, including a missing field, ends
									// as a login failure.
									e.printStackTrace();
									notifyLoginFailed("登录失败.");
									showMsg("登录失败.");
								}
							}
						}).start();
					} else if (code == 6) {
						// SDK result code 6 restarts the app instead of reporting a failure.
						restartApp(mContext);
					} else {
						//登录失败
						notifyLoginFailed("登录失败.");
						showMsg("登录失败.");
					}
				}
			});
		} else {
			Toast.makeText(mContext, "正在登录中，请稍候..", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void logout(Activity activity) {
		MzwSdkController.getInstance().doLogout();
		setCurrentUser(null);
		//通知用户已注销
		sendEvent(23, null);
		showMsg("账号已注销，请重新登录.");
	}

	@Override
	public void pay(Activity activity, PayParams payParams) {
		//根据返回数据
		String serverPayData = payParams.getServerPayData();
		// Without server pay data the method returns and no listener is notified.
		if(TextUtils.isEmpty(serverPayData))
			return;
		try{
			JSONObject job = new JSONObject(serverPayData);
			String productname = job.optString("productname","");
			String productdesc = job.optString("productdesc", "");
			String productid = job.optString("productid", "");
			String extern = job.optString("extern", "");
			// Missing fields default to empty strings and money defaults to 0; for example
			// {"money":6} gives an order of 6 with blank product fields.
			int money = job.optInt("money",0);
			//充值请求
			MzwOrder order = new MzwOrder();
			order.setMoney(money);
			order.setProductname(productname);
			order.setProductdesc(productdesc);
			order.setProductid(productid);
			order.setExtern(extern);

			MzwSdkController.getInstance().doPay(order, new MzwPayCallback() {
				@Override
				public void onResult(int code, MzwOrder order) {
					if (code == 1) {
						notifyPaySuccess();
					} else {
						notifyPayFailed("支付失败.");
					}
				}
			});
		}catch (Exception e){
			e.printStackTrace();
			notifyPayFailed("支付失败.");
		}
	}

	@Override
	public void exit(Activity activity, GameInfo gameInfo, final IExitGameListener listener) {
		// With a null listener no dialog is shown and exit does nothing.
		if (listener != null) {
			AlertDialog dialog = new AlertDialog.Builder(activity).create();
	        dialog.setTitle("温馨提示");
	        dialog.setMessage("是否要退出游戏？");
	        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The SDK is torn down and the listener is notified before killProcess, which
					// is the last step.
					MzwSdkController.getInstance().destory();//结束SDK
					listener.onSdkExit();
					killProcess();
				}
			});
	        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
	        dialog.show();
		}
		
	}

}
