package com.evvato.tzg.gridpasswordview;

/**
 * 支持的密码类型
 */
public enum PasswordType {

    /**
     * 数字密码
     */
    NUMBER,

    /**
     * 文字密码，密码不可见
     */
    TEXT,

    /**
     * 文字密码，密码可见
     */
    TEXTVISIBLE,

    /**
     * web文字密码，密码不可见
     */
    TEXTWEB;

}
