/*
 * Main game activity: onCreate starts SLGSDK after the base setup, resume and pause are passed to
 * JPush, and OnInit registers a purchase listener that hands the paid amount to
 * mActivity.OnPurchaseSuccess.
 */
package com.tallelin.ggplay.terminator;

import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinUtil;
import com.beldelin.slg.SLGSDK;
import com.beldelin.spark.SparkTools;
import com.beldelin.spark.platform.BeldelinActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class GameActivity extends BeldelinActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SLGSDK.Init(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
	
	@Override
	public void OnInit() {
		super.OnInit();
	    BeldelinProxy.getInstance().setPurchaseSuccessListener(new Beldelin.PurchaseListener() {
	        @Override
	        public void onComplete(int code, String message) {
	          // Only code 0 is handled; message must be JSON whose data object holds pay_amount
	          // and pay_coins, and a JSONException drops the event without telling the game.
	          if (code == 0) {
	            try {
	              JSONObject data = BeldelinUtil.parseJson(message);
	      
	              JSONObject resultData = data.getJSONObject("data");
	              String goodsCurr =
	                  resultData.getString("pay_amount"); // 获取商品的购买货币
	              String goodsNum =
	                  resultData.getString("pay_coins"); // 获取商品的购买数量
	      
	              // An empty amount is not passed on; pay_coins is only logged.
	              if (!SparkTools.IsNullOrEmpty(goodsCurr)) {
	                mActivity.OnPurchaseSuccess(goodsCurr);
	              }
	                      
	              BeldelinUtil.logd("PurchaseSuccess", data + "|" + resultData + "|" + goodsCurr + "|" + goodsNum);
	            } catch (JSONException e) { }
	          }
	        }
	      });
	}
}
