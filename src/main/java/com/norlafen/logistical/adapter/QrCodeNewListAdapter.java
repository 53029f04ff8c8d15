/*
 * Shows a list of QRCodeInfo rows, each numbered from the end of the list, with its code, photo
 * upload state, project or lock state and a status tip. Taps and long presses on a row either hand
 * off to other screens or change the row itself. Camera capture, PreviewActivity,
 * ProjectAddNewActivity and ProjectSelectedActivity are started for a result on the host Activity.
 * The registered CallBack is told which photo name belongs to a position before a photo or project
 * action. Lock state is kept on the QRCodeInfo and also in the local database through DbHelperMgr,
 * keyed by custId, applyId and the current user id. A delete goes through DeleteQRcodeRequest and
 * removes the row only when the server reports success.
 */
package com.norlafen.logistical.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.wuzi.hlibrary.utils.MStringUtil;
import com.norlafen.logistical.R;
import com.norlafen.logistical.app.ConfigData;
import com.norlafen.logistical.app.DbHelperMgr;
import com.norlafen.logistical.app.UserManager;
import com.norlafen.logistical.bean.LockBean;
import com.norlafen.logistical.bean.QRCodeInfo;
import com.norlafen.logistical.request.BaseVolleyRequest;
import com.norlafen.logistical.request.DeleteQRcodeRequest;
import com.norlafen.logistical.response.BaseResponse;
import com.norlafen.logistical.ui.activity.PreviewActivity;
import com.norlafen.logistical.ui.activity.ProjectAddNewActivity;
import com.norlafen.logistical.ui.activity.ProjectSelectedActivity;
import com.norlafen.logistical.utils.CameraUtil;
import com.norlafen.logistical.utils.DateUtil;
import com.norlafen.logistical.utils.FileUtil;
import com.norlafen.logistical.utils.MToastUtil;

import java.io.File;
import java.util.List;

public class QrCodeNewListAdapter extends BaseAdapter {

    /**
     * The list reference is stored as given, so removing a row after a successful delete also
     * changes the caller's list.
     */
    public List<QRCodeInfo> qrcodeList;

    public Activity context;
    private CallBack callBack;
    /**
     * Sent to the preview screen under the key "packageToAgencyId" and to the project screens
     * under "agencyToPackageId".
     */
    private String agencyToPackageId;
    /**
     * Only setCustId sets this, so it should be set before rows are locked, unlocked or opened for
     * projects; it is the lock key and is sent as the "agency" extra.
     */
    private String custId;
    private String applyId;
    private String applyCustId;

    public void setAgencyToPackageId(String agencyToPackageId) {
        this.agencyToPackageId = agencyToPackageId;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    /**
     * Must be registered before the user taps a photo or project icon, because those click
     * handlers call callBack directly.
     */
    public void regCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public QrCodeNewListAdapter(Activity context, List<QRCodeInfo> qrcodeList, String applyCustId, String applyId) {
        this.context = context;
        this.qrcodeList = qrcodeList;
        this.applyCustId = applyCustId;
        this.applyId = applyId;
    }

    /**
     * Expects a non-null list; the constructor passes the given list through unchanged.
     */
    public int getCount() {
        return qrcodeList.size();
    }

    public Object getItem(int position) {
        return qrcodeList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View _convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View convertView;
        // The holder is stored as the view's tag so a recycled view can reuse its looked-up
        // children without searching again.
        if (_convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_adapter_qrcodelist_new, null);
            holder = new ViewHolder();
            holder.qrcodeCountTv = (TextView) convertView.findViewById(R.id.tv_qrcode_count);
            holder.qrcodeNumberTv = (TextView) convertView.findViewById(R.id.tv_qrcode_number);
            holder.ivCheckImg = convertView.findViewById(R.id.iv_check_img);
            holder.ivAddProject = convertView.findViewById(R.id.iv_project);
            holder.ivNotApprovedTip = convertView.findViewById(R.id.iv_not_approved_tip);
            convertView.setTag(holder);
        } else {
            convertView = _convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        final QRCodeInfo qrInfo = (QRCodeInfo) getItem(position);
        // A null entry returns the view unchanged, so a recycled view keeps the text and listeners
        // of the row it last showed.
        if (qrInfo == null) {
            return convertView;
        }
        // Rows count down: with 5 items, position 0 shows 5 and position 4 shows 1.
        holder.qrcodeCountTv.setText(String.valueOf(getCount() - position));
        holder.qrcodeNumberTv.setText(qrInfo.getPersonNo());
        final String testItemId = qrInfo.getTestItemId();
        if (MStringUtil.isEmpty(testItemId)) {
            holder.ivAddProject.setImageResource(R.drawable.ic_project_add);
        } else {
            holder.ivAddProject.setImageResource(R.drawable.ic_project);
        }
        // holder is assigned in more than one place, so the lambdas below need this final copy to
        // change the icon later.
        final ViewHolder finalHolder = holder;
        // The lock icon replaces whichever project icon was just chosen.
        if (qrInfo.isLock()) {
            holder.ivAddProject.setImageResource(R.drawable.ic_lock);
        }
        final String asssayPhotoName = qrInfo.getAssayImgSrc();
        final String totalImgSrc = qrInfo.getTotalImgSrc();
        final String personNo = qrInfo.getPersonNo();

        // With neither photo name set the row shows a camera. Otherwise it shows success, and the
        // "up_fail" and "uploading" markers replace that icon. The total-photo markers only count
        // when there is no assay photo name. For example, totalImgSrc "up_fail" with an empty
        // assay name gives the fail icon.
        if (TextUtils.isEmpty(asssayPhotoName) && TextUtils.isEmpty(totalImgSrc)) {
            holder.ivCheckImg.setImageResource(R.drawable.icon_camera);
        } else {
            holder.ivCheckImg.setImageResource(R.drawable.ic_upload_success);
            if (totalImgSrc != null
                    && "up_fail".equals(totalImgSrc)
                    && MStringUtil.isEmpty(asssayPhotoName)) {
                holder.ivCheckImg.setImageResource(R.drawable.ic_up_fail);
            } else if (asssayPhotoName != null
                    && "up_fail".equals(asssayPhotoName)) {
                holder.ivCheckImg.setImageResource(R.drawable.ic_up_fail);
            }
            if (totalImgSrc != null
                    && "uploading".equals(totalImgSrc)
                    && MStringUtil.isEmpty(asssayPhotoName)) {
                holder.ivCheckImg
                        .setImageResource(R.drawable.icon_picture);
            } else if (asssayPhotoName != null
                    && "uploading".equals(asssayPhotoName)) {
                holder.ivCheckImg
                        .setImageResource(R.drawable.icon_picture);
            }
        }

        // Show the tip for status 110, or status 0 when the operate time is not after today
        if ("110".equals(qrInfo.getStatus())
                || ("0".equals(qrInfo.getStatus()) && DateUtil.compareLeCurrentDate(qrInfo.getOperatTime()))) {
            holder.ivNotApprovedTip.setVisibility(View.VISIBLE);
        } else {
            holder.ivNotApprovedTip.setVisibility(View.INVISIBLE);
        }

        // A long press toggles the lock and is consumed without doing anything while
        // DateUtil.equalsTime() is true. Locking needs a test item, and it is refused when any
        // lock already exists for this custId, applyId and user, so only one code can be locked
        // per key.
        holder.ivAddProject.setOnLongClickListener(v -> {
            if (DateUtil.equalsTime()) {
                return true;
            }
            if (MStringUtil.isEmpty(testItemId)) {
                MToastUtil.show(context, "\u8be5\u6761\u7801\u672a\u6dfb\u52a0\u9879\u76ee\u65e0\u6cd5\u9501\u5b9a");
            } else {
                if (qrInfo.isLock()) {
                    // Unlocking deletes every lock stored under the key, not only one for this
                    // code, which matches the single-lock rule above.
                    List<LockBean> locks = DbHelperMgr.getInstance().getLocks(custId, applyId, UserManager.getInstance().getUserId());
                    qrInfo.setLock(false);
                    DbHelperMgr.getInstance().deleteLocks(locks);
                    finalHolder.ivAddProject.setImageResource(R.drawable.ic_project);
                    MToastUtil.show(context, "\u8be5\u6761\u7801\u5df2\u53d6\u6d88\u9501\u5b9a\u9879\u76ee");
                } else {
                    List<LockBean> lockList = DbHelperMgr.getInstance().getLocks(custId, applyId, UserManager.getInstance().getUserId());
                    if (MStringUtil.isEmptyList(lockList)) {
                        LockBean lockBean = new LockBean(custId, applyId, qrInfo.getPersonNo(), UserManager.getInstance().getUserId());
                        // The flag and icon change only when the database insert reports success.
                        if (DbHelperMgr.getInstance().addLock(lockBean)) {
                            qrInfo.setLock(true);
                            finalHolder.ivAddProject.setImageResource(R.drawable.ic_lock);
                            MToastUtil.show(context, "\u5df2\u9501\u5b9a\u9879\u76ee");
                        }
                    } else {
                        MToastUtil.show(context, "\u5df2\u5b58\u5728\u6761\u7801\u52a0\u9501\uff0c\u65e0\u6cd5\u9501\u5b9a");
                    }
                }
            }
            // Returning true consumes the long press so the plain click handler does not also run.
            return true;
        });

        // Long-pressing the code asks for confirmation, then deletes the code this row was bound
        // to.
        holder.qrcodeNumberTv.setOnLongClickListener(v -> {
            new AlertDialog.Builder(context)
                    .setTitle("\u786e\u5b9a\u5220\u9664\uff1f")
                    .setMessage("\u60a8\u786e\u5b9a\u5220\u9664\u8be5\u6761\u4fe1\u606f\u5417\uff1f")
                    .setIcon(R.drawable.fail_icon)
                    .setPositiveButton("\u786e\u5b9a", (dialog, which) -> {
                        // The row's QRCodeInfo object is passed rather than the position, so the
                        // right entry is removed even if the list shifts while the dialog is open.
                        deleteQRcode(qrInfo);
                    })
                    .setNegativeButton("\u53d6\u6d88", (dialog, which) -> {
                    })
                    .create()
                    .show();
            return true;
        });

        holder.ivCheckImg.setOnClickListener(v -> {
            // Each name below was captured when the row was bound, so a click uses the state shown
            // at bind time until the list is redrawn.
            String name = asssayPhotoName;
            if (TextUtils.isEmpty(asssayPhotoName) && TextUtils.isEmpty(totalImgSrc)) {
                // The name is the code plus the current time in milliseconds, e.g. code A1 gives
                // A1_<millis>.jpg, so repeated shots of one code get different file names.
                String photoNameAssay = personNo + "_" + System.currentTimeMillis() + ".jpg";
                Logger.d("photoNameAssay:" + photoNameAssay);
                // The host is told the name before the camera opens so it can link the result to
                // this position when the request code comes back.
                callBack.getPhotoNameAssay(position, photoNameAssay);
                File file = new File(FileUtil.getPhotoPath() + photoNameAssay);
                // An old file at the same path is removed so the camera writes a fresh image.
                if (file.exists()) {
                    file.delete();
                }
                CameraUtil.takePhoto(context, FileUtil.getPhotoPath() + photoNameAssay, ConfigData.TAKE_ASSSAY_PHOTO_REQUEST);
            } else {
                Intent intent = new Intent(context, PreviewActivity.class);
                // Only a shared total photo exists for this code
                boolean isSamplePhoto = TextUtils.isEmpty(asssayPhotoName) && !TextUtils.isEmpty(totalImgSrc);
                // When there is no assay photo, the preview falls back to the total photo name.
                if (TextUtils.isEmpty(name)) {
                    name = totalImgSrc;
                }
                Logger.d("name:" + name);
                intent.putExtra("isTotal", isSamplePhoto);
                intent.putExtra("preview_pic_name", name);
                intent.putExtra("packageToAgencyId", agencyToPackageId);
                if (isSamplePhoto) {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (QRCodeInfo qrCodeInfo : qrcodeList) {
                        if (qrCodeInfo != null && qrCodeInfo.getTotalImgSrc() != null && qrCodeInfo.getTotalImgSrc().equals(totalImgSrc)) {
                            stringBuilder.append(qrCodeInfo.getPersonNo() + ",");
                        }
                    }
                    // The codes that share this total photo are joined and the trailing comma is
                    // trimmed, e.g. rows A and B sharing one photo give "A,B". With no match the
                    // result is "".
                    intent.putExtra("codeNums", stringBuilder.length() > 0 ? stringBuilder.substring(0, stringBuilder.length() - 1) : "");
                } else {
                    intent.putExtra("codeNums", ((QRCodeInfo) getItem(position)).getPersonNo());
                }
                context.startActivityForResult(intent, ConfigData.TO_PREVIEW_ACTIVITY);
            }
        });
        holder.ivAddProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Project taps are ignored while DateUtil.equalsTime() is true, the same guard the
                // lock long press uses.
                if (DateUtil.equalsTime()) {
                    return;
                }
                // An empty name tells the host that this position's next result is not a photo.
                callBack.getPhotoNameAssay(position, "");
                String codeNums = "";
                // codeNums is filled only for a shared total photo and is otherwise sent as "". It
                // is built the same way as in the preview handler.
                boolean isSamplePhoto = TextUtils.isEmpty(asssayPhotoName) && !TextUtils.isEmpty(totalImgSrc);
                if (isSamplePhoto) {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (QRCodeInfo qrCodeInfo : qrcodeList) {
                        if (totalImgSrc == null || qrCodeInfo == null) {
                            continue;
                        }
                        if (totalImgSrc.equals(qrCodeInfo.getTotalImgSrc())) {
                            stringBuilder.append(qrCodeInfo.getPersonNo() + ",");
                        }
                    }
                    codeNums = stringBuilder.length() > 0 ? stringBuilder.substring(0, stringBuilder.length() - 1) : "";
                }
                // Reads the test item at click time, unlike the icon choice, which used the value
                // captured at bind time.
                if (MStringUtil.isEmpty(qrInfo.getTestItemId())) {
                    ProjectAddNewActivity.toProjectAddNewActivity(context, agencyToPackageId, custId, qrInfo, codeNums, null);
                } else {
                    Intent intent = new Intent(context, ProjectSelectedActivity.class);
                    intent.putExtra("agency", QrCodeNewListAdapter.this.custId);
                    intent.putExtra("codeInfo", qrInfo);
                    intent.putExtra("agencyToPackageId", agencyToPackageId);
                    intent.putExtra("codeNums", codeNums);
                    // The fixed request code 731 is what the host must match for this screen's
                    // result.
                    context.startActivityForResult(intent, 731);
                }
            }
        });
        return convertView;
    }

    protected void deleteQRcode(final QRCodeInfo qrInfo) {
        String qrCode = qrInfo.getPersonNo();
        // The local lock is removed before the request is sent, whatever the server's result, and
        // even when the code is empty and no request is sent.
        if (qrInfo.isLock()) {
            DbHelperMgr.getInstance().deleteLock(custId, applyId, UserManager.getInstance().getUserId());
        }
        if (TextUtils.isEmpty(qrCode)) {
            return;
        }
        new DeleteQRcodeRequest(qrCode, new BaseVolleyRequest.VolleyResponseContent() {

            @Override
            public void responseSuccess(BaseResponse result) {
                if (result.operateSuccess()) {
                    // Removal is by object identity through equals, followed by a redraw so the
                    // countdown numbering is recomputed.
                    qrcodeList.remove(qrInfo);
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(context, "\u5220\u9664\u6761\u7801\u5931\u8d25\uff01", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void responseFail() {
                Toast.makeText(context, context.getResources().getString(R.string.http_error), Toast.LENGTH_SHORT).show();
            }
        }).send();
    }

    /**
     * Caches the row's child views so getView looks them up only once per inflated row.
     */
    class ViewHolder {
        TextView qrcodeCountTv;
        TextView qrcodeNumberTv;
        ImageView ivCheckImg;
        ImageView ivAddProject;
        ImageView ivNotApprovedTip;
    }

    /**
     * Implemented by the host to record which photo name, or "" for a project action, belongs to a
     * list position.
     */
    public interface CallBack {
        void getPhotoNameAssay(int position, String name);
    }

}
