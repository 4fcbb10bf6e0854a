/*
 * Shows the result after cleaning background apps. The cleaned count from the launch intent
 * selects one of three messages, and a random saved-minutes line appears only when the count is
 * neither 0 nor -1. Animations then start on the done icon and both texts. The close icon and the
 * done text both call finishAffinity.
 */
package rh.rach.battery.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.Random;

import rh.rach.battery.R;
import rh.rach.battery.utils.view.CustomTextView;

public class DoneActivity extends BaseActivity {


    @BindView(R.id.ivDone)
    ImageView ivDone;
    @BindView(R.id.tvAppCount)
    CustomTextView tvAppCount;
    @BindView(R.id.tvAppClear)
    CustomTextView tvAppClear;
    @BindView(R.id.tvDone)
    CustomTextView tvDone;
    @BindView(R.id.ivClose)
    ImageView ivClose;

    /**
     * 0 means no apps were running and -1 means none were found; any other value is shown as the
     * count.
     */
    int appsCleaned =0;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_done;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        loadExtras();

        Animation bounce = AnimationUtils.loadAnimation(this, R.anim.bounce);
        Animation flipLeftIn = AnimationUtils.loadAnimation(this, R.anim.flip_left_in);
        Animation enterFromLeft = AnimationUtils.loadAnimation(this, R.anim.enter_from_left);

       // nextInt(10) yields 0–9, and 0 is replaced by 2, so the figure shown is 1–9. For example,
       // 0 gives "Saved 2+ min".
       int savedTime = new Random().nextInt(10);
       if(savedTime == 0){
           savedTime = 2;
       }


        if (appsCleaned == 0) {
            tvAppClear.setText(" You have just optimized, no background apps are running! " + toEmoji(0x1F60A) + " !\n");
        }else if(appsCleaned == -1){
            tvAppClear.setText("No Background Running apps are found!"  + toEmoji(0x1F60A) + " !");
        }
        else {
            tvAppClear.setText(appsCleaned + " Apps are cleaned " + toEmoji(0x1F60A) + " !");
            // In the first two cases tvAppCount keeps the text from its layout.
            tvAppCount.setText("Saved "+savedTime+"+ min " + toEmoji(0x1F60A));

        }

        // Clearing before each start stops any animation already running on that view.
        ivDone.clearAnimation();
        ivDone.startAnimation(bounce);
        tvAppClear.clearAnimation();
        tvAppClear.startAnimation(flipLeftIn);
        tvAppCount.clearAnimation();
        tvAppCount.startAnimation(enterFromLeft);

    }


    private void loadExtras() {
        /* Getting Data from The Previous activity */
        Intent intent = getIntent();
        if(intent.hasExtra(getString(R.string.shared_list_size_to_home))){
            // Falls back to 0 if the key holds no int; the field also stays 0 when the key is
            // absent.
            appsCleaned = intent.getIntExtra(getString(R.string.shared_list_size_to_home),0);
        }

    }

    @OnClick({R.id.ivClose, R.id.tvDone})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivClose:
                // finishAffinity closes this activity and the activities below it in the task that
                // share its affinity.
                finishAffinity();
                break;
            case R.id.tvDone:
                finishAffinity();
                break;
        }
    }

    public String toEmoji(int codePoint) {
        // Code points above U+FFFF become a two-char surrogate pair, which is why
        // Character.toChars is used instead of a char cast.
        return new String(Character.toChars(codePoint));

    }
}
