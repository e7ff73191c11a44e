/*
 * Fills a GridView with one tile per SearchApps entry. Each tile has a coloured background whose
 * opacity comes from the "Seekbarvalue" preference, the app name, its logo and a check box; the
 * name gets "(*)" when a running service's process name matches its package name. Check states
 * live in a SparseBooleanArray keyed by list position and are copied into the caller's preferences
 * under "position" plus the index, through the shared editor. The two constructor flags decide
 * which branches getView runs: check every row, rebuild states from preferences, or restore them
 * from the array. The getChecked methods read the array back in list order.
 */
package com.EvbeDor.task_ender;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class AppsAdapter extends BaseAdapter {
	private Context mContext;
	// contains list of updated details
	private ArrayList<SearchApps> searchAppsList;
	// First Saving State Of Check Box To Array,Then Saving To SharedPreference
	SparseBooleanArray mSparseBooleanArray;
	private LayoutInflater inflater;
	CheckBox mCheckBox;
	/**
	 * killAllAppsValue makes getView check every row it draws, and selectKillValue makes it take
	 * states from sharedPreferences1. Both are fixed when the adapter is built, and if both are
	 * true both branches run.
	 */
	boolean killAllAppsValue, selectKillValue;
	int[] selectedPosition;
	SharedPreferences sharedPreferences1, sharedPreferences2;
	SharedPreferences.Editor edit;
	/**
	 * Position whose stored check state getView inverts while flag is still true.
	 */
	int currentPosition;
	int ption;
	GridView gridView;

	public AppsAdapter(Context context, ArrayList<SearchApps> result,
			boolean killAllApps, boolean selectKill, int[] selectPosition,
			SharedPreferences.Editor editor, SharedPreferences sharedPreference,
			int currentPositions, GridView gridview, boolean flagvalue) {
		killAllAppsValue = killAllApps;
		selectKillValue = selectKill;
		selectedPosition = selectPosition;
		searchAppsList = result;
		inflater = LayoutInflater.from(context);
		mContext = context;
		mSparseBooleanArray = new SparseBooleanArray();
		sharedPreferences1 = sharedPreference;
		edit = editor;
		currentPosition = currentPositions;
		gridView = gridview;
		// The initializer of the flag field runs before this constructor body, so the value passed
		// in is the one that holds.
		flag = flagvalue;
		// For reading the transparency value of the tiles
		sharedPreferences2 = PreferenceManager
				.getDefaultSharedPreferences(context);
	}

	// It Will Return Names Of All Checked Apps
	public ArrayList<String> getCheckedAppsNames() {
		// Scans every index of the list and keeps the names whose bit is set, so results come in
		// list order and bits stored past the end of the list are ignored.
		ArrayList<String> mTempArry = new ArrayList<String>();

		for (int i = 0; i < searchAppsList.size(); i++) {
			if (mSparseBooleanArray.get(i)) {
				mTempArry.add(searchAppsList.get(i).getAppsName());
			}
		}
		return mTempArry;
	}

	// It Will Return Positions Of All Checked Apps
	public ArrayList<Integer> getCheckedAppsPositions() {
		// Same scan as getCheckedAppsNames, so the indices returned here line up one for one with
		// those names and with the logos below.
		ArrayList<Integer> mTempArry = new ArrayList<Integer>();

		for (int i = 0; i < searchAppsList.size(); i++) {
			if (mSparseBooleanArray.get(i)) {
				mTempArry.add(i);
			}
		}
		return mTempArry;
	}

	// return selected checkbox of apps logo
	public ArrayList<Drawable> getCheckedAppsLogo() {
		ArrayList<Drawable> mTempArry = new ArrayList<Drawable>();

		for (int i = 0; i < searchAppsList.size(); i++) {
			if (mSparseBooleanArray.get(i)) {
				mTempArry.add(searchAppsList.get(i).getAppsLogo());
			}
		}
		return mTempArry;
	}

	@Override
	public int getCount() {
		return searchAppsList.size();
	}

	/**
	 * Empties the list object given to the constructor, which the caller also holds;
	 * notifyDataSetChanged is not called here.
	 */
	public void clear() {
		searchAppsList.clear();
	}

	@Override
	public Object getItem(int position) {
		return searchAppsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Advanced on every getView call rather than per position, so a tile's colour depends on the
	 * order in which rows are drawn.
	 */
	int indexColor = 0;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Read on each call, so a changed opacity shows on tiles as they are redrawn; 90 is used
		// when the key is unset.
		int seekbarvalue=sharedPreferences2.getInt("Seekbarvalue", 90);
		String colour[];
		if(seekbarvalue==100){
		 // At 100 the six-digit form is used, which Color.parseColor treats as fully opaque.
		 colour=new String[]{"#1C2F80","#72336B","#00AE00","#8039F4","#800088","#F87217","#5600FF"};
		 }
		else {
	// Opacity is kept at 10 percent or more.
	if(seekbarvalue<10)
		seekbarvalue=10;
		 // The setting is a percentage, turned into the alpha byte of #AARRGGBB as two hex digits.
		 // For example, 45 gives 45 * 255 / 100 = 114, so "#721C2F80".
		 String alpha=String.format("%02X", seekbarvalue*255/100);
		 colour=new String[]{"#"+alpha+"1C2F80","#"+alpha+"72336B","#"+alpha+"00AE00","#"+alpha+"8039F4","#"+alpha+"800088","#"+alpha+"F87217","#"+alpha+"5600FF"};
				 
		}
		
		// Any scroll state change clears flag, so the preference rewrite under selectKillValue
		// happens only for rows drawn before the first scroll.
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				flag = false;
			}

			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			}
		});
		
		// Wrapping at 6 makes the picks cycle through indices 0 to 5 of colour.
		if (indexColor == 6)
			indexColor = 0;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_main_list, null);
		}
		final ViewHolder holder = new ViewHolder();
		LinearLayout lv = (LinearLayout) convertView
				.findViewById(R.id.linearLayoutMainList);
		lv.setBackgroundResource(R.drawable.transparent_rectangle);
		lv.setBackgroundColor(Color.parseColor(colour[indexColor]));
		indexColor++;
		holder.appsName = (TextView) convertView
				.findViewById(R.id.textViewOfApps);
		// Onservice queries the running services each time a row is drawn.
		if (Onservice(searchAppsList.get(position).getAppsPackageName())) {
			holder.appsName.setText(searchAppsList.get(position).getAppsName()
					+ "(*)");
		} else
			holder.appsName.setText(searchAppsList.get(position).getAppsName());
		holder.appsLogo = (ImageView) convertView
				.findViewById(R.id.imageViewOfApps);
		holder.appsLogo.setBackgroundDrawable(searchAppsList.get(position)
				.getAppsLogo());
		// For Check Box
		mCheckBox = (CheckBox) convertView
				.findViewById(R.id.checkBoxToSelectApps);

		// The tag must be set before setChecked below: a recycled box still carries the shared
		// listener, and that listener saves the change under whatever index the tag holds.
		mCheckBox.setTag(position);
		// if taskender killAllApps is pressed according to that execution will
		// take place
		if (killAllAppsValue) {
			mSparseBooleanArray.put(position, true);

			mCheckBox.setChecked(mSparseBooleanArray.get(position));
			mCheckBox.setOnCheckedChangeListener(mCheckedChangeListener);
		}

		// if taskender checkbox is checked
		if (selectKillValue) {
			try {
				Boolean value = false;
				try {
					value = sharedPreferences1.getBoolean("position" + position,
							false);
				} catch (Exception e) {
					value = false;
					Toast.makeText(mContext, "else" + value, Toast.LENGTH_LONG)
							.show();
				}
				if (flag) {
					Toast.makeText(mContext, "" + flag, Toast.LENGTH_SHORT)
							.show();
					// Together the four cases invert the stored value only at currentPosition and
					// keep it everywhere else, updating both the array and the preferences; stored
					// true at currentPosition becomes false, while stored true at any other row
					// stays true.
					if (value && currentPosition == position) {
						mSparseBooleanArray.put(position, false);

						edit.putBoolean("position" + position, false);
						edit.commit();
					}
					if (value && currentPosition != position) {
						mSparseBooleanArray.put(position, true);

						edit.putBoolean("position" + position, true);
						edit.commit();
					}
					if (!value && currentPosition != position) {
						mSparseBooleanArray.put(position, false);

						edit.putBoolean("position" + position, false);
						edit.commit();
					}
					if (!value && currentPosition == position) {
						mSparseBooleanArray.put(position, true);

						edit.putBoolean("position" + position, true);
						edit.commit();
					}

				}
				mCheckBox.setChecked(mSparseBooleanArray.get(position));
				mCheckBox.setOnCheckedChangeListener(mCheckedChangeListener);
			} catch (Exception e) {
				Toast.makeText(mContext, "" + e, Toast.LENGTH_LONG).show();
			}
		}
		// if both are false
		if (!killAllAppsValue && !selectKillValue) {
			// Rows with no entry in the array read as unchecked.
			mCheckBox.setChecked(mSparseBooleanArray.get(position));
			mCheckBox.setOnCheckedChangeListener(mCheckedChangeListener);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView appsName;
		ImageView appsLogo;
		CheckBox cb;
	}

	/**
	 * One listener serves every box; the index comes from the view's tag, and commit writes the
	 * preference before returning.
	 */
	CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			mSparseBooleanArray.put((Integer) buttonView.getTag(), isChecked);

			edit.putBoolean("position" + buttonView.getTag(), isChecked);
			edit.commit();

		}
	};

	int Position;

	public boolean isChecked(int position) {
		return mSparseBooleanArray.get(position, false);
	}

	/**
	 * Unlike the listener, this and toggle change only the array; the preferences and the visible
	 * box are left as they are.
	 */
	public void setChecked(int position, boolean isChecked) {
		mSparseBooleanArray.put(position, isChecked);
	}

	public void toggle(int position) {
		setChecked(position, !isChecked(position));
	}

	boolean flag = false;

	// Function to get Id of any resource by passing:
	// Context, Name of resource and Type of that resource
	public static int getResourceId(Context context, String pVariableName,
			String pResourcename) {
		// getIdentifier returns 0 when no resource in this package matches the name and type.
		return context.getResources().getIdentifier(pVariableName,
				pResourcename, context.getPackageName());
	}

	//for dynamic checking running of any service and if running then a (*) will be shown
    private Boolean Onservice(String processname) {
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 50 running services are checked, and a match needs a service's process
        // name to equal the given name, ignoring case.
        List<ActivityManager.RunningServiceInfo> rs = manager.getRunningServices(50);
       
        for (int i = 0; i < rs.size(); i++) {
            ActivityManager.RunningServiceInfo rsi = rs.get(i);
            if(processname.equalsIgnoreCase(rsi.process)){
				return true;
            }
        }
        return false;
    }
}
