/*
 * Holds the fields of a comment or rating reply, plus a nested Comment object, and flattens them
 * into a Parcel for passing between Android components. Six scalar fields are written first and
 * the nested object last. The Parcel constructor must read them in exactly that order. Apart from
 * that constructor, the class offers only getters, so its fields are changed directly because they
 * are public. The private comment field is the exception.
 */
package com.brilavex.kahvefali.model.fortune.response;

import android.os.Parcel;
import android.os.Parcelable;

public class CommentResponse implements Parcelable {

    public String fortuneId;
    public String evaluationWriting;
    public String rating;
    public Boolean result;
    public String message;
    public String createDate;

    public String getCreateDate() {
        return createDate;
    }
    /**
     * Within this class the comment field is assigned only by the Parcel constructor, and it can
     * be read only through getComment.
     */
    private Comment comment;

    public Comment getComment() {
        return comment;
    }

    public String getFortuneId() {
        return fortuneId;
    }

    public String getEvaluationWriting() {
        return evaluationWriting;
    }

    public String getRating() {
        return rating;
    }

    public Boolean getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public CommentResponse() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fortuneId);
        dest.writeString(this.evaluationWriting);
        dest.writeString(this.rating);
        // result is a nullable Boolean, so writeValue records null as well as true or false.
        dest.writeValue(this.result);
        dest.writeString(this.message);
        dest.writeString(this.createDate);
        // writeParcelable records the object's class name before its data, so the reader needs a
        // class loader that can find Comment. A null comment is written as a null name and read
        // back as null.
        dest.writeParcelable(this.comment, flags);
    }

    protected CommentResponse(Parcel in) {
        this.fortuneId = in.readString();
        this.evaluationWriting = in.readString();
        this.rating = in.readString();
        this.result = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.message = in.readString();
        this.createDate = in.readString();
        this.comment = in.readParcelable(Comment.class.getClassLoader());
    }

    public static final Creator<CommentResponse> CREATOR = new Creator<CommentResponse>() {
        @Override
        public CommentResponse createFromParcel(Parcel source) {
            return new CommentResponse(source);
        }

        @Override
        public CommentResponse[] newArray(int size) {
            return new CommentResponse[size];
        }
    };
}
