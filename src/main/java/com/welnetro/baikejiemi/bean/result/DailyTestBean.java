/*
 * Test question with its answer choices that can be written to and rebuilt from an Android Parcel.
 * The Parcel constructor reads the fields in the same order writeToParcel writes them: test_id,
 * test_question, is_choice, then the typed list of ChoiceBean. Changing one side without the other
 * shifts every later field. The no-argument constructor leaves the fields at their defaults so
 * they can be filled through setters.
 */
package com.welnetro.baikejiemi.bean.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.welnetro.baikejiemi.bean.ChoiceBean;

import java.util.List;

public class DailyTestBean implements Parcelable{

    /**
     * 测试问题id
     */
    private int test_id;

    /**
     * 测试问题
     */
    private String test_question;

    /**
     * 是否已回答
     */
    private int is_choice;

    /**
     * 答案
     */
    private List<ChoiceBean> test_choice_list;

    protected DailyTestBean(Parcel in) {
        test_id = in.readInt();
        test_question = in.readString();
        is_choice = in.readInt();
        // A null list written by writeTypedList comes back as null here; otherwise a new ArrayList
        // is built through ChoiceBean.CREATOR.
        test_choice_list = in.createTypedArrayList(ChoiceBean.CREATOR);
    }

    public DailyTestBean(){}

    public static final Creator<DailyTestBean> CREATOR = new Creator<DailyTestBean>() {
        @Override
        public DailyTestBean createFromParcel(Parcel in) {
            return new DailyTestBean(in);
        }

        @Override
        public DailyTestBean[] newArray(int size) {
            return new DailyTestBean[size];
        }
    };

    public int getTest_id() {
        return test_id;
    }

    public void setTest_id(int test_id) {
        this.test_id = test_id;
    }

    public String getTest_question() {
        return test_question;
    }

    public void setTest_question(String test_question) {
        this.test_question = test_question;
    }

    public int getIs_choice() {
        return is_choice;
    }

    public void setIs_choice(int is_choice) {
        this.is_choice = is_choice;
    }

    public List<ChoiceBean> getTest_choice_list() {
        return test_choice_list;
    }

    public void setTest_choice_list(List<ChoiceBean> test_choice_list) {
        this.test_choice_list = test_choice_list;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(test_id);
        dest.writeString(test_question);
        dest.writeInt(is_choice);
        dest.writeTypedList(test_choice_list);
    }
}
