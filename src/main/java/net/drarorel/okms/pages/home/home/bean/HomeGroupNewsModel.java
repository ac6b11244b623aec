package net.drarorel.okms.pages.home.home.bean;

/**
 * 首页群组消息（getHomeGroupNewsData 的一条）
 */
public class HomeGroupNewsModel {
}
