/*
 * Shows daily quiz questions as expandable rows, each with a radio group of answer choices, and
 * opens TestResultActivity when an answer is submitted. Two pieces of adapter-wide state, both
 * keyed by layout position, outlast row reuse: the expanded positions and the chosen radio id for
 * each position. Expanding a row clears the list, records the new position and rebinds every row,
 * so at most one row stays open. The choices are rebuilt on each bind and restored from the saved
 * answers.
 */
package com.welnetro.baikejiemi.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.activity.TestResultActivity;
import com.welnetro.baikejiemi.bean.ChoiceBean;
import com.welnetro.baikejiemi.bean.TestBean;
import com.welnetro.baikejiemi.utils.CommonUtils;
import com.welnetro.baikejiemi.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DailyTestAdapter extends BaseQuickAdapter<TestBean, BaseViewHolder> {

    /**
     * Layout positions of expanded rows, stored as strings; both click handlers clear the list
     * before adding, so it holds at most one entry.
     */
    private List<String> expandedPositions = new ArrayList<String>();
    /**
     * Maps a layout position to the id of its checked RadioButton, which equals the choice's index
     * in choice_list.
     */
    private Map<Integer, Integer> checkedAnswers = new HashMap<Integer, Integer>();
    private Context context;

    public DailyTestAdapter(Context context,int layoutResId, List<TestBean> data) {
        super(layoutResId, data);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, TestBean item) {
        bindTest(helper, item);
    }

    protected void bindTest(final BaseViewHolder holder, final TestBean item){
        // Shows only the text before the first space of push_at, while getWeekday receives the
        // full value; push_at must not be null for the split.
        holder.setText(R.id.tv_time,item.getPush_at().split(" ")[0]);
        holder.setText(R.id.tv_week, CommonUtils.getWeekday(item.getPush_at()));
        holder.setText(R.id.tv_subject,item.getQuestion());


        final View view=holder.getConvertView();
        final TextView tv_subject = view.findViewById(R.id.tv_subject);
        final LinearLayout ll_pack_up = view.findViewById(R.id.ll_pack_up);
        final ImageView iv_spread = view.findViewById(R.id.iv_spread);
        final TextView tv_submit = view.findViewById(R.id.tv_submit);
        // Visibility is set again on every bind because views are reused: only the row whose
        // position is stored shows its choices, its submit button and the up arrow.
        if (expandedPositions.contains("" + holder.getLayoutPosition())) {//收起展开控制
            ll_pack_up.setVisibility(View.VISIBLE);
            tv_submit.setVisibility(View.VISIBLE);
            iv_spread.setImageResource(R.drawable.icon_top_arrow);
        } else {
            iv_spread.setImageResource(R.drawable.icon_bottom_arrow);
            ll_pack_up.setVisibility(View.GONE);
            tv_submit.setVisibility(View.GONE);
        }
        final RadioGroup group = holder.getConvertView().findViewById(R.id.rg_decryption);
        iv_spread.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanding clears any other position and calls notifyDataSetChanged so the
                // previously open row rebinds collapsed; collapsing hides this row's views
                // directly, without a rebind.
                if (ll_pack_up.getVisibility() == View.GONE) {
                    if (expandedPositions.size() > 0) {
                        expandedPositions.clear();
                    }
                    expandedPositions.add("" + holder .getLayoutPosition());
                    CommonUtils.trackEvent("dailytest_list_zhankai");
                    notifyDataSetChanged();

                } else {
                    if (expandedPositions.contains("" + holder.getLayoutPosition())) {
                        expandedPositions.remove("" + holder.getLayoutPosition());
                    }
                    ll_pack_up.setVisibility(View.GONE);
                    tv_submit.setVisibility(View.GONE);
                    iv_spread.setImageResource(R.drawable.icon_bottom_arrow);
                    CommonUtils.trackEvent("dailytest_list_shouqi_zhankai");
                }
            }
        });
        // Tapping the question text only expands the row; taps on an open row are ignored.
        tv_subject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ll_pack_up.getVisibility() == View.GONE) {
                    if (expandedPositions.size() > 0) {
                        expandedPositions.clear();
                    }
                    expandedPositions.add("" + holder .getLayoutPosition());
                    CommonUtils.trackEvent("dailytest_list_zhankai");
                    notifyDataSetChanged();
                }
            }
        });

        if (group.getChildCount() != 0) {//复用的视图先清空旧选项
            group.removeAllViews();
        }
        // These stay at -1 and false unless an answer was saved for this position.
        int checkRadioButtonId = -1;
        boolean isCheck = false;
        if (checkedAnswers.size() > 0) {
            if(checkedAnswers.containsKey(holder.getLayoutPosition())) {
                checkRadioButtonId = checkedAnswers.get(holder.getLayoutPosition());
                isCheck = true;
            }
        }
        List<ChoiceBean> choice_list = item.getChoice_list();
        // 重建选项期间移除监听，结束后再注册
        group.setOnCheckedChangeListener(null);
        // clearCheck runs while no listener is set, so clearing cannot write a cleared choice into
        // checkedAnswers.
        group.clearCheck();
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, CommonUtils.dpToPx(5.0F), 0, CommonUtils.dpToPx(5.0F));
        for (int i = 0; i < choice_list.size(); i++) {
            RadioButton radioButton = (RadioButton) View.inflate(context, R.layout.testlist_radiobutton, null);
            // The button id is the loop index, so getCheckedRadioButtonId later returns a position
            // in choice_list; checking the third choice gives id 2.
            radioButton.setId(i);
            radioButton.setText(choice_list.get(i).getContent());
            group.addView(radioButton, params);
            // Only the button whose index equals the saved answer is checked, and all others are
            // unchecked, as are all buttons in a row with no saved answer.
            if(isCheck){
                if(i == checkRadioButtonId) {
                    radioButton.setChecked(true);
                } else {
                    radioButton.setChecked(false);
                }
            }else{
                radioButton.setChecked(false);
            }
        }
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Integer savedAnswer = checkedAnswers.get(holder.getLayoutPosition());
                // containsKey is tested first, so the null savedAnswer of an unsaved position is
                // never unboxed; a new choice is stored so it survives scrolling away and back.
                if (checkedAnswers.containsKey(holder.getLayoutPosition()) && checkedId == savedAnswer) {
                    return;
                }
                checkedAnswers.put(holder.getLayoutPosition(),checkedId);
            }
        });

        view.findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A value of -1 means nothing is checked; any other value indexes choice_list, and
                // that ChoiceBean's own index is sent as the "index" extra.
                int index = group.getCheckedRadioButtonId();
                if (index == -1) {
                    ToastUtils.show("请选择答案");
                } else {
                    Intent intent = new Intent(context, TestResultActivity.class);
                    intent.putExtra("source_text", "每日一解_列表");
                    intent.putExtra("test_id", item.getId());
                    intent.putExtra("index", item.getChoice_list().get(index).getIndex());
                    intent.putExtra("flag", 1);
                    context.startActivity(intent);
                    CommonUtils.trackEvent("dailytest_list_tijiao");
                }
            }
        });

    }
}
