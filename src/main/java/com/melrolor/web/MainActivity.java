/*
 * Game activity that starts the ZenvoZa SDK, shows a splash image until a user is logged in, and
 * then loads that user's page in a web view. SDK events drive the flow: event 17 delivers a
 * UserInfo and opens the page, and event 23 starts login again. Each lifecycle callback is passed
 * to the SDK after the platform call. The page calls pay and submitGameInfo with JSON strings that
 * become PayParams and GameInfo, and the GameInfo is also kept in BaseApplication for the exit
 * call.
 */
package com.melrolor.web;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.zenvoza.usdk.R;
import com.zenvoza.usdk.api.ZenvoZaSDK;
import com.zenvoza.usdk.api.GameInfo;
import com.zenvoza.usdk.api.IEventHandler;
import com.zenvoza.usdk.api.IExitGameListener;
import com.zenvoza.usdk.api.PayParams;
import com.zenvoza.usdk.api.SDKConfig;
import com.zenvoza.usdk.api.UserInfo;
import com.melrolor.cgamexsdk.BaseApplication;
import com.melrolor.web.a.ApiClient;
import com.melrolor.web.a.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends X5WebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //c游sdk初始化  填写游戏APPID APPKEY
        SDKConfig sdkConfig = new SDKConfig();
        sdkConfig.setAppId(10323L);
        sdkConfig.setAppKey("");
        sdkConfig.setOrientation(1);
        // Init runs before getSDKConfig is read below; event codes other than the listed cases
        // fall to default and are ignored.
        boolean initOk = ZenvoZaSDK.init(sdkConfig, new IEventHandler() {

            @Override
            public void handleEvent(int event, Bundle eventArgs) {
                switch (event) {
                    case 17: {
                        // The key_user entry is cast and used at once, so this case expects a
                        // UserInfo to be present.
                        UserInfo user = (UserInfo) eventArgs.getSerializable("key_user");
                        LogHelper.log("", "" + user.getUserId());
                        MainActivity.this.openUserPage(user);
                    }
                    break;
                    case 20: {
                        String msg = eventArgs.getString("key_out_order_id");
                        LogHelper.log("", "" + msg);
                    }
                    break;
                    case 21: {
                        String msg = eventArgs.getString("key_msg");
                        LogHelper.log("", "" + msg);
                    }
                    break;
                    case 22: {
                        LogHelper.log("", "");
                    }
                    break;
                    case 23:
                        LogHelper.log("", "");
                        // Login uses the activity stored in BaseApplication.sMainActivity, which
                        // is set further down in onCreate.
                        ZenvoZaSDK.login(BaseApplication.sMainActivity);
                        break;
                    default:
                        break;
                }
            }
        });
        Log.d("", "c游sdk init=" + initOk);
        // An orientation of 1 gives portrait; any other value, or no config, gives landscape.
        // Since setOrientation(1) is called above, portrait is expected here.
        if (ZenvoZaSDK.getSDKConfig() != null
                && ZenvoZaSDK.getSDKConfig().getOrientation() == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        BaseApplication.sMainActivity = this;
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The splash image fills the screen until loadWebPage clears the content views; tapping it
        // starts login only while no user is logged in.
        imageView.setImageResource(R.drawable.cgx_img_splash_port);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ZenvoZaSDK.isLogin()) {
                    ZenvoZaSDK.login(MainActivity.this);
                }
            }
        });
        setContentView(imageView);

        ZenvoZaSDK.onCreate(this);

        // An existing session opens the page at once; otherwise login is started, and case 17
        // opens the page when the SDK reports the user.
        if (ZenvoZaSDK.isLogin()) {
            openUserPage(ZenvoZaSDK.getCurrentUser());
        } else {
            ZenvoZaSDK.login(MainActivity.this);
        }
    }

    /**
     * ApiClient.API builds the URL from the user, and loadWebPage replaces the splash with a web
     * view.
     */
    private void openUserPage(UserInfo info) {
        loadWebPage(ApiClient.API.buildUrl(info));
    }


    @Override
    protected void onStart() {
        super.onStart();
        ZenvoZaSDK.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ZenvoZaSDK.onResume(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ZenvoZaSDK.onRestart(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ZenvoZaSDK.onBackPressed(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ZenvoZaSDK.onNewIntent(this, intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ZenvoZaSDK.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ZenvoZaSDK.onStop(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ZenvoZaSDK.onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ZenvoZaSDK.onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * 实现 退出游戏 方法
     */
    private void exitGame() {
        // Passes the GameInfo that submitGameInfo last stored in BaseApplication.
        ZenvoZaSDK.exit(this, BaseApplication.application().getGameInfo(), new IExitGameListener() {
            @Override
            public void onSdkExit() {
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // The back key is consumed by returning true and leads to the SDK exit call; all other
        // keys keep the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                //返回键
                ret = true;
                exitGame();
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }

    @Override
    public void pay(String data) {
        // Empty or null data only logs an error and starts nothing.
        if (TextUtils.isEmpty(data)) {
            Log.e("", "没有支付参数");
            return;
        }

        try {
            // orderId, price, roleId and serverId are required: getString and getInt throw
            // JSONException for a missing key, the catch prints it, and no payment starts. For
            // example, {"orderId":"a1","price":600,"roleId":"r1","serverId":"s1"} builds params
            // with only these four fields set.
            JSONObject jsonObject = new JSONObject(data);
            PayParams params = new PayParams();
            params.setOrderId(jsonObject.getString("orderId"));
            params.setPrice(jsonObject.getInt("price"));
            params.setRoleId(jsonObject.getString("roleId"));
            params.setServerId(jsonObject.getString("serverId"));
            // isNull is true both for a missing key and for a JSON null, so the optional fields
            // are skipped in either case.
            if (!jsonObject.isNull("productId")) {
                params.setProductId(jsonObject.getString("productId"));
            }
            if (!jsonObject.isNull("productName")) {
                params.setProductName(jsonObject.getString("productName"));
            }
            if (!jsonObject.isNull("buyNum")) {
                params.setBuyNum(jsonObject.getInt("buyNum"));
            }
            if (!jsonObject.isNull("roleName")) {
                params.setRoleName(jsonObject.getString("roleName"));
            }
            if (!jsonObject.isNull("roleLevel")) {
                params.setRoleLevel(jsonObject.getString("roleLevel"));
            }
            if (!jsonObject.isNull("")) {
                params.setExt1(jsonObject.getString(""));
            }
            if (!jsonObject.isNull("")) {
                params.setExt2(jsonObject.getString(""));
            }
            ZenvoZaSDK.pay(this, params);

            LogHelper.log("", "");


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void submitGameInfo(String data) {
        if (TextUtils.isEmpty(data)) {
            Log.e("", "没有支付参数");
            return;
        }
        try {
            // All five keys are required, including the one named roldName; if any is missing,
            // nothing is stored or submitted.
            JSONObject jsonObject = new JSONObject(data);
            GameInfo info = new GameInfo();
            info.setRoleId(jsonObject.getString("roleId"));
            info.setRoldName(jsonObject.getString("roldName"));
            info.setRoleLevel(jsonObject.getString("roleLevel"));
            info.setServerId(jsonObject.getString("serverId"));
            info.setServerName(jsonObject.getString("serverName"));
            // Stored before the SDK call so that exitGame can later pass the same GameInfo.
            BaseApplication.application().setGameInfo(info);
            ZenvoZaSDK.submitGameInfo(info);
            LogHelper.log("", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
