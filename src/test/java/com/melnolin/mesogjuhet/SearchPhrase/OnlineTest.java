/*
 * Exercises the online list features of MethodCalled on a Robolectric-built MainActivity: creating
 * numbered user lists through a name dialog, sharing a list to the in-memory OnlineDatabase, and
 * opening the online search screen for a category. Dialogs are driven through their shadows, and
 * the main looper is idled after each step because the dialogs' follow-up work and the database
 * answers are posted to it. A MyDatabaseHelper on the same activity is used to seed lists and to
 * read back what was saved.
 */
package com.melnolin.mesogjuhet.SearchPhrase;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melnolin.mesogjuhet.Database.MyDatabaseHelper;
import com.melnolin.mesogjuhet.MainActivity;
import com.melnolin.mesogjuhet.Model.PhrasesJSON;
import com.melnolin.mesogjuhet.R;
import com.melnolin.mesogjuhet.Util.MethodCalled;
import com.melnolin.mesogjuhet.Util.Online_method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import onlinedb.OnlineDatabase;

@RunWith(RobolectricTestRunner.class)
public class OnlineTest {

    MainActivity activity;
    MethodCalled methodCalled;
    MyDatabaseHelper database;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        methodCalled = new MethodCalled(activity);
        database = new MyDatabaseHelper(activity);
    }

    /**
     * Fills the first child of the latest AlertDialog's custom view, which must be an EditText,
     * and presses the positive button.
     */
    void saveName(String name) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs whatever the button click posted to the main thread, so the assertions that follow
        // see the saved list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void createListButtonSavesUnderTheNextFreeNumber() {
        // Takes list number 1, so the next free number is 2.
        database.createUserList("fjalite", 1, "E para");
        int[] dismissed = {0};
        methodCalled.createListButton("fjalite", () -> dismissed[0]++);
        saveName("  ");
        assertEquals(3, database.getLists("fjalite").size());
        methodCalled.createListButton("fjalite", () -> dismissed[0]++);
        saveName(" Lista ime ");
        assertEquals(1, dismissed[0]);
        // The second name is saved trimmed under number 2, the first number after the seeded 1.
        assertEquals("Lista ime", database.getTitleTableOnline("online_fjalite_2"));

        // Together with list 1, this fills every number from 1 to 99.
        for (int number = 3; number < 100; number++) {
            database.createUserList("fjalite", number, "Lista " + number);
        }
        // Clears the earlier dialogs, so a null latest dialog proves that this call opened none
        // and only showed the toast.
        ShadowDialog.reset();
        methodCalled.createListButton("fjalite", null);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(activity.getString(R.string.nuk_mund_te_shtoni_fshini),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
    }

    /**
     * Shares the phrases through the share dialog, then reads back everything stored under the
     * category path.
     */
    List<PhrasesOnlineModel> share(List<PhrasesJSON> phrases, String kategoria, String titull) {
        methodCalled.shareUserList(phrases, kategoria, titull);
        ShadowDialog.getLatestDialog().findViewById(R.id.shareButton).performClick();
        Object[] shared = new Object[1];
        OnlineDatabase.getInstance().read(kategoria, values -> shared[0] = values);
        // OnlineDatabase.read posts its answer to the main looper, so shared[0] is set only after
        // this idle.
        shadowOf(Looper.getMainLooper()).idle();
        String username = new Online_method(activity).getUsername();
        // read strips the "kategoria/" prefix, so each entry is keyed by the username and the
        // trimmed title.
        return (List<PhrasesOnlineModel>) ((Map<String, Object>) shared[0]).get(username + "/" + titull.trim());
    }

    @Test
    public void shareUserListPairsConversationsAndKeepsOtherPhrasesSingle() {
        List<PhrasesJSON> phrases = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            phrases.add(new PhrasesJSON("a" + i, "h" + i));
        }
        // Sharing five conversation phrases shrinks the passed list to 4 and gives 2 records, each
        // holding a pair of phrases; the second holds phrases 3 and 4.
        List<PhrasesOnlineModel> records = share(phrases, "bisedat", " Biseda ime ");
        assertEquals(4, phrases.size());
        assertEquals(2, records.size());
        PhrasesOnlineModel second = records.get(1);
        assertArrayEquals(new String[]{"a3", "h3", "a4", "h4"}, new String[]{second.gj_a, second.gj_h, second.gj_a2, second.gj_h2});

        // In "fjalite" each of the 3 phrases becomes its own record, and the unused second halves
        // are empty strings.
        records = share(phrases.subList(0, 3), "fjalite", "Fjalitë e mia");
        assertEquals(3, records.size());
        PhrasesOnlineModel third = records.get(2);
        assertArrayEquals(new String[]{"a3", "h3", "", ""}, new String[]{third.gj_a, third.gj_h, third.gj_a2, third.gj_h2});
    }

    @Test
    public void searchCategoryOnlineShowsWhatWasSharedInTheCategory() {
        // The two phrases in "bisedat" form one paired record; the "fjalite" share is there to
        // show that other categories are left out.
        share(new ArrayList<>(List.of(new PhrasesJSON("Mirë", "Good"), new PhrasesJSON("Po", "Yes"))), "bisedat", "Të shpërndara");
        share(new ArrayList<>(List.of(new PhrasesJSON("Jo", "No"))), "fjalite", "Tjetër");
        methodCalled.searchCategoryOnline("bisedat");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The started intent is replayed to build the search screen, since Robolectric does not
        // launch it by itself.
        SearchPhrasesOnlineLevel search = Robolectric.buildActivity(SearchPhrasesOnlineLevel.class, intent).setup().get();
        // The content root's first child is expected to be a container whose first TextView lists
        // every shared entry as "title (user)" followed by one "foreign = native" line per phrase.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) search.findViewById(android.R.id.content)).getChildAt(0);
        String shown = ((TextView) scroll.getChildAt(0)).getText().toString();
        String username = new Online_method(activity).getUsername();
        assertTrue(shown, shown.contains("Të shpërndara (" + username + ")\nMirë = Good\nPo = Yes\n"));
        assertFalse(shown.contains("Tjetër"));
    }
}
