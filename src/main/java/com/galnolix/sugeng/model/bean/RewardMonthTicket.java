/*
 * Carries a reward and monthly vote snapshot: three int counters plus two lists of nested
 * TipPropBean items. The whole object can cross Android component boundaries as a Parcel.
 * writeToParcel writes the three counters and then the two lists, and the Parcel constructor reads
 * them back in that exact order. The CREATOR fields are what Parcel calls to rebuild either type.
 * The list getters and setters hand out and store the list references themselves, so callers share
 * the same list objects.
 */
package com.galnolix.sugeng.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class RewardMonthTicket implements Parcelable {

    private int bookMonthvote;
    private int balance;
    private int monthvote;
    /**
     * The two item lists have the same element type and are parcelled one after the other,
     * superTipProp first.
     */
    private List<TipPropBean> superTipProp;
    private List<TipPropBean> tipProp;

    public int getBookMonthvote() {
        return bookMonthvote;
    }

    public void setBookMonthvote(int bookMonthvote) {
        this.bookMonthvote = bookMonthvote;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public int getMonthvote() {
        return monthvote;
    }

    public void setMonthvote(int monthvote) {
        this.monthvote = monthvote;
    }

    public List<TipPropBean> getSuperTipProp() {
        return superTipProp;
    }

    public void setSuperTipProp(List<TipPropBean> superTipProp) {
        this.superTipProp = superTipProp;
    }

    public List<TipPropBean> getTipProp() {
        return tipProp;
    }

    public void setTipProp(List<TipPropBean> tipProp) {
        this.tipProp = tipProp;
    }

    /**
     * One tip item whose six fields are written and read in the fixed order name, price, pid,
     * canTip, icon, monthvote. A new field must go at the same position in both writeToParcel and
     * the Parcel constructor.
     */
    public static class TipPropBean implements Parcelable {

        private String name;
        private int price;
        private String pid;
        private boolean canTip;
        private String icon;
        private int monthvote;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public boolean isCanTip() {
            return canTip;
        }

        public void setCanTip(boolean canTip) {
            this.canTip = canTip;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public int getMonthvote() {
            return monthvote;
        }

        public void setMonthvote(int monthvote) {
            this.monthvote = monthvote;
        }


        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeInt(this.price);
            dest.writeString(this.pid);
            // The boolean travels as a single byte, 1 for true and 0 for false, and the reader
            // treats any nonzero byte as true.
            dest.writeByte(this.canTip ? (byte) 1 : (byte) 0);
            dest.writeString(this.icon);
            dest.writeInt(this.monthvote);
        }

        public TipPropBean() {
        }

        protected TipPropBean(Parcel in) {
            this.name = in.readString();
            this.price = in.readInt();
            this.pid = in.readString();
            this.canTip = in.readByte() != 0;
            this.icon = in.readString();
            this.monthvote = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Parcel looks this static field up by name to rebuild items, including those stored
         * inside the outer object's lists.
         */
        public static final Creator<TipPropBean> CREATOR = new Creator<TipPropBean>() {
            @Override
            public TipPropBean createFromParcel(Parcel source) {
                return new TipPropBean(source);
            }

            @Override
            public TipPropBean[] newArray(int size) {
                return new TipPropBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.bookMonthvote);
        dest.writeInt(this.balance);
        dest.writeInt(this.monthvote);
        // writeList records each element together with its type, so the reading side needs a class
        // loader that can find TipPropBean.
        dest.writeList(this.superTipProp);
        dest.writeList(this.tipProp);
    }

    public RewardMonthTicket() {
    }

    protected RewardMonthTicket(Parcel in) {
        this.bookMonthvote = in.readInt();
        this.balance = in.readInt();
        this.monthvote = in.readInt();
        // readList adds into the list it is given, so an empty ArrayList is created first. The
        // TipPropBean class loader lets the Parcel resolve the nested element type.
        this.superTipProp = new ArrayList<>();
        in.readList(this.superTipProp, TipPropBean.class.getClassLoader());
        this.tipProp = new ArrayList<>();
        in.readList(this.tipProp, TipPropBean.class.getClassLoader());
    }

    public static final Creator<RewardMonthTicket> CREATOR = new Creator<RewardMonthTicket>() {
        @Override
        public RewardMonthTicket createFromParcel(Parcel source) {
            return new RewardMonthTicket(source);
        }

        @Override
        public RewardMonthTicket[] newArray(int size) {
            return new RewardMonthTicket[size];
        }
    };
}
