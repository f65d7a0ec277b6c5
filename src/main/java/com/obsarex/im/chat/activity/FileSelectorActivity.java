package com.obsarex.im.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Picks a file to send from the app's own folder (its external files folder, where the user can put
 * files): the names in a list; a tap returns that file's path as "pathList".
 */
public class FileSelectorActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File dir = getExternalFilesDir(null);
        File[] files = dir == null ? null : dir.listFiles(File::isFile);
        files = files == null ? new File[0] : files;
        Arrays.sort(files);
        ArrayList<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        File[] shown = files;
        list.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("pathList",
                    new ArrayList<>(Collections.singletonList(shown[position].getPath()))));
            finish();
        });
        setContentView(list);
    }
}
