// Stand-in for the Naver game SDK's stepwise upload data (not served): the task id c, the
// current step a_4 and the steps b_2 to run in order.
package a.b.a.a.a.t.b;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class c extends a_2 implements Parcelable {
    public int c = -1;
    public b a_4;
    public List<b> b_2 = new ArrayList<>();

    public c(List<b> steps) {
        b_2.addAll(steps);
    }

    protected c(Parcel in) {
        c = in.readInt();
        int current = in.readInt();
        a_4 = current < 0 ? null : b.values()[current];
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            b_2.add(b.values()[in.readInt()]);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(c);
        dest.writeInt(a_4 == null ? -1 : a_4.ordinal());
        dest.writeInt(b_2.size());
        for (b step : b_2) {
            dest.writeInt(step.ordinal());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<c> CREATOR = new Creator<c>() {
        @Override
        public c createFromParcel(Parcel in) {
            return new c(in);
        }

        @Override
        public c[] newArray(int size) {
            return new c[size];
        }
    };
}
