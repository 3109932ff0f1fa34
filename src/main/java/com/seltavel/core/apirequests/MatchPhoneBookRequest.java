package com.seltavel.core.apirequests;

import java.util.List;

/**
 * Phone numbers from the address book, to be matched against registered users.
 */
public class MatchPhoneBookRequest extends BaseRequest {
    private List<String> phoneNumbers;

    public void setPhoneNumbers(List<String> phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }
}
