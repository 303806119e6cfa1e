/** Stand-in for the bigkoo Android-PickerView 3.2.x interface CustomListener (not served by any registry). */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {

    void customLayout(View v);
}
