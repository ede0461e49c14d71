/*
 * Opens one word list: it reads every phrase of the table named in the "tableName" extra, in id
 * order, and shows them in a ListView through CustomList. The "titleName" extra becomes the screen
 * title.
 */
package com.melnolin.mesogjuhet.Phrases.Fjalite;

import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.melnolin.mesogjuhet.Database.MyDatabaseHelper;

/** A word list: the phrases of table tableName under the title titleName. */
public class ListaFjalive extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("titleName"));
        ListView listView = new ListView(this);
        listView.setAdapter(new CustomList(this, new MyDatabaseHelper(this).getPhrases(getIntent().getStringExtra("tableName"))));
        setContentView(listView);
    }
}
