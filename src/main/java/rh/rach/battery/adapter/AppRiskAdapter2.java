/*
 * Shows one icon per AppRiskData in a RecyclerView, using the list passed to the constructor by
 * reference, so later changes to that list show after a notify call. Each item inflates one layout
 * and binds only the app icon.
 */
package rh.rach.battery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import rh.rach.battery.R;
import rh.rach.battery.model.AppRiskData;

public class AppRiskAdapter2 extends RecyclerView.Adapter {
    /**
     * This initial list is replaced by the constructor argument.
     */
    private ArrayList<AppRiskData> items = new ArrayList<>();
    private Context context;

    public AppRiskAdapter2(ArrayList<AppRiskData> items, Context context) {
        super();
        this.items = items;
        this.context = context;
    }

    public AppIconViewHolder inflateHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches item views itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_display_icon_forstopped, parent, false);
        return new AppIconViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns AppIconViewHolder.
        bindHolder((AppIconViewHolder) holder, position);
    }

    public void bindHolder(AppIconViewHolder holder, int position) {
        final AppRiskData appRiskData = items.get(position);
        holder.iconView.setImageDrawable(appRiskData.getAppIcon());

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public class AppIconViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;


        public AppIconViewHolder(final View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.ivSelectedApp);
        }
    }
}
