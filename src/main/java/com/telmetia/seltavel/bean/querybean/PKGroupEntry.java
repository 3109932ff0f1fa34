/*
 * Group list entry with a public selection flag that is false by default.
 */
package com.telmetia.seltavel.bean.querybean;

import com.telmetia.seltavel.bean.querybean.group.GroupListEntry;

public class PKGroupEntry extends GroupListEntry {
    public boolean isSelect;

}
