/*
 * Builds the start screen in code: a vertical layout with four action buttons above a ListView of
 * the word lists in category "fjalite". showLists reloads the lists field from the database and
 * refills the adapter with the titles in the same order, so a clicked position indexes both. The
 * buttons and the list rows hand their work to MethodCalled. Creating a list passes showLists
 * along to createListButton.
 */
package com.melnolin.mesogjuhet;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.melnolin.mesogjuhet.Database.MyDatabaseHelper;
import com.melnolin.mesogjuhet.Util.MethodCalled;

import java.util.List;

/** The start: the lists of one category, built-in and the user's own, and four actions. */
public class MainActivity extends AppCompatActivity {

    /**
     * The category key for every query and action on this screen; the user table online_fjalite_1
     * in ListsTest is built from it.
     */
    static final String KATEGORIA = "fjalite";

    MethodCalled methodCalled;
    MyDatabaseHelper database;
    ArrayAdapter<String> adapter;
    List<String[]> lists;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        methodCalled = new MethodCalled(this);
        database = new MyDatabaseHelper(this);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        addButton(layout, "Krijo listë", v -> methodCalled.createListButton(KATEGORIA, this::showLists));
        addButton(layout, "Kërko online", v -> methodCalled.searchCategoryOnline(KATEGORIA));
        // Photos open the first list in query order, which is a built-in one when any exist, since
        // number 0 sorts first; index 0 is its table and index 1 its title.
        addButton(layout, "Fotot", v -> methodCalled.hapeFaqenSlider(lists.get(0)[0], lists.get(0)[1], v));
        addButton(layout, "Zëri", v -> methodCalled.fixSound());

        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        // A user's list is passed by its table, whose title hapeFaqen looks up.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            String[] lista = lists.get(position);
            // Column 2 holds the number as text: "0" marks a built-in list, and 1 to 99 a user's
            // list.
            boolean isUserList = !lista[2].equals("0");
            // ListsTest expects a user-list click to start ListaFjalive with the tableName and
            // titleName extras, isUserList set to true and categoryActivity set to the category.
            methodCalled.hapeFaqen(isUserList ? lista[0] : lista[1], lista[0], view, isUserList, this, isUserList, KATEGORIA);
        });
        layout.addView(listView);
        setContentView(layout);
        showLists();
    }

    private void addButton(LinearLayout layout, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        layout.addView(button);
    }

    /**
     * Runs again after a list is created so that the new user list appears; ListsTest calls it
     * directly after createUserList.
     */
    void showLists() {
        lists = database.getLists(KATEGORIA);
        // Clearing first keeps the titles from being added twice when this runs again.
        adapter.clear();
        for (String[] lista : lists) {
            adapter.add(lista[1]);
        }
    }
}
