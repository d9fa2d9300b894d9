package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.lantouzi.wheelview.WheelView;
import com.smart.iptv.premium.muclwpcazddxczxw.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet for playback speed and skip silence. Each change goes to the player at once, and
 * the player bar is refreshed.
 */
public class SpeedControlSheet extends BaseBottomSheetFragment {
    public WheelView speedWheel;
    public TextView speedText;
    public MaterialButton skipSilenceButton;
    public MaterialButton resetButton;
    public View closeButton;
    public List<String> speeds;

    public static SpeedControlSheet newInstance() {
        return new SpeedControlSheet();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.exo_media_player_speed_control, container, false);

        if (appContext.themeManager.isDarkTheme()) {
            rootView.findViewById(R.id.media_player_frame).setBackgroundResource(R.drawable.bottomsheet_top_rounded_shape_dark);
        } else {
            rootView.findViewById(R.id.media_player_frame).setBackgroundResource(R.drawable.bottomsheet_top_rounded_shape_light);
        }
        // 19 labels from 0.2 to 2.0 in steps of 0.1. A wheel position equals a list index. The
        // fallback index 8 in syncWithPlayerSpeed relies on "1.0" being ninth, so adding or
        // removing entries below 1.0 shifts it.
        speeds = new ArrayList<>();
        speeds.add("0.2");
        speeds.add("0.3");
        speeds.add("0.4");
        speeds.add("0.5");
        speeds.add("0.6");
        speeds.add("0.7");
        speeds.add("0.8");
        speeds.add("0.9");
        speeds.add("1.0");
        speeds.add("1.1");
        speeds.add("1.2");
        speeds.add("1.3");
        speeds.add("1.4");
        speeds.add("1.5");
        speeds.add("1.6");
        speeds.add("1.7");
        speeds.add("1.8");
        speeds.add("1.9");
        speeds.add("2.0");

        speedText = rootView.findViewById(R.id.media_player_speed_wheel_text);
        speedWheel = rootView.findViewById(R.id.media_player_speed_wheel);

        if (appContext.themeManager.isDarkTheme()) {
            speedWheel.setMarkColor(getResources().getColor(R.color.speedwheel_mark_dark));
            speedWheel.setHighlightColor(getResources().getColor(R.color.speedwheel_hightlight_dark));
            speedText.setTextColor(getResources().getColor(R.color.speedwheel_hightlight_dark));
        } else {
            speedWheel.setMarkColor(getResources().getColor(R.color.speedwheel_mark_light));
            speedWheel.setHighlightColor(getResources().getColor(R.color.speedwheel_hightlight_light));
            speedText.setTextColor(getResources().getColor(R.color.speedwheel_hightlight_light));
        }


        speedWheel.setItems(speeds);
        speedWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onWheelItemChanged(WheelView view, int position) {
                setSpeedLabel(position);
                // The selected label is parsed back to a float, e.g. "1.5" becomes 1.5f.
                appContext.player.setPlaybackSpeed(Float.parseFloat(speeds.get(position)));
                appContext.playerBar.update();
            }

            @Override
            public void onWheelItemSelected(WheelView view, int position) {

            }
        });

        skipSilenceButton = rootView.findViewById(R.id.media_player_skip_silence);
        // setChecked in updateSkipSilenceButton fires this listener only when the state actually
        // changes. It then writes the same value back to the player, and the nested setChecked
        // does not fire again.
        skipSilenceButton.addOnCheckedChangeListener(new MaterialButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MaterialButton button, boolean isChecked) {
                updateSkipSilenceButton(isChecked);
                appContext.player.setSkipSilence(isChecked);
                appContext.playerBar.update();
            }
        });

        // This must come after skipSilenceButton is found, because updateSkipSilenceButton uses
        // it. Both listeners are already attached at this point.
        syncWithPlayerSpeed();

        resetButton = rootView.findViewById(R.id.media_player_reset);
        if (appContext.themeManager.isDarkTheme()) {
            resetButton.setBackgroundTintList(getResources().getColorStateList(R.color.bottomsheet_button_dark));
        } else {
            resetButton.setBackgroundTintList(getResources().getColorStateList(R.color.bottomsheet_button_light));
        }

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset restores 1.0x with skip silence off. The sheet is resynced to those values
                // before it closes.
                appContext.player.setPlaybackSpeed(1f);
                appContext.player.setSkipSilence(false);
                syncWithPlayerSpeed();
                appContext.playerBar.update();
                dismiss();
                // No dialog object is passed, so the listener receives null.
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(null);
                }
            }
        });
        closeButton = rootView.findViewById(R.id.media_player_close);
        if (appContext.themeManager.isDarkTheme()) {
            closeButton.setBackgroundTintList(getResources().getColorStateList(R.color.bottomsheet_button_dark));
        } else {
            closeButton.setBackgroundTintList(getResources().getColorStateList(R.color.bottomsheet_button_light));
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(null);
                }
            }
        });


        return rootView;
    }

    /**
     * Selects the wheel index whose parsed label equals the player speed exactly. A speed with no
     * exact match, such as 1.25, shows as 1.0.
     */
    public final void syncWithPlayerSpeed() {
        // index 8 is "1.0", used when the current speed is not in the list
        int selectedIndex = 8;
        float playerSpeed = appContext.player.getPlaybackSpeed();
        for (int i = 0; i < speeds.size(); i++) {
            float itemSpeed = Float.parseFloat(speeds.get(i));
            if (itemSpeed == playerSpeed) {
                selectedIndex = i;
                break;
            }
        }
        setSpeedLabel(selectedIndex);
        // move the wheel to the selected speed
        speedWheel.selectIndex(selectedIndex);
        updateSkipSilenceButton(appContext.player.isSkipSilence());
    }

    /**
     * For example, index 13 shows "1.5x".
     */
    public final void setSpeedLabel(int selectedIndex) {
        speedText.setText(speeds.get(selectedIndex) + "x");
    }

    /**
     * Icon and tint follow the enabled state and the theme. The checked state is applied last.
     */
    public void updateSkipSilenceButton(boolean skipSilenceEnabled) {
        if (skipSilenceEnabled) {
            skipSilenceButton.setIconResource(R.drawable.check_circle_outline);
            if (appContext.themeManager.isDarkTheme()) {
                skipSilenceButton.setBackgroundTintList(getResources().getColorStateList(R.color.bottomsheet_button_checked_dark));
            } else {
                skipSilenceButton.setBackgroundTintList(getResources().getColorStateList(R.color.bottomsheet_button_checked_light));
            }
        } else {
            skipSilenceButton.setIconResource(R.drawable.fast_forward_outline);
            if (appContext.themeManager.isDarkTheme()) {
                skipSilenceButton.setBackgroundTintList(getResources().getColorStateList(R.color.bottomsheet_button_unchecked_dark));
            } else {
                skipSilenceButton.setBackgroundTintList(getResources().getColorStateList(R.color.bottomsheet_button_unchecked_light));
            }
        }

        if (appContext.themeManager.isDarkTheme()) {
            skipSilenceButton.setTextColor(getResources().getColor(R.color.bottomsheet_button_switch_text_dark));
            skipSilenceButton.setIconTint(getResources().getColorStateList(R.color.bottomsheet_button_switch_text_dark));
        } else {
            skipSilenceButton.setTextColor(getResources().getColor(R.color.bottomsheet_button_switch_text_light));
            skipSilenceButton.setIconTint(getResources().getColorStateList(R.color.bottomsheet_button_switch_text_light));
        }

        skipSilenceButton.setChecked(skipSilenceEnabled);
    }
}
