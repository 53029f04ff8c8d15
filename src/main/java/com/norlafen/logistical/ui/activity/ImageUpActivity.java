/*
 * Lists the photo records that the database returns as not yet uploaded and lets the user start
 * UpLoadService to upload them. initView loads those records into the list that ImageUpAdapter
 * shows. Clicking the upload text sets every row to WAITING and starts the service, unless
 * App.isUping is set. Upload progress arrives as local broadcasts, which the receiver registered
 * in onResume passes to updateRecycle to edit or remove rows. hasUped records that at least one
 * upload succeeded, so both back paths return RESULT_OK to the caller.
 */
package com.norlafen.logistical.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.wuzi.hlibrary.utils.MStringUtil;
import com.norlafen.logistical.R;
import com.norlafen.logistical.adapter.ImageUpAdapter;
import com.norlafen.logistical.app.App;
import com.norlafen.logistical.app.ConfigData;
import com.norlafen.logistical.app.DbHelperMgr;
import com.norlafen.logistical.app.service.UpLoadService;
import com.norlafen.logistical.bean.ImageUpBean;
import com.norlafen.logistical.listeners.TitleBarClickListener;
import com.norlafen.logistical.views.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 照片上传
 */
public class ImageUpActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_up)
    TextView tvUp;
    /**
     * Set only by a SUCCESSS status in updateRecycle and never reset, so once true every exit
     * reports RESULT_OK.
     */
    private boolean hasUped = false;

    private LocalBroadcastManager localBroadcastManager;

    /**
     * The caller gets a result under TO_UPIMAGE_ACTIVITY, RESULT_OK only when some upload
     * succeeded during this visit.
     */
    public static void toImageUpActivity(Activity activity) {
        Intent intent = new Intent(activity, ImageUpActivity.class);
        activity.startActivityForResult(intent, ConfigData.TO_UPIMAGE_ACTIVITY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_up);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        // The grey set here stays while an upload runs, because the check below turns the button
        // white only when App.isUping is false.
        if (App.isUping) {
            tvUp.setTextColor(getResources().getColor(R.color.gray_light));
        }
        // Must be assigned here, since onResume runs after onCreate and uses it right away.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        titleBar.setRightButtonState(View.GONE);
        titleBar.setTitle("照片上传");
        titleBar.setOnTitleListener(new TitleBarClickListener() {
            @Override
            public boolean onClick(int id) {
                // 0: left back button
                if(id == 0){
                    if (hasUped == true) {
                        setResult(RESULT_OK);
                    }
                    finish();
                }
                return false;
            }
        });
        // The adapter holds this same list object, so edits made later in updateRecycle and
        // onClick show up once notifyDataSetChanged is called.
        list = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // Rows come from stored records not yet marked successful. An empty result greys the
        // upload button; otherwise it turns white unless an upload is running.
        List<ImageUpBean> notSuccessList = DbHelperMgr.getInstance().getNotSuccessList();
        if (MStringUtil.isEmptyList(notSuccessList)){
            tvUp.setTextColor(getResources().getColor(R.color.gray_light));
        }else if (!App.isUping) {
            tvUp.setTextColor(getResources().getColor(R.color.white));
        }
        list.addAll(notSuccessList);
        adapter = new ImageUpAdapter(R.layout.item_image_up, list);
        adapter.bindToRecyclerView(recyclerView);
    }


    ImageUpAdapter adapter;
    private List<ImageUpBean> list;

    @Override
    protected void onResume() {
        super.onResume();
        // Only broadcasts with the action "from_UpLoadService" reach the receiver, once each.
        localBroadcastManager.unregisterReceiver(receiver);
        localBroadcastManager.registerReceiver(receiver, new IntentFilter("from_UpLoadService"));
    }

    /**
     * A missing "status" extra counts as FAIL. An intent with no extras at all is logged and
     * dropped before any row is touched.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras() == null) {
                Logger.d("intent里没东西~~~~");
                return;
            }
            ImageUpBean upBean = (ImageUpBean) intent.getSerializableExtra("data");
            updateRecycle(upBean, intent.getIntExtra("status", ImageUpBean.UpStatus.FAIL.getCode()));
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // updateFailToWait is called only when no upload is running. Unregistering afterwards
        // keeps broadcasts from reaching the destroyed screen.
        if (!App.isUping) {
            DbHelperMgr.getInstance().updateFailToWait();
        }
        localBroadcastManager.unregisterReceiver(receiver);
    }

    /**
     * OVER updates the button. Otherwise finds the row matching both image URL and code number,
     * then applies the status. SUCCESSS removes the row and marks hasUped. EXCEPTION removes the
     * row without marking. Any other code is stored on the row.
     */
    public void updateRecycle(ImageUpBean returnBean, int status) {
        Logger.d("returnBean:" + returnBean + "     status:" + status);
        if (returnBean == null) {
            Logger.d("intent 里拿到的  ImageUpBean 是空的~~~~");
            return;
        }
        // OVER carries no row to match. A non-empty list means some records are still unsent, so
        // the button turns white with the text "重新上传". An empty list hides the button.
        if (status == ImageUpBean.UpStatus.OVER.getCode()) {
            Logger.d("上传结束    "+!MStringUtil.isEmptyList(list));
            if (!MStringUtil.isEmptyList(list) ) {   // 还有未成功的
                tvUp.setTextColor(getResources().getColor(R.color.white));
                tvUp.setText("重新上传");
            } else {
                tvUp.setVisibility(View.GONE);
            }
            return;
        }
        // A row matches only if both image URL and code number are equal, and only the first match
        // is changed. The break right after list.remove keeps the for-each from advancing past a
        // removal, which would throw ConcurrentModificationException. Example: FAIL for URL a.jpg
        // with code 123 keeps that row and stores FAIL on it.
        for (ImageUpBean item : list) {
            if (item.getImageURL().equals(returnBean.getImageURL()) && item.getCodeNum().equals(returnBean.getCodeNum())) {
                if (status == ImageUpBean.UpStatus.SUCCESSS.getCode()) {
                    hasUped = true;
                    list.remove(item);
                } else if (status == ImageUpBean.UpStatus.EXCEPTION.getCode()) {
                    list.remove(item);
                } else {
                    item.setStatus(status);
                }
                break;
            }
        }
        // Refreshes even when no row matched, so a stray broadcast only causes a redraw.
        adapter.notifyDataSetChanged();
    }


    @OnClick(R.id.tv_up)
    public void onClick() {
        // Clicks during a running upload are ignored. Otherwise every row is reset to WAITING and
        // the button greyed before the service starts.
        if (App.isUping) {
            return;
        }
        for (ImageUpBean item : list) {
            item.setStatus(ImageUpBean.UpStatus.WAITING.getCode());
        }
        adapter.notifyDataSetChanged();
        tvUp.setTextColor(getResources().getColor(R.color.gray_light));
        Intent intent = new Intent(this, UpLoadService.class);
        startService(intent);
    }

    @Override
    public void onBackPressed() {
        // The back key hands back the same result as the title bar's back button.
        if (hasUped == true) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }
}
