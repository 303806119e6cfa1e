/*
 * Base for popups that show a single-choice list. Construction inflates the ListView from
 * getLayoutResId and attaches the adapter from createAdapter. That same list is the content
 * BasePopup.showAt measures and shows. setItems and setSelectedItem only store values for
 * subclasses and their adapters to read, and a click listener is passed straight to the list.
 */
package com.lecloud.skin.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

public abstract class ListPopup extends BasePopup {
    private BaseAdapter adapter;
    private String layoutName;
    private ListView listView;
    /**
     * Stored by reference; this class does not refresh the adapter when the list changes.
     */
    protected List<String> items;
    protected String selectedItem;

    protected abstract BaseAdapter createAdapter();

    protected abstract String getLayoutName();

    protected abstract int getLayoutResId();

    public ListPopup(Context context) {
        super(context);
    }

    public void setSelectedItem(String selectedItem) {
        this.selectedItem = selectedItem;
    }

    public void setItems(List<String> items, String selectedItem) {
        this.items = items;
        this.selectedItem = selectedItem;
    }

    /**
     * Runs from the BasePopup constructor, so createAdapter, getLayoutName and getLayoutResId are
     * called before the subclass constructor body and cannot rely on values it sets.
     */
    @Override
    protected void initView() {
        initListView(this.context);
        this.adapter = createAdapter();
        this.listView.setAdapter(this.adapter);
    }

    protected void initListView(Context context) {
        this.layoutName = getLayoutName();
        this.listView = (ListView) LayoutInflater.from(context).inflate(getLayoutResId(), null);
        // Single choice mode lets the list mark one checked row at a time.
        this.listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        this.listView.setVerticalScrollBarEnabled(false);
        this.listView.setHorizontalScrollBarEnabled(false);
    }

    @Override
    protected View createContentView() {
        // Returns the same list on every call, so the view measured in showAt is the one placed in
        // the window.
        return this.listView;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        // The list is built during construction, so this check matters only if a subclass's
        // initListView leaves it null.
        if (this.listView != null) {
            this.listView.setOnItemClickListener(onItemClickListener);
        }
    }
}
