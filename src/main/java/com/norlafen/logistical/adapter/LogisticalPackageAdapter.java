/*
 * Binds a list of logistical packages to the rows of a ListView, and reuses row views through a
 * ViewHolder stored as each view's tag. For each row, getView fills the unchecked-count label, the
 * apply name with its person count, a time taken from the apply name, and the operator name. It
 * then calls fristLineFontStyle to make the row bold when the first digit run in the apply name
 * equals today's date as yyyyMMdd.
 */
package com.norlafen.logistical.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlafen.logistical.R;
import com.norlafen.logistical.response.GetPackageListResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogisticalPackageAdapter extends BaseAdapter {
	public Context context;
	public List<GetPackageListResponse.LogisticalPackage> packages;
	/**
	 * Compiled once per adapter and reused by every getView call; it matches the first run of one
	 * to eight digits.
	 */
	Pattern digitsPattern = Pattern.compile("\\d{1,8}");
	public LogisticalPackageAdapter(Context context,List<GetPackageListResponse.LogisticalPackage> packages){
		this.context = context;
		this.packages = packages;		
	}
	@Override
	public int getCount() {
		return packages.size();
	}
	@Override
	public Object getItem(int position) {
		return packages.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a freshly inflated view looks up its children; a recycled view brings its holder
		// back through getTag, so every field set below must be overwritten on each bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_adapter_packagelist, null);
			holder = new ViewHolder();
			
			holder.lineTv = (TextView) convertView.findViewById(R.id.tv_line);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.operatorTv = (TextView) convertView.findViewById(R.id.tv_operator);

			holder.receive_time_tag = (TextView) convertView.findViewById(R.id.receive_time_tag);
			holder.operate_human_tag = (TextView)convertView.findViewById(R.id.operate_human_tag);
			holder.uncheckCount = convertView.findViewById(R.id.uncheckCount);

			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}

		
		GetPackageListResponse.LogisticalPackage lp = packages.get(position);
		if(lp != null){
			// An empty or zero count clears the label, which also wipes text left in a recycled
			// view by an earlier row.
			if(TextUtils.isEmpty(lp.getUncheckCount()) || "0".equals(lp.getUncheckCount())){
				holder.uncheckCount.setText("");
			}else{
				holder.uncheckCount.setText("未核收("+lp.getUncheckCount()+")");
			}

			holder.lineTv.setText(lp.getApplyName()+"     ("+lp.getCustPersonCount()+")");
			// Splitting on "20" drops each separator, so the loop puts one back before every part
			// after the first. Example: "LineA20240315" gives ["LineA", "240315"], which is
			// rebuilt as "20240315", and the first eight characters are shown. Split also drops
			// trailing empty parts, so "Line2020" yields one part and shows the unknown-time text.
			String[] parts = lp.getApplyName().split("20");
			String lineName = lp.getApplyName();
			if(parts.length < 2){
				holder.tvTime.setText("未知时间");
			}else{
				StringBuffer timeBuilder = new StringBuffer();
				for( int i = 1; i < parts.length; i++){
					timeBuilder.append("20");
					timeBuilder.append(parts[i]);
				}
				
				// Fewer than eight rebuilt characters cannot hold a yyyyMMdd value, so the
				// unknown-time text is shown instead.
				if(timeBuilder.toString().length() < 8){
					holder.tvTime.setText("未知时间");
				}else{
					holder.tvTime.setText(timeBuilder.toString().substring(0, 8));
				}
			}
			String str = "";
			if(parts.length < 2){
				
			}
			else{
				str = parts[1];
			}
			
			if(parts.length < 2 || str.length() < 6){
				
			}else{			
			}
			holder.operatorTv.setText(lp.getOpeartorName());
			Matcher matcher = digitsPattern.matcher(lp.getApplyName());
			// With no digits in the name, the row is shown in the normal style.
			if(matcher.find()){
				// Only the first digit run counts. For "Line1 20240315" it is "1", which can never
				// equal an eight-digit date, so the row stays normal.
				String group = matcher.group();
				Date date = new Date();
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
				String today = format.format(date);
				if(today.equalsIgnoreCase(group)){
					fristLineFontStyle(holder, Typeface.BOLD);
				} else {
					fristLineFontStyle(holder, Typeface.NORMAL);
				}
			} else {
				fristLineFontStyle(holder, Typeface.NORMAL);
			}
		}
		return convertView;
	}
	class ViewHolder { 
		TextView lineTv;
		TextView tvTime;
		TextView operatorTv;
		TextView waitingPicTv;
		TextView receive_time_tag;
		TextView operate_human_tag;
		TextView uncheckCount;
	}
	/**
	 * Applies one style to the name, time and operator labels and to both tag labels. Calling it
	 * on every bind keeps a recycled view from carrying bold text into a row for another day.
	 */
	private void fristLineFontStyle(ViewHolder holder, int fontStyle){
		holder.lineTv.setTypeface(Typeface.defaultFromStyle(fontStyle));
		holder.receive_time_tag.setTypeface(Typeface.defaultFromStyle(fontStyle));
		holder.tvTime.setTypeface(Typeface.defaultFromStyle(fontStyle));
		holder.operate_human_tag.setTypeface(Typeface.defaultFromStyle(fontStyle));
		holder.operatorTv.setTypeface(Typeface.defaultFromStyle(fontStyle));
	}
}
