/*
 * Builds a three-page lock screen pager. Each page inflates the same layout and fills it with the
 * charge state, estimated time, battery percentage, current date, day and time, the saved
 * wallpaper and a native express ad. The page then shows one section chosen by its position: 0
 * charging, 1 battery with a shimmer effect, 2 estimating. Each instantiateItem call reassigns the
 * view fields, so they always point at the page built last. refresh writes the current texts into
 * those views and calls notifyDataSetChanged. Because getItemPosition returns POSITION_NONE, the
 * pager then destroys and rebuilds every page from the fields.
 */
package rh.rach.battery.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.NativeExpressAdView;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import rh.rach.battery.R;
import rh.rach.battery.prefs.PreferenceManager2;
import rh.rach.battery.utils.AdHelper;

public  abstract class  LockScreenPagerAdapter extends PagerAdapter {


	String chargeState;
	String estimatedTime;
	 int batteryLevel ;
	
	NativeExpressAdView adView;



	LinearLayout chargingLayout, estimatingLayout,belowLayout;
	RelativeLayout batteryLayout,adContainer,lockScreenLayout;
	TextView chargeStatusText, timeStatusText, batteryLevelText,
			dateText, dayText, timeText;
	ImageView batteryImage,menuButton;
	String dateString, dayString, timeString;
	ShimmerTextView shimmerText;

	LayoutInflater inflater;
	Context context;

	PreferenceManager2 settingsStore;
	int wallpaperPosition;


	/**
	 * Either text may be null, which shows placeholder text. batteryLevel is the battery
	 * percentage used for the label and icon.
	 */
	public LockScreenPagerAdapter(Context context, String chargeState,
			String estimatedTime, int batteryLevel) {

		this.context = context;
		this.chargeState=chargeState;
		this.estimatedTime=estimatedTime;
		this.batteryLevel=batteryLevel;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return 3;
	}
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE marks every page as gone on notifyDataSetChanged, so pages are recreated
		// and show the current field values instead of keeping stale text.
		return POSITION_NONE;
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key that instantiateItem returns is the page view itself, so an identity check is
		// enough.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		// Set here rather than in the constructor; loadWallpaper below reads it, so this
		// assignment has to come before that call.
		settingsStore = PreferenceManager2.getInstance(context);

		// dd-MM-yyyy gives a zero-padded day and month and a four-digit year, separated by
		// hyphens.
		dateString = new SimpleDateFormat("dd-MM-yyyy").format(Calendar
				.getInstance().getTime());
		// These formats use the default locale and time zone. "hh" is the 12-hour hour and "aa"
		// the AM/PM marker, so 2:05 pm renders as "02:05 PM".
		timeString = new SimpleDateFormat("hh:mm aa").format(Calendar
				.getInstance().getTime());
		// EEEE gives the full day name in the default locale.
		dayString = new SimpleDateFormat("EEEE").format(new Date());

		View itemView = inflater.inflate(R.layout.view_lock_screen, container,
				false);
		chargingLayout = itemView.findViewById(R.id.llView1);
		estimatingLayout = itemView.findViewById(R.id.llView3);
		belowLayout = itemView.findViewById(R.id.llBelowView);
		batteryLayout = itemView.findViewById(R.id.rlView2);
		lockScreenLayout = itemView.findViewById(R.id.rlLockScreenMain);
		
		chargeStatusText = itemView.findViewById(R.id.tvChargeStatus);
		timeStatusText = itemView.findViewById(R.id.tvTimeForBatteryState);
		batteryLevelText = itemView.findViewById(R.id.tvCurrentBatteryLevel);
		dateText = itemView.findViewById(R.id.tvCurrentDate);
		dayText = itemView.findViewById(R.id.tvCurrentDay);
		timeText = itemView.findViewById(R.id.tvCurrentTime);
		batteryImage = itemView.findViewById(R.id.ivShowBattery);
		menuButton = itemView.findViewById(R.id.ivMenuSettings);
		adContainer = itemView.findViewById(R.id.rlAds);
		adView = itemView.findViewById(R.id.ad_view);
		// Every page instantiation requests an ad into its own container.
		AdHelper.loadNativeExpressAd(adContainer, adView);
		shimmerText = itemView.findViewById(R.id.tv1);

		if (chargeState == null) {
			chargeStatusText.setText("getting state..");
		} else {
			chargeStatusText.setText(chargeState);
		}

		if (estimatedTime == null) {
			timeStatusText.setText("estimating time..");
		} else {
			timeStatusText.setText(estimatedTime);
		}

		// The label is the number followed by a space and a percent sign; for example, 75 shows as
		// "75 %".
		batteryLevelText.setText(String.valueOf(batteryLevel) + " %");
		dateText.setText(dateString);
		dayText.setText(dayString);
		timeText.setText(timeString);
		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onMenuClick(menuButton);
			}
		});
		loadWallpaper();
		// Levels up to 20 (including negatives) load the low icon, 21-40 under half, 41-60 half,
		// 61-99 under full and 100 full. For example, 55 falls in the 50-60 branch and loads the
		// half icon. A value above 100 matches no branch, so no icon is loaded.
		if(batteryLevel  <=20){
			Glide.with(context).load(R.drawable.ic_level_low).into(batteryImage);
		}else if(batteryLevel>20 && batteryLevel<=40){
			Glide.with(context).load(R.drawable.ic_level_under_extact_half_).into(batteryImage);
		}else if(batteryLevel>40 && batteryLevel<=50){
			Glide.with(context).load(R.drawable.ic_level_half).into(batteryImage);
		}else if(batteryLevel>50 && batteryLevel<=60){
			Glide.with(context).load(R.drawable.ic_level_half).into(batteryImage);
		}else if(batteryLevel>60 && batteryLevel<=99){
			Glide.with(context).load(R.drawable.ic_level_under_extact_full).into(batteryImage);
		}else if(batteryLevel==100){
			Glide.with(context).load(R.drawable.ic_level_full).into(batteryImage);
		}



	// Position only decides which section of the shared layout is visible. A position outside 0-2
	// leaves every section as it was inflated.
	switch (position)
	{
		case 0:
			showCharging();
			break;
		case 1:
			showBatteryView();
			break;
		case 2:
			showEstimating();
			break;
	}
		// The view is added to the container and returned as the page key that isViewFromObject
		// and destroyItem compare against.
		container.addView(itemView);
		return itemView;
	}


	 private void showCharging() {
		chargingLayout.setVisibility(View.VISIBLE);
		batteryLayout.setVisibility(View.GONE);
		estimatingLayout.setVisibility(View.GONE);
	}

	public void showBatteryView() {
		batteryLayout.setVisibility(View.VISIBLE);
		chargingLayout.setVisibility(View.GONE);
		estimatingLayout.setVisibility(View.GONE);
		// A new Shimmer is started each time the battery section is shown.
		Shimmer shimmer=new Shimmer();
		shimmer.start(shimmerText);
	}

private void showEstimating() {
		batteryLayout.setVisibility(View.GONE);
		chargingLayout.setVisibility(View.GONE);
	estimatingLayout.setVisibility(View.VISIBLE);
}




	public abstract void onMenuSettings(View v);

	private void onMenuClick(View v) {
		onMenuSettings(v);
	}




	private void loadWallpaper() {
		// The stored int is used directly as a drawable resource id. wallpaper_0 is the default
		// when nothing was saved under that key.
		wallpaperPosition = settingsStore.getInt(
				context.getString(R.string.shared_save_position_to_charge_view),
				R.drawable.wallpaper_0);
		setLockBackground(wallpaperPosition);
	}

	/**
	 * Updates only the views of the most recently instantiated page, so at least one page must
	 * exist first or the view fields are still null. notifyDataSetChanged then rebuilds all pages.
	 */
	public void refresh() {
		if (chargeState == null) {
			chargeStatusText.setText("getting state..");
		} else {
			chargeStatusText.setText(chargeState);
		}
		if (estimatedTime == null) {
			timeStatusText.setText("estimating time..");
		} else {
			timeStatusText.setText(estimatedTime);
		}
		batteryLevelText.setText(String.valueOf(batteryLevel) + " %");
		this.notifyDataSetChanged();
	}
	private void setLockBackground(int resId) {
		lockScreenLayout.setBackgroundResource(resId);
	}




}
