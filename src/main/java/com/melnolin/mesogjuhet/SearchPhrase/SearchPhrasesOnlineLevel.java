/*
 * Shows every list shared online in one category as plain text in a scrolling TextView. It reads
 * the category node from OnlineDatabase and, in the callback, writes a header "title (username)"
 * for each entry, then one "native = foreign" line per record. A blank line separates the lists.
 */
package com.melnolin.mesogjuhet.SearchPhrase;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;
import java.util.Map;

import onlinedb.OnlineDatabase;

/** The lists shared online in category categoryActivity: title, who shared it, and its lines. */
public class SearchPhrasesOnlineLevel extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String categoria = getIntent().getStringExtra("categoryActivity");
        setTitle(categoria);
        TextView listat = new TextView(this);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(listat);
        setContentView(scrollView);

        // Keys below the category are "username/title".
        OnlineDatabase.getInstance().read(categoria, shared -> {
            StringBuilder text = new StringBuilder();
            for (Map.Entry<String, Object> entry : shared.entrySet()) {
                // The limit of 2 keeps any further slash inside the title: "ana/Lista/2" gives the
                // user "ana" and the title "Lista/2".
                String[] userTitle = entry.getKey().split("/", 2);
                text.append(userTitle[1]).append(" (").append(userTitle[0]).append(")\n");
                // Each value must be a List whose items are PhrasesOnlineModel records, or the
                // casts throw.
                for (Object record : (List<?>) entry.getValue()) {
                    PhrasesOnlineModel model = (PhrasesOnlineModel) record;
                    text.append(model.gj_a).append(" = ").append(model.gj_h).append('\n');
                    // The reply pair is printed only when gj_a2 is not empty.
                    if (!model.gj_a2.isEmpty()) {
                        text.append(model.gj_a2).append(" = ").append(model.gj_h2).append('\n');
                    }
                }
                text.append('\n');
            }
            listat.setText(text);
        });
    }
}
