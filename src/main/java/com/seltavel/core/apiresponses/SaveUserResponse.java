/*
 * Carries a saved user's profile in public fields, with no accessors or constructor. Code and
 * message come from BaseResponse's no-argument constructor, and callers fill the fields directly.
 */
package com.seltavel.core.apiresponses;

import java.io.Serializable;

public class SaveUserResponse extends BaseResponse implements Serializable {

    public String id;
    public String userNumber;
    public String name;
    public String gender;
    public double weight;
    public String avatar;
    public String phonenumber;

    public String runStyle;
    public double height;
    public int age;

    /**
     * Marks whether the save created the user; it defaults to false.
     */
    public boolean isNew;

}
