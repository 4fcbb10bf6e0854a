/*
 * Shows the stored charge history as an expandable list grouped by date. onCreate sets up the ads,
 * the HistoryDao and a load task. Each onResume posts that task 700 ms later. The task reloads
 * every record, builds the list of date headers and the map from each date to its records, then
 * sets a fresh adapter. The "no data" label is toggled at resume from the last loaded records, and
 * again after each load. Back navigation depends on whether the screen was opened from the charge
 * record notification.
 */
package rh.rach.battery.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rh.rach.battery.R;
import rh.rach.battery.adapter.ChargeRecordExpandableAdapter;
import rh.rach.battery.database.HistoryDao;
import rh.rach.battery.model.ChargeRecord;
import rh.rach.battery.utils.AdHelper;
import rh.rach.battery.utils.view.CustomTextView;

public class ChargeRecordActivity extends BaseActivity {


    @BindView(R.id.lvExp)
    ExpandableListView lvExp;
    @BindView(R.id.tvNoDataFound)
    CustomTextView tvNoDataFound;
    ChargeRecordExpandableAdapter adapter;

    @BindView(R.id.ad_view)
    AdView adView;
    @BindView(R.id.rlAds)
    RelativeLayout rlAds;

    HistoryDao repository;
    /**
     * Holds one header record per distinct date, in the order each date first appears in the
     * history.
     */
    List<ChargeRecord> dateRecords = new ArrayList<>();
    /**
     * Rebuilt on every load and keyed by the header dates; each value holds every record whose
     * date equals that key.
     */
    HashMap<String , List<ChargeRecord>> recordsByDate;

    ArrayList<ChargeRecord> records = new ArrayList<>();

    /**
     * Created with the no-argument constructor during activity construction, so it posts to the
     * main looper and the delayed task may touch views.
     */
    Handler loadHandler = new Handler();
    Runnable loadTask;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_charge_record;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdHelper.loadBannerAd(rlAds, adView);
        AdHelper.initInterstitial(this);
        repository = new HistoryDao(this);


        loadTask = new Runnable() {
            @Override
            public void run() {
                refreshAdapter();
            }
        };


    }

    @Override
    protected void onResume() {
        super.onResume();
        // The load runs 700 ms after each resume, not synchronously. onDestroy removes any pending
        // post so it cannot fire after destruction.
        loadHandler.postDelayed(loadTask,700);
        // This check uses the records from the last completed load. On the first resume the list
        // is still empty, so the label shows until the delayed load hides it.
        if (records.size() == 0) {
            if (tvNoDataFound != null) tvNoDataFound.setVisibility(View.VISIBLE);
        } else {
            if (tvNoDataFound != null) tvNoDataFound.setVisibility(View.GONE);
        }
    }

    private void refreshAdapter() {
        loadRecords();

        /**
         * Creating Adapter and Passing it to the View . Here we are Returning only Series of those
         * Dates!!
         */


        adapter = new ChargeRecordExpandableAdapter(this, dateRecords , recordsByDate);

        // Creates a new adapter on every refresh from the lists just rebuilt by loadRecords.
        if(lvExp != null && adapter != null)
        lvExp.setAdapter(adapter);

    }


    private void loadRecords() {
        /**
         * Loading The Records with Help of Repository!
         */
        if (records.size() > 0) {
            records.clear();
        }
        if(dateRecords.size() > 0){
            dateRecords.clear();
        }
        // From here, records refers to the list returned by the repository, not the list that was
        // cleared above.
        records = repository.getHistory();


        /**
         * Collecting every distinct date once as a group header.
         */
        for (int i = 0; i < records.size(); i++) {
            boolean isAlreadyExists = false;
            for (int j = 0 ; j < dateRecords.size() ; j ++ ){
                if(dateRecords.get(j).date.equalsIgnoreCase(records.get(i).date)){
                    isAlreadyExists = true;
                }
            }

            if (!isAlreadyExists){
                dateRecords.add(new ChargeRecord(records.get(i).date));
            }
        }


        /**
         * Now We are Creating a Collection of Those Dates wise as well as those list related to those dates wise!
         */

        recordsByDate = new HashMap<>();
        // Continuing the example, the map becomes d1 → [record 0, record 2] and d2 → [record 1],
        // each list in history order. This pass matches dates with exact equals.
        for (int i = 0 ; i < dateRecords.size(); i++){
            List<ChargeRecord> tempRecord = new ArrayList<>();
            for ( int j = 0 ; j < records.size(); j++){
                if(dateRecords.get(i).date.equals(records.get(j).date)){
                    tempRecord.add(records.get(j));
                }
            }

            recordsByDate.put(dateRecords.get(i).date,tempRecord);
        }




        /* Checking Data is Available or not!**/
        if (records.size() == 0) {
            if (tvNoDataFound != null) tvNoDataFound.setVisibility(View.VISIBLE);
        } else {
            if (tvNoDataFound != null) tvNoDataFound.setVisibility(View.GONE);
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadHandler != null){
            // Drops a pending load so refreshAdapter cannot run against a destroyed activity.
            loadHandler.removeCallbacks(loadTask);
        }
    }

    @Override
    public void onBackPressed() {
        // If the launch extra is the charge-record-notification marker, back goes to MainActivity.
        // Any other value, or no extra, shows the interstitial and then does the normal back.
        if(getIntent().hasExtra(getString(R.string.intent_id))){
            if(getIntent().getStringExtra(getString(R.string.intent_id)).equals(getString(R.string.from_charge_record_notification))){
                goToMain();
            }else{
                AdHelper.showInterstitial();
                super.onBackPressed();

            }
        }else{
            AdHelper.showInterstitial();
            super.onBackPressed();
        }
    }

    private void goToMain()
    {
        Intent intent = new Intent(this,MainActivity.class);
        // With CLEAR_TOP, any activities above an existing MainActivity in the task are closed.
        // finish() then removes this screen as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        AdHelper.showInterstitial();
        finish();
    }
}
