package com.sylefen.manager.chat;

import android.os.AsyncTask;
import android.view.ViewGroup;

import com.sylefen.manager.R;
import com.sylefen.manager.activity.ConstValue;
import com.sylefen.manager.service.SendService;
import com.sylefen.manager.util.ToastShow;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

// ===================
// 好友详细信息
// ===================

class FriendAddReqActivity$1GetDataTask extends AsyncTask {
	/**
	 * Owning activity whose userId is queried and whose views are filled with the result.
	 */
	final FriendAddReqActivity activity;

	FriendAddReqActivity$1GetDataTask(FriendAddReqActivity owner) {
		super();
		activity = owner;
	}

	/**
	 * The server reply is URL-encoded. UTF-8 is always available on Android, so the catch does not
	 * run in practice.
	 */
	private String fetchUserData() {
		String s1 = null;
		activity.getIntent();
		try {
			s1 = URLDecoder.decode(
					SendService.getUserInfo(activity.userId), "UTF-8"); // userId
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return s1;
	}

	protected Object doInBackground(Object params[]) {
		return fetchUserData();
	}
	
	
	@Override
	protected void onPostExecute(Object theResult) {
	    String result = (String)theResult;
	    String r;
	    result = r = (String) result;
	    activity.progress.dismiss();
	    // The exact string "connection interruption" marks a network failure. In that case only a
	    // toast is shown and no view changes.
	    if (!r.equals("connection interruption")) {
	        try {
	            JSONObject obj = new JSONObject(r);
	            activity.nameText.setText(obj.getString("name"));
	            activity.companyText.setText(obj.getString("company"));

	            FinalBitmap fb = FinalBitmap.create(
	                    activity, ConstValue.imageCacheDir);
	            fb
	                    .display(
	                            activity.headImage,
	                            ((new StringBuilder(ConstValue.serverUrl()))
	                                    .append(obj.getString("headurl")).toString()));

	            // Any value other than "女" shows the male icon.
	            if (obj.getString("sex").equals("女")) {
	                activity.genderIcon
	                        .setBackgroundDrawable(activity.getResources().getDrawable(
	                                R.drawable.mine_female));
	            } else {
	                activity.genderIcon
	                        .setBackgroundDrawable(activity.getResources().getDrawable(
	                                R.drawable.mine_male));
	            }
	            // 积分--------
	            activity.integralNameText.setText((CharSequence) obj
	                    .get("integralname"));
	            String integra = (String) obj.get("integral");
	            // Strips a trailing ".0", so "1250.0" displays as "1250".
	            if (integra.endsWith(".0")) {
	                integra = integra.substring(0, integra.length() - 2);
	            }

	            activity.integralText.setText("积分" + integra);

	            // =====lvl type level===
	            int lvl = Integer.valueOf((String) obj.get("lvl"));
	            activity.setLevel(lvl);

	            // =================
	            // 等级条
	            // ================
	            float nextcriterion = Integer.valueOf((String) obj
	                    .get("nextcriterion"));
	            float criterion = Integer.valueOf((String) obj
	                    .get("criterion"));
	            float integral = Float
	                    .valueOf((String) obj.get("integral"));

	            // pro is the fraction of the way from this level's threshold to the next. Example:
	            // criterion 100, nextcriterion 300, integral 200 gives 0.5.
	            float pro = (integral - criterion)
	                    / (nextcriterion - criterion);
	            ViewGroup.LayoutParams params2 = (ViewGroup.LayoutParams) activity.barFill
	                    .getLayoutParams();
	            // Example: a 400 px track with two 10 px end caps and pro 0.5 gives 0.5*400-10-10
	            // = 180 px. getWidth() reads the current layout and returns 0 before the views are
	            // laid out.
	            params2.width = (int) (pro * activity.barTrack.getWidth()
	                    - activity.barStart.getWidth() - activity.barEnd.getWidth());
	            activity.barFill.setLayoutParams(params2);

	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
	    } else {
	        ToastShow.show(activity, "无法连接到网络，请检查网络配置！");
	        return;
	    }
	    super.onPostExecute(result);
	}
}
