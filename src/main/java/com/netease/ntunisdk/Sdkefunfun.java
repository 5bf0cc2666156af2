/*
 * Connects a game to an external platform SDK through the SdkBase lifecycle. init starts the
 * platform's version check, and a successful result caches the platform singleton and turns on the
 * switch-account, share and manager features. Login stores the returned user and server info in
 * fields and publishes the uid and token as UIN and SESSION props. Pay, bind, customer-service and
 * server-change calls pass those fields back to the platform, and their callbacks overwrite them.
 * extendFunc sends "action" requests to OnlineActionSDK and returns the request JSON with a result
 * code added.
 */
package com.netease.ntunisdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.velrito.efunfunplatformbasesdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformbasesdk.dto.VelritoUser;
import com.velrito.efunfunplatformbasesdk.listener.VelritoBindListener;
import com.velrito.efunfunplatformbasesdk.listener.VelritoChangeServiceListener;
import com.velrito.efunfunplatformbasesdk.listener.VelritoCheckVersionListener;
import com.velrito.efunfunplatformbasesdk.listener.VelritoLoginListener;
import com.velrito.efunfunplatformbasesdk.listener.VelritoPaySuccessListener;
import com.velrito.efunfunplatformbasesdk.listener.VelritoUserServiceListener;
import com.velrito.efunfunplatformbasesdk.util.VelritoBasePlatform;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.ShareInfo;
import com.netease.ntunisdk.base.UniSdkUtils;

import org.json.JSONException;
import org.json.JSONObject;

import tw.net.online.assistant113.action.sdk.OnlineActionListener;
import tw.net.online.assistant113.action.sdk.OnlineActionSDK;

public class Sdkefunfun extends SdkBase {
	private static final String TAG = "UniSDK velrito";
	private static final String CHANNEL_NAME = "velrito";
	private static final String SDK_VERSION = "1.0";
	/**
	 * Server info from login, later replaced by the server-change and user-service callbacks, and
	 * passed into the pay and customer-service calls.
	 */
	private VelritoServerInfo mServerInfo;
	/**
	 * Current platform user, set at login and overwritten by every bind-listener callback,
	 * including with null when a callback delivers null.
	 */
	private VelritoUser mUser;
	/**
	 * Assigned only in the successful version-check callback, so every call through it depends on
	 * init having succeeded first.
	 */
	private VelritoBasePlatform mPlatform;

	public Sdkefunfun(Context ctx) {
		super(ctx);
	}

	@Override
	public void init(final OnFinishInitListener initListner) {
		UniSdkUtils.i(TAG, "begin init ... ");
		
		// The result arrives asynchronously and success needs both code 200 and is_success, so
		// (200,false) or (500,true) both report finishInit(1) and clear hasInit.
		VelritoBasePlatform.initPlatform(myCtx, new VelritoCheckVersionListener() {
			@Override
			public void onCheckVersionResult(int resultCode, boolean is_success) {
				UniSdkUtils.i(TAG, "velritoAdAndVersion onCheckVersionResult,resultCode = " + resultCode + ",is_success = " + is_success);
				if (resultCode == 200 && is_success) {
					mPlatform = VelritoBasePlatform.getInstance();
					setFeature("FEATURE_HAS_SWITCH_ACCOUNT", true);
					setFeature("FEATURE_HAS_SHARE", true);
					setFeature("FEATURE_HAS_MANAGER", true);
					initListner.finishInit(0);
				} else {
					initListner.finishInit(1);
					hasInit = false;
				}
			}
		});

		// Runs right after the version check is started, without waiting for its result, using the
		// APP_KEY prop.
		OnlineActionSDK.initialize(myCtx.getApplicationContext(), getPropStr("APP_KEY"));
	}

	@Override
	public void login() {
		UniSdkUtils.i(TAG, "begin login ... ");
		mPlatform.velritoLogin(myCtx, new VelritoLoginListener() {
			@Override
			public void onLoginResult(VelritoUser user,VelritoServerInfo serverInfo) {
				UniSdkUtils.i(TAG, "velritoLogin onLoginResult >> " );
				if (user == null) {// 登陆失败
					UniSdkUtils.e(TAG, "user is null");
					resetCommonProp();
					loginDone(10);
				} else {
					mUser=user;
					mServerInfo=serverInfo;
					String uid=user.getLoginId();
					String token=user.getValue();

					UniSdkUtils.i(TAG, "uid = " + uid);
					// The props and login state are set before loginDone(0), so whatever loginDone
					// notifies can already read UIN and SESSION.
					setPropStr("UIN", uid);
					setPropStr("SESSION", token);
					setLoginStat(1);
					loginDone(0);
				}
			}
		});
	}
	
	@Override
	public void guestBind(){
		UniSdkUtils.i(TAG, "begin guest bind ... ");
		mPlatform.velritoBindGuestUser(myCtx, new VelritoBindListener() {
			@Override
			public void onBindResult(VelritoUser user) {
				UniSdkUtils.i(TAG, "onBindResult :" + (user == null ? "null user" : user.toString()));				
				// A null bind result clears mUser, after which getAuthType returns 0.
				mUser=user;
			}
		},mUser);
	}

	@Override
	public String getLoginSession() {
		// Before login this returns the literal "not_login", while getLoginUid returns an empty
		// string.
		return hasLogin() ? getPropStr("SESSION") : "not_login";
	}

	@Override
	public String getLoginUid() {
		return !hasLogin() ? "" : getPropStr("UIN");	
	}

	@Override
	public void checkOrder(final OrderInfo order) {
		UniSdkUtils.i(TAG, "begin checkOrder ... ");

		// Role name and id are read from props the game must set before paying.
		String roleName=getPropStr("USERINFO_NAME");
		UniSdkUtils.i(TAG, "roleName = " + roleName);
		String roleId=getPropStr("USERINFO_UID");
		UniSdkUtils.i(TAG, "roleId = " + roleId);

		mPlatform.velritoPay(myCtx,mUser,mServerInfo,roleName,roleId,new VelritoBindListener() {

			@Override
			public void onBindResult(VelritoUser user) {
				UniSdkUtils.i(TAG, "onBindResult :" + (user == null ? "null user" : user.toString()));
				mUser=user;			
			}
		} ,new VelritoPaySuccessListener() {

			@Override
			public void onPaySuccess(String coin) {
				UniSdkUtils.i(TAG, "onPaySuccess coin = " + coin);
				// Status 2 is set before checkOrderDone so the order is reported with it. The bind
				// listener above only refreshes mUser.
				order.setOrderStatus(2);
				checkOrderDone(order);
			}
		});
	}

	@Override
	public void logout() {		
	}

	@Override
	public void openManager() {
		UniSdkUtils.i(TAG, "begin openManager ... ");
		velritoCSCenter();
	}


	@Override
	public void upLoadUserInfo() {
	}

	@Override
	public String getChannel() {
		return CHANNEL_NAME;
	}

	@Override
	public String getSDKVersion() {
		return SDK_VERSION;
	}

	@Override
	protected String getUniSDKVersion() {
		return "1.0(13)";
	}

	@Override
	public void switchAccount() {
		UniSdkUtils.i(TAG, "begin switchAccount ... ");
		// Goes through the platform singleton directly instead of mPlatform.
		VelritoBasePlatform.getInstance().velritoSwitchAccount(myCtx);
	}

	@Override
	public void share(ShareInfo shareInfo) {
		UniSdkUtils.i(TAG, "begin share ... ");
		// A null shareInfo does nothing.
		if (shareInfo != null) {
			int shareChannel=shareInfo.getShareChannel();
			UniSdkUtils.i(TAG, "shareChannel = " + shareChannel);
			// 108: Facebook, anything else goes to Line
			if (108 == shareChannel ) {
				// The Facebook share always gets an empty caption.
				velritoFbShare(shareInfo.getTitle(), "", shareInfo.getDesc(), shareInfo.getLink(), shareInfo.getImage());
			} else {
				velritoLineShare(shareInfo.getText());
			}
		}
	}

	/**
	 * velrito 客服接口 账号角色信息用于查询问题
	 */
	private void velritoCSCenter() {
		UniSdkUtils.i(TAG, "begin velritoCSCenter ... ");
		String role=getPropStr("USERINFO_NAME");
		UniSdkUtils.i(TAG, "role = " + role);
		// The platform may hand back a different user, which replaces mUser.
		mPlatform.velritoCSCenter(myCtx,mUser,mServerInfo,role,new VelritoBindListener() {

			@Override
			public void onBindResult(VelritoUser user) {
				mUser=user;
			}
		});
	}

	public void velritoChangeService() {
		UniSdkUtils.i(TAG, "begin velritoCSCenter ... ");
		// Only the success callback is handled, and it replaces mServerInfo with the chosen
		// server.
		mPlatform.velritoChangeService(myCtx,mUser,new VelritoChangeServiceListener() {

			@Override
			public void changeSuccess(VelritoServerInfo serverInfo) {
				UniSdkUtils.i(TAG, "changeSuccess :" + (serverInfo == null ? "null serverInfo" : serverInfo.toString()));
				mServerInfo=serverInfo;
			}
		});
	}
	
	@Override
	public void ntGameLoginSuccess() {
		UniSdkUtils.i(TAG, "ntGameLoginSuccess ...");
		String serverId = getPropStr("SERVER_ID");
        // Without SERVER_ID the user-service login is skipped and no loginDone is sent.
        if(TextUtils.isEmpty(serverId)) {
        	UniSdkUtils.e(TAG, "empty serverId");
        }else{
        	velritoUserServiceLogin(serverId);
        }
	}
	
	public void velritoUserServiceLogin(String serverId){
		UniSdkUtils.i(TAG, "begin velritoUserServiceLogin ... "+ serverId);
		mPlatform.velritoUserServiceLogin(myCtx, mUser, serverId, new VelritoUserServiceListener() {

			@Override
			public void onUserServiceResult(int resultCode, String message, VelritoServerInfo serverInfo) {
				UniSdkUtils.i(TAG, "onUserServiceResult " + resultCode+","+message);
				// Code 0 keeps the new server info and reports 20. Any other code reports 21 and
				// leaves mServerInfo unchanged.
				if(resultCode ==0){
					mServerInfo = serverInfo;
					loginDone(20);
				}else{
					loginDone(21);
				}
								
			}
		});
	}

	/**
	 * facebook分享
	 */
	public void velritoFbShare(String title, String caption, String description, String link, String pictureUrl) {
		UniSdkUtils.i(TAG, "begin velritoFbShare ... ");
		mPlatform.velritoFbShare(myCtx,title, caption, description, link, pictureUrl);
	}

	/**
	 * line分享
	 */
	public void velritoLineShare(String message) {
		UniSdkUtils.i(TAG, "begin velritoLineShare ... ");
		mPlatform.velritoLineShare(myCtx,message);
	}
	
	@Override
	public int getAuthType(){
		// State "1" maps to 2, and any other state, null included, maps to 1. No user at all gives
		// 0.
		if (mUser != null) {
			String state = mUser.getState();
			return "1".equals(state) ? 2 : 1;
		}
		return 0;
	}
	
	@Override
	public void extendFunc(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			String method = obj.optString("methodId");
			UniSdkUtils.d(TAG, "extendFunc:" + method);
			// A missing methodId, or any method other than "action", falls through silently.
			if ("action".equals(method)) {
				action(obj);
			} 
		} catch (JSONException e) {
			// Malformed JSON is only logged, and no reply is sent to the caller.
			Log.d(TAG, "extendFunc JSONException:" + e.getMessage());
		}
	}

	private void action(final JSONObject json) {
		try {
			// getString throws when actionId is missing, which is caught below, and no callback
			// follows.
			OnlineActionSDK.action(json.getString("actionId"), new OnlineActionListener() {
				
				@Override
				public void onSuccess(String arg0) {
					Log.d(TAG,"OnlineActionSDK.action succ");
					try {
						// The caller's own request object gets result 200 here, or -1 on failure,
						// and is sent back whole, so methodId and actionId come back with it.
						json.put("result", 200);
						extendFuncCall(json.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(String arg0, int arg1) {
					Log.d(TAG,"OnlineActionSDK.action fail");
					try {
						json.put("result", -1);
						extendFuncCall(json.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
