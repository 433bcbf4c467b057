/*
 * Screen with three on/off image buttons, each kept as a boolean in the app's default shared
 * preferences under the keys "switch1" to "switch3". onCreate reads the stored values and picks
 * the on or off drawable for each button. onClick flips the matching field, swaps the drawable and
 * writes the new value through one editor kept for the activity's lifetime. The field, the
 * drawable and the stored preference change together, so a button's picture matches what the next
 * onCreate will read.
 */
package com.veldetix.client;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;

public class UserSetupMsg extends BaseActivity implements View.OnClickListener {

    ImageButton switchBtn1;
    ImageButton switchBtn2;
    ImageButton switchBtn3;

    /**
     * Boxed Booleans set in onCreate and unboxed in onClick's tests, so onClick relies on onCreate
     * having filled them first.
     */
    Boolean switch1, switch2, switch3;
    /**
     * One editor, created in onCreate and reused by every click; each click commits its own
     * change.
     */
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_setup);

        switchBtn1 = (ImageButton) this.findViewById(R.id.switch1);
        switchBtn2 = (ImageButton) this.findViewById(R.id.switch2);
        switchBtn3 = (ImageButton) this.findViewById(R.id.switch3);
        editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        switchBtn1.setOnClickListener(this);
        switchBtn2.setOnClickListener(this);
        switchBtn3.setOnClickListener(this);

        SharedPreferences mPerferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing key reads as true, so on first use all three switches show as on.
        switch1 = mPerferences.getBoolean("switch1", true);
        switch2 = mPerferences.getBoolean("switch2", true);
        switch3 = mPerferences.getBoolean("switch3", true);
        if (switch1) {
            switchBtn1.setBackgroundResource(R.drawable.switch_on);
        } else {
            switchBtn1.setBackgroundResource(R.drawable.switch_off);
        }
        if (switch2) {
            switchBtn2.setBackgroundResource(R.drawable.switch_on);
        } else {
            switchBtn2.setBackgroundResource(R.drawable.switch_off);
        }
        if (switch3) {
            switchBtn3.setBackgroundResource(R.drawable.switch_on);
        } else {
            switchBtn3.setBackgroundResource(R.drawable.switch_off);
        }
    }

    @Override
    public void onClick(View view) {
        // A click from any other view matches no case and puts nothing, but commit still runs.
        switch (view.getId()) {
            case R.id.switch1:
                if (switch1) {
                    switch1 = false;
                    switchBtn1.setBackgroundResource(R.drawable.switch_off);
                } else {
                    switch1 = true;
                    switchBtn1.setBackgroundResource(R.drawable.switch_on);
                }
                editor.putBoolean("switch1", switch1);
                break;
            case R.id.switch2:
                if (switch2) {
                    switch2 = false;
                    switchBtn2.setBackgroundResource(R.drawable.switch_off);
                } else {
                    switch2 = true;
                    switchBtn2.setBackgroundResource(R.drawable.switch_on);
                }
                editor.putBoolean("switch2", switch2);
                break;
            case R.id.switch3:
                if (switch3) {
                    switch3 = false;
                    switchBtn3.setBackgroundResource(R.drawable.switch_off);
                } else {
                    switch3 = true;
                    switchBtn3.setBackgroundResource(R.drawable.switch_on);
                }
                editor.putBoolean("switch3", switch3);
                break;
        }
        // commit writes synchronously and returns whether the write succeeded; that result is not
        // checked here.
        editor.commit();
    }

}
