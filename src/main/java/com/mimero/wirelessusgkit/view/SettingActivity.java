/*
 * Shows a settings screen where the user picks a wireless channel from a wheel, cycles the maximum
 * cine-loop frame count and toggles the on-screen information flag. initViews reads the starting
 * channel, band and switch state from the launching intent, fills the wheel and wires every
 * listener. The wheel listener records the picked channel number, and onClick either finishes,
 * changes the loop count or returns that number. The loop count and information flag are written
 * straight into static state on ScanFragment, so they apply even when the screen closes without a
 * result; only the channel goes back through setResult.
 */
package com.mimero.wirelessusgkit.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calnero.senz.R;

import app.ui.ScanFragment;
import core.OnItemSelectedListener;
import util.PreferenceUtil;

import java.util.ArrayList;

public class SettingActivity extends Activity implements View.OnClickListener {
    public TextView closeButton;
    public TextView selectButton;
    public LoopView channelWheel;
    public TextView videoMaxText;
    public TextView addButton;
    public TextView minusButton;
    public Switch infoSwitch;
    /**
     * Every label ends with "CHANNEL " followed by its number, which both the 5G lookup and the
     * wheel listener parse.
     */
    public ArrayList<String> channels;
    /**
     * Starts as the channel number from the intent and is turned into a 1-based wheel position
     * before it reaches the wheel.
     */
    public int channel;
    public boolean is5g;
    /**
     * Channel number returned on select; it stays 1 until the wheel listener reports a choice.
     */
    public int selectedChannel = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wirelessusg_setting);
        initViews();
    }

    public void initViews() {
        closeButton = findViewById(R.id.setting_close);
        closeButton.setOnClickListener(this);
        selectButton = findViewById(R.id.setting_select);
        selectButton.setOnClickListener(this);

        channelWheel = findViewById(R.id.setting_wheelview);

        videoMaxText = findViewById(R.id.setting_video_max);
        videoMaxText.setText(ScanFragment.cineLoopCount + "");
        addButton = findViewById(R.id.setting_add);
        addButton.setOnClickListener(this);
        minusButton = findViewById(R.id.setting_minus);
        minusButton.setOnClickListener(this);
        infoSwitch = findViewById(R.id.setting_switch);

        Intent intent = getIntent();
        boolean isShowing = intent.getBooleanExtra("information", false);
        infoSwitch.setChecked(isShowing);
        infoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                ScanFragment.setShowInfoFlag(isChecked);
                SharedPreferences sharePref = PreferenceUtil.getPreferences(SettingActivity.this);
                SharedPreferences.Editor editor = sharePref.edit();
                // commit writes synchronously, so the flag is stored before the listener returns.
                editor.putBoolean("SHOW_INFOOMATION", isChecked);
                editor.commit();
            }
        });

        channel = getIntent().getIntExtra("channel", 1);
        channels = new ArrayList<>();

        is5g = getIntent().getBooleanExtra("is5g", false);
        // In 5G mode the eight 5G labels come first and the thirteen 2.4G labels follow, 21
        // entries in all; otherwise the list holds only 2.4G channels 1 to 13.
        if (is5g) {
            channels.add(new String("5G CHANNEL 40"));
            channels.add(new String("5G CHANNEL 44"));
            channels.add(new String("5G CHANNEL 48"));

            channels.add(new String("5G CHANNEL 149"));
            channels.add(new String("5G CHANNEL 153"));
            channels.add(new String("5G CHANNEL 157"));
            channels.add(new String("5G CHANNEL 161"));
            channels.add(new String("5G CHANNEL 165"));
        }

        for (int i = 1; i <= 13; ++i) {
            channels.add(new String("2.4G CHANNEL " + i));
        }

        // Turn the channel number into its 1-based position in the list
        if (is5g) {
            // Without 5G the list is channels 1 to 13 in order, so the number already equals its
            // position. Here the first label ending with the number wins: channel 44 matches "5G
            // CHANNEL 44" at index 1, giving position 2; with no match the value stays unchanged.
            for (int i = 0; i < channels.size(); ++i) {
                String ch = channels.get(i);
                if (ch.endsWith(channel + "")) {
                    channel = i + 1;
                    break;
                }
            }
        }

        channelWheel.setListener(new OnItemSelectedListener() {
            @Override
            public void onChannelSelected(int index) {
                // Parses the text after "CHANNEL ", so in 5G mode index 3, "5G CHANNEL 149",
                // yields 149.
                String channel = channels.get(index);
                int index2 = channel.indexOf("CHANNEL ");
                channel = channel.substring(index2 + "CHANNEL ".length());

                selectedChannel = Integer.parseInt(channel);
            }
        });
        channelWheel.setItems(channels);
        channelWheel.setTextSize(18);
        channelWheel.disableLoop();
        channelWheel.updateChannel(is5g, channel);
        // The initial position is zero-based, one less than the 1-based position worked out above.
        channelWheel.setInitPosition(channel - 1);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.setting_close) {
            // Finishing without setResult leaves the caller with the default cancelled result, so
            // no channel is applied.
            finish();
        } else if (id == R.id.setting_add) {
            // Plus steps through 100, 200, 500, 1000 and back to 100; any other value restarts at
            // 100. The label is set together with the static field so the display matches what
            // ScanFragment reads.
            if (ScanFragment.cineLoopCount == 100) {
                videoMaxText.setText("200");
                ScanFragment.cineLoopCount = 200;
            } else if (ScanFragment.cineLoopCount == 200) {
                videoMaxText.setText("500");
                ScanFragment.cineLoopCount = 500;
            } else if (ScanFragment.cineLoopCount == 500) {
                videoMaxText.setText("1000");
                ScanFragment.cineLoopCount = 1000;
            } else if (ScanFragment.cineLoopCount == 1000) {
                videoMaxText.setText("100");
                ScanFragment.cineLoopCount = 100;
            } else {
                videoMaxText.setText("100");
                ScanFragment.cineLoopCount = 100;
            }
        } else if (id == R.id.setting_minus) {
            // Minus walks the same cycle backwards, 1000, 500, 200, 100, then wraps to 1000; an
            // unknown value also becomes 100.
            if (ScanFragment.cineLoopCount == 100) {
                videoMaxText.setText("1000");
                ScanFragment.cineLoopCount = 1000;
            } else if (ScanFragment.cineLoopCount == 200) {
                videoMaxText.setText("100");
                ScanFragment.cineLoopCount = 100;
            } else if (ScanFragment.cineLoopCount == 500) {
                videoMaxText.setText("200");
                ScanFragment.cineLoopCount = 200;
            } else if (ScanFragment.cineLoopCount == 1000) {
                videoMaxText.setText("500");
                ScanFragment.cineLoopCount = 500;
            } else {
                videoMaxText.setText("100");
                ScanFragment.cineLoopCount = 100;
            }
        } else if (id == R.id.setting_select) {
            // The launching intent is reused as the result, so its original extras travel back
            // with "channel", which is the channel number rather than the wheel position.
            Intent intent = getIntent();
            Bundle bundle = new Bundle();
            bundle.putInt("channel", selectedChannel);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
