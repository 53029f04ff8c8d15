/*
 * Lets the user pick test projects for one scanned person from two tabbed lists, attach or preview
 * a sample photo, and save the picks to the server. A static launcher stores the scan context in
 * static fields and seeds the shared static selection list, which onCreate then reads; onDestroy
 * empties that list again. Both tab fragments report picks through listeners that add to or remove
 * from the list, point both tabs at the picked entity's target organization, and refresh the
 * bottom bar and the selected-items panel. Photos taken or previewed come back through
 * onActivityResult and are uploaded in the background, which enables saving; the confirm button
 * then posts the list and finishes with RESULT_OK.
 */
package com.norlafen.logistical.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.wuzi.hlibrary.utils.MStringUtil;
import com.norlafen.logistical.R;
import com.norlafen.logistical.adapter.ProjectAddAdapter;
import com.norlafen.logistical.app.ConfigData;
import com.norlafen.logistical.app.DbHelperMgr;
import com.norlafen.logistical.bean.ImageUpBean;
import com.norlafen.logistical.bean.PhotoUpload;
import com.norlafen.logistical.bean.QRCodeInfo;
import com.norlafen.logistical.listeners.TitleBarClickListener;
import com.norlafen.logistical.request.BaseVolleyRequest;
import com.norlafen.logistical.request.SaveProjectRequest;
import com.norlafen.logistical.request.bean.SaveProjectBean;
import com.norlafen.logistical.response.BaseResponse;
import com.norlafen.logistical.response.ProjectEntity;
import com.norlafen.logistical.ui.fragment.AllProFragment;
import com.norlafen.logistical.ui.fragment.HosProFragment;
import com.norlafen.logistical.ui.fragment.ProFragment;
import com.norlafen.logistical.utils.CameraUtil;
import com.norlafen.logistical.utils.DownImgManager;
import com.norlafen.logistical.utils.FileUtil;
import com.norlafen.logistical.utils.ImageLoadUtils;
import com.norlafen.logistical.utils.MToastUtil;
import com.norlafen.logistical.utils.ProjectManager;
import com.norlafen.logistical.utils.UploadManager;
import com.norlafen.logistical.views.TitleBar;
import com.norlafen.logistical.views.popupwindow.DialogPopup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：添加项目界面
 */
public class ProjectAddNewActivity extends BaseActivity {

    /**
     * Selection shared by the launcher, the selected-items adapter and both fragment listeners.
     * Because it is static it outlives each instance and is emptied only in onDestroy or by the
     * delete-all dialog.
     */
    private static ArrayList<ProjectEntity> selectPros = new ArrayList<>();
    @BindView(R.id.view_titleBar)
    TitleBar viewTitleBar;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    private List<ProFragment> fragments;
    private ProFragment hosProFragment;
    private ProFragment allProFragment;
    /**
     * Scan context for the current launch, written by toProjectAddNewActivity before the screen is
     * created and read by the fragments, uploads and preview.
     */
    private static String agencyId;
    private static QRCodeInfo qrCodeInfo;
    private static String barCodes;
    private static String agencyToPackageId;
    @BindView(R.id.iv_img)
    ImageView ivImg;
    @BindView(R.id.iv_take_photo)
    ImageView ivTakePhoto;
    @BindView(R.id.edt_search)
    EditText edtSearch;
    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.ly_search)
    LinearLayout lySearch;
    @BindView(R.id.tv_delete_all)
    TextView tvDeleteAll;
    @BindView(R.id.rv_select)
    LinearLayout rvSelect;
    @BindView(R.id.view_hide)
    View viewHide;
    @BindView(R.id.ly_selected)
    LinearLayout lySelected;
    @BindView(R.id.rc_select)
    RecyclerView rcSelect;
    @BindView(R.id.ly_title)
    LinearLayout lyTitle;
    @BindView(R.id.tv_choose)
    TextView tvChoose;
    @BindView(R.id.already_select_item_count)
    TextView already_select_item_count;
    @BindView(R.id.already_select_item_ll)
    LinearLayout already_select_item_ll;


    /**
     * File name of the latest camera shot, used for total and assay photos alike. onActivityResult
     * reads it once the camera returns.
     */
    private String photoNameAssay;
    private ProjectAddAdapter selectAdapter;
    /**
     * Tab order must match the order of fragments filled in initFragment, and the pager's page
     * count comes from this array's length.
     */
    private String[] titles = new String[]{"医院项目", "全部项目"};
    private TextView rightText;
    /**
     * Gates the confirm button: saving runs only when true, and setBottomText greys the button
     * text while false.
     */
    private boolean hasPhoto = false;

    /**
     * Starts the screen for a result and hands over its context through static fields instead of
     * intent extras.
     */
    public static void toProjectAddNewActivity(Activity activity,
                                               String agencyToPackageId, String agencyId,
                                               QRCodeInfo qrCodeInfo, String barCodes,
                                               List<ProjectEntity> preSelectPros) {
        // startActivityForResult only queues the launch, and onCreate runs later on the main
        // thread, so the assignments below are in place when initView reads them.
        activity.startActivityForResult(new Intent(activity, ProjectAddNewActivity.class), ConfigData.PROJECT_ADD_ACTIVITY_REQUEST_CODE);
        ProjectAddNewActivity.agencyId = agencyId;
        ProjectAddNewActivity.qrCodeInfo = qrCodeInfo;
        ProjectAddNewActivity.barCodes = barCodes;
        ProjectAddNewActivity.agencyToPackageId = agencyToPackageId;
        if (preSelectPros != null) {
            // Pre-selected projects are appended, not swapped in, so the list is expected to be
            // empty from the last onDestroy.
            selectPros.addAll(preSelectPros);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_add_new);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        // The assay image wins over the total image, and an empty assay name falls back to the
        // total one.
        String imgName = null;
        if (qrCodeInfo != null) {
            if (!MStringUtil.isEmpty(qrCodeInfo.getAssayImgSrc())) {
                imgName = qrCodeInfo.getAssayImgSrc();
            } else {
                imgName = qrCodeInfo.getTotalImgSrc();
            }
        }
        if (!MStringUtil.isEmpty(imgName)) {
            ivImg.setVisibility(View.VISIBLE);
            hasPhoto = true;
            // Only the text "JPEG" is rewritten before building the path, so "P01_5.JPEG" becomes
            // "P01_5.jpg", and every occurrence is replaced.
            if (imgName.contains("JPEG")) {
                imgName = imgName.replace("JPEG", "jpg");
            }
            String filePath = FileUtil.getPhotoPath() + imgName;

            File file = new File(filePath);
            // A copy already on disk is shown directly; otherwise it is fetched by name and
            // mhandler shows it when it arrives.
            if (file.exists()) {
                ImageLoadUtils.loadImage("file://" + filePath, ivImg, R.drawable.icon_default);
            } else {
                // The dialog is closed by mhandler when the download reports, with 1 or -1.
                showLoadingDlg(getResources().getString(R.string.http_loading));
                DownImgManager.downLoadImage(imgName, mhandler);
            }
        }

        viewTitleBar.setRightText("确定");
        rightText = viewTitleBar.getmTitleAdd();
        rightText.setTextSize(16);
        rightText.setTextColor(getResources().getColor(R.color.gray_light));
        viewTitleBar.setTitle("添加项目");
        // Index 0 is the back button and index 1 the confirm text. Both paths leave with
        // RESULT_OK.
        viewTitleBar.setOnTitleListener(new TitleBarClickListener() {
            @Override
            public boolean onClick(int i) {
                switch (i) {
                    case 0:
                        setResult(RESULT_OK);
                        finish();
                        break;
                    case 1:
                        // Without a photo the confirm tap does nothing, which matches the grey
                        // colour set by setBottomText.
                        if (hasPhoto) {
                            saveProject(selectPros);
                        }
                        break;
                }
                return false;
            }
        });
        fragments = new ArrayList<>();


        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
        // initFragment must fill fragments before the adapter is attached, since getItem reads
        // that list by index.
        initFragment();
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the tab that becomes visible is asked to refresh its data.
                fragments.get(position).addRefreshData();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        edtSearch.requestFocus();

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String search = "";
                if (s != null) {
                    search = s.toString();
                }
                // Every edit resets both tabs to the new search text and reloads them, so
                // searching is live; a null Editable is treated as an empty query.
                for (ProFragment fragment : fragments) {
                    //按搜索条件刷新fragment数据
                    fragment.setSearchTextAndPage(search);
                    fragment.getData();
                }
            }
        });

        // The adapter is given the same list object as selectPros, so any change to the selection
        // shows once notifyDataSetChanged is called.
        selectAdapter = new ProjectAddAdapter(R.layout.item_add_project, selectPros, ProjectAddAdapter.TYPE_SELECT);

        selectAdapter.setOnItemChildClickListener((adapter1, view, position) -> {
            ProjectEntity projectEntity = (ProjectEntity) adapter1.getItem(position);
            Logger.d("删除：" + projectEntity.toString());
            if (view.getId() == R.id.iv_choose) {
                // Only entries flagged as selected (value 1) can be removed from the panel; other
                // taps on the icon are ignored.
                if (projectEntity.isSelected() != 1) {
                    return;
                }
                selectPros.remove(projectEntity);
                selectAdapter.notifyDataSetChanged();
                // Both tabs are told about the removal so their own marks for this entity are
                // cleared as well.
                hosProFragment.cancel(projectEntity);
                allProFragment.cancel(projectEntity);
                for (ProFragment fragment : fragments) {
                    fragment.notifyDataChangeed();
                }
                setBottomText();
            }
        });
        rcSelect.setLayoutManager(new LinearLayoutManager(this));
        selectAdapter.bindToRecyclerView(rcSelect);
        setBottomText();

    }


    /**
     * Builds both tab fragments with the agency id and wires their pick and unpick callbacks into
     * the shared selection.
     */
    private void initFragment() {
        hosProFragment = new HosProFragment();
        Bundle bundle = new Bundle();
        bundle.putString("agencyId", agencyId);
        hosProFragment.setArguments(bundle);
        hosProFragment.setListenter(new ProFragment.OnSelectListener() {
            @Override
            public void select(ProjectEntity baseProjectEntity) {
                // The person number from the scan becomes the entity's barcode, so qrCodeInfo must
                // be set before any pick.
                baseProjectEntity.setBarcode(qrCodeInfo.getPersonNo());
                selectPros.add(baseProjectEntity);
                // Both tabs get the picked entity's target organization id, so later picks in
                // either tab can be limited to that organization.
                allProFragment.setSelectOrgId(baseProjectEntity.getToOrgId());
                hosProFragment.setSelectOrgId(baseProjectEntity.getToOrgId());

                setBottomText();
                selectAdapter.notifyDataSetChanged();
            }

            @Override
            public void cancel(ProjectEntity baseProjectEntity) {
                ProjectManager.remove(selectPros, baseProjectEntity);
                // The organization limit on both tabs is lifted only when the last selected entity
                // is removed.
                if (MStringUtil.isEmptyList(selectPros)) {
                    allProFragment.setSelectOrgId(null);
                    hosProFragment.setSelectOrgId(null);
                }
                setBottomText();
                selectAdapter.notifyDataSetChanged();

            }
        });
        allProFragment = new AllProFragment();
        bundle = new Bundle();
        bundle.putString("agencyId", agencyId);
        allProFragment.setArguments(bundle);
        allProFragment.setListenter(new ProFragment.OnSelectListener() {
            @Override
            public void select(ProjectEntity baseProjectEntity) {
                baseProjectEntity.setBarcode(qrCodeInfo.getPersonNo());
                selectPros.add(baseProjectEntity);
                allProFragment.setSelectOrgId(baseProjectEntity.getToOrgId());
                hosProFragment.setSelectOrgId(baseProjectEntity.getToOrgId());
                setBottomText();
                selectAdapter.notifyDataSetChanged();
            }

            @Override
            public void cancel(ProjectEntity baseProjectEntity) {
                ProjectManager.remove(selectPros, baseProjectEntity);
                setBottomText();
                if (MStringUtil.isEmptyList(selectPros)) {
                    allProFragment.setSelectOrgId(null);
                    hosProFragment.setSelectOrgId(null);
                }
                selectAdapter.notifyDataSetChanged();
            }
        });
        // A seeded selection restores the organization limit from its first entry.
        if (selectPros != null && selectPros.size() > 0) {
            allProFragment.setSelectOrgId(selectPros.get(0).getToOrgId());
            hosProFragment.setSelectOrgId(selectPros.get(0).getToOrgId());
        }

        // Index 0 is the hospital tab and index 1 the all-projects tab, matching titles.
        fragments.add(hosProFragment);
        fragments.add(allProFragment);
    }

    @OnClick({R.id.iv_img, R.id.iv_take_photo, R.id.ly_selected, R.id.tv_delete_all, R.id.tv_search, R.id.view_hide, R.id.tv_choose, R.id.already_select_item_ll})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_choose:
            case R.id.already_select_item_ll:
                // The selected-items panel toggles. Closing it makes both tabs redraw, so removals
                // made in the panel show up there.
                if (rvSelect.getVisibility() == View.VISIBLE) {
                    for (ProFragment fragment : fragments) {
                        fragment.notifyDataChangeed();
                    }
                    rvSelect.setVisibility(View.GONE);
                } else {
                    // The panel does not open when nothing is selected.
                    if (MStringUtil.isEmptyList(selectPros)) {
                        return;
                    }

                    rvSelect.setVisibility(View.VISIBLE);
                    selectAdapter.notifyDataSetChanged();

                }
                break;
            case R.id.view_hide:
                for (ProFragment fragment : fragments) {
                    fragment.notifyDataChangeed();
                }
                rvSelect.setVisibility(View.GONE);
                break;
            case R.id.tv_search:
                hosProFragment.getData();
                allProFragment.getData();
                break;
            case R.id.iv_take_photo:
                // The name is person number, underscore and current milliseconds, so person "P01"
                // at 12345 ms gives "P01_12345.jpg". Any stale file with that name is deleted
                // first.
                photoNameAssay = qrCodeInfo.getPersonNo() + "_" + System.currentTimeMillis() + ".jpg";
                File file = new File(FileUtil.getPhotoPath() + photoNameAssay);
                if (file.exists()) {
                    file.delete();
                }
                int requestCode;
                // Without bar codes the shot is an assay photo; with bar codes it is a total
                // photo. The request code carries that choice back to onActivityResult.
                if (MStringUtil.isEmpty(barCodes)) {
                    requestCode = ConfigData.TAKE_ASSSAY_PHOTO_REQUEST;
                } else {
                    requestCode = ConfigData.TAKE_TOTAL_PHOTO_REQUEST;
                }
                Logger.d("requestCode:" + requestCode);
                CameraUtil.takePhoto(this, FileUtil.getPhotoPath() + photoNameAssay, requestCode);
                break;
            case R.id.iv_img:
                toPreview();
                break;
            case R.id.tv_delete_all:
                DialogPopup dialogPopup = new DialogPopup(this, "提示", "您确定要清空所选的项目吗？");
                dialogPopup.setDialogClickListener(new DialogPopup.DialogClickListener() {
                    @Override
                    public void okListener() {
                        // Both tabs and the shared list are cleared together, then the panel
                        // closes and the bottom bar resets.
                        allProFragment.clearAll();
                        hosProFragment.clearAll();
                        selectPros.clear();
                        dialogPopup.dismiss();
                        rvSelect.setVisibility(View.GONE);
                        selectAdapter.notifyDataSetChanged();
                        setBottomText();
                    }

                    @Override
                    public void cancelListener() {
                        dialogPopup.dismiss();

                    }
                });
                dialogPopup.showPopupWindow();
                break;
        }
    }

    /**
     * Set by toPreview and read when the preview screen returns, to know which image name to
     * replace.
     */
    private boolean isTotal;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the photo state changes only on RESULT_OK.
        if (resultCode == RESULT_OK) {
            setBottomText();
            String newPath = null;
            switch (requestCode) {
                case ConfigData.TAKE_TOTAL_PHOTO_REQUEST:
                    showAndUpImg(photoNameAssay, PhotoUpload.TYPE_TOTAL);
                    qrCodeInfo.setTotalImgSrc(photoNameAssay);
                    setBottomText();
                    break;
                case ConfigData.TAKE_ASSSAY_PHOTO_REQUEST:
                    showAndUpImg(photoNameAssay, PhotoUpload.TYPE_ASSAY);
                    qrCodeInfo.setAssayImgSrc(photoNameAssay);
                    setBottomText();
                    break;
                case ConfigData.TO_PREVIEW_ACTIVITY:
                    // The preview screen returns a new file name under "newName". An empty value
                    // means nothing changed, and the method returns early.
                    newPath = data.getStringExtra("newName");
                    if (MStringUtil.isEmpty(newPath)) {
                        return;
                    }
                    Logger.d("newPath:" + newPath);
                    // The new name replaces the total or assay source chosen by toPreview, and the
                    // file is fetched so mhandler can show it.
                    if (isTotal) {
                        qrCodeInfo.setTotalImgSrc(newPath);
                        DownImgManager.downLoadImage(newPath, mhandler);
                    } else {
                        qrCodeInfo.setAssayImgSrc(newPath);
                        DownImgManager.downLoadImage(newPath, mhandler);
                    }
                    break;
            }
        }
    }
    /**
     * Shows a fresh camera photo and queues its upload, tagged with the package id and the code
     * numbers that fit the photo type.
     */
    private void showAndUpImg(final String newName, final String type) {
        String photoPath = FileUtil.getPhotoPath() + newName;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize shrinks each side by the ratio, so a ratio of 2 decodes a 4000 by 3000
        // photo as 2000 by 1500 pixels.
        options.inSampleSize = PackageDetailNewActivity.COMPRESS_RATIO;
        Bitmap bitmap = BitmapFactory.decodeFile(photoPath, options);
        // The string returned by compressImage is used as a file path and decoded again to get the
        // bitmap that is shown.
        bitmap = BitmapFactory.decodeFile(CameraUtil.compressImage(bitmap, photoPath), null);

        ivImg.setVisibility(View.VISIBLE);
        ivImg.setImageBitmap(bitmap);

        String codeNums = null;
        // Total photos are linked to all bar codes; assay photos only to the person number.
        if (type.equals(PhotoUpload.TYPE_TOTAL)) {
            codeNums = barCodes;
        } else {
            codeNums = qrCodeInfo.getPersonNo();
        }
        ImageUpBean imageUpBean = new ImageUpBean(agencyToPackageId,
                codeNums, ImageUpBean.UpStatus.WAITING.getCode(), newName, type);
        UploadManager.upImageBean(imageUpBean, new UploadManager.ICallback() {

            @Override
            public void success(ImageUpBean bean) {

            }

            @Override
            public void error(ImageUpBean bean, String error) {
                // A failed upload is stored with FAIL status in the local database and the user is
                // told by a toast.
                bean.setStatus(ImageUpBean.UpStatus.FAIL.getCode());
                DbHelperMgr.getInstance().addImageUpBean(bean);
                MToastUtil.show(ProjectAddNewActivity.this, "照片上传失败");
            }
        });
        // Saving is enabled as soon as the upload starts, without waiting for it to succeed.
        hasPhoto = true;
    }

    /**
     * Receives image download results. 1 carries the file name in obj and loads it from the photo
     * folder; -1 only closes the loading dialog.
     */
    Handler mhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1){
                String photoName = (String) msg.obj;
                ImageLoadUtils.loadImage("file://" + FileUtil.getPhotoPath() + photoName, ivImg, R.drawable.icon_default);
                closeDlgs();
            }
            if (msg.what == -1){
                closeDlgs();
            }
        }
    };

    /**
     * Opens the preview for the image initView would show, assay first, and records in isTotal
     * which kind it is.
     */
    private void toPreview(){
        Intent toPreview = new Intent(this, PreviewActivity.class);
        String assayImgSrc = qrCodeInfo.getAssayImgSrc();
        String totalImgSrc = qrCodeInfo.getTotalImgSrc();
        isTotal = false;
        // With an empty assay name and a total name "t.jpg", isTotal becomes true and "t.jpg" is
        // previewed; any non-empty assay name keeps isTotal false.
        if (TextUtils.isEmpty(assayImgSrc) && !TextUtils.isEmpty(totalImgSrc)) {
            isTotal = true;
        }

        String previewName = TextUtils.isEmpty(qrCodeInfo.getAssayImgSrc()) ? totalImgSrc : assayImgSrc;
        toPreview.putExtra("isTotal", isTotal);
        toPreview.putExtra("preview_pic_name", previewName);
        toPreview.putExtra("packageToAgencyId", agencyToPackageId);
        if (isTotal) {
            toPreview.putExtra("codeNums", barCodes);
        } else {
            toPreview.putExtra("codeNums", qrCodeInfo.getPersonNo());
        }
        startActivityForResult(toPreview, ConfigData.TO_PREVIEW_ACTIVITY);
    }


    /**
     * Sends the selection to the server and closes on success; an empty selection closes at once
     * with RESULT_OK and no request.
     */
    private void saveProject(ArrayList<ProjectEntity> projectEntities) {
        if (projectEntities == null || projectEntities.size() < 1) {
            setResult(RESULT_OK, new Intent());
            finish();
        } else {
            // The copy holds the same entity objects, so clearing ids here also clears them on the
            // entries in selectPros.
            ArrayList<ProjectEntity> requestProjectList = new ArrayList<>();
            requestProjectList.addAll(projectEntities);
            for (ProjectEntity projectEntity : requestProjectList) {
                projectEntity.setId(null);
            }
            showLoadingDlg("保存中");
            SaveProjectBean requestPar = new SaveProjectBean();
            requestPar.setData(requestProjectList);
            SaveProjectRequest saveProjectRequest = new SaveProjectRequest(requestPar, new BaseVolleyRequest.VolleyResponseContent() {
                @Override
                public void responseSuccess(BaseResponse response) {
                    closeDlgs();
                    // A reply that arrives but reports failure keeps the screen open so the user
                    // can retry.
                    if (response.operateSuccess()) {
                        MToastUtil.show(ProjectAddNewActivity.this, "项目保存成功");
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        MToastUtil.show(ProjectAddNewActivity.this, "项目保存失败");
                    }
                }

                @Override
                public void responseFail() {
                    closeDlgs();
                    MToastUtil.show(ProjectAddNewActivity.this, "项目保存失败");
                }
            });
            saveProjectRequest.send();
        }
    }


    /**
     * Pages come from the shared fragments list by index, while titles decides the count and the
     * tab labels, so both must stay in the same order and size.
     */
    private class MyPagerAdapter extends FragmentStatePagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the static selection so the next launch starts only from its own pre-selected
        // projects.
        selectPros.clear();
    }


    /**
     * Syncs the confirm colour with hasPhoto and switches the bottom bar between the empty hint
     * and the selected count.
     */
    private void setBottomText() {
        if (!hasPhoto) {
            rightText.setTextColor(getResources().getColor(R.color.gray_light));
        } else {
            rightText.setTextColor(getResources().getColor(R.color.white));
        }
        if (selectPros.size() < 1) {
            tvChoose.setText("未选择申请项目");
            already_select_item_ll.setVisibility(View.GONE);
            tvChoose.setVisibility(View.VISIBLE);
        } else {
            already_select_item_count.setText(""+selectPros.size());
            tvChoose.setVisibility(View.GONE);
            already_select_item_ll.setVisibility(View.VISIBLE);
            // Grows the count horizontally from zero to full width over 800 ms, pivoting at its
            // horizontal centre and top edge, and plays once.
            ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.0f);
            scaleAnimation.setRepeatCount(0);
            scaleAnimation.setDuration(800);
            already_select_item_count.setAnimation(scaleAnimation);
        }
    }

    /**
     * Returns the live static list, not a copy, so callers see and affect the same selection.
     */
    public ArrayList<ProjectEntity> getSelectPros(){
        return selectPros;
    }


    @Override
    public void onBackPressed() {
        // Back also reports RESULT_OK without saving, like the title bar's back button.
        setResult(RESULT_OK);
        finish();
    }
}
