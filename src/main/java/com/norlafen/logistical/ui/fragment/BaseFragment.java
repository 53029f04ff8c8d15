package com.norlafen.logistical.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.orhanobut.logger.Logger;
import com.wuzi.hlibrary.utils.MStringUtil;
import com.norlafen.logistical.R;
import com.norlafen.logistical.views.LoadingDialog;

/**
 * 文件：BaseFragment.java
 */
public class BaseFragment extends Fragment {
	public Context context;


	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=getActivity();
	}



	/**
	 * Each fragment has its own dialog, built with its Activity when it first needs it.
	 */
	private LoadingDialog mProgressDialog;

	private void initDialog() {
		// 创建Dialog
		mProgressDialog = new LoadingDialog(getActivity(), R.style.myDialog);
	}

	/**
	 * Starts true, as a fragment is added visible, and onHiddenChanged sets it. While the fragment
	 * is hidden, showProgressDialog does nothing.
	 */
	private boolean isShow = true;

	public void showProgressDialog() {
		showProgressDialog(null);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// false显示 true隐藏
		isShow = !hidden;
	}

	public void showProgressDialog(String content) {
		if (!isShow) {
			return;
		}
		Logger.d("  showProgressDialog content:" + content);
		if (mProgressDialog == null) {
			initDialog();
		}
		// Any dialog already on screen is closed before its layout is reset and it is shown again.
		dissmissProgressDialog();
		mProgressDialog.setDialogLayout(R.layout.item_loading);
		// Null or empty content leaves the previous tip text in place.
		if (!MStringUtil.isEmpty(content)) {
			mProgressDialog.setTipContent(content);
		}
		mProgressDialog.show();
	}

	public void dissmissProgressDialog() {
		if (mProgressDialog == null) {
			// 尚未创建时先初始化
			initDialog();
		}
		if (mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
