/*
 * Feeds a RecyclerView from a mixed list in which UsageModel entries become usage rows and any
 * other object gets an ad row. The view type comes from an instanceof test in getItemViewType, and
 * both creation and binding switch on it. Usage rows show the app name, the formatted foreground
 * time and the icon. Ad rows move a NativeExpressAdView from the list into the row's card and copy
 * its GONE state onto the card.
 */
package rh.rach.battery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.NativeExpressAdView;

import java.util.ArrayList;

import rh.rach.battery.R;
import rh.rach.battery.model.UsageModel;
import rh.rach.battery.utils.AppUtils;

public class UsageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Object> items = new ArrayList<>();
    private Context context;
    private long sinceTime;

    public UsageAdapter(ArrayList<Object> items, Context context, long sinceTime) {
        this.items = items;
        this.context = context;
        this.sinceTime = sinceTime;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Type 0 inflates the usage layout, and every other type inflates the ad card layout.
        switch (viewType) {
            case 0:
                View viewTodayTile = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_today_usage, parent, false);
                viewHolder = new UsageViewHolder(viewTodayTile);
                break;
            default:
                View viewAd = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ads_usagecardview, parent, false);
                viewHolder = new AdViewHolder(viewAd);
                break;
        }
        return viewHolder;
    }

    // 0 for usage rows, 1 for ad rows
    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof UsageModel ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0:
                UsageViewHolder itemViewHolder = (UsageViewHolder) holder;

                UsageModel model = (UsageModel) items.get(position);
                itemViewHolder.appNameView.setText(model.getAppname());
                itemViewHolder.usageTimeView.setText(AppUtils.formatTime(model.getTimeToForground()));
                itemViewHolder.appIconView.setImageDrawable(model.getAppIcon());
                break;
            default:
                // Objects that are neither usage models nor ad views leave the ad holder
                // unchanged.
                if (items.get(position) instanceof NativeExpressAdView) {
                    AdViewHolder adViewHolder = (AdViewHolder) holder;
                    NativeExpressAdView adView = (NativeExpressAdView) items.get(position);
                    ViewGroup adCardView = (ViewGroup) adViewHolder.itemView;
                    // A recycled card may still hold the previous ad, so it is emptied first.
                    if (adCardView.getChildCount() > 0) {
                        adCardView.removeAllViews();
                    }
                    // A view can have only one parent, and addView throws if the ad is still
                    // attached to another card.
                    if (adView.getParent() != null) {
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }
                    adCardView.addView(adView);
                    // An ad hidden with GONE also hides its card, so no empty card takes up space.
                    if (adView.getVisibility() == View.GONE) {
                        adCardView.setVisibility(View.GONE);
                    } else {
                        adCardView.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public class UsageViewHolder extends RecyclerView.ViewHolder {

        TextView appNameView, usageTimeView;
        /**
         * Views are looked up once here so that binding does not search the row again.
         */
        ImageView appIconView;

        public UsageViewHolder(View view) {
            super(view);
            appNameView = view.findViewById(R.id.tvAppName);
            usageTimeView = view.findViewById(R.id.tvTimeUsage);
            appIconView = view.findViewById(R.id.ivAppIcon);

        }
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {
        /**
         * The ad row needs no fields, because binding reaches the card through itemView.
         */
        AdViewHolder(View view) {
            super(view);
        }
    }
}
