/*
 * Payment order for joining a run class: channel, order GUID, amount and paoban ID, read and
 * written through getters and setters.
 */
package com.telmetia.seltavel.bean.runclass;

/**
 * 支付订单实体类
 */
public class PayOrderJoinClass {

    /*支付渠道*/
    private int channel;
    /*订单号*/
    private String guid;
    /*金额*/
    private Double money;
    /**
     * 跑班id
     */
    private int paobanId;

    public int getPaobanId() {
        return paobanId;
    }

    public void setPaobanId(int paobanId) {
        this.paobanId = paobanId;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    /**
     * Money is a boxed Double, so it reads null until set, while channel and paobanId are
     * primitives that default to 0.
     */
    public Double getMoney() {
        return money;
    }

    public void setMoney(Double money) {
        this.money = money;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }
}
