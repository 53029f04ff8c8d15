/*
 * Shows a paged, pull-to-refresh list of projects already chosen for one barcode, lets the user
 * delete entries, preview or replace the code photo, and open the add-project screen. onCreate
 * binds views. initView reads the intent extras, builds the adapter over the shared list and wires
 * the refresh and title-bar callbacks, and getData then loads page 1. The page counter and list
 * are shared between the refresh callbacks and the request responses, and the adapter displays
 * that same list instance. toPreview sets isTotal, and onActivityResult uses it later to decide
 * which image field the returned name updates. Downloaded images come back through the handler.
 */
package com.norlafen.logistical.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.wuzi.hlibrary.utils.MStringUtil;
import com.norlafen.logistical.R;
import com.norlafen.logistical.adapter.ProjectAddAdapter;
import com.norlafen.logistical.app.ConfigData;
import com.norlafen.logistical.bean.PhotoUpload;
import com.norlafen.logistical.bean.QRCodeInfo;
import com.norlafen.logistical.request.BaseVolleyRequest;
import com.norlafen.logistical.request.DeleteProjectRequest;
import com.norlafen.logistical.request.GetProjectSelectRequest;
import com.norlafen.logistical.response.BaseResponse;
import com.norlafen.logistical.response.GetProjectSelectRes;
import com.norlafen.logistical.response.ProjectEntity;
import com.norlafen.logistical.utils.CameraUtil;
import com.norlafen.logistical.utils.DownImgManager;
import com.norlafen.logistical.utils.FileUtil;
import com.norlafen.logistical.utils.ImageLoadUtils;
import com.norlafen.logistical.utils.MToastUtil;
import com.norlafen.logistical.views.TitleBar;
import com.norlafen.logistical.views.popupwindow.DialogPopup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ProjectSelectedActivity extends BaseActivity {
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.title_bar)
    TitleBar titleBar;

    /**
     * Written by toPreview and read by onActivityResult, so it always reflects the image kind sent
     * to the last preview.
     */
    private boolean isTotal;
    /**
     * barCode is taken from the code info's person number and keys both the list and the delete
     * requests, while barCodes is passed on unchanged to the preview and add screens.
     */
    private String barCodes, agencyId, barCode, agencyToPackageId;
    private QRCodeInfo codeInfo;
    /**
     * One-based page number: load-more increments it before requesting, and an empty or failed
     * response rolls it back so the same page is asked for again next time.
     */
    private int page = 1;
    private int pageSize = 15;
    private String picName;


    @BindView(R.id.iv_code_photo)
    ImageView ivCodePhoto;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    ProjectAddAdapter addAdapter;
    /**
     * The adapter is built on this exact list instance, so it is mutated in place and never
     * reassigned after initView.
     */
    List<ProjectEntity> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_selected);
        // Binding must come first because initView uses refreshLayout, titleBar and recyclerView.
        ButterKnife.bind(this);
        initView();
        // Runs after initView so barCode and the list exist before the first request.
        getData();
    }

    private void getData() {
        showLoadingDlg("加载中");
        new GetProjectSelectRequest(barCode, pageSize, page, new BaseVolleyRequest.VolleyResponseContent() {
            @Override
            public void responseSuccess(BaseResponse response) {
                GetProjectSelectRes res = (GetProjectSelectRes) response;
                // An empty answer keeps the list as is and undoes the increment, for example a
                // load-more from page 2 returning nothing leaves page at 1.
                if (res == null || res.getData() == null) {
                    if (page > 1) page--;
                    requestFinish();
                    return;
                }
                // Page 1 means a fresh load or pull-to-refresh, so old rows are replaced rather
                // than appended.
                if (page == 1) {
                    list.clear();
                }
                list.addAll(res.getData().getItemList());
                // Load-more switches off once the rows held reach the server total, for example
                // with a total of 32 and 15 per page, 30 rows after page 2 keep it on and 32 after
                // page 3 turn it off.
                if (list.size() >= res.getTotalCount()) {
                    refreshLayout.setEnableLoadMore(false);
                } else {
                    refreshLayout.setEnableLoadMore(true);
                }
                updateUI();
                requestFinish();
            }

            @Override
            public void responseFail() {
                MToastUtil.show(ProjectSelectedActivity.this, "服务器开小差了，请稍后重试");
                // Same rollback as the empty case, so a failed load-more can be retried for the
                // same page.
                if (page > 1) page--;
                requestFinish();
            }
        }).send();
    }

    private void updateUI() {
        addAdapter.notifyDataSetChanged();
    }

    /**
     * Both finish calls run because either a refresh or a load-more may have started this request.
     */
    private void requestFinish() {
        closeDlgs();
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }
    private void initView() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                getData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                getData();
            }
        });
        titleBar.setRightText("继续添加");
        titleBar.getmTitleAdd().setTextSize(14);
        titleBar.setTitle("已选项目");
        titleBar.getmTitleAdd().setTextSize(14);
        // Position 0 returns RESULT_OK and closes. Position 1 opens the add screen with the
        // current list. Both paths return false.
        titleBar.setOnTitleListener((int position) -> {
            //返回起始页面
            switch (position) {
                case 0:
                    setResult(RESULT_OK);
                    finish();
                    break;
                //添加计价项目
                case 1:
                    // Only agencyId is checked before opening the add screen.
                    if (TextUtils.isEmpty(agencyId)) {
                        MToastUtil.show(this, "出错啦~~ 机构id和条码号没获取到");
                        return false;
                    }
                    ProjectAddNewActivity.toProjectAddNewActivity(this, agencyToPackageId, agencyId, codeInfo, barCodes, list);
                    break;
            }
            return false;
        });
        // Created before the adapter that wraps it and before any response can arrive.
        list = new ArrayList<>();

        if (getIntent() != null) {
            agencyId = getIntent().getStringExtra("agency");
            barCodes = getIntent().getStringExtra("codeNums");
            codeInfo = (QRCodeInfo) getIntent().getSerializableExtra("codeInfo");
            barCode = codeInfo.getPersonNo();
            agencyToPackageId = getIntent().getStringExtra("agencyToPackageId");
        }

        addAdapter = new ProjectAddAdapter(R.layout.item_add_project, list, ProjectAddAdapter.TYPE_SELECT);
        // Only the iv_choose child triggers deletion, and it first asks for confirmation in a
        // popup.
        addAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.iv_choose) {
                    DialogPopup popup = new DialogPopup(ProjectSelectedActivity.this, "提示", "确认删除该项目？");
                    popup.setDialogClickListener(new DialogPopup.DialogClickListener() {
                        @Override
                        public void okListener() {
                            // The item is read from the list with the click's position when OK is
                            // pressed, not when the row was tapped.
                            deleteProject(list.get(position));
                            popup.dismiss();
                        }

                        @Override
                        public void cancelListener() {
                            popup.dismiss();
                        }
                    });
                    popup.showPopupWindow();
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(addAdapter);
        // Runs last so codeInfo has already been read from the intent.
        showImage();
    }

    private void showImage() {
        if (codeInfo != null) {
            // The assay image is preferred, and the total image is used only when the assay source
            // is empty.
            picName = !MStringUtil.isEmpty(codeInfo.getAssayImgSrc()) ? codeInfo.getAssayImgSrc() : codeInfo.getTotalImgSrc();
            if (!MStringUtil.isEmpty(picName)) {
                ivCodePhoto.setVisibility(View.VISIBLE);

                // Renames the extension part of the stored name, for example "a.JPEG" becomes
                // "a.jpg", before looking for the local file.
                if (picName.contains("JPEG")) {
                    picName = picName.replace("JPEG", "jpg");
                }
                String path = FileUtil.getPhotoPath() + picName;
                // A cached file loads at once. Otherwise a loading dialog opens and the download
                // reports back through the handler.
                if (new File(path).exists()) {
                    ImageLoadUtils.loadImage("file://" + path, ivCodePhoto, R.drawable.icon_default);
                } else {
                    showLoadingDlg(getResources().getString(R.string.http_loading));
                    DownImgManager.downLoadImage(picName, handler);
                }
            }
        }
    }


    private void deleteProject(ProjectEntity projectEntity) {
        showLoadingDlg("删除中...");
        new DeleteProjectRequest(projectEntity.getTestItemId(), barCode, new BaseVolleyRequest.VolleyResponseContent() {
            @Override
            public void responseSuccess(BaseResponse response) {
                // Removes by object equality and only when the server reports success. Otherwise
                // the dialog just closes with no message.
                if (response.operateSuccess()) {
                    list.remove(projectEntity);
                    updateUI();
                }
                closeDlgs();
            }

            @Override
            public void responseFail() {
                closeDlgs();
                MToastUtil.show(ProjectSelectedActivity.this, "操作失败");
            }
        }).send();
    }

    private void toPreview() {
        Intent intent = new Intent(this, PreviewActivity.class);
        String assayImg = codeInfo.getAssayImgSrc();
        String totalImg = codeInfo.getTotalImgSrc();
        // True only when the assay image is empty and the total image is not. Both empty gives
        // false.
        isTotal = !TextUtils.isEmpty(assayImg) ? false : !TextUtils.isEmpty(totalImg);
        // Same assay-first choice as showImage, so the preview opens the image already shown.
        String imageName = TextUtils.isEmpty(codeInfo.getAssayImgSrc()) ? totalImg : assayImg;

        intent.putExtra("isTotal", isTotal);
        intent.putExtra("preview_pic_name", imageName);
        intent.putExtra("packageToAgencyId", agencyToPackageId);
        // A total image is previewed with all barcodes, an assay image with the single person
        // number.
        if (isTotal) {
            //混装查看
            intent.putExtra("codeNums", barCodes);
        } else {
            intent.putExtra("codeNums", codeInfo.getPersonNo());
        }
        startActivityForResult(intent, ConfigData.TO_PREVIEW_ACTIVITY);
    }

    /**
     * Decodes a subsampled bitmap to limit memory, writes a compressed copy, then shows the
     * decoded compressed file.
     */
    private void showAndUpImg(String picName, String type) {
        String path = FileUtil.getPhotoPath() + picName;
        BitmapFactory.Options ops = new BitmapFactory.Options();
        ops.inSampleSize = PackageDetailNewActivity.COMPRESS_RATIO;
        Bitmap bm = BitmapFactory.decodeFile(path, ops);
        String compressedPath = CameraUtil.compressImage(bm, path);
        bm = BitmapFactory.decodeFile(compressedPath, null);

        ivCodePhoto.setVisibility(View.VISIBLE);
        ivCodePhoto.setImageBitmap(bm);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored for both request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ConfigData.TO_PREVIEW_ACTIVITY:
                    String imageName = data.getExtras().getString("newName");
                    if (MStringUtil.isEmpty(imageName)) {
                        return;
                    }
                    // The new name is stored on the field matching isTotal. A total image is
                    // fetched through the handler, and an assay image is read from the local photo
                    // folder.
                    if (isTotal) {
                        codeInfo.setTotalImgSrc(imageName);
                        DownImgManager.downLoadImage(imageName, handler);
                    } else {
                        codeInfo.setAssayImgSrc(imageName);
                        showAndUpImg(imageName, PhotoUpload.TYPE_ASSAY);
                    }
                    break;
                // When the add screen finishes with OK, its data is forwarded to this screen's
                // caller and this screen closes as well.
                case ConfigData.PROJECT_ADD_ACTIVITY_REQUEST_CODE: {
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
            }
        }
    }

    @OnClick({R.id.iv_code_photo})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_code_photo:
                //预览照片
                toPreview();
                break;
        }
    }

    /**
     * Created with the activity on the main thread, so image loads and dialog closing run there. A
     * what of 1 carries the downloaded file name in obj, and a what of -1 closes the loading
     * dialogs.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String fileName = (String) msg.obj;
                ImageLoadUtils.loadImage("file://" + FileUtil.getPhotoPath() + fileName, ivCodePhoto, R.drawable.icon_default);
            }
            if (msg.what == -1) {
                closeDlgs();
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_OK, the same as title-bar position 0.
        setResult(RESULT_OK);
        finish();
    }
}
