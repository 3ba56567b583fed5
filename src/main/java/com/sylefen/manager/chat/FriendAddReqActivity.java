/*
 * Shows another user's profile for a pending request of type 2 or 3 and sends that user an accept
 * or reject reply. onCreate reads "reqType", "userID", "userName" and "userCompany" from the
 * launching intent, binds the views, and starts GetDataTask. GetDataTask fetches the user's info
 * on a worker thread, then on the UI thread fills the name, company, head image, gender, points,
 * level icons and progress bar. Add sends an accept reply at once. Reject first asks for a reason
 * in a dialog and sends nothing while it is empty. After sending, both remove the matching row
 * from the static MainChatRecent.buddies list, refresh MainChatRecent.adapter and close the
 * screen.
 */
package com.sylefen.manager.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylefen.manager.R;
import com.sylefen.manager.activity.ConstValue;
import com.sylefen.manager.service.SendService;
import com.sylefen.manager.util.ToastShow;
import com.sylefen.manager.view.EditTextDialog;
import com.sylefen.manager.view.SchoProgress;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendAddReqActivity extends Activity {

    /**
     * Filled first from the intent extras in onCreate, then overwritten with the server's "name"
     * and "company" once GetDataTask finishes.
     */
    TextView nameText, companyText;

    private View levelBar;
    private ImageView levelIconLeft;
    private ImageView levelIconRight;

    /**
     * Shows "积分" followed by the points value, with a trailing ".0" stripped in GetDataTask.
     */
    TextView integralText; // 积分
    TextView integralNameText;// 积分名称
    ImageView headImage, genderIcon;// 头像， 性别

    // 等级条
    View barTrack;
    /**
     * barFill's width is the only one written. The widths of barTrack, barStart and barEnd are
     * read to size it.
     */
    ImageView barStart;
    ImageView barFill;
    ImageView barEnd;

    /**
     * Taken from the "userID" extra as text and parsed with Integer.valueOf wherever an account
     * number is needed, so it must hold a decimal integer or a NumberFormatException is thrown.
     */
    String userId;
    /**
     * Comes from the "reqType" extra and is 0 when absent. Only 2 and 3 send a reply; for any
     * other value the send is skipped, but the list clean-up and finish still run.
     */
    int requestType;
    /**
     * Created in onCreate and dismissed in GetDataTask.onPostExecute.
     */
    protected SchoProgress progress;

    // ===================
    // 同意添加
    // ===================

    public void Add(View v) {
        // Type 2 accept: the payload is result "yes" with reason "ok", sent with message code 10
        // to the requester's account.
        if (requestType == 2) {
            // 发消息
            JsonMap map2 = new JsonMap();
            map2.putValue("result", "yes");
            map2.putValue("reason", "ok");
            SendMessage.sendToUser(Integer.valueOf(userId).intValue(),
                    map2.toString(), 10); // 向UserID

        } else if (requestType == 3) {
            Intent currentIntent = getIntent();
            // For type 3 the reply also carries the "GroupId" extra (0 when absent) and goes out
            // with code 21 instead of 10.
            int GroupId = currentIntent.getIntExtra("GroupId", 0);
            JsonMap map2 = new JsonMap();
            map2.putValue("result", "yes");
            map2.putValue("reason", "ok！");
            map2.putValue("GroupId", GroupId);

            SendMessage.sendToUser(Integer.valueOf(userId).intValue(),
                    map2.toString(), 21); // 向UserID

        }
        // Shown as soon as the send calls return; nothing here reads a result back from
        // SendMessage.
        ToastShow.show(this, "发送消息成功！");

        // 删除消息
        Intent intent = getIntent();
        // BePosition is this request's index in MainChatRecent.buddies when the screen opened, or
        // 0 when absent. Rows that came since went in at index 1, so the request is looked for from
        // there down. remove(int) shifts later entries down, so the adapter is notified to keep the
        // list view in step.
        int BePosition = intent.getIntExtra("BePosition", 0);
        for (int i = BePosition; i < MainChatRecent.buddies.size(); i++) {
            BuddyEntity row = (BuddyEntity) MainChatRecent.buddies.get(i);
            // A row matches only when its type, account and group id all equal this request's,
            // with the GroupId extra read as 0 when absent. Only the first match is removed. For
            // example, BePosition 2 on a list of 5 checks indices 2, 3 and 4. If none match, the
            // list is unchanged, but the adapter is still notified and the screen still closes.
            if (row.getType() == requestType && row.getAccount() == Integer.valueOf(userId).intValue()
                    && row.getGroupId() == intent.getIntExtra("GroupId", 0)) {
                MainChatRecent.buddies.remove(i);
                break;
            }
        }
        MainChatRecent.adapter.notifyDataSetChanged();

        this.finish();
    }

    // ===================
    // 后退
    // ===================
    public void Back(View v) {
        this.finish();
    }

    // ===================
    // 拒绝添加
    // ===================
    public void Reject(View v) {

        // The dialog is built with its title, confirm label and cancel label. Its confirm listener
        // below does the whole rejection.
        final EditTextDialog dialog = new EditTextDialog(this, "拒绝理由", "拒绝",
                "取消");
        dialog.setOnConfirmListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty reason makes the confirm click do nothing, so the dialog stays open and
                // no reply is sent.
                if (!dialog.getInputText().equals("")) {
                    String msg = dialog.getInputText();

                    // Same payloads and codes as Add, except result is "no" and reason is the
                    // typed text.
                    if (requestType == 2) {
                        // 发消息
                        JsonMap map2 = new JsonMap();
                        map2.putValue("result", "no");
                        map2.putValue("reason", msg);
                        SendMessage.sendToUser(
                                Integer.valueOf(userId).intValue(),
                                map2.toString(), 10); // 向UserID
                    } else if (requestType == 3) {
                        Intent currentIntent = getIntent();
                        int GroupId = currentIntent.getIntExtra("GroupId", 0);
                        JsonMap map2 = new JsonMap();
                        map2.putValue("result", "no");
                        map2.putValue("reason", msg);
                        map2.putValue("GroupId", GroupId);
                        SendMessage.sendToUser(
                                Integer.valueOf(userId).intValue(),
                                map2.toString(), 21); // 向UserID

                    }
                    // Inside the listener, "this" is the click listener, so the activity is named
                    // explicitly for the toast and for finish.
                    ToastShow.show(FriendAddReqActivity.this, "发送消息成功！");

                    // 删除消息
                    Intent intent = getIntent();
                    int BePosition = intent.getIntExtra("BePosition", 0);
                    for (int i = BePosition; i < MainChatRecent.buddies.size(); i++) { // as in Add
                        BuddyEntity row = (BuddyEntity) MainChatRecent.buddies.get(i);
                        if (row.getType() == requestType && row.getAccount() == Integer.valueOf(userId).intValue()
                                && row.getGroupId() == intent.getIntExtra("GroupId", 0)) {
                            MainChatRecent.buddies.remove(i);
                            break;
                        }
                    }
                    MainChatRecent.adapter.notifyDataSetChanged();
                    FriendAddReqActivity.this.finish();
                    // The dialog is closed after finish() has been requested. finish() only
                    // schedules the activity's teardown, so the dialog is still reachable here.
                    dialog.close();

                }

            }
        });
        dialog.showDialog();
    }

    // ===================
    // 设置 等级
    // ===================
    public final void setLevel(int level) {
        // Maps levels 1 to 18 onto a numbered left icon and a tier icon on the right, three levels
        // per tier: 1-3, 4-6, 7-9, 10-12, 13-15 and 16-18. For example, level 8 sets
        // mine_level_eight and mine_level_guiyi. Any other value leaves both icons as they were.
        switch (level) {
            // 见习
            case 1:
                levelIconLeft.setBackgroundResource(R.drawable.mine_level_one);
                levelIconRight
                        .setBackgroundResource(R.drawable.mine_level_jianxi);
                break;
            case 2:
                levelIconLeft.setBackgroundResource(R.drawable.mine_level_two);
                levelIconRight
                        .setBackgroundResource(R.drawable.mine_level_jianxi);

                break;
            case 3:
                levelIconLeft
                        .setBackgroundResource(R.drawable.mine_level_three);
                levelIconRight
                        .setBackgroundResource(R.drawable.mine_level_jianxi);

                break;
            // 沙弥
            case 4:
                levelIconLeft.setBackgroundResource(R.drawable.mine_level_four);
                levelIconRight
                        .setBackgroundResource(R.drawable.mine_level_shami);
                break;
            case 5:
                levelIconLeft.setBackgroundResource(R.drawable.mine_level_five);
                levelIconRight
                        .setBackgroundResource(R.drawable.mine_level_shami);

                break;
            case 6:
                levelIconLeft.setBackgroundResource(R.drawable.mine_level_six);
                levelIconRight
                        .setBackgroundResource(R.drawable.mine_level_shami);

                break;
            // 皈依
            case 7:
                levelIconLeft
                        .setBackgroundResource(R.drawable.mine_level_seven);
                levelIconRight
                        .setBackgroundResource(R.drawable.mine_level_guiyi);

                break;
            case 8:
                levelIconLeft
                        .setBackgroundResource(R.drawable.mine_level_eight);
                levelIconRight
                        .setBackgroundResource(R.drawable.mine_level_guiyi);

                break;
            case 9:
                levelIconLeft.setBackgroundResource(R.drawable.mine_level_nine);
                levelIconRight
                        .setBackgroundResource(R.drawable.mine_level_guiyi);

                break;
            // 大德
            case 10:
                levelIconLeft.setBackgroundResource(R.drawable.mine_level_ten);
                levelIconRight
                        .setBackgroundResource(R.drawable.mine_level_dade);
                break;
            case 11:
                levelIconLeft
                        .setBackgroundResource(R.drawable.mine_level_eleven);
                levelIconRight
                        .setBackgroundResource(R.drawable.mine_level_dade);
                break;
            case 12:
                levelIconLeft
                        .setBackgroundResource(R.drawable.mine_level_twelve);
                levelIconRight
                        .setBackgroundResource(R.drawable.mine_level_dade);
                break;
            // 罗汉
            case 13:
                levelIconLeft
                        .setBackgroundResource(R.drawable.mine_level_thirteen);
                levelIconRight
                        .setBackgroundResource(R.drawable.mine_level_luohan);
                break;
            case 14:
                levelIconLeft
                        .setBackgroundResource(R.drawable.mine_level_fourteen);
                levelIconRight
                        .setBackgroundResource(R.drawable.mine_level_luohan);
                break;
            case 15:
                levelIconLeft
                        .setBackgroundResource(R.drawable.mine_level_fifteen);
                levelIconRight
                        .setBackgroundResource(R.drawable.mine_level_luohan);
                break;
            // 菩萨
            case 16:
                levelIconLeft
                        .setBackgroundResource(R.drawable.mine_level_sixteen);
                levelIconRight
                        .setBackgroundResource(R.drawable.mine_level_pusa);
                break;
            case 17:
                levelIconLeft
                        .setBackgroundResource(R.drawable.mine_level_seventeen);
                levelIconRight
                        .setBackgroundResource(R.drawable.mine_level_pusa);
                break;
            case 18:
                levelIconLeft
                        .setBackgroundResource(R.drawable.mine_level_eighteen);
                levelIconRight
                        .setBackgroundResource(R.drawable.mine_level_pusa);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those calls return null.
        setContentView(R.layout.friend_add_req_activity);
        progress = SchoProgress.create(this);
        requestType = getIntent().getIntExtra("reqType", 0);
        // getExtras() must be non-null here, so the launching intent has to carry extras; "userID"
        // is read from them.
        userId = getIntent().getExtras().getString("userID");// 对方

        final Intent intent = getIntent();

        headImage = (ImageView) findViewById(R.id.info_head_image_id);
        findViewById(R.id.friend_req_extra1);
        findViewById(R.id.friend_req_extra2);

        genderIcon = (ImageView) findViewById(R.id.info_gender_icon_id);
        nameText = (TextView) findViewById(R.id.info_name_id);
        companyText = (TextView) findViewById(R.id.info_company_id);

        // 等级条
        levelBar = findViewById(R.id.level_bar_id);
        integralNameText = (TextView) findViewById(R.id.level_name);
        integralText = (TextView) findViewById(R.id.integral_text_id);// 积分
        levelIconLeft = (ImageView) findViewById(R.id.level_icon_left_id);
        levelIconRight = (ImageView) findViewById(R.id.level_icon_right_id);
        barTrack = findViewById(R.id.bar_track_id);
        barStart = (ImageView) findViewById(R.id.bar_start_id);
        barFill = (ImageView) findViewById(R.id.bar_fill_id);
        barEnd = (ImageView) findViewById(R.id.bar_end_id);

        // Shows the values passed in right away, so the screen is not blank while GetDataTask
        // runs.
        nameText.setText(intent.getExtras().getString("userName"));
        companyText.setText(intent.getExtras().getString("userCompany"));

        // Started only after every view field is bound, because onPostExecute writes to them
        // through the activity reference.
        new GetDataTask(this).execute();
    }

    // ===================
    // 好友详细信息
    // ===================

    static class GetDataTask extends AsyncTask {
        final FriendAddReqActivity activity;

        GetDataTask(FriendAddReqActivity owner) {
            super();
            activity = owner;
        }

        /**
         * Calls SendService.getUserInfo with the target's id and URL-decodes the reply as UTF-8.
         * Every Java platform supports UTF-8, so the catch path that would return null is not
         * reached in practice.
         */
        private String fetchUserData() {
            String s1 = null;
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
            activity.progress.dismiss();
            // The exact string "connection interruption" is treated as a failed fetch: a network
            // toast is shown and the method returns before reaching super.
            if (!result.equals("connection interruption")) {
                try {
                    // Any missing key makes getString or get throw a JSONException. It is caught
                    // below, so fields later in this block stay unset.
                    JSONObject obj = new JSONObject(result);
                    activity.nameText.setText(obj.getString("name"));
                    activity.companyText.setText(obj.getString("company"));

                    // The head image URL is ConstValue.serverUrl() followed by the server's
                    // "headurl" value, loaded through FinalBitmap with ConstValue.imageCacheDir as
                    // its cache.
                    FinalBitmap fb = FinalBitmap.create(
                            activity, ConstValue.imageCacheDir);
                    fb
                            .display(
                                    activity.headImage,
                                    ((new StringBuilder(ConstValue.serverUrl()))
                                            .append(obj.getString("headurl")).toString()));

                    // Only the exact value "女" picks the female icon; every other value, empty
                    // included, gets the male icon.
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
                    // The points value is cast to String, so the server must send it as a JSON
                    // string. A ClassCastException is not caught by the JSONException handler.
                    String integra = (String) obj.get("integral");
                    // Drops a whole-number suffix for display: "120.0" becomes "120", while
                    // "120.5" is kept as it is.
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

                    // Fraction of the way from the current level's threshold to the next. For
                    // example, criterion 100, nextcriterion 200 and integral 150 give
                    // (150-100)/(200-100) = 0.5.
                    float pro = (integral - criterion)
                            / (nextcriterion - criterion);
                    ViewGroup.LayoutParams params2 = activity.barFill
                            .getLayoutParams();
                    // Fill width = fraction × track width − start cap − end cap. For example, with
                    // 0.5, a 300 px track and two 10 px caps, this gives 150 − 10 − 10 = 130 px,
                    // truncated to int.
                    params2.width = (int) (pro * activity.barTrack.getWidth()
                            - activity.barStart.getWidth() - activity.barEnd.getWidth());
                    // The changed LayoutParams are set back on the view so it is laid out again at
                    // the new width.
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
}
