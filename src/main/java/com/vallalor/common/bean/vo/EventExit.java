package com.vallalor.common.bean.vo;

/**
 * Asks every open screen to finish, so the app ends.
 */
public class EventExit extends EventBase {
}
