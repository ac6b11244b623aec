/*
 * Four list kinds, declared as bare constants with no extra data.
 */
package com.study.fileselectlibrary.emnu;

/**
 * 文件列表的种类，决定文件图标的取法
 */
public enum Type {
    DEFAULT, OTHER, AUDIO, DOCUMENT
}
