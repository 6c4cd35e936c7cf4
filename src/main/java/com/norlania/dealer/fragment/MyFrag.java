/*
 * Profile tab that shows the stored user's name, role text, account, phone and dealer name plus
 * the app version, and routes each button to a screen or action. The inflated view is cached in
 * `rootView` and wired once, then detached from any old parent on each later onCreateView. Logout
 * asks for confirmation, then clears the stored user and saved password, empties the push alias,
 * stops push, and opens the login screen in a fresh task.
 */
package com.norlania.dealer.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.bigtotoro.util.DeviceUtil;
import com.bigtotoro.util.SharedPreferencesUtil;
import com.norlania.dealer.LoginActivity;
import com.norlania.dealer.ModifyPassActivity;
import com.norlania.dealer.MyApplication;
import com.norlania.dealer.R;
import com.norlania.dealer.UserFeedbackActivity;
import com.norlania.dealer.models.User;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.team.MyTeamActivity;
import com.norlania.dealer.util.GlideCacheUtil;
import com.norlania.dealer.util.MyStringUtils;

import java.util.HashMap;

public class MyFrag extends Fragment implements View.OnClickListener
{

    private View rootView;

    private TextView txtOffice;
    private TextView txtName;
    private TextView txtAccount;
    private TextView txtPhone;
    private TextView txtPosition;

    private String tag = getClass().getName();
    private HashMap<String, String> map = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Log.d(tag, "onCreateView");
        // Inflating and wiring happen only on the first call; later calls reuse the same view and
        // its listeners.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.fragment_my, null);
            initView();
        }

        // The reused view can still belong to the old container, and a view may have only one
        // parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null)
        {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView()
    {
        rootView.findViewById(R.id.btn_modify_pass).setOnClickListener(this);
        txtOffice = rootView.findViewById(R.id.office);
        txtName = rootView.findViewById(R.id.name);
        txtAccount = rootView.findViewById(R.id.account);
        txtPhone = rootView.findViewById(R.id.phone);
        txtPosition = rootView.findViewById(R.id.position);

        rootView.findViewById(R.id.btn_clean_cache).setOnClickListener(this);
        rootView.findViewById(R.id.btn_feedback).setOnClickListener(this);
        rootView.findViewById(R.id.btn_logout).setOnClickListener(this);

        // Profile text is filled only when a stored user exists. Appending "" turns each value
        // into a string, so a null value shows as the text null.
        User user = UserSingle.getInstance().getUser(getActivity());
        if (user != null)
        {
            txtName.setText(user.getSysUser().getNickName() + "");
            txtOffice.setText(user.getRoleStr() + "");
            txtAccount.setText(user.getSysUser().getUserName() + "");
            txtPhone.setText("电话：" + user.getSysUser().getPhonenumber());
            txtPosition.setText("所属经销商：" + MyStringUtils.isNull(user.getSysUser().getDealerName(), ""));
        }

        // The team button is hidden for a missing user or a sale-role user and gets a click
        // listener only otherwise, so its case in onClick is reached only for other roles.
        if (user == null || user.isSale())
        {
            rootView.findViewById(R.id.btn_my_team).setVisibility(View.GONE);
        } else
        {
            rootView.findViewById(R.id.btn_my_team).setOnClickListener(this);
        }

        TextView version = (TextView) rootView.findViewById(R.id.version);
        version.setText("Version " + DeviceUtil.getLocalVersionName(getActivity()));
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_modify_pass:
                startActivity(new Intent(getActivity(), ModifyPassActivity.class));
                break;
            case R.id.btn_my_team:
                startActivity(new Intent(getActivity(), MyTeamActivity.class));
                break;
            case R.id.btn_clean_cache:
                // The image cache is cleared with the application instance as context, and the
                // toast follows without waiting for any result.
                GlideCacheUtil.getInstance().clearImageAllCache(MyApplication.getInstance());
                Toast.makeText(getActivity(), "清除缓存成功!", Toast.LENGTH_SHORT).show();
                break;
            case R.id.btn_feedback:
                startActivity(new Intent(getActivity(), UserFeedbackActivity.class));
                break;
            case R.id.btn_logout:

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                // The dialog is not cancelable, so only Confirm or Cancel closes it. Cancel has no
                // listener and just dismisses it.
                builder.setMessage("退出登录吗？")
                        .setCancelable(false)
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                // Local state goes first: the stored user is cleared and the saved
                                // password is set to an empty string before the login screen
                                // starts.
                                UserSingle.getInstance().clear(getActivity());
                                SharedPreferencesUtil.set(getActivity(), "pass", "");
                                // An empty alias and stopPush detach this device from push
                                // messages for the logged-out user.
                                JPushInterface.setAlias(getActivity(), "", null);
                                JPushInterface.stopPush(getActivity());
                                Intent i = new Intent(getActivity(), LoginActivity.class);
                                // CLEAR_TASK together with NEW_TASK removes the existing back
                                // stack, so Back from login cannot return to the logged-in
                                // screens. Android applies CLEAR_TASK only in combination with
                                // NEW_TASK.
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                            }
                        })
                        .setNegativeButton("取消", null);
                AlertDialog alert = builder.create();
                alert.show();
                break;
            default:
                break;
        }
    }
}
