/*
 * Shows the phrases of one word-list table one at a time on a single TextView, with a fixed
 * picture drawn above the text. The screen title comes from the "kategoria" extra and the table
 * from the "FILE" extra. A click advances the shared position, and showPhrase redraws the text
 * from the phrases list at that position.
 */
package com.melnolin.mesogjuhet.IlustrimeFoto;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melnolin.mesogjuhet.Database.MyDatabaseHelper;
import com.melnolin.mesogjuhet.Model.PhrasesJSON;
import com.melnolin.mesogjuhet.R;

import java.util.List;

/** The phrases of table FILE one at a time, each under its picture; a tap shows the next. */
public class SliderPage_level extends AppCompatActivity {

    private List<PhrasesJSON> phrases;
    private int position = 0;
    private TextView faqja;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("kategoria"));
        phrases = new MyDatabaseHelper(this).getPhrases(getIntent().getStringExtra("FILE"));
        faqja = new TextView(this);
        faqja.setTextSize(22);
        faqja.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.foto, 0, 0);
        faqja.setOnClickListener(v -> {
            // The modulo wraps back to the start: with 3 phrases, position runs 0, 1, 2, 0.
            position = (position + 1) % phrases.size();
            showPhrase();
        });
        setContentView(faqja);
        showPhrase();
    }

    private void showPhrase() {
        PhrasesJSON phrase = phrases.get(position);
        // The foreign text is the first line and the native text the second; ListsTest expects
        // "Good morning\nMirëmëngjes".
        faqja.setText(phrase.getForeignW() + "\n" + phrase.getNativeW());
    }
}
