/*
 * Turns a list of product info beans into plain TextView rows. It reuses a recycled TextView when
 * one is passed in and fills it with the title and value.
 */
package com.mironia.activity.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mironia.net.HY_ProductInfo_bean;

import java.util.ArrayList;

/**
 * 产品信息列表：每行 "标题：内容"。
 */
public class ZalleRen_Login_Product_Info_Adapter extends BaseAdapter {
	private Activity mActivity;
	private ArrayList<HY_ProductInfo_bean> mList;

	public ZalleRen_Login_Product_Info_Adapter(Activity activity, ArrayList<HY_ProductInfo_bean> list) {
		mActivity = activity;
		mList = list;
	}

	@Override
	public int getCount() {
		// Reads the caller's list directly; a null list throws here, and the owner must call
		// notifyDataSetChanged after changing it.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(mActivity);
		row.setPadding(20, 16, 20, 16);
		HY_ProductInfo_bean bean = mList.get(position);
		// A null title or value shows as the text "null" through string concatenation.
		row.setText(bean.getTitle() + "：" + bean.getValue());
		return row;
	}
}
