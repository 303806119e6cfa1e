/*
 * Shows past search keywords as labels and keeps them in preferences. On first inflation the JSON
 * list under "search_history_key" is read into keywords and shown, four per row. addHistory moves
 * a keyword to the front. saveHistory trims the list to what the label group shows and writes it
 * back, or removes the key when nothing is left. A click on a label sends that text to
 * SearchActivity.showResult.
 */
package com.welnetro.baikejiemi.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.activity.SearchActivity;
import com.welnetro.baikejiemi.utils.PreferenceUtil;
import com.welnetro.baikejiemi.view.LabelGroupView;

import java.util.LinkedList;

public class SearchHistoryFragment extends BaseFragment implements View.OnClickListener, LabelGroupView.OnLabelClickListener {
    private Gson gson = new Gson();
    /**
     * Stays null until a stored history is loaded or addHistory first runs, so every use checks
     * for null.
     */
    private LinkedList<String> keywords;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    @BindView(R.id.label_group_view)
    LabelGroupView labelGroupView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding and loading the history happen only once per cached root view; the listener is
        // set on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_search_history, container, false);
            ButterKnife.bind(this, rootView);
            String history = PreferenceUtil.getString("search_history_key");
            if (!TextUtils.isEmpty(history)) {
                // Parsed as a LinkedList so that addHistory can insert at the front and
                // saveHistory can drop from the end.
                keywords = gson.fromJson(history, new TypeToken<LinkedList<String>>() {
                }.getType());
                if (keywords.size() > 0) {
                    labelGroupView.setLabels(keywords, 4);
                }

            }
        }
        labelGroupView.setOnLabelClickListener(this);
        return rootView;
    }

    /**
     * Also bound to the delete icon by the view binding. It empties the list in place and asks the
     * label group to lay out again.
     */
    @Override
    @OnClick(R.id.iv_delete)
    public void onClick(View v) {
        if (keywords != null) {
            keywords.clear();
        }
        labelGroupView.requestLayout();
    }

    @Override
    public void onLabelsCleared() {

    }

    @Override
    public void onLabelClick(int position, String label) {
        ((SearchActivity) getActivity()).showResult(label);
    }

    /**
     * A repeated keyword is moved rather than duplicated. For example, with ["a", "b", "c"],
     * adding "b" removes it and inserts it at index 0, giving ["b", "a", "c"].
     */
    public void addHistory(String keyword) {
        if (keywords == null) {
            keywords = new LinkedList<>();
            labelGroupView.setLabels(keywords, 4);
        } else {
            keywords.remove(keyword);
        }
        keywords.add(0, keyword);
        labelGroupView.requestLayout();
    }

    /**
     * Called to persist the list. An empty or never-created list removes the stored key instead of
     * writing an empty array.
     */
    public void saveHistory() {
        if (keywords == null || keywords.size() == 0) {
            PreferenceUtil.remove("search_history_key");
        } else {
            // keep only as many keywords as the label group can show; once the results have replaced
            // it, its count is from before the new keywords, so all are kept
            int visibleLabelsSize = labelGroupView.isShown() ? labelGroupView.getVisibleLabelsSize() : keywords.size();
            // Drops entries from the end until only visibleLabelsSize remain. For example, with 12
            // keywords and 8 visible labels, the loop runs for i = 12 down to 9 and removes the 4
            // oldest.
            for (int i = keywords.size(); i > visibleLabelsSize; i--) {
                keywords.removeLast();
            }
            String history = gson.toJson(keywords, new TypeToken<LinkedList<String>>() {
            }.getType());
            PreferenceUtil.putString("search_history_key", history);
        }
    }
}
