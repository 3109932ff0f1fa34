/*
 * Serializable holder for a creator's avatar, name and ID strings.
 */
package com.telmetia.seltavel.bean.querybean.sign;

import java.io.Serializable;

/**
 * 创建者信息
 */
public class CreatorEntry implements Serializable {

	public String avatar;// 头像
	public String name;// 名字
	public String id;// ID

}
