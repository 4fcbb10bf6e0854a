/*
 * Binds a list of AppRiskData to checkbox rows that show each app's name and icon, and leaves the
 * reaction to a toggle to subclasses. On a toggle, the new state is written into the row's model
 * first and onItemCheckedChanged is called after that, so a subclass reading the model sees the
 * updated value.
 */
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
import rh.rach.battery.model.AppRiskData;

public abstract class AppRiskBaseAdapter extends RecyclerView.Adapter<AppRiskBaseAdapter.AppRiskViewHolder> {

    /**
     * The constructor replaces this empty default with the caller's own list instance, so a
     * constructed adapter always reads the caller's list.
     */
    private List<AppRiskData> items = new ArrayList<AppRiskData>();
    private Context context;

    @Override
    public void onBindViewHolder(AppRiskViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public AppRiskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public AppRiskBaseAdapter(List<AppRiskData> items, Context context) {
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

    /**
     * The listener captures position and data when the row is bound, so a later toggle reports
     * that bind-time position and updates that same model object.
     */
    public void bindItem(AppRiskViewHolder holder,  final int position) {
        final AppRiskData data = items.get(position);
        // detach the old listener so that setChecked below does not fire it
        holder.selectCheckBox.setOnCheckedChangeListener(null);

        holder.appNameView.setText(data.getAppName());
        holder.appIconView.setImageDrawable(data.getAppIcon());
        holder.selectCheckBox.setOnCheckedChangeListener(null);
        // setChecked runs while no listener is attached, so restoring a recycled row's state never
        // reaches onItemCheckedChanged.
        holder.selectCheckBox.setChecked(data.isSelected());
        holder.selectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
               data.setSelected(isChecked);
                onItemCheckedChanged(position, isChecked, data);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Called on each checkbox change after binding, once data.setSelected(isChecked) has already
     * run.
     */
    public abstract void onItemCheckedChanged(int position, boolean isChecked, AppRiskData data);
}
