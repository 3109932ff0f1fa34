/*
 * Wallet figures kept as strings: GUID, total income, iceMoney and leftMoney, with accessors and a
 * toString.
 */
package com.telmetia.seltavel.bean.runclass;

public class RunWallet {

    private String guid;
    /**
     * Amounts are strings, so any arithmetic on them needs parsing first.
     */
    private String totalIncome;
    private String iceMoney;
    private String leftMoney;

    public String getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome(String totalIncome) {
        this.totalIncome = totalIncome;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getIceMoney() {
        return iceMoney;
    }

    public void setIceMoney(String iceMoney) {
        this.iceMoney = iceMoney;
    }

    public String getLeftMoney() {
        return leftMoney;
    }

    public void setLeftMoney(String leftMoney) {
        this.leftMoney = leftMoney;
    }

    /**
     * Lists guid, iceMoney, leftMoney and totalIncome in that order, each single-quoted; a null
     * field prints as the text null, e.g. guid='null'.
     */
    @Override
    public String toString() {
        return "RunWallet{" +
                "guid='" + guid + '\'' +
                ", iceMoney='" + iceMoney + '\'' +
                ", leftMoney='" + leftMoney + '\'' +
                ", totalIncome='" + totalIncome + '\'' +
                '}';
    }
}
