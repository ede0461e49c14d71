/*
 * Bundles the helpers that an activity uses: text-to-speech with stored speed and pitch, keyboard
 * control, translation into text fields, volume and sound-setting dialogs, similarity scoring for
 * spoken answers, clickable word lookup popups, and navigation routed through the ad popup helper.
 * One instance wraps one activity and holds its audio manager, a database helper, the Speed_Pitch
 * preferences and a single TextToSpeech engine. fixSound writes the speed and pitch values, and
 * textToSpeach reads them back on every call. The alertDialog field is shared by showSoundPopup,
 * volume_touchListener and fixSound, so each dismiss closes whichever of those dialogs was created
 * last. The navigation and exit methods run the same ReklamatPopupat readiness check before they
 * start or finish an activity.
 */
package com.melnolin.mesogjuhet.Util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.melnolin.mesogjuhet.Database.MyDatabaseHelper;
import com.melnolin.mesogjuhet.IlustrimeFoto.SliderPage_level;
import com.melnolin.mesogjuhet.Interfaces.Insert;
import com.melnolin.mesogjuhet.Interfaces.Internet;
import com.melnolin.mesogjuhet.Interfaces.PopupDismissListener;
import com.melnolin.mesogjuhet.Interfaces.TranslationCallback;
import com.melnolin.mesogjuhet.Model.PhrasesJSON;
import com.melnolin.mesogjuhet.Phrases.Fjalite.CustomList;
import com.melnolin.mesogjuhet.Phrases.Fjalite.ListaFjalive;
import com.melnolin.mesogjuhet.R;
import com.melnolin.mesogjuhet.ReklamatPopupat;
import com.melnolin.mesogjuhet.Retrofit.WordsApiClient;
import com.melnolin.mesogjuhet.SearchPhrase.PhrasesOnlineModel;
import com.melnolin.mesogjuhet.SearchPhrase.SearchPhrasesOnlineLevel;
import com.melnolin.mesogjuhet.Translator.FirebaseCustomTranslator;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.slider.Slider;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MethodCalled {

    Activity activity;
    /**
     * Holds the most recent dialog from showSoundPopup or fixSound. Listeners read it when they
     * are clicked, not when they are created, so a newer popup replaces the dialog they dismiss.
     */
    AlertDialog alertDialog;
    LayoutInflater toast_inflater;
    AudioManager volume_manager;
    /**
     * The single speech engine. textToSpeach uses it and getTextToSpeach exposes it, so callers
     * share its queue and its settings.
     */
    TextToSpeech textSpeach;
    /**
     * Public and preset from a string resource. Code outside this class can read or overwrite it.
     * Nothing in this class reads it after it is set.
     */
    public String speechLanguage;
    MyDatabaseHelper database;
    /**
     * Stores the "speed" and "pitch" floats. Both default to 1.0 when unset and are written only
     * by fixSound.
     */
    SharedPreferences spead_pitch_share;
    private ReklamatPopupat reklamat;

    /**
     * Every dependency is built from the given activity. Keep this object no longer than that
     * activity lives, because it holds the activity and dialogs made from it.
     */
    public MethodCalled(Activity activity) {
        this.activity = activity;
        this.toast_inflater = activity.getLayoutInflater();
        this.volume_manager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        this.reklamat = new ReklamatPopupat(activity);
        this.speechLanguage = activity.getString(R.string.emri_gjuhes_kryesore);
        this.database = new MyDatabaseHelper(activity);
        this.spead_pitch_share = activity.getSharedPreferences("Speed_Pitch", Context.MODE_PRIVATE);
        try {
            // The engine starts asynchronously. onInit later sets the language from a second
            // string resource and only logs when the language data is missing or unsupported, so
            // speech may stay in the engine's default language.
            textSpeach = new TextToSpeech(activity, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS) {
                        int result = textSpeach.setLanguage(new Locale(activity.getString(R.string.emri_gjuhes_text_speach)));
                        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                            Log.e("TTS", "Language not supported");
                        }
                    } else {
                        Log.e("TTS", "Initialozations failed");
                    }
                }
            });
        } catch (Exception e) {
            // Any failure while building the engine is rethrown unchecked, so the construction of
            // this helper fails as a whole.
            throw new RuntimeException(e);
        }
    }

    public TextToSpeech getTextToSpeach() {
        return textSpeach;
    }

    /**
     * Speed and pitch are read from preferences on every call, so a change saved in fixSound takes
     * effect on the next spoken text. QUEUE_FLUSH drops any speech still queued or playing.
     */
    public void textToSpeach(String text) {
        textSpeach.setSpeechRate(spead_pitch_share.getFloat("speed", 1.0f));
        textSpeach.setPitch(spead_pitch_share.getFloat("pitch", 1.0f));
        textSpeach.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }

    public void hideKeyboard(View v) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            // The window token of the given view identifies the window whose keyboard is hidden. A
            // null pointer during the call is only printed.
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void requestAndShowKeyboard(EditText editText) {
        // Focus is requested at once, but the show request goes through Extender.executeAfterDelay
        // with 500 ms. SHOW_IMPLICIT makes it a request the input method may decline.
        editText.requestFocus();
        Extender.executeAfterDelay(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 500L);
    }

    public void translateTextPopup(String fjala) {
        FirebaseCustomTranslator translator = new FirebaseCustomTranslator(activity);
        translator.translateTextPopup(fjala);
    }

    /**
     * The translation result arrives through the callback and replaces the whole content of the
     * given EditText.
     */
    public void getTranslatedTextFromNativeLanguage(String fjala, EditText editText) {
        FirebaseCustomTranslator translator = new FirebaseCustomTranslator(activity);
        translator.translateTextFromNativeLanguage(fjala, new TranslationCallback() {
            @Override
            public void onTranslationComplete(String result) {
                editText.setText(result);
            }
        });
    }

    /**
     * Works like the native-language variant, with the other direction of
     * FirebaseCustomTranslator. The result replaces the EditText text.
     */
    public void getTranslatedTextFromForeignLanguage(String fjala, EditText editText) {
        FirebaseCustomTranslator translator = new FirebaseCustomTranslator(activity);
        translator.translateTextFromForeignLanguage(fjala, new TranslationCallback() {
            @Override
            public void onTranslationComplete(String result) {
                editText.setText(result);
            }
        });
    }

    /**
     * Converts a dp value to pixels for the current display density and truncates toward zero. For
     * example, 16 dp at density 2.0 gives 32 px, and 15 dp at density 1.5 gives 22 px (22.5
     * truncated).
     */
    public int convertToDp(int dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                activity.getResources().getDisplayMetrics());
    }

    public void show_toast(String tekst) {
        /**
         *
         * This method will show a toast
         */
        @SuppressLint("InflateParams") View toastDesign = toast_inflater.inflate(R.layout.popup_toast, null);
        TextView text = toastDesign.findViewById(R.id.text);
        text.setText(tekst);

        // The toast is built on the application context and uses the inflated custom layout. It is
        // shown only while the activity is not finishing.
        Toast toast = new Toast(activity.getApplicationContext());
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastDesign);
        if (!activity.isFinishing()) {
            toast.show();
        }

    }

    public void show_money_1(String myMoney) {
        /**
         *  This method will show a toast
         */

        @SuppressLint("InflateParams") View toastDesign = toast_inflater.inflate(R.layout.popup_monedhaplus, null);
        TextView money_num = toastDesign.findViewById(R.id.my_money_num);
        money_num.setText(myMoney);

        // Shows the given amount in the popup_monedhaplus layout, centered on screen. There is no
        // isFinishing check here.
        Toast toast = new Toast(activity.getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastDesign);
        toast.show();

    }

    public void backclick_fromRoom(String compareKategoria, String activityKategoria) {
        /**
         *  In this method i will check if the user click close the activity from room
         *  or room will be close if user pres the back key
         */

        if (!compareKategoria.equalsIgnoreCase(activityKategoria)) {

            // back_click is reported first, then readiness is checked. A popup is shown only when
            // both isReadyToShow and popupi_gatshem hold. Otherwise the counter is reset (ready
            // but popup not prepared) and the activity finishes. The trailing finish runs on every
            // path, including after show_popup.
            reklamat.back_click(activity);
            if (reklamat.isReadyToShow()) {
                if (reklamat.popupi_gatshem()) {
                    reklamat.show_popup();
                } else {
                    reklamat.resetCounter();
                    activity.finish();
                }
            } else {
                activity.finish();
            }
            activity.finish();
        } else {

            // This dialog is a local variable and is separate from the alertDialog field, so the
            // sound dialogs do not affect it.
            AlertDialog.Builder alert = new AlertDialog.Builder(activity);
            View view = activity.getLayoutInflater().inflate(R.layout.popup_close_activity, null);
            alert.setView(view);
            AlertDialog alertDialog = alert.create();
            alertDialog.show();

            TextView messageText = view.findViewById(R.id.text);
            MaterialButton po_button = view.findViewById(R.id.po_button);
            MaterialButton jo_button = view.findViewById(R.id.jo_button);

            messageText.setText(activity.getString(R.string.nese_dilni_humbisni_nje_monedh));


            po_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The dialog is dismissed before the ad check, so the shown popup or the
                    // finishing activity does not leave this confirmation dialog behind.
                    reklamat.back_click(activity);
                    alertDialog.dismiss();
                    if (reklamat.isReadyToShow()) {
                        if (reklamat.popupi_gatshem()) {
                            reklamat.show_popup();
                        } else {
                            reklamat.resetCounter();
                            activity.finish();
                        }
                    } else {
                        activity.finish();
                    }
                    activity.finish();
                }
            });

            jo_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The no button only closes the dialog, and the activity keeps running.
                    alertDialog.dismiss();
                }
            });

        }
    }

    /**
     * Opens the volume popup only when the music stream volume index is 0 or 1. Higher levels do
     * nothing.
     */
    public void checkVolumeLevel() {
        int currentVolume = volume_manager.getStreamVolume(AudioManager.STREAM_MUSIC);

        if (currentVolume < 2) {
            showSoundPopup();
        }
    }

    /**
     * Unlike checkVolumeLevel, this always opens the popup, whatever the current volume.
     */
    public void increaseVolume() {
        showSoundPopup();
    }

    private void showSoundPopup() {
        View inflatedView = activity.getLayoutInflater().inflate(R.layout.popup_rrite_volumin, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setView(inflatedView);
        // Assigning the shared field lets volume_touchListener dismiss this exact dialog when the
        // slider is released.
        alertDialog = alert.create();
        alertDialog.show();

        Slider volumeSlider = inflatedView.findViewById(R.id.slider_rrite_volumin);
        int currentVolume = volume_manager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // The slider is set to the raw stream volume index, and the listener writes the slider
        // value back as an index. The slider range in the layout must therefore cover the device's
        // stream range, or setValue can reject the value.
        volumeSlider.setValue(currentVolume);
        volumeSlider.addOnSliderTouchListener(volume_touchListener);
    }

    /**
     * Click For changing the volume int the device
     */
    public final Slider.OnSliderTouchListener volume_touchListener = new Slider.OnSliderTouchListener() {
        @Override
        public void onStartTrackingTouch(@NonNull Slider slider) {
        }

        @Override
        public void onStopTrackingTouch(@NonNull Slider slider) {
            alertDialog.dismiss();
            volume_manager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) slider.getValue(), 0);
        }
    };


    /**
     * Shown after a test ends. setCancelable(false) leaves the two buttons as the only way out.
     * Any exception while building it is printed and no dialog is shown.
     */
    public void showPopup() {

        try {
            Dialog dialog = new Dialog(activity);
            dialog.setContentView(R.layout.popup_finish_test);
            MaterialButton back = dialog.findViewById(R.id.back);
            MaterialButton perseri = dialog.findViewById(R.id.perseri);

            dialog.setCancelable(false);
            dialog.show();

            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Same ad gate as the other exits. The activity finishes on every path.
                    reklamat.back_click(activity);
                    if (reklamat.isReadyToShow()) {
                        if (reklamat.popupi_gatshem()) {
                            reklamat.show_popup();
                        } else {
                            reklamat.resetCounter();
                            activity.finish();
                        }
                    } else {
                        activity.finish();
                    }
                    activity.finish();

                }
            });

            perseri.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // After the same ad gate and finish, the activity is started again with its
                    // own intent, which restarts the current screen with the same extras.
                    reklamat.back_click(activity);
                    if (reklamat.isReadyToShow()) {
                        if (reklamat.popupi_gatshem()) {
                            reklamat.show_popup();
                        } else {
                            reklamat.resetCounter();
                            activity.finish();
                        }
                    } else {
                        activity.finish();
                    }
                    activity.finish();
                    activity.startActivity(activity.getIntent());

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Formats the current time as "yyyy-MM-dd HH:mm:ss" in the default locale and time zone.
     * more_than_day parses this format, so both must use the same pattern.
     */
    public String get_Date_and_Time() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(Calendar.getInstance().getTime());
    }

    /**
     * Parses the current time and the given stamp with the same pattern and compares their
     * absolute difference. An unparsable stamp returns true. Because of abs, a stamp in the future
     * counts as well.
     */
    public boolean more_than_day(String dateBefore) {

        long difference = 0;
        try {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Date d1 = sdf.parse(get_Date_and_Time());
            Date d2 = sdf.parse(dateBefore);
            // Calculate the difference in milliseconds
            difference = Math.abs(d1.getTime() - d2.getTime());

        } catch (ParseException e) {
            e.printStackTrace();
            return true;
        }

        // The threshold is 32,400,000 + 780,000 + 20,000 = 33,200,000 ms. A difference of exactly
        // that amount returns true.
        return difference >= (9 * 3600000L) + (13 * 60 * 1000L) + (20 * 1000L); //9h 13m 20s

    }


    /**
     * Non-cancelable dialog with three sliders. The volume slider works on raw stream indices, and
     * the speed and pitch sliders hold the stored value times 10. The dialog closes only through
     * ok or reset.
     */
    public void fixSound() {
        View inflatedView = activity.getLayoutInflater().inflate(R.layout.popup_fix_sound, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setView(inflatedView);
        alert.setCancelable(false);


        /**
         * This is the string for the sound share preferences
         */

        Slider phoneVolumePitch = inflatedView.findViewById(R.id.pitch_sound);
        Slider phoneVolumeSpeed = inflatedView.findViewById(R.id.speed_sound);
        Slider phoneVolume = inflatedView.findViewById(R.id.slider_rrite_volumin);
        Button ok_button = inflatedView.findViewById(R.id.ok_button);
        Button reset_button = inflatedView.findViewById(R.id.reset_button);

        int currentVolume = volume_manager.getStreamVolume(AudioManager.STREAM_MUSIC);

        phoneVolume.setValue(currentVolume);
        // Stored floats are scaled by 10 for the sliders. A stored speed of 1.5 shows as 15, and
        // an unset value shows as 10.
        phoneVolumeSpeed.setValue(spead_pitch_share.getFloat("speed", 1.0f) * 10);
        phoneVolumePitch.setValue(spead_pitch_share.getFloat("pitch", 1.0f) * 10);

        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slider values are divided by 10 to get back the engine's scale. For example, a
                // pitch slider at 8 saves 0.8, which textToSpeach applies on its next call.
                float pitch = phoneVolumePitch.getValue() / 10;
                float speed = phoneVolumeSpeed.getValue() / 10;

                // Each key gets its own editor and asynchronous apply. The two writes are not one
                // atomic update.
                spead_pitch_share.edit().putFloat("pitch", pitch).apply();
                spead_pitch_share.edit().putFloat("speed", speed).apply();

                volume_manager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) phoneVolume.getValue(), 0);
                // The listener reads alertDialog at click time. It is assigned after the listeners
                // are set, so it refers to this dialog unless another popup has replaced the field
                // since.
                alertDialog.dismiss();

            }

        });

        reset_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset sets the music stream to index 8 and returns speed and pitch to 1.0,
                // without reading the sliders.
                volume_manager.setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);
                spead_pitch_share.edit().putFloat("pitch", 1.0f).apply();
                spead_pitch_share.edit().putFloat("speed", 1.0f).apply();
                alertDialog.dismiss();
            }
        });


        alertDialog = alert.create();
        alertDialog.show();
    }

    /**
     * Returns a 0 to 100 score from the Levenshtein edit distance, after lowercasing and keeping
     * only letters and spaces. Each insertion, deletion or substitution costs 1.
     */
    public double calculateSimilarity(String str1, String str2) {
        str1 = str1.toLowerCase().replaceAll("[^\\p{L} ]", "");
        str2 = str2.toLowerCase().replaceAll("[^\\p{L} ]", "");

        int s1Length = str1.length();
        int s2Length = str2.length();

        // distance[i][j] is the cheapest edit count from the first i characters of str1 to the
        // first j of str2. Row 0 and column 0 count pure insertions or deletions.
        int[][] distance = new int[s1Length + 1][s2Length + 1];

        for (int i = 0; i <= s1Length; i++) {
            for (int j = 0; j <= s2Length; j++) {
                if (i == 0) {
                    distance[i][j] = j;
                } else if (j == 0) {
                    distance[i][j] = i;
                } else {
                    int cost = (str1.charAt(i - 1) == str2.charAt(j - 1)) ? 0 : 1;
                    // Takes the minimum of substitute-or-match, delete from str1, and insert into
                    // str2.
                    distance[i][j] = Math.min(Math.min(distance[i - 1][j - 1] + cost, distance[i - 1][j] + 1), distance[i][j - 1] + 1);
                }
            }
        }

        // The distance is divided by the longer length. "cat" against "cut" has distance 1, giving
        // 1 - 1/3 = 0.667 and so 66.7. If both cleaned strings are empty, the division is 0/0 and
        // the result is NaN.
        double similarity = 1.0 - (double) distance[s1Length][s2Length] / Math.max(s1Length, s2Length);

        return similarity * 100;
    }

    /**
     * Colors every word of the spoken text that differs from the word at the same index in the
     * expected text. The view shows the cleaned, lowercased form rather than the original string.
     */
    public void prononciationTextColor(TextView textView, String stringToCompare2, String textQuiz) {
        final int COLOR = ContextCompat.getColor(activity, R.color.prononciationMistace);
        textView.setVisibility(View.VISIBLE);
        String cleanString1 = stringToCompare2.toLowerCase().replaceAll("[^\\p{L} ]", "");
        String cleanString2 = textQuiz.toLowerCase().replaceAll("[^\\p{L} ]", "");


        if (cleanString1 != null && !cleanString1.isEmpty()) {

            SpannableString spannableString = new SpannableString(cleanString1);

            // Words are compared by position only, so a missing or extra word shifts every later
            // comparison. "i am here" against "i is here" colors only "am" (characters 2 to 4).
            String[] wordsQuiz = cleanString2.split(" ");
            String[] words1 = cleanString1.split(" ");
            int wordStart = 0;


            for (int i = 0; i < words1.length; i++) {
                String word1 = words1[i];
                boolean fito = true;

                // Spoken words past the end of the expected text are always marked as wrong.
                if (i >= wordsQuiz.length) {
                    fito = false;
                } else {
                    if (!wordsQuiz[i].equals(word1)) {
                        fito = false;
                    }
                }

                if (!fito) {
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(COLOR);
                    // The span goes on this word's own position in cleanString1.
                    int startIndex = wordStart;
                    int endIndex = startIndex + word1.length();
                    spannableString.setSpan(foregroundColorSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Advancing by word length plus one separator keeps offsets right even with
                // repeated spaces. split(" ") yields an empty word for each extra space, and that
                // word adds just 1.
                wordStart += word1.length() + 1;
            }
            textView.setText(spannableString);

        }
    }

    /**
     * Online, each whitespace-separated word becomes a clickable span that looks the word up and
     * briefly highlights it. Offline, the movement method is cleared and the text is shown with no
     * spans.
     */
    public void splitForeignText(String foreignText, TextView textView, boolean offline, ProgressBar progressBar) {

        /**
         * The text will be splited word by word and than we will
         * make each word a button and if you click it will done a popup to
         * return the translated text of that word and some other data
         * and then i will make the button pres effect background color
         * and after that go back to previous
         */
        String[] foreignWords = foreignText.split("\\s+");

        SpannableString clickableString = new SpannableString(foreignText);

        if (!offline) {
            int wordEnd = 0;
            for (String word : foreignWords) {
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {

                        // The connection is checked on each click, not when the spans are built,
                        // so a word tapped while offline only shows a toast.
                        if (!checkInternetConnectivity()) {
                            Toast.makeText(activity, activity.getString(R.string.please_check_internet_and_try_agin), Toast.LENGTH_LONG).show();
                            return;
                        }

                        // The lookup starts before the highlight is drawn. It runs asynchronously
                        // and later opens the word dialog through getWordApi.
                        getWordApiAndTranslateRequest(word, progressBar);

                        TextView textView = (TextView) widget;

                        // The highlight is placed on the same range its ClickableSpan was given.
                        int startIndex = clickableString.getSpanStart(this);
                        int endIndex = clickableString.getSpanEnd(this);

                        BackgroundColorSpan colorSpan = new BackgroundColorSpan(activity.getResources().getColor(R.color.foreignClickinList));
                        clickableString.setSpan(colorSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        textView.setText(clickableString);

                        // After 2000 ms a transparent background span is added over the same range
                        // and the text is set again. The earlier colored span is not removed.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                BackgroundColorSpan colorSpan = new BackgroundColorSpan(Color.TRANSPARENT);
                                clickableString.setSpan(colorSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                textView.setText(clickableString);
                            }
                        }, 2000);


                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                    }
                };

                textView.setBackground(null);
                // The search starts at the end of the previous word, so repeated words map to
                // their own later positions rather than to the first match.
                int startIndex = foreignText.indexOf(word, wordEnd);
                int endIndex = startIndex + word.length();
                wordEnd = endIndex;
                clickableString.setSpan(clickableSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            textView.setMovementMethod(null);
        }
        textView.setText(clickableString);

    }


    public void getWordApiAndTranslateRequest(String fjala, ProgressBar progressBar) {
        // The word is lowercased and stripped of everything except letters and spaces, so
        // punctuation attached to a tapped word is dropped before translating and looking it up.
        String word = fjala.toLowerCase().replaceAll("[^\\p{L} ]", "");

        WordsApiClient wordsApiClient = new WordsApiClient();
        FirebaseCustomTranslator translator = new FirebaseCustomTranslator(activity);

        List<String> definacionList = new ArrayList<>();
        List<String> exampleList = new ArrayList<>();
        List<String> synonymsList = new ArrayList<>();
        List<String> antonymsList = new ArrayList<>();

        // A one-element array lets the translation result be stored from inside the anonymous
        // callback and passed on to getWordApi.
        final String[] translated = {""};

        // The progress bar appears only when the translator reports its data as downloaded.
        // getWordApi or onFailure hides it again.
        if (translator.isDataDownloaded()) {
            progressBar.setVisibility(View.VISIBLE);
        }

        translator.translateTextFromForeignLanguage(word, new TranslationCallback() {
            @Override
            public void onTranslationComplete(String result) {

                translated[0] = result;

                // Details are fetched only when the isAppEnglish resource equals "po", ignoring
                // case. Otherwise null lists are passed, and getWordApi hides every detail box
                // except the translation.
                if (activity.getString(R.string.isAppEnglish).equalsIgnoreCase("po")) {

                    wordsApiClient.getWordDetails(word, new WordsApiClient.WordsApiCallback() {
                        @Override
                        public void onSuccess(List<String> definitions, List<String> examples, List<String> synonyms, List<String> antonyms) {

                            // Only non-null, non-empty result lists are copied. Empty ones leave
                            // the local list empty, which later hides its box.
                            if (definitions != null && !definitions.isEmpty())
                                definacionList.addAll(definitions);
                            if (examples != null && !examples.isEmpty())
                                exampleList.addAll(examples);
                            if (synonyms != null && !synonyms.isEmpty())
                                synonymsList.addAll(synonyms);
                            if (antonyms != null && !antonyms.isEmpty())
                                antonymsList.addAll(antonyms);

                            getWordApi(word, translated[0], definacionList, exampleList, synonymsList, antonymsList, progressBar);

                        }

                        @Override
                        public void onFailure(Throwable t) {
                            // On failure only the progress bar is hidden. No dialog opens, even
                            // though a translation was already received.
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                } else {
                    getWordApi(word, translated[0], null, null, null, null, progressBar);
                }

            }
        });

    }


    /**
     * Shows the tapped word and its translation in a full-width dialog. Each optional list fills
     * its box or, when null or empty, hides the box.
     */
    public void getWordApi(String word, String translated, List<String> definacionList, List<String> exampleList, List<String> synonymsList, List<String> antonymsList, ProgressBar progressBar) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_apidata);
        dialog.show();
        // The progress bar is hidden only after the dialog is shown, so it stays visible for the
        // whole lookup.
        progressBar.setVisibility(View.GONE);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        TextView textClicked = dialog.findViewById(R.id.textClicked);
        RelativeLayout translatedBox = dialog.findViewById(R.id.translatedBox);
        RelativeLayout definacionBox = dialog.findViewById(R.id.definacionBox);
        RelativeLayout exampleBox = dialog.findViewById(R.id.exampleBox);
        RelativeLayout synonymBox = dialog.findViewById(R.id.synonymBox);
        RelativeLayout anntonimBox = dialog.findViewById(R.id.antonimBox);
        CardView closeButton = dialog.findViewById(R.id.closeTestsPopup);
        ImageButton soundButton = dialog.findViewById(R.id.soundButton);

        TextView translatedText = dialog.findViewById(R.id.translatedText);
        TextView definacionText = dialog.findViewById(R.id.definacionText);
        TextView exampleText = dialog.findViewById(R.id.exampleText);
        TextView synonymText = dialog.findViewById(R.id.synonymText);
        TextView anntonimText = dialog.findViewById(R.id.antomimText);


        textClicked.setText(word);
        translatedText.setText(translated);

        if (definacionList != null && !definacionList.isEmpty()) {
            // Null entries and the literal text "null" are dropped before joining lines. If every
            // entry is dropped, the box stays visible with empty text.
            List<String> safeDefinacionList = new ArrayList<>();
            for (String item : definacionList) {
                if (item != null && !item.equals("null")) {
                    safeDefinacionList.add(item);
                }
            }
            String definacionString = String.join(System.lineSeparator(), safeDefinacionList);
            definacionText.setText(definacionString);
        } else {
            definacionBox.setVisibility(View.GONE);
        }


        if (exampleList != null && !exampleList.isEmpty()) {
            List<String> safeExampleList = new ArrayList<>();
            for (String item : exampleList) {
                if (item != null && !item.equals("null")) {
                    safeExampleList.add(item);
                }
            }
            String exampleString = String.join(System.lineSeparator(), safeExampleList);
            exampleText.setText(exampleString);
        } else {
            exampleBox.setVisibility(View.GONE);
        }

        // Synonyms and antonyms are joined as received, without the null filtering used for
        // definitions and examples.
        if (synonymsList != null && !synonymsList.isEmpty()) {
            String synonymsString = String.join(System.lineSeparator(), synonymsList);
            synonymText.setText(synonymsString);
        } else {
            synonymBox.setVisibility(View.GONE);
        }

        if (antonymsList != null && !antonymsList.isEmpty()) {
            String antonymsString = String.join(System.lineSeparator(), antonymsList);
            anntonimText.setText(antonymsString);
        } else {
            anntonimBox.setVisibility(View.GONE);
        }

        soundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationHelper.scaleAnimation(activity));
                textClicked.startAnimation(AnimationHelper.scaleAnimation(activity));
                // Before speaking, a low-volume check may open the volume popup, and the word is
                // spoken with the stored speed and pitch.
                checkVolumeLevel();
                textToSpeach(word);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationHelper.scaleAnimation(activity));
                dialog.dismiss();
            }
        });

    }


    public boolean checkInternetConnectivity() {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Connected means an active network exists and reports a connected state. A null active
        // network counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * An input filter that rejects any inserted chunk containing whitespace. Returning "" discards
     * the whole chunk, so pasting "a b" inserts nothing, while null keeps the input as typed.
     */
    public InputFilter filter_space = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; ++i) {
                if (Character.isWhitespace(source.charAt(i))) {
                    return "";
                }
            }
            return null;
        }
    };

    public void showNoInternetDialog(Internet callback) {  //In the callback i will check this method every time i will have to check with internet
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_no_internet);
        dialog.setCancelable(false);
        // Not cancelable. It closes only through try again, and only when a connection exists and
        // a callback was given, so with a null callback it stays open.
        dialog.show();

        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        MaterialButton tryAgain = dialog.findViewById(R.id.try_again);

        tryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Extender.blockClick is called on the button with 2,000 ms each time it is
                // tapped.
                Extender.blockClick(v, 2_000L);
                if (checkInternetConnectivity()) {
                    if (callback != null) {
                        callback.hasInternet();
                        dialog.dismiss();
                    }
                } else {
                    Toast.makeText(activity, activity.getString(R.string.please_check_internet_and_try_agin), Toast.LENGTH_LONG).show();
                }
            }
        });


    }


    /**
     * Opens the word list screen for a table. The activity parameter, not the field, creates and
     * starts the intent, while the ad helper was built with the field's activity.
     */
    public void hapeFaqen(String titullFaqes, String tabelName, View view, Boolean isUserListOnline, Activity activity, Boolean isUserList, String categoria) {

        // Resets the static CustomList.selectWordsForTest flag before the list screen opens.
        CustomList.selectWordsForTest = false;
        Extender.blockClick(view, 1_000L);
        Intent intent = new Intent(activity, ListaFjalive.class);
        if (isUserListOnline) {
            // For online user lists, the given title is replaced by the title the database returns
            // for it.
            titullFaqes = database.getTitleTableOnline(titullFaqes);
        }
        intent.putExtra("titleName", titullFaqes);
        intent.putExtra("tableName", tabelName);
        intent.putExtra("isUserList", isUserList);
        intent.putExtra("categoryActivity", categoria);
        // cancel_add_x receives the prepared intent before the ad readiness check. When the popup
        // is shown, no startActivity call is made here.
        reklamat.cancel_add_x(intent);
        if (reklamat.isReadyToShow()) {
            if (reklamat.popupi_gatshem()) {
                reklamat.show_popup();
            } else {
                reklamat.resetCounter();
                activity.startActivity(intent);
            }
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * The dialog's share button converts the given phrases to PhrasesOnlineModel entries and saves
     * them under the current username with the trimmed title, then closes.
     */
    public void shareUserList(List<PhrasesJSON> list, String kategoria, String titull) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_share_list);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        Online_method online_method = new Online_method(activity);

        MaterialButton shareButton = dialog.findViewById(R.id.shareButton);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Removing the trailing item below also shortens the caller's list.
                String nativeWord;
                String foreignWord;
                ArrayList<PhrasesOnlineModel> fjaliteDB = new ArrayList<>();

                // For "bisedat", consecutive entries are paired into one model: each even index
                // supplies the first native and foreign pair and the next odd index completes it.
                // Five entries lose the last one and give two models.
                if (kategoria.equalsIgnoreCase("bisedat")) {

                    if (list.size() % 2 != 0) {
                        list.remove(list.size() - 1);
                    }

                    nativeWord = "";
                    foreignWord = "";

                    for (int i = 0; i < list.size(); i++) {
                        if (i % 2 == 0) {
                            nativeWord = list.get(i).getNativeW();
                            foreignWord = list.get(i).getForeignW();
                        } else {
                            PhrasesOnlineModel fjalite = new PhrasesOnlineModel();
                            fjalite.setAllData(nativeWord, foreignWord, list.get(i).getNativeW(), list.get(i).getForeignW());
                            fjaliteDB.add(fjalite);
                        }
                    }

                } else {
                    // Other categories map one entry to one model and leave the second native and
                    // foreign fields empty.
                    for (int i = 0; i < list.size(); i++) {
                        PhrasesOnlineModel fjaliet = new PhrasesOnlineModel();

                        fjaliet.setGj_a(list.get(i).getNativeW());
                        fjaliet.setGj_h(list.get(i).getForeignW());

                        fjaliet.setGj_a2("");
                        fjaliet.setGj_h2("");

                        fjaliteDB.add(fjaliet);
                    }
                }

                online_method.saveToFirebase(kategoria, online_method.getUsername(), titull.trim(), fjaliteDB);
                dialog.dismiss();

            }
        });

        dialog.show();
    }

    public void createListButton(String kategoria, PopupDismissListener callback) {
        Online_method online_method = new Online_method(activity);

        // When numberOfFreeTableOnline returns exactly 100 for the category, only a toast is shown
        // and no dialog opens.
        if (online_method.numberOfFreeTableOnline(kategoria) == 100) {
            show_toast(activity.getApplicationContext().getString(R.string.nuk_mund_te_shtoni_fshini));
        } else {
            // The callback runs only after the insert completes, not when the dialog is dismissed
            // in some other way.
            online_method.createNewListDialog(kategoria, new Insert() {
                @Override
                public void onInsertComplete() {
                    if (callback != null) {
                        callback.onDissmissPopup();
                    }
                }
            });

        }
    }

    /**
     * Opens online phrase search for the category through the same ad gate as the other navigation
     * methods.
     */
    public void searchCategoryOnline(String categoria) {
        Intent intent = new Intent(activity, SearchPhrasesOnlineLevel.class);
        intent.putExtra("categoryActivity", categoria);
        reklamat.cancel_add_x(intent);
        if (reklamat.isReadyToShow()) {
            if (reklamat.popupi_gatshem()) {
                reklamat.show_popup();
            } else {
                reklamat.resetCounter();
                activity.startActivity(intent);
            }
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * Opens the slider screen, passing the table name as "FILE" and the file name as "kategoria".
     * The click is blocked for 1,000 ms before the ad gate runs.
     */
    public void hapeFaqenSlider(String tabelName, String nameForFile, View v) {
        Extender.blockClick(v, 1_000L);
        Intent intent = new Intent(activity, SliderPage_level.class);
        intent.putExtra("FILE", tabelName);
        intent.putExtra("kategoria", nameForFile);

        reklamat.cancel_add_x(intent);
        if (reklamat.isReadyToShow()) {
            if (reklamat.popupi_gatshem()) {
                reklamat.show_popup();
            } else {
                reklamat.resetCounter();
                activity.startActivity(intent);
            }
        } else {
            activity.startActivity(intent);
        }
    }

}
