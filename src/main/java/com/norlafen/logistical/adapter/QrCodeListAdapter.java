/*
 * Lists scanned QR codes for an Activity; each row shows its number, the person number, and the
 * upload state of a shared total image and of a per-code assay image. Each image source field
 * holds either a marker, "uploading" or "up_fail", or a picture name. A long press confirms and
 * then sends a delete request. Tapping an image opens PreviewActivity or, when the assay image is
 * missing, starts the camera; the Activity gets both results through startActivityForResult and
 * learns each new photo name from the registered CallBack.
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
import com.norlafen.logistical.bean.QRCodeInfo;
import com.norlafen.logistical.request.BaseVolleyRequest;
import com.norlafen.logistical.request.DeleteQRcodeRequest;
import com.norlafen.logistical.response.BaseResponse;
import com.norlafen.logistical.ui.activity.PreviewActivity;
import com.norlafen.logistical.utils.CameraUtil;
import com.norlafen.logistical.utils.FileUtil;

import java.io.File;
import java.util.List;

public class QrCodeListAdapter extends BaseAdapter {
	public Activity context;
	public List<QRCodeInfo> qrcodeList;
	/**
	 * Sent to PreviewActivity under the "packageToAgencyId" extra, and stays null until
	 * setAgencyToPackageId is called.
	 */
	private String agencyToPackageId;

	public void setAgencyToPackageId(String agencyToPackageId) {
		this.agencyToPackageId = agencyToPackageId;
	}

	private CallBack callBack;
	/**
	 * Must be registered before a tap on an assay image that has no source, because that tap calls
	 * it.
	 */
	public void regCallBack(CallBack callBack){
		this.callBack = callBack;
	}
	public QrCodeListAdapter(Activity context, List<QRCodeInfo> qrcodeList){
		this.context = context;
		this.qrcodeList = qrcodeList;		
	}
	@Override
	public int getCount() {
		return qrcodeList.size();
	}
	@Override
	public Object getItem(int position) {
		return qrcodeList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_adapter_qrcodelist,null);
			holder = new ViewHolder();
			holder.qrcodeCountTv = (TextView) convertView.findViewById(R.id.tv_qrcode_count);
			holder.qrcodeNumberTv = (TextView) convertView.findViewById(R.id.tv_qrcode_number);
			holder.totalImgIv= (ImageView) convertView.findViewById(R.id.iv_total_img);
			holder.ivAssaymg = (ImageView) convertView.findViewById(R.id.iv_assay_img);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Kept because inside the anonymous OnClickListener below, this refers to the listener,
		// not to the adapter.
		final QrCodeListAdapter adapter = this;
		final QRCodeInfo codeInfo = (QRCodeInfo) getItem(position);
		// A null entry returns the view without binding any text or attaching any listeners.
		if(codeInfo == null){
			return convertView;
		}
		// Rows count down: with five codes, position 0 shows 5 and position 4 shows 1.
		holder.qrcodeCountTv.setText(String.valueOf(getCount()-position));
		holder.qrcodeNumberTv.setText(codeInfo.getPersonNo());

		// INVISIBLE keeps the icon's space so the rows stay aligned. Any non-empty value other
		// than the two markers is treated as an uploaded picture.
		if(TextUtils.isEmpty(codeInfo.getTotalImgSrc())){
			holder.totalImgIv.setVisibility(View.INVISIBLE);
		}else{
			holder.totalImgIv.setVisibility(View.VISIBLE);
			if("up_fail".equals(codeInfo.getTotalImgSrc()))
				holder.totalImgIv.setImageResource(R.drawable.ic_up_fail);
			else if("uploading".equals(codeInfo.getTotalImgSrc()))
				holder.totalImgIv.setImageResource(R.drawable.icon_picture);
			else
				holder.totalImgIv.setImageResource(R.drawable.ic_upload_success);
		}

		String assayImgSrc = codeInfo.getAssayImgSrc();
		if(TextUtils.isEmpty(assayImgSrc)){
			holder.ivAssaymg.setImageResource(R.drawable.icon_camera);
		} else if(assayImgSrc.equals("uploading")){
			holder.ivAssaymg.setImageResource(R.drawable.icon_picture);
		} else if("up_fail".equals(assayImgSrc)){
			holder.ivAssaymg.setImageResource(R.drawable.ic_up_fail);
		}else{
			holder.ivAssaymg.setImageResource(R.drawable.ic_upload_success);
		}

		// Confirming the dialog calls deleteQRcode for the entry bound here. The row leaves the
		// list only if the server reports success.
		holder.qrcodeNumberTv.setOnLongClickListener((x)->{
				new AlertDialog.Builder(adapter.context)
						.setTitle("确定删除？")
						.setMessage("您确定删除该条信息吗？")
						.setIcon(R.drawable.fail_icon)
						.setPositiveButton("确定", (dialog, which)-> {
								adapter.deleteQRcode(codeInfo);
						})
						.setNegativeButton("取消", (dialog, which)-> {
								// do nothing
						}).create().show();
				return true;
		});

		holder.totalImgIv.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				String totalImgSrc = codeInfo.getTotalImgSrc();
				// A marker or an empty value has no picture to preview, so the tap is ignored.
				if(MStringUtil.isEmpty(totalImgSrc) || "up_fail".equals(totalImgSrc) || "uploading".equals(totalImgSrc)){
					return;
				}
				Intent intent = new Intent(context,	PreviewActivity.class);

				intent.putExtra("isTotal", true);
				intent.putExtra("preview_pic_name", totalImgSrc);
				intent.putExtra("packageToAgencyId", agencyToPackageId);

				//获取这张图片所包含的码号
				StringBuilder codeNums = new StringBuilder();
				// Collects every code that shares this total picture and joins them with commas,
				// cutting the trailing comma: codes A and B give "A,B", and no match gives an
				// empty string.
				for (QRCodeInfo qrCodeInfo : qrcodeList) {
					if(totalImgSrc.equals(qrCodeInfo.getTotalImgSrc())){
						codeNums.append(qrCodeInfo.getPersonNo()+",");
					}
				}
				intent.putExtra("codeNums", codeNums.length()>0?codeNums.substring(0,codeNums.length()-1):"");

				context.startActivityForResult(intent, ConfigData.TO_PREVIEW_ACTIVITY);
			}
		});

		holder.ivAssaymg.setOnClickListener(v ->{
			// The entry is read again by position at click time, not taken from the codeInfo
			// captured at bind time.
			String assayImgSrc1 = ((QRCodeInfo) getItem(position)).getAssayImgSrc();
			String personNo = ((QRCodeInfo) getItem(position)).getPersonNo();
			if (TextUtils.isEmpty(assayImgSrc1)) {
				// The name joins the person number and the current milliseconds, as in
				// P1_<millis>.jpg. The CallBack gets this name before the camera starts, and any
				// old file at that path is deleted first so the camera writes a new one.
				String photoNameAssay = personNo+"_"+System.currentTimeMillis()+".jpg";
				Logger.d("photoNameAssay:"+photoNameAssay);
				callBack.getPhotoNameAssay(position, photoNameAssay);
				File file = new File(FileUtil.getPhotoPath() + photoNameAssay);
				if (file.exists()){
					file.delete();
				}
				CameraUtil.takePhoto(adapter.context, FileUtil.getPhotoPath() + photoNameAssay,
					ConfigData.TAKE_ASSSAY_PHOTO_REQUEST);
			} else {
				// When an assay picture exists, the preview opens for this one code, with isTotal
				// set to false.
				Intent intent = new Intent(adapter.context, PreviewActivity.class);
				intent.putExtra("isTotal", false);
				intent.putExtra("preview_pic_name", assayImgSrc1);
				intent.putExtra("packageToAgencyId", adapter.agencyToPackageId);
				intent.putExtra("codeNums", ((QRCodeInfo) adapter.getItem(position)).getPersonNo());

				adapter.context.startActivityForResult(intent, ConfigData.TO_PREVIEW_ACTIVITY);
			}
		});
		return convertView;
	}
	class ViewHolder { 
		TextView qrcodeCountTv;
		TextView qrcodeNumberTv;
		ImageView totalImgIv;
		ImageView ivAssaymg;
	}

	/**
	 * Sends a delete request for the entry's person number, and sends nothing when that number is
	 * empty. The result arrives later through the VolleyResponseContent callbacks; a rejected
	 * operation or a failed request shows a toast.
	 */
	protected void deleteQRcode(final QRCodeInfo codeInfo) {
		String qrcode = codeInfo.getPersonNo();
		if(TextUtils.isEmpty(qrcode)){
			return;
		}
		BaseVolleyRequest.VolleyResponseContent resp = new BaseVolleyRequest.VolleyResponseContent() {
			@Override
			public void responseSuccess(BaseResponse baseResp) {
				if(baseResp.operateSuccess()){
					// Removes the row the dialog was built for, wherever it is now, then refreshes
					// the list.
					qrcodeList.remove(codeInfo);
	                 notifyDataSetChanged();
				}else{
					Toast.makeText(context, "删除条码失败！",Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void responseFail() {
				Toast.makeText(context, context.getResources().getString(R.string.http_error),Toast.LENGTH_SHORT).show();
			}
		};

		DeleteQRcodeRequest request = new DeleteQRcodeRequest(qrcode,resp);
		request.send();
	}

	public interface CallBack{
		void getPhotoNameAssay(int position, String photoNameAssay);
	}

}
