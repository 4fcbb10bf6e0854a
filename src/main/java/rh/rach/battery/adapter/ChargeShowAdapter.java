/*
 * Lists charge-show themes mixed with native express ads in one RecyclerView. Items are untyped
 * objects: getItemViewType maps each ChargeShowModel to type 0 and anything else to type 1.
 * onCreateViewHolder inflates the theme row or the ad card for that type. onBindViewHolder then
 * either fills the theme row or moves the ad view into the card. Clicks on a theme row go to the
 * subclass through onChargeShowClicked.
 */
package rh.rach.battery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.NativeExpressAdView;

import java.util.ArrayList;

import rh.rach.battery.R;
import rh.rach.battery.model.ChargeShowModel;

public abstract class ChargeShowAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context context;
	private ArrayList<Object> items = new ArrayList<Object>();

	public ChargeShowAdapter(ArrayList<Object> items, Context context) {
		this.items = items;
		this.context = context;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
			int type) {
		RecyclerView.ViewHolder viewHolder = null;
		// Any type other than 0 gets the ad layout, which matches the 1 that getItemViewType
		// returns for every non-model item.
		switch (type) {
		case 0:
			View v = LayoutInflater.from(viewGroup.getContext()).inflate(
					R.layout.item_charge_show, viewGroup, false);
			viewHolder = new ChargeShowViewHolder(v);
			break;
		default:
			v = LayoutInflater.from(viewGroup.getContext()).inflate(
					R.layout.nativeads, viewGroup, false);
			viewHolder = new NativeAdViewHolder(v);
			break;
		}
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

		switch (getItemViewType(position)) {
		case 0:
			ChargeShowViewHolder chargeShowViewHolder = (ChargeShowViewHolder) holder;
			final ChargeShowModel model = (ChargeShowModel) items.get(position);
			chargeShowViewHolder.themeNameView.setText(model.getThemeName());
			chargeShowViewHolder.imageContainer.setBackgroundResource(model.getImagetoBack());
			chargeShowViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the position captured at bind time together with the bound model.
					onChargeShowClicked(position, model);
				}
			});
			break;
		default:
			// Type 1 items of any other class are not bound, so their card keeps whatever it held
			// before.
			if (items.get(position) instanceof NativeExpressAdView) {

				NativeAdViewHolder adHolder = (NativeAdViewHolder) holder;
				NativeExpressAdView adView = (NativeExpressAdView) items.get(position);
				ViewGroup adCardView = (ViewGroup) adHolder.itemView;

				// A recycled card may still hold the ad from its last binding, so it is emptied
				// first.
				if (adCardView.getChildCount() > 0) {
					adCardView.removeAllViews();
				}

				// An Android view can have only one parent, and addView throws if the ad is still
				// attached to another card, so the ad is detached first.
				if (adView.getParent() != null) {
					((ViewGroup) adView.getParent()).removeView(adView);
				}
				// Add the Native Express ad to the native express ad view.
				adCardView.addView(adView);
				// The card copies the ad's GONE state, so a hidden ad takes no space; any other
				// visibility shows the card.
				if (adView.getVisibility() == View.GONE) {
					adCardView.setVisibility(View.GONE);
				} else {
					adCardView.setVisibility(View.VISIBLE);
				}
			}
			break;
		}
	}

	public abstract void onChargeShowClicked(int position,
			ChargeShowModel model);

	@Override
	public int getItemCount() {
		return items.size();
	}

	public class ChargeShowViewHolder extends RecyclerView.ViewHolder {
		TextView themeNameView;
		LinearLayout imageContainer;
		View rootView;

		public ChargeShowViewHolder(View itemView) {
			super(itemView);
			themeNameView = itemView.findViewById(R.id.tvThemeName);
			imageContainer = itemView.findViewById(R.id.llImage);
			rootView = itemView;
		}
	}

	@Override
	public int getItemViewType(int position) {
		return items.get(position) instanceof ChargeShowModel ? 0 : 1;
	}

	public class NativeAdViewHolder extends RecyclerView.ViewHolder {
		NativeAdViewHolder(View v) {
			super(v);
		}
	}
}
