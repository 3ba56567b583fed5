package com.sylefen.manager.listener;

/**
 * 自定义接口
 */
public interface IsSubmitListener {
}
