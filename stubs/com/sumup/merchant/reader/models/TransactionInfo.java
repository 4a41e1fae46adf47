/*
 * Stand-in for the SumUp merchant SDK's TransactionInfo (com.sumup.merchant.reader.models), which
 * no Maven Central package serves: the details of a paid checkout, sent in the result extra
 * "tx-info". The SumUp stand-in never reports a payment, so it never sends one; the class is here
 * for finalizarvenda's success branch.
 */
package com.sumup.merchant.reader.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class TransactionInfo implements Parcelable {

    public static class Card {
        private final String type;

        Card(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    private final String transactionCode;
    private final BigDecimal amount;
    private final Card card;

    private TransactionInfo(Parcel in) {
        transactionCode = in.readString();
        amount = new BigDecimal(in.readString());
        card = new Card(in.readString());
    }

    public String getTransactionCode() {
        return transactionCode;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public Card getCard() {
        return card;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(transactionCode);
        dest.writeString(amount.toPlainString());
        dest.writeString(card.getType());
    }

    public static final Creator<TransactionInfo> CREATOR = new Creator<TransactionInfo>() {
        @Override
        public TransactionInfo createFromParcel(Parcel in) {
            return new TransactionInfo(in);
        }

        @Override
        public TransactionInfo[] newArray(int size) {
            return new TransactionInfo[size];
        }
    };
}
