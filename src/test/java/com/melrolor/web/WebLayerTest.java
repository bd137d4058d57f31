package com.melrolor.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.melrolor.cgamexsdk.BaseApplication;
import com.melrolor.web.a.ApiClient;
import com.zenvoza.usdk.api.GameInfo;
import com.zenvoza.usdk.api.ZenvoZaSDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDisplay;

/** The web layer at work, through MainActivity after a login, playing the page's part. */
public class WebLayerTest extends AppTestBase {
    private static final String ROLE = "{\"roleId\":\"r9\",\"roldName\":\"Mage\",\"roleLevel\":\"12\","
            + "\"serverId\":\"s3\",\"serverName\":\"East\"}";

    private static void finishPage(WebView view) {
        shadowOf(view).getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void finishedPageTakesTheLoadingScreenAway() {
        MainActivity activity = loggedIn();
        assertTrue(activity.getFragmentManager().findFragmentById(android.R.id.content) instanceof LoadingFragment);
        finishPage(pageView(activity));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getFragmentManager().findFragmentById(android.R.id.content));
    }

    @Test
    public void submittedRoleDataIsSavedAndReadBack() {
        MainActivity activity = loggedIn();
        SharedPreferences prefs = BaseApplication.application().getDevicePreferences();
        page(activity).submitGameInfo("");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getAll().isEmpty());

        page(activity).submitGameInfo(ROLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Mage", prefs.getString("roldName", null));
        GameInfo info = BaseApplication.application().getGameInfo();
        assertEquals("r9", info.getRoleId());
        assertEquals("Mage", info.getRoldName());
        assertEquals("12", info.getRoleLevel());
        assertEquals("s3", info.getServerId());
        assertEquals("East", info.getServerName());
    }

    @Test
    public void navigationBarIsHiddenOnlyWhereTheDeviceHasOne() {
        MainActivity activity = loggedIn();
        View decor = activity.getWindow().getDecorView();
        activity.onWindowFocusChanged(true);
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        ShadowDisplay display = shadowOf(activity.getWindowManager().getDefaultDisplay());
        display.setRealHeight(activity.getWindowManager().getDefaultDisplay().getHeight() + 96);
        activity.onGlobalLayout();
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        decor.setSystemUiVisibility(0);
        activity.onWindowFocusChanged(true);
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void deviceDecidesBetweenX5AndSystemWebView() {
        ShadowBuild.setSupportedAbis(new String[] {"arm64-v8a"});
        MainActivity x5 = loggedIn();
        assertTrue(((ViewGroup) x5.findViewById(android.R.id.content)).getChildAt(0) instanceof X5WebView);

        ShadowBuild.setSupportedAbis(new String[] {"x86_64"});
        MainActivity activity = loggedIn();
        WebView view = pageView(activity);
        assertTrue(view instanceof GameWebView);
        assertEquals(ApiClient.API.buildUrl(ZenvoZaSDK.getCurrentUser()), shadowOf(view).getLastLoadedUrl());

        page(activity).submitGameInfo(ROLE);
        page(activity).pay("{\"orderId\":\"o-7\",\"price\":100,\"roleId\":\"r9\",\"serverId\":\"s3\"}");
        finishPage(view);
        await(() -> ZenvoZaSDK.getPayParams() != null && "o-7".equals(ZenvoZaSDK.getPayParams().getOrderId()));
        assertEquals("Mage", BaseApplication.application().getGameInfo().getRoldName());
        assertNull(activity.getFragmentManager().findFragmentById(android.R.id.content));
    }
}
