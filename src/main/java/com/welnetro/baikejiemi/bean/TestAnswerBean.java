/*
 * Holds an answer record for a question and can be passed through Android Parcels: writeToParcel
 * writes the id and four strings, and CREATOR rebuilds the object through the protected Parcel
 * constructor.
 */
package com.welnetro.baikejiemi.bean;

import android.os.Parcel;
import android.os.Parcelable;

/*答案对象*/

public class TestAnswerBean implements  Parcelable{
    private int id;
    private String question;
    private String push_at;
    private String test_answer;
    private String test_answer_index;

    /**
     * Reads fields in the exact order writeToParcel writes them: int id, then question, push_at,
     * test_answer, test_answer_index; adding or reordering a field in one method without the other
     * shifts every later value.
     */
    protected TestAnswerBean(Parcel in) {
        id = in.readInt();
        question = in.readString();
        push_at = in.readString();
        test_answer = in.readString();
        test_answer_index = in.readString();
    }

    /**
     * Android looks up this public static CREATOR field by name to unparcel the class, so it must
     * keep this name and type.
     */
    public static final Creator<TestAnswerBean> CREATOR = new Creator<TestAnswerBean>() {
        @Override
        public TestAnswerBean createFromParcel(Parcel in) {
            return new TestAnswerBean(in);
        }

        @Override
        public TestAnswerBean[] newArray(int size) {
            return new TestAnswerBean[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getPush_at() {
        return push_at;
    }

    public void setPush_at(String push_at) {
        this.push_at = push_at;
    }

    public String getTest_answer() {
        return test_answer;
    }

    public void setTest_answer(String test_answer) {
        this.test_answer = test_answer;
    }

    public String getTest_answer_index() {
        return test_answer_index;
    }

    public void setTest_answer_index(String test_answer_index) {
        this.test_answer_index = test_answer_index;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(question);
        dest.writeString(push_at);
        dest.writeString(test_answer);
        dest.writeString(test_answer_index);
    }
}
