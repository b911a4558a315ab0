package com.selderex.sdk2;

/**
 * NoticeDialog 与 UserTipsDialog 的共同父类; 它们只用静态方法, 故这里不持有对话框也不需构造参数
 */
public class BaseDialog {
}
