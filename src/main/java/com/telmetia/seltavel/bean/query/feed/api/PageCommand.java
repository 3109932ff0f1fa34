/*
 * Base of the paged feed commands; the commands add the id they page over.
 */
package com.telmetia.seltavel.bean.query.feed.api;

public class PageCommand {
}
