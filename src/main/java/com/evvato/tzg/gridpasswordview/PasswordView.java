package com.evvato.tzg.gridpasswordview;

/**
 * 密码控件接口类
 */
interface PasswordView {
    /**
     * 设置密码变化的回调接口
     * @param listener OnPasswordChangedListener对象
     */
    void setOnPasswordChangedListener(GridPasswordView.OnPasswordChangedListener listener);

    /**
     * 设置密码显示类型
     * @param passwordType 密码类型
     */
    void setPasswordType(PasswordType passwordType);

    /**
     * 获取密码串
     * @return 用户输入的实际密码串
     */
    String getPassWord();

    /**
     * 清除所有输入
     */
    void clearPassword();

    /**
     * 删除最后一位输入
     */
    void deleteLast();

    /**
     * 设置密码可见还是隐藏
     * @param visibility 密码是否可见
     */
    void setPasswordVisibility(boolean visibility);

    /**
     * 初始化一串密码
     */
    void setPassword(String password);
}
