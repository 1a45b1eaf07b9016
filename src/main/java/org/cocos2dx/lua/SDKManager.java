/*
 * Connects the game's Lua scripts to the QuickSDK channel SDK through one shared singleton. Lua
 * calls messageByLua with a callback handle and a JSON message, and its "type" field is handed to
 * processMessage on the UI thread to run init, login, payment, logout, role reporting, account
 * switch, exit or statistics. Login results go back to Lua as JSON on the GL thread through the
 * stored callback handle. init(activity) must run before any message is handled, and the activity
 * lifecycle methods pass through to the SDK using that activity.
 */
package org.cocos2dx.lua;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKManager 
{
    /**
     * Created on the first getInstance call and reused for the life of the process, so listeners
     * and flags are shared by every caller.
     */
    protected static SDKManager mInstance;
    /**
     * Stays null until init is called; while it is null, handleToMainThread and handleToGLThread
     * drop their work without doing anything.
     */
    protected Cocos2dxActivity mActivity = null;
    /**
     * Set to true only by the init-success listener; a LOGIN message checks it to decide whether
     * to log in now or defer.
     */
    protected boolean mInit = false;
    /**
     * Marks a login requested before SDK init finished; the init-success listener clears it and
     * then starts that login once.
     */
    protected boolean mHasActiveLogin = false;
    /**
     * Lua function handle; 0 means no callback, and handleToGLThread then sends nothing. Each
     * parsed Lua message overwrites it, so the most recent caller receives later results.
     */
    protected int mCallBack = 0;
    protected String openUid = "";
    public static String TAG = "SDKMananger";
    
   
    private String product_code = "YOUR_PRODUCT_CODE";
    private String product_key = "YOUR_PRODUCT_KEY";

    public static SDKManager getInstance() {
        if(mInstance == null) {
            mInstance = new SDKManager();
        }
        return mInstance;
    }
    
    public void setLuaCallBack(int cb)
    {
        mCallBack = cb;
    }
    
    public void init(Cocos2dxActivity activity, Bundle savedInstanceState)
    {
        mActivity = activity;
        Log.i(TAG, "初始化!");
    }
    
    /**
     * Listeners are registered before Sdk init so that the init result reaches the InitNotifier,
     * and onCreate is forwarded only after init has been requested.
     */
    public void todoInit()
    {
    	Log.i(TAG, "执行初始化!");
    	
    	 QuickSDK.getInstance().setIsLandScape(true);
    	 initRegister();
    	 Sdk.getInstance().init(mActivity, product_code, product_key);

         Sdk.getInstance().onCreate(mActivity);
    }
    
    public void onSaveInstanceState(Bundle outState) {
    }
    
    /**
     * Sets the six SDK listeners; onRequestPermissionsResult calls this again before
     * re-initialising, so it may run more than once.
     */
    private void initRegister()
    {
    	// 设置初始化监听
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {

            @Override
            public void onSuccess() {
                Log.i(TAG, "初始化成功~~~~~~");
                mInit = true;
                // Replays a LOGIN that arrived before init completed, so Lua's early login request
                // is not lost.
                if(mHasActiveLogin) {
                	mHasActiveLogin = false;
                    mInstance.login();
                }
            }

            @Override
            public void onFailed(String arg0, String arg1) {
                Log.i(TAG, "初始化失败！");
            }

        });

        // 设置登陆监听
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {

            @Override
            public void onSuccess(UserInfo info) {
                Log.i(TAG, "登陆成功！");

                // Results sent to Lua use code 0 for success, 1 for failure and 2 for cancel; for
                // example a success sends sdkType 1, code 0, uid, token, and the channel type
                // under "sign".
                JSONObject loginSuccessJson = new JSONObject();
                try {
                	loginSuccessJson.put("sdkType", LOGIN);
                	loginSuccessJson.put("code", 0);
                	loginSuccessJson.put("uid", info.getUID());
                	loginSuccessJson.put("token", info.getToken());
                	loginSuccessJson.put("sign", Extend.getInstance().getChannelType());
                	handleToGLThread(loginSuccessJson);
                	Log.i(TAG, "age:" + info.getAge());
                }catch(JSONException e) {
                	e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
                JSONObject loginCancelJson = new JSONObject();
                try {
                	loginCancelJson.put("sdkType", LOGIN);
                	loginCancelJson.put("code", 2);
                	handleToGLThread(loginCancelJson);
                }catch(JSONException e) {
                	e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String arg0, String arg1) {
                JSONObject loginFailJson = new JSONObject();
                try {
                	loginFailJson.put("sdkType", LOGIN);
                	loginFailJson.put("code", 1);
                	handleToGLThread(loginFailJson);
                }catch(JSONException e) {
                	e.printStackTrace();
                }
            }

        });

        // 设置注销监听
        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {

            @Override
            public void onSuccess() {
                Log.i(TAG, "注销成功！");
                // A successful logout restarts the game instead of notifying Lua, so the game's
                // state starts over from the beginning.
                Cocos2dxHelper.callRestartGame();
            }

            @Override
            public void onFailed(String arg0, String arg1) {
                Log.i(TAG, "注销失败！");
            }

        });

        // 设置支付监听
        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {

            // Payment results are only logged here; nothing is sent back to Lua.
            @Override
            public void onSuccess(String sdkOrderID, String cpOrderID,
                                  String extrasParams) {
                Log.i(TAG, "支付完成！");
            }

            @Override
            public void onFailed(String cpOrderID, String message,
                                 String extraParams) {
                Log.i(TAG, "支付失败！message:" + message);
            }

            @Override
            public void onCancel(String cpOrderID) {
                Log.i(TAG, "退出支付页面！");
            }

        });

        // 设置退出监听
        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {

            @Override
            public void onSuccess() {
                // A successful SDK exit ends the process immediately after logging.
                Log.i(TAG, "退出成功！");
                // 退出游戏
                android.os.Process.killProcess(android.os.Process.myPid());
            }

            @Override
            public void onFailed(String arg0, String arg1) {
                Log.i(TAG, "退出失败！");
            }

        });

        // 切换账号接口设置监听
        QuickSDK.getInstance().setSwitchAccountNotifier(
                new SwitchAccountNotifier() {

                    @Override
                    public void onSuccess(UserInfo info) {
                        Log.i(TAG, "切换账号成功！");

                        // Switching account restarts the game in the same way as a logout; failure
                        // and cancel are only logged.
                        Cocos2dxHelper.callRestartGame();
                    }

                    @Override
                    public void onFailed(String arg0, String arg1) {
                        Log.i(TAG, "切换账号失败！");
                    }

                    @Override
                    public void onCancel() {
                        Log.i(TAG, "切换账号取消！");
                    }
                });
    }

    /**
     * Each lifecycle method forwards to the SDK with the stored activity, so init must already
     * have been called.
     */
    public void onPause() {
    	Sdk.getInstance().onPause(mActivity);
    }

    public void onResume() {
    	Sdk.getInstance().onResume(mActivity);
    }

    public void onDestroy() {
    	Sdk.getInstance().onDestroy(mActivity);
    }
    
    public void onStart() {
    	Sdk.getInstance().onStart(mActivity);
    }
    
    // onRestart()在onStart前，仅在活动被停止再启动时调用
    public void onRestart() {
    	Sdk.getInstance().onRestart(mActivity);
    }
    
    public void onStop() {
    	Sdk.getInstance().onStop(mActivity);
    }

    public void onNewIntent(Intent intent) {
    	Sdk.getInstance().onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	Sdk.getInstance().onActivityResult(mActivity, requestCode, resultCode, data);
    }
    
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults){
        // Only the first grant result is checked. When it is granted, listeners are registered and
        // the SDK is initialised again, without setIsLandScape or onCreate; otherwise the process
        // exits.
        if(grantResults!=null && grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED){
            initRegister();
            Sdk.getInstance().init(mActivity,product_code,product_key);
        }else{
            System.exit(0);
            mActivity.finish();
        }
    }
    
    protected void login()
    {
    	User.getInstance().login(mActivity);
    }
    /**
     * Every key read below must be present with a matching type, or a JSONException stops the
     * method and nothing is reported; "serverTime" is therefore required even though its value is
     * discarded. Numbers are turned into strings for GameRoleInfo.
     */
    protected void reportUser(JSONObject msgJson)
    {
    	try {
    		String gameuid = msgJson.getString("uid");
    		String game_role_name = msgJson.getString("name");
    		int level = msgJson.getInt("level");
    		int server_id = msgJson.getInt("region");
    		String server_name = msgJson.getString("regionName");
    		int vip_level = msgJson.getInt("vip");
    		int game_balance = msgJson.getInt("balance");
    		String role_ctime = msgJson.getString("registerTime");
    		String guild = msgJson.getString("guildName");
    		int guild_id = msgJson.getInt("guildId");
    		msgJson.getString("serverTime");
    		int fight_val = msgJson.getInt("power");
    		int roleAction =  msgJson.getInt("roleAction");
    		
    		GameRoleInfo role = new GameRoleInfo();

    		role.setServerID(String.valueOf(server_id));
    		role.setServerName(server_name);
    		role.setGameRoleName(game_role_name);
    		role.setGameRoleID(gameuid);
    		role.setGameBalance(String.valueOf(game_balance)); // 设置用户游戏币数量
    		role.setVipLevel(String.valueOf(vip_level)); // 设置VIP等级
    		role.setGameUserLevel(String.valueOf(level)); // 设置角色等级
    		role.setPartyName(guild); // 设置公会名称
    		role.setRoleCreateTime(role_ctime); // 设置角色创建时间
    		role.setPartyId(String.valueOf(guild_id)); // 设置工会id
    		role.setGameRolePower(String.valueOf(fight_val));
    		String action = "login";
    		
            // roleAction 1 reports with the create flag true, 0 and 2 report with it false, and 3
            // only logs "logout"; for example roleAction 2 logs "roleUp", while an unknown value
            // reports nothing yet still logs "login".
            switch (roleAction) {
			case ROLE_LOGIN:{
				User.getInstance().setGameRoleInfo(mActivity, role, false);
			}break;
			case ROLE_CREATE:{
				action = "createRole";
				User.getInstance().setGameRoleInfo(mActivity, role, true);
			}break;
			case ROLE_UP:{
				action = "roleUp";
				User.getInstance().setGameRoleInfo(mActivity, role, false);
			}break;
			case ROLE_LOGOUT:{
				action = "logout";
			}break;
			default:
				break;
			}
            Log.i(TAG, "reportUser:"+action);
    	}catch(JSONException e)
    	{
    		e.printStackTrace();
    	}
    }
    protected void loginOut()
    {
    	User.getInstance().logout(mActivity);
    }

    protected void switchAccount()
    {
    	User.getInstance().logout(mActivity);
    }
    /**
     * All seventeen keys must be present, and NOTIFY_URL and ITEM_ID are read only to require
     * them; a missing key or wrong type means the catch block logs it and no payment starts.
     */
    protected void pay(JSONObject msgJson)
    {

    	Log.i(TAG, "sdk pay click");

    	try {
    		String product_id = msgJson.getString("PRODUCT_ID");
    		String product_name = msgJson.getString("PRODUCT_NAME");
    		String extras_params = msgJson.getString("APP_EXT1");
    		int count = msgJson.getInt("COUNT");
    		int price = msgJson.getInt("PRICE");
    		msgJson.getString("NOTIFY_URL");
    		msgJson.getString("ITEM_ID");
    		String order_id = msgJson.getString("APP_ORDER_ID");
    		String server_id = msgJson.getString("APP_SERVER_ID");
    		String server_name = msgJson.getString("APP_SERVER_NAME");
    		String user_uid = msgJson.getString("APP_USER_UID");
    		String user_name = msgJson.getString("APP_USER_NAME");
    		String user_balance = msgJson.getString("APP_USER_BALANCE");
    		String user_level = msgJson.getString("APP_USER_LEVEL");
    		String user_viplevel = msgJson.getString("APP_USER_VIPLEVEL");
    		String user_registertime = msgJson.getString("APP_USER_REGISTERTIME");
    		String guild_name = msgJson.getString("APP_GUILD_NAME");
    		
    		
    		GameRoleInfo roleInfo = new GameRoleInfo();
    		roleInfo.setServerID(server_id);
    		roleInfo.setServerName(server_name);
    		roleInfo.setGameRoleName(user_name);
    		roleInfo.setGameRoleID(user_uid);
    		roleInfo.setGameUserLevel(user_level);
    		roleInfo.setRoleCreateTime(user_registertime);  //玩家创建角色的时间
    		roleInfo.setVipLevel(user_viplevel);
    		roleInfo.setGameBalance(user_balance);
    		roleInfo.setPartyName(guild_name);
    		OrderInfo orderInfo = new OrderInfo();

    		orderInfo.setCpOrderID(order_id); // 设置游戏CP订单号
    		orderInfo.setGoodsName(product_name); // 设置产品名称
    		orderInfo.setCount(count); // 设置商品数量
    		// Both the total amount and the unit price come from PRICE, so COUNT 2 with PRICE 30
    		// gives count 2, amount 30 and price 30.
    		orderInfo.setAmount(price); // 设置总金额
    		orderInfo.setGoodsID(product_id); // 设置商品ID
    		orderInfo.setGoodsDesc(product_name); // 设置商品描述
    		orderInfo.setPrice(price);

    		orderInfo.setExtrasParams(extras_params);
    		
    		Payment.getInstance().pay(mActivity, orderInfo, roleInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
    }
    
    /**
     * Uses the SDK's own exit flow when it shows an exit dialog; otherwise it shows a local
     * confirm dialog. This has to run on the UI thread, which handleToMainThread ensures.
     */
    protected void exitGame()
    {
    	if(QuickSDK.getInstance().isShowExitDialog())
        {
            Sdk.getInstance().exit(mActivity);
        }else{
            new AlertDialog.Builder(mActivity)
                    .setTitle("退出")
                    .setMessage("是否退出游戏?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog,
                                            int whichButton) {

                            // Confirming calls the SDK exit and then kills the process right away;
                            // the cancel button only closes the dialog.
                            Sdk.getInstance()
                                    .exit(mActivity);
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    }).setNegativeButton("取消", null).show();
        }

    }
    
    protected void processStatistic(JSONObject statisticJson)
    {
    	// The has check keeps a message without "eventKey" from raising an exception.
    	if (statisticJson.has("eventKey")) {
    		try {
    			statisticJson.getString("eventKey");
    			 
    			} catch (JSONException e) {
    			e.printStackTrace();
    			}
    		}  
    }
    
    /**
     * Runs on the UI thread through handleToMainThread. CHECK_PAY, CHECK_OBB and MUL_PAY have no
     * case here, so those types fall to default and are ignored.
     */
    protected void processMessage(int sdkType, JSONObject msgJson)
    {
        switch(sdkType)
        {
        case INIT:
        	{
        		todoInit();
        }
        	break;
        case LOGIN:
        {
            // Before init succeeds, the request is only flagged, and the init-success listener
            // performs it later.
            if(mInit) {
                login();
            }else {
            	mHasActiveLogin = true;
            }
            break;
        }
        
        case PAY:
        	{
        	pay(msgJson);
        	break;
        	}
        case LOGINOUT:
        {
        	loginOut();
        }break;
        case REPORT_USER:
        {
        	reportUser(msgJson);
        }break;
        case SWITCH:
        {
        	switchAccount();
        }break;
        case EXIT_GAME:
        {
        	exitGame();
        }
        break;
        case STATISTIC:
        {
        	processStatistic(msgJson);
        }break;
        default:
            break;
        }
    }
    
    /**
     * Values of the "type" field that Lua sends to messageByLua; LOGIN is also used as the sdkType
     * in JSON sent back to Lua.
     */
    final int INIT = 0;
    final int LOGIN = 1;
    final int PAY = 2;

    final int LOGINOUT = 3;
    final int SWITCH = 4;
    final int STATISTIC = 5;
    final int CHECK_PAY = 6;
    final int CHECK_OBB = 7;
    final int REPORT_USER = 8 ;
    final int EXIT_GAME = 14;
    
    final int MUL_PAY = 2000;
    
    /**
     * Values of "roleAction" in a REPORT_USER message, handled in reportUser.
     */
    final int ROLE_LOGIN = 0;
    final int ROLE_CREATE = 1;
    final int ROLE_UP = 2;
    final int ROLE_LOGOUT = 3;


    
    /**
     * Moves Lua requests onto the Android UI thread, where the SDK calls and dialogs are made; the
     * request is dropped if init has not stored an activity.
     */
    public void handleToMainThread(final int sdkType, final JSONObject obj)
    {
    	if(mActivity!=null)
    	mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	processMessage(sdkType, obj);
            }
        });
    }
    
    /**
     * Lua runs on the GL thread, so the callback is invoked there; the result is dropped if there
     * is no activity or no callback handle.
     */
    public void handleToGLThread(final JSONObject obj)
    {
    	if(mActivity!=null)
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
            	if(0 != mCallBack) {
                    final String messageToLua = obj.toString();
                    // 登录令牌不写入日志
                    if (obj.has("token")) {
                        Log.i(TAG, "messageToLua: sdkType=" + obj.optInt("sdkType") + " code=" + obj.optInt("code"));
                    } else {
                        Log.i(TAG, "messageToLua:" + messageToLua);
                    }
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mCallBack, messageToLua);
            	}
            }
        });
    }
    
    /**
     * Entry point called from Lua. The callback is stored only after the message parses as JSON,
     * so invalid JSON leaves the earlier callback in place; a valid message without "type" only
     * updates the callback and dispatches nothing.
     */
    static void messageByLua(final int cb, final String message)
    {
        Log.i(TAG, "messageByLua:"+message);
        SDKManager sm = SDKManager.getInstance();
        try {
        	JSONObject json = new JSONObject(message);
        	sm.setLuaCallBack(cb);
        	if (json.has("type")) {
            	sm.handleToMainThread(json.getInt("type"), json);
            }
        }
        catch(JSONException e){
        	e.printStackTrace();
        }
    }
    
    
}
