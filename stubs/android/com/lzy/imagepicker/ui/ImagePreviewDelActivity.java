// Stand-in for ImagePicker's ui.ImagePreviewDelActivity (not served): lists the given images; delete removes the checked one, back returns the rest.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;

/**
 * Shows the image paths as single-choice text rows, not the images; back returns the remaining
 * list with RESULT_CODE_BACK.
 */
public class ImagePreviewDelActivity extends Activity {
    private ArrayList<ImageItem> items;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        items = (ArrayList<ImageItem>) getIntent().getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
        if (items == null) items = new ArrayList<>();
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice);
        for (ImageItem item : items) adapter.add(item.path);
        final ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(adapter);
        list.setItemChecked(getIntent().getIntExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, 0), true);
        Button delete = new Button(this);
        delete.setText("删除");
        delete.setOnClickListener(v -> {
            int position = list.getCheckedItemPosition();
            if (position < 0 || position >= items.size()) return;
            // Deletes with no confirm dialog, and an emptied list stays open, unlike the library,
            // which closes the page once the last image is gone.
            items.remove(position);
            adapter.remove(adapter.getItem(position));
            if (!items.isEmpty()) list.setItemChecked(Math.min(position, items.size() - 1), true);
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(delete);
        root.addView(list);
        setContentView(root);
    }

    @Override
    public void onBackPressed() {
        setResult(ImagePicker.RESULT_CODE_BACK, new Intent().putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, items));
        super.onBackPressed();
    }
}
