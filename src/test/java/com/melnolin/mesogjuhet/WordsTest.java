/*
 * Drives MethodCalled's translation and word-lookup features end to end against a local Python
 * words service that runs for the whole class. The service's base URL is passed through the
 * "words.api.url" system property. Translations arrive on the main looper, so the tests idle it.
 * Word lookups finish on their own time, so waitFor polls until the popup or the progress-bar
 * change appears. The clickable-word test also switches connectivity off to check the offline
 * path.
 */
package com.melnolin.mesogjuhet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melnolin.mesogjuhet.Util.MethodCalled;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

/** Runs against the words service stand-in, stubs/words_server.py, started on a free local port. */
@RunWith(RobolectricTestRunner.class)
public class WordsTest {

    /**
     * Shared by every test in the class; it is started once and destroyed after the last test.
     */
    static Process server;
    MainActivity activity;
    MethodCalled methodCalled;
    ProgressBar progressBar;

    @BeforeClass
    public static void startWordsServer() throws Exception {
        int port;
        // Binding port 0 lets the system pick a free port, and the socket is closed again so the
        // Python service can bind it.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        server = new ProcessBuilder("python3", "stubs/words_server.py", String.valueOf(port))
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        // Blocks until the service prints its first line, so no test sends a request before it is
        // listening.
        new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        System.setProperty("words.api.url", "http://localhost:" + port + "/");
    }

    @AfterClass
    public static void stopWordsServer() {
        server.destroy();
    }

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Uses the activity's own MethodCalled, so its TextToSpeech is the one the popup's sound
        // button uses.
        methodCalled = activity.methodCalled;
        progressBar = new ProgressBar(activity);
    }

    /**
     * Polls up to 400 times, 25 ms apart (about 10 s), idling the main looper each time so answers
     * posted from the network request are delivered; the final assert fails the test if the
     * condition never held.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void translatesIntoAFieldAndInAPopup() {
        EditText field = new EditText(activity);
        // The result is posted to the main looper, so the field is only filled after the idle;
        // native text is marked "[en]" and foreign text "[sq]".
        methodCalled.getTranslatedTextFromNativeLanguage("mirë", field);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[en] mirë", field.getText().toString());
        methodCalled.getTranslatedTextFromForeignLanguage("good", field);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[sq] good", field.getText().toString());

        methodCalled.translateTextPopup("car");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[sq] car", text(ShadowDialog.getLatestDialog(), android.R.id.message));
    }

    @Test
    public void wordLookupShowsDetailsSpeaksAndCloses() throws Exception {
        // "Car!" is looked up and shown as "car", so the lookup word is lowercased and its
        // punctuation dropped before the request.
        methodCalled.getWordApiAndTranslateRequest("Car!", progressBar);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, progressBar.getVisibility());
        assertEquals("car", text(popup, R.id.textClicked));
        assertEquals("[sq] car", text(popup, R.id.translatedText));
        assertTrue(text(popup, R.id.definacionText).startsWith("a motor vehicle with four wheels"));
        assertTrue(text(popup, R.id.exampleText).contains("he needs a car to get to work"));
        assertTrue(text(popup, R.id.synonymText).contains("automobile"));
        assertEquals(View.VISIBLE, popup.findViewById(R.id.exampleBox).getVisibility());
        // The example box is shown and the antonym box hidden for this word, as the service's
        // answer gives examples but no antonyms.
        assertEquals(View.GONE, popup.findViewById(R.id.antonimBox).getVisibility());

        TextToSpeech tts = methodCalled.getTextToSpeach();
        // The shadow never calls the init listener by itself; reporting SUCCESS lets the sound
        // button speak.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        popup.findViewById(R.id.soundButton).performClick();
        assertEquals("car", shadowOf(tts).getLastSpokenText());
        popup.findViewById(R.id.closeTestsPopup).performClick();
        assertFalse(popup.isShowing());

        // The words service answers 404: no popup, and the progress bar hides again.
        int shown = ShadowDialog.getShownDialogs().size();
        methodCalled.getWordApiAndTranslateRequest("qwzx", progressBar);
        // The progress bar is shown right away, before the service answers.
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        waitFor(() -> progressBar.getVisibility() == View.GONE);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void foreignTextWordsAreClickableOnlyOnline() throws Exception {
        TextView textView = new TextView(activity);
        // In "Good morning, morning" each word gets its own ClickableSpan, so the repeated word
        // counts twice; the third starts at 14, after "Good morning, " (4 + 1 + 7 + 1 + 1
        // characters), which keeps the comma out of the span.
        methodCalled.splitForeignText("Good morning, morning", textView, false, progressBar);
        Spanned text = (Spanned) textView.getText();
        ClickableSpan[] words = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(3, words.length);
        assertEquals(14, text.getSpanStart(words[2]));
        assertTrue(textView.getMovementMethod() instanceof LinkMovementMethod);
        // Clicking marks the word with a background span at the same start and then looks it up
        // online.
        words[2].onClick(textView);
        BackgroundColorSpan[] highlight = ((Spanned) textView.getText()).getSpans(0, text.length(), BackgroundColorSpan.class);
        assertEquals(activity.getColor(R.color.foreignClickinList), highlight[0].getBackgroundColor());
        assertEquals(14, ((Spanned) textView.getText()).getSpanStart(highlight[0]));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("morning", text(ShadowDialog.getLatestDialog(), R.id.textClicked));

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the click only shows the check-internet toast; reset makes the
        // null dialog check mean that no popup opened.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ShadowDialog.reset();
        words[0].onClick(textView);
        assertEquals(activity.getString(R.string.please_check_internet_and_try_agin), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // With the flag set to true the text is shown without any clickable words or link
        // movement.
        methodCalled.splitForeignText("Good morning", textView, true, progressBar);
        assertEquals(0, ((Spanned) textView.getText()).getSpans(0, text.length(), ClickableSpan.class).length);
        assertNull(textView.getMovementMethod());
    }
}
