/*
 * Turns a list of SearchApps into rows from inflatelayout, each showing the app's name, its
 * package-name text and its logo, with one row per list entry. The position doubles as the item
 * id.
 */
package com.EvbeDor.task_ender;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class IgnoreDataAdapter extends BaseAdapter {
	Context mContext;
	// contains list of updated details
	private ArrayList<SearchApps> imageDetailList;
	LayoutInflater inflater;

	public IgnoreDataAdapter(Context context,
			ArrayList<SearchApps> result, Boolean ignore) {
		// When ignore is true the caller's list is emptied in place, so this adapter and the
		// caller, which share that list, start with no rows.
		if (ignore) {
			result.clear();
			notifyDataSetChanged();
		}
		inflater = LayoutInflater.from(context);
		mContext = context;
		imageDetailList = result;
	}

	@Override
	public int getCount() {
		return imageDetailList.size();
	}

	@Override
	public Object getItem(int position) {
		return imageDetailList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.inflatelayout, null);
		}

		// A fresh holder is made on each call and not stored on the view, so each reuse repeats
		// the three lookups.
		final ViewHolder holder = new ViewHolder();
		holder.detail = (TextView) convertView
				.findViewById(R.id.textViewinflator);
		// for finding the current application label name
		holder.detail.setText(imageDetailList.get(position).getAppsName());

		holder.tvpackage = (TextView) convertView
				.findViewById(R.id.textViewinflatorpackagename);
		// giving the package name
		holder.tvpackage.setText(imageDetailList.get(position).getAppsPackageName());

		holder.image = (ImageView) convertView
				.findViewById(R.id.imageViewinflator);
		holder.image.setBackgroundDrawable(imageDetailList.get(position)
				.getAppsLogo());

		return convertView;
	}

	static class ViewHolder {
		TextView detail;
		ImageView image;
		TextView tvpackage;
	}
}
