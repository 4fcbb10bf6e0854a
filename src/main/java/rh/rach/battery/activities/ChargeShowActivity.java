/*
 * Lets the user pick a charging-screen background from a two-column grid of seven wallpapers.
 * Tapping a tile opens DemoActivity with that tile's image resource, and the first tap and every
 * second tap after it also show an interstitial. The launch source read from the intent in
 * onCreate decides whether back returns to MainActivity.
 */
package rh.rach.battery.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import rh.rach.battery.R;
import rh.rach.battery.adapter.ChargeShowAdapter;
import rh.rach.battery.model.ChargeShowModel;
import rh.rach.battery.utils.AdHelper;

public class ChargeShowActivity extends BaseActivity {

    @BindView(R.id.rvAllBackGrounds)
    RecyclerView rvAllBackGrounds;

    @BindView(R.id.ad_view)
    AdView adView;

    @BindView(R.id.rlAds)
    RelativeLayout rlAds;

    ArrayList<Object> models = new ArrayList<>();

    ChargeShowAdapter adapter;

    public int spanCount = 4;


    /**
     * The empty-string default keeps the equals call in onBackPressed valid when the intent
     * carries no source extra.
     */
    String sourceId = "";

    /**
     * Starts at 2 so that the very first tap shows an ad.
     */
    int adCounter = 2;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_charge_show;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        AdHelper.loadBannerAd(rlAds, adView);

        loadSourceId();
        AdHelper.initInterstitial(this);


        setupBackgrounds();
    }

    private void setupBackgrounds() {


        models.add(new ChargeShowModel("Deep night", R.drawable.wallpaper_0));
        models.add(new ChargeShowModel("Texture 1", R.drawable.wallpaper_1));
        models.add(new ChargeShowModel("Heritage", R.drawable.wallpaper_2));

        models.add(new ChargeShowModel("Texture 2", R.drawable.wallpaper_3));
        models.add(new ChargeShowModel("Nature", R.drawable.wallpaper_4));
        models.add(new ChargeShowModel("Sea", R.drawable.wallpaper_5));

        models.add(new ChargeShowModel("Rose", R.drawable.wallpaper_6));

        // Overrides the adapter's click hook inline; each tap passes the model's image resource to
        // openDemo.
        adapter = new ChargeShowAdapter(models, ChargeShowActivity.this) {
            @Override
            public void onChargeShowClicked(int position, ChargeShowModel model) {
                openDemo(model.getImagetoBack());
            }
        };
        // Uses two columns per row.
        rvAllBackGrounds.setLayoutManager(new GridLayoutManager(this, 2));
        rvAllBackGrounds.setHasFixedSize(true);
        rvAllBackGrounds.setAdapter(adapter);


    }

    private void openDemo(int imageId) {

        Intent intent = new Intent(this, DemoActivity.class);
        // The drawable resource id is read back by DemoActivity under the same key.
        intent.putExtra(getString(R.string.shared_image_to_back), imageId);
        startActivity(intent);

        // Trace: with the counter at 2 the ad shows, the counter resets to 0 and is incremented to
        // 1. On the next tap 1 is odd, so there is no ad and the counter becomes 2. Taps 1, 3, 5
        // and so on show the interstitial.
        if (adCounter % 2 == 0) {
            adCounter = 0;
            AdHelper.showInterstitial();

        }

        adCounter++;
    }


    private void loadSourceId() {

        Intent intent = getIntent();
        if (intent.hasExtra(getString(R.string.intent_id))) {
            sourceId = intent.getStringExtra(getString(R.string.intent_id));
        }

    }


    /**
     * The pass_from_charge_show source goes to MainActivity. Any other launch shows the
     * interstitial, then does the normal back.
     */
    @Override
    public void onBackPressed() {
        if (sourceId.equals(getString(R.string.pass_from_charge_show))) {
            goToMain();
        } else {
            AdHelper.showInterstitial();
            super.onBackPressed();
        }
    }

    private void goToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        // With CLEAR_TOP, activities above an existing MainActivity are closed. finish() then
        // removes this screen too.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        AdHelper.showInterstitial();
    }
}
