package com.vallalor.common.bean.vo;

/**
 * Base of the events posted on EventBus.
 */
public class EventBase {
}
