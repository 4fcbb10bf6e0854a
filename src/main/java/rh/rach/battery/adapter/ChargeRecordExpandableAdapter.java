/*
 * Shows charge records in an expandable list. Each entry of records is one group, headed by its
 * date in bold. The group's children are the records stored in recordsByDate under that same date.
 * records sets how many groups there are and in what order, while recordsByDate supplies the rows,
 * so any non-null date in records must map to a list in recordsByDate. Each child row shows the
 * charging-to-discharge span, the duration text and the battery level.
 */
package rh.rach.battery.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import rh.rach.battery.R;
import rh.rach.battery.model.ChargeRecord;

public class ChargeRecordExpandableAdapter extends BaseExpandableListAdapter {

	private List<ChargeRecord> records;
	HashMap<String, List<ChargeRecord>> recordsByDate;
	private Context context;

	public ChargeRecordExpandableAdapter(
			Context context,
			List<ChargeRecord> records,
			HashMap<String, List<ChargeRecord>> recordsByDate) {
		this.context = context;
		this.records = records;
		this.recordsByDate = recordsByDate;
	}

	@Override
	public int getGroupCount() {
		return records.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A record with a null date has no children. Otherwise the count is the size of the map's
		// list for that date; for example, three records logged on one date give three children
		// under every group that carries that date.
		return records.get(groupPosition).getDate() != null ? recordsByDate.get(records.get(groupPosition).date).size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return records.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		return recordsByDate.get(records.get(groupPosition).date);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions and hasStableIds is false, so an id only identifies a row within
		// the current data.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ChargeRecord record = records.get(groupPosition);
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with a null parent, so layout params from the root of list_group are not
			// applied. A recycled convertView skips inflation and only gets new text.
			convertView = inflater.inflate(R.layout.list_group, null);
		}
		TextView lblListHeader = convertView.findViewById(R.id.lblListHeader);
		lblListHeader.setTypeface(null, Typeface.BOLD);
		lblListHeader.setText(record.date);

		return convertView;

	}
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// The child is taken from the date's list in the map, not from records, so childPosition
		// indexes that list.
		ChargeRecord record = recordsByDate.get(records.get(groupPosition).date).get(childPosition);
		String connectingTime = record.getChargingTime();
		String dischargeTime = record.getDischargeTime();
		String timediff = record.getTimediff();
		String batteryLevel = record.getBatteryLevel();
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_charge_record,
					null);

		}

			TextView tvTimeDuration = convertView.findViewById(R.id.tvTimeDuration);
			// Joins the two times with a tilde, giving text such as "charging ~ discharge".
			tvTimeDuration.setText(connectingTime + " ~ " +  dischargeTime);

			TextView tvChargeDuration = convertView.findViewById(R.id.tvChargeDuration);
			tvChargeDuration.setText(timediff);

			TextView tvBatteryLevel = convertView.findViewById(R.id.tvBatteryLevel);
			tvBatteryLevel.setText(batteryLevel);


		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
