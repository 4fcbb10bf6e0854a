package rh.rach.battery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import rh.rach.battery.R;
import rh.rach.battery.activities.BoostAppsActivity;
import rh.rach.battery.model.AppRiskData;

/**
 * RecyclerView adapter for a checklist of apps. Each checkbox toggle updates its item and
 * BoostAppsActivity.checkedCount, then tells selectionListener whether every row is now checked.
 */
public class AppRiskAdapter extends RecyclerView.Adapter<AppRiskAdapter.AppRiskViewHolder> {

    private List<AppRiskData> items = new ArrayList<AppRiskData>();
    /**
     * Must be assigned before the first toggle, because the checkbox listener calls it without a
     * null check.
     */
    public SelectionListener selectionListener;
    private Context context;

    @Override
    public void onBindViewHolder(AppRiskViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public AppRiskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public AppRiskAdapter(List<AppRiskData> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public class AppRiskViewHolder extends RecyclerView.ViewHolder {

        TextView appNameView;
        ImageView appIconView;
        CheckBox selectCheckBox;

        public AppRiskViewHolder(View itemView) {
            super(itemView);
            appNameView = itemView.findViewById(R.id.tvAppName);
            appIconView = itemView.findViewById(R.id.ivAppIcon);
            selectCheckBox = itemView.findViewById(R.id.cbSelectApp);
        }

    }

    public AppRiskViewHolder createItemViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_power_draining_apps, parent, false);
        return new AppRiskViewHolder(v);
    }

    public void bindItem(AppRiskViewHolder holder, final int position) {
        final AppRiskData data = items.get(position);
        // detach the old listener so that setChecked below does not fire it
        holder.selectCheckBox.setOnCheckedChangeListener(null);

        holder.appNameView.setText(data.getAppName());
        holder.appIconView.setImageDrawable(data.getAppIcon());
        holder.selectCheckBox.setChecked(data.isSelected());
        holder.selectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    items.get(position).setSelected(true);
                    BoostAppsActivity.checkedCount++;
                } else {
                    items.get(position).setSelected(false);
                    BoostAppsActivity.checkedCount--;
                }
                // "All selected" means checkedCount equals the item count, so checkedCount has to
                // track the number of checked rows. For example, with 5 items, five checks report
                // true and one uncheck then reports false (4 != 5).
                if (BoostAppsActivity.checkedCount == items.size()) {
                    selectionListener.onSelectionChanged(true);
                } else {
                    selectionListener.onSelectionChanged(false);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface SelectionListener {

        void onSelectionChanged(boolean allSelected);

    }

    /**
     * Only the models change here. The rebind calls setChecked with the listener detached, so
     * checkedCount and selectionListener are not updated.
     */
    public void deselectAll() {
        for (AppRiskData app : items) {
            app.setSelected(false);
        }
        notifyDataSetChanged();
    }

    /**
     * As with deselectAll, checkedCount is left unchanged and selectionListener is not called.
     */
    public void selectAll() {
        for (AppRiskData app : items) {
            app.setSelected(true);
        }
        notifyDataSetChanged();
    }

}
