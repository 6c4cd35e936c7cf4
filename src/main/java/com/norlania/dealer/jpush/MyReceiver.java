/*
 * Receives JPush broadcasts and acts on the intent action: registration, custom message,
 * notification arrival, notification tap, rich push callback and connection change. Most branches
 * only log. Custom messages are re-broadcast by processCustomMessage, but only while MainActivity
 * reports itself in the foreground. Notification taps parse the JSON extra to choose which screen
 * to open. Before any branch runs, printBundle renders every extra for the debug log.
 */
package com.norlania.dealer.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.norlania.dealer.MainActivity;
import com.norlania.dealer.SplashActivity;
import com.norlania.dealer.message.MessageCenterActivity;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // printBundle runs on every intent, whatever its action, before the action is matched.
        Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
            processCustomMessage(context, bundle);

        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            // The extra is a JSON string set by the sender. When it is absent or empty, the whole
            // block is skipped and tapping the notification opens nothing.
            String MSG_TYPE = bundle.getString("cn.jpush.android.EXTRA");//消息内容是Json格式
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知  extra " + MSG_TYPE);
            if (MSG_TYPE != null && MSG_TYPE.length() > 0) {
                JSONObject json;

                try {
                    json = new JSONObject(MSG_TYPE);
                    String type = json.optString("type");
                    String objectid = json.optString("object");
                    String mess_type = json.optString("mess_type");
                    // A non-empty mess_type takes priority over type and object and always leads
                    // to the message center.
                    if (!TextUtils.isEmpty(mess_type)) {
                        // mess_type is 1-based while the tab index is 0-based, so "2" selects tab
                        // 1.
                        int currentItemId = Integer.parseInt(mess_type) - 1;
                        Intent intent1 = new Intent(context, MessageCenterActivity.class);
                        // The tab is written into the received bundle, which is then copied into
                        // the new intent, so the message center also gets every JPush extra.
                        bundle.putInt("tab", currentItemId);
                        intent1.putExtras(bundle);
                        // NEW_TASK is needed because a receiver's context is not an activity.
                        // CLEAR_TOP reuses an existing instance by finishing the activities above
                        // it.
                        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent1);
                    } else {
                        if (type != null && objectid != null) {
                            type.equals("html");
                            // Only type "joke" goes to openJokeInfo with the object id. Any other
                            // type, including an empty one, opens the splash screen with the
                            // original extras.
                            if (type.equals("joke")) {
                                //兴趣笑话 笑话详情页   objectid是id
                                openJokeInfo(context, objectid);
                            } else { //只显示app
                                Intent intent1 = new Intent(context, SplashActivity.class);
                                intent1.putExtras(bundle);
                                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent1);
                            }
                        } else {
                            Intent intent1 = new Intent(context, SplashActivity.class); // 否则直接跳转到App界面
                            intent1.putExtras(bundle);
                            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent1);
                        }
                    }
                } catch (JSONException e) {
                    // Malformed extra JSON is only logged, so no screen is opened.
                    Log.e(TAG, "Get message extra JSON error!");
                }

            }
        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            // The extra defaults to false when it is missing.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    private void openJokeInfo(Context context, String objectid) {
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {

        // Builds one "key:..., value:..." line per extra. The notification id and the connection
        // flag are read with their typed getters because they are not stored as strings.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty EXTRA adds no line and is only noted in the log.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    // Each top-level key of the EXTRA JSON gets its own line, labelled with the
                    // EXTRA key, for example "key:cn.jpush.android.EXTRA, value: [type - joke]".
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Bad JSON drops only the EXTRA lines. The loop goes on with the remaining
                    // keys.
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    //send msg to MainActivity
    //给mainactivity发送消息
    private void processCustomMessage(Context context, Bundle bundle) {
        // isForeground is a static flag that MainActivity owns. When it is false, the custom
        // message is dropped without any broadcast.
        if (MainActivity.isForeground) {
            String message = bundle.getString("cn.jpush.android.MESSAGE");
            String extras = bundle.getString("cn.jpush.android.EXTRA");
            Intent msgIntent = new Intent("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
            msgIntent.putExtra("message", message);
            // The message text is always attached. extras is attached only if it parses as a JSON
            // object with at least one key, so "{}" and invalid JSON are left out silently.
            if (extras != null) {
                try {
                    JSONObject extraJson = new JSONObject(extras);
                    if (extraJson.length() > 0) {
                        msgIntent.putExtra("extras", extras);
                    }
                } catch (JSONException e) {

                }

            }
            context.sendBroadcast(msgIntent);
        }
    }
}
