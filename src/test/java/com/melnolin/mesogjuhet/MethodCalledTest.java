/*
 * Robolectric tests of MethodCalled's helpers as reached from MainActivity: text-to-speech with
 * saved speed and pitch, the sound and volume dialogs, the keyboard, toasts, the end-of-test
 * popup, date checks, pronunciation scoring and the no-internet dialog. Each test gets a fresh
 * MainActivity with its MethodCalled. audio is the system AudioManager, whose music-stream volume
 * the dialogs change. texts flattens a view tree into its TextView texts, one per line, and
 * ListsTest uses it too.
 */
package com.melnolin.mesogjuhet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.slider.Slider;
import com.melnolin.mesogjuhet.Interfaces.Internet;
import com.melnolin.mesogjuhet.Util.MethodCalled;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MethodCalledTest {

    MainActivity activity;
    MethodCalled methodCalled;
    AudioManager audio;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        methodCalled = activity.methodCalled;
        audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Walks depth-first with children in index order, and leaves that are not text add nothing; a
     * row with "Bukë" and "Bread" gives "Bukë\nBread\n".
     */
    static String texts(View view) {
        if (view instanceof ViewGroup) {
            StringBuilder all = new StringBuilder();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
            return all.toString();
        }
        return view instanceof TextView ? ((TextView) view).getText() + "\n" : "";
    }

    /** The start; run alone (see README) it prints what the screen shows. */
    @Test
    public void mainActivityShowsItsListsAndActions() {
        // The title plus every text in the window: the action labels and the two built-in fjalite
        // lists must appear, and "Në restorant" must not.
        String screen = activity.getTitle() + "\n" + texts(activity.getWindow().getDecorView());
        System.out.println(screen);
        for (String shown : new String[]{"Krijo listë", "Kërko online", "Fotot", "Zëri", "Përshëndetje", "Ushqimi"}) {
            assertTrue(shown, screen.contains(shown));
        }
        assertFalse(screen.contains("Në restorant"));
    }

    int[] rateAndPitch(TextToSpeech tts) {
        // Reads TextToSpeech's private mParams bundle by reflection, where rate and pitch are kept
        // as ints times 100, so 1.5 reads as 150.
        Bundle params = ReflectionHelpers.getField(tts, "mParams");
        return new int[]{params.getInt("rate"), params.getInt("pitch")};
    }

    @Test
    public void textToSpeachSpeaksWithSavedSpeedAndPitch() {
        TextToSpeech tts = methodCalled.getTextToSpeach();
        // Robolectric runs no engine, so the init callback is fired by hand with SUCCESS before
        // speaking.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("en", shadowOf(tts).getCurrentLanguage().getLanguage());
        methodCalled.textToSpeach("Good morning");
        assertEquals("Good morning", shadowOf(tts).getLastSpokenText());
        // With nothing saved, rate and pitch are 1.0, stored as 100.
        assertArrayEquals(new int[]{100, 100}, rateAndPitch(tts));
    }

    @Test
    public void fixSoundSavesOrResetsSpeedPitchAndVolume() {
        methodCalled.fixSound();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Slider) dialog.findViewById(R.id.speed_sound)).setValue(15);
        ((Slider) dialog.findViewById(R.id.pitch_sound)).setValue(12.5f);
        ((Slider) dialog.findViewById(R.id.slider_rrite_volumin)).setValue(3);
        // Slider values are tenths: 15 saves speed 1.5 and 12.5 saves pitch 1.25, while the volume
        // slider sets the music stream to 3 directly.
        dialog.findViewById(R.id.ok_button).performClick();
        SharedPreferences saved = activity.getSharedPreferences("Speed_Pitch", Context.MODE_PRIVATE);
        assertEquals(1.5f, saved.getFloat("speed", 0), 0);
        assertEquals(1.25f, saved.getFloat("pitch", 0), 0);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertFalse(dialog.isShowing());
        methodCalled.textToSpeach("Hello");
        // The next utterance uses the saved values, 1.5 and 1.25 times 100.
        assertArrayEquals(new int[]{150, 125}, rateAndPitch(methodCalled.getTextToSpeach()));

        methodCalled.fixSound();
        // Reopening the dialog shows the saved speed back on its slider as 15.
        assertEquals(15f, ((Slider) ShadowDialog.getLatestDialog().findViewById(R.id.speed_sound)).getValue(), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.reset_button).performClick();
        // Reset sets the music volume to 8 and saves speed and pitch as 1.0.
        assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(1.0f, saved.getFloat("speed", 0), 0);
        assertEquals(1.0f, saved.getFloat("pitch", 0), 0);
    }

    @Test
    public void keyboardIsHiddenAndShownAfterDelay() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        EditText editText = new EditText(activity);
        activity.setContentView(editText);
        // Focus is taken at once, and the keyboard appears 500 ms later.
        methodCalled.requestAndShowKeyboard(editText);
        assertTrue(editText.hasFocus());
        // At 499 ms the keyboard is still hidden; one more millisecond reaches the 500 ms delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertFalse(shadowOf(imm).isSoftInputVisible());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(shadowOf(imm).isSoftInputVisible());
        methodCalled.hideKeyboard(editText);
        assertFalse(shadowOf(imm).isSoftInputVisible());
        // A null view must be accepted without throwing.
        methodCalled.hideKeyboard(null);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void convertToDpUsesDensity() {
        // xhdpi has density 2, so 16 becomes 32.
        assertEquals(32, methodCalled.convertToDp(16));
    }

    @Test
    public void toastsShowTheirOwnView() {
        // Both toasts use custom layouts, so their text is read from their own TextView ids.
        methodCalled.show_toast("Bravo");
        assertEquals("Bravo", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
        methodCalled.show_money_1("+5");
        assertEquals("+5", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.my_money_num)).getText().toString());
    }

    @Test
    public void volumePopupOpensOnlyWhenLowAndSliderSetsVolume() {
        // Volume 2 opens nothing and volume 1 opens the popup.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        methodCalled.checkVolumeLevel();
        assertNull(ShadowDialog.getLatestDialog());
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        methodCalled.checkVolumeLevel();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.dismiss();

        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
        // The slider starts at the current volume, 9; releasing it at 12 sets the volume and
        // closes the popup.
        methodCalled.increaseVolume();
        dialog = ShadowDialog.getLatestDialog();
        Slider slider = dialog.findViewById(R.id.slider_rrite_volumin);
        assertEquals(9f, slider.getValue(), 0);
        slider.setValue(12);
        // The release listener is called directly because setValue fires no touch events.
        methodCalled.volume_touchListener.onStopTrackingTouch(slider);
        assertEquals(12, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void finishTestPopupGoesBackOrStartsAgain() {
        methodCalled.showPopup();
        // "perseri" finishes the activity and starts its own intent again; "back" only finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.perseri).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(activity.getIntent(), shadowOf(activity).getNextStartedActivity());

        MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
        other.methodCalled.showPopup();
        ShadowDialog.getLatestDialog().findViewById(R.id.back).performClick();
        assertTrue(other.isFinishing());
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    @Test
    public void datesCompareAfterNineHoursThirteenMinutesTwentySeconds() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The timestamp format is yyyy-MM-dd HH:mm:ss.
        assertTrue(methodCalled.get_Date_and_Time().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        long now = System.currentTimeMillis();
        // 33,200,000 ms is 9 h 13 min 20 s, and the threshold lies between that and 10 seconds
        // less; a string that is not a date, such as "dje", also returns true.
        assertTrue(methodCalled.more_than_day(format.format(new Date(now - 33_200_000L))));
        assertFalse(methodCalled.more_than_day(format.format(new Date(now - 33_190_000L))));
        assertTrue(methodCalled.more_than_day("dje"));
    }

    @Test
    public void pronunciationSimilarityAndMistakesColoured() {
        // Both texts are lowercased and stripped of punctuation, then scored as 100 × (1 − edit
        // distance / longer length): "kitten" against "sitting" has distance 3 over 7 letters,
        // about 57.14.
        assertEquals(100 * (1 - 3.0 / 7), methodCalled.calculateSimilarity("Kitten", "sitting!"), 1e-9);
        assertEquals(100, methodCalled.calculateSimilarity("Hello, World!", "hello world"), 0);

        TextView textView = new TextView(activity);
        textView.setVisibility(View.GONE);
        // The expected text is shown lowercased without punctuation, only the unmatched word
        // "apples" is coloured, and the view is made visible.
        methodCalled.prononciationTextColor(textView, "I like apples!", "i like pears");
        Spanned shown = (Spanned) textView.getText();
        assertEquals(View.VISIBLE, textView.getVisibility());
        assertEquals("i like apples", shown.toString());
        ForegroundColorSpan[] spans = shown.getSpans(0, shown.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(ContextCompat.getColor(activity, R.color.prononciationMistace), spans[0].getForegroundColor());
        assertEquals("apples", shown.subSequence(shown.getSpanStart(spans[0]), shown.getSpanEnd(spans[0])).toString());

        methodCalled.prononciationTextColor(textView, "Pineapples and apples", "pineapples and pears");
        shown = (Spanned) textView.getText();
        spans = shown.getSpans(0, shown.length(), ForegroundColorSpan.class);
        // The mistake is marked at its own position: the second "apples" starts at 15, not inside
        // "pineapples", which matched.
        assertEquals(15, shown.getSpanStart(spans[0]));
    }

    @Test
    public void noInternetDialogRetriesAndFilterDropsSpaces() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // Robolectric starts with an active network; clearing it makes the check false.
        assertTrue(methodCalled.checkInternetConnectivity());
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(methodCalled.checkInternetConnectivity());

        boolean[] called = {false};
        methodCalled.showNoInternetDialog(new Internet() {
            @Override
            public void hasInternet() {
                called[0] = true;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        View tryAgain = dialog.findViewById(R.id.try_again);
        // A retry while offline shows a hint toast, keeps the dialog open and does not call
        // hasInternet.
        tryAgain.performClick();
        assertEquals(activity.getString(R.string.please_check_internet_and_try_agin), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertFalse(called[0]);

        shadowOf(connectivity).setActiveNetworkInfo(online);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After 2 s of main-looper time and back online, the retry calls hasInternet and closes
        // the dialog.
        tryAgain.performClick();
        assertTrue(called[0]);
        assertFalse(dialog.isShowing());

        Spanned empty = new SpannableString("");
        // Per InputFilter, "a b" is replaced by "" and so dropped, while "ab" returns null,
        // meaning it is kept as typed.
        assertEquals("", methodCalled.filter_space.filter("a b", 0, 3, empty, 0, 0));
        assertNull(methodCalled.filter_space.filter("ab", 0, 2, empty, 0, 0));
    }
}
