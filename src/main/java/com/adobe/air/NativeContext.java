/*
 * Serves as the Adobe AIR native-extension context that ties the payment and device-monitoring
 * functions to the host activity. On construction it registers with the shared
 * AndroidActivityWrapper for activity results and lifecycle changes, and dispose removes it again
 * and stops MobilePhone's monitors. getFunctions exposes "payAmount" (Showpay) and "webState"
 * (MobilePhone) to ActionScript and patches the mutable resource ids that PayMainActivity later
 * reads. Ping++ payment results come back through onActivityResult: the raw code goes to
 * ActionScript as a status event, and a translated message goes to Showpay.showMsg.
 */
package com.adobe.air;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.sytelor.aibeipay.R;
import com.pingplusplus.android.Pingpp;
import com.pelvelor.myextensionjava.MobilePhone;
import com.pelvelor.myextensionjava.Showpay;

import java.util.HashMap;
import java.util.Map;

public class NativeContext extends FREContext implements LifeCycle  {  
	   private static final int CODE_REQUEST_LOGIN = 0x0101;  
	 
	    /**
	     * Initialised before the constructor body runs, so the listener registrations in the
	     * constructor already have the wrapper.
	     */
	    private AndroidActivityWrapper activityWrapper = AndroidActivityWrapper.GetAndroidActivityWrapper();  
	    public NativeContext() {  
	        super();  
	        activityWrapper.addActivityResultListener(this);  
	        activityWrapper.addActivityStateChangeListner(this);  
	    }  
	    @Override  
	    public void dispose() {  
	        if (activityWrapper != null) {  
	            activityWrapper.removeActivityResultListener(this);  
	        }  
	        activityWrapper.removeActivityStateChangeListner(this);  
	        // Stops the wifi timer and battery receiver that webState started for this context.
	        MobilePhone.stop(this);
	    }
	 
	    @Override  
	    public Map<String, FREFunction> getFunctions() {  
	        Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();  
	        functionMap.put("payAmount", new Showpay());  
	        functionMap.put("webState", new MobilePhone());  
	       
	        // These com.sytelor.aibeipay.R fields are non-final. They are overwritten with the ids
	        // resolved in the packaged app's resources, and PayMainActivity reads them. So this
	        // must run before that activity is created.
	        R.id.webView = getResourceId("id.webView");
	        R.string.textOne = getResourceId("string.textOne");  
	        R.layout.myviewforweb = getResourceId("layout.myviewforweb"); 
	        
	        return functionMap;  
	    }  
	    @Override  
	    public void onConfigurationChanged(Configuration newConfig) {      }  
	    @Override  
	    public void onActivityStateChanged(AndroidActivityWrapper.ActivityState activityState) {  
	        switch (activityState) {  
	        case STARTED:  
	            Log.i("ANE", "onStart");  
	            break;  
	        case RESTARTED:  
	            Log.i("ANE", "onRestart");  
	            break;  
	        case RESUMED:  
	            Log.i("ANE", "onResume");  
	            break;  
	        case PAUSED:  
	            Log.i("ANE", "onPause");  
	            break;  
	        case STOPPED:  
	            Log.i("ANE", "onStop");  
	            break;  
	        case DESTROYED:  
	            Log.i("ANE", "onDestory");  
	            break;  
	        }  
	    }  
	    @Override  
	    public void onActivityResult(int requestCode, int resultCode, Intent intent) { 
	        // Ignores results from other request codes and any result code other than RESULT_OK,
	        // so a non-OK payment result produces neither an event nor a message.
	        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
	            if (resultCode == Activity.RESULT_OK) {
	                String result = intent.getExtras().getString("pay_result");
	              
	                /**
	                 * 处理返回值
	                 * "success" - 支付成功
	                 * "fail"    - 支付失败
	                 * "cancel"  - 取消支付
	                 * "invalid" - 支付插件未安装
	                 */
	               dispatchStatusEventAsync("pay_result", result);
	               
	               // A code outside the four cases falls to default and reaches showMsg unchanged.
	               switch (result) {
	               case "success":
	            		   result = "恭喜您,充值成功!";
	            		   break;
	            	 case "cancel":
	            		 result = "您取消了充值。";
	            		   break;
	            	 case "fail":
	            		 result = "支付失败,如有问题,请联系客服。";
	             		  break;
	            	 case "invalid":
	            		 result = "您手机上没有对应的支付插件";
	            		  break;
	            	default:
						break;
	               }
	             
	               String errorMsg = intent.getExtras().getString("error_msg"); // 错误信息
	                String extraMsg = intent.getExtras().getString("extra_msg"); // 附加信息
	                // Receives the translated text plus the raw error and extra messages, which
	                // may be null if the extras lack those keys.
	                Showpay.showMsg(result, errorMsg, extraMsg);
	            }
	        }
	    }

}
