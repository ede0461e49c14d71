package com.melnolin.mesogjuhet.Util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.melnolin.mesogjuhet.Database.MyDatabaseHelper;
import com.melnolin.mesogjuhet.Interfaces.Insert;
import com.melnolin.mesogjuhet.SearchPhrase.PhrasesOnlineModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import onlinedb.OnlineDatabase;

/** The user's own lists: making them, and sharing them in the online database. */
public class Online_method {

    Activity activity;
    MyDatabaseHelper database;

    public Online_method(Activity activity) {
        this.activity = activity;
        this.database = new MyDatabaseHelper(activity);
    }

    /** The name the user's lists are shared under, made once and kept in preferences. */
    public String getUsername() {
        SharedPreferences user_share = activity.getSharedPreferences("User", Context.MODE_PRIVATE);
        if (!user_share.contains("username")) {
            user_share.edit().putString("username", "perdorues_" + UUID.randomUUID().toString().substring(0, 8)).apply();
        }
        return user_share.getString("username", null);
    }

    /** The lowest number, 1 to 99, that no user list of the category has; 100 when none is free. */
    public int numberOfFreeTableOnline(String kategoria) {
        Set<Integer> taken = new HashSet<>();
        for (String[] lista : database.getLists(kategoria)) {
            taken.add(Integer.parseInt(lista[2]));
        }
        int number = 1;
        while (number < 100 && taken.contains(number)) {
            number++;
        }
        return number;
    }

    /** Asks the new list's name; a non-empty name makes the list and calls onInsertComplete. */
    public void createNewListDialog(String kategoria, Insert insert) {
        EditText emri = new EditText(activity);
        new AlertDialog.Builder(activity)
                .setTitle("Emri i listës")
                .setView(emri)
                .setPositiveButton("Ruaj", (dialog, which) -> {
                    String titull = emri.getText().toString().trim();
                    if (!titull.isEmpty()) {
                        database.createUserList(kategoria, numberOfFreeTableOnline(kategoria), titull);
                        insert.onInsertComplete();
                    }
                })
                .setNegativeButton("Anulo", null)
                .show();
    }

    /** Shares the records under kategoria / username / titull. */
    public void saveToFirebase(String kategoria, String username, String titull, ArrayList<PhrasesOnlineModel> records) {
        OnlineDatabase.getInstance().setValue(kategoria + "/" + username + "/" + titull, records);
    }
}
