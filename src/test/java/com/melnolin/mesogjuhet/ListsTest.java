/*
 * Robolectric tests that drive MainActivity's MethodCalled to open lists, the photo slider, the
 * leave-room dialog and the ad counter, then check the started intents and the screens built from
 * them. start() creates a fresh MainActivity for each test. startNext takes the next intent the
 * activity started, checks its target class and builds that screen from the intent. The expected
 * titles and phrases are those of the built-in lists the database loads from res/raw/lists.json.
 */
package com.melnolin.mesogjuhet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melnolin.mesogjuhet.IlustrimeFoto.SliderPage_level;
import com.melnolin.mesogjuhet.Phrases.Fjalite.ListaFjalive;
import com.melnolin.mesogjuhet.Util.MethodCalled;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    MainActivity activity;
    MethodCalled methodCalled;

    @Before
    public void start() {
        // setup() runs the lifecycle through onResume, so the database is filled and showLists has
        // run before each test.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        methodCalled = activity.methodCalled;
    }

    /**
     * The screen's own root view, which is the first child of the content frame set by
     * setContentView.
     */
    static View content(Activity screen) {
        return ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    <T extends Activity> T startNext(Class<T> screen) {
        // getNextStartedActivity consumes the intent, so a later call returns the next started
        // intent or null.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void hapeFaqenOpensTheListWithItsPhrasesAndTheUsersTitle() {
        View row = new View(activity);
        // A built-in list: title "Ushqimi", table fjalite_2, not a user list.
        methodCalled.hapeFaqen("Ushqimi", "fjalite_2", row, false, activity, false, "fjalite");
        // hapeFaqen is expected to disable the clicked row right away.
        assertFalse(row.isEnabled());
        ListaFjalive lista = startNext(ListaFjalive.class);
        assertEquals("Ushqimi", lista.getTitle());
        ListView listView = (ListView) content(lista);
        // fjalite_2 holds two phrases, and each row reads native over foreign.
        assertEquals(2, listView.getAdapter().getCount());
        assertEquals("Bukë\nBread\n", MethodCalledTest.texts(listView.getAdapter().getView(0, null, listView)));

        activity.database.createUserList("fjalite", 1, "Lista ime");
        activity.showLists();
        // Child 4 is the ListView, which comes after the four buttons added in onCreate.
        ListView main = (ListView) ((ViewGroup) content(activity)).getChildAt(4);
        // Position 2 is the new list: the two built-in lists come first with number 0, then the
        // user list with number 1.
        main.performItemClick(main, 2, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("Lista ime", intent.getStringExtra("titleName"));
        // The table name is "online_" + category + "_" + number.
        assertEquals("online_fjalite_1", intent.getStringExtra("tableName"));
        assertTrue(intent.getBooleanExtra("isUserList", false));
        assertEquals("fjalite", intent.getStringExtra("categoryActivity"));
    }

    @Test
    public void hapeFaqenSliderShowsOnePhraseAtATime() {
        // fjalite_1 is the built-in list titled "Përshëndetje".
        methodCalled.hapeFaqenSlider("fjalite_1", "Përshëndetje", new View(activity));
        SliderPage_level slider = startNext(SliderPage_level.class);
        assertEquals("Përshëndetje", slider.getTitle());
        TextView page = (TextView) content(slider);
        assertEquals("Good morning\nMirëmëngjes", page.getText().toString());
        page.performClick();
        // One click moves to the second phrase, again with foreign over native.
        assertEquals("How are you?\nSi jeni?", page.getText().toString());
    }

    @Test
    public void backclickFromRoomClosesAtOnceOrAfterYes() {
        // The test expects an immediate finish when the two arguments differ, and a confirm dialog
        // when they match ignoring case, as with "fjalite" and "Fjalite".
        methodCalled.backclick_fromRoom("bisedat", "fjalite");
        assertTrue(activity.isFinishing());

        MainActivity room = Robolectric.buildActivity(MainActivity.class).setup().get();
        room.methodCalled.backclick_fromRoom("fjalite", "Fjalite");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(room.getString(R.string.nese_dilni_humbisni_nje_monedh), ((TextView) dialog.findViewById(R.id.text)).getText().toString());
        // "No" closes the dialog and keeps the screen; "Yes" finishes it.
        dialog.findViewById(R.id.jo_button).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(room.isFinishing());
        room.methodCalled.backclick_fromRoom("fjalite", "fjalite");
        ShadowDialog.getLatestDialog().findViewById(R.id.po_button).performClick();
        assertTrue(room.isFinishing());
    }

    @Test
    public void adShowsAtTheCountAndThenOpensTheKeptScreen() {
        // The first NUMRI_HAPJEVE - 1 openings, 4 here, each start the online search screen at
        // once and add one to the count.
        for (int i = 1; i < ReklamatPopupat.NUMRI_HAPJEVE; i++) {
            methodCalled.searchCategoryOnline("fjalite");
            assertNotNull(shadowOf(activity).getNextStartedActivity());
        }
        // The 5th opening reaches the count: no screen starts yet, and the ad is shown with this
        // screen's intent kept.
        methodCalled.searchCategoryOnline("bisedat");
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Closing the ad through its positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the posted close callback, which resets the counter and
        // starts the kept "bisedat" intent.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("bisedat", shadowOf(activity).getNextStartedActivity().getStringExtra("categoryActivity"));
        SharedPreferences counter = activity.getSharedPreferences("Reklamat", Context.MODE_PRIVATE);
        assertEquals(0, counter.getInt("counter", -1));

        // At the count with no ad loaded yet, the screen opens at once and the count starts again.
        counter.edit().putInt("counter", ReklamatPopupat.NUMRI_HAPJEVE - 1).apply();
        // A new MethodCalled has a new ReklamatPopupat, while the count lives in the shared
        // "Reklamat" preferences.
        new MethodCalled(activity).searchCategoryOnline("fjalite");
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        // The count is back to 0 even though no ad was shown.
        assertEquals(0, counter.getInt("counter", -1));
    }
}
