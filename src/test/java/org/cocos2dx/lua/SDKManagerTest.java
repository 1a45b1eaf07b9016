/*
 * Drives SDKManager end to end under Robolectric: each test launches a fresh AppActivity, sends
 * JSON messages the way Lua does, then checks the Android log. The com.quicksdk classes log each
 * SDK call under "QuickSDK", Cocos2dxHelper logs each restart, and Cocos2dxLuaJavaBridge logs each
 * string delivered to Lua. Notifiers are reached through the public fields of the QuickSDK
 * singleton, so a test can fire success, failure or cancel by hand. Messages do their work on the
 * main looper, so each send is followed by idling it before any check.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.quicksdk.Extend;
import com.quicksdk.QuickSDK;
import com.quicksdk.notifier.InitNotifier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.util.List;
import java.util.stream.Collectors;

/** Each job through AppActivity and messageByLua, as Android and Lua reach the bridge. */
@RunWith(RobolectricTestRunner.class)
public class SDKManagerTest {
    /**
     * A role as Lua reports it; tests add type 8 and roleAction. The expected setGameRoleInfo line
     * shows uid, region and guildId arriving as gameRoleID, serverID and partyId, all as strings.
     */
    static final String ROLE = "{\"uid\":\"10001\",\"name\":\"Hero\",\"level\":12,\"region\":3,\"regionName\":\"S3\","
            + "\"vip\":2,\"balance\":500,\"registerTime\":\"1765843200\",\"guildName\":\"Dawn\",\"guildId\":77,"
            + "\"serverTime\":\"1765929600\",\"power\":4200}";
    /**
     * A complete pay request (type 2). The expected pay line shows the mapping: COUNT 2 becomes
     * count, PRICE 6 becomes both amount and price, PRODUCT_NAME becomes goodsName and goodsDesc,
     * and APP_EXT1 becomes extrasParams.
     */
    static final String ORDER = "{\"type\":2,\"PRODUCT_ID\":\"gem60\",\"PRODUCT_NAME\":\"60 gems\",\"APP_EXT1\":\"ext-1\","
            + "\"COUNT\":2,\"PRICE\":6,\"NOTIFY_URL\":\"http://localhost/notify\",\"ITEM_ID\":\"item60\","
            + "\"APP_ORDER_ID\":\"order-1\",\"APP_SERVER_ID\":\"3\",\"APP_SERVER_NAME\":\"S3\",\"APP_USER_UID\":\"10001\","
            + "\"APP_USER_NAME\":\"Hero\",\"APP_USER_BALANCE\":\"500\",\"APP_USER_LEVEL\":\"12\","
            + "\"APP_USER_VIPLEVEL\":\"2\",\"APP_USER_REGISTERTIME\":\"1765843200\",\"APP_GUILD_NAME\":\"Dawn\"}";

    ActivityController<AppActivity> controller;

    @Before
    public void launch() {
        // Clearing mInstance gives every test a new SDKManager. The QuickSDK, Sdk, User and
        // Payment singletons are never reset, so the guest uid and the last registered notifiers
        // carry over from earlier tests.
        SDKManager.mInstance = null;
        // setup() runs create, start and resume, so SDKManager already has the activity before any
        // message is sent.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
    }

    /**
     * Sends the message as Lua would, then idles the main looper, so work posted through
     * runOnGLThread has finished before the caller checks the log.
     */
    static void lua(int cb, String message) {
        SDKManager.messageByLua(cb, message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void lua(String message) {
        // Handle 7 is the one that toLua requires on every answer.
        lua(7, message);
    }

    static List<String> log(String tag) {
        // Keeps only the message text, in logging order.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /** The messages that the Lua callback received. */
    static List<JSONObject> toLua() throws Exception {
        List<JSONObject> answers = new java.util.ArrayList<>();
        // Every string handed to Lua must carry handle 7, and the rest of the line must parse as
        // JSON, or the test fails.
        for (String line : log("Cocos2dxLuaJavaBridge")) {
            assertTrue(line, line.startsWith("lua function 7 <- "));
            answers.add(new JSONObject(line.substring("lua function 7 <- ".length())));
        }
        return answers;
    }

    @Test
    public void initThenLoginAnswersLuaWithoutLoggingTheToken() throws Exception {
        // The launch has already logged onStart and onResume; type 0 then adds init in landscape
        // and, after it, the SDK's onCreate.
        lua("{\"type\":0}");
        assertEquals(List.of("onStart", "onResume", "init, landscape true", "onCreate"), log("QuickSDK"));
        // Type 1 is login. The guest sign-in answers at once, giving one answer: sdkType 1, code
        // 0, a uid, a token, and Extend's channel number as sign.
        lua("{\"type\":1}");
        List<JSONObject> answers = toLua();
        assertEquals(1, answers.size());
        JSONObject login = answers.get(0);
        assertEquals(1, login.getInt("sdkType"));
        assertEquals(0, login.getInt("code"));
        assertTrue(login.getString("uid").length() > 0);
        assertEquals(Extend.getInstance().getChannelType(), login.getInt("sign"));
        String token = login.getString("token");
        assertTrue(token.length() > 0);
        // No line under SDKManager's own tag may contain the token, which is new on each login.
        for (String line : log(SDKManager.TAG)) {
            assertFalse(line, line.contains(token));
        }
    }

    @Test
    public void loginsAskedBeforeInitRunOnceAfterIt() throws Exception {
        // Before init, both login requests go unanswered.
        lua("{\"type\":1}");
        lua("{\"type\":1}");
        assertEquals(0, toLua().size());
        lua("{\"type\":0}");
        // Init has already succeeded inside type 0. Firing onSuccess a second time by hand checks
        // that the waiting logins still give exactly one answer.
        QuickSDK.getInstance().initNotifier.onSuccess();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, toLua().size());
        assertEquals(0, toLua().get(0).getInt("code"));
    }

    @Test
    public void loginFailureAndCancelAnswerCodesOneAndTwo() throws Exception {
        // Failure and cancel are fired straight on the registered LoginNotifier. They must answer
        // code 1, then code 2, each with sdkType 1.
        lua("{\"type\":0}");
        QuickSDK.getInstance().loginNotifier.onFailed("refused", "");
        QuickSDK.getInstance().loginNotifier.onCancel();
        shadowOf(Looper.getMainLooper()).idle();
        List<JSONObject> answers = toLua();
        assertEquals(2, answers.size());
        assertEquals(1, answers.get(0).getInt("code"));
        assertEquals(2, answers.get(1).getInt("code"));
        assertEquals(1, answers.get(1).getInt("sdkType"));
    }

    @Test
    public void payHandsTheOrderToThePaymentAndNeedsEveryKey() throws Exception {
        lua("{\"type\":0}");
        // The pay line is the fifth QuickSDK line, index 4, after onStart, onResume, init and
        // onCreate.
        lua(ORDER);
        assertEquals("pay {cpOrderID=order-1, goodsName=60 gems, count=2, amount=6, goodsID=gem60, goodsDesc=60 gems,"
                + " price=6, extrasParams=ext-1} role {serverID=3, serverName=S3, gameRoleName=Hero, gameRoleID=10001,"
                + " gameUserLevel=12, roleCreateTime=1765843200, vipLevel=2, gameBalance=500, partyName=Dawn}",
                log("QuickSDK").get(4));
        // Payment always answers through onFailed, and SDKManager logs that failure together with
        // Payment's message.
        assertTrue(log(SDKManager.TAG).contains("支付失败！message:unpaid: this stand-in takes no payment"));
        JSONObject noNotifyUrl = new JSONObject(ORDER);
        noNotifyUrl.remove("NOTIFY_URL");
        // Without NOTIFY_URL, the order never reaches Payment: the QuickSDK log keeps its five
        // lines.
        lua(noNotifyUrl.toString());
        assertEquals(5, log("QuickSDK").size());
    }

    @Test
    public void reportUserSetsTheCreateFlagOnlyForRoleAction1() throws Exception {
        lua("{\"type\":0}");
        // Of the five role reports (roleAction 0 to 3, then 1 without serverTime), only three
        // reach setGameRoleInfo. The expected false, true, false order means roleAction 0, 1 and 2
        // are logged, with create true only for 1. Both roleAction 3 and the report missing
        // serverTime are dropped.
        for (int roleAction = 0; roleAction <= 3; roleAction++) {
            lua(new JSONObject(ROLE).put("type", 8).put("roleAction", roleAction).toString());
        }
        JSONObject noServerTime = new JSONObject(ROLE).put("type", 8).put("roleAction", 1);
        noServerTime.remove("serverTime");
        lua(noServerTime.toString());
        String role = "setGameRoleInfo {serverID=3, serverName=S3, gameRoleName=Hero, gameRoleID=10001, gameBalance=500,"
                + " vipLevel=2, gameUserLevel=12, partyName=Dawn, roleCreateTime=1765843200, partyId=77, gameRolePower=4200}";
        assertEquals(List.of(role + " create false", role + " create true", role + " create false"),
                log("QuickSDK").subList(4, log("QuickSDK").size()));
    }

    @Test
    public void logoutSwitchAndSwitchSuccessRestartTheGame() {
        // Logout (type 3) and switch (type 4), each after a login, restart the game once apiece.
        lua("{\"type\":0}");
        lua("{\"type\":1}");
        lua("{\"type\":3}");
        assertEquals(1, log("Cocos2dxHelper").size());
        lua("{\"type\":1}");
        lua("{\"type\":4}");
        assertEquals(2, log("Cocos2dxHelper").size());
        // The check that follows does not idle the looper, so the restart caused by a switch
        // success must happen on the calling thread.
        QuickSDK.getInstance().switchAccountNotifier.onSuccess(null);
        assertEquals(List.of("restart game", "restart game", "restart game"), log("Cocos2dxHelper"));
    }

    @Test
    public void exitGameConfirmsBeforeTheSdkExits() {
        lua("{\"type\":0}");
        // Type 14 is exit. QuickSDK reports no exit dialog of its own, so a dialog must show, and
        // the SDK's exit may be logged only after the positive button is clicked. Exit's success
        // must then kill the process.
        lua("{\"type\":14}");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertFalse(log("QuickSDK").contains("exit"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(log("QuickSDK").contains("exit"));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void messageByLuaDropsBadJsonAndIgnoresUnknownTypes() throws Exception {
        lua("{\"type\":0}");
        // A body that is not JSON, sent with handle 9, is dropped. The cancel that follows is
        // still answered on handle 7, so the callback from init was kept.
        lua(9, "not json");
        QuickSDK.getInstance().loginNotifier.onCancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, toLua().size());
        // Clearing the log lets the checks below see only what the next five messages cause.
        ShadowLog.clear();
        // An empty object, types 5, 6 and 7, and an unknown type 2000 must log nothing, answer
        // nothing and show no dialog.
        for (String message : new String[] {"{}", "{\"type\":5,\"eventKey\":\"level_up\"}", "{\"type\":6}",
                "{\"type\":7}", "{\"type\":2000}"}) {
            lua(message);
        }
        assertEquals(List.of(), log("QuickSDK"));
        assertEquals(List.of(), log("Cocos2dxHelper"));
        assertEquals(List.of(), log("Cocos2dxLuaJavaBridge"));
        assertEquals(null, ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void theActivityLifecycleReachesTheSdk() {
        // These lifecycle calls all come before init, yet the expected log has each one reaching
        // the SDK at once, in order.
        Activity activity = controller.get();
        assertEquals("org.cocos2dx.lua", activity.getPackageName());
        controller.pause().stop().restart().resume().newIntent(new Intent("again"));
        controller.get().onActivityResult(5, Activity.RESULT_OK, null);
        lua("{\"type\":0}");
        InitNotifier registered = QuickSDK.getInstance().initNotifier;
        // A permission result after init causes a second init, logged again, which registers a new
        // InitNotifier; assertNotSame checks that the object changed.
        controller.get().onRequestPermissionsResult(1, new String[] {"android.permission.READ_PHONE_STATE"},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertNotSame(registered, QuickSDK.getInstance().initNotifier);
        controller.pause().stop().destroy();
        assertEquals(List.of("onStart", "onResume", "onPause", "onStop", "onRestart", "onStart", "onResume",
                "onNewIntent Intent { act=again }", "onActivityResult 5 -1",
                "init, landscape true", "onCreate", "init, landscape true", "onPause", "onStop", "onDestroy"),
                log("QuickSDK"));
    }
}
