/*
 * Shows the names from the games string array as a list, and a tap starts GameDescription with the
 * tapped index under "position" and a SmallOne holding a banner path built from the tapped name.
 */
package com.zenvidex.mame4droid;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

public class ActivityMainDinio extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.games);
        // Declared final so the anonymous click listener below can read it, and it is the same
        // array the adapter shows, so a list position indexes it directly.
        final String[] games = getResources().getStringArray(R.array.games);
        ListView list = findViewById(R.id.gamesList);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, games));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ActivityMainDinio.this, GameDescription.class);
                intent.putExtra("position", position);
                intent.putExtra("game_info", new SmallOne("assets://" + games[position] + ".png"));
                startActivity(intent);
            }
        });
    }
}
