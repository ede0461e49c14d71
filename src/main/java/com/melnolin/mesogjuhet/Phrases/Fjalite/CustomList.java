package com.melnolin.mesogjuhet.Phrases.Fjalite;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melnolin.mesogjuhet.Model.PhrasesJSON;

import java.util.List;

/** The adapter of a word list: each row shows the native phrase over its foreign translation. */
public class CustomList extends ArrayAdapter<PhrasesJSON> {

    /** True while the list is used to pick words for a test. */
    public static boolean selectWordsForTest = false;

    public CustomList(Context context, List<PhrasesJSON> phrases) {
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, phrases);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        PhrasesJSON phrase = getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(phrase.getNativeW());
        ((TextView) row.findViewById(android.R.id.text2)).setText(phrase.getForeignW());
        return row;
    }
}
