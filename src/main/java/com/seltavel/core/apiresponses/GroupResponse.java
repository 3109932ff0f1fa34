package com.seltavel.core.apiresponses;

/**
 * Reply to a group list request; callers read only the code and message.
 */
public class GroupResponse extends BaseResponse {
}
