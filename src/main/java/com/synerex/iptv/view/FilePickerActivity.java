/*
 * Lists one folder at a time in a ListView. open fills a File list and a parallel list of display
 * names, so a tapped row index maps straight to its File. Tapping a folder opens it, tapping a
 * file (which appears only in file mode) selects it, and the up arrow opens the parent.
 * showSelection runs after each change and updates the path line and, in file mode, whether
 * Confirm is enabled.
 */
package com.synerex.iptv.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.synerex.iptv.R;
import com.synerex.iptv.utils.Global;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lets the user browse the folders and pick a folder (extra "type" 0) or a file (type 1), starting
 * in the folder of extra "file_path". Confirm returns RESULT_OK with the picked absolute path in
 * extra "file_path"; Cancel returns RESULT_CANCELED.
 */
public class FilePickerActivity extends AppCompatActivity {
    public static final int TYPE_FOLDER = 0;
    public static final int TYPE_FILE = 1;

    ListView listDir;
    Button btnConfirm;
    Button btnCancel;
    TextView tvSelectedFolder;
    ImageView imgNavUp;

    int type;
    /**
     * Folder whose contents are shown; it is also the answer in folder mode.
     */
    File currentDir;
    /**
     * Set back to null every time a folder opens.
     */
    File selectedFile;
    /**
     * Same order and size as the adapter's rows; entries.get(position) relies on this.
     */
    final List<File> entries = new ArrayList<>();
    ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_picker);
        listDir = (ListView) findViewById(R.id.directoryList);
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        tvSelectedFolder = (TextView) findViewById(R.id.tvSelectedFolder);
        imgNavUp = (ImageView) findViewById(R.id.imgNavUp);

        // When the extra is missing, folder mode is used.
        type = getIntent().getIntExtra("type", TYPE_FOLDER);
        String path = getIntent().getStringExtra("file_path");
        // An absent or empty file_path falls back to Global.appPath.
        File start = new File(path != null && !path.equals("") ? path : Global.appPath);
        // A file or a missing path opens its nearest existing folder.
        while (start != null && !start.isDirectory()) start = start.getAbsoluteFile().getParentFile();
        // The adapter starts empty and open fills it.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listDir.setAdapter(adapter);
        listDir.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = entries.get(position);
                if (file.isDirectory()) {
                    open(file);
                } else {
                    selectedFile = file;
                    showSelection();
                }
            }
        });
        imgNavUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File parent = currentDir.getParentFile();
                // At the root getParentFile is null, so nothing happens.
                if (parent != null) open(parent);
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // File mode needs a tapped file, while folder mode returns the folder being shown.
                File picked = type == TYPE_FILE ? selectedFile : currentDir;
                if (picked == null) return;
                Intent data = new Intent();
                data.putExtra("file_path", picked.getAbsolutePath());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        // When no ancestor of the start path exists as a folder, browsing starts at the root.
        open(start != null ? start : new File("/"));
    }

    /** Shows the folders (and, when picking a file, the files) of dir, folders first, by name. */
    void open(File dir) {
        currentDir = dir;
        // A picked file does not carry over into another folder.
        selectedFile = null;
        entries.clear();
        adapter.clear();
        // listFiles returns null for a folder it cannot read, and such a folder shows empty.
        File[] files = dir.listFiles();
        if (files != null) {
            // File sorts by pathname, so within one folder the order is by name; on Unix it is
            // case-sensitive, putting "Zeta" before "alpha".
            Arrays.sort(files);
            for (File f : files) {
                // Two passes put every folder before every file, and hidden entries are left out.
                if (f.isDirectory() && !f.isHidden()) entries.add(f);
            }
            if (type == TYPE_FILE) {
                for (File f : files) {
                    if (f.isFile() && !f.isHidden()) entries.add(f);
                }
            }
        }
        for (File f : entries) {
            // Folders get a trailing slash so they can be told apart from files.
            adapter.add(f.isDirectory() ? f.getName() + "/" : f.getName());
        }
        // Disabled at the root, which has no parent.
        imgNavUp.setEnabled(dir.getParentFile() != null);
        showSelection();
    }

    void showSelection() {
        if (type == TYPE_FILE) {
            // While no file is picked, file mode shows the folder path with a slash and keeps
            // Confirm off. Folder mode never disables Confirm here.
            tvSelectedFolder.setText(selectedFile != null ? selectedFile.getAbsolutePath() : currentDir.getAbsolutePath() + "/");
            btnConfirm.setEnabled(selectedFile != null);
        } else {
            tvSelectedFolder.setText(currentDir.getAbsolutePath());
        }
    }
}
