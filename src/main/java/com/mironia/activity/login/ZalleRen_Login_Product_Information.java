/*
 * Shows a list of product information fetched from the server, and copies an entry's value to the
 * clipboard on a long press. init binds the views and starts the request. On success,
 * jsonListToObjectList turns the response into beans that become the list adapter's data. A failed
 * request leaves the list empty and shows nothing.
 */
package com.mironia.activity.login;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.mironia.activity.adapter.ZalleRen_Login_Product_Info_Adapter;
import com.mironia.manager.ZalleRen_HttpCallback;
import com.mironia.manager.ZalleRen_User;
import com.mironia.net.HY_ProductInfo_bean;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_Log;
import com.mironia.utils.HY_Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZalleRen_Login_Product_Information implements View.OnClickListener, AdapterView.OnItemLongClickListener
{
	private Activity mActivity;

	private ImageView mQuitIv;
	private ListView mInfoLv;
	private ArrayList<HY_ProductInfo_bean> mList = new ArrayList<HY_ProductInfo_bean>();
	
	
	private ZalleRen_Login_Product_Info_Adapter mAdapter;

	public  ZalleRen_Login_Product_Information(Activity activity)
	{
		mActivity = activity;
	}
	
	public void init()
	{
		mActivity.setContentView(HY_Utils.getLayoutId(mActivity, "zalleren_login_product_information"));
		mQuitIv = (ImageView) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_quite_btn"));
		mInfoLv = (ListView) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_product_info_listview"));

		getProductInformationData();

		mQuitIv.setOnClickListener(this);
		mInfoLv.setOnItemLongClickListener(this);
	}

	/**
	 * Reads the "data_list" array of {title, value} objects and keeps only items with a non-empty
	 * value. For example, [{"title":"A","value":""},{"title":"B","value":"1"}] gives one bean,
	 * B/1.
	 */
	public static ArrayList<HY_ProductInfo_bean> jsonListToObjectList(String jsonStr) throws Exception
	{
		ArrayList<HY_ProductInfo_bean> list = new ArrayList<HY_ProductInfo_bean>();
		JSONObject jsonObject = new JSONObject(jsonStr);
		// getString throws JSONException when "data_list" is absent, so such a response fails here
		// rather than giving an empty list.
		String json = jsonObject.getString("data_list");
		HY_Log.i("~~~~" + json);
		if (jsonStr.indexOf("data_list") > -1)
		{
			if (json != null)
			{
				JSONArray array = jsonObject.getJSONArray("data_list");
				for (int i = 0; i < array.length(); i++)
				{
					// An element that is not a JSON object throws ClassCastException, which the
					// caller's catch reports as a failed fetch.
					JSONObject item = (JSONObject) array.get(i);
					String title = item.optString("title");
					String value = item.optString("value");

					HY_ProductInfo_bean bean = new HY_ProductInfo_bean();
					if (!TextUtils.isEmpty(value))
					{
						bean.setTitle(title);
						bean.setValue(value);
						list.add(bean);
					}
				}
			}
		}
		return list;
	}

	@Override
	public void onClick(View v)
	{
		if (v == mQuitIv)
		{
			mActivity.finish();
		}

	}
	private void getProductInformationData()
	{
		ZalleRen_ProductInfoHttp http = new ZalleRen_ProductInfoHttp();
		http.startWork(mActivity, HY_Constants.URL_PRODUCT_INFO, new ZalleRen_HttpCallback()
		{
			@Override
			public void onSuccess(ZalleRen_User user, String ext)
			{
				try
				{
					// mList is replaced, and the same list is passed to the adapter, so list
					// positions in onItemLongClick match the rows shown.
					mList = jsonListToObjectList(ext);
					mAdapter = new ZalleRen_Login_Product_Info_Adapter(mActivity, mList);
					mInfoLv.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
				}
				catch (Exception e)
				{
					e.printStackTrace();
					Toast.makeText(mActivity, "获取信息失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailed(String code, String msg)
			{

			}
		});

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	{
		ClipboardManager cm = (ClipboardManager) parent.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
		// Returning true consumes the long press, so no normal item click follows it.
		cm.setText(mList.get(position).getValue());

		Toast.makeText(mActivity, "已复制到剪切板", Toast.LENGTH_SHORT).show();

		return true;
	}
}
