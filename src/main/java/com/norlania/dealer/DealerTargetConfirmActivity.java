/*
 * Shows the logged-in dealer a yearly sales-target letter rendered as HTML in a WebView and keeps
 * the screen open until the dealer confirms it. onCreate reads the user from UserSingle and a
 * DealerTarget from the intent extra "target", fills both into the letter and wires the confirm
 * button to postOkDealerTarget. That method posts the dealer id to API + /eb/target/sure and
 * closes the screen only when the reply has status 0, since the back key is overridden and never
 * closes it.
 */
package com.norlania.dealer;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.norlania.dealer.models.BaseResponse;
import com.norlania.dealer.models.DealerTarget;
import com.norlania.dealer.models.User;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DealerTargetConfirmActivity extends AppCompatActivity {

    private User user;
    private DealerTarget target;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dealer_target_confirm);
        user = UserSingle.getInstance().getUser(this);
        // The caller must put a Serializable DealerTarget under "target"; without it target is
        // null and building the letter below throws.
        target = (DealerTarget) getIntent().getSerializableExtra("target");
        WebView tvHtml = findViewById(R.id.tvHtml);
        // Values are concatenated straight into the markup. A total of 120, for example, renders
        // as an underlined "&nbsp;120&nbsp;".
        String content = "<div style=\"line-height:25px; font-size:13px; margin:0 auto; padding-top:10px; padding-bottom:10px;\"><b>尊敬的<span style=\"text-decoration:underline\">&nbsp;" + user.getSysUser().getNickName() + "&nbsp;</span></b>:<br/><p style=\"text-indent:2em; margin-top:5px;\">您好！丰禾南方营销系统顺应行业趋势，满足市场新需求，近两年特推出一系列高端新品，肥效得到用户们的一致好评。为进一步将新品好肥推广至更多的种植户，发挥产品更大的价值，现与贵单位针对2021新销售年度总销量目标及各类产品目标约定如下:<p style=\"text-indent:2em; margin-top:-15px;\">1、贵单位2021销售年度销售总目标量为<span style=\"text-decoration:underline\">&nbsp;" + target.getTotalNumber() + "&nbsp;</span>吨，核心产品销量目标为<span style=\"text-decoration:underline\">&nbsp;" + target.getCoreNumber() + "&nbsp;</span>吨;</p><p style=\"text-indent:2em; margin-top:-15px;\">2、贵单位2021销售年度新产品销量目标为<span style=\"text-decoration:underline\">&nbsp;" + target.getNewNumber() + "&nbsp;</span>吨；高端产品（特肥）销量目标为<span style=\"text-decoration:underline\">&nbsp;" + target.getSpecialNumber() + "&nbsp;</span>吨。</p><p style=\"text-indent:2em; margin-top:-10px;\">以上请贵单位务必仔细阅读及核对，如无疑问，请点击下方“确认”按钮。</p><p style=\"text-align:right;padding:0px;\"><b>丰禾化肥销售有限公司</b><br/><b>" + target.getDateStr() + "</b></p></div>";
        //设置默认编码
        tvHtml.getSettings().setDefaultTextEncodingName("utf-8");
        //设置背景色透明
        tvHtml.setBackgroundColor(Color.argb(0, 0, 0, 0));
        // The markup is loaded from the string itself with a null base URL, so nothing is fetched
        // from the server to show the letter.
        tvHtml.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);

        findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postOkDealerTarget();
            }
        });
    }

    private void postOkDealerTarget() {
        JSONObject param = new JSONObject();
        JSONObject json = new JSONObject();
        try {
            // Nests the dealer id under "param", giving {"param":{"dealerId":...}}, which
            // getJsonObjWithLogin then turns into the object that is posted.
            param.put("dealerId", user.getSysUser().getDealer());
            json.put("param", param);
            JSONObject object = MyHttpUtil.getJsonObjWithLogin(this, json);
            DataManager manger = new DataManager(this);
            String api = Constant.API + "/eb/target/sure";
            manger.loadPostJsonInfoWithJson(api, object.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                    // Status 0 is success; finishing here is the only way this screen closes,
                    // because back is blocked.
                    if (baseResponse.getStatus() == 0) {
                        //成功
                        finish();
                    } else {
                        // Prefixing "" turns a null message into the text null instead of passing
                        // null to showShort.
                        ToastUtils.showShort("" + baseResponse.getMsg());
                    }
                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                    ToastUtils.showShort(R.string.error_500);
                }
            });
        } catch (JSONException e) {
            // A JSONException arises before the post, so nothing is sent and the screen stays
            // open.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        ToastUtils.showShort("请点击确认");
    }

}
