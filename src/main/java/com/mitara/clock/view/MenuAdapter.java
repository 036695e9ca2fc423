/*
 * Backs a list of text rows, each running the click action stored at the same index in a parallel
 * list. Labels must be CharSequence and actions View.OnClickListener, since both are cast when
 * used. When setDialog has been called, as MenuDialog.setMenuAdapter does, a click dismisses that
 * dialog before the action runs.
 */
package com.mitara.clock.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draberen.clock.R;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends BaseAdapter {
	Dialog dialog;
	private List labels = new ArrayList();
	List actions = new ArrayList();
	private Context context;

	/**
	 * 创建适配器
	 * @param labels 内容名称列表
	 * @param actions 内容动作列表
	 */
	public MenuAdapter(Context context, List labels, List actions) {
		this.context = context;
		this.labels = labels;
		this.actions = actions;
		// Equal sizes are required because a row's action is looked up by the same position as its
		// label.
		if (labels== null || actions== null || labels.size() != actions.size()){
			//如果参数不合法
			throw new IllegalArgumentException();
		}
	}

	public void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}

    @Override
	public int getCount() {
		return labels.size();
	}

    @Override
	public Object getItem(int position) {
		return labels.get(position);
	}

    @Override
	public long getItemId(int position) {
		return position;
	}


    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//load labels
		View view;
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.menu_dialog_list_item, null);
		} else {
			view = convertView;
		}
		// The root of the item layout must be a TextView for this cast to hold.
		TextView labelItem = (TextView) view;
		CharSequence labelText = (CharSequence) labels.get(position);
		// Text and click listener are both reset on every bind, so a recycled view shows and acts
		// for its current position.
		labelItem.setText(labelText);
		// set actions
		labelItem.setOnClickListener(new MenuItemClickListener(this, position,
				labelItem));
		return view;
	}

}
