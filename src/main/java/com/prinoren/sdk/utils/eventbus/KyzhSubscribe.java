package com.prinoren.sdk.utils.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记接收 EventBus 消息的 public 方法 (单个参数, 参数类型匹配所发送的对象)
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface KyzhSubscribe {
}
