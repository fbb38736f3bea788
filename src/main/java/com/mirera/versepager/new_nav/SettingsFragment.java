/*
 * Builds the settings screen and writes each choice straight to the AppPreferences singleton:
 * light or dark theme, font style and font size, plus shortcuts to the system notification
 * settings and an FAQ screen. Changing the theme restarts the UI by starting MaterialActivity and
 * finishing the current activity. The radio listener in initFontPrefs writes the font style codes
 * and getFontId reads them back, so both must change together. The font group is shown only when
 * the default locale language starts with "en". The seek bar saves the font size on every change
 * and refreshes the point label.
 */
package com.mirera.versepager.new_nav;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.mirera.versepager.R;

import java.util.Locale;

import preferences.AppPreferences;

public class SettingsFragment extends Fragment {

    private TextView app_ver_tv;
    private TextView sizeView;
    private TextView faq_tv;
    private View settingsView;
    /**
     * Context used for preference access. The onAttach overloads set it once and keep the first
     * value on later attaches.
     */
    private Context mContext;
    private View dialog_view;
    private int mSelectItem;

    /**
     * Both onAttach overloads store the context only while mContext is still null, so whichever
     * runs first wins.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (mContext == null) {
            mContext = activity;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach( context );
        if ( mContext == null ) {
            mContext = context;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        settingsView = inflater.inflate(R.layout.fragment_settings_kjv, container, false);

        final RadioGroup radioGroup = (RadioGroup) settingsView.findViewById(R.id.modeGroup);
        final RadioButton lightRadio = (RadioButton) settingsView.findViewById(R.id.lightRadio);
        final RadioButton darkRadio = (RadioButton) settingsView.findViewById(R.id.darkRadio);

        // Theme code 0 shows as light, and any other stored value shows as dark; the radio
        // listeners below write 0 and 1.
        if (AppPreferences.getInstance(getActivity()).getThemeColor() == 0) {
            lightRadio.setChecked(true);
        } else {
            darkRadio.setChecked(true);
        }

        lightRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving the theme, starting MaterialActivity and finishing this activity rebuilds
                // the UI with the new setting. getActivity must not be null when this runs.
                radioGroup.check(0);
                AppPreferences.getInstance(mContext).setThemeColor(0);
                startActivity(new Intent(mContext, MaterialActivity.class));
                getActivity().finish();
            }
        });

        darkRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioGroup.check(1);
                AppPreferences.getInstance(mContext).setThemeColor(1);
                startActivity(new Intent(mContext, MaterialActivity.class));
                getActivity().finish();
            }
        });

        initFontPrefs();
        initFontSizePrefs();

        Toolbar toolbar = (Toolbar) settingsView.findViewById( R.id.setting_toolbar );
        ((AppCompatActivity) getActivity()).setSupportActionBar( toolbar );

        app_ver_tv = (TextView) settingsView.findViewById(R.id.app_ver_no);
        // If the package lookup fails, the error is logged and the label keeps its layout text.
        try {
            String versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            app_ver_tv.setText(versionName);

        } catch (PackageManager.NameNotFoundException e) {
            Log.e("NameNotFoundException", e.toString());
        }

        final TextView notificationSettings = (TextView) settingsView.findViewById(R.id.notification_tv);
        notificationSettings.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.O)
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Android O and later use the public EXTRA_APP_PACKAGE extra. Lollipop through
                // Nougat pass the package name and uid under plain string keys. Older levels open
                // the app's details page through a package: URI instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, getActivity().getPackageName());

                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra("app_package", getActivity().getPackageName());
                    intent.putExtra("app_uid", getActivity().getApplicationInfo().uid);

                } else {
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                }

                getActivity().startActivity(intent);
            }
        });

        dialog_view = inflater.inflate(R.layout.my_dialog, null);

        faq_tv = (TextView) settingsView.findViewById(R.id.faqTitle2);
        faq_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here dialog_view is only detached from any parent before the FAQ activity opens.
                if (dialog_view.getParent() != null) {
                    ((ViewGroup) dialog_view.getParent()).removeView(dialog_view);
                }

                Intent intent = new Intent(getActivity(), FaqActivity.class);
                startActivity(intent);
            }
        });

        return settingsView;
    }


    /**
     * Seek bar start value. getFontSize already maps 0 to 1, and this also raises negatives to 1,
     * so a stored -3 gives progress 1.
     */
    private int getCurrentProgress() {
        int progress = getFontSize();
        if ( progress < 1 ) {
            progress = 1;
        }
        return progress;
    }

    /**
     * Maps the stored font code to its radio button as the listener saves it (0 helveticaRadio,
     * 1 to 5 the others), and any other code, such as arialRadio's 6, to arialRadio.
     */
    private int getFontId() {
        int font = AppPreferences.getInstance( mContext ).getFontStyle();
        if ( font == 0 ) {
            return R.id.helveticaRadio;
        } else if ( font == 1 ) {
            return R.id.caviarRadio;
        } else if ( font == 2 ) {
            return R.id.robotoSerifRadio;
        } else if ( font == 3 ) {
            return R.id.ostrichRadio;
        } else if(font == 4) {
            return R.id.gentiumRadio;
        } else if(font == 5) {
            return R.id.opensansRadio;
        }

        return R.id.arialRadio;
    }

    /**
     * A stored 0 is treated as size 1. Other values, including negatives, pass through unchanged.
     */
    private int getFontSize() {
        int size = AppPreferences.getInstance( mContext ).getFontSize();
        if ( size == 0 ) {
            size = 1;
        }
        return size;
    }

    private void initFontPrefs() {
        RadioGroup fontGroup = (RadioGroup) settingsView.findViewById( R.id.fontGroup );

        final String language = Locale.getDefault().getLanguage();

        // Outside English locales the font group is hidden and no listener is attached, so font
        // style never changes from this screen.
        if (language.startsWith("en")) {
            fontGroup.setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    int font;
                    // getFontId reads these codes back: arialRadio saves 6 and helveticaRadio
                    // saves 0. Unknown ids save nothing.
                    switch (checkedId) {
                        case R.id.arialRadio:
                            font = 6;
                            break;
                        case R.id.caviarRadio:
                            font = 1;
                            break;
                        case R.id.robotoSerifRadio:
                            font = 2;
                            break;
                        case R.id.ostrichRadio:
                            font = 3;
                            break;
                        case R.id.gentiumRadio:
                            font = 4;
                            break;
                        case R.id.opensansRadio:
                            font = 5;
                            break;
                        case R.id.helveticaRadio:
                            font = 0;
                            break;
                        default:
                            return;
                    }
                    saveFontStyle(font);
                }
            });
            // The listener is attached before this check, so the check can fire it and save the
            // code just read. A stored 3 selects ostrichRadio and saves 3 again, while a stored 9
            // selects arialRadio and saves 6.
            fontGroup.check(getFontId());
        } else {
            fontGroup.setVisibility(View.GONE);
        }
    }

    private void initFontSizePrefs() {
        sizeView = (TextView) settingsView.findViewById( R.id.ptText );
        SeekBar seekbar = (SeekBar) settingsView.findViewById( R.id.fontSizeSeek );
        // The progress is set before the listener is attached, so the initial value is not written
        // back.
        seekbar.setProgress( getCurrentProgress() );
        seekbar.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateSize(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        showFontSize( getFontSize() );
    }

    private void saveBibleVersion(int version) {
        AppPreferences.getInstance(mContext).setBibleVersion(version);
    }

    private void saveFontStyle(int font) {
        AppPreferences.getInstance(mContext).setFontStyle(font);
    }

    /**
     * Fills the size into the x_pt format string using the default locale.
     */
    private void showFontSize(int size) {
        String sizeString = String.format( Locale.getDefault(), getString( R.string.x_pt ), size );
        sizeView.setText( sizeString );
    }

    /**
     * Writes the preference first, then refreshes the label.
     */
    private void updateSize(int size) {
        AppPreferences.getInstance( mContext ).setFontSize( size );
        showFontSize(size);
    }

}
