/** Stand-in for the lzy ImagePicker 0.5.x activity ImageGridActivity (not served by any registry). */
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;

/**
 * Choosing is the user's and the device's part: this hands back the current selection of ImagePicker
 * (only the first item unless multi mode) with RESULT_CODE_ITEMS, or finishes RESULT_CANCELED when it is empty.
 */
public class ImageGridActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImagePicker picker = ImagePicker.getInstance();
        ArrayList<ImageItem> items = new ArrayList<>(picker.getSelectedImages());
        if (items.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            if (!picker.isMultiMode()) {
                items.subList(1, items.size()).clear();
            }
            setResult(ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
        }
        finish();
    }
}
