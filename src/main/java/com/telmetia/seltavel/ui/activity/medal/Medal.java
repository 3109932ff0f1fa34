/*
 * Holds one entry of the medal grid: either a section header made from a name and a drawable id,
 * or a medal filled in by Gson with its picture reference, name, earn time and code.
 */
package com.telmetia.seltavel.ui.activity.medal;

public class Medal {


    /**
     * Drawable resource id that MedalAdapter sets as the background of a header row.
     */
    private int image;//TITLE所需图片
    private String medalPic;//勋章图样
    private String medalName;//勋章名称//也用作标题文字
    /**
     * Earn time in milliseconds since the epoch; the detail screen treats 0 as not earned.
     */
    private long medalTime;
    private String cityList = null;
    private int medalCode;
    private int cityCount;



    /**
     * Used for header rows only; medal rows come from Gson.
     */
    public Medal(String medalName, int image){
        this.medalName = medalName;
        this.image = image;
    }



    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public void setMedalTime(long time){this.medalTime = time;}
    public long getMedalTime(){return medalTime;}
    public void setCityList(String cityList){this.cityList = cityList;}
    public String getCityList(){return cityList;}
    public void setMedalCode(int medalCode){this.medalCode = medalCode;}
    public int getMedalCode(){return medalCode;}

    public void setMedalPic(String picStr){this.medalPic = picStr;}
    public String getMedalPic(){return medalPic;}

    public void setCityCount(int cityCount){this.cityCount = cityCount;}
    public int getCityCount(){return cityCount;}



    public void setMedalName(String medalName) {
        this.medalName = medalName;
    }

    public String getMedalName() {
        return medalName;
    }

}
