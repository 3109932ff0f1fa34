/*
 * Defines a callback that receives one success response of type T.
 */
package com.telmetia.seltavel.querymanager;

public interface RequestSuccessListener<T> {
    public void onSuccess (T response);
}
