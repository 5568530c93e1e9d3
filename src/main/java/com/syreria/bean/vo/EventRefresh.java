/*
 * Adds no members to EventBase; it differs from its parent only by its type.
 */
package com.syreria.bean.vo;

import com.vallalor.common.bean.vo.EventBase;

public class EventRefresh extends EventBase {
}
