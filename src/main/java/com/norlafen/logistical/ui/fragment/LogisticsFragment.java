/*
 * Shows the logged-in user's person details and six work counters, and opens a scan screen for
 * each stage. Each time the fragment resumes, getData posts the saved user name through OkGo. The
 * request is tagged with this fragment so onDestroy can cancel it. onSuccess keeps the reply only
 * when its code is "200" and hands it to bindData, which fills the text views and saves the person
 * and user type to preferences. onClick reads workEntity, so taps are ignored until a complete
 * reply has been bound.
 */
package com.norlafen.logistical.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.orhanobut.logger.Logger;
import com.wuzi.hlibrary.http.JsonCallback;
import com.norlafen.logistical.R;
import com.norlafen.logistical.app.ConfigData;
import com.norlafen.logistical.app.UserManager;
import com.norlafen.logistical.bean.LoginBean;
import com.norlafen.logistical.listeners.TitleBarClickListener;
import com.norlafen.logistical.request.LogisticsPersonReq;
import com.norlafen.logistical.response.LogisticsPersonResponse;
import com.norlafen.logistical.ui.activity.BingXiangActivity;
import com.norlafen.logistical.ui.activity.ScanBoxActivity;
import com.norlafen.logistical.ui.activity.ScanBoxKuaiDiActivity;
import com.norlafen.logistical.ui.activity.SettingActivity;
import com.norlafen.logistical.utils.MToastUtil;
import com.norlafen.logistical.utils.SharedPreferencesUtils;
import com.norlafen.logistical.utils.WiJsonTools;
import com.norlafen.logistical.views.TitleBar;
import com.norlafen.logistical.volley.HttpManager;

public class LogisticsFragment extends BaseFragment {

    @BindView(R.id.view_titleBar)
    TitleBar viewTitleBar;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_area)
    TextView tvArea;
    @BindView(R.id.tv_lanshou_count)
    TextView tvLanshouCount;
    @BindView(R.id.tv_tuoyun_count)
    TextView tvTuoyunCount;

    @BindView(R.id.tv_bingxiang_count)
    TextView tvBingxiangCount;
    @BindView(R.id.tv_qianshou_count)
    TextView tvQianshouCount;
    @BindView(R.id.tv_paisong_count)
    TextView tvPaisongCount;
    @BindView(R.id.tv_kuaidi_count)
    TextView tvkuaidiCount;
    @BindView(R.id.tv_bingxiang)
    TextView tvBingxiang;
    @BindView(R.id.rv_bingxiang)
    RelativeLayout rvBingxiang;

    private View rootView;
    /**
     * The last accepted reply. It is null before the first reply and after any rejected one, and
     * onClick uses it as its gate.
     */
    private LogisticsPersonResponse personResponse;
    /**
     * person and workEntity are overwritten by every non-null reply, including one that bindData
     * then rejects as incomplete.
     */
    private LogisticsPersonResponse.DataEntity.PersonEntity person;
    private LogisticsPersonResponse.DataEntity.WorkEntity workEntity;


    /**
     * The arguments bundle is empty, and nothing in this fragment reads it.
     */
    public static LogisticsFragment newInstance() {
        LogisticsFragment fragment = new LogisticsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_logistics, container, false);
        // Binding right after inflation wires the @BindView fields and the @OnClick rows to
        // rootView, which initView and bindData later depend on.
        ButterKnife.bind(this, rootView);
        Logger.d(this.getClass().getSimpleName() + "--->onCreateView");
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requesting in onResume refreshes the counters each time the fragment comes back to the
        // front, such as after a scan screen closes.
        getData();
    }

    @Override
    public void onDestroy() {
        // Cancels the request that getData tagged with this fragment, so its callback does not run
        // after the fragment is destroyed.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

    private void initView() {
        viewTitleBar.setTitle("标本运输");
        viewTitleBar.setLeftBackState(View.INVISIBLE);
        viewTitleBar.setRightText("设置");
        viewTitleBar.setOnTitleListener(new TitleBarClickListener() {
            @Override
            public boolean onClick(int btn) {
                Intent intent;
                switch (btn) {
                    // Button 0 clears the login through UserManager and closes the host activity,
                    // and button 1 opens settings.
                    case 0: // 返回按钮
                        UserManager.getInstance().logout();
                        getActivity().finish();
                        break;
                    case 1: // 右侧按钮
                        intent = new Intent(getContext(), SettingActivity.class);
                        startActivity(intent);
                }
                return false;
            }
        });
    }

    /**
     * 列表按钮点击监听
     */
    @OnClick({R.id.rv_bingxiang, R.id.rv_qianshou, R.id.rv_paisong, R.id.rv_kuaidi, R.id.rv_tuoyun, R.id.rv_lanshou})
    public void onClick(View view) {
        // personResponse stays null until a reply with code "200", a person and work arrives, and
        // is reset on any other reply. Taps do nothing in the meantime.
        if (personResponse == null) {
            return;
        }
        // Each row passes a stage code and its matching counter. For example, rv_tuoyun passes 20
        // with status2Count, and rv_bingxiang passes 60 with status6Count. Stage 40 goes to
        // ScanBoxKuaiDiActivity and stage 60 to BingXiangActivity, while the rest go to
        // ScanBoxActivity.
        switch (view.getId()) {
            case R.id.rv_lanshou:
                ScanBoxActivity.toThisActivity(getActivity(), 10, workEntity.getStatus1Count());
                break;
            case R.id.rv_tuoyun:
                ScanBoxActivity.toThisActivity(getActivity(), 20, workEntity.getStatus2Count());
                break;
            case R.id.rv_paisong:
                ScanBoxActivity.toThisActivity(getActivity(), 30, workEntity.getStatus3Count());
                break;
            case R.id.rv_kuaidi:
                ScanBoxKuaiDiActivity.toThisActivity(getActivity(), 40, workEntity.getStatus4Count());
                break;
            case R.id.rv_qianshou:
                ScanBoxActivity.toThisActivity(getActivity(), 50, workEntity.getStatus5Count());
                break;
            case R.id.rv_bingxiang:
                BingXiangActivity.toThisActivity(getActivity(), 60, workEntity.getStatus6Count());
                break;
        }
    }

    public void getData() {
        // With no saved login bean, no request is sent and whatever is on screen stays.
        LoginBean loginBean = SharedPreferencesUtils.getLoginBean();
        if (loginBean == null) {
            MToastUtil.show(getActivity(), "手机号码为空，获取数据失败");
            return;
        }

        // The request body is the saved user name, turned into JSON by WiJsonTools.
        LogisticsPersonReq logisticsPersonReq = new LogisticsPersonReq(loginBean.getUserName());
        OkGo.<LogisticsPersonResponse>post(HttpManager.getLogisticsURL(ConfigData.URL_POST_PERSON_INFO))
                .tag(this)//
                .upJson(WiJsonTools.bean2Json(logisticsPersonReq))//
                .execute(new JsonCallback<LogisticsPersonResponse>(getActivity()) {
                    @Override
                    public void onSuccess(Response<LogisticsPersonResponse> response) {
                        // Writing the check as "200".equals also covers a null code, which counts
                        // as a failure.
                        if ("200".equals(response.body().getCode())) {
                            personResponse = response.body();
                        } else {
                            // Any other code clears the stored reply, so bindData shows
                            // placeholders and the stage rows stop responding.
                            personResponse = null;
                        }
                        bindData(personResponse);
                    }
                });
    }

    private void bindData(LogisticsPersonResponse personResponse) {
        // These placeholder texts are shown whenever there is no usable reply.
        String name = "未知用户";
        String phone = "未知用户";
        String area = "未知用户";
        // The user type follows the person of this reply: none saves type 0.
        SharedPreferencesUtils.saveUserType(personResponse == null ? null : personResponse.getData().getPerson());
        if (personResponse != null) {
            person = personResponse.getData().getPerson();
            workEntity = personResponse.getData().getWork();
            // The fields are already overwritten at this point. Returning here leaves the old
            // names and counters on screen, and taps do nothing.
            if (person == null || workEntity == null) {
                this.personResponse = null;
                MToastUtil.show(getActivity(), "用户获取数据失败");
                return;
            }
            // The person is saved only once both the person and the work parts are present.
            SharedPreferencesUtils.saveLogisticsPerson(person);
            name = person.getUserName();
            phone = person.getPhone();
            // The three region parts are joined with " - ", and a null part shows as the text
            // "null".
            area = person.getOneLevelRegion() + " - " + person.getTwoLevelRegion() + " - " + person.getLine();
            // Appending "" turns the count into a String, because setText with a plain int would
            // look it up as a resource id.
            tvLanshouCount.setText(workEntity.getStatus1Count() + "");
            tvTuoyunCount.setText(workEntity.getStatus2Count() + "");
            tvPaisongCount.setText(workEntity.getStatus3Count() + "");
            tvkuaidiCount.setText(workEntity.getStatus4Count() + "");
            tvQianshouCount.setText(workEntity.getStatus5Count() + "");
            tvBingxiangCount.setText(workEntity.getStatus6Count() + "");
        }
        // Name, phone and area are set on every call, but the counters only change with a complete
        // reply, so a non-200 reply resets these texts while the old counters stay.
        tvName.setText(name);
        tvPhone.setText(phone);
        tvArea.setText(area);
    }
}
