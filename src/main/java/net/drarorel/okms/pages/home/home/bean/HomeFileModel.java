package net.drarorel.okms.pages.home.home.bean;

/**
 * 来往文件列表的一条记录（收文 GetReceiveFiles / 发文 GetSendFiles）：与 HomeFileTestModel 的记录相同
 */
public class HomeFileModel extends HomeFileTestModel.ContentBean {
}
